/*
 * Defers a deleteVui call: run rebuilds its string and int arguments from the stored state and
 * calls the static body.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.deleteVui
 */
public class ApiBaseImpl$AjcClosure67 extends AroundClosure {

	public ApiBaseImpl$AjcClosure67(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slot 3 is unboxed with Conversions.intValue, so a stored Integer 2 arrives as the
		// primitive 2.
		ApiBaseImpl.deleteVui_aroundBody66(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(String) state[2], Conversions.intValue(state[3]),
				(JoinPoint) state[4]);
		// The body is void, so null is returned.
		return null;
	}

}
