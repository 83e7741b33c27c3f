package com.zaldetra.arsys.server.rx.services.chat.runtime;

import com.zaldetra.arsys.rx.services.chat.domain.ChatAction;

import java.util.Map;

/**
 * Chat action that runs a service action: the action's type name and its input values by name.
 */
public class ServiceChatAction extends ChatAction {

	private String actionTypeName;

	private Map<String, Object> inputMap;

	public String getActionTypeName() {
		return actionTypeName;
	}

	public void setActionTypeName(String actionTypeName) {
		this.actionTypeName = actionTypeName;
	}

	public Map<String, Object> getInputMap() {
		return inputMap;
	}

	public void setInputMap(Map<String, Object> inputMap) {
		this.inputMap = inputMap;
	}
}
