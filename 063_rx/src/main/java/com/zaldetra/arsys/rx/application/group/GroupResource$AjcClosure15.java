/*
 * Lets the design-call monitor, entered from the public put endpoint, proceed into the update's
 * tracing step by calling put_aroundBody14.
 */
package com.zaldetra.arsys.rx.application.group;

import com.zaldetra.arsys.rx.services.group.domain.Group;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupResource$AjcClosure15 extends AroundClosure {
    public GroupResource$AjcClosure15(Object[] vars) {
        super(vars);
    }

    /**
     * Unpacks the state array built in put, whose slots are resource, URI info, group name, group
     * and join point. The proceed result is null because put returns nothing.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        GroupResource resource = (GroupResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String groupName = (String)state[2];
        Group group = (Group)state[3];
        JoinPoint joinPoint = (JoinPoint)state[4];
        GroupResource.put_aroundBody14(resource, uriInfo, groupName, group, joinPoint);
        return null;
    }
}
