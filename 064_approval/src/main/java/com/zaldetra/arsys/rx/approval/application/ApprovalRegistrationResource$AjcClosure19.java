/*
 * Holds the saved arguments of a put call so an advice can proceed; run disregards the array it
 * receives and passes the stored state on to put_aroundBody18.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure19 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The casts rely on the order resource, URI info, registration details, join point.
        return ApprovalRegistrationResource.put_aroundBody18((ApprovalRegistrationResource) state[0], (UriInfo) state[1], (ApprovalRegistrationDetails) state[2], (JoinPoint) state[3]);
    }
}
