/*
 * Lets the transaction advice proceed into the group-creation step of GroupResource by calling
 * post_aroundBody0.
 */
package com.zaldetra.arsys.rx.application.group;

import com.zaldetra.arsys.rx.services.group.domain.Group;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupResource$AjcClosure1 extends AroundClosure {
    public GroupResource$AjcClosure1(Object[] vars) {
        super(vars);
    }

    /**
     * The args array is ignored, and the state slots are read in the order their creator packed
     * them (resource, URI info, group, join point). Any change to that packing must be mirrored
     * here.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        GroupResource resource = (GroupResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        Group group = (Group)state[2];
        JoinPoint joinPoint = (JoinPoint)state[3];
        return GroupResource.post_aroundBody0(resource, uriInfo, group, joinPoint);
    }
}
