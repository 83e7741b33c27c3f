/*
 * Wraps a deferred call to getActiveLinkLocators_aroundBody58 so advice can proceed later; run
 * casts the six captured state slots back to their types and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure59 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure59(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// state[3] holds the long in boxed form, so Conversions.longValue converts it to a
		// primitive before the call is made.
		Object result = ActiveLinkFacadeImpl.getActiveLinkLocators_aroundBody58((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
		return result;
	}

}
