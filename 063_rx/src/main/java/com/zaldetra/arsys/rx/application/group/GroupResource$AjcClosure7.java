/*
 * Resumes the post call from its captured state and returns the result of post_aroundBody6
 * unchanged.
 */
package com.zaldetra.arsys.rx.application.group;

import com.zaldetra.arsys.rx.services.group.domain.Group;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Hands the post chain on to its tracing step.
 */
public class GroupResource$AjcClosure7 extends AroundClosure {
    public GroupResource$AjcClosure7(Object[] vars) {
        super(vars);
    }

    /**
     * args is unused. The state is unpacked by position as resource, UriInfo, Group and join
     * point, so whoever fills the array must keep that exact order.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        GroupResource resource = (GroupResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        Group group = (Group)state[2];
        JoinPoint joinPoint = (JoinPoint)state[3];
        return GroupResource.post_aroundBody6(resource, uriInfo, group, joinPoint);
    }
}
