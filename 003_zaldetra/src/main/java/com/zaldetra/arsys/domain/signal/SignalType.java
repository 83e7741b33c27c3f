package com.zaldetra.arsys.domain.signal;

import java.util.HashMap;
import java.util.Map;

public enum SignalType {

	CONFIG_CHANGED(1),
	GROUP_CACHE_CHANGED(2), // group changes
	LICENSE_CHANGED(3), // License changed
	ALERT_USER_CHANGED(4), // Alert user was added, deleted or modified
	DSO_SIGNAL(5),
	USER_CACHE_CHANGED(6), // user property changes
	APPLICATION_SIGNAL(7), // Signal generated when applications change
	ARCHIVE_CHANGED(8), // Archive changes
	ESCALATION_CHANGED(9), // Escalation changes
	RECACHE(10), // Force a recache
	COMPUTED_GROUP_CHANGED(11), // computed group changes
	DYNAMIC_PERM_CHANGED(12), // dynamic permission caches
	FULL_TEXT_PENDING(13), // Full-text indexing may be required
	/**
	 * No constant has value 14, so getEnum(14) returns null.
	 */
	SRVSTAT_SIGNAL(15), // Server statistics
	/**
	 * Far above the other codes but still within int range.
	 */
	RELEASE_USER(2147483600); // Release User Request

	private int sigVal;
	private static final Map<Integer, SignalType> lookup = new HashMap<Integer, SignalType>();
	static {
		for (SignalType signalType : SignalType.values())
			lookup.put(signalType.value(), signalType);
	}

	private SignalType(int value) {
		this.sigVal = value;
	}

	public int value() {
		return sigVal;
	}

	/**
	 * Returns null for any value not listed above.
	 */
	public static SignalType getEnum(int t) {
		return lookup.get(t);
	}
}
