/*
 * Lets around advice continue into getDocumentNameByGuid_aroundBody90. run reads the facade, call
 * context, guid and join point from the stored state and returns the body's result unchanged.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure91 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure91(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		DocumentFacadeImpl facade = (DocumentFacadeImpl) state[0];
		CallContext callContext = (CallContext) state[1];
		String guid = (String) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		return DocumentFacadeImpl.getDocumentNameByGuid_aroundBody90(facade, callContext,
				guid, joinPoint);
	}
}
