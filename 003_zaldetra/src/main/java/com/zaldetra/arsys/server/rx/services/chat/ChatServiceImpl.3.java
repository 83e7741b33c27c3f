package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.chat.ChatUserMapping;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.ChatSessionState;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatText;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLanguages;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.datastreaming.DataStreamingService;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatServiceImpl implements ChatService, Service, ConfigurationChangeListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChatServiceImpl.class);

    private ActionService actionService;

    private ChatContextRepository chatContextRepository;

    private DataStreamingService dataStreamingService;

    private AccessControlService arAccessControlService;

    private LocalizationService localizationService;

    private List<ResponseText> messageToCognitiveService(ChatRequest chatRequest,
            Object currentIntents, Object currentEntities, int childNodeRecursionCount, List<ResponseText> responseTexts) {
        Map<String, Object> actionResult = null;
        CognitiveChatResponse chatResponse = null;
        ChatUserMapping chatUserMapping = null;

        if (responseTexts == null) {
            responseTexts = new ArrayList<ResponseText>();
        }
        Map<String, Object> additionalInputProperties = new HashMap<String, Object>();
        LOGGER.debug("MessageToCognitiveService got chatRequest={}", chatRequest);
        String bundleId = (String) ThreadLocalContext.getValue("default-bundle-scope");
        if (StringUtils.isEmpty(bundleId)) {
            throw new RxFrameworkException(12049, "default-bundle-scope is null / empty");
        }
        String chatId = chatRequest.getChatId();
        String chatUserId = chatRequest.getChatUserId();
        String chatbotProvider = chatRequest.getChatbotProvider();
        String chatbotChannelLocale = chatRequest.getLocale();
        String inputText = chatRequest.getText();
        String timeZone = chatRequest.getTimeZone();
        // check whether any previous chat context exists for this chat user.
        ChatContext lastChatContextClosed = chatContextRepository
                .getLatestModifiedChatContextIfClosed(chatId);

        ChatContext chatContext = chatContextRepository.getChatContext(chatId);
        // A chatbot id already stored in the context wins. The request's id is used only when the
        // context has none.
        String chatbotId = chatContext.getChatbotId() != null ? chatContext.getChatbotId()
                : chatRequest.getChatbotId();

        setCarryOverInfoFromLastContext(lastChatContextClosed, chatContext);

        chatContext.setChatUserId(chatUserId);
        chatContext.setChatbotId(chatbotId);
        String userLogin;
        // A login name stored in the context wins over the current request user.
        if (StringUtils.isBlank(chatContext.getLoginName())) {
            userLogin = ContextUtils.getContext().getUser();
        } else {
            userLogin = chatContext.getLoginName();
        }

        ChatbotConfiguration chatbotConfiguration = null;
        try {
            chatbotConfiguration = getChatbotConfigurationWithoutLocale(chatbotId);
        } catch (RxFrameworkException e) {
            // Error 14065 on a channel other than chatbot-ui becomes an English reply translated
            // into the user's locale. Translation is passed as false because no configuration
            // could be loaded. Every other case is rethrown.
            if (e.getFirstMessageNum() == 14065 && !"chatbot-ui".equals(chatbotProvider)) {
                String locale = this.calculateUserLocale(ContextUtils.getUserNameWithDomain(),
                        chatbotProvider, chatbotChannelLocale, false);
                String unexpectedError = getUnexpectedErrorResponseMessage(e, locale);
                String sourceLocale = "en";
                String rttUnexpectedError = applyRTT(unexpectedError, sourceLocale, locale);
                responseTexts.add(new ResponseText(rttUnexpectedError));
                return responseTexts;
            }
            throw e;
        }
        chatContext.setBundleId(chatbotConfiguration.getBundleId());
        if (!isLiveAgentChatInProgress(chatRequest)) {
            inputText = ChatServiceHelper.processInputText(chatContext, inputText);
        }
        ChatText inputChatText = createChatText(chatUserId, inputText, chatContext, userLogin);

        boolean isChatDefinitionEnabled = isChatDefinitionEnabled(bundleId);
        if (!isChatDefinitionEnabled) {
            throw new RxFrameworkException(13016, bundleId);
        }
        if (chatUserId != null) {
            chatUserMapping = this.getChatUserMapping(chatUserId);

            if (chatUserMapping != null && ("Twilio".equalsIgnoreCase(chatbotProvider)
                    || "WhatsApp".equalsIgnoreCase(chatbotProvider))
                    && chatContext.getNumberOfResponses() <= 0) {
                deleteChatUserMappingForTwilio(chatContext, chatUserId);
                chatUserMapping = null;
            }

            if (chatUserMapping == null && ("Twilio".equalsIgnoreCase(chatbotProvider)
                    || "WhatsApp".equalsIgnoreCase(chatbotProvider))) {
                try {
                    chatUserMapping = createChatUserMappingForTwilio(chatId, chatUserId);
                    if (chatUserMapping != null) {
                        userLogin = chatUserMapping.getLoginName();
                        inputChatText.setUserName(userLogin);
                    }
                } catch (RxFrameworkException ex) {
                    return handleErrorForTwilio(chatId, inputChatText, ex);
                }
            }
        }
        String userLocal = null;
        // The translation state is reset so that state left on this thread by an earlier message
        // is not reused.
        ThreadLocalContext.resetContext("TRANSLATE-OBJECT");
        try {
            // A user id with no mapping gets an account verification reply instead of normal
            // processing.
            if (chatUserId != null && chatUserMapping == null) {
                LOGGER.info("No Chat User Mapping found. Send login link.");
                // The locale is calculated only when the context has none, so once set it stays
                // for the rest of the chat.
                if (StringUtils.isBlank(chatContext.getLocale())) {
                    chatContext.setLocale(this.calculateUserLocale(userLogin, chatbotProvider,
                            chatbotChannelLocale, chatbotConfiguration.isEnableTranslation()));
                }
                chatContext.setChatbotChannelLocale(chatbotChannelLocale);
                chatResponse = respondUserWithVerifyAccount(chatId, chatUserId, chatbotProvider,
                        chatRequest.isGroupConversation());
            } else {
                if (chatUserMapping != null) {
                    userLogin = chatUserMapping.getLoginName();
                }
                if (StringUtils.isBlank(chatContext.getLocale())) {
                    chatContext.setLocale(this.calculateUserLocale(userLogin, chatbotProvider,
                            chatbotChannelLocale, chatbotConfiguration.isEnableTranslation()));
                }
                LOGGER.debug("User chat locale set:"
                        + chatContext.getLocale());
                chatContext.setChatbotProvider(chatbotProvider);
                chatContext.getContextVariables().put("bmc_isCurrentAnswerValid", false);
                // get chat user locale
                ChatbotConfiguration botConfiguration = null;
                Map<String, List<String>> synonymsByTopic = null;
                try {
                    botConfiguration = getUserLocaleByChatbotId(chatContext.getChatbotId(),
                            chatContext.getLocale(), chatContext);
                } catch (RxFrameworkException e) {
                    // Only 12049, logged as the live chat having ended, is tolerated here. Message
                    // 12184 is appended in the context locale, or in "en" when that is blank, and
                    // processing continues.
                    if (e.getFirstMessageNum() != 12049) {
                        throw e;
                    }
                    LOGGER.error("Live chat ended during a message that was pushed by the chatbot user, user message will be ignored.", e);
                    userLocal = !(StringUtils.isBlank(chatContext.getLocale()))
                            && chatContext.getLocale() != null ? chatContext.getLocale() : "en";
                    String response = localizationService.getFrameworkFormattedString(userLocal, String.valueOf(12184), new Object[]{});
                    responseTexts.add(new ResponseText(response));
                }
                
                // Chatbot locale and synonyms are taken only when the bot configuration has a
                // non-empty chat locale. Otherwise synonymsByTopic stays null for
                // addUtteredTopics.
                if (botConfiguration != null && botConfiguration.getChatbotLocale() != null && StringUtils.isNotEmpty(botConfiguration.getChatbotLocale().getChatLocale())) {
                    chatContext.setChatbotLocale(botConfiguration.getChatbotLocale().getChatLocale());
                    synonymsByTopic = botConfiguration.getChatbotLocale().getSynonymsByTopics();
                }
                
                setChatContextWithSummarySentence(chatContext, botConfiguration);
                chatContext.setChatbotName(botConfiguration.getName());

                updateChatContext(chatContext, chatUserMapping, chatbotProvider, timeZone);
                inputChatText.setUserFacingText(inputChatText.getText());

                initializeChatbotTranslationContext(chatContext);
                inputText = this.translateInput(chatContext, inputText);
                chatRequest.setText(inputText);
                inputChatText.setText(inputText);
                inputChatText.setUserName(userLogin);

                inputText = clearSysOptionsVariable(chatContext, inputText,
                        additionalInputProperties);
                // The raw user input is recorded only at the top level, so recursive child calls
                // cannot overwrite the original utterance.
                if (childNodeRecursionCount == 0) {
                    chatContext.getContextVariables().put("bmc_user_input_text", inputText);
                }

                Object dialogSuggestionsObject = chatContext.getCurrentDialogSuggestions();
                // Routing order matters. An active live agent session (non-empty sid) comes first,
                // then pending dialog suggestions, then an open lookup question, then plain
                // chatbot input.
                if (chatContext.getLiveAgentContext() != null
                        && !StringUtils.isEmpty(chatContext.getLiveAgentContext().getSid())) {
                    // A user still in the logged-in-to-live-chat state is choosing a topic, so the
                    // text still goes to the chatbot. Any other live agent state forwards the text
                    // to the agent.
                    if (ChatSessionState.USER_LIVE_CHAT_LOGGED_IN
                            .equals(chatContext.getLiveAgentContext().getUserStatus())) {

                        String topic = getTopic(chatContext, inputText);
                        chatContext.getLiveAgentContext().setTopic(topic);
                        // The user's text is added to the transcripts only when the live agent
                        // context has a topic list.
                        if (chatContext.getLiveAgentContext().getTopics() != null) {
                            chatContext.addTranscriptText(inputChatText);
                            chatContext.addFormattedTranscriptText(inputChatText);
                        }
                        chatResponse = sendMessageToCognitiveChatbot(chatContext, inputText,
                                chatUserMapping, botConfiguration, currentIntents, currentEntities,
                                additionalInputProperties);

                    } else {
                        chatResponse = sendMessageToAgent(chatContext, inputText,
                                chatRequest.getChatAttachments(), chatUserMapping, responseTexts);
                    }

                } else if (dialogSuggestionsObject instanceof List) {

                    chatResponse = sendMessageToWatsonForSelectedDialogSuggestion(chatContext,
                            inputText, chatUserMapping, botConfiguration,
                            (List) dialogSuggestionsObject, currentIntents, currentEntities,
                            additionalInputProperties);

                } else if (ChatServiceHelper.isLookup(chatContext.getContextVariables())) {
                    chatResponse = handleLookupTypeQuestion(inputText,
                            chatRequest.getChatAttachments(), chatContext, chatId, chatUserMapping,
                            botConfiguration, currentIntents, currentEntities,
                            additionalInputProperties);
                } else {
                    List<ResponseText> errorResponses = new ArrayList<ResponseText>();
                    inputText = generateInputTextBasedOfQuestionType(inputText,
                            chatRequest.getChatAttachments(), chatContext, chatId, chatUserMapping,
                            errorResponses);
                    // Errors from question-type processing come in English. They are translated
                    // into the context locale and placed ahead of the chatbot's output.
                    if (CollectionUtils.isNotEmpty(errorResponses)) {
                        String sourceLocale = "en";
                        String locale = chatContext.getLocale();
                        for (ResponseText text : errorResponses) {
                            if (text.getText() != null) {
                                String translatedText = this.applyRTT(text.getText(),
                                        sourceLocale, locale);
                                text.setText(translatedText);
                            }
                        }
                        responseTexts.addAll(errorResponses);
                    }
                    chatResponse = sendMessageToCognitiveChatbot(chatContext, inputText,
                            chatUserMapping, botConfiguration, currentIntents, currentEntities,
                            additionalInputProperties);
                    addUtteredTopics(chatResponse, chatContext, synonymsByTopic);
                    LOGGER.info("Message from Cognitive Service recieved.");
                }
            }

            PublishChatMessageHelper.publishConversationMessage(dataStreamingService, chatContext,
                    chatRequest, chatResponse, chatbotConfiguration.isEnableTranslation());

            // Child processing runs only when the action waits for execution and did not fail.
            // Filtering, translation and the user-facing text are then skipped at this level, and
            // the recursive call adds its own replies to the same list.
            boolean handleDialogChildProcessing = chatResponse.getChatAction() != null
                    && chatResponse.getChatAction().isWaitForActionExecution()
                    && !chatResponse.getIsExecutionFailed();

            responseTexts.addAll(chatResponse.getOutputTexts());

            this.updateResponseWithOptions(chatbotId, chatbotProvider, chatResponse, responseTexts);

            ChatText outputChatText = new ChatText(chatContext.getChatbotName(),
                    chatResponse.getOutputTexts());

            boolean transferredChatContext = this.updateTransferredChatContext(chatResponse,
                    responseTexts, chatId, chatbotId, timeZone);
            if (!handleDialogChildProcessing) {
                if (chatRequest.getChatbotProvider() != null
                        && !chatRequest.getChatbotProvider().equalsIgnoreCase("chatbot-ui")) {
                    // only the first lookup question gets its options filled in
                    for (ResponseText responseText : responseTexts) {
                        if ("Lookup".equals(responseText.getQuestionType())) {
                            // The question id exists in the context variables only for this lookup
                            // action call and is removed right after.
                            chatContext.getContextVariables().put("bmc_dynamicQuestionId",
                                    responseText.getQuestionDetails().getQuestionId());
                            ResponseText lookUpResponse = ChatServiceHelper.performLookupCustomAction(
                                    this.actionService, chatContext.getContextVariables(), "");
                            chatContext.getContextVariables().remove("bmc_dynamicQuestionId");
                            responseText.setOptionsText(lookUpResponse.getOptionsText());
                            break;
                        }
                    }
                }
                // Empty texts are filtered out before parsing and translation. The user-facing
                // output text is built from the translated list.
                responseTexts = this.filterEmptyResponseTexts(responseTexts);
                ChatServiceHelper.setParsedText(responseTexts, chatbotProvider);
                this.translateResponse(chatContext, chatResponse, responseTexts);
                ChatText translatedOutputChatText = ChatServiceHelper
                        .prepareUserFacingChatText(chatContext.getChatbotName(), responseTexts);
                outputChatText.setUserFacingText(translatedOutputChatText.getText());
            }

            // The context is saved only when the action is not a clear-chat action and the chat
            // was not transferred.
            if (!isClearChatAction(chatResponse.getChatAction()) && !transferredChatContext) {
                LOGGER.info("Clear Chat Context.");

                try {
                    setChatContext(chatId, chatResponse.getChatVariables(),
                            chatResponse.getCurrentEntities(), chatResponse.getCurrentIntents(),
                            chatResponse.getCurrentDialogSuggestions(), inputChatText,
                            outputChatText, handleDialogChildProcessing, chatResponse.getChatAction());
                } catch (RxFrameworkException e) {
                    if (e.getFirstMessageNum() != 12049) {
                        throw e;
                    }
                    LOGGER.error("Live chat ended during a message that was pushed by the chatbot user, user message will be ignored now.", e);
                    userLocal = !(StringUtils.isBlank(chatContext.getLocale()))
                            && chatContext.getLocale() != null ? chatContext.getLocale() : "en";
                    String response = localizationService.getFrameworkFormattedString(userLocal, String.valueOf(12184), new Object[]{});
                    responseTexts.add(new ResponseText(response));
                }
            }
            if (handleDialogChildProcessing) {
                handleChildDialogProcessing(chatRequest, childNodeRecursionCount, chatResponse,
                        chatResponse.getChatAction(), actionResult, responseTexts);
            }
        } catch (Exception e) {
            String unexpectedError = getUnexpectedErrorResponseMessage(e);
            String locale = chatContext.getLocale();
            String sourceLocale = "en";
            String rttUnexpectedError = applyRTT(unexpectedError, sourceLocale, locale);
            responseTexts.add(new ResponseText(rttUnexpectedError));
            return responseTexts;
        } finally {
            // Current entities and intents are cleared on every exit from the try block, including
            // the error return.
            chatContext.setCurrentEntities(null);
            chatContext.setCurrentIntents(null);
        }
        return responseTexts;
    }


    /**
     * Matches the input case-insensitively against the live agent topics. When there is no match
     * it falls back to the bmc_custom_live_chat_topic variable, and it can return null.
     */
    private String getTopic(ChatContext chatContext, String inputText) {
        String topic = null;
        if (chatContext.getLiveAgentContext().getTopics() != null) {
            topic = (String) chatContext.getLiveAgentContext().getTopics().stream()
                    .filter(inputText::equalsIgnoreCase).findAny().orElse(null);
        }
        if (StringUtils.isEmpty(topic)) {
            topic = (String) chatContext.getContextVariables()
                    .get("bmc_custom_live_chat_topic");
        }
        LOGGER.debug("Topic selected " + topic);
        return topic;
    }


    /**
     * Runs the lookup action with the input as the search text. If one option label matches
     * exactly, the answer is marked valid and goes to the chatbot. If there are options but no
     * exact match, the user is prompted again with message 16094 and the options, without calling
     * the chatbot. If there are no options, the answer is marked invalid and still goes to the
     * chatbot.
     */
    private CognitiveChatResponse handleLookupTypeQuestion(String inputText,
            List<ChatAttachmentInfo> chatAttachments, ChatContext chatContext,
            String chatId, ChatUserMapping chatUserMapping,
            ChatbotConfiguration botConfiguration, Object currentIntents, Object currentEntities,
            Map<String, Object> additionalInputProperties)
            throws ParseException, AREncryptionException, ARException {
        CognitiveChatResponse chatResponse = null;
        Map<String, Object> chatVariables = chatContext.getContextVariables();
        ResponseText responseText = ChatServiceHelper.performLookupCustomAction(this.actionService,
                chatVariables, inputText);
        if (responseText.getOptionsText().getOptions().size() > 0) {
            boolean isAtLeastOneExactMatch = isAtLeastOneExactMatch(
                    responseText.getOptionsText().getOptions(), inputText);
            if (isAtLeastOneExactMatch) {
                chatContext.getContextVariables().put("bmc_isCurrentAnswerValid", true);
                chatResponse = sendMessageToCognitiveChatbot(chatContext, inputText, chatUserMapping,
                        botConfiguration, currentIntents, currentEntities,
                        additionalInputProperties);
            } else {
                LocalizedStringId localizedStringId = new LocalizedStringId(
                        "rx-framework",
                        localizationService.getUserLocale().getLanguage(),
                        String.valueOf(16094));
                String prompt = localizationService.getString(localizedStringId);
                responseText.setText(prompt);
                List<ResponseText> outputTexts = new ArrayList<ResponseText>();
                outputTexts.add(responseText);
                chatResponse = new CognitiveChatResponse(chatVariables, currentIntents,
                        currentEntities, outputTexts);
                int optionsToDisplay = this.getNumberOfOptionsToDisplay(
                        chatContext.getChatbotProvider(), chatContext.getChatbotId());
                // -1 means no option texts are appended.
                if (optionsToDisplay != -1) {
                    addOptionTextsIfPresent(chatResponse, outputTexts, optionsToDisplay);
                }
            }

        } else {
            chatContext.getContextVariables().put("bmc_isCurrentAnswerValid", false);
            chatResponse = sendMessageToCognitiveChatbot(chatContext, inputText, chatUserMapping,
                    botConfiguration, currentIntents, currentEntities, additionalInputProperties);
        }
        return chatResponse;
    }

    /**
     * Compares labels only, case-sensitively. An empty list gives false.
     */
    private boolean isAtLeastOneExactMatch(List<LabelValuePair> options, String inputText) {
        for (LabelValuePair labelValuePair : options) {
            if (inputText.equals(labelValuePair.getLabel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The mail-transcript setting is carried over only when the closed context has emailChat set
     * to true. The routing origin is copied only when it is not empty.
     */
    private void setCarryOverInfoFromLastContext(ChatContext lastChatContextClosed,
            final ChatContext chatContext) {
        if (lastChatContextClosed != null) {
            if (MapUtils.getBooleanValue(lastChatContextClosed.getContextVariables(), "emailChat",
                    false)) {
                chatContext.setMailTranscript(lastChatContextClosed.shouldMailTranscript());
            }

            if (!lastChatContextClosed.getRoutedFrom().isEmpty()) {
                chatContext.setRoutedFrom(lastChatContextClosed.getRoutedFrom());
            }
        }
    }

    /**
     * Priority order is the user's stored preference, then the channel locale, then the UI locale
     * (chatbot-ui only). The result is then normalised by the overload below.
     */
    protected String calculateUserLocale(String userLogin, String chatbotProvider,
            String chatbotChannelLocale, boolean isTranslationEnabled) {
        String validUserLocale = null;

        String preferredUserLocale = arAccessControlService.getUserLocale(userLogin);
        if (preferredUserLocale != null) {
            validUserLocale = preferredUserLocale;
        } else if (chatbotChannelLocale != null) {
            validUserLocale = chatbotChannelLocale;
        } else if (chatbotProvider != null && chatbotProvider.equalsIgnoreCase("chatbot-ui")) {
            String uiLocale = null;
            if (ContextUtils.getContext().getLocalizationInfo() != null && ContextUtils
                    .getContext().getLocalizationInfo().getLocale() != null) {
                uiLocale = ContextUtils.getContext().getLocalizationInfo().getLocale()
                        .getLanguage();
            }
            validUserLocale = uiLocale;
        }
        validUserLocale = calculateUserLocale(validUserLocale, isTranslationEnabled);
        LOGGER.info("Calculated User locale: {}, Preferred User Locale: {}, Channel Locale: {}, ChatbotProvider: {}, RTT Enabled: {}", validUserLocale,
                preferredUserLocale, chatbotChannelLocale, chatbotProvider, isTranslationEnabled);
        return validUserLocale;
    }

    /**
     * A blank locale becomes "en". Otherwise underscores become hyphens and the code is looked up
     * in ChatbotLanguages. If the lookup finds nothing, the part before the first hyphen is used:
     * "pt_BR" is looked up as "pt-BR" and, if it is not listed, becomes "pt".
     */
    protected String calculateUserLocale(String locale, boolean isTranslationEnabled) {
        String validUserLocale = "en";
        if (StringUtils.isNotBlank(locale)) {
            String languageWatsonCode = ChatbotLanguages
                    .getLanguageCode(locale.replaceAll("_", "-"));
            if (languageWatsonCode != null) {
                validUserLocale = languageWatsonCode;
            } else {
                locale = StringUtils.replace(locale, "_", "-");
                if (StringUtils.contains(locale, "-")) {
                    validUserLocale = StringUtils.substringBefore(locale, "-");
                } else {
                    validUserLocale = locale;
                }
            }
        }
        return validUserLocale;
    }
}
