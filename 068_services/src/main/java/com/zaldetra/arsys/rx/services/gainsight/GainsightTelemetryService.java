package com.zaldetra.arsys.rx.services.gainsight;

import com.zaldetra.arsys.rx.services.gainsight.domain.ConfigurationInfo;
import com.zaldetra.arsys.rx.services.gainsight.domain.UserPreferences;

/**
 * Gives the configuration of the usage telemetry of the client, and the telemetry preferences of the logged in user.
 */
public interface GainsightTelemetryService {

    /**
     * @return the telemetry configuration of the given bundle, or null when it has none
     */
    ConfigurationInfo getConfiguration(String bundleId);

    /**
     * @return the preferences of the logged in user, or null when none are stored
     */
    UserPreferences getUserPreferences();

    /**
     * Stores the preferences of the logged in user.
     *
     * @return the HTTP status of the outcome
     */
    int setUserPreferences(UserPreferences userPreferences);

    /**
     * @return the hashed id of the logged in user, or null when there is none
     */
    String getHashedUserId();
}
