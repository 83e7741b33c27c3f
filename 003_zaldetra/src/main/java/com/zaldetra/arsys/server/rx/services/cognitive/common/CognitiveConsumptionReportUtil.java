/*
 * Creates a filter workflow executor context for a call context and pushes one item on it, built
 * from an empty EntryImpl with the SERVICE execution event.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.common;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItemImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

public class CognitiveConsumptionReportUtil {

	public static WorkflowExecutorContext createWorkflowExecutorContext(CallContext context) {
		WorkflowExecutorContext filterExecContext = WorkflowExecutorFactory.getInstance()
				.createFilterExecutorContext(context);
		FilterExecutorJavaContextItem contextItem = new FilterExecutorJavaContextItemImpl(new EntryImpl(),
				Filter.ExecutionEvent.SERVICE, null);
		// The item is pushed before the context is returned, so callers receive a context that
		// already holds this SERVICE item.
		filterExecContext.pushWorkflowContextItem(contextItem);
		return filterExecContext;
	}

}
