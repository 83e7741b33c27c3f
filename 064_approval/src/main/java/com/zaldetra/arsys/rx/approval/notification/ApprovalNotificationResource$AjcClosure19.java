/*
 * Holds the arguments of one get call on ApprovalNotificationResource; on proceed, run unpacks
 * them from the captured state and returns what get_aroundBody18 returns.
 */
package com.zaldetra.arsys.rx.approval.notification;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApprovalNotificationResource$AjcClosure19 extends AroundClosure {

    public ApprovalNotificationResource$AjcClosure19(Object [] preInitializationState) { super(preInitializationState); }

    public Object run(Object[] args) {
        // Four entries are expected: resource, info, id, join point; args is ignored.
        Object[] state = super.state;
        ApprovalNotificationResource resource = (ApprovalNotificationResource)state[0];
        UriInfo info = (UriInfo)state[1];
        String id = (String)state[2];
        JoinPoint thisJoinPoint = (JoinPoint)state[3];
        return ApprovalNotificationResource.get_aroundBody18(resource, info, id, thisJoinPoint);
    }
}
