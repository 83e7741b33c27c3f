/*
 * Lets around advice continue into getDocumentNameByGuid_aroundBody88. It casts the four stored
 * state slots and passes them to the static body in the same order.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure89 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure89(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		DocumentFacadeImpl facade = (DocumentFacadeImpl) state[0];
		CallContext callContext = (CallContext) state[1];
		String guid = (String) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		return DocumentFacadeImpl.getDocumentNameByGuid_aroundBody88(facade, callContext,
				guid, joinPoint);
	}
}
