/*
 * Wraps one getMenu call for AspectJ around advice; run passes the saved receiver, context,
 * String, criteria and join point to MenuFacadeImpl.getMenu_aroundBody6.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure7 extends AroundClosure {

	public MenuFacadeImpl$AjcClosure7(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		// No slot needs unboxing here, so every value is a plain cast.
		return MenuFacadeImpl.getMenu_aroundBody6((MenuFacadeImpl) state[0], (CallContext) state[1], (String) state[2],
				(MenuGetCriteria) state[3], (JoinPoint) state[4]);
	}
}
