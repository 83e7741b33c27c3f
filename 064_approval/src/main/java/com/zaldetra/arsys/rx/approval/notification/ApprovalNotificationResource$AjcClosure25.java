/*
 * Holds the arguments of one delete call on ApprovalNotificationResource; on proceed, run unpacks
 * them from the captured state and calls delete_aroundBody24.
 */
package com.zaldetra.arsys.rx.approval.notification;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalNotificationResource$AjcClosure25 extends AroundClosure {

    public ApprovalNotificationResource$AjcClosure25(Object [] preInitializationState) { super(preInitializationState); }

    public Object run(Object[] args) {
        // Four entries are expected: resource, info, id, join point; args is ignored.
        Object[] state = super.state;
        ApprovalNotificationResource resource = (ApprovalNotificationResource)state[0];
        UriInfo info = (UriInfo)state[1];
        String id = (String)state[2];
        JoinPoint thisJoinPoint = (JoinPoint)state[3];
        ApprovalNotificationResource.delete_aroundBody24(resource, info, id, thisJoinPoint);
        // The body returns nothing, so null fills the Object return type of run.
        return null;
    }
}
