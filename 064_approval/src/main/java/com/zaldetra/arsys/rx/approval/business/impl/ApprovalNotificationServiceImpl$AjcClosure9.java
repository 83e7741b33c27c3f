/*
 * Lets AspectJ around advice proceed into updateNotification: run takes the target from slot 0,
 * the notification id from slot 1, the updated notification from slot 2 and the join point from
 * slot 3, then calls the static body.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import com.zaldetra.arsys.rx.approval.notification.ApprovalNotification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-advice closure that invokes the woven body of updateNotification.
 */
public class ApprovalNotificationServiceImpl$AjcClosure9 extends AroundClosure {
    public ApprovalNotificationServiceImpl$AjcClosure9(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        ApprovalNotificationServiceImpl ajc$this = (ApprovalNotificationServiceImpl)state[0];
        String notificationId = (String)state[1];
        ApprovalNotification updatedNotification = (ApprovalNotification)state[2];
        JoinPoint thisJoinPoint$ = (JoinPoint)state[3];

        ApprovalNotificationServiceImpl.updateNotification_aroundBody8(ajc$this, notificationId, updatedNotification, thisJoinPoint$);
        // There is no result to pass on, so null is returned.
        return null;
    }
}
