/*
 * Defers a getEscalationsByLocators call: the constructor keeps the values, and run unpacks them
 * in a fixed order and hands back the static body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.getEscalationsByLocators
 */
public class ApiBaseImpl$AjcClosure641 extends AroundClosure {

	public ApiBaseImpl$AjcClosure641(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Uses the same slot layout as the getEscalations closure (receiver, context, long, list,
		// multi-get criteria, join point), so both arrays must be built alike.
		return ApiBaseImpl.getEscalationsByLocators_aroundBody640(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				Conversions.longValue(state[2]), (List) state[3],
				(EscalationGetMultiCriteria) state[4], (JoinPoint) state[5]);
	}

}
