/*
 * Lets the access-control advice proceed into the update's transaction step by calling
 * put_aroundBody10.
 */
package com.zaldetra.arsys.rx.application.group;

import com.zaldetra.arsys.rx.services.group.domain.Group;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupResource$AjcClosure11 extends AroundClosure {
    public GroupResource$AjcClosure11(Object[] vars) {
        super(vars);
    }

    /**
     * The slot order must match the array built in put_aroundBody12: resource, URI info, group
     * name, group, join point. Null is returned because the update step yields no value.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        GroupResource resource = (GroupResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String groupName = (String)state[2];
        Group group = (Group)state[3];
        JoinPoint joinPoint = (JoinPoint)state[4];
        GroupResource.put_aroundBody10(resource, uriInfo, groupName, group, joinPoint);
        return null;
    }
}
