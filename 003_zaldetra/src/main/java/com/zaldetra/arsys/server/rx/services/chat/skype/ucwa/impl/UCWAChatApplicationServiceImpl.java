/*
 * Runs Skype for Business On-premises chatbots over UCWA on this server. It registers, starts,
 * stops and unregisters one UCWAChatApplication per bot, stores each bot's application record
 * through the EBO base service, and routes incoming chat events. Live applications sit in
 * mapUCWAChatApplications, connection info sits in the shared UCWAChatApplicationInfoCache, and
 * the stored record sits in the EBO store, all keyed by the bot id. The managingChatApplications
 * flag is set by startManagingChatApplications and cleared by stopManagingChatApplications; it
 * decides whether this server runs applications itself or forwards lifecycle work to the
 * coordinator's administration queue. Each transactional method is a public wrapper that hands a
 * closure to ARTransactionalManager, plus a private ...Now method that holds the logic.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.chat.ChatbotSkypeChannelUCWAApplication;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.server.cache.impl.ehcache.ARCacheManager;
import com.zaldetra.arsys.server.cache.impl.ehcache.UCWAChatApplicationInfoCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotChannelService;
import com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotSkypeChannelUCWAApplicationCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotSkypeChannelUCWAApplicationImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.jms.ChatEventRequestMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.UCWAChatApplicationLifeCycleMessage;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.MessageDestinationStaticFactory;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingException;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplication;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplicationService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.skype.UCWAChatEvent;
import com.zaldetra.arsys.server.rx.services.skype.UCWAChatEventRequest;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

/**
 * Inherits the record operations used below (getObjects, getFromDB, get, set, create, delete) for
 * ChatbotSkypeChannelUCWAApplication records. Every record, info-cache entry and map entry in this
 * class is keyed by the bot id that buildApplicationId returns.
 */
