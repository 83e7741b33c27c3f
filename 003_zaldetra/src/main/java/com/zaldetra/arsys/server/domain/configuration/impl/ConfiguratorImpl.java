package com.zaldetra.arsys.server.domain.configuration.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessageService;
import com.zaldetra.arsys.messaging.MessageSubscriber;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.configuration.MessagePublisherConfiguration;
import com.zaldetra.arsys.messaging.configuration.MessageSubscriberConfiguration;
import com.zaldetra.arsys.messaging.domain.destination.MessageDestination;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.AllConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.jms.ConfigurationMessageData;
import com.zaldetra.arsys.server.domain.configuration.jms.ConfigurationMessageHandler;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.repository.GenericRepository;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.MessageDestinationStaticFactory;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.ServiceFactory;
import com.zaldetra.arsys.server.domain.util.process.ProcessEvaluatorFactory;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Configurator - class for reading, updating and managing configurations. Notifies the registered listeners of
 * changes in the configurations it manages.
 * 
 */
public class ConfiguratorImpl implements Configurator {

    private static Logger logger = PlatformLogFactory.getCommonLogger(ConfiguratorImpl.class);

    private final ConfigurationRepository      configurationRepository;
    private final GenericRepository            genericRepository;
    private ServerGroupService                 serverGroupService;
    private MessagePublisher                   messagePublisher;
    private MessageSubscriber                  messageSubscriber;
    private final MessageService               messageService;
    private final MessagePublisherConfiguration publisherConfig;
    private final MessageSubscriberConfiguration subscriberConfig;
    private final ThreadLocal<Boolean>         sendForceReload;
    private static final Integer               MAX_SUBSCRIBER_THREADS = 2;
    private EventHandlingService               eventHandlingService;
    private boolean                            isReadOnlyDB;
    protected Map<Class<? extends ARConfiguration>, RegisteredConfigurable> registeredConfigurableMap;

    /**
     * Sets up the publisher and subscriber configuration for the configuration change queue.
     * 
     * @param configurationRepository
     * @param messagingService
     * @param genericRepository
     */
    public ConfiguratorImpl(ConfigurationRepository configurationRepository, MessageService messagingService, GenericRepository genericRepository) {
        this.configurationRepository = configurationRepository;
        this.genericRepository = genericRepository;
        registeredConfigurableMap = new HashMap<Class<? extends ARConfiguration>, RegisteredConfigurable>();
        // for clustering
        MessageDestination configDestination = MessageDestinationStaticFactory.getMessageDestination(MessageDestinationStaticFactory.DestinationName.CONFIGURATION_QUEUE);
        // A null second argument is passed for both publisher and subscriber configuration.
        publisherConfig = new MessagePublisherConfiguration(configDestination, null);
        // No user name/password is used for the configuration queue.
        publisherConfig.setAuthenticationNeeded(false);
        subscriberConfig = new MessageSubscriberConfiguration(configDestination, null);
        subscriberConfig.setAuthenticationNeeded(false);
        // At most this many threads handle incoming configuration change messages.
        subscriberConfig.setMaxSubscriberThreads(MAX_SUBSCRIBER_THREADS);
        messageService = messagingService;
        sendForceReload = new ThreadLocal<Boolean>();
        // Hands this instance to a global factory. It stays last so that every final field is
        // assigned before anything else can reach the object.
        ProcessEvaluatorFactory.getInstance().setConfigurator(this);
    }

    /**
     * Sets up the database connection and loads the server configuration, waits for the upgrade status to change and
     * decides whether the configuration is read from the file instead of the database.
     * 
     * @throws ARException
     */
    @Override
    @Transactional(
                   readOnly = true,
                   rollbackFor = {ARException.class},
                   propagation = Propagation.REQUIRED)
    public void init() throws ARException {
        // Order matters. The connection and environment properties come first, then the
        // configuration source. ImmutableConfiguration can only be read once that source is
        // loaded.
        configurationRepository.initializeDbConnection();
        configurationRepository.initializeEnvironmentVariableProperties();
        configurationRepository.initServerConfigurationFromSource(this);
        ImmutableConfiguration config = this.getConfiguration(ImmutableConfiguration.class);
        configurationRepository.waitForUpgradeStatusToChange(config.getServerConnectNameWithDomain());
        // Assigned only here. isReadOnlyDB reports false until init has run.
        isReadOnlyDB = config.isReadOnlyDB();
        configurationRepository.setReadFromFileInsteadOfDB(isReadOnlyDB);
    }

