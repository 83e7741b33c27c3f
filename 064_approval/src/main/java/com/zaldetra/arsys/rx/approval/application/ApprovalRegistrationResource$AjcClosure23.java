/*
 * Keeps the arguments of a put call for an around advice; run disregards the array it is given and
 * forwards the stored slots to put_aroundBody22.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure23 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The casts expect resource, URI info, registration details, join point, in that order.
        return ApprovalRegistrationResource.put_aroundBody22((ApprovalRegistrationResource) state[0], (UriInfo) state[1], (ApprovalRegistrationDetails) state[2], (JoinPoint) state[3]);
    }
}
