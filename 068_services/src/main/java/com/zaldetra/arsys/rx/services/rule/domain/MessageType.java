/*
 * Maps message severities to the integer codes 0 to 2 and back. Lookups by code or by constant
 * name return null on unknown input instead of throwing.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MessageType {

	NOTE(0), WARNING(1), ERROR(2);

	private final int type;

	/**
	 * Filled once at class initialization from every constant's code, so getEnum(2) yields ERROR
	 * and getEnum(5) yields null.
	 */
	private static final Map<Integer, MessageType> LOOKUP = new HashMap<Integer, MessageType>();

	static {
		for (MessageType messageTypes : EnumSet.allOf(MessageType.class)) {
			LOOKUP.put(messageTypes.getType(), messageTypes);
		}
	}
	
	private MessageType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public static MessageType getEnum(int message) {
		return LOOKUP.get(message);
	}

	public static MessageType getEnum(String message) {
		MessageType messageValue;
		// valueOf throws for an unknown or null name, and both cases are caught. Matching is case
		// sensitive, so getEnum("note") returns null.
		try {
			messageValue = MessageType.valueOf(message);
		} catch (Exception e) {
			messageValue = null;
		}
		return messageValue;
	}
}