    /**
     * Lazy load the event handling service
     */
    protected EventHandlingService getEventHandlingService() {
        if (this.eventHandlingService == null) {
            eventHandlingService = ServiceFactory.INSTANCE.createEventHandlingService();
        }
        return eventHandlingService;
    }

    /**
     * Reloads all configurations. If the updateListeners flag is set, the reloaded configurations are dispatched to
     * the registered listeners.
     * 
     * @param updateListeners Indicates whether the listeners are to be updated
     * @throws ARException
     */
    @Override
    @Transactional(
                   readOnly = false,
                   rollbackFor = {ARException.class},
                   propagation = Propagation.REQUIRED)
    public void reloadConfigurations(boolean updateListeners) throws ARException {

        List<ConfigurationInfo> configurationInfo = configurationRepository.reloadAllConfigurations();

        if (updateListeners) {
            // update the listeners of each configuration
            for (ConfigurationInfo configInfo : configurationInfo) {
                // Per-class listeners are notified before the listeners of all configurations, the
                // same order updateConfigurations uses.
                dispatchConfiguration(configInfo.getConfiguration().getClass(), configInfo);
            }

            // Dispatch the whole list to the listeners of all configurations
            dispatchConfigurationToParentListener(configurationInfo);
        }
    }

    /**
     * Given a list of dirty configuration objects, saves them and notifies the registered listeners. The changes are
     * saved while holding the configuration change lock.
     * 
     * @param configurationInfoList List of dirty configuration objects
     * @throws ARException
     */
    @Override
    public void updateConfigurations(List<ConfigurationInfo> configurationInfoList) throws ARException {

        boolean persistChanges = false;
        // The lock covers only re-reading, saving and persisting ar.cfg. Listener dispatch,
        // subscriber creation and event queuing run after it is released, so listeners may see a
        // later update interleaved with this one. getConfigChangeLock hands out this same lock.
        Lock lock = configurationRepository.getConfigChangeLock();
        lock.lock();
        try {
            logger.info("THREAD [" + Thread.currentThread().getId()
                + "]:- Updating configuration to internal listeners as well as persisting it to ar.cfg");
            boolean addRestartWarning = false;
            // Re-read the file before saving so each save applies to its current contents. The
            // single persist at the end then writes those contents back.
            configurationRepository.reloadArConfFile();

            // Save each changed configuration
            for (ConfigurationInfo configurationInfo : configurationInfoList) {

                if (configurationInfo.getChangedConfiguration() != null) {
                    // This is an if/else-if. When one changed map holds both OPERATING_MODE and
                    // APPS_UPGRADE_STATUS, only the operating mode reaches the server group
                    // service.
                    if (configurationInfo.getChangedConfiguration().get(ServerInfo.OPERATING_MODE) != null) {
                        Value v = configurationInfo.getChangedConfiguration().get(ServerInfo.OPERATING_MODE);
                        // serverGroupService must be set before a change arrives here, or this
                        // dereferences null. The operating mode is pushed only for server group
                        // members.
                        if (v != null && serverGroupService.isServerGroupMember()) {
                            // A NULL-typed value falls back to the key's integer default. Any
                            // other value must parse as an integer string. Otherwise
                            // Integer.valueOf throws NumberFormatException, and the lock is still
                            // released in the finally block.
                            int curMode = ServerInfo.OPERATING_MODE.getKey().getIntDefaultValue();
                            if (v.getDataType() != DataType.NULL) {
                                curMode = Integer.valueOf(v.getStringValue()).intValue();
                            }
                            serverGroupService.updateOperatingMode(curMode);
                        }
                    }
                    // Update the upgrade status of the server group.
                    else if (configurationInfo.getChangedConfiguration().get(ServerInfo.APPS_UPGRADE_STATUS) != null) {
                        Value v = configurationInfo.getChangedConfiguration().get(ServerInfo.APPS_UPGRADE_STATUS);
                        // The upgrade status is pushed whether or not this server is a group
                        // member. A NULL-typed value is skipped.
                        if (v != null && v.getDataType() != DataType.NULL) {
                            serverGroupService.updateUpgradeStatus(v.toString());
                        }
                    }
                }

                boolean needToPersistChanges = configurationRepository.saveConfiguration(configurationInfo);

                if (needToPersistChanges) {
                    // One configuration needing persistence is enough. The file is written once,
                    // after the loop, however many configurations asked for it.
                    persistChanges = true;
                }

                // see if any of these configuration changes require a server restart
                if (configurationInfo.isNeedServerRestart()) {
                    addRestartWarning = true;
                }
            }

            if (addRestartWarning) {
                // Without a call context the restart warning is dropped silently.
                CallContext cc = ThreadLocalStorage.getCallContext();
                if (cc != null) {
                    final int SEVERITY_AR_WARNING = 1;
                    final int FYI_RESTART_SERVER = 483;
                    boolean doAdd = true;
                    // Add warning 483 at most once per call context. An earlier update in the same
                    // call may already have added it.
                    for (StatusInfo status : cc.getMessages()) {
                        if (status.getMessageNum() == FYI_RESTART_SERVER) {
                            doAdd = false;
                            break;
                        }
                    }
                    if (doAdd) {
                        cc.addMessage(SEVERITY_AR_WARNING, FYI_RESTART_SERVER);
                    }
                }
            }

            if (persistChanges) {
                // now persist the arConf file back to disk
                logger.info("THREAD [" + Thread.currentThread().getId() + "]:- Updating ar.cfg file.");
                configurationRepository.persistArConfFile();
                // Marks only the current thread. sendForceReload acts on this flag and
                // clearForceReload resets it.
                sendForceReload.set(Boolean.TRUE);
            }
        } finally {
            lock.unlock();
        }

        // Configurations that are only backed up to file are removed from the list;
        // the rest are dispatched to their listeners.
        Iterator<ConfigurationInfo> itr = configurationInfoList.iterator();
        while (itr.hasNext()) {
            ConfigurationInfo configInfo = itr.next();
            ConfigurationInfo.ConfigurationSavingType type = configInfo.getSavingType();
            if (type == ConfigurationInfo.ConfigurationSavingType.BACKUP_TO_FILE) {
                itr.remove();
            } else {
                // do any processing needed for the configuration change
                ARConfiguration configuration = configInfo.getConfiguration();
                Class<?> clazz = configuration.getClass();
                dispatchConfiguration(clazz, configInfo);

            }
        }

        // Lazily create the subscriber for configuration change messages
        if (messageSubscriber == null) {
            try {
                ConfigurationMessageHandler configurationMessageHandler = new ConfigurationMessageHandler(this);
                messageSubscriber = messageService.createMessageSubscriber(subscriberConfig, configurationMessageHandler);
            } catch (MessagingException e) {
                // Ignore this error.
                logger.error("Error creating message subscriber for configuration change messages.", e);
            }
        }

        // With an empty list (for example, every entry was BACKUP_TO_FILE) the listeners of all
        // configurations are not called.
        if (!configurationInfoList.isEmpty()) {
            // Dispatch the whole list to the listeners of all configurations
            dispatchConfigurationToParentListener(configurationInfoList);
        }

        // Queue a configuration event for each change
        for (ConfigurationInfo configurationInfo : configurationInfoList) {
            // The changed map may be null. It is passed on unchecked.
            ServerInfoMap infoMap = configurationInfo.getChangedConfiguration();
            getEventHandlingService().addConfigurationEventToList(infoMap);
        }
    }

