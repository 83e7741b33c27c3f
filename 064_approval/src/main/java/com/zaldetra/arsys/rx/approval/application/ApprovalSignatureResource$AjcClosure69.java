/*
 * Around closure whose run ignores its args and passes the two-slot state stored at construction
 * to ApprovalSignatureResource.getApprovalCounts_aroundBody68; a slot of another type throws
 * ClassCastException.
 */
package com.zaldetra.arsys.rx.approval.application;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalSignatureResource$AjcClosure69 extends AroundClosure {
    public ApprovalSignatureResource$AjcClosure69(Object[] args) {
        super(args);
    }

    /**
     * State slots: the resource, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalSignatureResource.getApprovalCounts_aroundBody68((ApprovalSignatureResource) state[0], (JoinPoint) state[1]);
    }
}
