package com.zaldetra.arsys.server.rx.services.chat;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLanguages;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import com.zaldetra.arsys.rx.services.chat.domain.OptionsText;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.chat.domain.TransferChatResult;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.Locale;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.chatbotconfig.GlobalChatbotConfigurationHelper;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

public class ChatServiceImpl implements ChatService, Service, ConfigurationChangeListener {

    private static final Logger LOGGER;
    private final ObjectMapper mapper = new ObjectMapper();

    private ChatbotConfigurationService chatbotConfigurationService;
    private ChatContextRepository chatContextRepository;

    private AccessControlService arAccessControlService;

    private GlobalChatbotConfigurationHelper globalChatbotConfigurationHelper;
    private LocalizationService localizationService;

    private TransferChatHelper transferChatHelper;

    @Action(name = "transferChat", scope = Scope.PLATFORM_ONLY)
    public ResponseText transferChat(
            @ActionParameter(name = "chatId") String chatId,
            @ActionParameter(name = "chatbotId") String chatbotId,
            @ActionParameter(name = "chatbotName") String chatbotName,
            @ActionParameter(name = "question") String question,
             @ActionParameter(name = "mappedResponses") Map<String, String> mappedResponseMessage) {

        // Resolves the id from the name when only the name is given. Giving both with different
        // values fails with 14060.
        chatbotId = getChatbotId(chatbotId, chatbotName);

        ResponseText fullResponse = new ResponseText(null);
        // Prefer the most recently modified context and fall back to the plain one. It is read
        // before publishContextAndClearContext so that its provider, channel locale and variables
        // can be carried into the new context.
        ChatContext chatContextPrev = chatContextRepository.getLatestModifiedChatContext(chatId);
        if (chatContextPrev == null) {
            chatContextPrev = chatContextRepository.getChatContext(chatId);
        }

        publishContextAndClearContext(chatId, false);
        ChatContext chatContextCurrent = chatContextRepository.getChatContext(chatId);

        chatContextCurrent.setChatbotId(chatbotId);

        String chatbotProvider = chatContextPrev.getChatbotProvider();
        String chatbotChannelLocale = chatContextPrev.getChatbotChannelLocale();
        String originLocale = getUiLocaleFromContext();
        chatContextCurrent.setLocale(originLocale);

        String chatLocale = "en";

        ChatbotConfiguration chatbotConfiguration;
        try {
            chatbotConfiguration = getApproximateChatbotLocale(chatContextCurrent, chatbotId, originLocale, true, true);
            String userLocale = calculateUserLocale(ContextUtils.getUserNameWithDomain(), chatbotProvider,
                    chatbotChannelLocale, chatbotConfiguration.isEnableTranslation());
            chatContextCurrent.setLocale(userLocale);
            String chatbotLocale = chatbotConfiguration.getChatbotLocale().getChatLocale();
            chatContextCurrent.setChatbotLocale(chatbotLocale);
            // Replies use the user's locale when translation is enabled, otherwise the chatbot's
            // own locale.
            chatLocale = chatbotConfiguration.isEnableTranslation() ? userLocale : chatbotLocale;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }


        chatContextCurrent.setBundleId(chatbotConfiguration.getBundleId());

        chatContextCurrent.setChatbotName(chatbotConfiguration.getChatbotLocale().getChatbotName());
        chatContextCurrent.setChatbotProvider(chatbotProvider);
        chatContextCurrent.setChatbotChannelLocale(chatbotChannelLocale);

        // The new context inherits every variable of the previous one except "system" and
        // "chatTranscriptStatus", which are dropped below.
        chatContextCurrent.getContextVariables().putAll(chatContextPrev.getContextVariables());

        chatContextCurrent.getContextVariables().remove("system");
        chatContextCurrent.getContextVariables().remove("chatTranscriptStatus");

        // A chat may be transferred only once until updateTransferredChatContext resets this
        // counter to 0. An absent count reads as 0 and is stored as 1. If the previous context
        // already holds 1, the check below rejects the transfer with 14058.
        Integer nestedTransferChatCount = MapUtils.getInteger(chatContextPrev.getContextVariables(), "bmc_nested_transfered_chat_count", 0);

        chatContextCurrent.getContextVariables().put("bmc_nested_transfered_chat_count", nestedTransferChatCount+1);
        transferChatHelper.setRoutedFrom(chatContextCurrent, chatContextPrev);
        chatContextRepository.setChatContext(chatContextCurrent);
        TransferChatResult transferChatResult = new TransferChatResult();
        transferChatResult.setChatbotId(chatbotId);

        if(nestedTransferChatCount==1)
            throw new RxFrameworkException(14058);

        if (StringUtils.isNotEmpty(question)) {
            LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework",
                    chatLocale, String.valueOf(16057));
            final String chatBotName = getAbsoluteChatbotName(chatbotConfiguration.getChatbotLocale().getChatbotName(),
                    chatbotConfiguration.getName());
            final String userGreeting = getUserGreeting(chatContextCurrent, chatLocale, ChatbotConfiguration.UserNamePresentation.getUserNamePresentation(chatbotConfiguration.getUserNamePresentation()));

            String questionAsked =  localizationService.getFormattedString(localizedStringId, new Object[]{chatBotName, question});
            questionAsked = applyRTT(questionAsked, "en", chatLocale);
            // The greeting is prepended with no separator, so any spacing must come from the
            // greeting text itself.
            questionAsked = StringUtils.join(new String[]{userGreeting, questionAsked});

            // A caller-supplied QUESTION_ASKED_FOR_TRANSFER_CHAT_KEY text replaces the whole
            // generated message, including the greeting.
            if(mappedResponseMessage != null && mappedResponseMessage.get("QUESTION_ASKED_FOR_TRANSFER_CHAT_KEY") != null)
            {
                questionAsked = mappedResponseMessage.get("QUESTION_ASKED_FOR_TRANSFER_CHAT_KEY");
            }

            fullResponse.setText(questionAsked);
            fullResponse.setTransferChatResult(transferChatResult);
        } else {
            fullResponse.setText(chatbotConfiguration.getChatbotLocale().getWelcomeMessage());

            if (chatbotConfiguration.getChatbotLocale().getOptionButtons() != null) {
                fullResponse.setOptionsText(chatbotConfiguration.getChatbotLocale().getOptionButtons());
            }

            fullResponse.setTransferChatResult(transferChatResult);
        }

