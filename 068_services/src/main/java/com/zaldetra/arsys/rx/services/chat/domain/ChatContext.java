package com.zaldetra.arsys.rx.services.chat.domain;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * A ChatContext holds the state of a chat session between a user and a chatbot
 * 
 * 
 */
public class ChatContext implements Serializable {

	private final static String TRANSCRIPT_DIALOGUE_TIMESTAMP_FORMAT = "hh:mm a";
	private static final long serialVersionUID = 1L;

	public static final String CONTEXT_VARIABLES_LOGIN_NAME_KEY = "loginName";
	public static final String CONTEXT_VARIABLES_GLOBAL_MAIL_TRANSCRIPT_FLAG_KEY = "emailChat";
	public static final String CONTEXT_VARIABLES_SESSION_MAIL_TRANSCRIPT_FLAG_KEY = "bmcSessionEmailChat";
	public static final String CONTEXT_VARIABLES_EMAIL_KEY = "personEmail";
	public static final String CONTEXT_VARIABLES_USER_TIMEZONE_KEY = "timezone";
	public static final String CONTEXT_VARIABLES_FULL_NAME_KEY = "fullName";
	public static final String CONTEXT_VARIABLES_SYS_LOGIN_NAME_KEY = "sys-login-name";
	public static final String CONTEXT_VARIABLES_SYS_FULL_NAME_KEY = "sys-full-name";
	public static final String CONTEXT_VARIABLES_CHAT_ID_KEY = "chatId";
	public static final String CONTEXT_VARIABLES_SESSION_ID_KEY = "sessionId";
	public static final String BOT_NAME_APPENDIX = " bot";

	private String chatId;
	private String chatSessionId;
	private String bundleId;
	private String loginName;
	private String chatUserId;
	private Map<String, Object> contextVariables = new HashMap<String, Object>();
	private Object currentIntents;
	private Object currentEntities;
	private int numberOfResponses;
	private TreeMap<Date, ChatText> transcript;
	private TreeMap<Date, String> formattedTranscript;
	private Date lastModified;
	private LiveAgentChatContext liveAgentChatContext;
	private String chatbotProvider;
	private String locale;
	private String chatbotId;
	private String chatbotName;
	private Integer summarySentencePercent;
	private String chatbotLocale;
	private String chatbotChannelLocale;
	private List<com.zaldetra.arsys.rx.services.chat.domain.ChatContext.ChatbotRouteEntry> routedFrom;

	public enum ContextStatus implements Serializable {
		ACTIVE(0), CLOSED(1);

		private int val;

		private ContextStatus(int val) {
			this.val = val;
		}

		public int getValue() {
			return this.val;
		}
	}

	/**
	 * Orders transcript entries by date; equal dates never compare as equal so that entries with the same timestamp
	 * are all kept
	 */
	private final class TranscriptDateComaparator implements Comparator<Date>, Serializable {

		@Override
		public int compare(Date o1, Date o2) {
			return o1.equals(o2) ? 1 : o1.compareTo(o2);
		}
	}

	/**
	 * Contructor
	 * 
	 * @param chatSessionId
	 *            session ID for the chatbot
	 * @param chatId
	 *            chat ID associated with this chat
	 * @param bundleId
	 *            bundle ID for the chatbot
	 */
	public ChatContext(String chatSessionId, String chatId, String bundleId) {
		this.chatId = chatId;
		this.bundleId = bundleId;
		this.chatSessionId = chatSessionId;
		this.numberOfResponses = 0;
		transcript = new TreeMap<>(new TranscriptDateComaparator());
		formattedTranscript = new TreeMap<>(new TranscriptDateComaparator());
		this.loginName = "";
		this.lastModified = new Date();
		this.contextVariables.put(CONTEXT_VARIABLES_CHAT_ID_KEY, chatId);
		this.contextVariables.put(CONTEXT_VARIABLES_SESSION_ID_KEY, chatSessionId);
		this.routedFrom = new LinkedList<>();
	}

	/**
	 * 
	 * @return routing details for the chat
	 */
	public List<ChatbotRouteEntry> getRoutedFrom() {
		return routedFrom;
	}

	/**
	 * Sets the routing details for the chat
	 * 
	 * @param visitedChatbots
	 *            routing details for the chat
	 */
	public void setRoutedFrom(List<ChatbotRouteEntry> visitedChatbots) {
		this.routedFrom = visitedChatbots;
	}

