/*
 * Lets AspectJ advice run invalidateUserCacheIfRequired_aroundBody10 later, keeping the entry,
 * group and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.group.Group;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure11 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure11(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The service comes from args[0] and the other values from state[1] to state[3]; the body
        // returns nothing, so run returns null.
        GroupServiceImpl.invalidateUserCacheIfRequired_aroundBody10((GroupServiceImpl)args[0], (Entry)state[1], (Group)state[2], (JoinPoint)state[3]);
        return null;
    }
}
