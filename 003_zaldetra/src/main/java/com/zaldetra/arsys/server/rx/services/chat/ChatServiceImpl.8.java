package com.zaldetra.arsys.server.rx.services.chat;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatTopic;
import com.zaldetra.arsys.rx.services.chat.domain.ChatTopic.ChatTopicsState;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration.UserNamePresentation;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.EntityValue;
import com.zaldetra.arsys.rx.services.chat.domain.OptionsText;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.ChatbotTranslationContext;
import com.zaldetra.arsys.rx.services.cognitive.domain.Translation;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.license.ServiceType;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.user.UserService;
import com.zaldetra.arsys.rx.services.user.domain.User;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.ServiceLicense;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ChatServiceImpl implements ChatService, Service, ConfigurationChangeListener  {

    private static final Logger LOGGER;
    public static final String CHAT = "chat";
    private UserService userService;
    private CognitiveService cognitiveService;
    private ChatbotConfigurationService chatbotConfigurationService;
    private ChatbotLocaleService chatbotLocaleService;
    private LocalizationService localizationService;
    private Map<String, String> translatedTextByOriginalText = new HashMap<String, String>();

    public List<ChatTopic> getChatTopics(String chatbotConfigurationId, String locale) {
        List<ChatTopic> chatTopics = new ArrayList<>();
        try {
            Map<String, List<String>> synonymsByTopicsFromEntities = new HashMap<String, List<String>>();
            ChatbotLocale chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(ContextUtils.getContext(), chatbotConfigurationId, locale);
            Properties properties = getCredentials(chatbotLocaleEBO);
            List<EntityDefinition> entityDefs = cognitiveService.getEntities(chatbotLocaleEBO.getChatbotWorkspace(), properties);
            EntityDefinition topicsEntity = null;
            for (EntityDefinition entityDef: entityDefs) {
                // Topics come only from the entity with this exact name; the first match is used.
                if (entityDef.getName().equals("bmc_live_chat_topics")) {
                    topicsEntity = entityDef;
                    break;
                }
            }
            if (topicsEntity != null) {
                for (EntityValue entityValue: topicsEntity.getValues()) {
                    // Only values with SYNONYMS alternatives are compared; other alternative types
                    // are ignored.
                    if (entityValue.getAlternativeType() != null && entityValue.getAlternativeType().name().equals("SYNONYMS")) {
                        synonymsByTopicsFromEntities.put(entityValue.getValue(), entityValue.getAlternativeValues());
                    }
                }
            }
            com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale = ChatServiceHelper.convertToChatbotLocaleWithoutWelcomeMessage(chatbotLocaleEBO);
            if (chatbotLocale != null) {
                Map<String, List<String>> synonymsByTopics = chatbotLocale.getSynonymsByTopics();
                if (synonymsByTopics != null) {
                    for(Map.Entry<String, List<String>> entry : synonymsByTopics.entrySet()) {
                        ChatTopic chatTopic = new ChatTopic(entry.getKey(), entry.getValue());
                        // A topic is PUBLISHED only when the workspace entity holds the same
                        // synonyms in the same order (isEqualList is order-sensitive). Otherwise,
                        // including when the workspace lacks the topic, it is SAVED.
                        if(synonymsByTopicsFromEntities.get(entry.getKey()) != null && ListUtils.isEqualList(synonymsByTopicsFromEntities.get(entry.getKey()), chatTopic.getSynonyms()) ){
                            chatTopic.setState(ChatTopicsState.PUBLISHED);
                        }else {
                            chatTopic.setState(ChatTopicsState.SAVED);
                        }
                        chatTopics.add(chatTopic);
                    }
                }
            }
        } catch (ARException e) {
            new RxFrameworkException(6509, new Object[0]);
        }
        return chatTopics;
    }

    public ChatbotConfiguration getChatbotLocale(String chatbotConfigurationId, String locale) throws ARException {
        // A thread-local translation context that requires translation replaces the requested
        // locale with the workspace locale, so the stored locale record is the one loaded.
        ChatbotTranslationContext chatbotTranslationContext = (ChatbotTranslationContext) ThreadLocalContext.getContext("TRANSLATE-OBJECT");
        if (chatbotTranslationContext != null && chatbotTranslationContext.isTranslationRequired()) {
            locale = chatbotTranslationContext.getWorkspaceLocale();
        }
        ChatbotConfiguration chatbotConfiguration = null;
        com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale = null;
        // Message 6509 here is what the three-argument overload treats as a reason to retry with
        // the default locale.
        if (!StringUtils.isEmpty(chatbotConfigurationId)) {
            com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfigurationEBO = chatbotConfigurationService.getChatbotConfiguration(ContextUtils.getContext(), chatbotConfigurationId);
            if (chatbotConfigurationEBO != null) {
                com.zaldetra.arsys.domain.chat.ChatbotLocale chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(ContextUtils.getContext(), chatbotConfigurationId, locale);
                String greetingMessage = null;
                if (chatbotLocaleEBO != null){
                    // The user greeting is prepended to the stored welcome message only when a
                    // locale record exists; otherwise no greeting message is passed on.
                    greetingMessage = getUserGreeting(locale, chatbotConfigurationEBO) + chatbotLocaleEBO.getChatbotWelcomeMessage();
                }
                chatbotConfiguration = ChatServiceHelper.convertToChatbotConfigurationDomain(chatbotConfigurationEBO, chatbotLocaleEBO, greetingMessage, chatbotLocale);
            }
        }else{
            throw new RxFrameworkException(6509, new Object[0]);
        }
        return chatbotConfiguration;
    }

    /**
     * Access requires a CHAT service license.
     */
    @ServiceLicense(service = ServiceType.CHAT)
    protected ChatbotConfiguration getChatbotConfigurationWithoutLocale(String chatbotConfigurationId) {
        com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfiguration = chatbotConfigurationService.getChatbotConfiguration(ContextUtils.getContext(), chatbotConfigurationId);
        // Converted without locale, greeting or domain locale, so only configuration-level fields
        // are filled.
        ChatbotConfiguration chatbotConfigurationDomain = ChatServiceHelper.convertToChatbotConfigurationDomain(chatbotConfiguration, null, null, null);
        return chatbotConfigurationDomain;
    }

    private String getUserGreeting(String locale, com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfiguration) {
        return getUserGreeting(null, locale, UserNamePresentation.getUserNamePresentation(chatbotConfiguration.getUserNamePresentation()));
    }

    private String getUserGreeting(ChatContext chatContext, String locale, UserNamePresentation userNamePresentation) {
        /**
         * return greeting in user's preference language
         */
        String userGreeting = "";
        // A greeting already stored on the chat context is returned as is, so the user lookup runs
        // at most once per context that got a greeting stored.
        if (chatContext != null && StringUtils.isNotEmpty(chatContext.getUserGreetingMessage())) {
            return chatContext.getUserGreetingMessage();
        } else {
            // NONE leaves the greeting empty, so only the welcome message is shown.
            if(UserNamePresentation.NONE != userNamePresentation) {
                CallContext callContext = ContextUtils.getContext();

                com.zaldetra.arsys.domain.user.User domainUser = callContext.getUserObject();
                String chatUserName = domainUser != null ? domainUser.getFullName() : StringUtils.EMPTY;
                boolean greetWithFirstName = UserNamePresentation.FIRSTNAME == userNamePresentation;

                try {
                    // Timing is measured only when debug logging is on; otherwise startTime stays
                    // 0 and is unused.
                    long startTime = 0;
                    if(LOGGER.isDebugEnabled()){
                        startTime = System.currentTimeMillis();
                    }
                    String loginId = domainUser.getName();
                    // When the call runs as ARSERVER on behalf of another user, that impersonated
                    // user is the one greeted.
                    if(loginId.equals(InternalUsers.ARSERVER.getName()) && callContext.getImpersonatedUser() != null){
                        loginId = callContext.getImpersonatedUser();
                    }
                    User user = getUser(loginId);

                    if(LOGGER.isDebugEnabled()){
                        long getUserTime = System.currentTimeMillis()-startTime;
                        LOGGER.debug("Time to get user from getUser for loginId: {} ,is: {}",com.zaldetra.arsys.server.rx.services.common.ContextUtils.getUserNameWithoutDomain(), getUserTime);
                    }

                    String personPreferredName = user.getPersonPreferredName();

                    if (greetWithFirstName) {
                        // First-name greeting order: person preferred name, then first name, then
                        // the "preferredName" and "firstName" chat context variables.
                        chatUserName = (StringUtils.isEmpty(personPreferredName)) ? getUserFirstName(chatContext, user) : personPreferredName;
                    } else {
                        chatUserName = getUserFullName(chatContext, user);
                    }

                    if(LOGGER.isDebugEnabled()){
                        long endTime = System.currentTimeMillis()-startTime;
                        LOGGER.debug("Time to get user from getUser for loginId: {} ,is: {}",com.zaldetra.arsys.server.rx.services.common.ContextUtils.getUserNameWithoutDomain(), endTime);
                    }

                    // Greeting text id 16012 from the "rx-framework" bundle, looked up in the
                    // greeting's locale.
                    LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", locale, String.valueOf(16012));

                    String greetingText = localizationService.getString(localizedStringId);

                    // source locale of the greeting text
                    String sourceLocale = "en";

                    greetingText = applyRTT(greetingText,sourceLocale,locale);

                    // The localized text is a format pattern that takes the user name as its only
                    // argument.
                    userGreeting = String.format(greetingText, chatUserName);

                    // join concatenates, so the greeting always ends with "! " before the welcome
                    // message is appended.
                    userGreeting =  StringUtils.join(userGreeting,"! ");

                    // String.valueOf on a missing "fullName" variable yields "null". Such a
                    // greeting is not stored, so it is built again on the next call.
                    if (chatContext != null && !chatUserName.equals("null")) {
                        chatContext.setUserGreetingMessage(userGreeting);
                    }
                } catch (Exception exception) {
                    String errorLogMessage = String.format("Unable to get the Chatbot greeting message for locale %s ", locale);
                    LOGGER.error(errorLogMessage, exception);
                }
            }
        }

        return userGreeting;
    }

    private String getUserFullName(final ChatContext chatContext, User user) {
        String userFullName = "";
        if (user != null) {
            // A preferred name is paired with the last name; without one, the stored full name is
            // used.
            userFullName = (user.getPersonPreferredName() != null && !user.getPersonPreferredName().isEmpty()) ? user.getPersonPreferredName() + " " + user.getPersonLastName() : user.getFullName();
        }

        // Context variables are consulted only when the user record gave no name.
        if (StringUtils.isEmpty(userFullName) && chatContext != null && MapUtils.isNotEmpty(chatContext.getContextVariables())) {
            Map<String, Object> chatContextVariables = chatContext.getContextVariables();
            userFullName = String.valueOf(chatContextVariables.get("fullName"));
        }

        return userFullName;
    }

    private String getUserFirstName(final ChatContext chatContext, User user) {
        String userFirstName = "";

        if (user != null) {
            userFirstName = user.getPersonPreferredName();
            if (StringUtils.isBlank(userFirstName)) {
                userFirstName = user.getPersonFirstName();
            }
        }

        if (StringUtils.isEmpty(userFirstName) && chatContext != null && MapUtils.isNotEmpty(chatContext.getContextVariables())) {
            Map<String, Object> chatContextVariables = chatContext.getContextVariables();
            if(chatContextVariables.get("preferredName") != null){
                userFirstName = String.valueOf(chatContextVariables.get("preferredName"));
            }
            if(StringUtils.isBlank(userFirstName)){
                if(chatContextVariables.get("firstName") != null) {
                    userFirstName = String.valueOf(chatContextVariables.get("firstName"));
                }
            }
        }

        return userFirstName;
    }

    private User getUser(String loginid) {
        // Look up the user with an internal admin context for ARSERVER.
        User user = null;
        try {
            // The user is read under an internal ARSERVER admin context.
            CallContext adminCallcontext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
            ContextUtils.setCallContext(adminCallcontext);
            user = userService.getUser(loginid);
        } finally {
            ContextUtils.resetCallContext();
        }
        return user;
    }

    ChatbotConfiguration getApproximateChatbotLocale(
            String chatbotConfigurationId,
            String locale,
            boolean translateWelcomeMessage, boolean skipUserGreetingTranslation) throws ARException {

        // Without a chat context the greeting is neither read from nor stored on a context, and no
        // context-variable name fallback applies.
        return getApproximateChatbotLocale(null, chatbotConfigurationId, locale, translateWelcomeMessage, skipUserGreetingTranslation);

    }

    ChatbotConfiguration getApproximateChatbotLocale(
            final ChatContext chatContext,
            String chatbotConfigurationId,
            String locale,
            boolean translateWelcomeMessage, boolean skipUserGreetingTranslation) throws ARException {

        ChatbotConfiguration chatbotConfiguration = null;
        ChatbotLocale approximateChatbotLocaleEBO = null;
        com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale = null;

        com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfigurationEBO = chatbotConfigurationService.getChatbotConfiguration(ContextUtils.getContext(), chatbotConfigurationId);
        if (chatbotConfigurationEBO != null) {
            List<ChatbotLocale> chatbotLocaleEBOs = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationId(ContextUtils.getContext(), chatbotConfigurationId);

            String greetingMessage = null;

            // With exactly one configured locale it is used whatever locale was requested.
            if (CollectionUtils.isNotEmpty(chatbotLocaleEBOs) && chatbotLocaleEBOs.size() == 1) {
                approximateChatbotLocaleEBO = chatbotLocaleEBOs.get(0);

            } else if (CollectionUtils.isNotEmpty(chatbotLocaleEBOs)) {
                //Select approximate Chatbot Locale
                /*Iterate through the list and select the locale in the following order
                 *    If the locale matches user locale simply pick that.
                 *    if translationSkillLocale is set and that is present in this list use that
                 *    if "en" is present use that.
                 * */
                boolean isTranslationSkillLocaleFound = false;
                String translationPrimaryLocale = chatbotConfigurationEBO.getTranslationSkillLocale();

                // Locale selection order: an exact, case-insensitive match with the requested
                // locale wins and ends the loop. A match on the translation skill locale
                // (case-sensitive) is kept, but the loop goes on in case an exact match comes
                // later. "en" is taken only while no translation skill locale has been found, and
                // a later translation skill match replaces it. If nothing matches, the result
                // stays null and 6509 is thrown.
                for (ChatbotLocale chatbotLocaleEBO : chatbotLocaleEBOs) {
                    if (StringUtils.equalsIgnoreCase(chatbotLocaleEBO.getChatbotLocale(), locale)) {
                        approximateChatbotLocaleEBO = chatbotLocaleEBO;
                        break;
                    } else if (translationPrimaryLocale != null && StringUtils.equals(chatbotLocaleEBO.getChatbotLocale(), translationPrimaryLocale)) {
                        approximateChatbotLocaleEBO = chatbotLocaleEBO;
                        isTranslationSkillLocaleFound = true;
                        continue;
                    } else if (StringUtils.equalsIgnoreCase(chatbotLocaleEBO.getChatbotLocale(), "en") && !isTranslationSkillLocaleFound) {
                        approximateChatbotLocaleEBO = chatbotLocaleEBO;
                    }
                }
            }
            if (approximateChatbotLocaleEBO != null) {
                String chatbotWelcomeMessage = approximateChatbotLocaleEBO.getChatbotWelcomeMessage();
                ChatbotTranslationContext chatbotTranslationContext = new ChatbotTranslationContext(chatbotConfigurationEBO.getEnableTranslation(), approximateChatbotLocaleEBO.getChatbotLocale(), locale);
                boolean isTranslationEnabled = chatbotTranslationContext.isTranslationRequired();
                // When translation is required, the greeting is built in the user's locale;
                // otherwise it uses the workspace locale.
                String chatLocale = isTranslationEnabled ? locale : approximateChatbotLocaleEBO.getChatbotLocale();

                String greeting = getUserGreeting(chatContext, chatLocale, UserNamePresentation.getUserNamePresentation(chatbotConfigurationEBO.getUserNamePresentation()));
                // The greeting is passed to skipTranslation only when translation is enabled and
                // the caller asked for it.
                if (skipUserGreetingTranslation && isTranslationEnabled) {
                    greeting = skipTranslation(greeting);
                }
                greetingMessage = greeting + chatbotWelcomeMessage;
                chatbotConfiguration = ChatServiceHelper.convertToChatbotConfigurationDomain(chatbotConfigurationEBO, approximateChatbotLocaleEBO, greetingMessage, chatbotLocale);
                // Translation runs after conversion, so the objects translated are the ones in the
                // returned configuration.
                if (translateWelcomeMessage) {
                    translateMessageAndOptions(chatbotTranslationContext, chatbotConfiguration);
                }
            } else {
                throw new RxFrameworkException(6509, new Object[0]);
            }

        } else {
            throw new RxFrameworkException(13542, (Throwable) null, chatbotConfigurationId);
        }

        return chatbotConfiguration;
    }

    private void translateMessageAndOptions(ChatbotTranslationContext chatbotTranslationContext, ChatbotConfiguration chatbotConfiguration) {
        if (chatbotTranslationContext.isTranslationRequired()) {
            List<Object> translatable = new ArrayList<>();
            // The locale object and its option buttons go in one batch from workspace locale to
            // user locale.
            if (chatbotConfiguration != null && chatbotConfiguration.getChatbotLocale() != null) {
                translatable.add(chatbotConfiguration.getChatbotLocale());
                OptionsText optionButtons = chatbotConfiguration.getChatbotLocale().getOptionButtons();
                if (optionButtons != null && CollectionUtils.isNotEmpty(optionButtons.getOptions())) {
                    translatable.addAll(optionButtons.getOptions());
                }

                translateObject(translatable, chatbotTranslationContext.getWorkspaceLocale(), chatbotTranslationContext.getUserLocale());
            }

        }
    }

    private String translate(ChatbotTranslationContext chatbotTranslationContext, String text) {
        if (chatbotTranslationContext.isTranslationRequired()) {
            // Cache key is user locale, "-" and the source text, e.g. "fr-Hello". The workspace
            // locale is not part of the key. The map belongs to this instance, is shared by all
            // calls and never shrinks. An empty cached value counts as a miss and is requested
            // again.
            String translatedText = translatedTextByOriginalText.get(chatbotTranslationContext.getUserLocale() + "-" + text);
            if (StringUtils.isEmpty(translatedText)) {
                List<TranslationResult> translateResults = translate(text, chatbotTranslationContext.getWorkspaceLocale(), chatbotTranslationContext.getUserLocale());
                if (translateResults != null && translateResults.size() > 0 && translateResults.get(0).getTranslations().size() > 0) {
                    translatedText = ((Translation) translateResults.get(0).getTranslations().get(0)).getTranslatedText();
                    translatedTextByOriginalText.put(chatbotTranslationContext.getUserLocale() + "-" + text, translatedText);
                }
            }
            // When there is no cached value and no translation comes back, the text is replaced by
            // null here.
            text = translatedText;
        }
        return text;
    }

    ChatbotConfiguration getChatbotLocale(String chatbotConfigurationId, String locale, String defaultLocale) throws ARException {
        boolean useDefault = false;
        ChatbotConfiguration chatbotConfiguration = null;
        try {
            // A blank locale is tried as "en" before the default locale.
            chatbotConfiguration = getChatbotLocale(chatbotConfigurationId, StringUtils.isNotBlank(locale) ? locale : "en");
            if (chatbotConfiguration == null) {
                useDefault = true;
            }
        } catch (ARException ex) {
            // Only message 6509 (configuration id empty or nothing found) leads to the default
            // locale; every other error is rethrown unchanged.
            if (((StatusInfo) ex.getLastStatus().last()).getMessageNum() == 6509) {
                useDefault = true;
            } else {
                throw ex;
            }
        }

        if (useDefault) {
            chatbotConfiguration = getChatbotLocale(chatbotConfigurationId, defaultLocale);
        }
        return chatbotConfiguration;
    }


    public ChatbotConfiguration getChatbotLocale(String chatbotConfigurationId) {
        return getChatbotLocale(chatbotConfigurationId, false, false);
    }

}
