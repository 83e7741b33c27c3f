/*
 * Replays a document creation through around advice by passing the stored document to the static
 * body.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.document.Document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure181 extends AroundClosure {

	public ApiBaseImpl$AjcClosure181(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		Document document = (Document) state_[2];
		JoinPoint joinPoint = (JoinPoint) state_[3];
		ApiBaseImpl.createDocument_aroundBody180(apiBase, context, document,
				joinPoint);
		// The body returns nothing, so run returns null to meet AroundClosure's Object return
		// type.
		return null;
	}
}
