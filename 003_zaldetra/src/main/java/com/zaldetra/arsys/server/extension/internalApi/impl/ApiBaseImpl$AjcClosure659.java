/*
 * Defers a deleteProcess call and replays it from the stored state. The body returns nothing, so
 * run yields null.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ Closure for method: ApiBaseImpl.deleteProcess
 */
public class ApiBaseImpl$AjcClosure659 extends AroundClosure {

	public ApiBaseImpl$AjcClosure659(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Reads four slots: receiver, context, string, join point.
		ApiBaseImpl.deleteProcess_aroundBody658(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(String) state[2], (JoinPoint) state[3]);
		return null;
	}

}
