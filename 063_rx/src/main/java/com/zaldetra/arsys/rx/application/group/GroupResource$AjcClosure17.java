/*
 * Lets the transaction advice proceed into the group lookup by calling get_aroundBody16, and
 * passes back the Group it finds.
 */
package com.zaldetra.arsys.rx.application.group;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupResource$AjcClosure17 extends AroundClosure {
    public GroupResource$AjcClosure17(Object[] vars) {
        super(vars);
    }

    /**
     * The four state slots follow the order set in get_aroundBody18, and the args array goes
     * unused.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        GroupResource resource = (GroupResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String groupName = (String)state[2];
        JoinPoint joinPoint = (JoinPoint)state[3];
        return GroupResource.get_aroundBody16(resource, uriInfo, groupName, joinPoint);
    }
}
