package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

/**
 * Builds ChatEvent for individual chat channels in order to process requests sent via different chat channels
 * 
 * 
 */
public interface ChatEvent {

	/**
	 * Returns the chat App ID, which is the channel ID from the REST request
	 * 
	 * @return ID corresponding to the chat channel configuration in the browse tree
	 */
	String getChatApplicationId();

	/**
	 * Returns the chat channel/chat channel provider service specific token associated with the request
	 * 
	 * @return token associated with the request
	 */
	String getApplicationToken();

	/**
	 * Returns the input text in the request
	 * 
	 * @return input text from the request
	 */
	String getInputText();

	List<ChatAttachmentInfo> getChatAttachments();

	boolean isResponseAsync();

}
