/*
 * Holds a getAllEscalationNames call until it is resumed. Run reads receiver, context, string,
 * long, property map and join point from the state and returns the static body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.getAllEscalationNames
 */
public class ApiBaseImpl$AjcClosure647 extends AroundClosure {

	public ApiBaseImpl$AjcClosure647(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Only slot 3 needs conversion: a stored Long 10 is unboxed to 10L before the call.
		return ApiBaseImpl.getAllEscalationNames_aroundBody646(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(String) state[2], Conversions.longValue(state[3]),
				(ObjectPropertyMap) state[4], (JoinPoint) state[5]);
	}

}
