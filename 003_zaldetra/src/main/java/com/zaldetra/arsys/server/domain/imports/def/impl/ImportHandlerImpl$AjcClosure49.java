package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportHandlerImpl$AjcClosure49 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure49(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// All values, handler included, are read from stored state, so slots zero to three must
		// hold handler, definition, import context and join point.
		ImportHandlerImpl.createDefinitionInDbTransaction_aroundBody48((ImportHandlerImpl) state[0],
				(Definition) state[1], (ImportContext) state[2], (JoinPoint) state[3]);
		// Null is returned because the body has no result.
		return null;
	}
}
