package com.zaldetra.arsys.server.domain.scheduler;

import com.zaldetra.arsys.messaging.data.SignalMessageData;

import java.util.concurrent.TimeUnit;

/**
 * Interface to wrap functionality for scheduling signals.
 * 
 */
public interface SignalScheduler {

	/**
	 * Schedules a signal task after the delay period using the signal data
	 * passed in.
	 * 
	 * @param delay
	 *            the delay amount
	 * @param timeUnit
	 *            the time unit
	 * @param signalData
	 *            the signal data
	 */
	void scheduleSignal(long delay, TimeUnit timeUnit, SignalMessageData signalData);
}
