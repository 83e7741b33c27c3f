/*
 * Holds a pending call to getActiveLinkLocators_aroundBody60 for around advice; run turns the
 * captured state array back into typed arguments and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure61 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure61(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The args passed to run are not read here, so only the state captured at construction
		// feeds this call.
		Object result = ActiveLinkFacadeImpl.getActiveLinkLocators_aroundBody60((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
		return result;
	}

}
