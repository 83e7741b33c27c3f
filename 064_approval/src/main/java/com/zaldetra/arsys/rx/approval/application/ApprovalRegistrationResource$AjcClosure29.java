/*
 * Lets an around advice continue a captured delete call by forwarding the five saved slots to
 * delete_aroundBody28; the array passed to run is not used.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure29 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slots are read as resource, async response, URI info, string, join point.
        ApprovalRegistrationResource.delete_aroundBody28((ApprovalRegistrationResource) state[0], (AsyncResponse) state[1], (UriInfo) state[2], (String) state[3], (JoinPoint) state[4]);
        // The forwarded call returns nothing, so null goes back to the advice.
        return null;
    }
}
