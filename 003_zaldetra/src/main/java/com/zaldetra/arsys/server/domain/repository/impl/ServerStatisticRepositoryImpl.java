/*
 * Bridges the in-memory server statistics counters and a statistics form. It reads counters per
 * queue from a ServerStatisticsManager and writes them as new entries, using a fixed table that
 * maps each statistic to a reserved field ID. The constructor captures the server start time and
 * hands the manager to the SQL helper. init must then load the server name, connect name and TCP
 * port from configuration before any snapshot is written, because each snapshot stamps them.
 * createServerStatisticsEntry snapshots one queue; createCumulativeEntry adds queue 0's counters
 * to the latest stored CUMULATIVE row, writes the totals through createEntry, and falls back to a
 * plain snapshot when no such row exists.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.statistics.ARObjectOperationTimestamps;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.domain.statistics.StatisticValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.ServerStatisticRepository;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class ServerStatisticRepositoryImpl.
 */
public class ServerStatisticRepositoryImpl implements ServerStatisticRepository {

    /** The entry repository. */
    private EntryRepository entryRepository;

    /** The configurator. */
    private final Configurator configurator;

    /** The server statistics manager. */
    private final ServerStatisticsManager serverStatisticsManager;

    /** The object timestamp manager. */
    private ARObjectTimestampManager objectTimestampManager;

    /** The server start time. */
    private static long serverStartTime;

    /**
     * Filled only by init from configuration and null until then; addCoreFieldsToQueue writes
     * serverName or serverConnectName into the server name field of each snapshot.
     */
    private String serverName;
    /**
     * Used in place of serverName when the common configuration's isUseServerConnectNameInStats
     * flag is set at the time a snapshot is built.
     */
    private String serverConnectName;
    /**
     * Kept as text because it is written into a string field; init converts the configured int
     * port once.
     */
    private String port;

    /**
     * Setter for entryRepository.
     *
     * @param entryRepository
     *            to set
     */
    @Override
    public void setEntryRepository(final EntryRepository entryRepository) {
        // Replaces the repository used for the fallback writes in both create methods and for the
        // CUMULATIVE lookup in getCumulativeEntry, so later calls use the new one.
        this.entryRepository = entryRepository;
    }

    /**
     * Setter for objectTimestampManager.
     *
     * @param timestampManager
     *            to set
     */
    public void setObjectTimestampManager(final ARObjectTimestampManager timestampManager) {
        // Overwrites the manager supplied to the constructor; getObjectChangeTimes reads from
        // whichever manager was set last.
        this.objectTimestampManager = timestampManager;
    }

    /** The statistics to field ids map. */
    private static final Map<ServerStatistic, ReservedFieldId> STATISTICS_TO_FIELD_IDS_MAP = new LinkedHashMap<ServerStatistic, ReservedFieldId>();

    /** The server statistics fields. */
    private static final List<Integer> SERVER_STATISTICS_FIELD_IDS = new ArrayList<Integer>();

