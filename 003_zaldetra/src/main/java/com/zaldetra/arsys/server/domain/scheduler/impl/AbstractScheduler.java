/*
 * Base class for the domain schedulers: each subclass keeps the shared ARServerScheduler it hands
 * its jobs to and a set of processed metadata locators, and must implement unscheduleAll, while
 * scheduleAllMissed is a no-op hook for subclasses to override.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.ARContextThreadFactory;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.server.domain.scheduler.ARServerScheduler;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbstractScheduler {

	protected static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger("arstartup_trace");
	protected final ARServerScheduler scheduler;
	protected Set<MetadataDefLocator> processedLocators;
	/**
	 * Static, so one single-thread pool serves every subclass instance, and tasks submitted to it
	 * run one at a time in submission order.
	 */
	protected final static ExecutorService EXECUTOR =
		Executors.newFixedThreadPool(
			1,
			new ARContextThreadFactory("escal-fts-archive-recovery-thread", 390603));
	protected long lastRecoveryTime;
	protected Object lockObjectModification;

	protected AbstractScheduler(ARServerScheduler scheduler) {
		this.scheduler = scheduler;
		this.processedLocators = new HashSet<MetadataDefLocator>();
		// Milliseconds since the epoch at construction time.
		this.lastRecoveryTime = new Date().getTime();
		this.lockObjectModification = new Object();
	}


	public abstract void unscheduleAll();


	public void scheduleAllMissed() {
		// do nothing
	}


	public void addProcessedLocator(MetadataDefLocator locator) {
		// Set semantics keep a locator only once, as judged by its equals.
		processedLocators.add(locator);
	}


	public void clearProcessedLocators() {
		processedLocators.clear();
	}
}
