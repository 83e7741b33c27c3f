package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure57 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure57(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// All values come from stored state by position; the args passed to run are not read, so
		// the target is the handler captured in slot zero.
		ImportHandlerImpl.createEntryBackedObject_aroundBody56((ImportHandlerImpl) state[0],
				(CallContext) state[1], (ImportContext) state[2], (ImportItemInfo) state[3],
				(JoinPoint) state[4]);
		// Null satisfies run's Object return for this void body.
		return null;
	}
}
