/*
 * Replays the captured plain importDef arguments into importDef_aroundBody16 once the
 * access-control interceptor proceeds, so labelling, event queueing and the service import run.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportExportFacadeImpl$AjcClosure17 extends AroundClosure {
	public ImportExportFacadeImpl$AjcClosure17(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Returns null because the import body is void; index 4 holds the boxed importOption.
		ImportExportFacadeImpl.importDef_aroundBody16((ImportExportFacadeImpl) state[0], (CallContext) state[1], (List) state[2],
				(byte[]) state[3], Conversions.intValue(state[4]), (String) state[5], (String) state[6], (JoinPoint) state[7]);
		return null;
	}
}
