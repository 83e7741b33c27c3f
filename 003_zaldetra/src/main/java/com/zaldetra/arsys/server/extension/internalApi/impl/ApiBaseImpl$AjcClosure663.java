/*
 * Defers getProcesses, the call with the most arguments among these closures. Run unpacks its
 * eleven stored slots in order and returns the static body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ Closure for method: ApiBaseImpl.getProcesses
 */
public class ApiBaseImpl$AjcClosure663 extends AroundClosure {

	public ApiBaseImpl$AjcClosure663(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Slot 4 stays a boxed Boolean, so null passes through, while Conversions.booleanValue
		// unboxes slot 5 into a primitive. Slots 6 and 9 are both raw lists, so swapping them
		// would not fail the casts but would send values to the wrong parameter.
		return ApiBaseImpl.getProcesses_aroundBody662(
				(ApiBaseImpl) state[0], (InternalCallContext) state[1],
				Conversions.longValue(state[2]), (String) state[3],
				(Boolean) state[4], Conversions.booleanValue(state[5]),
				(List) state[6], (ProcessGetMultiCriteria) state[7],
				(ObjectPropertyMap) state[8], (List) state[9],
				(JoinPoint) state[10]);
	}

}
