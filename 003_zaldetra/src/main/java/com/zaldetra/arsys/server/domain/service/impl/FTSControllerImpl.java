package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.ARContextThreadFactory;
import com.zaldetra.arsys.common.utils.NamedThreadFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.service.FTSController;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This implementations implements FTSController interface. Controls the FTSIndexer threads based on
 * the DispatchLimit and NumIndexerThreads configurations
 */
public class FTSControllerImpl implements FTSController {

    /** The logger. */
    private static final FtsLogger LOGGER = new FtsLogger(FTSServiceImpl.class);

    /** The Error Logger */
    private static final ARErrorLogger ARLOGGER = new ARErrorLogger();

    /** The thread logger. */
    private static final ThreadLogger THREAD_LOGGER = new ThreadLogger(ThreadLogger.class);

    private FTSScheduler ftsScheduler;
    private final FTSRepository ftsRepository;
    private final FTSService ftsService;
    private ARFTSConfiguration ftsConfiguration;

    /** Minimum dispatch limit multiplier used in deciding the number of items to be read from pending list */
    private int minDispatchLimitMultiplier;

    /** Maximum dispatch limit multiplier used in deciding the number of items to be read from pending list */
    private int maxDispatchLimitMultiplier;

    /** Interval in milliseconds at which the pending entries are checked */
    private int indexSchedulerInterval;

    /** Name of the current server */
    private String currentServerName;

    /** Flag to prevent more than one Thread at a time from calling the FTSController Callback */
    private volatile boolean isIndexing;

    /** Default number of indexer threads. */
    private static final int DEFAULT_FTS_INDEXER_POOL = 2;

    private int minFTSIndexerThreads = DEFAULT_FTS_INDEXER_POOL;

    /** This is used to decide how many indexing threads are needed to read from pending list*/
    private int maxFTSIndexerThreads = DEFAULT_FTS_INDEXER_POOL;

    /** Number of seconds to wait for thread pool to terminate */
    private static final int FTS_INDEXER_THREADPOOL_TERMINATION_WAIT_SECONDS = 30;

    /** The pool used for parallel operations of the processFtsIndexingTask() method */
    private ThreadPoolExecutor ftsIndexerParallelThreadPool;

    /** The pool used for serialized operations of the processFtsIndexingTask() method. All metdata operations are
     * essentially serialized per schemaId using the workloadBySchemaId structure and this thread pool to prevent
     * simultaneous indexing operations from taking place */
    private ThreadPoolExecutor ftsIndexerSerialThreadPool;

    /** Minimum chunks of items read from pending list */
    private static int ftPendingMinChunkSize = 3000;

    /** Maximum chunks of items read from pending list */
    private static int ftPendingMaxChunkSize = 5000;

    private static final String FTS_METADATA_OPERATION = "FTS_Metadata_Operation_";

    private ExecutorService executor;
    private boolean pendingReaderLogged = false;

    // Accessed under per-schema locks, so different schemas may modify it concurrently
    private static volatile Map<Integer, List<FTSMessageData>> workloadBySchemaId = new ConcurrentHashMap<>();

    public FTSControllerImpl(FTSRepository ftsRepository, FTSService ftsService) {
        this.ftsRepository = ftsRepository;
        this.ftsService = ftsService;
        // A single reader thread; together with isIndexing, at most one pending read is queued or
        // running.
        this.executor = Executors.newSingleThreadExecutor (new NamedThreadFactory ("FTS-PendingEntriesReader"));
    }

