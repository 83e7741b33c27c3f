/*
 * Connects the server's statistics settings and the entries of the New App Stats configuration
 * form to ARM transaction monitoring. The class builds the server ARM definition in init, and
 * receives the ARM configuration context in initPlugin. It then applies each configuration entry
 * to one shared ARTransactionMonitorRules object, which it hands to that context. As an entry
 * listener on the form, it keeps a per-entry cache so that, on update or delete, the rules made
 * from the previous entry can be undone before new ones are applied. Server-wide changes to the
 * recording interval and mode are forwarded to the context through the configuration change
 * callback.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm;

import com.zaldetra.arsys.ararm.aggregation.ArmAggregator;
import com.zaldetra.arsys.ararm.config.ARTransactionMonitorRules;
import com.zaldetra.arsys.ararm.config.ArmConfigurationException;
import com.zaldetra.arsys.ararm.config.MonitorRules;
import com.zaldetra.arsys.ararm.config.MonitoredComponentConfiguration;
import com.zaldetra.arsys.ararm.metric.ETMArmMetricFactory;
import com.zaldetra.arsys.ararm.plugin.ArmConfigurationContext;
import com.zaldetra.arsys.ararm.plugin.ArmConfigurationPlugin;
import com.zaldetra.arsys.ararm.plugin.ArmPluginRegistrar;
import com.zaldetra.arsys.ararm.tranreport.ETMArmSystemAddress;
import com.zaldetra.arsys.ararm.transaction.ArmDefinition;
import com.zaldetra.arsys.ararm.transaction.ETMArmTransactionFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerStatisticConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.CallSource;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.EntryScopeType;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.StatisticsCollectionStatus;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.StatisticsConfigurationEntry;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.StatisticsConfigurationEntryImpl;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.EntryArmMonitor;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.PluginUtils;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.opengroup.arm40.transaction.ArmID;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ARArmStatisticsConfigurator extends AbstractEntryServiceListenerImpl
        implements ArmConfigurationPlugin, ConfigurationChangeListener, Initializer {
    private static final Logger LOGGER = LoggerFactory
            .getLogger(ARArmStatisticsConfigurator.class);

    /**
     * Created in initPlugin and changed in place by every configuration entry update;
     * loadStatisticsConfigurationEntries passes this same object to the ARM context.
     */
    private ARTransactionMonitorRules monitorRules;
    /**
     * Null until initPlugin runs, so loadStatisticsConfigurationEntries, afterGetEntry, the
     * forwarders and the private update all need initPlugin to have run first.
     */
    private ArmConfigurationContext armContext;
    private final ETMArmTransactionFactory transactionFactory;
    private final ETMArmMetricFactory metricFactory;
    private final Configurator configurator;
    /**
     * Built in init; null before that.
     */
    private ServerArmDefinition serverArmDefinition;
    private final FormRepository formRepository;
    /**
     * Set by loadStatisticsConfigurationEntries and read by every configuration entry update, so
     * entry callbacks need that call to have happened first.
     */
    private ArArmMonitorFactory monitorFactory;

    // a cache for previously retrieved configuration entries
    private final ConcurrentMap<String, StatisticsConfigurationEntry> entryIdToConfEntryMap;

    /**
     * The repository and service arguments go into fields inherited from the listener base class.
     * Both ARM factories are created here, so their getters are non-null even before init.
     */
    public ARArmStatisticsConfigurator(Configurator configurator, FormRepository formRepository,
            EntryRepository entryRepository, EntryService entryService, SystemFormService systemFormService) throws ARException {
        this.configurator = configurator;
        this.formRepository = formRepository;
        this.entryRepository = entryRepository;
        this.entryService = entryService;
        this.systemFormService = systemFormService;
        entryIdToConfEntryMap = new ConcurrentHashMap<>();
        metricFactory = new ETMArmMetricFactory();
        transactionFactory = new ETMArmTransactionFactory();
    }

    /**
     * Registering comes first so the registrar can call initPlugin. It then reads the operating
     * system, version, host name, server group name and TCP port (as a decimal string) into a new
     * ServerArmDefinition.
     */
    @Override
    public void init() throws ARException {
        // register for callbacks
        ArmPluginRegistrar.Registry.getPluginRegistrar().registerConfigurationPlugin(this);
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
        ServerGroupConfiguration serverGroupConfig = configurator.getConfiguration(ServerGroupConfiguration.class);
        serverArmDefinition = new ServerArmDefinition(transactionFactory,
                immutableConfig.getOs(), immutableConfig.getVersion(),
                serverGroupConfig.getServerGroupName(), immutableConfig.getHostname(),
                Integer.toString(commonConfig.getTcpPort()));
    }

    /**
     * A configuration read failure is only logged, so the context is still stored, the rules are
     * still created and environment metrics are still enabled.
     */
    @Override
    public void initPlugin(ArmConfigurationContext context) {
        armContext = context;

        // A fresh rules object is created on each call, replacing any rules built from earlier
        // entries.
        monitorRules = new ARTransactionMonitorRules();

        try {
            ServerStatisticConfiguration configuration = configurator
                    .getConfiguration(ServerStatisticConfiguration.class);
            // Applies the current recording interval and mode to the context that was just stored.
            update(configuration);
        } catch (ARException e) {
            LOGGER.error("Statistics initialization failed!", e);
        }

        context.setEnvMetricsCollectionEnabled(true);
    }

    /**
     * Stores the monitor factory, updates AR ARM component monitoring according to
     * the entries of the New App Stats configuration form and registers this
     * instance as entry listener on that form.
     */
    public void loadStatisticsConfigurationEntries(ArArmMonitorFactory monitorFactory)
            throws ARException {
        // Stored before any entry is processed because updateStatisticsConfigurationEntry reads
        // it. If the form name is null, only this assignment takes effect.
        this.monitorFactory = monitorFactory;
        String formName = systemFormService.getFormName(SystemFormType.NEW_APP_STATS_CONF);
        if (null != formName) {
            CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, 5);
            // Reads every entry of the form under an internal admin context, with no qualification
            // and no limit passed.
            List<Entry> entries = entryRepository.getEntries(context, formName, null, null, null, 0, 0, null);
            for (Entry entry : entries) {
                StatisticsConfigurationEntry statisticsConfigurationEntry = new StatisticsConfigurationEntryImpl(entry.getLocator());
                statisticsConfigurationEntry.putAll(entry);
                // Each stored entry is applied as a live entry (removed is false) and then cached,
                // so later edits and deletes can undo it.
                updateStatisticsConfigurationEntry(statisticsConfigurationEntry, false);
                entryIdToConfEntryMap.put(statisticsConfigurationEntry.getEntryId(), statisticsConfigurationEntry);
            }
            // Done after all entries are applied, so the context receives rules that already
            // reflect the whole form. The listener is registered last, and only then do entry
            // events start flowing here.
            armContext.setMonitorRules(monitorRules);
            armContext.enableAggregations(true);
            systemFormService.registerEntryServiceListener(formName, this);
        }
    }

    /**
     * Rounds the end time field of the incoming values before the entry is stored, as
     * beforeSetEntry does for updates.
     */
    @Override
    public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
        fixMonitorEndTime(entry.getLocator().getFormLocator().getFormName(), entry.getFieldValues());
    }

    @Override
    public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
        fixMonitorEndTime(entry.getLocator().getFormLocator().getFormName(), entry.getFieldValues());
    }

    /**
     * Entries never cached have nothing to undo. A cached one is re-applied with removed set to
     * true, which turns its monitoring off.
     */
    @Override
    public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
        StatisticsConfigurationEntry oldConf = entryIdToConfEntryMap.remove(locator.getEntryId());
        if (oldConf != null) {
            updateStatisticsConfigurationEntry(oldConf, true);
        }
    }

    /**
     * The new entry is cached first and then applied; the response string is passed back
     * unchanged.
     */
    @Override
    public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException {
        StatisticsConfigurationEntry confEntry = new StatisticsConfigurationEntryImpl(entry.getLocator(), entry.getFieldValues());
        confEntry.putAll(entry);
        entryIdToConfEntryMap.put(confEntry.getEntryId(), confEntry);
        updateStatisticsConfigurationEntry(confEntry, false);
        return resp;
    }

    @Override
    public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
        // The incoming entry may carry only the changed fields. The stored entry is read and
        // copied first, then the incoming values are copied over it, so changed fields win and
        // unchanged fields come from storage.
        Entry storedEntry = entryRepository.getEntry(context.getCallContext(), entry.getLocator(), null);
        StatisticsConfigurationEntry confEntry = new StatisticsConfigurationEntryImpl(storedEntry.getLocator());
        confEntry.putAll(storedEntry);
        confEntry.putAll(entry);
        // The previous version is applied with removed set to true before the new one, so
        // components chosen by an old scope or name stop being monitored even if the new entry
        // names different ones.
        StatisticsConfigurationEntry oldConf = entryIdToConfEntryMap.get(confEntry.getEntryId());
        if (oldConf != null) {
            updateStatisticsConfigurationEntry(oldConf, true);
        }
        updateStatisticsConfigurationEntry(confEntry, false);
        // The cache is updated only after both updates succeed; if one throws, the old version
        // stays cached.
        entryIdToConfEntryMap.put(confEntry.getEntryId(), confEntry);
    }

    @Override
    public Entry afterGetEntry(Entry resp, WorkflowExecutorContext context, EntryLocator locator, List<Integer> fieldIds) throws ARException {
        // The context interval is in nanoseconds and is truncated to whole seconds, for example
        // 300000000000 ns gives 300 and 1500000000 ns gives 1.
        int aggregationIntervalSec = new Long(TimeUnit.NANOSECONDS.toSeconds(armContext.getAggregationIntervalNS())).intValue();
        // A typed configuration entry gets the value through its setter. Any other entry gets it
        // in field 536870916, but only when that field is already present.
        if (resp instanceof StatisticsConfigurationEntry) {
            StatisticsConfigurationEntry confEntry = (StatisticsConfigurationEntry) resp;
            confEntry.setAggregationIntervalsec(aggregationIntervalSec);
        } else {
            int aggregationIntervalSecFieldId = 536870916;
            if (resp.contains(aggregationIntervalSecFieldId)) {
                resp.put(aggregationIntervalSecFieldId, new ValueImpl(aggregationIntervalSec));
            }
        }
        return resp;
    }

    /**
     * Only acts when the field with id 536870941 has a non-null value, which is cast to Date. The
     * value is replaced by the aggregation end that ArmAggregator returns for that time, moved
     * back one interval. For example, if that end is 600000000000 ns and the interval is
     * 60000000000 ns, the field becomes the Date at 540000 ms.
     */
    private void fixMonitorEndTime(String formName, Map<FieldLocator, Value> fieldValues) {
        FieldLocator fieldLocator = new FieldLocatorImpl(formName, 536870941);
        Value value = fieldValues.get(fieldLocator);
        if (value != null && value.getValue() != null) {
            long endTimeMS = TimeUnit.NANOSECONDS.toMillis(
                    ArmAggregator.nextAggregationEndTimeNS(((Date)value.getValue()).getTime())
                            - armContext.getAggregationIntervalNS()
            );
            fieldValues.put(fieldLocator, new ValueImpl(new Date(endTimeMS)));
        }
    }

    /**
     * This method contains logic to update configuration rules in
     * ARTransactionMonitorRules based on the configuration
     * entry of New App Stats configuration form.
     *
     * @param statisticsConfigurationEntry
     *         the configuration entry
     * @param removed
     *         whether the entry has been removed.
     */
    private void updateStatisticsConfigurationEntry(StatisticsConfigurationEntry statisticsConfigurationEntry, boolean removed) throws ARException {
        // A null collection method yields a null status, which falls into the stop branch below,
        // as does any status other than ON. A null aggregation scope skips the whole update.
        Collection<EntryArmMonitor> entryArmMonitors = monitorFactory.getEntryArmMonitors();

        Integer collectionMethodIndex = statisticsConfigurationEntry.getCollectionMethod();
        StatisticsCollectionStatus collectionStatus = collectionMethodIndex == null ? null : StatisticsCollectionStatus
                .getStatisticsCollectionStatusByIndex(Integer.valueOf(collectionMethodIndex));
        Integer aggregationScopeIndex = statisticsConfigurationEntry.getAggregationScope();
        if (aggregationScopeIndex != null) {
            EntryScopeType aggregationScope = EntryScopeType.getEntryScopeByIndex(aggregationScopeIndex.longValue());
            String appName = null;
            String formName = null;
            // Only the SERVER case changes the application scope aggregation flag. It turns it on
            // when the entry's status is OFF and the entry is not being removed, and turns it off
            // in every other case.
            switch (aggregationScope) {
                case SERVER:
                    if (StatisticsCollectionStatus.OFF.equals(collectionStatus) && !removed) {
                        monitorRules.setApplicationScopeAggregationEnabled(true);
                    } else {
                        monitorRules.setApplicationScopeAggregationEnabled(false);
                    }
                    break;
                case APPLICATION:
                    // For APPLICATION the entry name is turned into an application name. The form
                    // name stays null.
                    appName = PluginUtils.getApplicationName(statisticsConfigurationEntry.getName());
                    break;
                case FORM:
                    FormInfo formInfo = formRepository.getInfo(statisticsConfigurationEntry.getName());
                    // If the form is unknown, only a warning is logged. The application and form
                    // names stay null, and the component IDs below are still requested with them.
                    if (formInfo == null) {
                        LOGGER.warn(new StringBuilder("form ").append(statisticsConfigurationEntry.getName())
                                .append(" not found!").toString());
                    } else {
                        appName = PluginUtils.getApplicationName(formInfo.getAppOwnerName());
                        formName = formInfo.getName();
                    }
                    break;
            }
            // An environment checkbox counts as set whenever its value is non-null, whatever the
            // value is.
            boolean monitorEnvStatistics = statisticsConfigurationEntry.getEnvCheckbox() != null;
            // Worked out once and shared by every component configuration built in the loop below.
            Collection<ArmID> monitoredTranDefs = getConfMonitoredTransactionDefs(statisticsConfigurationEntry, entryArmMonitors);
            // Each entry monitor yields three root components for the same scope, application and
            // form, one per call source (API, escalation and other). All three are always started
            // together or stopped together.
            for (EntryArmMonitor entryArmMonitor : entryArmMonitors) {
                ArmID apiComponentID = entryArmMonitor.getComponentID(CallSource.API, aggregationScope, appName, formName);
                ArmID escalationComponentID = entryArmMonitor.getComponentID(CallSource.ESCALATION, aggregationScope, appName, formName);
                ArmID otherComponentID = entryArmMonitor.getComponentID(CallSource.OTHER, aggregationScope, appName, formName);
                if (StatisticsCollectionStatus.ON.equals(collectionStatus) && !removed) { // start monitoring
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(new StringBuilder("start monitoring AR ARM API component ")
                                .append(apiComponentID).toString());
                        LOGGER.debug(new StringBuilder("start monitoring AR ARM escalation component ")
                                .append(escalationComponentID).toString());
                        LOGGER.debug(new StringBuilder("start monitoring AR ARM other component ")
                                .append(otherComponentID).toString());
                    }
                    // Computed with the status that brought us into this branch.
                    long monitorEndTime = getMonitorEndTimeMS(collectionStatus, statisticsConfigurationEntry);
                    MonitoredComponentConfiguration apiMonitoredComponentConfiguration =
                            generateMonitoredComponentConfiguration(monitoredTranDefs, monitorEnvStatistics, apiComponentID, monitorEndTime);
                    MonitoredComponentConfiguration escalationMonitoredComponentConfiguration =
                            generateMonitoredComponentConfiguration(monitoredTranDefs, monitorEnvStatistics, escalationComponentID, monitorEndTime);
                    MonitoredComponentConfiguration otherMonitoredComponentConfiguration =
                            generateMonitoredComponentConfiguration(monitoredTranDefs, monitorEnvStatistics, otherComponentID, monitorEndTime);
                    // Each of the three component configurations is passed to the shared rules
                    // object.
                    monitorRules.updateMonitoredComponentConfiguration(apiMonitoredComponentConfiguration);
                    monitorRules.updateMonitoredComponentConfiguration(escalationMonitoredComponentConfiguration);
                    monitorRules.updateMonitoredComponentConfiguration(otherMonitoredComponentConfiguration);
                } else {// stop monitoring
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(new StringBuilder("stop monitoring AR ARM API component ")
                                .append(apiComponentID).toString());
                        LOGGER.debug(new StringBuilder("stop monitoring AR ARM escalation component ")
                                .append(escalationComponentID).toString());
                        LOGGER.debug(new StringBuilder("stop monitoring AR ARM other component ")
                                .append(otherComponentID).toString());
                    }
                    // Removing by root component ID affects only the components for this scope,
                    // application and form.
                    monitorRules.removeMonitoredRootComponentID(apiComponentID);
                    monitorRules.removeMonitoredRootComponentID(escalationComponentID);
                    monitorRules.removeMonitoredRootComponentID(otherComponentID);
                }
            }
        }
    }

    /**
     * Combines one component ID with the shared transaction definition IDs and the environment
     * flag, then stamps the end time on it in milliseconds.
     */
    private MonitoredComponentConfiguration generateMonitoredComponentConfiguration(Collection<ArmID> monitoredTranDefs, boolean monitorEnvStatistics, ArmID componentID, long monitorEndTime) {
        MonitoredComponentConfiguration monitoredComponentConfiguration = new MonitoredComponentConfiguration(componentID, monitoredTranDefs, monitorEnvStatistics);
        monitoredComponentConfiguration.setMonitorEndTimeMS(monitorEndTime);
        return monitoredComponentConfiguration;
    }

    /**
     * Long.MAX_VALUE stands for no end time. An end time is set only when the status is COUNT and
     * the entry has a collection end time; that time is moved to the aggregation end ArmAggregator
     * returns for it and converted from nanoseconds to milliseconds.
     */
    private long getMonitorEndTimeMS(StatisticsCollectionStatus collectionStatus, StatisticsConfigurationEntry statisticsConfigurationEntry) {
        long ret = Long.MAX_VALUE;
        if (collectionStatus == StatisticsCollectionStatus.COUNT) {
            Date monitorEndTime = statisticsConfigurationEntry.getCollectionEndTime();
            if (monitorEndTime != null) {
                long endTime = monitorEndTime.getTime();
                ret = TimeUnit.NANOSECONDS.toMillis(ArmAggregator.nextAggregationEndTimeNS(endTime));
            }
        }
        return ret;
    }

    /**
     * Always includes the definition ID of every entry monitor, then adds optional ones for each
     * checkbox whose value is non-null. For example, with only the advanced filter checkbox set,
     * the result is all entry definitions plus the filter definition and the action definition.
     */
    private Collection<ArmID> getConfMonitoredTransactionDefs(StatisticsConfigurationEntry statisticsConfigurationEntry, Collection<EntryArmMonitor> entryArmMonitors) {
        List<ArmID> ret = new LinkedList<>();
        for (EntryArmMonitor entryArmMonitor : entryArmMonitors) {
            ret.add(entryArmMonitor.getArmTransactionDefinition().getID());
        }

        // Either filter checkbox adds the filter definition, so the advanced option implies basic
        // filter monitoring.
        if (statisticsConfigurationEntry.getFilterCheckbox() != null
                || statisticsConfigurationEntry.getFilterAdvancedCheckbox() != null) {
            ret.add(monitorFactory.getFilterArmMonitor().getArmTransactionDefinition().getID());
        }

        // The action definition is added only for the advanced filter option.
        if (statisticsConfigurationEntry.getFilterAdvancedCheckbox() != null) {
            ret.add(monitorFactory.getActionArmMonitor().getArmTransactionDefinition().getID());
        }

        if (statisticsConfigurationEntry.getDBCheckbox() != null) {
            ret.add(monitorFactory.getSqlArmMonitor().getArmTransactionDefinition().getID());
        }

        if (statisticsConfigurationEntry.getAccessControlCheckbox() != null) {
            ret.add(monitorFactory.getAccessControlMonitor().getArmTransactionDefinition().getID());
        }

        if (statisticsConfigurationEntry.getPluginCheckbox() != null) {
            ret.add(monitorFactory.getPluginArmMonitor().getArmTransactionDefinition().getID());
        }
        return ret;
    }

    public ServerArmDefinition getServerArmDefinition() {
        return serverArmDefinition;
    }

    @Override
    public String getName() {
        return "Arm Server Configurator";
    }

    /**
     * Definitions passed in are not kept or acted on.
     */
    @Override
    public void handleDefinitions(Collection<ArmDefinition> definition) {
    }

    public ETMArmTransactionFactory getTransactionFactory() {
        return transactionFactory;
    }

    public ETMArmMetricFactory getMetricFactory() {
        return metricFactory;
    }

    public ARTransactionMonitorRules getMonitorRules() {
        return monitorRules;
    }

    // forwarders to the ARM configuration context
    public void enableAggregations(boolean enable) throws ArmConfigurationException {
        armContext.enableAggregations(enable);
    }

    public void enableMonitoring(boolean enable) throws ArmConfigurationException {
        armContext.enableMonitoring(enable);
    }

    public long getAggregationIntervalNS() throws ArmConfigurationException {
        return armContext.getAggregationIntervalNS();
    }

    public ArmDefinition getDefinition(ArmID id) throws ArmConfigurationException {
        return armContext.getDefinition(id);
    }

    public Collection<ArmDefinition> getDefinitions() throws ArmConfigurationException {
        return armContext.getDefinitions();
    }

    public ETMArmSystemAddress getLocalAddress() throws ArmConfigurationException {
        return armContext.getLocalAddress();
    }

    public boolean isAggregationEnabled() throws ArmConfigurationException {
        return armContext.isAggregationEnabled();
    }

    public boolean isEnvMetricsCollectionEnabled() throws ArmConfigurationException {
        return armContext.isEnvMetricsCollectionEnabled();
    }

    public boolean isLibraryEnabled() throws ArmConfigurationException {
        return armContext.isLibraryEnabled();
    }

    public void setAggregationIntervalSeconds(long aggregationIntervalSeconds)
            throws ArmConfigurationException {
        armContext.setAggregationIntervalSeconds(aggregationIntervalSeconds);
    }

    public void setEnvMetricsCollectionEnabled(boolean envMetricsCollectionEnabled)
            throws ArmConfigurationException {
        armContext.setEnvMetricsCollectionEnabled(envMetricsCollectionEnabled);
    }

    public void setMonitorRules(MonitorRules monitorRules) throws ArmConfigurationException {
        armContext.setMonitorRules(monitorRules);
    }

    /**
     * The plugin shutdown callback does nothing; close is the method that shuts down the stored
     * context.
     */
    @Override
    public void shutdown() {
    }

    /**
     * Removes this instance from the registrar that init registered it with.
     */
    public void destroy() {
        ArmPluginRegistrar.Registry.getPluginRegistrar().unregisterConfigurationPlugin(this);
    }

    /**
     * Builds a new configuration from the current interval and mode, then overwrites only the
     * values whose tags appear in the change map. For example, a change containing only the
     * recording mode tag keeps the current interval and takes the new mode. The result is then
     * applied to the ARM context.
     */
    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException {
        ServerStatisticConfiguration updatedConf = (ServerStatisticConfiguration) configurationInfo
                .getConfiguration();
        ServerStatisticConfiguration oldConf = configurator
                .getConfiguration(ServerStatisticConfiguration.class);
        ServerStatisticConfiguration statisticConfiguration = new ServerStatisticConfiguration();
        statisticConfiguration.setServerRecordingIntervalInSeconds(oldConf
                .getServerRecordingIntervalInSeconds());
        statisticConfiguration.setServerRecordingMode(oldConf.getServerRecordingMode());
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
        for (ServerInfoTag serverInfoTag : changedConfiguration) {
            // Tags other than the recording mode and interval are ignored.
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;
            if (serverInfo == ServerInfo.SVR_STATS_REC_MODE) {
                statisticConfiguration.setServerRecordingMode(updatedConf.getServerRecordingMode());
            } else if (serverInfo == ServerInfo.SVR_STATS_REC_INTERVAL) {
                statisticConfiguration.setServerRecordingIntervalInSeconds(updatedConf
                        .getServerRecordingIntervalInSeconds());
            }
        }
        update(statisticConfiguration);
    }

    /**
     * Safe to call before initPlugin, since a null context is skipped.
     */
    public void close() {
        if (armContext != null) {
            armContext.shutdown();
        }
    }

    /**
     * Sets the aggregation interval from the recording interval in seconds. Monitoring is enabled
     * only for a non-null mode other than OFF, so a null mode disables it.
     */
    private void update(ServerStatisticConfiguration statisticConfiguration) {
        armContext.setAggregationIntervalSeconds(statisticConfiguration
                .getServerRecordingIntervalInSeconds());
        ServerStatisticConfiguration.ServerRecordingModeEnum mode =
                statisticConfiguration.getServerRecordingMode();
        armContext.enableMonitoring(
                mode != null && mode != ServerStatisticConfiguration.ServerRecordingModeEnum.OFF);

        // Logs whether the library is enabled, as the context reports it after these changes,
        // along with the interval that was just set.
        if (LOGGER.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("updated statistics configuration: enabled=").append(
                    armContext.isLibraryEnabled());
            sb.append(" aggregation interval (sec)=").append(
                    statisticConfiguration.getServerRecordingIntervalInSeconds());
            LOGGER.debug(sb.toString());
        }
    }
}
