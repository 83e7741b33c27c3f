/*
 * Runs this server's part in a server group. At init it reads ServerGroupConfiguration to decide
 * whether the server is a member, builds a composite lifecycle monitor (the board-based AR
 * monitor, plus the JMS monitor when quick discovery is on), and prepares the board repository,
 * messaging manager and cache peers. It then runs every invoker registered for SERVER_GROUP_INIT.
 * Which server owns each operation is delegated to the ranking service:
 * updateComponentResponsibility calls the takeover or failover hooks and then writes the ranking
 * configuration. After postInit, a Timer task refreshes the group view under
 * onMemberOpeartionLock, rebalances rankings, reschedules missed jobs and applies licenses; on the
 * admin server it also drives the ZDT post-upgrade and apps-upgrade states. Injected collaborators
 * such as rankingService, configurationService and serverGroupOpDAOManager have to be set before
 * init, because those paths dereference them.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.server.ServerGroupOpMstr;
import com.zaldetra.arsys.domain.server.ZDTAppsUpgradeStatus;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.messaging.MessageHandler;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessageService;
import com.zaldetra.arsys.server.cache.impl.ehcache.ARCacheManager;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DSOConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.ebo.servergroup.impl.ServerGroupOperationRankingImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ServerGroupBoardRepository;
import com.zaldetra.arsys.server.domain.repository.ServerGroupFloatingLicenseRepository;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.scheduler.ArchiveScheduler;
import com.zaldetra.arsys.server.domain.scheduler.EscalationScheduler;
import com.zaldetra.arsys.server.domain.scheduler.FTSScheduler;
import com.zaldetra.arsys.server.domain.scheduler.impl.ArchiveSchedulerImpl;
import com.zaldetra.arsys.server.domain.scheduler.impl.EscalationSchedulerImpl;
import com.zaldetra.arsys.server.domain.scheduler.impl.FTSSchedulerImpl;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupResources;
import com.zaldetra.arsys.server.domain.servergroup.impl.JmsResources;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.listener.CompositeOperationInvoker;
import com.zaldetra.arsys.server.domain.servergroup.listener.MethodType;
import com.zaldetra.arsys.server.domain.servergroup.listener.OperationInvoker;
import com.zaldetra.arsys.server.domain.servergroup.listener.ServerGroupListenerRegistrar;
import com.zaldetra.arsys.server.domain.servergroup.listener.ServerLeftListener;
import com.zaldetra.arsys.server.domain.servergroup.locator.CacheResourceLocator;
import com.zaldetra.arsys.server.domain.servergroup.locator.ResourceLocator;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManagerImpl;
import com.zaldetra.arsys.server.domain.servergroup.monitor.CompositeServerGroupLifeCycleMonitor;
import com.zaldetra.arsys.server.domain.servergroup.monitor.LifeCycleContext;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupCoordinatorService;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleMonitor;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ar.ARServerGroupLifeCycleMonitor;
import com.zaldetra.arsys.server.domain.servergroup.monitor.jms.JMSServerGroupLifeCycleMonitor;
import com.zaldetra.arsys.server.domain.servergroup.monitor.jms.MemberNodeLifeCycleMessageData;
import com.zaldetra.arsys.server.domain.service.AppsZDTPostUpgradeService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupOpDAOManager;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ServerHealthCheckMonitor;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.server.zdt.ZDTPostUpgradeTask;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class is the group service and also a listener. For members it is registered on the
 * composite monitor for lifecycle events, and doInitializationInTransaction registers it for
 * changes to auth, common and DSO configuration, which arrive in update().
 */
