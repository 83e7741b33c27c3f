/*
 * Lets AspectJ advice run addToGroupCacheTableInNewTxn_aroundBody60 later, keeping the service,
 * call context, group and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.group.Group;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure61 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure61(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // All four values are cast from fixed state slots, the service at 0, so args is not read;
        // the void body makes run return null.
        GroupServiceImpl.addToGroupCacheTableInNewTxn_aroundBody60((GroupServiceImpl)state[0], (CallContext)state[1], (Group)state[2], (JoinPoint)state[3]);
        return null;
    }
}
