/*
 * Lets AspectJ advice run getGroupTaskInfo_aroundBody2 later, keeping the service and join point
 * as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure3 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure3(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Both arguments come from state, so args is not read; the body's result is returned
        // unchanged.
        return GroupServiceImpl.getGroupTaskInfo_aroundBody2((GroupServiceImpl)state[0], (JoinPoint)state[1]);
    }
}
