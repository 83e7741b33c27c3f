/*
 * Lets AspectJ around advice proceed into getUserMessageService: run takes the target instance
 * from state slot 0 and the join point from slot 1, then returns whatever the static body returns.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-advice closure that invokes the woven body of getUserMessageService.
 */
public class ApprovalNotificationServiceImpl$AjcClosure13 extends AroundClosure {
    public ApprovalNotificationServiceImpl$AjcClosure13(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        ApprovalNotificationServiceImpl ajc$this = (ApprovalNotificationServiceImpl)state[0];
        JoinPoint thisJoinPoint$ = (JoinPoint)state[1];

        return ApprovalNotificationServiceImpl.getUserMessageService_aroundBody12(ajc$this, thisJoinPoint$);
    }
}
