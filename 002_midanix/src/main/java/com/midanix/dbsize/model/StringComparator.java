package com.midanix.dbsize.model;

import java.util.Comparator;

/**
 * Orders the formatted numbers of the DB Size table ("1,234,567") by their value; text that is
 * no number sorts before every number and by text among itself.
 */
public class StringComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		Long l1 = toLong(o1);
		Long l2 = toLong(o2);
		if (l1 != null && l2 != null) {
			return Long.compare(l1, l2);
		}
		if (l1 != null) {
			return 1;
		}
		if (l2 != null) {
			return -1;
		}
		return String.valueOf(o1).compareTo(String.valueOf(o2));
	}

	private static Long toLong(String s) {
		if (s == null) {
			return null;
		}
		try {
			return Long.valueOf(s.replace(",", "").trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
