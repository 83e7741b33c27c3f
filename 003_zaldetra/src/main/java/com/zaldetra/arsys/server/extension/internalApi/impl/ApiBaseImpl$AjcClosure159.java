/*
 * Wraps an association multi-fetch whose stored arguments are a list, a long and multi-get
 * criteria, and calls the static body with them on proceed.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.AssociationGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure159 extends AroundClosure {

	public ApiBaseImpl$AjcClosure159(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		// Here the list comes before the boxed long, and the body's parameters follow the same
		// order. Reordering one side without the other breaks the call.
		List list = (List) state_[2];
		long longValue = Conversions.longValue(state_[3]);
		AssociationGetMultiCriteria criteria = (AssociationGetMultiCriteria) state_[4];
		JoinPoint joinPoint = (JoinPoint) state_[5];
		return ApiBaseImpl.getAssociations_aroundBody158(apiBase, context,
				list, longValue, criteria, joinPoint);
	}
}
