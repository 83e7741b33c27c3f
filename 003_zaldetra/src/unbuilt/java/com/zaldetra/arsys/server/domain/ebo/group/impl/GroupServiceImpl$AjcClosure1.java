/*
 * Lets AspectJ advice run GroupServiceImpl.getGroupTaskInfo_aroundBody0 later, as an AroundClosure
 * that holds the call's state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure1 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure1(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The service comes from args[0] at run time and the join point from captured state[1];
        // the body's result is returned unchanged.
        return GroupServiceImpl.getGroupTaskInfo_aroundBody0((GroupServiceImpl)args[0], (JoinPoint)state[1]);
    }
}
