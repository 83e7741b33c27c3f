/*
 * Serializable base for filter event parameters: it stores the execution event that triggered the
 * filter and exposes it read-only, since no setter exists.
 */
package com.zaldetra.arsys.server.domain.runtime.event;

import com.zaldetra.arsys.domain.workflow.Filter;

import java.io.Serializable;

public abstract class FilterExecutionEventParam implements Serializable {

	private static final long serialVersionUID = 5260148933100128131L;
	private Filter.ExecutionEvent entryEvent;

	/**
	 * Leaves the event null, so getEntryEvent returns null for objects built this way.
	 */
	protected FilterExecutionEventParam() {
	}
	
	protected FilterExecutionEventParam(Filter.ExecutionEvent entryEvent) {
		this.entryEvent = entryEvent;
	}

	public Filter.ExecutionEvent getEntryEvent() {
		return entryEvent;
	}

}
