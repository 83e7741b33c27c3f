/*
 * Holds a document update with set criteria and passes both to the static body once proceed runs.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.DocumentSetCriteria;
import com.zaldetra.arsys.domain.document.Document;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure185 extends AroundClosure {

	public ApiBaseImpl$AjcClosure185(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		Object[] state_ = this.state;
		ApiBaseImpl apiBase = (ApiBaseImpl) state_[0];
		InternalCallContext context = (InternalCallContext) state_[1];
		Document document = (Document) state_[2];
		DocumentSetCriteria criteria = (DocumentSetCriteria) state_[3];
		JoinPoint joinPoint = (JoinPoint) state_[4];
		ApiBaseImpl.setDocument_aroundBody184(apiBase, context, document, criteria,
				joinPoint);
		// Returns null because the update body has no result for the advice to receive.
		return null;
	}
}
