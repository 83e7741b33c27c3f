/*
 * Parameter for a set-entry filter event that adds a timestamp to the originating execution event.
 */
package com.zaldetra.arsys.server.domain.runtime.event;

import com.zaldetra.arsys.domain.workflow.Filter;

import java.util.Date;

public class FilterSetEntryEventParam extends FilterExecutionEventParam {

	private static final long serialVersionUID = 4239842846424779105L;
	
	/**
	 * Holds the timestamp despite its name; it is read only through getTimestamp and written only
	 * by the constructors.
	 */
	private Date getTime;

	public FilterSetEntryEventParam() {
		super();
	}
	
	/**
	 * Uses the base no-argument constructor, so the execution event stays null.
	 */
	public FilterSetEntryEventParam(Date time) {
		this.setTimestamp(time);
	}
	
	public FilterSetEntryEventParam(Date time, Filter.ExecutionEvent origEvent) {
		super(origEvent);
		this.setTimestamp(time);
	}
	
	public Date getTimestamp() {
		return getTime;
	}

	private void setTimestamp(Date getTime) {
		this.getTime = getTime;
	}
}
