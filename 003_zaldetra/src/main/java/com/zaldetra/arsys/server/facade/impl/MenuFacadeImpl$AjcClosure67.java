/*
 * Holds a saved getMenuLocators call for AspectJ around advice and, on run, forwards all seven
 * state slots in order to MenuFacadeImpl.getMenuLocators_aroundBody66.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MenuFacadeImpl$AjcClosure67 extends AroundClosure {

	/**
	 * Slot order must match the casts in run: receiver, context, int, property map, two lists,
	 * join point.
	 */
	public MenuFacadeImpl$AjcClosure67(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		return MenuFacadeImpl.getMenuLocators_aroundBody66((MenuFacadeImpl) state[0], (CallContext) state[1],
				Conversions.intValue(state[2]), (ObjectPropertyMap) state[3], (List) state[4], (List) state[5],
				(JoinPoint) state[6]);
	}
}
