/*
 * Mutable trigger event for a system event type, holding the type, its display name and an
 * execution order, all set through setters.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

public class SystemTriggerEvent extends TriggerEvent {

    private String eventType;
    private String eventTypeDisplayName;
    /**
     * Reads as 0 until setExecutionOrder is called.
     */
    private int executionOrder;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getExecutionOrder() {
		return executionOrder;
	}

	public void setExecutionOrder(int executionOrder) {
		this.executionOrder = executionOrder;
	}

	public String getEventTypeDisplayName() {
		return eventTypeDisplayName;
	}

	public void setEventTypeDisplayName(String eventTypeDisplayName) {
		this.eventTypeDisplayName = eventTypeDisplayName;
	}
}