	/**
	 * Returns the chatId associated with this chat
	 * 
	 * @return the chatId associated with this chat
	 */
	public String getChatId() {
		return chatId;
	}

	/**
	 * Sets the chat ID
	 * 
	 * @param chatId
	 *            the chatId to set
	 */
	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	/**
	 * Returns the session ID for this chat
	 * 
	 * @return the session ID for this chat
	 */
	public String getChatSessionId() {
		return chatSessionId;
	}

	/**
	 * Sets the session ID for this chat
	 * 
	 * @param chatSessionId
	 *            the session ID for this chat
	 */
	public void setChatSessionId(String chatSessionId) {
		this.chatSessionId = chatSessionId;
	}

	/**
	 * Returns the chat user ID
	 * 
	 * @return the chat user ID
	 */
	public String getChatUserId() {
		return chatUserId;
	}

	/**
	 * Sets the chat user ID
	 * 
	 * @param chatUserId
	 *            the chat user ID
	 */
	public void setChatUserId(String chatUserId) {
		this.chatUserId = chatUserId;
	}

	/**
	 * Returns the bundleId
	 * 
	 * @return the bundleId
	 */
	public String getBundleId() {
		return bundleId;
	}

	/**
	 * Set the bundleId
	 * 
	 * @param bundleId
	 *            the bundleId to set
	 */
	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	/**
	 * Returns a map of context variables
	 * 
	 * @return map containing context variables
	 */
	public Map<String, Object> getContextVariables() {
		return contextVariables;
	}

	/**
	 * Sets the map of context variables
	 * 
	 * @param contextVariables
	 *            map containing context variables
	 */
	public void setContextVariables(Map<String, Object> contextVariables) {
		this.contextVariables = contextVariables;
	}

	/**
	 * Returns the current intents
	 * 
	 * @return the current intents
	 */
	public Object getCurrentIntents() {
		return currentIntents;
	}

	/**
	 * Sets the current intents
	 * 
	 * @param currentIntents
	 *            current intents
	 */
	public void setCurrentIntents(Object currentIntents) {
		this.currentIntents = currentIntents;
	}

	/**
	 * Returns the current entities
	 * 
	 * @return current entities
	 */
	public Object getCurrentEntities() {
		return currentEntities;
	}

	/**
	 * Sets the current entities
	 * 
	 * @param currentEntities
	 *            current entities
	 */
	public void setCurrentEntities(Object currentEntities) {
		this.currentEntities = currentEntities;
	}

	/**
	 * Returns the number of responses received till the method is invoked.
	 * 
	 * @return the number of responses received till the method is invoked.
	 */
	public int getNumberOfResponses() {
		return numberOfResponses;
	}

	/**
	 * Sets the number of responses received
	 * 
	 * @param numberOfResponses
	 *            number of responses received
	 */
	public void setNumberOfResponses(int numberOfResponses) {
		this.numberOfResponses = numberOfResponses;
	}

	/**
	 * Increments number of responses by one
	 */
	public void incrementNumberofResponsesByOne() {
		this.numberOfResponses++;
		setLastModified(new Date());
	}

	/**
	 * Adds a chat text to the transcript
	 * 
	 * @param chatText
	 *            chat text to add; ignored if null or blank
	 */
	public void addTranscriptText(ChatText chatText) {
		/**
		 * To avoid NullPointerException check for null
		 */
		if (chatText != null && StringUtils.isNotBlank(chatText.getText())) {
			transcript.put(chatText.getTimeStamp(), chatText);
		}
	}

	/**
	 * Returns the transcript
	 * 
	 * @return the chat texts of the transcript in time order
	 */
	public List<ChatText> getTranscript() {
		return new ArrayList<>(transcript.values());
	}

	/**
	 * Adds a chat text to the formatted transcript
	 * 
	 * @param chatText
	 *            chat text to format and add
	 */
	public void addFormattedTranscriptText(ChatText chatText) {
		if (StringUtils.isNotBlank(chatText.getText())) {
			String formattedChat = getFormattedChatText(chatText);
			formattedTranscript.put(chatText.getTimeStamp(), formattedChat);
		}
	}

	/**
	 * Gets the formatted transcript
	 * 
	 * @return formatted transcript lines in time order
	 */
	public List<String> getFormattedTranscript() {
		return new ArrayList<>(formattedTranscript.values());
	}

