/*
 * Holds a getProcessLocators call until it is resumed. Run casts the stored values back and
 * returns the static body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.getProcessLocators
 */
public class ApiBaseImpl$AjcClosure665 extends AroundClosure {

	public ApiBaseImpl$AjcClosure665(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Uses the same layout as the getProcessNames closure: receiver, context, a number unboxed
		// to long, property map, join point.
		return ApiBaseImpl.getProcessLocators_aroundBody664(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				Conversions.longValue(state[2]), (ObjectPropertyMap) state[3],
				(JoinPoint) state[4]);
	}

}