    /**
     * Passes the list of changed configurations to the listeners registered for all configurations. Asynchronous
     * listeners are notified through a message, synchronous listeners directly.
     * 
     * @param configurationInfoList configuration information
     * @throws ARException
     */
    private void dispatchConfigurationToParentListener(List<ConfigurationInfo> configurationInfoList) throws ARException {
        // Listeners for all configurations are stored under ARConfiguration.class.
        // registerConfigurationChangeListener admits only AllConfigurationChangeListener instances
        // under that key.
        RegisteredConfigurable configurableLists = registeredConfigurableMap.get(ARConfiguration.class);
        if (configurableLists != null) {

            // first update any asynch listeners
            Set<ConfigurableRegistrationInfo> asyncListenersSet = configurableLists.getAsyncListenersSet();
            if (!asyncListenersSet.isEmpty()) {
                // One message carries the whole list, however many asynchronous listeners are
                // registered. The publisher is created on first use and shared with
                // dispatchConfiguration. Send failures are only logged, so synchronous listeners
                // still run.
                final ConfigurationMessageData configurationMessageData = new ConfigurationMessageData(configurationInfoList);
                try {
                    if (messagePublisher == null) {
                        messagePublisher = messageService.createMessagePublisher(publisherConfig);
                    }
                    messagePublisher.sendMessage(configurationMessageData);
                } catch (MessagingException e) {
                    // Ignore this error.
                    logger.error("Error while sending configuration change message to subscribers", e);
                }
            }

            // update any sync listeners
            Set<ConfigurableRegistrationInfo> syncListenersSet = configurableLists.getSyncListenersSet();
            for (ConfigurableRegistrationInfo configurableInfo : syncListenersSet) {
                if (configurableInfo.isTransactionRequired()) {
                    updateWithinTrx(configurableInfo, configurationInfoList);
                } else {
                    updateOutsideOfTrx(configurableInfo, configurationInfoList);
                }
            }
        }
    }

