package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.assignment.Assignment;

/**
 * The trigger time is an Assignment, so it can be computed rather than fixed.
 */
public interface TimerEvent extends Event {

	/**
	 * Gets the time representing the moment this event gets triggered.
	 * 
	 * @return arTimestamp the timestamp representing the moment of triggering
	 */
	public Assignment getTime();

	/**
	 * Sets the time representing the moment this event gets triggered.
	 * 
	 * @param arTimestamp
	 *            the timestamp representing the moment of triggering
	 */
	public void setTime(Assignment arTimestamp);
}
