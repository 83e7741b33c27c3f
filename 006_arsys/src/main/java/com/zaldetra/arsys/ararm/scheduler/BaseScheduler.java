/*
 * Runs Runnables at absolute wall-clock times on a single java.util.Timer. start creates that
 * Timer lazily as a daemon thread named after the scheduler, and shutdown cancels and discards it,
 * so a later start builds a fresh one. schedule needs start first, because the timer is null until
 * then.
 */
package com.zaldetra.arsys.ararm.scheduler;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BaseScheduler implements ARMScheduler {

	private Timer timer;
	private final String name;

	public BaseScheduler(String name) {
		this.name = name;
		timer = null;
	}
	
	@Override
	public void schedule(long start, Runnable runnable) {
		timer.schedule(new ARMTimerTask(start, runnable), new Date(start));
	}

	@Override
	public void start() {
		if (timer ==null) {
			timer = new Timer(name, true);
		}
		
	}
	
	public boolean isStarted() {
		return timer!=null;
		
	}

	@Override
	public void shutdown() {
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
	}

	private static class ARMTimerTask extends TimerTask {

		private final long startTime;
		private final Runnable runnable;

		public ARMTimerTask(long scheduledTime, Runnable runnable) {
			this.startTime = scheduledTime;
			this.runnable = runnable;
		}

		@Override
		public void run() {
			runnable.run();
			
		}

		/**
		 * Reports the caller's requested start time in milliseconds rather than the Timer's own
		 * value.
		 */
		@Override
		public long scheduledExecutionTime() {
			return startTime;
		}
	}
}
