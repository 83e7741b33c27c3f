package com.zaldetra.arsys.server.rx.services.chat;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEvent;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventHandler;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLanguages;
import com.zaldetra.arsys.rx.services.chat.repository.ChatDefinitionRepository;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.license.ServiceType;
import com.zaldetra.arsys.rx.services.user.preference.UserPreferenceService;
import com.zaldetra.arsys.rx.services.user.preference.domain.UserPreference;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotConfigurationImpl;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.internal.annotation.ServiceLicense;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class ChatServiceImpl
 implements ChatService, Service, ConfigurationChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChatServiceImpl.class);

    private CognitiveService cognitiveService;

    private ChatbotConfigurationService chatbotConfigurationService;

    private ChatDefinitionRepository chatDefinitionRepository;

    private AccessControlService arAccessControlService;

    private UserPreferenceService userPreferenceService;
    private void validateAndUpdateQueryExpressionQualification(final Qualification qualification) {
        // A null qualification means no filter and is accepted as is.
        if(qualification == null) {
            return;
        }
        // Invalid fields are gathered over the whole tree rather than failing on the first, so one
        // error lists them all.
        final List<String> invalidProperties = new ArrayList<>();
        final List<String> properties = new ArrayList<>(ChatbotConfigurationImpl.getAllFieldNames());
        validateAndUpdate(qualification, properties, invalidProperties);
        // Reports every rejected field together, e.g. "[foo, 42]" for an unknown name and an
        // unknown id.
        if(!invalidProperties.isEmpty()) {
            throw new RxFrameworkException(5761, invalidProperties.toString());
        }
    }

    private void validateAndUpdate(final Qualification queryQual, final List<String> properties, final List<String> invalidProperties) {
        // Only relational and AND/OR nodes are visited; any other qualification type passes
        // through unchecked.
        if(queryQual instanceof RelationalQualification) {
            validateAndUpdateRelationalQualification((RelationalQualification)queryQual, properties, invalidProperties);
        } else if (queryQual instanceof BinaryLogicalQualification) {
            validateAndUpdateBinaryLogicalQualification((BinaryLogicalQualification)queryQual, properties, invalidProperties);
        }
    }

    private void validateAndUpdateBinaryLogicalQualification(final BinaryLogicalQualification qualification, final List<String> properties, final List<String> invalidProperties) {
        Qualification leftOperand = qualification.getLeftOperand();
        // Both sides are walked recursively, so nested conditions are validated and their ids
        // resolved too.
        validateAndUpdate(leftOperand, properties, invalidProperties);
        leftOperand = qualification.getRightOperand();
        validateAndUpdate(leftOperand, properties, invalidProperties);
    }

    private void validateAndUpdateRelationalQualification(final RelationalQualification qualification, final List<String> properties, final List<String> invalidProperties) {
        ArithmeticOrRelationalOperand leftOperand = qualification.getLeftOperand();
        // The left side must be a FieldOperand; other operand kinds are not handled by this check.
        FieldOperand fieldOperand = (FieldOperand) leftOperand;
        String fieldName = fieldOperand.getFieldName();
        final Collection<Integer> fieldIds;
        // A name, when present, decides validity; the id is only checked when no name is given.
        if(fieldName == null) {
            int fieldId = fieldOperand.getFieldId();
            fieldIds = ChatbotConfigurationImpl.getAllFieldIds();
            // Ids are checked against the known configuration fields, and a bad id is recorded as
            // its decimal text.
            if(!fieldIds.contains(fieldId)) {
                invalidProperties.add(Integer.toString(fieldId));
                return;
            }
        } else if(!properties.contains(fieldName)) {
            invalidProperties.add(fieldName);
            return;
        } else {
            // Resolve the field name to its id so the qualification can be evaluated by id
            int fieldId = ChatbotConfigurationImpl.getFieldId(fieldName);
            // Overwrites whatever id the operand carried, so a valid name always wins over a
            // conflicting id.
            fieldOperand.setFieldId(fieldId);
        }
    }

    @Transactional
    public String handleEventInTransaction(final CallContext context, final ChatEventHandler handler, final ChatbotChannelConfiguration channel, final ChatEvent chatEvent) {
        LOGGER.info(new StringBuilder("handle chat in Transaction Chat Event: ").append(chatEvent.getChatApplicationId()).toString());
        return handler.handleEvent(channel, chatEvent);
    }

    @Transactional
    private void updateChatDefinitionInTransaction(final CallContext context, final ChatDefinition chatDefinition) {
        chatDefinitionRepository.update(chatDefinition, true, false);
    }

    @Transactional
    private void attemptPushFileToChatClient(final CallContext callContext, final ChatContext chatContext, final String chatbotId, final String chatbotProvider,
            final String bundleId, final String chatId, final String locale, final List messages, final String messageType) {

        // The thread-local store must be initialized before the call context is put into it.
        ThreadLocalStorage.initialize();
        try {
            // Setting call context in threadlocal so that it can be used wherever required.
            ThreadLocalStorage.setCallContext(callContext);
            ContextUtils.setCallContext(callContext);
            messageToChatClient(chatbotId, chatbotProvider, bundleId, chatId, locale, messages, messageType);
        } finally {
            // Always cleared, even on failure, so a reused thread does not carry this call's
            // context into later work.
            ThreadLocalStorage.cleanUp();
        }
    }

    @ServiceLicense(service = ServiceType.CHATBOT)
    protected ChatbotConfiguration getChatbotConfigurationWithoutLocale(final String chatbotConfigurationId) {
        ChatbotConfiguration chatbotConfiguration = null;
        try {
            // An empty or null id is rejected before any lookup.
            if ( StringUtils.isEmpty(chatbotConfigurationId) ) {
                throw new RxFrameworkException(6508, new Object[] {});
            }
            com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfigurationEBO = chatbotConfigurationService
                    .getChatbotConfiguration(
                            ContextUtils.getContext(), chatbotConfigurationId);
            // An unknown id yields null rather than an error.
            if ( chatbotConfigurationEBO != null ) {
                // No locale details are supplied, so the result carries none.
                chatbotConfiguration = ChatServiceHelper.convertToChatbotConfigurationDomain(chatbotConfigurationEBO,
                        null, null, null);
            }
        } catch ( ARException e ) {
            // Checked AR errors are rethrown as the framework's unchecked exception.
            throw new RxFrameworkException(e);
        }
        return chatbotConfiguration;
    }

    @Override
    @ServiceLicense(service = ServiceType.CHATBOT)
    public ChatbotConfiguration getChatbotLocale(final String chatbotConfigurationId, final boolean translateWelcomeMessage, final boolean skipUserGreetingTranslation) {
        String locale = null;
        String language = null;
        LocalizationInfo localization = ContextUtils.getContext().getLocalizationInfo();
        // The user's stored locale replaces the one on the current context's localization object,
        // and only when the welcome message is to be translated.
        if (translateWelcomeMessage && localization != null) {
            final String currentUser = ContextUtils.getUserNameWithDomain();
            final String preferredUserLocale = arAccessControlService.getUserLocale(currentUser);
            if (StringUtils.isNotEmpty(preferredUserLocale)) {
                localization.setLocale(LocalizationInfo.parseLocale(preferredUserLocale));
            }
        }
        if (localization != null && localization.getLocale() != null) {
            language = localization.getLocale().getLanguage();
            // The language is mapped to a chatbot language code where one exists.
            locale = ChatbotLanguages.getLanguageCode(language);
        }
        // With no mapping, the bare language is used; with no localization at all, null is passed
        // on.
        if (locale == null) {
            locale = language;
        }
        try {
            return getApproximateChatbotLocale(chatbotConfigurationId, locale, translateWelcomeMessage, skipUserGreetingTranslation);
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }

    @Override
    @ServiceLicense(service = ServiceType.CHATBOT)
    public ChatDefinition getChatDefintionDetailsFromChatbotLocale(final com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale) {
        // Validated first so the credential lookup below works on a checked locale.
        validateChatbotLocale(chatbotLocale);
        final Properties properties = getCredentialPropertiesFromChatbotLocale(chatbotLocale);
        return cognitiveService.getChatWorkspaceInfo(chatbotLocale.getWorkspaceId(), properties);
    }

    private boolean createOrUpdateUserPreferredLocale(final CallContext callContext, final String loginName, final String locale) {
        boolean updateStatus = true;
        try {
            final UserPreference userPreference = new UserPreference();
            userPreference.setUserLogin(loginName);
            userPreference.setPreferenceName(SharedServerConfigKey.PreferredUserLocale.getKey());
            userPreference.setPreferenceValue(locale);
            // Any failure here is swallowed and logged at debug level; callers learn of it only
            // through the false return.
            userPreferenceService.createOrUpdateUserPreference(userPreference);

        } catch (Exception exception) {
            updateStatus = false;
            LOGGER.debug("Exception during #createOrUpdateUserPreferredLocale", exception);
        }

        return updateStatus;
    }

}
