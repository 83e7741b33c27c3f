/*
 * Carries only the target, the context and a name for an all-association-names lookup, and calls
 * the static body with them on proceed.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure169 extends AroundClosure {

	public ApiBaseImpl$AjcClosure169(Object[] state) {
		super(state);
	}

	/**
	 * Uses four slots, ending with the JoinPoint at index 3.
	 */
	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		String name = (String) state_[2];
		JoinPoint joinPoint = (JoinPoint) state_[3];
		return ApiBaseImpl.getAllAssociationNames_aroundBody168(apiBase,
				context, name, joinPoint);
	}
}
