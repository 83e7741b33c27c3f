/*
 * The API tracer's proceeding join point for the plain importDef: proceeding runs
 * importDef_aroundBody18, which adds the access-control layer before the import.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportExportFacadeImpl$AjcClosure19 extends AroundClosure {
	public ImportExportFacadeImpl$AjcClosure19(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The eight-slot layout ends with the join point and must match the array built in
		// importDef.
		ImportExportFacadeImpl.importDef_aroundBody18((ImportExportFacadeImpl) state[0], (CallContext) state[1], (List) state[2],
				(byte[]) state[3], Conversions.intValue(state[4]), (String) state[5], (String) state[6], (JoinPoint) state[7]);
		return null;
	}
}
