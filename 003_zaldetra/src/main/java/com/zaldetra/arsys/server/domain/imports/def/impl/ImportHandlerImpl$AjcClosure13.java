/*
 * Lets around advice proceed into the getExistingMetaDataObject body and passes its resulting
 * object straight back.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure13 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure13(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Every value, handler included, is read from stored state, so slots zero to three must
		// hold handler, call context, item and join point in that order.
		return ImportHandlerImpl.getExistingMetaDataObject_aroundBody12((ImportHandlerImpl) state[0],
				(CallContext) state[1], (ImportItemInfo) state[2], (JoinPoint) state[3]);
	}
}
