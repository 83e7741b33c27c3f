package com.zaldetra.arsys.rx.services.chat;

import com.zaldetra.arsys.rx.services.chat.domain.AvailableChatbotsResponse;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.CharacterChatVariableDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContextListener;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEvent;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventHandler;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatImportServiceInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.ChatTopic;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.LiveAgentChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.cognitive.domain.ChatbotTranslationContext;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Entry point for chat: messaging with cognitive services and chat clients, chat definitions and
 * workspaces, chatbot configurations, and chat context. Many methods come as overloads that differ
 * only in taking a locale, a Properties context, or a ChatbotConfiguration.
 */
public interface ChatService {

    /**
     * Interface fields are compile-time constants that get inlined into callers, so changing this
     * value requires recompiling the code that reads it.
     */
    public static final String DEFAULT_LOCALE = "en";
    /**
     * The same inlining applies to this key.
     */
    public static final String CONTEXT_CHATBOT_TRANSLATION_OBJECT = "TRANSLATE-OBJECT";

    /**
     * Initialization method.
     */
    void init();

    /**
     * Sends message to chat client (not cognitive service).
     *
     * @param sessionId
     * @param locale
     * @param message
     * @param userId
     * @param channelType
     * @param provider
     * @param responses
     */
    void messageToChatClient(String sessionId, String locale, String message, String userId, String channelType,
            String provider, List<ResponseText> responses);

    /**
     * Sends message to cognitive service from request.
     *
     * @param request
     */
    List<ResponseText> messageToCognitiveService(ChatRequest request);

    /**
     * Handler for chat UI events.
     *
     * @param sessionId
     * @param request
     * @param mobileApp
     * @param requestId
     */
    String handleChatEvent(String sessionId, ChatEventRequest request, String mobileApp, String requestId);

    /**
     * Register a chat event handler.
     *
     * @param eventHandler
     */
    void registerChatEventHandler(ChatEventHandler<ChatEvent> eventHandler);

    /**
     * Get handler for given provider.
     *
     * @param provider
     */
    ChatEventHandler<ChatEvent> getChatEventHandler(String provider);

    /**
     * Get all available providers.
     * Custom providers should register their event handlers.
     *
     * @return available providers
     */
    Set<String> getAvailableChatbotProviders();

    /**
     * Register a chat context listener, which is called when a change on any chat context variable occurs.
     *
     * @param chatContextListener
     */
    void registerChatContextListener(ChatContextListener chatContextListener);

    /**
     * maps Mobile Extension Username with chat user Id.
     *
     * @param sessionId
     * @param mobUserName
     */
    void createChatUserMapping(String sessionId, String mobUserName);


    // ==============================================================================
    // Chat registry methods

    /**
     * Exports chat workspace from cognitive service into application.
     */
    void exportChatWorkspaceAsResource(String chatName);

    /**
     * Imports chat workspace from application into cognitive service.
     */
    void importChatWorkspaceFromResource(String chatName, boolean canOverwrite);

    /**
     * Imports workbook from chat catalog templates.
     * 
     * @param eventName
     * @param templateName
     * @param locale
     * @param context
     * @param provider
     */
    void importChatWorkspaceFromTemplate(String eventName, String templateName, String locale, Properties context,
            String provider);

    /**
     * Unregisters the chat context listener.
     *
     * @param chatContextListener
     */
    void unregisterChatContextListener(ChatContextListener chatContextListener);

    /**
     * Removes the chat context keys on bundle undeploy.
     *
     * @param contextPrefix
     */
    void removeChatContextsOnBundleUndeploy(String contextPrefix);

    // ==============================================================================
    // Chat application methods
    /**
     * Gets a default Chat Application Configuration Record
     * 
     * @return RecordInstance the default Chat Application Configuration
     * Record.
     */
    public RecordInstance getDefaultChatApplicationConfigurationRecord(String provider, String locale);

    /**
     * Get default chat channel type descriptor
     * @param provider - chatbot provider
     * @return RecordInstance for chat channel type descriptor
     */
    public RecordInstance getDefaultChatbotChannelTypeDescriptor(String provider);

    /**
     * Returns chat configuration with workbook
     * @param eventName
     */
    ChatDefinition getChatDefinition(String eventName);

    /**
     * Overload taking a Properties context. The form further down takes only the event name.
     */
    ChatDefinition getChatDefintionDetails(String eventName, Properties props);

    void createChatDefinition(ChatDefinition chatDefinition);

