package com.zaldetra.arsys.server.rx.services.chat;
import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.ChatSessionState;
import com.zaldetra.arsys.rx.services.chat.domain.AvailableChatbotsResponse;
import com.zaldetra.arsys.rx.services.chat.domain.CharacterChatVariableDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfigurationInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLanguages;
import com.zaldetra.arsys.rx.services.chat.domain.CheckChatbotExistsActionResponse;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.chat.livechat.LiveAgentChatManager;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.ChatbotTranslationContext;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplicationService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Chat session operations: updating and closing chats, listing chatbots for a locale, and checking
 * and transferring a chat to another chatbot.
 */
public class ChatServiceImpl implements ChatService, Service, ConfigurationChangeListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(ChatServiceImpl.class);

	private CognitiveService cognitiveService;

	private ProcessService processService;

	private ChatbotLocaleService chatbotLocaleService;

	private ChatContextRepository chatContextRepository;

	private LiveAgentChatManager liveAgentChatManager;

	private ChatTranscriptEmailHelper chatTranscriptEmailHelper;

	private LocalizationService localizationService;

	private UCWAChatApplicationService ucwaChatApplicationService;

	private BundleService bundleService;

	/**
	 * Returns null when no context exists for the chat id. A blank chat id is rejected before the
	 * repository is consulted.
	 */
	public ChatResponse updateChat(ChatRequest chatRequest) {
		ChatResponse chatResponse = null;
		if (StringUtils.isBlank(chatRequest.getChatId())) {
			throw new RxFrameworkException(12111, "Chat id can't be empty");
		}
		if (chatContextRepository.isChatContextExists(chatRequest.getChatId())) {
			ChatContext chatContext = chatContextRepository.getChatContext(chatRequest.getChatId());
			chatResponse = new ChatResponse(chatContext.getChatId(), chatContext.getChatUserId(), new ArrayList<>());
			// A translation context is set up only for chats bound to a chatbot, and it carries
			// the request's time zone.
			if (chatContext.getChatbotId() != null) {
				ChatbotTranslationContext chatbotTranslationContext = initializeChatbotTranslationContext(chatContext);
				chatbotTranslationContext.setUserTimeZone(chatRequest.getTimeZone());
			}
			LOGGER.debug("Requested update chat action:{} chatid={} chatText={}", chatRequest.getAction(), chatRequest.getChatId(), chatRequest.getText());
			if (chatRequest.getAction() == ChatRequest.ChatRequestAction.CLOSE_CHAT) {
				// The live agent session is ended first, while the context is still loaded. Only
				// then is the context published and cleared.
				if (chatContext.getLiveAgentContext() != null) {
					liveAgentChatManager.terminateSession(chatContext, "!_SM+msg_hasClosed+%USER%SM_!");
				}
				chatResponse.setState(ChatSessionState.CHAT_CLOSED);
				publishContextAndClearContext(chatContext.getChatId(), true);
			} else if (chatRequest.getAction() == ChatRequest.ChatRequestAction.CANCEL_AGENT_CHAT) {
				// Cancelling without a live agent context changes nothing, and the response state
				// stays unset.
				if (chatContext.getLiveAgentContext() != null) {
					CognitiveChatResponse response = liveAgentChatManager.terminateSession(chatContext, "!_SM+msg_userCanceledChat+%USER%SM_!");
					chatResponse.addToTexts(response.getOutputTexts());
					// The termination texts are copied to the transcript before any clearing, so
					// they are kept in it.
					chatTranscriptEmailHelper.setResponseTextsToTranscript(chatResponse.getTexts(), chatContext);
					if ("chatbot-ui".equalsIgnoreCase(chatContext.getChatbotProvider())) {
						//don't close the chat, only mark the agent chat as cancelled
						chatResponse.setState(ChatSessionState.AGENT_CHAT_CANCELLED);
					} else {
						chatResponse.setState(ChatSessionState.CHAT_CLOSED);
						publishContextAndClearContext(chatContext.getChatId(), true);
					}
				}
			}
		} else {
			LOGGER.debug("Chat session not active for requested update chat action:{} chatid={} chatText={}", chatRequest.getAction(), chatRequest.getChatId(), chatRequest.getText());
		}
		return chatResponse;
	}

	public List<CharacterChatVariableDefinition> getPersonDataChatContextVariables() {
		return getPersonDataChatContextVariables(true);
	}

	/**
	 * Lists the output parameters of the chat context variables process as context variable
	 * definitions.
	 */
	private List<CharacterChatVariableDefinition> getPersonDataChatContextVariables(boolean excludeDeprecated) {
		List<CharacterChatVariableDefinition> contextVariables = new ArrayList<>();
		String processName = getChatContextVariablesProcessName();
		String chatCustomContextVariablesProcessName = getCustomChatContextVariableProcessName();
		ProcessDefinition processDefinition = processService.getProcessDefinitionNoFlowElements(processName);
		for (FieldDefinition<? extends StorageType> outputParam : processDefinition.getOutputParams()) {
			String variableName = outputParam.getName();
			// Deprecated names are skipped only when excludeDeprecated is true. Names that break
			// the naming convention are always skipped and logged as errors.
			boolean isDeprecatedVariableName = excludeDeprecated ? isDeprecatedVariableName(chatCustomContextVariablesProcessName, variableName) : false;
			if (isDeprecatedVariableName) {
				LOGGER.debug(new StringBuilder("Chat Context Var= ").append(variableName).append(" is not added because it is deprecated").toString());
				continue;
			}
			if (!isValidChatContextVariableName(variableName)) {
				LOGGER.error(new StringBuilder("Error: Chat Context Var= ").append(variableName).append(" is not conforming to naming convention").toString());
				continue;
			}
			CharacterChatVariableDefinition characterChatVariableDefinition = new CharacterChatVariableDefinition();
			characterChatVariableDefinition.setName(variableName);
			contextVariables.add(characterChatVariableDefinition);
		}

		return contextVariables;
	}

	/**
	 * The fixed reserved names come first, followed by the names from the person data process.
	 */
	public List<CharacterChatVariableDefinition> getReservedChatContextVariables() {
		List<String> contextVariableNames = Arrays.asList("firstName", "fullName", "preferredName", "chatId", "CHAT_ID", "chatbot_name", "chatbot_channel", "system", "fileNames", "personEmail", "loginName", "timezone", "sessionId", "chatId", "sys-full-name", "sys-login-name");
		List<CharacterChatVariableDefinition> contextVariables = contextVariableNames.stream().map(e -> {
			CharacterChatVariableDefinition chatVariable = new CharacterChatVariableDefinition();
			chatVariable.setName(e);
			return chatVariable;
		}).collect(Collectors.toList());

		// Person data variables are added with deprecated names included, so old names still count
		// as reserved.
		contextVariables.addAll(getPersonDataChatContextVariables(false));
		return contextVariables;
	}

	private boolean isDeprecatedVariableName(String chatCustomContextVariablesProcessName, String variableName) {
		boolean isDeprecated = false;
		// if process "Get Chat Context Variables" is custom, i.e. if
		// custom process for getting chat context var is configured, then all
		// variables retrieved from custom process are considered valid
		if (StringUtils.isEmpty(chatCustomContextVariablesProcessName)
				|| StringUtils.equals(chatCustomContextVariablesProcessName, "com.zaldetra.dsm.chatbot:Get Chat Context Variables")) {
			// With no custom process, or with the default one, only names with the chatbot_ prefix
			// are kept. For example, chatbot_firstName is kept and firstName is reported as
			// deprecated.
			if (!variableName.startsWith("chatbot_")) {
				isDeprecated = true;
			}
		}
		return isDeprecated;
	}

	public UCWAChatApplicationService getUcwaChatApplicationService() {
		return ucwaChatApplicationService;
	}

	public void setUcwaChatApplicationService(UCWAChatApplicationService ucwaChatApplicationService) {
		this.ucwaChatApplicationService = ucwaChatApplicationService;
	}

	public BundleService getBundleService() {
		return bundleService;
	}

	public void setBundleService(BundleService bundleService) {
		this.bundleService = bundleService;
	}

	@Override
	public List<com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale> getChatbotLocaleByChatbotConfigurationId(String chabotConfigurationId) {
		List<com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale> chatbotLocales = new ArrayList<>();
		try {
			List<ChatbotLocale> chatbotLocaleEBOs = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationId(ContextUtils.getContext(), chabotConfigurationId);
			// Null entries from the locale service are skipped. The ARException from decryption is
			// wrapped because the lambda cannot throw a checked exception, and one failed secret
			// aborts the whole list.
			chatbotLocaleEBOs.forEach(chatbotLocaleEBO -> {
				if (chatbotLocaleEBO != null) {
					com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale = new com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale();
					chatbotLocale.setChatbotName(chatbotLocaleEBO.getLocalizedChatbotName());
					chatbotLocale.setWorkspaceId(chatbotLocaleEBO.getChatbotWorkspace());
					chatbotLocale.setChatbotConfigurationId(chatbotLocaleEBO.getChatbotConfigurationId());
					chatbotLocale.setChatLocale(chatbotLocaleEBO.getChatbotLocale());
					chatbotLocale.setCredentialType(chatbotLocaleEBO.getCredentialType());
					chatbotLocale.setUserName(chatbotLocaleEBO.getUserName());
					String secret = null;
					try {
						secret = EncryptionUtil.decryptData(chatbotLocaleEBO.getSecret(), 0);
					} catch (ARException e) {
						throw new RxFrameworkException(e);
					}
					chatbotLocale.setSecret(secret);
					chatbotLocales.add(chatbotLocale);
				}
			});
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return chatbotLocales;
	}

	/**
	 * Unlike the list overload, failures here propagate to the caller.
	 */
	protected List<TranslationResult> translate(String text, String sourceLang, String targetLang) {
		return cognitiveService.translate(Arrays.asList(text), sourceLang, targetLang);
	}

	/**
	 * Any exception is logged and turned into a null result, so callers must handle null.
	 */
	protected List<TranslationResult> translate(List<String> texts, String sourceLang, String targetLang) {
		try {
			return cognitiveService.translate(texts, sourceLang, targetLang);
		} catch (Exception e) {
			LOGGER.warn("Translation failed while translating chatbot content: {}", texts, e);
			return null;
		}
	}

	/**
	 * Failures are logged and not rethrown, so the caller continues with whatever state the
	 * objects are left in.
	 */
	protected void translateObject(List<?> translatables, String sourceLang, String targetLang) {
		try {
			cognitiveService.translateObject(translatables, sourceLang, targetLang);
		} catch (Exception e) {
			LOGGER.warn("Translation failed while translating chatbot content: {}", translatables, e);
		}
	}

	public AvailableChatbotsResponse getAvailableChatbotConfigurations(String locale) {
		// The display flag is set on the response even when no configurations are returned.
		boolean isDisplayChatbotsDropdownEnabled = isDisplayChatbotsDropdownEnabled();
		locale = ChatbotLanguages.getLanguageCode(locale);
		LOGGER.info("Getting available chatbots of locale {}.", locale);
		AvailableChatbotsResponse availableChatbots = new AvailableChatbotsResponse();
		List<Map<String, Object>> chatbotConfigurationInfoList = null;
		List<String> fieldNames = List.of("id", "chatbotName");
		chatbotConfigurationInfoList = getAllChatbotConfigurations(fieldNames);

		// With a null list, chatbots and count stay unset on the response.
		if (chatbotConfigurationInfoList != null) {

			List<ChatbotConfigurationInfo> chatbotInfoList = new ArrayList<>();
			for (Map<String, Object> chtabotConfig : chatbotConfigurationInfoList) {
				// The id and chatbotName values must be Strings, or the cast throws
				// ClassCastException.
				String chatbotId = (String) chtabotConfig.get("id");
				String chatbotName = (String) chtabotConfig.get("chatbotName");
				// A failure for one chatbot excludes only that chatbot; the loop continues with
				// the rest.
				try {
					ChatbotConfiguration chatbotConfiguration = getApproximateChatbotLocale(chatbotId, locale, false, false);
					ChatbotConfigurationInfo chatbotInfo = getChatbotConfigurationInfo(chatbotConfiguration);
					chatbotInfoList.add(chatbotInfo);
				} catch (RxFrameworkException exc) {
					/*
					 * Chatbots that do not have a skill defined for the
					 * requested locale are skipped with a debug message only.
					 */
					if (exc.getFirstMessageNum() == 6509) {
						LOGGER.debug("Exclude the chatbot id {}, chatbot name {} as its skill is not configured for locale {}", chatbotId, chatbotName, locale);
					} else {
						LOGGER.warn("Exclude the chatbot id {}, chatbot name {} due to Exception: {}", chatbotId, chatbotName, exc.getMessage(), exc);
					}
				} catch (ARException exc) {
					LOGGER.warn("Exclude the chatbot id {}, chatbot name {} due to Exception: {}", chatbotId, chatbotName, exc.getMessage(), exc);
				}
			}
			availableChatbots.setChatbots(chatbotInfoList);
			availableChatbots.setChatbotCount(chatbotInfoList.size());
		}
		availableChatbots.setDisplayContent(isDisplayChatbotsDropdownEnabled);
		return availableChatbots;

	}

	private ChatbotConfigurationInfo getChatbotConfigurationInfo(ChatbotConfiguration chatbot) {
		ChatbotConfigurationInfo chatbotInfo = new ChatbotConfigurationInfo();
		chatbotInfo.setChatbotName(chatbot.getName());
		chatbotInfo.setChatbotId(chatbot.getChatbotConfigurationId());
		// Locale and display name stay unset when the configuration has no chatbot locale.
		if (chatbot.getChatbotLocale() != null) {
			chatbotInfo.setLocale(chatbot.getChatbotLocale().getChatLocale());
			chatbotInfo.setChatbotDisplayName(chatbot.getChatbotLocale().getChatbotName());
		}
		chatbotInfo.setBundleId(chatbot.getBundleId());
		return chatbotInfo;
	}

	/**
	 * Fetch the available chatbots as label-value pairs. The action returns
	 * the chatbots available for the locale of the chat identified by
	 * <strong>chatId</strong>, excluding the chatbot currently active in that
	 * chat. Following parameters is required to call this action:
	 * <dl>
	 * <dt><strong>chatId</strong></dt>
	 * <dd>Provide the string of chat ID.</dd>
	 * </dl>
	 *
	 * @param chatId
	 * @return Returns the result as specified above
	 */
	@Action(name = "getAvailableChatbots", scope = Scope.PUBLIC)
	public List<LabelValuePair> getAvailableChatbots(@ActionParameter(name = "chatId") String chatId) {
		List<LabelValuePair> labelValuePairList = new ArrayList<LabelValuePair>();
		ChatContext chatContext = this.chatContextRepository.getChatContext(chatId);
		String locale = chatContext.getLocale();

		AvailableChatbotsResponse availableChatbotConfigurations = getAvailableChatbotConfigurations(locale);
		// A count of zero yields an empty list, never null.
		if (availableChatbotConfigurations.getChatbotCount() > 0) {
			List<ChatbotConfigurationInfo> chatbotInfoList = availableChatbotConfigurations.getChatbots();
			for (ChatbotConfigurationInfo chatbotInfo : chatbotInfoList) {
				// only fetch the chatbots excluding the active one
				if (!chatbotInfo.getChatbotId().equals(chatContext.getChatbotId())) {
					LabelValuePair labelValuePair = new LabelValuePair(chatbotInfo.getChatbotName(), chatbotInfo.getChatbotId());
					labelValuePairList.add(labelValuePair);
				}
			}
			return labelValuePairList;
		}

		return labelValuePairList;
	}

	/**
	 * Validates whether chatbot with id=chatbotId exists for the locale of
	 * the chat. The method returns whether success/failure to the calling
	 * method.
	 * 
	 * @param chatId
	 * @param chatbotId
	 * @param chatbotName
	 * @param mappedResponseMessage responses with mapped message id's.
	 * @return CheckChatbotExistsActionResponse - contains success/failure
	 *         response
	 */
	@Action(name = "checkChatbotExists", scope = Scope.PLATFORM_ONLY)
	public CheckChatbotExistsActionResponse checkChatbotExists(@ActionParameter(name = "chatId") String chatId, @ActionParameter(name = "chatbotId") String chatbotId,
			@ActionParameter(name = "chatbotName") String chatbotName, @ActionParameter(name = "mappedResponses") Map<String, String> mappedResponseMessage) {
		// A missing latest-modified context is treated as a new chat. The plain repository context
		// is used instead, seeded with the UI locale so the chatbot lookup below has a locale to
		// match against.
		ChatContext chatContext = chatContextRepository.getLatestModifiedChatContext(chatId);
		boolean isNewChatContextCreated = false;
		if (chatContext == null) {
			chatContext = chatContextRepository.getChatContext(chatId);
			chatContext.setLocale(getUiLocaleFromContext());
			isNewChatContextCreated = true;
		}
		chatbotId = getChatbotId(chatbotId, chatbotName);
		ChatbotConfiguration chatbotConfiguration, currentChatbotConfiguration = null;
		try {
			chatbotConfiguration = getApproximateChatbotLocale(chatContext, chatbotId, chatContext.getLocale(), false, false);
			if (isNewChatContextCreated) {
				// For a new context the locale is computed again once the chatbot is known,
				// because the user locale depends on whether that chatbot has translation enabled.
				chatContext.setLocale(calculateUserLocale(ContextUtils.getUserNameWithDomain(), chatContext.getChatbotProvider(), chatContext.getChatbotChannelLocale(), chatbotConfiguration.isEnableTranslation()));
				chatContext.setChatbotLocale(chatbotConfiguration.getChatbotLocale().getChatLocale());
			} else {
				if (chatContext.getChatbotId() != null) {
					// For an existing chat the current chatbot's configuration is loaded only to
					// decide the language of the transfer message below.
					currentChatbotConfiguration = getChatbotLocale(chatContext.getChatbotId());
				}
			}
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		if (StringUtils.isEmpty(chatContext.getBundleId())) {
			chatContext.setBundleId(chatbotConfiguration.getBundleId());
		}
		CheckChatbotExistsActionResponse chatExistsResponse = null;
		// Without a chatbot locale no response object is built and null is returned.
		if (chatbotConfiguration != null && chatbotConfiguration.getChatbotLocale() != null) {
			com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatLocale = chatbotConfiguration.getChatbotLocale();
			getLocaleFromWorkspace(chatLocale);
			LOGGER.info("Check for chatbot with id {} and locale {} with chat id {} is successful.", chatbotId, chatLocale.getChatLocale(), chatId);
			String chatName = (chatbotConfiguration.getChatbotLocale().getChatbotName() == null) ? chatbotConfiguration.getName() : chatbotConfiguration.getChatbotLocale().getChatbotName();
			// The name, id and provider are filled only when empty, so a chat that already has a
			// chatbot keeps its own values.
			if (StringUtils.isEmpty(chatContext.getChatbotName())) {
				chatContext.setChatbotName(chatName);
			}
			if (StringUtils.isEmpty(chatContext.getChatbotId())) {
				chatContext.setChatbotId(chatbotConfiguration.getChatbotConfigurationId());
			}
			if (StringUtils.isEmpty(chatContext.getChatbotProvider())) {
				chatContext.setChatbotProvider("chatbot-ui");
			}
			boolean isCurrentChatbotTranslationEnabled = currentChatbotConfiguration != null && currentChatbotConfiguration.isEnableTranslation();
			// The transfer message follows the current chatbot: the user's locale if that chatbot
			// translates, otherwise the chatbot locale. A new context has no current
			// configuration, so it always gets the chatbot locale.
			String chatLanguage = isCurrentChatbotTranslationEnabled ? chatContext.getLocale() : chatContext.getChatbotLocale();
			LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", chatLanguage, String.valueOf(16056));
			String finalTransferMessage = localizationService.getFormattedString(localizedStringId, new Object[] { chatName });
			// A non-null TRANSFER_MESSAGE_KEY entry replaces the localized default message
			// entirely; its chatbot-name argument is then not applied.
			if (mappedResponseMessage != null && mappedResponseMessage.get("TRANSFER_MESSAGE_KEY") != null) {
				finalTransferMessage = mappedResponseMessage.get("TRANSFER_MESSAGE_KEY");
			}
			String rttTransferMessage = applyRTT(finalTransferMessage, "en", chatLanguage);
			chatExistsResponse = new CheckChatbotExistsActionResponse(chatbotId, rttTransferMessage, true);
		}
		return chatExistsResponse;
	}

	public ResponseText transferChat(String chatId, String chatbotIdOrChatbotName) {
		// The check runs with no chatbot name and no mapped responses, so the default localized
		// transfer message is used.
		CheckChatbotExistsActionResponse chatExistsResponse = this.checkChatbotExists(chatId, chatbotIdOrChatbotName, null, null);
		ResponseText responseText = null;
		if (chatExistsResponse.isSuccess()) {
			responseText = this.transferChat(chatId, chatbotIdOrChatbotName, null, null, null);
			// The context is read again after the transfer returns, and edited on that copy. The
			// question variable is dropped and the nested transfer counter restarts at 0 before
			// the context is saved back.
			ChatContext chatContext = chatContextRepository.getChatContext(chatId);
			chatContext.getContextVariables().remove("transferChatQuestion");
			chatContext.getContextVariables().put("bmc_nested_transfered_chat_count", 0);
			chatContextRepository.setChatContext(chatContext);
		}
		return responseText;
	}

}
