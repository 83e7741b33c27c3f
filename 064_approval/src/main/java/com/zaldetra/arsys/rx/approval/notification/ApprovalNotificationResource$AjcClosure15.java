/*
 * Holds the arguments of one update call on ApprovalNotificationResource as an AspectJ
 * AroundClosure; on proceed, run unpacks them from the captured state and returns the result of
 * update_aroundBody14.
 */
package com.zaldetra.arsys.rx.approval.notification;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalNotificationResource$AjcClosure15 extends AroundClosure {

    public ApprovalNotificationResource$AjcClosure15(Object [] preInitializationState) { super(preInitializationState); }

    public Object run(Object[] args) {
        // The args parameter is not read; all six values come from the constructor's array:
        // resource, asyncResponse, info, id, notification, join point.
        Object[] state = super.state;
        ApprovalNotificationResource resource = (ApprovalNotificationResource)state[0];
        AsyncResponse asyncResponse = (AsyncResponse)state[1];
        UriInfo info = (UriInfo)state[2];
        String id = (String)state[3];
        ApprovalNotification approvalNotification = (ApprovalNotification)state[4];
        JoinPoint thisJoinPoint = (JoinPoint)state[5];
        return ApprovalNotificationResource.update_aroundBody14(resource, asyncResponse, info, id, approvalNotification, thisJoinPoint);
    }
}
