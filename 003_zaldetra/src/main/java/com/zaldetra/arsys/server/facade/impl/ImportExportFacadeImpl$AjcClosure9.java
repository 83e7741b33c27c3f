/*
 * The innermost exportDef closure: when the Spring transaction aspect proceeds, it runs
 * exportDef_aroundBody8, which sets the read-only database flag and calls the service export.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImportExportFacadeImpl$AjcClosure9 extends AroundClosure {
	public ImportExportFacadeImpl$AjcClosure9(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The facade instance comes from the run arguments, while the remaining six values come
		// from state.
		return ImportExportFacadeImpl.exportDef_aroundBody8((ImportExportFacadeImpl) args[0], (CallContext) state[1], (List) state[2],
				(String) state[3], Conversions.intValue(state[4]), (List) state[5], (JoinPoint) state[6]);
	}
}
