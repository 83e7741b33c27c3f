/*
 * Holds the exportData arguments in an object array. When the Spring transaction aspect proceeds,
 * it replays them into exportData_aroundBody0, the innermost step that calls the import/export
 * service.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportExportFacadeImpl$AjcClosure1 extends AroundClosure {
	public ImportExportFacadeImpl$AjcClosure1(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The facade instance comes from the run arguments and the other values come from state.
		// Null is returned because the body is void.
		ImportExportFacadeImpl.exportData_aroundBody0((ImportExportFacadeImpl) args[0], (CallContext) state[1],
				(String) state[2], (Qualification) state[3], (List) state[4], (String) state[5], (DataExportType) state[6],
				(String) state[7], (List) state[8], (JoinPoint) state[9]);
		return null;
	}
}
