/*
 * Lets around advice continue into getDocumentGuidByName_aroundBody80. run passes on the facade,
 * call context, name string and join point exactly as they sit in the stored state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure81 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure81(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		DocumentFacadeImpl facade = (DocumentFacadeImpl) state[0];
		CallContext callContext = (CallContext) state[1];
		String name = (String) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		return DocumentFacadeImpl.getDocumentGuidByName_aroundBody80(facade, callContext,
				name, joinPoint);
	}
}