    static {

        // LinkedHashMap keeps insertion order, so both create methods fill statistic fields in the
        // order of these put calls, and the field ID list below appends them in that same order.
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.ApiRequestCount, ReservedFieldId.SVR_STATS_API_REQUESTS);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.ApiTime, ReservedFieldId.SVR_STATS_API_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.EntryApiTime, ReservedFieldId.SVR_STATS_ENTRY_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.GetEntryApiCount, ReservedFieldId.SVR_STATS_GET_E_COUNT);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.GetEntryApiTime, ReservedFieldId.SVR_STATS_GET_E_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.SetEntryApiCount, ReservedFieldId.SVR_STATS_SET_E_COUNT);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.SetEntryApiTime, ReservedFieldId.SVR_STATS_SET_E_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.CreateEntryApiCount, ReservedFieldId.SVR_STATS_CREATE_E_COUNT);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.CreateEntryApiTime, ReservedFieldId.SVR_STATS_CREATE_E_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.DeleteEntryApiCount, ReservedFieldId.SVR_STATS_DELETE_E_COUNT);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.DeleteEntryApiTime, ReservedFieldId.SVR_STATS_DELETE_E_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.MergeEntryApiCount, ReservedFieldId.SVR_STATS_MERGE_E_COUNT);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.MergeEntryApiTime, ReservedFieldId.SVR_STATS_MERGE_E_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.GetListEntryApiCount, ReservedFieldId.SVR_STATS_GETLIST_E_COUNT);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.GetListEntryApiTime, ReservedFieldId.SVR_STATS_GETLIST_E_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.EntryStatApiCount, ReservedFieldId.SVR_STATS_E_STATS_COUNT);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.EntryStatApiTime, ReservedFieldId.SVR_STATS_E_STATS_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.RestructureApiTime, ReservedFieldId.SVR_STATS_RESTRUCT_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.OtherApiTime, ReservedFieldId.SVR_STATS_OTHER_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.BadPasswordAttemptCount, ReservedFieldId.SVR_STATS_BAD_PASSWORD);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.LoginCountWithNoFloatingWriteToken, ReservedFieldId.SVR_STATS_NO_WRITE_TOKEN);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.LoginCountWithNoFloatingFtsToken, ReservedFieldId.SVR_STATS_NO_FULL_TOKEN);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.CurrentUserCount, ReservedFieldId.SVR_STATS_CURRENT_USERS);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.WriteFixedUserCount, ReservedFieldId.SVR_STATS_WRITE_FIXED);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.WriteFloatingUserCount, ReservedFieldId.SVR_STATS_WRITE_FLOATING);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.ReadOnlyUserCount, ReservedFieldId.SVR_STATS_WRITE_READ);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.WriteRestrictedReadUserCount, ReservedFieldId.SVR_STATS_RESTRICTED_READ);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FTSFixedUserCount, ReservedFieldId.SVR_STATS_FULL_FIXED);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FTSFloatingUserCount, ReservedFieldId.SVR_STATS_FULL_FLOATING);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FTSNoneUserCount, ReservedFieldId.SVR_STATS_FULL_NONE);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.PassedFilterCount, ReservedFieldId.SVR_STATS_FILTER_PASSED);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FailedFilterCount, ReservedFieldId.SVR_STATS_FILTER_FAILED);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.DisabledFilterCount, ReservedFieldId.SVR_STATS_FILTER_DISABLE);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterProcessTime, ReservedFieldId.SVR_STATS_FILTER_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterNotifyActionCount, ReservedFieldId.SVR_STATS_FILTER_NOTIFY);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterMessageActionCount, ReservedFieldId.SVR_STATS_FILTER_MESSAGE);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterLogActionCount, ReservedFieldId.SVR_STATS_FILTER_LOG);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterSetFieldsActionCount, ReservedFieldId.SVR_STATS_FILTER_FIELDS);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterRunProcessActionCount, ReservedFieldId.SVR_STATS_FILTER_PROCESS);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterPushFieldsActionCount, ReservedFieldId.SVR_STATS_FILTER_FIELDP);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterDirectSqlActionCount, ReservedFieldId.SVR_STATS_FILTER_SQL);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterGotoActionCount, ReservedFieldId.SVR_STATS_FILTER_GOTO_ACTION);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterCallGuideActionCount, ReservedFieldId.SVR_STATS_FILTER_CALL_GUIDE);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterExitGuideActionCount, ReservedFieldId.SVR_STATS_FILTER_EXIT_GUIDE);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterGotoGuideLabelActionCount,
                ReservedFieldId.SVR_STATS_FILTER_GOTO_GUIDE_LB);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterSetFieldSqlsActionCount, ReservedFieldId.SVR_STATS_FILTER_FIELDS_SQL);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterSetFieldsProcessActionCount,
                ReservedFieldId.SVR_STATS_FILTER_FIELDS_PROCESS);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FilterSetFieldsFilterApiActionCount,
                ReservedFieldId.SVR_STATS_FILTER_FIELDS_FLTAPI);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.PassedEscalationCount, ReservedFieldId.SVR_STATS_ESCL_PASSED);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FailedEscalationCount, ReservedFieldId.SVR_STATS_ESCL_FAILED);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.DisabledEscalationCount, ReservedFieldId.SVR_STATS_ESCL_DISABLE);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.EscalationProcessTime, ReservedFieldId.SVR_STATS_ESCL_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.EscalationNotifyActionCount, ReservedFieldId.SVR_STATS_ESCL_NOTIFY);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.EscalationLogActionCount, ReservedFieldId.SVR_STATS_ESCL_LOG);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.EscalationSetFieldsActionCount, ReservedFieldId.SVR_STATS_ESCL_FIELDS);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.EscalationRunProcessActionCount, ReservedFieldId.SVR_STATS_ESCL_PROCESS);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.EscalationPushFieldsActionCount, ReservedFieldId.SVR_STATS_ESCL_FIELDP);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.EscalationDirectSqlActionCount, ReservedFieldId.SVR_STATS_ESCL_SQL);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.EscalationSetFieldSqlsActionCount, ReservedFieldId.SVR_STATS_ESCL_FIELDS_SQL);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.EscalationSetFieldsProcessActionCount,
                ReservedFieldId.SVR_STATS_ESCL_FIELDS_PROCESS);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.EscalationSetFieldsFilterApiActionCount,
                ReservedFieldId.SVR_STATS_ESCL_FIELDS_FLTAPI);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.CacheMgmtTime, ReservedFieldId.SVR_STATS_CACHE_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.TotalBlockedTime, ReservedFieldId.SVR_STATS_TIMES_BLOCKED);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.BlockedCount, ReservedFieldId.SVR_STATS_NUMBER_BLOCKED);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.CpuTime, ReservedFieldId.SVR_STATS_CPU);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.DbCommandCount, ReservedFieldId.SVR_STATS_SQL_DB_COUNT);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.DbTime, ReservedFieldId.SVR_STATS_SQL_DB_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FtsSearchCount, ReservedFieldId.SVR_STATS_FTS_SRCH_COUNT);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.FtsSearchTime, ReservedFieldId.SVR_STATS_FTS_SRCH_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.IdleTimeBetweenApi, ReservedFieldId.SVR_STATS_IDLE_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.NetworkTime, ReservedFieldId.SVR_STATS_NET_RESP_TIME);
        STATISTICS_TO_FIELD_IDS_MAP.put(ServerStatistic.ThreadCount, ReservedFieldId.SVR_STATS_NUM_THREADS);

        // The list starts with the core and server-identity field IDs; the loop below then appends
        // each mapped statistic field ID after them.
        SERVER_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_ENTRY_ID.id());
        SERVER_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_SUBMITTER.id());
        SERVER_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_CREATE_DATE.id());
        SERVER_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_ASSIGNED_TO.id());
        SERVER_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_LAST_MODIFIED_BY.id());
        SERVER_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_MODIFIED_DATE.id());
        SERVER_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_STATUS.id());
        SERVER_STATISTICS_FIELD_IDS.add(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
        SERVER_STATISTICS_FIELD_IDS.add(ReservedFieldId.SVR_STATS_QUEUE.id());
        SERVER_STATISTICS_FIELD_IDS.add(ReservedFieldId.SVR_STATS_SERVER_NAME.id());
        SERVER_STATISTICS_FIELD_IDS.add(ReservedFieldId.SVR_STATS_SERVER_TCP_PORT.id());

        // values() walks the map in insertion order, so the appended IDs follow the put calls
        // above; a field ID mapped from two statistics would appear twice.
        final Collection<ReservedFieldId> values = STATISTICS_TO_FIELD_IDS_MAP.values();
        for (final ReservedFieldId reservedFieldId : values) {
            SERVER_STATISTICS_FIELD_IDS.add(reservedFieldId.id());
        }
    }

    /**
     * Instantiates a new server statistic repository impl.
     *
     * @param entryRepository
     *            the entry repository
     * @param sqlHelper
     *            the sql helper
     * @param configurator
     *            the configurator
     * @param serverStatistics
     *            the server statistics
     * @param objectTimestampManager
     *            the object timestamp manager
     * @throws ARException
     *             the AR exception
     */
    public ServerStatisticRepositoryImpl(final EntryRepository entryRepository, final SQLHelperImpl sqlHelper,
            final Configurator configurator, final ServerStatisticsManager serverStatistics,
            final ARObjectTimestampManager objectTimestampManager) throws ARException {
        this.entryRepository = entryRepository;
        this.configurator = configurator;
        this.objectTimestampManager = objectTimestampManager;
        this.serverStatisticsManager = serverStatistics;
        // The manager must already hold queue 0's StartTime when this runs, since the returned
        // value is dereferenced at once.
        final StatisticValue statisticValue = this.serverStatisticsManager.getStatisticValue(0, ServerStatistic.StartTime);
        // serverStartTime is static, so each construction overwrites the value getServerStartTime
        // reports to every caller.
        serverStartTime = statisticValue.getLong();
        // Gives the SQL helper the same manager instance that this repository reads counters from.
        sqlHelper.setServerStatisticsManager(this.serverStatisticsManager);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.repository.ServerStatisticRepository#init()
     */
    public void init() throws ARException {
        // Name and port come from the common section, the connect name from the immutable one.
        // Call this before creating any entry, or the identity fields are built from unset values.
        final CommonConfiguration commonConfig = this.configurator.getConfiguration(CommonConfiguration.class);
        final ImmutableConfiguration immutableConfig = this.configurator.getConfiguration(ImmutableConfiguration.class);
        this.serverName = commonConfig.getServerName();
        this.serverConnectName = immutableConfig.getServerConnectName();
        this.port = String.valueOf(commonConfig.getTcpPort());
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.repository.ServerStatisticRepository#getServerStatisticsManager()
     */
    public ServerStatisticsManager getServerStatisticsManager() {
        return this.serverStatisticsManager;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.repository.ServerStatisticRepository#getObjectTimestampManager()
     */
    public ARObjectTimestampManager getObjectTimestampManager() {
        return this.objectTimestampManager;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.repository.ServerStatisticRepository#getObjectChangeTimes(com.zaldetra.arsys.domain.context.CallContext)
     */
    public Map<ARObjectType, ARObjectOperationTimestamps> getObjectChangeTimes(final CallContext context) {
        // The context parameter is not consulted; the result depends only on the current timestamp
        // manager.
        final Map<ARObjectType, ARObjectOperationTimestamps> objectTypeToTimestampsMap = this.objectTimestampManager
                .getObjectTypeToTimestampsMap();
        return objectTypeToTimestampsMap;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.repository.ServerStatisticRepository#getServerStatistics(com.zaldetra.arsys.domain.context.CallContext,
     * java.util.List)
     */
    public ServerInfoMap getServerStatistics(final CallContext context, final List<ServerStatistic> requestedStatistics) throws ARException {
        // Queue 0 is the one getQueueName labels CUMULATIVE, so a null context queries those
        // counters instead of a per-socket queue.
        int queueId = 0;
        if (context != null) {
            // The RPC socket number serves as the queue ID the manager keys its counters by.
            queueId = context.getRpcSocketNum();
        }

        final ServerInfoMap serverInfoMap = this.serverStatisticsManager.query(queueId, requestedStatistics);

        return serverInfoMap;
    }

    /**
     * Variable server started timestamp.
     *
     * @return the server start time
     */
    public static long getServerStartTime() {
        // Returns whatever the most recent constructor read, or 0 if no instance has been built
        // yet, since that is the default of a static long.
        return serverStartTime;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.repository.ServerStatisticRepository#createServerStatisticsEntry
     * (com.zaldetra.arsys.domain.context.CallContext, java.lang.String, int)
     */
    public String createServerStatisticsEntry(final CallContext context, final String formName, final int queueId) throws ARException {
        // The locator is built without an entry ID; its form locator scopes every field locator
        // built below.
        final EntryLocator entryLocator = new EntryLocatorImpl(formName, null);
        final FormLocator formLocator = entryLocator.getFormLocator();

        final Map<FieldLocator, Value> fieldsValueMap = new LinkedHashMap<FieldLocator, Value>();
        // Only statistics present in the table are written; a statistic the manager tracks but the
        // table lacks never reaches the entry.
        final Set<ServerStatistic> serverStatisticsSet = STATISTICS_TO_FIELD_IDS_MAP.keySet();
        for (final ServerStatistic serverStatistic : serverStatisticsSet) {
            final ReservedFieldId reservedFieldId = STATISTICS_TO_FIELD_IDS_MAP.get(serverStatistic);

            final FieldLocator fieldLocator = new FieldLocatorImpl(formLocator, reservedFieldId.id());

            // Values are read for the requested queue, so queue 0 yields the CUMULATIVE counters
            // and any other ID yields that queue's own counters.
            final StatisticValue statisticValue = this.serverStatisticsManager.getStatisticValue(queueId, serverStatistic);
            Value value = null;
            if (statisticValue != null) {
                // A StartTime counter is treated as seconds and java.util.Date takes milliseconds,
                // hence the factor 1000: a stored 1700 becomes Date(1700000).
                if (serverStatistic.equals(ServerStatistic.StartTime)) {
                    final Date date = new Date(statisticValue.getLong() * 1000L);
                    value = new ValueImpl(date);
                } else {
                    value = statisticValue.getValue();
                }

            } else {
                // A statistic the manager returns null for is written as a zero value rather than
                // left out, so each mapped field gets a value.
                value = new StatisticValue(0L).getValue();
            }

            fieldsValueMap.put(fieldLocator, value);
        }

        // Core and identity fields are appended after the statistics, giving the entry its queue
        // label and this server's name and port.
        final String queueName = getQueueName(queueId);
        addCoreFieldsToQueue(queueName, formLocator, fieldsValueMap);

        final Entry entry = new EntryImpl(entryLocator, fieldsValueMap);

        String entryId = null;
        // If the service lookup yields null, or the upgrade boot flavor is set, the entry goes
        // straight to the repository instead of through the workflow-aware service with a filter
        // executor context.
        final EntryService entryService = this.getEntryService();
        if (entryService != null && !shouldUseThroughRepo()) {
            final WorkflowExecutorContext wkContext = createWorkflowExecutorContext(context);
            entryId = entryService.createEntry(wkContext, entry);
        } else {
            entryId = this.entryRepository.createEntry(null, context, entry, true);
        }

        return entryId;
    }

    /**
     * Returns true only when the system property com.zaldetra.arsys.boot.flavor equals
     * "upgradeutils" exactly; an absent property or any other value, including a different case,
     * gives false.
     */
    private boolean shouldUseThroughRepo() {
        boolean useThroughRepo = true;
        final String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
        if (bootFlavor == null || !bootFlavor.equals("upgradeutils")) {
            useThroughRepo = false;
        }
        return useThroughRepo;
    }

    private String getQueueName(final int queueId) {
        // Queue 0 gets the fixed label CUMULATIVE, which is also the value getCumulativeEntry
        // searches for, so the two strings must stay identical.
        if (queueId == 0) {
            return "CUMULATIVE";
        }

        // Other queues combine the ID with the upper-cased call type: if
        // CallContext.getCallType(7) returned "abc", the label would be "7 - ABC".
        return queueId + " - " + CallContext.getCallType(queueId).toUpperCase();
    }

    private void addCoreFieldsToQueue(final String queueName, final FormLocator formLocator, final Map<FieldLocator, Value> fieldsValueMap)
            throws ARException {
        // New snapshot rows get status NEW and "N/A" placeholders in submitter, assigned-to and
        // short description, plus the queue label that later lookups filter on.
        addEnumFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.CORE_STATUS.id(), CoreField.StatusValues.NEW.getValue());
        addStringFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.CORE_SUBMITTER.id(), "N/A");
        addStringFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.CORE_ASSIGNED_TO.id(), "N/A");
        addStringFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), "N/A");
        addStringFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.SVR_STATS_QUEUE.id(), queueName);

        // Server name and TCP port of this server
        final CommonConfiguration commonConfig = this.configurator.getConfiguration(CommonConfiguration.class);
        // The configuration is read again on every call, so a change to the connect-name flag
        // applies without rerunning init, while the names themselves stay as init loaded them.
        addStringFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.SVR_STATS_SERVER_NAME.id(),
                commonConfig.isUseServerConnectNameInStats() ? this.serverConnectName : this.serverName);
        // port is already text, so String.valueOf returns it as is; an unset port would become the
        // text "null".
        addStringFieldValueToMap(fieldsValueMap, formLocator, ReservedFieldId.SVR_STATS_SERVER_TCP_PORT.id(), String.valueOf(this.port));
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.repository.ServerStatisticRepository#createCumulativeEntry(com.zaldetra.arsys.domain.context.CallContext,
     * java.lang.String)
     */
    public String createCumulativeEntry(final CallContext context, final String formName) throws ARException {
        // Totals are built by adding the in-memory queue 0 counters to the most recent stored
        // CUMULATIVE totals and passing the sums to createEntry.
        String entryId = null;
        final Map<FieldLocator, Value> fieldValueMap = new LinkedHashMap<FieldLocator, Value>();
        final Entry cumulativeEntryDB = getCumulativeEntry(context, formName);
        if (cumulativeEntryDB != null) {
            final Set<ServerStatistic> serverStatisticsKeys = STATISTICS_TO_FIELD_IDS_MAP.keySet();
            for (final ServerStatistic serverStatistic : serverStatisticsKeys) {
                final int fieldId = STATISTICS_TO_FIELD_IDS_MAP.get(serverStatistic).id();

                // A missing value on either side counts as 0, so a statistic absent from the cache
                // still carries its stored total forward, and a new statistic starts from its
                // cache value.
                long longValFromCache = 0;
                final StatisticValue statisticValueCache = this.serverStatisticsManager.getStatisticValue(0, serverStatistic);

                if (statisticValueCache != null) {
                    longValFromCache = statisticValueCache.getLong();
                }

                long longValFromDB = 0;
                final Value cumulativeValueDB = cumulativeEntryDB.get(fieldId);
                if (cumulativeValueDB != null) {
                    // The stored total is read as a long, the width it is written back with.
                    longValFromDB = cumulativeValueDB.getLongValue();
                }

                final FieldLocator fieldLocator = new FieldLocatorImpl(formName, fieldId);

                // Worked example: a cache value of 40 plus a stored 100 gives 140, which is
                // written as ULONG.
                final long sum = longValFromCache + longValFromDB;

                final Value sumValue = new ValueImpl(Long.valueOf(sum), DataType.ULONG);

                fieldValueMap.put(fieldLocator, sumValue);
            }

            // Identity fields are copied unchanged from the stored row, so the result keeps its
            // CUMULATIVE queue label and the server name and port recorded there, not the current
            // configuration.
            addCoreFieldsToCumulative(fieldValueMap, cumulativeEntryDB);

            // Reuses the stored entry's locator, so the result targets the same form as the row it
            // was summed from.
            final EntryLocator entryLocator = cumulativeEntryDB.getLocator();
            final Entry newCumulativeEntry = new EntryImpl(entryLocator, fieldValueMap);

            final EntryService entryService = this.getEntryService();

            // Same routing rule as in createServerStatisticsEntry, decided again on each call.
            if (entryService != null && !shouldUseThroughRepo()) {
                final WorkflowExecutorContext wkContext = createWorkflowExecutorContext(context);
                entryId = entryService.createEntry(wkContext, newCumulativeEntry);
            } else {
                entryId = this.entryRepository.createEntry(null, context, newCumulativeEntry, true);
            }
        } else {
            // No previous record: create a new entry from the current cumulative statistics
            entryId = createServerStatisticsEntry(context, formName, 0);
        }

        return entryId;
    }

    private Entry getCumulativeEntry(final CallContext context, final String formName) throws ARException {
        Entry cumulativeEntry = null;
        // Matches the queue field against the same CUMULATIVE label that getQueueName produces for
        // queue 0.
        final Qualification qualification = generateByQueueQualification("CUMULATIVE");

        // Take the most recently modified CUMULATIVE record
        final SortInfo sortInfo = new SortInfoImpl(ReservedFieldId.CORE_MODIFIED_DATE.id(), SortInfo.SortOrder.DESCENDING);
        final List<SortInfo> sotrInfoSet = new ArrayList<SortInfo>();
        sotrInfoSet.add(sortInfo);

        final List<Entry> entries = this.entryRepository.getEntries(context, formName, qualification, null, sotrInfoSet, 1, 1, null);
        // A null or empty result leaves cumulativeEntry null, which sends createCumulativeEntry
        // down its fresh-snapshot branch; otherwise the first returned row is used, the newest by
        // modified date.
        if (entries != null && entries.size() > 0) {
            cumulativeEntry = entries.get(0);
        }

        return cumulativeEntry;
    }

    private void addCoreFieldsToCumulative(final Map<FieldLocator, Value> fieldValueMap, final Entry cumulativeEntryDB) {
        // Uses the stored entry's parent form locator so the copied fields target the form of the
        // stored row. Entry ID, create date and modified date are not copied.
        final FormLocator formLocator = cumulativeEntryDB.getParentLocator();
        int fieldId = ReservedFieldId.CORE_SUBMITTER.id();
        addFieldValueToMap(fieldValueMap, formLocator, fieldId, cumulativeEntryDB);

        fieldId = ReservedFieldId.CORE_ASSIGNED_TO.id();
        addFieldValueToMap(fieldValueMap, formLocator, fieldId, cumulativeEntryDB);

        fieldId = ReservedFieldId.CORE_STATUS.id();
        addFieldValueToMap(fieldValueMap, formLocator, fieldId, cumulativeEntryDB);

        fieldId = ReservedFieldId.CORE_SHORT_DESCRIPTION.id();
        addFieldValueToMap(fieldValueMap, formLocator, fieldId, cumulativeEntryDB);

        fieldId = ReservedFieldId.SVR_STATS_QUEUE.id();
        addFieldValueToMap(fieldValueMap, formLocator, fieldId, cumulativeEntryDB);

        fieldId = ReservedFieldId.SVR_STATS_SERVER_NAME.id();
        addFieldValueToMap(fieldValueMap, formLocator, fieldId, cumulativeEntryDB);

        fieldId = ReservedFieldId.SVR_STATS_SERVER_TCP_PORT.id();
        addFieldValueToMap(fieldValueMap, formLocator, fieldId, cumulativeEntryDB);
    }

    private Qualification generateByQueueQualification(final String queueName) {
        Qualification ret = null;
        // Builds the test "queue field equals queueName", with the field on the left and a
        // constant string value on the right.
        final FieldOperand queueFieldOperand = new FieldOperand(ReservedFieldId.SVR_STATS_QUEUE.id());
        ret = new RelationalQualificationImpl(queueFieldOperand, RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(queueName)));
        return ret;
    }

    private void addFieldValueToMap(final Map<FieldLocator, Value> fieldValueMap, final FormLocator formLocator, final int fieldId,
            final Entry cumulativeEntryDB) {
        final FieldLocator fieldLocator = new FieldLocatorImpl(formLocator, fieldId);
        // A field missing from the stored entry is put as null rather than skipped, so its key
        // still appears in the map.
        fieldValueMap.put(fieldLocator, cumulativeEntryDB.get(fieldId));
    }

    private void addStringFieldValueToMap(final Map<FieldLocator, Value> fieldsValueMap, final FormLocator formLocator, final int fieldId,
            final String value) {
        final FieldLocator fieldLocator = new FieldLocatorImpl(formLocator, fieldId);
        // The single-argument ValueImpl constructor is used for text, as it is for the queue name
        // in generateByQueueQualification.
        fieldsValueMap.put(fieldLocator, new ValueImpl(value));
    }

    private void addEnumFieldValueToMap(final Map<FieldLocator, Value> fieldsValueMap, final FormLocator formLocator, final int fieldId,
            final int value) {
        final FieldLocator fieldLocator = new FieldLocatorImpl(formLocator, fieldId);
        // The int is boxed and tagged ENUM explicitly, so status is stored as an enumeration
        // rather than a plain integer.
        fieldsValueMap.put(fieldLocator, new ValueImpl(Integer.valueOf(value), DataType.ENUM));
    }

    /**
     * Creates the workflow executor context.
     *
     * @param context
     *            the context
     * @return the filter executor context
     */
    protected WorkflowExecutorContext createWorkflowExecutorContext(final CallContext context) {
        // Protected so a subclass can supply its own context; by default it asks the singleton
        // WorkflowExecutorFactory for a filter executor context built from the caller's context.
        return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);
    }

    /**
     * Gets the entry service.
     *
     * @return the entry service
     */
    public EntryService getEntryService() {
        // The bean is looked up by name on each call rather than cached, so both create methods
        // get whatever the Spring context returns for "entryService" at that moment.
        return (EntryService) ContextFactory.createSpringBean("entryService");
    }
}
