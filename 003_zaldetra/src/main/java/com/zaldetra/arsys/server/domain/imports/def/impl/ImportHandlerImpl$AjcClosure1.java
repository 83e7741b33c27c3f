/*
 * Lets around advice proceed into the isImportItemNotChanged body of ImportHandlerImpl and hands
 * back its boolean answer boxed as an Object.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportHandlerImpl$AjcClosure1 extends AroundClosure {

	public ImportHandlerImpl$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// Handler, item and join point all come from stored state by position; the args passed to
		// run are not read.
		return Conversions.booleanObject(ImportHandlerImpl.isImportItemNotChanged_aroundBody0(
				(ImportHandlerImpl) state[0], (ImportItemInfo) state[1], (JoinPoint) state[2]));
	}
}
