package com.zaldetra.arsys.rx.services.chat.repository;

import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;

import java.util.Date;
import java.util.List;

/**
 * Storage of chat contexts, looked up either by a user identifier or by a session identifier.
 */
public interface ChatContextRepository {
	public void init();
	
	public void setChatContext(ChatContext context);
	
	public ChatContext getChatContext(String uniqueUserIdentifier);
	
	public void clearContext(String userId);
	
	public boolean isChatContextIdle(String uniqueUserIdentifier);
	
	public List<String> getActiveAgentSessions();
	
	public ChatContext getChatContextBySessionId(String uniqueSessionIdentifier);

	/**
	 * This is specific to userId from Chat and its Auditing.
	 * @param userId - user Id is the user identifier of the user from chat.
	 * 
	 * @param lastModified - lastModified is the date for which we query latest modified chat context.
	 */
	public ChatContext getChatContext(String userId, Date lastModified);
	
	
	public boolean isChatContextExists(String uniqueUserIdentifier);
	
	public Date getChatContextCreateDate(String uniqueUserIdentifier);
	
	/**
	 * Like getChatContextBySessionId, this is keyed on a session identifier, but it asks for the
	 * most recently modified context.
	 */
	public ChatContext getLatestModifiedChatContext(String uniqueSessionIdentifer);
}
