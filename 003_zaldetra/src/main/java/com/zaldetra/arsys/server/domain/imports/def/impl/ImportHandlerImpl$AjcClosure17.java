package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportHandlerImpl$AjcClosure17 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure17(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// All five values are read from stored state by position; the args passed to run are
		// ignored, so the handler is the one captured in slot zero.
		return Conversions.booleanObject(ImportHandlerImpl.checkImportObjectOverlayGroup_aroundBody16(
				(ImportHandlerImpl) state[0], (CallContext) state[1], (ImportContext) state[2],
				(ImportItemInfo) state[3], (JoinPoint) state[4]));
	}
}
