/*
 * Lets AspectJ advice run reloadCache_aroundBody8 later, keeping the service, a boxed boolean flag
 * and the join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupServiceImpl$AjcClosure9 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure9(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every argument comes from state, with the flag unboxed by Conversions.booleanValue, so
        // args is not read; the void body makes run return null.
        GroupServiceImpl.reloadCache_aroundBody8((GroupServiceImpl)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
