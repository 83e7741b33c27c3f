/*
 * Lets AspectJ advice run removeLicensesForDeletedGroup_aroundBody26 later, keeping the service,
 * message data and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure27 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure27(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every argument is read from state, with the service at slot 0, so args is not read; the
        // body's result is passed back unchanged.
        return GroupServiceImpl.removeLicensesForDeletedGroup_aroundBody26((GroupServiceImpl)state[0], (GroupServiceImpl.GroupMessageData)state[1], (JoinPoint)state[2]);
    }
}
