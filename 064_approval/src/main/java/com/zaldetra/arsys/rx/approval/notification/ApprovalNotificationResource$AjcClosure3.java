/*
 * Holds the arguments of one post call on ApprovalNotificationResource as an AspectJ
 * AroundClosure; when around advice proceeds, run reads them back from the captured state and
 * returns what post_aroundBody2 returns.
 */
package com.zaldetra.arsys.rx.approval.notification;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalNotificationResource$AjcClosure3 extends AroundClosure {

    public ApprovalNotificationResource$AjcClosure3(Object [] preInitializationState) { super(preInitializationState); }

    public Object run(Object[] args) {
        // Five entries are expected, in the order resource, asyncResponse, info, notification,
        // join point; args is not read.
        Object[] state = super.state;
        ApprovalNotificationResource resource = (ApprovalNotificationResource)state[0];
        AsyncResponse asyncResponse = (AsyncResponse)state[1];
        UriInfo info = (UriInfo)state[2];
        ApprovalNotification approvalNotification = (ApprovalNotification)state[3];
        JoinPoint thisJoinPoint = (JoinPoint)state[4];
        return ApprovalNotificationResource.post_aroundBody2(resource, asyncResponse, info, approvalNotification, thisJoinPoint);
    }
}
