/*
 * Lets AspectJ advice run getGroupTaskInfo_aroundBody4 later, keeping the service and join point
 * as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure5 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure5(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Both arguments come from state, so args is not read; the body's result is returned
        // unchanged.
        return GroupServiceImpl.getGroupTaskInfo_aroundBody4((GroupServiceImpl)state[0], (JoinPoint)state[1]);
    }
}
