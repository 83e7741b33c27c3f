package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure47 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure47(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The handler is taken from the run arguments; the definition, import context and join
		// point come from state slots one to three.
		ImportHandlerImpl.createDefinitionInDbTransaction_aroundBody46((ImportHandlerImpl) args[0],
				(Definition) state[1], (ImportContext) state[2], (JoinPoint) state[3]);
		// Null fills run's Object return for this void body.
		return null;
	}
}