	/**
	 * Gets a concatenated formatted transcript
	 * 
	 * @return a concatenated formatted transcript
	 */
	public String getConcatenatedFormattedTranscript() {
		StringBuilder concatenatedChat = new StringBuilder();
		formattedTranscript.values().stream().forEach(line -> concatenatedChat.append(line).append("\n\n"));
		return concatenatedChat.toString();
	}

	private String getFormattedChatText(ChatText chatText) {
		DateFormat format = new SimpleDateFormat(TRANSCRIPT_DIALOGUE_TIMESTAMP_FORMAT);

		format.setTimeZone(TimeZone.getTimeZone(getUserTimeZone()));
		String formattedDateTime = format.format(chatText.getTimeStamp());
		String formattedText = String.format("%s, %s\n%s", chatText.getUserName(), formattedDateTime,
				chatText.getUserFacingText() != null ? chatText.getUserFacingText() : chatText.getText());
		return formattedText;
	}

	/**
	 * Return true if the user wants to mail transcript otherwise false
	 * 
	 * @return true if the user wants to mail transcript otherwise false
	 */
	public boolean shouldMailTranscript() {

		if (this.getContextVariables().get(CONTEXT_VARIABLES_GLOBAL_MAIL_TRANSCRIPT_FLAG_KEY) != null) {
			return (boolean) this.getContextVariables().get(CONTEXT_VARIABLES_GLOBAL_MAIL_TRANSCRIPT_FLAG_KEY);
		} else if (this.getContextVariables().get(CONTEXT_VARIABLES_SESSION_MAIL_TRANSCRIPT_FLAG_KEY) != null) {
			return (boolean) this.getContextVariables().get(CONTEXT_VARIABLES_SESSION_MAIL_TRANSCRIPT_FLAG_KEY);
		} else {
			return false;
		}
	}

	/**
	 * Call it to set a flag which indicated whether the user wants to mail transcript or not
	 * 
	 * @param mailTranscript
	 *            indicates whether the user wants to mail transcript or not
	 */
	public void setMailTranscript(boolean mailTranscript) {
		this.getContextVariables().put(CONTEXT_VARIABLES_GLOBAL_MAIL_TRANSCRIPT_FLAG_KEY, mailTranscript);
	}

	/**
	 * Retrieves transcripts present fromTimeStamp
	 * 
	 * @param fromTimeStamp
	 *            time stamp from through which transcripts are retrieved
	 * @return mapped value of transcripts present fromTimeStamp
	 */
	public List<ChatText> getTranscript(Date fromTimeStamp) {
		Map<Date, ChatText> subMap = transcript.tailMap(fromTimeStamp);
		return new ArrayList<>(subMap.values());
	}

	/**
	 * Retrieves name of the person who logged in to this chat
	 * 
	 * @return name of the person who logged in
	 */
	public String getLoginName() {
		return loginName;
	}

	/**
	 * Sets the loginName of the person who logged in the chat
	 * 
	 * @param loginName
	 *            name of the person who logged in this chat
	 */
	public void setLoginName(String loginName) {
		this.loginName = loginName;
		this.getContextVariables().put(CONTEXT_VARIABLES_LOGIN_NAME_KEY, loginName);
		this.getContextVariables().put(CONTEXT_VARIABLES_SYS_LOGIN_NAME_KEY, loginName);
	}

	/**
	 * Retrieves e-mail ID of the person logged in for this chat
	 * 
	 * @return e-mail ID of the person logged in this chat
	 */
	public String getEmail() {
		if (this.getContextVariables().get(CONTEXT_VARIABLES_EMAIL_KEY) != null) {
			return (String) this.getContextVariables().get(CONTEXT_VARIABLES_EMAIL_KEY);
		} else {
			return "";
		}
	}

	/**
	 * Sets the e-mail ID of the person logged in for this chat
	 * 
	 * @param email
	 *            id the e-mail ID of the person logged in for this chat
	 */
	public void setEmail(String email) {
		this.getContextVariables().put(CONTEXT_VARIABLES_EMAIL_KEY, email);
	}

	/**
	 * Retrieves the time zone of the user who logged in
	 * 
	 * @return the time zone of the user who logged in to this chat
	 */
	public String getUserTimeZone() {
		if (this.getContextVariables().get(CONTEXT_VARIABLES_USER_TIMEZONE_KEY) != null) {
			return (String) this.getContextVariables().get(CONTEXT_VARIABLES_USER_TIMEZONE_KEY);
		} else {
			return "";
		}
	}

