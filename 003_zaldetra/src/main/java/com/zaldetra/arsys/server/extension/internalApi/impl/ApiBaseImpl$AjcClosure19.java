/*
 * Holds an active link extraction from a byte definition, a list, an int and a boolean, and
 * replays them into the static body when the advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure19 extends AroundClosure {

	public ApiBaseImpl$AjcClosure19(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		byte[] definition = (byte[]) state_[2];
		List list = (List) state_[3];
		int first = Conversions.intValue(state_[4]);
		// Booleans travel boxed in the state array, so slot 5 is unboxed before it is passed on.
		boolean flag = Conversions.booleanValue(state_[5]);
		JoinPoint joinPoint = (JoinPoint) state_[6];
		return ApiBaseImpl.getActiveLinksFromDef_aroundBody18(apiBase,
				context, definition, list, first, flag, joinPoint);
	}
}
