/*
 * Wraps the update transaction step as an around closure: run ignores its own args, casts
 * state[0..5] in the order they were packed, and calls update_aroundBody10, which opens the
 * definition transaction.
 */
package com.zaldetra.arsys.rx.approval.notification;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalNotificationResource$AjcClosure11 extends AroundClosure { public ApprovalNotificationResource$AjcClosure11(Object[] e){
        super(e);
        }
public Object run(Object[] args) { Object[] state = super.state; Object ret = ApprovalNotificationResource.update_aroundBody10((ApprovalNotificationResource) state[0], (AsyncResponse) state[1], (UriInfo) state[2], (String) state[3], (ApprovalNotification) state[4], (JoinPoint) state[5]); return ret;} }
