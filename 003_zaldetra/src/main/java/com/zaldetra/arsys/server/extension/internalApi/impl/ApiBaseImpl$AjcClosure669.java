/*
 * Replays a getProcessFlowElement call from stored state and returns the static body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ Closure for method: ApiBaseImpl.getProcessFlowElement
 */
public class ApiBaseImpl$AjcClosure669 extends AroundClosure {

	public ApiBaseImpl$AjcClosure669(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slots 2 and 3 are both strings, so their order in the constructor's array decides which
		// argument each becomes. A swap would not fail any cast.
		return ApiBaseImpl.getProcessFlowElement_aroundBody668(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(String) state[2], (String) state[3], (JoinPoint) state[4]);
	}

}
