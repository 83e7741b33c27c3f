/*
 * Defers one call to getActiveLinkLocators_aroundBody54 for around advice: run unpacks the
 * captured state array into typed arguments and returns the body's result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure55 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure55(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The target instance is read from run's own args[0] rather than state[0], so the caller
		// of run picks it; the long argument is unboxed from state[3].
		Object result = ActiveLinkFacadeImpl.getActiveLinkLocators_aroundBody54((ActiveLinkFacadeImpl) args[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
		return result;
	}

}
