package com.zaldetra.arsys.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This API has been added with conversion functions that will help in changing
 * Date formats which are defined using "AR Date %xxx" to SimpleDateFormat Java
 * representation.
 * 
 */
public class DateTimeFormatConverter {
	/**
	 * Marks a strftime-style directive; the character right after it selects the entry in
	 * conversionMap.
	 */
	private static final String FORMAT_SEPARATOR = "%";
	private static final String QUOTE = "'";
	private static final char QUOTE_CHAR = '\'';
	private static final char WIN_AM_PM_CHAR = 't';
	private static final char SIMPLE_DATE_FORMAT_AM_PM_CHAR = 'a';
	private static final String ALTERNATE_MODIFIER_1 = "O";
	private static final String ALTERNATE_MODIFIER_2 = "E";

	/**
	 * Filled once in the static block and only read after that; keys are the single character
	 * after the separator.
	 */
	private static Map<String, String> conversionMap = new HashMap<String, String>();

	static {
		conversionMap.put("a", "EEE"); // %a 7days
		conversionMap.put("A", "EEEE"); // %A
		conversionMap.put("b", "MMM"); // %b - 12months
		conversionMap.put("B", "MMMM"); // %B
		conversionMap.put("c", "EEE MMM d HH:mm:ss yyyy"); // %c
		conversionMap.put("d", "dd"); // %d - 1-31days
		conversionMap.put("D", "MM/dd/yy"); // %D
		conversionMap.put("e", "dd"); // %e
		conversionMap.put("F", "yyyy-MM-dd");// %F -2009-09-25
		conversionMap.put("g", "yy"); // %g
		conversionMap.put("G", "yyyy"); // %G
		conversionMap.put("H", "HH"); // %H - 0-23
		conversionMap.put("h", "MMM"); // %h
		conversionMap.put("I", "hh"); // %I - 1-12
		conversionMap.put("j", "DDD"); // %j Jan 1 is 001
		conversionMap.put("k", "HH"); // %k
		conversionMap.put("l", "hh"); // %l
		conversionMap.put("m", "MM"); // %m - 1-12months
		conversionMap.put("M", "mm"); // %M - 00-60min
		conversionMap.put("n", "\n"); // %n new line
		conversionMap.put("p", "a"); // %p - AM/PM
		conversionMap.put("P", "a"); // %P
		conversionMap.put("r", "hh:mm:ss a"); // %r - hh:mm:ss AM
		conversionMap.put("R", "HH:mm"); // %R - hh:mm
							// (24-hours
							// format)
		conversionMap.put("S", "ss"); // %S -00-60sec
		conversionMap.put("t", "\t"); // %t
		conversionMap.put("T", "HH:mm:ss"); // %T - hh:mm:ss
							// 24-hours
							// format
		conversionMap.put("V", "ww"); // %V
		conversionMap.put("X", "HH:mm:ss"); // %X
		conversionMap.put("x", "MM/dd/yy"); // %x - mm/dd/yy
		conversionMap.put("y", "yy"); // %y
		conversionMap.put("Y", "yyyy"); // %Y - yyyy
		conversionMap.put("Z", "z"); // %Z
		conversionMap.put("z", "Z"); // %z
		conversionMap.put("%", "%"); // %%
	}

