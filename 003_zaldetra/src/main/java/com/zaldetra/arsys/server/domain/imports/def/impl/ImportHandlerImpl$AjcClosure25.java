package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure25 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure25(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The handler comes from the args passed to run, while call context, import context, item
		// and join point come from state slots one to four.
		ImportHandlerImpl.createField_aroundBody24((ImportHandlerImpl) args[0], (CallContext) state[1],
				(ImportContext) state[2], (ImportItemInfo) state[3], (JoinPoint) state[4]);
		// Null fills run's Object return since the wrapped body returns nothing.
		return null;
	}
}
