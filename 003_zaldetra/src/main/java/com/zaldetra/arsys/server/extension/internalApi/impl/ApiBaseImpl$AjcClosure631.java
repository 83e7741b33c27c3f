/*
 * Holds the values of one getEscalation call and replays them on demand. The constructor passes
 * the array to the inherited state, and run casts each slot back to its declared type, calls the
 * static body and returns its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ Closure for method: ApiBaseImpl.getEscalation
 */
public class ApiBaseImpl$AjcClosure631 extends AroundClosure {

	public ApiBaseImpl$AjcClosure631(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// Values come from the state captured at construction, not from the array passed to run.
		Object[] state = super.state;
		// Slot order is fixed: receiver, context, locator, criteria, join point. An element of
		// another type makes the cast throw ClassCastException.
		return ApiBaseImpl.getEscalation_aroundBody630(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(MetadataDefLocator) state[2], (EscalationGetCriteria) state[3],
				(JoinPoint) state[4]);
	}

}
