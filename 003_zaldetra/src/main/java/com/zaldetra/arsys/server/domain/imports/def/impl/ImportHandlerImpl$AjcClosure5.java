package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure5 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Every value is read from stored state; the args passed to run are ignored, so the
		// handler in slot zero is the target.
		ImportHandlerImpl.invalidateAffectedForms_aroundBody4((ImportHandlerImpl) state[0], (CallContext) state[1],
				(ImportContext) state[2], (JoinPoint) state[3]);
		// Null satisfies run's Object return type.
		return null;
	}
}
