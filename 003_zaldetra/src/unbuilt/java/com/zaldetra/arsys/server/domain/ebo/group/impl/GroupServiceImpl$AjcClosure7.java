/*
 * Lets AspectJ advice run reloadCache_aroundBody6 later, keeping a boxed boolean flag and the join
 * point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupServiceImpl$AjcClosure7 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure7(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The service comes from args[0]; state[1] is unboxed into the body's boolean by
        // Conversions.booleanValue. The body returns nothing, so run returns null.
        GroupServiceImpl.reloadCache_aroundBody6((GroupServiceImpl)args[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
