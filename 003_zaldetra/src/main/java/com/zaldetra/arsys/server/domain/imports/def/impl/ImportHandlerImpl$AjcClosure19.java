package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure19 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure19(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The handler is taken from the run arguments; call context, import context, a string, the
		// error handler info and the join point come from state slots one to five.
		ImportHandlerImpl.createErrorHandler_aroundBody18((ImportHandlerImpl) args[0], (CallContext) state[1],
				(ImportContext) state[2], (String) state[3], (ErrorHandlerInfo) state[4],
				(JoinPoint) state[5]);
		// Null stands in for the result because run must return an Object while the wrapped body
		// returns nothing.
		return null;
	}
}
