/*
 * Carries an association-name lookup that takes a name and three ints through around advice, then
 * replays those values into the static body when proceed runs.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure149 extends AroundClosure {

	public ApiBaseImpl$AjcClosure149(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		String name = (String) state_[2];
		// Ints travel boxed in the Object array, so slots 3 to 5 are unboxed in the same order the
		// body declares its parameters.
		int first = Conversions.intValue(state_[3]);
		int second = Conversions.intValue(state_[4]);
		int third = Conversions.intValue(state_[5]);
		JoinPoint joinPoint = (JoinPoint) state_[6];
		return ApiBaseImpl.getAssociationNames_aroundBody148(apiBase, context,
				name, first, second, third, joinPoint);
	}
}
