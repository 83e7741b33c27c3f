/*
 * Abstract chat action that names a process definition. It inherits the input and output maps, the
 * wait flag and the class-name type property from DialogNodeChatAction.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * Represents a business process instance chat action
 *
 */
public abstract class ProcessInstanceChatAction extends DialogNodeChatAction {

	private String processDefinitionName;

	public String getProcessDefinitionName() {
		return processDefinitionName;
	}

	public void setProcessDefinitionName(String processDefinitionName) {
		this.processDefinitionName = processDefinitionName;
	}

}
