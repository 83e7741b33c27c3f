package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DocumentFacadeImpl$AjcClosure77 extends AroundClosure {

	public DocumentFacadeImpl$AjcClosure77(Object[] args) {
		super(args);
	}

	/**
	 * The instance is read from args[0], so state[0] can differ from it. Only the context, name
	 * and join point come from state.
	 */
	public Object run(Object[] args) {
		Object[] state = this.state;

		// the target instance is taken from the run arguments, the rest from the stored state
		DocumentFacadeImpl facade = (DocumentFacadeImpl) args[0];
		CallContext callContext = (CallContext) state[1];
		String name = (String) state[2];
		JoinPoint joinPoint = (JoinPoint) state[3];
		return DocumentFacadeImpl.getDocumentGuidByName_aroundBody76(facade, callContext,
				name, joinPoint);
	}
}
