/*
 * Keeps the state of an around-advised active link fetch and, on proceed, rebuilds the typed
 * arguments to call the static body that performs the fetch.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure15 extends AroundClosure {

	public ApiBaseImpl$AjcClosure15(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		// In this closure the boxed long in slot 2 comes before the list in slot 3. Swapping the
		// two would fail the cast at run time, not at compile time.
		long longValue = Conversions.longValue(state_[2]);
		List list = (List) state_[3];
		ActiveLinkGetMultiCriteria criteria = (ActiveLinkGetMultiCriteria) state_[4];
		JoinPoint joinPoint = (JoinPoint) state_[5];
		return ApiBaseImpl.getActiveLinks_aroundBody14(apiBase, context,
				longValue, list, criteria, joinPoint);
	}
}
