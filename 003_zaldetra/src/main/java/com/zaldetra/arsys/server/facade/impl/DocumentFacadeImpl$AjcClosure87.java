/*
 * Lets around advice continue into getDocumentNameByGuid_aroundBody86. run reads the facade, call
 * context, guid string and join point from state slots 0 to 3 and returns the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure87 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure87(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;

		DocumentFacadeImpl facade = (DocumentFacadeImpl) state[0];
		CallContext callContext = (CallContext) state[1];
		String guid = (String) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		return DocumentFacadeImpl.getDocumentNameByGuid_aroundBody86(facade, callContext,
				guid, joinPoint);
	}
}
