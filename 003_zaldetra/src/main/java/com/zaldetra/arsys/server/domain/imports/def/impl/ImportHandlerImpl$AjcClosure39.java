package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure39 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure39(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Every value, handler included, is read from stored state, so slots zero to four must
		// hold handler, call context, import context, item and join point.
		ImportHandlerImpl.createObject_aroundBody38((ImportHandlerImpl) state[0], (CallContext) state[1],
				(ImportContext) state[2], (ImportItemInfo) state[3], (JoinPoint) state[4]);
		// Null is returned because the wrapped body has no result.
		return null;
	}
}
