/*
 * Watches the plugin executor's work queue and logs an alert when its size passes a threshold,
 * which is read from config once at construction. It waits until the executor is ready, then loops
 * forever. Each pass rereads the log interval, so a reloaded config takes effect.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.pluginsvr.executor.PluginThreadPoolExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

public class ARWorkQueueMonitor implements Runnable {

	PluginThreadPoolExecutor executor;
	ThreadFactory threadFactory;
	BlockingQueue<?> workQueue; //NOSONAR
	int workQueueTaskThreshold = PluginServerConfig.getInstance().getWorkQueueTaskThreshold();
	private static Logger log = Logger.getLogger(ARWorkQueueMonitor.class);


	public ARWorkQueueMonitor(PluginThreadPoolExecutor executor,ThreadFactory threadFactory, BlockingQueue workQueue) {
		this.executor = executor;
		this.threadFactory = threadFactory;
		this.workQueue = workQueue;
	}

	@Override
	public void run() {
		long waitTime = PluginServerConfig.getInstance().getWorkQueueMonitorLogInterval();
		while (!executor.isReady()) {
			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		while (true) {
			 waitTime = PluginServerConfig.getInstance().getWorkQueueMonitorLogInterval();

			// An interval of zero or below, or Long.MAX_VALUE, turns the check off. With a
			// threshold of 100, a queue of 101 tasks logs an alert and a queue of 100 does not.
			if ( (waitTime > 0 && waitTime != Long.MAX_VALUE)
							&& executor.isReady()){

				int queueSize = workQueue.size();
				if(queueSize > workQueueTaskThreshold ){
					String msg = "Alerts: Work queue has " + queueSize + " tasks.";
					log.info(msg);

				}

			}
			// An interrupt is swallowed here, so the loop keeps running.
			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
			}
		}

	}
}