    /**
     * Creates a Queue and Thread pool based on the configuration available
     *
     * @param commonConfig
     * @throws ARException
     */
    @Override
    public void initializeFTSIndexerThreads (CommonConfiguration commonConfig) throws ARException {
        int minThreads;
        try {
            Set<RPCQueueInfo> rpcQueues = commonConfig.getRpcQueues();
            RPCQueueInfo ftsIndexerQueue = ftsService.getFTSIndexerQueueInfo(rpcQueues);
            // Without queue info the defaults apply: 2 configured, so 3 threads per pool after the
            // extra one is added.
            if (ftsIndexerQueue != null) {
                // The minimum is only logged; both pools are sized from the maximum.
                minThreads = ftsIndexerQueue.getMinThreads();
                minFTSIndexerThreads = minThreads;
                maxFTSIndexerThreads = ftsIndexerQueue.getMaxThreads();
            }
            LOGGER.info (ThreadLocalStorage.getLogContext(), "Full text indexer queue is being started with minimum thread count of " + minFTSIndexerThreads + " for the queue");
            LOGGER.info (ThreadLocalStorage.getLogContext(), "Full text indexer queue is being started with maximum thread count of " + maxFTSIndexerThreads + " for the queue");

            // One extra thread on top of the configured maximum
            maxFTSIndexerThreads++;

            BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>();
            // Core and maximum sizes are equal over an unbounded queue, so the pool keeps exactly
            // this many threads and extra tasks wait in the queue; the zero keep-alive does not
            // affect core threads.
            ftsIndexerParallelThreadPool = createThreadPoolExecutor (maxFTSIndexerThreads,
                    maxFTSIndexerThreads,
                    0L, TimeUnit.SECONDS,
                    blockingQueue,
                    new FTSThreadFactory());
            BlockingQueue<Runnable> blockingMetadataQueue = new LinkedBlockingQueue<Runnable>();
            ftsIndexerSerialThreadPool = createThreadPoolExecutor (maxFTSIndexerThreads,
                    maxFTSIndexerThreads,
                    0L, TimeUnit.SECONDS,
                    blockingMetadataQueue,
                    new FTSThreadFactory("FTS-SERIAL"));
        } catch (Exception e) {
            logError ("Failed to initialize FTS indexer threads ", e);
            // Any failure, including a null configuration, is logged and rethrown as an
            // ARException wrapping the cause; the chunk sizes below are then left unchanged.
            throw new ARException (2, 656, e);
        }
        // Chunk sizes scale with the pool size: 4 configured threads give 5, and with a minimum
        // multiplier of 600 the minimum chunk becomes 3000.
        setFtPendingMinChunkSize (maxFTSIndexerThreads * minDispatchLimitMultiplier);
        setFtPendingMaxChunkSize (maxFTSIndexerThreads * maxDispatchLimitMultiplier);
    }


