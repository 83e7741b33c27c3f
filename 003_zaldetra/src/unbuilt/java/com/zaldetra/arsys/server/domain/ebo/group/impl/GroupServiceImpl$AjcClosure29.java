/*
 * Lets AspectJ advice run updateGroupOnSetAndGetCopyOfOld_aroundBody28 later, keeping the service,
 * entry and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure29 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure29(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every argument is read from state, with the service at slot 0, the entry at 1 and the
        // join point at 2; the body's result is returned as is.
        return GroupServiceImpl.updateGroupOnSetAndGetCopyOfOld_aroundBody28((GroupServiceImpl)state[0], (Entry)state[1], (JoinPoint)state[2]);
    }
}
