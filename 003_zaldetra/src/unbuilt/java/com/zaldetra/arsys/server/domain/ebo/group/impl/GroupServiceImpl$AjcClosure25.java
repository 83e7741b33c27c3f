/*
 * Lets AspectJ advice run removeLicensesForDeletedGroup_aroundBody24 later, keeping the message
 * data and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure25 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure25(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The service comes from args[0] and the message data and join point from state[1] and
        // state[2]; the body's result is passed back unchanged.
        return GroupServiceImpl.removeLicensesForDeletedGroup_aroundBody24((GroupServiceImpl)args[0], (GroupServiceImpl.GroupMessageData)state[1], (JoinPoint)state[2]);
    }
}
