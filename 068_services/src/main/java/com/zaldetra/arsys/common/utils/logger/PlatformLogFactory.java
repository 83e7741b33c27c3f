package com.zaldetra.arsys.common.utils.logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * These are static helpers that create CommonLogger and SLF4J loggers and print timestamped
 * messages to the console.
 */
public class PlatformLogFactory {
	/**
	 * The pattern gives weekday, month, day, 24-hour time with milliseconds, then year, in the
	 * default locale. All callers share this one instance.
	 */
	private static final SimpleDateFormat consoleDateFormatter = new SimpleDateFormat(
			"EEE MMM dd HH:mm:ss.SSS yyyy", Locale.getDefault());

	/**
	 * Gets the Common Logging logger object
	 * 
	 * @param className
	 * @return
	 */
	public static CommonLogger getCommonLogger(final String className) {
		return new CommonLogger(className);
	}

	/**
	 * Gets the Common Logging logger object
	 * 
	 * @param className
	 * @return
	 */
	public static CommonLogger getCommonLogger(final Class<?> className) {
		return new CommonLogger(className);
	}

	/**
	 * Gets the Common Logging logger object
	 * 
	 * @param className
	 * @return
	 */
	public static CommonLogger getCommonLogger(final Class<?> className, final LogType type) {
		return new CommonLogger(className, type);
	}

	/**
	 * Gets the Common Logging logger object
	 * 
	 * @param className
	 * @return
	 */
	public static CommonLogger getCommonLogger(final String className, final LogType type) {
		return new CommonLogger(className, type);
	}

	/**
	 * Gets the SLF4J logger object.
	 * 
	 * @param className
	 * @return
	 */
	public static Logger getLogger(final Class<?> className) {
		Logger tmpLogger = null;

		// Lookup failures are printed to the console rather than thrown, so in that case the
		// caller receives null.
		try {

			tmpLogger = LoggerFactory.getLogger(className);

			// A null result is routed into the same warning path as an exception.
			if (tmpLogger == null) {
				throw new Exception("Unable to obtain logger for class: "
						+ className);
			}
		} catch (Exception ex) {
			printConsoleMsg("<Warning> <ARSystem Logging>  Unable to get a reference to class name logger. "
					+ ex.getMessage());
		}

		return tmpLogger;
	}

	/**
	 * Gets the SLF4J logger object.
	 * 
	 * @param className
	 * @return
	 */
	public static Logger getLogger(final String className) {
		Logger tmpLogger = null;

		try {

			tmpLogger = LoggerFactory.getLogger(className);

			if (tmpLogger == null) {
				throw new Exception("Unable to obtain logger for class: "
						+ className);
			}
		} catch (Exception ex) {
			printConsoleMsg("<Warning> <ARSystem Logging>  Unable to get a reference to class name logger. "
					+ ex.getMessage());
		}

		return tmpLogger;
	}

	/**
	 * Get the date format used by the system to format dates.
	 * 
	 * @return
	 */
	public static SimpleDateFormat getDateFormat() {
		// This returns the shared formatter itself, so changing it alters every console timestamp.
		return consoleDateFormatter;
	}

	/**
	 * Used to output messages to the console.
	 * 
	 * @param msg
	 * @param doFormat
	 * @param newLine
	 */
	public static void printConsoleMsg(final String msg, boolean doFormat,
			boolean newLine) {
		// When doFormat is set, the message is prefixed with the timestamp and a single space.
		String message = doFormat ? formatConsoleDate(new Date())
				+ " " + msg : msg;
		
		if (newLine) {
			System.out.println(message);
		} else {
			System.out.print(message);
		}
	}

	/**
	 * Used to output messages to the console. Will default to adding a date and
	 * a carriage return at the end of the message.
	 * 
	 * @param msg
	 */
	public static void printConsoleMsg(final String msg) {
		printConsoleMsg(msg, true, true);
	}

	private static String formatConsoleDate(final Date date) {
		synchronized (consoleDateFormatter) {
			return consoleDateFormatter.format(date);
		}
	}
}
