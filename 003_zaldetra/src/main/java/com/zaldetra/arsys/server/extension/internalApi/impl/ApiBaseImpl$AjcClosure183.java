/*
 * Wraps a document deletion by name and forwards the name to the static body when the advice
 * proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure183 extends AroundClosure {

	public ApiBaseImpl$AjcClosure183(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		String name = (String) state_[2];
		JoinPoint joinPoint = (JoinPoint) state_[3];
		ApiBaseImpl.deleteDocument_aroundBody182(apiBase, context, name,
				joinPoint);
		// The deletion body is void, so null is the only value handed back to the advice.
		return null;
	}
}