	/**
	 * Retrieves full name of the person who logged in the chat
	 * 
	 * @return the full name of the person who logged in
	 */
	public String getFullName() {
		if (this.getContextVariables().get(CONTEXT_VARIABLES_FULL_NAME_KEY) != null) {
			return (String) this.getContextVariables().get(CONTEXT_VARIABLES_FULL_NAME_KEY);
		} else {
			return "";
		}
	}

	/**
	 * Sets the full name of the person who logged in to this chat
	 * 
	 * @param fullName
	 *            the full name of the person who logged in
	 */
	public void setFullName(String fullName) {
		this.getContextVariables().put(CONTEXT_VARIABLES_FULL_NAME_KEY, fullName);
		this.getContextVariables().put(CONTEXT_VARIABLES_SYS_FULL_NAME_KEY, fullName);
	}

	/**
	 * Retrieves the chatbot ID
	 * 
	 * @return the chatbot ID
	 */
	public String getChatbotId() {
		return chatbotId;
	}

	/**
	 * Sets the chatbot ID
	 * 
	 * @param chatbotId
	 *            the chatbot ID
	 */
	public void setChatbotId(String chatbotId) {
		this.chatbotId = chatbotId;
	}

	/**
	 * Retrieves chatbot name
	 * 
	 * @return the chatbot name
	 */
	public String getChatbotName() {
		return chatbotName;
	}

	/**
	 * Sets the chatbotName
	 * 
	 * @param chatbotName
	 *            the name of the chatbot
	 */
	public void setChatbotName(String chatbotName) {
		this.chatbotName = chatbotName;
	}

	/**
	 * Retrieves the last chat session timestamp
	 * 
	 * @return the last chat session timestamp
	 */
	public Date getLastModified() {
		return lastModified;
	}

	/**
	 * Sets the last modified date
	 * 
	 * @param lastModified
	 *            the last modified date
	 */
	private void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * Retrieves the live agent chat context
	 * 
	 * @return the live agent chat context to be used by the chat bot
	 */
	public LiveAgentChatContext getLiveAgentContext() {
		return liveAgentChatContext;
	}

	/**
	 * Sets the live chat context
	 * 
	 * @param liveChat
	 *            the live chat context
	 */
	public void setLiveChatContext(LiveAgentChatContext liveChat) {
		liveAgentChatContext = liveChat;
	}

	/**
	 * Retrieves the chatbot provider
	 * 
	 * @return the chatbot provider
	 */
	public String getChatbotProvider() {
		return chatbotProvider;
	}

	/**
	 * Sets the chatbot provider
	 * 
	 * @param chatbotProvider
	 *            the name of the chatbot provider
	 */
	public void setChatbotProvider(String chatbotProvider) {
		this.chatbotProvider = chatbotProvider;
	}

	/**
	 * Retrieves the bot locale
	 * 
	 * @return locale the locale of the bot
	 */
	public String getLocale() {
		return locale;
	}

	/**
	 * Sets the locale of the character bot
	 * 
	 * @param locale
	 *            the locale of the bot
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * Retrieves the summary sentence cutoff percent
	 * 
	 * @return the summary sentence cutoff percent
	 */
	public Integer getSummarySentencePercent() {
		return summarySentencePercent;
	}

	/**
	 * Sets the summary sentence cutoff percent
	 * 
	 * @param summarySentencePercent
	 *            summary sentence cutoff percent
	 */
	public void setSummarySentencePercent(Integer summarySentencePercent) {
		this.summarySentencePercent = summarySentencePercent;
	}

	/**
	 * Retrieves the chat bot locale from the bot definition
	 * 
	 * @return chat bot locale
	 */
	public String getChatbotLocale() {
		return chatbotLocale;
	}

	/**
	 * Sets chat bot locale from the bot definition
	 * 
	 * @param chatbotLocale
	 *            chat bot locale
	 */
	public void setChatbotLocale(String chatbotLocale) {
		this.chatbotLocale = chatbotLocale;
	}

	/**
	 * Retrieves chat bot locale from the chat bot channel definition
	 * 
	 * @return channel specific chat bot locale
	 */
	public String getChatbotChannelLocale() {
		return chatbotChannelLocale;
	}

