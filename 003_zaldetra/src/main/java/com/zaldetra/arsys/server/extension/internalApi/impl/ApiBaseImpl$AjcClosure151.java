/*
 * Wraps an association-name lookup that takes a name and two ints. When the around advice
 * proceeds, it passes the stored values to the matching static body.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure151 extends AroundClosure {

	public ApiBaseImpl$AjcClosure151(Object[] state) {
		super(state);
	}

	/**
	 * Uses the six-slot array stored at construction, with the target in slot 0 and the JoinPoint
	 * in slot 5, and ignores the array passed in.
	 */
	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		String name = (String) state_[2];
		int first = Conversions.intValue(state_[3]);
		int second = Conversions.intValue(state_[4]);
		JoinPoint joinPoint = (JoinPoint) state_[5];
		return ApiBaseImpl.getAssociationNames_aroundBody150(apiBase, context,
				name, first, second, joinPoint);
	}
}
