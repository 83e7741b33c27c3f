/*
 * Replays a createProcess call. Run casts slot 2 to the domain Process type and calls the static
 * body, which has no result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ Closure for method: ApiBaseImpl.createProcess
 */
public class ApiBaseImpl$AjcClosure657 extends AroundClosure {

	public ApiBaseImpl$AjcClosure657(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Process is written fully qualified because an unqualified Process would resolve to
		// java.lang.Process.
		ApiBaseImpl.createProcess_aroundBody656(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(com.zaldetra.arsys.domain.process.Process) state[2], (JoinPoint) state[3]);
		// Returns null because the body is void.
		return null;
	}

}
