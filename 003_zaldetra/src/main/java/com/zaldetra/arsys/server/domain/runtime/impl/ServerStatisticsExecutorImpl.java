package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerStatisticConfiguration;
import com.zaldetra.arsys.server.domain.runtime.ServerStatisticsExecutor;
import com.zaldetra.arsys.server.domain.service.StatisticsService;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;

import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;

/**
 * The Server Statistics Executor Implementation
 * 
 * <p>
 * This class implements the {@link ServerStatisticsExecutor} interface.  It requires an instance
 * of Configurator for reading the Server Statistics Recording option.  The option
 * indicates whether:
 * <ul>
 *      <li> Recording is turned OFF, no statistics entries are recorded.
 *      <li> Only the server level entry is recorded, or 
 *      <li> Additionally an entry for each queue is recorded.
 * </ul>
 */
public class ServerStatisticsExecutorImpl implements ServerStatisticsExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServerStatisticsExecutorImpl.class);

    private final StatisticsService statisticsService;
    private final Configurator configurator;

    /**
     * The beans needed by this class
     */
    public ServerStatisticsExecutorImpl(StatisticsService statisticsService, Configurator configurator) {

        this.statisticsService = statisticsService;
        this.configurator = configurator;
    }

    /**
     * execute
     * 
     * This method will update the global statistics and create the server level entry, then,
     * if individual queue recording is on, it will update the thread count and create an entry
     * for each configured queue, plus the escalation, fast and list queues when not configured.
     *  
     *  An ARException encountered here is logged and not rethrown.
     *   
     * 
     * @param context a CallContext implementation
     */
    @Override
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class,
                propagation = Propagation.REQUIRED)
    public void execute(CallContext context) throws ARException {

        // ARException never leaves this method, so a failing call stops the entries that follow it
        // but is not passed on to the caller.
        try {
            /*
             * Read the configuration option
             * 
             * If the recording mode is "off", just exit.
             * Otherwise record the global statistics and the server level entry.
             * If it is "cumulative and individual queue", also record an entry
             * for each configured queue and for the escalation, fast and list
             * queues.
             */
            ServerStatisticConfiguration serverStatisticConfiguration = this.configurator
                    .getConfiguration(ServerStatisticConfiguration.class);
            
            ServerStatisticConfiguration.ServerRecordingModeEnum mode = serverStatisticConfiguration.getServerRecordingMode();


            /*
             * If server level statistics recording is turned off, abruptly exit
             */
             
            if(mode.equals(ServerStatisticConfiguration.ServerRecordingModeEnum.OFF)) {
                /*
                 * Nothing to do
                 */
                return;
            }
      
            // Update the global thread statistics of the server
            this.statisticsService.updateServerGlobalStatistic();
            /*
             * Queue id 0 records the entry for the whole server instead of
             * an individual queue.
             */

            this.statisticsService.createServerStatisticsEntry(context, 0 );

            /*
             * If server level and detailed queue-based recording is turned on,
             * update the thread count and create an entry for each queue in the configuration.
             */

            if(mode.equals(ServerStatisticConfiguration.ServerRecordingModeEnum.CUMULATIVE_AND_INDIVIDUAL_QUEUE)) {

                // The common configuration is only read when per-queue recording is on, since only
                // the queue list is needed from it.
                CommonConfiguration commonConfig = this.configurator.getConfiguration(CommonConfiguration.class);
                // Entry for queue id 390600 before the individual queues
                this.statisticsService.createServerStatisticsEntry(context, 390600);

                // These flags mark the escalation, fast and list queues as already recorded from
                // the configured set, so each of them gets exactly one entry.
                boolean addEscQ = false;
                boolean addFastQ = false;
                boolean addListQ = false;


                /*
                 * Update the thread counts for each queue
                 */
                Set<RPCQueueInfo> rpcQueues = commonConfig.getRpcQueues();
                // The set holds each configured queue once, and the recording order follows the
                // set's iteration order.
                Iterator<RPCQueueInfo> iter = rpcQueues.iterator();
                RPCQueueInfo rpcQueueInfo;

                while(iter.hasNext()) {


                    rpcQueueInfo = iter.next();
                    // The thread count is updated before the entry is created, for configured and
                    // implicit queues alike.
                    this.statisticsService.updateServerQueueThreadCount(rpcQueueInfo.getId());
                    this.statisticsService.createServerStatisticsEntry(context, rpcQueueInfo.getId());


                    /*
                     * Check if the escalation queue, Fast queue or list queue was explicitly added
                     */

                    if(rpcQueueInfo.getId() == 390603) {
                        // The Escalation queue was explicitly defined, so one record has already been created for the Escalation queue
                        addEscQ = true;
                    } else if(rpcQueueInfo.getId() == 390620) {
                        // The fast queue was explicitly defined, so one record has already been created for the fast queue
                        addFastQ = true;
                    } else if(rpcQueueInfo.getId() == 390635) {
                        // The list queue was explicitly defined, so one record has already been created for the list queue
                        addListQ = true;
                    }

                }


                /*
                 * See if we need to implicitly add any other records for escalation, fast or list
                 * queues
                 */
                if(!addEscQ) {
                    // Queues not in the configuration are recorded after all configured ones, in
                    // the order escalation, fast, list.
                    this.statisticsService.updateServerQueueThreadCount(390603);
                    this.statisticsService.createServerStatisticsEntry(context, 390603);
                }
                if(!addFastQ) {
                    this.statisticsService.updateServerQueueThreadCount(390620);
                    this.statisticsService.createServerStatisticsEntry(context, 390620);
                }            
                if(!addListQ) {
                    this.statisticsService.updateServerQueueThreadCount(390635);
                    this.statisticsService.createServerStatisticsEntry(context, 390635);
                }      
            }
        } catch (ARException exception) {
            // Only the message is logged, not the stack trace.
            LOGGER.error(exception.getMessage());
        }
    }

}
