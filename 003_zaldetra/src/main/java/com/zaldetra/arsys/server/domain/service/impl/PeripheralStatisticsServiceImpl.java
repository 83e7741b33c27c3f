package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.servicestatconfig.ServiceStatConfigService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.PeripheralStatisticsService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * <p>
 * This class implements the PeripheralStatisticsService Interface methods.
 * </p>
 *
 */
public class PeripheralStatisticsServiceImpl implements PeripheralStatisticsService, ConfigurationChangeListener
{

    /**
     * Field for ARPeripheralServiceStatisticsConfig BL Interface
     */
    private ServiceStatConfigService serviceStatConfigService;

    private SystemFormService systemFormService;

    /**
     * Hold instance of the ConfigBundleService.
     */
    private Configuration configBundleService;

    /**
     * Configurator object for reading the Server configuration parameter.
     */
    private Configurator configurator;

    /**
     * Logger for this class.
     */
    private static Logger logger = PlatformLogFactory.getLogger(PeripheralStatisticsServiceImpl.class);

    /**
     * Max Thread for Peripheral Service Thread Pool Initialization
     */
    private int maxThreads;

    /**
     * Min Thread for Peripheral Service Thread Pool Initialization
     */
    private final int minThreads = 1;

    /**
     * DB Updater Thread for Peripheral Service Scheduler
     */
    private final int dbUpdaterThread = 1;

    /**
     * Flag to enable the recording of AR SERVICES .
     */
    protected boolean arPeripheralServiceEnabled;

    /**
     * Thread pool executor used to execute the Record Update task.
     */
    protected ThreadPoolExecutor recordUpdateExecutor;

    /**
     * Hash map to track the service info particulars.
     */
    protected ConcurrentHashMap<PeripheralStatisticsInfoKey, PeripheralStatisticsInfoValue> mapTracker;

    /**
     * Time interval for the batch persistence mechanism.
     */
    protected int batchUpdateInterval;

    /**
     * Handle to instance of PeripheralStatisticsDBUpdateTimer
     */

    private PeripheralStatisticsDBUpdateTimer dbUpdateHelper;

    /**
     * Handle to instance of EntryService
     */
    private EntryService entryService;

    /**
     * Thread pool timer to perform DB updates at 0th minute of every hour.
     */
    private ScheduledExecutorService fScheduler;

    /**
     * Thread pool timer to persist the statistics at the configured interval.
     */
    private ScheduledExecutorService fbatchUpdateScheduler;

    /**
     * Conversion factor used to convert hour to milliseconds.
     */
    private static final long HOUR_TO_MILLISECONDS_CONVERSION = 60 * 60 * 1000;

    /**
     * Handle to ScheduledFuture object used to terminate DBUpdater timer.
     */
    private ScheduledFuture<?> dbUpdaterFuture;

    /**
     * Handle to ScheduledFuture object used to terminate DBBatchUpdater timer.
     */
    private ScheduledFuture<?> dbBatchUpdaterFuture;

    /**
     * Handle to DBUpdaterTask runnable object
     */
    private Runnable dbUpdaterTask;

    /**
     * Handle to DBBatchUpdaterTask runnable object
     */
    private Runnable dbBatchUpdaterTask;

    /**
     *  Handle to workerThread instance
     */
    protected WorkerThread modifier ;
    /**
     * Handle to serviceType
     */
    protected String serviceType;

    /**
     * Handle to serviceOperation
     */
    protected String serviceOperation;

    /**
     * Handle to operationCount
     */
    protected Integer opcount = 0;

    /**
     * <p>
     * Empty constructor.
     * </p>
     */
    public PeripheralStatisticsServiceImpl()
    {
        // Default CTOR
    }


