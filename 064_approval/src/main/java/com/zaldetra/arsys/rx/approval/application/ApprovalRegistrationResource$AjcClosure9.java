/*
 * Lets an around advice resume a captured post call: run ignores its argument and forwards the
 * five saved slots to post_aroundBody8.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure9 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot order is resource, async response, URI info, registration details, join point;
        // another order fails these casts.
        return ApprovalRegistrationResource.post_aroundBody8((ApprovalRegistrationResource) state[0], (AsyncResponse) state[1], (UriInfo) state[2], (ApprovalRegistrationDetails) state[3], (JoinPoint) state[4]);
    }
}
