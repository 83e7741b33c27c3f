/*
 * Declares a cache of alert registrations addressed by locator. It offers lookups by entry ID, by
 * locator plus a plugin value, and by user name, and lists the users who have registrations.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.locators.AlertRegistrationLocator;

import java.util.List;

public interface AlertRegistrationCache {
    void set(final AlertRegistration alertRegistration, final boolean flag);

    boolean invalidate(final AlertRegistrationLocator alertRegistrationLocator);

    boolean containsAlertRegistration(final AlertRegistrationLocator alertRegistrationLocator);

    AlertRegistration getAlertRegistration(final AlertRegistrationLocator alertRegistrationLocator);

    AlertRegistration findByEntryID(final String entryId);

    AlertRegistration findByPluginValues(final AlertRegistrationLocator alertRegistrationLocator, final String pluginValue);

    /**
     * Returns a list, so one user may hold several registrations.
     */
    List<AlertRegistration> getUserAlertRegistrations(final String userName);

    List<String> getRegisteredUsers();
}
