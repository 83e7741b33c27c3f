/*
 * Pairs a filter execution event with the configuration component it applies to, both fixed at
 * construction. When it arrives, ConfigComponentMessageHandler passes the whole object to
 * ConfigComponentService.handleDeferredActions.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.configuration.ConfigComponent;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.AbstractMessageData;

/**
 * Data class for asynchronous message of configuration component deferred actions.
 */
public class ConfigComponentMessageData extends AbstractMessageData{

	private static final long serialVersionUID = -4288880369745365945L;
	private final Filter.ExecutionEvent executionEvent;
	private final ConfigComponent component;
	
	 private ConfigComponentMessageData() {
		 this.executionEvent = null;
		 this.component = null;
	}

	public ConfigComponentMessageData(final Filter.ExecutionEvent executionEvent, final ConfigComponent component) {
		this.executionEvent = executionEvent;
		this.component = component;
	}
	
	public Filter.ExecutionEvent getExecutionEvent() {
		return this.executionEvent;
	}
	
	public ConfigComponent getComponent() {
		return this.component;
	}

	@Override
	public String toString() {
		// Appends the parent class's toString output after this class's own two fields.
		return "ConfigComponentMessageData [executionEvent=" + executionEvent + 
				", component=" + component + ", super.toString()=" + super.toString() + "]";
	}	
	
}
