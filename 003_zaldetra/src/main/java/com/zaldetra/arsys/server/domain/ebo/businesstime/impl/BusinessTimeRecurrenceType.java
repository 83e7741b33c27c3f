/*
 * Lists the business time recurrence kinds, each paired with a fixed integer code from 0 to 4, and
 * maps a code back to its constant.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime.impl;

import java.util.EnumSet;
import java.util.Iterator;

public enum BusinessTimeRecurrenceType {
	DATES(0), DAILY(1), WEEKLY(2), MONTHLY(3), YEARLY(4);
	private int type;

	BusinessTimeRecurrenceType(int t) {
		this.type = t;
	}

	public int getType() {
		return type;
	}

	/**
	 * Scans every constant in turn and returns null, not an exception, for an unknown code such as
	 * 5.
	 */
	public static BusinessTimeRecurrenceType valueOf(int v) {
		Iterator<BusinessTimeRecurrenceType> i = EnumSet.allOf(BusinessTimeRecurrenceType.class).iterator();
		while (i.hasNext()) {
			BusinessTimeRecurrenceType rt = i.next();
			if (v == rt.getType()) {
				return rt;
			}
		}
		return null;
	}
}
