package com.zaldetra.arsys.rx.services.chat.domain;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The transfer chat result.
 *
 *
 */
@JsonPropertyOrder({ "action", "message", "chatbotId" })
public class TransferChatResult {

	/**
	 * The ChatTranfer action.
	 */
	public static enum TransferChatAction {
		/**
		 * The constant name eTransferChat is written as the action value.
		 */
		eTransferChat
	};

	/**
	 * The data that is associated with the chat definition node.
	 * 
	 * Though this property is of the type Object, The object should be a valid object if present.
	 */
	private Object message;

	/**
	 * The chatbot id to which chat has to be transferred
	 */
	private String chatbotId;

	/**
	 * The type of action for a chat definition node.
	 */
	private TransferChatAction action = TransferChatAction.eTransferChat;

	/**
	 * Gets the data that is associated with the chat definition node.
	 * 
	 * @return Object message
	 */
	public Object getMessage() {
		return message;
	}

	/**
	 * Sets the data that is associated with the chat definition node.
	 * 
	 * <p>
	 * This field is <b>optional.</b>
	 * </p>
	 * 
	 * @param message
	 *            message.
	 */
	public void setMessage(Object message) {
		// Any object is accepted. Jackson serializes it by its runtime type, so it must be
		// serializable by the mapper in use.
		this.message = message;
	}

	/**
	 * Gets type of action for a chat definition node.
	 * 
	 * @return TransferChatAction Action
	 */
	public TransferChatAction getAction() {
		return action;
	}

	/**
	 * Sets the type of action for the chat definition node.
	 * 
	 * <p>
	 * This field is <b>required.</b>
	 * </p>
	 * 
	 * @param action
	 */
	public void setAction(TransferChatAction action) {
		// Null is accepted here and replaces the eTransferChat default, despite the required note.
		this.action = action;
	}

	/**
	 * Get the chatbot id to which chat has to be transferred.
	 * 
	 * @return chatbot id.
	 */
	public String getChatbotId() {
		return chatbotId;
	}

	/**
	 * Sets the chatbot id to which chat has to be transferred.
	 * 
	 * @param chatbotId
	 *            chatbot id.
	 */
	public void setChatbotId(String chatbotId) {
		this.chatbotId = chatbotId;
	}

}
