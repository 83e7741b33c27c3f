package com.zaldetra.arsys.server.jmx;

import java.util.Collection;

/**
 * Management interface for the server scheduler. Jobs are addressed by job name together with
 * group name.
 */
public interface ARSchedulerJmxMBean {

	/**
	 * Run a task now according to the given job name and group name.
	 * 
	 * @param jobName
	 *            The name of the job.
	 * @param groupName
	 *            The name of the group.
	 */
	public void runNowScheduledJob(final String jobName, final String groupName);

	/**
	 * Get a list of all the existing jobs.
	 */
	public Collection<String> getAllJobNames();
	
	/**
	 * Get all execution statistic associated with a given group name as a string.
	 */
	public String getStatisticsAsString(final String groupName);
	
	/**
	 * Get all execution statistics for all the tasks as a string
	 */
	public Collection<String> getAllStatisticsAsString();
	
}