public class ServerGroupServiceImpl
    implements ServerGroupService, ServerGroupLifeCycleListener, ConfigurationChangeListener
{

    private static final ServerGroupLogger LOGGER = new ServerGroupLogger(ServerGroupServiceImpl.class);
    private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger("arstartup_trace");
    // Dedicated logger for the server group refresh cycle
    private static final Logger SG_REFRESH_LOGGER = LoggerFactory.getLogger("SGRefreshCycleLogger");
    /**
     * These three values are compared with the ServerInfo.UPGRADE_STATUS string read by
     * upgradeStatus(). zdtPostUpgradeTask writes "Pending Complete" before running the
     * post-upgrade work and "Done" once the work succeeds.
     */
    public static final String ZDT_STATUS_PENDING = "Pending";
    public static final String ZDT_STATUS_PENDING_COMPLETE = "Pending Complete";
    public static final String ZDT_STATUS_DONE = "Done";
    
    /**
     * Aggregates the child monitors. It is the source of the current member, the coordinator and
     * the active member set used throughout this class.
     */
    private final CompositeServerGroupLifeCycleMonitor compositeServerGroupLifeCycleMonitor;
    /**
     * Added to the composite only for members with quick discovery enabled;
     * getJMSServerGroupLifeCycleMonitor returns it under the same condition.
     */
    private final ServerGroupLifeCycleMonitor extServerGroupLifeCycleMonitor;
    /**
     * Board-based monitor. It is added to the composite in both the member and non-member
     * branches, and for members its miss threshold is set to 1 whether or not quick discovery is
     * on.
     */
    private final ARServerGroupLifeCycleMonitor arServerGroupLifeCycleMonitor;
    /**
     * Set through setRankingService and null until then. refreshServerGroup,
     * refreshForJoinedMember and isBackupTaken check for null; the delegating methods dereference
     * it directly.
     */
    private ServerGroupOperationRankingService rankingService;
    private final ServerLeftListener serverLeftListener;        
    private final Configurator configurator;
    /**
     * refreshServerGroup calls refresh() through this injected reference rather than on this; it
     * has to be set before the first timer run.
     */
    private ServerGroupService proxiedServerGroupManager;
    private final ARCacheManager cacheManager;    
    private final ResourceLocator resourceLocator;    
    private final ServerGroupListenerRegistrar listenerRegistrar;    
    private final ServerGroupMessagingManager messagingManager;    
    private final ServerGroupFloatingLicenseRepository floatLicenseRepository;    
    private final ServerGroupCoordinatorService serverGroupCoordinatorService;    
    /**
     * Created by startScheduler when postInit finds the server is a member, and cancelled by
     * stopScheduler or destroy.
     */
    private Timer timer;
    private final ServerGroupBoardRepository serverGroupBoardRepository;
    /**
     * False until the first updateComponentResponsibility call. That first call writes the ranking
     * configuration even for an empty list, and the flag also gates
     * validatePeripheralOperationConfigurations in update().
     */
    private boolean servgrpConfigInitialized;        
    /**
     * Loaded from ServerGroupConfiguration in doInitializationInTransaction and initConfiguration.
     * It also decides whether generateCurrentMember asks the cache manager for a peer listener
     * port.
     */
    private boolean groupMember;
    /**
     * This and the next two schedulers are picked out of the constructor's registeredComponents;
     * each stays null when no component of that type is supplied.
     */
    private EscalationScheduler escalationSchedular;    
    private ArchiveScheduler archiveSchedular;        
    private FTSScheduler ftsSchedular;        
    private ServerHealthCheckMonitor serverHealthCheckMonitor;
    /**
     * Whether to subscribe the currently active server to the
     * ChatQueueDestinations. Currently active server may be the
     * coordinatorServer of Server Group or
     * non-coordinatoerServer/independent server.
     */
    private boolean subscribeUCWAMessageQueue;    
    private ConfigurationService configurationService;
    private ZDTPostUpgradeTask zdtUpgradeTask;
    /**
     * Starts true. The refresh task sets it false when the stored status is Pending or Pending
     * Complete, which makes it run adminServerZDTCleanUpTask; zdtPostUpgradeTask sets it true on
     * success and false on failure.
     */
    private boolean isUpgraded = true;
    /**
     * Filled in by generateCurrentMember. postInitInternal, zdtPostUpgradeTask and
     * isComponentUpgraded read it, so they depend on init having generated the current member.
     */
    private ImmutableConfiguration immutableConfig = null;
    /**
     * Set only when init completes without ARException, and reset whenever an active server is
     * found not upgraded. isZDTMaxWaitHour measures the elapsed wait from this instant.
     */
    private Instant zdtStartTime = null;
    /**
     * Written by isComponentUpgraded: it takes the configured value and is set to -1 when an
     * active server is found not upgraded.
     */
    private int zdtUpgradeMaxWaitHour = 0;       
    private EntryService entryService;
    /**
     * The last operating mode applied. initializeOperatingMode loads it from CommonConfiguration;
     * updateOperatingMode replaces it while holding the configurator's config-change lock.
     */
    private volatile int operatingMode;
    /**
     * Defaults to DONE. For members it is loaded from controlDAO at init, then moved by
     * processOperatingMode, updateUpgradeStatus and the result of performPostZDTTask in the
     * refresh task.
     */
    private volatile ZDTAppsUpgradeStatus appsUpgradeStatus = ZDTAppsUpgradeStatus.DONE;
    private final AppsZDTPostUpgradeService appsZDTPostUpgradeService;    
    private ServerGroupOpDAOManager serverGroupOpDAOManager;    

    private SQLHelper sqlHelper;
    private ControlDAO controlDAO;
    private LicenseService licenseService;           

	// Keeps the refresh cycle from running in parallel with other member operations
    private final Lock onMemberOpeartionLock;
    
    /**
     * isSGUpgraded compares this with the low 16 bits of control.currDbVersion. At or above it,
     * the group counts as upgraded once the operating mode is back to 0.
     */
    private final int DB_VERSION_21_05_00  = 198;
    
    /**
     * Blocks until the lock is free; callers should release it in a finally block, as
     * refreshServerGroup does.
     */
    public void acquireOnMemberOpeartionLock() {
     onMemberOpeartionLock.lock();    	
    }

    /**
     * ReentrantLock.unlock throws IllegalMonitorStateException when the calling thread does not
     * hold the lock.
     */
    public void releaseOnMemberOpeartionLock() {
     onMemberOpeartionLock.unlock();
    }
    
     /**
      * Returns true only when DISABLE_ADMIN_OPERATIONS is present and equals 0. A missing value or
      * a failed lookup gives false, and then the refresh task skips all ZDT and apps-upgrade work.
      */
     private boolean isAdminServer()
    {
        List<ServerInfo> info = new ArrayList<>();
        info.add(ServerInfo.DISABLE_ADMIN_OPERATIONS);
                ServerInfoMap map;
                try {
                    map = configurationService.getServerInfo(info);
                    Value value = map.get(ServerInfo.DISABLE_ADMIN_OPERATIONS);
                    if(value != null && value.getIntValue() == 0) {
                        return true;
                    }
                } catch (ARException e) {
                    LOGGER.error(null, "Error while gsi call. " + e.getMessage(), e);
                }
         return false;
    }

    /**
     * Wires the collaborators, gives this service to the apps-upgrade service and the
     * floating-license repository when they are non-null, and builds the locator, messaging
     * manager, registrar and monitors. It then picks the schedulers and registers every component;
     * a registration failure escapes as ARException.
     */
    public ServerGroupServiceImpl(Configurator configurator, ARCacheManager cacheManager, ServerGroupFloatingLicenseRepository floatLicenseRepository, ServerGroupBoardRepository serverGroupBoardRepository, MessageService messagingService, final MessageHandler messageHandler, List<Object> registeredComponents, ServerGroupCoordinatorService serverGroupCoordinatorService, MessagePublisher srvGrpTopicLocalPublisher, ControlDAO controlDAO, AppsZDTPostUpgradeService appsZDTPostUpgradeService, OverlayGroupService overlayGroupService)
        throws ARException
    {   
        this.configurator = configurator;
        this.floatLicenseRepository = floatLicenseRepository;
        this.serverGroupCoordinatorService = serverGroupCoordinatorService;        
        this.controlDAO = controlDAO;
        this.appsZDTPostUpgradeService = appsZDTPostUpgradeService;
        // Gives these services a back-reference so they can call into this group service.
        if(appsZDTPostUpgradeService != null)
            appsZDTPostUpgradeService.setServerGroupService(this);
        if (floatLicenseRepository != null)            
           floatLicenseRepository.setServerGroupService(this);
        // The messaging manager built next receives this locator, which reads per-server resources
        // from the board repository.
        resourceLocator = new CacheResourceLocator(serverGroupBoardRepository);
        messagingManager = new ServerGroupMessagingManagerImpl(this, messagingService, resourceLocator, messageHandler,srvGrpTopicLocalPublisher);
        listenerRegistrar = new ServerGroupListenerRegistrar();
        serverLeftListener = new ServerLeftListener(configurator);
        this.cacheManager = cacheManager;
        this.serverGroupBoardRepository = serverGroupBoardRepository;        
        extServerGroupLifeCycleMonitor = new JMSServerGroupLifeCycleMonitor();
        arServerGroupLifeCycleMonitor = new ARServerGroupLifeCycleMonitor(serverGroupBoardRepository);
        compositeServerGroupLifeCycleMonitor = new CompositeServerGroupLifeCycleMonitor(serverGroupCoordinatorService);                
        // The else-if chain gives each component at most one scheduler role; if two components
        // have the same scheduler type, the later one wins.
        for (Object o : registeredComponents) {
                if(o instanceof EscalationScheduler) 
                    escalationSchedular = (EscalationScheduler) o;
                else if(o instanceof FTSScheduler) 
                    ftsSchedular = (FTSScheduler) o;
                else if(o instanceof ArchiveScheduler)
                    archiveSchedular = (ArchiveScheduler) o;
        }         
        // Every component, the schedulers included, also goes to the registrar, which collects its
        // operation invokers; the SERVER_GROUP_INIT invokers among them run in
        // doInitializationInTransaction.
        registerObjects(registeredComponents);      
        onMemberOpeartionLock = new ReentrantLock();
    }

    /**
     * An ARException from initialization is logged and swallowed, so startup goes on. In that case
     * zdtStartTime stays null, because it is set only after a successful run.
     */
    @Override
    public void init()
        throws ARException
    {            
           try {
           doInitializationInTransaction();
           zdtStartTime = Instant.now();
        } catch (ARException ex) {
            // This goes through the nested Temp SLF4J logger, not the ServerGroupLogger used
            // elsewhere.
            Temp.LOGGER.error(ex.getMessage(), ex);
        }
        
    }

    /**
     * Registers for configuration changes, then sets up the monitors along one of two paths
     * depending on membership. Every SERVER_GROUP_INIT invoker then runs with a fresh
     * ServerGroupContext, and a failing invoker does not stop the others. For members, monitoring
     * is resumed at the end.
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    public void doInitializationInTransaction()
        throws ARException
    {
        // Registering first lets configuration changes made during the rest of startup reach
        // update().
        configurator.registerConfigurationChangeListener(AuthConfiguration.class, this, false, false);
        configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, false, false);
        configurator.registerConfigurationChangeListener(DSOConfiguration.class, this, false, false);        
        ImmutableConfiguration immutableConfiguration = configurator.getConfiguration(ImmutableConfiguration.class);
        ServerGroupConfiguration sgConf = configurator.getConfiguration(ServerGroupConfiguration.class);
        // Both the configurator and configurationService get this service before any membership
        // logic runs.
        configurator.setServerGroupService(this);
        configurationService.setServerGroupService(this);        
        LOGGER.info(ThreadLocalStorage.getCallContext(), (new StringBuilder()).append("Server group initial configuration:  ").append(sgConf).toString());
        LOGGER.info(ThreadLocalStorage.getCallContext(), (new StringBuilder()).append("Server group member from ImmutableConfiguration ").append(!immutableConfiguration.isReadOnlyDB()).toString());
        STARTUP_LOGGER.info("Initializing server group.");
        // The coordinator service learns the membership flag before any monitor is initialized or
        // asked to pick a coordinator.
        groupMember = sgConf.isServerGroupMember();
        serverGroupCoordinatorService.setServerGroupMember(groupMember);
        // Non-member path: only the AR monitor is used, no listeners are registered, no refresh or
        // cache peer setup takes place, and the messaging manager is initialized here.
        if(!groupMember)
        {            
            // groupMember is false at this point, so the node's cache peer listener port is 0.
            MemberNode localNode = generateCurrentMember();
            serverGroupBoardRepository.init(localNode.getHost(), groupMember);
            compositeServerGroupLifeCycleMonitor.addServerGroupLifeCycleMonitor(arServerGroupLifeCycleMonitor);            
            compositeServerGroupLifeCycleMonitor.setContext(new LifeCycleContext(localNode));
            compositeServerGroupLifeCycleMonitor.init();
            compositeServerGroupLifeCycleMonitor.initCoordinator(groupMember);
            messagingManager.init();
        } else
        {
            // With quick discovery the JMS monitor is added before the AR monitor. The AR miss
            // threshold is 1 on both sides of this if.
            if(sgConf.isQuickDiscovery() && extServerGroupLifeCycleMonitor != null) {           
               compositeServerGroupLifeCycleMonitor.addServerGroupLifeCycleMonitor(extServerGroupLifeCycleMonitor);
               arServerGroupLifeCycleMonitor.setNumMissesBeforeInactivation(1);   
            } else
                arServerGroupLifeCycleMonitor.setNumMissesBeforeInactivation(1);
            compositeServerGroupLifeCycleMonitor.addServerGroupLifeCycleMonitor(arServerGroupLifeCycleMonitor);
            MemberNode localNode = generateCurrentMember();
            // Only members load the apps upgrade status from the control table; non-members keep
            // the DONE default.
            populateCurrentUpgradeStatus();
            compositeServerGroupLifeCycleMonitor.setContext(new LifeCycleContext(localNode));                        
            // The board is initialized for this host before the floating licenses recorded under
            // the same host name are removed.
            serverGroupBoardRepository.init(localNode.getHost(), groupMember);
            removeAllUserLicensesForServer(localNode.getHost());
            // The cache peer provider is set up after the monitor has its context and before
            // monitor init, and it receives the composite monitor itself.
            cacheManager.initCacheManagerPeerProvider(compositeServerGroupLifeCycleMonitor, configurator, controlDAO);
            compositeServerGroupLifeCycleMonitor.init();
                        
            // Under quick discovery the AR monitor also listens to the composite's events.
            if (sgConf.isQuickDiscovery() && extServerGroupLifeCycleMonitor != null)            
                compositeServerGroupLifeCycleMonitor.registerListener(arServerGroupLifeCycleMonitor);
            // This service and the ServerLeftListener are registered only after the monitor has
            // been initialized, and then refresh(true) builds the first view before
            // initCoordinator picks a coordinator.
            compositeServerGroupLifeCycleMonitor.registerListener(this);        
            serverLeftListener.init(this);
            compositeServerGroupLifeCycleMonitor.registerListener(serverLeftListener);
            compositeServerGroupLifeCycleMonitor.refresh(true);
            compositeServerGroupLifeCycleMonitor.initCoordinator(groupMember);       
            // Announces this node on the group topic; sendServerUpMessage logs any failure and
            // does not throw.
            if (sgConf.isQuickDiscovery()) {
                    sendServerUpMessage();
            }   
        }
        // The shared context carries no owners and no takeover, and records whether this node is
        // coordinator at this moment. setOperation replaces its operation for each invoker in
        // turn.
        ServerGroupContext context = new ServerGroupContext(null, null, null, false, 0, sgConf.isServerGroupMember(), messagingManager, isCoordinator());
        // The registrar returns a raw map keyed by OperationType; its values are cast to
        // CompositeOperationInvoker below.
        Map operationInvokers = listenerRegistrar.getOperationsInvokerMapByMethodType(MethodType.SERVER_GROUP_INIT);
        CompositeOperationInvoker initOperation = null;
        for(Iterator<Map.Entry<OperationType, OperationInvoker>> operationInvokerItr = operationInvokers.entrySet().iterator(); operationInvokerItr.hasNext();) {
                Map.Entry operationInvokerEntry = operationInvokerItr.next();                
                try {                        
                    initOperation = (CompositeOperationInvoker)operationInvokerEntry.getValue();
                    try {
                        // The operation master record is looked up by description. If the lookup
                        // throws, a record holding only the description and op number is built so
                        // the invoker still runs.
                        ServerGroupOpMstr serverGroupOpMstr = serverGroupOpDAOManager.get(((OperationType)operationInvokerEntry.getKey()).getDescription());
                        context.setOperation(serverGroupOpMstr);
                    } catch(ARException ex) {
                        ServerGroupOpMstr serverGroupOpMstr = new ServerGroupOpMstr(((OperationType)operationInvokerEntry.getKey()).getDescription(), ((OperationType)operationInvokerEntry.getKey()).getOpNum(), null, null, null);
                        context.setOperation(serverGroupOpMstr);
                    }
                    // A failure is handled per entry through ExceptionUtil at FATAL level, and the
                    // loop moves on to the remaining operations.
                    initOperation.invokeMethod(context);                    
                } catch(Exception exception) {
                    ExceptionUtil.handleException(exception, Integer.valueOf(3338), (new StringBuilder()).append("failed to init ").append(initOperation.methodSignature()).toString(), LogLevel.FATAL, LogType.SGRP, null);
                }
        }
        // sgConf says member here, so updateLifeCycleMonitor resumes monitoring.
        if(groupMember)
            updateLifeCycleMonitor(sgConf);
          
    } 
    
    /**
     * Returns the JMS monitor only for a member with quick discovery; returns null otherwise and
     * when the configuration cannot be read.
     */
    @Override
    public JMSServerGroupLifeCycleMonitor getJMSServerGroupLifeCycleMonitor() {
        try{
            ServerGroupConfiguration sgConf = configurator.getConfiguration(ServerGroupConfiguration.class);
            if (sgConf.isServerGroupMember() &&  sgConf.isQuickDiscovery()) {                
                return (JMSServerGroupLifeCycleMonitor) extServerGroupLifeCycleMonitor;
            }
        } catch (ARException e) {
            return null;
        }
       return null;
    }
    
    /**
     * The message carries true and the current member. Any Throwable from sending is logged as a
     * warning so group init is not aborted.
     */
    private void sendServerUpMessage() {
         MemberNodeLifeCycleMessageData messageData = new MemberNodeLifeCycleMessageData(true, getCurrentMember());
         try {
             messagingManager.sendMessageToCurrentServerOnServerGroupTopic(messageData);
             LOGGER.debug(null, "Sent server up message to the server group");
         } catch (final Throwable e) {
             LOGGER.warn(null, String.format("Error sending member node lifecycle message to server group members " + messageData), e);
         }  
         
    }

    /**
     * Returns the flag cached by the last init or initConfiguration call.
     */
    @Override
    public boolean isServerGroupMember()    {
        
        return groupMember;
    }

    /**
     * getCoordinator falls back to the current member, so a node that knows of no coordinator
     * reports itself as one. Example: the monitor has no coordinator and the current member is X;
     * getCoordinator returns X, equals matches, and the result is true.
     */
    @Override
    public boolean isCoordinator()
    {
        MemberNode coNode = getCoordinator();
        if(coNode != null && coNode.equals(getCurrentMember()))
            return true;
        return false;
    }

    /**
     * Null while the monitor has no current member yet.
     */
    @Override
    public String getThisServerName()    {
        
        String ret = null;
        MemberNode currentMember = compositeServerGroupLifeCycleMonitor.getCurrentMember();
        if(currentMember != null)
            ret = currentMember.getHost();
        return ret;
    }

    @Override
    public List<String> getAllServerNames() throws ARException {
        return serverGroupBoardRepository.getAllServerNames();
    }

    @Override
    public MemberNode getCurrentMember()
    {
        return compositeServerGroupLifeCycleMonitor.getCurrentMember();
    }

    /**
     * Non-members get null. Members ask the ranking service, keyed by the operation's description.
     */
    @Override
    @CacheOnlyTransactional(readOnly = true, propagation = Propagation.REQUIRED)
    public String getControllingServerName(OperationType operationType)
    {
        if(isServerGroupMember()) {
           String serverName =  rankingService.getControlledServer(operationType.getDescription());            
           return serverName;
        } else
            return null;
    }
    
    /**
     * Finds the port by matching the controlling host name against the active members and taking
     * the first match. The result is null for a non-member, when no server controls the operation,
     * or when the controller is not active.
     */
    @Override
    public Integer getControllingServerPort(OperationType operationType)
    {
        Integer serverPort = null;
		if(isServerGroupMember()) {
			String adminServerName = getControllingServerName(operationType);
			if (adminServerName != null) {
				Set<MemberNode> nodes = activeMemberNodes();
				if (nodes != null && !nodes.isEmpty()) {
					for (Iterator<MemberNode> itr = nodes.iterator(); itr.hasNext();) {
						MemberNode node = itr.next();
						if (adminServerName.equals(node.getHost())) {
							serverPort = node.getPort();
							break;
						}
					}
				}
			}
		}
        return serverPort;
    }

    /**
     * Tries the monitor's coordinator first, then the current member, then a freshly generated
     * node. A generation failure is ignored, so the result can still be null.
     */
    @Override
    public MemberNode getCoordinator() {
        MemberNode node = compositeServerGroupLifeCycleMonitor.getCoordinator();
        if (node == null) {
            node = getCurrentMember();
            if (node == null) {
                try {
                    node = generateCurrentMember();
                } catch (ARException e) {}
            }
        }
        return node;
    }

    /**
     * Delegates to the ranking service, keyed by the operation description.
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = {
        ARException.class
    }, propagation = Propagation.REQUIRED)
    public boolean isOperationControlled(OperationType operationType)
    {
        return rankingService.isOperationControlled(operationType.getDescription());
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = {
        ARException.class
    }, propagation = Propagation.REQUIRED)
    public List<String> getLocalOperations()
    {
        return rankingService.getLocalOperations();
    }

    public ServerGroupService getProxiedServerGroupManager()
    {
        return proxiedServerGroupManager;
    }

    public void setProxiedServerGroupManager(ServerGroupService proxiedServerGroupManager)
    {
        this.proxiedServerGroupManager = proxiedServerGroupManager;
    }
    
    public void setServerHealthCheckMonitor(final ServerHealthCheckMonitor serverHealthCheckMonitor) {
        this.serverHealthCheckMonitor = serverHealthCheckMonitor;
    }
    
    @Override
    public Set<MemberNode> activeMemberNodes() {
        return compositeServerGroupLifeCycleMonitor.activeMembers();
    }
    
    /**
     * The first lookup is for OperationType.ADMINISTRATION whatever operationType is passed;
     * operationType only selects the rankings scanned when that lookup is empty. Example: no admin
     * controller, rankings A, this, B with A's name null; A and this are skipped and B is
     * returned. With no candidate left, this server's name is returned.
     */
    @Override
    public String getControllingServerWithFallback(OperationType operationType) throws ARException {
        String serverName = getControllingServerName(OperationType.ADMINISTRATION);      
        if (StringUtils.isEmpty(serverName) && isServerGroupMember()) {
        	Set<ServerGroupOperationRanking> serverSet = rankingService.getServerGroupOperationRankings(operationType);
        	// null when no server is ranked for the operation
            for (ServerGroupOperationRanking server : serverSet == null ? Collections.<ServerGroupOperationRanking>emptySet() : serverSet) {
                if (server.getName() == null || server.getName().equals(getThisServerName()))
                    continue;
                serverName = server.getName();
                break;
            }
        }
        if (serverName == null)
            serverName = getThisServerName();

        return serverName;
    }

    /**
     * Clears the floating user licenses recorded for the given server name; the method is declared
     * with REQUIRES_NEW.
     */
    @Override
    @Transactional(rollbackFor = {
        ARException.class
    }, propagation = Propagation.REQUIRES_NEW)
    public void removeAllUserLicensesForServer(String serverName)
    {
        floatLicenseRepository.removeAllUserLicensesForServer(serverName);
    } 
    
    @Override
    public void registerLifeCycleListener(ServerGroupLifeCycleListener listener)
    {
        compositeServerGroupLifeCycleMonitor.registerListener(listener);
    }
    
    /**
     * Refreshes the monitor view with true and then refreshes the messaging manager. The refresh
     * task calls it through proxiedServerGroupManager while holding onMemberOpeartionLock.
     */
    @Transactional(readOnly = true, rollbackFor = {
        ARException.class
    }, propagation = Propagation.REQUIRED)
    @Override
    public void refresh()
        throws ARException
    {
        compositeServerGroupLifeCycleMonitor.refresh(true);
        SG_REFRESH_LOGGER.info(" messagingManager refresh start ");
        messagingManager.refresh();
        SG_REFRESH_LOGGER.info(" messagingManager refresh end ");
        
    }

    /**
     * Refreshes only the monitor view, passing false, and leaves the messaging manager untouched.
     */
    @Transactional(readOnly = true, rollbackFor = {
        ARException.class
    }, propagation = Propagation.REQUIRED)
    public void refreshOnJoinMember() throws ARException {
     compositeServerGroupLifeCycleMonitor.refresh(false);
    }

    /**
     * Uses the same registrar as the constructor, so components added later take part in later
     * invoker lookups.
     */
    @Override
    public void registerManagedComponent(Object managedComponent)
        throws ARException
    {
        listenerRegistrar.register(managedComponent);         
    }

    @Override
    public OperationInvoker getOperationInvoker(OperationType operationType, MethodType methodType)
    {
        return listenerRegistrar.getRegisteredOperation(operationType, methodType);
    }

    @Override
    public OperationInvoker getOperationInvoker(OperationType operationType, String signature)
    {
        return listenerRegistrar.getOperationInvoker(operationType, signature);
    }

    @Override
    public List<OperationInvoker> getOperationInvokers(MethodType methodType)
    {
        return listenerRegistrar.getOperationInvokers(methodType);
    }
    
    /**
     * For each context not deferred, the invoker for ON_TAKEOVER or ON_FAILOVER is chosen and run
     * if one is registered; failures are logged per operation. Afterwards the whole list is handed
     * to the ranking service.
     */
    @Override
    public void updateComponentResponsibility(List<ServerGroupContext> serverGroupContextList)       
    {
        for (Iterator<ServerGroupContext> i = serverGroupContextList.iterator(); i.hasNext();) {
            ServerGroupContext serverGroupContext =  i.next();
            // A deferred context skips its hook invocation but remains in the list passed to
            // updateServerConfiguration.
            if(serverGroupContext.isDeferTakeoverToNextCycle()) {
                continue;
            }
            boolean takeover = serverGroupContext.isTakeover();
            ServerGroupOpMstr operation = serverGroupContext.getOperation();
            String opName = operation.getOperation();
            // The type is resolved from the operation name stored in the master record.
            OperationType operationType = OperationType.get(opName);
            String currentOwnerServer = serverGroupContext.getCurrentOwnerServer();
            String previousOwnerServer = serverGroupContext.getPreviousOwnerServer();
            MethodType methodType = MethodType.ON_FAILOVER;
            if(takeover) {
                methodType = MethodType.ON_TAKEOVER;
                LOGGER.info(ThreadLocalStorage.getCallContext(), (new StringBuilder()).append("Server ").append(currentOwnerServer).append(" assuming responsibility for ").append(operation.getOperation()).append(" operation").toString());
            } else
            if(currentOwnerServer != null) {
                 LOGGER.info(null, (new StringBuilder()).append("Failing over ").append(operation.getOperation()).append(" operation from server ").append(previousOwnerServer).append(" to server ").append(currentOwnerServer).toString());
            }
            OperationInvoker registeredOperation;
            try {                                    
                registeredOperation = getOperationInvoker(operationType, methodType);
                if(registeredOperation != null) {
                   SG_REFRESH_LOGGER.info(new StringBuilder("registeredOperation.invokeMethod for operationType = ").append(operationType).append(" and methodType ").append(methodType).append(" start ").toString());
                   registeredOperation.invokeMethod(serverGroupContext);
                   SG_REFRESH_LOGGER.info(new StringBuilder("registeredOperation.invokeMethod for operationType = ").append(operationType).append(" and methodType ").append(methodType).append(" end ").toString());
                }
            } catch(Exception exception) {
                 LOGGER.warn(ThreadLocalStorage.getCallContext(), (new StringBuilder()).append("Failed to invoke ").append(methodType).append(" method in operation ").append(operation.getOperation()).toString(), exception);
            }
            if(takeover)
                 LOGGER.info(ThreadLocalStorage.getCallContext(), (new StringBuilder()).append("The ").append(operation.getOperation()).append(" operation is currently owned by server ").append(currentOwnerServer).toString());
        }

        // The first call writes even an empty list, passing true as the first-time flag; later
        // empty lists skip the write. Example: first cycle with an empty list calls
        // updateServerConfiguration(list, true); a second empty cycle does nothing.
        if(!serverGroupContextList.isEmpty() || !servgrpConfigInitialized) {
            rankingService.updateServerConfiguration(serverGroupContextList, !servgrpConfigInitialized);
            if(!servgrpConfigInitialized)
                servgrpConfigInitialized = true;
        }
    }
    
    @Override
    public void setRankingService(ServerGroupOperationRankingService serverGroupOperationRankingService)
    {
        rankingService = serverGroupOperationRankingService;
    }

    /**
     * Empty: join handling lives in refreshForJoinedMember, which this listener method does not
     * call.
     */
    @Override
    public void onJoinMember(MemberNode newMember, Set<MemberNode> members)
    {
    } 
    
    @Override
    public void setEntryService(EntryService entryService) {
        this.entryService = entryService;
    }

    /**
     * Does nothing without a ranking service or when the joined host is this server. A refresh
     * failure is logged, and ranking responsibility is still updated from the given member set.
     */
    public void refreshForJoinedMember(MemberNode newMember, Set<MemberNode> members) {
        if (rankingService != null &&  !newMember.getHost().equals(getThisServerName())) {
           try {
                refreshOnJoinMember();
            } catch (Exception exception) {
                LOGGER.warn(null, "Failed to refresh server group view!", exception);
            } 
            rankingService.updateRankingResponsibility(members);
        }
    }
    
    /**
     * Drops messaging for the departed host first, then lets the monitor choose a coordinator; a
     * failure there is logged and not propagated.
     */
    @Override
    public void onLeftMember(MemberNode exNode, Set<MemberNode> members)
    {
        messagingManager.invalidServer(exNode.getHost());
        try
        {
            compositeServerGroupLifeCycleMonitor.setCoordinatorOnNodeLeft(exNode);
        }
        catch(ARException ex)
        {
            LOGGER.error(null, "fail to set coordinator on member leave", ex);
        }
    }

    @Override
    public ServerGroupMessagingManager getMessagingManager()
    {
        return messagingManager;
    }
    
    
    /**
     * Resumes monitoring for members and pauses it otherwise.
     */
    private void updateLifeCycleMonitor(ServerGroupConfiguration sgConf)
        throws ARException
    {
        if(sgConf.isServerGroupMember())
            compositeServerGroupLifeCycleMonitor.resumeMonitoring();
        else
            compositeServerGroupLifeCycleMonitor.pauseMonitoring();
    }

    /**
     * Builds the node from the domain-qualified connect name and TCP port. The cache peer listener
     * port is read only for members and is 0 otherwise. As a side effect the immutable
     * configuration is stored in immutableConfig.
     */
    private MemberNode generateCurrentMember()
        throws ARException
    {
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        int port = commonConfig.getTcpPort();
        immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
        String currentHostname = immutableConfig.getServerConnectNameWithDomain();
        int cachePeerListenerPort = 0;
        if (groupMember)
            cachePeerListenerPort = cacheManager.getCachePeerListenerPort();
        MemberNode currentMember = new MemberNode(currentHostname, port, cachePeerListenerPort);
        return currentMember;
    }

    /**
     * Resolves coordinator host, then board resources, then JMS resources, then broker URL. A
     * missing step leaves the URL null, and the intermediate values are logged for diagnosis.
     */
    @Override
    @CacheOnlyTransactional(readOnly = true, propagation = Propagation.REQUIRED)
    public String getCoordinatorBrokerURL()
        throws ARException
    {
        String url = null;
        String coordinatorServerName = getCoordinator().getHost();
        ServerGroupResources resources = resourceLocator.locateResources(coordinatorServerName);
        JmsResources jmsResources = null;
        if(resources != null)
        {
            jmsResources = resources.getJmsResources();
            if(jmsResources != null)
                url = jmsResources.getBrokerUrl();
        }
        if(url == null)
        {
            LOGGER.info(ThreadLocalStorage.getCallContext(), (new StringBuilder()).append("[ServerGroupServiceImpl]: coordinatorServerName : ").append(coordinatorServerName).toString());
            LOGGER.info(ThreadLocalStorage.getCallContext(), (new StringBuilder()).append("[ServerGroupServiceImpl]: ServerGroupResources : ").append(resources).toString());
            LOGGER.info(ThreadLocalStorage.getCallContext(), (new StringBuilder()).append("[ServerGroupServiceImpl]: JmsResources : ").append(jmsResources).toString());
        }
        return url;
    }
    
    /**
     * Same path as getCoordinatorBrokerURL, but returns the JMS resources; a lookup ARException is
     * logged and null is returned.
     */
    @Override
    @CacheOnlyTransactional(readOnly = true, propagation = Propagation.REQUIRED)
    public JmsResources getCoordinatorJmsResource() throws ARException{
        JmsResources jmsResource = null;
        String coordinatorServerName = getCoordinator().getHost();
        try {
          ServerGroupResources resources = resourceLocator.locateResources(coordinatorServerName);
          if (resources != null) {                
                jmsResource = resources.getJmsResources();
            } 
        } catch(ARException e) {
          LOGGER.error(ThreadLocalStorage.getCallContext(),"Error getting JMS resources for coordinator - " + e.getMessage(), e);
        }        
        return jmsResource;
    }
    
    /**
     * Builds the local resources from the board repository and returns their JMS broker URL.
     */
    @Override
    public String getLocalBrokerURL()
            throws ARException {
        return serverGroupBoardRepository.buildLocalResources().getJmsResources().getBrokerUrl();
    }
    
    /**
     * The configured interval is in seconds. Example: 60 becomes 60000 ms.
     */
    private void startScheduler(ServerGroupConfiguration sgConf)    {
        long refreshIntervalMS = sgConf.getServerGroupInterval() * 1000L; 
        startScheduler(refreshIntervalMS);
    }

    /**
     * The first run lands on second 0 of a minute, between about 11 and 70 seconds from now.
     * Example: at 12:00:55, +10s gives 12:01:05, +1 min gives 12:02:05, and zeroing seconds gives
     * 12:02:00. At 12:00:49 the result is 12:01:00. Later runs follow with fixed delay.
     */
    private void startScheduler(long refreshIntervalMS)    {
        // The second constructor argument, false, makes this a non-daemon timer thread.
        timer = new Timer("ServerGroupRefreshTask", false);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.SECOND, 10);
        c.add(Calendar.MINUTE, 1);      
        c.set(Calendar.SECOND, 0);       
        timer.schedule(new NodeMemberRefreshTask(), c.getTime(), refreshIntervalMS);
    }    

    /**
     * Timer.cancel stops future runs; a run already in progress is allowed to finish.
     */
    private void stopScheduler()    {
        
        if(timer != null)
            timer.cancel();
    }

    /**
     * Stops the refresh timer before shutting down the messaging manager.
     */
    public void destroy() {
        stopScheduler();
        messagingManager.destroy();
    }
    
    /**
     * For each of escalation, archive and full-text index, missed jobs are rescheduled only when
     * this node is a member, controls that operation and has that scheduler. Each scheduler is
     * cast to its Impl class.
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = {ARException.class }, propagation = Propagation.REQUIRED)
    private void recoverScheduleJobs() {    
        boolean serverGroupMember = isServerGroupMember();       
        if (serverGroupMember && isOperationControlled(OperationType.ESCALATION) && escalationSchedular != null) {            
            EscalationSchedulerImpl localEscalationSchedular = (EscalationSchedulerImpl) escalationSchedular;
            localEscalationSchedular.scheduleAllMissed();           
        }        
        
        if (serverGroupMember && isOperationControlled(OperationType.ARCHIVE) && archiveSchedular != null) {
            ArchiveSchedulerImpl archiveSchedularImpl = (ArchiveSchedulerImpl) archiveSchedular;
            archiveSchedularImpl.scheduleAllMissed();
        }
        if (serverGroupMember && isOperationControlled(OperationType.FULL_TEXT_INDEX) && ftsSchedular != null) {
            FTSSchedulerImpl ftsSchedularImpl = (FTSSchedulerImpl)ftsSchedular;
            ftsSchedularImpl.scheduleAllMissed();
        }
    }    
           
    /**
     * Registers each object with the listener registrar in list order; the first failure stops the
     * loop and propagates.
     */
    private void registerObjects(List<Object> registeredObjects) throws ARException    {       
        for (Object o : registeredObjects) {
            listenerRegistrar.register(o);           
        }  
    }

    @Override
    public OperationType getOperationTypeForCategory(String category)    {
        return rankingService.getOperationTypeForCategory(category);
    }

    @Override
    public List<String> getPeripheralOperationConfigLabels()  {
        return rankingService.getPeripheralOperationConfigLabels();
    }
    
    /**
     * A change to APP_SERVICE_PASSWD in auth configuration is copied into this server's stored JMS
     * broker password. Any non-empty change after the first ranking write is validated against
     * peripheral operation settings.
     */
    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException                
    {
        ServerInfoMap changed = configurationInfo.getChangedConfiguration();
        ARConfiguration config = configurationInfo.getConfiguration();
        if(config instanceof AuthConfiguration && changed != null && changed.containsKey(ServerInfo.APP_SERVICE_PASSWD)) 
            updateCache(((AuthConfiguration)config).getAppSvcPassword());
        if(changed != null && !changed.isEmpty() && servgrpConfigInitialized) 
            rankingService.validatePeripheralOperationConfigurations(configurationInfo);                    
    }  
    /**
     * Holds the configurator's config-change lock across the transition. operatingMode is updated
     * only when processOperatingMode does not throw. With trace enabled, the calling stack is
     * logged frame by frame.
     */
    @Override
    public void updateOperatingMode(final int newMode) throws ARException {
        try {
            configurator.getConfigChangeLock().lock();
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace(ThreadLocalStorage.getCallContext(), "THREAD" + " [" + Thread.currentThread().getId()
                + "]:- Going to call processOperatingMode from updateOperatingMode. Old Value For Operating Mode : "
                        + operatingMode + ". New Value For Operating Mode : "
                        + newMode);

                StackTraceElement[] elements = Thread.currentThread().getStackTrace();
                for (StackTraceElement element : elements) {
                    LOGGER.trace(ThreadLocalStorage.getCallContext(), "THREAD CALLING HIERARCHY :- " + element);
                }
            }
            processOperatingMode(operatingMode, newMode);
            operatingMode = newMode;
        } finally {
            configurator.getConfigChangeLock().unlock();
        }

    }
    
    /**
     * Does nothing when this server has no board resources or no JMS resources. Otherwise it
     * writes the whole resources object back with the new password.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void updateCache(String newPassword)
    {
        String currentServerName = getThisServerName();
        ServerGroupResources sgResources = serverGroupBoardRepository.getServerGroupResources(currentServerName);
        if(sgResources != null)
        {
            JmsResources jmsResource = sgResources.getJmsResources();
            if(jmsResource != null)
            {
                jmsResource.setBrokerConnectionPassword(newPassword);
                serverGroupBoardRepository.setServerGroupResources(sgResources);
            }
        }
    }
    
    /**
     * Loads the stored mode. For a non-zero mode with no ranking backup yet, it replays the
     * 0-to-mode transition so rankings are backed up at startup. Modes 1 and 3 ask the backup
     * check with the upgrade flag. Errors are only logged.
     */
    @Override
    public void initializeOperatingMode() {
        try {
            CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
            operatingMode = commonConfig.getOperatingMode();
            if (operatingMode != 0) {
                if (!isBackupTaken(new InternalUserCallContext(InternalUsers.ARSERVER), operatingMode == 1 || operatingMode == 3)) {
                    if (LOGGER.isTraceEnabled()) {
                        LOGGER.trace(ThreadLocalStorage.getCallContext(), "THREAD" + " [" + Thread.currentThread().getId() + "]:- Going to call processOperatingMode from updateOperatingMode. New Value For Operating Mode : " + operatingMode);
                        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
                        for (StackTraceElement element : elements) {
                            LOGGER.trace(ThreadLocalStorage.getCallContext(), "THREAD CALLING HIERARCHY :- " + element);
                        }
                    }
                    // Passing 0 as the old mode selects the backup-and-remove branch of
                    // processOperatingMode.
                    processOperatingMode(0, operatingMode);
                }
            }
        } catch (ARException e) {
            LOGGER.error(null, "Exception in initializing operating mode: " + e, e);
        }
        
    }    
    
    /**
     * Returns true when there is no ranking service. That makes initializeOperatingMode skip its
     * replay and makes restoreRankingsForUpgradeMode attempt a restore.
     */
    @Transactional(readOnly = true, rollbackFor = {ARException.class }, propagation = Propagation.REQUIRED)
    private boolean isBackupTaken(CallContext context, boolean loadValue) {      
            if(rankingService != null)
                return rankingService.isBackupTaken(context, loadValue);
            else
                return true;
    }
    
    /**
     * A status the enum does not recognize, or a null one, is mapped to DONE.
     */
    private void populateCurrentUpgradeStatus() {
        appsUpgradeStatus = ZDTAppsUpgradeStatus.getStatus(controlDAO.getAppsUpgradeStatus());
        if (appsUpgradeStatus == null)
            appsUpgradeStatus = ZDTAppsUpgradeStatus.DONE;
    }
    
    @Override
    public ZDTAppsUpgradeStatus getAppsUpgradeStatus() {
        return appsUpgradeStatus;
    }
    
    /**
     * Only DONE is applied: the post-upgrade service is told first, then the field is set. Any
     * other status string is ignored.
     */
    @Transactional(readOnly = true, rollbackFor = {
        ARException.class
    }, propagation = Propagation.REQUIRED)
    @Override
    public void updateUpgradeStatus(String newUpgradeStatus) throws ARException {
            ZDTAppsUpgradeStatus newStatus =  ZDTAppsUpgradeStatus.getStatus(newUpgradeStatus);
            if (ZDTAppsUpgradeStatus.DONE == newStatus) {
                appsZDTPostUpgradeService.setAppsUpgradeMode(newStatus);
                appsUpgradeStatus = newStatus;
            }
    }
    
    /**
     * Mode 0 to non-zero backs up and removes rankings, using the upgrade flag for modes 1 and 3.
     * Modes 1, 2 or 3 back to 0 restore rankings when a backup exists. Other pairs, such as 1 to
     * 2, change nothing here.
     */
    @Transactional(readOnly = true, rollbackFor = {ARException.class }, propagation = Propagation.REQUIRED)
    private void processOperatingMode(final int existingMode, final int newMode) throws ARException {          
        CallContext context = new InternalUserCallContext(InternalUsers.ARSERVER);
        if (existingMode == 0 && newMode != 0) {
            /**
             * If mode is changing from normal to reduced / upgrade process,
             * backup the assigned operations defined in ranking.
             */
            backupAndRemoveRankingsForUpgradeMode(context, newMode == 1 || newMode == 3);
            // Entering mode 3 requires the apps status to be DONE or null and the service to
            // accept IN_PROGRESS; otherwise an ARException is thrown. On success, restart statuses
            // are reset for all servers.
            if (newMode == 3) {
                if (appsUpgradeStatus != null && appsUpgradeStatus != ZDTAppsUpgradeStatus.DONE) {
					throw new ARException(2, 9120, "Previous upgrade activity is still going on.");
				}
                if (!appsZDTPostUpgradeService.setAppsUpgradeMode(ZDTAppsUpgradeStatus.IN_PROGRESS)) {
                    throw new ARException(2,9120,ZDTAppsUpgradeStatus.IN_PROGRESS.getStatus());
                }
                appsZDTPostUpgradeService.resetRestartStatusForAllServers();
                appsUpgradeStatus = ZDTAppsUpgradeStatus.IN_PROGRESS;
            }
        } else if ((existingMode == 1 || existingMode == 2 || existingMode == 3) && newMode == 0) {
            /**
             * If mode is changing from reduced / upgrade process to normal mode,
             * restored the backup rankings.
             */
            restoreRankingsForUpgradeMode(context, existingMode == 1 || existingMode == 3);
            // Leaving mode 3 while the apps upgrade is not DONE moves it to PENDING_RESTARTS, or
            // throws if the service refuses.
            if (existingMode == 3 && appsUpgradeStatus != ZDTAppsUpgradeStatus.DONE) {
				if (!appsZDTPostUpgradeService.setAppsUpgradeMode(ZDTAppsUpgradeStatus.PENDING_RESTARTS)) {
					throw new ARException(2,9120,ZDTAppsUpgradeStatus.PENDING_RESTARTS.getStatus());
				}
                appsUpgradeStatus = ZDTAppsUpgradeStatus.PENDING_RESTARTS;
            }
        }      
    }
    
    /**
     * Delegates to the ranking service.
     */
    @Override
    public void backupAndRemoveRankingsForUpgradeMode(CallContext context, boolean isUpgradeMode) throws ARException {
        rankingService.backupAndRemoveRankingsForUpgradeMode(context, isUpgradeMode);
    }

    /**
     * Restores only when isBackupTaken reports a backup for the given upgrade flag.
     */
    @Override
    public void restoreRankingsForUpgradeMode(CallContext context, boolean isUpgradeMode) throws ARException {  
        if (isBackupTaken(context, isUpgradeMode))
            rankingService.restoreRankingsForUpgradeMode(context, isUpgradeMode);
    }

    @Override
    public boolean isSubscribeUCWAMessageQueue() {
        return subscribeUCWAMessageQueue;
    }

    @Override
    public void setSubscribeUCWAMessageQueue(boolean subActiveServerQueue) {
        this.subscribeUCWAMessageQueue = subActiveServerQueue;
    }       
    
    /**
     * The flag is set before the subscription attempt and stays true when the attempt fails; the
     * failure is only logged.
     */
    @Override
    public void subscribeToChatQueueDestinationsOnCoordinatorServer(){
        subscribeUCWAMessageQueue = true;
        try {
          messagingManager.subscribeToChatQueueDestinationsOnCoordinatorServer();
        } catch (final Throwable t) {
            LOGGER.error(ContextUtils.getContext(), "Error in subscribing to chat message queue", t);
        }
    }
    
     /**
      * Runs with an internal ARSERVER call context that the finally block removes. A null status
      * and Done both mark the server upgraded. Pending Complete reruns the post-upgrade task if
      * isUpgraded is false. Pending runs it once the group is upgraded or the wait has expired.
      * Any Throwable sets isUpgraded false, so the next timer cycle tries again.
      */
     private void adminServerZDTCleanUpTask(){
        String status = null;
        try {
            ThreadLocalStorage.initialize(new InternalUserCallContext(InternalUsers.ARSERVER));
            status = upgradeStatus();
            if (status == null) {
                isUpgraded = true;
                LOGGER.info(null, "Fresh install, no need to execute zdt post upgrade task ");
            } else if (status.equals(ZDT_STATUS_DONE)) {
                isUpgraded = true;
                LOGGER.info(null, "Server already upgraded successfully, no need to execute post upgrade tasks.");
            } else if (status.equals(ZDT_STATUS_PENDING_COMPLETE)) {
                zdtUpgradeTask.setUpgraded(false);
                if(!isUpgraded) {
                    zdtPostUpgradeTask();
                }
            } else if (status.equals(ZDT_STATUS_PENDING)) {
                zdtUpgradeTask.setUpgraded(false);
                if (isSGUpgraded() || isZDTMaxWaitHour())
                    zdtPostUpgradeTask();
            }            
        } catch (Throwable se) {
            isUpgraded = false;
            LOGGER.error(null, "Error while admin server zdt clean up task " + se.getMessage(), se);
        } finally {
            ThreadLocalStorage.cleanUp();
        }      
    }
    
    /**
     * Compares whole hours since zdtStartTime with the configured maximum; -1 turns off the
     * expiry. Example: maximum 48 and 47h30m elapsed gives 2880-2850=30 minutes left, logged as
     * 00:30. A maximum of 0 expires at once.
     */
    private boolean isZDTMaxWaitHour() throws ARException {
        Instant now = Instant.now();
        long hour = Duration.between(zdtStartTime, now).toHours();
        long minutes = Duration.between(zdtStartTime, now).toMinutes();
        int zdtUpgradeMaxWaitHour = zdtUpgradeMaxWaitHour();
        if (zdtUpgradeMaxWaitHour != -1 && hour >= zdtUpgradeMaxWaitHour) {
            SG_REFRESH_LOGGER.info("ZDT Max Upgrade Wait hour expired.");
            return true;
        } else {
            long minRemaining = zdtUpgradeMaxWaitHour * 60 - minutes;
            long hr = minRemaining / 60;
            long min = minRemaining % 60;
            if (zdtUpgradeMaxWaitHour > 0)
            LOGGER.info(null,"ZDT post upgrade task will start in " + String.format("%02d",hr) + ":" + String.format("%02d",min) + " hours.");
            else
                LOGGER.info(null,"One of the server in server group is running and not upgraded," +
                        " ZDT post upgrade task will not run.");
        }
        return false;
    }

    /**
     * Restarts the wait measured by isZDTMaxWaitHour.
     */
    private void resetZDTStartTime() {
        zdtStartTime = Instant.now();
    }

    /**
     * The status becomes Pending Complete before the work starts, so a cycle that sees it again
     * reruns the task. When execute succeeds, the registered tasks run, the status becomes Done
     * and cleanup follows. An ARException is logged and rethrown, and setUpgraded is then skipped.
     */
    private void zdtPostUpgradeTask() throws Throwable {
        LOGGER.info(null, "ZDT post upgrade task started");
        try {
            setUpgradeStatus(ZDT_STATUS_PENDING_COMPLETE);
            isUpgraded = true;
            if (zdtUpgradeTask.execute()) {
                zdtUpgradeTask.invokeRegisteredTasks();
                setUpgradeStatus(ZDT_STATUS_DONE);
                    zdtUpgradeTask.cleanUpSHAREAppPropForContainerUpgrade();
                    // Obsolete plugin server entries are removed only when the immutable
                    // configuration reports "Yes" for container mode, ignoring case.
                    if("Yes".equalsIgnoreCase(immutableConfig.getRunningInContainer()))
                        zdtUpgradeTask.deleteObsoletePluginSrvEntries();
                isUpgraded = true;               
                LOGGER.info(null, "ZDT post upgrade task ended");
            } else {
                isUpgraded = false;
                LOGGER.error(null, "Failed executing zdt post upgrade task ");
            }
        } catch (ARException e) {
            LOGGER.error(null, "Error while processing zdt upgrade task " + e.getMessage(),e);
            isUpgraded = false;
            throw e;
        }
        zdtUpgradeTask.setUpgraded(isUpgraded);
    }
    
    /**
     * Defaults to 48 and accepts a configured value of -1 or more. Example: a configured -5 is
     * ignored and 48 is returned. A lookup failure is logged and rethrown.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private int zdtUpgradeMaxWaitHour() throws ARException {
        int zdtTime = 48;
        List info = new ArrayList<>();
        info.add(ServerInfo.ZDT_UPGRADE_MAX_WAIT_HOUR_FOR_INACTIVE_SERVER);
        ServerInfoMap map;
        try {
            map = configurationService.getServerInfo(info);      
            Value value = map.get(ServerInfo.ZDT_UPGRADE_MAX_WAIT_HOUR_FOR_INACTIVE_SERVER);
              if (value != null && value.getIntValue() >= -1)
                zdtTime = value.getIntValue();
        } catch (ARException e) {
            LOGGER.error(null, "Error while processing zdt upgrade max wait hour " + e.getMessage(),e);
            throw e;
        }
        return zdtTime;
    }
    
    /**
     * Writes UPGRADE_STATUS with the thread's current call context, so callers initialize
     * ThreadLocalStorage first, as the cleanup task does.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void setUpgradeStatus(String status) throws ARException {
        ServerInfoMap serverInfoMap;
        Value value;
        serverInfoMap = new ServerInfoMap();
        value = new ValueImpl(status);
        serverInfoMap.put(ServerInfo.UPGRADE_STATUS, value);        
        CallContext callContext = ThreadLocalStorage.getCallContext();
      try {
          configurationService.setServerInfo(callContext, serverInfoMap);
      } catch (ARException e) {
          LOGGER.error(null, "Upgrade status set server info failed. " + e.getMessage(),e);
          throw e;
      }
    }
    
    /**
     * Reads the low 16 bits of control.currDbVersion. Above 199 the result is false; from
     * DB_VERSION_21_05_00 up it depends on the operating mode. Below that, ranking versions are
     * compared for AR Server first, then for each optional component whose app properties exist.
     * Example: a stored value 65734 masks to 198, which takes the operating-mode check.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private boolean isSGUpgraded() throws ARException {
        boolean isUpgraded = false;
        int installedDbVersion = sqlHelper.queryForInt("select currDbVersion from control") & 0xFFFF;
        if(installedDbVersion > 199)
                return false;
        if(installedDbVersion >= DB_VERSION_21_05_00) {
            return isOperatingModeNormal();
        }
        List<ServerGroupOperationRanking> rankingList = rankingService.getAllServersInServerGroup();
        isUpgraded = isComponentUpgraded(null,rankingList); // AR Server Upgrade check
        if (isUpgraded && isComponentExist(PredefinedClientType.CMDBEngine))  // CMDB Component upgrade check
            isUpgraded = isComponentUpgraded(PredefinedClientType.CMDBEngine,rankingList); 
        if (isUpgraded && isComponentExist(PredefinedClientType.AtriumIntegrator))  // AI Component upgrade check
            isUpgraded = isComponentUpgraded(PredefinedClientType.AtriumIntegrator,rankingList);
        return isUpgraded;
    }
    
    /**
     * Builds a map from server to version, where the last ranking for a server wins, and compares
     * each version with this server's AR version. Any missing or different version gives false. If
     * the server with the wrong version is active, the wait hour is also set to -1 and the wait
     * timer restarts.
     */
    private boolean isComponentUpgraded(PredefinedClientType clientType, List<ServerGroupOperationRanking> rankingList) throws ARException {
        boolean rel = true;
        Map<String,String> map = new HashMap<>();
        Set<String> activeServer = getActiveServers(activeMemberNodes());
        String arVersion = immutableConfig.getARVersion();
        // The field is reloaded from configuration on every call, and is set to -1 below when an
        // active server is behind.
        zdtUpgradeMaxWaitHour = zdtUpgradeMaxWaitHour();
        String componentName = null;
        for (ServerGroupOperationRanking sgRanking : rankingList) {
            String server = sgRanking.getServer();
            String version = null;
            if (clientType == null) {
                componentName = "AR Server";
                version = sgRanking.getVersion();
            } else if(clientType.value() == 30) {
                componentName = clientType.getName();
                version = sgRanking.getCMDBVersion();
            } else if (clientType.value() == 57) {
                componentName = clientType.getName();
                version = sgRanking.getAIVersion();
            }
            map.put(server, version);
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String server = entry.getKey(); 
            String version = entry.getValue();
           if (activeServer.contains(server)) {
               if (version == null || version.isEmpty() || !version.equals(arVersion)) {
                   rel = false;
                   LOGGER.info(null, "Server " + server + " is active but not " + componentName + " upgraded to version " + version);
                   zdtUpgradeMaxWaitHour = -1; // if active server exist, do not run post upgrade task and reset timer.
                   resetZDTStartTime();
               } else {
                   LOGGER.info(null, "Server " + server + " is active and " + componentName + " upgraded to version " + version);
               }
           } else {
               if (version == null || version.isEmpty() || !version.equals(arVersion)) {
                   rel = false;
                   LOGGER.info(null, "Server " + server + " is not active and not " + componentName + " upgraded to version " + version);
               } else {
                   LOGGER.info(null, "Server " + server + " is not active and but " + componentName + " upgraded to version " + version);
               }
           }
        }
        return rel;
    }
    
    /**
     * Searches the SHARE_APP_PROPERTIES form for entries whose app GUID field equals the GUID
     * picked by the client type's numeric value. One or more matches means the component is
     * present.
     */
    private boolean isComponentExist(PredefinedClientType clientType) throws ARException {
        boolean rel = false;
        CallContext callContext = ThreadLocalStorage.getCallContext();
        List<Integer> fieldIDs = new ArrayList<>();
        String desiredGUID = "";
        if (clientType.value() == 30)
            desiredGUID = "OB00C04FA081BABZlxQAmyflAg1wEA";
        else if (clientType.value() == 57)
            desiredGUID = "AI005056B5170D5P4XTA1qFVCQmg4A";
        Qualification qualification = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.SHARE_APP_PROPS_APP_GUID.id()),
                RelationalQualification.OPERATOR.Equal,
                new ValueOperand(new ValueImpl(desiredGUID)));
        fieldIDs.add(ReservedFieldId.SHARE_APP_PROPS_APP_GUID.id());
        // Queries with the thread's call context, asks only for the GUID field, and allows up to
        // 999999999 rows.
        List<Entry> entries = entryService.getEntries(callContext, SystemFormType.SHARE_APP_PROPERTIES.getDefaultName(), qualification, fieldIDs, null, 0, 999999999, null);
        if (entries != null && entries.size() > 0) {
            rel = true;
            LOGGER.info(null, clientType.getName() + " component exists for our Server Group, so need to check its version");
        } else {
            LOGGER.info(null, clientType.getName() + " component does not exist for our Server Group, so no need to check its version");
        }
        return rel;
    }

    /**
     * Duplicate host names collapse into one entry.
     */
    private Set<String> getActiveServers(Set<MemberNode> activeMemberNodes) {
        Set<String> activeServers = new HashSet<>();
        for (MemberNode memberNode : activeMemberNodes) {
            activeServers.add(memberNode.getHost());
        }
        return activeServers;
    }

    /**
     * Returns the stored UPGRADE_STATUS as a string through the configuration service.
     */
    private String upgradeStatus() throws Throwable {
        List<ServerInfo> info = new ArrayList<>();
        info.add(ServerInfo.UPGRADE_STATUS);
        final ServerInfoMap map = configurationService.getServerInfo(info);
        Value value = map.get(ServerInfo.UPGRADE_STATUS);
        return value.getStringValue();
    }
    
    /**
     * Holds onMemberOpeartionLock for the whole cycle. Ranking rebalancing and job recovery run
     * only with a ranking service; the license check runs regardless. An Exception is logged as a
     * warning, and the finally block releases the lock.
     */
    private void refreshServerGroup() {
        SG_REFRESH_LOGGER.info("On member operation lock attempt start");
        acquireOnMemberOpeartionLock();
        SG_REFRESH_LOGGER.info("On member operation lock attempt done");
        try {
            SG_REFRESH_LOGGER.info("Server group refresh cycle begin");
            LOGGER.trace(null, "Server group refresh cycle begin");
            // Calls refresh through the injected service reference rather than directly on this
            // object.
            proxiedServerGroupManager.refresh();
            Set<MemberNode> activeMemberNodes = activeMemberNodes();
            if (rankingService != null) {
                rankingService.updateRankingResponsibility(activeMemberNodes);
                recoverScheduleJobs();
                SG_REFRESH_LOGGER.info("recoverScheduleJobs done");
            }
            applyDbBasedServerLicenseIfNeeded();
            SG_REFRESH_LOGGER.info("recoverScheduleJobs done");

        } catch (Exception exception) {
            LOGGER.warn(null, "Failed to refresh server group view!", exception);
        } finally {
            releaseOnMemberOpeartionLock();
            SG_REFRESH_LOGGER.info("On member operation lock released");
            LOGGER.trace(null, "Server group refresh cycle end");
            SG_REFRESH_LOGGER.info("Server group refresh cycle end");
        }
    }
    
    /**
     * Hands the database-based server license check to the license service.
     */
    @Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
    private void applyDbBasedServerLicenseIfNeeded() throws ARException{
        licenseService.applyDbBasedServerLicenseIfNeeded();
    }

    public void setConfigurationService(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    public ConfigurationService getConfigurationService() {
        return configurationService;
    }

    public ZDTPostUpgradeTask getZdtUpgradeTask() {
        return zdtUpgradeTask;
    }

    public void setZdtUpgradeTask(ZDTPostUpgradeTask zdtUpgradeTask) {
        this.zdtUpgradeTask = zdtUpgradeTask;
    }

    /**
     * Builds an internal admin context with overlay group 0 and installs it in both ContextUtils
     * and ThreadLocalStorage for postInitInternal. Both are cleared afterwards even on failure.
     */
    @Override
    public void postInit() throws ARException {
        CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        callContext.setOverlayGroup(0);
        ContextUtils.setCallContext(callContext);
        ThreadLocalStorage.initialize(callContext);
        try {
            postInitInternal();
        } finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
    }

    /**
     * For members in container mode, this server's ranking entries with a missing or different
     * version are rewritten to the running AR version, and then the refresh timer starts.
     * Non-members stop any timer.
     */
    private void postInitInternal() throws ARException {
        ServerGroupConfiguration sgConf = configurator.getConfiguration(ServerGroupConfiguration.class);
        if (sgConf.isServerGroupMember()) {
            String runningInContainer = immutableConfig.getRunningInContainer();
            // Only "Yes", ignoring case, counts as running in a container.
            if (runningInContainer != null && !runningInContainer.isEmpty() && runningInContainer.equalsIgnoreCase("Yes")) {
                String serverVersion = immutableConfig.getARVersion();
                String server = getThisServerName();
                List<ServerGroupOperationRanking> rankingList = getRankingList();
                if (serverVersion != null && server != null && rankingList != null && !serverVersion.isEmpty()
                        && !server.isEmpty() && rankingList.size() > 0) {
                    // Align the versions recorded for this server with the running server version
                    for (ServerGroupOperationRanking sgRanking : rankingList) {
                        // Rows are matched by server name ignoring case; rows whose version
                        // already equals the server version, ignoring case, are left alone.
                        if (sgRanking.getServer() != null && sgRanking.getServer().equalsIgnoreCase(server)
                                && (sgRanking.getVersion() == null || !sgRanking.getVersion().equalsIgnoreCase(serverVersion))) {
                            // A new ranking keyed by the existing row's locator carries the same
                            // version value in all three version fields.
                            ServerGroupOperationRanking newRanking = new ServerGroupOperationRankingImpl(sgRanking.getLocator());
                            newRanking.setVersion(serverVersion);
                            newRanking.setCMDBVersion(serverVersion);
                            newRanking.setAIVersion(serverVersion);
                            updateRankingEntry(newRanking);
                        }
                    }
                }
            }
            startScheduler(sgConf);
        } else {
            stopScheduler();
        }
    }

    /**
     * Delegates to the ranking service, which returns the rankings for all servers in the group.
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW)
    private List<ServerGroupOperationRanking> getRankingList() {
        return rankingService.getAllServersInServerGroup();
    }

    /**
     * Builds a filter executor context from the thread's call context, which postInit installs,
     * and saves the ranking through entryService.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void updateRankingEntry(ServerGroupOperationRanking newRanking) throws ARException {
        CallContext callContext = ThreadLocalStorage.getCallContext();
        WorkflowExecutorContext workFlowExecutorContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(callContext);
        LOGGER.info(null, "AR Server, CMDB  and AI version is going to be updated as " + newRanking.getVersion()
                + " in AR System Server Group Operation Ranking Form, in case of Container Rolling Restart.");
        entryService.setEntry(workFlowExecutorContext, newRanking, null);
    }

    /**
     * Runs on the timer thread. After the group refresh, and only on the admin server, it reads
     * the upgrade status, runs the ZDT cleanup while isUpgraded is false, and advances a non-DONE
     * apps upgrade status through the post-upgrade service.
     */
    private class NodeMemberRefreshTask extends TimerTask
    {
        @Override
        public void run()
        {            
            SG_REFRESH_LOGGER.info("NodeMemberRefreshTask start");
            refreshServerGroup();
            if (isAdminServer()) {
            String status = null;             
            try {
                ThreadLocalStorage.initialize(new InternalUserCallContext(InternalUsers.ARSERVER));
                status = upgradeStatus();
                SG_REFRESH_LOGGER.info("updateStatus is {}",status == null ? "" : status);
            } catch (Throwable throwable) {
                SG_REFRESH_LOGGER.warn("Error fetching upgrade status",throwable);
            } finally {               
                ThreadLocalStorage.cleanUp();
            }
            // An in-progress status clears isUpgraded, so the cleanup below runs in this cycle.
            if (StringUtils.equals(status, ZDT_STATUS_PENDING) || StringUtils.equals(status,ZDT_STATUS_PENDING_COMPLETE)) {
               isUpgraded = false;
            }
            if(!isUpgraded) {
                SG_REFRESH_LOGGER.info("adminServerZDTCleanUpTask start");
                adminServerZDTCleanUpTask();
                SG_REFRESH_LOGGER.info("adminServerZDTCleanUpTask end");
            }
            // The service returns the next status, and it is stored; this repeats each cycle until
            // it reports DONE.
            if (appsUpgradeStatus != null && appsUpgradeStatus != ZDTAppsUpgradeStatus.DONE)
            {
                SG_REFRESH_LOGGER.info("performPostZDTTask start");
                appsUpgradeStatus = appsZDTPostUpgradeService.performPostZDTTask(appsUpgradeStatus);
                SG_REFRESH_LOGGER.info("performPostZDTTask end");
            }
          }            
            SG_REFRESH_LOGGER.info("NodeMemberRefreshTask end");
        }
    }

	/**
	 * Unchanged membership needs no action here.
	 */
	@Override
	public void unchangedMembers(List<MemberNode> activeMembers) {
		//nothing to do
	}

    public void setServerGroupOpDAOManager(ServerGroupOpDAOManager serverGroupOpDAOManager)
    {
        this.serverGroupOpDAOManager = serverGroupOpDAOManager;
    }

    public void setSqlHelper(SQLHelper sqlHelper)
    {
        this.sqlHelper = sqlHelper;
    }

    public LicenseService getLicenseService() {
        return licenseService;
    }

    public void setLicenseService(LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    /**
     * Only refreshes the membership flag; the monitors, listeners and scheduler are left
     * untouched.
     */
    @Override
    public void initConfiguration() throws ARException {
        ServerGroupConfiguration sgConf = configurator.getConfiguration(ServerGroupConfiguration.class);
        groupMember = sgConf.isServerGroupMember();
    }    

    /**
     * Returns true only when OPERATING_MODE holds a value equal to 0. A missing value or a failed
     * lookup gives false.
     */
    private boolean isOperatingModeNormal() {
        List<ServerInfo> info = new ArrayList<>();
        info.add(ServerInfo.OPERATING_MODE);
        try {
            ServerInfoMap map = configurationService.getServerInfo(info);
            Value value = map.get(ServerInfo.OPERATING_MODE);
            if (value != null && value.getValue() != null && value.getIntValue() == 0) {
                SG_REFRESH_LOGGER.info("Operating mode is normal. Platform Upgrade is completed.");
                return true;
            }
        } catch (ARException e) {
            LOGGER.error(null, "Error while gsi call. " + e.getMessage(), e);
        }
        return false;
    }

    /**
     * Holds a plain SLF4J logger, used only by init's error path.
     */
    private static class Temp {

        private static final Logger LOGGER = LoggerFactory.getLogger(Temp.class);
    }
}
