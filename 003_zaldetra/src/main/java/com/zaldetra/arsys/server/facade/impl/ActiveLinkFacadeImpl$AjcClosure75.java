/*
 * Defers one call to getActiveLinksByLocators_aroundBody74 for around advice; run rebuilds the
 * typed arguments from the captured state array and passes back whatever the body returns.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure75 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure75(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// state[2] holds the long in boxed form, so Conversions.longValue converts it to a
		// primitive before the call.
		Object result = ActiveLinkFacadeImpl.getActiveLinksByLocators_aroundBody74((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], Conversions.longValue(state[2]), (List) state[3], (ActiveLinkGetMultiCriteria) state[4], (JoinPoint) state[5]);
		return result;
	}

}
