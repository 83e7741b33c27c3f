/*
 * Jackson-mapped view of an incoming chat event that binds the JSON properties recipient,
 * conversation, from and serviceUrl to fields. The sender is held in messageFrom because "from" is
 * a reserved word in no Java sense but is renamed here by the annotation.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChatEventIdentifier {	
	@JsonProperty("recipient")
	private MicrosoftChatUser recipient;
	@JsonProperty("conversation")
	private MicrosoftChatConversation conversation;
	@JsonProperty("from")
	private MicrosoftChatUser messageFrom;
	@JsonProperty("serviceUrl")
	private String serviceUrl;
	/**
	 * With no name given, the JSON key is the field name, chatClient, and the annotation makes the
	 * private field visible to Jackson.
	 */
	@JsonProperty
	private MicrosoftChatClient chatClient;

	public MicrosoftChatUser getRecipient() {
		return recipient;
	}

	public void setRecipient(MicrosoftChatUser recipient) {
		this.recipient = recipient;
	}

	public MicrosoftChatConversation getConversation() {
		return conversation;
	}

	public void setConversation(MicrosoftChatConversation conversation) {
		this.conversation = conversation;
	}

	public MicrosoftChatUser getMessageFrom() {
		return messageFrom;
	}

	public void setMessageFrom(MicrosoftChatUser messageFrom) {
		this.messageFrom = messageFrom;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public void setChatClient(MicrosoftChatClient chatClient) {
		this.chatClient = chatClient;
	}

	public MicrosoftChatClient getChatClient() {
		return chatClient;
	}
}
