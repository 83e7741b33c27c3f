package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.CharDataEncryption;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContextListener;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEvent;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventHandler;
import com.zaldetra.arsys.rx.services.chat.livechat.LiveAgentChatManager;
import com.zaldetra.arsys.rx.services.chat.repository.ChatContextRepository;
import com.zaldetra.arsys.rx.services.chat.repository.ChatDefinitionRepository;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.datastreaming.DataStreamingService;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.RealtimeLocalizationService;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.user.UserService;
import com.zaldetra.arsys.rx.services.user.preference.UserPreferenceService;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatUserMappingService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotApplicationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotChannelService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ConsumptionMeasurementManager;
import com.zaldetra.arsys.server.rx.services.chat.chatbotconfig.GlobalChatbotConfigurationHelper;
import com.zaldetra.arsys.server.rx.services.chat.chatbotui.ChatbotUIEventHandler;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.MicrosoftChatEventHandler;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplicationService;
import com.zaldetra.arsys.server.rx.services.chat.slack.SlackEventHandler;
import com.zaldetra.arsys.server.rx.services.chat.twilio.TwilioEventHandler;
import com.zaldetra.arsys.server.rx.services.chat.twilio.whatsapp.WhatsAppEventHandler;
import com.zaldetra.arsys.server.rx.services.cognitive.repository.PublishedChatDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.skype.UCWAChatEventHandler;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import org.slf4j.Logger;

/**
 * Chat service entry point. Collaborators arrive through setters, and init() must run after the
 * setters whose values it passes to handler constructors. The configurator setter also subscribes
 * this instance to cognitive-service configuration changes.
 */
public class ChatServiceImpl implements ChatService, Service, ConfigurationChangeListener {

