package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Controller is responsible for creating and controlling the indexing threads FT module
 */
public interface FTSController {

    /**
     * As a field of an interface this is implicitly public static final, so every implementation
     * and caller shares this single value.
     */
    public int DELAY_PENDING_ENTRIES_INTERVAL = 5000;

    /**
     * Creates and start-up the FT indexer threads
     * @param configuration arserver configuration objects
     */
    void initializeFTSIndexerThreads(CommonConfiguration configuration) throws ARException ;
    
    /**
     * Destroy all threads 
     */
    void destroyFTSIndexerThreads() throws ARException ;
    
    /**
     * Adjusts the indexer thread pool using the given RPC queue information.
     */
    void updateThreadPoolWithRPCQueueInfo(RPCQueueInfo queueInfo);
    
    /**
     * @param multiplier
     */
    void setMinDispatchLimitMultiplier(int multiplier );
    
    /**
     * @param multiplier
     */
    void setMaxDispatchLimitMultiplier(int multiplier );
    
    void performFullTextIndexerOperations(FTSMessageData messageData)  throws ARException ;

    /**
     * Returns the executor itself, so callers can act on the pool directly rather than only
     * through the thread-count methods.
     */
    ThreadPoolExecutor getFtsIndexerEntriesThreadPool();

    public void setFtsConfiguration(ARFTSConfiguration ftsConfiguration);

    public void setCurrentServerName(String serverName);
    
    /**
     * The poll time is passed in by the caller rather than read from this controller's own
     * scheduler interval.
     */
    public void doWork(long pollTime);

    /**
     * Scheduler setup, declared separately from setIndexSchedulerInterval. That interval is given
     * in seconds.
     */
    public void setupScheduler();

    /**
     * @param seconds interval in seconds
     */
    public void setIndexSchedulerInterval(int seconds);

    /**
     * @return interval in seconds
     */
    public int getIndexSchedulerInterval();

    /**
     * Updates the number of indexer threads.
     * @param num
     */
    public void updateNumIndexerThreads(int num);

}
