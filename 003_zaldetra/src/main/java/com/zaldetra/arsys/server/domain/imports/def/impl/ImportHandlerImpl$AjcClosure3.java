package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure3 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The handler is taken from the run arguments at index zero; call context, import context
		// and join point come from state slots one to three.
		ImportHandlerImpl.invalidateAffectedForms_aroundBody2((ImportHandlerImpl) args[0], (CallContext) state[1],
				(ImportContext) state[2], (JoinPoint) state[3]);
		// Null is returned because run must yield an Object.
		return null;
	}
}
