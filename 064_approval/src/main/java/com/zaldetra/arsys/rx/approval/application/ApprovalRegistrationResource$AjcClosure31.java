/*
 * Holds the arguments of a delete call for an advice; run disregards the array it is given and
 * passes the stored state to delete_aroundBody30.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure31 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The casts depend on the order resource, async response, URI info, string, join point.
        ApprovalRegistrationResource.delete_aroundBody30((ApprovalRegistrationResource) state[0], (AsyncResponse) state[1], (UriInfo) state[2], (String) state[3], (JoinPoint) state[4]);
        // The forwarded call is void, so this closure always yields null.
        return null;
    }
}
