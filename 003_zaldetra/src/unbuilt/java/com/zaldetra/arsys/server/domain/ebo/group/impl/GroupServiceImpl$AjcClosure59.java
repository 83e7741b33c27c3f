/*
 * Lets AspectJ advice run addToGroupCacheTableInNewTxn_aroundBody58 later, keeping the call
 * context, group and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.group.Group;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure59 extends AroundClosure {
    
    public GroupServiceImpl$AjcClosure59(Object[] state) {
        super(state);
    }
    
    public Object run(Object[] args) {
        Object[] state = super.state;
        // The service comes from args[0]; the context, group and join point are cast from state[1]
        // to state[3]. The body returns nothing, so run returns null.
        GroupServiceImpl.addToGroupCacheTableInNewTxn_aroundBody58((GroupServiceImpl)args[0], (CallContext)state[1], (Group)state[2], (JoinPoint)state[3]);
        return null;
    }
}