    ThreadPoolExecutor createThreadPoolExecutor(int corePoolSize,
                                                int maximumPoolSize,
                                                long keepAliveTime,
                                                TimeUnit unit,
                                                BlockingQueue<Runnable> workQueue,
                                                ThreadFactory threadFactory) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor (corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                workQueue,
                threadFactory);
        return executor;
    }

    private static void resizePool(ThreadPoolExecutor pool, int size) {
        if (size > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(size);
            pool.setCorePoolSize(size);
        } else {
            pool.setCorePoolSize(size);
            pool.setMaximumPoolSize(size);
        }
    }

    /**
     * Updates indexer threads based on changes to NumIndexerThreads configuration value
     *
     * @param numIndexerThreads the new value for the NumIndexerThreads configuration
     */
    @Override
    public void updateNumIndexerThreads (int numIndexerThreads) {
        // Same one-extra-thread rule as at startup: a setting of 4 gives 5 threads per pool. An
        // unchanged value does nothing.
        int newNumIndexerThreads = numIndexerThreads + 1;
        if (maxFTSIndexerThreads != newNumIndexerThreads) {
            if (LOGGER.isInfoEnabled(ThreadLocalStorage.getLogContext())) {
                LOGGER.info (ThreadLocalStorage.getLogContext(), "FTS Configuration: Full text max indexer threads set to " + newNumIndexerThreads);
            }
            // Both pools are resized together so serial and parallel work keep the same thread
            // count. The pools must already exist, otherwise this throws NullPointerException.
            resizePool(ftsIndexerParallelThreadPool, newNumIndexerThreads);
            resizePool(ftsIndexerSerialThreadPool, newNumIndexerThreads);
            maxFTSIndexerThreads = newNumIndexerThreads;
            setFtPendingMinChunkSize (maxFTSIndexerThreads * minDispatchLimitMultiplier);
            setFtPendingMaxChunkSize (maxFTSIndexerThreads * maxDispatchLimitMultiplier);
        }
    }


    /**
     * Destroys FTSIndexer threads.
     *
     * @exception ARException is thrown upon destroyFTSIndexerThreads failure
     */
    @Override
    public void destroyFTSIndexerThreads() throws ARException {
        destroyFTSIndexerThreadPools (ftsIndexerParallelThreadPool);
        // With the fields nulled, later messages go to neither pool.
        ftsIndexerParallelThreadPool = null;
        destroyFTSIndexerThreadPools (ftsIndexerSerialThreadPool);
        ftsIndexerSerialThreadPool = null;
    }

    /**
     * Shutdown a thread pool by shutting down all of its threads then waiting for them to reach their end before
     * returning to the caller.
     * @param ftsIndexerThreadPool The thread pool to destroy.
     */
    private void destroyFTSIndexerThreadPools(ThreadPoolExecutor ftsIndexerThreadPool) {
        // A null pool, never created or already destroyed, is skipped, so a second destroy call
        // does nothing.
        if (ftsIndexerThreadPool != null) {
            // Shutdown all threads to disallow accepting new runnables
            ftsIndexerThreadPool.shutdown();

            try {
                // Wait for all active executions to terminate
                ftsIndexerThreadPool.awaitTermination (FTS_INDEXER_THREADPOOL_TERMINATION_WAIT_SECONDS,
                                                       TimeUnit.SECONDS);
                // Tasks still running after the 30-second wait are interrupted, and tasks still
                // queued are discarded.
                ftsIndexerThreadPool.shutdownNow();
                LogContext logContext = ThreadLocalStorage.getLogContext();
                LOGGER.info (logContext, "Full text indexer queue has been shutdown.");
            } catch (InterruptedException e) {
                logError("Error while waiting for indexer threads to completes after shutdown.", e);
                // Restore interrupt.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Update the thread pool based on new max threads value in {@code rpcQueue} object
     */
    @Override
    public void updateThreadPoolWithRPCQueueInfo (RPCQueueInfo ftsIndexerQueue) {
        // Only the pool sizes change here; the chunk sizes stay as last computed.
        int newMaxThreads = ftsIndexerQueue.getMaxThreads();
        // One extra thread on top of the configured maximum
        newMaxThreads++;
        // Only do something if the new value is different
        if (maxFTSIndexerThreads != newMaxThreads) {
            LogContext logContext = ThreadLocalStorage.getLogContext();
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info(logContext, "FTS Indexer Thread Pool changed to Min: " + newMaxThreads + " Max: "
                        + newMaxThreads + " threads");
            }
            if (maxFTSIndexerThreads != newMaxThreads) {
                resizePool(ftsIndexerParallelThreadPool, newMaxThreads);
                resizePool(ftsIndexerSerialThreadPool, newMaxThreads);
                maxFTSIndexerThreads = newMaxThreads;
            }
        }
    }

    @Override
    public void setCurrentServerName (String currentServerName) {
        this.currentServerName = currentServerName;
    }

    @Override
    public void setFtsConfiguration (ARFTSConfiguration ftsConfiguration) {
        this.ftsConfiguration = ftsConfiguration;
    }

    @Override
    public void setMinDispatchLimitMultiplier (int minDispatchLimitMultiplier) {
        this.minDispatchLimitMultiplier = minDispatchLimitMultiplier;
        // Uses the current thread count; the value is computed again whenever initialization or
        // updateNumIndexerThreads changes that count.
        setFtPendingMinChunkSize (maxFTSIndexerThreads * minDispatchLimitMultiplier);
    }

    @Override
    public void setMaxDispatchLimitMultiplier (int maxDispatchLimitMultiplier) {
        this.maxDispatchLimitMultiplier = maxDispatchLimitMultiplier;
        setFtPendingMaxChunkSize (maxFTSIndexerThreads * maxDispatchLimitMultiplier);
    }

    @Override
    public void performFullTextIndexerOperations (FTSMessageData messageData) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        LOGGER.debug(logContext, "Queuing indexing operation for messageData: " + messageData);

        // Serial actions take the per-schema path only while the serial pool exists; otherwise
        // they go to the parallel pool. After destroyFTSIndexerThreads both pools are null and the
        // message is dropped without error.
        if (FTSActionType.isOperationSerial (messageData.getFtsActionType()) && ftsIndexerSerialThreadPool != null) {
            int schemaId = messageData.getSchemaId();
            // intern() returns one shared String per schemaId, so every caller for the same schema
            // locks the same monitor, while different schemas proceed independently.
            String ftsInfo = (FTS_METADATA_OPERATION + schemaId).intern();
            synchronized(ftsInfo) {
                List<FTSMessageData> workload = workloadBySchemaId.get(schemaId);
                boolean startNewThread = false;
                // A missing or empty list means no runnable is active for this schema, so one is
                // started; otherwise the active one will take this item. The drain loop checks for
                // emptiness under the same lock, so an added item is never left without a runner.
                if (workload == null || workload.size() == 0) {
                    workload = new ArrayList<>();
                    workloadBySchemaId.put(schemaId, workload);
                    startNewThread = true;
                }
                LOGGER.debug(logContext, "Adding to workload: startNewThread ["+startNewThread+"], messageData: " + messageData);
                workload.add(messageData);

                if (startNewThread) {
                    FTSMetadataIndexerRunnable ftsIndexerTask = new FTSMetadataIndexerRunnable(schemaId);
                    // Submit request to appropriate thread pool
                    ftsIndexerSerialThreadPool.execute (ftsIndexerTask);
                }
            }
        }
        else if (ftsIndexerParallelThreadPool != null) {
            FTSIndexerRunnable ftsIndexerTask = new FTSIndexerRunnable(messageData);
            // Submit request to appropriate thread pool
            ftsIndexerParallelThreadPool.execute (ftsIndexerTask);
        }
    }

    /**
     * Returns the interval at which the FTSScheduler processes
     */
    @Override
    public int getIndexSchedulerInterval() {
        return indexSchedulerInterval;
    }

    /**
     * Sets the interval at which FTSScheduler processes
     * @param indexSchedulerInterval
     */
    @Override
    public void setIndexSchedulerInterval (int indexSchedulerInterval) {
        this.indexSchedulerInterval = indexSchedulerInterval;
    }

    /**
     * Static, so the chunk sizes are shared by all instances; they stay 3000 and 5000 until first
     * computed.
     */
    public static int getFtPendingMinChunkSize() {
        return ftPendingMinChunkSize;
    }

    public static void setFtPendingMinChunkSize(int ftPendingMinChunkSize) {
        FTSControllerImpl.ftPendingMinChunkSize = ftPendingMinChunkSize;
    }

    public static int getFtPendingMaxChunkSize() {
        return ftPendingMaxChunkSize;
    }

    public static void setFtPendingMaxChunkSize(int ftPendingMaxChunkSize) {
        FTSControllerImpl.ftPendingMaxChunkSize = ftPendingMaxChunkSize;
    }

    /**
     * Gets the FTS indexer entries thread pool.
     */
    @Override
    public ThreadPoolExecutor getFtsIndexerEntriesThreadPool() {
        return ftsIndexerParallelThreadPool;
    }

    /**
     * Logs to the FTS log and the error log
     * @param msg
     * @param e concrete AR Exception if available
     */
    private void logError(String msg, Throwable e) {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        LOGGER.error(logContext, msg, e);
        ARLOGGER.error(msg + e.getMessage());
    }

    @Override
    public void setupScheduler() {
        // The scheduler runs only on the FTS operation owner with indexing enabled; otherwise any
        // existing task is cancelled.
        if (ftsService.isFtsOperationOwner() && !ftsService.isDisableIndexing()) {
            if (ftsScheduler != null) {
                // If the scheduler is already running stop it and recreate it
                // with the current interval
                ftsScheduler.cancel();
            }
            ftsScheduler = new FTSScheduler();
            Timer timer = new Timer();
            LogContext logContext = ThreadLocalStorage.getLogContext();
            if (LOGGER.isInfoEnabled(logContext)) {
                LOGGER.info (logContext, "FTS Configuration: Full text scheduler interval now set to " + indexSchedulerInterval + " milliseconds");
            }
            // The interval is both the first delay and the period, in milliseconds; Timer rejects
            // a value of zero or less with IllegalArgumentException. Each call creates a new Timer
            // with its own thread.
            timer.schedule(ftsScheduler, indexSchedulerInterval, indexSchedulerInterval);
        } else if (ftsScheduler != null) {
            ftsScheduler.cancel();
            ftsScheduler = null;
        }
    }


    @Override
    public void doWork(long initialDelay) {
        // Start the pending reader only if it is not already running
        synchronized (this) {
            // isIndexing is set under the lock and cleared only when the reader finishes, so each
            // tick starts at most one pending read, and ticks that arrive during a read are
            // ignored.
            if (!isIndexing) {
                isIndexing = true;
                FTSPendingIndexerRunnable task = new FTSPendingIndexerRunnable (initialDelay);
                executor.execute (task);
            }
        }
    }


    /**
     * Inner class creates a thread factory for the indexer queues
     */
    private class FTSThreadFactory extends ARContextThreadFactory {

        public FTSThreadFactory () {
            super(CallContext.getCallType (390602), 390602);
        }

        public FTSThreadFactory (String poolName) {
            super(poolName, 390602);
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter is incremented for every thread this factory creates, so each thread
            // name gets a new number.
            int threadNum = threadNumber.incrementAndGet();
            String threadName = namePrefix + threadNum;
            Thread thread = new ARWorkerThread (r, threadName);
            if (THREAD_LOGGER.isInfoEnabled()) {
                THREAD_LOGGER.info (ThreadLocalStorage.getLogContext(), new StringBuilder("Thread Id ")
                        .append(thread.getId()).append("(thread number ").append(threadNum).append(")")
                        .append(" on ").append(poolName).append(":").append(390602).append(" queue started.").toString());
            }
            return thread;
        }
    }

    /**
     *   Inner class that reads the pending entries for indexing
     *   on a separate thread started from the Scheduler
     */
    private class FTSPendingIndexerRunnable implements Runnable {
        private final long initialDelay;

        public FTSPendingIndexerRunnable(long initialDelay) {
            this.initialDelay = initialDelay;
        }
        @Override
        public void run() {

            // Thread to read pending entries
            if (!pendingReaderLogged) {
                long threadId = Thread.currentThread().getId();
                if (THREAD_LOGGER.isInfoEnabled()) {
                    THREAD_LOGGER.info(ThreadLocalStorage.getLogContext(), "Thread Id " + threadId + " for FTS Pending Reader started." );
                }
                pendingReaderLogged = true;
            }

            // An interrupted sleep is ignored and the read proceeds at once.
            try {
                // Wait for the initial delay before reading
                Thread.sleep (initialDelay);
            } catch (InterruptedException e) {
                // ignore
            }

            // Cleanup runs only when this call set up the thread-local storage.
            boolean initialized = FTSUtil.InitializeThreadLocalStorage();
            try {
                ftsService.indexPendingEntries (currentServerName);
            } catch (ARException e) {
                logError("Wake up call failed", e);
            } catch (Throwable ex) {
                // Other failures are logged without a log context; the next tick retries.
                LOGGER.error(null, "Wake up call failed, it's okay to ignore this error as it will happen again in next cycle " + ex);
            } finally {
                // Cleared even after errors so that the next scheduler tick can start a new read.
                isIndexing = false;
                if (initialized) {
                    FTSUtil.cleanupThreadLocalStorage();
                }
            }
        }
    }

    /**
     * Inner class that processes a single FTS indexing task on the parallel thread pool.
     */
    private class FTSIndexerRunnable implements Runnable {
        private final FTSMessageData messageData;

        public FTSIndexerRunnable(FTSMessageData messageData) {
            this.messageData = messageData;
        }

        @Override
        public void run() {
            // Built before the call so the error log shows the message text, or "null" if there is
            // none.
            String messageDataStr = messageData == null ? "null" : messageData.toString();
            try {
                // Every Throwable is caught and logged, so one failed task does not end the worker
                // thread.
                ftsService.processFtsIndexingTask(messageData);
            }
            catch (Throwable e) {
                LOGGER.error(null, "Error in FTSIndexer: FTSMessageData : " + messageDataStr, e);
            }
        }
    }

    /**
     * Inner class that is executed to process FTS indexing tasks that are related to metadata activity serially
     * This indicates that the schemaId is being handled on this thread so no others until this task completes
     */
    private class FTSMetadataIndexerRunnable implements Runnable {

        private final int schemaId;

        public FTSMetadataIndexerRunnable(int schemaId) {
            this.schemaId = schemaId;
        }

        @Override
        public void run() {
            // Drains this schema's list one item at a time and returns once it is empty, leaving
            // the empty list in the map for the next caller to replace.
            while (true) {
                FTSMessageData messageData = null;
                String ftsInfo = (FTS_METADATA_OPERATION + schemaId).intern();
                synchronized (ftsInfo) {
                    // Take the next queued task for this schemaId
                    List<FTSMessageData> workload = workloadBySchemaId.get(schemaId);
                    if (workload == null || workload.size() == 0) {
                        // There is no more work to be done for this schemaId
                        return;
                    }
                    // Otherwise, get the next item from the work list
                    messageData = workload.remove(0);
                }
                // Runs outside the lock so new work for this schema can be queued meanwhile; items
                // are processed one at a time, first in, first out.
                try {
                    ftsService.processFtsIndexingTask(messageData);
                } catch (Throwable e) {
                    LOGGER.error(null, "Error in FTSIndexer: FTSMessageData : " + messageData, e);
                }
            }
        }
    }

    /**
     *   Inner class that is implemented as a TimerTask
     *   Used to run periodic checks for pending entries
     *   Uses the FTSController callback to perform the pending entry checks
     */
    private class FTSScheduler extends TimerTask {
        @Override
        public void run() {
            boolean initialized = FTSUtil.InitializeThreadLocalStorage();
            try {
                LogContext logContext = ThreadLocalStorage.getLogContext();
                LOGGER.debug (logContext, "Scheduler: Waking up FTSController");
                // Only hands off to the reader thread, so the Timer thread never blocks on
                // indexing; the reader waits 5000 ms before reading.
                doWork(5000);
            } catch (Throwable e) {
                // Log with null LogContext since this is the best thread we have to work with in this case.
                LOGGER.debug (null, "Error writing log : Scheduler: Waking up FTSController", e);
            } finally {
                if (initialized) {
                    FTSUtil.cleanupThreadLocalStorage();
                }
            }
        }
    }

}
