/*
 * Defers getProcessesByLocators. When run is called, it forwards the stored values to the static
 * body and returns its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.getProcessesByLocators
 */
public class ApiBaseImpl$AjcClosure667 extends AroundClosure {

	public ApiBaseImpl$AjcClosure667(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slot 2 is unboxed to long, slot 3 is a raw List and slot 4 holds the multi-get criteria,
		// matching the layout of the escalation locator lookup.
		return ApiBaseImpl.getProcessesByLocators_aroundBody666(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				Conversions.longValue(state[2]), (List) state[3],
				(ProcessGetMultiCriteria) state[4], (JoinPoint) state[5]);
	}

}
