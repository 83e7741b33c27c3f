/*
 * Holds an association extraction from a byte definition, a list, an int and a boolean, and calls
 * the static body with them when the advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure173 extends AroundClosure {

	public ApiBaseImpl$AjcClosure173(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		// The cast passes on the same byte array object stored in the slot. No copy is made here.
		byte[] definition = (byte[]) state_[2];
		List list = (List) state_[3];
		int first = Conversions.intValue(state_[4]);
		// The boolean is stored boxed, so Conversions.booleanValue unboxes it before the call.
		boolean flag = Conversions.booleanValue(state_[5]);
		JoinPoint joinPoint = (JoinPoint) state_[6];
		return ApiBaseImpl.getAssociationsFromDef_aroundBody172(apiBase,
				context, definition, list, first, flag, joinPoint);
	}
}
