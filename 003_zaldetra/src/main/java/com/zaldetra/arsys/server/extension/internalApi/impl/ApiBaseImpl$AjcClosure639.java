/*
 * Defers a getEscalations call by keeping its values in the inherited state array until run is
 * invoked. Run then forwards them to the static body and returns its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.getEscalations
 */
public class ApiBaseImpl$AjcClosure639 extends AroundClosure {

	public ApiBaseImpl$AjcClosure639(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The long in slot 2 is unboxed from the stored object. The List in slot 3 is passed on as
		// a raw list with no check of its elements.
		return ApiBaseImpl.getEscalations_aroundBody638(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				Conversions.longValue(state[2]), (List) state[3],
				(EscalationGetMultiCriteria) state[4], (JoinPoint) state[5]);
	}

}
