/*
 * Lets AspectJ advice run invalidateUserCacheIfRequired_aroundBody12 later, keeping the service,
 * entry, group and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.group.Group;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure13 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure13(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // All four values, the service included, are read from state by position; the body returns
        // nothing, so run returns null and ignores args.
        GroupServiceImpl.invalidateUserCacheIfRequired_aroundBody12((GroupServiceImpl)state[0], (Entry)state[1], (Group)state[2], (JoinPoint)state[3]);
        return null;
    }
}
