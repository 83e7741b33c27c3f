/*
 * Mutable record of one difference found between two chat definitions: the kind of definition, its
 * id, the attribute name, whether it was added, modified or removed, and its old and new values.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.common;

public class ChatDefinitionChange {
	
	private PublishedChatDefinitionInfo.ActionType  actionType;
	private PublishedChatDefinitionInfo.DefinitionType definitionType;
	private String definitionId ;
	private String attributeName;
	private Object oldValue;
	private Object newValue;
	
	public ChatDefinitionChange() {
	}
	
	/**
	 * Leaves actionType, oldValue and newValue null; createComparisionResult sets them right after
	 * construction.
	 */
	public ChatDefinitionChange(PublishedChatDefinitionInfo.DefinitionType definitionType, String definitionId,
			String attributeName) {
		super();
		this.definitionType = definitionType;
		this.definitionId = definitionId;
		this.attributeName = attributeName;
	}
	
	public PublishedChatDefinitionInfo.ActionType getActionType() {
		return actionType;
	}
	public void setActionType(PublishedChatDefinitionInfo.ActionType actionType) {
		this.actionType = actionType;
	}
	public PublishedChatDefinitionInfo.DefinitionType getDefinitionType() {
		return definitionType;
	}
	public void setDefinitionType(PublishedChatDefinitionInfo.DefinitionType definitionType) {
		this.definitionType = definitionType;
	}
	public String getDefinitionId() {
		return definitionId;
	}
	public void setDefinitionId(String definitionId) {
		this.definitionId = definitionId;
	}
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	public Object getOldValue() {
		return oldValue;
	}
	public void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}
	public Object getNewValue() {
		return newValue;
	}
	public void setNewValue(Object newValue) {
		this.newValue = newValue;
	}
	
	@Override
	public String toString() {
		// Null fields print as "null", and oldValue and newValue print through their own toString.
		StringBuffer string = new StringBuffer().append("ChatDefinitionChange: ").append("actionType=").append(this.actionType)
				.append(" definitionType=").append(this.definitionType).append(" definitionId=").append(this.definitionId)
				.append( " attributeName=").append(this.attributeName).append(" oldValue=").append(this.oldValue)
				.append(" newValue=").append(this.newValue);
		return string.toString();
	}
		
}
