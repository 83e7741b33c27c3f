/*
 * Lets around advice continue into getDocument_aroundBody8. The facade is taken from the array
 * passed to run, and the call context, text, single-document criteria and join point come from
 * state slots 1 to 4.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.DocumentGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure9 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		// the target instance is taken from the run arguments, the rest from the stored state
		DocumentFacadeImpl facade = (DocumentFacadeImpl) args[0];
		CallContext callContext = (CallContext) state[1];
		String text = (String) state[2];
		// This closure takes a DocumentGetCriteria, not the multi-document criteria the locator
		// closures use. Storing a different type in slot 3 makes this cast fail.
		DocumentGetCriteria criteria = (DocumentGetCriteria) state[3];
		JoinPoint joinPoint = (JoinPoint) state[4];
		return DocumentFacadeImpl.getDocument_aroundBody8(facade, callContext, text,
				criteria, joinPoint);
	}
}
