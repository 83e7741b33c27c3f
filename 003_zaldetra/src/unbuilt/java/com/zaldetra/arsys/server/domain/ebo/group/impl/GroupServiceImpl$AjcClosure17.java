/*
 * Lets AspectJ advice run addHierarchicalGroupInTransaction_aroundBody16 later, keeping the
 * service, entry and join point as AroundClosure state.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl;

import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupServiceImpl$AjcClosure17 extends AroundClosure {
    
	public GroupServiceImpl$AjcClosure17(Object[] state) {
        super(state);
    }
    
	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		// Each argument is cast from its fixed state slot, service at 0, entry at 1 and join point
		// at 2; the body returns nothing, so run returns null.
		GroupServiceImpl.addHierarchicalGroupInTransaction_aroundBody16((GroupServiceImpl)state[0], (Entry)state[1], (JoinPoint)state[2]);
        return null;
	}
}
