/*
 * Receives messages from other members of the server group and routes each one, by its type, to
 * the matching domain service. The generic handleMessage converts the incoming payload and drops
 * anything this server sent itself. It then passes signal messages to the signal switch,
 * republishes archive requests on a local publisher, and hands everything else to the type switch.
 * Each typed handler unpacks a few fields and calls one service, and most of them log a failure
 * instead of rethrowing it. Services arrive through setters after construction. Deploy and
 * undeploy work runs on the admin executor, not on the listener thread.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.companion.remote.ApplicationSignalMessageImpl;
import com.zaldetra.arsys.companion.remote.D2PPackageMessageImpl;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.AbstractMessageData;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.ApplicationMessageData;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.RankingMessageData;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;
import com.zaldetra.arsys.messaging.data.SignalMessageData;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.server.domain.dataload.DataLoadManagementService;
import com.zaldetra.arsys.server.domain.ebo.currency.CurrencyRatioService;
import com.zaldetra.arsys.server.domain.ebo.file.impl.ARSystemFileServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.licensetag.LicenseTagService;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationService;
import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPendingService;
import com.zaldetra.arsys.server.domain.ebo.webhook.impl.WebhookPendingServiceImpl;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.runtime.jms.ARSystemFileMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.AlwaysOnLogDumpToFileMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.ArchiveMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.BundleLifecycleMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.ChatEventRequestMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.ClientGuidUpdateMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.ConfigUpdateMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.D2PMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.DSOMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.DataLoadMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.FormRenameMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.LicenseServiceMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.LicenseTagUpdatedMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.LicenseUpdatedMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.NativeSignalHelper;
import com.zaldetra.arsys.server.domain.runtime.jms.SchedulingMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.ServerGroupSignalType;
import com.zaldetra.arsys.server.domain.runtime.jms.UCWAChatApplicationLifeCycleMessage;
import com.zaldetra.arsys.server.domain.runtime.jms.UndeployMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.UserInvalidatedMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.UserReleasedMessageData;
import com.zaldetra.arsys.server.domain.servergroup.messaging.MessageDestinationStaticFactory;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.servergroup.monitor.jms.JMSServerGroupLifeCycleMonitor;
import com.zaldetra.arsys.server.domain.servergroup.monitor.jms.MemberNodeLifeCycleMessageData;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.BundleRegistryService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.facade.ServerManagementFacade;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageDataLite;
import com.zaldetra.arsys.server.fts.impl.jms.FTSSchedulingMessageData;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.ConfigChangeMethod;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.logger.AlwaysOnLogger;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplicationService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.extension.ARServerExtension;
import com.zaldetra.arsys.services.v1.extension.Extension;
import com.zaldetra.arsys.services.v1.extension.FilterExtension;
import com.zaldetra.arsys.services.v1.platform.RpcExecutorFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.jms.Message;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ServerManagementFacadeImpl extends AbstractMessageHandler
                                        implements ServerManagementFacade {
    private static final ServerGroupLogger LOGGER = new ServerGroupLogger(ServerManagementFacadeImpl.class);
    // Join point of the woven handleExecUserReleased, set by ajc$preClinit.
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        // Runs once, when the class loads, so the static join point is in place before any
        // handleExecUserReleased call can use it.
        ajc$preClinit();
    }

    /**
     * Builds the AspectJ static join point that describes the execution of handleExecUserReleased,
     * using the AspectJ runtime Factory bound to this class.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ServerManagementFacadeImpl.java", ServerManagementFacadeImpl.class);
        // The signature records modifier "2", which is java.lang.reflect.Modifier.PRIVATE. It also
        // records the declaring class, one UserReleasedMessageData parameter named sgData, no
        // declared exceptions and a void return, matching the method as declared below.
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "handleExecUserReleased",
                "com.zaldetra.arsys.server.facade.impl.ServerManagementFacadeImpl",
                "com.zaldetra.arsys.server.domain.runtime.jms.UserReleasedMessageData", "sgData", "", "void"), 579);
    }
    /**
     * Set only by the constructor. It serves two purposes: getMessageProcessor searches it for
     * extensions, and NativeSignalHelper is built from it.
     */
    private final ExtensionFactory extensionFactory;
    /**
     * Receives form renames in handleFormRename. It is always told of a rename before the form
     * registrar.
     */
    private final EntryServiceListenerRegistrar entryServiceListenerRegistrar;
    private final FormServiceListenerRegistrar formServiceListenerRegistrar;
    /**
     * The services from here down are injected through setters and stay null until their setter
     * runs. The handlers use them without null checks, except for the lifecycle monitor, so every
     * setter must run before messages start arriving.
     */
    private AccessControlService accessControlService;
    private LicenseService licenseService;
    private LicenseTagService licenseTagService;
    private FormService formService;
    private EscalationService escalationService;
    private ConfigurationService configurationService;
    private FTSService ftsService;
    /**
     * Not set by its own setter. setServerGroupService copies it from the server group service, so
     * it can still be null if that service returned none.
     */
    private JMSServerGroupLifeCycleMonitor jmsServerGroupLifeCycleMonitor;
    private CurrencyRatioService currencyRatioService;
    private ServerGroupService serverGroupService;
    private BundleDeployService bundleDeployService;
    private final ProcessService processService;
    private TenantService tenantService;
    private BundleRegistryService bundleRegistryService;
    /**
     * The name of this server, fetched lazily on the first message and reused afterwards.
     * handleMessage compares it against each message's origin to drop messages this server sent
     * itself.
     */
    private String currentServerName;
    /**
     * Categories of application messages that bypass the native signal. For these,
     * handleApplicationMessage republishes the message to the coordinator instead.
     */
    private final List<String> nonNativeClients;
    private ARSystemFileServiceImpl arSystemFileService;
    /**
     * Seconds since the epoch, set by setServerInitializationDone and passed to the native signal
     * sender. It stays 0 until that method is called.
     */
    private long serverInitTime;
    private final MessagePublisher tenantLifeCycleManagerPublisher;
    private final MessagePublisher ucwaChatbotLifeCyclePublisher;
    private RpcExecutorFactory arRpcExecutorFactory;
    private UCWAChatApplicationService ucwaChatApplicationService;
    private DataLoadManagementService dataLoadManagementService;

    /**
     * Local publisher that receives archive requests taken off the group channel. It is used only
     * by sendToLocalArchiveExecQueue.
     */
    private final MessagePublisher archieveExecMsgPublisher;

    private final MessagePublisher appSignalPublisher;
    
    /**
     * The chat service assigned here is used by both the chat event handler and the UCWA lifecycle
     * handler. Neither handler checks it for null.
     */
    public void setUcwaChatApplicationService(UCWAChatApplicationService ucwaChatApplicationService) {
        this.ucwaChatApplicationService = ucwaChatApplicationService;
    }

    /**
     * Target of the RLS migration resume and stop signals in the signal switch.
     */
    private RLSMigrationService rlsMigrationService;
    
    /**
     * Target of the WEBHOOK_PENDING signal in the signal switch.
     */
    private WebhookPendingService webhookPendingService;

    /**
     * Takes only the collaborators that must exist from the start; every other service comes
     * through a setter. The non-native category list is built here, so it is ready before the
     * first message.
     */
    public ServerManagementFacadeImpl(
            ExtensionFactory extensionFactory,
            EntryServiceListenerRegistrar entryServiceListenerRegistrar,
            FormServiceListenerRegistrar formServiceListenerRegistrar,
            MessagePublisher archieveExecMsgPublisher,
            MessagePublisher appSignalPublisher, MessagePublisher tenantLifeCycleManagerPublisher,
            ProcessService processService,
            MessagePublisher ucwaChatbotLifeCyclePublisher
    ) {
        this.extensionFactory = extensionFactory;
        this.entryServiceListenerRegistrar = entryServiceListenerRegistrar;
        this.formServiceListenerRegistrar = formServiceListenerRegistrar;
        this.archieveExecMsgPublisher = archieveExecMsgPublisher;
        this.appSignalPublisher = appSignalPublisher;
        nonNativeClients = populateNonNativeClients();
        this.tenantLifeCycleManagerPublisher = tenantLifeCycleManagerPublisher;
        this.processService = processService;
        this.ucwaChatbotLifeCyclePublisher = ucwaChatbotLifeCyclePublisher;
    }
    
    @Override
    public void setTenantService(TenantService tenantService){
    	this.tenantService = tenantService;
    }

    /**
     * Returns a new mutable list holding two category names. A message whose category is in this
     * list is published to the coordinator instead of raising a native signal.
     */
    private List<String> populateNonNativeClients() {
        List<String> nonNativeClients = new ArrayList<>();
        nonNativeClients.add("Approval");
        nonNativeClients.add("SmartReportingUserSync");
        return nonNativeClients;
    }

    @Override
    public void setAccessControlService(AccessControlService accessControlService) {
        this.accessControlService = accessControlService;
    }

    @Override
    public void setLicenseService(LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    @Override
    public void setBundleDeployService(BundleDeployService bundleDeployService) {
        this.bundleDeployService = bundleDeployService;
    }
    
    @Override
    public void setLicenseTagService(LicenseTagService licenseTagService) {
        this.licenseTagService = licenseTagService;
    }

    @Override
    public void setFormService(FormService formService) {
        this.formService = formService;
    }

    @Override
    public void setEscalationService(EscalationService escalationService) {
        this.escalationService = escalationService;
    }

    @Override
    public void setFTSService(FTSService ftsService) {
        this.ftsService = ftsService;
    }

    /**
     * Besides storing the service, caches its lifecycle monitor. Calling this again with another
     * service replaces both values, and a null argument fails on the getter call.
     */
    @Override
    public void setServerGroupService(ServerGroupService sgService) {
        this.serverGroupService = sgService;
        jmsServerGroupLifeCycleMonitor = sgService.getJMSServerGroupLifeCycleMonitor();
    }
    
    @Override
    public void setConfigurationService(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    /**
     * The admin queue executor from this factory runs deploy and undeploy work, so it must be set
     * before either message type arrives.
     */
    public void setArRpcExecutorFactory(RpcExecutorFactory arRpcExecutorFactory) {
        this.arRpcExecutorFactory = arRpcExecutorFactory;
    }

    @Override
    public void setDataLoadManagementService(DataLoadManagementService dataLoadManagementService) {
        this.dataLoadManagementService = dataLoadManagementService;
    }

    /**
     * Raw JMS messages are always rejected with a MessagingException. Only payloads that go
     * through the generic overload are processed.
     */
    public void handleMessage(Message message) throws MessagingException {
        throw new MessagingException("Message type not supported. Could not process message");
    }

    /**
     * Converts the payload with the inherited convertMessage, filters out messages this server
     * sent, and then picks a path. Signals go to the signal switch, archive requests go to the
     * local publisher, and everything else goes to the type switch.
     */
    public <V> void handleMessage(V message) throws MessagingException {
        Serializable messageObj = convertMessage(message);
        if(messageObj instanceof AbstractMessageData) {
            final AbstractMessageData messageData = (AbstractMessageData)messageObj;
            if(LOGGER.isDebugEnabled())
                LOGGER.debug(null, "Received message " + messageData.toString() + " -- originated from " + messageData.getServerNameOfMessageOrigin());
            //Make sure server should not get messages from itself.
            String currentServerName;
            // The name is fetched only while the cache is null. If the group service returns null,
            // the self-origin filter is skipped for this message, and the lookup is tried again on
            // the next one.
            if(this.currentServerName == null) {
                this.currentServerName = serverGroupService.getThisServerName();
                currentServerName = this.currentServerName;
            } else {
                currentServerName = this.currentServerName;
            }

            // The name comparison drops echoes of this server's own broadcasts. For example, if
            // this server is "node-a", a message from "node-a" returns here, while one from
            // "node-b" continues on to dispatch.
            if(currentServerName != null && currentServerName.equals(((AbstractMessageData) messageObj).getServerNameOfMessageOrigin())) {
                if(LOGGER.isTraceEnabled())
                    LOGGER.trace(null, "Ignoring message since it has been sent by same server; " + currentServerName + " Message : "  + messageObj);
                return;
            }
        }

        // Payloads that are not signals are cast to ServerGroupMessageData with no type check, so
        // a payload of any other type fails with a ClassCastException here.
        if(messageObj instanceof SignalMessageData) {
            handleMessage((SignalMessageData) messageObj);
        } else {
            ServerGroupMessageData sgData = (ServerGroupMessageData)messageObj;
            // Archive requests are not run on this thread. They are handed to the local archive
            // publisher, and the type switch is skipped for them.
            if(sgData instanceof ArchiveMessageData) {
                sendToLocalArchiveExecQueue((ArchiveMessageData) sgData);
            } else {
                handleMessage(sgData);
            }
        }
    }

    /**
     * A failure to publish is logged at warn level and swallowed. The archive request is then
     * lost, because nothing retries it.
     */
    private void sendToLocalArchiveExecQueue(ArchiveMessageData sgData) {
        try {
            archieveExecMsgPublisher.sendMessage(sgData);
        } catch (Exception e) {
            LOGGER.warn(null, "Error while sending the archive execution request to local archive execution queue", e);
        }
    }

    /**
     * A null message or a null type returns before thread-local storage is touched. Otherwise the
     * storage is initialized for this message and cleaned up in the finally block, even when a
     * handler throws.
     */
    @Override
    public void handleMessage(ServerGroupMessageData sgData) {
        if(sgData == null || sgData.getMessageType() == null)
            return;
        ThreadLocalStorage.initialize();

        try {
            ServerGroupMessageType type = sgData.getMessageType();

            // Each case casts sgData to the subclass it expects for that type constant. A mismatch
            // throws a ClassCastException, which leaves the method after cleanup. Types with no
            // case fall to the default and are ignored.
            switch (type) {
                case DSO_SIGNAL:
                    handleDsoMessage(sgData.getCallContext(), (DSOMessageData) sgData);
                    break;
                case APPLICATION_SIGNAL:
                    handleApplicationMessage(sgData.getCallContext(), (ApplicationMessageData) sgData);
                    break;
                case ESCALATION_CHANGED:
                    handleEscalationScheduler((SchedulingMessageData) sgData);
                    break;
                case EXEC_ARCHIVE:
                    handleExecArchive((ArchiveMessageData)sgData);
                    break;
                case LICENSE_UPDATED:
                    handleExecLicenseUpdated((LicenseUpdatedMessageData) sgData);
                    break;
                case USER_RELEASED:
                    handleExecUserReleased((UserReleasedMessageData) sgData);
                    break;
                case OPEN_LICENSE_TAG_UPDATED:
                    handleExecLicenseTagUpdated((LicenseTagUpdatedMessageData) sgData);
                    break;
                case FTS_INDEXING:
                    handleFTSIndexing((FTSMessageDataLite)sgData);
                    break;
                case CONFIGURATION:
                    handleConfigUpdate((ConfigUpdateMessageData)sgData);
                    break;
                case FTS_SCAN_CHANGED:
                    handleFTSScheduler((SchedulingMessageData)sgData);
                    break;
                case FORM_RENAME:
                    handleFormRename((FormRenameMessageData)sgData);
                    break;
                case MEMBERNODE_LIFECYCLE:
                    handleMemberNodeLifeCycleMessage((MemberNodeLifeCycleMessageData)sgData);
                    break;
                case ALWAYS_ON_LOG_DUMP_TO_FILE:
                    handleAlwaysOnLogDumpToFileMessage((AlwaysOnLogDumpToFileMessageData)sgData);
                    break;
                case FTS_RANKING:
                    // The intermediate cast to Object lets the type checker accept a cast between
                    // types it cannot prove related. The real check happens at run time.
                    handleFTSRankChange((RankingMessageData) (Object) sgData);
                    break;
                case USER_INVALIDATED:
                    handleExecUserInvalidated((UserInvalidatedMessageData) sgData);
                    break;
                case USER_PROPERTY_CHANGED:
                    handleUserPropertyChanged((UserInvalidatedMessageData) sgData);
                    break;
                case CLIENT_GUID_CHANGED:
                    handleClientGuidChanged((ClientGuidUpdateMessageData)sgData);
                    break;
                case D2P_PACKAGE_SERVICE:
                    handleD2PMessage(sgData.getCallContext(),(D2PMessageData)sgData);
                    break;
                case ARSYETEM_FILE_DOWNLOAD:
                    handleARSFileDownload((ARSystemFileMessageData)sgData);
                    break;

                case DEPLOY_MESSAGE:
                    handleDeployMessageData((DeployMessageData)sgData);
                    break;
                case PROCESS_TIMER_MESSAGE:
                    handleProcessTimerMessage((SchedulingMessageData)sgData);
                    break;
                case UNDEPLOY_MESSAGE:
                    handleUndeployMessageData((UndeployMessageData)sgData);
                    break;
                case SERVICE_BUNDLE_LIFECYCLE_MESSAGE:
                    handleBundleLifecycleMessage((BundleLifecycleMessageData)sgData);
                    break;
                case CHAT_EVENT_MESSAGE_DATA:
                    handleChatEventMessageData((ChatEventRequestMessageData) sgData);
                    break;
                // All three UCWA chatbot lifecycle events go to the same handler. This switch does
                // not tell them apart.
                case UCWA_CHATBOT_LIFECYCLE_EVENT_REGISTER:
                case UCWA_CHATBOT_LIFECYCLE_EVENT_UNREGISTER:
                case UCWA_CHATBOT_LIFECYCLE_EVENT_REREGISTER:
                    handleUCWAChatApplicationLifeCycleMessageData((UCWAChatApplicationLifeCycleMessage) sgData);
                    break;
                // Data-load messages get their own thread-local setup inside processAttachment,
                // using the message's call context.
                case DATA_LOAD_MESSAGE_DATA:
                    processAttachment((DataLoadMessageData) sgData);
                    break;
                case APP_LIC_CHANGED:
                    handleAppLicenseChangedMessage((LicenseServiceMessageData) sgData);
                    break;
                default:
                    break;
            }
        }finally{
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Has no catch block, so any runtime exception from the chat service propagates out of the
     * type switch after its cleanup.
     */
    private void handleChatEventMessageData(ChatEventRequestMessageData chatEventRequestMessageData) {
        ucwaChatApplicationService.handleMessage(chatEventRequestMessageData);
    }
    /**
     * Captures this class's loader and the operation id, then queues the deploy on the admin
     * executor. The listener thread therefore returns without waiting for the deployment.
     */
    private void handleDeployMessageData(final DeployMessageData messageObj) {
        // Captured on the listener thread so the deployment, when it runs on the executor's
        // thread, resolves classes through this class's loader.
        final ClassLoader currentCL =  this.getClass().getClassLoader() ;
        final String operationId = messageObj.getOperationId();
        Runnable runnable = new Runnable() {
            public void run() {
                ClassLoader preCL = null;
                try {
                    // The thread's current loader is saved before it is swapped, and the finally
                    // block restores it.
                    preCL = Thread.currentThread().getContextClassLoader();
                    Thread.currentThread().setContextClassLoader(currentCL);
                    // Builds an internal admin context scoped to the message's target overlay
                    // group. It replaces the message's own context before the deploy starts.
                    CallContext callcontext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, messageObj.getTargetOverlayGroupId()) ;
                    messageObj.setCallContext(callcontext);
                    // Clears the thread-local context before setting the operation id, so values
                    // left over from earlier work on this thread do not mix into this deployment.
                    ThreadLocalContext.cleanUp();
                    ThreadLocalContext.setOperationId(operationId);
                    ((BundleDeployServiceImpl) bundleDeployService).deployPackageAsync(callcontext,messageObj);

                } catch (Throwable t){
                    // Catches Throwable so that no error from the deployment escapes into the
                    // executor. The only trace left is the log entry.
                    LOGGER.error(null, "Error handling DeployMessageData ", t);
                } finally {
                    // preCL stays null only if reading the context loader failed or returned null.
                    // In that case the loader is left as it is.
                    if(preCL != null)
                        Thread.currentThread().setContextClassLoader(preCL);
                }
            }
        };

        // Uses the same admin queue as undeploy, so deploy and undeploy requests share that
        // executor.
        Executor adminQueue = arRpcExecutorFactory.getAdminQueueExecutor();
        adminQueue.execute(runnable);
    }

    /**
     * Follows the same pattern as handleDeployMessageData. The differences are that the admin
     * context is not scoped to an overlay group, and the thread-local reset happens before the
     * context is attached to the message.
     */
    private void handleUndeployMessageData(final UndeployMessageData messageObj) {
        final ClassLoader currentCL =  this.getClass().getClassLoader() ;
        final String operationId = messageObj.getOperationId();
        Runnable runnable = new Runnable() {
            public void run() {
                ClassLoader preCL = null;
                try {
                    preCL = Thread.currentThread().getContextClassLoader();
                    Thread.currentThread().setContextClassLoader(currentCL);
                    // Unlike deploy, the context here is created with the internal user only, not
                    // with an overlay group.
                    CallContext callcontext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER) ;
                    ThreadLocalContext.cleanUp();
                    ThreadLocalContext.setOperationId(operationId);
                    // The rest URL is set on the fresh context before that context is attached to
                    // the message and passed to undeployPackageAsync.
                    callcontext.setRestUrl("");
                    messageObj.setCallContext(callcontext);
                    ((BundleDeployServiceImpl) bundleDeployService).undeployPackageAsync(callcontext,messageObj);

                } catch (Throwable t){
                    // As in deploy, Throwable is caught so that nothing escapes into the executor
                    // thread.
                    LOGGER.error(null, "Error handling UnDeployMessageData ", t);
                } finally {
                    if(preCL != null)
                        Thread.currentThread().setContextClassLoader(preCL);
                }
            }
        };
        // Undeploy work is queued on the same admin executor as deploy work.
        Executor adminQueue = arRpcExecutorFactory.getAdminQueueExecutor();
        adminQueue.execute(runnable);
    }

    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleARSFileDownload( ARSystemFileMessageData sgData ) {

        // The host of this member, compared below against the host named in the message.
        String host = serverGroupService.getCurrentMember().getHost();

        String messageHost = sgData.getHost();

        // Processes the message only when its type is ARSYETEM_FILE_DOWNLOAD and its host is
        // either absent or equal to this member's host. For example, on host "h1", a host of null
        // or "h1" is processed and "h2" is skipped.
        if ( (sgData.getMessageType() != ServerGroupMessageType.ARSYETEM_FILE_DOWNLOAD) ||
                (!(messageHost == null || messageHost.equals(host))) ) {
            return;
        }

        try {
            // The download is identified only by the GUID carried in the message. Any Throwable
            // from it is logged at warn level and not rethrown.
            arSystemFileService.handleARSFileDownloadMessage(sgData.getGuid());

        } catch (Throwable t) {
            LOGGER.warn(null, "Error handling license update", t);
        }
    }

    /**
     * Triggers a dump of the always-on log. When AlwaysOnLogger has no instance, the request is
     * silently ignored.
     */
    private void handleAlwaysOnLogDumpToFileMessage(AlwaysOnLogDumpToFileMessageData sgData) {
        AlwaysOnLogger aoLogger = AlwaysOnLogger.getInstance();
        if(aoLogger != null)
            aoLogger.triggerDump();
    }

    /**
     * Runs the archive for the named form and overlay group, passing the on-demand flag through.
     * An ARException is logged only at debug level, so a failed archive leaves no trace at higher
     * levels.
     */
    private void handleExecArchive(ArchiveMessageData sgData) {
        LOGGER.debug(null, "handleExecArchive()");
        int overlayGroupId = sgData.getOverlayGroupId();
        String formName = sgData.getFormName();
        boolean isOnDemand = sgData.isOnDemand();
        try {
            formService.executeArchive(formName, overlayGroupId, isOnDemand);
        } catch (ARException e){
            LOGGER.debug(null, "Archive Failed for formName: " + formName + " Overlay: " + overlayGroupId);
            LOGGER.debug(null, "Exception" + overlayGroupId + e.getStackTrace());
        }
    }

    /**
     * The type guard returns early for any other message type. The cache name, license count and
     * pricing model are passed on with the flag set to true, and any Throwable is logged at warn
     * level.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleExecLicenseUpdated(LicenseUpdatedMessageData sgData) {
        if(sgData.getMessageType() != ServerGroupMessageType.LICENSE_UPDATED)
            return;

        String licenseCacheName = sgData.getLicenseCacheName();
        Integer numLicenses = sgData.getNumLicenses();

        try {
            licenseService.handleLicenseChangedMessage(licenseCacheName, numLicenses, sgData.getLicensePricingModel(), true);
        } catch (Throwable t) {
            LOGGER.warn(null, "Error handling license update", t);
        }
    }

    /**
     * Acts only on DATA_LOAD_MESSAGE_DATA messages. It installs the message's call context in both
     * ContextUtils and thread-local storage before processing, then in the finally block resets
     * both and cleans up, in that order.
     */
    private void processAttachment(DataLoadMessageData dataLoadMessageData) {
        if(dataLoadMessageData.getMessageType() == ServerGroupMessageType.DATA_LOAD_MESSAGE_DATA) {
            CallContext callContext = dataLoadMessageData.getCallContext();
            ContextUtils.setCallContext(callContext);
            ThreadLocalStorage.initialize(callContext);
            try {
                // Processing is keyed by the data-load process id carried in the message.
                // Exceptions propagate after the finally block has reset the context.
                dataLoadManagementService.processAttachment(callContext, dataLoadMessageData.getDataLoadProcessID());
            } finally {
                ContextUtils.resetCallContext();
                ThreadLocalStorage.resetCallContext();
                ThreadLocalStorage.cleanUp();
            }
        }
    }

    /**
     * Builds a join point for this call, with this object as both caller and target and sgData as
     * the argument. It then hands the aspect's around advice a closure carrying the same three
     * values, together with the static join point prepared at class load.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleExecUserReleased(UserReleasedMessageData sgData) {
        // The release runs in handleExecUserReleased_aroundBody8, inside a new Spring transaction.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, sgData);
        // The around advice reads the @Transactional settings through ajc$tjp_2, so that static
        // part must describe this method exactly.
        AnnotationTransactionAspect.aspectOf()
                .ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                        new ServerManagementFacadeImpl$AjcClosure9(new Object[] { this, sgData, joinPoint }),
                        ajc$tjp_2);
    }

    /**
     * Body of handleExecUserReleased: the released user is handed to the access control service. A
     * failure is logged with its catalog message and not rethrown.
     */
    static final void handleExecUserReleased_aroundBody8(ServerManagementFacadeImpl ajc$this,
            UserReleasedMessageData sgData, JoinPoint joinPoint) {
        // The type guard makes a message that arrives here with any other type do nothing.
        if(sgData.getMessageType() != ServerGroupMessageType.USER_RELEASED)
            return;

        String userName = sgData.getUserName();
        // The cache id is passed to the release together with the user name.
        Integer cacheId = sgData.getCacheId();

        try {
            ajc$this.accessControlService.handleReleaseUserMessage(userName, cacheId);
        } catch (ARException ex) {
        	// Only the message number of the first entry in the exception's last status is used.
        	// The catalog text for it is logged, and the exception itself is neither logged nor
        	// rethrown.
        	int messageId = ex.getLastStatus().first().getMessageNum(); 
            LOGGER.error(null, CatalogReader.getInstance().getMessage(messageId));
        }
    }

    /**
     * Passes the user name and the message's flag for whether the user's auth token should also be
     * invalidated. Catalog text for the first status entry is logged on failure.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleExecUserInvalidated(UserInvalidatedMessageData sgData) {
        if(sgData.getMessageType() != ServerGroupMessageType.USER_INVALIDATED)
            return;

        String userName = sgData.getUserName();
        try {
            accessControlService.handleInvalidateUserMessage(userName, sgData.shouldInvalidateAuthToken());
        } catch (ARException ex) {
            int messageId = ex.getLastStatus().first().getMessageNum();
            LOGGER.error(null, CatalogReader.getInstance().getMessage(messageId));
        }
    }

    /**
     * Reuses UserInvalidatedMessageData but reads only the user name from it. The token flag is
     * ignored on this path.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleUserPropertyChanged(UserInvalidatedMessageData sgData) {
        if(sgData.getMessageType() != ServerGroupMessageType.USER_PROPERTY_CHANGED)
            return;

        String userName = sgData.getUserName();
        try {
            accessControlService.handleUserPropertyChanged(userName);
        } catch (ARException ex) {
        int messageId = ex.getLastStatus().first().getMessageNum();
        LOGGER.error(null, CatalogReader.getInstance().getMessage(messageId));
        }
    }

	/**
	 * Forwards the client type, the user and the new client GUID to access control. An ARException
	 * is reported the same way as in the other user handlers.
	 */
	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleClientGuidChanged(ClientGuidUpdateMessageData sgData) {
        if(sgData.getMessageType() != ServerGroupMessageType.CLIENT_GUID_CHANGED)
            return;

        try {
            accessControlService.handleClientGuidChanged(sgData.getClientType(), sgData.getUser(), sgData.getUpdatedClientGuid());
        } catch (ARException ex) {
        int messageId = ex.getLastStatus().first().getMessageNum();
        LOGGER.error(null, CatalogReader.getInstance().getMessage(messageId));
        }
    }

    /**
     * The tag key is the only field forwarded to the license tag service. Any Throwable is logged
     * at warn level and swallowed.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleExecLicenseTagUpdated(LicenseTagUpdatedMessageData sgData) {
        if(sgData.getMessageType() != ServerGroupMessageType.OPEN_LICENSE_TAG_UPDATED)
            return;

        String tagKey = sgData.getTagKey();

        try {
            licenseTagService.handleServerGroupTagMessage(tagKey);
        } catch (Throwable t) {
            LOGGER.warn(null, "Error handling open license tag update", t);
        }
    }

    /**
     * Reschedules the named escalation in its overlay group. Log lines before and after the call
     * show whether scheduling finished or failed partway.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleEscalationScheduler(SchedulingMessageData schedulingData) {
        if(schedulingData.getMessageType() != ServerGroupMessageType.ESCALATION_CHANGED)
            return;
        String name = schedulingData.getScheduleName();
        int overlayGroupId = schedulingData.getOverlayGroupId();

        try {
            LOGGER.info(null, "Escalation change messaged received. Scheduling escalation : " + name);
            escalationService.scheduleEscalation(name, overlayGroupId);
            LOGGER.info(null, "Escalation change messaged received. Done scheduling escalation : " + name);
        } catch (ARException e) {
            LOGGER.error(null, "Escalation change messaged received. Ran into exception when scheduling escalation : " + name, e);
        }
    }

    /**
     * Assumes every FTS_SCAN_CHANGED message is an FTSSchedulingMessageData, because of the cast
     * below. It passes the current name, the old name, the overlay group and the form id to the
     * FTS scan scheduler.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleFTSScheduler(SchedulingMessageData schedulingData) {
        if(schedulingData.getMessageType() != ServerGroupMessageType.FTS_SCAN_CHANGED)
            return;
        FTSSchedulingMessageData schedulingMessageData = (FTSSchedulingMessageData)schedulingData;
        String formName = schedulingMessageData.getScheduleName();
        String oldFormName = schedulingMessageData.getOldScheduleName();
        int overlayGroupId = schedulingMessageData.getOverlayGroupId();
        int formId = schedulingMessageData.getFormId();
        ftsService.scheduleFTSScanJob(formName, oldFormName, overlayGroupId, formId);
    }

    /**
     * Uses the DS_USER internal admin when the message carries no context. For a SIGUSR1 signal
     * with a call type, it first stores the DSO placeholder mode, then republishes the message to
     * the coordinator on the APPLICATION_SIGNAL destination.
     */
    @ConfigChangeMethod
    @PostTransactionalOps
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleDsoMessage(CallContext callContext, DSOMessageData dsoMessageData) {
        if(callContext == null)
            callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.DS_USER);
        try {
            ThreadLocalStorage.initialize(callContext);
            int signal = dsoMessageData.getSigNum();
            // Both conditions must hold: the call type must be non-null, and the signal number
            // must equal SIGUSR1. Otherwise the configuration is left untouched and only the
            // republish runs.
            if( dsoMessageData.getCallType() != null && signal == ServerGroupSignalType.SIGUSR1.toInt() ){
                ServerInfoMap serverInfoMap = new ServerInfoMap();
                serverInfoMap.put(ServerInfo.DSO_PLACEHOLDER_MODE, dsoMessageData.getServerInfoValue());
                // An ARException here jumps to the outer catch, which skips the republish to the
                // coordinator.
                setServerInfo(callContext, serverInfoMap);
            }
            try {
                // The message is rebuilt from its map form as an application signal message before
                // it is sent to the coordinator.
                ApplicationSignalMessageImpl impl = new ApplicationSignalMessageImpl(dsoMessageData.toMap());
                ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
                messagingManager.publishMessageToCoordinatorServerOnDestination(MessageDestinationStaticFactory.DestinationName.APPLICATION_SIGNAL, impl);
            } catch (Throwable e) {
                // Publishing errors of any kind are logged here, so they never reach the outer
                // ARException handler.
                LOGGER.error(null, "Error while publishing DSO Pending message to local broker. :  ", e);
            }
        } catch (ARException e) {
            LOGGER.warn(null, "Error while updating configuration value for " + ServerInfo.DSO_PLACEHOLDER_MODE.getKey().getKey(), e);
        } finally {
            // Cleans up thread-local storage. The type switch's own finally block runs a second
            // cleanUp afterwards.
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Thin wrapper that passes the map straight to the configuration service. Any ARException from
     * it reaches the caller.
     */
    private void setServerInfo(CallContext context, ServerInfoMap serverInfoMap) throws ARException {
         configurationService.setServerInfo(context, serverInfoMap);
    }


    /**
     * Gives the message to an extension that claims its category, if there is one. Otherwise it
     * applies any configuration setting the message carries, then either raises a native signal or
     * republishes to the coordinator, depending on the category.
     */
    @ConfigChangeMethod
    @PostTransactionalOps
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleApplicationMessage(CallContext callContext, ApplicationMessageData appMessageData) {
        // A missing context is replaced by the ARSERVER internal admin, which is then used for the
        // configuration update and the native signal.
        if(callContext == null)
            callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        ThreadLocalStorage.initialize(callContext);
        // The processor lookup runs before the try block, so an exception from it skips this
        // method's cleanUp. The outer switch's cleanUp still runs.
        ARServerExtension messageProcessor = getMessageProcessor(appMessageData);
        try {
            if(messageProcessor != null){
                LOGGER.info(callContext, "Invoking message processsor of " + messageProcessor.getClass());
                messageProcessor.handleMessage(appMessageData);
            }else {
                try {
                    int signal = appMessageData.getSigNum();
                    // The setting is applied only for SIGUSR1 with a non-null call type and a
                    // non-null property name. "F" is passed as the default value alongside the new
                    // one.
                    if (appMessageData.getCallType() != null && signal == ServerGroupSignalType.SIGUSR1.toInt()) {
                        String settingName = appMessageData.getArConfFilePropertyName();
                        if (settingName != null) {
                            String settingValue = appMessageData.getArConfFilePropertyValue();
                            String defaultValue = "F";
                            configurationService.updateConfigurationIfChanged(callContext, settingName, settingValue, defaultValue);
                        }
                    }
                    // Categories outside nonNativeClients raise a native "Application" signal
                    // stamped with serverInitTime. For example, category "Approval" skips the
                    // native signal and is published to the coordinator instead.
                    if(!nonNativeClients.contains(appMessageData.getCategory())) {
                        NativeSignalHelper nativeSignalSender = new NativeSignalHelper(extensionFactory);
                        nativeSignalSender.sendSignal(callContext, "Application", signal, serverInitTime);
                    } else {
                        try {
                            ApplicationSignalMessageImpl impl = new ApplicationSignalMessageImpl(appMessageData.toMap());
                            ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
                            messagingManager.publishMessageToCoordinatorServerOnDestination(MessageDestinationStaticFactory.DestinationName.APPLICATION_SIGNAL, impl);
                        } catch (Throwable e) {
                            LOGGER.error(null, "Error while publishing Application Pending message to local broker. :  ", e);
                        }
                    }
                } catch(ARException e){
                    LOGGER.error(null, "Error while updating configuration value for "+appMessageData.getArConfFilePropertyName(),e);
                }
            }
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Looks up the extensions registered under FilterExtension and keeps only ARServerExtension
     * instances whose command categories include the message's category. Because the loop never
     * breaks, the last match in list order wins, and the result is null when nothing matches.
     */
    protected ARServerExtension getMessageProcessor(ApplicationMessageData appMessageData) {
        ARServerExtension messageProcessor = null;
        String category = appMessageData.getCategory();
        //find the server extension that handles this message category
        List<Extension> allExtension = extensionFactory.getAllExtension(FilterExtension.class);
	    for (Extension extension : allExtension) {
	    	if(extension instanceof ARServerExtension){
	    		Set<String> applicationCommandCategories = ((ARServerExtension) extension).getApplicationCommandCategories();
	    		if(applicationCommandCategories.contains(category)){
	    			messageProcessor = (ARServerExtension)extension;
	    		}
	    	}				
		}
        return messageProcessor;
    }

    /**
     * Hands the message straight to the FTS service, which starts processing its pending tasks.
     * Nothing is caught here.
     */
    private void handleFTSIndexing(FTSMessageDataLite messageData){
        ftsService.startProcessingPendingTasks(messageData);
    }

    /**
     * A rank greater than zero makes this server take over FTS work; zero or a negative rank makes
     * it fail over. For example, rank 2 leads to takeOver, and rank 0 leads to failOver.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleFTSRankChange(RankingMessageData messageData){
        try {
            if (messageData.getRank() > 0) {
                ftsService.takeOver();
            } else {
                ftsService.failOver();
            }
        }catch(ARException e){
            LOGGER.error(null,"Error while updating FTS ranking for server : "+messageData.getServerName(),e);
        }
    }

    /**
     * The two checks are independent, so a message carrying both pairs triggers two notifications.
     * If the first throws an ARException, the second is skipped.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleConfigUpdate(ConfigUpdateMessageData messageData){
        try{
            if(messageData.getConfigName() != null && messageData.getManagedConfig() != null){
                configurationService.handleConfigNotification(messageData.getConfigName(), messageData.getManagedConfig());
            }
            if(messageData.getComponentName() != null && messageData.getComponentType() != null){
                configurationService.handleConfigNotification(messageData.getComponentName(), messageData.getComponentType());
            }
        }catch(ARException e){
            LOGGER.error(null, "Error while reloading configuration", e);
        }
    }

    /**
     * The entry registrar is told of the rename before the form registrar. Exceptions are not
     * caught, so a failure in the first skips the second.
     */
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleFormRename(FormRenameMessageData sgData){
        String oldName = sgData.getOldName();
        String newName = sgData.getNewName();
        entryServiceListenerRegistrar.handleFormRename(oldName, newName);
        formServiceListenerRegistrar.handleFormRename(oldName, newName);
    }

    /**
     * When no lifecycle monitor was obtained from the server group service, member lifecycle
     * messages are silently dropped.
     */
    private void handleMemberNodeLifeCycleMessage(MemberNodeLifeCycleMessageData sgMessage) {
        if(jmsServerGroupLifeCycleMonitor != null)
            jmsServerGroupLifeCycleMonitor.handleServerGroupLifeCycleMessage(sgMessage);
    }

    /**
     * Handles signal messages. This path is separate from the type switch, so it gets no
     * thread-local initialization from the caller. Signal types not listed here fall through the
     * switch and are ignored, because there is no default branch.
     */
    @Override
    public void handleMessage(SignalMessageData signalMessage) {
        switch(signalMessage.getSignalType()){
            case RLS_MIGRATION_RESUME_SIGNAL :{
	            // The signal's data is cast to String for both RLS migration signals. Any other
	            // data type fails the cast.
	            this.rlsMigrationService.resumeMigration((String) signalMessage.getData());
	            break;
            }
	        case RLS_MIGRATION_STOP_SIGNAL : {
		        this.rlsMigrationService.stopMigration((String) signalMessage.getData());
		        break;
            }
	        case WEBHOOK_PENDING : {
		        // The signal's data is not used. The webhook service always receives the PENDING
		        // type name.
		        this.webhookPendingService.acceptPendingSignal(
				        WebhookPendingServiceImpl.WebhookPendingSignalType.PENDING.name());
		        break;
	        }
            case INTERNAL_GROUP_CREATE :
            case INTERNAL_GROUP_MODIFY :
            case INTERNAL_GROUP_DELETE :
            case INTERNAL_ROLE_CREATE :
            case INTERNAL_ROLE_MODIFY :
            case INTERNAL_ROLE_DELETE :
                // Group and role changes run under a fresh ARSERVER admin context, installed in
                // thread-local storage for the cache reload and cleaned up in the finally block.
                try {
                    CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
                    ThreadLocalStorage.initialize(context);

                    Object dataObj = signalMessage.getData();

                    accessControlService.handleInternalCacheChangeMessage(signalMessage.getSignalType(), dataObj);
                } catch (ARException e){
                    // The warning is logged with the context read back from thread-local storage,
                    // before cleanUp clears it.
                    LOGGER.warn(ThreadLocalStorage.getCallContext(), "failed to reload group/role cache!", e);
                } finally {
                    ThreadLocalStorage.cleanUp();
                }
                break;
            case INTERNAL_CURRENCY_RATIO_CREATE :
            case INTERNAL_CURRENCY_RATIO_MODIFY :
            case INTERNAL_CURRENCY_RATIO_DELETE :
                // Currency ratio changes schedule a cache reload, passing along the signal type
                // and data. The first two arguments are fixed for every such signal.
                currencyRatioService.scheduleCacheReload(false, 0, signalMessage.getSignalType(), signalMessage.getData());
                break;
        }
    }

    @Override
    public void setCurrencyRatioService(CurrencyRatioService currencyRatioService) {
        this.currencyRatioService = currencyRatioService;
    }

    /**
     * Overload for the implementation type; it writes the same field as the interface setter. The
     * deploy and undeploy handlers cast that field to BundleDeployServiceImpl, so whichever setter
     * runs must supply that implementation.
     */
    public void setBundleDeployService(BundleDeployServiceImpl bundleDeployService) {
        this.bundleDeployService = bundleDeployService;
    }

    /**
     * The registry service set here is used only by handleBundleLifecycleMessage.
     */
    public void setBundleRegistryService(BundleRegistryService bundleRegistryService) {
        this.bundleRegistryService = bundleRegistryService;
    }

    /**
     * The type guard returns early for other types. On a matching message, the process service
     * acquires jobs, and an ARException is only logged.
     */
    private void handleProcessTimerMessage(SchedulingMessageData schedulingData) {
        if(schedulingData.getMessageType() != ServerGroupMessageType.PROCESS_TIMER_MESSAGE)
            return;
        try {
            processService.acquireJobs();
        }
        catch(ARException e) {
            LOGGER.error(null, "Error while scheduling  ProcessTimer", e);
        }

    }

    /**
     * Copies the message's bundle collection into a new LinkedList before passing it on. All the
     * listed bundles are enabled or disabled together, according to the message's flag.
     */
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    protected void handleBundleLifecycleMessage(BundleLifecycleMessageData bundleLifecycleData) {
        try {
            bundleRegistryService.setEnabled(new LinkedList<>(bundleLifecycleData.getServiceBundles()), bundleLifecycleData.isEnabled());
        } catch(ARException e) {
            LOGGER.error(null, "Error while processing  Bundlelifecycle message", e);
        }
    }

    /**
     * Unlike the chat event handler, this one catches ARException. The log line names the bot id
     * from the message, not the exception.
     */
    public void handleUCWAChatApplicationLifeCycleMessageData(UCWAChatApplicationLifeCycleMessage messageData) {
        try {
            ucwaChatApplicationService.handleMessage(messageData);
        } catch (ARException e) {
            LOGGER.error(ContextUtils.getContext(),"Error to handle UCWAChatApplicationLifeCycleMessage : " + messageData.getChatbotChannelConfiguration().getBotId());
        }
    }

    /**
     * Stores the time as whole seconds. For example, 1,700,000,000,999 ms becomes 1,700,000,000,
     * because the integer division truncates.
     */
    @Override
    public void setServerInitializationDone() {
        this.serverInitTime = System.currentTimeMillis() / 1000L; //Number of seconds since epoch time ie. Jan 01 1970
    }

    /**
     * Rebuilds the message from its map form as a D2P package message and publishes it to the
     * coordinator on the D2PPackage destination. Any Throwable is logged together with the message
     * text.
     */
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleD2PMessage(CallContext callContext, D2PMessageData d2pMessageData) {
        if(callContext == null)
            callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        try {
            D2PPackageMessageImpl impl = new D2PPackageMessageImpl(d2pMessageData.toMap());
            ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
            if(LOGGER.isDebugEnabled())
                LOGGER.debug(null, "Received message to handleD2PMessage" + d2pMessageData.toString() + " -- originated from " + d2pMessageData.getServerNameOfMessageOrigin());
            messagingManager.publishMessageToCoordinatorServerOnDestination(MessageDestinationStaticFactory.DestinationName.D2PPackage, impl);
        } catch (Throwable e) {
            LOGGER.error(null, "Error while publishing D2PMessage Pending message to local broker. :  "  + d2pMessageData, e);
        }
    }

    /**
     * Forwards the license name and count to the license service. An ARException is logged and
     * swallowed.
     */
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void handleAppLicenseChangedMessage(LicenseServiceMessageData messageData) {
        try {
            String licenseName = messageData.getLicenseName();
            Integer numLicenses = messageData.getNumLicenses();
            licenseService.handleAppLicenseChangedMessage(licenseName, numLicenses);
        } catch (ARException  e) {
            LOGGER.error(null, "Error handling AppLicenseChangedMessage on admin thread ", e);
        }
    }

    /**
     * The file service set here handles the file download messages that pass the host filter.
     */
    @Override
    public void setArSystemFileService(ARSystemFileServiceImpl arSystemFileService) {
        this.arSystemFileService = arSystemFileService;
    }

	/**
	 * Must be set before any RLS migration signal arrives, because the signal switch uses it
	 * without a null check.
	 */
	@Override
	public void setRLSMigrationService(RLSMigrationService rlsMigrationService) {
		this.rlsMigrationService = rlsMigrationService;
		
	}

	/**
	 * Must be set before a WEBHOOK_PENDING signal arrives, because the signal switch uses it
	 * without a null check.
	 */
	@Override
	public void setWebhookPendingService(WebhookPendingService webhookPendingService) {
		this.webhookPendingService = webhookPendingService;
		
	}
}