    /**
     * Any exception from the listener propagates and stops the remaining synchronous listeners.
     */
    private void updateWithinTrx(ConfigurableRegistrationInfo configurableInfo, List<ConfigurationInfo> configurationInfo)
        throws ARException {
        ConfigurationChangeListener listener = configurableInfo.getConfigurable();
        if (listener instanceof AllConfigurationChangeListener) {
            ((AllConfigurationChangeListener) listener).update(configurationInfo);
        }
    }

    /**
     * Unlike the single-configuration variant, every Throwable is swallowed here, ARException
     * included.
     */
    private void updateOutsideOfTrx(ConfigurableRegistrationInfo configurableInfo, List<ConfigurationInfo> configurationInfo) {
        // a failing listener must not break the update
        try {
            ConfigurationChangeListener listener = configurableInfo.getConfigurable();
            if (listener instanceof AllConfigurationChangeListener) {
                ((AllConfigurationChangeListener) listener).update(configurationInfo);
            }
        } catch (Throwable e) {
            logger.warn("Registered listener failed to update its configuration during updateConfiguration", e);
        }
    }

    /**
     * Pass on a changed configuration to any interested parties.
     * 
     * @param clazz
     * @param configurationInfo
     * @return whether the configuration has any listener
     * @throws ARException
     */
    private boolean dispatchConfiguration(Class<?> clazz, ConfigurationInfo configurationInfo) throws ARException {
        boolean configHasListener = false;
        // The lookup uses the exact runtime class. Listeners registered for a superclass other
        // than ARConfiguration are not reached through this path.
        RegisteredConfigurable configurableLists = registeredConfigurableMap.get(clazz);
        if (configurableLists != null) {
            // first update any asynch listeners
            Set<ConfigurableRegistrationInfo> asyncListenersSet = configurableLists.getAsyncListenersSet();
            if (!asyncListenersSet.isEmpty()) {
                configHasListener = true;
                final ConfigurationMessageData configurationMessageData = new ConfigurationMessageData(configurationInfo);
                try {
                    if (messagePublisher == null) {
                        messagePublisher = messageService.createMessagePublisher(publisherConfig);
                    }
                    messagePublisher.sendMessage(configurationMessageData);
                } catch (MessagingException e) {
                    // Ignore this error. 
                    logger.error("Error while sending configuration change message to subscribers. ", e);
                }
            }

            // update any sync listeners
            Set<ConfigurableRegistrationInfo> syncListenersSet = configurableLists.getSyncListenersSet();
            for (ConfigurableRegistrationInfo configurableInfo : syncListenersSet) {
                configHasListener = true;
                if (configurableInfo.isTransactionRequired()) {
                    updateWithinTrx(configurableInfo, configurationInfo);
                } else {
                    updateOutsideOfTrx(configurableInfo, configurationInfo);
                }
            }
        }
        return configHasListener;
    }

    /**
     * Exceptions propagate, so a failing listener stops the ones after it in the set.
     */
    private void updateWithinTrx(ConfigurableRegistrationInfo configurableInfo, ConfigurationInfo configurationInfo)
        throws ARException {
        configurableInfo.getConfigurable().update(configurationInfo);
    }

