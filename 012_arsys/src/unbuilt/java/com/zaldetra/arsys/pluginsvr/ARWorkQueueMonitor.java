/*
 * Watches the executor's work queue and logs an alert whenever the number of waiting tasks exceeds
 * the configured threshold. It spins until the executor is ready for RPC calls, then checks the
 * queue in an endless loop on the thread that runs it.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.pluginsvr.binding.ARPluginSvrThreadPoolExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

public class ARWorkQueueMonitor implements Runnable
{

	ARPluginSvrThreadPoolExecutor executor;
	ThreadFactory threadFactory;
	BlockingQueue<?> workQueue;
	private static Logger log = Logger.getLogger(ARWorkQueueMonitor.class);
	/**
	 * Read once when the monitor is constructed, so later configuration reloads do not change the
	 * threshold.
	 */
	int workQueueTaskThreshold = ARPluginServerConfiguration.getInstance().getWorkQueueTaskThreshold();

    public ARWorkQueueMonitor(ARPluginSvrThreadPoolExecutor executor, ThreadFactory threadFactory, BlockingQueue<?> workQueue) {
    	this.executor = executor;
    	this.threadFactory = threadFactory;
    	this.workQueue = workQueue;
    }

	public void run()
	{
	    // Wait until the executor is ready to process RPC calls
	    while (!executor.isReadyForRpcCall())
	        ;
	    while (true) {

			// Re-read on each pass; a value of zero or less, or Long.MAX_VALUE, turns the check
			// off.
			long timeInterval = ARPluginServerConfiguration.getInstance().getWorkQueueMonitorLogInterval();
	        if (timeInterval > 0 && timeInterval != Long.MAX_VALUE && executor.isReadyForRpcCall()) {
	        	int queueSize = workQueue.size();
	        	// The sleep happens only after an alert is logged, so while the queue stays at or
	        	// below the threshold the loop runs again without pausing.
	        	if (queueSize > workQueueTaskThreshold ) {
	        		log.info("Alerts: Work queue has " + queueSize + " tasks.");
	        	 try {
	    			Thread.sleep(timeInterval);
	    		} catch (InterruptedException e) {
	    			e.printStackTrace();
	    		}


	        	}
	        }
        }
	}

}
