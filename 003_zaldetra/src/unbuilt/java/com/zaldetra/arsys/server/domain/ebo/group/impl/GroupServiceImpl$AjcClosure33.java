/*
 * Lets AspectJ advice run updateHierarchicalGroupInTransaction_aroundBody32 later, keeping the
 * service, group, entry and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.group.Group;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure33 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure33(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // All four values are cast from fixed state slots, so args is not read; the group precedes
        // the entry, and the void body makes run return null.
        GroupServiceImpl.updateHierarchicalGroupInTransaction_aroundBody32((GroupServiceImpl)state[0], (Group)state[1], (Entry)state[2], (JoinPoint)state[3]);
        return null;
    }
}
