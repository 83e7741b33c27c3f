/*
 * Lets AspectJ advice run updateHierarchicalGroupInTransaction_aroundBody30 later, keeping the
 * group, entry and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.group.Group;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure31 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure31(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The service comes from args[0]; the group is at state[1] and the entry at state[2], an
        // order that must match the body's parameters. The body returns nothing, so run returns
        // null.
        GroupServiceImpl.updateHierarchicalGroupInTransaction_aroundBody30((GroupServiceImpl)args[0], (Group)state[1], (Entry)state[2], (JoinPoint)state[3]);
        return null;
    }
}
