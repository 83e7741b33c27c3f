/*
 * Around closure whose run ignores its args and passes the four-slot state stored at construction,
 * with the join point last, to
 * ApprovalSignatureResource.getApprovalsByUserandSearchText_aroundBody30; a slot of another type
 * throws ClassCastException.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.core.UriInfo;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalSignatureResource$AjcClosure31 extends AroundClosure {
    public ApprovalSignatureResource$AjcClosure31(Object[] args) {
        super(args);
    }

    /**
     * State slots: the resource, userId, uriInfo, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalSignatureResource.getApprovalsByUserandSearchText_aroundBody30((ApprovalSignatureResource) state[0], (String) state[1], (UriInfo) state[2], (JoinPoint) state[3]);
    }
}
