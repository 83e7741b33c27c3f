/*
 * Wraps one getMenu call taking a MetadataDefLocator for AspectJ around advice; run uses its first
 * argument as the receiver and saved state for context, locator, criteria and join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MenuFacadeImpl$AjcClosure9 extends AroundClosure {

	public MenuFacadeImpl$AjcClosure9(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		// The target is taken from the proceed arguments, the rest from the saved state.
		MenuFacadeImpl target = (MenuFacadeImpl) args[0];
		Object[] state = super.state;
		// State slot 0 is skipped in favour of args[0].
		return MenuFacadeImpl.getMenu_aroundBody8(target, (CallContext) state[1],
				(MetadataDefLocator) state[2], (MenuGetCriteria) state[3], (JoinPoint) state[4]);
	}
}
