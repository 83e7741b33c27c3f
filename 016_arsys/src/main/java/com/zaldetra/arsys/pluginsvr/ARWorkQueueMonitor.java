/*
 * Watches the plugin executor's work queue and logs an info alert when it holds more tasks than
 * the configured threshold. The monitor first waits until the executor reports it is ready for RPC
 * calls, sleeping the configured interval between checks. It then loops forever, reading the
 * interval again on each pass.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.binding.ARPluginSvrThreadPoolExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;

/**
 * Monitor the workQueue and log if it has more than the threshold.
 *
 */

public class ARWorkQueueMonitor implements Runnable {

    private static ARLogger log = ARLogger.getLogger(ARWorkQueueMonitor.class);
    ARPluginSvrThreadPoolExecutor executor;
    ThreadFactory threadFactory;
    BlockingQueue<?> workQueue;
    /**
     * The threshold is read once, when the monitor is constructed, so later configuration changes
     * do not affect it.
     */
    int workQueueTaskThreshold = ARPluginServerConfiguration.getInstance().getWorkQueueTaskThreshold();

    public ARWorkQueueMonitor(ARPluginSvrThreadPoolExecutor executor, ThreadFactory threadFactory, BlockingQueue<?> workQueue) {
        this.executor = executor;
        this.threadFactory = threadFactory;
        this.workQueue = workQueue;
    }

    @Override
    public void run() {

        // wait until the executor reports it is ready for rpc calls
        long workQueueMonitorLoggingInterval = ARPluginServerConfiguration.getInstance().getWorkQueueMonitorLogInterval();
        while(!executor.isReadyForRpcCall()){
            try {
                Thread.sleep(workQueueMonitorLoggingInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        // initialize sizeOfTheWorkQueue to some value
        int size = 0;
        while (true) {
            workQueueMonitorLoggingInterval  = ARPluginServerConfiguration.getInstance().getWorkQueueMonitorLogInterval();
            // The check is skipped when the interval is 0 or Long.MAX_VALUE. With threshold 5 and
            // 7 queued tasks, it logs "Alerts: Work queue has 7 tasks."
            if(workQueueMonitorLoggingInterval > 0 && workQueueMonitorLoggingInterval != Long.MAX_VALUE && executor.isReadyForRpcCall()){
                size  = workQueue.size();
                if(size > workQueueTaskThreshold)
                    log.info("Alerts: Work queue has " + size + " tasks.");
            }

            try {
                // An interrupt is ignored and the loop goes on.
                Thread.sleep(workQueueMonitorLoggingInterval);
            } catch (InterruptedException e) {
            }
        }
    }
}
