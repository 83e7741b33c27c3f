/*
 * Wraps the POST body as an around closure: the constructor keeps the argument array, and run
 * ignores its own args, casts state[0..4] in order and calls post_aroundBody0.
 */
package com.zaldetra.arsys.rx.approval.notification;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalNotificationResource$AjcClosure1 extends AroundClosure { public ApprovalNotificationResource$AjcClosure1(Object[] e){
        super(e);
        }
public Object run(Object[] args) { Object[] state = super.state; Object ret = ApprovalNotificationResource.post_aroundBody0((ApprovalNotificationResource) state[0], (AsyncResponse) state[1], (UriInfo) state[2], (ApprovalNotification) state[3], (JoinPoint) state[4]); return ret;} }