    /**
     * Other Throwables, Errors included, are logged and swallowed. An ARException is logged and
     * then rethrown, which stops the remaining synchronous listeners.
     */
    private void updateOutsideOfTrx(ConfigurableRegistrationInfo configurableInfo, ConfigurationInfo configurationInfo)
        throws ARException {
        // listener failures are logged; only ARExceptions are passed on
        try {
            configurableInfo.getConfigurable().update(configurationInfo);
        } catch (Throwable t) {
            logger.warn("Registered listener failed to update its configuration during updateConfiguration", t);
            if (t instanceof ARException) {
                throw (ARException) t;
            }
        }
    }

    /**
     * Register a listener that will receive notice when a configuration is changed.
     * 
     * @param configurationClass Type of configuration to which the listener should register
     * @param configurable Instance of the class that implements the listener
     * @param isTrxRequired Does the listener require a transaction when it is updated with configuration changes?
     * @param isSynch Is the update a synchronous call?
     */
    @Override
    public void registerConfigurationChangeListener(Class<? extends ARConfiguration> configurationClass,
                                                    ConfigurationChangeListener configurable,
                                                    boolean isTrxRequired,
                                                    boolean isSynch) {
        // Registrations for ARConfiguration.class that are not AllConfigurationChangeListener are
        // dropped silently.
        if (configurationClass == ARConfiguration.class) {
            if (configurable instanceof AllConfigurationChangeListener) {
                // continue processing
            } else {
                // Only AllConfigurationChangeListeners are registered for ARConfiguration
                return;
            }
        }

        RegisteredConfigurable configurableLists = registeredConfigurableMap.get(configurationClass);
        if (configurableLists == null) {
            configurableLists = new RegisteredConfigurable();
            registeredConfigurableMap.put(configurationClass, configurableLists);
        }

        // Each call adds a new registration object. Whether registering the same listener twice
        // yields two notifications depends on the equality rules of ConfigurableRegistrationInfo.
        ConfigurableRegistrationInfo configurableInfo = new ConfigurableRegistrationInfo(configurable, isTrxRequired);

        configurableLists.addConfigurableInfo(configurableInfo, isSynch);
    }

    /**
     * Stops notifying a listener when a particular configuration changes.
     * 
     * @param configurationClass Type of configuration to which the listener has registered
     * @param configurationInfo Listener that should no longer be notified
     */
    @Override
    public void removeConfigurationChangeListener(Class<? extends ARConfiguration> configurationClass,
                                                  ConfigurableRegistrationInfo configurationInfo) {
        RegisteredConfigurable configurableLists = registeredConfigurableMap.get(configurationClass);
        if (configurableLists != null) {
            configurableLists.removeConfigurableInfo(configurationInfo);
        }
    }

    /**
     * Return the ARConfiguration object for this class
     * 
     * @param configurationClazz A class extended from ARConfiguration
     * @return ARConfiguration object
     * @throws ARException
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ARConfiguration> T getConfiguration(Class<T> configurationClazz) throws ARException {
        final T configuration;
        configuration = configurationRepository.getConfiguration(configurationClazz);
        return configuration;
    }

    /**
     * Return the API Descriptor Map
     * 
     * @return ApiDescriptorMap
     * @throws ARException
     */
    @Override
    public ApiDescriptorMap getApiDescriptorMap() throws ARException {
        return configurationRepository.getApiDescriptorMap();
    }

