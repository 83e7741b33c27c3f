/*
 * Defers a getProcess call: the constructor keeps the values, and run forwards receiver, context,
 * string and get criteria to the static body and returns its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ Closure for method: ApiBaseImpl.getProcess
 */
public class ApiBaseImpl$AjcClosure653 extends AroundClosure {

	public ApiBaseImpl$AjcClosure653(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slot order must match the array passed to the constructor. A mismatched type makes the
		// cast throw ClassCastException.
		return ApiBaseImpl.getProcess_aroundBody652(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(String) state[2], (ProcessGetCriteria) state[3],
				(JoinPoint) state[4]);
	}

}
