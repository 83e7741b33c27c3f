/*
 * Mutable holder that links the current catalog chat definition with the published one and the
 * list of changes between them. It also carries identifiers such as guid, service version guid,
 * bundle id, service name, chatbot id and locale, plus a customization flag.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.common;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;

import java.util.List;

public class PublishedChatDefinitionInfo {

	/**
	 * Tags each ChatDefinitionChange with the part of a chat definition it belongs to. Comparators
	 * pass INTENT, ENTITY or DIALOGNODE to their list comparators.
	 */
	public enum DefinitionType {
		INTENT, ENTITY, DIALOGNODE
	};
	
	/**
	 * createComparisionResult chooses the action type: ADDED when the base value is null, REMOVED
	 * when the working value is null, and MODIFIED otherwise.
	 */
	public enum ActionType {
		ADDED, MODIFIED, REMOVED
	};
	
	private String guid; 
	private String serviceVersionGuid;
	private String bundleId;
	private String serviceName;
	private ChatDefinition currentCatalogChatDefinition;
	private ChatDefinition publishedChatDefinition;
	/**
	 * Stays null until setChatDefinitionChanges is called; nothing here creates an empty list.
	 */
	private List<ChatDefinitionChange> chatDefinitionChanges; 
	private String chatbotId; 
	private String locale; 
	private boolean isCustomized;

	/**
	 * The accessors are named getIsCustomized and setIsCustomized, so bean-style tools see a
	 * property called "isCustomized" rather than "customized".
	 */
	public boolean getIsCustomized() {
		return isCustomized;
	}
	public void setIsCustomized(boolean isCustomized) {
		this.isCustomized = isCustomized;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getServiceVersionGuid() {
		return serviceVersionGuid;
	}
	public void setServiceVersionGuid(String serviceVersionGuid) {
		this.serviceVersionGuid = serviceVersionGuid;
	}
	public String getBundleId() {
		return bundleId;
	}
	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public ChatDefinition getCurrentCatalogChatDefinition() {
		return currentCatalogChatDefinition;
	}
	public void setCurrentCatalogChatDefinition(ChatDefinition currentCatalogChatDefinition) {
		this.currentCatalogChatDefinition = currentCatalogChatDefinition;
	}
	public ChatDefinition getPublishedChatDefinition() {
		return publishedChatDefinition;
	}
	public void setPublishedChatDefinition(ChatDefinition publishedChatDefinition) {
		this.publishedChatDefinition = publishedChatDefinition;
	}
	public List<ChatDefinitionChange> getChatDefinitionChanges() {
		return chatDefinitionChanges;
	}
	public void setChatDefinitionChanges(List<ChatDefinitionChange> chatDefinitionChanges) {
		this.chatDefinitionChanges = chatDefinitionChanges;
	}
	public String getChatbotId() {
		return chatbotId;
	}
	public void setChatbotId(String chatbotId) {
		this.chatbotId = chatbotId;
	}
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
}
