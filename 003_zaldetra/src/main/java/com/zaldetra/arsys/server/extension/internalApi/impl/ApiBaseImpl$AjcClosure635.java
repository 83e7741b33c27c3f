/*
 * Applies the same deferred-call pattern to getEscalationLocators: run unpacks the stored state,
 * passes it to the static body and returns that result unchanged.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.getEscalationLocators
 */
public class ApiBaseImpl$AjcClosure635 extends AroundClosure {

	public ApiBaseImpl$AjcClosure635(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Positions must match the array built for the constructor: receiver, context, string, a
		// numeric slot unboxed to long, property map, join point.
		return ApiBaseImpl.getEscalationLocators_aroundBody634(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(String) state[2], Conversions.longValue(state[3]),
				(ObjectPropertyMap) state[4], (JoinPoint) state[5]);
	}

}
