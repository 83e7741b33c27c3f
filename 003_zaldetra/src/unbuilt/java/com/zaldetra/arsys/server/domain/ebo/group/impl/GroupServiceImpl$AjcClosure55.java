/*
 * Lets AspectJ advice run getAdjustedGroupFormChunkSize_aroundBody54 later, keeping the join point
 * as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupServiceImpl$AjcClosure55 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure55(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The service comes from args[0]; the body's int result is boxed with
        // Conversions.intObject, since run must return an Object.
        return Conversions.intObject(GroupServiceImpl.getAdjustedGroupFormChunkSize_aroundBody54((GroupServiceImpl)args[0], (JoinPoint)state[1]));
    }
}
