/*
 * Holds the arguments of one deleteApprovalMapping call on ApprovalMappingServiceImpl as AspectJ
 * around-closure state. run passes them to deleteApprovalMapping_aroundBody10 and returns null,
 * since that call yields no value to pass on.
 */
package com.zaldetra.arsys.rx.approval.mapping.business.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalMappingServiceImpl$AjcClosure11 extends AroundClosure {
    public ApprovalMappingServiceImpl$AjcClosure11(Object[] args) {
        super(args);
    }

    /**
     * State slots: the service, recordDefinitionName, recordInstanceId, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        ApprovalMappingServiceImpl.deleteApprovalMapping_aroundBody10((ApprovalMappingServiceImpl) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
