/*
 * Lets AspectJ advice run getAndCacheGroupChunk_aroundBody46 later, keeping two boxed int values
 * and the join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupServiceImpl$AjcClosure47 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure47(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // State holds only objects, so Conversions.intValue unboxes slots 1 and 2 into ints, and
        // the int result is boxed by intObject because run must return Object; the service comes
        // from args[0].
        return Conversions.intObject(GroupServiceImpl.getAndCacheGroupChunk_aroundBody46((GroupServiceImpl)args[0], Conversions.intValue(state[1]), Conversions.intValue(state[2]), (JoinPoint)state[3]));
    }
}
