/*
 * Parameter for a create-entry filter event; it holds nothing beyond the originating execution
 * event kept by the base class.
 */
package com.zaldetra.arsys.server.domain.runtime.event;

import com.zaldetra.arsys.domain.workflow.Filter;

public class FilterCreateEntryEventParam extends FilterExecutionEventParam {

	private static final long serialVersionUID = -5670497580973141420L;

	public FilterCreateEntryEventParam(Filter.ExecutionEvent origEvent) {
		super(origEvent);
	}
}
