/*
 * Runs post's transaction layer when the access control aspect proceeds through this closure, so
 * access checks run before the transaction opens. It uses only the state captured in
 * post_aroundBody12, not the arguments passed to run.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;
import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure11 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure11(Object[] args) {
        super(args);
    }

    /**
     * State slots: the resource, asyncResponse, uriInfo, registrationDetails, then the join point.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Each cast must match the order of the array built in post_aroundBody12, or run fails
        // with a ClassCastException.
        return ApprovalRegistrationResource.post_aroundBody10((ApprovalRegistrationResource) state[0], (AsyncResponse) state[1], (UriInfo) state[2], (ApprovalRegistrationDetails) state[3], (JoinPoint) state[4]);
    }
}