    void updateChatDefinition(ChatDefinition chatDefinition, boolean deleteExisting);

    void updateChatWorkspaceInfo(ChatDefinition chatDefinition);

    void deleteChatDefinition(String eventName);

    /**
     * Checks by event name, the same key that getChatDefinition and deleteChatDefinition take.
     */
    boolean doesChatDefinitionExist(String eventName);

    // chat definition training
    // @param eventName - name of event
    @Deprecated
    void trainChatDefiniton(String eventName);

    // @param eventName - name of event
    // @param provider - chatbot provider
    void trainChatDefiniton(String eventName, String provider);

    LiveAgentChatResponse getAgentMaessage(String userName, Date since);

    /**
     * These lookups take a workspace name. The getIntents, getEntities and getVariables overloads
     * taking a ChatbotConfiguration select by configuration instead.
     */
    List<IntentDefinition> getIntents(String chatWorkspaceName);

    List<EntityDefinition> getEntities(String chatWorkspaceName);

    List<CharacterChatVariableDefinition> getVariables(String chatWorkspaceName);

    /**
     * The workspace name is passed separately from the ChatDefinition.
     */
    void importChatDefinition(String chatWorkspaceName, ChatDefinition chat);

    /**
     * Returns chat workspace details from cognitive service.
     *
     * @param eventname
     * @param locale
     */
    ChatDefinition getChatWorkspaceInfo(String eventname, String locale);

    /**
     * Properties overload of getChatWorkspaceInfo. The documented form above takes a locale string
     * instead.
     */
    ChatDefinition getChatWorkspaceInfo(String eventname, Properties context);

    // ==============================================================================
    // Bot Configuration

    /**
     * Gets Chat Bot and its configuration
     * 
     * @param botConfId - chat bot configurationId
     * @return chat bot configuration
     */
    ChatbotConfiguration getChatbotLocale(String botConfId);

    /**
     * Gets Chat Bot locale by BotConfigurationId
     * 
     * @param botConfigurationId - chat bot configurationId
     * @return list of chat bot locales
     */
    List<ChatbotLocale> getChatbotLocaleByChatbotConfigurationId(String botConfigurationId);

    /**
     * Return all chatbot configurations id from chatbot provider
     * 
     * @param provider chatbot provider (e.g. AWS, BMC)
     * @return list of chatbot configurations ids
     */
    List<String> getChatbotConfigurationIds(String provider);

    /**
     * Return specified fields from chatbot configurations
     * 
     * @param chatbotConfigurationIds - ids of chatbot configurations
     * @param fields - all fields are returned if "fields" parameter is null
     * @return list of chatbot configurations
     */
    List<Map<String, Object>> getChatbotConfigurations(List<String> chatbotConfigurationIds, List<String> fields);

    /**
     * Get chatbot configurations data page
     * 
     * @param queryParameters - query parameters for DataPage
     * @return data page containing chatbot configuration records
     */
    DataPage getChatbotConfigurationDataPage(DataPageQueryParameters queryParameters);

    /**
     * Same as the documented overload below, but without a locale argument.
     */
    List<ChatImportServiceInfo> getImportStatus(String chatWorkspaceName, List<ChatImportServiceInfo> chatImportServices);

    /**
     * 
     * getImportStatus method - return chat workspace status
     *
     * @param String chatWorkspaceName
     * @param String locale
     * @return List<ChatImportServiceInfo>
     */
    List<ChatImportServiceInfo> getImportStatus(String chatWorkspaceName, String locale, List<ChatImportServiceInfo> chatImportServices);

    /**
     * Returns cognitive service provider used by given chatBotId.
     */
    String getChatbotProvider(String chatBotId);
    
    /**
     * Returns chat locale.
     *
     * @param eventName
     */
    String getChatLocale(String eventName);

    /**
     * Event-name-only form of getChatDefintionDetails. The earlier overload also takes Properties.
     */
    ChatDefinition getChatDefintionDetails(String eventName);

    /**
     * This method and the next both work from a ChatbotLocale rather than an event name.
     */
    String getLocaleFromWorkspace(ChatbotLocale botLocale);

    ChatDefinition getChatDefintionDetailsFromChatbotLocale(ChatbotLocale botLocale);

    /**
     * Returns a list of supported languages
     */
    String getSupportedLocales();
    
    List<EntityDefinition> getEntities(ChatbotConfiguration defaultCfg);

    List<CharacterChatVariableDefinition> getVariables(ChatbotConfiguration defaultConfiguration);

