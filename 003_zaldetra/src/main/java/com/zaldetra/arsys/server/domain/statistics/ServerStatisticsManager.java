/*
 * Collects server counters and timings in one cumulative map and in one map per RPC queue id. It
 * also tracks long-running SQL statements and API calls for each thread. An SQL or API record is
 * opened and pushed on a stack keyed by the current thread id. Posting or closing the record pops
 * it, stamps its elapsed time and result code, and keeps it among the longest entries when it
 * reaches the threshold. Counter updates write the cumulative map and, depending on the recording
 * mode, the queue maps. Recording mode, thresholds and the queue list are read from the
 * configurator at construction and refreshed in update when the registered configurations change.
 */
package com.zaldetra.arsys.server.domain.statistics;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.domain.statistics.StatisticValue;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerStatisticConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerStatisticConfiguration.ServerRecordingModeEnum;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSAutoDiscoveryService;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestApi;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestSql;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl.ServerStatisticsLongestSqlImpl;
import com.zaldetra.arsys.server.domain.runtime.FixedSizeSortedSet;
import com.zaldetra.arsys.server.domain.runtime.init.InitializerUtils;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.jmx.ServerStatisticsMBean;
import com.zaldetra.arsys.server.logger.ARExceptionLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.ServerStatisticManagement;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as the JMX statistics bean, a configuration change listener and the statistic management
 * service, so every caller works on the same instance fields.
 */
public class ServerStatisticsManager implements ServerStatisticsMBean, ConfigurationChangeListener, ServerStatisticManagement
{
    /**
     * Writes the slow-SQL log lines in postCurrentLongRunningSqlStatistic and the warning when an
     * RLS auto discovery record cannot be written.
     */
    private final static ARExceptionLogger EXCEPTION_LOGGER = new ARExceptionLogger(ServerStatisticsManager.class);

    /**
     * Totals over all queues. getStatisticValue answers queue id 0 from this map. Entries in it
     * are replaced by setStatisticValue and resetValue, but the map itself is created once.
     */
    private final Map<ServerStatistic, StatisticValue> cummulativeServerStatistics;
    /**
     * One statistics map per queue id. The constructor seeds it, update adds newly configured
     * queues, and getStatisticValue adds any id it has not seen. No method here removes an entry.
     */
    private final Map<Integer, Map<ServerStatistic, StatisticValue>> serverStatisticsByQueue = new ConcurrentHashMap<Integer, Map<ServerStatistic, StatisticValue>>();
    /**
     * Completed SQL records whose duration reached thresholdTime. Capacity follows maxItemsToSave
     * through setMaxSize.
     */
    private final FixedSizeSortedSet<ServerStatisticsLongestSql> longestSqls = new FixedSizeSortedSet<ServerStatisticsLongestSql>();
    /**
     * Completed API records whose elapsed time reached thresholdTime, with the same capacity as
     * longestSqls.
     */
    private final FixedSizeSortedSet<ServerStatisticsLongestApi> longestApis = new FixedSizeSortedSet<ServerStatisticsLongestApi>();
    /**
     * Stacks of API records that have been opened but not yet posted, keyed by thread id. Nested
     * calls on one thread are matched last-in first-out, and a thread's entry is removed once its
     * stack is empty.
     */
    private final Map<Long, Stack<ServerStatisticsLongestApi>> openApisByThreadId = new ConcurrentHashMap<>();
    /**
     * Stacks of SQL records that have been opened but not yet posted, keyed by thread id and
     * handled in the same way as openApisByThreadId.
     */
    private final Map<Long, Stack<ServerStatisticsLongestSql>> openSqlsByThreadId = new ConcurrentHashMap<>();

    /**
     * False only when the recording mode is OFF. In that mode most counter updates are skipped,
     * but an increment flagged as global still reaches the cumulative map.
     */
    private boolean statisticsEnabled;
    /**
     * True only in CUMULATIVE_AND_INDIVIDUAL_QUEUE mode. It gates writes to the queue maps and
     * decides whether global statistics are read from the cumulative map or from the queue maps.
     */
    private boolean queueStatisticsEnabled;
    /**
     * Milliseconds. A duration at or above this value is collected. With exception logging on, a
     * duration strictly above it is logged.
     */
    private int thresholdTime = ServerConfigKey.LongestRunningApiSqlThreshold.getIntDefaultValue();
    private int maxItemsToSave = ServerConfigKey.MaxLongestRunningApiSql.getIntDefaultValue();
    /**
     * Held in seconds and multiplied by 1000 before it is compared with an SQL duration in
     * milliseconds.
     */
    private int rlsAutodiscoveryThresholdTimeInSecs = SharedServerConfigKey.RLSAutoDiscoveryThreshold.getIntDefaultValue();
    private boolean displayOnConsoleEnabled;
    /**
     * When true, an SQL that runs longer than thresholdTime is written to the exception log.
     */
    private boolean exceptionLoggingEnabled;
    /**
     * openLongRunningSQL stamps each SQL record with either this name or serverConnectName, as
     * chosen by isUseServerConnectName. Both stay empty if the configuration read in the
     * constructor fails.
     */
    private String serverName = "";
    private String serverConnectName = "";
    /**
     * Kept so that CommonConfiguration can be re-read each time an SQL record is opened.
     */
    private Configurator configurator;
    /**
     * May be null. In that case slow RLS queries are not recorded.
     */
    private RLSAutoDiscoveryService rlsAutodiscoveryService;

