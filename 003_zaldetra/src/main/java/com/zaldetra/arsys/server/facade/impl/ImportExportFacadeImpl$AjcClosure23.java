/*
 * The API tracer's proceeding join point for the overlay-mapping importDef: proceeding enters
 * importDef_aroundBody22, where the access-control layer is added.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportExportFacadeImpl$AjcClosure23 extends AroundClosure {
	public ImportExportFacadeImpl$AjcClosure23(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The slot order must match the nine-element array built in the overlay importDef, with
		// importOption boxed.
		ImportExportFacadeImpl.importDef_aroundBody22((ImportExportFacadeImpl) state[0], (CallContext) state[1], (List) state[2],
				(byte[]) state[3], Conversions.intValue(state[4]), (Map) state[5], (String) state[6], (String) state[7],
				(JoinPoint) state[8]);
		return null;
	}
}
