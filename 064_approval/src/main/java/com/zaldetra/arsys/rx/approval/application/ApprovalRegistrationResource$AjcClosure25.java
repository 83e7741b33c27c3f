/*
 * Lets an around advice resume a captured delete call: run ignores its argument and forwards the
 * five saved slots to delete_aroundBody24.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalRegistrationResource$AjcClosure25 extends AroundClosure {
    public ApprovalRegistrationResource$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot order is resource, async response, URI info, id string, join point.
        ApprovalRegistrationResource.delete_aroundBody24((ApprovalRegistrationResource) state[0], (AsyncResponse) state[1], (UriInfo) state[2], (String) state[3], (JoinPoint) state[4]);
        // The delete body returns nothing, so the advice always receives null from this closure.
        return null;
    }
}
