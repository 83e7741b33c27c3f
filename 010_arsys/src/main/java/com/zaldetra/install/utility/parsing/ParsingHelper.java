package com.zaldetra.install.utility.parsing;

/**
 * Small checks on input text.
 */
public final class ParsingHelper {

	private ParsingHelper() {
	}

	/**
	 * True for null or "", and with trim also for text made only of blanks.
	 */
	public static boolean isNullOrEmpty(String value, boolean trim) {
		if (value == null)
			return true;
		return (trim ? value.trim() : value).length() == 0;
	}
}