        LOGGER.info("Transferring chat from {} to {} for chatId {}.", chatContextPrev.getChatbotId(),
                chatContextCurrent.getChatbotId(), chatId);
        // The question is stored so that updateTransferredChatContext can replay it to the new
        // chatbot. When no question was given, null is stored and no replay happens.
        chatContextCurrent.getContextVariables().put("transferChatQuestion",question);
        // Saved a second time because transferChatQuestion is added after the earlier save.
        chatContextRepository.setChatContext(chatContextCurrent);
        return fullResponse;
    }

    @Action(name = "getWelcomeMessage", scope = Scope.PLATFORM_ONLY)
    public ResponseText getWelcomeMessage(
            @ActionParameter(name = "chatId") String chatId,
            @ActionParameter(name = "chatbotId") String chatbotId,
            @ActionParameter(name = "chatbotProvider") String chatbotProvider) {

        ResponseText response = new ResponseText();
        ChatContext chatContext = chatContextRepository.getChatContext(chatId);

        boolean isTranslationEnabled = false;

        ChatbotConfiguration chatbotConfiguration = null;

        CallContext callContext = ContextUtils.getContext();
        try{
            // Translation stays disabled when no configuration is found for chatbotId.
            final com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfigurationEBO = chatbotConfigurationService.getChatbotConfiguration(callContext, chatbotId);
            if(chatbotConfigurationEBO !=null){
                isTranslationEnabled = chatbotConfigurationEBO.getEnableTranslation();
            }

            String userLogin = chatContext.getLoginName();
            if (StringUtils.isBlank(userLogin)) {
                userLogin = callContext.getUser();
            }
            String userLocale = chatContext.getLocale();
            // A locale already stored in the context wins; one is calculated only when the context
            // has none.
            userLocale = userLocale != null ? userLocale
                    : calculateUserLocale(ContextUtils.getUserNameWithDomain(), chatbotProvider, chatContext.getChatbotChannelLocale(), isTranslationEnabled);
            chatbotConfiguration = getApproximateChatbotLocale(chatContext, chatbotId, userLocale, false, true);
            response.setText(chatbotConfiguration.getChatbotLocale().getWelcomeMessage());
            if(chatbotConfiguration.getChatbotLocale().getOptionButtons()!=null){
                response.setOptionsText(chatbotConfiguration.getChatbotLocale().getOptionButtons());
            }
            response.setStatus("Success");
        }catch(ARException arException){
            LOGGER.error("Error during execution of getWelcomeMessage action.", arException);
            response.setStatus("Failure");
        }

        return response;
    }

    @Action(name = "getPreferredUserLocaleOptions", scope = Scope.PLATFORM_ONLY)
    public ResponseText getPreferredUserLocaleOptions(
            @ActionParameter(name = "chatId") String chatId,
            @ActionParameter(name = "chatbotId") String chatbotId,
            @ActionParameter(name = "chatbotProvider") String chatbotProvider) {

        ResponseText response = new ResponseText();
        ChatContext chatContext = chatContextRepository.getChatContext(chatId);
        String chatbotLocale = chatContext.getChatbotLocale();
        String userPreferreLocale = arAccessControlService.getPreferredLocaleConfiguration();

        // When getPreferredLocaleConfiguration returns a value, no language choice is offered and
        // the status is "Failure". Otherwise the comma-separated list in 16078 becomes the
        // options.
        if (StringUtils.isNotBlank(userPreferreLocale)) {
            String text = localizationService.getFrameworkFormattedString(chatbotLocale, String.valueOf(16075), new Object[]{});
            text = applyRTT(text, "en", chatbotLocale);
            response.setText(text);
            response.setStatus("Failure");

        } else {
            String text = localizationService.getFrameworkFormattedString(chatbotLocale, String.valueOf(16074), new Object[]{});
            text = applyRTT(text, "en", chatbotLocale);
            response.setText(text);
            String supportedLanguagesTranslation = localizationService.getFrameworkFormattedString(chatbotLocale, String.valueOf(16078), new Object[]{});

            // Entries are trimmed, so "A, B" yields the options "A" and "B".
            List<String> supportedLanguages = Stream.of(supportedLanguagesTranslation.split(",")).map(String::trim).collect(Collectors.toList());
            response.setOptionsText(getAsOptionsText(supportedLanguages));
            response.setStatus("Success");
        }

        return response;
    }

    @Action(name = "updatePreferredUserLocale", scope = Scope.PLATFORM_ONLY)
    public ResponseText updatePreferredUserLocale(
            @ActionParameter(name = "chatId") String chatId,
            @ActionParameter(name = "chatbotId") String chatbotId,
            @ActionParameter(name = "chatbotProvider") String chatbotProvider,
            @ActionParameter(name = "preferredUserLocale") String preferredUserLocale) {

        ResponseText response = new ResponseText();
        ChatContext chatContext = chatContextRepository.getChatContext(chatId);
        String chatbotLocale = chatContext.getChatbotLocale();

        String locale = getUserChosenLocale(preferredUserLocale, chatContext.getChatbotLocale());

        String message = "";
        // "Default language" maps to an empty locale, yet it still proceeds to the update. Any
        // other choice must resolve to a known locale.
        if (StringUtils.isNotBlank(locale) || "Default language".equalsIgnoreCase(preferredUserLocale)) {
            String loginName = chatContext.getLoginName();
            boolean success = createOrUpdateUserPreferredLocale(ContextUtils.getContext(), loginName, locale);

            if (success) {
                message = localizationService.getFrameworkFormattedString(preferredUserLocale, String.valueOf(16076), new Object[]{});
                response.setStatus("Success");
                // Only the "chatbot-ui" provider gets the reload instruction. It is a JSON
                // fragment appended directly after the text, carrying the current epoch
                // milliseconds.
                if ("chatbot-ui".equalsIgnoreCase(chatbotProvider)) {
                    message += "{\"action\":\"eReloadUserLocale\", \"timestamp\":" + new Date().getTime() + "}";
                }
            } else {
                message = localizationService.getFrameworkFormattedString(chatbotLocale, String.valueOf(14072), new Object[]{});
                response.setStatus("Failure");
            }
        } else {
            message = localizationService.getFrameworkFormattedString(chatbotLocale, String.valueOf(14071), new Object[]{preferredUserLocale});
            response.setStatus("Failure");
        }

        message = applyRTT(message, "en", locale);
        response.setText(message);
        return response;
    }

    private String getUserChosenLocale(String preferredUserLocale, String chatbotLocale) {

        if (StringUtils.equalsIgnoreCase("Default language", preferredUserLocale)) {
            return "";
        }

        String lookupLanguage = preferredUserLocale;

        // For an English chatbot, the chosen text is already a default-list name and is looked up
        // directly.
        if (!StringUtils.equals(chatbotLocale, Locale.EN.locale())) {
            String supportedLanguagesTranslation = localizationService.getFrameworkFormattedString(chatbotLocale, String.valueOf(16078), new Object[]{});
            String[] supportedLanguagesTranslated = Stream.of(supportedLanguagesTranslation.split(",")).map(String::trim).toArray(String[]::new);

            supportedLanguagesTranslation = localizationService.getFrameworkFormattedString("default", String.valueOf(16078), new Object[]{});
            String[] supportedLanguagesInDefault = Stream.of(supportedLanguagesTranslation.split(",")).map(String::trim).toArray(String[]::new);

            // The two lists are matched by position. The entry the user picked in the
            // chatbot-locale list is replaced by the entry at the same index in the default list.
            // Both lists must keep the same order and length. If the choice is not found, the text
            // is looked up as given.
            int index = ArrayUtils.indexOf(supportedLanguagesTranslated, preferredUserLocale);
            if (index != -1) {
                lookupLanguage = supportedLanguagesInDefault[index];
            }

        }

        return Locale.getLocaleByLanguage(lookupLanguage);
    }

    @Action(name = "reloadUserLocale", scope = Scope.PLATFORM_ONLY)
    public void reloadUserLocale(
            @ActionParameter(name = "chatId") String chatId,
            @ActionParameter(name = "chatbotId") String chatbotId,
            @ActionParameter(name = "chatbotProvider") String chatbotProvider,
            @ActionParameter(name = "userLocaleUpdateStatus") String userLocaleUpdateStatus) {

        // Only a successful update triggers the reload. The stored preferred locale is written to
        // the chat context and, when present, to the current call's localization info.
        if ("Success".equals(userLocaleUpdateStatus)) {
            ChatContext chatContext = chatContextRepository.getChatContext(chatId);
            String loginName = chatContext.getLoginName();
            String preferredUserLocale = arAccessControlService.getPreferredUserLocale(loginName);
            chatContext.setLocale(preferredUserLocale);
            chatContextRepository.setChatContext(chatContext);
            LocalizationInfo localizationInfo = ContextUtils.getContext().getLocalizationInfo();
            if (localizationInfo != null) {
                localizationInfo.setLocale(LocalizationInfo.parseLocale(preferredUserLocale));
            }
        }
    }

    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private boolean createOrUpdateUserPreferredLocale(CallContext context, String loginName, String locale) {
        return arAccessControlService.createOrUpdateUserPreferredLocale(context, loginName, locale);
    }

    private OptionsText getAsOptionsText(List<String> languageRepresentations) {
        OptionsText optionsText = null;
        // Returns null for a null or empty list. Each option uses the same text as label and
        // value.
        if (CollectionUtils.isNotEmpty(languageRepresentations)) {
            optionsText = new OptionsText();
            optionsText.setOptions(new ArrayList<>());
            for (String languageRepresentation : languageRepresentations) {
                final LabelValuePair pair = new LabelValuePair(languageRepresentation, languageRepresentation);
                optionsText.getOptions().add(pair);
            }
            return optionsText;
        } else {
            return optionsText;
        }
    }

    private String getUiLocaleFromContext() {
        String userLocale = "en";

        // Defaults to "en" when the call has no localization info, no locale, or a blank language.
        // A language with no known code is returned as is.
        if (ContextUtils.getContext().getLocalizationInfo() == null
                || ContextUtils.getContext().getLocalizationInfo().getLocale() == null) {
            return userLocale;
        }

        String userLangugae = ContextUtils.getContext().getLocalizationInfo().getLocale().getLanguage();

        if (StringUtils.isNotBlank(userLangugae)) {
            userLocale = ChatbotLanguages.getLanguageCode(userLangugae);
        }

        if (userLocale == null) {
            userLocale = userLangugae;
        }

        return userLocale;
    }

    private String getChatbotId(String chatbotId, String chatbotName) {
        // With an empty name, the id is returned unchanged, even if it is blank. With a name, the
        // id looked up by that name wins when the given id is blank.
        if(!StringUtils.isEmpty(chatbotName)) {
            String chatbotIdfFromEBO = getChatbotConfigurationIdByName(chatbotName);
            if (StringUtils.isNotBlank(chatbotId)) {
                if (!StringUtils.equals(chatbotIdfFromEBO, chatbotId))
                    throw new RxFrameworkException(14060, chatbotId, chatbotIdfFromEBO);
            }
            else
                chatbotId = chatbotIdfFromEBO;
        }
        return chatbotId;
    }

    public String getAbsoluteChatbotName(String chatbotDisplayName, String chatbotName) {
        if (StringUtils.isBlank(chatbotDisplayName)) {
            // With no display name, everything up to and including the first ":" is stripped, e.g.
            // "bundle:MyBot" gives "MyBot". In this case chatbotName must not be null.
            String absoluteChatbotName = chatbotName.contains(":") ? StringUtils.substring(chatbotName, chatbotName.indexOf(":") + 1) : chatbotName;
            return absoluteChatbotName;
        }
        return chatbotDisplayName;
    }

    private boolean updateTransferredChatContext(CognitiveChatResponse chatResponse, List<ResponseText> responseTexts,
                                              String chatId, String chatbotId, String timeZone) {
        boolean shouldUpdateTransferredChatContext = false;
        // This runs only for the transferChat action, so getActionName must be non-null there.
        // Whenever it runs, the stored question is removed and the nested-transfer counter is
        // reset to 0, even if no question was stored.
        if (chatResponse.getChatAction() != null && chatResponse.getChatAction().getActionName().equals("transferChat")) {

                ChatContext chatContext = chatContextRepository.getChatContext(chatId);
                if (chatContext.getContextVariables().get("transferChatQuestion") != null) {

                    ChatRequest chatRequestTransfer = new ChatRequest(chatId, chatbotId,
                            chatContext.getChatUserId(), chatContext.getContextVariables().get("transferChatQuestion").toString());
                    chatRequestTransfer.setTimeZone(timeZone);
                    chatRequestTransfer.setChatbotProvider(chatContext.getChatbotProvider());

                    for (ResponseText responseText : responseTexts) {
                        if (responseText.getTransferChatResult() != null) {
                            // The stored result is converted to TransferChatResult before its
                            // message is set. Only the first response carrying a transfer result
                            // receives the new chatbot's reply.
                            TransferChatResult transferChatResult = mapper.convertValue(responseText.getTransferChatResult(), TransferChatResult.class);
                            transferChatResult.setMessage(messageToCognitiveService(chatRequestTransfer));
                            responseText.setTransferChatResult(transferChatResult);
                            break;
                        }
                    }
                    shouldUpdateTransferredChatContext = true;
                }
                chatContext.getContextVariables().remove("transferChatQuestion");
                chatContext.getContextVariables().put("bmc_nested_transfered_chat_count",0);
                chatContextRepository.setChatContext(chatContext);

        }
        // True only when a stored question was replayed.
        return shouldUpdateTransferredChatContext;
    }

    private void updateChatResponseWithException(CognitiveChatResponse chatResponse, Exception ex) {
        List<ResponseText> responseTexts = new ArrayList<>();
        ResponseText responseText = null;
        if(ex instanceof RxFrameworkException) {
            RxFrameworkException rxException = (RxFrameworkException) ex;

            // Only error 14058 is shown with its localized message; any other error gets a generic
            // prefix followed by the exception message.
            if (rxException.getFirstMessageNum() == 14058) {
                responseText = new ResponseText(rxException.getLocalizedMessage());
            }
        }
        if(responseText == null)
                responseText = new ResponseText("Your request returned error:" + ex.getMessage());

        responseTexts.add(responseText);
        chatResponse.setOutputTexts(responseTexts);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Error in performing Chat Action:", ex);
        }
        // Marks the response as failed in every case, after its text has been replaced.
        chatResponse.setIsExecutionFailed(true);
    }

    public GlobalChatbotConfigurationHelper getGlobalChatbotConfigurationHelper() {
        return this.globalChatbotConfigurationHelper;
    }


}
