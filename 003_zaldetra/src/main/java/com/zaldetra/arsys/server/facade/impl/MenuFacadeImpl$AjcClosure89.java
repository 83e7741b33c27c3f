/*
 * Replays a getMenusFromDef call for AspectJ around advice through
 * MenuFacadeImpl.getMenusFromDef_aroundBody88, using only the seven saved state slots.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MenuFacadeImpl$AjcClosure89 extends AroundClosure {

	public MenuFacadeImpl$AjcClosure89(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slot 4 is unpacked by Conversions.intValue and slot 5 by Conversions.booleanValue.
		return MenuFacadeImpl.getMenusFromDef_aroundBody88((MenuFacadeImpl) state[0], (CallContext) state[1],
				(byte[]) state[2], (List) state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]),
				(JoinPoint) state[6]);
	}
}
