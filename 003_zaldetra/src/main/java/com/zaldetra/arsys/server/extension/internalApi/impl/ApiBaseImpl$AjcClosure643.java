/*
 * Replays a runEscalation call stored at construction. Run casts the four slots back and calls the
 * static body, which returns nothing.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ Closure for method: ApiBaseImpl.runEscalation
 */
public class ApiBaseImpl$AjcClosure643 extends AroundClosure {

	public ApiBaseImpl$AjcClosure643(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		ApiBaseImpl.runEscalation_aroundBody642((ApiBaseImpl) state[0],
				(InternalCallContext) state[1], (String) state[2],
				(JoinPoint) state[3]);
		// Returns null as the Object result because the body is void.
		return null;
	}

}
