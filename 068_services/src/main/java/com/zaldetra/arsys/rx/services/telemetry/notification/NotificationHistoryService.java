package com.zaldetra.arsys.rx.services.telemetry.notification;

import java.util.List;
import com.zaldetra.arsys.rx.services.telemetry.notification.domain.Notification;

/**
 * Reads the notifications sent for a consumption measure.
 */
public interface NotificationHistoryService {

    /**
     * @return the notifications sent for the given domain and action
     */
    List<Notification> getHistoryRecords(String domain, String action);
}