public class UCWAChatApplicationServiceImpl extends EBOServiceImpl<ChatbotSkypeChannelUCWAApplication> implements
        UCWAChatApplicationService {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(UCWAChatApplicationServiceImpl.class);
    
    /**
     * Receives every chat event in handleChatEventNow. It must be injected through setChatService
     * before the first event arrives, because nothing here checks it for null.
     */
    private ChatService chatService;

    /**
     * Supplies the Skype for Business On-premises channel configurations.
     * initializeChatApplications lists all of them; getChatbotChannelConfiguration and
     * isManagingChatApplicationsNow look up one by its configuration id.
     */
    private ChatbotChannelService chatbotChannelService;

    /**
     * Holds the live applications on this server, one per bot id.
     * getUCWAChatApplication(UCWAChatApplicationInfo) fills it through computeIfAbsent, so
     * concurrent lookups for one bot share one instance. Entries are removed only by
     * stopChatApplication and unregisterChatApplication on a managing server;
     * stopManagingChatApplications stops applications but leaves their entries in place.
     */
    private Map<String, UCWAChatApplication> mapUCWAChatApplications = new ConcurrentHashMap<String, UCWAChatApplication>();

    /**
     * Shared store of per-bot connection info. getFromCache, addToCache and removeFromCache reach
     * it inside REQUIRES_NEW cache-only transactions, while initializeChatApplications reads it
     * directly. A null result means the bot has no info yet.
     */
    private UCWAChatApplicationInfoCache ucwaChatApplicationInfoCache;

    /**
     * Handed to every UCWAChatApplicationImpl that getUCWAChatApplication creates; it is set
     * through setConfigurator.
     */
    private Configurator configurator;
    
    /**
     * True between startManagingChatApplications and stopManagingChatApplications. While true,
     * registerChatApplication and startChatApplication run applications here, and stop or
     * unregister remove their records. While false, lookups load the stored application instead of
     * registering one, and unregistering is forwarded to the administration queue. The negated
     * flag is also passed to every info-cache write and delete.
     */
    private boolean managingChatApplications;
    
    /**
     * Number of extra cache reads made after the first read finds nothing, in both retry loops. It
     * must stay declared before the interval, whose initializer reads it.
     */
    private static int MAX_RETRY_APP_FROM_CACHE = 5;
    /**
     * Pause between those reads: 60000 / 5 = 12000 ms, so a full retry run waits about 60 seconds
     * before giving up or falling back.
     */
    private static int MAX_RETRY_APP_FROM_CACHE_INTERVAL = 60000/MAX_RETRY_APP_FROM_CACHE ;

    /**
     * Reports server group membership, operation control, this server's name and queue
     * subscription, and supplies the messaging manager. isManagingChatApplicationsNow treats a
     * null value as a server outside any group.
     */
    private ServerGroupService serverGroupService;

    /**
     * Join point descriptors, one per wrapped method, from init (0) to removeFromCache (13). Each
     * wrapper passes its own descriptor to Factory.makeJP, and its Spring layer passes the same
     * one to AnnotationTransactionAspect.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;

    static {
        // Runs during class initialization, before any instance exists, so every descriptor is set
        // by the time a wrapper builds a join point from it.
        ajc$preClinit();
    }

    /**
     * Builds the static join points of the woven methods before any of them runs. The aspects
     * read each method's annotations through these signatures, so they name the exact parameter
     * types.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("UCWAChatApplicationServiceImpl.java", UCWAChatApplicationServiceImpl.class);
        String type = "com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl.UCWAChatApplicationServiceImpl";
        // Each makeMethodSig call takes, in order: modifiers, name, declaring type,
        // colon-separated parameter types, parameter names, thrown types, and the return type.
        // init takes no parameters, so its two parameter lists are empty.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", type,
                "", "", "com.zaldetra.arsys.domain.etc.ARException", "void"), 0);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "publishMessage", type,
                "com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest", "chatEventRequest", "com.zaldetra.arsys.domain.etc.ARException", "void"), 0);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "handleChatEvent", type,
                "com.zaldetra.arsys.server.rx.services.skype.UCWAChatEventRequest", "ucwaChatEventRequest", "", "void"), 0);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "publishMessageToAdmin", type,
                "com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration:com.zaldetra.arsys.domain.server.ServerGroupMessageType", "chatbotChannelConfiguration:messageType", "com.zaldetra.arsys.domain.etc.ARException", "void"), 0);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "publishMessageToAdminInNewTransaction", type,
                "com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration:com.zaldetra.arsys.domain.server.ServerGroupMessageType", "chatbotChannelConfiguration:messageType", "com.zaldetra.arsys.domain.etc.ARException", "void"), 0);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("21", "startManagingChatApplications", type,
                "", "", "com.zaldetra.arsys.domain.etc.ARException", "void"), 0);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "isManagingChatApplications", type,
                "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:configurationId", "", "boolean"), 0);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setUCWAApplicationInEbo", type,
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration:com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplication", "context:chatbotChannelConfiguration:ucwaChatApplication", "com.fasterxml.jackson.databind.JsonMappingException:com.zaldetra.arsys.domain.etc.ARException:java.io.IOException", "void"), 0);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setManagingServerForUCWAApplicationInEbo", type,
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration", "context:chatbotChannelConfiguration", "com.zaldetra.arsys.domain.etc.ARException", "void"), 0);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getUCWAApplicationFromEboCache", type,
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration", "context:chatbotChannelConfiguration", "com.fasterxml.jackson.databind.JsonMappingException:com.zaldetra.arsys.domain.etc.ARException:java.io.IOException", "com.zaldetra.arsys.domain.chat.ChatbotSkypeChannelUCWAApplication"), 0);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "removeUCWAApplicationFromEbo", type,
                "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration", "context:chatbotChannelConfiguration", "com.fasterxml.jackson.databind.JsonMappingException:com.zaldetra.arsys.domain.etc.ARException:java.io.IOException", "void"), 0);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "addToCache", type,
                "com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl.UCWAChatApplicationInfo", "ucwaChatApplicationInfo", "", "void"), 0);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "getFromCache", type,
                "java.lang.String", "chatbotId", "", "com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl.UCWAChatApplicationInfo"), 0);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "removeFromCache", type,
                "java.lang.String", "chatbotId", "", "void"), 0);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged, whether
        // checked or not. Returning RuntimeException lets callers write throw rethrow$(...) as the
        // last statement of a path.
        throw (T) thrown;
    }

    @Override
    public void setUcwaChatApplicationInfoCache (UCWAChatApplicationInfoCache ucwaChatApplicationInfoCache){
        this.ucwaChatApplicationInfoCache = ucwaChatApplicationInfoCache;
    }

    @Override
    public void setServerGroupService(ServerGroupService serverGroupService) {
        this.serverGroupService = serverGroupService;
    }

    @Override
    public void setChatService(ChatService chatService) {
        this.chatService = chatService;
    }

    private TenantService tenantService;


    /**
     * Builds the tenant's record cache over the shared EBO and domain-key caches from
     * ARCacheManager. The node name wraps the tenant id in slashes, so tenant "t1" gets "/t1/".
     */
    protected EBOCache<ChatbotSkypeChannelUCWAApplication> contructCacheObject(String tenantId) {
        ARCacheManager arCacheManager = ARCacheManager.getInstance();
        String cacheNodeFqn = "/" + tenantId + "/";
        return new ChatbotSkypeChannelUCWAApplicationCacheImpl(arCacheManager.getEBOCache(), arCacheManager.getDomainKeyCache(), cacheNodeFqn);
    }

    public TenantService getTenantService() {
        return tenantService;
    }

    @Override
    public void setTenantService(TenantService tenantService) {
        this.tenantService = tenantService;
    }

    public ChatbotChannelService getChatbotChannelService() {
        return chatbotChannelService;
    }

    @Override
    public void setChatbotChannelService(ChatbotChannelService chatbotChannelService) {
        this.chatbotChannelService = chatbotChannelService;
    }

    /**
     * Passes the cache and the CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION form type to the EBO base,
     * which backs every record read and write in this class.
     */
    public UCWAChatApplicationServiceImpl(EBOCache<ChatbotSkypeChannelUCWAApplication> cache) {
        super(cache, SystemFormType.CHATBOT_SKYPE_CHANNEL_UCWA_APPLICATION);
    }

    /**
     * Descriptor keys that getProperty reads from a channel configuration.
     * populateUCWAApplicationInfo uses the URL, user name, password and locale keys;
     * isChatBotReRegistrationNeeded compares the user name, password, URL and domain keys.
     */
    protected static String LyncDiscoverUrl = "DiscoveryURL";

    protected static String BotUserName = "ChatbotUserName";
    /**
     * The value under this key is encrypted; both readers pass it through decryptFieldValue before
     * using or comparing it.
     */
    protected static String BotPassword = "ChatbotUserPassword";
    protected static String EndpointId = "EndpointId";
    protected static String BotDomain = "BotDomain";
    protected static String BotLocale = "Locale";
    protected static String Culture = "Culture";

    /**
     * Loads every stored record into the EBO cache inside a read-only cache-only transaction
     * (REQUIRED). Checked exceptions from initNow pass through rethrow$ unchanged.
     */
    @Override
    @CacheOnlyTransactional(propagation = Propagation.REQUIRED, readOnly = true, rollbackFor = ARException.class)
    public void init() throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new UCWAChatApplicationServiceImpl$AjcClosure1(new Object[] { this, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of init.
    static final void init_aroundBody0(final UCWAChatApplicationServiceImpl ajc$this, JoinPoint thisJoinPoint) {
        try {
            ajc$this.initNow();
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Base initialization runs before the stored records are read.
     */
    private void initNow() throws ARException {
        super.init();

        // populate the UCWAChatApplicationService cache with all the entries
        List<ChatbotSkypeChannelUCWAApplication> list = super.getObjects(null);
        // Each record returned by getObjects(null) goes through the base class's
        // addToCacheForGetOperation; with no stored records the loop does nothing.
        for (ChatbotSkypeChannelUCWAApplication bot : list) {
            addToCacheForGetOperation(bot);
        }
    }

    /**
     * Queues the event for the coordinator in a read-write transaction (REQUIRED, rolled back on
     * ARException). The ARException that publishMessageNow throws on a messaging failure reaches
     * the caller; onEventMessage relies on it to handle the event locally instead.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false,
            rollbackFor = ARException.class)
    public void publishMessage(ChatEventRequest chatEventRequest) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, chatEventRequest);
            ARTransactionalManager.aspectOf().manageTransaction(new UCWAChatApplicationServiceImpl$AjcClosure5(new Object[] { this, chatEventRequest, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of publishMessage.
    static final void publishMessage_aroundBody2(final UCWAChatApplicationServiceImpl ajc$this, ChatEventRequest chatEventRequest, JoinPoint thisJoinPoint) {
        try {
            ajc$this.publishMessageNow(chatEventRequest);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Hands the body to Spring's transaction aspect, with publishMessage's signature.
    static final void publishMessage_aroundBody4(final UCWAChatApplicationServiceImpl ajc$this, ChatEventRequest chatEventRequest, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new UCWAChatApplicationServiceImpl$AjcClosure3(new Object[] { ajc$this, chatEventRequest, thisJoinPoint }), ajc$tjp_1);
    }

    /**
     * Wraps the request in a CHAT_EVENT_MESSAGE_DATA message and sends it to the CHAT_EVENT_QUEUE
     * destination on the coordinator. handleMessage(ChatEventRequestMessageData) accepts only that
     * message type.
     */
    private void publishMessageNow(ChatEventRequest chatEventRequest) throws ARException {
        ChatEventRequestMessageData chatEventRequestMessageData = new ChatEventRequestMessageData(
                ServerGroupMessageType.CHAT_EVENT_MESSAGE_DATA);
        chatEventRequestMessageData.setChatEventRequest(chatEventRequest);
        ServerGroupMessagingManager serverGroupMessagingManager = serverGroupService.getMessagingManager();
        try {
            serverGroupMessagingManager.publishMessageToCoordinatorServerOnDestination(
                    MessageDestinationStaticFactory.DestinationName.CHAT_EVENT_QUEUE, chatEventRequestMessageData);
        }
        catch (ServerGroupMessagingException exception) {
            // This log line casts the request to UCWAChatEventRequest, so callers must pass that
            // subtype; any other type fails with ClassCastException on this path.
            LOGGER.error("Error publishing Skype on prem chat message to load balancing chat queue for bot : "
                    + ((UCWAChatEventRequest) chatEventRequest).getChatEvent().getChatApplicationId());
            // Turns the messaging failure into an ARException, so that publishMessage's callers
            // can fall back to local handling.
            throw new ARException(2, 6536);
        }
    }

    /**
     * Entry point for messages taken off the chat event queue. Any message type other than
     * CHAT_EVENT_MESSAGE_DATA is dropped without logging.
     */
    @Override
    public void handleMessage(ChatEventRequestMessageData chatEventRequestMessage) {
        if (chatEventRequestMessage.getMessageType() == ServerGroupMessageType.CHAT_EVENT_MESSAGE_DATA) {
            // The payload must be a UCWAChatEventRequest; anything else throws ClassCastException
            // here.
            UCWAChatEventRequest ucwaChatEventRequest = (UCWAChatEventRequest) chatEventRequestMessage.getChatEventRequest();
            handleMessage(ucwaChatEventRequest);
        }
    }

    /**
     * Processes one event on the current thread as the internal ARSERVER admin user. It serves
     * both events from the queue and events from onEventMessage's local path.
     */
    private void handleMessage(UCWAChatEventRequest ucwaChatEventRequest) {
        LOGGER.info("===Chat Message received from JMS queue for processing : {} ", ucwaChatEventRequest.getChatEvent().toString());

        // initialize the context
        CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        
        // The context is set before handleChatEvent opens its transactions and is cleared in
        // finally, so the thread does not keep this admin context after the call.
        ContextUtils.setCallContext(callContext);
        ThreadLocalStorage.initialize(callContext);

        // Each event gets a fresh operation id with the "OP" prefix from CommonUuid32Generator.
        ThreadLocalContext.setOperationId(CommonUuid32Generator.generate32ByteGuiD("OP"));
        try {
            // handle the chat message
            handleChatEvent(ucwaChatEventRequest);
        }
        catch (Exception e) {
            LOGGER.error("Error in handling chat message");
            // The failure is logged and rethrown unchanged; the finally block still clears the
            // context.
            throw e;
        }
        finally {
            // clean the context
            ContextUtils.resetCallContext();
            ThreadLocalStorage.cleanUp();
        }

    }

    /**
     * Runs the event under two transactions: a Spring transaction rolled back on ARException, and
     * a cache-only transaction rolled back on any exception. Both join a transaction the caller
     * already has (REQUIRED).
     */
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false,
            rollbackFor = ARException.class)
    @CacheOnlyTransactional(propagation = Propagation.REQUIRED, readOnly = false,
            rollbackFor = Exception.class)
    private void handleChatEvent(UCWAChatEventRequest ucwaChatEventRequest) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, ucwaChatEventRequest);
            ARTransactionalManager.aspectOf().manageTransaction(new UCWAChatApplicationServiceImpl$AjcClosure11(new Object[] { this, ucwaChatEventRequest, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of handleChatEvent.
    static final void handleChatEvent_aroundBody6(final UCWAChatApplicationServiceImpl ajc$this, UCWAChatEventRequest ucwaChatEventRequest, JoinPoint thisJoinPoint) {
        ajc$this.handleChatEventNow(ucwaChatEventRequest);
    }

    // Hands the body to Spring's transaction aspect, with handleChatEvent's signature.
    static final void handleChatEvent_aroundBody8(final UCWAChatApplicationServiceImpl ajc$this, UCWAChatEventRequest ucwaChatEventRequest, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new UCWAChatApplicationServiceImpl$AjcClosure7(new Object[] { ajc$this, ucwaChatEventRequest, thisJoinPoint }), ajc$tjp_2);
    }

    // The cache-only transaction layer around the Spring transaction.
    static final void handleChatEvent_aroundBody10(final UCWAChatApplicationServiceImpl ajc$this, UCWAChatEventRequest ucwaChatEventRequest, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new UCWAChatApplicationServiceImpl$AjcClosure9(new Object[] { ajc$this, ucwaChatEventRequest, thisJoinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Hands the event to chatService under the Skype for Business On-premises channel name. The
     * third argument is null and the last is the event's application id.
     */
    private void handleChatEventNow(UCWAChatEventRequest ucwaChatEventRequest) {
        LOGGER.info("===Chat Message received from JMS queue for processing : {} ", ucwaChatEventRequest.getChatEvent().toString());
        // handle this event chat message
        chatService.handleChatEvent("Skype for Business On-premises", ucwaChatEventRequest, null,
                ucwaChatEventRequest.getChatEvent().getChatApplicationId());
    }

    /**
     * Handles a lifecycle change on this server directly: it wraps the type and configuration in a
     * message and runs processLifeCycleEvent, with no queue in between.
     */
    @Override
    public void handleChannelLifeCycleEvent(ChatbotChannelConfiguration chatbotChannelConfiguration, ServerGroupMessageType lifeCycleMessageType)
            throws ARException {
        UCWAChatApplicationLifeCycleMessage lifeCycleMessage = null;
        lifeCycleMessage = new UCWAChatApplicationLifeCycleMessage(lifeCycleMessageType, chatbotChannelConfiguration);
        processLifeCycleEvent(lifeCycleMessage);
    }

    /**
     * Publishes within the caller's transaction (REQUIRED). publishMessageToAdminNow only logs
     * publishing failures, so this wrapper does not throw for them.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false,
            rollbackFor = ARException.class)
    public void publishMessageToAdmin(ChatbotChannelConfiguration chatbotChannelConfiguration, ServerGroupMessageType messageType) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, chatbotChannelConfiguration, messageType);
            ARTransactionalManager.aspectOf().manageTransaction(new UCWAChatApplicationServiceImpl$AjcClosure15(new Object[] { this, chatbotChannelConfiguration, messageType, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of publishMessageToAdmin.
    static final void publishMessageToAdmin_aroundBody12(final UCWAChatApplicationServiceImpl ajc$this, ChatbotChannelConfiguration chatbotChannelConfiguration, ServerGroupMessageType messageType, JoinPoint thisJoinPoint) {
        try {
            ajc$this.publishMessageToAdminNow(chatbotChannelConfiguration, messageType);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Hands the body to Spring's transaction aspect, with publishMessageToAdmin's signature.
    static final void publishMessageToAdmin_aroundBody14(final UCWAChatApplicationServiceImpl ajc$this, ChatbotChannelConfiguration chatbotChannelConfiguration, ServerGroupMessageType messageType, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new UCWAChatApplicationServiceImpl$AjcClosure13(new Object[] { ajc$this, chatbotChannelConfiguration, messageType, thisJoinPoint }), ajc$tjp_3);
    }

    /**
     * Sends the lifecycle message on the coordinator's specific-server queue for the
     * ADMINISTRATION operation.
     */
    private void publishMessageToAdminNow(ChatbotChannelConfiguration chatbotChannelConfiguration, ServerGroupMessageType messageType) throws ARException {
        UCWAChatApplicationLifeCycleMessage lifeCycleMessage = new UCWAChatApplicationLifeCycleMessage(messageType, chatbotChannelConfiguration);
        ServerGroupMessagingManager serverGroupMessagingManager = serverGroupService.getMessagingManager();

        try {
            LOGGER.info("===Publish Skype on prem chatbot channel lifecycle message : Chatbot id : {} Message : {}", chatbotChannelConfiguration.getBotId(),
                    messageType);
            serverGroupMessagingManager.publishMessageToCoordinatorOnSpecificServerQueue(OperationType.ADMINISTRATION, lifeCycleMessage);
        }
        catch (ServerGroupMessagingException exception) {
            // A messaging failure is logged and swallowed, so registering or unregistering
            // continues as if the message had gone out.
            LOGGER.error("Failed to publish Skype on prem chatbot channel lifecycle message : Chatbot id : {} ", chatbotChannelConfiguration.getBotId());
        }
    }

    /**
     * REQUIRES_NEW suspends any caller transaction and runs the publish in a transaction of its
     * own, which completes when this call returns, independent of the caller's outcome.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = false,
            rollbackFor = ARException.class)
    public void publishMessageToAdminInNewTransaction(ChatbotChannelConfiguration chatbotChannelConfiguration, ServerGroupMessageType messageType) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, chatbotChannelConfiguration, messageType);
            ARTransactionalManager.aspectOf().manageTransaction(new UCWAChatApplicationServiceImpl$AjcClosure19(new Object[] { this, chatbotChannelConfiguration, messageType, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of publishMessageToAdminInNewTransaction.
    static final void publishMessageToAdminInNewTransaction_aroundBody16(final UCWAChatApplicationServiceImpl ajc$this, ChatbotChannelConfiguration chatbotChannelConfiguration, ServerGroupMessageType messageType, JoinPoint thisJoinPoint) {
        try {
            ajc$this.publishMessageToAdminInNewTransactionNow(chatbotChannelConfiguration, messageType);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Hands the body to Spring's transaction aspect, with publishMessageToAdminInNewTransaction's signature.
    static final void publishMessageToAdminInNewTransaction_aroundBody18(final UCWAChatApplicationServiceImpl ajc$this, ChatbotChannelConfiguration chatbotChannelConfiguration, ServerGroupMessageType messageType, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new UCWAChatApplicationServiceImpl$AjcClosure17(new Object[] { ajc$this, chatbotChannelConfiguration, messageType, thisJoinPoint }), ajc$tjp_4);
    }

    private void publishMessageToAdminInNewTransactionNow(ChatbotChannelConfiguration chatbotChannelConfiguration, ServerGroupMessageType messageType) throws ARException {
            // Goes through the public publishMessageToAdmin wrapper, whose REQUIRED propagation
            // joins the new transaction instead of opening another.
            this.publishMessageToAdmin(chatbotChannelConfiguration, messageType);
    }

    /**
     * Runs a lifecycle request locally as the internal ARSERVER admin user, then notifies the
     * administration side. REGISTER registers here and forwards REGISTER. REREGISTER re-registers
     * here but forwards REGISTER, so the receiving handleMessage only starts the application
     * instead of re-registering it again. UNREGISTER unregisters without forwarding, because
     * unregisterChatApplication publishes on its own when this server is not managing. Any other
     * type does nothing.
     */
    public void processLifeCycleEvent(UCWAChatApplicationLifeCycleMessage lifeCycleMessage) throws ARException {

        LOGGER.info("===Process Skype on prem bot lifecycle message : Chatbot id : {} Message : {}",
                lifeCycleMessage.getChatbotChannelConfiguration().getBotId(), lifeCycleMessage.getMessageType());
        
        // initialize the context
        CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        ContextUtils.setCallContext(callContext);
        ThreadLocalStorage.initialize(callContext);
        try {
            if (lifeCycleMessage.getMessageType() == ServerGroupMessageType.UCWA_CHATBOT_LIFECYCLE_EVENT_REGISTER) {
                
                registerChatApplication(lifeCycleMessage.getChatbotChannelConfiguration());
                
                publishMessageToAdmin(lifeCycleMessage.getChatbotChannelConfiguration(),
                        lifeCycleMessage.getMessageType());
                
            } else if (lifeCycleMessage.getMessageType() == ServerGroupMessageType.UCWA_CHATBOT_LIFECYCLE_EVENT_REREGISTER) {
                
                reRegisterChatApplication(lifeCycleMessage.getChatbotChannelConfiguration());
                
                publishMessageToAdmin(lifeCycleMessage.getChatbotChannelConfiguration(),
                        ServerGroupMessageType.UCWA_CHATBOT_LIFECYCLE_EVENT_REGISTER);
                
            } else if (lifeCycleMessage.getMessageType() == ServerGroupMessageType.UCWA_CHATBOT_LIFECYCLE_EVENT_UNREGISTER){
                unregisterChatApplication(lifeCycleMessage.getChatbotChannelConfiguration());
            }
        }
        finally {
            // clean the context
            ContextUtils.resetCallContext();
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Acts on a lifecycle message delivered to this server, as the internal ARSERVER admin user.
     * REGISTER only starts the already registered application, REREGISTER unregisters and
     * registers again, UNREGISTER unregisters, and any other type is ignored.
     */
    @Override
    public void handleMessage(UCWAChatApplicationLifeCycleMessage lifeCycleMessage) throws ARException {
        LOGGER.info("===Handle Skype on prem bot lifecycle message : Chatbot id : {} Message : {}",
                lifeCycleMessage.getChatbotChannelConfiguration().getBotId(), lifeCycleMessage.getMessageType());

        // initialize the context
        CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        ContextUtils.setCallContext(callContext);
        ThreadLocalStorage.initialize(callContext);
        try {
            if (lifeCycleMessage.getMessageType() == ServerGroupMessageType.UCWA_CHATBOT_LIFECYCLE_EVENT_REGISTER) {
                
                // startChatApplication looks up the application and starts it only when this
                // server is managing; otherwise the call has no effect.
                startChatApplication(lifeCycleMessage.getChatbotChannelConfiguration());
                
            } else if (lifeCycleMessage.getMessageType() == ServerGroupMessageType.UCWA_CHATBOT_LIFECYCLE_EVENT_REREGISTER) {
                
                reRegisterChatApplication(lifeCycleMessage.getChatbotChannelConfiguration());
                
            } else if (lifeCycleMessage.getMessageType() == ServerGroupMessageType.UCWA_CHATBOT_LIFECYCLE_EVENT_UNREGISTER){
                unregisterChatApplication(lifeCycleMessage.getChatbotChannelConfiguration());
            }
        }
        finally {
            // clean the context
            ContextUtils.resetCallContext();
            ThreadLocalStorage.cleanUp();
        }

    }

    /**
     * Returns true only when an application is found and reports isRegistered. The lookup may
     * register or load the application, and on a non-managing server it may wait about 60 seconds
     * for the info cache. Exceptions from the lookup or from sending propagate to sendMessage's
     * retry.
     */
    protected boolean sendMessageInternal(ChatbotChannelConfiguration chatbotChannelConfiguration, String channelName, String message, String messageType) {
        boolean success = false;
        LOGGER.info("===Send message to skype channel : Chat Application Id : {}, replyEndpoint {} ", chatbotChannelConfiguration.getBotId(), channelName);

        UCWAChatApplication ucwaChatApplication = getUCWAChatApplication(chatbotChannelConfiguration);
        if (ucwaChatApplication != null && ucwaChatApplication.isRegistered()) {
            // The isRegistered check matters because a map entry returned without cached info may
            // exist without being registered.
            ucwaChatApplication.sendMessage(channelName, message, messageType);
            success = true;
        }
        else {
            LOGGER.error("UCWA application not found. Could not send message to chat application : "
                    + chatbotChannelConfiguration.getBotId());
        }
        return success;
    }

    /**
     * Sends once. If that throws RxFrameworkException, it reloads the stored application with
     * getChatApplication and sends once more. Any other exception, or a failed second attempt,
     * returns false; only the retry failure is logged.
     */
    @Override
    public boolean sendMessage(ChatbotChannelConfiguration chatbotChannelConfiguration, String channelName, String message, String messageType) {

        boolean success = false;
        try {
            success = sendMessageInternal(chatbotChannelConfiguration, channelName, message, messageType);
        }
        catch (Exception e) {            
            if ((e instanceof RxFrameworkException)) {
                LOGGER.info("Error in send message. Retry after getting UCWA application from DB");
                try {
                    // getChatApplication rebuilds the info from the stored token before the single
                    // second attempt.
                    getChatApplication(chatbotChannelConfiguration);
                    success = sendMessageInternal(chatbotChannelConfiguration, channelName, message, messageType);
                }
                catch (Exception ee) {
                    LOGGER.error("Could not send message to chat application : "
                            + chatbotChannelConfiguration.getBotId() );
                }
            }
        }
        return success;
    }

    /**
     * Default lookup: registers or loads the application when the info cache has none, and polls
     * the cache on a non-managing server.
     */
    protected UCWAChatApplication getUCWAChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) {
        return getUCWAChatApplication(chatbotChannelConfiguration, true, true);
    }

    /**
     * Used when stopping. It reads the info cache, retries every 12000 ms up to five times, and
     * only if all reads fail loads the stored application through getChatApplication. Unlike
     * getUCWAChatApplication it never registers, and it returns null instead of the map entry when
     * no info is found.
     */
    protected UCWAChatApplication getUCWAChatApplicationFromCacheWithRetry(ChatbotChannelConfiguration chatbotChannelConfiguration) {
        LOGGER.debug("Get cached UCWA Application : Chatbot id : {}", chatbotChannelConfiguration.getBotId());

        UCWAChatApplicationInfo ucwaChatApplicationInfo = null;

        try {
            ucwaChatApplicationInfo = getFromCache(chatbotChannelConfiguration.getBotId());
        }catch (Exception e) {
            LOGGER.error("Error to get cached UCWA Application : Chatbot id : {}", chatbotChannelConfiguration.getBotId());
        }
        int i = 0;
        // i++ < 5 tests before incrementing, so there are at most five sleeps and reads, and a hit
        // ends the loop early. Example: info that appears after 20 seconds is found on the second
        // read, at 24 seconds.
        while (i++<MAX_RETRY_APP_FROM_CACHE && ucwaChatApplicationInfo == null) {
            try {
                Thread.sleep(MAX_RETRY_APP_FROM_CACHE_INTERVAL);
                ucwaChatApplicationInfo = getFromCache(chatbotChannelConfiguration.getBotId());
            }
            catch (InterruptedException e) {
                LOGGER.error("Unable to getUCWAChatApplication : Application Id : " + chatbotChannelConfiguration.getBotId());
                // Restores the interrupt flag. The loop goes on, and while the flag is set each
                // later sleep throws at once, so the remaining iterations pass without reading the
                // cache.
                Thread.currentThread().interrupt();
            }
        }
        
        // getChatApplication registers with the stored token and adds the info to the cache, so
        // reading the cache again picks up the result. An ARException leaves the info null.
        if (ucwaChatApplicationInfo == null) {
            try {
                LOGGER.info("Not found UCWA app in cache after retries, get from UCWA : Chatbot id : {}", chatbotChannelConfiguration.getBotId());
                getChatApplication(chatbotChannelConfiguration);
                ucwaChatApplicationInfo = getFromCache(chatbotChannelConfiguration.getBotId());
            }
            catch (ARException e) {
                LOGGER.error("Unable to get UCWAChatApplication from UCWA : Application Id : " + chatbotChannelConfiguration.getBotId());
            }
        }
        
        UCWAChatApplication ucwaChatApplication = null;
        if (ucwaChatApplicationInfo != null) {
            ucwaChatApplication = getUCWAChatApplication(ucwaChatApplicationInfo);
        }
        return ucwaChatApplication;
    }
    
    /**
     * Looks up the bot's application through its cached info. With create set and no info, a
     * managing server registers a new application, while any other server loads the stored one
     * and, with retry set, polls the cache for about 60 seconds. When info is still missing, the
     * map entry for the bot is returned, which may be null or an unregistered instance.
     */
    protected UCWAChatApplication getUCWAChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration, boolean create, boolean retry) {
        LOGGER.debug("Get UCWA Application : Chatbot id : {}", chatbotChannelConfiguration.getBotId());

        UCWAChatApplicationInfo ucwaChatApplicationInfo = null;

        try {
            ucwaChatApplicationInfo = getFromCache(chatbotChannelConfiguration.getBotId());
        }catch (Exception e) {
            LOGGER.error("Error to get cached UCWA Application : Chatbot id : {}", chatbotChannelConfiguration.getBotId());
        }
        
        if (ucwaChatApplicationInfo == null && create) {
            
            if (managingChatApplications) {
                try {
                    // registerChatApplication also starts the application and fills the cache, so
                    // the read that follows normally finds the info.
                    registerChatApplication(chatbotChannelConfiguration);
                    ucwaChatApplicationInfo = getFromCache(chatbotChannelConfiguration.getBotId());
                }
                catch (ARException e) {
                    LOGGER.error("Unable to create UCWAChatApplication : Application Id : " + chatbotChannelConfiguration.getBotId());
                }
            } else {

                try {
                // An ARException here is only logged at info level; the retry loop below may still
                // find info written in the meantime.
                getChatApplication(chatbotChannelConfiguration);
                    ucwaChatApplicationInfo = getFromCache(chatbotChannelConfiguration.getBotId());
                }
                catch (ARException e) {
                    LOGGER.info("Unable to get UCWAChatApplication from UCWA : Application Id : " + chatbotChannelConfiguration.getBotId());
                }
                if (retry) {
                    int i = 0;
                    while (i++<MAX_RETRY_APP_FROM_CACHE && ucwaChatApplicationInfo == null) {
                        try {
                            Thread.sleep(MAX_RETRY_APP_FROM_CACHE_INTERVAL);
                            ucwaChatApplicationInfo = getFromCache(chatbotChannelConfiguration.getBotId());
                        }
                        catch (InterruptedException e) {
                            LOGGER.error("Unable to getUCWAChatApplication : Application Id : " + chatbotChannelConfiguration.getBotId());
                            Thread.currentThread().interrupt();
                        }
                    }
                }

            }
        }

        // Fallback for when no info was found; it is replaced below by the instance built from the
        // info when info exists.
        UCWAChatApplication ucwaChatApplication = mapUCWAChatApplications.get(buildApplicationId(chatbotChannelConfiguration));
        
        if (ucwaChatApplicationInfo != null) {
            // getUCWAChatApplication(info) also stores the info on the instance, so the returned
            // application carries the latest cached info.
            ucwaChatApplication = getUCWAChatApplication(ucwaChatApplicationInfo);
        }
        return ucwaChatApplication;
    }

    /**
     * Turns a polled UCWA event into a UCWAChatEventRequest and routes it. Server group members
     * queue it for the coordinator; other servers process it at once on this thread.
     */
    @Override
    public void onEventMessage(String applicationId, String sipFrom, String message, String messageType, String chatConversationId, String replyEndpoint)
            throws ARException, ServerGroupMessagingException {
        UCWAChatEvent chatEvent = new UCWAChatEvent();
        chatEvent.setReplyLink(replyEndpoint);
        chatEvent.setInputText(message);
        chatEvent.setMessageType(messageType);
        chatEvent.setChatUser(sipFrom);
        chatEvent.setChatApplicationId(applicationId);
        chatEvent.setChatConversationId(chatConversationId);
        // the endpoint will give us the reply link
        UCWAChatEventRequest ucwaChatEventRequest = new UCWAChatEventRequest(chatEvent);

        LOGGER.info("====UCWA Chat poll event received : {}", ucwaChatEventRequest.toString());

        if (serverGroupService.isServerGroupMember()) {
            try {
                // publish message
                // exception handling, if not able to publish message, then local
                // server processing
                LOGGER.info("Publish UCWA event message to server group jms queue");
                publishMessage(ucwaChatEventRequest);
            }
            catch (ARException e) {
                // Reached when publishMessage throws ARException, including the one
                // publishMessageNow raises for a messaging failure, so the event is processed here
                // instead of being dropped.
                LOGGER.info("Handle the UCWA message on curent server : Application Id : {} Conversation Id : {} ", applicationId, chatConversationId);
                LOGGER.info("Exception :", e);
                // handle the message on the current server
                handleMessage(ucwaChatEventRequest);
            }
        }
        else {
            LOGGER.info("Not server group member. Handle message");
            handleMessage(ucwaChatEventRequest);
        }
    }

    @Override
    public void initChatApplications(ServerGroupContext context) throws ARException {

    }

    /**
     * Begins managing applications on this server under a read-only Spring transaction. It is
     * synchronized so that concurrent calls run one at a time, and the second sees the flag the
     * first has already set.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, readOnly = true,
            rollbackFor = ARException.class)
    public synchronized void startManagingChatApplications() throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this);
            ARTransactionalManager.aspectOf().manageTransaction(new UCWAChatApplicationServiceImpl$AjcClosure23(new Object[] { this, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of startManagingChatApplications.
    static final void startManagingChatApplications_aroundBody20(final UCWAChatApplicationServiceImpl ajc$this, JoinPoint thisJoinPoint) {
        try {
            ajc$this.startManagingChatApplicationsNow();
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Hands the body to Spring's transaction aspect, with startManagingChatApplications's signature.
    static final void startManagingChatApplications_aroundBody22(final UCWAChatApplicationServiceImpl ajc$this, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new UCWAChatApplicationServiceImpl$AjcClosure21(new Object[] { ajc$this, thisJoinPoint }), ajc$tjp_5);
    }

    private synchronized void startManagingChatApplicationsNow() throws ARException {

        LOGGER.info("===Start Managing chat applications");

        // Starts only when this server subscribes to the UCWA message queue and is not already
        // managing, which makes a repeated call a no-op.
        boolean start = serverGroupService.isSubscribeUCWAMessageQueue() && !managingChatApplications;

        if (start) {
            try {
                // Inside a server group the server must also control the ADMINISTRATION operation;
                // an exception while asking counts as not controlling it.
                if (serverGroupService.isServerGroupMember()) {
                    start = serverGroupService.isOperationControlled(OperationType.ADMINISTRATION);
                }
            }
            catch (Exception e) {
                start = false;
                LOGGER.info("Exception in getting admin op", e);
            }
        }
        
        if (start) {
            // The flag is set before initializeChatApplications, so that registerChatApplication
            // and startChatApplication, called from there, actually start applications on this
            // server.
            managingChatApplications = true;
            initializeChatApplications();
        } else {
            LOGGER.info("Not starting chat applications as operation  : managingChatApplications {}, isSubscribeUCWAMessageQueue {}", managingChatApplications, serverGroupService.isSubscribeUCWAMessageQueue());
        }
        
    }

    /**
     * Stops every live application and clears the flag. The map keeps its entries, and the info
     * cache and stored records are left as they are.
     */
    @Override
    public void stopManagingChatApplications() throws ARException {
        LOGGER.info("===Stop Managing chat applications");
        if (mapUCWAChatApplications != null) {
            for (UCWAChatApplication ucwaChatApplication : mapUCWAChatApplications.values()) {
                ucwaChatApplication.stop();
            }
        }
        managingChatApplications = false;
    }

    /**
     * Brings every Skype for Business On-premises bot up on this server as the internal ARSERVER
     * admin user. A bot with cached info reuses or creates its application and starts it. A bot
     * without info loads the stored application with getChatApplication and starts it. If either
     * start fails, the bot is registered from scratch. An ARException for one bot is logged, and
     * the loop moves on to the next.
     */
    protected void initializeChatApplications() {
        CallContext tenantCallContext = null;
        try {
            tenantCallContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
            ThreadLocalStorage.initialize(tenantCallContext);
            ContextUtils.setCallContext(tenantCallContext);

            List<ChatbotChannelConfiguration> chatbotChannelConfigurationList = chatbotChannelService.getChatbotChannels(tenantCallContext,
                    "Skype for Business On-premises");
            for (ChatbotChannelConfiguration chatbotChannelConfiguration : chatbotChannelConfigurationList) {
                try {

                    UCWAChatApplicationInfo ucwaChatApplicationInfo = ucwaChatApplicationInfoCache
                            .getUCWAChatApplicationInfo(chatbotChannelConfiguration.getBotId());

                    if (ucwaChatApplicationInfo != null) {
                        LOGGER.info("Initialize - ucwa App Info found in cache. : Application Id : " + chatbotChannelConfiguration.getBotId());
                        
                        UCWAChatApplication ucwaChatApplication = getUCWAChatApplication(ucwaChatApplicationInfo);
                        if (ucwaChatApplication != null) {
                            LOGGER.info(
                                    "Initialize - ucwa App found in cache. Start managing : Application Id : " + chatbotChannelConfiguration.getBotId());
                            try {
                                // startChatApplication starts the application and rewrites its
                                // stored record, including this server's name.
                                startChatApplication(ContextUtils.getContext(), chatbotChannelConfiguration, ucwaChatApplication);
                            }
                            catch(Exception e) {
                                //reregister
                                LOGGER.info("Initialize - ucwa App found in cache. Error in Start managing : Application Id : {}. Reregister.", chatbotChannelConfiguration.getBotId());
                                // Registering again creates an application from the channel
                                // credentials and, since the flag is already true, starts it.
                                registerChatApplication(chatbotChannelConfiguration);
                            }
                        }
                    }
                    else {
                        LOGGER.info(
                                "Initialize - ucwa App Info not found in cache. Get application or reregister : Application Id : " + chatbotChannelConfiguration.getBotId());
                        try {
                            getChatApplication(chatbotChannelConfiguration);
                            // getChatApplication left the application in the map under the bot id,
                            // which is the key this lookup reads.
                            startChatApplication(ContextUtils.getContext(), chatbotChannelConfiguration, mapUCWAChatApplications.get(buildApplicationId(chatbotChannelConfiguration)));
                        }catch (Exception e) {
                            //reregister
                            LOGGER.info("Initialize - ucwa App from EBO cache. Error in Start managing : Application Id : {}. Reregister.", chatbotChannelConfiguration.getBotId());
                            registerChatApplication(chatbotChannelConfiguration);
                        }
                    }
                }
                catch (ARException e) {
                    LOGGER.error("Error in initializing chabot for : {}", chatbotChannelConfiguration.getBotId(), e);
                }
            }
        }
        catch (ARException | IOException e1) {
            // Reached when listing the channels fails; no bot is initialized in that case.
            LOGGER.error("Error in initialization skype on premise applications", e1);
        } finally {
            // The context is cleared even on failure, so the calling thread does not keep the
            // internal admin context.
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
    }

    /**
     * Returns the descriptor value for the key, or null when the key is absent; a non-String value
     * throws ClassCastException. A configuration without a descriptor throws the unchecked
     * RxFrameworkException 12112 instead.
     */
    protected String getProperty(ChatbotChannelConfiguration chatbotChannelConfiguration, String configFieldName) {

        Map<String, Object> applicationDescriptor = chatbotChannelConfiguration.getDescriptor();
        String channelProviderSelection = null;
        if (applicationDescriptor != null) {
            channelProviderSelection = (String)applicationDescriptor.get(configFieldName);
        } else {
            throw new RxFrameworkException(12112, configFieldName);   
        }

        return channelProviderSelection;
    }

    /**
     * Creates a UCWA application for the bot from its channel credentials. It builds the info
     * (decrypting the password), reuses or creates the map instance, registers it, starts it when
     * this server is managing, and then caches the info. ARExceptions are rethrown as they are;
     * any other failure becomes ARException 6537.
     */
    @Override
    public boolean registerChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException {
        LOGGER.info("Register UCWA application for : Chatbot id : {}, bundle id : {}", chatbotChannelConfiguration.getBotId(), 
                chatbotChannelConfiguration.getBundleId());
        boolean success = false;

        try {

            UCWAChatApplicationInfo ucwaChatApplicationInfo = populateUCWAApplicationInfo(chatbotChannelConfiguration);
            UCWAChatApplication ucwaChatApplication = getUCWAChatApplication(ucwaChatApplicationInfo);
            success = ucwaChatApplication.register();

            if (managingChatApplications) {
                startChatApplication(chatbotChannelConfiguration, ucwaChatApplication);
            }

            // Caching comes after registering and starting, so the info only becomes visible for
            // an application whose register call did not throw.
            addToCache(ucwaChatApplication.getUcwaChatApplicationInfo());
            return success;
        }
        catch (ARException e) {
            LOGGER.error("Error in registering application for chatbot id : " + chatbotChannelConfiguration.getBotId(), e);
            throw e;
        }
        catch (Exception ee) {
            LOGGER.error("Error in registering application for chatbot id : " + chatbotChannelConfiguration.getBotId(), ee);
            throw new ARException(2, 6537);
        }
    }

    /**
     * Starts the application and then writes its stored record. JSON and I/O errors from writing
     * the record propagate to the caller.
     */
    private void startChatApplication(CallContext callContext, ChatbotChannelConfiguration chatbotChannelConfiguration, UCWAChatApplication ucwaChatApplication)
            throws ARException, JsonMappingException, IOException {

        ucwaChatApplication.start();
        setUCWAApplicationInEbo(ContextUtils.getContext(), chatbotChannelConfiguration, ucwaChatApplication);
    }

    /**
     * Public start with no instance supplied, so the private overload looks up the application
     * first.
     */
    @Override
    public void startChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException {
        startChatApplication(chatbotChannelConfiguration, null);
    }
    
    /**
     * Looks up the application when none is passed, which may register or load it. A found
     * application is started only on a managing server; otherwise nothing happens. Not finding
     * one, or any other failure, ends in ARException 6539, and the not-found exception is caught
     * here and wrapped in a second 6539.
     */
    private void startChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration, UCWAChatApplication ucwaChatApplication) throws ARException {

        try {
            
            if (ucwaChatApplication == null) {
                ucwaChatApplication = getUCWAChatApplication(chatbotChannelConfiguration);
            }
            if (ucwaChatApplication != null) {
                if (managingChatApplications) {
                    startChatApplication(ContextUtils.getContext(), chatbotChannelConfiguration, ucwaChatApplication);
                }
            }
            else {
                LOGGER.error("Error in start chat application. Could not find the application in cache : {} ", chatbotChannelConfiguration.getBotId());
                throw new ARException(2, 6539, "Application not found.");
            }
        }
        catch (Exception e) {
            LOGGER.error("Error in starting application for chatbot id : " + chatbotChannelConfiguration.getBotId(), e);
            throw new ARException(2, 6539, e);
        }
    }


    /**
     * Stops and restarts the bot's application on a managing server; a failing stop is logged and
     * the start still goes ahead. On other servers a found application is left alone. A missing
     * application, or any failure, becomes ARException 6539.
     */
    @Override
    public void restartChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException {

        UCWAChatApplication ucwaChatApplication = getUCWAChatApplication(chatbotChannelConfiguration);
        try {
            if (ucwaChatApplication != null) {
                if (managingChatApplications) {
                    try {
                        ucwaChatApplication.stop();
                    }
                    catch (Exception e) {
                        LOGGER.info("restartChatApplication, Error in stop application", e);
                    }

                    startChatApplication(ContextUtils.getContext(), chatbotChannelConfiguration, ucwaChatApplication);
                }
            }
            else {
                LOGGER.error("Error in start chat application. Could not find the application in cache : {} ", chatbotChannelConfiguration.getBotId());
                throw new ARException(2, 6539, "Application not found.");
            }
        }
        catch (Exception e) {
            LOGGER.error("Error in re-starting application for chatbot id : " + chatbotChannelConfiguration.getBotId(), e);
            throw new ARException(2, 6539, e);
        }
    }

    /**
     * On a managing server, stops the application, then deletes its stored record, its cached info
     * and its map entry, in that order. On other servers a found application is left running. A
     * missing application, or any failure, becomes ARException 6540.
     */
    @Override
    public void stopChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException {

        try {
            // This lookup may wait about 60 seconds for cached info, and then loads the stored
            // application before giving up.
            UCWAChatApplication ucwaChatApplication = getUCWAChatApplicationFromCacheWithRetry(chatbotChannelConfiguration);
            if (ucwaChatApplication != null) {
                if (managingChatApplications) {
                    ucwaChatApplication.stop();
                    removeUCWAApplicationFromEbo(ContextUtils.getContext(), chatbotChannelConfiguration);
                    removeFromCache(chatbotChannelConfiguration.getBotId());
                    mapUCWAChatApplications.remove(buildApplicationId(chatbotChannelConfiguration));
                }
            }
            else {
                LOGGER.error("Error in stop chat application. Could not find the application in cache : {} ", chatbotChannelConfiguration.getBotId());
                throw new ARException(2, 6540, "Application not found.");
            }
        }
        catch (Exception e) {
            LOGGER.error("Error in stopping application for chatbot id : " + chatbotChannelConfiguration.getBotId(), e);
            throw new ARException(2, 6540, e);
        }
    }

    /**
     * Rebuilds the bot's application from its stored record. The stored token goes into freshly
     * built info, the map instance registers with it, and the info is cached. A missing record, or
     * any non-AR failure, ends in ARException 6545; other ARExceptions pass through.
     */
    @Override
    public void getChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException {
        LOGGER.info("Get UCWA application for : Chatbot id : {}, bundle id : {}", chatbotChannelConfiguration.getBotId(),
                chatbotChannelConfiguration.getBundleId());
        
        try {
            ChatbotSkypeChannelUCWAApplication skypeOnPremiseApplication = getUCWAApplicationFromEboCache(ContextUtils.getContext(), chatbotChannelConfiguration);

            if (skypeOnPremiseApplication == null) {
                // getUCWAApplicationFromEboCache returns null when the record cannot be read from
                // the database.
                throw new ARException(2, 6545);
            }
            String accessToken = skypeOnPremiseApplication.getAuthToken();

            UCWAChatApplicationInfo ucwaChatApplicationInfo = populateUCWAApplicationInfo(chatbotChannelConfiguration);
            ucwaChatApplicationInfo.setAccessToken(accessToken);
            UCWAChatApplication ucwaChatApplication = getUCWAChatApplication(ucwaChatApplicationInfo);
            ucwaChatApplication.register();
            addToCache(ucwaChatApplication.getUcwaChatApplicationInfo());
        }
        catch (Exception e) {
            LOGGER.info("Application for chatbot id not found in EBO cache: " + chatbotChannelConfiguration.getBotId());
            if (e instanceof ARException) {
                throw (ARException) e;
            }
            
            throw new ARException(2, 6545);
        }

    }

    /**
     * Returns the bot's single instance, creating it if needed with this service passed twice and
     * the configurator. The passed info then replaces the info the instance held, so callers
     * always see the latest connection data.
     */
    public UCWAChatApplication getUCWAChatApplication(UCWAChatApplicationInfo ucwaChatApplicationInfo) {
        UCWAChatApplication ucwaChatApplication = mapUCWAChatApplications.get(ucwaChatApplicationInfo.getApplicationId());
        if (ucwaChatApplication == null) {
            // computeIfAbsent makes sure that threads racing to create a new bot's instance all
            // get the same one.
            ucwaChatApplication = mapUCWAChatApplications.computeIfAbsent(ucwaChatApplicationInfo.getApplicationId(),
                    applicationId -> new UCWAChatApplicationImpl(ucwaChatApplicationInfo, this, this, configurator));
        }
        ucwaChatApplication.setUcwaChatApplicationInfo(ucwaChatApplicationInfo);
        return ucwaChatApplication;
    }

    /**
     * On a managing server, stops and unregisters the application and removes it from the stored
     * record, the info cache and the map; failures are logged, not thrown, and success is
     * unregister's result. On other servers, asks the administration side to unregister and then
     * waits. It throws ARException 6544 if the application still reports available; otherwise it
     * returns true, even when no application was found.
     */
    @Override
    public boolean unregisterChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException {
        boolean success = false;
        if (managingChatApplications) {
            // No creation and no polling here, so an application this server does not already know
            // cannot be unregistered.
            UCWAChatApplication ucwaChatApplication = getUCWAChatApplication(chatbotChannelConfiguration, false, false);
            if (ucwaChatApplication != null) {
                try {
                    ucwaChatApplication.stop();
                    success = ucwaChatApplication.unregister();
                    removeUCWAApplicationFromEbo(ContextUtils.getContext(), chatbotChannelConfiguration);
                    removeFromCache(chatbotChannelConfiguration.getBotId());
                    mapUCWAChatApplications.remove(buildApplicationId(chatbotChannelConfiguration));
                }
                catch (Exception e) {
                    LOGGER.error("Failed to unregister for chatbot id : " + chatbotChannelConfiguration.getBotId(), e);
                }
            }
            else {
                LOGGER.error("UCWA application not found. Failed to unregister for chatbot id : " + chatbotChannelConfiguration.getBotId());
            }
        }
        else {
            // !managingChatApplications is true in this branch, so a missing application is loaded
            // from its stored record, without polling, so that its availability can be watched.
            UCWAChatApplication ucwaChatApplication = getUCWAChatApplication(chatbotChannelConfiguration, !managingChatApplications, false);
            if (ucwaChatApplication != null) {
                // Published in a new transaction, so the request is complete before the
                // availability polling below starts.
                publishMessageToAdminInNewTransaction(chatbotChannelConfiguration, ServerGroupMessageType.UCWA_CHATBOT_LIFECYCLE_EVENT_UNREGISTER);
           
                // True means the application stayed available through every check;
                // unRegisterChatApplication(String) treats the resulting 6544 specially.
                if (checkApplicationAvailableStatusWithRetry(ucwaChatApplication)) {
                    LOGGER.warn("Application unregistration timeout for chatbot id : " + chatbotChannelConfiguration.getBotId());
                    throw new ARException(1, 6544);
                }
            }
            success = true;
        }
        return success;
    }

    /**
     * Polls isAvailable up to five times, sleeping 2000 ms after each check, including the check
     * that finds it unavailable. Returns true only if every check reported available, so a full
     * run takes about 10 seconds. Any exception other than an interrupt counts as unavailable.
     */
    private boolean checkApplicationAvailableStatusWithRetry(UCWAChatApplication ucwaChatApplication) { 

        boolean applicationAvailable = true;

        int i = 0;
        while (i++<5 && applicationAvailable) {
            try {
                if (ucwaChatApplication.isAvailable() == false) {
                    applicationAvailable = false;
                }
        
                Thread.sleep(2000);
            }
            catch (InterruptedException e) {
                // Restores the interrupt flag; later sleeps then throw at once, so the remaining
                // checks run without pausing.
                Thread.currentThread().interrupt();
            }
            catch(Exception e) {
                applicationAvailable = false;
            }
        }

        return applicationAvailable;
    }

    /**
     * Unregisters, then registers again. On a managing server a failing unregister is only logged
     * inside it, so registration still runs; a 6544 from a non-managing server stops the sequence.
     */
    @Override
    public boolean reRegisterChatApplication(ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException {
        try {
            unregisterChatApplication(chatbotChannelConfiguration);
            return registerChatApplication(chatbotChannelConfiguration);
        }
        catch (ARException e) {
            LOGGER.error("Error in reregister of application for chatbot id : " + chatbotChannelConfiguration.getBotId());
            throw e;
        }
    }

    /**
     * Decides from the connection settings whether a changed channel needs a new UCWA application.
     * It compares user name, decrypted password, discovery URL and domain, but not locale. Any
     * exception answers true, including a NullPointerException from a missing key, a missing
     * descriptor or a failed decryption.
     */
    @Override
    public boolean isChatBotReRegistrationNeeded(ChatbotChannelConfiguration oldChatbotChannelConfiguration, ChatbotChannelConfiguration newChatbotChannelConfiguration) {
        // check the connection parameters of the UCWA application
        try {
            if (!getProperty(oldChatbotChannelConfiguration, BotUserName).equals(getProperty(newChatbotChannelConfiguration, BotUserName))) {
                return true;
            } 
            // Passwords are compared after decryption, so two different encrypted forms of the
            // same password do not force re-registration.
            String oldPassword = decryptFieldValue(getProperty(oldChatbotChannelConfiguration, BotPassword));
            String newPassword = decryptFieldValue(getProperty(newChatbotChannelConfiguration, BotPassword));
            
            if ( !oldPassword.equals(newPassword)) {
                return true;
            }
            if (!getProperty(oldChatbotChannelConfiguration, LyncDiscoverUrl).equals(getProperty(newChatbotChannelConfiguration, LyncDiscoverUrl))) {
                return true;
            }
            if (!getProperty(oldChatbotChannelConfiguration, BotDomain).equals(getProperty(newChatbotChannelConfiguration, BotDomain))) {
                return true;
            }
        }catch (Exception e) {
            LOGGER.info("Chatbot Channel not found : Chatbot Id : {} ", oldChatbotChannelConfiguration.getBotId(), e);
            return true;
        }
        return false;
    }
    

    /**
     * Uses the thread's current call context for the per-configuration check.
     */
    @Override
    public boolean isManagingChatApplications(String chatbotConfigurationId) {
        return isManagingChatApplications(ContextUtils.getContext(), chatbotConfigurationId);
    }

    /**
     * Runs the check in a read-only Spring transaction; Conversions.booleanValue unboxes the
     * Object that manageTransaction returns.
     */
    @Transactional(propagation = Propagation.REQUIRED, readOnly = true,
            rollbackFor = Exception.class)
    protected boolean isManagingChatApplications(CallContext context, String configurationId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, context, configurationId);
            return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageTransaction(new UCWAChatApplicationServiceImpl$AjcClosure27(new Object[] { this, context, configurationId, joinPoint })
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of isManagingChatApplications.
    static final boolean isManagingChatApplications_aroundBody24(final UCWAChatApplicationServiceImpl ajc$this, CallContext context, String configurationId, JoinPoint thisJoinPoint) {
        return ajc$this.isManagingChatApplicationsNow(context, configurationId);
    }

    // Hands the body to Spring's transaction aspect, with isManagingChatApplications's signature.
    static final boolean isManagingChatApplications_aroundBody26(final UCWAChatApplicationServiceImpl ajc$this, CallContext context, String configurationId, JoinPoint thisJoinPoint) {
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new UCWAChatApplicationServiceImpl$AjcClosure25(new Object[] { ajc$this, context, configurationId, thisJoinPoint }), ajc$tjp_6));
    }

    /**
     * Decides whether this server should run the given bot's application. A server outside a
     * server group, or without a server group service, always does. A group member needs
     * ADMINISTRATION control and, when a stored record exists for the bot, must also be the server
     * the record names as managing server; without a record the control answer stands. A lookup
     * error marked ignorable for 302 answers false, other lookup errors keep the control answer,
     * and errors before that answer false.
     */
    private boolean isManagingChatApplicationsNow(CallContext context, String configurationId) {
        
        boolean managingChatApps = false;
        
        try {
            if (serverGroupService == null || !serverGroupService.isServerGroupMember()) {
                managingChatApps = true;
            } else {
                
                managingChatApps = serverGroupService.isOperationControlled(OperationType.ADMINISTRATION);
                
                try {
                    // check if managing
                    ChatbotChannelConfiguration chatbotChannelConfiguration = chatbotChannelService.getChatbotChannel(context, configurationId,
                            "Skype for Business On-premises");
                    if (chatbotChannelConfiguration != null) {
                        ChatbotSkypeChannelUCWAApplication skypeOnPremiseApplication = getUCWAApplicationFromEboCache(context, chatbotChannelConfiguration);

                        if (skypeOnPremiseApplication != null) {
                            String managingServer = skypeOnPremiseApplication.getManagingServer();
                            // Example: this server controls ADMINISTRATION but the record names
                            // another server, so the answer becomes false. A record with no
                            // managing server also gives false; only a record naming this server
                            // keeps true.
                            if (managingChatApps && serverGroupService.getThisServerName().equals(managingServer)) {
                                managingChatApps = true;
                            } else {
                                managingChatApps = false;
                            }
                        }
                    }
                } catch (Exception e) {

                    // Both exception families are checked for the ignorable 302 case; a match in
                    // either one turns the answer to false.
                    if ((e instanceof RxFrameworkException && ((RxFrameworkException) e)
                            .isExceptionIgnorable(302))) {
                        managingChatApps = false;
                        LOGGER.info("No entry found so stop managing");
                    }

                    if ((e instanceof ARException && ExceptionUtil
                            .isExceptionIgnorable((ARException) e, 302))) {
                        managingChatApps = false;
                        LOGGER.info("No entry found so stop managing");
                    }

                    LOGGER.warn("Could not get managing server from EBO for chatbotConfigurationId {}",
                            configurationId);
                }
            }            
            
        }catch (Exception e ) {
            LOGGER.warn("Error in isManagingChatApplications chatbotConfigurationId {}", configurationId);
        }

        return managingChatApps;
    }

    /**
     * Builds fresh connection info from the channel descriptor: discovery URL, user name,
     * decrypted password and locale, with the bot id as both application id and chatbot id. A
     * missing key leaves its field null. No access token is set here; getChatApplication adds the
     * stored one.
     */
    private UCWAChatApplicationInfo populateUCWAApplicationInfo(ChatbotChannelConfiguration chatbotChannelConfiguration) {
        UCWAChatApplicationInfo ucwaChatApplicationInfo = new UCWAChatApplicationInfo();

        String discoverUrl = getProperty(chatbotChannelConfiguration, LyncDiscoverUrl);
        String botUsername = getProperty(chatbotChannelConfiguration, BotUserName);
        // A decryption failure surfaces as RxFrameworkException 8785 from decryptFieldValue;
        // registerChatApplication turns it into ARException 6537.
        String botPassword = decryptFieldValue(getProperty(chatbotChannelConfiguration, BotPassword));
        String locale = getProperty(chatbotChannelConfiguration, BotLocale);

        ucwaChatApplicationInfo.setDiscoverUrl(discoverUrl);
        ucwaChatApplicationInfo.setBotUsername(botUsername);
        ucwaChatApplicationInfo.setBotPassword(botPassword);
        ucwaChatApplicationInfo.setLocale(locale);
        ucwaChatApplicationInfo.setApplicationId(buildApplicationId(chatbotChannelConfiguration));
        ucwaChatApplicationInfo.setChatbotId(chatbotChannelConfiguration.getBotId());

        return ucwaChatApplicationInfo;
    }

    /**
     * The bot id is the one key for the map, the info cache and the stored record. Several methods
     * call getBotId directly instead of this method, so changing this mapping would split those
     * stores.
     */
    private String buildApplicationId(ChatbotChannelConfiguration chatbotChannelConfiguration) {
        return chatbotChannelConfiguration.getBotId();
    }

    /**
     * Writes the bot's stored record under two transactions: a Spring transaction rolled back on
     * ARException, and a cache-only transaction rolled back on any exception. Both join a
     * transaction the caller already has.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false,
            rollbackFor = ARException.class)
    @CacheOnlyTransactional(propagation = Propagation.REQUIRED, readOnly = false,
            rollbackFor = Exception.class)
    public void setUCWAApplicationInEbo(CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration, UCWAChatApplication ucwaChatApplication) throws JsonMappingException, ARException, IOException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] { context, chatbotChannelConfiguration, ucwaChatApplication });
            ARTransactionalManager.aspectOf().manageTransaction(new UCWAChatApplicationServiceImpl$AjcClosure33(new Object[] { this, context, chatbotChannelConfiguration, ucwaChatApplication, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of setUCWAApplicationInEbo.
    static final void setUCWAApplicationInEbo_aroundBody28(final UCWAChatApplicationServiceImpl ajc$this, CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration, UCWAChatApplication ucwaChatApplication, JoinPoint thisJoinPoint) {
        try {
            ajc$this.setUCWAApplicationInEboNow(context, chatbotChannelConfiguration, ucwaChatApplication);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Hands the body to Spring's transaction aspect, with setUCWAApplicationInEbo's signature.
    static final void setUCWAApplicationInEbo_aroundBody30(final UCWAChatApplicationServiceImpl ajc$this, CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration, UCWAChatApplication ucwaChatApplication, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new UCWAChatApplicationServiceImpl$AjcClosure29(new Object[] { ajc$this, context, chatbotChannelConfiguration, ucwaChatApplication, thisJoinPoint }), ajc$tjp_7);
    }

    // The cache-only transaction layer around the Spring transaction.
    static final void setUCWAApplicationInEbo_aroundBody32(final UCWAChatApplicationServiceImpl ajc$this, CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration, UCWAChatApplication ucwaChatApplication, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new UCWAChatApplicationServiceImpl$AjcClosure31(new Object[] { ajc$this, context, chatbotChannelConfiguration, ucwaChatApplication, thisJoinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Updates the stored record when it can be read and written, and creates it otherwise. A
     * failed set falls back to create on the loaded record; if that create fails, or the read or
     * fill fails, a fresh record is filled and created. An exception from that last create
     * propagates.
     */
    private void setUCWAApplicationInEboNow(CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration, UCWAChatApplication ucwaChatApplication) throws JsonMappingException, ARException, IOException {

        ChatbotSkypeChannelUCWAApplication skypeOnPremiseApplication = new ChatbotSkypeChannelUCWAApplicationImpl();
        try {

            skypeOnPremiseApplication = this.getFromDB(chatbotChannelConfiguration.getBotId());
            populateChatbotSkypeChannelUCWAApplicationEntry(skypeOnPremiseApplication, chatbotChannelConfiguration, ucwaChatApplication);
            try {
                set(context, skypeOnPremiseApplication);
            }
            catch (Exception e) {
                LOGGER.info("Error in removing from UCWA EBO : Application Name {}" + skypeOnPremiseApplication.getName());
                create(context, skypeOnPremiseApplication);
            }
        }
        catch (Exception e) {
            skypeOnPremiseApplication = new ChatbotSkypeChannelUCWAApplicationImpl();
            populateChatbotSkypeChannelUCWAApplicationEntry(skypeOnPremiseApplication, chatbotChannelConfiguration, ucwaChatApplication);
            create(context, skypeOnPremiseApplication);
        }

    }

    /**
     * Writes the record first and then caches the info, so the record exists by the time the info
     * is visible.
     */
    @Override
    public void setInCache(ChatbotChannelConfiguration chatbotChannelConfiguration,
            UCWAChatApplication ucwaChatApplication) throws JsonMappingException, ARException, IOException {
        setUCWAApplicationInEbo(ContextUtils.getContext(), chatbotChannelConfiguration, ucwaChatApplication);
        addToCache(ucwaChatApplication.getUcwaChatApplicationInfo());
    }

    /**
     * Writes every field of the record on each call, so an update replaces token, link,
     * application JSON and server name together. The values come from the application's current
     * info and from this server.
     */
    private void populateChatbotSkypeChannelUCWAApplicationEntry(
            ChatbotSkypeChannelUCWAApplication chatbotSkypeChannelUCWAApplication,
            ChatbotChannelConfiguration chatbotChannelConfiguration,
            UCWAChatApplication ucwaChatApplication) {
        // Joined with no separator: server "srv" and link "/apps/7" give "srv/apps/7".
        ValueImpl ucwaApplicationValue = new ValueImpl(ucwaChatApplication.getUcwaChatApplicationInfo().getUcwaApiServer() 
            + ucwaChatApplication.getUcwaChatApplicationInfo().getApplicationLink());
        chatbotSkypeChannelUCWAApplication.put(1770, ucwaApplicationValue);
        
        ValueImpl accessTokenValue = new ValueImpl(ucwaChatApplication.getUcwaChatApplicationInfo().getAccessToken());
        chatbotSkypeChannelUCWAApplication.put(1769, accessTokenValue);
        
        ValueImpl chatApplicationValue = new ValueImpl(ucwaChatApplication.getChatApplicationJson());
        chatbotSkypeChannelUCWAApplication.put(1768, chatApplicationValue);
        
        ValueImpl managingServerValue = new ValueImpl(serverGroupService.getThisServerName());
        chatbotSkypeChannelUCWAApplication.put(1771, managingServerValue);
        
        ValueImpl strChannelType = new ValueImpl("Skype for Business On-premises");
        chatbotSkypeChannelUCWAApplication.put(1767, strChannelType);

        ValueImpl strcChatBotName = new ValueImpl(chatbotChannelConfiguration.getBotId());
        chatbotSkypeChannelUCWAApplication.put(1766, strcChatBotName);
        
        ValueImpl envReference = new ValueImpl("0", DataType.ENUM);
        chatbotSkypeChannelUCWAApplication.put(7, envReference);

        // For example, bot id "bot42" gives "UCWA Application - bot42".
        ValueImpl strUcwaChatBotName = new ValueImpl("UCWA Application - " + chatbotChannelConfiguration.getBotId());
        chatbotSkypeChannelUCWAApplication.put(8, strUcwaChatBotName);
    }


    /**
     * Rewrites only field 1771 of the bot's record with this server's name, under the same two
     * transaction layers as setUCWAApplicationInEbo.
     */
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false,
            rollbackFor = ARException.class)
    @CacheOnlyTransactional(propagation = Propagation.REQUIRED, readOnly = false,
            rollbackFor = Exception.class)
    private void setManagingServerForUCWAApplicationInEbo(CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this, context, chatbotChannelConfiguration);
            ARTransactionalManager.aspectOf().manageTransaction(new UCWAChatApplicationServiceImpl$AjcClosure39(new Object[] { this, context, chatbotChannelConfiguration, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of setManagingServerForUCWAApplicationInEbo.
    static final void setManagingServerForUCWAApplicationInEbo_aroundBody34(final UCWAChatApplicationServiceImpl ajc$this, CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration, JoinPoint thisJoinPoint) {
        try {
            ajc$this.setManagingServerForUCWAApplicationInEboNow(context, chatbotChannelConfiguration);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Hands the body to Spring's transaction aspect, with setManagingServerForUCWAApplicationInEbo's signature.
    static final void setManagingServerForUCWAApplicationInEbo_aroundBody36(final UCWAChatApplicationServiceImpl ajc$this, CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new UCWAChatApplicationServiceImpl$AjcClosure35(new Object[] { ajc$this, context, chatbotChannelConfiguration, thisJoinPoint }), ajc$tjp_8);
    }

    // The cache-only transaction layer around the Spring transaction.
    static final void setManagingServerForUCWAApplicationInEbo_aroundBody38(final UCWAChatApplicationServiceImpl ajc$this, CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new UCWAChatApplicationServiceImpl$AjcClosure37(new Object[] { ajc$this, context, chatbotChannelConfiguration, thisJoinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void setManagingServerForUCWAApplicationInEboNow(CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration) throws ARException {

        // Reads through the base get instead of getFromDB, then writes back the whole record with
        // set.
        ChatbotSkypeChannelUCWAApplication skypeOnPremiseApplication = get(chatbotChannelConfiguration.getBotId());
        ValueImpl managingServerValue = new ValueImpl(serverGroupService.getThisServerName());
        skypeOnPremiseApplication.put(1771, managingServerValue);
        set(context, skypeOnPremiseApplication);

    }

    /**
     * Read-only lookup of the stored record under both transaction layers; the body reads it with
     * getFromDB.
     */
    @Transactional(propagation = Propagation.REQUIRED, readOnly = true,
            rollbackFor = ARException.class)
    @CacheOnlyTransactional(propagation = Propagation.REQUIRED, readOnly = true,
            rollbackFor = Exception.class)
    private ChatbotSkypeChannelUCWAApplication getUCWAApplicationFromEboCache(CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration) throws JsonMappingException, ARException, IOException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, context, chatbotChannelConfiguration);
            return (ChatbotSkypeChannelUCWAApplication) ARTransactionalManager.aspectOf().manageTransaction(new UCWAChatApplicationServiceImpl$AjcClosure45(new Object[] { this, context, chatbotChannelConfiguration, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of getUCWAApplicationFromEboCache.
    static final ChatbotSkypeChannelUCWAApplication getUCWAApplicationFromEboCache_aroundBody40(final UCWAChatApplicationServiceImpl ajc$this, CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.getUCWAApplicationFromEboCacheNow(context, chatbotChannelConfiguration);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Hands the body to Spring's transaction aspect, with getUCWAApplicationFromEboCache's signature.
    static final ChatbotSkypeChannelUCWAApplication getUCWAApplicationFromEboCache_aroundBody42(final UCWAChatApplicationServiceImpl ajc$this, CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration, JoinPoint thisJoinPoint) {
        return (ChatbotSkypeChannelUCWAApplication) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new UCWAChatApplicationServiceImpl$AjcClosure41(new Object[] { ajc$this, context, chatbotChannelConfiguration, thisJoinPoint }), ajc$tjp_9);
    }

    // The cache-only transaction layer around the Spring transaction.
    static final ChatbotSkypeChannelUCWAApplication getUCWAApplicationFromEboCache_aroundBody44(final UCWAChatApplicationServiceImpl ajc$this, CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration, JoinPoint thisJoinPoint) {
        try {
            return (ChatbotSkypeChannelUCWAApplication) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new UCWAChatApplicationServiceImpl$AjcClosure43(new Object[] { ajc$this, context, chatbotChannelConfiguration, thisJoinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Any ARException becomes null, so callers test for null instead of catching; JSON and I/O
     * exceptions still propagate.
     */
    private ChatbotSkypeChannelUCWAApplication getUCWAApplicationFromEboCacheNow(CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration) throws JsonMappingException, ARException, IOException {
        try {
            return getFromDB(chatbotChannelConfiguration.getBotId());
        }
        catch (ARException e) {
            LOGGER.info("UCWA application not found in DB : " + chatbotChannelConfiguration.getBotId());
            return null;
        }
    }


    /**
     * Deletes the bot's stored record under both transaction layers. Callers stop the application
     * first and remove its cache and map entries afterwards.
     */
    @Transactional(propagation = Propagation.REQUIRED, readOnly = false,
            rollbackFor = ARException.class)
    @CacheOnlyTransactional(propagation = Propagation.REQUIRED, readOnly = false,
            rollbackFor = Exception.class)
    protected void removeUCWAApplicationFromEbo(CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration) throws JsonMappingException, ARException, IOException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, context, chatbotChannelConfiguration);
            ARTransactionalManager.aspectOf().manageTransaction(new UCWAChatApplicationServiceImpl$AjcClosure51(new Object[] { this, context, chatbotChannelConfiguration, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of removeUCWAApplicationFromEbo.
    static final void removeUCWAApplicationFromEbo_aroundBody46(final UCWAChatApplicationServiceImpl ajc$this, CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration, JoinPoint thisJoinPoint) {
        try {
            ajc$this.removeUCWAApplicationFromEboNow(context, chatbotChannelConfiguration);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Hands the body to Spring's transaction aspect, with removeUCWAApplicationFromEbo's signature.
    static final void removeUCWAApplicationFromEbo_aroundBody48(final UCWAChatApplicationServiceImpl ajc$this, CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                ajc$this, new UCWAChatApplicationServiceImpl$AjcClosure47(new Object[] { ajc$this, context, chatbotChannelConfiguration, thisJoinPoint }), ajc$tjp_10);
    }

    // The cache-only transaction layer around the Spring transaction.
    static final void removeUCWAApplicationFromEbo_aroundBody50(final UCWAChatApplicationServiceImpl ajc$this, CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration, JoinPoint thisJoinPoint) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new UCWAChatApplicationServiceImpl$AjcClosure49(new Object[] { ajc$this, context, chatbotChannelConfiguration, thisJoinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void removeUCWAApplicationFromEboNow(CallContext context, ChatbotChannelConfiguration chatbotChannelConfiguration) throws JsonMappingException, ARException, IOException {
        delete(context, chatbotChannelConfiguration.getBotId());
    }


    /**
     * Caches the info in a cache-only transaction of its own (REQUIRES_NEW), separate from any
     * transaction the caller holds.
     */
    @CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
    protected void addToCache(UCWAChatApplicationInfo ucwaChatApplicationInfo) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this, ucwaChatApplicationInfo);
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new UCWAChatApplicationServiceImpl$AjcClosure53(new Object[] { this, ucwaChatApplicationInfo, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of addToCache.
    static final void addToCache_aroundBody52(final UCWAChatApplicationServiceImpl ajc$this, UCWAChatApplicationInfo ucwaChatApplicationInfo, JoinPoint thisJoinPoint) {
        ajc$this.addToCacheNow(ucwaChatApplicationInfo);
    }

    private void addToCacheNow(UCWAChatApplicationInfo ucwaChatApplicationInfo) {

        // The second argument is true exactly when this server is not managing applications;
        // deleteUCWAChatApplicationInfo gets the same flag.
        ucwaChatApplicationInfoCache.addUCWAChatApplicationInfo(ucwaChatApplicationInfo, !managingChatApplications);

    }


    /**
     * Reads a bot's info in its own cache-only transaction. It returns null when nothing is
     * cached, which is what drives the registering and retry paths.
     */
    @CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
    protected UCWAChatApplicationInfo getFromCache(String chatbotId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, chatbotId);
            return (UCWAChatApplicationInfo) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new UCWAChatApplicationServiceImpl$AjcClosure55(new Object[] { this, chatbotId, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of getFromCache.
    static final UCWAChatApplicationInfo getFromCache_aroundBody54(final UCWAChatApplicationServiceImpl ajc$this, String chatbotId, JoinPoint thisJoinPoint) {
        return ajc$this.getFromCacheNow(chatbotId);
    }

    private UCWAChatApplicationInfo getFromCacheNow(String chatbotId) {

        return ucwaChatApplicationInfoCache.getUCWAChatApplicationInfo(chatbotId);

    }

    /**
     * Removes a bot's info in its own cache-only transaction, after the application has been
     * stopped and its record deleted.
     */
    @CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
    protected void removeFromCache(String chatbotId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, chatbotId);
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(new UCWAChatApplicationServiceImpl$AjcClosure57(new Object[] { this, chatbotId, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // The body of removeFromCache.
    static final void removeFromCache_aroundBody56(final UCWAChatApplicationServiceImpl ajc$this, String chatbotId, JoinPoint thisJoinPoint) {
        ajc$this.removeFromCacheNow(chatbotId);
    }

    private void removeFromCacheNow(String chatbotId) {
        ucwaChatApplicationInfoCache.deleteUCWAChatApplicationInfo(chatbotId, !managingChatApplications);
    }

    /**
     * Registers by configuration id through the local lifecycle path. A null configuration, or an
     * ARException or IOException, gives false; otherwise it returns true. Unchecked exceptions
     * propagate.
     */
    @Override
    public boolean registerChatApplication(String chatbotConfigurationId){

        ChatbotChannelConfiguration chatbotChannelConfiguration = null;
        try {
            chatbotChannelConfiguration = getChatbotChannelConfiguration(chatbotConfigurationId);
            if (chatbotChannelConfiguration != null) {
                handleChannelLifeCycleEvent(chatbotChannelConfiguration, ServerGroupMessageType.UCWA_CHATBOT_LIFECYCLE_EVENT_REGISTER);
                
            } else {
                return false;
            }
        }
        catch (ARException | IOException e) {
            LOGGER.error("Error in register of application for chatbot id : {}", chatbotConfigurationId);
            return false;
        }
        return true;
    }

    /**
     * Same as registration but with the REREGISTER lifecycle type, which unregisters, registers
     * again and forwards REGISTER.
     */
    @Override
    public boolean reRegisterChatApplication(String chatbotConfigurationId) {

        ChatbotChannelConfiguration chatbotChannelConfiguration = null;
        try {
            chatbotChannelConfiguration = getChatbotChannelConfiguration(chatbotConfigurationId);
            if (chatbotChannelConfiguration != null) {
                handleChannelLifeCycleEvent(chatbotChannelConfiguration, ServerGroupMessageType.UCWA_CHATBOT_LIFECYCLE_EVENT_REREGISTER);
            } else {
                return false;
            }
        }
        catch (ARException | IOException e) {
            LOGGER.error("Error in reregister of application for chatbot id : {}", chatbotConfigurationId);
            return false;
        }
        return true;
    }

    /**
     * Looks up the configuration under the thread's current context for the Skype for Business
     * On-premises channel type. The result may be null, which the callers above test for.
     */
    @Override
    public ChatbotChannelConfiguration getChatbotChannelConfiguration(String chatbotConfigurationId) throws ARException, IOException {
        ChatbotChannelConfiguration chatbotChannelConfiguration = chatbotChannelService.getChatbotChannel(ContextUtils.getContext(), chatbotConfigurationId,
                "Skype for Business On-premises");
        return chatbotChannelConfiguration;
    }

    /**
     * Unregisters by configuration id. It returns false on a missing configuration and on most
     * failures. It rethrows only an ARException that ExceptionUtil.isExceptionIgnorable matches
     * with 6544, the code unregisterChatApplication throws when the application stays available.
     */
    @Override
    public boolean unRegisterChatApplication(String chatbotConfigurationId) throws ARException {

        ChatbotChannelConfiguration chatbotChannelConfiguration = null;
        try {
            chatbotChannelConfiguration = getChatbotChannelConfiguration(chatbotConfigurationId);
            if (chatbotChannelConfiguration != null) {
                handleChannelLifeCycleEvent(chatbotChannelConfiguration, ServerGroupMessageType.UCWA_CHATBOT_LIFECYCLE_EVENT_UNREGISTER);
            }
            else {
                return false;
            }
        }
        catch (ARException | IOException e) {
            LOGGER.error("Error in unregister of application for chatbot id : {}", chatbotConfigurationId);
            if (e instanceof ARException) {
                if (!ExceptionUtil.isExceptionIgnorable((ARException) e, 6544)) {
                    return false;
                }
                throw (ARException)e;
            }
            return false;
        }

        return true;
    }

    /**
     * Reports whether the bot's known application is available, without registering, loading or
     * waiting. A missing configuration, no application, or any exception gives false.
     */
    @Override
    public boolean statusRegisterChatApplication(String chatbotConfigurationId) {

        ChatbotChannelConfiguration chatbotChannelConfiguration = null;
        try {
            chatbotChannelConfiguration = getChatbotChannelConfiguration(chatbotConfigurationId);
            if (chatbotChannelConfiguration == null) {
                return false;
            } else {
                UCWAChatApplication ucwaChatApplication = getUCWAChatApplication(chatbotChannelConfiguration, false, false);
                if (ucwaChatApplication == null) {
                    return false;
                } else {
                    return ucwaChatApplication.isAvailable();
                }
            }
        }
        catch (Exception e) {
            LOGGER.error("Error in reregister of application for chatbot id : {}", chatbotConfigurationId);
            return false;
        }
    }

    /**
     * Decrypts with EncryptionUtil.decryptData(value, 0) and turns its ARException into the
     * unchecked RxFrameworkException 8785, so callers see a runtime failure instead of a checked
     * one.
     */
    private String decryptFieldValue(String inputFieldValue) {

        String fieldValue = "";

        try {
            fieldValue = EncryptionUtil.decryptData(inputFieldValue, 0);
        } catch (ARException e) {
            throw new RxFrameworkException(8785, inputFieldValue, e);
        }

        return fieldValue;
    }
    
    /**
     * Each UCWAChatApplicationImpl created later receives the value held at that moment.
     */
    public void setConfigurator (Configurator configurator) {
        this.configurator = configurator;
    }
}
