/*
 * Carries what a chat action needs to start a process instance: which process definition to start,
 * whether that identity is a name, and input values keyed by integer. The action name inherited
 * from ChatAction is not stored separately, because its getter and setter read and write
 * processDefinitionIdentity.
 */
package com.zaldetra.arsys.server.rx.services.chat.runtime;

import com.zaldetra.arsys.rx.services.chat.domain.ChatAction;

import java.util.Map;

public class StartProcessInstanceChatAction extends ChatAction {

	private String processDefinitionIdentity;
	private boolean isNameAsIdentity;
	private Map<Integer, Object> inputMap;

	public String getProcessDefinitionIdentity() {
		return processDefinitionIdentity;
	}

	public void setProcessDefinitionIdentity(String processDefinitionIdentity) {
		this.processDefinitionIdentity = processDefinitionIdentity;
	}

	public boolean isNameAsIdentity() {
		return isNameAsIdentity;
	}

	public void setNameAsIdentity(boolean newNameAsIdentity) {
		this.isNameAsIdentity = newNameAsIdentity;
	}
	
	public Map<Integer, Object> getInputMap() {
		return inputMap;
	}

	/**
	 * Keeps a reference to the caller's map, so later changes to that map are seen here.
	 */
	public void setInputMap(Map<Integer, Object> inputMap) {
		this.inputMap = inputMap;
	}
	
    @Override
    public String getActionName() {
        return processDefinitionIdentity;
    }

    /**
     * Overwrites processDefinitionIdentity, so setting the action name and setting the identity
     * replace each other.
     */
    @Override
    public void setActionName( String actionName )
    {
        this.processDefinitionIdentity = actionName;
    }

}
