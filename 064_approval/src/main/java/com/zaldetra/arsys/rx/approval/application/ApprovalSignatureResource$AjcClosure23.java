/*
 * Around closure whose run ignores its args and passes the three-slot state stored at
 * construction, cast slot by slot, to ApprovalSignatureResource.getSingleApproval_aroundBody22; a
 * slot of another type throws ClassCastException.
 */
package com.zaldetra.arsys.rx.approval.application;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalSignatureResource$AjcClosure23 extends AroundClosure {
    public ApprovalSignatureResource$AjcClosure23(Object[] args) {
        super(args);
    }

    /**
     * State slots: the resource, identifier, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalSignatureResource.getSingleApproval_aroundBody22((ApprovalSignatureResource) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
