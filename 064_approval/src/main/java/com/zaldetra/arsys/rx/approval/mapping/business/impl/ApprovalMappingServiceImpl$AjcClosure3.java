/*
 * Holds the arguments of one setRecordService call on ApprovalMappingServiceImpl as AspectJ
 * around-closure state. run passes them to setRecordService_aroundBody2 and returns null, since
 * that call yields no value to pass on.
 */
package com.zaldetra.arsys.rx.approval.mapping.business.impl;

import com.zaldetra.arsys.rx.services.record.RecordService;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalMappingServiceImpl$AjcClosure3 extends AroundClosure {
    public ApprovalMappingServiceImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    /**
     * State slots: the service, recordService, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        ApprovalMappingServiceImpl.setRecordService_aroundBody2((ApprovalMappingServiceImpl) state[0], (RecordService) state[1], (JoinPoint) state[2]);
        return null;
    }
}
