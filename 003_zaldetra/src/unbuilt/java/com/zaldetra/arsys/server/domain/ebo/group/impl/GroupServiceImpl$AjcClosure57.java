/*
 * Lets AspectJ advice run getAdjustedGroupFormChunkSize_aroundBody56 later, keeping the service
 * and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GroupServiceImpl$AjcClosure57 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure57(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Both arguments come from state, so args is not read; the int result is boxed with
        // Conversions.intObject to fit run's Object return.
        return Conversions.intObject(GroupServiceImpl.getAdjustedGroupFormChunkSize_aroundBody56((GroupServiceImpl)state[0], (JoinPoint)state[1]));
    }
}
