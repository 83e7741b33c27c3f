package com.zaldetra.arsys.domain.process;

import java.util.Date;

/**
 * A timer used to trigger the timed events within a process.
 */
public interface ProcessTimer {

	/**
	 * Gets the job ID for this timer.
	 * 
	 * @return job id the job ID
	 */
	public String getJobId();

	/**
	 * Sets the job ID for this timer.
	 * 
	 * @param jobId
	 *            the job ID
	 */
	public void setJobId(String jobId);

	/**
	 * Gets the date/time that will cause this timer event to trigger.
	 * 
	 * @return timeoutDate the date/time that triggers the timer
	 */
	public Date getTimeoutDate();

	/**
	 * Sets the date/time that will cause this timer event to trigger.
	 * 
	 * @param timeoutDate
	 *            the date/time of the trigger
	 */
	public void setTimeoutDate(Date timeoutDate);

	/**
	 * Gets the process instance ID associated with this timer.
	 * 
	 * @return processInstanceId the process instance ID
	 */
	public String getProcessInstanceId();

}
