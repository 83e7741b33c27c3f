/*
 * Defers an isProcessExist check. Run passes the stored receiver, context and name to the static
 * body and boxes its primitive boolean answer.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.isProcessExist
 */
public class ApiBaseImpl$AjcClosure651 extends AroundClosure {

	public ApiBaseImpl$AjcClosure651(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Conversions.booleanObject wraps the primitive so it fits run's Object return type; a
		// true result comes back as a Boolean holding true.
		return Conversions.booleanObject(ApiBaseImpl
				.isProcessExist_aroundBody650((ApiBaseImpl) state[0],
						(InternalCallContext) state[1], (String) state[2],
						(JoinPoint) state[3]));
	}

}
