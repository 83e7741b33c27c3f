/*
 * Around closure whose run ignores its args and passes the three-slot state stored at
 * construction, cast slot by slot, to ApprovalSignatureResource.getApprovals_aroundBody0; a slot
 * of another type throws ClassCastException.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.core.UriInfo;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalSignatureResource$AjcClosure1 extends AroundClosure {
    public ApprovalSignatureResource$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * State slots: the resource, uriInfo, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalSignatureResource.getApprovals_aroundBody0((ApprovalSignatureResource) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
