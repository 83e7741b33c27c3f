/*
 * Lets around advice continue into getDocumentGuidByName_aroundBody82. Its four state slots are
 * cast and passed on, and the body's result is returned without change.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure83 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure83(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		DocumentFacadeImpl facade = (DocumentFacadeImpl) state[0];
		CallContext callContext = (CallContext) state[1];
		String name = (String) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		return DocumentFacadeImpl.getDocumentGuidByName_aroundBody82(facade, callContext,
				name, joinPoint);
	}
}
