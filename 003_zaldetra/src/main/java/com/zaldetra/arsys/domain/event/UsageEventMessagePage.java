package com.zaldetra.arsys.domain.event;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of usage events read from the telemetry service, with the cursor state that asks for
 * the next page. The cursor state is null on the last page; messages start empty. Other
 * properties of the page are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UsageEventMessagePage {

	private List<UsageEventMessage> messages = new ArrayList<UsageEventMessage>();
	private String cursorState;

	public List<UsageEventMessage> getMessages() {
		return messages;
	}

	public void setMessages(List<UsageEventMessage> messages) {
		this.messages = messages;
	}

	public String getCursorState() {
		return cursorState;
	}

	public void setCursorState(String cursorState) {
		this.cursorState = cursorState;
	}

	/**
	 * @return true when the service has more events after this page
	 */
	public boolean hasMore() {
		return cursorState != null && !cursorState.isEmpty();
	}

	@Override
	public String toString() {
		return "UsageEventMessagePage [messages=" + messages + ", cursorState=" + cursorState + "]";
	}
}
