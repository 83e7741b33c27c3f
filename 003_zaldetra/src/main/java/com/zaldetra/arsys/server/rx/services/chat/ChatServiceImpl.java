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
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;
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
import com.zaldetra.arsys.domain.chat.ChatUserMapping;
import com.zaldetra.arsys.rx.services.chat.SlashCommandHandler;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.ChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatText;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.OptionsText;
import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;
import com.zaldetra.arsys.rx.services.chat.domain.SlashCommandContext;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.repository.ArChatDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.chat.repository.ChatContextRepositoryImpl;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.services.chat.ChatSessionState;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAttachmentInfo;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLanguages;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.LabelValuePair;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import com.zaldetra.arsys.rx.services.user.domain.EmailAndPhoneType;
import com.zaldetra.arsys.rx.services.action.domain.SimpleExecutionContext;
import com.zaldetra.arsys.server.rx.services.chat.runtime.ServiceChatAction;
import com.zaldetra.arsys.server.rx.services.chat.runtime.StartProcessInstanceChatAction;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import java.text.ParseException;
import org.apache.commons.collections.MapUtils;
import com.zaldetra.arsys.domain.chat.ChatbotLocale;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.annotation.Feature;
import com.zaldetra.arsys.rx.services.user.domain.User;
import com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotConfigurationImpl;
import com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotLocaleImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import java.util.Base64;
import java.util.Properties;
import java.util.TimeZone;
import java.util.regex.Matcher;
import com.zaldetra.arsys.rx.services.chat.domain.CharacterChatVariableDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotApplicationConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.DialogNodeDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
import com.zaldetra.arsys.rx.services.cognitive.domain.TrainingStatus;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import org.springframework.transaction.annotation.Propagation;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.chat.domain.TargetApplication;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import com.zaldetra.arsys.rx.services.chat.domain.ChatAction;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.chat.domain.CognitiveChatRequest;
import com.zaldetra.arsys.rx.services.chat.domain.EntityValue;
import com.zaldetra.arsys.rx.services.chat.domain.LiveAgentChatResponse;
import com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatUserMappingImpl;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.chat.common.HtmlUtils;
import com.zaldetra.arsys.server.rx.services.cognitive.common.ChatDefinitionChange;
import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo;
import com.zaldetra.arsys.server.rx.services.cognitive.comparator.ChatDefinitionComparator;
import java.util.Date;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.text.StringEscapeUtils;
import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.rx.services.chat.domain.ChatTopic;
import com.zaldetra.arsys.rx.services.chat.domain.ChatTopic.ChatTopicsState;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration.UserNamePresentation;
import com.zaldetra.arsys.rx.services.cognitive.domain.ChatbotTranslationContext;
import com.zaldetra.arsys.rx.services.cognitive.domain.Translation;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;
import com.zaldetra.arsys.rx.services.license.ServiceType;
import com.zaldetra.arsys.server.internal.annotation.ServiceLicense;
import org.apache.commons.collections.ListUtils;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.rx.services.chat.domain.ChatImportServiceInfo;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.aspects.ServiceLicenseAspect;
import java.lang.annotation.Annotation;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.AroundClosure;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.rx.services.chat.domain.AvailableChatbotsResponse;
import com.zaldetra.arsys.rx.services.chat.domain.ChatResponse;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfigurationInfo;
import com.zaldetra.arsys.rx.services.chat.domain.CheckChatbotExistsActionResponse;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import java.util.Arrays;
import java.util.stream.Collectors;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.rx.services.chat.domain.TransferChatResult;
import com.zaldetra.arsys.rx.services.localization.domain.Locale;
import java.util.stream.Stream;
import org.apache.commons.lang3.ArrayUtils;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.chat.domain.ChatDefaultValue;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.cognitive.domain.MachineLearningProvider;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.server.rx.services.cognitive.comparator.DialogNodeDefinitionComparator;
import com.zaldetra.arsys.server.rx.services.cognitive.merger.ChatDefinitionMergeHelper;
import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.io.IOUtils;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.rx.services.user.preference.domain.UserPreference;
import java.util.Collection;
import com.google.gson.Gson;
import com.ibm.watson.assistant.v1.model.DialogSuggestion;
import com.ibm.watson.assistant.v1.model.DialogSuggestionValue;
import com.ibm.watson.assistant.v1.model.RuntimeEntity;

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

    /**
     * How deep a turn may go into the child nodes of dialog nodes whose action the dialog waits
     * for; each level is one more message to the chatbot.
     */
    private static final int MAX_CHILD_NODE_RECURSION_COUNT = 5;

    /**
     * An expression of the result of a chat action in a dialog's output map or text:
     * ${actionResult}, ${actionResult.output}, ${actionResult.output.status}, ...
     */
    private static final Pattern ACTION_RESULT_EXPRESSION_PATTERN = Pattern.compile("\\$\\{actionResult((?:\\.[^.}]+)*)\\}");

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
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static Annotation ajc$anno$1;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static Annotation ajc$anno$2;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static Annotation ajc$anno$3;
    private static final String PROPERTY_FILE="chatbotwsinfo.properties";

    static {
        ajc$preClinit();
    }

    /**
     * Builds the static join points of the woven methods before any of them runs. The aspects
     * read each method's annotations through these signatures, so they name the exact parameter
     * types.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ChatServiceImpl.java", ChatServiceImpl.class);
        String type = "com.zaldetra.arsys.server.rx.services.chat.ChatServiceImpl";
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "handleEventInTransaction", type,
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.chat.domain.ChatEventHandler:"
                        + "com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration:com.zaldetra.arsys.rx.services.chat.domain.ChatEvent",
                "context:handler:channel:chatEvent", "", "java.lang.String"), 0);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateChatDefinitionInTransaction", type,
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition",
                "context:chatDefinition", "", "void"), 0);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "attemptPushFileToChatClient", type,
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.chat.domain.ChatContext:java.lang.String:"
                        + "java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.util.List:java.lang.String",
                "callContext:chatContext:chatbotId:chatbotProvider:bundleId:chatId:locale:messages:messageType", "", "void"), 0);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "createOrUpdateUserPreferredLocale", type,
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String", "callContext:loginName:locale", "",
                "boolean"), 0);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChatbotLocale", type,
                "java.lang.String:boolean:boolean", "chatbotConfigurationId:translateWelcomeMessage:skipUserGreetingTranslation", "",
                "com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration"), 0);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChatDefintionDetailsFromChatbotLocale", type,
                "com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale", "chatbotLocale", "",
                "com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition"), 0);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getChatbotConfigurationWithoutLocale", type,
                "java.lang.String", "chatbotConfigurationId", "",
                "com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration"), 0);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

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

    /**
     * Makes the handler answer for chats of its provider; a second handler of the same provider
     * replaces the first.
     */
    @Override
    public void registerChatEventHandler(ChatEventHandler<ChatEvent> chatEventHandler) {
        eventHandlerByChatbotProvider.put(chatEventHandler.getChatbotProvider(), chatEventHandler);
    }

    /**
     * The listener receives the chats of its bundle when they end; a second listener of the same
     * bundle replaces the first.
     */
    @Override
    public void registerChatContextListener(ChatContextListener chatContextListener) {
        synchronized (bundleIdToChatContextListenersMap) {
            bundleIdToChatContextListenersMap.put(chatContextListener.getBundleId(), chatContextListener);
        }
    }

    @Override
    public void unregisterChatContextListener(ChatContextListener chatContextListener) {
        synchronized (bundleIdToChatContextListenersMap) {
            bundleIdToChatContextListenersMap.remove(chatContextListener.getBundleId());
        }
    }

    /**
     * Handles an event a chat channel sent for a chatbot: the channel's handler reads the event
     * from the request and checks it against the chatbot's channel of that type, and handles it in
     * a transaction, as the internal server user of the given tenant (of the current one when none
     * is given). Returns what the channel is answered with; an event that fails the check is only
     * logged and gets no answer.
     */
    @Override
    public String handleChatEvent(String chatbotChannel, ChatEventRequest request, String tenantId, String botId) {
        ChatEventHandler<ChatEvent> handler = getChatEventHandler(chatbotChannel);
        CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        if (StringUtils.isNotEmpty(tenantId)) {
            context.setTenantId(tenantId);
        }
        ThreadLocalStorage.initialize(context);
        ContextUtils.setCallContext(context);
        try {
            ChatEvent chatEvent = handler.convertToChatEvent(request);
            ChatbotChannelConfiguration channel = chatbotChannelService.getChatbotChannel(context, botId, chatbotChannel);
            if (!handler.validateRequest(chatEvent, request, channel)) {
                LOGGER.error("Chat event of channel {} for chatbot {} failed validation and is ignored.", chatbotChannel, botId);
                return null;
            }
            return handleEventInTransaction(context, handler, channel, chatEvent);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        } catch (IOException e) {
            throw new RxFrameworkException(12111, e);
        } finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
    }

    /**
     * The handler of a chatbot provider or channel type; an unknown one is rejected with 13502.
     */
    @Override
    public ChatEventHandler<ChatEvent> getChatEventHandler(String chatbotProvider) {
        ChatEventHandler<ChatEvent> chatEventHandler = chatbotProvider == null ? null : eventHandlerByChatbotProvider.get(chatbotProvider);
        if (chatEventHandler == null) {
            throw new RxFrameworkException(13502, chatbotProvider);
        }
        return chatEventHandler;
    }

    /**
     * The providers a handler is registered for, "Skype" included.
     */
    @Override
    public Set<String> getAvailableChatbotProviders() {
        return new HashSet<>(eventHandlerByChatbotProvider.keySet());
    }

    private void addToWorkspaceIdByTenantIdMap(String bundleId, String workspaceId) {
        synchronized (workspaceIdByBundleId) {
            workspaceIdByBundleId.put(bundleId, workspaceId);
        }
    }

    private void removeFromWorkspaceIdByTenantIdMap(String bundleId) {
        synchronized (workspaceIdByBundleId) {
            workspaceIdByBundleId.remove(bundleId);
        }
    }

    private void addToChatDefinitionEnableFlagByTenantIdMap(String bundleId, boolean isEnabled) {
        synchronized (chatDefinitionEnableFlagByBundleId) {
            chatDefinitionEnableFlagByBundleId.put(bundleId, isEnabled);
        }
    }

    private void removeFromChatDefinitionEnableFlagByTenantIdMap(String bundleId) {
        synchronized (chatDefinitionEnableFlagByBundleId) {
            chatDefinitionEnableFlagByBundleId.remove(bundleId);
        }
    }

    /**
     * Whether the bundle's chat definition is enabled. The flag is read from the definition once
     * and kept; a bundle without a chat definition, or a server without the chat designer, has
     * nothing that disables its chat.
     */
    private boolean isChatDefinitionEnabled(String bundleId) {
        synchronized (chatDefinitionEnableFlagByBundleId) {
            Boolean isEnabled = chatDefinitionEnableFlagByBundleId.get(bundleId);
            if (isEnabled != null) {
                return isEnabled;
            }
        }
        if (StringUtils.isEmpty(bundleId) || !featureService.isFeatureEnabled(CHAT_DESIGNER_FEATURE_ID)
                || !chatDefinitionRepository.doesChatDefinitionExist(bundleId)) {
            return true;
        }
        ChatDefinition chatDefinition = getChatDefinition(bundleId + CHAT_SUFFIX);
        boolean isEnabled = chatDefinition == null || chatDefinition.getIsEnabled();
        addToChatDefinitionEnableFlagByTenantIdMap(bundleId, isEnabled);
        return isEnabled;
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
            if (!StringUtils.isNotEmpty(responseText.getText()) && responseText.getParsedText() == null
                    && responseText.getOptionsText() == null) {
                continue;
            }
            responseTextsWithContent.add(responseText);
        }
        return responseTextsWithContent;
    }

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
            topic = chatContext.getLiveAgentContext().getTopics().stream()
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

	/*
	 * Implementation of Chat Service
	 * 
	 */


	public void createChatUserMapping(String chatBotProvider,
			String encryptedChatUserAndChatId) {

		// The caller's bundle scope is saved here so the finally block can put it back after it is
		// replaced with the chat context's bundle.
		String bundleId = (String) ThreadLocalContext
				.getValue("default-bundle-scope");
		try {

			String decryptedChatUserIdAndChatIdJson = decryptChatIdChatUserId(
					encryptedChatUserAndChatId);
			Map<String, String> paramsMap = ObjectUtils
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
					String inputText = (chatContext.getTranscript().iterator()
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
			if (ex.getLastStatus().last()
					.getMessageNum() == 6509
					|| ex.getLastStatus().last()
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
			if (ex.getLastStatus().last()
					.getMessageNum() == 6509
					|| ex.getLastStatus().last()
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

    /*
     * Imports chat workspaces into the cognitive provider, either from resource entries or from
     * templates. Also stores chat definitions and keeps the workspace id and enable flag maps in step
     * with them.
     */

    public void importChatWorkspaceFromResource(String bundleId, boolean overwriteCustomizations) {
        CallContext context = ContextUtils.getContext();
        validateBundle(bundleId);
        // If a chat definition already exists for the bundle, the definition path is taken.
        // Otherwise the workspace is built straight from the resource JSON.
        if (chatDefinitionRepository.doesChatDefinitionExist(bundleId)) {
            importFromNewChatDefinition(bundleId, overwriteCustomizations);
        } else {
            ChatbotLocale chatbotLocale = null;
            // During bundle deployment, lookup errors yield null, so the import is skipped instead
            // of failing the deployment.
            ChatbotApplicationConfiguration applicationConfiguration = getConfigurationByBundleIdForChatWorkspace(bundleId, context.isBundleDeploymentCall());
            if(applicationConfiguration != null) {
                try {
                    ChatWorkspaceResource chatWorkspaceResource = chatWorkspaceResourceManager.getChatWorkspaceResource(context, bundleId);
                    if (chatWorkspaceResource == null) {
                        LOGGER.info("No chat workspace resource found in AR System Resource Definitions for bundle id:" + bundleId);
                    } else if (chatWorkspaceResource.getInactiveEntry() == null) { //check if the activation is done or not
                        LOGGER.info("No new chat workspace found in AR System Resource Definitions for bundle id:" + bundleId);
                    } else {
                        chatbotLocale = getChatbotLocaleEntry(context);
                        String workspaceId = chatbotLocale.getChatbotWorkspace();
                        //Create the workspace only when none is configured yet
                        if ("<Please enter valid configuration>".equals(workspaceId) || StringUtils.isEmpty(workspaceId)) {
                            // A workspace is created only when the locale holds no id or the
                            // placeholder text. The locale is updated before the resource is
                            // activated. If creation or the locale update fails, the resource
                            // stays inactive and a later import reaches this branch again.
                            workspaceId = cognitiveService.createChatWorkspace(chatWorkspaceResource.getChatWorkspaceJson(false));
                            ChatDefinition chatDefintion = cognitiveService.getChatWorkspaceInfo(workspaceId);
                            chatbotLocaleService.updateChatbotWorkspaceId(context, chatbotLocale.getChatbotConfigurationId(), chatDefintion.getLocale(), workspaceId);
                            chatWorkspaceResourceManager.activateChatWorkspaceResource(context, chatWorkspaceResource);
                        } else {
                            LOGGER.warn("Chat workspace is customized, not importing chat workspace");
                            context.addMessage(1, 12124, "chatWorkspaceId=" + chatbotLocale.getChatbotWorkspace());
                        }
                    }
                } catch (ARException e) {
                    throw new RxFrameworkException(e);
                }

            }
        }
    }

    public void importChatWorkspaceFromTemplate(String bundleId, String filename, String workspaceJson,
                                                Properties configUrls, String chatbotName) {
        // Blank JSON returns before any lookup, creation or context access.
        if (StringUtils.isBlank(workspaceJson)) {
            LOGGER.info("Chat Workspace Json for Template File name: {} is empty", filename);
            return;
        }
        if (!StringUtils.isBlank(filename)) {
            LOGGER.info("Importing Chat Workspace from Template File name: {} started", filename);
        }

        CallContext context = ContextUtils.getContext();
        try {
            // The configuration is looked up first by "bundleId:chatbotName", e.g. "b1:Helpdesk"
            // for bundle "b1" and chatbot "Helpdesk", then by the plain name. One is created only
            // when both lookups miss.
            String chatbotConfigName = bundleId + ":" + chatbotName;
            com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfigEBO =
                    chatbotConfigurationService.getChatbotConfigurationByName(context, chatbotConfigName, bundleId);
            if (chatbotConfigEBO == null) { //fall back to the plain chatbot name
                chatbotConfigEBO = chatbotConfigurationService.getChatbotConfigurationByName(context, chatbotName, bundleId);
            }
            if (chatbotConfigEBO == null) {
                chatbotConfigEBO = createChatbotConfiguration(context, chatbotName, bundleId);
            }
            // The locale is read back from the created workspace, so the locale entry follows the
            // JSON rather than any argument. Nothing here deletes the workspace if a later step
            // fails.
            String workspaceId = cognitiveService.createChatWorkspace(workspaceJson, configUrls);
            String locale = cognitiveService.getLocaleFromWorkspace(workspaceId, configUrls);
            ChatbotLocale chatbotLocale = getChatbotLocaleEntry(context, chatbotConfigEBO.getGUID(), chatbotName, locale, configUrls);
            chatbotLocaleService.updateChatbotWorkspaceId(context, chatbotLocale.getChatbotConfigurationId(), locale, workspaceId);
            if (!StringUtils.isBlank(filename)) {
                LOGGER.info("Importing Chat Workspace from Template File name: {} completed", filename);
            }
        } catch (ARException e) {
            LOGGER.error("Error Chat Workspace from Template File name: "+filename, e);
            throw new RxFrameworkException(e);
        }
    }

    /**
     * A bundle deployment imports from the resource's inactive entry and compares it with the
     * active one. Any other call works on the stored definition of the bundle.
     */
    private void importFromNewChatDefinition(String bundleId, boolean overwriteCustomizations) {
        CallContext context = ContextUtils.getContext();
        try {
            String workspaceId = null;
            ChatbotApplicationConfiguration applicationConfiguration = getConfigurationByBundleIdForChatWorkspace(bundleId, context.isBundleDeploymentCall());
            ChatbotLocale chatbotLocale = getChatbotLocaleEntry(context);
            if (chatbotLocale != null) {
                workspaceId = chatbotLocale.getChatbotWorkspace();
            }

            if (context.isBundleDeploymentCall()) {
                ChatWorkspaceResource chatWorkspaceResource = chatWorkspaceResourceManager.getChatWorkspaceResource(context, bundleId);
                if (chatWorkspaceResource == null) {
                    LOGGER.info("No chat workspace resource found in AR System Resource Definitions for bundle id:" + bundleId);
                    return;
                } else if (chatWorkspaceResource.getInactiveEntry() == null) { //check if the activation is done or not
                    LOGGER.info("No new chat workspace found in AR System Resource Definitions for bundle id:" + bundleId);
                    return;
                } else {
                    ChatDefinition existingChatDefinition = null;
                    String jsonString = null;
                    // Only an active entry yields an existing definition. JSON that fails to parse
                    // is logged and treated as no existing definition. That counts as not
                    // customized, so the import goes through.
                    if (chatWorkspaceResource.getActiveEntry() != null) {
                        jsonString = chatWorkspaceResource.getChatWorkspaceJson(true);
                        try {
                            existingChatDefinition = ObjectUtils.deserializeJsonString(jsonString, ChatDefinition.class);
                        }
                        catch (RxFrameworkException exception)
                        {
                            LOGGER.debug("Could not deserailize the string to chat definition:" + jsonString);
                        }
                    }

                    ChatDefinition newChatDefinition = null;
                    jsonString = chatWorkspaceResource.getChatWorkspaceJson(false);
                    newChatDefinition = ObjectUtils.deserializeJsonString(jsonString, ChatDefinition.class);
                    // Overlay group "1" in the incoming definition is rewritten to base group "0"
                    // before the customization check compares groups.
                    if (newChatDefinition.getOverlayGroupId().equals(Integer.toString(1))) {
                        setChatDefinitionToBaseOverlay(newChatDefinition);
                    }

                    boolean isAllowedToImport = true;
                    // A customized existing definition whose overlay group differs from the new
                    // one blocks the import. Its inactive entry is deleted, so a later deployment
                    // does not pick it up again.
                    if (!isCustomizationAllowed(context, existingChatDefinition, newChatDefinition)) {
                        chatWorkspaceResourceManager.deleteInActiveEntry(context, chatWorkspaceResource);
                        isAllowedToImport = false;
                    } else if (!"<Please enter valid configuration>".equals(workspaceId) && !StringUtils.isEmpty(workspaceId)) {
                        isAllowedToImport = false;
                        LOGGER.warn("Chat workspace is customized, not importing chat workspace");
                        context.addMessage(1, 12124, "chatWorkspaceId=" + workspaceId);
                    }
                    if (isAllowedToImport) {
                        workspaceId = "";
                        // Activation happens before any provider call. A provider failure below
                        // therefore leaves the new resource active and the definition unsaved.
                        chatWorkspaceResourceManager.activateChatWorkspaceResource(context, chatWorkspaceResource);
                        if (existingChatDefinition != null) {
                            // The provider id of the active definition takes precedence over the
                            // locale's id. An empty one leads to a fresh workspace.
                            workspaceId = existingChatDefinition.getMachineLearningProviderWorkspaceId(); //get the workspaceID from the existing definition
                        }
                        // if workspaceId is not present create a new one
                        if (StringUtils.isEmpty(workspaceId)) {
                            workspaceId = cognitiveService.createChatWorkspace(newChatDefinition);
                            newChatDefinition.setMachineLearningProviderWorkspaceId(workspaceId);
                            addToWorkspaceIdByTenantIdMap(bundleId, workspaceId);
                            if (applicationConfiguration != null) {
                                chatbotApplicationService.updateChatWorkspaceId(context, applicationConfiguration.getBundleId(), workspaceId);
                            }
                        } else {
                            // else overwrite chat WorkspaceID in the file with the existing one
                            newChatDefinition.setMachineLearningProviderWorkspaceId(workspaceId);
                            workspaceId = updateChatWorkspaceOrCreateIfDoesNotExist(context, bundleId, workspaceId, newChatDefinition, chatbotLocale);
                        }
                        // Status is set to TRAINING on every import path that reaches the save.
                        newChatDefinition.setStatus(TrainingStatus.TRAINING);
                        updateChatDefinitionInTransaction(context, newChatDefinition);
                    }
                }

            } else {
                ChatDefinition chatDefinition = chatDefinitionRepository.getChatDefinitionWithInternalReference(bundleId + ":Chat");
                // Outside deployment, the stored "<bundleId>:Chat" definition is used. A missing
                // provider id means a new workspace, which is recorded on the locale under "en".
                if (chatDefinition.getMachineLearningProviderWorkspaceId() == null) {
                    workspaceId = cognitiveService.createChatWorkspace(chatDefinition);
                    addToWorkspaceIdByTenantIdMap(bundleId, workspaceId);
                    chatDefinition.setMachineLearningProviderWorkspaceId(workspaceId);
                    if (chatbotLocale != null)
                        chatbotLocaleService.updateChatbotWorkspaceId(context, chatbotLocale.getChatbotConfigurationId(), "en", workspaceId);
                } else {
                    // The id passed here comes from the locale entry, not the definition, and the
                    // return value is dropped. A replacement workspace reaches the definition only
                    // through the setter inside the called method, before the definition is saved
                    // below.
                    updateChatWorkspaceOrCreateIfDoesNotExist(context, bundleId, chatbotLocale.getChatbotWorkspace(), chatDefinition, chatbotLocale);

                }
                chatDefinition.setStatus(TrainingStatus.TRAINING);
                chatDefinitionRepository.update(chatDefinition, true, false);
            }

        } catch (ARException e) {
            LOGGER.error("Error while importing workspace attached in AR System Resource Definitions", e);
            throw new RxFrameworkException(e);
        } catch (RxFrameworkException e) {
            LOGGER.error("Error while importing workspace attached in AR System Resource Definitions", e);
            throw e;
        }
    }

    /**
     * Returns false only when the existing definition has a non-base overlay group that does not
     * match the new one. In that case it also adds a context message naming the new definition.
     */
    private boolean isCustomizationAllowed(CallContext context, ChatDefinition existingChatDefinition, ChatDefinition newChatDefinition) {
        boolean isCustomized = isChatDefinitionCustomized(existingChatDefinition);
        if (isCustomized && !isAllowedToOverwriteCustomization(existingChatDefinition, newChatDefinition)) {
            LOGGER.warn("Chat definition is customized, not importing chat definition.");
            context.addMessage(1, 12124, newChatDefinition.getName());
            return false;
        }
        return true;
    }

    @EntryApiTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    private void updateChatDefinitionInTransaction(CallContext context, ChatDefinition chatDefinition) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, context, chatDefinition);
            ARTransactionalManager.aspectOf().manageEntryApiTransaction(
                    new ChatServiceImpl$AjcClosure7(new Object[] { this, context, chatDefinition, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of updateChatDefinitionInTransaction, run inside the entry API transaction.
    static final void updateChatDefinitionInTransaction_aroundBody6(ChatServiceImpl ajc$this, CallContext context,
            ChatDefinition chatDefinition, JoinPoint thisJoinPoint) {
        ajc$this.chatDefinitionRepository.update(chatDefinition, true, false);
    }

    /**
     * Sets group "0" on the definition, its variables, intents and entities, and every dialog
     * node. Null lists are skipped. The same instance is changed and returned.
     */
    private ChatDefinition setChatDefinitionToBaseOverlay(ChatDefinition chatDefinition) {
        chatDefinition.setOverlayGroupId(Integer.toString(0));
        if (chatDefinition.getChatVariableDefinitions() != null) {
            for (CharacterChatVariableDefinition chatVariable : chatDefinition.getChatVariableDefinitions()) {
                chatVariable.setOverlayGroupId(Integer.toString(0));
            }
        }

        if (chatDefinition.getIntentDefinitions() != null) {
            for (IntentDefinition intent : chatDefinition.getIntentDefinitions()) {
                intent.setOverlayGroupId(Integer.toString(0));
            }
        }

        if (chatDefinition.getEntityDefinitions() != null) {
            for (EntityDefinition entity : chatDefinition.getEntityDefinitions()) {
                entity.setOverlayGroupId(Integer.toString(0));
            }
        }

        if (chatDefinition.getDialogNodeDefinitions() != null) {
            for (DialogNodeDefinition dialogNode : chatDefinition.getDialogNodeDefinitions()) {
                setDialogDefinitionToBaseOverlay(dialogNode);
            }
        }
        return chatDefinition;
    }

    /**
     * Recurses through child nodes, so recursion depth equals the dialog tree depth.
     */
    private void setDialogDefinitionToBaseOverlay(DialogNodeDefinition dialogNode) {
        dialogNode.setOverlayGroupId(Integer.toString(0));
        if (dialogNode.getChildDialogNodeDefinitions() != null) {
            for (DialogNodeDefinition childDialogNode : dialogNode.getChildDialogNodeDefinitions()) {
                setDialogDefinitionToBaseOverlay(childDialogNode);
            }
        }
    }

    /**
     * Updates the provider workspace. Only when the failure message contains "status 404" does it
     * treat the workspace as gone and create a replacement. The new id goes into the workspace id
     * map, the definition, and the chatbot locale under "en". Any other failure is rethrown. When
     * the update succeeds, the passed id is returned unchanged.
     */
    private String updateChatWorkspaceOrCreateIfDoesNotExist(CallContext context, String bundleId, String workspaceId, ChatDefinition chatDefinition, ChatbotLocale chatbotLocale) throws ARException {
        String workspaceIdToBeReturned = workspaceId;
        boolean bUpdate = true;
        try {
            cognitiveService.updateChatWorkspace(chatDefinition);
        } catch (RxFrameworkException ex) {
            if (ex.getMessage().contains("status 404")) {
                bUpdate = false;
            }
            else
            {
                throw ex;
            }
        }
        if (!bUpdate) {
            workspaceIdToBeReturned = cognitiveService.createChatWorkspace(chatDefinition);
            addToWorkspaceIdByTenantIdMap(bundleId, workspaceIdToBeReturned);
            chatDefinition.setMachineLearningProviderWorkspaceId(workspaceIdToBeReturned);
            if (chatbotLocale != null)
                chatbotLocaleService.updateChatbotWorkspaceId(context, chatbotLocale.getChatbotConfigurationId(), "en", workspaceIdToBeReturned);
        }
        return workspaceIdToBeReturned;
    }

    private boolean isAllowedToOverwriteCustomization(ChatDefinition existingChatDefinition, ChatDefinition newChatDefinition) {
        return ArDefinitionRepository.isEqualOverlayGroup(existingChatDefinition.getOverlayGroupId(), newChatDefinition.getOverlayGroupId());
    }

    /**
     * A null definition or null overlay group counts as not customized. Any group other than "0",
     * such as "1", counts as customized.
     */
    private boolean isChatDefinitionCustomized(ChatDefinition existingChatDefinition) {
        boolean isCustomized = false;
        if (existingChatDefinition != null && existingChatDefinition.getOverlayGroupId() != null) {
            // customized when the overlay group is not the base one
            if (!existingChatDefinition.getOverlayGroupId().equals(Integer.toString(0))) {
                isCustomized = true;
            }
        }
        return isCustomized;
    }

    /**
     * With ignoreError set, an ARException returns null instead of being thrown.
     */
    public ChatbotApplicationConfiguration getConfigurationByBundleIdAndChatbotProvider(String bundleId, String chatbotProvider, boolean ignoreError) {
        try {
            ChatbotApplicationConfiguration applicationConfiguration =
                    chatbotApplicationService.getChatbotApplicationConfigurationByBundleIdAndChatbotProvider(ContextUtils.getContext(), bundleId, chatbotProvider);
            return applicationConfiguration;
        } catch (ARException e) {
            if (ignoreError) {
                return null;
            }
            throw new RxFrameworkException(e);
        }
    }


    /**
     * Only the first configuration id of the bundle is used, with "en" as the fallback locale. A
     * null or empty id list returns null.
     */
    ChatbotConfiguration getUserLocaleChatbotConfiguration(String bundleId, String locale) {
        ChatbotConfiguration chatbotConfiguration = null;
        List<String> configurationIds = getChatbotConfigurationIds(bundleId);
        try {
            if (configurationIds != null && configurationIds.size() > 0) {
                //Uses the first chatbot configuration of the bundle
                chatbotConfiguration = getChatbotLocale(configurationIds.get(0), locale, "en");
            }
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
        return chatbotConfiguration;
    }

    /**
     * Both boolean flags are passed as false.
     */
    ChatbotConfiguration getUserLocaleByChatbotId(String chatbotId, String locale, ChatContext chatContext) {
        ChatbotConfiguration chatbotConfiguration = null;

        try {
            chatbotConfiguration = getApproximateChatbotLocale(chatContext, chatbotId, locale, false, false);
        } catch (ARException ex) {
            throw new RxFrameworkException(ex);
        }
        return chatbotConfiguration;
    }


    /**
     * Only the first configuration is returned, and a null or empty result gives null. With
     * ignoreError set, an ARException also gives null.
     */
    private ChatbotApplicationConfiguration getConfigurationByBundleIdForChatWorkspace(String bundleId, boolean ignoreError) {
        try {
            List<ChatbotApplicationConfiguration> applicationConfigurations =
                    chatbotApplicationService.getChatbotApplicationConfigurationByBundleId(ContextUtils.getContext(), bundleId);
            ChatbotApplicationConfiguration applicationConfiguration = null;
            if (applicationConfigurations != null && !applicationConfigurations.isEmpty()) {
                applicationConfiguration = applicationConfigurations.get(0);
            }
            return applicationConfiguration;
        } catch (ARException e) {
            if (ignoreError) {
                return null;
            }
            throw new RxFrameworkException(e);
        }
    }

    @Feature(featureId = "CHAT_DESIGNER")
    public ChatDefinition getChatDefinition(String chatDefinitionName) {
        return chatDefinitionRepository.get(chatDefinitionName);
    }

    @Feature(featureId = "CHAT_DESIGNER")
    public void createChatDefinition(ChatDefinition chatDefinition) {
        chatDefinitionRepository.create(chatDefinition);
        // The bundle id is derived from the definition name. The enable flag is recorded only
        // after the create call returns.
        String bundleId = Definition.getBundleIdFromDefinitionName(chatDefinition.getName());
        addToChatDefinitionEnableFlagByTenantIdMap(bundleId, chatDefinition.getIsEnabled());
    }

    @Feature(featureId = "CHAT_DESIGNER")
    public void updateChatDefinition(ChatDefinition chatDefinition, boolean shouldOverrideOptimisticLock) {
        chatDefinitionRepository.update(chatDefinition, shouldOverrideOptimisticLock, true);
        String bundleId = Definition.getBundleIdFromDefinitionName(chatDefinition.getName());
        addToChatDefinitionEnableFlagByTenantIdMap(bundleId, chatDefinition.getIsEnabled());
        // The map entry takes the definition's id as given, which may be null.
        addToWorkspaceIdByTenantIdMap(bundleId, chatDefinition.getMachineLearningProviderWorkspaceId());
    }

    @Override
    @Feature(featureId = "CHAT_DESIGNER")
    public void deleteChatDefinition(String chatDefinitionName) {
        ChatDefinition chatDefinition = getChatDefinition(chatDefinitionName);
        String bundleId = Definition.getBundleIdFromDefinitionName(chatDefinition.getName());
        String workspaceId = chatDefinition.getMachineLearningProviderWorkspaceId();
        // A definition without a provider id skips the provider call.
        if (workspaceId != null) {
            try {
                cognitiveService.deleteChatWorkspace(workspaceId);
            } catch (RxFrameworkException ex) {
                // A workspace already missing at the provider (message containing "status 404")
                // does not block deleting the definition. Other failures abort before anything is
                // deleted.
                if (ex.getMessage().contains("status 404")) {
                    LOGGER.debug("Ignoring this error message of workspace does not exist", ex);
                }
                else
                {
                    throw ex;
                }
            }
        }
        // The definition is deleted after the provider workspace, and the maps are cleared last.
        chatDefinitionRepository.delete(chatDefinitionName);
        removeFromChatDefinitionEnableFlagByTenantIdMap(bundleId);
        removeFromWorkspaceIdByTenantIdMap(bundleId);
    }

    @Override
    @Feature(featureId = "CHAT_DESIGNER")
    public boolean doesChatDefinitionExist(String bundleId) {
        return chatDefinitionRepository.doesChatDefinitionExist(bundleId);
    }

	public RecordInstance getDefaultChatApplicationConfigurationRecord(
			String chatBotProvider,
			String locale) {
		// The record is made for the bundle of the caller's scope.
		String bundleId = (String) ThreadLocalContext.getValue("default-bundle-scope");
		//Get supported providers
		Set<String> avaiableChatbotProviders = getAvailableChatbotProviders();
		// validate bundle ID
		if (StringUtils.isEmpty(bundleId)) {
			//Invalid Input Exception
			throw new RxFrameworkException(
					442,
					"bundleId");
		}
		// A null provider, or a missing or empty provider set, rejects every request with the same
		// error.
		if(chatBotProvider == null
				|| avaiableChatbotProviders == null
				|| avaiableChatbotProviders.isEmpty()
				|| !avaiableChatbotProviders.contains(chatBotProvider)){

			throw new RxFrameworkException(13502, chatBotProvider);

		}

		RecordInstance defaultRecordInstance = chatbotApplicationService.getDefaultChatApplicationConfigurationRecord(bundleId, chatBotProvider, getChatEventHandler(chatBotProvider).getChatbotApplicationDescriptorJson());

		//set workspaceId
		if(featureService.isFeatureEnabled("CHAT_DESIGNER")){
			// The chat definition name is derived from the bundle, e.g. "com.example.app" gives
			// "com.example.app:Chat".
			String chatDefinitionName = bundleId + ":Chat";
			ChatDefinition chatDefinition = null;
			try{
				chatDefinition = getChatDefinition(chatDefinitionName);
			}catch(RxFrameworkException ex){
				// Ignore if chat definition not found and continue default chat app config record creation
				if(!ex.isExceptionIgnorable(13010)){
					throw ex;
				}
			}
			if(chatDefinition != null){
				String workspaceId = chatDefinition.getMachineLearningProviderWorkspaceId();
				// The workspace id is set only when it is non-empty, so the default record keeps
				// its value otherwise.
				if(!StringUtils.isEmpty(workspaceId)){
					defaultRecordInstance.putFieldInstance(new FieldInstance(ReservedFieldId.COGNITIVE_SERVICE_CHAT_WORKSPACE_ID.id(), workspaceId));
				}
			}
		}

		return defaultRecordInstance;
	}

	public RecordInstance getDefaultChatbotChannelTypeDescriptor(
			String channelType) {
		//Get supported providers
		Set<String> avaiableChatbotProviders = getAvailableChatbotProviders();
		// validate chatbot channel type
		if(channelType == null
				|| avaiableChatbotProviders == null
				|| avaiableChatbotProviders.isEmpty()
				|| !avaiableChatbotProviders.contains(channelType)){

			throw new RxFrameworkException(13502, channelType);

		}

		RecordInstance defaultRecordInstance = chatbotChannelService.getDefaultChatbotChannelConfigurationRecord(channelType, getChatEventHandler(channelType).getChatbotApplicationDescriptorJson());

		return defaultRecordInstance;
	}

	@Action(name = "checkLiveChatConfiguration", scope = Scope.PLATFORM_ONLY)
	public boolean isLiveChatConfigured(){
		// Without a live agent manager, live chat is always reported as not configured.
		if(liveAgentChatManager != null){
				return liveAgentChatManager.isLiveChatConfigured();
		}else{
			return false;
		}
	}

	@Action(name = "connectToLiveAgent", scope = Scope.PLATFORM_ONLY)
    @Deprecated
	public String switchToLiveChat(@ActionParameter(name = "inputText") String inputText,
                                   @ActionParameter(name = "chatId") String chatId) {
        // Delegates with an empty response map.
        return switchToLiveChat(inputText, chatId,
                new HashMap<>());
	}

	@Action(name = "connectToLiveAgentWithResponses", scope = Scope.PLATFORM_ONLY)
	public String switchToLiveChat(@ActionParameter(name = "inputText") String inputText,
								   @ActionParameter(name = "chatId") String chatId,
								   @ActionParameter(name = "responseByStatus") Map<String, String> responseByStatus){
		// Without a repository or a manager the method returns null and does nothing.
		if(chatContextRepository != null && liveAgentChatManager != null){

            String chatResponse = null;
            if(chatId == null){
                LOGGER.error("Chat id returned is null");
                throw new RxFrameworkException(442, "chatId");
            }

            ChatContext chatContext = chatContextRepository.getChatContext(chatId);
            ChatbotConfiguration chatbotConfiguration = getChatbotLocale(chatContext.getChatbotId());
            chatResponse = liveAgentChatManager.createRLA(chatContext, inputText, responseByStatus, chatbotConfiguration);

            // Success is detected by prefix, so the manager's reply may carry extra text after the
            // success text. Only then is the end-command hint appended and the transfer published.
            if (responseByStatus.get("LIVE_CHAT_CONNECTION_SUCCESS") != null
                    && chatResponse.startsWith(responseByStatus.get("LIVE_CHAT_CONNECTION_SUCCESS"))) {
                chatResponse = appendEndLiveChatCommandMessage(chatbotConfiguration, chatResponse,
                        chatContext.getLocale(), chatContext.getChatbotProvider());
                PublishChatMessageHelper.publishSuccessfulTransferToLiveAgentMessage(dataStreamingService, chatContext);
            }
            // Consumption is reported whether or not the transfer succeeded.
            reportConsumptionForChatId(chatId, "com.zaldetra.dsm.innovationsuite.cognitive", "chat");

            return chatResponse;
        }
        return null;
	}

	private String appendEndLiveChatCommandMessage(ChatbotConfiguration chatbotConfiguration, String response,
												   String locale, String chatBotProvider) {
		String localizedEndLiveChatCommand = localizationService.getFrameworkFormattedString(locale,
				String.valueOf(16064));
		// The localized command becomes a slash command with all spaces removed, e.g. "End Chat"
		// becomes "/EndChat".
		localizedEndLiveChatCommand = "/" + localizedEndLiveChatCommand.replaceAll(" ", "");
		if (chatbotConfiguration.isEnableTranslation() && isTranslationRequired()) {
			localizedEndLiveChatCommand = skipTranslation(localizedEndLiveChatCommand);
		}
		if ("chatbot-ui".equalsIgnoreCase(chatBotProvider)) {
			localizedEndLiveChatCommand = String.format("<b>%s</b>", localizedEndLiveChatCommand);
		}
		// One message id is the default and one provider gets a different one. The formatted
		// command is passed to it as the argument.
		int endLiveChatStringId = 16063;
		if ("Slack".equalsIgnoreCase(chatBotProvider)) {
			endLiveChatStringId = 16069;
		}
		String endLiveChatCommandMsg = localizationService.getFrameworkFormattedString(locale,
				String.valueOf(endLiveChatStringId), localizedEndLiveChatCommand);
		response = response + "\n" + endLiveChatCommandMsg;
		return response;
	}

	private String skipTranslation(String localizedEndLiveChatCommand) {
		String[] startAndEndTags = cognitiveService.getStartAndEndTagsToSkipTranslation();
		StringBuilder liveChatCommandWithTags = new StringBuilder();
		// The tag array is read as [start, end]. The command is wrapped so translation leaves it
		// untouched.
		liveChatCommandWithTags.append(startAndEndTags[0])
				.append(localizedEndLiveChatCommand)
				.append(startAndEndTags[1]);
		// This flag is set only on the current thread, so it affects only the request being
		// handled here.
		ThreadLocalContext.putValue("STRIP_SKIP_TRANSLATION_TAGS", Boolean.TRUE);
		return liveChatCommandWithTags.toString();
	}

	@Action(name = "virtualChatLogin", scope = Scope.PLATFORM_ONLY)
	public ResponseText virtualChatLogin(@ActionParameter(name = "inputText") String inputText,
								   @ActionParameter(name = "chatId") String chatId,
										@ActionParameter(name = "responseByStatus") Map<String, String> responseByStatus){
		ResponseText chatResponse = null;
		if(chatContextRepository != null && liveAgentChatManager != null){

			if(chatId == null){
				LOGGER.error("Chat id returned is null");
				throw new RxFrameworkException(442, "chatId");
			}

			ChatContext chatContext = chatContextRepository.getChatContext(chatId);
			try {
				ChatbotConfiguration chatbotConfiguration = getChatbotLocale(chatContext.getChatbotId(), chatContext.getChatbotLocale());
				if(MapUtils.isNotEmpty(chatbotConfiguration.getChatbotLocale().getSynonymsByTopics())) {
					// With exactly one configured topic, its key set is also stored as the uttered
					// topics. The full topic set is stored whenever any topics exist.
					if(chatbotConfiguration.getChatbotLocale().getSynonymsByTopics().size() == 1){
						chatContext.getContextVariables().put("bmc_uttered_topics",
								chatbotConfiguration.getChatbotLocale().getSynonymsByTopics().keySet());
					}
					chatContext.getContextVariables().put("bmc_chatbot_topics",
							chatbotConfiguration.getChatbotLocale().getSynonymsByTopics().keySet());
				}
				chatResponse = liveAgentChatManager.login(chatContext, responseByStatus);
				// Any non-empty reply other than the success text or the topic-selection prompt
				// counts as a failed transfer. The info text is translated from "en" into the chat
				// locale before it is published.
				if (!StringUtils.isEmpty(chatResponse.getText()) &&
						!chatResponse.getText().equals(responseByStatus.get("LIVE_CHAT_CONNECTION_SUCCESS")) &&
								!chatResponse.getText().equals(responseByStatus.get("LIVE_CHAT_TOPIC_SELECTION_KEY"))) {
                    String locale = chatContext.getLocale();
                    LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework", locale,
                            String.valueOf(16019));
                    String infoText = localizationService.getString(localizedStringId);
                    String sourceLocale = "en";
                    String rttInfoText = applyRTT(infoText, sourceLocale, chatContext.getLocale());
                    PublishChatMessageHelper.publishFailedTransferToLiveAgentMessage(dataStreamingService, chatContext, rttInfoText);
				}
			} catch (ARException e) {
				e.printStackTrace();
			}
		}
		return chatResponse;
	}

    private CognitiveChatResponse sendMessageToAgent(ChatContext chatContext, String inputText,
                                                     List<ChatAttachmentInfo> chatAttachments, ChatUserMapping chatUserMapping, List<ResponseText> responseTexts) {
        // Attachments are uploaded one at a time, each targeted at the virtual chat.
        if(chatAttachments != null && !chatAttachments.isEmpty()){
            Map<String, String> queryParams = liveAgentChatManager.getAuthParams(chatContext.getChatId());
            queryParams.put("provider", chatContext.getChatbotProvider());
            List<ChatAttachmentInfo> chatAttachmentResults = new ArrayList<>();
            List<ResponseText> errorResponses = new ArrayList<>();
            for(ChatAttachmentInfo attachment : chatAttachments){
                attachment.setTargetApplication(TargetApplication.VIRTUAL_CHAT);
                ChatAttachmentInfo outputAttachmentInfo = uploadAttachmentUsingChatAction(attachment, chatContext, chatContext.getChatId(),
                        chatUserMapping, errorResponses, queryParams);
                if (outputAttachmentInfo.getStatus().equals(ChatAttachmentInfo.Status.UPLOAD_FAILED)) {
                    addFailedFileUploadResponse(errorResponses, localizationService, outputAttachmentInfo);
                    if(outputAttachmentInfo.getUploadResultMap().containsKey("message")){
                        errorResponses.add(new ResponseText((String) outputAttachmentInfo.getUploadResultMap().get("message")));
                    }
                } else {
                    chatAttachmentResults.add(outputAttachmentInfo);
                }
            }
            CognitiveChatResponse response;
            // If any upload failed, only the error responses are returned and no notification is
            // sent, even for files that uploaded.
            if(!errorResponses.isEmpty()){
                response = new CognitiveChatResponse(chatContext.getContextVariables(), errorResponses);
            } else {
                response = sendUploadNotification(chatAttachmentResults, chatContext.getChatId(), inputText);
            }
            return response;
        }else{

           // Without attachments the text goes straight to the agent.
           return liveAgentChatManager.sendMessageToAgent(chatContext,inputText);

        }
    }

    private CognitiveChatResponse sendUploadNotification(List<ChatAttachmentInfo> chatAttachmentInfoList, String chatId, String inputText) {
        return liveAgentChatManager.sendFileUploadNotification(chatAttachmentInfoList, chatId, inputText);

    }

	@Action(name = "pollMessagesFromLiveChat", scope = Scope.PLATFORM_ONLY)
	public String pollAgentMessages(@ActionParameter(name = "prevTimeStamp") String lastChatLogTimeStamp) {
		if(liveAgentChatManager != null){

			// The timestamp comes from the manager, not from the parameter. The caller's value is
			// returned only when nothing positive comes back or there is no manager.
			long liveChatTimeStamp = liveAgentChatManager.getLiveChatTimestamp();
			LOGGER.debug("PollAgentMessages with timestamp:"+liveChatTimeStamp);
			liveChatTimeStamp=this.pollMessages(liveChatTimeStamp);
			if(liveChatTimeStamp > 0){
				LOGGER.debug("PollAgentMessages returned timestamp:"+liveChatTimeStamp);
				liveAgentChatManager.setLiveChatTimestamp(liveChatTimeStamp);
				return String.valueOf(liveChatTimeStamp);
			}
		}
		return lastChatLogTimeStamp;
	}

	long pollMessages(long lastChatLogTimeStamp){
		LOGGER.debug("PollMessages with lastChatLogTimestamp:"+ lastChatLogTimeStamp + " by thread:"+ Thread.currentThread().getId());
		Map<String, List<ChatText>> responses = new HashMap<String, List<ChatText>>();
		long currentTimeStamp = lastChatLogTimeStamp;
		try {
			if(isLiveChatConfigured()){
				// The manager fills responses keyed by live agent session id. Each entry is
				// handled separately.
				currentTimeStamp = liveAgentChatManager.pollMessagesFromAgent(lastChatLogTimeStamp, responses);
				LOGGER.debug("PollMessages returned responses:"+responses.size());
				if(responses.size()>0){
					responses.entrySet().stream().forEach(response -> processEachSessionPollMessages(response.getKey(), response.getValue()));
				}
			}
		} catch (Exception ex) {
			// On any failure the starting timestamp is returned, so the next poll resumes from the
			// same point.
			LOGGER.error("Exception in pollMessages:", ex);
		}
		return currentTimeStamp;
	}

	/**
	 * Finds the chat context that belongs to the live agent session and forwards the session's messages to it.
	 * @param sessionId
	 * @param sessionMessages
	 */
	private void processEachSessionPollMessages(String sessionId, List<ChatText> sessionMessages){
		try{
			LOGGER.debug("fetching for chat context:" + sessionId);
			ChatContext chatContext = chatContextRepository.getChatContextBySessionId(sessionId);
			if (chatContext != null) {
				if (CollectionUtils.isNotEmpty(sessionMessages)) {
					// Messages are flushed before the session-closed check, so the agent's last
					// messages reach the user before the context is cleared.
					this.flushAgentMessages(chatContext, sessionMessages);
					if (chatContext.getLiveAgentContext()!=null && chatContext.getLiveAgentContext().isSessionClosed()) {
						// With no chatbot provider, only the live chat context is dropped and the
						// context saved. Otherwise the transcript is mailed when a login name
						// exists, and the context is then published and cleared.
						if (chatContext.getChatbotProvider() == null) {
							chatContext.setLiveChatContext(null);
							chatContextRepository.setChatContext(chatContext);
						}else{
							String loginName = chatContext.getLoginName();
							if (!StringUtils.isEmpty(loginName)) {
								this.chatTranscriptEmailHelper.mailFormattedTranscript(chatContext);
							}
							publishContextAndClearContext(chatContext.getChatId(), false);
						}
					}
				} else if (chatContext.getLiveAgentContext().isTypingStatusChanged()) {
					// With no new messages, the context is only rewritten when the typing status
					// changed. The flag is reset first so the saved context no longer reports the
					// change.
					chatContext.getLiveAgentContext().setTypingStatusChanged(false);
					setChatContext(chatContext.getChatId(), chatContext.getContextVariables(),
							null, null, null, null, null, false, null);
				}
			}else{
				//logging in debug mode with more details
				if(LOGGER.isDebugEnabled()){
					try {
						StringBuilder messages = new StringBuilder();
						if (sessionMessages != null) {
							sessionMessages.forEach(chatText -> {
								if (chatText != null) {
									messages.append(chatText.getText());
									messages.append("\n");
								}
							});
						}
						LOGGER.debug("chatContext is null, might be that the user closed the browser during a communication with live agent." +
								"session id:{} sessionMessages:{}", sessionId, messages.toString());
					} catch (Exception e) {
						LOGGER.debug("chatContext is null, might be that the user closed the browser during a communication with live agent." +
								"session id is{}", sessionId);
					}
				}
			}
		}catch(Exception e){
			// Failures are caught per session, so one bad session does not stop the remaining
			// entries of the poll.
			LOGGER.error("Error in processEachSessionPollMessages:{}",sessionId, e);
		}
	}

	void flushAgentMessages(ChatContext chatContext, List<ChatText> chatTexts){
		LOGGER.debug("adding response to chat id:"+ chatContext.getChatId() +", response :" + chatTexts);
		String messageType = "Html";
		try {

			List<ResponseText> messages = new ArrayList<>();
			for(ChatText chatText :chatTexts) {
				// Every agent message is first stored in the chat context for all providers. Only
				// providers other than chatbot-ui also get it pushed as a response.
				setChatContext(chatContext.getChatId(), chatContext.getContextVariables(), null,
						null, null, null, chatText, false, null);
				// messages are only pushed to providers other than chatbot-ui
				if(!"chatbot-ui".equalsIgnoreCase(chatContext.getChatbotProvider())) {
					if (chatText.getAttachments() != null && !chatText.getAttachments().isEmpty()) {
						messageType = "Attachment";
						int maxFileSizeConfiguredForPush = arConfigurator.getConfiguration(CommonConfiguration.class)
								.getMaxFileSizetoPushToChatClient();
						List<ResponseText> multiPartResponseTexts = ChatServiceHelper.getMultiPartResponseTexts(chatContext, chatText, this.getServerPublicUrl(), maxFileSizeConfiguredForPush);
						messages.addAll(multiPartResponseTexts);
						// attachments are pushed as multipart response texts
					} else {
						// Messages from the user named "System" (in any case) are sent as plain
						// text. All others are prefixed with the sender, e.g. "Ann: hello".
						if(StringUtils.equalsAnyIgnoreCase(chatText.getUserName(), "System")) {
							ResponseText responseText = new ResponseText(chatText.getText());
							messages.add(responseText);
						} else {
							ResponseText responseText = new ResponseText(chatText.getUserName() + ": " + chatText.getText());
							messages.add(responseText);
						}
					}
				}
			}
			if(messages.size() > 0){
				// Once any agent message in the batch has attachments, the type stays "Attachment"
				// and the whole batch is pushed through the async path, plain-text messages
				// included.
				if(!StringUtils.equalsIgnoreCase("Attachment", messageType)) {
					this.messageToChatClient(chatContext.getChatbotId(), chatContext.getChatbotProvider(),
							chatContext.getBundleId(), chatContext.getChatId(), chatContext.getLocale(), messages,
							messageType);
				}else{
					this.flushAgentAttachmentsAsync(ContextUtils.getContext(), chatContext, chatContext.getChatbotId(),
                            chatContext.getChatbotProvider(), chatContext.getBundleId(), chatContext.getChatId(),
                            chatContext.getLocale(), messages, messageType);
				}
			}

		} catch (Throwable e) {
			LOGGER.error("Error in updating user with message:", e);
		}
	}

    private void flushAgentAttachmentsAsync(CallContext callContext,
			final ChatContext chatContext, final String chatbotId,
			final String chatbotProvider, final String bundleId, final String chatId,
			final String locale,
			final List<ResponseText> messages, final String messageType) {

    	// Thread-local values do not carry over to the pool thread, so the operation id is read
    	// here on the caller's thread and set again inside the task.
    	final String opId = ThreadLocalContext.getOperationId();
    	pushFileExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ThreadLocalContext.setOperationId(opId);
					Thread.currentThread().setName("async-push-file-to-chatclient");
					// The call context is cloned on the worker thread, not shared with the request
					// thread.
					attemptPushFileToChatClient(ContextUtils.getClonedContext(callContext),chatContext,
							chatbotId, chatbotProvider, bundleId, chatId,
							locale, messages, messageType);
				} finally {
					// Pool threads are reused, so this thread-local value is removed when the task
					// ends.
					ThreadLocalContext.removeValue("log-operation-id");
				}
			}
    	});

	}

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

    @Transactional
    @CacheOnlyTransactional
    private void attemptPushFileToChatClient(final CallContext callContext, final ChatContext chatContext, final String chatbotId, final String chatbotProvider,
            final String bundleId, final String chatId, final String locale, final List messages, final String messageType) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] { callContext, chatContext, chatbotId,
                    chatbotProvider, bundleId, chatId, locale, messages, messageType });
            ARTransactionalManager.aspectOf().manageTransaction(new ChatServiceImpl$AjcClosure13(new Object[] { this, callContext,
                    chatContext, chatbotId, chatbotProvider, bundleId, chatId, locale, messages, messageType, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of attemptPushFileToChatClient, run inside the Spring transaction.
    static final void attemptPushFileToChatClient_aroundBody8(ChatServiceImpl ajc$this, CallContext callContext, ChatContext chatContext,
            String chatbotId, String chatbotProvider, String bundleId, String chatId, String locale, List messages, String messageType,
            JoinPoint thisJoinPoint) {
        ajc$this.pushFileToChatClient(callContext, chatContext, chatbotId, chatbotProvider, bundleId, chatId, locale, messages, messageType);
    }

    // Hands the body to Spring's transaction aspect, with attemptPushFileToChatClient's signature.
    static final void attemptPushFileToChatClient_aroundBody10(final ChatServiceImpl ajc$this, CallContext callContext,
            ChatContext chatContext, String chatbotId, String chatbotProvider, String bundleId, String chatId, String locale,
            List messages, String messageType, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new ChatServiceImpl$AjcClosure9(new Object[] { ajc$this, callContext, chatContext, chatbotId, chatbotProvider,
                        bundleId, chatId, locale, messages, messageType, thisJoinPoint }), ajc$tjp_2);
    }

    // The cache-only transaction layer around the Spring transaction.
    static final void attemptPushFileToChatClient_aroundBody12(final ChatServiceImpl ajc$this, CallContext callContext,
            ChatContext chatContext, String chatbotId, String chatbotProvider, String bundleId, String chatId, String locale,
            List messages, String messageType, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new ChatServiceImpl$AjcClosure11(new Object[] { ajc$this,
                    callContext, chatContext, chatbotId, chatbotProvider, bundleId, chatId, locale, messages, messageType,
                    thisJoinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void pushFileToChatClient(final CallContext callContext, final ChatContext chatContext, final String chatbotId, final String chatbotProvider,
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

	/**
	 * Closes the active chat contexts of the undeployed bundle, in the cache and in their records.
	 */
	@Override
	public void removeChatContextsOnBundleUndeploy(String bundleId) {
		((ChatContextRepositoryImpl) chatContextRepository).removeChatContextsOnBundleUndeploy(ContextUtils.getContext(), bundleId);
	}

	/**
	 * Imports the chat definition into the workspace of the bundle (or the definition's own
	 * workspace), with no catalog definition to record it against.
	 */
	@Override
	public void importChatDefinition(String bundleId, ChatDefinition chatDefinition) {
		importChatDefinition(bundleId, chatDefinition, null);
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
    protected ChatbotConfiguration getChatbotConfigurationWithoutLocale(final String chatbotConfigurationId) {
        try {
            // The licence check runs through the ServiceLicense aspect around the method's body.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, chatbotConfigurationId);
            Annotation annotation = ajc$anno$3;
            if (annotation == null) {
                annotation = ChatServiceImpl.class.getDeclaredMethod("getChatbotConfigurationWithoutLocale", String.class)
                        .getAnnotation(ServiceLicense.class);
                ajc$anno$3 = annotation;
            }
            return (ChatbotConfiguration) getChatbotConfigurationWithoutLocale_aroundBody23$advice(this, chatbotConfigurationId, joinPoint,
                    ServiceLicenseAspect.aspectOf(), (ProceedingJoinPoint) joinPoint, (ServiceLicense) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of getChatbotConfigurationWithoutLocale, run once its licence is checked.
    static final ChatbotConfiguration getChatbotConfigurationWithoutLocale_aroundBody22(final ChatServiceImpl ajc$this,
            final String chatbotConfigurationId, JoinPoint thisJoinPoint) {
        return ajc$this.getChatbotConfigurationWithoutLocaleUnchecked(chatbotConfigurationId);
    }

    // The ServiceLicense advice around getChatbotConfigurationWithoutLocale's body: the body runs as the advice's proceed.
    static final Object getChatbotConfigurationWithoutLocale_aroundBody23$advice(final ChatServiceImpl ajc$this,
            final String chatbotConfigurationId, JoinPoint thisJoinPoint, ServiceLicenseAspect ajc$aspectInstance,
            ProceedingJoinPoint ajc$aroundClosure, ServiceLicense serviceLicenseAnnotation) throws Throwable {
        AroundClosure body = new AroundClosure(new Object[] { ajc$this, chatbotConfigurationId, thisJoinPoint }) {
            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
                return getChatbotConfigurationWithoutLocale_aroundBody22((ChatServiceImpl) state[0], (String) state[1],
                        (JoinPoint) state[2]);
            }
        };
        return ajc$aspectInstance.checkServiceLicenseEnabled(body.linkClosureAndJoinPoint(69648), serviceLicenseAnnotation);
    }

    private ChatbotConfiguration getChatbotConfigurationWithoutLocaleUnchecked(final String chatbotConfigurationId) {
        com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfiguration;
        try {
            chatbotConfiguration = chatbotConfigurationService.getChatbotConfiguration(ContextUtils.getContext(), chatbotConfigurationId);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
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
                    translatedText = translateResults.get(0).getTranslations().get(0).getTranslatedText();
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
            if (ex.getLastStatus().last().getMessageNum() == 6509) {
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

    /**
     * The configuration named by the alias, its id or else its name; with localeDef, loaded with
     * the locale record of the user's locale (welcome message and greeting), else without locale.
     */
    @Override
    public ChatbotConfiguration getChatbotLocale(String confAlias, boolean localeDef) {
        String chatbotConfigurationId = confAlias;
        com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfigurationEBO = null;
        try {
            chatbotConfigurationEBO = chatbotConfigurationService.getChatbotConfiguration(ContextUtils.getContext(), confAlias);
        } catch (Exception e) {
            LOGGER.debug("No chatbot configuration of id {}, looking it up by name.", confAlias);
        }
        if (chatbotConfigurationEBO == null) {
            chatbotConfigurationId = getChatbotConfigurationIdByName(confAlias);
        }
        return localeDef ? getChatbotLocale(chatbotConfigurationId, false, false)
                : getChatbotConfigurationWithoutLocale(chatbotConfigurationId);
    }

    @Override
    @ServiceLicense(service = ServiceType.CHATBOT)
    public ChatbotConfiguration getChatbotLocale(final String chatbotConfigurationId, final boolean translateWelcomeMessage, final boolean skipUserGreetingTranslation) {
        try {
            // The licence check runs through the ServiceLicense aspect around the method's body.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] { chatbotConfigurationId,
                    Conversions.booleanObject(translateWelcomeMessage), Conversions.booleanObject(skipUserGreetingTranslation) });
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = ChatServiceImpl.class.getDeclaredMethod("getChatbotLocale", String.class, boolean.class, boolean.class).getAnnotation(ServiceLicense.class);
                ajc$anno$1 = annotation;
            }
            return (ChatbotConfiguration) getChatbotLocale_aroundBody17$advice(this, chatbotConfigurationId, translateWelcomeMessage,
                    skipUserGreetingTranslation, joinPoint, ServiceLicenseAspect.aspectOf(), (ProceedingJoinPoint) joinPoint, (ServiceLicense) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of getChatbotLocale(String, boolean, boolean), run once its licence is checked.
    static final ChatbotConfiguration getChatbotLocale_aroundBody16(final ChatServiceImpl ajc$this, final String chatbotConfigurationId,
            final boolean translateWelcomeMessage, final boolean skipUserGreetingTranslation, JoinPoint thisJoinPoint) {
        return ajc$this.getChatbotLocaleUnchecked(chatbotConfigurationId, translateWelcomeMessage, skipUserGreetingTranslation);
    }

    // The ServiceLicense advice around getChatbotLocale's body: the body runs as the advice's proceed.
    static final Object getChatbotLocale_aroundBody17$advice(final ChatServiceImpl ajc$this, final String chatbotConfigurationId,
            final boolean translateWelcomeMessage, final boolean skipUserGreetingTranslation, JoinPoint thisJoinPoint,
            ServiceLicenseAspect ajc$aspectInstance, ProceedingJoinPoint ajc$aroundClosure, ServiceLicense serviceLicenseAnnotation) throws Throwable {
        AroundClosure body = new AroundClosure(new Object[] { ajc$this, chatbotConfigurationId, Conversions.booleanObject(translateWelcomeMessage),
                Conversions.booleanObject(skipUserGreetingTranslation), thisJoinPoint }) {
            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
                return getChatbotLocale_aroundBody16((ChatServiceImpl) state[0], (String) state[1], Conversions.booleanValue(state[2]),
                        Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
            }
        };
        return ajc$aspectInstance.checkServiceLicenseEnabled(body.linkClosureAndJoinPoint(69648), serviceLicenseAnnotation);
    }

    private ChatbotConfiguration getChatbotLocaleUnchecked(final String chatbotConfigurationId, final boolean translateWelcomeMessage, final boolean skipUserGreetingTranslation) {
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


	/**
	 * Unlike the list-based lookup, an empty bundle id is rejected with 12049 before any query. An
	 * ARException from the service is wrapped as 6508.
	 */
	public List<String> getChatbotConfigurationIds(String bundleId) {
		List<String> chatbotConfigurationIds = new ArrayList<>();
		try {
			if (StringUtils.isEmpty(bundleId)) {
				throw new RxFrameworkException(12049, "default-bundle-scope is null / empty");
			}
			List<com.zaldetra.arsys.domain.chat.ChatbotConfiguration> chatbotConfigurations = chatbotConfigurationService.getChatbotConfigurations(ContextUtils.getContext(), bundleId);
			if (chatbotConfigurations != null) {
				chatbotConfigurations.stream().forEach(chatbotConfiguration -> chatbotConfigurationIds.add(chatbotConfiguration.getGUID()));
			}
			return chatbotConfigurationIds;
		} catch (ARException e) {
			throw new RxFrameworkException(6508, e);
		}
	}

	public List<Map<String, Object>> getChatbotConfigurations(List<String> bundleIds, List<String> fieldNames) {
		return getChatbotConfigurations(bundleIds, fieldNames, null);
	}


	public List<Map<String, Object>> getChatbotConfigurations(List<String> bundleIds, List<String> fieldNames, String queryExpression) {
		List<Map<String, Object>> chatbotConfigurationsWithProperties = new ArrayList<>();
		try {

			// A null or empty selection means every known field. The parameter is reassigned to a
			// new list, so the caller's list is not modified.
			if(fieldNames == null || fieldNames.isEmpty()) {
				fieldNames = new ArrayList<>(ChatbotConfigurationImpl.getAllFieldNames());
			}

			if (validateFields(fieldNames)) {
				Qualification queryQual = buildQualificationUsingQueryExpression(expressionService, SystemFormType.CHATBOT_CONFIGURATION.getDefaultName(), queryExpression);
				validateAndUpdateQueryExpressionQualification(queryQual);
				final List<String> fieldNamesClone = fieldNames; //to avoid effectively final lambda expression error
				List<String> editableBundleList = getAccessibleBundles(bundleIds);
				// One lookup per accessible bundle with the same qualification. Rows are appended
				// in bundle order, and a bundle id listed twice is queried twice.
				for (String bundleId : editableBundleList) {
					List<com.zaldetra.arsys.domain.chat.ChatbotConfiguration> chatbotConfigurations = chatbotConfigurationService.getChatbotConfigurations(ContextUtils.getContext(), bundleId, queryQual);
					if (chatbotConfigurations != null) {
						chatbotConfigurations.stream().forEach(chatbotConfiguration -> chatbotConfigurationsWithProperties.add(chatbotConfiguration.getFieldNamesWithValue(fieldNamesClone)));
					}
				}

			}
			return chatbotConfigurationsWithProperties;
		} catch (ARException e) {
			throw new RxFrameworkException(6508, e);
		}
	}

	/**
	 * Passes a null bundle id to the configuration service instead of iterating accessible
	 * bundles, and applies no query qualification.
	 */
	List<Map<String, Object>> getAllChatbotConfigurations(List<String> fieldNames) {
		List<Map<String, Object>> chatbotConfigurationsWithProperties = new ArrayList<>();
		try {

			if(fieldNames == null || fieldNames.isEmpty()) {
				fieldNames = new ArrayList<>(ChatbotConfigurationImpl.getAllFieldNames());
			}

			if (validateFields(fieldNames)) {
				final List<String> fieldNamesClone = fieldNames; //to avoid effectively final lambda expression error
				List<com.zaldetra.arsys.domain.chat.ChatbotConfiguration> chatbotConfigurations = chatbotConfigurationService.getChatbotConfigurations(ContextUtils.getContext(), null);
				if (chatbotConfigurations != null) {
					chatbotConfigurations.stream().forEach(chatbotConfiguration -> chatbotConfigurationsWithProperties.add(chatbotConfiguration.getFieldNamesWithValue(fieldNamesClone)));
				}
			}
			return chatbotConfigurationsWithProperties;
		} catch (ARException e) {
			throw new RxFrameworkException(6508, e);
		}
	}

	@Override
	public DataPage getChatbotConfigurationDataPage(DataPageQueryParameters dataPageQueryParameters) {

		List<String> fieldNames = dataPageQueryParameters.getPropertySelections();

		String bundleId = null;
		// The bundle id stays null when no default bundle scope is set on the thread.
		if (ThreadLocalContext.getValue("default-bundle-scope") != null){
			bundleId = (String) ThreadLocalContext.getValue("default-bundle-scope");
		}

		final String isRequireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");

		// Boolean.valueOf gives false for a missing or non-"true" value, so dependent bundles are
		// included only when the predicate is "true" (any case).
		List<String> bundleIds = getBundleService().getBundles(bundleId, Boolean.valueOf(isRequireDependent));
		Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();

		String queryExpression = null;
		QueryPredicate queryExpressionPredicate = queryPredicatesByName.get("queryExpression");
		if(queryExpressionPredicate!=null) {
			queryExpression = queryExpressionPredicate.getRightOperand();
		}

		List<Map<String, Object>> chatbotConfigurationIds = getChatbotConfigurations(bundleIds, fieldNames, queryExpression);

		// The total is the size of this list, so all matching configurations come back as a single
		// page.
		return new DataPage(Integer.valueOf(chatbotConfigurationIds.size()), chatbotConfigurationIds);
	}

	private List<String> getAccessibleBundles(List<String> bundleIds) {
		List<String> updatedBundles = new ArrayList<>();
		// Bundles pass through unchanged for admins, for a null list, or when no entry is the
		// empty string. Only a non-admin request containing "" is replaced wholesale by the
		// current user's editable bundles, and the other requested ids are dropped. For example, a
		// non-admin asking for ["", "b1"] gets only what getEditableBundles returns. A null input
		// yields an empty list, so callers query nothing.
		if (ContextUtils.getContext().isAdminUser() || bundleIds == null || !bundleIds.contains("")) {
			if (bundleIds != null) {
				updatedBundles.addAll(bundleIds);
			}
		} else {
			final String USER_GROUP_LEVEL = "$USER$";
			List<String> editiableBundles = userService.getUser(USER_GROUP_LEVEL).getEditableBundles();
			if (editiableBundles != null) {
				updatedBundles.addAll(editiableBundles);
			}
		}
		return updatedBundles;
	}


	/**
	 * Any name outside ChatbotConfigurationImpl.getAllFieldNames() fails the whole call with error
	 * 935 listing the unknown names. This never returns false, so the callers' guarded branch
	 * always runs when no exception is thrown. For example, ["name", "foo", "foo"] fails with
	 * "[foo, foo]", since removeAll drops only the known names.
	 */
	private boolean validateFields(List<String> fields) {
		List<String> invalidProperties = new ArrayList<>(fields);
		invalidProperties.removeAll(ChatbotConfigurationImpl.getAllFieldNames());
		if (invalidProperties.size() > 0) {
			throw new RxFrameworkException(935, invalidProperties.toString());
		}
		return true;
	}

	private String getWorkpaceId(String bundleId, String locale) {
		ChatbotConfiguration configuration = getUserLocaleChatbotConfiguration(bundleId, locale);
		// A missing configuration for the bundle and locale fails with 12132 instead of returning
		// null.
		if(configuration == null) {
			throw new RxFrameworkException(12132);
		}
		return configuration.getChatbotLocale().getWorkspaceId();
	}
	public List<ChatImportServiceInfo> getImportStatus(String chatbotId, List<ChatImportServiceInfo> chatImportServiceInfos) {
		// Defaults the locale to "en".
		return getImportStatus(chatbotId, "en", chatImportServiceInfos);
	}
	public List<ChatImportServiceInfo> getImportStatus(String chatbotId,String locale,List<ChatImportServiceInfo> chatImportServiceInfos) {
		List<ChatImportServiceInfo> result = null;
		try {
			com.zaldetra.arsys.domain.chat.ChatbotLocale chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(ContextUtils.getContext(), chatbotId, locale);
			Properties properties = getCredentials(chatbotLocaleEBO);
			result = cognitiveService.getImportStatus(chatbotLocaleEBO.getChatbotWorkspace(),chatImportServiceInfos,properties);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return result;
	}

	/**
	 * An empty chat id is a no-op. A failure while removing the user mapping is only logged, so
	 * the context is still published and any live agent session still terminated.
	 */
	private void publishContextAndTerminateSession(String chatId) {
		if(!StringUtils.isEmpty(chatId)) {
			ChatContext chatContext = chatContextRepository.getChatContext(chatId);
			String chatContextBundleId = chatContext.getBundleId();
			try {
				// The provider comparison ignores case; user mappings are removed only for these
				// two providers.
				if ("Twilio".equalsIgnoreCase(chatContext.getChatbotProvider()) ||
                              "WhatsApp".equalsIgnoreCase(chatContext.getChatbotProvider())) {
					ChatUserMapping chatUserMapping = getChatUserMapping(chatContext.getChatUserId());
					if (chatUserMapping != null) {
						chatUserMappingService.delete(ContextUtils.getContext(), chatUserMapping.getChatUserId());
					}
				}
			}catch(ARException ex){
				LOGGER.warn("Exception while removing userMapping:", ex);
			}

			// The context goes to the listener registered for its own bundle. With no listener for
			// that bundle, publishing is skipped.
			ChatContextListener listener = bundleIdToChatContextListenersMap.get(chatContextBundleId);
			if(listener != null) {
				listener.publishChatContextToBundle(chatContext);
			}
			// Only chats that carry a live agent context are terminated.
			if (chatContext.getLiveAgentContext() != null) {
				liveAgentChatManager.terminateSession(chatContext, "!_SM+msg_sessionExpired+%USER%SM_!");
			}
		}
	}

	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		ServerInfoMap changedConfig = configurationInfo.getChangedConfiguration();
		ARConfiguration config = configurationInfo.getConfiguration();
		if(config instanceof CognitiveServiceConfiguration) {
			for(ServerInfoTag serverInfoTag : changedConfig.keySet()) {
				ServerInfo serverInfo = (ServerInfo)serverInfoTag;
				if(ServerInfo.CHAT_CONTEXT_VARIABLES_PROCESS_NAME.equals(serverInfo)) {
					String chatContextVariablesProcessName = ((CognitiveServiceConfiguration) config).getChatContextVariablesProcessName();
					if(!StringUtils.isEmpty(chatContextVariablesProcessName))
						validateProcessName(chatContextVariablesProcessName);
				}
			}
		}
	}


	/**
	 * Any exception from the lookup, not only ARException, is reported as 4609 with the process
	 * name, and the original cause is not attached.
	 */
	private void validateProcessName(String processName) throws ARException {
		try {
			processService.getProcessDefinitionNoFlowElements(processName);
		}
		catch (Exception e) {
			throw new ARException(2, 4609, processName);
		}
	}

	@Override
	public  String getChatLocale(String chatId) {
		// Returns null when no context exists for the chat id.
		if(chatContextRepository.isChatContextExists(chatId)) {
			ChatContext chatContext = chatContextRepository.getChatContext(chatId);
			return chatContext.getLocale();
		}
		return null;
	}

	public ChatDefinition getChatDefintionDetails(String chatWorkspaceId) {
		Properties properties = getCredentialsFromWorkspaceId(chatWorkspaceId);
		return getChatDefintionDetails(chatWorkspaceId, properties);
	}

	public ChatDefinition getChatDefintionDetails(String chatWorkspaceId, Properties properties) {
		ChatDefinition chatDefinition = cognitiveService.getChatWorkspaceInfo(chatWorkspaceId, properties);
		return chatDefinition;
	}

    @Override
    @ServiceLicense(service = ServiceType.CHATBOT)
    public ChatDefinition getChatDefintionDetailsFromChatbotLocale(final com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale) {
        try {
            // The licence check runs through the ServiceLicense aspect around the method's body.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, chatbotLocale);
            Annotation annotation = ajc$anno$2;
            if (annotation == null) {
                annotation = ChatServiceImpl.class.getDeclaredMethod("getChatDefintionDetailsFromChatbotLocale",
                        com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale.class).getAnnotation(ServiceLicense.class);
                ajc$anno$2 = annotation;
            }
            return (ChatDefinition) getChatDefintionDetailsFromChatbotLocale_aroundBody19$advice(this, chatbotLocale, joinPoint,
                    ServiceLicenseAspect.aspectOf(), (ProceedingJoinPoint) joinPoint, (ServiceLicense) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of getChatDefintionDetailsFromChatbotLocale, run once its licence is checked.
    static final ChatDefinition getChatDefintionDetailsFromChatbotLocale_aroundBody18(final ChatServiceImpl ajc$this,
            final com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale, JoinPoint thisJoinPoint) {
        return ajc$this.getChatDefintionDetailsFromChatbotLocaleUnchecked(chatbotLocale);
    }

    // The ServiceLicense advice around getChatDefintionDetailsFromChatbotLocale's body.
    static final Object getChatDefintionDetailsFromChatbotLocale_aroundBody19$advice(final ChatServiceImpl ajc$this,
            final com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale, JoinPoint thisJoinPoint,
            ServiceLicenseAspect ajc$aspectInstance, ProceedingJoinPoint ajc$aroundClosure, ServiceLicense serviceLicenseAnnotation) throws Throwable {
        AroundClosure body = new AroundClosure(new Object[] { ajc$this, chatbotLocale, thisJoinPoint }) {
            @Override
            public Object run(Object[] args) {
                Object[] state = this.state;
                return getChatDefintionDetailsFromChatbotLocale_aroundBody18((ChatServiceImpl) state[0],
                        (com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale) state[1], (JoinPoint) state[2]);
            }
        };
        return ajc$aspectInstance.checkServiceLicenseEnabled(body.linkClosureAndJoinPoint(69648), serviceLicenseAnnotation);
    }

    private ChatDefinition getChatDefintionDetailsFromChatbotLocaleUnchecked(final com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale) {
        // Validated first so the credential lookup below works on a checked locale.
        validateChatbotLocale(chatbotLocale);
        final Properties properties = getCredentialPropertiesFromChatbotLocale(chatbotLocale);
        return cognitiveService.getChatWorkspaceInfo(chatbotLocale.getWorkspaceId(), properties);
    }

	private Properties getCredentialsFromWorkspaceId(String chatWorkspaceId) {

		Properties properties;
		com.zaldetra.arsys.domain.chat.ChatbotLocale chatbotLocaleEBO;
		try {

			chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByWokrspaceId(ContextUtils.getContext(), chatWorkspaceId);
			properties = getCredentials(chatbotLocaleEBO);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return properties;
	}

	/**
	 * The stored secret is decrypted before the properties are built. A decryption failure
	 * surfaces as RxFrameworkException.
	 */
	private Properties getCredentials(com.zaldetra.arsys.domain.chat.ChatbotLocale chatbotLocaleEBO) {
		String credentialType = chatbotLocaleEBO.getCredentialType();
		String userName = chatbotLocaleEBO.getUserName();
		String secret = null;
		try {
			secret = EncryptionUtil.decryptData(chatbotLocaleEBO.getSecret(), 0);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		return buildCredentialProperties(credentialType, userName, secret);
	}

	/**
	 * A workspace id is always required. Credential type and secret are required only for a locale
	 * without an id; one with an id is not checked for them.
	 */
	private void validateChatbotLocale(com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale) {
		if(StringUtils.isEmpty(chatbotLocale.getWorkspaceId())) {
			throw new IllegalArgumentException("Workspace id is empty");
		} else if(StringUtils.isEmpty(chatbotLocale.getChatbotLocaleId())) {
			String credentialType = chatbotLocale.getCredentialType();
			String secret = chatbotLocale.getSecret();
			if(StringUtils.isEmpty(credentialType) || StringUtils.isEmpty(secret)) {
				throw new IllegalArgumentException("Credential information is empty");
			}
		}
	}

	/**
	 * The user name key is omitted when empty. Credential type and secret are always put, and
	 * Properties rejects null values with NullPointerException.
	 */
	private Properties buildCredentialProperties(String credentialType, String userName, String secret) {
		Properties properties = new Properties();
		properties.put("credentialType", credentialType);
		if (!StringUtils.isEmpty(userName)) {
			properties.put("userName", userName);
		}
		properties.put("secret", secret);
		return properties;
	}

	@Override
	public String getLocaleFromWorkspace(com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale) {
		Properties properties = getCredentialPropertiesFromChatbotLocale(chatbotLocale);
		String locale = cognitiveService.getLocaleFromWorkspace(chatbotLocale.getWorkspaceId(), properties);
		return locale;
	}

	/**
	 * With a locale id, the stored credentials are loaded and decrypted. Without an id, a
	 * non-blank user name fails with 13555. Otherwise, the given secret is used as is with
	 * credential type "0" and no user name.
	 */
	private Properties getCredentialPropertiesFromChatbotLocale(com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale chatbotLocale) {

		Properties properties = new Properties();
		if (chatbotLocale.getChatbotLocaleId() != null) {
			com.zaldetra.arsys.domain.chat.ChatbotLocale chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotLocaleId(ContextUtils.getContext(), chatbotLocale.getChatbotLocaleId());
			properties = getCredentials(chatbotLocaleEBO);
		} else if(StringUtils.isNotBlank(chatbotLocale.getUserName())) {
			throw new RxFrameworkException(13555);
		} else {
			properties = buildCredentialProperties("0", null, chatbotLocale.getSecret());
		}
		return properties;
	}

	public String getSupportedLocales() {
		return ChatbotLanguages.getLanguages();
	}

	/*
	 * Chat session operations: updating and closing chats, listing chatbots for a locale, and checking
	 * and transferring a chat to another chatbot.
	 */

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

    @EntryApiTransactional
    private boolean createOrUpdateUserPreferredLocale(final CallContext callContext, final String loginName, final String locale) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] { callContext, loginName, locale });
            return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageEntryApiTransaction(
                    new ChatServiceImpl$AjcClosure21(new Object[] { this, callContext, loginName, locale, joinPoint })
                            .linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of createOrUpdateUserPreferredLocale, run inside the entry API transaction layer.
    static final boolean createOrUpdateUserPreferredLocale_aroundBody20(ChatServiceImpl ajc$this, CallContext callContext,
            String loginName, String locale, JoinPoint thisJoinPoint) {
        return ajc$this.storeUserPreferredLocale(callContext, loginName, locale);
    }

    private boolean storeUserPreferredLocale(final CallContext callContext, final String loginName, final String locale) {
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

    public void setGlobalChatbotConfigurationHelper(GlobalChatbotConfigurationHelper globalChatbotConfigurationHelper) {
        this.globalChatbotConfigurationHelper = globalChatbotConfigurationHelper;
    }

    @Override
    public boolean isDisplayChatbotsDropdownEnabled() {
        LOGGER.debug("Checking if Display Chatbots Dropdown is Enabled.");
        boolean isDisplayChatbotsDropdownEnabled = getGlobalChatbotConfigurationHelper().getGlobalChatbotConfigurationSettings().isDisplayChatbotDropdown();
        return isDisplayChatbotsDropdownEnabled;
    }

    /**
     * Get the GUID of the Chatbot Configuration by name
     */
    private String getChatbotConfigurationIdByName(String chatbotName) {

        String chatbotId = null;
        try {

            List<com.zaldetra.arsys.domain.chat.ChatbotConfiguration> chatbotConfigurations = chatbotConfigurationService.getChatbotConfigurationsByName(ContextUtils.getContext(), chatbotName);
            if (chatbotConfigurations == null || chatbotConfigurations.isEmpty()) {

                // Zero matches and several matches raise different errors, so the chatbot name
                // must identify exactly one configuration.
                throw new RxFrameworkException(14064, new Object[]{chatbotName});
            } else if (chatbotConfigurations.size() != 1) {
                throw new RxFrameworkException(14059, new Object[]{chatbotName});
            }
            com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfiguration = chatbotConfigurations.get(0);
            chatbotId = chatbotConfiguration.getGUID();
        } catch (ARException arException) {
            throw new RxFrameworkException(arException);
        }
        return chatbotId;
    }

    /**
     * Get the Tag Values stored in the chat context
     */
    @Override
    public Map getChatContextKeyValue(String chatId, String chatbotId, String contextVariableName) {

        Map contextVariblesMap = new HashMap();
        ChatContext chatContext = null;

        // An open chat context is preferred. Otherwise the latest modified context of a closed
        // chat is used.
        if(chatContextRepository.isChatContextExists(chatId)){
            chatContext = chatContextRepository.getLatestModifiedChatContext(chatId);
        }
        else{
            chatContext = chatContextRepository.getLatestModifiedChatContextIfClosed(chatId);
        }
        // With no context at all, an empty map is returned. With a context but no such variable,
        // the map holds the name mapped to null.
        if(chatContext!=null){
            contextVariblesMap.put(contextVariableName,chatContext.getContextVariables().get(contextVariableName));
        }

        return contextVariblesMap;
    }

    /**
     * Sets the value in chat context for the defined tag
     */
    @Override
    public boolean setChatContextKeyValue(String chatId, String chatbotId, String contextKeyName, Map<String, Object> contextKeyValueMap) {
        boolean modified = false;
        Object defaultBundleScope = ThreadLocalContext.getValue("default-bundle-scope");
        if(defaultBundleScope == null || StringUtils.isEmpty((String) defaultBundleScope)){
            new RxFrameworkException(12035,defaultBundleScope);
        }
        isValidChatContextVariableName(contextKeyName);
        ChatContext chatContext = null;
        if(chatContextRepository.isChatContextExists(chatId)){
            chatContext = chatContextRepository.getLatestModifiedChatContext(chatId);
        }
        else{
            chatContext = chatContextRepository.getChatContext(chatId);
        }
        // Only these three names change the context. Any other name returns false and nothing is
        // saved.
        switch(contextKeyName) {
            case "bmc_translated_sys_options" :
                chatContext.getContextVariables().put("bmc_translated_sys_options", contextKeyValueMap.get(contextKeyName));
                modified = true;
                break;
            case "fileNames" :
                // The file names are added to the formatted transcript as a line attributed to the
                // chat's login name.
                String fileNames = (String) contextKeyValueMap.get(contextKeyName);
                chatContext.addFormattedTranscriptText(new ChatText(chatContext.getLoginName(), fileNames));
                modified = true;
                break;
            case "emailChat" :
                // The value must be a Boolean, or the cast fails.
                chatContext.setMailTranscript((Boolean) contextKeyValueMap.get(contextKeyName));
                modified = true;
                break;
            default: break;
        }

        // The context is written back only when one of the handled names changed it.
        if(modified){
            chatContextRepository.setChatContext(chatContext);
        }

        return modified;
    }

    @Override
    public DataPage getChatbotLogs(DataPageQueryParameters dataPageQueryParameters) {

        try {

            String locale = dataPageQueryParameters.getQueryPredicateValue("locale");
            // A blank or missing locale predicate falls back to "en".
            locale = StringUtils.isNotBlank(locale) ? locale : "en";
            String chatbotId = dataPageQueryParameters.getQueryPredicateValue("chatbotId");
            ChatbotLocale chatbotLocale = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(ContextUtils.getContext(), chatbotId, locale);
            Properties properties = getCredentials(chatbotLocale);

            // Logs are read from the workspace of the chatbot in that locale, using the
            // credentials that belong to it.
            DataPage dataPage = cognitiveService.getChatbotLogs(chatbotLocale.getChatbotWorkspace(), properties, dataPageQueryParameters);
            return dataPage;
        } catch (ARException arException) {

            throw new RxFrameworkException(arException);
        }
    }


    /**
     *  Imports the default chatbot workspaces for the chatbots specified in the property file chatbotwsinfo.properties
     */
    @Override
    public void configureDefaultChatbotWorkspaces(String ownCognitiveProvidersConfiguration) {


        Properties chatbotWsInfoProperties = new Properties();

        //Deserializing the JSON string containing cognitive providers credentials details
        Map<String, Map<String, String>> cognitiveProvidersMap = (Map<String, Map<String, String>>) (ObjectUtils.deserializeJsonString(ownCognitiveProvidersConfiguration, Map.class));


        // The configuration is expected to hold an entry keyed by the WATSON provider name. Its
        // map is then searched for the chat API key.
        Map<String, String> credentialProvidersDetails = cognitiveProvidersMap.get(MachineLearningProvider.WATSON.toString());

        //Extracting the Watson chat API key
        Map<CognitiveServiceType, String> watsonProviderCredentialDetails = getWatsonCredentialDetails(credentialProvidersDetails);

        //Only if a Watson chat API key was provided
        if(! MapUtils.isEmpty(watsonProviderCredentialDetails)){


            InputStream inputStream = getInputStream(PROPERTY_FILE);

            try {
                if (inputStream != null) {

                    chatbotWsInfoProperties.load(inputStream);

                    // split(",") does not trim, so "a, b" yields " b". Trailing empty entries are
                    // dropped, which can break the length check below.
                    String bundleNames[] = chatbotWsInfoProperties.get("chatBundleNames").toString().split(",");

                    String chatbotNames[] = chatbotWsInfoProperties.get("chatbotNames").toString().split(",");

                    String workspaceTemplateJsonFiles[] = chatbotWsInfoProperties.get("chatWorkspaceTemplateJsonFiles").toString().split(",");
                    // The three lists are parallel by index: entry i of each describes one
                    // chatbot.
                    if (bundleNames.length == chatbotNames.length && chatbotNames.length == workspaceTemplateJsonFiles.length) {

                    Properties props = getAPIKeyProperties(watsonProviderCredentialDetails);


                        for (int i = 0; i < bundleNames.length; i++) {

                            // A bundle with no descriptor comes back as null, and
                            // createWorkspacesInBundle then skips that chatbot without an error.
                            BundleDescriptor chatbotBundleDescriptor  =  bundleService.getBundleDescriptor(bundleNames[i],false,false,false);

                            createWorkspacesInBundle(bundleNames[i],chatbotNames[i],workspaceTemplateJsonFiles[i],props,chatbotBundleDescriptor);
                        }


                    } else {

                        LOGGER.error(new StringBuilder("Property file ").append(PROPERTY_FILE).append(" does not have same number of chatBundleNames").append(",").append("chatbotNames").append(" and ").append("chatWorkspaceTemplateJsonFiles").append(chatbotWsInfoProperties.toString()).toString());
                        throw new RxFrameworkException(12123,"Property file chatbotwsinfo.properties does not have same number of chatBundleNames,chatbotNames and chatWorkspaceTemplateJsonFiles");

                    }
                } else {

                    LOGGER.error("Property file " + PROPERTY_FILE + " is not found in the classpath");
                    String errorMessage = "creation of default workspaces failed." + "Property file " + PROPERTY_FILE + " is not found in the classpath";
                    throw new RxFrameworkException(12123, new Object[]{errorMessage});
                }
            } catch (IOException e) {
                LOGGER.error(e.getMessage());

            } catch (Exception e) {
                String detailedMessage = new StringBuilder( "creation of default workspaces failed ").append(e.getMessage()).toString() ;
                throw new RxFrameworkException(12123, new Object[]{detailedMessage});
            }
            finally {
                // The stream is closed on every path, including the rethrow from the catch blocks.
                IOUtils.closeQuietly(inputStream);
            }
        }
    }

    /**
     * Pick the version of the bundle to get the JSON of the appropriate version
     *
     * @throws IOException
     *
     */
    private void createWorkspacesInBundle(String bundleName, String chatbotName, String workspaceTemplateJsonFile, Properties props, BundleDescriptor chatbotBundleDescriptor) throws IOException {




        if(chatbotBundleDescriptor!= null) {

            String chatbotBundleVersion= chatbotBundleDescriptor.getDisplayVersion();

            //replace the templated string "$bundleVersion$" with the value of the bundle version
            String chatbotWorkspaceJsonFileName = workspaceTemplateJsonFile.replace("$bundleVersion$", chatbotBundleVersion);


            String chatbotWorkspaceJsonString = getWorkspaceJsonString(chatbotWorkspaceJsonFileName);
            // A missing JSON file only logs an error in getWorkspaceJsonString, and the import
            // moves on to the next chatbot.
            if (chatbotWorkspaceJsonString != null) {
                importChatWorkspaceFromTemplate(bundleName, chatbotWorkspaceJsonFileName, chatbotWorkspaceJsonString, props, chatbotName);
            }
        }





    }

    private Properties getAPIKeyProperties(Map<CognitiveServiceType, String> watsonProviderCredentialDetails) {
        {
            Properties props = new Properties();

            String credentialType = "0";
            props.setProperty("credentialType",credentialType);

            // This value is non-null here, because the caller only reaches this point when the
            // CHAT key was found non-blank. Properties rejects null values.
            props.setProperty("secret",watsonProviderCredentialDetails.get(CognitiveServiceType.CHAT));

            return props;
        }
    }

    private String getWorkspaceJsonString(String workspaceJsonFileName) throws IOException {


                InputStream workspaceJsonStream = getInputStream(workspaceJsonFileName);

                String chatbotWorkspaceJsonString = null;

            try {
                if (workspaceJsonStream != null) {

                    chatbotWorkspaceJsonString = IOUtils.toString(workspaceJsonStream);
                }
                else {

                    LOGGER.error(new StringBuilder("Json file ").append(workspaceJsonFileName).append(" is not found in the classpath").toString());

                }
            }
            finally {
                IOUtils.closeQuietly(workspaceJsonStream);
            }
        return chatbotWorkspaceJsonString;
    }

    private InputStream getInputStream(String fileName)
    {
        // Both the property file and the workspace JSON files are resolved through the class
        // loader of the named class. They must be on that loader's classpath, and a missing
        // resource gives null rather than an exception.
        InputStream inputStream = bundleService.getClass("com.zaldetra.dsm.chatbot.dwp.service.DwpChatImportSource").getClassLoader().getResourceAsStream(fileName);

        return inputStream;
    }

    private Map<CognitiveServiceType,String> getWatsonCredentialDetails(Map<String, String> credentialProvidersDetails) {

        Map<CognitiveServiceType,String> watsonCredentialDetails = new HashMap<>();

        // The key is the CHAT property prefix followed by "APIKey". A blank value returns an empty
        // map, which makes the caller skip the whole workspace import.
        if(StringUtils.isBlank(credentialProvidersDetails.get(new StringBuilder(String.valueOf(CognitiveServiceType.CHAT.getPropertyPrefix())).append("APIKey").toString())) ) {

            return watsonCredentialDetails;
        }
        else {

            watsonCredentialDetails.put(CognitiveServiceType.CHAT, credentialProvidersDetails.get(new StringBuilder(String.valueOf(CognitiveServiceType.CHAT.getPropertyPrefix())).append("APIKey").toString()));
            return watsonCredentialDetails;
        }
    }

    @Override
    public String applyRTT(String text, String sourceLocale, String targetLocal) {
        return liveAgentChatManager.applyRTT(text, sourceLocale, targetLocal);
    }

    @Override
    public ChatDefinition mergeLastPublishedChatDefinition(ChatDefinition chatDefinition, String bundleId,String serviceVersionGuid, String chatbotId, String locale) {

        ChatDefinition mergedChatDefinition = chatDefinition;

        // Without a chatbot id, the definition is returned unchanged and no repository lookup is
        // made.
        if (StringUtils.isBlank(chatbotId)) {
            LOGGER.debug("The chatbot ID is not provided so the last published chatdefinition merge process is skipped.");
            return chatDefinition;
        }

        PublishedChatDefinitionInfo publishedChatDefinitionResource = publishedChatDefinitionRepository.getPublishedChatDefinition(bundleId, serviceVersionGuid, chatbotId, locale);

        if (publishedChatDefinitionResource != null) {
            LOGGER.info("Initiating merge of serviceVersionGuid {} from last published chat definition.", serviceVersionGuid);
            // The workspace intents are merged after the published changes are applied, so
            // workspace examples overwrite any examples coming from those changes.
            mergedChatDefinition = ChatDefinitionMergeHelper.mergeChatDefinition(chatDefinition, publishedChatDefinitionResource.getChatDefinitionChanges());
            //The intent merge with the Watson workspace happens here
            mergedChatDefinition = mergeWorkspaceIntents(mergedChatDefinition, chatbotId, locale);
        } else {
            LOGGER.debug("No Published Chat Definition found for serviceVersionGuid {}, bundleId {}, chatbotId {}, locale {}",serviceVersionGuid,bundleId,chatbotId,locale);
        }

        // If the merge yields null, the unmerged input is returned instead.
        if(mergedChatDefinition == null){
            return chatDefinition;
        }

        return mergedChatDefinition;
    }

    /**
     * The Watson workspace intent examples are merged into the chat definition intent examples
     *
     * @param chatDefinition,chatbotId
     * @return ChatDefinition
     */
    private ChatDefinition mergeWorkspaceIntents(ChatDefinition chatDefinition, String chatbotId, String locale) {

        if (chatDefinition != null && !CollectionUtils.isEmpty(chatDefinition.getIntentDefinitions())) {
            // This is the same object as the argument, so the intent examples are changed in place
            // and the caller's definition sees the change too.
            ChatDefinition mergedChatDefinition = chatDefinition;

            String workspaceId = chatDefinition.getMachineLearningProviderWorkspaceId();

            // The definition's own workspace id takes precedence. The chatbot locale is consulted
            // only when it is blank.
            if(StringUtils.isBlank(workspaceId)) {

                try {
                    // Get the workspace of the chatbot in given locale
                    ChatbotLocale chatbotLocaleEBO = chatbotLocaleService.getChatbotLocaleByChatbotConfigurationIdAndLocale(ContextUtils.getContext(), chatbotId, locale);
                    workspaceId = chatbotLocaleEBO.getChatbotWorkspace();
                }
                catch (ARException arException) {
                    // A failed lookup is only logged, and the blank id then makes the merge skip
                    // the intent step.
                    LOGGER.warn("The ChatbotLocale EBO is not found for chatbotId {} and locale {}, The Exception Message: {}",chatbotId,locale,arException.getMessage());
                }
            }

            if(StringUtils.isNotBlank(workspaceId)) {
                Properties properties = getCredentialsFromWorkspaceId(workspaceId);
                //Get the list of Watson intents
                List<IntentDefinition> watsonIntentDefinitionList = cognitiveService.getIntents(workspaceId, properties);
                List<IntentDefinition> intentDefinitionToBeMergeList = chatDefinition.getIntentDefinitions();

                // Intents are matched by exact, case-sensitive name. A matching workspace intent
                // replaces the examples rather than appending to them, and if several workspace
                // intents share a name, the last one wins. Intents with no match keep their own
                // examples.
                intentDefinitionToBeMergeList.forEach(intent ->
                {
                    watsonIntentDefinitionList.forEach(watsonIntent -> {
                        if (intent.getName().equals(watsonIntent.getName())) {
                            LOGGER.debug("Merged the intent example {} from watson for intent name {}", watsonIntent.getExamples(), watsonIntent.getName());
                            intent.setExamples(watsonIntent.getExamples());
                        }
                    });
                });

            }
            else {
                LOGGER.debug("Skipped the merge intents from Watson as the workspaceId not found");
            }
            return mergedChatDefinition;
        }

        return chatDefinition;
    }

    @Override
    public List<ChatImportServiceInfo> getCustomizedStatus(String bundleId, String chatbotId, String locale, List<ChatImportServiceInfo> chatImportServiceInfos) {

        // Collectors.toMap throws IllegalStateException on a duplicate key, so every
        // serviceVersionGuid in the input list must be unique.
        Map<String, ChatImportServiceInfo> chatImportServiceInfoMapByServiceGuid  = chatImportServiceInfos.stream().collect(Collectors.toMap(ChatImportServiceInfo::getServiceVersionGuid, info -> info));
        Set<String> serviceVersionGuidSet =  chatImportServiceInfoMapByServiceGuid.keySet();

        LOGGER.debug("Setting isCustomized information for Service Version Guid Set {}.",serviceVersionGuidSet);

        List<PublishedChatDefinitionInfo> publishedChatDefinitionResourceList = publishedChatDefinitionRepository.findPublishedChatDefinitionByServiceVersionGuidSet(bundleId,serviceVersionGuidSet,chatbotId,locale);

        // Each published record must have a distinct serviceVersionGuid and a non-null
        // isCustomized value. toMap rejects both duplicate keys and null values.
        Map<String, Boolean> isCustomizedMapByServiceGuid = publishedChatDefinitionResourceList.stream().collect(Collectors.toMap(PublishedChatDefinitionInfo::getServiceVersionGuid, (resource) -> resource.getIsCustomized() ));

        chatImportServiceInfos.forEach(info ->
        {
            // Infos with no published record keep whatever isCustomized value they already had.
            Boolean isCustomized  = isCustomizedMapByServiceGuid.get(info.getServiceVersionGuid());
            if(isCustomized != null) {
                info.setIsCustomized(isCustomized);
            }
        });

        // The same list that was passed in is returned, with its elements updated in place.
        return chatImportServiceInfos;
    }

    @Override
    public void chatbotWebAppOpen(Map<String,String> inParams) {
        String userName = null;

        try {
            userName = ContextUtils.getContext().getUser();
            // inParams is modified, so it must be a mutable map. The user, bot name and bundle id
            // are added for the published message.
            inParams.put("UserName", userName);

            // get bundleId
            ChatbotConfiguration chatbotConfiguration = getApproximateChatbotLocale(inParams.get("BotId"), inParams.get("Locale"), false, false);
            inParams.put("BotName", chatbotConfiguration.getName());
            inParams.put("bundleId", chatbotConfiguration.getBundleId());

        } catch (Exception e) {
            LOGGER.error("Failed to publish open web app event to Telemetry", e);
            return;
        }

        PublishChatMessageHelper.publishWebAppOpenMessage(dataStreamingService, inParams);
    }

    private boolean isChatDefinitionCustomized(List<ChatDefinitionChange> chatDefinitionChanges) {
        boolean isCustomized = false;
        if (CollectionUtils.isNotEmpty(chatDefinitionChanges)) {
            // Filter out the custom default value changes with no default value, as that will be deserialized into a
            // CUSTOM default value with no actual value
            List<ChatDefinitionChange> filteredChatDefinitionChanges = chatDefinitionChanges.stream()
                    .filter(change -> {
                        boolean result = true;
                        if (DialogNodeDefinitionComparator.defaultChatAnswerSlotDefinitionName.equals(change.getAttributeName())
                                && PublishedChatDefinitionInfo.ActionType.ADDED.equals(change.getActionType())) {
                            Object defaultChatAnswerObj = change.getNewValue();
                            if (defaultChatAnswerObj != null) {
                                // The change value arrives in generic deserialized form, so it is
                                // converted back to ChatDefaultValue before its type and value are
                                // read.
                                ChatDefaultValue defaultChatAnswer = new ObjectMapper().convertValue(defaultChatAnswerObj, ChatDefaultValue.class);
                                // A change is kept if it carries a value or its type is not
                                // CUSTOM. Only an empty CUSTOM default answer is dropped.
                                result = defaultChatAnswer.getValue() != null || !defaultChatAnswer.getType().equals(ChatDefaultValue.DefaultValueType.CUSTOM);
                            }
                        }
                        return result;
                    })
                    .collect(Collectors.toList());
            // The definition counts as customized only if at least one change survives the filter.
            // A null or empty change list gives false.
            isCustomized = CollectionUtils.isNotEmpty(filteredChatDefinitionChanges);
        }
        return isCustomized;
    }


    /**
     * Builds a Qualification object using query expression string provided by the Chat
     *
     * @param expressionService
     * @param recordDefinitionName
     * @param queryExpression
     * @return Qualification
     */
    private Qualification buildQualificationUsingQueryExpression(ExpressionService expressionService, String recordDefinitionName, String queryExpression) {

        Qualification queryExpressionQualification = null;


        // A blank expression returns null instead of a qualification.
        if (StringUtils.isNotBlank(queryExpression)) {

            ExpressionContext context = new ExpressionContext(recordDefinitionName, null, recordDefinitionName);
            queryExpressionQualification = (Qualification) expressionService.parseConditionExpression(context, queryExpression);

        }

        return queryExpressionQualification;
    }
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
    @CacheOnlyTransactional
    public String handleEventInTransaction(final CallContext context, final ChatEventHandler handler, final ChatbotChannelConfiguration channel, final ChatEvent chatEvent) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { context, handler, channel, chatEvent });
            return (String) ARTransactionalManager.aspectOf().manageTransaction(new ChatServiceImpl$AjcClosure5(
                    new Object[] { this, context, handler, channel, chatEvent, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of handleEventInTransaction, run inside the Spring transaction.
    static final String handleEventInTransaction_aroundBody0(ChatServiceImpl ajc$this, CallContext context, ChatEventHandler handler,
            ChatbotChannelConfiguration channel, ChatEvent chatEvent, JoinPoint thisJoinPoint) {
        return ajc$this.handleEventNow(context, handler, channel, chatEvent);
    }

    // Hands the body to Spring's transaction aspect, with handleEventInTransaction's signature.
    static final String handleEventInTransaction_aroundBody2(final ChatServiceImpl ajc$this, CallContext context,
            ChatEventHandler handler, ChatbotChannelConfiguration channel, ChatEvent chatEvent, JoinPoint thisJoinPoint) {
        return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new ChatServiceImpl$AjcClosure1(new Object[] { ajc$this, context, handler, channel, chatEvent, thisJoinPoint }),
                ajc$tjp_0);
    }

    // The cache-only transaction layer around the Spring transaction.
    static final String handleEventInTransaction_aroundBody4(final ChatServiceImpl ajc$this, CallContext context,
            ChatEventHandler handler, ChatbotChannelConfiguration channel, ChatEvent chatEvent, JoinPoint thisJoinPoint) {
        try {
            return (String) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new ChatServiceImpl$AjcClosure3(
                    new Object[] { ajc$this, context, handler, channel, chatEvent, thisJoinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private String handleEventNow(final CallContext context, final ChatEventHandler handler, final ChatbotChannelConfiguration channel, final ChatEvent chatEvent) {
        LOGGER.info(new StringBuilder("handle chat in Transaction Chat Event: ").append(chatEvent.getChatApplicationId()).toString());
        return handler.handleEvent(channel, chatEvent);
    }


    /**
     * Sets up, on the current thread, the translation context of the chat whose id is given, and
     * returns it. It is popped again when the chat request ends.
     */
    @Override
    public ChatbotTranslationContext initializeChatbotTranslationContext(String chatId) {
        return initializeChatbotTranslationContext(chatContextRepository.getChatContext(chatId));
    }

    /**
     * Translation is enabled when the chatbot's configuration enables it and the chat has a
     * chatbot locale; it is required when the user's locale differs from it. The context is
     * pushed on the current thread, where translation and the repositories look it up.
     */
    private ChatbotTranslationContext initializeChatbotTranslationContext(ChatContext chatContext) {
        boolean enableTranslation = false;
        if (chatContext.getChatbotId() != null && chatContext.getChatbotLocale() != null) {
            try {
                com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfiguration =
                        chatbotConfigurationService.getChatbotConfiguration(ContextUtils.getContext(), chatContext.getChatbotId());
                enableTranslation = chatbotConfiguration != null && Boolean.TRUE.equals(chatbotConfiguration.getEnableTranslation());
            } catch (ARException e) {
                throw new RxFrameworkException(e);
            }
        }
        ChatbotTranslationContext chatbotTranslationContext =
                new ChatbotTranslationContext(enableTranslation, chatContext.getChatbotLocale(), chatContext.getLocale());
        chatbotTranslationContext.setUserTimeZone(chatContext.getUserTimeZone());
        ThreadLocalContext.setContext(CONTEXT_CHATBOT_TRANSLATION_OBJECT, chatbotTranslationContext);
        return chatbotTranslationContext;
    }

    /**
     * Whether the chat being handled on this thread needs its texts translated.
     */
    private boolean isTranslationRequired() {
        ChatbotTranslationContext chatbotTranslationContext =
                (ChatbotTranslationContext) ThreadLocalContext.getContext(CONTEXT_CHATBOT_TRANSLATION_OBJECT);
        return chatbotTranslationContext != null && chatbotTranslationContext.isTranslationRequired();
    }

    /**
     * Publishes the chat's context to its bundle's listener, mails the transcript when asked and
     * the chat has a login name, and then clears the context. An empty chat id does nothing.
     */
    private void publishContextAndClearContext(String chatId, boolean sendTranscript) {
        if (StringUtils.isEmpty(chatId)) {
            return;
        }
        ChatContext chatContext = chatContextRepository.getChatContext(chatId);
        ChatContextListener listener = bundleIdToChatContextListenersMap.get(chatContext.getBundleId());
        if (listener != null) {
            listener.publishChatContextToBundle(chatContext);
        }
        if (sendTranscript && StringUtils.isNotEmpty(chatContext.getLoginName())) {
            chatTranscriptEmailHelper.mailFormattedTranscript(chatContext);
        }
        chatContextRepository.clearContext(chatId);
    }

    /**
     * An action named the clear-chat-context action, with or without its bundle prefix
     * ("bundle:clearChatContext").
     */
    private boolean isClearChatAction(ChatAction chatAction) {
        return chatAction != null && chatAction.getActionName() != null
                && CLEAR_CHAT_CONTEXT_ACTION_NAME.equals(StringUtils.substringAfterLast(":" + chatAction.getActionName(), ":"));
    }

    private String getUnexpectedErrorResponseMessage(Exception e) {
        return getUnexpectedErrorResponseMessage(e, "en");
    }

    /**
     * The unexpected-error reply (13513) in the given locale, naming the error's number, its
     * text and the operation id. Errors other than RxException are reported as 13510.
     */
    private String getUnexpectedErrorResponseMessage(Exception e, String locale) {
        LOGGER.error("Unexpected error while handling the chat request", e);
        int errorNumber = 13510;
        String errorText = null;
        if (e instanceof RxException && ((RxException) e).getFirstMessageNum() != 0) {
            errorNumber = ((RxException) e).getFirstMessageNum();
            errorText = e.getMessage();
        }
        if (StringUtils.isBlank(errorText)) {
            errorText = localizationService.getString(new LocalizedStringId("rx-framework", locale, String.valueOf(errorNumber)));
        }
        return localizationService.getFormattedString(new LocalizedStringId("rx-framework", locale, String.valueOf(13513)),
                new Object[] { errorNumber, errorText, ThreadLocalContext.getOperationId() });
    }

    /**
     * Sends the message, followed by the responses, to the chat of the given session through its
     * chatbot's channel of the given provider (of the channel type when no provider is given).
     */
    @Override
    public void messageToChatClient(String sessionId, String locale, String message, String userId, String channelType,
            String provider, List<ResponseText> responses) {
        ChatContext chatContext = chatContextRepository.getChatContext(sessionId);
        List<ResponseText> responseTexts = new ArrayList<>();
        if (StringUtils.isNotEmpty(message)) {
            responseTexts.add(new ResponseText(message));
        }
        if (responses != null) {
            responseTexts.addAll(responses);
        }
        LOGGER.debug("Message to chat {} of user {}", sessionId, userId);
        messageToChatClient(chatContext.getChatbotId(), StringUtils.defaultIfEmpty(provider, channelType),
                chatContext.getBundleId(), sessionId, locale, responseTexts);
    }

    private void messageToChatClient(String chatbotId, String chatbotProvider, String bundleId, String chatId, String locale,
            List<ResponseText> responseTexts) {
        messageToChatClient(chatbotId, chatbotProvider, bundleId, chatId, locale, responseTexts, null);
    }

    /**
     * Pushes texts, unasked, to the chat of the given channel: the provider's handler posts them
     * through the chatbot's channel of that provider. Nothing is sent without texts, and a
     * provider with no handler or channel is logged.
     */
    private void messageToChatClient(String chatbotId, String chatbotProvider, String bundleId, String chatId, String locale,
            List responseTexts, String messageType) {
        if (responseTexts == null || responseTexts.isEmpty()) {
            return;
        }
        ChatEventHandler<ChatEvent> chatEventHandler = getChatEventHandler(chatbotProvider);
        if (chatEventHandler == null) {
            LOGGER.error("No chat event handler for provider {}, message to chat {} of bundle {} is not sent", chatbotProvider, chatId, bundleId);
            return;
        }
        try {
            ChatbotChannelConfiguration channel = chatbotChannelService.getChatbotChannel(ContextUtils.getContext(), chatbotId, chatbotProvider);
            if (channel == null) {
                LOGGER.error("Chatbot {} has no {} channel, message to chat {} is not sent", chatbotId, chatbotProvider, chatId);
                return;
            }
            LOGGER.debug("Pushing {} message(s) in locale {} to chat {}", responseTexts.size(), locale, chatId);
            chatEventHandler.postMessage(channel, chatId, (List<ResponseText>) responseTexts, messageType);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        } catch (IOException e) {
            throw new RxFrameworkException(12111, e);
        }
    }

    /**
     * Posts a usage event of the chat's user and chatbot for the given domain and operation.
     */
    private void reportConsumptionForChatId(String chatId, String domain, String operation) {
        ChatContext chatContext = chatContextRepository.getChatContext(chatId);
        Map<String, String> eventAttributes = new HashMap<>();
        String userName = StringUtils.defaultIfEmpty(chatContext.getLoginName(), ContextUtils.getContext().getActualUser());
        eventAttributes.put(ConsumptionMeasurementManager.USER_NAME, StringUtils.defaultIfEmpty(userName, "ANONYMOUS"));
        if (chatContext.getChatbotId() != null) {
            eventAttributes.put(ConsumptionMeasurementManager.CHAT_BOT_ID, chatContext.getChatbotId());
        }
        if (chatContext.getChatbotName() != null) {
            eventAttributes.put(ConsumptionMeasurementManager.CHAT_BOT_NAME, chatContext.getChatbotName());
        }
        consumptionMeasurementManager.postEvent(Definition.getDefaultBundleScope(), domain, operation, eventAttributes, false);
    }


    /**
     * The live chat's topics, by name only, fetched through a context of its own; none when live
     * chat is not configured.
     */
    @Override
    public List<ChatTopic> getVirtualChatTopics() {
        List<ChatTopic> chatTopics = new ArrayList<>();
        if (isLiveChatConfigured()) {
            ChatContext chatContext = new ChatContext(null, java.util.UUID.randomUUID().toString(), null);
            for (String topic : liveAgentChatManager.getVirtualChatTopics(chatContext)) {
                chatTopics.add(new ChatTopic(topic, new ArrayList<>()));
            }
        }
        return chatTopics;
    }

    /*
     * Helpers of the message flow: the chat text of a user's input, translation of input and
     * responses, saving the chat context after a turn, running a dialog's chat action, and the
     * server's public URL.
     */

    /**
     * The cognitive service provider that answers the given chatbot. Every chatbot conversation
     * goes through the Watson repository of the cognitive service (see CognitiveServiceImpl's
     * message), so a chatbot that exists is served by WATSON. An unknown chatbot fails with 6509.
     */
    @Override
    public String getChatbotProvider(String chatBotId) {
        if (StringUtils.isBlank(chatBotId)) {
            throw new RxFrameworkException(13542, (Throwable) null, chatBotId);
        }
        com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfigurationEBO;
        try {
            chatbotConfigurationEBO = chatbotConfigurationService.getChatbotConfiguration(ContextUtils.getContext(), chatBotId);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        if (chatbotConfigurationEBO == null) {
            throw new RxFrameworkException(6509, new Object[0]);
        }
        return MachineLearningProvider.WATSON.toString();
    }

    /**
     * The transcript entry of what the user typed. It is named after the user's login; without a
     * login, after the chat context's login name, and failing that after the chat user id. The
     * user-facing text starts as the input itself and is replaced once the input is translated.
     */
    private ChatText createChatText(String chatUserId, String inputText, ChatContext chatContext, String userLogin) {
        String userName = userLogin;
        if (StringUtils.isBlank(userName) && chatContext != null) {
            userName = chatContext.getLoginName();
        }
        if (StringUtils.isBlank(userName)) {
            userName = chatUserId;
        }
        ChatText chatText = new ChatText(userName, inputText);
        chatText.setUserFacingText(inputText);
        return chatText;
    }

    /**
     * The translation context of the chat handled on this thread, or null when none was set up.
     */
    private ChatbotTranslationContext getCurrentTranslationContext() {
        return (ChatbotTranslationContext) ThreadLocalContext.getContext(CONTEXT_CHATBOT_TRANSLATION_OBJECT);
    }

    /**
     * A dialog switches translation off for a turn by setting the given context variable to false
     * (a Boolean or the text "false"); anything else, including no value, leaves it on.
     */
    private static boolean isTranslationSwitchedOn(Map<String, Object> contextVariables, String variableName) {
        if (contextVariables == null || !contextVariables.containsKey(variableName)) {
            return true;
        }
        Object value = contextVariables.get(variableName);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null || !"false".equalsIgnoreCase(String.valueOf(value).trim());
    }

    /**
     * The user's input in the workspace's locale, so the chatbot understands it. The input stays as
     * typed when no translation is required, when it is blank, when the dialog asked for a
     * password, or when the dialog switched input translation off (bmc_translate_input_text). A
     * failed or empty translation leaves the input as typed too.
     */
    private String translateInput(ChatContext chatContext, String inputText) {
        ChatbotTranslationContext translationContext = getCurrentTranslationContext();
        if (translationContext == null || !translationContext.isTranslationRequired() || StringUtils.isBlank(inputText)) {
            return inputText;
        }
        Map<String, Object> contextVariables = chatContext.getContextVariables();
        if (contextVariables != null && ChatServiceHelper.isPassword(contextVariables)) {
            return inputText;
        }
        if (!isTranslationSwitchedOn(contextVariables, BMC_TRANSLATE_INPUT_TEXT)) {
            return inputText;
        }
        List<TranslationResult> results = translate(Collections.singletonList(inputText),
                translationContext.getUserLocale(), translationContext.getWorkspaceLocale());
        String translatedText = firstTranslatedText(results);
        return StringUtils.isNotBlank(translatedText) ? translatedText : inputText;
    }

    /**
     * The translated text of the first result, or null when there is none.
     */
    private static String firstTranslatedText(List<TranslationResult> results) {
        if (results == null || results.isEmpty() || results.get(0) == null || results.get(0).getTranslations() == null
                || results.get(0).getTranslations().isEmpty()) {
            return null;
        }
        return (results.get(0).getTranslations().get(0)).getTranslatedText();
    }

    /**
     * The chatbot's replies in the user's locale. The texts of the responses (and of response texts
     * nested in their parsed text) and the labels of their options go in one batch from the
     * workspace locale to the user's locale, and are written back in the same order. Nothing is
     * translated when no translation is required or when the dialog switched response translation
     * off (bmc_translate_response_text). When the batch fails or comes back short, the responses
     * stay in the workspace locale.
     */
    private void translateResponse(ChatContext chatContext, CognitiveChatResponse chatResponse, List<ResponseText> responseTexts) {
        ChatbotTranslationContext translationContext = getCurrentTranslationContext();
        if (translationContext == null || !translationContext.isTranslationRequired() || CollectionUtils.isEmpty(responseTexts)) {
            return;
        }
        Map<String, Object> variables = chatResponse != null && chatResponse.getChatVariables() != null
                ? chatResponse.getChatVariables() : chatContext.getContextVariables();
        if (!isTranslationSwitchedOn(variables, BMC_TRANSLATE_RESPONSE_TEXT)) {
            return;
        }
        List<ResponseText> textHolders = new ArrayList<>();
        collectTranslatableResponseTexts(responseTexts, textHolders);
        List<LabelValuePair> options = ChatServiceHelper.getAllLabelValuePairForTranslation(responseTexts);
        List<String> texts = new ArrayList<>();
        for (ResponseText responseText : textHolders) {
            texts.add(responseText.getText());
        }
        for (LabelValuePair option : options) {
            texts.add(option.getLabel());
        }
        if (texts.isEmpty()) {
            return;
        }
        List<TranslationResult> results = translate(texts, translationContext.getWorkspaceLocale(), translationContext.getUserLocale());
        if (results == null || results.size() != texts.size()) {
            LOGGER.warn("Chatbot responses of chat {} are left untranslated: {} texts sent, {} results received.",
                    chatContext.getChatId(), texts.size(), results == null ? 0 : results.size());
            return;
        }
        int index = 0;
        for (ResponseText responseText : textHolders) {
            String translatedText = firstTranslatedText(Collections.singletonList(results.get(index++)));
            if (StringUtils.isNotBlank(translatedText)) {
                responseText.setText(translatedText);
            }
        }
        for (LabelValuePair option : options) {
            String translatedLabel = firstTranslatedText(Collections.singletonList(results.get(index++)));
            if (StringUtils.isNotBlank(translatedLabel)) {
                option.setLabel(translatedLabel);
            }
        }
    }

    /**
     * Response texts with a non-blank text, in order, each followed by the response texts nested in
     * its parsed text.
     */
    @SuppressWarnings("unchecked")
    private static void collectTranslatableResponseTexts(List<ResponseText> responseTexts, List<ResponseText> collected) {
        for (ResponseText responseText : responseTexts) {
            if (responseText == null) {
                continue;
            }
            if (StringUtils.isNotBlank(responseText.getText())) {
                collected.add(responseText);
            }
            Object parsedText = responseText.getParsedText();
            if (parsedText instanceof List) {
                List<ResponseText> nested = new ArrayList<>();
                for (Object item : (List<Object>) parsedText) {
                    if (item instanceof ResponseText && item != responseText) {
                        nested.add((ResponseText) item);
                    }
                }
                collectTranslatableResponseTexts(nested, collected);
            }
        }
    }

    /**
     * Saves what a turn changed in the chat's stored context: the dialog's variables, the current
     * entities, intents and dialog suggestions, and the turn's input and output in the transcripts.
     * The response counter grows by one for each output recorded, except while a dialog's child node
     * is still to be processed (isChildDialogProcessing): the child call then gives the turn's
     * answer. A chat whose context is gone (closed meanwhile) is only logged.
     */
    private void setChatContext(String chatId, Map<String, Object> contextVariables, Object currentEntities,
            Object currentIntents, Object currentDialogSuggestions, ChatText inputChatText, ChatText outputChatText,
            boolean isChildDialogProcessing, ChatAction chatAction) {
        ChatContext chatContext = chatContextRepository.getChatContext(chatId);
        if (chatContext == null) {
            LOGGER.warn("No chat context found for chat id {}; the turn is not saved.", chatId);
            return;
        }
        if (contextVariables != null) {
            chatContext.setContextVariables(contextVariables);
        }
        chatContext.setCurrentEntities(currentEntities);
        chatContext.setCurrentIntents(currentIntents);
        chatContext.setCurrentDialogSuggestions(currentDialogSuggestions);
        if (inputChatText != null) {
            chatContext.addTranscriptText(inputChatText);
            chatContext.addFormattedTranscriptText(inputChatText);
        }
        if (outputChatText != null) {
            chatContext.addTranscriptText(outputChatText);
            chatContext.addFormattedTranscriptText(outputChatText);
            if (!isChildDialogProcessing) {
                chatContext.incrementNumberofResponsesByOne();
            }
        }
        if (isChildDialogProcessing) {
            LOGGER.debug("Chat {} saved while action {} waits for its child dialog node.", chatId,
                    chatAction != null ? chatAction.getActionName() : null);
        }
        chatContextRepository.setChatContext(chatContext);
    }

    /**
     * Runs the chat action a dialog node asked for and returns its result. A service action runs
     * through the action service, with its inputs prepared as the helper prepares chatbot answers; a
     * process action starts the process and returns its output parameters by name under "output".
     * Both run as the mapped user when the chat user is mapped. Any other action (clear chat,
     * transfer, live agent) is handled by the message flow itself and gives an empty result, as does
     * no action.
     */
    private Map<String, Object> performChatAction(ChatContext chatContext, String chatId, ChatAction chatAction,
            ChatUserMapping chatUserMapping, Map<String, Object> chatVariables) throws ParseException, AREncryptionException {
        Map<String, Object> actionResult = new HashMap<>();
        if (chatAction == null) {
            return actionResult;
        }
        Map<String, Object> variables = chatVariables != null ? chatVariables : chatContext.getContextVariables();
        if (chatUserMapping != null) {
            ContextUtils.getContext().setImpersonatedUser(chatUserMapping.getLoginName());
        }
        if (chatAction instanceof ServiceChatAction) {
            ServiceChatAction serviceChatAction = (ServiceChatAction) chatAction;
            Map<String, Object> inputMap = serviceChatAction.getInputMap() != null
                    ? new HashMap<>(serviceChatAction.getInputMap()) : new HashMap<>();
            inputMap.putIfAbsent(CHAT_CONTEXT_CHAT_ID_PARAMETER_NAME, chatId);
            ChatServiceHelper.processAnswerValueForSubmittingOneAnswer(serviceChatAction, inputMap, variables);
            ChatServiceHelper.updateMyActionItemIdInputParam(serviceChatAction, inputMap);
            LOGGER.info("Chat {} runs action {}.", chatId, serviceChatAction.getActionTypeName());
            Map<String, Object> result = actionService.execute(new SimpleExecutionContext(inputMap),
                    serviceChatAction.getActionTypeName());
            if (result != null) {
                actionResult.putAll(result);
            }
            ChatServiceHelper.updateActionResultVariableInChatResponseVariable(serviceChatAction.getActionTypeName(), inputMap,
                    actionResult, variables);
        } else if (chatAction instanceof StartProcessInstanceChatAction) {
            StartProcessInstanceChatAction processChatAction = (StartProcessInstanceChatAction) chatAction;
            String processName = processChatAction.getProcessDefinitionIdentity();
            Map<Integer, Object> inputValues = processChatAction.getInputMap() != null
                    ? new HashMap<>(processChatAction.getInputMap()) : new HashMap<>();
            inputValues = ChatServiceHelper.processInputValues(processName, inputValues, variables);
            LOGGER.info("Chat {} starts process {}.", chatId, processName);
            String processInstanceId = processService.startProcessInstance(processName, inputValues);
            if (processChatAction.isWaitForActionExecution()) {
                Map<String, Object> output = processService.getProcessInstanceOutputByParamName(processName, processInstanceId);
                actionResult.put(ChatServiceHelper.OUTPUT_KEY, output);
                ChatServiceHelper.updateActionResultVariableInChatResponseVariable(processName, new HashMap<>(),
                        actionResult, variables);
            }
            actionResult.put("processInstanceId", processInstanceId);
        }
        return actionResult;
    }

    /**
     * The address users reach this server at, from the server's web path setting, without a
     * trailing slash. Links to chat attachments and to the account verification page start with it.
     * Null when the setting is empty or cannot be read.
     */
    private String getServerPublicUrl() {
        try {
            String serverWebPath = arConfigurator.getConfiguration(CommonConfiguration.class).getServerWebPath();
            if (StringUtils.isBlank(serverWebPath)) {
                LOGGER.warn("The server web path is not configured; chat links cannot name the server.");
                return null;
            }
            return StringUtils.removeEnd(serverWebPath.trim(), "/");
        } catch (ARException e) {
            LOGGER.error("The server web path could not be read.", e);
            return null;
        }
    }

    /*
     * Chat users of text-message channels (Twilio SMS and WhatsApp), whose chat user id is the
     * sender's phone number, and the account verification reply for chat users not yet mapped to a
     * login.
     */

    /**
     * The phone number in a Twilio or WhatsApp chat user id: WhatsApp prefixes it with
     * "whatsapp:".
     */
    private static String getPhoneNumberOfChatUser(String chatUserId) {
        return StringUtils.trim(StringUtils.removeStartIgnoreCase(chatUserId, "whatsapp:"));
    }

    /**
     * Maps a Twilio or WhatsApp chat user to the user whose mobile phone number sent the message,
     * and returns the new mapping. A number that belongs to no user fails with 12126, the chat user
     * mapping error, which the caller turns into a reply.
     */
    private ChatUserMapping createChatUserMappingForTwilio(String chatId, String chatUserId) {
        String phoneNumber = getPhoneNumberOfChatUser(chatUserId);
        User user = StringUtils.isBlank(phoneNumber) ? null : userService.getUserByPhoneNumber(EmailAndPhoneType.Mobile, phoneNumber);
        if (user == null || StringUtils.isBlank(user.getLoginName())) {
            LOGGER.info("No user has the mobile phone number of chat user {} of chat {}.", chatUserId, chatId);
            throw new RxFrameworkException(12126, "No user found for the phone number of chat user " + chatUserId);
        }
        try {
            chatUserMappingService.createChatUserMapping(ContextUtils.getContext(), chatUserId, user.getLoginName());
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        LOGGER.info("Chat user {} of chat {} mapped to user {}.", chatUserId, chatId, user.getLoginName());
        return getChatUserMapping(chatUserId);
    }

    /**
     * Removes the mapping of a Twilio or WhatsApp chat user when a new conversation starts, so the
     * phone number is matched to its user again: a number can change hands between conversations.
     */
    private void deleteChatUserMappingForTwilio(ChatContext chatContext, String chatUserId) {
        ChatUserMapping chatUserMapping = getChatUserMapping(chatUserId);
        if (chatUserMapping == null) {
            return;
        }
        try {
            chatUserMappingService.delete(ContextUtils.getContext(), chatUserMapping.getName());
            LOGGER.info("Mapping of chat user {} removed at the start of chat {}.", chatUserId,
                    chatContext != null ? chatContext.getChatId() : null);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * The reply to a Twilio or WhatsApp message whose sender could not be mapped to a user: the
     * error, as the user-facing error message in the chat's locale (English when the chat has none).
     * The input is kept in the chat's transcript.
     */
    private List<ResponseText> handleErrorForTwilio(String chatId, ChatText inputChatText, RxFrameworkException ex) {
        List<ResponseText> responseTexts = new ArrayList<>();
        ChatContext chatContext = chatContextRepository.getChatContext(chatId);
        String locale = chatContext != null && StringUtils.isNotBlank(chatContext.getLocale()) ? chatContext.getLocale() : "en";
        if (chatContext != null && inputChatText != null) {
            chatContext.addTranscriptText(inputChatText);
            chatContextRepository.setChatContext(chatContext);
        }
        responseTexts.add(new ResponseText(getUnexpectedErrorResponseMessage(ex, locale)));
        return responseTexts;
    }

    /**
     * The reply to a chat user who is not yet mapped to a login: a link to the verification page,
     * where the user signs in and the chat user is mapped to that login (createChatUserMapping).
     * The link carries the chat, the chat user and the provider, encrypted. In a group
     * conversation the link is not posted, since whoever opened it would be mapped to this chat
     * user; the user is asked to write to the chatbot directly instead.
     */
    private CognitiveChatResponse respondUserWithVerifyAccount(String chatId, String chatUserId, String chatbotProvider,
            boolean isGroupConversation) {
        List<ResponseText> outputTexts = new ArrayList<>();
        if (isGroupConversation) {
            outputTexts.add(new ResponseText(
                    "Your account is not verified yet. Please send me a direct message to verify your account."));
        } else {
            String encryptedChatUserAndChatId = encryptChatIdUserId(chatId, chatUserId, chatbotProvider);
            String verificationUrl;
            try {
                verificationUrl = StringUtils.defaultString(getServerPublicUrl()) + CHAT_USER_MAPPING_LOGIN_URL
                        + "?encryptedChatUserAndChatId=" + URLEncoder.encode(encryptedChatUserAndChatId, "UTF-8")
                        + "&chatbotProvider=" + URLEncoder.encode(StringUtils.defaultString(chatbotProvider), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RxFrameworkException(12126, "UTF-8", e);
            }
            ResponseText verifyText = new ResponseText("Please verify your account to continue: " + verificationUrl);
            verifyText.setLink(verificationUrl);
            verifyText.setPhrase("verify your account");
            outputTexts.add(verifyText);
        }
        return new CognitiveChatResponse(new HashMap<>(), outputTexts);
    }

    /*
     * Files of a live agent chat: uploading the user's files to the virtual chat, and downloading a
     * file the agent shared, both through the chatbot bundle's attachment actions.
     */

    /**
     * Uploads one of the user's files through the chatbot bundle's uploadAttachment action and
     * returns the attachment as the action gave it back, with its upload status. The file carries
     * the chat id and the live chat's query parameters (authentication, provider) in its attachment
     * parameters. The action runs as the mapped user when there is one. When the action fails or
     * gives back no attachment, the attachment is returned marked UPLOAD_FAILED, with the reason as
     * its upload result.
     */
    private ChatAttachmentInfo uploadAttachmentUsingChatAction(ChatAttachmentInfo attachment, ChatContext chatContext,
            String chatId, ChatUserMapping chatUserMapping, List<ResponseText> errorResponses, Map<String, String> queryParams) {
        ChatAttachmentInfo result = runAttachmentAction(UPLOAD_CHAT_ATTACHMENT_ACTION, UPLOAD_CHAT_ATTACHMENT_INPUT_OUTPUT_PARAMETER,
                attachment, chatId, chatUserMapping, queryParams);
        if (result == null) {
            attachment.setStatus(ChatAttachmentInfo.Status.UPLOAD_FAILED);
            if (StringUtils.isBlank(attachment.getUploadResult())) {
                attachment.setUploadResult(ObjectUtils.serializeJsonString(
                        Collections.singletonMap("error", UPLOAD_CHAT_ATTACHMENT_ACTION_ERROR)));
            }
            LOGGER.error("{}: file {} of chat {}", UPLOAD_CHAT_ATTACHMENT_ACTION_ERROR, attachment.getFileName(), chatId);
            return attachment;
        }
        if (result.getStatus() == null) {
            result.setStatus(ChatAttachmentInfo.Status.UPLOAD_COMPLETED);
        }
        return result;
    }

    /**
     * Downloads a file the agent shared through the chatbot bundle's downloadAttachment action and
     * puts its content on the given attachment. The action runs as the mapped user when there is
     * one. A failed download leaves the attachment without content, marks it
     * UPLOAD_TO_CHAT_CLIENT_FAILED, and adds nothing to the user's replies: the file is then offered
     * as a link instead.
     */
    private ChatAttachmentInfo downloadAttachmentUsingChatAction(ChatAttachmentInfo attachment, ChatContext chatContext,
            String chatId, ChatUserMapping chatUserMapping, List<ResponseText> errorResponses, Map<String, String> queryParams) {
        ChatAttachmentInfo result = runAttachmentAction(DOWNLOAD_CHAT_ATTACHMENT_ACTION, DOWNLOAD_CHAT_ATTACHMENT_INPUT_OUTPUT_PARAMETER,
                attachment, chatId, chatUserMapping, queryParams);
        if (result == null || result.getContent() == null) {
            attachment.setStatus(ChatAttachmentInfo.Status.UPLOAD_TO_CHAT_CLIENT_FAILED);
            LOGGER.warn("File {} of chat {} could not be downloaded.", attachment.getFileName(), chatId);
            return attachment;
        }
        if (result != attachment) {
            attachment.setContent(result.getContent());
            if (result.getFileSize() > 0) {
                attachment.setFileSize(result.getFileSize());
            }
        }
        return attachment;
    }

    /**
     * Runs an attachment action of the chatbot bundle with the attachment as its one input, and
     * returns the attachment the action put in its output under the same parameter name; null when
     * the action failed or its output holds none. The chat id and the query parameters are kept in
     * the attachment's parameters for the action.
     */
    private ChatAttachmentInfo runAttachmentAction(String actionTypeName, String parameterName, ChatAttachmentInfo attachment,
            String chatId, ChatUserMapping chatUserMapping, Map<String, String> queryParams) {
        attachment.attachmentParams().put("chatId", chatId);
        if (queryParams != null) {
            attachment.attachmentParams().putAll(queryParams);
        }
        Map<String, Object> inputMap = new HashMap<>();
        inputMap.put(parameterName, attachment);
        if (chatUserMapping != null && StringUtils.isNotBlank(chatUserMapping.getLoginName())) {
            ContextUtils.getContext().setImpersonatedUser(chatUserMapping.getLoginName());
        }
        try {
            Map<String, Object> actionResult = actionService.execute(new SimpleExecutionContext(inputMap), actionTypeName);
            Object output = actionResult == null ? null : actionResult.get(ChatServiceHelper.OUTPUT_KEY);
            if (output instanceof Map) {
                output = ((Map<?, ?>) output).get(parameterName);
            } else if (actionResult != null && !(output instanceof ChatAttachmentInfo)) {
                output = actionResult.get(parameterName);
            }
            return output instanceof ChatAttachmentInfo ? (ChatAttachmentInfo) output : null;
        } catch (Exception e) {
            LOGGER.error("Action {} failed for file {} of chat {}", actionTypeName, attachment.getFileName(), chatId, e);
            attachment.setUploadResult(ObjectUtils.serializeJsonString(Collections.singletonMap("error", String.valueOf(e.getMessage()))));
            return null;
        }
    }

    /**
     * Tells the user that one of the files could not be uploaded to the live chat. The text is
     * English: no framework message for it is known yet (the localization service is passed for
     * when there is one).
     */
    private static void addFailedFileUploadResponse(List<ResponseText> errorResponses, LocalizationService localizationService,
            ChatAttachmentInfo attachmentInfo) {
        String message = "The file " + StringUtils.defaultString(attachmentInfo.getFileName()) + " could not be uploaded.";
        errorResponses.add(new ResponseText(message));
    }

    /*
     * Options a dialog node offers (the sys_options variable), as option buttons of the reply.
     */

    /**
     * Adds the options the dialog offers to the reply, within the number of options the chatbot
     * shows on the channel.
     */
    private void updateResponseWithOptions(String chatbotId, String chatbotProvider, CognitiveChatResponse chatResponse,
            List<ResponseText> responseTexts) {
        if (chatResponse == null) {
            return;
        }
        int optionsToDisplay = getNumberOfOptionsToDisplay(chatbotProvider, chatbotId);
        addOptionTextsIfPresent(chatResponse, responseTexts, optionsToDisplay);
    }

    /**
     * How many of a dialog's options the chatbot shows on the channel: the chatbot's configured
     * number of buttons. The chatbot UI lays out every option itself, so it gets them all
     * (SHOW_ALL_OPTIONS), as does a chatbot with no positive number configured or one that cannot
     * be read.
     */
    private int getNumberOfOptionsToDisplay(String chatbotProvider, String chatbotId) {
        if (CHATBOT_UI.equalsIgnoreCase(chatbotProvider) || StringUtils.isBlank(chatbotId)) {
            return SHOW_ALL_OPTIONS;
        }
        try {
            com.zaldetra.arsys.domain.chat.ChatbotConfiguration chatbotConfiguration =
                    chatbotConfigurationService.getChatbotConfiguration(ContextUtils.getContext(), chatbotId);
            Integer numberOfButtons = chatbotConfiguration != null ? chatbotConfiguration.getNumberOfButtonsToDisplay() : null;
            return numberOfButtons != null && numberOfButtons > 0 ? numberOfButtons : SHOW_ALL_OPTIONS;
        } catch (ARException e) {
            LOGGER.warn("The number of options to display of chatbot {} could not be read; all options are shown.", chatbotId, e);
            return SHOW_ALL_OPTIONS;
        }
    }

    /**
     * When the dialog offers options (the sys_options variable of the reply, a list of label/value
     * pairs or of maps with "label" and "value"), the last reply text gets them as its option
     * buttons, at most optionsToDisplay of them (all with SHOW_ALL_OPTIONS). A last text that
     * already has options keeps them; with no text at all, an empty text carries the options.
     */
    private void addOptionTextsIfPresent(CognitiveChatResponse chatResponse, List<ResponseText> outputTexts, int optionsToDisplay) {
        Map<String, Object> chatVariables = chatResponse.getChatVariables();
        Object sysOptions = chatVariables == null ? null : chatVariables.get(SYS_OPTIONS);
        if (!(sysOptions instanceof List) || ((List<?>) sysOptions).isEmpty()) {
            return;
        }
        List<LabelValuePair> options = new ArrayList<>();
        for (Object item : (List<?>) sysOptions) {
            if (optionsToDisplay != SHOW_ALL_OPTIONS && options.size() >= optionsToDisplay) {
                break;
            }
            if (item instanceof LabelValuePair) {
                options.add((LabelValuePair) item);
            } else if (item instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) item;
                Object label = map.get("label");
                Object value = map.containsKey("value") ? map.get("value") : label;
                if (label != null) {
                    options.add(new LabelValuePair(String.valueOf(label), value == null ? null : String.valueOf(value)));
                }
            } else if (item != null) {
                options.add(new LabelValuePair(String.valueOf(item), String.valueOf(item)));
            }
        }
        if (options.isEmpty()) {
            return;
        }
        ResponseText lastText;
        if (outputTexts.isEmpty()) {
            lastText = new ResponseText("");
            outputTexts.add(lastText);
        } else {
            lastText = outputTexts.get(outputTexts.size() - 1);
        }
        if (lastText.getOptionsText() != null && CollectionUtils.isNotEmpty(lastText.getOptionsText().getOptions())) {
            return;
        }
        OptionsText optionsText = new OptionsText();
        optionsText.getOptions().addAll(options);
        lastText.setOptionsText(optionsText);
    }

    /*
     * Steps of a chat turn (messageToCognitiveService): the summary setting of the chat, the
     * options the previous reply offered, the dialog suggestions, the answer to the open
     * question, the live chat topics spoken of, the result of the chat action, and the child
     * nodes of a dialog node whose action the dialog waits for.
     */

    /**
     * Live chat transcripts are summarized only for a chatbot whose summarization service is on:
     * the chat then keeps the chatbot's summary sentence percent, and otherwise none, which turns
     * the summary off (LiveAgentChatManagerImpl.addSummary).
     */
    private void setChatContextWithSummarySentence(ChatContext chatContext, ChatbotConfiguration botConfiguration) {
        if (botConfiguration != null && botConfiguration.isEnableSummarizationService()) {
            chatContext.setSummarySentencePercent(botConfiguration.getSummarySentencePercent());
        } else {
            chatContext.setSummarySentencePercent(null);
        }
    }

    /**
     * The options the previous reply offered (sys_options) are dropped from the chat's variables
     * before the input goes to the chatbot, so a reply shows options only when its dialog node
     * sets them again. When the input is the label of one of those options (ignoring case), the
     * option counts as selected: sys_options_selected and the option's label and value go in the
     * variables, and the input becomes the option's value.
     */
    private String clearSysOptionsVariable(ChatContext chatContext, String inputText,
            Map<String, Object> additionalInputProperties) {
        Map<String, Object> contextVariables = chatContext.getContextVariables();
        if (contextVariables == null) {
            return inputText;
        }
        Object sysOptions = contextVariables.remove(SYS_OPTIONS);
        if (!(sysOptions instanceof List) || StringUtils.isBlank(inputText)) {
            return inputText;
        }
        for (Object option : (List<?>) sysOptions) {
            String label = null;
            String value = null;
            if (option instanceof LabelValuePair) {
                label = ((LabelValuePair) option).getLabel();
                value = ((LabelValuePair) option).getValue();
            } else if (option instanceof Map) {
                label = MapUtils.getString((Map<?, ?>) option, "label");
                value = MapUtils.getString((Map<?, ?>) option, "value", label);
            }
            if (label != null && StringUtils.equalsIgnoreCase(label.trim(), inputText.trim())) {
                contextVariables.put(SYS_OPTIONS_SELECTED, Boolean.TRUE);
                contextVariables.put(SYS_OPTIONS_SELECTED_LABEL, label);
                contextVariables.put(SYS_OPTIONS_SELECTED_VALUE, value);
                LOGGER.debug("Option {} of the previous reply selected in chat {}.", label, chatContext.getChatId());
                return StringUtils.defaultIfEmpty(value, inputText);
            }
        }
        return inputText;
    }

    /**
     * The previous reply asked the user to pick one of several dialog suggestions (the chatbot
     * could not tell which dialog node the input was meant for). The input is matched against the
     * suggestions' labels, ignoring case; the picked suggestion's own input, intents and entities
     * go to the chatbot, so its dialog node answers without the input being classified again. An
     * input that names no suggestion goes to the chatbot as typed. The suggestions are offered
     * once: they are dropped from the chat either way.
     */
    private CognitiveChatResponse sendMessageToWatsonForSelectedDialogSuggestion(ChatContext chatContext,
            String inputText, ChatUserMapping chatUserMapping, ChatbotConfiguration botConfiguration,
            List dialogSuggestions, Object currentIntents, Object currentEntities,
            Map<String, Object> additionalInputProperties) throws ARException {
        chatContext.setCurrentDialogSuggestions(null);
        Gson gson = new Gson();
        for (Object item : dialogSuggestions) {
            // Suggestions read back from a stored chat context are plain maps.
            DialogSuggestion suggestion = item instanceof DialogSuggestion ? (DialogSuggestion) item
                    : gson.fromJson(gson.toJson(item), DialogSuggestion.class);
            if (suggestion != null && StringUtils.isNotBlank(inputText)
                    && StringUtils.equalsIgnoreCase(StringUtils.trim(suggestion.label()), inputText.trim())) {
                DialogSuggestionValue value = suggestion.value();
                String suggestionInput = inputText;
                Object suggestionIntents = currentIntents;
                Object suggestionEntities = currentEntities;
                if (value != null) {
                    if (value.input() != null && StringUtils.isNotBlank(value.input().getText())) {
                        suggestionInput = value.input().getText();
                    }
                    if (CollectionUtils.isNotEmpty(value.intents())) {
                        suggestionIntents = value.intents();
                    }
                    if (value.entities() != null) {
                        suggestionEntities = value.entities();
                    }
                }
                LOGGER.debug("Dialog suggestion {} selected in chat {}.", suggestion.label(), chatContext.getChatId());
                return sendMessageToCognitiveChatbot(chatContext, suggestionInput, chatUserMapping, botConfiguration,
                        suggestionIntents, suggestionEntities, additionalInputProperties);
            }
        }
        return sendMessageToCognitiveChatbot(chatContext, inputText, chatUserMapping, botConfiguration,
                currentIntents, currentEntities, additionalInputProperties);
    }

    /**
     * The input as the dialog's open question expects it. An attachment question (response type
     * Attachment) is answered with the files the user sent: each goes to the service's request
     * through the chatbot bundle's upload action, a file that fails adds a reply to
     * errorResponses, and when at least one file is uploaded the answer counts as valid and the
     * input becomes the upload results (as JSON), which the dialog submits. Any other question has
     * its dynamic answer checked against the lookup mappings or the My Stuff items
     * (ChatServiceHelper.validateDynamicAnswerAndUpdateInputText).
     */
    private String generateInputTextBasedOfQuestionType(String inputText, List<ChatAttachmentInfo> chatAttachments,
            ChatContext chatContext, String chatId, ChatUserMapping chatUserMapping, List<ResponseText> errorResponses) {
        Map<String, Object> contextVariables = chatContext.getContextVariables();
        if (ATTACHMENT_QUESTION.equals(MapUtils.getString(contextVariables, BMC_IMPORT_WIZARD_RESPONSE_TYPE))) {
            if (CollectionUtils.isEmpty(chatAttachments)) {
                return inputText;
            }
            List<Map<String, Object>> uploadResults = new ArrayList<>();
            for (ChatAttachmentInfo attachment : chatAttachments) {
                attachment.setTargetApplication(TargetApplication.DWP);
                ChatAttachmentInfo uploadedAttachment = uploadAttachmentUsingChatAction(attachment, chatContext, chatId,
                        chatUserMapping, errorResponses, null);
                if (ChatAttachmentInfo.Status.UPLOAD_FAILED.equals(uploadedAttachment.getStatus())) {
                    addFailedFileUploadResponse(errorResponses, localizationService, uploadedAttachment);
                } else {
                    uploadResults.add(uploadedAttachment.getUploadResultMap());
                }
            }
            if (!uploadResults.isEmpty()) {
                contextVariables.put(ChatServiceHelper.BMC_IS_CURRENT_ANSWER_VALID, true);
                inputText = ObjectUtils.serializeJsonString(uploadResults);
            }
            return inputText;
        }
        return ChatServiceHelper.validateDynamicAnswerAndUpdateInputText(inputText, chatContext);
    }

    /**
     * Records the live chat topics the user's input spoke of (bmc_uttered_topics), for the topic
     * choice when the chat moves to a live agent: the chatbot recognizes a topic as a value, or a
     * synonym, of the topics entity (bmc_live_chat_topics). Topics recorded earlier in the chat are
     * kept. Nothing is recorded for a chatbot without topics.
     */
    private void addUtteredTopics(CognitiveChatResponse chatResponse, ChatContext chatContext,
            Map<String, List<String>> synonymsByTopic) {
        if (chatResponse == null || MapUtils.isEmpty(synonymsByTopic) || chatResponse.getCurrentEntities() == null) {
            return;
        }
        Gson gson = new Gson();
        RuntimeEntity[] entities = gson.fromJson(gson.toJson(chatResponse.getCurrentEntities()), RuntimeEntity[].class);
        if (entities == null) {
            return;
        }
        Set<String> utteredTopics = new LinkedHashSet<>();
        for (RuntimeEntity entity : entities) {
            if (entity == null || !BMC_LIVE_CHAT_TOPICS_ENTITY_NAME.equals(entity.entity()) || entity.value() == null) {
                continue;
            }
            for (Map.Entry<String, List<String>> topic : synonymsByTopic.entrySet()) {
                boolean isSynonym = topic.getValue() != null
                        && topic.getValue().stream().anyMatch(synonym -> StringUtils.equalsIgnoreCase(synonym, entity.value()));
                if (StringUtils.equalsIgnoreCase(topic.getKey(), entity.value()) || isSynonym) {
                    utteredTopics.add(topic.getKey());
                }
            }
        }
        if (utteredTopics.isEmpty()) {
            return;
        }
        Map<String, Object> variables = chatResponse.getChatVariables() != null ? chatResponse.getChatVariables()
                : chatContext.getContextVariables();
        Object recorded = variables.get(BMC_UTTERED_TOPICS);
        Set<String> allUtteredTopics = new LinkedHashSet<>();
        if (recorded instanceof Collection) {
            for (Object topic : (Collection<?>) recorded) {
                allUtteredTopics.add(String.valueOf(topic));
            }
        }
        allUtteredTopics.addAll(utteredTopics);
        // The response's variables become the chat's variables when the turn is saved.
        variables.put(BMC_UTTERED_TOPICS, new ArrayList<>(allUtteredTopics));
        chatContext.getContextVariables().put(BMC_UTTERED_TOPICS, new ArrayList<>(allUtteredTopics));
        LOGGER.debug("Live chat topics {} uttered in chat {}.", utteredTopics, chatContext.getChatId());
    }

    /**
     * Puts the result of the chat action where the dialog asked for it. Each entry of the action's
     * output map names a chat variable ("$status" or "status") and the expression of the result that
     * fills it (${actionResult.output.status}); the variable is set in the response's chat
     * variables. Response texts holding such an expression show its value instead: a text that is
     * the expression of a reply the action built (a ResponseText) becomes that reply, any other
     * value takes the expression's place as text (maps and lists as JSON). A name not found at
     * the top of the result is looked up in its output.
     */
    private void updateChatResponseWithActionResult(CognitiveChatResponse response, Map<String, Object> chatActionOutputs,
            ChatAction chatAction) {
        if (chatAction == null || chatActionOutputs == null) {
            return;
        }
        Map<String, String> outputMap = chatAction.getOutputMap();
        if (MapUtils.isNotEmpty(outputMap) && response.getChatVariables() != null) {
            for (Map.Entry<String, String> output : outputMap.entrySet()) {
                String variableName = StringUtils.removeStart(output.getKey(), "$");
                Matcher matcher = output.getValue() == null ? null : ACTION_RESULT_EXPRESSION_PATTERN.matcher(output.getValue().trim());
                if (matcher != null && matcher.matches()) {
                    response.getChatVariables().put(variableName, getActionResultValue(matcher.group(1), chatActionOutputs));
                }
            }
        }
        if (response.getOutputTexts() == null) {
            return;
        }
        for (ResponseText responseText : response.getOutputTexts()) {
            String text = responseText.getText();
            if (text == null || !text.contains("${actionResult")) {
                continue;
            }
            Matcher wholeText = ACTION_RESULT_EXPRESSION_PATTERN.matcher(text.trim());
            if (wholeText.matches()) {
                Object value = getActionResultValue(wholeText.group(1), chatActionOutputs);
                if (value instanceof ResponseText) {
                    ResponseText actionReply = (ResponseText) value;
                    responseText.setText(actionReply.getText());
                    responseText.setOptionsText(actionReply.getOptionsText());
                    responseText.setParsedText(actionReply.getParsedText());
                    responseText.setSearchResults(actionReply.getSearchResults());
                    responseText.setTransferChatResult(actionReply.getTransferChatResult());
                    continue;
                }
            }
            Matcher matcher = ACTION_RESULT_EXPRESSION_PATTERN.matcher(text);
            StringBuffer replaced = new StringBuffer();
            while (matcher.find()) {
                Object value = getActionResultValue(matcher.group(1), chatActionOutputs);
                matcher.appendReplacement(replaced, Matcher.quoteReplacement(actionResultValueAsText(value)));
            }
            matcher.appendTail(replaced);
            responseText.setText(replaced.toString());
        }
    }

    /**
     * The part of the action result a path such as ".output.status" names; the whole result for
     * an empty path, null for a name that is not there.
     */
    private static Object getActionResultValue(String path, Map<String, Object> actionResult) {
        Object value = actionResult;
        String[] names = StringUtils.split(StringUtils.defaultString(path), '.');
        for (int i = 0; i < names.length; i++) {
            if (!(value instanceof Map)) {
                return null;
            }
            Map<?, ?> map = (Map<?, ?>) value;
            if (i == 0 && !map.containsKey(names[0]) && map.get(ChatServiceHelper.OUTPUT_KEY) instanceof Map) {
                map = (Map<?, ?>) map.get(ChatServiceHelper.OUTPUT_KEY);
            }
            value = map.get(names[i]);
        }
        return value;
    }

    private static String actionResultValueAsText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof ResponseText) {
            return StringUtils.defaultString(((ResponseText) value).getText());
        }
        if (value instanceof Map || value instanceof Collection) {
            return ObjectUtils.serializeJsonString(value);
        }
        return String.valueOf(value);
    }

    /**
     * The dialog waits for the node's action, whose result is now in the chat's variables: the
     * chatbot is asked again, with no new input and with the intents and entities of the turn, so
     * the node's child nodes answer from the result. Their replies are added to the turn's replies,
     * and the list then holds the turn's replies as the child call filtered and translated them.
     * Each level is one more call, up to MAX_CHILD_NODE_RECURSION_COUNT levels.
     */
    private void handleChildDialogProcessing(ChatRequest chatRequest, int childNodeRecursionCount,
            CognitiveChatResponse chatResponse, ChatAction chatAction, Map<String, Object> actionResult,
            List<ResponseText> responseTexts) {
        if (childNodeRecursionCount >= MAX_CHILD_NODE_RECURSION_COUNT) {
            LOGGER.warn("Chat {}: action {} waits for its child dialog nodes deeper than {} levels; they are not processed.",
                    chatRequest.getChatId(), chatAction != null ? chatAction.getActionName() : null, MAX_CHILD_NODE_RECURSION_COUNT);
            return;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Chat {}: processing the child dialog nodes of action {} (result {}).", chatRequest.getChatId(),
                    chatAction != null ? chatAction.getActionName() : null, actionResult);
        }
        ChatRequest childRequest = new ChatRequest(chatRequest.getChatId(), chatRequest.getChatbotId(),
                chatRequest.getChatUserId(), "");
        childRequest.setChatbotProvider(chatRequest.getChatbotProvider());
        childRequest.setChatbotBundleId(chatRequest.getChatbotBundleId());
        childRequest.setLocale(chatRequest.getLocale());
        childRequest.setTimeZone(chatRequest.getTimeZone());
        childRequest.setChatLoginName(chatRequest.getChatLoginName());
        childRequest.setGroupConversation(chatRequest.isGroupConversation());
        List<ResponseText> childResponseTexts = messageToCognitiveService(childRequest, chatResponse.getCurrentIntents(),
                chatResponse.getCurrentEntities(), childNodeRecursionCount + 1, responseTexts);
        if (childResponseTexts != responseTexts) {
            responseTexts.clear();
            responseTexts.addAll(childResponseTexts);
        }
    }

}
