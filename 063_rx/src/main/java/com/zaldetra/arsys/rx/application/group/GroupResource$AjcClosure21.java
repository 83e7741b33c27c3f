/*
 * Resumes the get call from its captured state and returns the result of get_aroundBody20
 * unchanged.
 */
package com.zaldetra.arsys.rx.application.group;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Hands the get chain on to its access check.
 */
public class GroupResource$AjcClosure21 extends AroundClosure {
    public GroupResource$AjcClosure21(Object[] vars) {
        super(vars);
    }

    /**
     * Only state is read, never args. Slot order is resource, UriInfo, group name and join point,
     * and a wrong order fails with ClassCastException.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        GroupResource resource = (GroupResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String groupName = (String)state[2];
        JoinPoint joinPoint = (JoinPoint)state[3];
        return GroupResource.get_aroundBody20(resource, uriInfo, groupName, joinPoint);
    }
}
