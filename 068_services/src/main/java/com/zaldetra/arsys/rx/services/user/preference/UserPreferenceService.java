package com.zaldetra.arsys.rx.services.user.preference;

import com.zaldetra.arsys.rx.services.user.preference.domain.UserPreference;

/**
 * Stores the preferences of users, one record per user and preference name.
 */
public interface UserPreferenceService {

    /**
     * Creates the preference, or updates its value when the user already has a preference of that
     * name.
     */
    void createOrUpdateUserPreference(UserPreference userPreference);
}
