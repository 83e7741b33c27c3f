/*
 * Keeps the arguments of a delete call for an advice; run disregards the array it receives and
 * passes the stored state to delete_aroundBody26.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure27 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The casts expect resource, async response, URI info, string, join point, in that order.
        ApprovalRegistrationResource.delete_aroundBody26((ApprovalRegistrationResource) state[0], (AsyncResponse) state[1], (UriInfo) state[2], (String) state[3], (JoinPoint) state[4]);
        // Returns null because the forwarded call is void.
        return null;
    }
}
