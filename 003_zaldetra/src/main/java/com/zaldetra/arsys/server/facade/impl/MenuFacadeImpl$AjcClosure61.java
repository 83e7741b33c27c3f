/*
 * Wraps one getMenuNames call for AspectJ around advice: the constructor keeps the captured
 * argument array, and run hands its seven slots to MenuFacadeImpl.getMenuNames_aroundBody60,
 * ignoring the args it is given.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MenuFacadeImpl$AjcClosure61 extends AroundClosure {

	public MenuFacadeImpl$AjcClosure61(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slot 2 holds a boxed int, unpacked by Conversions.intValue.
		return MenuFacadeImpl.getMenuNames_aroundBody60((MenuFacadeImpl) state[0], (CallContext) state[1],
				Conversions.intValue(state[2]), (ObjectPropertyMap) state[3], (List) state[4], (List) state[5],
				(JoinPoint) state[6]);
	}
}
