/*
 * Connects a chatbot conversation to an external live chat service over REST. It logs a user in or
 * starts an RLA session, forwards user messages and file notices, polls agent replies and ends
 * sessions, and keeps each chat's LiveAgentChatContext inside the ChatContext held by
 * ChatContextRepository. Outbound calls go through postMessageToVirtualChat or pollMessages, which
 * add the query parameters from getLiveChatAuthModelParams and post JSON with one shared Jersey
 * client. Polled replies are split per session into ChatText lists, cleaned of service markers and
 * passed through applyRTT, which translates them when the user's locale has no built-in
 * localization. A session must be started with login or createRLA first, because sending and
 * terminating read the session id and login key stored by that step. Health checks ping the chat
 * service and the configured AR server and inspect the record of the poll escalation job.
 */
package com.zaldetra.arsys.server.rx.services.chat.livechat;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.chat.ChatSessionState;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatText;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotCards;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import com.zaldetra.arsys.rx.services.chat.domain.LiveAgentChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.LiveAgentChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.OptionsText;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.chat.domain.TargetApplication;
import com.zaldetra.arsys.rx.services.chat.livechat.LiveAgentChatManager;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.ChatbotTranslationContext;
import com.zaldetra.arsys.rx.services.cognitive.domain.TextToneAnalysis;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;
import com.zaldetra.arsys.rx.services.common.SanityResult;
import com.zaldetra.arsys.rx.services.common.SanityResultStatus;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.domain.ebo.crosslaunch.RSSOCrossLaunchConfiguration;
import com.zaldetra.arsys.server.domain.ebo.crosslaunch.RSSOCrossLaunchConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.crosslaunch.impl.RSSOCrossLaunchHelper;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.ChatServiceHelper;
import com.zaldetra.arsys.server.rx.services.chat.LiveAgentTranscriptFormatter;
import com.zaldetra.arsys.server.rx.services.chat.common.HtmlUtils;
import com.zaldetra.arsys.server.rx.services.chat.livechat.domain.LiveChatAdditionalSettings;
import com.zaldetra.arsys.server.rx.services.chat.livechat.domain.LiveChatAuthModel;
import com.zaldetra.arsys.server.rx.services.chat.livechat.domain.LiveChatCachedConfiguration;
import com.zaldetra.arsys.server.rx.services.chat.livechat.domain.LiveChatConfiguration;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.listener.AdminSettingsServiceListenerRegistrar;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.time.Instant;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import lombok.SneakyThrows;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.slf4j.Logger;

/**
 * Keeps no chat state in its own fields. Chat state lives in the repository, and the fields hold
 * collaborators injected through the setters plus one Jersey client built at construction. The
 * methods that use each injected collaborator dereference it without a null check, so every setter
 * must have run before those methods are called.
 */
public class LiveAgentChatManagerImpl implements LiveAgentChatManager, Service {

	public static final String SANITY_NAME_POLL_LIVE_CHAT_MESSAGES_ESCALATION = "Poll Live Chat Messages Escalation";

	public static final String SANITY_NAME_VIRTUAL_CHAT_CONFIGURATION_AR_SERVER = "Virtual Chat Configuration - ARServer";

	public static final String SANITY_NAME_VIRTUAL_CHAT_CONFIGURATION = "Virtual Chat Configuration";

	public static final String VERSION_KEY = "version";

	private static final String FRENCH_LOCALE = "fr";

	private static final String LIVE_CHAT_URL = "liveChatURL";

	private static final String AGENT_CONSOLE_URL = "agentConsoleURL";

	private static final String RSSO_CROSS_LAUNCH_LIVE_AGENT_CONFIG_NAME = "Live Agent";

	private static final String CHATBOT_UI = "chatbot-ui";

	private static final String HTML_BREAK = "<br />";

	/**
	 * Problem summaries sent as the start request's question are cut to this width with
	 * StringUtils.abbreviate. A 300-character summary, for example, becomes 251 characters
	 * followed by an ellipsis.
	 */
	private static final int QUESTION_SIZE_LIMIT = 254;

	private static final String SYSTEM_USER = "System";

	private static final String TYPING = "typing";
	private static final String TYPING_NAME = "typingName";

	private static final String ASSOCIATED_DATA_KEY = "event-UPDATEASSOCIATEDDATA";

	private static final String SUPPORT_QUEUE = "supportQueue";

	private static final String TOPICS_KEY = "topics";

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(LiveAgentChatManagerImpl.class);

	/**
	 * Matches authentication model values that identify the user by login id. For example,
	 * "Authentication - User Form (Login ID)" matches, because .* may be empty and the brackets
	 * are quoted literally. A model ending in anything other than (Login ID) does not match.
	 */
	private static final String USER_ID_AUTH_MODEL_MATCHING_REG_EXPRESSION = new StringBuilder("^Authentication - ")
			.append("(People Profile |User Form ).*").append(Pattern.quote("(")).append("Login ID")
			.append(Pattern.quote(")")).append("$").toString();

	/**
	 * The resource paths below are appended to the base URL returned by getLiveChatURL. Send,
	 * start, login, topics, poll, cancel and upload each use their own endpoint.
	 */
	protected static final String LIVE_CHAT_SEND_MESSAGE_RESOURCE_PATH = "/eschat/rest/chat/cbsend";

	protected static final String LIVE_CHAT_CREATE_RLA_MESSAGE_RESOURCE_PATH = "/eschat/rest/chat/cbstart";

	protected static final String LIVE_CHAT_LOGIN_RESOURCE_PATH = "/eschat/rest/chat/cblogin";

	protected static final String LIVE_CHAT_TOPICS_RESOURCE_PATH = "/eschat/rest/admin/topics";

	protected static final String LIVE_CHAT_POLL_MESSAGE_RESOURCE_PATH = "/eschat/rest/chat/cbcheck";

	protected static final String LIVE_CHAT_TERMINATE_RESOURCE_PATH = "/eschat/rest/chat/cbcancel";

	protected static final String LIVE_CHAT_GREETING = "/eschat/rest/app/greeting";

	protected static final String LIVE_CHAT_SEND_FILE_RESOURCE_PATH = "/eschat/rest/chat/upload_attachment/json";

	protected static final String LIVE_CHAT_RESPONSE_MESSAGE_FIELD = "message";

	protected static final String LIVE_CHAT_DATA_MESSAGE_KEY = "data";

	protected static final String LIVE_CHAT_RESPONSE_STATUS_FIELD = "status";

	protected static final String LIVE_CHAT_RESPONSE_STATUS_OK = "ok";

	protected static final String LIVE_CHAT_RESPONSE_STATUS_ERROR = "error";

	/**
	 * Response keys that createLiveChatContext stores into the live agent context and that
	 * getAuthParamsForInactiveLiveAgentContext copies into query parameters.
	 */
	protected static final String LIVE_CHAT_RESPONSE_SESSION_ID_FIELD = "sid";

	protected static final String LIVE_CHAT_RESPONSE_LOGIN_KEY_FIELD = "loginKey";

	protected static final String LIVE_CHAT_RESPONSE_LOG_TIME_STAMP_FIELD = "logTimeStamp";

	protected static final String LIVE_CHAT_MESSAGE_TOPIC = "General";

	protected static final String LIVE_CHAT_MESSAGE_QUESTION = "";

	/**
	 * A poll entry without this key is recorded as queue position -1. determineChatSessionState
	 * treats -1 as queued, just like any position above 0.
	 */
	protected static final String LIVE_CHAT_QUEUE_POSITION = "chatQueuePosition";

	protected static final String LIVE_CHAT_AVG_WAIT_TIME = "avgWaitTime";

	protected static final String LIVE_CHAT_POLL_MESSAGE_RESPONSE_ENTRIES = "entries";

	protected static final String LIVE_CHAT_POLL_MESSAGE_RESPONSE_AR_CMD = "arCmd";

	protected static final String LIVE_CHAT_POLL_MESSAGE_RESPONSE_TEXT = "text";

	protected static final String LIVE_CHAT_POLL_MESSAGE_RESPONSE_TIMESTAMP = "utcTimeStamp";

	protected static final String USER_NAME_KEY = "name";

	protected static final String FILE_OWNER_NAME_KEY = "owner";

	protected static final String AGENT_UPLOADED_FILES_KEY = "files";

	protected static final String ORIGINAL_FILE_NAME_KEY = "originalName";

	protected static final String FILE_NAME_KEY = "name";

	protected static final String FILE_SIZE_KEY = "size";

	protected static final String FILE_URL_KEY = "url";

	/**
	 * Keys looked up in the caller's response map by returnDefinedResponse. Only the error,
	 * maximum-connection and success keys have defaults in mappedMessages, and those defaults are
	 * empty strings.
	 */
	public static final String LIVE_CHAT_MAXIMUM_CONNECTION_ERROR_KEY = "LIVE_CHAT_MAXIMUM_CONNECTION_ERROR";

	public static final String LIVE_CHAT_CONNECTION_ERROR_KEY = "LIVE_CHAT_CONNECTION_ERROR";

	public static final String LIVE_CHAT_TOPIC_SELECTION_KEY = "LIVE_CHAT_TOPIC_SELECTION_KEY";

	public static final String LIVE_CHAT_CONNECTION_SUCCESS_KEY = "LIVE_CHAT_CONNECTION_SUCCESS";

	public static final String LIVE_CHAT_CONNECTION_ACCESS_FORBIDDEN_KEY = "LIVE_CHAT_CONNECTION_FORBIDDEN";

	public static final String  LIVE_CHAT_CONNECTION_AGENT_OFF_HOURS_KEY = "LIVE_CHAT_CONNECTION_AGENT_OFF_HOURS";

	static final String VIRTUAL_CHAT_COMPONENT_NAME = "Virtual Chat Configuration";

	public static final String BMC_CHATBOT = "BMC Chatbot";

	/**
	 * Label used for summarization errors added to the chat log. removeUserFirstMessage skips
	 * entries under this name, and getAbsoluteChatbotName returns it for a blank name.
	 */
	public static final String DUMMY_CHATBOT_NAME_FOR_VC = "BMC Chatbot";

	/**
	 * Set the live Chat message limit to 2000 charcters, to keep limit on text sent from live chatbot bot
	 */
	private static final int LIVE_CHAT_MESSAGE_MAX_CHAR = 2000;

	/**
	 * Live Chat connection time out
	 */
	private static final int CONNECTION_TIMEOUT = 20000;

	/**
	 * Default Chatbot name
	 */

	private static final String DEFAULT_CHATBOT_NAME = "Chatbot";

	public static final String DRIST_18396_CHAT_TONE_ANALYZER_CONFIG = "CHAT_TONE_ANALYZER_CONFIG";

	/**
	 * Chat locales for which tone analysis may run when no translation is required.
	 * addUserToneToLiveChat checks them with StringUtils.equalsAny.
	 */
	private static final String[] SUPPORTED_TONE_LOCALES = { "en", "fr" };

	/**
	 * Context variable that carries an uploaded-files payload to the next send request.
	 * buildVirtualChatSendRequest copies it into the message and then removes it, so the payload
	 * is sent once.
	 */
	private static final String LIVE_CHAT_UPLOADED_FILES = "liveAgentUploadedFiles";

	/**
	 * Together with the major and minor constants below, this sets 9.1.8 as the lowest version
	 * that isLiveChatVersion accepts.
	 */
	private static final int LIVE_CHAT_MINIMUM_PRODUCT_VERSION = 9;

	private static final int LIVE_CHAT_MINIMUM_MAJOR_VERSION = 1;

	private static final int LIVE_CHAT_MINIMUM_MINOR_VERSION = 8;

	/**
	 * Per-session key in a poll update. A positive value becomes the session timestamp, and later
	 * entries are filtered against it.
	 */
	private static final String LIVE_CHAT_LATEST_ENTRY_TIMESTAMP_KEY = "latestEntryTimestamp";

	/**
	 * Built once per instance at construction and shared by all requests. Per-request properties,
	 * such as the ping timeouts, override its defaults.
	 */
	protected Client client = this.getClientWithTimeout();

	private ChatContextRepository chatContextRepository;

	private AdminSettingsService adminSettingService;

	protected CognitiveService cognitiveService;

	private LocalizationService localizationService;

	private RealtimeLocalizationService realtimeLocalizationService;

	private FeatureService featureService;

	private EntryService entryService;

	private RSSOCrossLaunchConfigurationService rssoCrossLaunchConfigurationService;

	/**
	 * Sets a connect timeout of 30000 ms and a read timeout of 80000 ms. The multipart and Jackson
	 * features are registered so requests can carry multipart bodies and JSON mapped by Jackson.
	 */
	private Client getClientWithTimeout() {
		ClientConfig configuration = new ClientConfig();
		configuration.property(ClientProperties.CONNECT_TIMEOUT, 30000);
		configuration.property(ClientProperties.READ_TIMEOUT, 80000);
		return ClientBuilder.newClient(configuration).register(MultiPartFeature.class)
				.register(JacksonFeature.class);

	}

	/**
	 * Default texts used by returnDefinedResponse when the caller supplies none. Only three keys
	 * are present and each maps to an empty string, so the other keys fall back to null.
	 */
	private static HashMap<String, String> mappedMessages = new HashMap<String, String>();

	static {
		mappedMessages.put(LIVE_CHAT_CONNECTION_ERROR_KEY, "");
		mappedMessages.put(LIVE_CHAT_MAXIMUM_CONNECTION_ERROR_KEY, "");
		mappedMessages.put(LIVE_CHAT_CONNECTION_SUCCESS_KEY, "");
	}

	private ChatbotLocaleService chatbotLocaleService;

	private LiveChatConfigHelper liveChatConfigHelper;

	public void setChatbotLocaleService(ChatbotLocaleService chatbotLocaleService) {
		this.chatbotLocaleService = chatbotLocaleService;
	}

	public void setAdminSettingService(AdminSettingsService adminSettingService) {
		this.adminSettingService = adminSettingService;
	}

	/**
	 * @param cognitiveService the cognitiveService to set
	 */
	public void setCognitiveService(CognitiveService cognitiveService) {
		this.cognitiveService = cognitiveService;
	}

	/**
	 * @param localizationService the localizationService to set
	 */
	public void setLocalizationService(LocalizationService localizationService) {
		this.localizationService = localizationService;
	}

	/**
	 * @param realtimeLocalizationService the realtimeLocalizationService to set
	 */
	public void setRealtimeLocalizationService(RealtimeLocalizationService realtimeLocalizationService) {
		this.realtimeLocalizationService = realtimeLocalizationService;
	}

	/**
	 * @param rssoCrossLaunchConfigurationService the
	 *        rssoCrossLaunchConfigurationService to set
	 */
	public void setRssoCrossLaunchConfigurationService(
			RSSOCrossLaunchConfigurationService rssoCrossLaunchConfigurationService) {
		this.rssoCrossLaunchConfigurationService = rssoCrossLaunchConfigurationService;
	}

	/**
	 * @param featureService the featureService to set
	 */
	public void setFeatureService(FeatureService featureService) {
		this.featureService = featureService;
	}

	/**
	 * @param entryService the entryService to set
	 */
	public void setEntryService(EntryService entryService) {
		this.entryService = entryService;
	}

	public LiveAgentChatManagerImpl(AdminSettingsServiceListenerRegistrar adminSettingsServiceListenerRegistrar) {
	}

	public void setChatContextRepository(ChatContextRepository chatContextRepository) {
		this.chatContextRepository = chatContextRepository;
	}

	public LiveChatConfigHelper getLiveChatConfigHelper() {
		return liveChatConfigHelper;
	}

	public void setLiveChatConfigHelper(LiveChatConfigHelper liveChatConfigHelper) {
		this.liveChatConfigHelper = liveChatConfigHelper;
	}

	/**
	 * Reads the timestamp from the cached configuration and gives 0 when nothing is cached.
	 * createLiveChatContext treats 0 as not yet set.
	 */
	@Override
	public long getLiveChatTimestamp() {
		LiveChatCachedConfiguration cachedConfig = liveChatConfigHelper.getLiveChatCachedConfiguration();
		return cachedConfig != null ? cachedConfig.getLiveChatTimeStamp() : 0;
	}

	/**
	 * Writes the cache back through the helper only when the value differs, so repeated calls with
	 * the same timestamp leave the cache untouched.
	 */
	@Override
	public void setLiveChatTimestamp(long liveChatTimestamp) {
		LiveChatCachedConfiguration liveChatCachedConfig = liveChatConfigHelper.getLiveChatCachedConfiguration();
		if (liveChatTimestamp != liveChatCachedConfig.getLiveChatTimeStamp()) {
			liveChatCachedConfig.setLiveChatTimeStamp(liveChatTimestamp);
			liveChatConfigHelper.setLiveChatCachedConfiguration(liveChatCachedConfig);
		}
	}

