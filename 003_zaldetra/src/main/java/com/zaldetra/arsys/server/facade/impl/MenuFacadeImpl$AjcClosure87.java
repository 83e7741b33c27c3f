/*
 * Wraps one getMenusFromDef call for AspectJ around advice; run takes the receiver from its first
 * argument and the byte array, list, int, boolean and join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MenuFacadeImpl$AjcClosure87 extends AroundClosure {

	public MenuFacadeImpl$AjcClosure87(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		// The target is taken from the proceed arguments, the rest from the saved state.
		MenuFacadeImpl target = (MenuFacadeImpl) args[0];
		Object[] state = super.state;
		// Slots 4 and 5 hold a boxed int and boolean, unpacked by Conversions.
		return MenuFacadeImpl.getMenusFromDef_aroundBody86(target, (CallContext) state[1],
				(byte[]) state[2], (List) state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]),
				(JoinPoint) state[6]);
	}
}
