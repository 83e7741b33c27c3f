/*
 * Replays the captured exportDef arguments into exportDef_aroundBody10 when ARTransactionalManager
 * proceeds, so the Spring transaction layer runs next and the exported bytes come back as the
 * return value.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportExportFacadeImpl$AjcClosure11 extends AroundClosure {
	public ImportExportFacadeImpl$AjcClosure11(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Slot 4 holds the boxed vuiType, which is unboxed back to int here.
		return ImportExportFacadeImpl.exportDef_aroundBody10((ImportExportFacadeImpl) state[0], (CallContext) state[1], (List) state[2],
				(String) state[3], Conversions.intValue(state[4]), (List) state[5], (JoinPoint) state[6]);
	}
}