    /**
     * Takes no arguments, unlike getVariables, which needs a workspace name or a configuration.
     */
    List<CharacterChatVariableDefinition> getPersonDataChatContextVariables();

    List<IntentDefinition> getIntents(ChatbotConfiguration defaultCfg);

    /**
     * Returns a single ChatResponse for the request, whereas messageToCognitiveService returns a
     * list of ResponseText.
     */
    ChatResponse updateChat(ChatRequest request);

    /**
     * Takes no scope and returns names only. getChatTopics returns ChatTopic objects scoped by
     * event name and locale.
     */
    List<ChatTopic> getVirtualChatTopics();

    List<ChatTopic> getChatTopics(String eventName, String locale);

    /**
     * Publishes topics per event and provider, while getChatTopics reads them per event and
     * locale.
     */
    void publishChatTopics(String eventName, String provider);

    /**
     * Scoped by provider, like getChatbotConfigurationIds.
     */
    AvailableChatbotsResponse getAvailableChatbotConfigurations(String provider);

    /**
     * 
     * Returns translation context for given chatbot.
     * 
     * @param provider
     */
    ChatbotTranslationContext initializeChatbotTranslationContext(String provider);

    /**
     * Return ChatbotConfiguration Object based on chatbot configurationalias
     * 
     * @param confAlias - chatbot configuration alias
     * @param localeDef - true for loading locale definition reference
     * @return ChatbotConfiguration object
     * 
     */
    ChatbotConfiguration getChatbotLocale(String confAlias, boolean localeDef);

    /**
     * Returns one ResponseText, not the list that the messaging methods return.
     */
    ResponseText transferChat(String userId, String translatedText);

    /**
     * Raw Map return type, so values come back untyped and callers must cast them. The setter
     * takes Map<String, Object>.
     */
    Map getChatContextKeyValue(String sessionId, String userName, String eventName);

    /**
     * Keyed the same way as getChatContextKeyValue, so reads and writes must pass a matching
     * session id, user name and event name.
     */
    boolean setChatContextKeyValue(String sessionId, String userName, String eventName, Map<String, Object> params);

    /**
     * Paged through DataPageQueryParameters, like getChatbotConfigurationDataPage.
     */
    DataPage getChatbotLogs(DataPageQueryParameters queryParameters);

    /**
     * Sets up the default chatbot workspaces with the tenant's own cognitive service providers.
     */
    void configureDefaultChatbotWorkspaces(String ownCognitiveProvidersConfiguration);

    /**
     * Merges the chat definition with the one last published for the bundle's service version,
     * for the chatbot and locale given.
     */
    ChatDefinition mergeLastPublishedChatDefinition(ChatDefinition chatDefinition, String bundleId, String serviceVersionGuid,
            String chatbotId, String locale);

    /**
     * Imports a chat definition into the bundle, merged with the catalog's definition of the same service.
     */
    void importChatDefinition(String bundleId, ChatDefinition chatDefinition, ChatDefinition catalogChatDefinition);

    /**
     * The intents of the workspace of one locale of a chatbot.
     */
    List<IntentDefinition> getIntents(ChatbotLocale chatbotLocale);

    /**
     * The chatbot configuration, its welcome message translated or not, and its user greeting
     * translation skipped or not.
     */
    ChatbotConfiguration getChatbotLocale(String chatbotConfigurationId, boolean translateWelcomeMessage,
            boolean skipUserGreetingTranslation);

    /**
     * Fills in the content of an attachment that the chat's user sent, downloading it with the
     * parameters it carries (its chat id among them).
     */
    void fillChatAttachmentContent(ChatAttachmentInfo chatAttachmentInfo);

    /**
     * Whether the chatbot UI shows the dropdown from which the user picks a chatbot.
     */
    boolean isDisplayChatbotsDropdownEnabled();

    /**
     * Translates the text in real time from the source to the target locale, where the target
     * locale is not one the server supports.
     */
    String applyRTT(String text, String sourceLocale, String targetLocal);

    /**
     * Marks each of the chat import services given as customized or not, from the chat
     * definitions published for the bundle, chatbot and locale; returns the same list.
     */
    List<ChatImportServiceInfo> getCustomizedStatus(String bundleId, String chatbotId, String locale,
            List<ChatImportServiceInfo> chatImportServiceInfos);

    /**
     * Records that the user opened the chatbot web application, with the parameters given.
     */
    void chatbotWebAppOpen(Map<String, String> inParams);
}
