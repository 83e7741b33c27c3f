package com.zaldetra.arsys.server.domain.scheduler;

/**
 * Interface for the Entry Event Notification Scheduler. 
 * 
 */
public interface EntryEventNotificationScheduler {
	
	
	/**
	 * Schedule all jobs required for entry event notification.
	 */
	void scheduleAll();
	
	
	/**
	 * Unschedule all jobs related to entry event notification.
	 */
	void unscheduleAll();
	

}
