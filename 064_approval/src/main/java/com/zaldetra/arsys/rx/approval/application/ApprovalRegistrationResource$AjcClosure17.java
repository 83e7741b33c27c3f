/*
 * Lets an around advice continue a captured put call: the constructor keeps the four-slot state,
 * and run ignores its argument and forwards those slots to put_aroundBody16.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure17 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Expected slot order is resource, URI info, registration details, join point; anything
        // else fails these casts.
        return ApprovalRegistrationResource.put_aroundBody16((ApprovalRegistrationResource) state[0], (UriInfo) state[1], (ApprovalRegistrationDetails) state[2], (JoinPoint) state[3]);
    }
}