    public void setRlsAutoDiscoveryService(RLSAutoDiscoveryService rlsAutodiscoveryService) {
        this.rlsAutodiscoveryService = rlsAutodiscoveryService;
    }

    public RLSAutoDiscoveryService getRlsAutoDiscoveryService() {
        return rlsAutodiscoveryService;
    }

    /**
     * The cumulative map and the seeded queue maps are built before any configuration is read, so
     * they exist even if a read below throws.
     */
    public ServerStatisticsManager(Configurator configurator) throws ARException
    {
        this.configurator = configurator;
        this.cummulativeServerStatistics = initializeStatistics();

        // setup the statistics map for the admin queue
        Map<ServerStatistic, StatisticValue> adminServerStatistics = initializeStatistics();
        serverStatisticsByQueue.put(390600, adminServerStatistics);

        // setup the statistics map for the escalation queue
        Map<ServerStatistic, StatisticValue> escalationServerStatistics = initializeStatistics();
        serverStatisticsByQueue.put(390603, escalationServerStatistics);
        
        try
        {
            // If any configuration read in this block throws ARException, the empty catch below
            // ends the block early. Fields not yet assigned keep their defaults, and
            // registerListener may not have run.
            final CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
            final Set<RPCQueueInfo> queues = commonConfig.getRpcQueues();
            this.serverName = commonConfig.getServerName();
            final ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
            this.serverConnectName = immutableConfig.getServerConnectName();
            
            // These flags record whether ids 390620 and 390635 came from configuration, so each of
            // them gets exactly one map. Example: queues {390620, 5} leave the first flag true and
            // the second false, so only 390635 is added after the loop.
            boolean fastQueueExplicitlyListed = false;
            boolean listQueueExplicitlyListed = false;
            
            for (RPCQueueInfo rpcQueueInfo : queues) {
                // A map for this id was put before the loop, and skipping it here keeps that
                // seeded map from being replaced.
                if (rpcQueueInfo.getId() == 390603) {
                    continue;
                }
                // setup the statistics map for this queue
                Map<ServerStatistic, StatisticValue> queueStatistics = initializeStatistics();
                serverStatisticsByQueue.put(rpcQueueInfo.getId(), queueStatistics);

                if (rpcQueueInfo.getId() == 390620) {
                    fastQueueExplicitlyListed = true;
                }
                else if (rpcQueueInfo.getId() == 390635) {
                    listQueueExplicitlyListed = true;
                }

            }

            // if the fast and list queues were not explicitly listed, then we will add them
            if (!fastQueueExplicitlyListed) {
                Map<ServerStatistic, StatisticValue> queueStatistics = initializeStatistics();
                serverStatisticsByQueue.put(390620, queueStatistics);
            }

            if (!listQueueExplicitlyListed) {
                Map<ServerStatistic, StatisticValue> queueStatistics = initializeStatistics();
                serverStatisticsByQueue.put(390635, queueStatistics);
            }

            // Registration happens before the statistic settings are read, so later changes to
            // ServerStatisticConfiguration or CommonConfiguration reach update.
            registerListener(configurator);

            final ServerStatisticConfiguration statConfig = configurator.getConfiguration(ServerStatisticConfiguration.class);
            final CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
            ServerRecordingModeEnum serverRecordingMode = statConfig.getServerRecordingMode();

            // OFF turns both flags off, and CUMULATIVE_AND_INDIVIDUAL_QUEUE turns both on. Any
            // other mode records the cumulative map only.
            statisticsEnabled = !serverRecordingMode.equals(ServerRecordingModeEnum.OFF);
            queueStatisticsEnabled = serverRecordingMode.equals(ServerRecordingModeEnum.CUMULATIVE_AND_INDIVIDUAL_QUEUE);
            thresholdTime = statConfig.getThresholdTimeInMils();
            rlsAutodiscoveryThresholdTimeInSecs=commonConfiguration.getRlsAutoDiscoveryThreshold();
            displayOnConsoleEnabled = statConfig.isDisplayOnConsoleEnabled();
            exceptionLoggingEnabled = statConfig.isExceptionLoggingEnabled();
            maxItemsToSave = statConfig.getMaxItemsToSave();

            // Both collected sets share one capacity taken from configuration.
            longestSqls.setMaxSize(maxItemsToSave);
            longestApis.setMaxSize(maxItemsToSave);
        }
        catch (ARException exception)
        {
        }
    }

