/*
 * Holds a saved getMenusByLocators call for AspectJ around advice and, on run, forwards receiver,
 * context, int, list, criteria and join point to MenuFacadeImpl.getMenusByLocators_aroundBody82.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MenuFacadeImpl$AjcClosure83 extends AroundClosure {

	/**
	 * The array is kept as passed; its slot order must match the casts in run.
	 */
	public MenuFacadeImpl$AjcClosure83(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		return MenuFacadeImpl.getMenusByLocators_aroundBody82((MenuFacadeImpl) state[0], (CallContext) state[1],
				Conversions.intValue(state[2]), (List) state[3], (MenuGetMultiCriteria) state[4], (JoinPoint) state[5]);
	}
}
