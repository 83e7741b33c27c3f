package com.zaldetra.arsys.rx.application.group;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Hands the delete chain on to its plain body.
 */
public class GroupResource$AjcClosure25 extends AroundClosure {
    public GroupResource$AjcClosure25(Object[] vars) {
        super(vars);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        GroupResource resource = (GroupResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String groupName = (String)state[2];
        JoinPoint joinPoint = (JoinPoint)state[3];
        GroupResource.delete_aroundBody24(resource, uriInfo, groupName, joinPoint);
        // Returns null because the delete chain is void.
        return null;
    }
}
