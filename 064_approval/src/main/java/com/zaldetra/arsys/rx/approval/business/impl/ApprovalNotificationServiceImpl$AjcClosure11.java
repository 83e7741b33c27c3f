/*
 * Lets AspectJ around advice proceed into deleteNotification: run reads the target, the request id
 * and the join point from fixed positions of the state array and calls the static body.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-advice closure that invokes the woven body of deleteNotification.
 */
public class ApprovalNotificationServiceImpl$AjcClosure11 extends AroundClosure {
    public ApprovalNotificationServiceImpl$AjcClosure11(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        ApprovalNotificationServiceImpl ajc$this = (ApprovalNotificationServiceImpl)state[0];
        // The slot order has to match the order in which the state array was filled, or the cast
        // throws ClassCastException.
        String requestId = (String)state[1];
        JoinPoint thisJoinPoint$ = (JoinPoint)state[2];

        ApprovalNotificationServiceImpl.deleteNotification_aroundBody10(ajc$this, requestId, thisJoinPoint$);
        // deleteNotification has no result, so run hands null back to the advice.
        return null;
    }
}
