/*
 * Holds the saved arguments of a post call so an around advice can proceed with it; run disregards
 * the array it is given and passes the stored state to post_aroundBody14.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure15 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The five casts follow the fixed order resource, async response, URI info, registration
        // details, join point; changing that order throws ClassCastException.
        return ApprovalRegistrationResource.post_aroundBody14((ApprovalRegistrationResource) state[0], (AsyncResponse) state[1], (UriInfo) state[2], (ApprovalRegistrationDetails) state[3], (JoinPoint) state[4]);
    }
}