    /**
     * Builds a TreeMap in the enum's natural order with a new zero StatisticValue for every
     * ServerStatistic, then overrides a few starting values. Each call creates new objects, so
     * maps from separate calls start with no shared values.
     */
    private Map<ServerStatistic, StatisticValue> initializeStatistics()
    {
        final Set<ServerStatistic> enums = EnumSet.allOf(ServerStatistic.class);
        Map<ServerStatistic, StatisticValue> queueStatistics = new TreeMap<ServerStatistic, StatisticValue>();
        StatisticValue temp;

        for (ServerStatistic statistic : enums) {
            temp = new StatisticValue(0L);
            queueStatistics.put(statistic, temp);
        }

        // Start time is kept in whole seconds. getStatistics multiplies it by 1000 to format it as
        // a Date again.
        temp = new StatisticValue(System.currentTimeMillis() / 1000L);
        queueStatistics.put(ServerStatistic.StartTime, temp);

        // ensure the current and the maximum cache count start at 1
        queueStatistics.put(ServerStatistic.CurrentActiveCacheCount, new StatisticValue(1L));
        queueStatistics.put(ServerStatistic.MaximumActiveCacheCount, new StatisticValue(1L));
        // the thread count starts at 1 as well
        queueStatistics.put(ServerStatistic.ThreadCount, new StatisticValue(1L));

        return queueStatistics;
    }

    /**
     * The cumulative entry is replaced whatever the recording flags are. For a global statistic,
     * the same newVal object is placed in every queue map, not a copy. Otherwise only an existing
     * map for a positive queue id is written, and an unknown id is ignored rather than created.
     */
    public void setStatisticValue(int queueId, ServerStatistic statistic, StatisticValue newVal, boolean isGlobalStatistic)
    {
        //always seting the statistic for the global
        cummulativeServerStatistics.put(statistic, newVal);

        if (isGlobalStatistic) {
            Iterator<Integer> queueKeySet = serverStatisticsByQueue.keySet().iterator();
            Map<ServerStatistic, StatisticValue> queueStatistic;
            while (queueKeySet.hasNext()) {
                queueStatistic = serverStatisticsByQueue.get(queueKeySet.next());
                queueStatistic.put(statistic, newVal);
            }
        }
        else if (queueId > 0) {
            Map<ServerStatistic, StatisticValue> queueStatistics = serverStatisticsByQueue.get(queueId);
            if (queueStatistics != null) {
                queueStatistics.put(statistic, newVal);
            }
        }
    }

    /**
     * The server can request one or more individual statistics returned by its statistic enum type
     *
     * @param      queueId   The ID of the queue wishing to obtain the statistics
     * @param      requestedStatistics A list of server statistics being requested
     *
     * @return ServerInfoMap containing requested statistics for the queue
     */
    public ServerInfoMap query(int queueId, List<ServerStatistic> requestedStatistics)
    {
        final ServerInfoMap map = new ServerInfoMap();
        StatisticValue statisticValue;

        // Null entries in the request are skipped. A statistic with no stored value is reported as
        // an empty ValueImpl, so every non-null requested key appears in the result.
        for (ServerStatistic statistic : requestedStatistics) {
            if (statistic != null) {
                statisticValue = getStatisticValue(queueId, statistic);
                if (statisticValue !=  null) {
                    map.put(statistic, statisticValue.getValue());
                }
                else {
                    map.put(statistic, new ValueImpl());
                }
            }
        }

        return map;
    }

    /**
     * This method gets the individual StatisticValue for a queue.
     * 
     * @return StatisticValue.  Will return null if not found or cannot be created.
     */
    public StatisticValue getStatisticValue(int queueId, ServerStatistic statistic) {
        Map<ServerStatistic, StatisticValue> queueStatistics;

        // check for invalid queue id
        if (queueId == 0) {
            // Queue id 0 always reads the cumulative map, which is how callers such as
            // incrementStatisticValue reach the totals.
            return cummulativeServerStatistics.get(statistic);
        }
        else if (statistic.isGlobal() && !queueStatisticsEnabled) {
            return cummulativeServerStatistics.get(statistic);
        }
        else {
            // Any other id, including a negative one, gets a freshly seeded map on first use, so a
            // plain read can add a queue to serverStatisticsByQueue.
            queueStatistics = serverStatisticsByQueue.computeIfAbsent(queueId, k -> initializeStatistics());

            return queueStatistics.get(statistic);
        }
    }

    /**
     * Adds 1 through the long overload. A null statistic is ignored.
     */
    public void incrementStatisticValue(int queueId, ServerStatistic statistic, boolean isGlobalStatistic)
    {
        if (statistic != null) {
            incrementStatisticValue(queueId, statistic, 1, isGlobalStatistic);
        }
    }

    public void addTimeToStatisticValue(int queueId, ServerStatistic statistic, long elapsedMilliseconds, boolean isGlobalStatistic)
    {
        // Unlike the plain increment, time is dropped entirely in OFF mode, even for a global
        // statistic.
        if (statisticsEnabled && statistic != null) {
            // Convert from milliseconds to hundredths of a second
            long elapsedMicroseconds = elapsedMilliseconds / 10;
            // Integer division to hundredths drops the remainder. Example: 1234 ms becomes 123,
            // and any duration under 10 ms adds 0.
            incrementStatisticValue(queueId, statistic, elapsedMicroseconds, isGlobalStatistic);
        }
    }

