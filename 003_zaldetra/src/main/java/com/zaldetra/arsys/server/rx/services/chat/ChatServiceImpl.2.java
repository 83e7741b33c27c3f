package com.zaldetra.arsys.server.rx.services.chat;
import com.zaldetra.arsys.domain.chat.ChatUserMapping;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.SlashCommandHandler;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatText;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.OptionsText;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.chat.domain.SlashCommandContext;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;
import com.zaldetra.arsys.rx.services.chat.repository.ChatDefinitionRepository;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.datastreaming.DataStreamingService;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;
import com.zaldetra.arsys.rx.services.user.preference.UserPreferenceService;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatUserMappingService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.internal.aspects.ConsumptionMeasurementManager;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.repository.ArChatDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatServiceImpl implements ChatService, Service, ConfigurationChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChatServiceImpl.class);

    private AdminSettingsService adminSettingService;

    private ChatWorkspaceResourceManager chatWorkspaceResourceManager;

    private ChatUserMappingService chatUserMappingService;

    private KeywordEvaluator keywordEvaluator;

    private ChatContextRepository chatContextRepository;

    private ChatDefinitionRepository chatDefinitionRepository;

    private ConsumptionMeasurementManager consumptionMeasurementManager;

    private FeatureService featureService;

    private DataStreamingService dataStreamingService;

    private AccessControlService arAccessControlService;

    private ChatTranscriptEmailHelper chatTranscriptEmailHelper;

    private LocalizationService localizationService;

    private RealtimeLocalizationService realtimeLocalizationService;

    private UserPreferenceService userPreferenceService;

    public void setAdminSettingService(AdminSettingsService adminSettingService) {
        this.adminSettingService = adminSettingService;
    }

    public void setArAccessControlService(AccessControlService arAccessControlService) {
        this.arAccessControlService = arAccessControlService;
    }

    public void setChatWorkspaceResourceManager(ChatWorkspaceResourceManager chatWorkspaceResourceManager) {
        this.chatWorkspaceResourceManager = chatWorkspaceResourceManager;
    }

    public void setChatUserMappingService(ChatUserMappingService chatUserMappingService) {
        this.chatUserMappingService = chatUserMappingService;
    }

    public void setKeywordEvaluator(KeywordEvaluator keywordEvaluator) {
        this.keywordEvaluator = keywordEvaluator;
    }

    public void setChatContextRepository(ChatContextRepository chatContextRepository) {
        this.chatContextRepository = chatContextRepository;
    }

    public void setChatDefinitionRepository(ArChatDefinitionRepository chatDefinitionRepository) {
        this.chatDefinitionRepository = chatDefinitionRepository;
    }

    public void setConsumptionMeasurementManager(ConsumptionMeasurementManager consumptionMeasurementManager) {
        this.consumptionMeasurementManager = consumptionMeasurementManager;
    }

    public void setFeatureService(FeatureService featureService) {
        this.featureService = featureService;
    }

    public void setDataStreamingService(DataStreamingService dataStreamingService) {
        this.dataStreamingService = dataStreamingService;
    }

    public void setLocalizationService(LocalizationService localizationService) {
        this.localizationService = localizationService;
    }

    public void setRealtimeLocalizationService(RealtimeLocalizationService realtimeLocalizationService) {
        this.realtimeLocalizationService = realtimeLocalizationService;
    }

    public FeatureService getFeatureService() {
        return featureService;
    }

    public UserPreferenceService getUserPreferenceService() {
        return userPreferenceService;
    }

    public void setUserPreferenceService(UserPreferenceService userPreferenceService) {
        this.userPreferenceService = userPreferenceService;
    }

    @Override
    public List<ResponseText> messageToCognitiveService(ChatRequest chatRequest) {
        String originalInputText = chatRequest.getText();
        // The raw text is kept before conditioning so that a live agent chat can receive exactly
        // what the user typed (restored below).
        chatRequest.setText(ChatServiceHelper.conditionSpecialCharactersInChatInputText(chatRequest.getText()));
        SlashCommandContext slashCommandContext = new SlashCommandContext();
        
        // Order matters here. isChatbotLocaleConfigured always sets the bundle id to the request's
        // chatbot bundle. The live agent check runs only when a locale is configured, and then
        // overrides the bundle id with the live agent bundle. A slash command with a configured
        // locale and no live agent session falls through to the cognitive service.
        if (StringUtils.isNotBlank(chatRequest.getText()) && chatRequest.getText().startsWith("/")
                && (!isChatbotLocaleConfigured(chatRequest.getChatbotId(), slashCommandContext, chatRequest)
                || isLiveAgentChatInProgress(chatRequest, slashCommandContext))) {
            return messageToSlashCommandService(chatRequest, slashCommandContext);
        }

        // Live agent chats get the unconditioned text back. This looks up the chat context a
        // second time.
        if (isLiveAgentChatInProgress(chatRequest)) {
            chatRequest.setText(originalInputText);
        }

        // Start at depth 0. The overload uses this count to bound recursion into child nodes.
        int recursionCount = 0; // starting depth for child node recursion
        List<ResponseText> responseTexts = messageToCognitiveService(chatRequest, null, null, recursionCount, null);

        String chatBotProvider = chatRequest.getChatbotProvider();
        // Rating options are reordered only for a known provider other than "chatbot-ui". A null
        // provider skips reordering.
        if (chatBotProvider != null && !chatBotProvider.equalsIgnoreCase("chatbot-ui")) {
            setRatingScalePresentationOrder(chatRequest.getChatbotId(), responseTexts);
        }

        return responseTexts;
    }

    /**
     * Checks if a live agent chat is in progress and, if so, sets the live agent
     * bundle id on the slash command context.
     */
    private boolean isLiveAgentChatInProgress(ChatRequest chatRequest, SlashCommandContext slashCommandContext) {
        if (isLiveAgentChatInProgress(chatRequest)) {
            slashCommandContext.setBundleId("com.zaldetra.dsm.chatbot");
            return true;
        } else
            return false;
    }

    private boolean isLiveAgentChatInProgress(ChatRequest chatRequest) {
        if (chatContextRepository.isChatContextExists(chatRequest.getChatId())) {
            ChatContext chatContext = chatContextRepository.getLatestModifiedChatContext(chatRequest.getChatId());
            if (chatContext != null && chatContext.getLiveAgentContext() != null
                    && !chatContext.getLiveAgentContext().isSessionClosed()) {
                return true;
            }

        }
        return false;
    }
    
    /*
     * Reverses the options of the first survey (rating) question in case the
     * RatingScalePresentation is not the default order.
     */
    private void setRatingScalePresentationOrder(String chatbotConfigurationId, List<ResponseText> responseTexts) {
        if (CollectionUtils.isNotEmpty(responseTexts)) {
            for (ResponseText responseText : responseTexts) {
                if ((responseText.getOptionsText() != null) && (responseText.getQuestionType() != null)
                        && ("Survey").equals(responseText.getQuestionType())) {
                    ChatbotConfiguration chatbotConfiguration = getChatbotLocale(chatbotConfigurationId);
                    if (chatbotConfiguration != null && chatbotConfiguration.isRatingScalePresentationDefaultOrder() == false) {
                        OptionsText optionText = responseText.getOptionsText();
                        Collections.reverse(optionText.getOptions());
                    }
                    return;
                }
            }
        }
        return;
    }

    /**
     * Any failure while reading the chatbot configuration counts as "not configured", which sends
     * slash commands to the chatbot bundle's handler. The bundle id is set in every case,
     * including on failure.
     */
    private boolean isChatbotLocaleConfigured(String chatbotConfigurationId, SlashCommandContext slashCommandContext, ChatRequest chatRequest) {
        boolean chatbotLocaleConfigured = false;
        try {
            if (getChatbotLocale(chatbotConfigurationId)!=null){
                chatbotLocaleConfigured = true;
            }
        } catch(Exception e) {
            LOGGER.debug("chatbot locale not found for chatbotConfigurationId {}",chatbotConfigurationId, e.getMessage());
        }
         slashCommandContext.setBundleId(chatRequest.getChatbotBundleId());        
         return chatbotLocaleConfigured;
    }
    
    /*
     * Supports slash commands from chat UI and chat bot.
     */
    public List<ResponseText> messageToSlashCommandService(ChatRequest chatRequest,
            SlashCommandContext slashCommandContext) {
        LOGGER.info("In messageToSlashCommandService with ChatRequest {} slashCommandContext {}", chatRequest,
                slashCommandContext);
        ChatUserMapping chatUserMapping = null;
        String chatUserId = chatRequest.getChatUserId();
        List<ResponseText> responseTexts = new ArrayList<>();
        // A non-null chat user id comes with a chat-user mapping. Without a mapping, the user gets
        // a verify-account response, and nothing is written to the transcript. Requests without a
        // chat user id run as the current context user.
        if (chatUserId != null) {
            chatUserMapping = getChatUserMapping(chatUserId);
            if (chatUserMapping == null) {
                LOGGER.info("No Chat User Mapping found for slash command user {}. Sending login link.", chatUserId);
                return respondUserWithVerifyAccount(chatRequest.getChatId(), chatUserId, chatRequest.getChatbotProvider(), chatRequest.isGroupConversation()).getOutputTexts();
            }
            chatRequest.setChatLoginName(chatUserMapping.getLoginName());
        } else {
            chatRequest.setChatLoginName(ContextUtils.getContext().getUser());
        }
        
        // The input is added to the transcript before execution, so it is recorded even when the
        // handler fails.
        ChatText inputChatText = new ChatText(chatRequest.getChatLoginName(), chatRequest.getText());//Required for Transcript email
        chatTranscriptEmailHelper.setInputTextToTranscript(chatRequest, inputChatText);

        try {
            // Set before the handler runs, so the handler sees the request as a slash command
            // execution.
            chatRequest.setSlashCommandExecution(true);

            Class<? extends SlashCommandHandler> slashCommandImplClass = null;
            slashCommandImplClass = this.validateAndGetSlashCommandImplClass(slashCommandContext.getBundleId());

            SlashCommandHandler slashCommandHandlerInstance = this.createSlashCommandHandlerInstance(slashCommandImplClass);
            // The command is the first space-separated token with every "/" removed. The rest of
            // the text is the input. For example, "/help me now" gives command "help" and input
            // "me now". "/help" alone gives input "". "/a/b x" gives command "ab".
            String command = StringUtils.substringBefore(chatRequest.getText(), " ").replace("/", "");
            String stringifiedInput = StringUtils.substringAfter(chatRequest.getText(), " ");
            responseTexts = slashCommandHandlerInstance.executeSlashCommand(command, stringifiedInput, chatRequest);

        } catch (RxFrameworkException e) {
            String errorMessage = e.getLocalizedMessage();
            String sourceLocale = "en";
            String locale = chatRequest != null ? chatRequest.getLocale() : null;
            if (localizationService != null) {
                errorMessage = applyRTT(errorMessage, sourceLocale, locale);
            }
            responseTexts.add(new ResponseText(errorMessage));
        }
        chatTranscriptEmailHelper.setSlashCommandOutputToTranscript(chatRequest, inputChatText, responseTexts);
        return responseTexts;
    }

    /**
     * The handler class needs a public no-argument constructor. A new instance is created for
     * every command. Reflection failures are wrapped as error 12035 with the class name.
     */
    private SlashCommandHandler createSlashCommandHandlerInstance(Class<? extends SlashCommandHandler> slashCommandImplClass) {
        SlashCommandHandler slashCommandHandlerInstance = null;
        try {
            Constructor<? extends SlashCommandHandler> slashCommandConstructor = null;

            slashCommandConstructor = slashCommandImplClass.getConstructor();
            slashCommandHandlerInstance = slashCommandConstructor.newInstance();
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            throw new RxFrameworkException(12035,
                    slashCommandImplClass.getName(), e);
        }
      
        return slashCommandHandlerInstance;
    }

    /**
     * Returns the single SlashCommandHandler implementation registered for a bundle,
     * throwing if none or more than one is found.
     */

    private Class<? extends SlashCommandHandler> validateAndGetSlashCommandImplClass(String bundleId) {
        Class<? extends SlashCommandHandler> slashCommandImplClass = null;
        int errorCode = 0;

        List<Class<? extends SlashCommandHandler>> slashCommandImplClasses = null;
        slashCommandImplClasses = getRegisteredSlashCommandImpls(bundleId);
        if (slashCommandImplClasses == null) {
            errorCode = 14052;
        } else if (slashCommandImplClasses.isEmpty()) {
            errorCode = 14053;
        } else if (slashCommandImplClasses.size() > 1) {
            errorCode = 14054;
        } else {
            slashCommandImplClass = slashCommandImplClasses.get(0);
        }
        if (errorCode > 0) {
            LOGGER.error("error {} occured in slash command validation for bundleid {}", errorCode, bundleId);
            throw new RxFrameworkException(errorCode, "Error in slash command validation.");
        }
        LOGGER.debug("slashCommandImplClass for bundleid {} found as {}", bundleId, slashCommandImplClass);

        return slashCommandImplClass;
    }

    /**
     * Get the {@link SlashCommandHandler} classes registered by a bundle.
     * 
     * @return the registered {@link SlashCommandHandler} classes, or null if the bundle is not found.
     */
    List<Class<? extends SlashCommandHandler>> getRegisteredSlashCommandImpls(String bundleId) {
        List<Class<? extends SlashCommandHandler>> slashCmdImplClasses = null;
        
            RxBundle bundle = RxBundle.getBundle(bundleId);
            if (bundle != null) {
                slashCmdImplClasses = bundle.getRegisteredClasses(SlashCommandHandler.class);
            }
            
        return slashCmdImplClasses;
    }

    /**
     * Filter ResponseTexts that do not include any data to ensure that empty
     * responses are not sent to the chat integration providers.
     * 
     * @param responseTexts
     *            the list of response texts
     */
    private List<ResponseText> filterEmptyResponseTexts(List<ResponseText> responseTexts) {
        List<ResponseText> responseTextsWithContent = new ArrayList<ResponseText>();
        for (ResponseText responseText : responseTexts) {
            if (!StringUtils.isNotEmpty(responseText.getText()) && responseText.getParsedText() == null) {
                continue;
            }
            responseTextsWithContent.add(responseText);
        }
        return responseTextsWithContent;
    }
}
