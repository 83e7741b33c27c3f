/*
 * Resumes the tracing step of the server command post: post hands this closure to
 * DesignCallAspect, and run forwards the saved resource, URI info, headers, command JSON and join
 * point to post_aroundBody6.
 */
package com.zaldetra.arsys.rx.approval.application;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalServerCommandResource$AjcClosure7 extends AroundClosure {
    public ApprovalServerCommandResource$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return ApprovalServerCommandResource.post_aroundBody6((ApprovalServerCommandResource) state[0], (UriInfo) state[1], (HttpHeaders) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
