/*
 * Parameter for a delete-entry filter event: it carries the locator of the affected entry next to
 * the originating execution event held by the base class.
 */
package com.zaldetra.arsys.server.domain.runtime.event;

import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.workflow.Filter;

public class FilterDeleteEntryEventParam extends FilterExecutionEventParam {

	static final long serialVersionUID = 2541500542009780468L;
	
	private EntryLocator locator;
	
	/**
	 * Leaves both the locator and the event null; only the locator can be set afterwards, through
	 * setLocator.
	 */
	public FilterDeleteEntryEventParam() {
		super();
	}
	
	public FilterDeleteEntryEventParam(EntryLocator locator, Filter.ExecutionEvent origEvent) {
		super(origEvent);
		this.locator = locator;
	}

	public EntryLocator getLocator() {
		return locator;
	}

	public void setLocator(EntryLocator locator) {
		this.locator = locator;
	}
}
