package com.zaldetra.arsys.domain.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts a date time format like "%Y-%m-%d %H:%M:%S" to a 'java style' date format "yyyy-MM-dd
 * HH:mm:ss". Posix modifiers like %O and %E are generally not supported by the translation.
 */
public class DateTimeFormatConverter {

	/**
	 * Keys are the single character after '%', and values are SimpleDateFormat fragments. The map
	 * is filled once in the static block and only read afterwards.
	 */
	private static Map<String, String> conversionMap = new HashMap<String, String>();

	static {
		conversionMap.put("a", "EEE"); // sun abbreviated weekday name (Sun)
		conversionMap.put("A", "EEEE"); // sun full weekday name (Sunday)
		conversionMap.put("b", "MMM"); // sun abbreviated month name (Jan)
		conversionMap.put("B", "MMMM"); // sun full month name (January)
		conversionMap.put("c", "EEE MMM d HH:mm:ss yyyy"); // sun abbreviated
															// month day time
															// year (Tue Oct 28
															// 15:22:42 2008)
		conversionMap.put("d", "dd"); // two digit day in month 01 - 31
		conversionMap.put("D", "MM/dd/yy"); // Like %x but uses slashes (10/07/08)
		conversionMap.put("e", "dd"); // gnu blank padded day in month( 1-31)
		conversionMap.put("F", "yyyy-MM-dd"); // ISO 8601 full date format
												// (YYYY-MM-DD)
		conversionMap.put("g", "yy"); // RCS gnu year of century (00-99)
		conversionMap.put("G", "yyyy"); // RCS gnu four digit year
		conversionMap.put("H", "HH"); // two digit hour of 24hr day (00-23)
		conversionMap.put("h", "MMM"); // sun alternate for %b (Jan)
		conversionMap.put("I", "hh"); // two digit hour of 12 hour day (01-12)
		conversionMap.put("j", "DDD"); // zero padded day of year (001-366)
		conversionMap.put("k", "HH"); // gnu blank padded hour of day (0-23)
		conversionMap.put("l", "hh"); // gnu blank padded 12 hour day (1-12)
		conversionMap.put("m", "MM"); // zero padded month (01-12)
		conversionMap.put("M", "mm"); // zero padded minute (00-59)
		conversionMap.put("n", "\n"); // new line
		conversionMap.put("p", "a"); // sun am/pm
		conversionMap.put("P", "a"); // gnu lowercase am/pm
		conversionMap.put("r", "hh:mm:ss a"); // sun Hour:Min:Sec 12 hour hour format (01:49:11 AM)
		conversionMap.put("R", "HH:mm"); // 24 hour format hour min (23:48)
		conversionMap.put("S", "ss"); // two digit second (00-60)
		conversionMap.put("t", "\t"); // tab
		conversionMap.put("T", "HH:mm:ss"); // 24 hour Hour:Min:Sec
		conversionMap.put("V", "ww"); // ISO 8601 week number (00-53)
		conversionMap.put("X", "HH:mm:ss"); // sun Hour:Min:Sec 24 hour hour
											// format (07:19:58)
		conversionMap.put("x", "MM/dd/yy"); // sun elements go like (10/07/08)
											// slash separated format
		conversionMap.put("y", "yy"); // two digit year, no century (00 - 99)
		conversionMap.put("Y", "yyyy"); // four digit year
		conversionMap.put("Z", "z"); // time zone name (EDT)
		conversionMap.put("z", "Z"); // time zone offset from UTC/GMT (-0400)
		// '%' is not a SimpleDateFormat letter, so it is emitted bare and formats as a literal.
		conversionMap.put("%", "%"); // % literal
	}

	/**
	 * If this is native(POSIX) format date-time string, converts it to "db style" date time format
	 * else returns as it is. This is an utility method for Date format. For time/time of day format
	 * String for display, it doesn't have any use. Hence should be used in the context of display
	 * style ONLY. 1. If it has % and succeessfully got converted to "db" style Date format,
	 * converted string is returned; otherwise 'null' is returned. 2. If it is not in native format,
	 * <code>dateFormat</code> is checked with <code>java.text.SimpleDateFormat</code>; if it is
	 * valid, <code>dateFormat</code> is returned; otherwise 'null' is returned.
	 *
	 * @param dateFormat - either <code>null</code> or POSIX date format ( may / may not have)
	 *        or "db date format", without time format e.g: %Y-%m-%d, Y-m-d. Not checked for e.g:
	 *        %H:%M:%S; this will fail
	 * @return String converted dateTime format existing the ARSystem installation
	 */
	public static String convertDateFormatIfNativeStyleAndValidate(String dateFormat) {
		String convertedFormat;
		// Null input returns null.
		if (dateFormat != null) {
			// Only strings containing '%' are translated. Others, such as "yyyy-MM-dd", are
			// validated as given.
			if (dateFormat.contains("%")) {
				convertedFormat = convertDateFormat(dateFormat);
			} else {
				convertedFormat = dateFormat;
			}

			if (isValidDateFormat(convertedFormat)) {
				return convertedFormat;
			} else {
				return null;
			}
		}

		return null;
	}

