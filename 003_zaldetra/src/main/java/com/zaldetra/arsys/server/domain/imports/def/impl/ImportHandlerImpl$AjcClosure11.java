/*
 * Lets around advice proceed into the getExistingMetaDataObject body and returns whatever object
 * that body yields.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure11 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure11(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The handler is taken from the args given to run, so the caller of proceed supplies the
		// target; context, item and join point come from state slots one to three.
		return ImportHandlerImpl.getExistingMetaDataObject_aroundBody10((ImportHandlerImpl) args[0],
				(CallContext) state[1], (ImportItemInfo) state[2], (JoinPoint) state[3]);
	}
}
