/*
 * Declares the contract for handing a chat to a live agent: checking whether live chat is
 * configured and reading its URL, logging in, sending messages, polling for replies and ending the
 * session. Implementations also keep a live chat timestamp behind a getter and setter pair.
 */
package com.zaldetra.arsys.rx.services.chat.livechat;

import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatText;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.LiveAgentChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface LiveAgentChatManager {


	public String getLiveChatURL();

	public Map<String, String> getEmbeddableLiveChatURL(String chatURLTemplate, String locale);

	boolean isLiveChatConfigured();

	public long getLiveChatTimestamp();

	void setLiveChatTimestamp(long liveChatTimestamp);

	void ping(String URL, String sessionID, String tenantApiKey, String serviceId);

	CognitiveChatResponse sendMessageToAgent(ChatContext chatContext, String message);

	ResponseText login(ChatContext chatContext, Map<String, String> requestData);

	CognitiveChatResponse terminateSession(ChatContext chatContext, String message);

	String createRLA(ChatContext chatContext, Map<String, String> requestData);

	List<String> getVirtualChatTopics(ChatContext chatContext);

	LiveAgentChatResponse getLiveAgentChatTexts(String sessionId, Date sinceDate);
	/**
	 * The caller passes in the map of string keys to ChatText lists, so an implementation can fill
	 * it as well as return a long.
	 */
	long pollMessagesFromAgent(long initialPollStartTime, Map<String, List<ChatText>> pollSuccessAndClosedSessions);

	/**
	 * The %USER% token stays literal here; nothing in this interface replaces it.
	 */
	public static final String LIVE_CHAT_USER_CANCELED_MESSAGE = "!_SM+msg_userCanceledChat+%USER%SM_!";
	public static final String LIVE_CHAT_USER_CLOSED_MESSAGE = "!_SM+msg_hasClosed+%USER%SM_!";

}
