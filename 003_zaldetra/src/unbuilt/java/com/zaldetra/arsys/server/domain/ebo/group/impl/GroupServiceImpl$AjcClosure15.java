/*
 * Lets AspectJ advice run deleteHirarchicalGroupInTransaction_aroundBody14 later, keeping the
 * service, group and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.group.Group;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure15 extends AroundClosure {
    
	public GroupServiceImpl$AjcClosure15(Object[] state) {
        super(state);
    }
    
	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		// Each argument is cast from its fixed state slot, service at 0, group at 1 and join point
		// at 2; the body returns nothing, so run returns null.
		GroupServiceImpl.deleteHirarchicalGroupInTransaction_aroundBody14((GroupServiceImpl)state[0], (Group)state[1], (JoinPoint)state[2]);
        return null;
	}
}
