/*
 * Wraps one getMenus call for AspectJ around advice; run takes the receiver from its first
 * argument and the context, int, list, criteria and join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MenuFacadeImpl$AjcClosure71 extends AroundClosure {

	public MenuFacadeImpl$AjcClosure71(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		// The target is taken from the proceed arguments, the rest from the saved state.
		MenuFacadeImpl target = (MenuFacadeImpl) args[0];
		Object[] state = super.state;
		// State slot 0 is unused; a missing or non-MenuFacadeImpl args[0] fails before the body
		// runs.
		return MenuFacadeImpl.getMenus_aroundBody70(target, (CallContext) state[1],
				Conversions.intValue(state[2]), (List) state[3], (MenuGetMultiCriteria) state[4], (JoinPoint) state[5]);
	}
}
