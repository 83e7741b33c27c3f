/*
 * Declares the hooks that apply process criteria: the set hook takes the old and new Process with
 * set criteria and returns nothing, while both get hooks return a Process.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.process.Process;

public interface ProcessCriteriaHandler {

	void applySetCriteria(CallContext context, Process oldProcess,
			Process newProcess, ProcessSetCriteria processSetCriteria);

	Process applyGetCriteria(CallContext context, Process process,
			ProcessGetCriteria processGetCriteria);
	
	Process applyGetMultiCriteria(CallContext context, Process process,
			ProcessGetMultiCriteria getCriteria);
	
}
