/*
 * Wraps one getMenuLocators call for AspectJ around advice and runs
 * MenuFacadeImpl.getMenuLocators_aroundBody62 when proceed is reached, with the receiver supplied
 * by the caller of run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MenuFacadeImpl$AjcClosure63 extends AroundClosure {

	public MenuFacadeImpl$AjcClosure63(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		// The target is taken from the proceed arguments, the rest from the saved state.
		MenuFacadeImpl target = (MenuFacadeImpl) args[0];
		Object[] state = super.state;
		// Args must carry a MenuFacadeImpl at index 0, or the cast fails; state slot 0 goes unused
		// here.
		return MenuFacadeImpl.getMenuLocators_aroundBody62(target, (CallContext) state[1],
				Conversions.intValue(state[2]), (ObjectPropertyMap) state[3], (List) state[4], (List) state[5],
				(JoinPoint) state[6]);
	}
}
