/*
 * Lets AspectJ around advice proceed into createNotification: run unpacks the target, the
 * ApprovalNotification and the join point from the state array and calls the static body.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import com.zaldetra.arsys.rx.approval.notification.ApprovalNotification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-advice closure that invokes the woven body of createNotification.
 */
public class ApprovalNotificationServiceImpl$AjcClosure5 extends AroundClosure {
    public ApprovalNotificationServiceImpl$AjcClosure5(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        ApprovalNotificationServiceImpl ajc$this = (ApprovalNotificationServiceImpl)state[0];
        ApprovalNotification notification = (ApprovalNotification)state[1];
        JoinPoint thisJoinPoint$ = (JoinPoint)state[2];

        ApprovalNotificationServiceImpl.createNotification_aroundBody4(ajc$this, notification, thisJoinPoint$);
        // Because the body has no result, run returns null to the advice.
        return null;
    }
}
