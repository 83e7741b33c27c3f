package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure21 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure21(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Each value, handler included, is read from stored state, so slots zero to five must hold
		// handler, call context, import context, string, error handler info and join point in
		// order.
		ImportHandlerImpl.createErrorHandler_aroundBody20((ImportHandlerImpl) state[0], (CallContext) state[1],
				(ImportContext) state[2], (String) state[3], (ErrorHandlerInfo) state[4],
				(JoinPoint) state[5]);
		// Returning null satisfies run's Object return type for a body that produces nothing.
		return null;
	}
}
