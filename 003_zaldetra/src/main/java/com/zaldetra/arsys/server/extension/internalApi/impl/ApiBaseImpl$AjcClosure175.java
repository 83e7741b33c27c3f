/*
 * Wraps a document existence check and returns its boolean result to the around advice as an
 * object.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure175 extends AroundClosure {

	public ApiBaseImpl$AjcClosure175(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		String name = (String) state_[2];
		JoinPoint joinPoint = (JoinPoint) state_[3];
		// The body returns a primitive boolean, but run must return Object, so
		// Conversions.booleanObject boxes it.
		return Conversions.booleanObject(ApiBaseImpl
				.isDocumentExist_aroundBody174(apiBase, context, name,
						joinPoint));
	}
}
