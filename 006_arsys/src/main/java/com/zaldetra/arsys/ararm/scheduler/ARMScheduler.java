package com.zaldetra.arsys.ararm.scheduler;

/**
 * Lifecycle of a task scheduler. In the shown implementation, start times are absolute epoch
 * milliseconds.
 */
public interface ARMScheduler {

	/**
	 * start the scheduler
	 */
	void start();
	
	/**
	 * check if the scheduler is started
	 */
	boolean isStarted();
	
	/**
	 * schedule a new task
	 * @param start the task start time
	 * @param runnable the task to schedule
	 */
	void schedule(long start, Runnable runnable);
	
	/**
	 * shutdown the scheduler
	 */
	void shutdown();

}