	/**
	 * validate dateFormat as in SimpleDateFormat object, returns boolean.
	 *
	 * @param dateFormat
	 * @return
	 */
	private static boolean isValidDateFormat(String dateFormat) {
		try {
			// SimpleDateFormat throws IllegalArgumentException for unquoted letters it does not
			// know. Any failure here yields false.
			DateFormat format = new SimpleDateFormat(dateFormat);
			format.format(new Date());
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/*
	 * A simple utility method to translate string(posix date format) to db style date format. Takes
	 * in a string and translate it and returns as a string.
	 */
	private static String convertDateFormat(String pattern) {
		// inside means an open quoted literal is in buf, and mark means an unconsumed '%' precedes
		// the current character. modifiedCommand means %O or %E already translated the next
		// character.
		boolean inside = false;
		boolean mark = false;
		boolean modifiedCommand = false;
		StringBuilder buf = new StringBuilder();
		char currChar;
		for (int i = 0; i < pattern.length(); i++) {
			currChar = pattern.charAt(i);
			// With "%%" the second '%' arrives while mark is set, so it is translated via the map
			// instead of starting a new command.
			if (!mark && currChar == '%') {
				mark = true;
			} else {
				if (mark) {
					// second character after %O or %E (skip it)
					if (modifiedCommand) {
						modifiedCommand = false;
						mark = false;
						continue;
					}

					inside = translateCommand(buf, pattern, i, inside);
					if (currChar == 'O' || currChar == 'E') {
						modifiedCommand = true;
					} else {
						mark = false;
					}
				} else {
					// Literal text is wrapped in single quotes so SimpleDateFormat does not read
					// its letters as fields. Spaces outside quotes stay bare.
					if (!inside && currChar != ' ') {
						buf.append("'");
						inside = true;
					}

					buf.append(currChar);
				}
			}
		}

		// Closes a quote left open at the end. Example: "%H h" becomes "HH 'h'", and "%Y-%m-%d"
		// becomes "yyyy'-'MM'-'dd".
		if (buf.length() > 0) {
			char last = buf.charAt(buf.length() - 1);
			if (last != '\'' && inside) {
				buf.append('\'');
			}
		}
		return buf.toString();
	}

	/**
	 * Adds quotes only when no quoted literal is already open.
	 */
	private static String quote(String str, boolean insideQuotes) {
		String retVal = str;
		if (!insideQuotes) {
			retVal = "'" + retVal + "'";
		}
		return retVal;
	}

	/**
	 * Translate the command (%) after '%'
	 *
	 * @param buf
	 * @param pattern
	 * @param index
	 * @param oldInside the char after <code>index</code> is inside/outside quotes.
	 * @return - if the new char is inside quotes; otherwise 'false'
	 */
	private static boolean translateCommand(StringBuilder buf, String pattern, int index, boolean oldInside) {
		char firstChar = pattern.charAt(index);

		boolean newInside = oldInside;

		// modified command: translate the character following the modifier
		if (firstChar == 'O' || firstChar == 'E') {
			if (index + 1 < pattern.length()) {
				newInside = translateCommand(buf, pattern, (index + 1), oldInside);
			} else {
				// A trailing "%O" or "%E" with nothing after it is kept as literal text.
				buf.append(quote("%" + firstChar, oldInside));
			}
		} else {
			String command = conversionMap.get(String.valueOf(firstChar));

			if (command == null) {
				// Unknown commands such as "%q" become the literal "'%q'", so the letter is never
				// parsed as a field.
				buf.append(quote("%" + firstChar, oldInside));
			} else {
				// Pattern letters must sit outside quotes, so an open literal is closed first.
				// After a mapped command the state is always outside quotes.
				if (oldInside) {
					buf.append('\'');
				}
				buf.append(command);
				newInside = false;
			}
		}
		return newInside;
	}

}
