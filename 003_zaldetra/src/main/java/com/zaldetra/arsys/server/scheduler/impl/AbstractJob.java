/*
 * Bridges a Quartz job to an ARScheduler. Quartz calls execute, which records the job and trigger
 * keys and hands this object to the scheduler as a Runnable, along with the interval. When run is
 * invoked, it asks the scheduler whether the job may run. If so, it tags the thread name and
 * thread context with the RPC queue number, calls the subclass's doWork, and always reports
 * completion. execute must come before run, since run and getSecondsUntilFire read the keys it
 * stores.
 */
package com.zaldetra.arsys.server.scheduler.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.server.scheduler.ARScheduler;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.TriggerKey;
import org.slf4j.Logger;

public abstract class AbstractJob implements Job, Runnable {
	
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger
			(AbstractJob.class);
	/**
	 * Job data key whose name matches setInterval, as the "scheduler" key matches setScheduler.
	 */
	public static final String JOB_DATA_INTERVAL	= "interval";
	private ARScheduler scheduler;
	private int interval;
	private JobKey jobKey;
	private TriggerKey triggerKey;
	/**
	 * Fixed by each subclass constructor and written into both the ThreadContext and the thread
	 * name on every run.
	 */
	private final int rpcQueueNumForThreadContext;
	
	public AbstractJob(int rpcQueueNumForThreadContext) {
		this.rpcQueueNumForThreadContext = rpcQueueNumForThreadContext;
	}
	
	/**
	 * Base job data holding only the scheduler; subclasses add their own entries to the returned
	 * map.
	 */
	protected static JobDataMap createJobDataMap(ARScheduler arScheduler) {
		JobDataMap jobData = new JobDataMap();
		jobData.put("scheduler", arScheduler);
		return jobData;
	}
	
	public void setScheduler(ARScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	public void setInterval(int interval) {
		this.interval = interval;
	}
	
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		
     jobKey     = context.getJobDetail().getKey();
     triggerKey = context.getTrigger().getKey();

		scheduler.execute(jobKey, interval, this);
	}
	
	/**
	 * A positive interval wins, so an interval of 30 gives 30; zero or a negative value falls back
	 * to the scheduler's next fire time for jobKey.
	 */
	protected int getSecondsUntilFire() {
		int secondsUntilFire = 0;
		
		if (interval > 0) {
			secondsUntilFire = interval;
		} else {
			secondsUntilFire = scheduler.getNextFireTime(jobKey);
		}
		
		return secondsUntilFire;
	}
	
	@Override
	final public void run() {
		// When the scheduler refuses, nothing runs and jobFinished is not called.
		if (scheduler.canRunJob(jobKey)) {
				// Saved so the finally block can restore the name of what may be a pooled thread.
				final String currentThreadName = Thread.currentThread().getName();
			try {
				//set name and additional info in thread name 
				String threadNameWithAddedInfo = new StringBuilder(currentThreadName)
						.append("-")
						.append(jobKey)
						.append("-")
						.append(rpcQueueNumForThreadContext)
						.toString();
				Thread.currentThread().setName(threadNameWithAddedInfo);

				final ThreadContext context = new ThreadContext();
				context.setRpcSocketNumber(rpcQueueNumForThreadContext);
				ThreadLocalContext.setThreadContext(context);
				LOGGER.info("Starting Job :{} on RPCQueue :{}",jobKey,rpcQueueNumForThreadContext);

				doWork();
			} 
			finally {
				// Runs even if doWork throws, so the scheduler always learns the job ended and the
				// thread gets its original name back.
				scheduler.jobFinished(jobKey, triggerKey);
				LOGGER.info("finished Job :{} on RPCQueue :{}",jobKey,rpcQueueNumForThreadContext);
				Thread.currentThread().setName(currentThreadName);	
			}
		}
	}
	
	protected abstract void doWork();
	
	public ARScheduler getScheduler() {
		return scheduler;
	}
}
