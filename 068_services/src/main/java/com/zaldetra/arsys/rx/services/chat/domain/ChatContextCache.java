package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.Collection;

/**
 * Interface for Chat Context Cache that can store and manage all chat sessions
 *
 */
public interface ChatContextCache {

	/**
	 * Get a chat session's context
	 *
	 * @param chatId
	 *            to store the chat session's context with
	 * @return chatContext that holds the chat session's context
	 */
	ChatContext getChatContext(String chatId);

	/**
	 * Save/update a chat context for a session
	 *
	 * @param chatContext
	 *            that persists all chat details
	 */
	void addChatContext(ChatContext chatContext);

	/**
	 * Deletes a session's chat context
	 *
	 * @param chatId
	 *            to store the chat session's context with
	 */
	void removeChatContext(String chatId);

	/**
	 * Returns a collection of all active chat contexts
	 *
	 * @return collection of all active chat contexts
	 */
	Collection<String> getAllActiveChatContexts();

	/**
	 * Saves/updates a chat context for a particular chat
	 *
	 * @param chatContext
	 *            that persists all chat details
	 * @param shouldSendUpdateContext
	 *            indicates whether updated chat context be sent out in case it is enabled in the configuration
	 */
	void addChatContext(ChatContext chatContext, boolean shouldSendUpdateContext);
}
