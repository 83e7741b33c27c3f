/*
 * Lets around advice continue into isDocumentExist_aroundBody6 with the facade, call context, text
 * and join point unpacked from the stored state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DocumentFacadeImpl$AjcClosure7 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		DocumentFacadeImpl facade = (DocumentFacadeImpl) state[0];
		CallContext callContext = (CallContext) state[1];
		String text = (String) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		// The body returns a primitive boolean, but run must return Object, so the result is boxed
		// with Conversions.booleanObject.
		return Conversions.booleanObject(DocumentFacadeImpl.isDocumentExist_aroundBody6(facade,
				callContext, text, joinPoint));
	}
}
