/*
 * Lets around advice continue into getDocumentGuidByName_aroundBody78. run reads the facade, call
 * context, name and join point from state slots 0 to 3 and returns the body's result as is.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure79 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure79(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		DocumentFacadeImpl facade = (DocumentFacadeImpl) state[0];
		CallContext callContext = (CallContext) state[1];
		String name = (String) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		return DocumentFacadeImpl.getDocumentGuidByName_aroundBody78(facade, callContext,
				name, joinPoint);
	}
}
