package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure85 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure85(Object[] args) {
		super(args);
	}

	/**
	 * Only args[0] supplies the instance. The guid and the other values must still occupy state
	 * slots 1 to 3.
	 */
	public Object run(Object[] args) {
		Object[] state = this.state;

		// the target instance is taken from the run arguments, the rest from the stored state
		DocumentFacadeImpl facade = (DocumentFacadeImpl) args[0];
		CallContext callContext = (CallContext) state[1];
		String guid = (String) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		return DocumentFacadeImpl.getDocumentNameByGuid_aroundBody84(facade, callContext,
				guid, joinPoint);
	}
}