	/**
	 * Forwards one user message into an open live agent session and returns the text to show the
	 * user. Agent replies are not part of the result; the reply text is empty on success or holds
	 * an error or termination notice.
	 */
	@Override
	public CognitiveChatResponse sendMessageToAgent(ChatContext chatContext, String inputText) {
		CognitiveChatResponse chatResponse = null;

		// When the user's locale has no built-in localization, the input is translated into the
		// chatbot locale before it is sent.
		if (!localizationService.isSupportedLocale(chatContext.getLocale())) {
			inputText = realtimeLocalizationService.translateText(inputText, chatContext.getLocale(),
					chatContext.getChatbotLocale());
		}
		// This call sits before the try block. A missing live agent context (error 12133) or an
		// input of 2000 or more characters (error 12168) is therefore thrown to the caller instead
		// of being turned into a response.
		LiveAgentChatMessage message = buildVirtualChatSendRequest(chatContext, inputText);
		try {

			Response response = postMessageToVirtualChat(LIVE_CHAT_SEND_MESSAGE_RESOURCE_PATH, null, message,
					chatContext);
			// A non-200 status is answered with framework message 13514 in the user's locale,
			// passed through applyRTT from the chatbot locale. The stored session is left as it
			// is.
			if (response.getStatus() != Response.Status.OK.getStatusCode()) {
				LOGGER.error("Error in creating session with virtual chat, status: {}, reason: {}",
						response.getStatus(), response.getEntity().toString());

				String locale = chatContext.getLocale();
				LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", locale, String.valueOf(13514));
				String liveAgentConnectionError = localizationService.getString(localizedStringId);

				String sourceLocale = chatContext.getChatbotLocale();
				String rttLiveAgentConnectionError = applyRTT(liveAgentConnectionError, sourceLocale, locale);

				ResponseText virtualChatDownResponse = new ResponseText(rttLiveAgentConnectionError);
				chatResponse = new CognitiveChatResponse(chatContext.getContextVariables(),
						Arrays.asList(virtualChatDownResponse));
			}

			else {
				String responseJson = response.readEntity(String.class);
				ObjectMapper mapper = new ObjectMapper();
				Map<String, Object> responseMap =
						mapper.readValue(responseJson, new TypeReference<Map<String, Object>>() {
						});

				String status =
						responseMap.containsKey(LIVE_CHAT_RESPONSE_STATUS_FIELD) ? (String) responseMap.get(LIVE_CHAT_RESPONSE_STATUS_FIELD)
								: "";
				String respMessage =
						responseMap.containsKey(LIVE_CHAT_RESPONSE_MESSAGE_FIELD) ? (String) responseMap
								.get(LIVE_CHAT_RESPONSE_MESSAGE_FIELD) : "";
				LOGGER.debug("Send message t Agent status: {}", respMessage);
				// Warn unless the live agent answered with status ok and a success message
				if (StringUtils.isBlank(status) || !status.equalsIgnoreCase(LIVE_CHAT_RESPONSE_STATUS_OK)
						|| StringUtils.isBlank(respMessage) || !(respMessage.equalsIgnoreCase("success"))) {
					LOGGER.warn("Error in posting message to virtual chat : {}", respMessage);
				}
				// On a 200 the returned text is empty whatever status and message the body holds.
				// A non-success body only produces the warning above.
				chatResponse = new CognitiveChatResponse(chatContext.getContextVariables(),
						Arrays.asList(new ResponseText("")));

				// If the live agent context is gone or marked closed when the post returns, the
				// empty text is replaced by framework message 12184. That message uses the chat
				// locale, or en when the locale is blank.
				if (chatContext.getLiveAgentContext() == null
						|| chatContext.getLiveAgentContext().isSessionClosed()) {
					LOGGER.warn("Last user message was sent during termination of live agent session. Hence, message will be ignored.");
					String userLocal =
							(StringUtils.isBlank(chatContext.getLocale()) || chatContext.getLocale() == null) ? "en"
									: chatContext.getLocale();
					String agentTerminatedResponse =
							localizationService.getFrameworkFormattedString(userLocal,
									String.valueOf(12184), new Object[] {});
					chatResponse.getOutputTexts().get(0).setText(agentTerminatedResponse);
				}
			}

		} catch (Throwable throwable) { // NOSONAR
			// Any failure in the post or in parsing the body yields a fixed English text instead
			// of a localized one.
			LOGGER.error("Error parsing response from :", throwable);
			ResponseText virtualChatDownRespone =
					new ResponseText(
							"Error in posting message to Agent currently, try later.");
			chatResponse = new CognitiveChatResponse(chatContext.getContextVariables(),
					Arrays.asList(virtualChatDownRespone));
		}

		return chatResponse;
	}

	/**
	 * Retrieves the live agent conversation texts.
	 *
	 * @param chatId
	 * @param fromTimeStamp
	 * @return LiveAgentChatResponse
	 */
	@Override
	public LiveAgentChatResponse getLiveAgentChatTexts(String chatId, Date fromTimeStamp) {
		// Returns null when no context exists for chatId. Recording the user's poll time here
		// keeps pollMessagesFromAgent from terminating the session as idle after 20000 ms.
		LiveAgentChatResponse agentChatResponse = null;
		ChatContext chatContext = chatContextRepository.getChatContext(chatId, fromTimeStamp);
		if (chatContext != null) {
			chatContext.setLiveAgentLastTimeUserPollMessages();
			List<ChatText> chatTexts = chatContext.getTranscript(fromTimeStamp);
			// The filters run in this order: the user's own texts, then slash-command texts, then
			// translation. As a result, only the texts that remain are translated.
			List<ChatText> liveAgentChatTexts = removeUserTexts(chatTexts, chatContext);
			liveAgentChatTexts = removeSlashCommandTexts(liveAgentChatTexts);
			liveAgentChatTexts = applyRTTForAgentChatTexts(liveAgentChatTexts, chatContext);

			if (chatContext.getLiveAgentContext() != null) {
				ChatSessionState chatSessionState = determineChatSessionState(chatContext);
				boolean isTyping = false;
				String typingName = StringUtils.EMPTY;
				isTyping = chatContext.getLiveAgentContext().isTyping();
				typingName = chatContext.getLiveAgentContext().getTypingName();

				agentChatResponse = new LiveAgentChatResponse(chatSessionState, isTyping,
						typingName, liveAgentChatTexts);
				// The context is saved because the poll time set above changed it.
				chatContextRepository.setChatContext(chatContext);
			} else {
				// Without a live agent context the session is reported closed with no typing name,
				// and the stored context for this chat is cleared.
				LOGGER.info("Live Agent context is cleared, But chat Status is NOT CLOSED.");
				agentChatResponse = new LiveAgentChatResponse(ChatSessionState.AGENT_CHAT_CLOSED,
						false, null,
						liveAgentChatTexts);
				chatContextRepository.clearContext(chatId);
			}
		}
		return agentChatResponse;
	}

	/**
	 * Closed wins over every other state. A queue position above 0 or exactly -1 means queued, and
	 * any other value, such as 0 or -2, means active. For example, position 3 gives
	 * AGENT_CHAT_QUEUED and position 0 gives AGENT_CHAT_ACTIVE.
	 */
	private ChatSessionState determineChatSessionState(ChatContext chatContext) {
		ChatSessionState chatSessionState = ChatSessionState.AGENT_CHAT_ACTIVE;

		if (chatContext.getLiveAgentContext().isSessionClosed()) {
			return ChatSessionState.AGENT_CHAT_CLOSED;
		} else if (chatContext.getLiveAgentContext().getChatQueuePosition() > 0
				|| chatContext.getLiveAgentContext().getChatQueuePosition() == -1) {
			chatSessionState = ChatSessionState.AGENT_CHAT_QUEUED;
		}

		return chatSessionState;
	}

	/**
	 * Keeps only texts whose user name differs from the chat's login name, or from the current
	 * context user when the login name is blank. The comparison is case-sensitive.
	 */
	private List<ChatText> removeUserTexts(List<ChatText> chatTexts, ChatContext context) {
		List<ChatText> liveAgentChatTexts = new ArrayList<>();
		String userName = context.getLoginName();
		if (StringUtils.isBlank(userName)) {
			// The login name can be empty, fall back to the user of the current context.
			userName = ContextUtils.getContext().getUser();
		}
		for (ChatText chatText : chatTexts) {
			if (!userName.equals(chatText.getUserName())) {
				liveAgentChatTexts.add(chatText);
			}
		}

		// for RLA, we may need to display message eAgentMessage. In such cases first text needs to
		// be trimmed.
		if (!liveAgentChatTexts.isEmpty()) {
			ChatText chatText = liveAgentChatTexts.get(0);
			// Drops the first remaining text when it contains eAgentMessage, the action name that
			// createLiveChatContext appends to the connection text for the chatbot-ui provider.
			// Only the first text is checked.
			if (chatText.getText().contains("eAgentMessage")) {
				liveAgentChatTexts.remove(0);
			}
		}
		return liveAgentChatTexts;
	}

	/*
	 * Removes Slash Command System messages from the list of ChatTexts.
	 */
	private List<ChatText> removeSlashCommandTexts(List<ChatText> chatTexts) {
		// Compares the user name exactly, so only texts posted under the name Slash Command System
		// are dropped.
		List<ChatText> liveAgentChatTexts = new ArrayList<>();
		for (ChatText chatText : chatTexts) {
			if (!"Slash Command System".equals(chatText.getUserName())) {
				liveAgentChatTexts.add(chatText);
			}
		}
		return liveAgentChatTexts;
	}

	/**
	 * Translates each text from the chatbot locale to the user's locale through applyRTT. The
	 * result is set on the ChatText objects passed in, not on copies.
	 */
	private List<ChatText> applyRTTForAgentChatTexts(List<ChatText> chatTexts, ChatContext context) {
		List<ChatText> liveAgentChatTexts = new ArrayList<>();

		for (ChatText chatText : chatTexts) {
			String text = chatText.getText();
			String translatedText = applyRTT(text, context.getChatbotLocale(), context.getLocale());
			chatText.setText(translatedText);
			liveAgentChatTexts.add(chatText);
		}

		return liveAgentChatTexts;
	}

	/**
	 * Returns the topic labels the service offers, or an empty list when no options come back.
	 */
	@Override
	public List<String> getVirtualChatTopics(ChatContext chatContext) {
		String loginName = liveChatConfigHelper.getVirtualChatConfiguration(adminSettingService).getUserName();
		LiveChatAdditionalSettings livechatAddtionalSettings =
				liveChatConfigHelper.getVirtualChatAdditionalSettings(adminSettingService);
		String adminKey = null;
		String company = null;
		if (livechatAddtionalSettings != null) {
			adminKey = livechatAddtionalSettings.getAdminKey();
			company = livechatAddtionalSettings.getCompany();
		}
		List<String> virtualChatTopics = new ArrayList<>();
		List<LabelValuePair> options = null;
		// The configured service user name becomes the chat's login name, so the login or topics
		// request is made as that user.
		chatContext.setLoginName(loginName);
		// Without an admin key, the topics are the options returned by a normal login. With an
		// admin key, the topics endpoint is called with the key and the company.
		if (StringUtils.isBlank(adminKey)) {
			options = login(chatContext, null).getOptionsText().getOptions();
		} else {
			OptionsText option = new OptionsText();
			getTopics(chatContext, adminKey, company, option);
			options = option.getOptions();
		}
		if (options != null) {
			virtualChatTopics = options.stream().map(e -> e.getLabel()).collect(Collectors.toList());
		}

		return virtualChatTopics;
	}

	/**
	 * Returns the login's action text with any topic choices attached as options. When live chat
	 * is not configured, it returns the error text from responseByStatus, or the empty default,
	 * with an empty option list.
	 */
	@Override
	public ResponseText login(ChatContext chatContext, Map<String, String> responseByStatus) {
		String actionResponse = null;

		OptionsText option = new OptionsText();
		if (this.isLiveChatConfigured()) {
			actionResponse =
					loginVirtualChatAndProcessResponse(chatContext, null, responseByStatus, false, option, null);
		} else {
			LOGGER.warn("Live chat not configured");
			actionResponse = returnDefinedResponse(responseByStatus, LIVE_CHAT_CONNECTION_ERROR_KEY);
		}
		ResponseText response = new ResponseText(actionResponse);
		response.setOptionsText(option);
		return response;
	}

	/**
	 * Overload that starts an RLA session without input text, so the problem summary is taken from
	 * the transcript.
	 */
	public String createRLA(ChatContext chatContext, Map<String, String> responseByStatus,
			ChatbotConfiguration chatbotConfiguration) {
		return createRLA(chatContext, null, responseByStatus, chatbotConfiguration);
	}

	/**
	 * Posts to cbstart instead of cblogin. On success the user is marked
	 * USER_LIVE_CHAT_RLA_CONNECTED, the only state that pollMessagesFromAgent polls.
	 */
	@Override
	public String createRLA(ChatContext chatContext, String inputText,
			Map<String, String> responseByStatus, ChatbotConfiguration chatbotConfiguration) {
		String actionResponse = null;
		// Check if Live chat is configured
		if (this.isLiveChatConfigured()) {
			actionResponse =
					loginVirtualChatAndProcessResponse(chatContext, inputText, responseByStatus, true, null, chatbotConfiguration);
		} else {
			LOGGER.warn("Live chat not configured");
			actionResponse = returnDefinedResponse(responseByStatus, LIVE_CHAT_CONNECTION_ERROR_KEY);
		}

		return actionResponse;
	}

	/**
	 * Poll Agent calls this method, and the agent method sends the latest timestamp for this bundle.
	 * This message is repeated to all the Open agent chat sessions, and in the response we should
	 * include the timestamp for each session. Another part that we should note is that the Response
	 * from live chat may include multiple Chat Ids in a single response.
	 *
	 */
	@Override
	public long pollMessagesFromAgent(long lastTimeStamp,
			Map<String, List<ChatText>> responses) {
		// Returns lastTimeStamp unchanged when there are no active sessions, no session qualifies,
		// or the poll fails. Otherwise it returns the logTimeStamp of the response, which the
		// caller passes back on the next poll.
		long currentTimeStamp = lastTimeStamp;
		List<String> chatIds = chatContextRepository.getActiveAgentSessions();
		LOGGER.debug("Active Agent sessions: {}", Arrays.toString(chatIds.toArray()));

		if (chatIds != null && !chatIds.isEmpty()) {

			List<Map<String, String>> activeAgentSessions = new ArrayList<>();
			Date currentTime = new Date();
			long currentTimeLong = currentTime.getTime();
			for (String chatId : chatIds) {
				ChatContext chatContext = chatContextRepository.getChatContext(chatId);
				// Only sessions in USER_LIVE_CHAT_RLA_CONNECTED state are polled, so sessions
				// logged in just for topic selection are skipped.
				if (chatContext != null && chatContext.getLiveAgentContext() != null
						&& chatContext.getLiveAgentContext().getUserStatus() == ChatSessionState.USER_LIVE_CHAT_RLA_CONNECTED) {
					// The stored session details are extended with language, uid and
					// lastReadTimeStamp. If the session timestamp cannot be read, the previous
					// global timestamp is sent instead.
					Map<String, String> liveChatSessionDetails =
							chatContext.getLiveAgentContext().getSessionDetails();
					liveChatSessionDetails.put("language", chatContext.getLocale());
					liveChatSessionDetails.put("uid", chatContext.getLoginName());
					try {
						liveChatSessionDetails.put(
								"lastReadTimeStamp",
								Long.toString(chatContext.getLiveAgentContext()
										.getSessionTimeStamp()));
					} catch (Exception e) {
						LOGGER.error(
								"Failed to set the chat instance lastReadTimeStamp in the live chat request payload, error: ",
								e);
						liveChatSessionDetails.put("lastReadTimeStamp", Long.toString(lastTimeStamp));
					}
					// A session whose user has not polled for more than 20000 ms is terminated
					// instead of polled. For example, a last poll at 100000 with the current time
					// at 125000 gives 25000, which is over the limit. A stored value of -1 skips
					// this check.
					if (chatContext.getLiveAgentLastTimeUserPollMessages() != -1
							&& currentTimeLong - chatContext.getLiveAgentLastTimeUserPollMessages() > 20000L) {
						try {
							chatContext.initLiveAgentLastTimeUserPollMessages();
							LOGGER.debug(
									"Live chat session need to be terminated, probebly due to a browser that closed on mobile device, chatid: {} user: {}",
									chatId, chatContext.getLoginName());
							terminateSession(chatContext, "!_SM+msg_hasClosed+%USER%SM_!");
							LOGGER.debug(
									"Live chat session terminated, probebly due to a browser that closed on mobile device, chatid: {} user: {}",
									chatId, chatContext.getLoginName());
						} catch (Exception e) {
							LOGGER.error(
									"Failed to terminate the live chat session, probebly due to a browser that closed on mobile device, chatid: {} user: {}",
									chatId, chatContext.getLoginName());
							// A session whose termination failed is still included in this poll.
							activeAgentSessions.add(liveChatSessionDetails);
						}
					} else {
						activeAgentSessions.add(liveChatSessionDetails);
					}
				}
			}
			if (!activeAgentSessions.isEmpty()) {
				// Body of the poll request: every qualifying session under cbChats and the
				// previous global timestamp. The aid=ssp query parameter is added next to the auth
				// parameters.
				Map<String, Object> payload = new HashMap<>();
				payload.put("cbChats", activeAgentSessions);
				payload.put("previousTimeStamp", lastTimeStamp);
				Map<String, String> queyrParams = new HashMap<>();
				queyrParams.put("aid", "ssp");
				try {
					Response response =
							pollMessages(LIVE_CHAT_POLL_MESSAGE_RESOURCE_PATH, queyrParams, payload);
					// A non-200 status is only logged and the body is still parsed. A body that is
					// not JSON ends in the catch below, and the timestamp stays unchanged.
					if (response.getStatus() != Response.Status.OK.getStatusCode()) {
						LOGGER.error(
								"Error in creating connection with virtual chat, status: {}, reason: {}",
								response.getStatus(), response.getEntity().toString());
					}
					String responseJson = response.readEntity(String.class);
					LOGGER.debug("Poll messages response: {}", responseJson);

					ObjectMapper mapper = new ObjectMapper();
					JsonNode jsonNode = mapper.readTree(responseJson);

					if (jsonNode.get(LIVE_CHAT_RESPONSE_LOG_TIME_STAMP_FIELD) != null) {
						currentTimeStamp = jsonNode.get(LIVE_CHAT_RESPONSE_LOG_TIME_STAMP_FIELD)
								.asLong();
					}
					LOGGER.debug("retruned timestamp: {}", currentTimeStamp);
					// One response can hold results for several chats. putAll merges them into the
					// caller's map keyed by session id.
					responses.putAll(processPollCheckResponse(jsonNode, currentTimeStamp));
				} catch (Throwable throwable) { // NOSONAR
					LOGGER.error("Error in polling messages from virtual chat :", throwable);
				}
			}
		}
		return currentTimeStamp;
	}