    /**
     * <p>
     * Constructor to initialize local variables
     * </p>
     *
     * @param configBundleService The Configuration Bundle Service Object
     * @param configurator The Configrator Object for reading and updating Configuration Parameters
     * @param entryService The Entry Service Object
     * @param serviceStatConfigService The ServiceStatConfig Service Object
     * @param systemFormService The System Form Service Object
     */
    public PeripheralStatisticsServiceImpl(final Configuration configBundleService,
            final Configurator configurator, final EntryService entryService, final ServiceStatConfigService serviceStatConfigService, final SystemFormService systemFormService)
    {
        this.configBundleService = configBundleService;
        this.configurator = configurator;
        this.entryService = entryService;
        this.serviceStatConfigService = serviceStatConfigService;
        this.systemFormService = systemFormService;

        // Register with the Configurator as a Configuration Change Listener
        this.configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, true, true);
    }

    /**
     * <p>
     * Parses the service tag and hands the stats to a worker thread which adds them into the map
     * </p>
     *
     * @param serviceTag  The Statistics Message
     */
    @Override
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    public synchronized void recordPeripheralStats(final String serviceTag)
    {
        try
        {
            // The order of these checks matters. The flag is tested first, so nothing is parsed
            // while recording is off. The parse must come before isMonitoringEnabled, because it
            // is the parse that fills serviceType and serviceOperation.
            if (arPeripheralServiceEnabled && parseServerStats(serviceTag)
                    && serviceStatConfigService.isMonitoringEnabled(serviceType, serviceOperation))
            {
                 // The parsed values are copied into the task because the shared fields are
                 // overwritten by the next call to recordPeripheralStats.
                 WorkerThread localModifier = new WorkerThread(serviceType,serviceOperation,opcount);
                 if (logger.isDebugEnabled())
                     logger.debug("Added Service Tag successfully: " + serviceTag);
                 recordUpdateExecutor.execute(localModifier);
            }
        }
        catch (Exception e) {
        	// Failures are only logged. The caller's request is never failed because statistics
        	// could not be recorded.
        	logger.error("AR Peripheral Service Monitoring recordperipheralInfo failed: " + serviceTag + ":" + e.getMessage());
        }
    }

    /*
     * Reads the recording configuration and starts the thread pools and timers when recording is enabled.
     */
    @Override
    public void init()
    {
        logger.info("AR System Peripheral Service Initialization started");

        try
        {
            // The queue totals are added onto the current field value. The result is right only
            // while this runs once, from init, starting at zero.
            calculateMaxThreads();
            arPeripheralServiceEnabled = this.configBundleService.getBoolean(ServerConfigKey.ServiceRecordingEnable);

            // The interval is applied even when recording is off, so it is in place if recording
            // is switched on later.
            int interval = this.configBundleService.getInt(ServerConfigKey.ServiceRecordingUpdateInterval);
            populateUpdateInterval(interval);

            if (arPeripheralServiceEnabled)
            {
                initializeThreadPool(minThreads, maxThreads);
                intializeARPeripheralTimers();
                initializeDataStore();
                initializeBatchUpdateThreadPool();
            }
        }
        catch (Exception e)
        {
            logger.error("Error while reading config parameters - " + e.getMessage());
        }
        logger.info("AR System Peripheral Service Initialization completed");
    }


    /**
     * <p>
     * Method to find the total number of RPC Queues and Max Threads
     * </p>
     *
     */
    private void calculateMaxThreads()
    {
        try
        {
            CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
            Set<RPCQueueInfo> rpcQueues = commonConfiguration.getRpcQueues();

            for (RPCQueueInfo q : rpcQueues)
                maxThreads += q.getMaxThreads();

            // ThreadPoolExecutor rejects a maximum below 1 or below the core size of 1, so an
            // empty or zero-thread queue set falls back to 1.
            maxThreads = maxThreads == 0 ? 1 : maxThreads ;

        }
        catch (ARException e)
        {
            logger.error("Error while getting Max Threads from RPC Queues - " + e.getMessage());
        }

    }

    /**
     * 
     * Initialize the thread pool.
     * 
     * @param minThreads
     *        it is minimum threads in the pool
     * @param maxThreads
     *        it is maximum threads in the pool
     */
    public void initializeThreadPool(int minThreads, int maxThreads)
    {
        logger.debug("Starting initialization of the thread pool for AR System Peripheral Service Statistics Monitoring  ");

        try
        {
            // create a thread pool to perform Updates
            LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
            // With an unbounded LinkedBlockingQueue the pool never grows past its core size of
            // minThreads. Extra work waits in the queue rather than starting threads up to
            // maxThreads.
            recordUpdateExecutor = new ThreadPoolExecutor(minThreads, maxThreads, 0L, TimeUnit.SECONDS, queue);
            // The core thread is started now, so the first recorded statistic does not wait for a
            // thread to be created.
            recordUpdateExecutor.prestartAllCoreThreads();

            fScheduler = Executors.newScheduledThreadPool(dbUpdaterThread);

            logger.debug("Finished with thread pool initialization. ");

        }
        catch (Exception e)
        {
            logger.error("Peripheral Stat Service. No count logic will be triggered .Error while creating thread pool - " + e.getMessage());
        }

    }

    /**
     * 
     * Invoke the timers for AR Peripheral Statistics Monitoring.
     */
    private void intializeARPeripheralTimers()
    {
        logger.debug("Starting initialization of the DB Updater Timer for AR System Peripheral Service Statistics Monitoring ");

        // The helper must exist before scheduling, because getTimeLeftForNextHour writes its start
        // and end timestamps.
        this.dbUpdateHelper = new PeripheralStatisticsDBUpdateTimer(this.batchUpdateInterval, this.entryService, this.systemFormService);

        dbUpdateHelper.init();

        dbUpdaterTask = new DBUpdaterTask();

        // With a fixed delay, each later run starts one hour after the previous run ends, so run
        // time adds to the spacing.
        dbUpdaterFuture = fScheduler.scheduleWithFixedDelay(dbUpdaterTask, getTimeLeftForNextHour(), HOUR_TO_MILLISECONDS_CONVERSION,
                TimeUnit.MILLISECONDS);

        logger.debug("Finished initialization of the DB Updater Timer for AR System Peripheral Service Statistics Monitoring ");
    }

    /**
     * Initialize Data Store.
     */
    public void initializeDataStore()
    {
        // An existing map is kept, so counts survive a re-initialization that was not preceded by
        // destroy.
        if (mapTracker == null)
        {
            mapTracker = new ConcurrentHashMap<PeripheralStatisticsInfoKey, PeripheralStatisticsInfoValue>();
        }

    }

    /**
     * Initalize DB Updater Timer.
     */
    public void initializeDBUpdateTimer()
    {
        if (dbUpdateHelper == null)
        {
            dbUpdateHelper = new PeripheralStatisticsDBUpdateTimer();
        }
    }

    /**
     * 
     * Invoke the executor for Update Logic.
     */
    public void initializeBatchUpdateThreadPool()
    {
        logger.debug("Starting initialization of the Batch Update thread pool for AR System Peripheral Service Statistics Monitoring  ");

        try
        {
            // An interval of 0, from a configured value of 0, below 1, or 60 and above, starts no
            // batch timer.
            if (this.batchUpdateInterval != 0)
            {
                dbBatchUpdaterTask = new DBBatchUpdaterTask();

                fbatchUpdateScheduler = Executors.newScheduledThreadPool(dbUpdaterThread);

                dbBatchUpdaterFuture = fbatchUpdateScheduler.scheduleWithFixedDelay(dbBatchUpdaterTask, this.batchUpdateInterval,
                        this.batchUpdateInterval, TimeUnit.MILLISECONDS);
            }

            logger.debug("Finished with batch Update thread pool initialization. ");

        }
        catch (Exception e)
        {
            logger.error("Error while creating thread pool - " + e.getMessage());
        }

    }

    /*
     * Reacts to changes of the recording enable and update interval parameters.
     */
    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException
    {

        ARConfiguration newConfig = configurationInfo.getConfiguration();
        ServerInfoMap newServerInfoMap = configurationInfo.getChangedConfiguration();
        boolean enableChanged = false;
        boolean intervalChanged = false;

        // Handling change in "ENABLE" parameter value
        if (newConfig != null && newConfig instanceof CommonConfiguration)
            if (newServerInfoMap.containsKey(ServerInfo.SERVICE_RECORDING_ENABLE))
            {
                boolean enable = ((CommonConfiguration) newConfig).isServiceRecordingEnabled();
                if (enable != arPeripheralServiceEnabled)
                {
                    arPeripheralServiceEnabled = enable;
                    enableChanged = true;
                    logger.info("AR Peripheral Statistics-Recording-Enable paramter value is now set as " + arPeripheralServiceEnabled);
                }
            }

        // Handling change in "Interval" parameter value
        if (newConfig != null && newConfig instanceof CommonConfiguration)
            if (newServerInfoMap.containsKey(ServerInfo.SERVICE_RECORDING_UPDATE_INTERVAL))
            {
                int inter = ((CommonConfiguration) newConfig).getServiceRecordingUpdateInterval();
                // Negative values are ignored and the current interval is kept. Zero passes
                // through and disables batch updates.
                if (inter >= 0)
                {
                    int oldInterval = this.batchUpdateInterval;
                    populateUpdateInterval(inter);

                    if (this.batchUpdateInterval != oldInterval)
                    {
                        intervalChanged = true;
                        logger.info("AR Peripheral Statistics-Recording-Update-Interval paramter value is now set as " + this.batchUpdateInterval);
                    }
                }
            }

        // Handling change in config parameter
        if (arPeripheralServiceEnabled && enableChanged)
        {
            // The old pools and timers are shut down first, because the initializers overwrite
            // their fields and would otherwise leave them running. This also starts the map empty.
            destroy();
            initializeThreadPool(minThreads, maxThreads);
            intializeARPeripheralTimers();
            initializeDataStore();
            initializeBatchUpdateThreadPool();
            logger.info("AR Peripheral Statistics recording is enabled now hence timer tasks are started");
        }
        else if (arPeripheralServiceEnabled && intervalChanged)
        {
            destroyBatchUpdate();
            // The helper keeps its own copy of the interval, and the hourly task reads it to
            // decide whether it must persist.
            dbUpdateHelper.setBatchUpdateInterval(this.batchUpdateInterval);
            initializeBatchUpdateThreadPool();
            logger.info("AR Peripheral Statistics recording interval value is changed hence DBUpdate timer is destroyed and created newly with the new interval");
        }
        else if (!arPeripheralServiceEnabled && enableChanged)
        {
            // The data is persisted before destroy, because destroy clears the same map object the
            // helper was given. Without this, the counts gathered since the last write would be
            // lost.
            dbUpdateHelper.dbPersistenceTask();
            destroy();
        }
    }

    /**
     * <p>
     * This method converts the db update interval to millisecond.
     * </p>
     *
     * @param intervalInMins the update interval in mins
     */
    private void populateUpdateInterval(final int intervalInMins)
    {
        int interval = intervalInMins;
        // Minutes outside 1 to 59 become 0, which turns batch persistence off. 15 minutes gives
        // 900,000 ms, while 60 or 0 both give 0.
        if ((interval >= 60) || (interval < 1))
        {
            interval = 0;
        }
        setBatchUpdateInterval(interval * 60 * 1000);
    }

    /**
     * Splits a "type/operation[/count]" message into service type, operation and count.
     *
     * @param serviceStatMsg the statistics message
     * @return true if the message has the expected format
     */
    protected boolean parseServerStats(String serviceStatMsg)
    {
        boolean desiredFormat = false;

        // These are reset first, so a rejected message leaves no values from the previous message
        // behind.
        serviceType = null;
        serviceOperation = null;
        opcount = 0;

        if (serviceStatMsg != null && serviceStatMsg.length() > 0)
        {
            // Lower-casing makes the same service with a different case count under one key.
            // String.split drops trailing empty tokens, so "a/b/" is treated as two tokens.
            String[] tokens = serviceStatMsg.toLowerCase().split("/");

            switch (tokens.length)
            {
            // A two-part message counts as one operation.
            case 2:
                serviceType = tokens[0].trim();
                serviceOperation = tokens[1].trim();
                opcount = 1;
                desiredFormat = true;
                break;
            case 3:
                serviceType = tokens[0].trim();
                serviceOperation = tokens[1].trim();
                try
                {

                    // A count too large for an int throws NumberFormatException and the message is
                    // rejected. "Email/Send/5" gives type "email", operation "send" and count 5.
                    opcount = Integer.parseInt(tokens[2].trim());
                    if ((serviceType.length() > 0) && (serviceOperation.length() > 0) &&
                        opcount >= 1 && opcount <= Integer.MAX_VALUE)
                    {
                        desiredFormat = true;
                    }
                }
                catch (NumberFormatException e)
                {
                    desiredFormat = false;
                }
                break;
            default:
                break;
            }
        }

        return desiredFormat;
    }

    /**
     * @param batchUpdateInterval the batchUpdateInterval to set
     */
    public void setBatchUpdateInterval(int batchUpdateInterval)
    {

        this.batchUpdateInterval = batchUpdateInterval;

    }

    /**
     * @return the delay in milliseconds until the first hourly timer run
     */
    private long getTimeLeftForNextHour()
    {
        long milliseconds = 0L;

        Calendar cal = Calendar.getInstance();

        // At an exact hour mark the delay is a full hour. At 10:25:40 the delay is
        // (60 - 25) * 60000 - 40 * 1000 = 2,060,000 ms.
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        milliseconds = ((60 - minute) * 60 * 1000) - (second * 1000);

        // Set dbUpdateHelper's start and end timestamp.
        dbUpdateHelper.setStartTimestamp(cal.getTimeInMillis() - (minute * 60 * 1000) - (second * 1000));
        // The end is the last whole second of the hour. A start of 10:00:00 gives an end of
        // 10:59:59.
        dbUpdateHelper.setEndTimestamp(dbUpdateHelper.getStartTimestamp() + PeripheralStatisticsServiceImpl.HOUR_TO_MILLISECONDS_CONVERSION - 1000L);
        logger.info("startTimestamp is set to value : " + dbUpdateHelper.getStartTimestamp());
        logger.info("endTimestamp is set to value : " + dbUpdateHelper.getEndTimestamp());
        return milliseconds;
    }

    /**
     * Clean up resources.
     */
    @Override
    public void destroy()
    {
        if (logger.isDebugEnabled())
            logger.debug("Starting shutdown for all the thread pools and timers in Peripheral Stats Service");

        if (fScheduler != null)
        {
            // shutdown cancels the periodic timer tasks from further runs but lets a run already
            // in progress finish.
            fScheduler.shutdown();
            fScheduler = null;
        }

        if (fbatchUpdateScheduler != null)
        {
            fbatchUpdateScheduler.shutdown();
            fbatchUpdateScheduler = null;
        }

        if (recordUpdateExecutor != null)
        {
            // shutdownNow drops record tasks still queued and interrupts running ones, so counts
            // not yet in the map are lost.
            recordUpdateExecutor.shutdownNow();
            recordUpdateExecutor = null;
        }

        if (mapTracker != null)
        {
            mapTracker.clear();
            mapTracker = null;
        }

        if (dbUpdaterFuture != null)
        {
            // cancel(true) interrupts the task if it is running at that moment.
            dbUpdaterFuture.cancel(true);
            dbUpdaterFuture = null;
        }

        if (dbBatchUpdaterFuture != null)
        {
            dbBatchUpdaterFuture.cancel(true);
            dbBatchUpdaterFuture = null;
        }
        if (logger.isDebugEnabled())
            logger.debug("Finished with shutdown for all the thread pools and timers in Peripheral Stats Service");
    }

    /**
     * Clean up resources at the time of config getting updated.
     */
    public void destroyBatchUpdate()
    {
        if (logger.isDebugEnabled())
            logger.debug("Starting shutdown for all the Batch Update Interval thread pool and "
                    + "timers in Peripheral Stats Service");

        if (fbatchUpdateScheduler != null)
        {
            fbatchUpdateScheduler.shutdown();
            fbatchUpdateScheduler = null;
        }

        if (dbBatchUpdaterFuture != null)
        {
            dbBatchUpdaterFuture.cancel(true);
            dbBatchUpdaterFuture = null;
        }

        if (logger.isDebugEnabled())
            logger.debug("Finished with shutdown for all the Batch Update Interval thread pool and "
                    + "timers in Peripheral Stats Service");
    }

    /**
     * Runs once an hour to move the timestamp window forward, and persists the data when there is
     * no batch timer.
     */
    private final class DBUpdaterTask implements Runnable
    {
        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run()
        {
            logger.info("HourlyNotificationTimer is being executed to update the hourly timestamps");

            // An interval of 0 means no batch timer was started, so the hourly task is the only
            // one that persists.
            if (dbUpdateHelper.getBatchUpdateInterval() == 0)
            {
                dbUpdateHelper.dbPersistenceTask();
            }

            // The window is moved forward by exactly one hour rather than read again from the
            // clock.
            dbUpdateHelper.setStartTimestamp(dbUpdateHelper.getStartTimestamp() + HOUR_TO_MILLISECONDS_CONVERSION);
            dbUpdateHelper.setEndTimestamp(dbUpdateHelper.getEndTimestamp() + HOUR_TO_MILLISECONDS_CONVERSION);
            if (logger.isDebugEnabled())
            {
                logger.debug("startTimestamp is set to value : " + dbUpdateHelper.getStartTimestamp());
                logger.debug("endTimestamp is set to value : " + dbUpdateHelper.getEndTimestamp());
            }
        }

    }

    /**
     * Store the Statistics information in map
     *
     *
     */
    protected class WorkerThread implements Runnable
    {
        private final String serviceType;

        private final String serviceOperation;

        private final Integer opcount;

        /**
         * Worker Thread parameter
         *
         * @param clientType     String
         * @param opType   String
         * @param opcount   Integer
         */
        public WorkerThread(String clientType, String opType,Integer opcount)
        {
            this.serviceType = clientType;
            this.serviceOperation = opType;
            this.opcount = opcount;
        }

        @Override
        public void run()
        {
            try
            {
                addMapTrackerInfo();
                // Every worker hands the current map reference to the helper, so the helper always
                // persists the map in use.
                dbUpdateHelper.setMapTracker(mapTracker);
            }
            catch (Exception e)
            {
                logger.error("Error while Executing Thread specific service data - " + e.getMessage());
            }
        }

        public void addMapTrackerInfo()
        {
            try
            {
                // The lock makes the read, add and put below one step across pool threads.
                // ConcurrentHashMap only makes single calls atomic, so without the lock two
                // workers could read the same old count and one increment would be lost.
                synchronized (mapTracker)
                {
                    PeripheralStatisticsInfoKey infoKey = new PeripheralStatisticsInfoKey();
                    PeripheralStatisticsInfoValue infoValue = new PeripheralStatisticsInfoValue();
                    infoKey.setServiceType(serviceType);
                    infoKey.setServiceOperation(serviceOperation);
                    infoValue.setRecordCount(opcount);
                    PeripheralStatisticsInfoValue existingInfo = mapTracker.get(infoKey);
                    if (existingInfo != null)
                    {
                        // The sum is capped at Integer.MAX_VALUE instead of wrapping negative. An
                        // existing count of MAX_VALUE - 3 plus 5 stores MAX_VALUE.
                        if (Integer.MAX_VALUE - existingInfo.getRecordCount() >= opcount)
                        {
                            infoValue.setRecordCount(opcount + existingInfo.getRecordCount());
                        }
                        else
                        {
                            infoValue.setRecordCount(Integer.MAX_VALUE);
                        }
                    }
                    mapTracker.put(infoKey, infoValue);
                }
            }
            catch (Exception e)
            {
                logger.info("Unable to update datastore for serviceTpe and serviceOperation " + e.getMessage());
                mapTracker.remove(serviceType);
            }
        }

    }


    /**
     * Persists the collected statistics at each configured batch interval.
     */
    private final class DBBatchUpdaterTask implements Runnable
    {
        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run()
        {
            if (logger.isDebugEnabled())
                logger.debug("Batch Update Timer." + "It will just persist the data.");

            try
            {
                dbUpdateHelper.dbPersistenceTask();
            }
            catch (Throwable ex)
            {
                // Throwable is caught here because an exception escaping a scheduleWithFixedDelay
                // task would stop all its later runs.
                logger.debug("Exception during db batch updater task : " + ex);
            }

            if (logger.isDebugEnabled())
            {
                logger.debug("startTimestamp is set to value : " + dbUpdateHelper.getStartTimestamp());
                logger.debug("endTimestamp is set to value : " + dbUpdateHelper.getEndTimestamp());
            }
        }
    }
}
