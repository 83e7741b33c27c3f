/*
 * Carries a document multi-fetch with ten slots and rebuilds them into typed arguments for the
 * static body when the advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure187 extends AroundClosure {

	public ApiBaseImpl$AjcClosure187(Object[] state) {
		super(state);
	}

	/**
	 * Slot 2 is a boxed long and slot 4 a boxed boolean. The rest are casts, with the target in
	 * slot 0 and the JoinPoint in slot 9.
	 */
	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		long longValue = Conversions.longValue(state_[2]);
		String name = (String) state_[3];
		boolean flag = Conversions.booleanValue(state_[4]);
		// Two raw lists are stored, one in slot 5 and one in slot 8. Each must keep its position,
		// because the body tells them apart only by parameter order.
		List firstList = (List) state_[5];
		DocumentGetMultiCriteria criteria = (DocumentGetMultiCriteria) state_[6];
		ObjectPropertyMap properties = (ObjectPropertyMap) state_[7];
		// The second list sits after the criteria and the property map, just before the JoinPoint.
		List secondList = (List) state_[8];
		JoinPoint joinPoint = (JoinPoint) state_[9];
		return ApiBaseImpl
				.getDocuments_aroundBody186(apiBase, context, longValue, name,
						flag, firstList, criteria, properties, secondList, joinPoint);
	}
}
