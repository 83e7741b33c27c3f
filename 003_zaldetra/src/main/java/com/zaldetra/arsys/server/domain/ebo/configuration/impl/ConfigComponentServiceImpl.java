package com.zaldetra.arsys.server.domain.ebo.configuration.impl;

import com.zaldetra.arsys.common.utils.ARContextThreadFactory;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.companion.remote.ConfigurationMessageImpl;
import com.zaldetra.arsys.domain.configuration.ConfigComponent;
import com.zaldetra.arsys.domain.configuration.impl.ConfigComponentImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.signal.MonitorSignalType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.ManagedConfigurations;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentListener;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentService;
import com.zaldetra.arsys.server.domain.ebo.spd.MonitorService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.jms.ConfigComponentMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.ConfigUpdateMessageData;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.platform.osgi.ConfigChangeEventGenerator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class is the implementation of the Config Component service. It does the job of deactivate component(delete on DB)
 * Activate Components(create on Database when the Saved Configuration needs to be activated). It also does the job
 * of notifying the listeners (components waiting on changes) for creation, deletion or change of component
 */
public class ConfigComponentServiceImpl extends EBOServiceImpl<ConfigComponent>
    implements ConfigComponentService {

    /**
     * The Log object for this class
     */
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ConfigComponentServiceImpl.class);

    /**
     * The delay between the created, deleted or modified event and the notification thread receives it
     */
    private static final long NOTIFICATION_DELAY = 5L;

    /**
     * The MessagePublisher that would be used to cross the spring transaction boundary while
     * creation/update of the Config Component. We need to do the configuration notification outside
     * spring transaction, hence, need to schedule a Job with a specific delay, which required the
     * crossTransactionPublisher
     */
    private final MessagePublisher crossTransactionPublisher;

    /**
     * The ServerGroupService to get the messaging manager to publish ServerGroupMessage to all the other
     * servers in the server group
     */
    private ServerGroupService serverGroupService;

    /**
     * The ConfigurationService to reload shared configuration
     */
    private final Configuration configBundleService;

    /**
     * The configurator object
     */
    private final Configurator configurator;

    /**
     * The ScheduledExecutorService used to notify listeners after a config component is created or updated.
     */
    private ScheduledExecutorService notificationScheduler;

    /**
     * List of the Futures (tasks to be performed after the configuration is created or updated)
     */
    private ConcurrentMap<String, ScheduledFuture<?>> notificationFutures;

    /**
     * List of ConfigComponentListeners registered.
     */
    private final List<ConfigComponentListener> listeners;

    /**
     * The MessagePublisher to send messages to the config topic.
     */
    private MessagePublisher configTopicMessagePublisher;

    /**
     * The ConfigChangeEventGenerator
     */
    private ConfigChangeEventGenerator configChangeEventGenerator;

    /**
     * The Service used to signal a change in configuration to monitors.
     */
    private final MonitorService monitorService;

    /**
     * The object type used when marking config components as locked in the transaction
     */
    private static final String CONFIG_COMPONENT_TYPE_STRING = "CONFIGCOMPONENT";

    /**
     * The component type of the file deployer
     */
    private static final String FILE_DEPLOYER_COMPONENT_TYPE = "com.zaldetra.arsys.filedeployer";

    /**
     * Constructor
     *
     * @param cache The EBO Cache for Config Component
     * @param crossTransactionPublisher The Publisher for cross spring transaction
     * @param monitorService The service used to signal monitors.
     * @param configurator The entity that handles loading, reloading and queries to configurations.
     */
    public ConfigComponentServiceImpl(
            final EBOCache<ConfigComponent> cache,
            final MessagePublisher crossTransactionPublisher,
            final MonitorService monitorService,
            final Configuration configBundleService,
            final Configurator configurator
            ) {
        super(cache, SystemFormType.CONFIGURATION_COMPONENT);
        this.crossTransactionPublisher = crossTransactionPublisher;
        this.monitorService = monitorService;
        this.configBundleService = configBundleService;
        this.configurator=configurator;
        listeners = new ArrayList<>();
    }

    /**
     * Sets the ServerGroupService to get the messaging manager to publish ServerGroupMessage to all other
     * servers in the server group
     *
     * @param serverGroupService The server group service
     */
    @Override
    public void setServerGroupService(final ServerGroupService serverGroupService) {
        this.serverGroupService = serverGroupService;
    }

    /**
     * Sets the MessagePublisher to send messages to the config topic.
     *
     * @param configTopicMessagePublisher The message publisher for the config topic.
     */
    @Override
    public void setMessagePublisher(final MessagePublisher configTopicMessagePublisher) {
        this.configTopicMessagePublisher = configTopicMessagePublisher;
    }

    /**
     * Injects the ConfigChangeEventGenerator.
     *
     * @param configChangeEventGenerator The config change event generator.
     */
    public void setConfigChangeEventGenerator(final ConfigChangeEventGenerator configChangeEventGenerator) {
        this.configChangeEventGenerator = configChangeEventGenerator;
    }

    /**
     * Adds a ConfigComponentListener.
     *
     * @param listener The listener to be added.
     */
    @Override
    public void addConfigComponentListener(final ConfigComponentListener listener) {
        // Listeners are kept in registration order and are never removed by this class.
        listeners.add(listener);
    }

    /**
     * Initializing the ScheduledExecutorService used to notify listeners after a config component
     * is created or updated.
     *
     * @throws ARException
     */
    @Override
    public void init() throws ARException {
        super.init();
        final ThreadFactory threadFactory = new ARContextThreadFactory("ConfigNotification", 10);
        // A single scheduler thread runs notifications one at a time, in order of their due time.
        // init must run before any notification is scheduled, because the map and the scheduler
        // are created here.
        notificationScheduler = Executors.newSingleThreadScheduledExecutor(threadFactory);
        notificationFutures = new ConcurrentHashMap<>();
    }

    /**
     * Shutdown method to shutdown the Config Notification Executor Scheduler, which is a single thread
     * executor
     */
    public void shutdown() {
        // New scheduling is rejected after shutdown. Under the executor's default policy,
        // notifications that were already scheduled still run when their delay expires.
        notificationScheduler.shutdown();
    }

    /**
     * Creates an entry in the backing database that represents the given Config Component
     *
     * @param context User Context
     * @param entry Entry to activate
     * @return The String which represents the entryId
     * @throws ARException whenever something goes wrong in the EntryService
     */
    @Override
    public String createEntry(
            final CallContext context,
            final ConfigComponent entry) throws ARException {
        final WorkflowExecutorContext filterContext = createWorkflowExecutorContext(context);
        // Force a null entry ID on the underlying form
        entry.setEntryId(getEboFormName(), null);
        return entryService.createEntry(filterContext, entry);
    }

    /**
     * Delete the entry in the backing database that represents the given Config Components
     *
     * @param context The user context
     * @param component The entry to deactivate
     * @throws ARException whenever something wrong happens in the EntryService
     */
    @Override
    public void deleteEntry(final CallContext context, final ConfigComponent component) throws ARException {
        entryService.deleteEntry(createWorkflowExecutorContext(context), component.getLocator());
    }

    /**
     * Checks the database for a entry that matches the given name and type.
     *
     * @param componentName Name of the config component
     * @param componentType Type of the config component
     * @return The CONFIG component
     */
    @Override
    public ConfigComponent getConfigComponent(final String componentName, final String componentType) {
        ConfigComponent component = null;

        try {
            final String eboFormName = getEboFormName();
            final Qualification qual = createComponentQualification(componentName, componentType);
            final List<Integer> dataFields = getDataFields();
            // Any ARException makes this method return null, logged only at debug level. Callers
            // therefore cannot tell "not found" from a failed lookup.
            final Entry entry = entryService.getEntry(createWorkflowExecutorContext(), eboFormName, qual, dataFields, null, false, null);
            // This cast relies on the entry service returning ConfigComponent instances for this
            // form.
            component = (ConfigComponent) entry;
        } catch (ARException e) {
            if (LOGGER.isDebugEnabled()) {
                final String message = new StringBuilder()
                        .append("Error while trying to retrieve active components for ")
                        .append("[componentName=")
                        .append(componentName)
                        .append(", componentType=")
                        .append(componentType)
                        .append("]")
                        .toString();
                LOGGER.debug(message, e);
            }
        }
        return component;
    }

    /**
     * Creates a qualification used to identify a component based on a name and a type. To better
     * understand the bellow code, here is the equivalent SQL:
     * WHERE (3200=componentName AND 3201=componentType)
     *
     * @param componentName The name of the component
     * @param componentType The type of the component
     * @return The qualification object.
     */
    private Qualification createComponentQualification(final String componentName, final String componentType) {
        // 3200=componentName
        FieldOperand leftOperand = new FieldOperand(3200);
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(componentName));
        Qualification nameQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

        // 3201=componentType
        leftOperand = new FieldOperand(3201);
        rightOperand = new ValueOperand(new ValueImpl(componentType));
        Qualification typeQual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

        // (3200=componentName AND 3201=componentType)
        Qualification qual = new BinaryLogicalQualificationImpl(nameQual, BinaryLogicalQualification.OPERATOR.And, typeQual);
        return qual;
    }

    /**
     * Updates the last update timestamp of the components specified by the provided GUIDs.
     * @param context The context of the user doing the update.
     * @param componentGuids The set of component GUIDs
     */
    @Override
    public void updateLastUpdateTimestamp(final WorkflowExecutorContext context, final Set<String> componentGuids) {
        // Each GUID is handled on its own. An unknown GUID is skipped, and a failure is logged
        // without stopping the loop. An empty set does nothing. Each successful write includes the
        // last-update field, so afterSetEntry schedules a notification for that component.
        for (String componentGuid : componentGuids) {
            try {
                final ConfigComponent component = getNoCopy(componentGuid);
                if (component != null) {
                    // The entry carries only the locator and the last-update field, so only that
                    // field is written.
                    final Entry modifiedEntry = new EntryImpl(component.getLocator());
                    final Value timestamp = new ValueImpl(new Date());
                    modifiedEntry.put(ReservedFieldId.CONFIGURATION_COMPONENT_LAST_UPDATE.id(), timestamp);
                    entryService.setEntry(createWorkflowExecutorContext(context.getCallContext()), modifiedEntry, null);
                }
            } catch(ARException e) {
                final String formName = systemFormService.getFormName(getSystemFormType());
                LOGGER.warn("Error while updating the last update time on " + formName, e);
            }
        }
    }

    /**
     * Updates the expected timestamp for all the config components whose name match the given component name.
     * @param fileTimestamp The expected timestamp.
     * @param componentName The config component name
     */
    @Override
    public void updateExpectedFileTimestamp(final Date fileTimestamp, final String componentName) {
        // The same name is tried against every managed configuration type. Types with no matching
        // component are skipped, and a failure on one type does not stop the others.
        for (ManagedConfigurations managedConfig : ManagedConfigurations.values()) {
            final ConfigComponent component = getConfigComponent(componentName, managedConfig.getComponentType());
            if (component != null) {
                try {
                    updateExpectedFileTimestamp(fileTimestamp, component);
                } catch (ARException e) {
                    LOGGER.warn("Error updating the expected file timestamp for component with GUID "
                            + component.getComponentGUID(), e);
                }
            }
        }
    }

    /**
     * Updates the expected timestamp for the given component entry already retrieved from the
     * database. The change is not notified to listener as the component doesn't have a expected
     * file timestamp in its definition.
     *
     * @param fileTimestamp The expected timestamp.
     * @param component The component to update
     */
    private void updateExpectedFileTimestamp(final Date fileTimestamp, final ConfigComponent component)
            throws ARException {
        // A fresh component carrying only the locator and the expected timestamp, so only that
        // field is written. Because the last-update field is absent, afterSetEntry sends no
        // message and listeners are not notified.
        final ConfigComponent componentToUpdate = new ConfigComponentImpl();
        componentToUpdate.setEntryLocator(component.getLocator());
        componentToUpdate.setExpectedFileTimestamp(fileTimestamp);
        entryService.setEntry(createWorkflowExecutorContext(), componentToUpdate, null);
    }

    /**
     * beforeDeleteEntry callback from EntryService
     *
     * @param context The user context
     * @param locator The entry locator
     * @throws ARException whenever something goes wrong in the filterApi
     */
    @Override
    public void beforeDeleteEntry(
            WorkflowExecutorContext context,
            EntryLocator locator) throws ARException {
        // Loads the component by entry ID while the entry still exists. Any exception is swallowed
        // so the deletion goes ahead regardless.
        super.beforeDeleteEntry(context, locator);
        try {
            getByEntryId(locator.getEntryId());
        } catch(Exception e) {

        }
    }

    /**
     * afterCreateEntry callback from EntryService
     *
     * @param resp The created entry's ID
     * @param context The workflow context
     * @param entry The entry that was created
     * @return The filtered entry Id.
     * @throws ARException if post-create processing fails on the entry
     */
    @Override
    public String afterCreateEntry(String resp,
            WorkflowExecutorContext context,
            Entry entry) throws ARException {

        resp = super.afterCreateEntry(resp, context, entry);
        // Marks the new entry as locked in this transaction under CONFIG_COMPONENT_TYPE_STRING.
        // addToCacheForGetOperation checks the same mark to decide between the direct cache add
        // and the new-transaction add. It is set before the fetch below so that fetch sees the
        // mark.
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, entry.getEntryId(), CONFIG_COMPONENT_TYPE_STRING, 0);
        // Changes made by the config file scheduler send no cross-transaction message. For those
        // changes no listener is activated and no delayed notification is scheduled.
        if(!ThreadLocalStorage.isConfigFileSchedulerEvent()){
            final ConfigComponent component = getByEntryId(entry.getEntryId());
            final ConfigComponentMessageData messageData = new ConfigComponentMessageData(Filter.ExecutionEvent.CREATE, component);
            try {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(new StringBuilder().append("THREAD [")
                            .append(Thread.currentThread().getId())
                            .append("]:- Sending cross transaction JMS message for create of component - ")
                            .append(component.getType())
                            .append(" : ")
                            .append(component.getComponentName())
                            .toString());
                }
                // The message goes out through the cross-transaction publisher, and
                // handleDeferredActions later acts on it outside this Spring transaction. If
                // sending fails, the failure is only logged. The entry stays created, but
                // listeners are neither activated nor notified.
                crossTransactionPublisher.sendMessage(messageData);
            } catch (MessagingException e) {
                if (LOGGER.isWarnEnabled()) {
                    final String messsage =
                            String
                            .format(
                                    "Error sending a JMS message for to cross the transaction boundary for [componentName=%s, componentType=%s]",
                                    component.getComponentName(), component.getType());
                    LOGGER.warn(messsage, e);
                }
            }
        }
        return resp;
    }

    /**
     * afterDeleteEntry callback from EntryService.
     * This method notifies the listeners for the deactivation of Config Components
     *
     * @param context The workflow context
     * @param locator The EntryLocator for the deleted entry
     * @throws ARException if post-processing fails on the entry
     */
    @Override
    public void afterDeleteEntry(
            final WorkflowExecutorContext context,
            final EntryLocator locator) throws ARException {
        // Fetched by entry ID before super.afterDeleteEntry runs, so the listeners and the
        // cancellation below receive the deleted component.
        final ConfigComponent component = getByEntryId(locator.getEntryId());

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuilder().append("THREAD [")
                    .append(Thread.currentThread().getId())
                    .append("]:- Calling Config Component listeners after deletion of component - ")
                    .append(component.getType()).append(" : ").append(component.getComponentName())
                    .toString());
        }

        // Notifies the listeners (Deactivation - notifying the listeners)
        for (ConfigComponentListener listener : listeners) {
            listener.deactivated(component);
        }

        // Cancels any pending delayed notification so a deleted component does not produce an
        // activeUpdated call or outgoing messages after its deletion. Listeners are told and the
        // notification is cancelled before super.afterDeleteEntry runs. The lock mark is set last.
        cancelNotification(component);
        super.afterDeleteEntry(context, locator);
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, locator.getEntryId(), CONFIG_COMPONENT_TYPE_STRING, 0);

    }

    /**
     * afterSetEntry callback from EntryService.
     * This method notifies the listeners for the modification of the existing Config Component
     *
     * @param context The workflow context
     * @param entry The Entry that was modified
     * @param createDate The entry timestamp
     * @param origEvent The original filter event that kicked off the modification of the entry
     * @throws ARException
     */
    @Override
    public void afterSetEntry(
            final WorkflowExecutorContext context,
            final Entry entry,
            final Date createDate,
            final Filter.ExecutionEvent origEvent) throws ARException {

        super.afterSetEntry(context, entry, createDate, origEvent);
        // The set entry is marked as locked in this transaction before any fetch below, matching
        // the create path.
        ThreadLocalStorage.markobjectAsLockedInTransaction(0, entry.getEntryId(), CONFIG_COMPONENT_TYPE_STRING, 0);

        // Only a set that includes the last-update field triggers notification.
        // updateExpectedFileTimestamp writes only the expected timestamp, so it never reaches this
        // branch. updateLastUpdateTimestamp writes this field, so it always does unless the set
        // comes from the config file scheduler.
        final boolean hasLastUpdate = entry.contains(ReservedFieldId.CONFIGURATION_COMPONENT_LAST_UPDATE.id());
        /* We need to send the message outside of the transaction, hence need to schedule a Job
         * with a specific delay, but before that we need to cross the spring transaction boundary
         */
        if (hasLastUpdate && !ThreadLocalStorage.isConfigFileSchedulerEvent()) {
            final ConfigComponent component = getByEntryId(entry.getEntryId());
            // The component is re-read after the set, so the message carries its current state
            // rather than just the fields in this set.
            final ConfigComponentMessageData messageData = new ConfigComponentMessageData(Filter.ExecutionEvent.SET, component);
            try {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(new StringBuilder().append("THREAD [")
                            .append(Thread.currentThread().getId())
                            .append("]:- Sending cross transaction JMS message for update of component - ")
                            .append(component.getType()).append(" : ").append(component.getName()).toString());
                }
                crossTransactionPublisher.sendMessage(messageData);
            } catch (MessagingException e) {
                if (LOGGER.isWarnEnabled()) {
                    final String messsage =
                            String
                            .format(
                                    "Error sending a JMS message for to cross the transaction boundary for [componentName=%s, componentType=%s]",
                                    component.getComponentName(), component.getType());
                    LOGGER.warn(messsage, e);
                }
            }
        }
    }

    /**
     * Performs the deferred actions for a component that was created or updated.
     * @param messageData The configuration component message data passed on the cross transaction message.
     */
    @Override
    public void handleDeferredActions(final ConfigComponentMessageData messageData) {

        final ConfigComponent component = messageData.getComponent();
        // Only CREATE and SET are handled; other events are ignored. On CREATE, activated is
        // called immediately on this thread, and activeUpdated follows only after the delay.
        switch (messageData.getExecutionEvent()) {
        case CREATE:
            // Notifies the listeners (Activation - notifying the listeners)
            for (ConfigComponentListener listener : listeners) {
                listener.activated(component);
            }
            scheduleNotification(component);
            break;
        case SET:
            scheduleNotification(component);
            break;
        default:
            break;
        }
    }

    /**
     * Schedule a notification task to be executed after a certain delay.
     *
     * @param component The component that was created or updated.
     */
    private void scheduleNotification(final ConfigComponent component) {
        String componentGuid = component.getComponentGUID();
        // A null or empty GUID skips the delayed notification entirely. On CREATE the listeners
        // have still been activated by then.
        if(componentGuid == null || componentGuid.isEmpty()) {
            return;
        }
        // Without a ServerGroupService nothing is scheduled. So until setServerGroupService is
        // called with a non-null value, no delayed notification, JMS message, monitor signal or
        // config reload happens. NotificationRunnable relies on this guard when it uses
        // serverGroupService without a null check.
        if (serverGroupService != null) {
            // This debounces per component GUID. A pending notification for the same GUID is
            // cancelled and replaced, so several creates or updates within NOTIFICATION_DELAY
            // collapse into one run carrying the latest component. For example, updates at t=0s
            // and t=3s give a single run at about t=8s. cancel(false) does not interrupt a run
            // that has already started.
            ScheduledFuture<?> future = notificationFutures.remove(componentGuid);
            if (future != null) {
                future.cancel(false);
            }
            // The migration flag is read here, on the calling thread, because ThreadLocalStorage
            // is per thread and the runnable later runs on the scheduler thread, where that value
            // would not be visible. A migration only suppresses the listener calls. The JMS
            // message, server group message, monitor signal, config reload and change event still
            // happen.
            boolean isMigrating = ThreadLocalStorage.getMigratingManagedConfiguration() == null ? false : true;
            Runnable runnable = new NotificationRunnable(component, isMigrating);
            future = notificationScheduler.schedule(runnable, NOTIFICATION_DELAY, TimeUnit.SECONDS);
            notificationFutures.put(componentGuid, future);
        }
    }

    /**
     * Cancel the notification task given a deleted component.
     *
     * @param component The deleted component.
     */
    private void cancelNotification(final ConfigComponent component) {
        String componentGuid = component.getComponentGUID();
        if(componentGuid == null || componentGuid.isEmpty()) {
            return;
        }
        if (serverGroupService != null) {
            final ScheduledFuture<?> future = notificationFutures.remove(componentGuid);
            if (future != null) {
                future.cancel(false);
            }
        }
    }

    /**
     * Notifies the listeners that a Config component with given name and type has changed
     *
     * @param component The component for which the listeners are to be notified
     */
    final class NotificationRunnable implements Runnable {

        private final ConfigComponent component;
        private final boolean isMigrating;

        /**
         * A private constructor for this inner Executable for Notification We pass not only the
         * configComponent for which we are notification the listeners but also whether a
         * configuration migration Job is running to suppress the notification of all the listeners
         *
         * @param component The config component for which the listeners needs to be notified
         * @param isMigrating Whether a migration is in progress or not
         */
        private NotificationRunnable(final ConfigComponent component, final boolean isMigrating) {
            this.component = component;
            this.isMigrating = isMigrating;
        }

        /**
         * Notifies all the Listeners registered that a component with given name and type has been
         * modified
         */
        @Override
        public void run() {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(new StringBuilder().append("THREAD [").append(Thread.currentThread().getId())
                        .append("]:- Running the notification thread for ").append("[componentName={}, componentType={}]")
                        .toString(), component.getComponentName(), component.getType());
            }
            // Listeners are called in registration order. A listener added twice is called twice.
            if (!isMigrating) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(new StringBuilder().append("THREAD [").append(Thread.currentThread().getId())
                            .append("]:- Calling the ConfigComponentListeners").append(" for ")
                            .append("[componentName={}, componentType={}]").toString(), component.getComponentName(),
                            component.getType());
                }
                for (ConfigComponentListener listener : listeners) {
                    listener.activeUpdated(component);
                }
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(new StringBuilder()
                            .append("THREAD [")
                            .append(Thread.currentThread().getId())
                            .append("]:- Not calling the ConfigComponentListeners because")
                            .append(" we were migrating the component ")
                            .append("[componentName={}, componentType={}]")
                            .toString(), component.getComponentName(), component.getType());
                }
            }
            // These steps run in fixed order: config topic JMS message, server group message,
            // monitor signal, configuration reload, change event. The JMS and server group steps
            // catch Throwable, so their failures do not stop the later steps.
            sendJmsTopicMessage();
            sendServerGroupMessage();
            signalMonitor();
            refreshInternalConfigCache();
            configChangeEventGenerator.generateEvent(component.getType(), component.getComponentName());
            // Removes the map entry for this GUID once the run has finished.
            notificationFutures.remove(component.getComponentGUID());
        }

        /**
         * The shared configuration bundle is reloaded first, then the configurator. A failure in
         * the first step skips the second and is only logged.
         */
        private void refreshInternalConfigCache() {
            try {
                configBundleService.forceReloadConfiguration();
                configurator.reloadConfigurations(true);
            } catch (ARException e) {
                final String messsage =
                        String.format(
                                "Error reloading configurations",
                                component.getComponentName(), component.getType());
                LOGGER.warn(messsage, e);
            }
        }

        /**
         * Notifies monitors that this configuration has been modified.
         */
        @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
        private void signalMonitor(
                ) {
            final String componentType = component.getType();
            // Only file deployer components signal their monitor. Every other type skips this
            // step.
            if(FILE_DEPLOYER_COMPONENT_TYPE.equals(componentType)) {
                try {
                    monitorService.signalMonitor(component.getComponentGUID(), MonitorSignalType.CONFIG_CHANGE);
                } catch(ARException e) {
                    if (LOGGER.isWarnEnabled()) {
                        final String messsage =
                                String
                                .format(
                                        "Error sending a configuration notification to monitor for [componentName=%s, componentType=%s]",
                                        component.getComponentName(), component.getType());
                        LOGGER.warn(messsage, e);
                    }
                }
            }


        }

        /**
         * Sends a JMS message on the config topic to notify candidates to be refreshed.
         */
        private void sendJmsTopicMessage() {
            try {
                final Map<String, Object> data = new HashMap<>();
                data.put("config-name", component.getComponentName());
                data.put("config-type", component.getType());
                // The last update value is sent as stored on the component and may be absent.
                // Receivers get the name, type and this value under these three keys.
                data.put("config-last-update", component.getLastUpdate());

                final ConfigurationMessageImpl impl = new ConfigurationMessageImpl(data);
                configTopicMessagePublisher.sendMessage(impl);
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(
                            new StringBuilder().append("THREAD [").append(Thread.currentThread().getId())
                                    .append("]:- Configuration Notification JMS message was sent ")
                                    .append("for [componentName={}, componentType={}]").toString(), component.getComponentName(),
                                    component.getType());
                }
            } catch (Throwable e) {
                if (LOGGER.isWarnEnabled()) {
                    final String messsage =
                            String
                            .format(
                                    "Error sending a configuration notification JMS message for [componentName=%s, componentType=%s]",
                                    component.getComponentName(), component.getType());
                    LOGGER.warn(messsage, e);
                }
            }
        }

        /**
         * Sends a ServerGroupMessage to all other servers in the server group to refresh the cache
         * if necessary
         */
        private void sendServerGroupMessage() {
            // Outside a server group nothing is sent, and this is logged only at trace level.
            if (serverGroupService.isServerGroupMember()) {

                final ManagedConfigurations managedConfig = ManagedConfigurations.getByComponentType(component.getType());
                // do not send message if it's not a managed configuration
                if ((managedConfig == null)
                        && (!"com.zaldetra.arsys.server.shared".equals(component.getType()) || !"*".equals(component
                                .getComponentName()))) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(new StringBuilder()
                                .append("THREAD [")
                                .append(Thread.currentThread().getId())
                                .append("]:- Configuration Notification server group message was not sent ")
                                .append("for [componentName={}, componentType={}] because it's not a managed configuration")
                                .toString(), component.getComponentName(), component.getType());
                    }
                } else {
                    final ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();

                    ConfigUpdateMessageData messageData;
                    // Managed configurations are sent with their enum value. The shared "*" case
                    // is sent with the raw type string.
                    if (managedConfig != null) {
                        messageData = new ConfigUpdateMessageData(component.getComponentName(), managedConfig);
                    } else {
                        messageData = new ConfigUpdateMessageData(component.getComponentName(), component.getType());
                    }
                    try {
                        messagingManager.sendMessageToCurrentServerOnServerGroupTopic(messageData);
                    } catch (Throwable e) {
                        final String messsage =
                                String
                                .format(
                                        "Error sending a configuration notification message "
                                                + "for [componentName=%s, componentType=%s] to other server group members.",
                                                component.getComponentName(), component.getType());
                        LOGGER.warn(messsage, e);
                    }

                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info(new StringBuilder()
                                .append("THREAD [")
                                .append(Thread.currentThread().getId())
                                .append("]:- Configuration Notification server group message sent")
                                .append(" for [componentName={}, componentType={}]")
                                .toString(), component.getComponentName(), component.getType());
                    }
                }
            } else {
                if (LOGGER.isTraceEnabled()) {
                    LOGGER.trace(new StringBuilder()
                            .append("THREAD [")
                            .append(Thread.currentThread().getId())
                            .append("]:- Configuration Notification server group message was not sent for ")
                            .append("[componentName={}, componentType={}] because we are not in a server group")
                            .toString(), component.getComponentName(), component.getType());
                }
            }
        }

    }

    /**
     * This method overrides the EBOServiceImpl class to make sure the entry is locked in the
     * transaction even for fetching the entry. If the ThreadLocalStorage marks the entry as
     * locked in the current transaction it is added to the cache directly, otherwise it is
     * added to the cache in a new transaction.
     *
     * @param in The entity which needs to be added to the cache
     * @throws ARException
     */
    @Override
    protected void addToCacheForGetOperation(final ConfigComponent in) throws ARException {
        // If the entry was marked locked in the current transaction by a create, set or delete
        // callback, it goes straight into the cache. Otherwise the cache add runs in a new
        // transaction.
        if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(in.getEntryId(), CONFIG_COMPONENT_TYPE_STRING)) {
            addToCache(in);
        } else {
            addToCacheInNewTransaction(in);
        }
    }
}
