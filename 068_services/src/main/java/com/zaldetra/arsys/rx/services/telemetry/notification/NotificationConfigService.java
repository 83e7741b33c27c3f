package com.zaldetra.arsys.rx.services.telemetry.notification;

import com.zaldetra.arsys.rx.services.telemetry.notification.domain.NotificationConfiguration;

/**
 * Stores and reads the notification configuration of each consumption measure.
 */
public interface NotificationConfigService {

    void addNotificationConfig(NotificationConfiguration notificationConfig);

    void updateNotificationConfig(NotificationConfiguration notificationConfig);

    /**
     * @return the configuration of the given domain and action
     */
    NotificationConfiguration getNotificationConfig(String domain, String action);

    /**
     * @param failIfMissing whether a missing configuration is an error, rather than null
     * @return the configuration of the given domain and action
     */
    NotificationConfiguration getNotificationConfig(String domain, String action, boolean failIfMissing);
}
