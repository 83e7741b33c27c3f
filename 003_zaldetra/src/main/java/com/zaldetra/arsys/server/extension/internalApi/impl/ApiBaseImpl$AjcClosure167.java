/*
 * Holds an all-association-names lookup taking a name, two ints and a long, and calls the static
 * body with them when the advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure167 extends AroundClosure {

	public ApiBaseImpl$AjcClosure167(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		String name = (String) state_[2];
		int first = Conversions.intValue(state_[3]);
		int second = Conversions.intValue(state_[4]);
		// The ints in slots 3 and 4 and the long in slot 5 are boxed. Each needs its matching
		// Conversions call, or the width is wrong.
		long longValue = Conversions.longValue(state_[5]);
		JoinPoint joinPoint = (JoinPoint) state_[6];
		return ApiBaseImpl.getAllAssociationNames_aroundBody166(apiBase,
				context, name, first, second, longValue, joinPoint);
	}
}
