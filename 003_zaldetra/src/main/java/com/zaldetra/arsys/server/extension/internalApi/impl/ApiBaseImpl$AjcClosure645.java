/*
 * Defers a getEscalationsFromDef call. Run rebuilds its arguments from the stored state and
 * returns the static body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.getEscalationsFromDef
 */
public class ApiBaseImpl$AjcClosure645 extends AroundClosure {

	public ApiBaseImpl$AjcClosure645(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slot 2 is cast to byte[], slot 4 is unboxed to int and slot 5 to a primitive boolean.
		// Those last two positions must therefore hold a number and a Boolean.
		return ApiBaseImpl.getEscalationsFromDef_aroundBody644(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				(byte[]) state[2], (List) state[3],
				Conversions.intValue(state[4]),
				Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
	}

}