	/**
	 * Sets chat bot locale from the chat bot channel definition
	 * 
	 * @param chatbotChannelLocale
	 *            chat bot locale
	 */
	public void setChatbotChannelLocale(String chatbotChannelLocale) {
		this.chatbotChannelLocale = chatbotChannelLocale;
	}

	/**
	 * Holds routing details for the chat
	 * 
	 * 
	 */
	public static class ChatbotRouteEntry implements Serializable {
		private static final long serialVersionUID = 1L;

		private String chatbotId;
		private Date createdDate;

		/**
		 * Return chatbot ID
		 * 
		 * @return chatbot ID
		 */
		public String getChatbotId() {
			return chatbotId;
		}

		/**
		 * Sets the chat bot ID
		 * 
		 * @param chatbotId
		 *            chat bot ID
		 */
		public void setChatbotId(String chatbotId) {
			this.chatbotId = chatbotId;
		}

		/**
		 * Retrieves the creation date of the route entry
		 * 
		 * @return creation date of the route entry
		 */
		public Date getCreatedDate() {
			return createdDate;
		}

		/**
		 * Sets the creation date of the route entry
		 * 
		 * @param createdDate
		 *            creation date of the route entry
		 */
		public void setCreatedDate(Date createdDate) {
			this.createdDate = createdDate;
		}

	}

	/**
	 * When the session started: when its context was made.
	 */
	private Date startSessionTime = new Date();

	/**
	 * When the user last polled the live agent for messages, in milliseconds, or -1 when not
	 * polling.
	 */
	private long liveAgentLastTimeUserPollMessages = -1L;

	private transient Object currentDialogSuggestions;

	private String userGreetingMessage;

	private AdditionalSettings addtionalSettings = new AdditionalSettings();

	public Date getStartSessionTime() {
		return startSessionTime;
	}

	/**
	 * When the session ended: its last exchange.
	 */
	public Date getEndSessionTime() {
		return lastModified;
	}

	/**
	 * How long, in milliseconds, the session has been idle since its last exchange.
	 */
	public long getIdleTime() {
		return lastModified == null ? 0L : Math.max(0L, System.currentTimeMillis() - lastModified.getTime());
	}

	public long getLiveAgentLastTimeUserPollMessages() {
		return liveAgentLastTimeUserPollMessages;
	}

	/**
	 * Records that the user polled the live agent now.
	 */
	public void setLiveAgentLastTimeUserPollMessages() {
		this.liveAgentLastTimeUserPollMessages = System.currentTimeMillis();
	}

	/**
	 * Forgets the last poll, as when no live agent chat is going on.
	 */
	public void initLiveAgentLastTimeUserPollMessages() {
		this.liveAgentLastTimeUserPollMessages = -1L;
	}

	/**
	 * The dialog suggestions offered to the user in the last response, waiting for a choice.
	 */
	public Object getCurrentDialogSuggestions() {
		return currentDialogSuggestions;
	}

	public void setCurrentDialogSuggestions(Object currentDialogSuggestions) {
		this.currentDialogSuggestions = currentDialogSuggestions;
	}

	/**
	 * The greeting the user was welcomed with, kept so that it is not built again.
	 */
	public String getUserGreetingMessage() {
		return userGreetingMessage;
	}

	public void setUserGreetingMessage(String userGreetingMessage) {
		this.userGreetingMessage = userGreetingMessage;
	}

	/**
	 * Settings of the session that steer how its next events are reported; never null for a
	 * context made here.
	 */
	public AdditionalSettings getAddtionalSettings() {
		return addtionalSettings;
	}

	public void setAddtionalSettings(AdditionalSettings addtionalSettings) {
		this.addtionalSettings = addtionalSettings;
	}

	/**
	 * Flags about the session's knowledge searches: whether the current exchange is a search,
	 * and whether a search ran as the fallback for an input the chatbot did not understand.
	 */
	public static class AdditionalSettings implements Serializable {
		private static final long serialVersionUID = 1L;

		private boolean isSearchEvent;

		private boolean fallbackSearch;

		public boolean getIsSearchEvent() {
			return isSearchEvent;
		}

		public void setIsSearchEvent(boolean isSearchEvent) {
			this.isSearchEvent = isSearchEvent;
		}

		public boolean getFallbackSearch() {
			return fallbackSearch;
		}

		public void setFallbackSearch(boolean fallbackSearch) {
			this.fallbackSearch = fallbackSearch;
		}
	}
}
