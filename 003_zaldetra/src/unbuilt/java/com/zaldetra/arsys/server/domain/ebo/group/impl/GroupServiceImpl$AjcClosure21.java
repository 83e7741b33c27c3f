/*
 * Lets AspectJ advice run afterGroupDeleteInNewTransaction_aroundBody20 later, keeping the message
 * data and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure21 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure21(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The service comes from args[0] and the message data and join point from state[1] and
        // state[2]; the body returns nothing, so run returns null.
        GroupServiceImpl.afterGroupDeleteInNewTransaction_aroundBody20((GroupServiceImpl)args[0], (GroupServiceImpl.GroupMessageData)state[1], (JoinPoint)state[2]);
        return null;
    }
}
