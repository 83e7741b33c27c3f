/*
 * Declares create, read, update and delete by id for approval notifications, plus sending one.
 */
package com.zaldetra.arsys.rx.approval.business;

import com.zaldetra.arsys.rx.approval.notification.ApprovalNotification;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.Map;

public interface ApprovalNotificationService {
    ApprovalNotification getNotification(String notificationId);
    
    void createNotification(ApprovalNotification notification);
    
    void updateNotification(String notificationId, ApprovalNotification notification);

    void deleteNotification(String notificationId);
    
    /**
     * Sending takes the registered form as a map, the summary record and a guid, rather than a
     * notification id.
     */
    void sendNotification(Map<String, Object> registeredForm, RecordInstance summary, String guid);
}