	/**
	 * This is Utility function, provides a way to convert
	 * AR Date &xxx format to SimpleDateFormat by Java
	 * 
	 * @param arDateFormat
	 * @return
	 */
	public static String convertFromStrftimeToSimpleDateFormat(
			String arDateFormat) {
		StringBuffer convertedFormat = new StringBuffer();
		// returnDelims is true, so each "%" comes back as its own token and the text between
		// separators arrives as separate tokens.
		StringTokenizer stz = new StringTokenizer(arDateFormat,
				DateTimeFormatConverter.FORMAT_SEPARATOR, true);
		while (stz.hasMoreElements()) {
			String th = stz.nextToken();
			if (DateTimeFormatConverter.FORMAT_SEPARATOR.equals(th)) {
				// A "%" at the very end of the input has no directive after it and is dropped.
				if (stz.hasMoreElements()) {
					th = stz.nextToken();
					String realString = null;
					// An "O" or "E" modifier is stripped and the next character is used, so "%Ey"
					// converts like "%y". A bare "%E" or "%O" is kept as the quoted literal
					// "'%E'".
					if (th.startsWith(ALTERNATE_MODIFIER_1)
							|| th.startsWith(ALTERNATE_MODIFIER_2)) {
						if (th.length() <= 1) {
							convertedFormat.append("'" + FORMAT_SEPARATOR + th
									+ "'");
							continue;
						} else {
							realString = th.substring(1);
						}
					} else {
						realString = th;
					}

					String tmp = null;
					// Only the first character of the token is the directive; the rest is literal
					// text that followed it. For example, "%d-%m" gives the tokens "%", "d-", "%",
					// "m" and converts to "dd'-'MM".
					if (realString.length() > 1) {
						tmp = realString.substring(0, 1);
						realString = realString.substring(1);
					} else {
						tmp = realString;
						realString = null;
					}
					String tmpConverted = conversionMap.get(tmp);
					if (tmpConverted != null) {
						convertedFormat.append(tmpConverted);
					} else {
						// An unknown directive is kept as quoted text, so it appears unchanged in
						// the formatted output.
						convertedFormat.append("'" + FORMAT_SEPARATOR + tmp
								+ "'");
					}
					if (realString != null) {
						convertedFormat.append("'" + realString + "'");
					}
				}
			} else {
				// Plain text is quoted so that letters in it are not read as SimpleDateFormat
				// pattern letters. An empty input gives an empty result.
				convertedFormat.append("'" + th + "'");
			}
		}
		return convertedFormat.toString();

	}

	/**
	 * 
	 * @param winRegionalFormat
	 * @return
	 * 
	 *         Convert Windows regional format to Simple Date Format used by
	 *         JAVA.
	 */
	public static String convertFromWinRegionalToSimapleDateFormat(
			String winRegionalFormat) {

		// Only 't' outside single quotes is mapped, so "h:mm tt" becomes "h:mm aa". The quotes
		// themselves are copied unchanged.
		StringBuffer convertedFormat = new StringBuffer(winRegionalFormat.length());
		boolean ignoreText = false;
		for (int i = 0; i < winRegionalFormat.length(); i++) {
			char ch = winRegionalFormat.charAt(i);
			if (ch == QUOTE_CHAR) {
				if (ignoreText) {
					ignoreText = false;
				} else {
					ignoreText = true;
				}
				convertedFormat.append(ch);
				continue;
			} else if (ch == WIN_AM_PM_CHAR && !ignoreText) {
				convertedFormat.append(SIMPLE_DATE_FORMAT_AM_PM_CHAR);
			} else {
				convertedFormat.append(ch);
			}
		}
		return convertedFormat.toString();
	}

	/**
	 * This is Utility function, provides a way to convert
	 * AR Date &xxx format to SimpleDateFormat by Java
	 * 
	 * @param arDateFormat
	 * @return
	 */
	public static String convertFromARDatexxxToSimpleDateFormat(
			String arDateFormat) {
		return convertFromStrftimeToSimpleDateFormat(arDateFormat);
	}

	/**
	 * This is Utility function, provides a way to convert
	 * AR Date &xxx format to SimpleDateFormat by Java if it is valid.
	 * Additional validation has been added to validate whether converted
	 * format is valid by creating an instance of SimpleDateFormat and formating
	 * the date.
	 * 
	 * @param ardateformat
	 * @return
	 */
	public static String convertFromARDatexxxToSimpleDateFormatIfValid(
			String ardateformat) {
		String validSimpleDateFormat = null;
		String javasimpleFormat = convertFromStrftimeToSimpleDateFormat(ardateformat);
		// Returns null rather than a pattern that SimpleDateFormat rejects.
		if (javasimpleFormat != null && isValidDateFormat(javasimpleFormat)) {
			validSimpleDateFormat = javasimpleFormat;
		}
		return validSimpleDateFormat;
	}

	/**
	 * This is a utility function which validates whether a format string is a
	 * valid SimpleDateFormat Java representation by creating an instance of
	 * SimpleDateFormat and formating the current time. If there is an issue in
	 * creating an instance or formating it will return false.
	 * 
	 * @param simpleDateformt
	 *            simple date format string.
	 * @return true if the date format is a valid else false.
	 */
	public static boolean isValidDateFormat(String simpleDateformt) {
		boolean valid = false;
		try {
			// Illegal pattern letters and a null pattern both throw here, and either case gives
			// false.
			SimpleDateFormat simpleDateformat = new SimpleDateFormat(
					simpleDateformt);
			simpleDateformat.format(new Date());
			valid = true;
		} catch (Exception e) {
			valid = false;
		}
		return valid;
	}
}