    /**
     * Adds increment to the cumulative value, then to one queue map or, for a global statistic, to
     * every queue map. For ThreadCount with a positive queue id, the queue value is moved to
     * increment as a target instead of being increased by it.
     */
    public void incrementStatisticValue(int queueId, ServerStatistic statistic, long increment, boolean isGlobalStatistic)
    {
        StatisticValue statisticValue;
        // used to handle incrementing the thread count.  doing it here just makes it easier and promotes reusability
        //  of this method
        boolean threadCounted = false;

        // A global statistic passes this gate even when recording is OFF. Queue maps are still
        // only touched when queue recording is on.
        if (statisticsEnabled || isGlobalStatistic) {
            // Update entry for "all" thread groups (cummulative statistics)
            statisticValue = getStatisticValue(0, statistic);
            if (statisticValue != null) {
                statisticValue.incrementStatisticValue(increment);
            }
                
            // Now update the queue specific statistic
            if (queueStatisticsEnabled) {
                // if the global stat is being increased, increase all of the queue stats
                if (isGlobalStatistic) {
                    // A global increment is applied to every queue map, in
                    // addition to the cumulative map updated above.
                    Iterator<Integer> queueKeySet = serverStatisticsByQueue.keySet().iterator();
                    // Walks every queue map. A statistic missing from a map is skipped.
                    while (queueKeySet.hasNext()) {
                        statisticValue = serverStatisticsByQueue.get(queueKeySet.next()).get(statistic);
                        if (statisticValue != null) {
                            statisticValue.incrementStatisticValue(increment);
                        }
                    }
                }
                else {
                    statisticValue = getStatisticValue(queueId, statistic);
                    if (statisticValue != null) {
                        // Adjusts by the difference to reach the target. Example: current 3 with
                        // increment 5 adds 2, giving 5. Current 5 with increment 3 adds -2, giving
                        // 3. An equal value changes nothing, and threadCounted stays false.
                        if ((queueId > 0) && (statistic.equals(ServerStatistic.ThreadCount))) {
                            // we were passed a thread count but we want to increment the queue count
                            // this must have a valid queue id
                            // get the current value so we can compare
                            long currentV = statisticValue.getLong();
                            if (increment != currentV) {
                                // subtract the current value from the increment to get the difference
                                long inc = increment - currentV;
                                // increment the value by the difference needed to get to the correct value
                                statisticValue.incrementStatisticValue(inc);
                                // note that we have already incremented the thread count
                                threadCounted = true;
                            }
                        }
                        else {
                            statisticValue.incrementStatisticValue(increment);
                        }
                    }
                }
            }
        }
        
        // just increment the queue counter for thread count
        if ((queueId > 0 ) && (statistic == ServerStatistic.ThreadCount) && !threadCounted) {
            // get the current value so we can compare
            statisticValue = getStatisticValue(queueId, statistic);
            // Reached when the block above did not set the thread count, for example when
            // recording or queue recording is off. Here the count is only raised. Example: current
            // 2 with target 4 adds 2, while current 5 with target 3 gives -2, which is skipped.
            if (statisticValue != null) {
                long currentV = statisticValue.getLong();
                if (increment != currentV) {
                    // subtract the current value from the increment to get the difference
                    long inc = increment - currentV;
                    if (inc > 0) {
                        // increment the value by the difference needed to get to the correct value
                        statisticValue.incrementStatisticValue(inc);
                    }
                }
            }
        }
    }

    /**
     * Skipped entirely in OFF mode. It has no global flag, so only the cumulative value and, with
     * queue recording on, the value resolved for queueId are decremented.
     */
    public void decrementStatisticValue(int queueId, ServerStatistic statistic)
    {
        StatisticValue statisticValue;

        if (statisticsEnabled) {
            // Update entry for "all" thread groups (cummulative statistics)
            statisticValue = getStatisticValue(0, statistic);
            if (statisticValue != null) {
                statisticValue.decrementStatisticValue();
            }

            // Now update the queue specific statistic
            if (queueStatisticsEnabled) {
                statisticValue = getStatisticValue(queueId, statistic);
                if (statisticValue != null) {
                    statisticValue.decrementStatisticValue();
                }
            }
        }
    }

    @Override
    public SortedSet<String> getStatistics()
    {
        // Lists only the cumulative statistics as "name = value" strings. The TreeSet sorts them
        // alphabetically by the whole string, not by enum order.
        SortedSet<String> statisticsStringList = new TreeSet<String>();

        Set<ServerStatistic> keySet = this.cummulativeServerStatistics.keySet();

        StatisticValue val;
        String stringVal = "";

        for(ServerStatistic statistic : keySet)
        {
            val = getStatisticValue(0, statistic);
            if (val != null) {
                // StartTime is stored in seconds, so it is multiplied back to milliseconds for
                // Date.
                if (statistic.equals(ServerStatistic.StartTime)) {
                    stringVal = (new Date(val.getLong() * 1000L)).toString();
                }
                else {
                    stringVal = val.toString();
                }    
            }
            statisticsStringList.add(statistic.toString() + " = " + stringVal);
        }
        return statisticsStringList;
    }

