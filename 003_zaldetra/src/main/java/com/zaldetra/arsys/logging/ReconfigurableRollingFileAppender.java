package com.zaldetra.arsys.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.encoder.Encoder;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.RollingPolicy;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's rolling log file appender. Its file, size limit, backups and per-thread mode can be
 * changed while it runs (reconfigure); it can be suspended; its events also go to the subscriber
 * of its name. In per-thread mode each thread writes to a file of its own, the shared file name
 * with the thread id appended, each with its own rolling window.
 */
public class ReconfigurableRollingFileAppender extends RollingFileAppender<ILoggingEvent>
		implements SuspendableAppender, SubscribableAppender, ConfigurationFinalAppender {

	private volatile boolean suspended;

	private volatile boolean configurationFinal;

	private volatile boolean perThreadLogging;

	/** Whether the file is opened when the appender starts (else on the first event). */
	private boolean needPreLoading = true;

	private volatile boolean opened;

	/** The time of the configuration last applied; older ones are ignored. */
	private long lastReconfigureTimestamp = Long.MIN_VALUE;

	private final Map<Long, RollingFileAppender<ILoggingEvent>> threadAppenders =
			new ConcurrentHashMap<Long, RollingFileAppender<ILoggingEvent>>();

	@Override
	public boolean getSuspended() {
		return suspended;
	}

	@Override
	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	@Override
	public boolean getConfigurationFinal() {
		return configurationFinal;
	}

	@Override
	public void setConfigurationFinal(boolean configurationFinal) {
		this.configurationFinal = configurationFinal;
	}

	public boolean isPerThreadLogOn() {
		return perThreadLogging;
	}

	public void setPerThreadLogging(boolean perThreadLogging) {
		this.perThreadLogging = perThreadLogging;
	}

	public void setNeedPreLoading(boolean needPreLoading) {
		this.needPreLoading = needPreLoading;
	}

	@Override
	public void start() {
		if (needPreLoading) {
			super.start();
			opened = true;
		} else {
			// Opened on the first event.
			started = true;
		}
	}

	@Override
	protected void append(ILoggingEvent event) {
		SubscriberService.getInstance().publish(getName(), event);
		if (suspended) {
			return;
		}
		if (perThreadLogging) {
			threadAppender().doAppend(event);
			return;
		}
		if (!opened) {
			synchronized (this) {
				if (!opened) {
					started = false;
					super.start();
					opened = true;
				}
			}
		}
		super.append(event);
	}

	private RollingFileAppender<ILoggingEvent> threadAppender() {
		long threadId = Thread.currentThread().getId();
		RollingFileAppender<ILoggingEvent> appender = threadAppenders.get(threadId);
		if (appender == null) {
			appender = createThreadAppender(threadId);
			threadAppenders.put(threadId, appender);
		}
		return appender;
	}

	@SuppressWarnings("unchecked")
	private RollingFileAppender<ILoggingEvent> createThreadAppender(long threadId) {
		String suffix = "_" + threadId;
		RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<ILoggingEvent>();
		appender.setContext(getContext());
		appender.setName(getName() + suffix);
		appender.setEncoder(getEncoder());
		appender.setAppend(isAppend());
		appender.setFile(getFile() + suffix);
		RollingPolicy policy = getRollingPolicy();
		if (policy instanceof StoredRollingPolicy) {
			StoredRollingPolicy threadPolicy = ((StoredRollingPolicy) policy).forThread(suffix);
			threadPolicy.setParent(appender);
			appender.setRollingPolicy(threadPolicy);
			threadPolicy.start();
		}
		// The size limit is the shared file's: the triggering policy only compares the active
		// file's length with it.
		appender.setTriggeringPolicy(getTriggeringPolicy());
		appender.start();
		return appender;
	}

	/**
	 * Applies new settings unless a later configuration was applied already: the file, whether to
	 * append to it, the size at which it rolls, the number of backups and the per-thread mode. The
	 * appender is stopped, changed and started again.
	 */
	public synchronized void reconfigure(long timestamp, boolean append, String fileName, long maxFileSize,
			int numberOfBackupFiles, boolean logPerThread) {
		if (timestamp < lastReconfigureTimestamp) {
			return;
		}
		lastReconfigureTimestamp = timestamp;
		stopParent();
		releaseAppenders();
		setAppend(append);
		if (fileName != null && !fileName.isEmpty()) {
			setFile(fileName);
		}
		this.perThreadLogging = logPerThread;

		StoredRollingPolicy rollingPolicy = new StoredRollingPolicy();
		rollingPolicy.setContext(getContext());
		rollingPolicy.setMaxIndex(Math.max(1, numberOfBackupFiles));
		rollingPolicy.setFileNamePattern(getFile() + ".%i" + StoredRollingPolicy.THREAD_ID_PLACEHOLDER);
		rollingPolicy.setParent(this);
		setRollingPolicy(rollingPolicy);

		SizeBasedTriggeringPolicy<ILoggingEvent> triggeringPolicy = new SizeBasedTriggeringPolicy<ILoggingEvent>();
		triggeringPolicy.setContext(getContext());
		if (maxFileSize > 0) {
			triggeringPolicy.setMaxFileSize(new FileSize(maxFileSize));
		}
		setTriggeringPolicy(triggeringPolicy);

		rollingPolicy.start();
		triggeringPolicy.start();
		opened = false;
		start();
	}

	/** Stops this appender's own file, leaving the per-thread files alone. */
	public void stopParent() {
		super.stop();
		opened = false;
	}

	/** Stops and drops the per-thread appenders. */
	public void releaseAppenders() {
		for (RollingFileAppender<ILoggingEvent> appender : threadAppenders.values()) {
			appender.stop();
		}
		threadAppenders.clear();
	}

	@Override
	public void stop() {
		stopParent();
		releaseAppenders();
	}
}
