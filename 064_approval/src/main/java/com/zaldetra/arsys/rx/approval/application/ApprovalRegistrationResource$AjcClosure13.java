/*
 * Lets an around advice resume one captured post call: the constructor keeps the five-slot state
 * array, and run ignores its own argument and forwards those slots to post_aroundBody12.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure13 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot order must be resource, async response, URI info, registration details, join point;
        // any other order fails these casts.
        return ApprovalRegistrationResource.post_aroundBody12((ApprovalRegistrationResource) state[0], (AsyncResponse) state[1], (UriInfo) state[2], (ApprovalRegistrationDetails) state[3], (JoinPoint) state[4]);
    }
}
