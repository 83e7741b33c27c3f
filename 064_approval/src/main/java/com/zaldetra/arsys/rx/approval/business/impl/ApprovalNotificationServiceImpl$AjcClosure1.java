/*
 * Wraps the getLogger call for AspectJ around advice: the closure keeps the target instance and
 * the join point in its state array, and run unpacks them by position and returns the static
 * body's result.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-advice closure that invokes the woven body of getLogger.
 */
public class ApprovalNotificationServiceImpl$AjcClosure1 extends AroundClosure {
    public ApprovalNotificationServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        ApprovalNotificationServiceImpl ajc$this = (ApprovalNotificationServiceImpl)state[0];
        JoinPoint thisJoinPoint$ = (JoinPoint)state[1];

        return ApprovalNotificationServiceImpl.getLogger_aroundBody0(ajc$this, thisJoinPoint$);
    }
}
