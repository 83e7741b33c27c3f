/*
 * Carries a document fetch by name and get criteria, and hands both to the static body when
 * proceed is called.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure177 extends AroundClosure {

	public ApiBaseImpl$AjcClosure177(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		// Slot 2 holds the name and slot 3 the criteria. The body receives them in that same
		// order.
		String name = (String) state_[2];
		DocumentGetCriteria criteria = (DocumentGetCriteria) state_[3];
		JoinPoint joinPoint = (JoinPoint) state_[4];
		return ApiBaseImpl.getDocument_aroundBody176(apiBase, context, name,
				criteria, joinPoint);
	}
}
