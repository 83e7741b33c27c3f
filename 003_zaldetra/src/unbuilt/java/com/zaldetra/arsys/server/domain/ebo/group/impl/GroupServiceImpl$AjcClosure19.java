/*
 * Lets AspectJ advice run updateLastGroupchanged_aroundBody18 later, keeping the service and join
 * point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure19 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure19(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Both arguments come from state, so args is not read; the body returns nothing, so run
        // returns null.
        GroupServiceImpl.updateLastGroupchanged_aroundBody18((GroupServiceImpl)state[0], (JoinPoint)state[1]);
        return null;
    }
}
