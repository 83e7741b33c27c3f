/*
 * Holds the arguments of one getApprovalMappingDataPage call on ApprovalMappingServiceImpl as
 * AspectJ around-closure state. run passes them to getApprovalMappingDataPage_aroundBody12 and
 * returns the data page that call produces.
 */
package com.zaldetra.arsys.rx.approval.mapping.business.impl;

import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalMappingServiceImpl$AjcClosure13 extends AroundClosure {
    public ApprovalMappingServiceImpl$AjcClosure13(Object[] args) {
        super(args);
    }

    /**
     * State slots: the service, dataPageQueryParameters, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalMappingServiceImpl.getApprovalMappingDataPage_aroundBody12((ApprovalMappingServiceImpl) state[0], (DataPageQueryParameters) state[1], (JoinPoint) state[2]);
    }
}
