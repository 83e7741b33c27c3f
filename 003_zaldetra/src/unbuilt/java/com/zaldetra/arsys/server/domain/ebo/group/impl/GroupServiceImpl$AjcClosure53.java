/*
 * Lets AspectJ advice run getAndCacheGroupFormChunk_aroundBody52 later, keeping the service, a
 * string, a boxed int, a boolean and the join point.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupServiceImpl$AjcClosure53 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure53(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every argument comes from state; slots 2 and 3 are unboxed into int and boolean by
        // Conversions, and the result returns as is.
        return GroupServiceImpl.getAndCacheGroupFormChunk_aroundBody52((GroupServiceImpl)state[0], (String)state[1], Conversions.intValue(state[2]), Conversions.booleanValue(state[3]), (JoinPoint)state[4]);
    }
}
