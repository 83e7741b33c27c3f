package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportHandlerImpl$AjcClosure15 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure15(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The handler comes from the run arguments at index zero, while call context, import
		// context, item and join point come from state slots one to four.
		return Conversions.booleanObject(ImportHandlerImpl.checkImportObjectOverlayGroup_aroundBody14(
				(ImportHandlerImpl) args[0], (CallContext) state[1], (ImportContext) state[2],
				(ImportItemInfo) state[3], (JoinPoint) state[4]));
	}
}
