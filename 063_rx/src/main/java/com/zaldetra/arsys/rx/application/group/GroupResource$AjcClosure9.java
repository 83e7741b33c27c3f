/*
 * Unpacks the state array captured for a put call and passes each slot, cast to its declared type,
 * to the static put body.
 */
package com.zaldetra.arsys.rx.application.group;

import com.zaldetra.arsys.rx.services.group.domain.Group;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Hands the put chain on to its plain body.
 */
public class GroupResource$AjcClosure9 extends AroundClosure {
    public GroupResource$AjcClosure9(Object[] vars) {
        super(vars);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slot order must match the order in which the array was filled, or these casts throw
        // ClassCastException.
        GroupResource resource = (GroupResource)state[0];
        UriInfo uriInfo = (UriInfo)state[1];
        String groupName = (String)state[2];
        Group group = (Group)state[3];
        JoinPoint joinPoint = (JoinPoint)state[4];
        GroupResource.put_aroundBody8(resource, uriInfo, groupName, group, joinPoint);
        // Null is returned because put_aroundBody8 gives no value.
        return null;
    }
}
