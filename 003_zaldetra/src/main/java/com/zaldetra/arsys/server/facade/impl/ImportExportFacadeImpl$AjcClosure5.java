/*
 * Replays the captured exportData arguments into exportData_aroundBody4 after the access-control
 * interceptor proceeds, so transaction management wraps the export that follows.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportExportFacadeImpl$AjcClosure5 extends AroundClosure {
	public ImportExportFacadeImpl$AjcClosure5(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Null is returned because exportData is void; the slot order must match the array built
		// in exportData_aroundBody6.
		ImportExportFacadeImpl.exportData_aroundBody4((ImportExportFacadeImpl) state[0], (CallContext) state[1], (String) state[2],
				(Qualification) state[3], (List) state[4], (String) state[5], (DataExportType) state[6], (String) state[7],
				(List) state[8], (JoinPoint) state[9]);
		return null;
	}
}
