/*
 * The API tracer's proceeding join point for exportDef: when the tracer proceeds, it runs
 * exportDef_aroundBody14, which adds the access-control layer.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportExportFacadeImpl$AjcClosure15 extends AroundClosure {
	public ImportExportFacadeImpl$AjcClosure15(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The indexes follow the array built in exportDef, with the int option boxed at index 4.
		return ImportExportFacadeImpl.exportDef_aroundBody14((ImportExportFacadeImpl) state[0], (CallContext) state[1], (List) state[2],
				(String) state[3], Conversions.intValue(state[4]), (List) state[5], (JoinPoint) state[6]);
	}
}
