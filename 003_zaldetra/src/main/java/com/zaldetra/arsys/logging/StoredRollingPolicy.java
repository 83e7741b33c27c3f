package com.zaldetra.arsys.logging;

import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;

/**
 * A fixed-window rolling policy that keeps the file name pattern it was given. The pattern may
 * hold the placeholder ${threadId}, which stands for the thread suffix of a per-thread log file:
 * it is removed for the shared file, and filled in by forThread for one thread's file.
 */
public class StoredRollingPolicy extends FixedWindowRollingPolicy {

	public static final String THREAD_ID_PLACEHOLDER = "${threadId}";

	private String storedFileNamePattern;

	@Override
	public void setFileNamePattern(String fnp) {
		this.storedFileNamePattern = fnp;
		super.setFileNamePattern(fnp == null ? null : fnp.replace(THREAD_ID_PLACEHOLDER, ""));
	}

	/** The pattern as given, placeholder included. */
	public String getStoredFileNamePattern() {
		return storedFileNamePattern;
	}

	/** A policy like this one (same window) for the file of one thread, named with its suffix. */
	public StoredRollingPolicy forThread(String threadSuffix) {
		StoredRollingPolicy policy = new StoredRollingPolicy();
		policy.setContext(getContext());
		policy.setMinIndex(getMinIndex());
		policy.setMaxIndex(getMaxIndex());
		String pattern = storedFileNamePattern == null ? null
				: storedFileNamePattern.contains(THREAD_ID_PLACEHOLDER)
						? storedFileNamePattern.replace(THREAD_ID_PLACEHOLDER, threadSuffix)
						: storedFileNamePattern + threadSuffix;
		policy.storedFileNamePattern = pattern;
		policy.setFileNamePatternDirect(pattern);
		return policy;
	}

	private void setFileNamePatternDirect(String pattern) {
		super.setFileNamePattern(pattern);
	}
}
