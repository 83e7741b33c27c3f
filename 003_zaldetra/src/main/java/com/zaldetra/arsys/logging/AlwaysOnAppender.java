package com.zaldetra.arsys.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingPolicy;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * The always-on log: events are kept in memory, in a buffer of bounded size from which the oldest
 * events drop out, and written to the log file only when a dump is triggered (on request, or when
 * one of the configured error numbers is raised). Each dump rolls the file over first, so the
 * earlier dumps stay in the backups.
 */
public class AlwaysOnAppender extends ReconfigurableRollingFileAppender {

	/** The buffer size used until one is configured: 5 MB. */
	private static final long DEFAULT_BUFFER_SIZE = 5L * 1024 * 1024;

	private final Deque<byte[]> buffer = new ArrayDeque<byte[]>();

	private long bufferedBytes;

	private long maxBufferSize = DEFAULT_BUFFER_SIZE;

	private volatile Set<Integer> errorNumbersToTriggerDump = Collections.emptySet();

	public AlwaysOnAppender() {
		setNeedPreLoading(false);
	}

	/** Same as getSuspended. */
	public boolean isSuspend() {
		return getSuspended();
	}

	public Set<Integer> getErrorNumbersToTriggerDump() {
		return errorNumbersToTriggerDump;
	}

	public void setErrorNumbersToTriggerDump(Set<Integer> errorNumbers) {
		this.errorNumbersToTriggerDump = errorNumbers == null ? Collections.<Integer>emptySet()
				: Collections.unmodifiableSet(new HashSet<Integer>(errorNumbers));
	}

	/** The rolling policy, whose file name pattern a dump into another folder changes. */
	@Override
	public StoredRollingPolicy getRollingPolicy() {
		RollingPolicy policy = super.getRollingPolicy();
		if (policy instanceof StoredRollingPolicy) {
			return (StoredRollingPolicy) policy;
		}
		StoredRollingPolicy stored = new StoredRollingPolicy();
		stored.setContext(getContext());
		stored.setFileNamePattern(getFile() + ".%i");
		stored.setParent(this);
		setRollingPolicy(stored);
		stored.start();
		return stored;
	}

	/**
	 * For this appender the size is that of the memory buffer; the file, append flag and backups are
	 * as for any rolling file.
	 */
	@Override
	public synchronized void reconfigure(long timestamp, boolean append, String fileName, long bufferSize,
			int numberOfBackupFiles, boolean logPerThread) {
		super.reconfigure(timestamp, append, fileName, 0, numberOfBackupFiles, false);
		if (bufferSize > 0) {
			this.maxBufferSize = bufferSize;
			trimBuffer();
		}
	}

	@Override
	protected void append(ILoggingEvent event) {
		SubscriberService.getInstance().publish(getName(), event);
		if (getSuspended() || getEncoder() == null) {
			return;
		}
		byte[] bytes = getEncoder().encode(event);
		if (bytes == null || bytes.length == 0) {
			return;
		}
		synchronized (buffer) {
			buffer.addLast(bytes);
			bufferedBytes += bytes.length;
			trimBuffer();
		}
	}

	private void trimBuffer() {
		synchronized (buffer) {
			while (bufferedBytes > maxBufferSize && buffer.size() > 1) {
				bufferedBytes -= buffer.removeFirst().length;
			}
		}
	}

	/** Writes the buffered events to a fresh log file and empties the buffer. */
	public void triggerDump() {
		byte[][] events;
		synchronized (buffer) {
			events = buffer.toArray(new byte[buffer.size()][]);
			buffer.clear();
			bufferedBytes = 0;
		}
		if (events.length == 0) {
			return;
		}
		synchronized (this) {
			stopParent();
			super.start();
			try {
				rollover();
			} catch (RuntimeException e) {
				addError("Could not roll the always-on log over before a dump", e);
			}
			lock.lock();
			try {
				OutputStream out = getOutputStream();
				for (byte[] bytes : events) {
					out.write(bytes);
				}
				out.flush();
			} catch (IOException e) {
				addError("Could not write the always-on log dump to " + getFile(), e);
			} finally {
				lock.unlock();
			}
		}
	}
}
