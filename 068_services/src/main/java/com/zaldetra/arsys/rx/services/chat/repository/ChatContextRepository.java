package com.zaldetra.arsys.rx.services.chat.repository;

import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatTranscript;

import java.util.Date;
import java.util.List;

/**
 * Interface defining operations for accessing information with respect to the conversation happening between user and agent 
 */
public interface ChatContextRepository {


    /**
     * Method for initialization
     */
    public void init();

    /**
     * Method for creating a context in the cache
     */
    public void setChatContext(ChatContext chatContext);
    
    /**
     * Method for reading a context from the cache
     */
    public ChatContext getChatContext(String chatContextId);
    
    /**
     * Method for removing the context from the cache
     */
    public void clearContext(String chatContextId);
    
    /**
     * is chat context active ?
     * @param conversationId
     * @return
     */
    public boolean isChatContextIdle(String conversationId);
		
	/**
	 * Get active agent session ids.
	 *
	 * @return List of active agent sessions
	 */
	public List<String> getActiveAgentSessions();


		/**
		 * Get current ChatContext by current open session id that is being handled by agent.
		 *
		 * @param sessionId the session id
		 * @return the chat context by session id
		 */
		public ChatContext getChatContextBySessionId(String sessionId);

		/**
		 * Returns the chat context by id, given conversation ID.
		 *
		 * @param chatConversationId
		 * @param timeStamp
		 * @return
		 */
		public ChatContext getChatContext(String chatConversationId, Date timeStamp);

		/**
     * Is chat context exists boolean.
     *
     * @param chatContextId the chat context id
     * @return the boolean
     */
    public boolean isChatContextExists(String chatContextId);

		/**
		 * Gets the chat context creation date.
		 *
		 * @param chatContextId
		 *            the chat context id
		 * @return chat context create date
		 */
		public Date getChatContextCreateDate(String chatContextId);


		/**
		 * Method to get most recently active chat context ID.
		 *
		 * @param userId
		 * @return
		 */
		public ChatContext getLatestModifiedChatContext(String userId);


		/**
		 * Gets latest modified chat context if closed.
		 *
		 * @param userId the user id
		 * @return the latest modified chat context
		 */
		public ChatContext getLatestModifiedChatContextIfClosed(final String userId);
        /**
     * Gets the list of chat context(s) for a supplied chat context id.
     * @param id
     * @return list of all chat context(s)
     */
    public List<ChatTranscript> getAllChatContextsMailTranscript(String id);

    /**
     * The configured chat user idle timeout, in seconds.
     */
    public int getChatUserIdleTime();
}