    /**
     * Puts a new zero object in place of the old one, so any earlier reference to the replaced
     * StatisticValue keeps its old number. The cumulative entry is always reset, but queue maps
     * are reset only while queue recording is on.
     */
    public void resetValue(int queueId, ServerStatistic statistic, boolean isGlobalStatistic)
    {
        cummulativeServerStatistics.put(statistic, new StatisticValue(0L));

        if (queueStatisticsEnabled) {
            // if this is a global stat, we have to reset everything
            if (isGlobalStatistic) {
                Iterator<Integer> queueKeySet = serverStatisticsByQueue.keySet().iterator();
                Map<ServerStatistic, StatisticValue> queueStatistics;
                while (queueKeySet.hasNext()) {
                    queueStatistics = serverStatisticsByQueue.get(queueKeySet.next());
                    queueStatistics.put(statistic, new StatisticValue(0L));
                }
            }
            // just reset for the single queue
            else if (queueId > 0) {
                Map<ServerStatistic, StatisticValue> queueStatistics = serverStatisticsByQueue.get(queueId);
                if (queueStatistics != null) {
                    queueStatistics.put(statistic, new StatisticValue(0L));
                }
            }
        }
    }

    /**
     * Whether statistics capturing is enabled or not
     *
     * @return boolean True if enabled
     */
    public boolean isStatisticsEnabled() {
        return statisticsEnabled;
    }

