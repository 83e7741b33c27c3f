/*
 * Process flow element that holds an Event, which may be any Event subtype such as ErrorEvent.
 */
package com.zaldetra.arsys.domain.process;

public interface EndEvent extends ProcessFlowElement {

	public Event getEvent();

	public void setEvent(Event event);
}