    /**
     * get the max retrieve value from CommonConfiguration
     * 
     * @param maxRetrieve
     * @return the adjusted max retrieve value
     * @throws ARException
     */
    @Override
    public long adjustMaxRetrieve(CallContext ctx, int maxRetrieve) throws ARException {
        // default to what was passed in
        long ret = maxRetrieve;
        CommonConfiguration commonConfiguration = configurationRepository.getConfiguration(CommonConfiguration.class);
        if (commonConfiguration != null) {
            long serverMaxRetrieve = commonConfiguration.getServerMaxEntries();
            if (serverMaxRetrieve != 0) {
                // 999999999 is handled apart from other values. An admin gets 0, which turns off
                // the max retrieve check. A non-admin is capped at the server maximum. ctx must be
                // non-null on this path.
                if (maxRetrieve == 999999999) {
                    if (ctx.isAdminUser()) {
                        // turn off the max retrieve check
                        ret = 0;
                    } else if (maxRetrieve > serverMaxRetrieve) {
                        // non admin user is limited to the server maximum
                        ret = serverMaxRetrieve;
                    }
                } else {
                    // Example with server maximum 2000: a request of 0 becomes 2000, 5000 becomes
                    // 2000, and 100 stays 100. With a server maximum of 0, every value is returned
                    // unchanged.
                    if (maxRetrieve == 0 || maxRetrieve > serverMaxRetrieve) {
                        ret = serverMaxRetrieve;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * set the timestamp to 0, if the check change by another flag is set to false in CommonConfiguration
     * 
     * @throws ARException
     */
    @Override
    public void adjustTimestamp(Date timestamp) throws ARException {
        // The Date is modified in place. A null date or one already at 0 is left untouched.
        if (timestamp != null && timestamp.getTime() != 0) {
            CommonConfiguration commonConfiguration = configurationRepository.getConfiguration(CommonConfiguration.class);
            if (commonConfiguration != null) {
                if (commonConfiguration.getCheckChangeByAnother() == false) {
                    timestamp.setTime(0);
                }
            }
        }
    }

    /**
     * Get the set of listener information for the given configuration.
     * 
     * @param clazz - the class of the configuration that is being listened for
     * @return - the set of listener information
     */
    @Override
    public Set<ConfigurableRegistrationInfo> getAsyncListenersSet(Class<?> clazz) {
        // Returns null, not an empty set, when nothing is registered for the class.
        Set<ConfigurableRegistrationInfo> asyncListenersSet = null;
        RegisteredConfigurable configurableLists = registeredConfigurableMap.get(clazz);
        if (configurableLists != null) {
            asyncListenersSet = configurableLists.getAsyncListenersSet();
        }
        return asyncListenersSet;
    }

    /**
     * Closes the configuration message subscriber.
     */
    public void destroy() {
        if (messageSubscriber != null) {
            messageSubscriber.close();
        }
    }

    @Override
    public void setServerGroupService(ServerGroupService serverGroupService) {
        this.serverGroupService = serverGroupService;
        configurationRepository.setServerGroupService(serverGroupService);
    }

    /**
     * Forces a reload of the configuration in the repository if the current thread has persisted changes to ar.cfg.
     */
    @Override
    public void sendForceReload() {
        // The flag is only ever set to Boolean.TRUE, so identity comparison works. A thread that
        // never set it reads null and triggers no reload.
        if (sendForceReload.get() == Boolean.TRUE) {

            configurationRepository.forceReloadConfiguration();
        }
    }

    /**
     * Remove the request for a complete reload of the current thread.
     */
    @Override
    public void clearForceReload() {
        sendForceReload.set(Boolean.FALSE);

    }

    @Override
    public String getConfigName() {
        return configurationRepository.getConfigurationName();
    }

    @Override
    public Lock getConfigChangeLock() {
        return configurationRepository.getConfigChangeLock();
    }

    /**
     * Whether the server runs against a read-only database.
     * 
     * @return boolean
     */
    @Override
    public boolean isReadOnlyDB() {
        return this.isReadOnlyDB;
    }
    
    /**
     * Check if system has Apps Upgrade state on.
     * @return boolean
     */
    @Override
    public boolean isAppsUpgradeInProgress() {
        return configurationRepository.isAppsUpgradeInProgress();
    }

    /**
     * True when there is no server group service, when this server is not a group member, or when
     * it controls the ADMINISTRATION operation.
     */
    @Override
    public boolean isAdminServer() {
        if (serverGroupService == null || !serverGroupService.isServerGroupMember()) {
            return true;
        }
        return serverGroupService.isOperationControlled(OperationType.ADMINISTRATION);
    }
    
    protected void setRegisteredConfigurableMap(
            Map<Class<? extends ARConfiguration>, RegisteredConfigurable> registeredConfigurableMap) {
        // Replaces the whole registry, so listeners registered in the previous map are no longer
        // notified.
        this.registeredConfigurableMap = registeredConfigurableMap;
    }

	@Override
	public Map<Class<? extends ARConfiguration>, RegisteredConfigurable> getRegisteredConfigurableMap() {
		return this.registeredConfigurableMap;
	}
}
