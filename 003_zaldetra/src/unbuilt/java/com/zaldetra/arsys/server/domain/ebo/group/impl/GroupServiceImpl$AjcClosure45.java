/*
 * Lets AspectJ advice run updateFloatingLicenseForNewGroup_aroundBody44 later, keeping the
 * service, entry and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure45 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure45(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every argument is read from state, with the service at slot 0, so args is not read; the
        // body returns nothing, so run returns null.
        GroupServiceImpl.updateFloatingLicenseForNewGroup_aroundBody44((GroupServiceImpl)state[0], (Entry)state[1], (JoinPoint)state[2]);
        return null;
    }
}
