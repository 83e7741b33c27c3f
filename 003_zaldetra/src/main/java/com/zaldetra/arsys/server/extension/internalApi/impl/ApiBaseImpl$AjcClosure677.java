/*
 * Defers a hasProcessExecuteAccess check. Run feeds the stored receiver, context and string to the
 * static body and boxes its boolean answer.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.hasProcessExecuteAccess
 */
public class ApiBaseImpl$AjcClosure677 extends AroundClosure {

	public ApiBaseImpl$AjcClosure677(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Uses the same slot layout as the change-access closure, so both arrays are built the
		// same way and the primitive result is boxed the same way.
		return Conversions.booleanObject(ApiBaseImpl
				.hasProcessExecuteAccess_aroundBody676((ApiBaseImpl) state[0],
						(InternalCallContext) state[1], (String) state[2],
						(JoinPoint) state[3]));
	}

}
