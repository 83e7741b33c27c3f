/*
 * Holds the arguments of one update call on ApprovalNotificationResource as an AspectJ
 * AroundClosure; when around advice proceeds, run reads them back from the captured state and
 * calls update_aroundBody12.
 */
package com.zaldetra.arsys.rx.approval.notification;

import javax.ws.rs.container.AsyncResponse;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalNotificationResource$AjcClosure13 extends AroundClosure {

    /**
     * The array needs six entries in the order run casts them; fewer entries throw
     * ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException.
     */
    public ApprovalNotificationResource$AjcClosure13(Object [] preInitializationState) { super(preInitializationState); }

    public Object run(Object[] args) {
        Object[] state = super.state;
        ApprovalNotificationResource resource = (ApprovalNotificationResource)state[0];
        AsyncResponse asyncResponse = (AsyncResponse)state[1];
        UriInfo info = (UriInfo)state[2];
        String id = (String)state[3];
        ApprovalNotification approvalNotification = (ApprovalNotification)state[4];
        JoinPoint thisJoinPoint = (JoinPoint)state[5];
        return ApprovalNotificationResource.update_aroundBody12(resource, asyncResponse, info, id, approvalNotification, thisJoinPoint);
    }
}
