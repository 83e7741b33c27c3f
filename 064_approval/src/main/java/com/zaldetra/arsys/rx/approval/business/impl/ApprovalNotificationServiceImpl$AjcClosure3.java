/*
 * Lets AspectJ around advice proceed into getNotification: run casts state slot 1 to the
 * notification id, passes it with the target and the join point to the static body, and returns
 * that body's result unchanged.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-advice closure that invokes the woven body of getNotification.
 */
public class ApprovalNotificationServiceImpl$AjcClosure3 extends AroundClosure {
    public ApprovalNotificationServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        ApprovalNotificationServiceImpl ajc$this = (ApprovalNotificationServiceImpl)state[0];
        String id = (String)state[1];
        JoinPoint thisJoinPoint$ = (JoinPoint)state[2];

        return ApprovalNotificationServiceImpl.getNotification_aroundBody2(ajc$this, id, thisJoinPoint$);
    }
}
