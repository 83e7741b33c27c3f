/*
 * Resumes the access-control step of the server command post: ApiTracerAspect proceeds through
 * this closure, and run forwards the stored five slots to post_aroundBody4.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalServerCommandResource$AjcClosure5 extends AroundClosure {
    public ApprovalServerCommandResource$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalServerCommandResource.post_aroundBody4((ApprovalServerCommandResource) state[0], (UriInfo) state[1], (HttpHeaders) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
