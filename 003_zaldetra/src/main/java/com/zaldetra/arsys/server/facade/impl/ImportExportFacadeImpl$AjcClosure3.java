/*
 * Replays the captured exportData arguments into exportData_aroundBody2 once
 * ARTransactionalManager proceeds. That step then hands the call to the Spring transaction aspect
 * before the service export runs.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImportExportFacadeImpl$AjcClosure3 extends AroundClosure {
	public ImportExportFacadeImpl$AjcClosure3(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Reads all ten slots from state: the instance at index 0, the eight method arguments, and
		// the join point at index 9.
		ImportExportFacadeImpl.exportData_aroundBody2((ImportExportFacadeImpl) state[0], (CallContext) state[1], (String) state[2],
				(Qualification) state[3], (List) state[4], (String) state[5], (DataExportType) state[6], (String) state[7],
				(List) state[8], (JoinPoint) state[9]);
		return null;
	}
}
