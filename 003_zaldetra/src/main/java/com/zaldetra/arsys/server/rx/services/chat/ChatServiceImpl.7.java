package com.zaldetra.arsys.server.rx.services.chat;
import com.zaldetra.arsys.domain.chat.ChatUserMapping;
import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.CharacterChatVariableDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAction;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.EntityValue;
import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.LiveAgentChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.chat.livechat.LiveAgentChatManager;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatUserMappingImpl;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.common.HtmlUtils;
import com.zaldetra.arsys.server.rx.services.cognitive.common.ChatDefinitionChange;
import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo;
import com.zaldetra.arsys.server.rx.services.cognitive.comparator.ChatDefinitionComparator;
import com.zaldetra.arsys.server.rx.services.cognitive.repository.PublishedChatDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ChatServiceImpl implements ChatService, Service, ConfigurationChangeListener {
	private static final Logger LOGGER = LoggerFactory.getLogger(ChatServiceImpl.class);

	private CognitiveService cognitiveService;

	private Configurator arConfigurator;

	private ChatbotLocaleService chatbotLocaleService;

	private ChatContextRepository chatContextRepository;

	private LiveAgentChatManager liveAgentChatManager;

	private LocalizationService localizationService;

	private PublishedChatDefinitionRepository publishedChatDefinitionRepository;

	@Override
	public void fillChatAttachmentContent(ChatAttachmentInfo chatAttachmentInfo) {
		String chatId = (String) chatAttachmentInfo.attachmentParams().get("chatId");

		ChatContext chatContext = chatContextRepository.getChatContext(chatId);
		ChatUserMapping chatUserMapping = new ChatUserMappingImpl();
		chatUserMapping.setLoginName(chatContext.getLoginName());

		try {
			// Only attachments larger than zero and no larger than the configured push limit are
			// downloaded. Anything else is silently skipped.
			if (chatAttachmentInfo.getFileSize() > 0
					&& chatAttachmentInfo.getFileSize() <= arConfigurator.getConfiguration(CommonConfiguration.class)
							.getMaxFileSizetoPushToChatClient()) {
				Map<String, String> queryParams = liveAgentChatManager.getAuthParams(chatContext.getChatId());
				queryParams.put("provider", chatContext.getChatbotProvider());

				List<ResponseText> errorResponses = new ArrayList<>();
				downloadAttachmentUsingChatAction(chatAttachmentInfo, chatContext, chatContext.getChatId(),
						chatUserMapping, errorResponses, queryParams);
			}
		} catch (Exception e) {
			LOGGER.error("Exception in fillChatAttachmentContent for {}", chatAttachmentInfo, e);
		}
	}

	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	@CacheOnlyTransactional(readOnly = false)
	private void attemptPushFileToChatClient(CallContext callContext, ChatContext chatContext, String chatbotId,
			String chatbotProvider, String bundleId, String chatId, String locale,
			List<ResponseText> messages, String messageType) {
		// Attempt file push
	}

	public LiveAgentChatResponse getAgentMaessage(String chatId, Date fromTimeStamp) {
		return liveAgentChatManager.getLiveAgentChatTexts(chatId, fromTimeStamp);
	}

	CognitiveChatResponse sendMessageToCognitiveChatbot(ChatContext chatContext, String messageInput,
			ChatUserMapping chatUserMapping, ChatbotConfiguration currentBot, Object currentIntents,
			Object currentEntities, Map<String, Object> runtimeContextVariables) throws ARException {

		CognitiveChatResponse response = null;

		String workspaceId = null;

		CognitiveChatRequest chatRequest = new CognitiveChatRequest(chatContext.getContextVariables(), currentIntents,
				currentEntities, messageInput, runtimeContextVariables);

		// A bot with a locale and a non-blank workspace id is required; otherwise error 6509 is
		// thrown. The workspace id is used here only for the debug log.
		if (currentBot != null && currentBot.getChatbotLocale() != null
				&& !StringUtils.isBlank(currentBot.getChatbotLocale().getWorkspaceId())) {
			workspaceId = currentBot.getChatbotLocale().getWorkspaceId();

			ChatbotLocale chatbotLocaleEBO = null;
			try {
				chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(
						ContextUtils.getContext(), currentBot.getChatbotConfigurationId(),
						currentBot.getChatbotLocale().getChatLocale());
			} catch (Exception e) {
				throw e;
			}
			if (chatbotLocaleEBO != null) {
				com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocaleProxy = new com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale();
				chatbotLocaleProxy.setChatbotName(chatbotLocaleEBO.getLocalizedChatbotName());
				chatbotLocaleProxy.setWorkspaceId(chatbotLocaleEBO.getChatbotWorkspace());
				chatbotLocaleProxy.setChatbotConfigurationId(chatbotLocaleEBO.getChatbotConfigurationId());
				chatbotLocaleProxy.setChatLocale(chatbotLocaleEBO.getChatbotLocale());
				chatbotLocaleProxy.setCredentialType(chatbotLocaleEBO.getCredentialType());
				chatbotLocaleProxy.setUserName(chatbotLocaleEBO.getUserName());

				String dSecret = null;
				try {
					dSecret = EncryptionUtil.decryptData(chatbotLocaleEBO.getSecret(), 0);
				} catch (ARException e) {
					throw new RxFrameworkException(e);
				}

				chatbotLocaleProxy.setSecret(dSecret);

				// This replaces the locale on the caller's bot object, so later reads of
				// currentBot, including the locale check below, see the stored locale record with
				// the decrypted secret.
				currentBot.setChatbotLocale(chatbotLocaleProxy);
			}

			LOGGER.debug(new StringBuilder("Workspace Id used:").append(workspaceId).toString());

			// The import-wizard response type is dropped from the context before each cognitive
			// call, so it lasts for one response only.
			clearTransientContextProperties(chatContext);

			response = cognitiveService.message(currentBot, chatContext.getChatbotProvider(), chatRequest);
			LOGGER.info("Message from Cognitvie Service recieved.");

			ChatAction chatAction = response.getChatAction();
			// A failure in the action or in post-processing is folded into the response rather
			// than thrown, and the response is still returned below.
			try {
				LOGGER.info("Perform Chat Action.");
				Map<String, Object> chatActionOutputs = performChatAction(chatContext, chatContext.getChatId(),
						chatAction, chatUserMapping, response.getChatVariables());
				updateChatResponseWithActionResult(response, chatActionOutputs, chatAction);

				encodeUserInputTextInReponse(response, chatAction);

				ChatServiceHelper.convertToLocalTimeZoneInChatResponseIfNeeded(response);
			} catch (Exception e) {
				updateChatResponseWithException(response, e);
			}

			// Only on the first turn (empty transcript) and only when the bot's chat locale
			// differs from the user's locale, compared case-insensitively. The reverse, append,
			// reverse steps put the translation notice first. For example, [A, B] becomes [B, A],
			// then [B, A, T], then [T, A, B]. With one text [A], the first reverse is skipped, the
			// notice makes [A, T], and the second reverse gives [T, A]. When no notice is added,
			// the two reversals cancel out.
			if (!currentBot.getChatbotLocale().getChatLocale().equalsIgnoreCase(chatContext.getLocale())
					&& chatContext.getTranscript().isEmpty()) {
				// Reverse the rest API response
				if (response.getOutputTexts().size() > 1) {
					Collections.reverse(response.getOutputTexts());
				}
				// Append the message from chat variable bmc_converse_using_translation_message if present,
				// else the standard translation message
				if (isTranslationRequired()) {
					String messageFromChatVatiable = "";
					// The chat variable takes precedence, even when present but blank. A blank
					// value adds no notice and does not fall back to the localized string.
					if (response.getChatVariables().containsKey("bmc_converse_using_translation_message")) {
						messageFromChatVatiable = MapUtils.getString(response.getChatVariables(),
								"bmc_converse_using_translation_message");
					} else {
						chatContext.getLocale();
						// The localized notice is looked up in the bot's chat locale, not the
						// user's locale.
						LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework",
								currentBot.getChatbotLocale().getChatLocale(), String.valueOf(12176));

						messageFromChatVatiable = localizationService.getString(localizedStringId);
					}

					if (StringUtils.isNotBlank(messageFromChatVatiable)) {
						response.getOutputTexts().add(new ResponseText(messageFromChatVatiable));
					}

					LOGGER.info(
							"Translation is enabled for currentbot {} and User locale {} is different than connected workspace locale {}",
							currentBot.getName(), chatContext.getLocale(),
							currentBot.getChatbotLocale().getChatLocale());
				}
				if (response.getOutputTexts().size() > 1) {
					Collections.reverse(response.getOutputTexts());
				}
			}
			return response;
		} else {
			throw new RxFrameworkException(6509, "No locale found");
		}
	}

	/**
	 * This applies only when no chat action ran. If the user's input holds a markup tag, every
	 * occurrence of it in the output texts is replaced by its HTML-escaped form. For example,
	 * "<b>x</b>" becomes "&lt;b&gt;x&lt;/b&gt;". A missing or blank input changes nothing.
	 */
	protected void encodeUserInputTextInReponse(CognitiveChatResponse response, ChatAction chatAction) {
		if (chatAction == null) {
			Object messageInput = response.getChatVariables().get("bmc_user_input_text");

			boolean containsMarkUpTag = false;

			String input = (String) messageInput;

			containsMarkUpTag = StringUtils.isNotBlank(input) && HtmlUtils.hasMarkupTag(input);

			if (containsMarkUpTag) {
				List<ResponseText> outputTexts = response.getOutputTexts();
				if (outputTexts != null) {
					outputTexts.stream().filter(item -> item.getText() != null && item.getText().contains(input))
							.forEach(item -> {
								String escapedValue = item.getText().replace(input,
										StringEscapeUtils.escapeHtml4(input));
								item.setText(escapedValue);
							});
				}
			}
		}
	}

	private void clearTransientContextProperties(ChatContext chatContext) {
		chatContext.getContextVariables().remove("bmc_import_wizard_response_type");
	}

	public LiveAgentChatManager getliveAgentChatManager() {
		return liveAgentChatManager;
	}

	public void setliveAgentChatManager(LiveAgentChatManager liveAgentChatManager) {
		this.liveAgentChatManager = liveAgentChatManager;
	}

	public List<IntentDefinition> getIntents(String bundleId) {
		return cognitiveService.getIntents(getWorkpaceId(bundleId, "en")); // default to english
	}

	public List<EntityDefinition> getEntities(String bundleId) {
		return cognitiveService.getEntities(getWorkpaceId(bundleId, "en")); // default to english
	}

	public List<CharacterChatVariableDefinition> getVariables(String bundleId) {
		return cognitiveService.getVariables(getWorkpaceId(bundleId, "en")); // default to english
	}

	/**
	 * The locale record is fetched by configuration id and chat locale, and its workspace and
	 * credentials are used. ARException is rethrown wrapped in RxFrameworkException.
	 */
	public List<IntentDefinition> getIntents(ChatbotConfiguration botConfiguration) {
		try {
			ChatbotLocale chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(
					ContextUtils.getContext(), botConfiguration.getChatbotConfigurationId(),
					botConfiguration.getChatbotLocale().getChatLocale());
			Properties credentials = getCredentials(chatbotLocaleEBO);
			return cognitiveService.getIntents(chatbotLocaleEBO.getChatbotWorkspace(), credentials);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	/**
	 * Credentials are taken from the given locale object itself, with no lookup of the stored
	 * locale record.
	 */
	public List<IntentDefinition> getIntents(com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale) {
		Properties credentials = getCredentialPropertiesFromChatbotLocale(chatbotLocale);
		return cognitiveService.getIntents(chatbotLocale.getWorkspaceId(), credentials);
	}

	public List<EntityDefinition> getEntities(ChatbotConfiguration botConfiguration) {
		try {
			ChatbotLocale chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(
					ContextUtils.getContext(), botConfiguration.getChatbotConfigurationId(),
					botConfiguration.getChatbotLocale().getChatLocale());
			Properties credentials = getCredentials(chatbotLocaleEBO);
			return cognitiveService.getEntities(chatbotLocaleEBO.getChatbotWorkspace(), credentials);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	public List<CharacterChatVariableDefinition> getVariables(ChatbotConfiguration botConfiguration) {
		try {
			ChatbotLocale chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(
					ContextUtils.getContext(), botConfiguration.getChatbotConfigurationId(),
					botConfiguration.getChatbotLocale().getChatLocale());

			Properties credentials = getCredentials(chatbotLocaleEBO);
			return cognitiveService.getVariables(chatbotLocaleEBO.getChatbotWorkspace(), credentials);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
	}

	public void publishChatTopics(String chatbotConfigurationId, String locale) {
		try {
			ChatbotLocale chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(
					ContextUtils.getContext(), chatbotConfigurationId, locale);
			Properties credentials = getCredentials(chatbotLocaleEBO);
			String workspaceId = chatbotLocaleEBO.getChatbotWorkspace();

			ChatDefinition chatDefinition = cognitiveService.getChatWorkspaceInfo(workspaceId, credentials);

			// update entity definition and import
			List<EntityDefinition> entityDefinitionList = new ArrayList<>();

			// Topics come from the locale without its welcome message and become a single entity,
			// "bmc_live_chat_topics".
			List<EntityValue> values = buildChatTopicEntityValues(
					ChatServiceHelper.convertToChatbotLocaleWithoutWelcomeMessage(chatbotLocaleEBO));

			EntityDefinition chatTopicEntityDefinition = new EntityDefinition();
			chatTopicEntityDefinition.setName("bmc_live_chat_topics");
			chatTopicEntityDefinition.setValues(values);
			entityDefinitionList.add(chatTopicEntityDefinition);

			// This replaces all entity definitions on the fetched workspace definition with just
			// the topic entity before it is imported.
			chatDefinition.setEntityDefinitions(entityDefinitionList);
			LOGGER.info("Publishing Chat topics to Watson workspace {} ", workspaceId);
			cognitiveService.importChatDefinition(workspaceId, chatDefinition, credentials);
		} catch (ARException e) {
			throw new RxFrameworkException(6509, new Object[] {});
		}
	}

	/**
	 * Each topic key becomes both the value and the label, and its list becomes the synonyms. For
	 * example, {"Printer": ["print", "printing"]} gives value "Printer", label "Printer", and
	 * synonyms print and printing. An empty map gives an empty list.
	 */
	private List<EntityValue> buildChatTopicEntityValues(com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale locale) {
		List<EntityValue> values = new ArrayList<>();
		locale.getSynonymsByTopics().forEach((k, v) -> {
			EntityValue entityValue = new EntityValue();
			entityValue.setValue(k);
			entityValue.setLabel(k);
			entityValue.setAlternativeValues(v);
			entityValue.setAlternativeType(EntityValue.AlternativeValuesType.SYNONYMS);
			values.add(entityValue);
		});
		LOGGER.debug("Chat topics entity definition {} ", ReflectionToStringBuilder.toString(values));
		return values;
	}

	public void importChatDefinition(String bundleId, ChatDefinition chatDefinition,
			ChatDefinition catalogChatDefinition) {
		// The definition's own provider workspace id wins. Only when it is blank is the workspace
		// looked up by bundle and the definition's locale. If both are blank, error 6510 is
		// thrown.
		String workspaceId = StringUtils.isNotBlank(chatDefinition.getMachineLearningProviderWorkspaceId())
				? chatDefinition.getMachineLearningProviderWorkspaceId()
				: getWorkpaceId(bundleId, chatDefinition.getLocale());
		if (StringUtils.isBlank(workspaceId)) {
			throw new RxFrameworkException(6510, "No workspace found to import service");
		}

		Properties credentials = getCredentialsFromWorkspaceId(workspaceId);

		// The published record is written before the workspace import call runs.
		createPublishedChatDefinitionResource(chatDefinition, catalogChatDefinition, bundleId,
				chatDefinition.getChatbotId());
		cognitiveService.importChatDefinition(workspaceId, chatDefinition, credentials);
	}

	/**
	 * A published record is stored only when the chatbot id, the bundle id and both definitions
	 * are non-null. Otherwise nothing is stored and no error is raised.
	 */
	private void createPublishedChatDefinitionResource(ChatDefinition publishedChatDefinition,
			ChatDefinition currentCatalogChatDefinition, String bundleId, String chatbotId) {

		PublishedChatDefinitionInfo publishedChatDefinitionResource = null;

		if (chatbotId != null && bundleId != null && publishedChatDefinition != null
				&& currentCatalogChatDefinition != null) {
			publishedChatDefinitionResource = new PublishedChatDefinitionInfo();
			publishedChatDefinitionResource.setServiceVersionGuid(publishedChatDefinition.getVersionGuid());
			publishedChatDefinitionResource.setServiceName(publishedChatDefinition.getDescription());
			publishedChatDefinitionResource.setBundleId(bundleId);
			publishedChatDefinitionResource.setChatbotId(chatbotId);
			publishedChatDefinitionResource.setCurrentCatalogChatDefinition(currentCatalogChatDefinition);
			publishedChatDefinitionResource.setPublishedChatDefinition(publishedChatDefinition);
			publishedChatDefinitionResource.setLocale(publishedChatDefinition.getLocale());

			// The comparison runs from the current catalog definition to the published one. The
			// customized flag is derived from the resulting change list.
			List<ChatDefinitionChange> chatDefinitionChangeList = new ChatDefinitionComparator()
					.compare(currentCatalogChatDefinition, publishedChatDefinition);
			publishedChatDefinitionResource.setChatDefinitionChanges(chatDefinitionChangeList);
			publishedChatDefinitionResource
					.setIsCustomized(isChatDefinitionCustomized(chatDefinitionChangeList));

			publishedChatDefinitionRepository.createPublishedChatDefinition(publishedChatDefinitionResource);
		}
	}

	public ChatDefinition getChatWorkspaceInfo(String bundleId, String locale) {
		return cognitiveService.getChatWorkspaceInfo(getWorkpaceId(bundleId, locale));
	}

	public ChatDefinition getChatWorkspaceInfo(String chatWorkspaceId, Properties credentials) {
		return cognitiveService.getChatWorkspaceInfo(chatWorkspaceId, credentials);
	}

	public void updateChatWorkspaceInfo(ChatDefinition chatDefinition) {
		// Credentials are resolved from the definition's provider workspace id, not from a bundle.
		Properties credentials = getCredentialsFromWorkspaceId(chatDefinition.getMachineLearningProviderWorkspaceId());
		cognitiveService.updateChatWorkspaceInfo(chatDefinition, credentials);
	}

}