	/**
	 * Reads the updates array, whose elements each hold a sessionId and a chatLog object. Sessions
	 * with no stored context return null and are left out of the map. A response without an
	 * updates array gives an empty map.
	 */
	Map<String, List<ChatText>> processPollCheckResponse(JsonNode jsonNode, long currentTimeStamp)
			throws JsonParseException, JsonMappingException, IOException {
		Map<String, List<ChatText>> allSessionsMessages = new HashMap<>();
		if (jsonNode.get("updates") != null) {
			JsonNode updatesNode = jsonNode.get("updates");
			if (updatesNode.isArray()) {
				LOGGER.debug("updates: {}", updatesNode.asText());
				for (final JsonNode session : updatesNode) {
					String sessionId = session.get("sessionId").asText();
					JsonNode chatLog = session.get("chatLog");
					List<ChatText> messages =
							processEachResponseEntry(sessionId, chatLog, currentTimeStamp);
					if (messages != null) {
						LOGGER.debug("Messages for chatId: {}, {}", sessionId, messages);
						allSessionsMessages.put(sessionId, messages);
					} else {
						LOGGER.debug("Messages is null, might be that the user closed the browser during a communication with live agent, chatLog: {}", chatLog);
					}
				}
			}
		}
		return allSessionsMessages;
	}

	/**
	 * Updates the session's queue position, typing state and timestamp from one chatLog node and
	 * returns the texts to show. Returns null when no context matches the session id, and an empty
	 * list when the context has no live agent part.
	 */
	List<ChatText> processEachResponseEntry(String sessionId, JsonNode map, long currentTimeStamp)
			throws JsonParseException, JsonMappingException, IOException {
		List<ChatText> texts = new ArrayList<>();
		ChatContext chatContext = chatContextRepository.getChatContextBySessionId(sessionId);
		if (chatContext != null) {
			if (chatContext.getLiveAgentContext() != null) {
				int chatQueuePosition =
						map.get(LIVE_CHAT_QUEUE_POSITION) != null ? map.get(LIVE_CHAT_QUEUE_POSITION)
								.asInt() : -1;
				int previousQueuePosition =
						chatContext.getLiveAgentContext().getChatQueuePosition();
				// The previous position is read before it is overwritten, so
				// addChatTextForWaitTime can tell whether the queue moved.
				chatContext.getLiveAgentContext().setChatQueuePosition(chatQueuePosition);

				boolean typing =
						map.get(TYPING) != null ? map.get(TYPING).asBoolean() : false;
				String typingName =
						map.get(TYPING_NAME) != null ? map.get(TYPING_NAME).asText() : "";

				boolean lastTypingStatus = chatContext.getLiveAgentContext().isTyping();
				// Only a change of typing state sets the changed flag, and the flag is not cleared
				// here.
				if (lastTypingStatus != typing) {
					chatContext.getLiveAgentContext().setTypingStatusChanged(true);
				}
				chatContext.getLiveAgentContext().setTyping(typing);
				chatContext.getLiveAgentContext().setTypingName(typingName);

				addChatTextForWaitTime(chatContext, map, texts, chatContext.getLocale(), chatQueuePosition,
						previousQueuePosition);

				// Entries are parsed before the session timestamp is updated below.
				// parsePollMessages compares each entry against the stored timestamp, so moving
				// this call after the update would drop the new entries.
				if (map.get(LIVE_CHAT_POLL_MESSAGE_RESPONSE_ENTRIES) != null
						&& map.get(LIVE_CHAT_POLL_MESSAGE_RESPONSE_ENTRIES).isArray()) {
					parsePollMessages(sessionId, map, texts);
				}

				// A positive latestEntryTimestamp becomes the session timestamp, while zero or a
				// negative value keeps the old one. A missing key uses the global timestamp of
				// this poll.
				if (map.get(LIVE_CHAT_LATEST_ENTRY_TIMESTAMP_KEY) != null) {
					long latestEntryTimestamp = map.get(LIVE_CHAT_LATEST_ENTRY_TIMESTAMP_KEY).asLong();
					if (latestEntryTimestamp > 0) {
						chatContext.getLiveAgentContext().setSessionTimeStamp(latestEntryTimestamp);
					} else {
						LOGGER.debug(
								"There is no Chat Entry Update for sessionid {} so not updating Chat Level Timestamp.",
								sessionId);
					}
				} else {
					chatContext.getLiveAgentContext().setSessionTimeStamp(currentTimeStamp);
				}
			}
			// Every returned text is flagged as a live agent message, including the system
			// wait-time and close messages.
			markMessagesFromAgents(texts);
			return texts;
		}

		LOGGER.debug("Chat context is null for sessionId:{}, might be that the user closed the browser during a communication with live agent.", sessionId);
		return null;
	}

	private void markMessagesFromAgents(List<ChatText> texts) {
		for (ChatText chatText : texts) {
			chatText.setIsLiveAgentMessage(true);
		}
	}

	/**
	 * Adds a wait-time text only when the queue position is above 0, avgWaitTime is present and at
	 * least 0, and the position changed. For example, previous 3, new 2 and avgWaitTime 5 add
	 * framework message 13511 formatted with 2 and 5. Previous 2 with new 2 adds nothing.
	 */
	private void addChatTextForWaitTime(ChatContext chatContext, JsonNode map, List<ChatText> texts, String locale,
			int chatQueuePosition, int previousQueuePosition) {
		if (chatQueuePosition > 0 && map.get(LIVE_CHAT_AVG_WAIT_TIME) != null
				&& map.get(LIVE_CHAT_AVG_WAIT_TIME).asInt() > -1) {

			int avgWaitTime = map.get(LIVE_CHAT_AVG_WAIT_TIME).asInt();
			String waitTimeMessage;

			waitTimeMessage = localizationService.getFrameworkFormattedString(locale,
					String.valueOf(13511),
					new Object[] { chatQueuePosition, avgWaitTime });

			if (previousQueuePosition != chatQueuePosition && chatQueuePosition > 0) {
				String sourceLocale = chatContext.getChatbotLocale();
				String rttWaitTimeMessage = applyRTT(waitTimeMessage, sourceLocale, locale);
				texts.add(new ChatText(SYSTEM_USER, rttWaitTimeMessage));
			}
		}
	}

	/**
	 * Cleans one agent text in this order: translateitem tags, Java escapes, span tags, system
	 * markers, then a leading "System Message:". For example, "System Message: Hi !_SM+x+SM_!"
	 * loses its marker and label and becomes "Hi" after stripping.
	 */
	private String processAgentResponseText(String responseMessage, String userFullName) {
		final String TRANSLATE_ANCHOR_TAG = "<translateitem>";
		final String TRANSLATE_ANCHOR_CLOSING_TAG = "</translateitem>";

		final String SPAN = "<span.*?>";
		final String SPANCLOSE = "</span>";

		List<String> pruneEntries = Stream.of(SPAN, SPANCLOSE).collect(
				Collectors.toCollection(ArrayList::new));

		if (responseMessage.contains(TRANSLATE_ANCHOR_TAG)
				|| responseMessage.contains(TRANSLATE_ANCHOR_CLOSING_TAG)) {

			List<String> pruneTags = Stream.of(TRANSLATE_ANCHOR_TAG,
					TRANSLATE_ANCHOR_CLOSING_TAG).collect(
					Collectors.toCollection(ArrayList::new));

			List<String> pruneTagReplacements = Stream.of("", "").collect(
					Collectors.toCollection(ArrayList::new));

			responseMessage = StringUtils.replaceEach(responseMessage,
					pruneTags.toArray(new String[0]), pruneTagReplacements.toArray(new String[0]));
		}

		// Java-style escapes, such as a backslash followed by n, are unescaped only when the text
		// contains a backslash and isLiveChatVersion does not report 9.1.8 or later.
		if (responseMessage != null && responseMessage.contains("\\") && !isLiveChatVersion()) {
			responseMessage = StringEscapeUtils.unescapeJava(responseMessage);
		}

		for (Object pruneEntry : pruneEntries) {
			responseMessage = responseMessage.replaceAll((String) pruneEntry, "");
		}

		if (responseMessage.contains("+msg_userCanceledChat+")
				|| responseMessage.contains("+msg_support_engineer_uploaded_file+")) {
			// User cancelled session or uploaded a file. We do not need to show it.
			responseMessage = "";
		} else {
			// The remaining markers of the form !_SM...SM_! are removed non-greedily, so text
			// between two markers survives.
			responseMessage = responseMessage.replaceAll("!_SM.*?SM_!", "");
		}
		// Only the first occurrence of the label is removed, and only when the trimmed text starts
		// with it.
		if (responseMessage.trim().startsWith("System Message:")) {
			responseMessage = responseMessage.replaceFirst("System Message:", "");
		}
		return responseMessage.strip();
	}

	/**
	 * Checks if the live chat is of version 9.1.8 or higher.
	 *
	 * @return true if the live chat version is 9.1.8 or higher, false otherwise.
	 */
	public boolean isLiveChatVersion() {
		boolean isLiveChat = false;

		// Parses the version text into three numbers and compares them with the minimum constants.
		// A missing version, or one that cannot be fetched, gives false, and non-numeric parts
		// count as 0.
		Map<String, String> versionMetadata = this.getLiveChatVersion();
		if (versionMetadata != null) {
			String version = getLiveChatVersion().get(VERSION_KEY);
			LOGGER.debug("Retrieved live chat version string: " + version);

			if (StringUtils.isNotEmpty(version)) {

				Integer productVersion =
						NumberUtils.toInt(StringUtils.substringBefore(version, "."));
				// substringBetween with a single separator takes the text between the first and
				// second dots, so 9.1.8 gives a major version of 1.
				Integer majorVersion =
						NumberUtils.toInt(StringUtils.substringBetween(version, "."));

				String minorVersionStr = StringUtils.substringAfterLast(version, ".");
				Integer minorVersion;

				// A minor part such as "10 Patch 2" is not all digits, so the text before its
				// first space, "10", is used.
				if (NumberUtils.isDigits(minorVersionStr)) {
					minorVersion = NumberUtils.toInt(StringUtils.substringAfterLast(version, "."));
				} else {
					minorVersion = NumberUtils.toInt(StringUtils.substringBefore(minorVersionStr, " "));
				}

				// Worked cases: 9.1.8, 9.2.0 and 10.0.0 pass, while 9.1.7 and 8.5.0 fail.
				if (productVersion > LIVE_CHAT_MINIMUM_PRODUCT_VERSION
						|| (productVersion == LIVE_CHAT_MINIMUM_PRODUCT_VERSION &&
								(majorVersion > LIVE_CHAT_MINIMUM_MAJOR_VERSION ||
										(majorVersion == LIVE_CHAT_MINIMUM_MAJOR_VERSION &&
												minorVersion >= LIVE_CHAT_MINIMUM_MINOR_VERSION
								)))) {
					isLiveChat = true;
				}
			}
		}

		LOGGER.debug("Is this Live chat?: " + isLiveChat);
		return isLiveChat;
	}

	/**
	 * Returns null without any request when the chat has no live agent context or no session id.
	 * Otherwise it posts the question to cbcancel with %USER% replaced by the user's full name.
	 * Whatever the outcome, the live agent context is then removed and the chat context saved.
	 */
	@Override
	public CognitiveChatResponse terminateSession(ChatContext chatContext, String question) {
		CognitiveChatResponse chatResponse = null;
		String botName = this.getLocalizedChatbotName(chatContext.getChatbotId(),
				chatContext.getChatbotLocale());
		if (chatContext.getLiveAgentContext() != null
				&& chatContext.getLiveAgentContext().getSid() != null) {
			String questionReplaced = question.replace("%USER%", chatContext.getFullName());
			LiveAgentChatMessage message =
					buildVirtualChatSendRequest(chatContext, questionReplaced);
			try {
				LiveChatAuthenticationHelper liveChatAuthenticationHelper =
						this.getLiveChatAuthenicationHelper();
				// The SSO token stored for the chat is cleared before the post. Under the SSO
				// model, postMessageToVirtualChat obtains a token again for this request.
				liveChatAuthenticationHelper.clearSsoToken(chatContext);
				final Response response =
						postMessageToVirtualChat(LIVE_CHAT_TERMINATE_RESOURCE_PATH, null, message,
								chatContext);
				if (response.getStatus() == Response.Status.OK.getStatusCode()) {
					// Message 16014 is the default. 16013 is used when a user cancel arrives while
					// the session is still queued, and 13557 for an expired session. The queued
					// check must run here, before the finally block clears the live agent context.
					int messageId = 16014;

					if (question.equalsIgnoreCase("!_SM+msg_userCanceledChat+%USER%SM_!") &&
							this.determineChatSessionState(chatContext) == ChatSessionState.AGENT_CHAT_QUEUED) {
						messageId = 16013;
					} else if (question.equalsIgnoreCase("!_SM+msg_sessionExpired+%USER%SM_!")) {
						messageId = 13557;
					}

					String locale = chatContext.getLocale();
					LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", locale, String.valueOf(messageId));
					String textMsg = localizationService.getString(localizedStringId);

					String sourceLocale = chatContext.getChatbotLocale();
					String rttTextMsg = applyRTT(textMsg, sourceLocale, locale);

					// The localized text is a format pattern that receives the chatbot name as its
					// only argument.
					String responseText =
							String.format(
									rttTextMsg,
									botName);
					chatResponse = new CognitiveChatResponse(chatContext.getContextVariables(),
							Arrays.asList(new ResponseText(responseText)));
				} else {
					LOGGER.error("Error in terminating session with virtual chat, status: {}, reason: {}",
							response.getStatus(), response.getEntity().toString());

					String locale = chatContext.getLocale();
					LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", locale, String.valueOf(13510));
					String messageText = localizationService.getString(localizedStringId);

					String sourceLocale = chatContext.getChatbotLocale();
					String rttMessageText = applyRTT(messageText, sourceLocale, locale);

					ResponseText virtualChatDownRespone =
							new ResponseText(rttMessageText);
					chatResponse = new CognitiveChatResponse(chatContext.getContextVariables(),
							Arrays.asList(virtualChatDownRespone));
				}

			} catch (Throwable throwable) { // NOSONAR
				// An exception yields message 13513, formatted with code 13510, the text of
				// message 13510 and this thread's operation id, then passed through applyRTT.
				LOGGER.error("Error in terminating session with virtual chat", throwable);
				String locale = chatContext.getLocale();
				LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", locale, String.valueOf(13513));
				LocalizedStringId terminationErrorStringId = new LocalizedStringId(
						"rx-framework",
						locale,
						String.valueOf(13510));

				String unexpectedError = localizationService.getFormattedString(localizedStringId, new Object[] { 13510,
						localizationService.getString(terminationErrorStringId),
						ThreadLocalContext.getOperationId() });

				String sourceLocale = chatContext.getChatbotLocale();
				String rttUnexpectedError = applyRTT(unexpectedError, sourceLocale, locale);

				ResponseText terminateSessionErrorResponse =
						new ResponseText(rttUnexpectedError);
				chatResponse = new CognitiveChatResponse(chatContext.getContextVariables(),
						Arrays.asList(terminateSessionErrorResponse));
			} finally {
				// Runs after success, error status or exception alike, so a failed cancel still
				// ends the session on this side. A failure while saving is only logged.
				try {
					// Clear the live agent session details
					chatContext.setLiveChatContext(null);
					chatContextRepository.setChatContext(chatContext);
				} catch (Throwable throwable) { // NOSONAR
					LOGGER.error("Failed to terminating session with virtual chat", throwable);
				}
			}

		}

		return chatResponse;
	}

	@Override
	public boolean isLiveChatConfigured() {
		// Delegates to the config helper. The debug guard avoids building the log call when debug
		// is off.
		boolean liveChatConfigured = liveChatConfigHelper.isLiveChatConfigured(adminSettingService);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Is Live chat configured: {}", liveChatConfigured);
		}

