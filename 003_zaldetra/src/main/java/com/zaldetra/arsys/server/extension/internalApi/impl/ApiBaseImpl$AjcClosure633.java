/*
 * Defers a getEscalationNames call. The array given to the constructor becomes the stored state,
 * and run rebuilds the argument list from it and returns whatever the static body returns.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.getEscalationNames
 */
public class ApiBaseImpl$AjcClosure633 extends AroundClosure {

	public ApiBaseImpl$AjcClosure633(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slot 3 holds a boxed number that Conversions.longValue turns into the primitive long
		// parameter, so a stored Long 5 arrives as 5L.
		return ApiBaseImpl.getEscalationNames_aroundBody632(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(String) state[2], Conversions.longValue(state[3]),
				(ObjectPropertyMap) state[4], (JoinPoint) state[5]);
	}

}
