/*
 * Holds a getProcessNames call until it is resumed, then returns the static body's result built
 * from the stored values.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.getProcessNames
 */
public class ApiBaseImpl$AjcClosure655 extends AroundClosure {

	public ApiBaseImpl$AjcClosure655(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Unlike the escalation-name closures, slot 2 here is the long and no string comes before
		// it. A stored Long 3 is unboxed to 3L.
		return ApiBaseImpl.getProcessNames_aroundBody654(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				Conversions.longValue(state[2]), (ObjectPropertyMap) state[3],
				(JoinPoint) state[4]);
	}

}
