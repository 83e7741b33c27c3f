/*
 * Workflow info plus an integer order, a set of execution events, an integer execution mask, an
 * enable flag and event names.
 */
package com.zaldetra.arsys.domain.workflow;

import java.util.Set;

public interface FilterInfo extends WorkflowInfo {

	int getOrder();
	
	Set<Filter.ExecutionEvent> getExecutionEvents();
	
	int getExecutionMaskAsInteger();
	
	boolean isEnable();
	
	public String getEventName();
	
	public void setEventName(String eventName);
	
	String getFullEventName();
}
