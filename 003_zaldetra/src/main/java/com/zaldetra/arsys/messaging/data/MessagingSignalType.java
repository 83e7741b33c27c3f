package com.zaldetra.arsys.messaging.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The signals that servers send each other. The first ones carry the numbers of the server's
 * signal codes (see domain.signal.SignalType); the internal ones, which only travel between the
 * servers of a group, are numbered above them.
 */
public enum MessagingSignalType {

	CONFIG_CHANGED(1),
	GROUP_CACHE_CHANGED(2),
	LICENSE_CHANGED(3),
	ALERT_USER_CHANGED(4),
	DSO_SIGNAL(5),
	USER_CACHE_CHANGED(6),
	APPLICATION_SIGNAL(7),
	ARCHIVE_CHANGED(8),
	ESCALATION_CHANGED(9),
	RECACHE(10),
	COMPUTED_GROUP_CHANGED(11),
	DYNAMIC_PERM_CHANGED(12),
	FULL_TEXT_PENDING(13),
	SRVSTAT_SIGNAL(15),
	INTERNAL_GROUP_CREATE(101),
	INTERNAL_GROUP_MODIFY(102),
	INTERNAL_GROUP_DELETE(103),
	INTERNAL_ROLE_CREATE(104),
	INTERNAL_ROLE_MODIFY(105),
	INTERNAL_ROLE_DELETE(106),
	INTERNAL_CURRENCY_RATIO_CREATE(111),
	INTERNAL_CURRENCY_RATIO_MODIFY(112),
	INTERNAL_CURRENCY_RATIO_DELETE(113),
	RLS_MIGRATION_START_SIGNAL(121),
	RLS_MIGRATION_STOP_SIGNAL(122),
	RLS_MIGRATION_RESUME_SIGNAL(123),
	WEBHOOK_PENDING(131),
	WEBHOOK_RETRY(132),
	RELEASE_USER(2147483600);

	private static final Map<Integer, MessagingSignalType> LOOKUP = new HashMap<Integer, MessagingSignalType>();
	static {
		for (MessagingSignalType signalType : values()) {
			LOOKUP.put(signalType.value(), signalType);
		}
	}

	private final int sigVal;

	private MessagingSignalType(int value) {
		this.sigVal = value;
	}

	public int value() {
		return sigVal;
	}

	/** The signal with the given number, or null. */
	public static MessagingSignalType getEnum(int value) {
		return LOOKUP.get(value);
	}
}