    private static final String QUERY_EXPRESSION = "queryExpression";
    private static final String DEFAULT_LANGUAGE_UTTERANCE_KEY = "Default language";
    private static final String CHAT_ID = "CHAT_ID";
    private static final String HTML_MSG_TYPE = "Html";
    private static final String ATTACHMENT_MSG_TYPE = "Attachment";
    private static final String BMC_CHATBOT_BUNDLE_ID = "com.zaldetra.dsm.chatbot";
    private static final String TRANSFER_CHAT_QUESTION = "transferChatQuestion";
    private static final int MAX_ALLOWED_NESTED_TRANSFER_CHAT = 1;
    private static final String CHECK_CHATBOT_EXISTS_ACTION_NAME = "checkChatbotExists";
    private static final String TRANSFER_CHAT_ACTION_NAME = "transferChat";
    private static final String BMC_NESTED_TRANSFERED_CHAT_COUNT = "bmc_nested_transfered_chat_count";
    private static final String QUESTION_ASKED_FOR_TRANSFER_CHAT_KEY = "QUESTION_ASKED_FOR_TRANSFER_CHAT_KEY";
    private static final String TRANSFER_MESSAGE_KEY = "TRANSFER_MESSAGE_KEY";
    protected static final String BMC_TRANSLATED_SYS_OPTIONS = "bmc_translated_sys_options";
    protected static final String BMC_TRANSLATE_SYS_OPTIONS = "bmc_translate_sys_options";
    protected static final String BMC_TRANSLATE_RESPONSE_TEXT = "bmc_translate_response_text";
    protected static final String BMC_TRANSLATE_INPUT_TEXT = "bmc_translate_input_text";
    protected static final String BMC_CONVERSE_USING_TRANSLATION_MESSAGE = "bmc_converse_using_translation_message";
    private static final String SLASH_COMMAND_PREFIX = "/";
    private static final String SYNONYMS = "SYNONYMS";
    private static final String BMC_LIVE_CHAT_TOPICS_ENTITY_NAME = "bmc_live_chat_topics";
    private static final String BMC_LIVE_CHAT_CUSTOM_TOPIC_NAME = "bmc_custom_live_chat_topic";
    private static final String UPLOAD_CHAT_ATTACHMENT_ACTION_ERROR = "The output is not correct for uploading chat attachment action";
    /**
     * The upload and download actions use the same parameter name, "chatAttachmentInfo", for both
     * input and output.
     */
    private static final String UPLOAD_CHAT_ATTACHMENT_INPUT_OUTPUT_PARAMETER = "chatAttachmentInfo";
    private static final String DOWNLOAD_CHAT_ATTACHMENT_INPUT_OUTPUT_PARAMETER = "chatAttachmentInfo";
    /**
     * Resolves to "com.zaldetra.dsm.chatbot:uploadAttachment", the bundle id and action name joined by
     * a colon.
     */
    private static final String UPLOAD_CHAT_ATTACHMENT_ACTION = BMC_CHATBOT_BUNDLE_ID + ":uploadAttachment";
    /**
     * Resolves to "com.zaldetra.dsm.chatbot:downloadAttachment".
     */
    private static final String DOWNLOAD_CHAT_ATTACHMENT_ACTION = BMC_CHATBOT_BUNDLE_ID + ":downloadAttachment";
    private static final int SHOW_ALL_OPTIONS = -1;
    public static final String BMC_DYNAMIC_QUESTION_ID = "bmc_dynamicQuestionId";
    public static final String CHATBOT_UI = "chatbot-ui";
    private static final String NOT_LISTENING = "Not Listening";
    private static final String NEW = "New";
    private static final String CREDENTIAL_TYPE = "credentialType";
    private static final String USER_NAME = "userName";
    private static final String SECRET = "secret";
    private static final String BMC_CHATBOT_NAME = "BMC Chatbot";
    static final String UTC_TIMEZONE = "UTC";
    private static final String WATSON_TIMEZONE_VARIABLE_NAME = "timezone";
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ChatServiceImpl.class);
    private static final String STATUS_404 = "status 404";
    private static final String EMPTY_LOCALE = "";
    /**
     * Handlers keyed by chatbot provider name. Several keys may point to one handler, as with
     * "Skype" in init(). The concurrent map lets lookups run while handlers are being registered.
     */
    private Map<String, ChatEventHandler<ChatEvent>> eventHandlerByChatbotProvider = new ConcurrentHashMap<>();

    private ThreadPoolExecutor eventExecutor;
    private ThreadPoolExecutor pushFileExecutor;
    private static final int THREAD_POOL_MIN_SIZE = 0;
    /**
     * Upper bound for eventExecutor. Threads are created on demand starting from
     * THREAD_POOL_MIN_SIZE.
     */
    private static final int THREAD_POOL_MAX_SIZE = 20;
    private static final int THREAD_POOL_MAX_SIZE_PUSH_FILE = 10;
    /**
     * Interpreted in seconds: both executors are built with TimeUnit.SECONDS.
     */
    private static final long THREAD_POOL_KEEP_ALIVE_TIME = 60L;

    public static final String CHAT_FEATURE_ID = "DRIST-2130";

    public static final String CHAT_DESIGNER_FEATURE_ID = "CHAT_DESIGNER";
    public static final String USER_MAPPING_CHAT_USER_ID_PARAM = "chatUserId";
    public static final String USER_MAPPING_CHAT_ID_PARAM = "chatId";
    public static final String USER_MAPPING_PROVIDER_PARAM = "chatBotProvider";
    public static final String CLEAR_CHAT_CONTEXT_ACTION_NAME = "clearChatContext";
    public static final String SHOULD_SEND_CHAT_TRANSCRIPT_NAME = "shouldSendChatTranscript";
    public static final String ENABLE_CHAT_TRANSCRIPT = "enableChatTranscript";
    public static final String CHECK_LIVE_CHAT_CONFIGURATION_ACTION_NAME = "checkLiveChatConfiguration";
    public static final String CONNECT_TO_LIVE_CHAT_ACTION_NAME = "connectToLiveAgent";
    public static final String CONNECT_TO_LIVE_CHAT_ACTION_NAME_WITH_RESPONSES = "connectToLiveAgentWithResponses";
    public static final String POLL_MESSAGES_FROM_LIVE_CHAT_ACTION_NAME = "pollMessagesFromLiveChat";
    public static final String CHAT_CONTEXT_CHAT_ID_PARAMETER_NAME = "chatId";
    public static final String CHATBOT_ID_PARAMETER_NAME = "chatbotId";
    public static final String CHATBOT_PROVIDER_PARAMETER_NAME = "chatbotProvider";
    public static final String CHAT_CONTEXT_FIRSTNAME_PARAMETER_NAME = "firstName";
    public static final String CHAT_CONTEXT_PREFERREDNAME_PARAMETER_NAME = "preferredName";
    public static final String CHAT_CONTEXT_FULLNAME_PARAMETER_NAME = "fullName";
    public static final String CLEAR_CHAT_CONTEXT_ACTION_BUNDLE_ID_PARAMETER_NAME = "bundleId";
    public static final String CHAT_USER_MAPPING_LOGIN_URL = "/helix/index.html#/com.zaldetra.arsys.rx.settings/iview/com.zaldetra.arsys.rx.settings:BMCCloudVerification";
    public static final String CHAT = "chat";
    private static final String CHAT_SUFFIX = ":Chat";
    public static final int CHAT_RESPONSES_MAX_SIZE = 50;
    public static final String SYS_OPTIONS = "sys_options";
    protected static final String SYS_OPTIONS_SELECTED_LABEL = "sys_options_selected_label";
    protected static final String SYS_OPTIONS_SELECTED_VALUE = "sys_options_selected_value";
    protected static final String SYS_OPTIONS_SELECTED = "sys_options_selected";
    static final String BMC_CARD_OPTIONS = "bmc_card_options";
    static final String BMC_CARD_OPTIONS_SELECTED_VALUE = "bmc_card_options_selected_value";

    private static final Integer MAX_INT_LENGTH = 10;

    private static final String GET_CHAT_CONTEXT_VARS_PROCESS_NAME = "com.zaldetra.dsm.chatbot:Get Chat Context Variables";

    private static final String CHATBOT_PERSON_DATA_CONTEXT_VAR_ADDED = "chatbot_personDataVariablesAdded";

    private static final int FIRST_NAME_PROCESS_VAR_FIELDID = 536870913;

    /**
     * Only ASCII letters, digits and underscore, anchored at both ends. "first_name1" matches and
     * "first-name" does not. Because of the '*', an empty name also matches.
     */
    private static final String allowedCharsInChatContextVar = "^[a-zA-Z0-9_]*$";
    /**
     * Compiled once and shared. A compiled Pattern can be used from several threads; each call
     * creates its own Matcher.
     */
    private static final Pattern allowedCharsInChatContextVarPattern = Pattern.compile(allowedCharsInChatContextVar);

    public static final String CHATBOT_CONFIGURATION_GUID = "AGGADGG8ECDC0AP0PA6EPJSIGS75QX";
    private static final String CHATBOT_CONFIGURATION_WELCOME_MESSAGE = "I'm Helix, your BMC Chatbot here to help! What can I do for you?";
    private static final String ID_FIELD_NAME = "id";
    private static final String CHATBOT_NAME_FIELD_NAME = "chatbotName";
    private static final String APIKEY_PROP_SUFFIX = "APIKey";
    private static final String MESSAGE_KEY = "message";
    private static final String BMC_USER_INPUT_TEXT = "bmc_user_input_text";

    private final Map<String, ChatContextListener> bundleIdToChatContextListenersMap = new HashMap<>();
    private final ObjectMapper mapper = new ObjectMapper();

    public static final String BMC_LOOKUP_MAPPINGS = "bmc_lookup_mappings";

    public static final String DRIST_8072_ENHANCE_CHAT_WIZARD_FEATURE_ID = "DRIST-8072";

    public static final String BMC_IMPORT_WIZARD_RESPONSE_TYPE = "bmc_import_wizard_response_type";

    private static final String CHATBOT_VARIABLE_NAME_PREFIX = "chatbot_";
    private static final String CHATBOT_ID = "chatbot_id";
    private static final String CHATBOT_NAME = "chatbot_name";
    private static final String CHATBOT_CHANNEL = "chatbot_channel";

    private static final String PASSWORD_QUESTIONS = "bmc_dwp_password_questions";
    private static final String ATTACHMENT_QUESTION = "Attachment";

    public static final String BMC_UTTERED_TOPICS = "bmc_uttered_topics";
    public static final String BMC_CHATBOT_TOPICS = "bmc_chatbot_topics";

    public static final String WATSON_SYSTEM_CONTEXT_VARIABLE_NAME = "system";

    private static final String QUESTION_TYPE_SURVEY = "Survey";

    private static final String QUERY_PARAM_CHATBOT_ID = "chatbotId";

    private static final String QUERY_PARAM_LOCALE = "locale";

    private static final String SYSTEM = "System";

    private static final String STATUS_SUCCESS = "Success";

    private static final String STATUS_FAILURE = "Failure";

    private static final String CREDENTIAL_TYPE_API_KEY = "0";

    private static final String VARIABLE_DISPLAY_OPTIONS_IF_TEXT_EMPTY = "display_options_always";

    public static final String DEFAULT_LOCALE = "en";
    public static final String LOOKUP_TYPE_QUESTION = "Lookup";

    private UserService userService;
    private CognitiveService cognitiveService;
    private Configurator arConfigurator;
    private ProcessService processService;
    private ActionService actionService;
    private ExpressionService expressionService;
    private ChatbotApplicationService chatbotApplicationService;
    private ChatbotConfigurationService chatbotConfigurationService;
    private AdminSettingsService adminSettingService;
    private ChatbotLocaleService chatbotLocaleService;
    private ChatbotChannelService chatbotChannelService;
    private ChatWorkspaceResourceManager chatWorkspaceResourceManager;
    private ChatUserMappingService chatUserMappingService;
    private KeywordEvaluator keywordEvaluator;
    private ChatContextRepository chatContextRepository;
    private ChatDefinitionRepository chatDefinitionRepository;
    /**
     * Its key is set in the constructor, right after the executors are created.
     */
    private CharDataEncryption charDataEncryptor = new CharDataEncryption(true, false);
    private ConsumptionMeasurementManager consumptionMeasurementManager;
    private FeatureService featureService;
    private DataStreamingService dataStreamingService;
    private AccessControlService arAccessControlService;
    private Map<String, Boolean> chatDefinitionEnableFlagByBundleId = new HashMap<>();
    private Map<String, String> workspaceIdByBundleId = new HashMap<>();
    private LiveAgentChatManager liveAgentChatManager;
    private GlobalChatbotConfigurationHelper globalChatbotConfigurationHelper;
    private ChatTranscriptEmailHelper chatTranscriptEmailHelper;
    private LocalizationService localizationService;
    private RealtimeLocalizationService realtimeLocalizationService;
    private UCWAChatApplicationService ucwaChatApplicationService;
    private ServerGroupService serverGroupService;
    private BundleService bundleService;
    private UserPreferenceService userPreferenceService;
    private Map<String, String> translatedTextByOriginalText = new HashMap<>();
    private TransferChatHelper transferChatHelper;
    private TenantService tenantService;
    private PublishedChatDefinitionRepository publishedChatDefinitionRepository;

    /**
     * Plain accessor pair. The field is set only through its setter.
     */
    public PublishedChatDefinitionRepository getPublishedChatDefinitionRepository() {
        return publishedChatDefinitionRepository;
    }

    public void setPublishedChatDefinitionRepository(PublishedChatDefinitionRepository publishedChatDefinitionRepository) {
        this.publishedChatDefinitionRepository = publishedChatDefinitionRepository;
    }

    public TenantService getTenantService() {
        return tenantService;
    }

    public void setTenantService(TenantService tenantService) {
        this.tenantService = tenantService;
    }

    public TransferChatHelper getTransferChatHelper() {
        return transferChatHelper;
    }

    public void setTransferChatHelper(TransferChatHelper transferChatHelper) {
        this.transferChatHelper = transferChatHelper;
    }

    public void setChatTranscriptEmailHelper(ChatTranscriptEmailHelper chatTranscriptEmailHelper) {
        this.chatTranscriptEmailHelper = chatTranscriptEmailHelper;
    }

    public ServerGroupService getServerGroupService() {
        return serverGroupService;
    }

    public void setServerGroupService(final ServerGroupService serverGroupService) {
        this.serverGroupService = serverGroupService;
    }

    /**
     * Executors and the encryptor key are prepared here, before any setter runs. Event handlers
     * are created later, in init().
     */
    public ChatServiceImpl() throws ARException {
        // Tasks wait in an unbounded queue, so submissions are never rejected for lack of
        // capacity. With a core size of zero, no thread is kept alive when the pool is idle:
        // workers end after THREAD_POOL_KEEP_ALIVE_TIME seconds without work.
        eventExecutor = new ThreadPoolExecutor(THREAD_POOL_MIN_SIZE, THREAD_POOL_MAX_SIZE, THREAD_POOL_KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(), Executors.defaultThreadFactory());
        // Same shape as eventExecutor, with its own queue and threads, so file pushes queue apart
        // from chat events. The maximum is THREAD_POOL_MAX_SIZE_PUSH_FILE (10) rather than 20.
        pushFileExecutor = new ThreadPoolExecutor(THREAD_POOL_MIN_SIZE, THREAD_POOL_MAX_SIZE_PUSH_FILE, THREAD_POOL_KEEP_ALIVE_TIME,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(), Executors.defaultThreadFactory());
        try {
            // A failure here is logged and swallowed, so construction still completes even though
            // the encryptor's key was not set.
            charDataEncryptor.setPasswordKeyForEncryption(0);
        } catch (AREncryptionException e) {
            LOGGER.error("Character encoder set password key failed.", e);
        }
    }

    @Override
    public void init() {
        // set admin
        CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        callContext.setOverlayGroup(0);
        ThreadLocalStorage.initialize(callContext);
        try {
            ChatEventHandler slackEventHandler = new SlackEventHandler(this);
            registerChatEventHandler(slackEventHandler);
            ChatbotUIEventHandler chatbotUIEventHandler = new ChatbotUIEventHandler();
            registerChatEventHandler(chatbotUIEventHandler);
            // The Twilio handler receives chatbotConfigurationService and adminSettingService as
            // they are at this moment. Both setters must have run before init(), or the handler is
            // built with null.
            ChatEventHandler twilioEventHandler = new TwilioEventHandler(this, chatbotConfigurationService, adminSettingService);
            registerChatEventHandler(twilioEventHandler);
            ChatEventHandler microsoftChatEventHandler = new MicrosoftChatEventHandler(this);
            registerChatEventHandler(microsoftChatEventHandler);
            // The Microsoft handler is also stored under the "Skype" provider name, so lookups by
            // that name get this same instance. ConcurrentHashMap rejects a null key or value with
            // a NullPointerException.
            eventHandlerByChatbotProvider.put("Skype", microsoftChatEventHandler);
            // The WhatsApp handler depends on the same two setters as the Twilio handler, and they
            // must run before init() for the same reason.
            ChatEventHandler whatsAppEventHandler = new WhatsAppEventHandler(this, chatbotConfigurationService, adminSettingService);
            registerChatEventHandler(whatsAppEventHandler);
            // ucwaChatApplicationService is read here, at init time. If it has not been assigned
            // by then, the handler is constructed with null.
            ChatEventHandler ucwaChatEventHandler = new UCWAChatEventHandler(this, ucwaChatApplicationService);
            registerChatEventHandler(ucwaChatEventHandler);
        } finally {
            // Clearing in finally keeps the admin context from leaking to whatever this thread
            // runs next.
            ThreadLocalStorage.cleanUp();
        }
    }

    public void setCognitiveService(CognitiveService cognitiveService) {
        this.cognitiveService = cognitiveService;
    }

    public void setProcessService(ProcessService processService) {
        this.processService = processService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public void setActionService(ActionService actionService) {
        this.actionService = actionService;
    }

    public void setExpressionService(ExpressionService expressionService) {
        this.expressionService = expressionService;
    }

    public void setArConfigurator(Configurator arConfigurator) {
        this.arConfigurator = arConfigurator;
        // Registration happens inside the setter, so each call registers this instance again with
        // the configurator passed in.
        this.arConfigurator.registerConfigurationChangeListener(CognitiveServiceConfiguration.class, this, true, true);
    }

    public void setChatbotApplicationService(final ChatbotApplicationService chatbotApplicationService) {
        this.chatbotApplicationService = chatbotApplicationService;
    }

    public void setChatbotLocaleService(final ChatbotLocaleService chatbotLocaleService) {
        this.chatbotLocaleService = chatbotLocaleService;
    }

    public void setChatbotChannelService(final ChatbotChannelService chatbotChannelService) {
        this.chatbotChannelService = chatbotChannelService;
    }

    public void setChatbotConfigurationService(final ChatbotConfigurationService chatbotConfigurationService) {
        this.chatbotConfigurationService = chatbotConfigurationService;
    }

}