    private void registerListener(Configurator configurator) throws ARException
    {
        // Subscribes this object to both configurations that update handles.
        configurator.registerConfigurationChangeListener(ServerStatisticConfiguration.class, this, false, false);
        configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, false, false);
    }

    /**
     * Stamps the record with the current thread id, narrowed to int, and pushes it onto that
     * thread's stack. postCurrentLongRunningSqlStatistic must later run on the same thread to pop
     * it.
     */
    public void pushCurrentLongRunningSqlStatistic(ServerStatisticsLongestSql longRunningSqlStat)
    {
        // Need to get current thread id and store the longest running sql per thread
        long threadId = Thread.currentThread().getId();
        // Store the thread id as an integer on the longest sql object
        longRunningSqlStat.setThreadID((int)threadId);
        // A new stack is made when the thread has none, and the put below stores it, or stores the
        // same stack again.
        Stack<ServerStatisticsLongestSql> currentThreadSqls =  openSqlsByThreadId.get(threadId);
        if (currentThreadSqls==null) {
            currentThreadSqls = new Stack<>();
        }
        currentThreadSqls.push(longRunningSqlStat);
        openSqlsByThreadId.put(threadId, currentThreadSqls);
    }

    /**
     * Pushes the API record for the current thread, mirroring the SQL version.
     * postCurrentLongRunningApiStatistic pops it.
     */
    public void pushCurrentLongRunningApiStatistic(ServerStatisticsLongestApi longRunningApiStat )
    {
        // Need to get current thread id and store the longest running api per thread
        long threadId = Thread.currentThread().getId();
        // Store the thread id as an integer on the longest api object
        longRunningApiStat.setThreadID((int)threadId);
        Stack<ServerStatisticsLongestApi> currentThreadApis =  openApisByThreadId.get(threadId);
        if (currentThreadApis==null) {
            currentThreadApis = new Stack<>();
        }
        currentThreadApis.push(longRunningApiStat);
        openApisByThreadId.put(threadId, currentThreadApis);
    }

    public void pushRpcQueueInfo(int queueId, ServerStatistic key, int coreSize)
    {
        // Stores coreSize only for a queue that already has a map. An unknown id is ignored, not
        // created.
        Map<ServerStatistic, StatisticValue> rst = serverStatisticsByQueue.get(queueId);
        StatisticValue newV = new StatisticValue(coreSize);
        if (rst != null) {
            rst.put(key, newV);
        }
    }

    /**
     * Pops the most recent SQL record of the current thread, fills in its duration and result
     * code, collects it if slow, records slow RLS queries and may log it. The finally block resets
     * the thread's RLS and form-name state on every call.
     */
    public void postCurrentLongRunningSqlStatistic(int sqlDuration, int returnCode, int batchCount)
    {
        try {
            long threadId = Thread.currentThread().getId();
            Stack<ServerStatisticsLongestSql> currentThreadSqls = openSqlsByThreadId.get(threadId);
            // With no open record nothing is recorded, but the finally block still runs.
            if (currentThreadSqls!=null && currentThreadSqls.size() > 0) {
                ServerStatisticsLongestSql currentLongRunningSql = currentThreadSqls.pop();
                // Dropping the empty stack keeps a thread that is not running SQL from holding a
                // map entry.
                if (currentThreadSqls.size() == 0) {
                    openSqlsByThreadId.remove(threadId);
                }

                if (currentLongRunningSql != null) {
                    currentLongRunningSql.setElapsedTime(sqlDuration);
                    currentLongRunningSql.setResultCode(returnCode);
                    // Collection uses an inclusive threshold. Example: with threshold 2000, a 2000
                    // ms statement is collected.
                    if (sqlDuration >= thresholdTime) {
                        longestSqls.add(currentLongRunningSql);
                    }

                    // record slow rls sqls for auto discovery
                    boolean isRLSQuery = ThreadLocalStorage.isRLSQuery();
                    // Example: a threshold of 5 seconds becomes 5000 ms. A 7300 ms RLS query
                    // qualifies and is reported as 7, because the division truncates.
                    if (isRLSQuery && rlsAutodiscoveryService != null && sqlDuration >= rlsAutodiscoveryThresholdTimeInSecs * 1000) {
                        try {
                            rlsAutodiscoveryService.createUpdateAutoDiscoveryRecord(sqlDuration / 1000);
                        } catch (Exception e) {
                            EXCEPTION_LOGGER.warn("Exception while creating RlsAutoDiscoveryReocrd " + e.getMessage());
                        }
                    }

                    // if the threshold is set and we are greater than the threshold, write to log file as well
                    CallContext context = ThreadLocalStorage.getCallContext();
                    // Logs only when a call context exists and InitializerUtils is not enabled. It
                    // also needs either exception logging with a duration strictly above
                    // thresholdTime, or a positive call timeout exceeded after conversion to
                    // milliseconds. Example: a 30 second timeout is compared as 30000 ms.
                    if(context!=null && !InitializerUtils.getInstance().isEnabled() && ((exceptionLoggingEnabled && sqlDuration > thresholdTime) || (context.getTimeoutInSeconds() > 0 && sqlDuration > context.getTimeoutInSeconds()*1000))) {
                        // Each of the two message numbers is logged only under its own condition,
                        // so one statement can produce both.
                        if (exceptionLoggingEnabled && sqlDuration > thresholdTime) {
                            EXCEPTION_LOGGER.info(context, 595);
                        }
                        if (context.getTimeoutInSeconds() > 0 && sqlDuration > context.getTimeoutInSeconds()*1000) {
                            EXCEPTION_LOGGER.info(context, 598);
                        }

                        // Example: 2500 ms with batch count 0 prints "SQL[2.5 seconds]" with no
                        // batch suffix.
                        EXCEPTION_LOGGER.info("   SQL[" + ((double) sqlDuration)/1000 + " seconds]" + (batchCount > 0 ? "  BATCH COUNT[" + batchCount + "]" : ""));

                        // openLongRunningSQL puts queries longer than 1000 characters into
                        // extended data instead of the command, so the log falls back to that
                        // field.
                        if (currentLongRunningSql.getSQLCommand() != null && currentLongRunningSql.getSQLCommand().length() > 0) {
                            EXCEPTION_LOGGER.sqlInfo(context, currentLongRunningSql.getSQLCommand());
                        }
                        else {
                            EXCEPTION_LOGGER.sqlInfo(context, currentLongRunningSql.getExtendedData());
                        }
                    }
                }
            }
        } finally {
            // Always ensure that this is set to null just in case
            ThreadLocalStorage.setRLSQuery(null);
            ThreadLocalStorage.setIsRLSQuery(false); //reset to false
            ThreadLocalStorage.getFormNames().clear();
        }
    }

    /**
     * Pops the most recent API record of the current thread and stores the form name as its
     * parameters. Unlike the SQL path, it does no logging and resets no thread-local state.
     */
    public void postCurrentLongRunningApiStatistic(int elapsedTimeInMS, String formName, int returnCode)
    {
        long threadId = Thread.currentThread().getId();
        Stack<ServerStatisticsLongestApi> currentThreadApis = openApisByThreadId.get(threadId);
        if (currentThreadApis != null && !currentThreadApis.isEmpty()) {
            ServerStatisticsLongestApi currentLongRunningApi = currentThreadApis.pop();
            if(currentThreadApis.size() == 0) {
                openApisByThreadId.remove(threadId);
            }

            if (currentLongRunningApi != null) {
                currentLongRunningApi.setElapsedTime(elapsedTimeInMS);
                currentLongRunningApi.setParameters(formName);
                currentLongRunningApi.setResultCode(returnCode);

                // Uses the same inclusive threshold as SQL collection.
                if (elapsedTimeInMS >= thresholdTime) {
                    longestApis.add(currentLongRunningApi);
                }
            }
        }
    }

    /**
     * Method of the ConfigurationChangeListener that is called on a configuration change.
     *
     * @param configurationInfo ServerInfo data
     * @throws ARException Update exception
     */

    @Override
    public void update(final ConfigurationInfo configurationInfo) throws ARException
    {

        // Each changed tag updates only its own fields. Tags not listed in the switch are ignored.
        if (configurationInfo.getConfiguration() instanceof ServerStatisticConfiguration){
            final ServerStatisticConfiguration statConfig = (ServerStatisticConfiguration)configurationInfo.getConfiguration();
            final ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
            final Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
            for (final ServerInfoTag serverInfoTag : changedConfiguration)
            {
                final ServerInfo serverInfo = (ServerInfo) serverInfoTag;
                switch (serverInfo)
                {
                    case SVR_STATS_REC_MODE:
                        ServerRecordingModeEnum serverRecordingMode = statConfig.getServerRecordingMode();
                        // A null mode leaves both recording flags as they were.
                        if (serverRecordingMode != null)
                        {
                            statisticsEnabled = !serverRecordingMode.equals(ServerRecordingModeEnum.OFF);
                            queueStatisticsEnabled = serverRecordingMode.equals(ServerRecordingModeEnum.CUMULATIVE_AND_INDIVIDUAL_QUEUE);
                        }
                        break;
                    case LONGEST_API_SQL_CONTROL:
                        displayOnConsoleEnabled = statConfig.isDisplayOnConsoleEnabled();
                        exceptionLoggingEnabled = statConfig.isExceptionLoggingEnabled();
                        break;
                    case LONGEST_API_SQL_COLLECTION_THRESHOLD:
                        thresholdTime = statConfig.getThresholdTimeInMils();
                        break;
                    // Both collected sets are resized together.
                    case MAX_LONGEST_API_SQL:
                        maxItemsToSave = statConfig.getMaxItemsToSave();
                        longestSqls.setMaxSize(maxItemsToSave);
                        longestApis.setMaxSize(maxItemsToSave);
                        break;
                }
            }
            return;
        }
        if (configurationInfo.getConfiguration() instanceof CommonConfiguration){
            final CommonConfiguration commonConfig= (CommonConfiguration)configurationInfo.getConfiguration();
            final ServerInfoMap configurationChangeMap=configurationInfo.getChangedConfiguration();
            // New queue ids get freshly seeded maps. Existing maps keep their counters, and queues
            // no longer configured keep their maps.
            if (configurationChangeMap.containsKey(ServerInfo.PS_RPC_SOCKET))
            {
                final Set<RPCQueueInfo> rpcQueues = commonConfig.getRpcQueues();
                for (final RPCQueueInfo rpcQueueInfo : rpcQueues) {
                    if (!serverStatisticsByQueue.containsKey(rpcQueueInfo.getId())) {
                        final Map<ServerStatistic, StatisticValue> queueStatistics = initializeStatistics();
                        serverStatisticsByQueue.put(rpcQueueInfo.getId(), queueStatistics);
                    }
                }
                return;
            }
            else if(configurationChangeMap.containsKey(ServerInfo.RLS_AUTODISCOVERY_THRESHOLD))  {
                rlsAutodiscoveryThresholdTimeInSecs=commonConfig.getRlsAutoDiscoveryThreshold();

            }
        }
    }

    /**
     * Returns whatever getCopyAndClear yields for the collected API set. getCollectedLongestApis
     * reads through this same call.
     */
    public SortedSet<ServerStatisticsLongestApi> getLongRunningApis()
    {
        return longestApis.getCopyAndClear();
    }

    /**
     * Returns whatever getCopyAndClear yields for the collected SQL set. getCollectedLongestSqls
     * reads through this same call.
     */
    public SortedSet<ServerStatisticsLongestSql> getLongRunningSqls()
    {
        return longestSqls.getCopyAndClear();
    }

    public boolean isExceptionLoggingEnabled()
    {
        return exceptionLoggingEnabled;
    }

    public int getThresholdTime() {
        return thresholdTime;
    }

    //Open APis, and Sqls and their corresponding methods below
    public Map<Long, Stack<ServerStatisticsLongestApi>> getOpenApisByThread() {
        return openApisByThreadId;
    }

    public Map<Long, Stack<ServerStatisticsLongestSql>> getOpenSqlsByThread() {
        return openSqlsByThreadId;
    }

    public List<ServerStatisticsLongestApi> getOpenApis() {
        List<ServerStatisticsLongestApi> openApis = new ArrayList<ServerStatisticsLongestApi>();
        // Flattens every thread's stack into one list. Stack iterates from bottom to top, so each
        // thread's outermost call comes before its nested ones.
        for (Map.Entry<Long, Stack<ServerStatisticsLongestApi>> openApiByThreadId : openApisByThreadId.entrySet()) {
            Stack<ServerStatisticsLongestApi> apis = openApiByThreadId.getValue();
            for (ServerStatisticsLongestApi serverStatisticsLongestApi : apis) {
                openApis.add(serverStatisticsLongestApi);
            }
        }
        return openApis;
    }

    public List<ServerStatisticsLongestApi> getCollectedLongestApis() {
        List<ServerStatisticsLongestApi> longestApisCollected = new ArrayList<ServerStatisticsLongestApi>();
        // Copies the collected set into a list in the set's sorted order.
        SortedSet<ServerStatisticsLongestApi> longRunningApis = getLongRunningApis();
        for (ServerStatisticsLongestApi serverStatisticsLongestApi : longRunningApis) {
            longestApisCollected.add(serverStatisticsLongestApi);
        }
        return longestApisCollected;
    }

    public List<ServerStatisticsLongestSql> getOpenSqls() {
        List<ServerStatisticsLongestSql> openSqls = new ArrayList<ServerStatisticsLongestSql>();
        // Flattens every thread's open SQL stack, outermost statement first for each thread.
        for (Map.Entry<Long, Stack<ServerStatisticsLongestSql>> openSqlByThreadId : openSqlsByThreadId.entrySet()) {
            Stack<ServerStatisticsLongestSql> sqls = openSqlByThreadId.getValue();
            for (ServerStatisticsLongestSql serverStatisticsLongestSql : sqls) {
                openSqls.add(serverStatisticsLongestSql);
            }
        }
        return openSqls;
    }

    public List<ServerStatisticsLongestSql> getCollectedLongestSqls() {
        List<ServerStatisticsLongestSql> longestSqlsCollected = new ArrayList<ServerStatisticsLongestSql>();
        // Copies the collected SQL set into a list in the set's sorted order.
        SortedSet<ServerStatisticsLongestSql> longRunningSqls = getLongRunningSqls();
        for (ServerStatisticsLongestSql serverStatisticsLongestSql : longRunningSqls) {
            longestSqlsCollected.add(serverStatisticsLongestSql);
        }

        return longestSqlsCollected;
    }

    public void openLongRunningSQL(CallContext callContext, String sqlQuery, long startTime) {
        // Without a call context, no record is opened.
        if (callContext != null) {
            ServerStatisticsLongestSql currentSql = new ServerStatisticsLongestSqlImpl();
            currentSql.setStartTime(new Date(startTime));
            String apiLongName ="";
            try {
                ApiDescriptorMap apiDescriptor = ApiDescriptorMap.getInstance();
                // If the lookup throws ARException, the API name stays the empty string and the
                // fallback below is used.
                apiLongName = apiDescriptor.getApiNameFromShortName(callContext.getApiShortName());
            } catch (ARException e) {
            }

            if(apiLongName != null && !apiLongName.isEmpty()) {
                    currentSql.setAPIName(apiLongName);
            }
            else {
                // When no API name was found, the record is labelled "Internal" only for an
                // internal user. Otherwise its API name is left unset.
                if (InternalUsers.getInternalUserByName(callContext.getUser()) != null) {
                    currentSql.setAPIName("Internal");
                }
            }
            currentSql.setClientType(callContext.getClientType().getName());
            // Example: a 1000-character query is stored as the command. A 1001-character query or
            // a null query goes to extended data.
            if (sqlQuery != null && sqlQuery.length() <= 1000) {
                currentSql.setSQLCommand(sqlQuery);
            }
            else {
                currentSql.setExtendedData(sqlQuery);
            }
            currentSql.setUser(callContext.getUser());
            currentSql.setRPCID(callContext.getApiSeqId());
            // Chosen afresh for every record, because isUseServerConnectName re-reads the
            // configuration.
            currentSql.setServerName(isUseServerConnectName()? serverConnectName : serverName);
            currentSql.setElapsedTime(0);
            currentSql.setDataRetrievalTime(0);
            currentSql.setResultCode(0);
            // Pushed onto the current thread's stack. Duration and result code are filled in when
            // the record is posted.
            pushCurrentLongRunningSqlStatistic(currentSql);
        }
    }

    private boolean isUseServerConnectName() {
        try {
            // Falls back to the plain server name when the configuration cannot be read.
            CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
            return commonConfig.isUseServerConnectNameInStats();
        } catch (ARException e) {
            return false;
        }
    }

    public void openLongRunningSQL(String sqlQuery, long startTime) {
        // Uses the call context bound to the current thread. If there is none, nothing is opened.
        CallContext callContext = ThreadLocalStorage.getCallContext();
        openLongRunningSQL(callContext, sqlQuery, startTime);
    }

    public void closeLongRunningSQL(long sqlDuration) {
        // A batch count of 0 leaves the BATCH suffix out of the slow-SQL log line.
        closeLongRunningSQL(sqlDuration, 0);
    }

    public void closeLongRunningSQL(long sqlDuration, int batchCount) {
        CallContext context = ThreadLocalStorage.getCallContext();
        if (context != null)
        {
            // Counts database time, in hundredths of a second, and the command count against the
            // queue given by the call's RPC socket number.
            addTimeToStatisticValue(context.getRpcSocketNum(), ServerStatistic.DbTime, sqlDuration, false);
            incrementStatisticValue(context.getRpcSocketNum(), ServerStatistic.DbCommandCount, false);
        }
        // The result code is the message number of the first entry in the log context's sorted
        // messages, or 0 when there are none.
        int returnCode = 0;
        LogContext logContext = ThreadLocalStorage.getLogContext();
        if (logContext != null)
        {
            SortedSet<StatusInfo> messages = logContext.getMessages();
            if (messages != null && messages.size() > 0) {
                StatusInfo statusInfo = messages.first();
                returnCode = statusInfo.getMessageNum();
            }
            // The open record is popped only when a log context is present.
            postCurrentLongRunningSqlStatistic((int) sqlDuration, returnCode, batchCount);
        }
    }
}
