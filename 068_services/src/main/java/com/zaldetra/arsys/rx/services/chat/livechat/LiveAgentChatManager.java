package com.zaldetra.arsys.rx.services.chat.livechat;

import javax.ws.rs.core.Response;
import com.zaldetra.arsys.rx.services.chat.SanityCheck;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatText;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.LiveAgentChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * LiveAgentChatManager interface is to add Live Agent Chat.
 *
 *
 */
public interface LiveAgentChatManager extends SanityCheck {

	/** The constant for live chat user canceled message. */
	public static final String LIVE_CHAT_USER_CANCELED_MESSAGE = "!_SM+msg_userCanceledChat+%USER%SM_!";

	/** The constant for live chat agent closed message. */
	public static final String LIVE_CHAT_USER_CLOSED_MESSAGE = "!_SM+msg_hasClosed+%USER%SM_!";

	/**
	 * Sends message to live agent and gets the response back.
	 *
	 * @param chatContext
	 *            the chat context
	 * @param message
	 *            the message
	 * @return the cognitive chat response
	 */
	public CognitiveChatResponse sendMessageToAgent(ChatContext chatContext, String message);

	/**
	 * Creates Live Chat Record Life Action.
	 *
	 * @param chatContext
	 *            the chat context
	 * @param parameters
	 *            the parameters
	 * @param chatConfiguration
	 *            the chat configuration
	 * @return the string
	 */
	public String createRLA(ChatContext chatContext, Map<String, String> parameters, ChatbotConfiguration chatConfiguration);

	/**
	 * Gets the Virtual Chat topics required to initialize the REST Login.
	 *
	 * @param chatContext
	 *            the chat context
	 * @return the virtual chat topics
	 */
	public List<String> getVirtualChatTopics(ChatContext chatContext);

	/**
	 * Performs login to the chat group.
	 *
	 * @param chatContext
	 *            the chat context
	 * @param restLoginParameters
	 *            the rest login parameters
	 * @return the response text
	 */
	public ResponseText login(ChatContext chatContext, Map<String, String> restLoginParameters);

	/**
	 * Polls messages from the live agent and updates context map.
	 *
	 * @param cacheTimeStamp
	 *            the cache time stamp
	 * @param liveChatPollingResponse
	 *            the live chat polling response
	 * @return the long
	 */
	public long pollMessagesFromAgent(long cacheTimeStamp, Map<String, List<ChatText>> liveChatPollingResponse);

	/**
	 * Terminates session after quitting the chat.
	 *
	 * @param chatContext
	 *            the chat context
	 * @param sessionId
	 *            the session id
	 * @return the cognitive chat response
	 */
	public CognitiveChatResponse terminateSession(ChatContext chatContext, String sessionId);

	/**
	 * Returns true if Live agent chat is configured.
	 *
	 * @return true, if is live chat configured
	 */
	public boolean isLiveChatConfigured();

	/**
	 * Gets the live agent chat response.
	 *
	 * @param sessionId
	 *            the session id
	 * @param afterTimestamp
	 *            the after timestamp
	 * @return the live agent chat response
	 */
	public LiveAgentChatResponse getLiveAgentChatTexts(String sessionId, Date afterTimestamp);

	/**
	 * Gets the live chat timestamp.
	 *
	 * @return the live chat timestamp
	 */
	public long getLiveChatTimestamp();

	/**
	 * Sets the live chat timestamp.
	 *
	 * @param timestamp
	 *            the new live chat timestamp
	 */
	public void setLiveChatTimestamp(long timestamp);

	/**
	 * Checks if the url is valid or not.
	 *
	 * @param url
	 *            is used to construct the endpoints
	 * @param username
	 *            only for Skype and is User Name
	 * @param password
	 *            the password
	 * @param applicationNameForSkype
	 *            the applicaion name for Skype
	 */
	public void ping(String url, String username, String password, String applicationNameForSkype);

	/**
	 * Gets the Live chat URL.
	 *
	 * @return the live chat URL
	 */
	public String getLiveChatURL();

	/**
	 * Gets the live chat metadata information.
	 *
	 * @return the live chat metadata information
	 */
	public Map<String, String> getLiveChatMetadataInformation();

	/**
	 * Gets the query param for quering the Transcript in the record cloner.
	 *
	 * @param guid
	 *            the guid
	 * @return the query param
	 */
	public Map<String, String> getQueryParam(String guid);

	/**
	 * Send file upload notification to live agent.
	 *
	 * @param sessionId
	 *            the session id
	 * @param fileName
	 *            the file name
	 * @param fileUrl
	 *            the file url
	 * @return the cognitive chat response
	 */
	public CognitiveChatResponse sendFileUploadNotification(String sessionId, String fileName, String fileUrl);

	/**
	 * Checks the live chat sessions, retrying up to the given times with the given delay in
	 * milliseconds between tries, and answers with their state.
	 */
	public Response monitorChatSessions(int maxRetries, int delayMs);

	/**
	 * The URL of the live chat to embed in the named application, for the user and screen name given.
	 */
	public Map<String, String> getEmbeddableLiveChatURL(String embeddedAppName, String userId, String screenName);

	/**
	 * Creates the RLA that starts a live chat, with the user's question given apart from the
	 * context (null: the first user message is used).
	 */
	public String createRLA(ChatContext chatContext, String inputText, Map<String, String> responseByStatus,
			ChatbotConfiguration chatbotConfiguration);

	/**
	 * The authentication parameters of the live chat of the chat given, to put in its URLs.
	 */
	public Map<String, String> getAuthParams(String chatId);

	/**
	 * Tells the agent of the chat given that the user uploaded the files given, with the user's text.
	 */
	public CognitiveChatResponse sendFileUploadNotification(List<ChatAttachmentInfo> chatAttachmentInfoList, String chatId,
			String inputText);

	/**
	 * Translates the text in real time from the source to the target locale, when the target locale
	 * is not one the server supports; otherwise returns it unchanged.
	 */
	public String applyRTT(String text, String sourceLocale, String targetLocal);
}
