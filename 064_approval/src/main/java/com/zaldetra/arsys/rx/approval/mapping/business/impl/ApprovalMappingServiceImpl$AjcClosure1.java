/*
 * Holds the arguments of one getRecordService call on ApprovalMappingServiceImpl as AspectJ
 * around-closure state. run calls getRecordService_aroundBody0 with them and returns its result,
 * so advice that proceeds reaches the service body.
 */
package com.zaldetra.arsys.rx.approval.mapping.business.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalMappingServiceImpl$AjcClosure1 extends AroundClosure {
    public ApprovalMappingServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * State slots: the service, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalMappingServiceImpl.getRecordService_aroundBody0((ApprovalMappingServiceImpl) state[0], (JoinPoint) state[1]);
    }
}
