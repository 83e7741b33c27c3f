/*
 * Resumes the transaction step of the server command post: the access-control aspect proceeds
 * through this closure, and run passes the stored five slots on to post_aroundBody2.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalServerCommandResource$AjcClosure3 extends AroundClosure {
    public ApprovalServerCommandResource$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalServerCommandResource.post_aroundBody2((ApprovalServerCommandResource) state[0], (UriInfo) state[1], (HttpHeaders) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
