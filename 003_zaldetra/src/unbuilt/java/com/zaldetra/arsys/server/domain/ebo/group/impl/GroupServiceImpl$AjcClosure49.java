/*
 * Lets AspectJ advice run getAndCacheGroupChunk_aroundBody48 later, keeping the service, two boxed
 * int values and the join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupServiceImpl$AjcClosure49 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure49(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slots 1 and 2 are unboxed to ints for the body and its int result is boxed again, since
        // run returns Object; the service comes from state[0].
        return Conversions.intObject(GroupServiceImpl.getAndCacheGroupChunk_aroundBody48((GroupServiceImpl)state[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint)state[3]));
    }
}
