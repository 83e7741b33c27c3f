package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure23 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure23(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// All six values, handler included, are read from stored state by position; the args given
		// to run are not consulted.
		ImportHandlerImpl.createErrorHandler_aroundBody22((ImportHandlerImpl) state[0], (CallContext) state[1],
				(ImportContext) state[2], (String) state[3], (ErrorHandlerInfo) state[4],
				(JoinPoint) state[5]);
		// Null is returned only because run must yield an Object for this void body.
		return null;
	}
}
