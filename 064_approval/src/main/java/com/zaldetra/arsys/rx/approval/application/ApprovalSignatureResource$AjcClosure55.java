/*
 * Around closure whose run ignores its args and passes the four-slot state stored at construction,
 * with the join point last, to ApprovalSignatureResource.getPreview_aroundBody54; a slot of
 * another type throws ClassCastException.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.core.UriInfo;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalSignatureResource$AjcClosure55 extends AroundClosure {
    public ApprovalSignatureResource$AjcClosure55(Object[] args) {
        super(args);
    }

    /**
     * State slots: the resource, identifier, uriInfo, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalSignatureResource.getPreview_aroundBody54((ApprovalSignatureResource) state[0], (String) state[1], (UriInfo) state[2], (JoinPoint) state[3]);
    }
}
