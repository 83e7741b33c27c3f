package com.zaldetra.arsys.server.rx.services.chat;
import com.zaldetra.arsys.common.encrypt.CharDataEncryption;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.chat.ChatUserMapping;
import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatText;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.annotation.Feature;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.user.UserService;
import com.zaldetra.arsys.rx.services.user.domain.User;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatUserMappingService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotConfigurationImpl;
import com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotLocaleImpl;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Implementation of Chat Service
 * 
 */
public class ChatServiceImpl
		implements ChatService, Service, ConfigurationChangeListener {

	private static final Logger LOGGER;

	private static final Pattern allowedCharsInChatContextVarPattern;
	private UserService userService;
	private Configurator arConfigurator;
	private ProcessService processService;
	private ChatbotConfigurationService chatbotConfigurationService;
	private ChatbotLocaleService chatbotLocaleService;
	private ChatUserMappingService chatUserMappingService;
	private ChatContextRepository chatContextRepository;
	/**
	 * One instance serves both encryption and decryption, so both directions use the same
	 * settings.
	 */
	private CharDataEncryption charDataEncryptor = new CharDataEncryption(true, false);


	public void createChatUserMapping(String chatBotProvider,
			String encryptedChatUserAndChatId) {

		// The caller's bundle scope is saved here so the finally block can put it back after it is
		// replaced with the chat context's bundle.
		String bundleId = (String) ThreadLocalContext
				.getValue("default-bundle-scope");
		try {

			String decryptedChatUserIdAndChatIdJson = decryptChatIdChatUserId(
					encryptedChatUserAndChatId);
			Map<String, String> paramsMap = (Map) ObjectUtils
					.deserializeJsonString(decryptedChatUserIdAndChatIdJson,
							Map.class);

			String chatId = paramsMap.get("chatId");
			String chatUserId = paramsMap.get("chatUserId");
			//override the given bot provider with the value from the encrypted JSON
			if (paramsMap.get("chatBotProvider") != null
					&& !paramsMap.get("chatBotProvider").isEmpty()) {
				// A non-empty provider inside the decrypted JSON wins over the argument, and a
				// missing or empty one keeps the argument.
				chatBotProvider = paramsMap
						.get("chatBotProvider");
			}

			ChatContext chatContext = chatContextRepository
					.getChatContext(chatId);
			String chatUser = ContextUtils.getContext().getUser();

			//setup an internal admin context using the ARSERVER user
			//to perform all internal actions
			CallContext callContext = AccessControlServiceImpl
					.createInternalAdminUser(InternalUsers.ARSERVER);
			ThreadLocalStorage.initialize(callContext);
			ContextUtils.setCallContext(callContext);

			ThreadLocalContext.putValue("default-bundle-scope",
					chatContext.getBundleId());
			// Check if relationship already exists and if not create one.
			if (getChatUserMapping(chatUserId) == null) {
				// This is reached only when no mapping exists yet, so a repeated call neither
				// creates a duplicate mapping nor sends the opening message again.
				chatUserMappingService.createChatUserMapping(callContext,
						chatUserId, chatUser);

				// send the first transcript text to the chatbot to start the conversation
				if (chatContext != null && chatContext.getTranscript() != null
						&& !chatContext.getTranscript().isEmpty()) {
					// Only the first transcript entry is forwarded, and later entries are not sent
					// here.
					String inputText = ((ChatText) chatContext.getTranscript().iterator()
							.next()).getText();

					ChatRequest chatRequest = new ChatRequest(chatId,
							chatContext.getChatbotId(), chatUserId, inputText);

					chatRequest.setChatbotProvider(chatBotProvider);
					//send the chatbot channel locale of the session
					//rather than the user's default locale
					chatRequest.setLocale(chatContext.getChatbotChannelLocale());
					//reset the locale of the chat context
					chatContext.setLocale(null);

					List<ResponseText> responseTexts = messageToCognitiveService(
							chatRequest);

					messageToChatClient(chatContext.getChatbotId(),
							chatBotProvider, chatContext.getBundleId(), chatId,
							chatContext.getLocale(), responseTexts);


				}
			}
		}
		catch (ARException e) {
			// Only ARException is wrapped here. Runtime failures, including decryption errors
			// already raised as RxFrameworkException, pass through unchanged.
			throw new RxFrameworkException(e);
		}
		finally {
			// restore the bundle scope and clear the call context
			ThreadLocalContext.putValue("default-bundle-scope",
					bundleId);
			// This runs on success and on failure alike, so the internal admin context set up
			// above never stays attached to this thread after the call.
			ThreadLocalStorage.cleanUp();
			ContextUtils.resetCallContext();
		}
	}

	/**
	 * Encrypts the ChatId, ChatUserId and chatbot provider into a single Base64 string.
	 * 
	 * @param chatId
	 * @param chatUserId
	 * @param chatBotProvider
	 * @return encryptedChatUserIdAndChatIdJson
	 */
	private String encryptChatIdUserId(String chatId, String chatUserId,
			String chatBotProvider) {

		String encryptedChatUserAndChatId = null;
		try {
			Map<String, String> paramsMap = new HashMap<>();
			paramsMap.put("chatUserId", chatUserId);
			paramsMap.put("chatId", chatId);
			paramsMap.put("chatBotProvider", chatBotProvider);

			String paramsJson = ObjectUtils.serializeJsonString(paramsMap);
			// The layer order is JSON, then encryption, then Base64, and decryptChatIdChatUserId
			// undoes them in reverse, so the two methods must change together. The map keys must
			// also match the ones createChatUserMapping reads.
			encryptedChatUserAndChatId = new String(charDataEncryptor
					.encryptCharData(paramsJson.getBytes()));

			encryptedChatUserAndChatId = Base64.getEncoder()
					.encodeToString(encryptedChatUserAndChatId.getBytes());

		}
		catch (Exception e) {
			LOGGER.error("Chat User Mapping input encryption failed.", e);
			// Every failure maps to the same error 12126, and the cause appears only in the log.
			throw new RxFrameworkException(12126);
		}

		return encryptedChatUserAndChatId;

	}

	/**
	 * Decrypt the ChatId and ChatUserId JSON from the Base64 String.
	 * 
	 * @param base64EncrypedParamsJson
	 * @return decryptedChatUserIdAndChatIdJson
	 */
	private String decryptChatIdChatUserId(String base64EncrypedParamsJson) {

		String decryptedChatUserIdAndChatIdJson = null;

		try {
			decryptedChatUserIdAndChatIdJson = new String(
					Base64.getDecoder().decode(base64EncrypedParamsJson));
			// This reverses encryptChatIdUserId, with Base64 decoding first and decryption second.
			// Malformed Base64 throws IllegalArgumentException, which the catch turns into error
			// 12126 like any decryption failure.
			decryptedChatUserIdAndChatIdJson = new String(charDataEncryptor
					.decryptCharData(decryptedChatUserIdAndChatIdJson.getBytes()));
		}
		catch (Exception e) {
			LOGGER.error("Chat User Mapping input decryption failed.", e);
			throw new RxFrameworkException(12126);
		}
		return decryptedChatUserIdAndChatIdJson;
	}

	private void updateChatContext(ChatContext chatContext,
			ChatUserMapping chatUserMapping, String chatbotProvider,
			String timezone) {
		chatContext.setChatbotProvider(chatbotProvider);

		if (chatUserMapping != null) {
			chatContext.setLoginName(chatUserMapping.getLoginName());

			// With a mapping, the full name and email come from the mapped login's user record.
			// Without one, only the caller's login and full name are used and no email is set. If
			// the caller's login is empty, the login name is left as it was.
			User user = userService.getUser(chatUserMapping.getLoginName());
			chatContext.setFullName(user.getFullName());
			chatContext.setEmail(user.getPersonPrimaryEmail());
		}
		else {
			String callContextUser = ContextUtils.getContext().getUser();
			if (!StringUtils.isEmpty(callContextUser)) {
				chatContext.setLoginName(callContextUser);

				com.zaldetra.arsys.domain.user.User userObject = ContextUtils
						.getContext().getUserObject();
				if (userObject != null) {
					chatContext.setFullName(userObject.getFullName());
				}
			}
		}
		// These fixed variables are written before the process runs, so a process output with the
		// same name that passes the name check replaces them. chatbot_channel reads the provider
		// set at the top of this method, so that setter must stay first.
		chatContext.getContextVariables().put("chatbot_id",
				chatContext.getChatbotId());
		chatContext.getContextVariables().put("chatbot_name",
				chatContext.getChatbotName());
		chatContext.getContextVariables().put("chatbot_channel",
				chatContext.getChatbotProvider());
		addChatContextVarsToChatContext(chatContext, chatUserMapping);
		// This runs after the process outputs are merged, so it always replaces any "timezone"
		// value the process produced.
		addTimeZoneVariableToChatContext(chatContext, timezone);
	}

	/**
	 * Invokes the process for generating chat context variables and adds outputs from the process as chat context variables.
	 *
	 * @param chatContext
	 */
	private void addChatContextVarsToChatContext(ChatContext chatContext,
			ChatUserMapping chatUserMapping) {
		// The marker key chatbot_personDataVariablesAdded makes the process run at most once per
		// chat context. It is set only after the process has run and its output was read, so a
		// failed run is tried again on the next update.
		Map<String, Object> contextVariables = chatContext
				.getContextVariables();
		// if the chat context map already has a particular variable
		// then the variables should not be added.
		if (contextVariables != null && !contextVariables
				.containsKey("chatbot_personDataVariablesAdded")) {
			// get the process that produces the context variables
			String chatContextVariablesProcessName = getChatContextVariablesProcessName();
			if (!StringUtils.isEmpty(chatContextVariablesProcessName)) {
				String loginName = chatContext.getLoginName();
				// pass the chat user's login name as process input
				Map<Integer, Object> processVariables = new HashMap<>();
				processVariables.put(536870913, loginName);
				// if chat user mapping exists, set the impersonated User to the mapped user
				// else the process is run on behalf of the current user
				if (chatUserMapping != null) {
					// The impersonated user is set on the current call context so the process runs
					// as the mapped user. Without a mapping it runs as the caller.
					ContextUtils.getContext()
							.setImpersonatedUser(chatUserMapping.getLoginName());
				}
				LOGGER.info(
						"User= " + loginName + ", running Process= " + chatContextVariablesProcessName);
				try {
					String processInstanceId = processService
							.startProcessInstance(
									chatContextVariablesProcessName,
									processVariables);
					Map<String, Object> processInstanceOutput = processService
							.getProcessInstanceOutputByParamName(
									chatContextVariablesProcessName,
									processInstanceId);

					// iterate through all out arguments and set the chat context variables
					for (Map.Entry<String, Object> processOutputEntry : processInstanceOutput
							.entrySet()) {
						String processOutputVarName = processOutputEntry
								.getKey();
						Object processOutputVarValue = processOutputEntry
								.getValue();

						// verify that the variable name matches the allowed pattern
						if (isValidChatContextVariableName(
								processOutputVarName)) {
							// Names that fail the pattern are logged and dropped, and the
							// remaining outputs are still added.
							LOGGER.info("User= " + loginName
									+ ", Chat Context Var= "
									+ processOutputVarName + " Value= ",
									processOutputVarValue);
							contextVariables.put(processOutputVarName,
									processOutputVarValue);
						}
						else {
							LOGGER.error("Error: User= " + loginName
									+ ", Chat Context Var= "
									+ processOutputVarName
									+ " is not conforming to naming convention");
						}
					}
					// mark that the person data related chat context variables have been added
					contextVariables.put("chatbot_personDataVariablesAdded",
							true);
				}
				catch (Exception e) {
					// a failing process must not fail the chat
					LOGGER.error("Error: User= " + loginName
							+ ", Running process= "
							+ chatContextVariablesProcessName + " Exception= "
							+ e);
				}
			}
		}
	}

	/**
	 * Adds the timezone variable to chatcontext.
	 * Defaults to UTC when no timezone is given.
	 *
	 * @param chatContext
	 * @param timezone
	 */
	private void addTimeZoneVariableToChatContext(ChatContext chatContext,
			String timezone) {
		Map<String, Object> contextVariables = chatContext
				.getContextVariables();
		if (contextVariables != null) {
			// A null or empty timezone gives "UTC". Otherwise TimeZone.getTimeZone normalizes the
			// ID and returns "GMT" for an unknown one: "Europe/Paris" stays "Europe/Paris", while
			// "Mars/Base" becomes "GMT".
			if (StringUtils.isEmpty(timezone)) {
				contextVariables.put("timezone", "UTC");
			}
			else {
				contextVariables.put("timezone",
						TimeZone.getTimeZone(timezone).getID());
			}
		}
	}

	/**
	 * Checks that the context variable name matches the allowed characters pattern
	 *
	 * @param variableName
	 * @return validChatContextVariableFlag
	 */
	private boolean isValidChatContextVariableName(String variableName) {
		boolean validChatContextVariableNameFlag = false;

		Matcher allowedCharsInContextVarMatcher = allowedCharsInChatContextVarPattern
				.matcher(variableName);
		// matches() requires the whole name to fit the pattern, not just a part of it.
		if (allowedCharsInContextVarMatcher.matches()) {
			validChatContextVariableNameFlag = true;
		}
		return validChatContextVariableNameFlag;
	}

	/**
	 * Returns the process name to be run for generating context variables
	 *
	 * @return chatContextVariablesProcessName
	 */
	private String getChatContextVariablesProcessName() {
		String chatContextVariablesProcessName = null;
		chatContextVariablesProcessName = getCustomChatContextVariableProcessName();
		// A configured but empty name also falls back to the default process, so this method never
		// returns null or empty.
		if (StringUtils.isEmpty(chatContextVariablesProcessName)) {
			chatContextVariablesProcessName = "com.zaldetra.dsm.chatbot:Get Chat Context Variables";
		}
		return chatContextVariablesProcessName;
	}

	/**
	 * Loads the custom chat context variables process name from the cognitive service configuration,
	 * returns NULL if it doesn't exist.
	 *
	 * @return chatContextVariablesProcessName
	 */
	private String getCustomChatContextVariableProcessName() {
		ContextUtils.getContext();

		String chatContextVariablesProcessName = null;
		try {
			CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator
					.getConfiguration(CognitiveServiceConfiguration.class);
			if (cognitiveServiceConfiguration != null) {
				chatContextVariablesProcessName = cognitiveServiceConfiguration
						.getChatContextVariablesProcessName();
			}
		}
		catch (ARException e) {
			// A configuration read error is logged and treated as not configured, so the default
			// process is used instead of failing the chat.
			LOGGER.error(
					" Error getting Chat Context Variables process name from configuration.",
					e);
		}
		return chatContextVariablesProcessName;
	}

	/**
	 * Return the user mapping of the chat user, or null if none exists
	 *
	 * @param chatUserId
	 * @return ChatUserMapping
	 */
	private ChatUserMapping getChatUserMapping(String chatUserId) {
		ChatUserMapping userMapping = null;
		try {
			// get the mapping using the chat user name
			userMapping = chatUserMappingService.getChatUserMapping(
					ContextUtils.getContext(), chatUserId);
		}
		catch (ARException e) {
			// if the exception is  for the message number 6502, ignore
			if (!ExceptionUtil.isExceptionIgnorable(e, 6502)) {
				// An error carrying message 6502 yields null, the same as no mapping, and every
				// other ARException is rethrown wrapped.
				throw new RxFrameworkException(e);
			}
		}
		return userMapping;
	}

	@Override
	public void exportChatWorkspaceAsResource(String bundleId) {
	}

	/**
	 * Throws an exception if the bundle is not known.
	 * "innovation-studio" is mapped to the Innovation Studio bundle id.
	 * @param bundleId
	 */
	private void validateBundle(String bundleId) {
		if (bundleId != null
				&& bundleId.equals("innovation-studio")) {
			// The alias is rewritten before the lookup, so the error for an unknown bundle reports
			// the rewritten id.
			bundleId = "com.zaldetra.arsys.rx.innovationstudio";
		}
		if (RxBundle.getBundle(bundleId) == null) {
			throw new RxFrameworkException(12064,
					Collections.singletonList(bundleId));
		}
	}

	@Feature(featureId = "CHAT_DESIGNER")
	public void trainChatDefiniton(String bundleId) {
		trainChatDefiniton(bundleId, "BMC Chatbot");
	}

	@Feature(featureId = "CHAT_DESIGNER")
	public void trainChatDefiniton(String bundleId, String chatbotName) {
		// Validation comes first so an unknown bundle fails before any import starts.
		validateBundle(bundleId);
		importChatWorkspaceFromResource(bundleId, false);
	}

	private ChatbotLocale getChatbotLocaleEntry(CallContext callContext)
			throws ARException {
		// The locale defaults to "en".
		ChatbotLocale chatbotLocale = getChatbotLocaleEntry(callContext,
				"en");
		return chatbotLocale;
	}

	private ChatbotLocale getChatbotLocaleEntry(CallContext callContext,
			String locale) throws ARException {
		ChatbotLocale chatbotLocale = null;
		try {
			chatbotLocale = chatbotLocaleService
					.getChatbotLocaleByChatbotConfigurationIdAndLocale(
							callContext, "AGGADGG8ECDC0AP0PA6EPJSIGS75QX",
							locale);

		}
		catch (ARException ex) {
			// Only the last status of the exception is checked. Messages 6509 and 6500 count as no
			// entry, so a missing locale entry is created below with the fixed configuration id
			// and default name, and any other error is rethrown.
			if (((StatusInfo) ex.getLastStatus().last())
					.getMessageNum() == 6509
					|| ((StatusInfo) ex.getLastStatus().last())
							.getMessageNum() == 6500) {
				LOGGER.debug("Get Chatbot Locale throws Exception:", ex);
			}
			else {
				throw ex;
			}
		}
		if (chatbotLocale == null) {
			LOGGER.debug(
					"Chatbot Locale with CHATBOT_CONFIGURATION_ID AGGADGG8ECDC0AP0PA6EPJSIGS75QX not found. Initializing creation of Chatbot Locale entry.");
			chatbotLocale = createChatbotLocale(callContext, locale,
					"AGGADGG8ECDC0AP0PA6EPJSIGS75QX", "BMC Chatbot",
					null);
		}
		return chatbotLocale;
	}

	private ChatbotLocale getChatbotLocaleEntry(CallContext callContext,
			String chatbotConfigurationId, String chatbotName, String locale,
			Properties properties) throws ARException {
		ChatbotLocale chatbotLocale = null;
		try {
			chatbotLocale = chatbotLocaleService
					.getChatbotLocaleByChatbotConfigurationIdAndLocale(
							callContext, chatbotConfigurationId, locale);

		}
		catch (ARException ex) {
			// This follows the same rule as the two-argument form, but a missing entry is created
			// with the given configuration id, name and properties.
			if (((StatusInfo) ex.getLastStatus().last())
					.getMessageNum() == 6509
					|| ((StatusInfo) ex.getLastStatus().last())
							.getMessageNum() == 6500) {
				LOGGER.debug("Get Chatbot Locale throws Exception:", ex);
			}
			else {
				throw ex;
			}
		}
		if (chatbotLocale == null) {
			LOGGER.debug(
					"Chatbot Locale with CHATBOT_CONFIGURATION_ID AGGADGG8ECDC0AP0PA6EPJSIGS75QX not found. Initializing creation of Chatbot Locale entry.");
			chatbotLocale = createChatbotLocale(callContext, locale,
					chatbotConfigurationId, chatbotName, properties);
		}
		return chatbotLocale;
	}

	/**
	 * Create default Chatbot Locale entry
	 * 
	 * @param context
	 * @param locale
	 * @param chatbotConfigurationId
	 * @throws ARException
	 */
	private ChatbotLocale createChatbotLocale(CallContext context,
			String locale, String chatbotConfigurationId,
			String chatbotDisplayName, Properties properties)
			throws ARException {

		try {
			// the keys are field ids of the Chatbot Locale entry
			ChatbotLocale chatbotLocale = new ChatbotLocaleImpl();
			chatbotLocale.put(379,
					new ValueImpl());
			chatbotLocale.put(1751,
					new ValueImpl("<Please enter valid configuration>"));
			// A blank display name falls back to the default chatbot name.
			chatbotLocale.put(1772, StringUtils.isNotBlank(chatbotDisplayName)
					? new ValueImpl(chatbotDisplayName)
					: new ValueImpl("BMC Chatbot"));
			chatbotLocale.put(536870913,
					new ValueImpl(chatbotConfigurationId));
			chatbotLocale.put(1775, new ValueImpl(locale));
			chatbotLocale.put(7,
					new ValueImpl("New"));
			chatbotLocale.put(8,
					new ValueImpl("Chatbot Locale."));
			chatbotLocale.put(16,
					new ValueImpl("Not Listening"));
			chatbotLocale.put(1773,
					new ValueImpl("I'm Helix, your BMC Chatbot here to help! What can I do for you?"));
			// Without properties, fields 123, 1776 and 1777 are left unset. With properties, 1776
			// is 0 when there is no "userName" and 1 when there is, and only in that case is 1777
			// filled.
			if (properties != null) {
				chatbotLocale.put(123,
						new ValueImpl((String) properties.get("secret")));
				if (properties.get("userName") == null) {
					chatbotLocale.put(
							1776,
							new ValueImpl(0));
				}
				else {
					chatbotLocale.put(
							1776,
							new ValueImpl(1));
					chatbotLocale.put(
							1777,
							new ValueImpl((String) properties.get("userName")));
				}

			}
			// The entry is returned only after create succeeds, and a create error propagates to
			// the caller.
			chatbotLocaleService.create(chatbotLocale);
			return chatbotLocale;
		}
		catch (ARException e) {
			throw e;
		}
	}

	/**
	 * Create default ChatbotConfiguration entry
	 * 
	 * @param context
	 * @param chatbotName
	 * @throws ARException
	 */
	private com.zaldetra.arsys.domain.chat.ChatbotConfiguration createChatbotConfiguration(
			CallContext context, String chatbotName, String bundleId)
			throws ARException {

		try {
			// the keys are field ids of the Chatbot Configuration entry
			com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfiguration = new ChatbotConfigurationImpl();
			chatbotConfiguration.put(
					379, new ValueImpl());
			chatbotConfiguration.put(
					61001, new ValueImpl(bundleId));
			// Both fields hold "bundleId:chatbotName", so bundle "com.example.app" with name
			// "Helper" gives "com.example.app:Helper".
			chatbotConfiguration.put(
					1770, new ValueImpl(
							bundleId + ":" + chatbotName));
			chatbotConfiguration.put(
					8, new ValueImpl(
							bundleId + ":" + chatbotName));
			chatbotConfiguration.put(
					7, new ValueImpl("New"));
			chatbotConfiguration.put(
					1775, new ValueImpl(5));
			chatbotConfiguration.put(
					1788,
					new ValueImpl(400));
			chatbotConfiguration.put(
					1774, new ValueImpl(
							5));
			chatbotConfiguration.put(
					1789,
					new ValueImpl(5));
			chatbotConfiguration.put(
					1787,
					new ValueImpl(3));

			chatbotConfiguration.put(ChatbotConfigurationImpl.Fields.MAX_NUMBER_OF_MYSTUFF_ITEMS, new ValueImpl(
					16));
			chatbotConfiguration.put(
					16,
					new ValueImpl("Not Listening"));
			chatbotConfiguration.put(
					1824,
					new ValueImpl(ChatbotConfigurationImpl.ENABLE_TRANSLATION_DEFAULT_VALUE));
			chatbotConfiguration
					.put(1825,
							new ValueImpl("en"));
			chatbotConfiguration
					.put(1827,
							new ValueImpl(1));
			chatbotConfiguration
					.put(1826,
							new ValueImpl(ChatbotConfigurationImpl.RATING_SCALE_PRESENTATION_ORDER_DEFAULT_VALUE));
			chatbotConfiguration
					.put(1837,
							new ValueImpl(10));
			chatbotConfiguration
					.put(1838,
							new ValueImpl(5));
			chatbotConfiguration.put(
					123, new ValueImpl(""));
			chatbotConfiguration.put(
					1842, new ValueImpl(""));
			chatbotConfiguration.put(
					1843, new ValueImpl(ChatbotConfigurationImpl.ENABLE_NOTIFICATIONS_DEFAULT_VALUE));
			chatbotConfigurationService.create(context,
					chatbotConfiguration);
			return chatbotConfiguration;
		}
		catch (ARException e) {
			throw e;
		}
	}
}