		return liveChatConfigured;
	}

	private void validateChatRequestInputText(String inputText) {
		// The test is >=, so an input of exactly 2000 characters is already rejected. A null input
		// passes.
		if (inputText != null && inputText.length() >= LIVE_CHAT_MESSAGE_MAX_CHAR) {
			throw new RxFrameworkException(12168,
					new Object[] { String.valueOf(LIVE_CHAT_MESSAGE_MAX_CHAR) });
		}

	}

	/**
	 * Reads the login key and session id from the live agent context, so it throws error 12133
	 * unless a login or RLA start has stored them. A pending uploaded-files payload is moved into
	 * the message and removed from the context variables.
	 */
	LiveAgentChatMessage buildVirtualChatSendRequest(ChatContext chatContext, String inputText) {
		if (chatContext.getLiveAgentContext() == null) {
			throw new RxFrameworkException(12133, "bundleId");
		} else {
			validateChatRequestInputText(inputText);
			LiveAgentChatMessage message = new LiveAgentChatMessage();
			message.setLanguage(chatContext.getLocale());
			message.setLoginKey(chatContext.getLiveAgentContext().getLoginKey());
			message.setSessionId(chatContext.getLiveAgentContext().getSid());
			message.setUserId(chatContext.getLoginName());
			message.setQuestion(StringUtils.abbreviate(inputText, LIVE_CHAT_MESSAGE_MAX_CHAR));
			if (chatContext.getContextVariables().containsKey(LIVE_CHAT_UPLOADED_FILES)) {
				message.setFiles((String) chatContext.getContextVariables().get(LIVE_CHAT_UPLOADED_FILES));
				chatContext.getContextVariables().remove(LIVE_CHAT_UPLOADED_FILES);
			}

			return message;
		}
	}

	LiveAgentChatMessage buildVirtualChatStartRequest(ChatContext chatContext, String inputText,
			ChatbotConfiguration chatbotConfiguration) {
		return buildVirtualChatStartRequest(chatContext, inputText, chatbotConfiguration, false);
	}

	/**
	 * Unlike the send request, it carries the chat session id and the transcript as
	 * previousChatLog. rla is set to 1 for a plain login and an RLA start alike.
	 */
	LiveAgentChatMessage buildVirtualChatStartRequest(ChatContext chatContext, String inputText,
			ChatbotConfiguration chatbotConfiguration, boolean isRLA) {
		LiveAgentChatMessage message = new LiveAgentChatMessage();
		message.setUserId(chatContext.getLoginName());
		message.setSessionId(chatContext.getChatSessionId());
		message.setLanguage(chatContext.getLocale());
		message.setRla("1");

		// An existing live agent context supplies the chosen topic and support queue. Otherwise
		// the General topic is sent with no queue.
		if (chatContext.getLiveAgentContext() != null) {
			message.setTopic(chatContext.getLiveAgentContext().getTopic());
			message.setSupportQueue(chatContext.getLiveAgentContext().getSupportQueue());
		} else {
			message.setTopic(LIVE_CHAT_MESSAGE_TOPIC);
		}
		List<Map.Entry<String, String>> chatLog = formatTranscriptToSendToAgent(chatContext);

		// The cast holds because formatTranscriptToSendToAgent builds a LinkedList. Returning
		// another list type there would fail here with a ClassCastException.
		translateChatLog((LinkedList<Map.Entry<String, String>>) chatLog);

		// Summary and tone are added only for an RLA start. Both may append entries to chatLog, so
		// they run before the first user message is taken out below.
		if (isRLA) {
			LinkedHashMap<String, String> messagesByUser = ChatServiceHelper.getMessagesByUser(chatLog);
			addSummary(chatContext, chatLog, chatbotConfiguration, messagesByUser);
			addUserToneToLiveChat(chatContext, chatbotConfiguration, message, chatLog);
		}

		String problemSummary = inputText;
		// A non-blank input that differs from the current topic becomes the question, cut to 254
		// characters. Input equal to the selected topic is treated like no input, so choosing a
		// topic does not make the topic the question.
		if (!StringUtils.isBlank(problemSummary)
				&& (chatContext.getLiveAgentContext() == null || !StringUtils.equals(inputText, chatContext.getLiveAgentContext().getTopic()))) {
			if (problemSummary.length() >= QUESTION_SIZE_LIMIT) {
				problemSummary = StringUtils.abbreviate(problemSummary, QUESTION_SIZE_LIMIT);
			}
		} else {
			// Otherwise the first user message is removed from the log and becomes the question,
			// so it is not sent twice. With no user message left, the question is Hi.
			String firstUserMessage = removeUserFirstMessage(chatLog);
			problemSummary =
					(firstUserMessage == null || !StringUtils.isNotBlank(firstUserMessage)) ? "Hi"
							: StringUtils.abbreviate(firstUserMessage, QUESTION_SIZE_LIMIT);
		}

		message.setQuestion(problemSummary);

		// An empty log gets one entry under the chatbot name holding the input text, which may be
		// null. A null chatbot name leaves the log empty.
		if (chatLog.isEmpty() && chatContext.getChatbotName() != null) {
			chatLog.add(new AbstractMap.SimpleEntry<String, String>(chatContext.getChatbotName(), inputText));
		}

		message.setPreviousChatLog(chatLog);

		return message;
	}

	/**
	 * Builds name and text pairs from the full transcript and skips entries with a blank user name
	 * or text. The result is a LinkedList, which translateChatLog depends on.
	 */
	List<Map.Entry<String, String>> formatTranscriptToSendToAgent(ChatContext context) {
		List<Map.Entry<String, String>> chatLog = new LinkedList<>();
		// Convert the chat transcript to the format expected by the live agent
		for (ChatText transcript : context.getTranscript()) {
			if (StringUtils.isNotBlank(transcript.getUserName())
					&& StringUtils.isNotBlank(transcript.getText())) {
				String message = parseTextToSendToAgent(transcript.getText());

				// HTML texts from providers other than chatbot-ui are rewritten by
				// LiveAgentTranscriptFormatter. chatbot-ui texts are sent as parsed.
				if (!StringUtils.equals(context.getChatbotProvider(), CHATBOT_UI) && message.contains("<html>")) {
					message = new LiveAgentTranscriptFormatter().formatOutputText(message);
				}
				String userName = transcript.getUserName();

				// The bot's own texts, matched case-insensitively by name, are relabelled with its
				// localized name without any prefix up to the first colon.
				if (userName.equalsIgnoreCase(context.getChatbotName())) {
					String localizedBotName = this.getLocalizedChatbotName(context.getChatbotId(),
							context.getChatbotLocale(), context.getChatbotName());
					userName = getAbsoluteChatbotName(localizedBotName);
				}
				// A 2500-character message becomes 1997 characters plus an ellipsis. If it still
				// holds markup, everything from the last < onward is dropped so no tag is left
				// half open.
				if (message.length() >= LIVE_CHAT_MESSAGE_MAX_CHAR) {

					message = StringUtils.abbreviate(message, LIVE_CHAT_MESSAGE_MAX_CHAR);

					if (HtmlUtils.hasMarkupTag(message)) {
						int lastTag = message.lastIndexOf("<");
						message = message.substring(0, lastTag);
					}
				}

				chatLog.add(new AbstractMap.SimpleEntry<>(userName, message));
			}
		}
		return chatLog;

	}

	/**
	 * Returns the part after the first colon, or the whole name when there is none. For example,
	 * "en:Helper" gives "Helper" and "a:b:c" gives "b:c". A blank name gives
	 * DUMMY_CHATBOT_NAME_FOR_VC.
	 */
	public String getAbsoluteChatbotName(String chatbotName) {
		String absoluteChatbotName = DUMMY_CHATBOT_NAME_FOR_VC;
		if (StringUtils.isNotBlank(chatbotName)) {
			absoluteChatbotName =
					chatbotName.contains(":") ? StringUtils.substring(chatbotName, chatbotName.indexOf(":") + 1)
							: chatbotName;
		}
		return absoluteChatbotName;
	}

	/**
	 * Replaces each log text in place with its translation from the user locale to the workspace
	 * locale. The names are kept.
	 */
	protected void translateChatLog(LinkedList<Map.Entry<String, String>> chatLog) {

		LinkedList<String> translatedTextString = new LinkedList<>();
		LinkedList<TranslationResult> translateResults = new LinkedList<>();

		ChatbotTranslationContext chatbotTranslationContext = (ChatbotTranslationContext) ThreadLocalContext
				.getContext("TRANSLATE-OBJECT");
		// Runs only when the log is non-empty, the thread carries a TRANSLATE-OBJECT context that
		// requires translation, and the two locales differ, ignoring case.
		if (!chatLog.isEmpty()
				&& chatbotTranslationContext != null
				&& chatbotTranslationContext.isTranslationRequired()
				&& !chatbotTranslationContext.getWorkspaceLocale().equalsIgnoreCase(
						chatbotTranslationContext.getUserLocale())) {

			for (Map.Entry<String, String> log : chatLog) {
				translatedTextString.add(log.getValue());
			}
			if (translatedTextString.size() > 0) {
				try {
					translateResults = (LinkedList<TranslationResult>) cognitiveService.translate(
							translatedTextString,
							chatbotTranslationContext.getUserLocale(),
							chatbotTranslationContext.getWorkspaceLocale());
					if (translateResults.size() > 0) {

						int translationLoop = 0;

						// Results are matched to log entries by position, so the service must
						// return them in input order. An entry whose result has no translations
						// keeps its original text.
						for (TranslationResult translationResult : translateResults) {

							if (translationResult.getTranslations().size() > 0) {

								chatLog.set(translationLoop, new AbstractMap.SimpleEntry<>(
										chatLog.get(translationLoop).getKey(),
										translationResult.getTranslations().get(0)
												.getTranslatedText()));
							}
							translationLoop++;
						}
					}
				} catch (Exception e) {
					// On failure the log is sent as it stands and only a warning is logged.
					LOGGER.warn(
							"Translation failed while translating live chat transcript, sending untranslated transcript to agent",
							e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Asks the cognitive service for one summary per user and appends each as a log entry under
	 * that user's name. Runs only when a summary percentage is set and there are user messages.
	 */
	private void addSummary(ChatContext context, List<Map.Entry<String, String>> chatLog,
			ChatbotConfiguration chatbotConfiguration, LinkedHashMap<String, String> messagesByUser) {
		try {
			if (context.getSummarySentencePercent() != null && !messagesByUser.isEmpty()) {
				List<String> messages =
						messagesByUser.entrySet().stream().map(Map.Entry::getValue)
								.collect(Collectors.toList());

				List<String> summaries = cognitiveService.summarizeText(messages, "Chat",
						context.getSummarySentencePercent());
				LOGGER.debug("Summary from summarization service for Live chat {}. ", summaries);

				int i = 0;
				// Summaries are paired with users by position in the insertion-ordered
				// messagesByUser map, and only when the counts match. Otherwise nothing is added.
				if (messagesByUser.keySet().size() == summaries.size()) {
					for (String userName : messagesByUser.keySet()) {
						Properties userMessageProperties =
								ChatServiceHelper.getUserMessages(chatLog, userName);
						// A user with fewer sentences than the configured minimum gets no summary
						// entry; the placeholder text is only logged.
						if ((int) userMessageProperties.get("sentencesCount") >= chatbotConfiguration.getMinimumSentencesForSummary()) {
							String summaryMessage =
									String.format("Conversation Summary - \n %s", summaries.get(i));
							summaryMessage = StringUtils.abbreviate(summaryMessage, LIVE_CHAT_MESSAGE_MAX_CHAR);
							chatLog.add(new AbstractMap.SimpleEntry<>(userName, summaryMessage));
						} else {
							String summaryMessage = String
									.format("Conversation Summary - \n %s", "Not enough messages for generating a summary.");
							summaryMessage = StringUtils.abbreviate(summaryMessage, LIVE_CHAT_MESSAGE_MAX_CHAR);
							LOGGER.info(summaryMessage);
						}
						i++;
					}
				}
			}
		} catch (Exception e) {
			// A failure adds an entry under DUMMY_CHATBOT_NAME_FOR_VC. Error 14065 uses the
			// exception's own message, and any other error uses a fixed text.
			LOGGER.error("Error encountered while performing summarization service call for chatbot.", e);
			if (e instanceof RxFrameworkException
					&& 14065 == ((RxFrameworkException) e).getErrorCode()) {
				chatLog.add(new AbstractMap.SimpleEntry<>(DUMMY_CHATBOT_NAME_FOR_VC, e.getMessage()));
			} else {
				chatLog.add(new AbstractMap.SimpleEntry<>(DUMMY_CHATBOT_NAME_FOR_VC,
						"There was a problem while performing summarization service call."));
			}
		}
	}

	/**
	 * If a Action response is associated with this Chat Text, it would have be in the JSON format. If
	 * so, convert the JSON to HTML UI expected by live agent
	 * 
	 * @param transcriptText
	 * @return
	 */
	String parseTextToSendToAgent(String transcriptText) {

		// Turns action-response or chatbot-card JSON inside a transcript text into HTML for the
		// agent. Text that matches neither case, or that yields nothing, is returned unchanged.
		StringBuilder parsedTextBuilder = new StringBuilder();

		// For actionresponse
		if (transcriptText.contains("eSearchKnowledge") || transcriptText.contains("eSearchCase")
				|| transcriptText.contains("eCreateCase") || transcriptText.contains("eMyStuff")) {
			try {
				// For "Found: {...} bye", start is the first { and end is one past the last }. The
				// head is therefore "<p>Found: <br />" and the foot is " bye</p>", and both count
				// toward the 2000-character limit.
				int start = transcriptText.indexOf('{');
				int end = transcriptText.lastIndexOf('}') + 1;
				String headMsg = "<p>" + transcriptText.substring(0, start) + HTML_BREAK;
				String footMsg = transcriptText.substring(end) + "</p>";
				int totalHeadAndFootCharsCount = headMsg.length() + footMsg.length();
				String actionJson = transcriptText.substring(start, end);
				ObjectMapper mapper = new ObjectMapper();
				JsonNode root = mapper.readTree(actionJson);

				JsonNode articlesNode = root.path("message").path("listofArticles");

				// For knowledge searches the message field may itself hold a JSON string. When it
				// parses to an object with listofArticles, that list replaces the one read
				// directly.
				if (transcriptText.contains("eSearchKnowledge")) {
					String messageJsonString = root.path("message").asText();
					if (StringUtils.isNotEmpty(messageJsonString)) {
						JsonNode messageNode = mapper.readTree(messageJsonString);
						if (messageNode != null && messageNode.has("listofArticles")) {
							articlesNode = messageNode.path("listofArticles");
						}
					}
				}
				StringBuilder jsonStringBuilder = new StringBuilder();
				if (articlesNode != null) {
					for (JsonNode articleNode : articlesNode) {
						String articleTitle = articleNode.path("articleTitle").asText();
						String articleUrl = articleNode.path("url").asText();
						final StringBuilder hrefNode = new StringBuilder();
						hrefNode.append("<a href='").append(articleUrl).append("' target='_blank'>")
								.append(articleTitle).append("</a>").append(HTML_BREAK);

						// Links stop at the first one that would push head, links and foot past
						// 2000 characters. Later, shorter links are not tried.
						final int totalCharLength = jsonStringBuilder.length() + hrefNode.length()
								+ totalHeadAndFootCharsCount;

						if (totalCharLength > LIVE_CHAT_MESSAGE_MAX_CHAR) {
							break;
						}

						jsonStringBuilder.append(hrefNode);

					}
				}

				parsedTextBuilder.append(headMsg);
				parsedTextBuilder.append(jsonStringBuilder.toString());
				parsedTextBuilder.append(footMsg);

			} catch (IOException e) {
				LOGGER.warn(
						"Parsing chat response before sending to live agent failed.", e);
			}
		}

		// For Chatbot Card
		if (transcriptText.contains("eChatbotCard")) {
			// Card texts are split into JSON and plain parts. JSON parts that parse into cards are
			// rendered by the formatter, and plain parts are appended as they are.
			try {
				LiveAgentTranscriptFormatter formatter = new LiveAgentTranscriptFormatter();

				List<String> jsonParts = ChatServiceHelper.splitJsonText(transcriptText.trim());
				jsonParts.forEach(j -> {
					if (j.indexOf("{") >= 0) {
						ChatbotCards chatbotCards = ChatServiceHelper.getParsedChatbotCards(j);
						if (chatbotCards != null) {
							parsedTextBuilder.append(formatter.buildOutputMessageForChatbotCards(chatbotCards));
						}
					} else {
						parsedTextBuilder.append(j);
					}
				});
			} catch (Exception e) {
				LOGGER.warn(
						"Parsing chat response before sending to live agent failed.", e);
			}
		}
		String returnText = parsedTextBuilder.toString();
		// If nothing was appended, whether because no branch matched or because parsing failed
		// before appending, the original text is returned.
		if (StringUtils.isBlank(returnText)) {
			returnText = transcriptText;
		}

		return returnText;
	}

	/**
	 * Removes and returns the first entry whose name is neither blank nor
	 * DUMMY_CHATBOT_NAME_FOR_VC and whose text is not blank. For example, [(DUMMY, "Hello"),
	 * ("user1", "printer broken")] returns "printer broken" and leaves only the first entry.
	 */
	String removeUserFirstMessage(List<Map.Entry<String, String>> chatLog) {

		String message = null;
		int i = 0;
		for (Map.Entry<String, String> entry : chatLog) {
			if (StringUtils.isNotBlank(entry.getKey())
					&& !entry.getKey().equalsIgnoreCase(DUMMY_CHATBOT_NAME_FOR_VC)
					&& StringUtils.isNotBlank(entry.getValue())) {
				message = entry.getValue();
				break;
			}
			i = i + 1;
		}
		// Removal uses the index reached in the loop. When no entry qualifies, the log is
		// unchanged and null is returned.
		if (!chatLog.isEmpty() && message != null) {
			chatLog.remove(i);
		}
		return message;
	}

	/**
	 * Every POST, and the ping GET, are built through this method, so all of them carry the
	 * X-Requested-By header and accept JSON.
	 */
	private Invocation.Builder getJsonTargetWithCSRFHeader(WebTarget target) {
		return target.request(MediaType.APPLICATION_JSON).header("X-Requested-By", "helix-bot");
	}

	/**
	 * Posts the message as JSON to the live chat base URL plus path. Query parameters come first
	 * from the authentication model, then from the caller.
	 */
	Response postMessageToVirtualChat(String path, Map<String, String> queryParams,
			LiveAgentChatMessage message, ChatContext chatContext) {

		String endPoint = this.getLiveChatURL();
		WebTarget target = client.target(endPoint + path);

		Map<String, String> authModelParams = this.getLiveChatAuthModelParams(chatContext);
		for (Map.Entry<String, String> param : authModelParams.entrySet()) {
			target = target.queryParam(param.getKey(), param.getValue());
		}
		// containsValue scans every parameter value, and only the SSO branch of
		// getLiveChatAuthModelParams sets m=sso. Its token is also written into the body and into
		// the live agent context, which is created if absent.
		if (authModelParams.containsValue("sso")) {
			String ssoToken = authModelParams.get("token");
			message.setToken(ssoToken);
			if (chatContext.getLiveAgentContext() == null) {
				chatContext.setLiveChatContext(new LiveAgentChatContext());
			}
			chatContext.getLiveAgentContext().setSsoToken(ssoToken);
		}

		// Caller parameters are added after the auth parameters, so both appear on the request.
		if (queryParams != null) {
			for (Map.Entry<String, String> queryParam : queryParams.entrySet()) {
				target = target.queryParam(queryParam.getKey(), queryParam.getValue());
			}
		}
		ObjectMapper jsonObjectMapper = new ObjectMapper();
		Response response;
		try {
			response = this
					.getJsonTargetWithCSRFHeader(target)
					.post(Entity.json(jsonObjectMapper.writeValueAsString(message)),
							Response.class);

		} catch (JsonProcessingException e) {
			// A message that Jackson cannot serialize is reported as RxFrameworkException 12085.
			LOGGER.error("Exception creating json while posting to VC: {}", message.getSessionId());
			throw new RxFrameworkException(12085, e, new Object[] {});
		}
		return response;
	}

	/**
	 * GETs the greeting path under the given URL with 20000 ms connect and read timeouts. Any
	 * exception, a null response or a non-200 status becomes ARException 6630.
	 */
	private void pingVirtualChat(String remedyMidTierUrl) throws ARException {

		Response response = null;

		try {
			URL endPointUrl = new URL(remedyMidTierUrl + LIVE_CHAT_GREETING);

			WebTarget target = client.target(endPointUrl.toString());
			response = this.getJsonTargetWithCSRFHeader(target).property(ClientProperties.CONNECT_TIMEOUT, CONNECTION_TIMEOUT)
					.property(ClientProperties.READ_TIMEOUT, CONNECTION_TIMEOUT).get();
		} catch (Exception exception) {
			throw new ARException(2, 6630, exception);
		}

		if (response == null || response.getStatus() != Response.Status.OK.getStatusCode()) {
			this.logResponseError(response, 6630);
			throw new ARException(2, 6630);
		}
	}

	/**
	 * Logs the error code together with the status and entity of the response when there is one. A
	 * null response logs empty parts.
	 */
	private void logResponseError(Response response, int errorCodeToLog) {
		String responseStatus = response != null ? "Status: " + response.getStatus() : "";
		String responseDetails =
				response != null ? "Details: " + response.getEntity().toString() : "";
		LOGGER.error("{}, {}, {}", errorCodeToLog, responseStatus, responseDetails);
	}

	/**
	 * Delegates the request to the authentication helper with the given credentials. A null
	 * response or a non-200 status becomes ARException 6535.
	 */
	private void pingArServer(String arAdministratorUser, String arAdministratorPassword,
			String arSystemServerUrl) throws ARException {

		LiveChatAuthenticationHelper liveChatAuthenticationHelper =
				this.getLiveChatAuthenicationHelper();
		Response response =
				liveChatAuthenticationHelper.getLiveChatAuthenticationModelForPing(
						arAdministratorUser, arAdministratorPassword, arSystemServerUrl);

		if (response == null || response.getStatus() != Response.Status.OK.getStatusCode()) {
			this.logResponseError(response, 6535);
			throw new ARException(2, 6535);
		}
	}

	/**
	 * Runs the AR server check first, so a failure there stops before the chat service is pinged.
	 * Either ARException is rethrown wrapped in RxFrameworkException.
	 */
	public void ping(String remedyMidTierUrl, String arAdministratorUser,
			String arAdministratorPassword, String arSystemServerUrl) {
		try {
			// ping ar server
			this.pingArServer(arAdministratorUser, arAdministratorPassword, arSystemServerUrl);
			this.pingVirtualChat(remedyMidTierUrl);

		} catch (ARException arException) {
			throw new RxFrameworkException(arException);
		}
	}

	/**
	 * Merges the version map and the file transfer settings from the authentication helper. The
	 * result is empty when live chat is not configured or when a fetch throws ARException.
	 */
	public Map<String, String> getLiveChatMetadataInformation() {
		Map<String, String> result = new HashMap<>();

		if (this.isLiveChatConfigured()) {
			LiveChatAuthenticationHelper liveChatAuthenticationHelper =
					this.getLiveChatAuthenicationHelper();

			try {
				result.putAll(liveChatAuthenticationHelper.getLiveChatVersion());
				Map<String, String> liveChatFileTransferConfig = liveChatAuthenticationHelper.getLiveChatFileTransferConfiguration();

				convertFileSizeFormat(liveChatFileTransferConfig);

				result.putAll(liveChatFileTransferConfig);
			} catch (ARException e) {
				LOGGER.error("Live agent meta data could not be retrieved.", e);
			}

		}

		return result;
	}

	/**
	 * Rewrites maximumAttachmentSize into a KB or MB text. For example, "5mb" gives "5MB", "2048"
	 * gives "2KB" and "1500" gives "1.46KB". The suffix test is case-sensitive, so "5MB" matches
	 * no branch and stays unchanged.
	 */
	private void convertFileSizeFormat(Map<String, String> liveChatFileTransferConfig) {
		String max_attachment_size = "maximumAttachmentSize";
		if (liveChatFileTransferConfig.containsKey(max_attachment_size)) {
			String maxFileSize = liveChatFileTransferConfig.get(max_attachment_size);
			if (StringUtils.endsWithAny(maxFileSize, "k", "kb", "kilobytes")) {
				maxFileSize = maxFileSize.replaceAll("[^0-9]", "").concat("KB");
			} else if (StringUtils.endsWithAny(maxFileSize, "m", "mb", "megabyte")) {
				maxFileSize = maxFileSize.replaceAll("[^0-9]", "").concat("MB");
			} else if (maxFileSize.matches("\\d+(\\.\\d+)*")) {
				long sizeInBytes = Long.parseLong(maxFileSize);

				if (sizeInBytes % 1024 == 0) {
					maxFileSize = sizeInBytes / 1024 + "KB";
				} else {
					DecimalFormat df = new DecimalFormat("#.##");
					maxFileSize = df.format((double) sizeInBytes / 1024) + "KB";
				}
			}
			liveChatFileTransferConfig.put(max_attachment_size, maxFileSize);
		}
	}

	/**
	 * Returns null when the helper throws ARException, so callers must handle a missing map.
	 */
	private Map<String, String> getLiveChatVersion() {
		Map<String, String> result = null;

		LiveChatAuthenticationHelper liveChatAuthenticationHelper =
				this.getLiveChatAuthenicationHelper();

		try {
			result = liveChatAuthenticationHelper.getLiveChatVersion();
		} catch (ARException e) {
			LOGGER.error("Live agent Version information could not be retrieved.", e);
		}

		return result;
	}

	/**
	 * Looks up the chat context stored under the current tenant id and uses it only to build the
	 * auth parameters. Those parameters are added into the caller's queryParams map in place
	 * before the JSON post.
	 */
	private Response pollMessages(String path, Map<String, String> queryParams,
			Map<String, Object> entityMap) throws JsonProcessingException {
		ChatContext chatContext =
				chatContextRepository.getChatContext(ContextUtils.getContext().getTenantId());

		Map<String, String> authModelParams = this.getLiveChatAuthModelParams(chatContext);
		queryParams.putAll(authModelParams);

		String endPoint = this.getLiveChatURL();
		WebTarget target = client.target(endPoint + path);

		if (queryParams != null) {
			for (Map.Entry<String, String> queryParam : queryParams.entrySet()) {
				target = target.queryParam(queryParam.getKey(), queryParam.getValue());
			}
		}

		ObjectMapper jsonObjectMapper = new ObjectMapper();

		Response response =
				this.getJsonTargetWithCSRFHeader(target).post(
						Entity.json(jsonObjectMapper.writeValueAsString(entityMap)),
						Response.class);
		return response;
	}

	/**
	 * A non-null text in the caller's map wins over the static default. For example, with no
	 * caller map LIVE_CHAT_CONNECTION_ERROR_KEY gives an empty string and
	 * LIVE_CHAT_TOPIC_SELECTION_KEY gives null.
	 */
	private String returnDefinedResponse(Map<String, String> definedResponses, String message) {
		String mappedMessage = mappedMessages.get(message);
		if (definedResponses != null && definedResponses.get(message) != null) {
			mappedMessage = definedResponses.get(message);
		}

		return mappedMessage;
	}

	/**
	 * Creates the live agent context if needed, stores sid and loginKey from the response, and
	 * picks the text to show. The text is the topic selection prompt when topics are offered, and
	 * the connection success text otherwise.
	 */
	@SuppressWarnings("unchecked")
	private String createLiveChatContext(ChatContext chatContext, Map<String, Object> responseMap,
			Map<String, String> definedResponses, Boolean isRLACall) {
		String actionResponse = null;

		if (chatContext.getLiveAgentContext() == null) {
			LiveAgentChatContext liveAgentContext = new LiveAgentChatContext();
			chatContext.setLiveChatContext(liveAgentContext);
		}
		if (responseMap.containsKey(LIVE_CHAT_RESPONSE_SESSION_ID_FIELD)) {
			chatContext.getLiveAgentContext().setSid(
					(String) responseMap.get(LIVE_CHAT_RESPONSE_SESSION_ID_FIELD));
		}
		if (responseMap.containsKey(LIVE_CHAT_RESPONSE_LOGIN_KEY_FIELD)) {
			chatContext.getLiveAgentContext().setLoginKey(
					(String) responseMap.get(LIVE_CHAT_RESPONSE_LOGIN_KEY_FIELD));
		}
		LOGGER.debug("Loginkey: {}", chatContext.getLiveAgentContext().getLoginKey());
		chatContextRepository.setChatContext(chatContext);
		// A non-empty topics list means the user must pick a topic first. The status becomes
		// logged in, not connected, so polling skips the session for now.
		if (responseMap != null && responseMap.get(TOPICS_KEY) != null
				&& ((List<String>) responseMap.get(TOPICS_KEY)).size() > 0) {
			// The user has to select a topic
			actionResponse =
					returnDefinedResponse(definedResponses,
							LIVE_CHAT_TOPIC_SELECTION_KEY);
			chatContext.getLiveAgentContext().setUserStatus(
					ChatSessionState.USER_LIVE_CHAT_LOGGED_IN);
		} else {
			// Logged in to Account without topic or started RLA
			if (isRLACall) {
				// For an RLA start, logTimeStamp, read as a string, seeds the session timestamp
				// used to filter polled entries. It also seeds the global poll timestamp while
				// that is still 0, and a missing field gives 0.
				long timestamp =
						responseMap.containsKey(LIVE_CHAT_RESPONSE_LOG_TIME_STAMP_FIELD) ? Long
								.parseLong((String) responseMap.get(LIVE_CHAT_RESPONSE_LOG_TIME_STAMP_FIELD))
								: 0L;

				chatContext.getLiveAgentContext().setSessionTimeStamp(timestamp);
				LOGGER.error(
						"Setting Live chat session time stamp to: {} for session: {}",
						timestamp, chatContext.getChatId());
				if (this.getLiveChatTimestamp() == 0) {
					this.setLiveChatTimestamp(timestamp);
				}

			}

			// For the chatbot-ui provider the success text is followed by a JSON object whose
			// action is eAgentMessage and whose timestamp is the current time in milliseconds.
			if (StringUtils.isNotBlank(chatContext.getChatbotProvider())
					&& chatContext.getChatbotProvider().equalsIgnoreCase(CHATBOT_UI)) {
				actionResponse =
						returnDefinedResponse(definedResponses,
								LIVE_CHAT_CONNECTION_SUCCESS_KEY) + "{\"action\":\"eAgentMessage\", \"timestamp\":" + new
								Date().getTime() + "}";
			} else {
				actionResponse =
						returnDefinedResponse(definedResponses,
								LIVE_CHAT_CONNECTION_SUCCESS_KEY);
			}

			// Only an RLA start reaches the connected state that the poller looks for. A plain
			// login stays logged in.
			if (isRLACall) {
				chatContext.getLiveAgentContext().setUserStatus(
						ChatSessionState.USER_LIVE_CHAT_RLA_CONNECTED);
			} else {
				chatContext.getLiveAgentContext().setUserStatus(
						ChatSessionState.USER_LIVE_CHAT_LOGGED_IN);
				getLiveChatMetadataInformation();
			}
		}
		return actionResponse;
	}

	/**
	 * Walks the entries of one session's chat log and appends the texts to show to chats. Entries
	 * are handled as commands or as messages, and associated-record commands are gathered into a
	 * single text added at the end.
	 */
	private void parsePollMessages(String sessionId, JsonNode pollMessages, List<ChatText> chats) {
		JsonNode entries = pollMessages.get(LIVE_CHAT_POLL_MESSAGE_RESPONSE_ENTRIES);
		StringBuffer associatedRecord = null;
		String associatedRecordSource = null;
		for (JsonNode entryNode : entries) {
			ChatContext chatContext = chatContextRepository.getChatContextBySessionId(sessionId);
			if (entryNode.get(LIVE_CHAT_POLL_MESSAGE_RESPONSE_AR_CMD) != null
					&& !(entryNode.get(LIVE_CHAT_POLL_MESSAGE_RESPONSE_AR_CMD) instanceof NullNode)
					&& !(StringUtils.isBlank(entryNode.get(LIVE_CHAT_POLL_MESSAGE_RESPONSE_AR_CMD).asText()))) {
				String cmd = entryNode.get(LIVE_CHAT_POLL_MESSAGE_RESPONSE_AR_CMD).asText();
				// A command containing SESSIONCLOSED adds a closing text and marks the session as
				// closing. The event-UPDATEASSOCIATEDDATA command adds its record to the list
				// being built.
				if (cmd.contains("SESSIONCLOSED")) {
					this.addChatTextForSessionClose(chats, entryNode, chatContext, cmd);
				}
				if (cmd.equals(ASSOCIATED_DATA_KEY)) {
					associatedRecordSource = entryNode.get(USER_NAME_KEY).asText();
					associatedRecord = this.populateAssociateRecord(sessionId, associatedRecord, entryNode);
				}
			} else {
				long entryTimeStamp =
						entryNode.get(LIVE_CHAT_POLL_MESSAGE_RESPONSE_TIMESTAMP) != null ?
								entryNode.get(LIVE_CHAT_POLL_MESSAGE_RESPONSE_TIMESTAMP).asLong() : 0;
				// Plain entries are kept only when their utcTimeStamp is later than the session
				// timestamp, so entries delivered by an earlier poll are dropped. A missing
				// utcTimeStamp counts as 0 and is dropped whenever the stored timestamp is 0 or
				// more.
				long lastEntryTimeStamp = chatContextRepository.getChatContextBySessionId(sessionId).getLiveAgentContext()
						.getSessionTimeStamp();
				LOGGER.debug("Getting messages from {} to {}", entryTimeStamp, lastEntryTimeStamp);
				if (entryNode.get(LIVE_CHAT_POLL_MESSAGE_RESPONSE_TEXT) != null
						&& entryTimeStamp > lastEntryTimeStamp) {
					// Entries with files uploaded by the agent are shown as attachments with an upload
					// message, other entries as text messages
					if (agentUploadedFiles(entryNode)) {
						this.addChatTextForUploadedFiles(chats, entryNode, chatContext);
					} else {
						this.addChatTextForTextMessage(chats, entryNode, chatContext);
					}

				}
			}
		}

		// All associated records from this poll become one HTML list, closed here with
		// </ul></html>, under the name from the last such entry.
		if (associatedRecordSource != null && associatedRecord != null) {
			chats.add(new ChatText(associatedRecordSource, associatedRecord.toString() + "</ul></html>"));
		}

	}

	/**
	 * Texts that processAgentResponseText reduces to blank, such as cancel notices, are not added.
	 */
	private void addChatTextForTextMessage(List<ChatText> chats, JsonNode entryNode, ChatContext chatContext) {
		String processedAgentText =
				this.processAgentResponseText(
						entryNode.get(LIVE_CHAT_POLL_MESSAGE_RESPONSE_TEXT)
								.asText(), chatContext.getFullName());
		if (StringUtils.isNotBlank(processedAgentText)) {
			ChatText chatText =
					new ChatText(entryNode.get(USER_NAME_KEY).asText(),
							processedAgentText);
			chats.add(chatText);
		}

	}

	/**
	 * File nodes without a url are skipped. When the url does not end with the original name, its
	 * last path segment is replaced by that name. For example, ".../files/abc123" with
	 * originalName "log.txt" becomes ".../files/log.txt".
	 */
	private void addChatTextForUploadedFiles(List<ChatText> chats, JsonNode entryNode, ChatContext chatContext) {
		ChatText chatText = new ChatText(entryNode.get(USER_NAME_KEY).asText(), "");

		String url, originalFileName;
		int fileSize;
		List<ChatAttachmentInfo> chatAttachmentInfos = new ArrayList<>();
		ChatAttachmentInfo attachment;
		for (JsonNode fileNode : (ArrayNode) entryNode.get(AGENT_UPLOADED_FILES_KEY)) {
			attachment = null;
			if (fileNode.get(FILE_URL_KEY) != null) {
				url = fileNode.get(FILE_URL_KEY).asText();
				originalFileName = fileNode.get(ORIGINAL_FILE_NAME_KEY).asText();
				fileSize = fileNode.get(FILE_SIZE_KEY).asInt();
				attachment = new ChatAttachmentInfo();
				attachment.setFileName(originalFileName);
				if (!url.endsWith(originalFileName)) {
					url = url.replace(StringUtils.substringAfterLast(url, "/"), originalFileName);
				}
				attachment.setUrl(url);
				attachment.setFileSize(fileSize);
				// File uploaded by live agent so mark it as LIVE CHAT
				attachment.setTargetApplication(TargetApplication.VIRTUAL_CHAT);
				chatAttachmentInfos.add(attachment);
			}
		}

		chatText.setAttachments(chatAttachmentInfos);

		String fileUploadMessage = getLocalizedFileUploadMessage(entryNode, chatContext);

		chatText.setText(fileUploadMessage);

		chats.add(chatText);
	}

	/**
	 * The JSON node's toString keeps quotes, so the agent name is taken from the raw text between
	 * the upload marker and SM_!. With a name, message 16096 is formatted with it; without one,
	 * message 16066 is used.
	 */
	private String getLocalizedFileUploadMessage(JsonNode entryNode, ChatContext chatContext) {

		String agentName = StringUtils.EMPTY;
		String messageText = StringUtils.EMPTY;

		String locale = chatContext.getLocale();

		if(entryNode.get("text") != null) {
			agentName = StringUtils.substringBetween(entryNode.get("text").toString(), "+msg_support_engineer_uploaded_file+", "SM_!");
		}

		if (StringUtils.isNotBlank(agentName)) {

			messageText =
					localizationService
							.getFrameworkFormattedString(
									locale,
									String.valueOf(16096),
									new Object[] { agentName });
		} else {

			messageText =
					localizationService.getFrameworkFormattedString(
							locale,
							String.valueOf(16066),
							new Object[] {});
		}

		String sourceLocale = chatContext.getChatbotLocale();
		String rttMessageText = applyRTT(messageText, sourceLocale, locale);

		return rttMessageText;
	}

	/**
	 * True only for a files array with at least one element. A missing key or a JSON null gives
	 * false.
	 */
	private boolean agentUploadedFiles(JsonNode entryNode) {
		if (entryNode.get(AGENT_UPLOADED_FILES_KEY) != null
				&& !(entryNode.get(AGENT_UPLOADED_FILES_KEY) instanceof NullNode)
				&& ((ArrayNode) entryNode.get(AGENT_UPLOADED_FILES_KEY)).size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Adds framework message 16014, formatted with the localized chatbot name, under the entry's
	 * user name. The session is marked as closing and the context is saved.
	 */
	private void addChatTextForSessionClose(List<ChatText> chats, JsonNode entryNode, ChatContext chatContext,
			String cmd) {
		String locale = chatContext.getLocale();
		String messageText =
				localizationService.getFrameworkFormattedString(locale,
						String.valueOf(16014),
						new Object[] { this.getLocalizedChatbotName(chatContext.getChatbotId(),
								chatContext.getChatbotLocale()) });
		String sourceLocale = chatContext.getChatbotLocale();
		String rttMessageText = applyRTT(messageText, sourceLocale, locale);

		ChatText chatText =
				new ChatText(entryNode.get(USER_NAME_KEY).asText(),
						rttMessageText);
		chats.add(chatText);
		chatContext.getLiveAgentContext().setSessionClosedInProgress(true);
		chatContextRepository.setChatContext(chatContext);
	}

	/**
	 * The first call starts the buffer with "<html>", the localized message 16011 and "<ul>". Each
	 * call appends the list items found between the entry text's first <ul> and </ul>, so the
	 * entry text is expected to contain both tags.
	 */
	private StringBuffer populateAssociateRecord(String sessionId, StringBuffer associatedRecord, JsonNode entry) {

		ChatContext chatContext = chatContextRepository.getChatContextBySessionId(sessionId);

		String associatedRecordMessageText = null;

		if (associatedRecord == null) {
			LocalizedStringId localizedStringId = new LocalizedStringId(
					"rx-framework",
					chatContext.getLocale(),
					String.valueOf(16011));
			String messageText = localizationService.getString(localizedStringId);

			String locale = chatContext.getLocale();
			String sourceLocale = chatContext.getChatbotLocale();
			String rttMessageText = applyRTT(messageText, sourceLocale, locale);

			associatedRecordMessageText = "<html>" + rttMessageText + "<ul>";
		}
		String txtValue = entry.get(LIVE_CHAT_POLL_MESSAGE_RESPONSE_TEXT).textValue();
		String text = txtValue.substring(txtValue.indexOf("<ul>") + 4, txtValue.indexOf("</ul>"));
		// check if this is duplicate log entry sent by Virtual chat, only append if entry is not
		// available
		String userName = entry.get(USER_NAME_KEY).asText();
		boolean canAppendText = true;
		// For System entries, a text is skipped when the last transcript text is also from System
		// and already contains it, or when the buffer already holds it. This drops repeated
		// associated-data entries.
		if (userName != null && SYSTEM_USER.equals(userName)) {
			boolean isDuplicate = false;
			if (chatContext != null) {
				List<ChatText> trans = chatContext.getTranscript();
				if (trans != null && !trans.isEmpty()) {
					ChatText lastTxt = trans.get(trans.size() - 1);
					isDuplicate = lastTxt.getUserName().equalsIgnoreCase(SYSTEM_USER)
							&& lastTxt.getText().contains(text);
				}

				canAppendText =
						!isDuplicate && (associatedRecord == null || associatedRecord.indexOf(text) < 0);
			}
		}
		// When the text cannot be appended on the first call, null is returned and the next call
		// builds the heading again.
		if (canAppendText) {
			if (associatedRecordMessageText != null) {
				associatedRecord = new StringBuffer(associatedRecordMessageText);
			}
			associatedRecord.append(text);
		}
		return associatedRecord;
	}

	@SuppressWarnings("unchecked")
	private String validateVirtualChatResponse(ChatContext chatContext,
			Map<String, String> definedResponses, Map<String, Object> responseMap,
			Boolean isRLACall) {
		// A response counts as a success only with status ok, ignoring case, and a non-blank
		// loginKey. Anything else logs the service message and returns the connection-error text.
		String actionResponse = null;
		// If prior connection exists to live chat
		if (responseMap.containsKey(LIVE_CHAT_RESPONSE_STATUS_FIELD)
				&& responseMap.get(LIVE_CHAT_RESPONSE_STATUS_FIELD).toString()
						.equalsIgnoreCase(LIVE_CHAT_RESPONSE_STATUS_OK)
				&& responseMap.containsKey(LIVE_CHAT_RESPONSE_LOGIN_KEY_FIELD)
				&& !StringUtils.isBlank(((String) responseMap.get(LIVE_CHAT_RESPONSE_LOGIN_KEY_FIELD)))) {

			actionResponse = this.createLiveChatContext(chatContext, responseMap, definedResponses, isRLACall);
		} else {
			LOGGER.warn("Error in creating session with virtual chat"
					+ responseMap.get(LIVE_CHAT_RESPONSE_MESSAGE_FIELD));
			actionResponse = returnDefinedResponse(definedResponses,
					LIVE_CHAT_CONNECTION_ERROR_KEY);
			LOGGER.info("Switching to live chat response: {}", actionResponse);
		}

		return actionResponse;
	}

	/**
	 * Logs in or starts an RLA session and turns the response into the text to show, filling
	 * option with any topics. Every failure ends in the catch and yields the connection-error
	 * text.
	 */
	private String loginVirtualChatAndProcessResponse(ChatContext chatContext, String inputText,
			Map<String, String> responseByStatus, Boolean isRLACall, OptionsText option,
			ChatbotConfiguration chatbotConfiguration) {
		String actionResponse;

		ObjectMapper mapper = new ObjectMapper();

		try {
			LOGGER.info("Live chat is configured, login to live chat");

			Response response = loginToVirtualChat(chatContext, inputText, isRLACall, chatbotConfiguration);
			// The body is parsed as JSON before the status is checked, so a non-JSON error body
			// ends in the catch and yields the connection-error text.
			String responseJson = response.readEntity(String.class);

			LOGGER.debug("response json : {}", responseJson);
			Map<String, Object> responseMap =
					mapper.readValue(responseJson,
							new TypeReference<Map<String, Object>>() {
							});

			if (response.getStatus() != Response.Status.OK.getStatusCode()) {
				actionResponse = processErrorResponse(chatContext, responseByStatus, isRLACall, response, responseJson, responseMap);
			} else {
				actionResponse = this.validateSuccessfulVCResponseAndProcessOptions(chatContext, responseByStatus, option, responseMap,
						isRLACall);
			}

		} catch (Throwable throwable) { // NOSONAR
			LOGGER.error("Error parsing response from :", throwable);

			String locale = chatContext.getLocale();
			String sourceLocale = chatContext.getChatbotLocale();
			// In the failure path the caller's texts are first translated to the user's locale, so
			// the chosen error text is in that locale.
			Map<String, String> rttResponseByStatus = applyRTT(responseByStatus, sourceLocale, locale);

			actionResponse = returnDefinedResponse(rttResponseByStatus, LIVE_CHAT_CONNECTION_ERROR_KEY);

		}
		return actionResponse;
	}

	/**
	 * Builds the start request and posts it to cblogin, or to cbstart for RLA. The response is
	 * returned unread, so the caller must read its entity.
	 */
	private Response loginToVirtualChat(ChatContext chatContext, String inputText, Boolean isRLACall,
			ChatbotConfiguration chatbotConfiguration) {

		LiveAgentChatMessage message = buildVirtualChatStartRequest(chatContext, inputText, chatbotConfiguration,
				isRLACall.booleanValue());
		Map<String, String> params = new HashMap<>();
		String resourcePath = LIVE_CHAT_LOGIN_RESOURCE_PATH;
		if (isRLACall) {
			resourcePath = LIVE_CHAT_CREATE_RLA_MESSAGE_RESOURCE_PATH;
		}
		Response response = postMessageToVirtualChat(resourcePath, params, message, chatContext);

		// A 403 on a plain login regenerates the authentication model, drops the live agent
		// context and retries once with a rebuilt request. An RLA start is not retried.
		if (!isRLACall && response.getStatus() == Response.Status.FORBIDDEN.getStatusCode()) {
			LOGGER.warn("Post Message to virtual chat received HTTP 403 forbidden, retrying with force generate auth model");
			getLiveChatAuthenicationHelper().getLiveChatAuthenticationModel(false);
			chatContext.setLiveChatContext(null);
			message = buildVirtualChatStartRequest(chatContext, inputText, chatbotConfiguration,
					isRLACall.booleanValue());
			response = postMessageToVirtualChat(resourcePath, params, message, chatContext);
		}
		return response;
	}

	/**
	 * Logs the failed status and body, then picks the text. A 403 goes to
	 * processForbiddenErrorResponse, and any other status goes to validateVirtualChatResponse.
	 */
	private String processErrorResponse(ChatContext chatContext, Map<String, String> responseByStatus, Boolean isRLACall,
			Response response, String responseJson, Map<String, Object> responseMap) {
		LOGGER.error("Error in creating session with virtual chat, status: {}, reason: {}",
				response.getStatus(), responseJson);
		String actionResponse;

		if (response.getStatus() == Response.Status.FORBIDDEN.getStatusCode()) {
			actionResponse = processForbiddenErrorResponse(chatContext, responseByStatus, responseMap);

		} else {
			actionResponse = this.validateVirtualChatResponse(chatContext, responseByStatus, responseMap, isRLACall);
		}
		// An existing live agent context is terminated with an empty question. terminateSession
		// also removes it from the chat context.
		if (chatContext.getLiveAgentContext() != null) {
			this.terminateSession(chatContext, "");
		}
		return actionResponse;
	}

	/**
	 * Maps a 403 body to a text. "Max sessions limit" gives the maximum-connection text,
	 * "live_chat_closed" gives the off-hours text, and an expired login gives message 16015. Any
	 * other message is returned as the service sent it.
	 */
	private String processForbiddenErrorResponse(ChatContext chatContext, Map<String, String> responseByStatus,
			Map<String, Object> responseMap) {
		String actionResponse;
		if (responseMap.get(LIVE_CHAT_RESPONSE_STATUS_FIELD).equals(LIVE_CHAT_RESPONSE_STATUS_ERROR)
				&& responseMap.get(LIVE_CHAT_RESPONSE_MESSAGE_FIELD).toString().contains("Max sessions limit")) {
			actionResponse = returnDefinedResponse(responseByStatus, LIVE_CHAT_MAXIMUM_CONNECTION_ERROR_KEY);
		} else if (responseMap.get(LIVE_CHAT_RESPONSE_STATUS_FIELD).equals(LIVE_CHAT_RESPONSE_STATUS_ERROR)
				&& responseMap.get(LIVE_CHAT_RESPONSE_MESSAGE_FIELD).toString().contains("live_chat_closed")) {
			actionResponse = returnDefinedResponse(responseByStatus, LiveAgentChatManagerImpl.LIVE_CHAT_CONNECTION_AGENT_OFF_HOURS_KEY);
		} else if (responseMap.get(LIVE_CHAT_RESPONSE_STATUS_FIELD).equals(LIVE_CHAT_RESPONSE_STATUS_ERROR)
				&& (responseMap.get(LIVE_CHAT_RESPONSE_MESSAGE_FIELD).toString().toLowerCase().contains("login has expired")
					|| responseMap.get(LIVE_CHAT_RESPONSE_MESSAGE_FIELD).toString().contains("login_exipred"))) {
			LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", chatContext.getLocale(), String.valueOf(16015));
			actionResponse = localizationService.getString(localizedStringId);

			String locale = chatContext.getLocale();
			String sourceLocale = chatContext.getChatbotLocale();
			actionResponse = applyRTT(actionResponse, sourceLocale, locale);

			LOGGER.warn("VC login failed. Insufficient privileges or invalid login to connect to agent.");
		} else {
			actionResponse = responseMap.get(LIVE_CHAT_RESPONSE_MESSAGE_FIELD).toString();
		}
		return actionResponse;
	}

	/**
	 * Fetches topics with the admin key and company as the k and c parameters and fills option
	 * from them. Every failure gives the default connection-error text.
	 */
	@SuppressWarnings("unchecked")
	private String getTopics(ChatContext chatContext, String adminKey, String company, OptionsText option) {
		String actionResponse;

		ObjectMapper mapper = new ObjectMapper();

		LOGGER.info("Live chat is configured, login to live chat");

		LiveAgentChatMessage message = buildVirtualChatStartRequest(chatContext, null, null, false);

		try {
			Map<String, String> params = new HashMap<>();
			params.put("k", adminKey);
			params.put("c", company);
			String resourcePath = LIVE_CHAT_TOPICS_RESOURCE_PATH;
			Response response = postMessageToVirtualChat(resourcePath, params, message, chatContext);

			if (response.getStatus() == Response.Status.FORBIDDEN.getStatusCode()) {
				LOGGER.warn("Post Message to virtual chat received HTTP 403 forbidden, retrying with force generate auth model");
				getLiveChatAuthenicationHelper().getLiveChatAuthenticationModel(false);
				chatContext.setLiveChatContext(null);
				message = buildVirtualChatStartRequest(chatContext, null, null, false);
				response = postMessageToVirtualChat(resourcePath, params, message, chatContext);
			}

			String responseJson = response.readEntity(String.class);

			LOGGER.debug("response json : {}", responseJson);

			// Backslashes are doubled before parsing. A body holding \d therefore becomes \\d,
			// which Jackson reads as a literal backslash instead of an escape.
			if (responseJson.contains("\\")) {
				responseJson = responseJson.replace("\\", "\\\\");
				LOGGER.debug("response json after replace : {}", responseJson);
			}

			Map<String, Object> responseMap =
					mapper.readValue(responseJson,
							new TypeReference<Map<String, Object>>() {
							});

			if (response.getStatus() != Response.Status.OK.getStatusCode()) {
				LOGGER.error("Error in creating session with virtual chat, status: {}, reason: {}",
						response.getStatus(), responseJson);
				// A 403 returns the service's message text as is. Other errors go through
				// validateVirtualChatResponse without caller texts, so the default error text is
				// used.
				if (response.getStatus() == Response.Status.FORBIDDEN.getStatusCode()) {
					actionResponse = responseMap.get(LIVE_CHAT_RESPONSE_MESSAGE_FIELD).toString();
				} else {
					actionResponse = this.validateVirtualChatResponse(chatContext, null, responseMap, false);
				}
				if (chatContext.getLiveAgentContext() != null) {
					this.terminateSession(chatContext, "");
				}
			} else {
				actionResponse = this.validateSuccessfulVCResponseAndProcessOptions(chatContext, null, option, responseMap, false);

			}

		} catch (Throwable throwable) { // NOSONAR
			LOGGER.error("Error parsing response from :", throwable);

			actionResponse = returnDefinedResponse(null, LIVE_CHAT_CONNECTION_ERROR_KEY);
		}
		return actionResponse;
	}

	/**
	 * Validates the login response and, when topics are offered and an option holder is given,
	 * replaces the text with the topic handling result. Any support queue in the response is
	 * stored on the live agent context.
	 */
	@SuppressWarnings("unchecked")
	private String validateSuccessfulVCResponseAndProcessOptions(ChatContext chatContext, Map<String, String> responseByStatus,
			OptionsText option, Map<String, Object> responseMap, Boolean isRLACall) {
		String actionResponse;
		actionResponse = this.validateVirtualChatResponse(chatContext, responseByStatus, responseMap, isRLACall);

		if (responseMap != null && responseMap.get(TOPICS_KEY) != null
				&& ((List<String>) responseMap.get(TOPICS_KEY)).size() > 0 && option != null) {
			actionResponse = getResponseFromUtteredTopics(chatContext, option, responseMap, actionResponse);

		} else if (!isRLACall) {
			// Without topics, a plain login returns an empty text, while an RLA start keeps the
			// success text.
			actionResponse = StringUtils.EMPTY;
		}

		if (responseMap.get(SUPPORT_QUEUE) != null && chatContext.getLiveAgentContext() != null) {
			chatContext.getLiveAgentContext().setSupportQueue(
					(String) responseMap.get(SUPPORT_QUEUE));
		}
		return actionResponse;
	}

	/**
	 * Example: topics [Hardware, Software, Network], chatbot topics {Hardware, Software} and
	 * uttered topics {Software} select Software with an empty text and no options. With nothing
	 * uttered, the options are Hardware and Software and the full list is stored.
	 */
	@SuppressWarnings("unchecked")
	private String getResponseFromUtteredTopics(ChatContext chatContext, OptionsText option,
			Map<String, Object> responseMap, String actionResponse) {
		List<String> topicsList = (ArrayList<String>) responseMap.get(TOPICS_KEY);

		List<LabelValuePair> pairs = new ArrayList<>();
		List<String> matchingUtteredTopics = new ArrayList<>();

		Set<String> utteredTopics = new HashSet<>();
		Set<String> chatbotTopics = new HashSet<>();
		if (chatContext.getContextVariables().get("bmc_uttered_topics") != null)
			utteredTopics
					.addAll((Collection<String>) chatContext.getContextVariables().get("bmc_uttered_topics"));
		if (chatContext.getContextVariables().get("bmc_chatbot_topics") != null)
			chatbotTopics
					.addAll((Collection<String>) chatContext.getContextVariables().get("bmc_chatbot_topics"));

		if (topicsList != null && topicsList.size() > 0) {
			for (String topic : topicsList) {
				if (chatbotTopics != null && !chatbotTopics.isEmpty() ? chatbotTopics.contains(topic) :
						true) {
					LabelValuePair pair = new LabelValuePair();
					pair.setLabel(topic);
					pair.setValue(topic);
					pairs.add(pair);
				}
				if (utteredTopics.contains(topic))
					matchingUtteredTopics.add(topic);
			}

			LOGGER.info("Uttered topics {}, pruned topics {}", matchingUtteredTopics.stream().collect(Collectors.joining(",")),
					topicsList.stream().collect(Collectors.joining(",")));
		}

		// Exactly one uttered match selects that topic and clears the topic list. Zero or several
		// matches leave the choice to the user through the options.
		if (matchingUtteredTopics.size() == 1) {
			actionResponse = StringUtils.EMPTY;
			if (chatContext.getLiveAgentContext() != null) {
				chatContext.getLiveAgentContext().setTopics(null);
				chatContext.getLiveAgentContext().setTopic(matchingUtteredTopics.get(0));
			}
		} else {
			if (chatContext.getLiveAgentContext() != null) {
				chatContext.getLiveAgentContext().setTopics(topicsList);
			}
			option.setOptions(pairs);
			LOGGER.debug("Options created from topics {}", option);

		}
		return actionResponse;
	}

	public LiveChatAuthenticationHelper getLiveChatAuthenicationHelper() {
		// A new helper is built on every call from the admin settings service and the config
		// helper.
		return new LiveChatAuthenticationHelper(adminSettingService, liveChatConfigHelper);
	}

	/**
	 * Uses DEFAULT_CHATBOT_NAME as the fallback name.
	 */
	public String getLocalizedChatbotName(String chatbotId, String botLocale) {
		return this.getLocalizedChatbotName(chatbotId, botLocale, DEFAULT_CHATBOT_NAME);

	}

	/**
	 * The locale comes from botLocale, then from the current context's language, then en. When
	 * translation is required, the workspace locale is looked up instead. A blank localized name
	 * keeps the fallback, and an ARException returns DEFAULT_CHATBOT_NAME rather than the given
	 * fallback.
	 */
	public String getLocalizedChatbotName(String chatbotId, String botLocale, String defaultChatbotName) {
		String locale;
		if (botLocale != null && StringUtils.isNotBlank(botLocale)) {
			locale = botLocale;
		} else {
			locale = "en";
			LocalizationInfo localization = ContextUtils.getContext().getLocalizationInfo();
			if (localization != null && localization.getLocale() != null) {
				locale = localization.getLocale().getLanguage();
			}
		}

		String botName = defaultChatbotName == null ? DEFAULT_CHATBOT_NAME : defaultChatbotName;
		try {
			ChatbotTranslationContext chatbotTranslationContext = (ChatbotTranslationContext) ThreadLocalContext
					.getContext("TRANSLATE-OBJECT");
			ChatbotLocale chatbotLocale;
			// When translation is required, look up the chatbot name for the workspace locale
			if (chatbotTranslationContext != null && chatbotTranslationContext.isTranslationRequired()) {
				chatbotLocale = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(
						ContextUtils.getContext(), chatbotId,
						chatbotTranslationContext.getWorkspaceLocale());
			} else {
				chatbotLocale =
						chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(
								ContextUtils.getContext(), chatbotId, locale);
			}
			if (chatbotLocale != null) {
				botName =
						!StringUtils.isBlank(chatbotLocale.getLocalizedChatbotName()) ? chatbotLocale
								.getLocalizedChatbotName() : botName;
			}
			return botName;
		} catch (ARException e) {
			LOGGER.warn("Getting localized chatbot name failed using default value", e.getMessage(), e);
		}
		return DEFAULT_CHATBOT_NAME;
	}

	/**
	 * Provides the URL used for communicating with Live Chat.
	 *
	 * @return The URL used for communicating with Live Chat.
	 */
	public String getLiveChatURL() {
		String endPoint =
				liveChatConfigHelper.getVirtualChatConfiguration(adminSettingService).getVirtualChatUrl();

		URL endPointUrl;
		try {
			endPointUrl = new URL(endPoint);
		} catch (MalformedURLException e) {
			LOGGER.error(e.getMessage());
			throw new RxFrameworkException(13506, e.getMessage());
		}
		return endPointUrl.toExternalForm();
	}

	/**
	 * Same validation as getLiveChatURL, applied to the root URL setting that the agent console
	 * links use.
	 */
	private String getLiveChatRootURL() {
		String endPoint =
				liveChatConfigHelper.getVirtualChatConfiguration(adminSettingService).getLiveChatRootUrl();

		URL endPointUrl;
		try {
			endPointUrl = new URL(endPoint);
		} catch (MalformedURLException e) {
			LOGGER.error(e.getMessage());
			throw new RxFrameworkException(13506, e.getMessage());
		}
		return endPointUrl.toExternalForm();
	}

	/**
	 * Returns the URL pointed to by the AGENT_CONSOLE_URL key, if not it will be pointed to the
	 * LIVE_CHAT_URL key
	 */
	public Map<String, String> getEmbeddableLiveChatURL(String embeddedAppName, String userId, String screenName) {
		// For userId u1, app a1 and screen s1, the fragment is
		// "#?uid=u1&embedded=a1&screenName=s1", appended to the root URL plus "/eschat/agent/". A
		// blank screen name leaves out the screenName part.
		String withScreenName = "";
		if (StringUtils.isNotBlank(screenName)) {
			withScreenName = "&screenName=" + screenName;
		}
		String liveAgentQueryPath = "#?uid=" + userId + "&embedded=" + embeddedAppName + withScreenName;
		String agentConsoleURLPath = "";
		Map<String, String> mappedUrl = new HashMap<>();
		URL agentConsoleFullURL, agentConsoleCrossLaunchURL;
		// A missing or malformed root URL setting returns null rather than an empty map.
		try {
			agentConsoleURLPath = getLiveChatRootURL() + "/eschat/agent/";
			agentConsoleFullURL = null;
			agentConsoleCrossLaunchURL = null;
		} catch (Exception e) {
			LOGGER.info("Virtual chat is not configured");
			return null;
		}

		try {
			agentConsoleFullURL = new URL(agentConsoleURLPath + liveAgentQueryPath);
			// The fragment is URL-encoded before it becomes the target of the cross-launch URL.
			// The plain agent console URL keeps it unencoded.
			String path = new URLCodec().encode(liveAgentQueryPath);
			URL gotoURL = new URL(agentConsoleURLPath + path);
			RSSOCrossLaunchConfiguration rssoCrossLaunchConfiguration =
					rssoCrossLaunchConfigurationService.getRSSOCrossLaunchConfiguration(ContextUtils.getContext(),
							RSSO_CROSS_LAUNCH_LIVE_AGENT_CONFIG_NAME);
			agentConsoleCrossLaunchURL =
					new RSSOCrossLaunchHelper().generateCrossLaunchURL(userId, rssoCrossLaunchConfiguration,
							gotoURL.toString());
		} catch (MalformedURLException e) {
			LOGGER.error("No cross launch URL was generated. Defaulting to Live Chat URL", e);
		} catch (EncoderException e) {
			String liveChatUrl =
					agentConsoleFullURL != null ? agentConsoleFullURL.toExternalForm() : agentConsoleURLPath
							+ liveAgentQueryPath;
			LOGGER.info("No Cross Launch URL was generated. Defaulting to Live chat URL %s", liveChatUrl, e);
		} catch (ARException e) {
			String liveChatUrl =
					agentConsoleFullURL != null ? agentConsoleFullURL.toExternalForm() : agentConsoleURLPath
							+ liveAgentQueryPath;
			LOGGER.info(
					"No Cross Launch URL was generated as not RSSO Cross Launch Configuration is found. Defaulting to Live chat URL %s",
					liveChatUrl, e);
		} catch (RxFrameworkException e) {
			LOGGER.info(
					"No Cross Launch URL due to unknown error. Defaulting to the base live chat url.",
					e);
		}

		// The cross-launch URL wins for AGENT_CONSOLE_URL, and the plain console URL is used when
		// no cross-launch URL was built.
		if (agentConsoleCrossLaunchURL != null) {
			mappedUrl.put(AGENT_CONSOLE_URL, agentConsoleCrossLaunchURL.toExternalForm());
		} else if (agentConsoleFullURL != null) {
			mappedUrl.put(AGENT_CONSOLE_URL, agentConsoleFullURL.toExternalForm());
		}

		// LIVE_CHAT_URL holds the root URL and is present only when the plain console URL was
		// built.
		if (agentConsoleFullURL != null) {
			mappedUrl.put(LIVE_CHAT_URL, getLiveChatRootURL());
		}

		return mappedUrl;
	}

	/**
	 * Adds the user's document tone to an RLA start request. It requires the tone feature flag, a
	 * configuration that shares tone analysis, a new enough service version, a usable locale and
	 * enough user sentences.
	 */
	private void addUserToneToLiveChat(ChatContext chatContext, ChatbotConfiguration chatbotConfiguration,
			LiveAgentChatMessage message, List<Map.Entry<String, String>> chatLog) {

		ChatbotTranslationContext chatbotTranslationContext = (ChatbotTranslationContext) ThreadLocalContext
				.getContext("TRANSLATE-OBJECT");

		if (featureService
				.isFeatureEnabled(DRIST_18396_CHAT_TONE_ANALYZER_CONFIG)
				&& chatbotConfiguration != null && chatbotConfiguration.isShareToneAnalysis()) {
			Map<String, String> versionMetadata = getLiveChatVersion();
			String version = versionMetadata != null ? versionMetadata.get(VERSION_KEY) : null;
			if (StringUtils.isNotEmpty(version)) {

				Integer productVersion =
						NumberUtils.toInt(StringUtils.substringBefore(version, "."));
				Integer majorVersion =
						NumberUtils.toInt(StringUtils.substringBetween(version, "."));

				String minorVersionStr = StringUtils.substringAfterLast(version, ".");
				Integer minorVersion;

				if (NumberUtils.isDigits(minorVersionStr)) {
					minorVersion = NumberUtils.toInt(StringUtils.substringAfterLast(version, "."));
				} else {
					minorVersion = NumberUtils.toInt(StringUtils.substringBefore(minorVersionStr, " "));
				}
				
				// The only versions that pass are 9.1.10 and later 9.1 releases, 9.2 and above,
				// and any product version above 9. For example, 9.1.9 is refused and 9.1.10
				// passes.
				if (productVersion <= LIVE_CHAT_MINIMUM_PRODUCT_VERSION && (!(productVersion == LIVE_CHAT_MINIMUM_PRODUCT_VERSION && majorVersion > LIVE_CHAT_MINIMUM_MAJOR_VERSION)
						&& ((productVersion != LIVE_CHAT_MINIMUM_PRODUCT_VERSION || majorVersion != LIVE_CHAT_MINIMUM_MAJOR_VERSION)
								|| minorVersion < 10)))
				{
					LOGGER.info(
							"%s Version of Live agent does not support tone ",
							version);
				} else {
					String chatLocale = chatbotConfiguration.getChatbotLocale().getChatLocale();
					Properties userMessages = ChatServiceHelper.getUserMessages(chatLog, chatContext.getLoginName());
					List<String> messages = (List<String>) userMessages.get("messages");
					// With a translation context that needs no translation, chat locales other
					// than en and fr are refused. When no translation context exists, this locale
					// check is skipped.
					if (chatbotTranslationContext != null
							&& !chatbotTranslationContext.isTranslationRequired()
							&& !StringUtils.equalsAny(chatLocale, SUPPORTED_TONE_LOCALES)) {
						LOGGER.info(String.format("Tone analysis cannot be performed on %s locale.",
								chatbotTranslationContext.getWorkspaceLocale()));
					} else {
						String messagesWithEnd = String.join(",", messages);
						if ((int) userMessages.get("sentencesCount") >= chatbotConfiguration.getMinimumSentencesForToneAnalysis()) {
							LOGGER.info("Messages passed for tone anaysis. ", messagesWithEnd);
							// The tone locale is fr for a French chat and en otherwise, and
							// becomes en whenever translation is required.
							String s = FRENCH_LOCALE.equals(chatLocale) ? FRENCH_LOCALE : "en";

							try {
								String toneLocale = s;
								if (chatbotTranslationContext != null
										&& chatbotTranslationContext.isTranslationRequired()) {
									toneLocale = "en";
								}
								TextToneAnalysis textTone = cognitiveService.analyzeTextTone(
										messagesWithEnd,
										toneLocale,
										true, false, 0.5);

								LOGGER.info("Tone recorded ", textTone);
								message.setTone(textTone.getDocumentTone());
							} catch (Exception e) {
								LOGGER.error("Error encountered while analyzing tone.", e);
							}
						} else {
							LOGGER.info("Criteria for minimum number of sentences for analyzing tone is not met. ",
									messagesWithEnd);
						}
					}
				}
			}
		}

	}

	/**
	 * To get the respective login and session Id of chat used in live chat popup URL
	 *
	 * @param chatId
	 * @return login and sid
	 */
	@Deprecated(since = "20.08.00")
	public Map<String, String> getQueryParam(String chatId) {
		// Returns the same map as getAuthParams.
		Map<String, String> queryParam = getAuthParams(chatId);
		return queryParam;
	}

	@Override
	public Map<String, String> getAuthParams(String chatId) {
		// Returns session id, login key and token from an active session, or from a fresh login
		// otherwise. uname_field and url are always added, and a blank login name is first filled
		// from the current user object.
		Map<String, String> queryParam = new HashMap<>();
		ChatContext chatContext = chatContextRepository.getChatContext(chatId);
		if (StringUtils.isBlank(chatContext.getLoginName())) {
			chatContext.setLoginName(ContextUtils.getContext().getUserObject().getName());
		}
		boolean isActiveLiveChat = (chatContext.getLiveAgentContext() != null);
		if (isActiveLiveChat) {
			queryParam = getAuthParamsFromActiveLiveAgentContext(chatContext.getLiveAgentContext());
		} else {
			queryParam = getAuthParamsForInactiveLiveAgentContext(chatContext);
		}
		queryParam.put("uname_field", chatContext.getLoginName());
		queryParam.put("url", this.getLiveChatURL());

		return queryParam;
	}

	/**
	 * Copies the stored sid, login key and SSO token. Any of them may be null.
	 */
	private Map<String,String> getAuthParamsFromActiveLiveAgentContext(LiveAgentChatContext liveAgentContext) {
		Map<String, String> queryParam = new HashMap<>();
		queryParam.put("sid_field", liveAgentContext.getSid());
		queryParam.put("lk_field", liveAgentContext.getLoginKey());
		queryParam.put("token", liveAgentContext.getSsoToken());
		return queryParam;
	}

	/**
	 * @param chatContext
	 * @return
	 */
	@SneakyThrows
	private Map<String, String> getAuthParamsForInactiveLiveAgentContext(ChatContext chatContext) {
		// @SneakyThrows lets checked exceptions from this method reach callers unchecked.
		Map<String, Object> responseMap = null;
		Map<String, String> queryParam = this.getLiveChatAuthModelParams(chatContext);
		// Under the SSO model the token parameters are enough. Other models log in through cblogin
		// and add the returned sid and loginKey, and a parse failure leaves both out.
		if (queryParam == null || (!queryParam.containsValue("sso"))) {
			Response loginResponse = loginToVirtualChat(chatContext, null, false, null);
			String responseJson = loginResponse.readEntity(String.class);
			LOGGER.debug("response json : {}", responseJson);
			try {
				ObjectMapper mapper = new ObjectMapper();
				responseMap =
						mapper.readValue(responseJson, new TypeReference<Map<String, Object>>() {
						});
			} catch (JsonProcessingException jsonProcessingException) { // NOSONAR
				LOGGER.error("JsonProcessingException response json : {}", responseJson, jsonProcessingException);
			}

			if (responseMap != null && responseMap.containsKey(LIVE_CHAT_RESPONSE_SESSION_ID_FIELD)) {
				queryParam.put("sid_field",
						(String) responseMap.get(LIVE_CHAT_RESPONSE_SESSION_ID_FIELD));
			}
			if (responseMap != null && responseMap.containsKey(LIVE_CHAT_RESPONSE_LOGIN_KEY_FIELD)) {
				queryParam.put("lk_field",
						(String) responseMap.get(LIVE_CHAT_RESPONSE_LOGIN_KEY_FIELD));
			}
		}
		return queryParam;
	}

	private Map<String, String> getLiveChatAuthModelParams(ChatContext chatContext) {

		// The SSO model pushes a token, fails with error 8790 when it is empty, and sets token and
		// m=sso. Models matching USER_ID_AUTH_MODEL_MATCHING_REG_EXPRESSION set only m. Any other
		// model gives an empty map.
		Map<String, String> queryParam = new HashMap<>();

		LiveChatAuthModel liveChatAuthModel =
				this.getLiveChatAuthenicationHelper().getLiveChatAuthenticationModel();

		LOGGER.debug("LiveChat Auth Model: {}", liveChatAuthModel);

		if (this.getLiveChatAuthenicationHelper().getLiveChatAuthenticationModel() ==
				LiveChatAuthModel.SSO_MID_TIER_SINGLE_SIGN_ON) {

			String ssoToken = this.getLiveChatAuthenicationHelper().pushSssoToken(chatContext);
			if (StringUtils.isEmpty(ssoToken)) {
				LOGGER.error("Exception in creating token on VC: {}", chatContext.getChatSessionId());
				throw new RxFrameworkException(8790, "Error in creating token on VC");
			}
			queryParam.put("token", ssoToken);
			queryParam.put("m", "sso");
		} else if (liveChatAuthModel.getLiveChatAuthModelValue().matches(USER_ID_AUTH_MODEL_MATCHING_REG_EXPRESSION)) {

			// The configured uid parameter value is used for m when it is not blank, and uid
			// otherwise.
			String uidParamValueForUserIdBasedAuth =
					this.getLiveChatAuthenicationHelper().getUidParamValueForUserIdBasedAuth();

			// For user-id based authentication send the configured uid param value, defaulting to uid
			queryParam.put("m",
					StringUtils.isNotBlank(uidParamValueForUserIdBasedAuth) ? uidParamValueForUserIdBasedAuth
							: "uid");
		}

		return queryParam;
	}

	/**
	 * Stores the raw uploadedFiles string for the next send when the chat has a live agent
	 * context, then sends inputText through sendMessageToAgent.
	 */
	@Deprecated(since = "20.08.00", forRemoval = true)
	public CognitiveChatResponse sendFileUploadNotification(String chatId, String uploadedFiles,
			String inputText) {

		ChatContext chatContext = chatContextRepository.getChatContext(chatId);

		if (chatContext != null && chatContext.getLiveAgentContext() != null) {

			chatContext.getContextVariables().put(LIVE_CHAT_UPLOADED_FILES, uploadedFiles);
		}

		CognitiveChatResponse response = sendMessageToAgent(chatContext, inputText);

		return response;
	}

	/**
	 * Without attachments it returns a response with no output texts and sends nothing. Otherwise
	 * it serializes each upload result's data entry, stores them for the send request, and sends a
	 * notice text to the agent.
	 */
	@Override
	public CognitiveChatResponse sendFileUploadNotification(List<ChatAttachmentInfo> chatAttachmentInfoList,
			String chatId, String inputText) {

		ChatContext context = chatContextRepository.getChatContext(chatId);

		CognitiveChatResponse response = new CognitiveChatResponse(context.getContextVariables(), null);

		if (chatAttachmentInfoList != null && !chatAttachmentInfoList.isEmpty()) {

			List<String> fileUploadResponseList = new ArrayList<>();

			ObjectMapper mapper = new ObjectMapper();

			Map<String, String> responseMap = null;

			for (ChatAttachmentInfo chatAttachmentInfo : chatAttachmentInfoList) {
				try {
					responseMap = chatAttachmentInfo.getUploadResultMap();
					if (responseMap.containsKey(LIVE_CHAT_DATA_MESSAGE_KEY)) {

						fileUploadResponseList.add(mapper.writeValueAsString(responseMap
								.get(LIVE_CHAT_DATA_MESSAGE_KEY)));

					}
				} catch (JsonProcessingException e) {
					LOGGER.error("Error in processing file Upload Respone", e);
				}
			}

			// List.toString supplies the brackets and separators. Two results give "<files>[{...},
			// {...}]</files>", and attachments without a data entry are left out.
			StringBuilder filesUploadResponse = new StringBuilder();
			filesUploadResponse.append("<files>");
			filesUploadResponse.append(fileUploadResponseList);
			filesUploadResponse.append("</files>");

			StringBuilder notificationMessage = new StringBuilder();

			if (!StringUtils.isBlank(inputText)) {
				notificationMessage.append(inputText);
				notificationMessage.append(System.lineSeparator());
			}

			// The notice uses message 16073 in the server's user locale, formatted with the user's
			// full name. It is then passed through applyRTT from the chatbot locale to the chat
			// locale and appended after any input text and a line separator.
			String localizedFileUploadMessage =
					localizationService.getFrameworkFormattedString(localizationService
							.getUserLocale().getLanguage(),
							String.valueOf(16073),
							new Object[] { context.getFullName() });

			String locale = context.getLocale();
			String sourceLocale = context.getChatbotLocale();
			String rttLocalizedFileUploadMessage = applyRTT(localizedFileUploadMessage, sourceLocale, locale);

			notificationMessage.append(rttLocalizedFileUploadMessage);

			// The files payload is stored only when a live agent context exists.
			// buildVirtualChatSendRequest then moves it into the message being sent.
			if (context != null && context.getLiveAgentContext() != null) {
				context.getContextVariables().put(LIVE_CHAT_UPLOADED_FILES,
						filesUploadResponse.toString());
			}
			response = sendMessageToAgent(context, notificationMessage.toString());

			// When execution did not fail, providers other than chatbot-ui get their output
			// replaced by the localized message 16068. chatbot-ui keeps the output returned by
			// sendMessageToAgent.
			if (!response.getIsExecutionFailed())
			{
				if (!StringUtils.equals(context.getChatbotProvider(), CHATBOT_UI)) {
					String fileUploadSuccessfullMessage =
							localizationService.getFrameworkFormattedString(
									localizationService.getUserLocale().getLanguage(),
									String.valueOf(16068),
									new Object[] { "" });

					ResponseText responseText = new ResponseText();
					String rttFileUploadSuccessfullMessage = applyRTT(fileUploadSuccessfullMessage, sourceLocale, locale);
					responseText.setText(rttFileUploadSuccessfullMessage);
					List<ResponseText> responseTextList = new ArrayList<>();
					responseTextList.add(responseText);

					response.setOutputTexts(responseTextList);
				}
			}
			return response;
		}
		return response;
	}

	@Override
	public List<SanityResult> check() {
		// Returns two results: the chat service check, with the AR server check nested inside it,
		// and the poll escalation check. With an invalid configuration the first is NOT_CONFIGURED
		// and no ping is made.
		List<SanityResult> sanityResultList = new ArrayList<>();
		SanityResult virtualChatsanityResult = new SanityResult(SANITY_NAME_VIRTUAL_CHAT_CONFIGURATION);
		SanityResult arServerSanityResult = null;
		LiveChatConfiguration liveChatConfiguration = liveChatConfigHelper.getVirtualChatConfiguration(adminSettingService);
		virtualChatsanityResult.setStatus(SanityResultStatus.NOT_CONFIGURED);
		if (isValid(liveChatConfiguration)) {
			try {
				virtualChatsanityResult.setEndPoint(liveChatConfiguration.getVirtualChatUrl());
				pingVirtualChat(liveChatConfiguration.getVirtualChatUrl());
				virtualChatsanityResult.setStatus(SanityResultStatus.SUCCESS);
			} catch (ARException arException) {
				virtualChatsanityResult.setStatus(SanityResultStatus.FAILED);
				virtualChatsanityResult.setErrorMessage(String.format("[%s][%s]", ThreadLocalContext.getOperationId(),
						arException.getCause() != null ? arException.getCause()
								.getMessage() : arException.getMessage()));
			}
			// The AR server check runs even when the chat service ping failed, and its result is
			// attached as a child of the chat service result.
			arServerSanityResult = getArServerSanityResult(liveChatConfiguration);
			virtualChatsanityResult.getSanityResults().add(arServerSanityResult);
		}
		sanityResultList.add(virtualChatsanityResult);
		// The escalation check runs only if both pings succeeded, and is reported NOT_CONFIGURED
		// otherwise.
		SanityResult pollLiveChatEscalationSanityResult = getPollLiveChatEscalationSanityResult(
				virtualChatsanityResult, arServerSanityResult);
		sanityResultList.add(pollLiveChatEscalationSanityResult);

		return sanityResultList;
	}

	/**
	 * The state of the live chat sessions of this server: each open live agent session (chat,
	 * session, user state, queue position, agent) and the check of the escalation that polls their
	 * messages. That check is tried again, after delayMs milliseconds, up to maxRetries more times
	 * while it fails, since the escalation may only be late. Answers 200 with the state, or 500 with
	 * it when the polling still fails.
	 */
	@Override
	public Response monitorChatSessions(int maxRetries, int delayMs) {
		// Chats whose context, or live agent part, is gone are left out of the listing.
		List<Map<String, Object>> sessions = new ArrayList<>();
		for (String chatId : chatContextRepository.getActiveAgentSessions()) {
			ChatContext chatContext = chatContextRepository.getChatContext(chatId);
			LiveAgentChatContext liveAgentContext = chatContext != null ? chatContext.getLiveAgentContext() : null;
			if (liveAgentContext == null) {
				continue;
			}
			Map<String, Object> session = new LinkedHashMap<>();
			session.put("chatId", chatId);
			session.put("sessionId", liveAgentContext.getSid());
			session.put("userStatus", liveAgentContext.getUserStatus());
			session.put("chatQueuePosition", liveAgentContext.getChatQueuePosition());
			session.put("agentName", liveAgentContext.getAgentName());
			sessions.add(session);
		}

		SanityResult pollSanityResult = null;
		// With maxRetries 2 and delayMs 500 there are at most three checks, with a 500 ms sleep
		// before the second and third. A result other than FAILED ends the loop early. An
		// interrupt restores the flag and keeps the last result, and a negative maxRetries runs no
		// check at all.
		for (int attempt = 0; attempt <= maxRetries; attempt++) {
			if (attempt > 0) {
				try {
					Thread.sleep(delayMs);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
			pollSanityResult = new SanityResult(SANITY_NAME_POLL_LIVE_CHAT_MESSAGES_ESCALATION);
			try {
				checkPollLiveChatEscalationRunning(pollSanityResult);
			} catch (Exception exception) {
				pollSanityResult.setStatus(SanityResultStatus.FAILED);
				pollSanityResult.setErrorMessage(String.format("[OperationId:%s][Msg:%s]",
						ThreadLocalContext.getOperationId(), exception.getMessage()));
			}
			if (pollSanityResult.getStatus() != SanityResultStatus.FAILED) {
				break;
			}
		}

		Map<String, Object> monitorData = new LinkedHashMap<>();
		monitorData.put("activeSessions", sessions);
		monitorData.put("pollLiveChatMessagesEscalation", pollSanityResult);
		// A null result, as with a negative maxRetries, gives 200. Only a final FAILED result
		// gives 500.
		Response.Status status = pollSanityResult != null && pollSanityResult.getStatus() == SanityResultStatus.FAILED
				? Response.Status.INTERNAL_SERVER_ERROR : Response.Status.OK;
		return Response.status(status).entity(monitorData).type(MediaType.APPLICATION_JSON).build();
	}

	/**
	 * Requires both URLs to start with http, ignoring case, which also covers https, and a
	 * non-empty user name and password. Anything else makes the checks report NOT_CONFIGURED.
	 */
	private boolean isValid(LiveChatConfiguration liveChatConfiguration) {
		boolean valid = false;

		if (liveChatConfiguration != null
				&& StringUtils.isNotBlank(liveChatConfiguration.getVirtualChatUrl()) &&
				(liveChatConfiguration.getVirtualChatUrl().toLowerCase().startsWith("https")
						|| liveChatConfiguration.getVirtualChatUrl().toLowerCase().startsWith("http"))
				&& StringUtils.isNotBlank(liveChatConfiguration.getArServerUrl()) &&
				(liveChatConfiguration.getArServerUrl().toLowerCase().startsWith("https")
						|| liveChatConfiguration.getArServerUrl().toLowerCase().startsWith("http"))
				&& StringUtils.isNotEmpty(liveChatConfiguration.getUserName()) && StringUtils
						.isNotEmpty(liveChatConfiguration.getPassword())) {
			valid = true;
		}
		return valid;
	}

	/**
	 * Pings with the configured credentials and records SUCCESS or FAILED. The error text holds
	 * the operation id and the cause's message when there is a cause.
	 */
	private SanityResult getArServerSanityResult(LiveChatConfiguration liveChatConfiguration) {
		SanityResult arServerSanityResult = new SanityResult(
				SANITY_NAME_VIRTUAL_CHAT_CONFIGURATION_AR_SERVER);
		if (liveChatConfiguration != null && liveChatConfiguration.getArServerUrl() != null &&
				!liveChatConfiguration.getArServerUrl().isBlank()) {
			try {
				arServerSanityResult.setEndPoint(liveChatConfiguration.getArServerUrl());
				pingArServer(liveChatConfiguration.getUserName(),
								liveChatConfiguration.getPassword(),
								liveChatConfiguration.getArServerUrl());
				arServerSanityResult.setStatus(SanityResultStatus.SUCCESS);
			} catch (ARException arException) {
				arServerSanityResult.setStatus(SanityResultStatus.FAILED);
				arServerSanityResult.setErrorMessage(String.format("[%s][%s]",
						ThreadLocalContext.getOperationId(), arException.getCause() != null ? arException
								.getCause().getMessage() : arException.getMessage()));
			}
		} else {
			LOGGER.info("Skipping Virtual Chat ARServer sanity check as configuration is not present");
			arServerSanityResult.setStatus(SanityResultStatus.NOT_CONFIGURED);
		}
		return arServerSanityResult;
	}

	/**
	 * The exception's cause message is preferred for the error text, and the exception's own
	 * message is used when there is no cause.
	 */
	private SanityResult getPollLiveChatEscalationSanityResult(SanityResult virtualChatsanityResult,
			SanityResult arServerSanityResult) {
		SanityResult liveChatPollSanityResult = new SanityResult(SANITY_NAME_POLL_LIVE_CHAT_MESSAGES_ESCALATION);
		if (virtualChatsanityResult != null &&
				virtualChatsanityResult.getStatus() == SanityResultStatus.SUCCESS &&
				arServerSanityResult != null && arServerSanityResult.getStatus() == SanityResultStatus.SUCCESS) {
			try {
				checkPollLiveChatEscalationRunning(liveChatPollSanityResult);
			} catch (Exception exception) {
				liveChatPollSanityResult.setStatus(SanityResultStatus.FAILED);
				liveChatPollSanityResult.setErrorMessage(String.format("[OperationId:%s][Msg:%s]",
						ThreadLocalContext.getOperationId(), exception.getCause() != null ? exception
								.getCause().getMessage() : exception.getMessage()));
			}
		} else {
			LOGGER.info("Skipping Live Chat Poll sanity check since live chat is not configured correctly.");
			liveChatPollSanityResult.setStatus(SanityResultStatus.NOT_CONFIGURED);
		}
		return liveChatPollSanityResult;
	}

	/**
	 * Reads the poll job's record from the job form and decides whether the escalation is active
	 * and recent. It fails when the record is missing, and reports NOT_CONFIGURED when the job is
	 * inactive or has never collected.
	 */
	private void checkPollLiveChatEscalationRunning(SanityResult liveChatPollSanityResult)
			throws ARException {
		final int PREVIOUS_COLLECTION_TIME_FIELD_ID = 90012;
		final FieldOperand jobNameField = new FieldOperand(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
		final ValueOperand jobNameValue =
				new ValueOperand(new ValueImpl("Poll Live Chat Messages for Chatbot"));
		final Qualification qual = new RelationalQualificationImpl(jobNameField,
				RelationalQualification.OPERATOR.Equal, jobNameValue);
		List<Integer> requestedFieldIds = Arrays.asList(PREVIOUS_COLLECTION_TIME_FIELD_ID,
				ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
				ReservedFieldId.CORE_STATUS.id(),
				ReservedFieldId.CORE_MODIFIED_DATE.id());
		// Only entries whose short description equals the job name are fetched, and only the first
		// one is examined.
		List<Entry> entries = entryService.getEntries(ContextUtils.getContext(), "AR System Job",
				qual, requestedFieldIds, null, 0, 999999999, null);

		if (CollectionUtils.isEmpty(entries)) {
			liveChatPollSanityResult.setStatus(SanityResultStatus.FAILED);
			liveChatPollSanityResult.setErrorMessage(String.format("[OperationId:%s][Msg:%s]",
					ThreadLocalContext.getOperationId(),
					"Missing the Live Chat Poll Escalation entry in AR System Job."));
			return;
		}

		Entry pollEntry = entries.get(0);

		String escalationActiveStatus =
				pollEntry.getAsString(ReservedFieldId.CORE_STATUS.id());

		final String ESCALATION_ACTIVE_VAL = "0";
		// A status value of 0 counts as active. Any other value reports NOT_CONFIGURED rather than
		// FAILED.
		if (!ESCALATION_ACTIVE_VAL.equals(escalationActiveStatus)) {
			liveChatPollSanityResult.setStatus(SanityResultStatus.NOT_CONFIGURED);
			liveChatPollSanityResult.setAppendedMessage(String.format("[OperationId:%s][Msg:%s]",
					ThreadLocalContext.getOperationId(),
					"Live Agent Poll Messages Escalation is Not Active."));
			return;
		}

		String lastMessagesCollectionTime =
				pollEntry.getAsString(PREVIOUS_COLLECTION_TIME_FIELD_ID);

		if (StringUtils.isBlank(lastMessagesCollectionTime)) {
			liveChatPollSanityResult.setStatus(SanityResultStatus.NOT_CONFIGURED);
			liveChatPollSanityResult.setAppendedMessage(String.format("[OperationId:%s][Msg:%s]",
					ThreadLocalContext.getOperationId(),
					"There has never been an active live chat session and collection time never updated. Thus marking Not Configured."));
			return;
		}

		// The modified date is parsed from the value's string form as epoch seconds. Modified at
		// 1000, a current time of 1095 gives 95, which exceeds 90 and fails, while 1090 succeeds.
		long lastModifiedEpochTime =
				Long.parseLong(pollEntry.get(ReservedFieldId.CORE_MODIFIED_DATE.id()).toString());
		long lastCollectionToCurrentTimeDiffComparisonBuffer = 90L; // 90 seconds
		long currentEpochTime = Instant.now().getEpochSecond();
		if (currentEpochTime - lastModifiedEpochTime > lastCollectionToCurrentTimeDiffComparisonBuffer) {
			String errorMessage =
					new StringBuilder("Poll Live Chat record last collection time ")
							.append(lastMessagesCollectionTime).append(" not upto date. ")
							.append("lastModifiedEpochTime : ")
							.append(lastModifiedEpochTime).append(" currentEpochTime : ")
							.append(currentEpochTime).toString();
			LOGGER.error(errorMessage);

			liveChatPollSanityResult.setStatus(SanityResultStatus.FAILED);
			liveChatPollSanityResult.setErrorMessage(String.format("[OperationId:%s][Msg:%s]",
					ThreadLocalContext.getOperationId(), errorMessage));

			liveChatPollSanityResult
					.setAppendedMessage("Check escalation pool number and system performance for get record query.");
		} else {
			liveChatPollSanityResult.setStatus(SanityResultStatus.SUCCESS);
		}

	}

	/**
	 * Translates only when text and target locale are non-empty and the target has no built-in
	 * localization. For example, a target the localization service supports returns the text
	 * unchanged.
	 */
	@Override
	public String applyRTT(String text, String sourceLocale, String targetLocal) {
		String translatedText = text;
		if (StringUtils.isNotEmpty(text) && StringUtils.isNotEmpty(targetLocal)
				&& !localizationService.isSupportedLocale(targetLocal)) {
			translatedText = realtimeLocalizationService.translateText(text, sourceLocale, targetLocal);
		}

		return translatedText;
	}

	/**
	 * Same rule for every value of a map. An empty or null map, or a supported target locale,
	 * returns the map passed in.
	 */
	public Map<String, String> applyRTT(Map<String, String> map, String sourceLocale, String targetLocal) {
		Map<String, String>  translatedMap = map;
		if (MapUtils.isNotEmpty(map) && StringUtils.isNotEmpty(targetLocal)
				&& !localizationService.isSupportedLocale(targetLocal)) {
			translatedMap = realtimeLocalizationService.translateMap(map, sourceLocale, targetLocal);
		}

		return translatedMap;
	}
}
