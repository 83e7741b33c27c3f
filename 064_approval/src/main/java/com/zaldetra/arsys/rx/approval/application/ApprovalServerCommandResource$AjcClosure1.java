/*
 * Resumes the innermost step of the server command post: the transaction aspect proceeds through
 * this closure, and run forwards the saved resource, URI info, headers, command JSON and join
 * point to post_aroundBody0.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalServerCommandResource$AjcClosure1 extends AroundClosure {
    public ApprovalServerCommandResource$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalServerCommandResource.post_aroundBody0((ApprovalServerCommandResource) state[0], (UriInfo) state[1], (HttpHeaders) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
