/*
 * Lets AspectJ advice run afterGroupDeleteInNewTransaction_aroundBody22 later, keeping the
 * service, message data and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure23 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure23(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every argument is read from state, with the service at slot 0, so args is not read; the
        // body returns nothing, so run returns null.
        GroupServiceImpl.afterGroupDeleteInNewTransaction_aroundBody22((GroupServiceImpl)state[0], (GroupServiceImpl.GroupMessageData)state[1], (JoinPoint)state[2]);
        return null;
    }
}
