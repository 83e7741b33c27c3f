/*
 * Lets AspectJ advice run getAndCacheGroupFormChunk_aroundBody50 later, keeping a string, a boxed
 * int, a boxed boolean and the join point as state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupServiceImpl$AjcClosure51 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure51(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The service comes from args[0]; state[2] and state[3] are unboxed by Conversions into
        // int and boolean, and the object result passes back without boxing.
        return GroupServiceImpl.getAndCacheGroupFormChunk_aroundBody50((GroupServiceImpl)args[0], (String)state[1], Conversions.intValue(state[2]), Conversions.booleanValue(state[3]), (JoinPoint)state[4]);
    }
}
