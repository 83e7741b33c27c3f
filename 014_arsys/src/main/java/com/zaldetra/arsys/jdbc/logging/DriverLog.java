package com.zaldetra.arsys.jdbc.logging;

import com.zaldetra.arsys.jdbc.core.Driver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One shared instance is built when the class loads. Settings are read only then, and only if
 * Driver.isLogging() is true at that moment; otherwise both log paths stay null.
 */
public class DriverLog {

	private final static String COMMENT_PREFIX = "#";
	private final static String KEY_VALUE_SEPARATOR = "=";
	private final static String MISC_LOG_KEY = "arjdbc_misc.log"
			+ KEY_VALUE_SEPARATOR;
	private final static String QUERY_LOG_KEY = "arjdbc_query.log"
			+ KEY_VALUE_SEPARATOR;
	private final static String SETTINGS_FILE_NAME = "ARJDBCLog.properties";
	private final static int QUERY_LOG_TYPE = 0;
	private final static int MISC_LOG_TYPE = 1;
	private static DriverLog INSTANCE = new DriverLog();

	/**
	 * Full path of query log file.
	 */
	private String queryLogPath;
	/**
	 * Full path of miscellaneous (connection open/close) log file.
	 */
	private String miscLogPath;

	String classLocationPath = null;
	String classDirectory = null;
	String tempDirectory = null;

	public DriverLog() {

		try {
			/*
			 * Three places to look for logging settings file: a) The current
			 * working directory.
			 */
			classLocationPath = DriverLog.class.getProtectionDomain()
					.getCodeSource().getLocation().getPath();

			File currDir = new File(new File(".").getAbsolutePath());

			// Overwrites the code-source path assigned above, so this field ends up as the working
			// directory plus a trailing separator.
			classLocationPath = URLDecoder.decode(
					currDir.getCanonicalPath() + File.separator, "UTF-8");
			/*
			 * b) The folder of the jar or class tree this class was loaded
			 * from (leading character of the location path dropped).
			 */
			classDirectory = URLDecoder.decode(DriverLog.class
					.getProtectionDomain().getCodeSource().getLocation()
					.getPath(), "UTF-8");

			// Drops the first character and the file name but keeps the trailing slash, e.g.
			// "/C:/drivers/arjdbc.jar" becomes "C:/drivers/".
			classDirectory = classDirectory.substring(1,
					classDirectory.lastIndexOf("/") + 1);
			/*
			 * c) Look up log file from System Temporary Directory
			 */
			tempDirectory = System.getProperty("java.io.tmpdir");
			if (Driver.isLogging()) {
				System.out
						.println("Looking for AR JDBC driver log settings file in: \n"
								+ classLocationPath
								+ SETTINGS_FILE_NAME
								+ "\n"
								+ classDirectory
								+ SETTINGS_FILE_NAME
								+ "\n"
								+ tempDirectory + SETTINGS_FILE_NAME);

				// Load driver's log files settings
				loadSettings();
			}
		} catch (UnsupportedEncodingException e) {
			// ignored: logging stays unconfigured
		} catch (IOException e) {
			// ignored: logging stays unconfigured
		}
	}

	/**
	 * Adds a generated query to the query log file.
	 * 
	 * @param message
	 *            Query to log.
	 */
	public void logQuery(String message) {
		writeLog(QUERY_LOG_TYPE, message);
	}

	/**
	 * Adds a generated miscellaneous debugging information to the miscellaneous
	 * log file.
	 * 
	 * @param message
	 *            Message to log.
	 */
	public void logMisc(String message) {
		writeLog(MISC_LOG_TYPE, message);
	}

	/**
	 * Writes a formatted line to log.
	 */
	private void writeLog(int logType, String message) {
		if (Driver.isLogging())
			appendLine(logType, message);
	}

	/**
	 * Appends line to a log file.
	 */
	private void appendLine(int logType, String line) {
		BufferedWriter out = null;
		FileWriter fstream = null;

		try {
			// The file is opened in append mode and closed again for every line, so nothing is
			// held open between calls.
			if (logType == QUERY_LOG_TYPE) {
				fstream = new FileWriter(queryLogPath, true);

			} else if (logType == MISC_LOG_TYPE) {

				fstream = new FileWriter(miscLogPath, true);
			}
			out = new BufferedWriter(fstream);
			// Each entry starts with a newline, so the file begins with a blank line and the last
			// entry has no line end.
			out.write("\n" + timestamp() + line);
		} catch (Exception e) {
			System.err.println("Error writing to AR JDBC log file: "
					+ e.getMessage());
		} finally {
			// Close the output stream
			if (out != null) {
				try {
					out.close();
					if (fstream != null) {
						fstream.close();
					}
				} catch (Exception e) {
					System.err.println("Error closing AR JDBC log file: "
							+ e.getMessage());
				}
			}
		}
	}

	/**
	 * Creates a timestamp in following format:
	 * <year>/<month>/<day> <hours>:<minutes>:<seconds>. Example: 2011/12/29
	 * 01:41:25.
	 * 
	 * @return Timestamp.
	 */
	private String timestamp() {
		// A new formatter is created per call, since SimpleDateFormat is not safe to share between
		// threads.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date) + " : ";
	}

	/**
	 * Loads driver log settings from properties file.
	 */
	private void loadSettings() {
		DataInputStream in = null;
		FileInputStream fstream = null;
		BufferedReader br = null;

		try {
			/* First from the current working directory */
			try {
				// The first file that opens wins: the working directory, then the jar's folder,
				// then the temp directory.
				fstream = new FileInputStream(classLocationPath
						+ SETTINGS_FILE_NAME);
			} catch (Exception e) {
				try {
					// Located at the place directory hierarchy where .jar file
					// resides.
					fstream = new FileInputStream(classDirectory
							+ SETTINGS_FILE_NAME);
				} catch (Exception e1) {
					// Finally look in temporary directory.
					try {
						fstream = new FileInputStream(tempDirectory
								+ SETTINGS_FILE_NAME);
					} catch (Exception e2) {
						System.err
								.println("Logging is enabled but ARJDBCLog.properties file is not provided!");
						// The paths stay null, so later writes fail and print an error instead of
						// logging.
						return;
					}
				}
			}
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			String line;
			// Keys must start the line exactly, with no spaces around "=". The value is the rest
			// of the line, untrimmed, and a later line overrides an earlier one.
			while ((line = br.readLine()) != null) {
				// Comments start with '#'
				if (line.startsWith(COMMENT_PREFIX)) {
					continue;
				} else if (line.startsWith(QUERY_LOG_KEY)) {
					// Extract value after '=' key-value separator.
					queryLogPath = line.substring(QUERY_LOG_KEY.length(),
							line.length());
				} else if (line.startsWith(MISC_LOG_KEY)) {
					// Extract value after '=' key-value separator.
					miscLogPath = line.substring(MISC_LOG_KEY.length(),
							line.length());
				}
			}
		} catch (Exception e) {
			System.err.println("Error reading AR JDBC log settings file: "
					+ e.getMessage());
		} finally {
			// Close the input stream
			try {
				if (br != null) {
					br.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				System.err.println("Error reading AR JDBC log settings file: "
						+ e.getMessage());
			}
		}
	}

	/**
	 * Returns the shared log instance; the class argument is not used.
	 * 
	 * @param clazz
	 *            Class requesting the log.
	 * @return DriverLog instance.
	 */
	public synchronized static DriverLog getInstance(Class clazz) {
		// Returns the eagerly created instance, so every caller shares one set of paths.
		return INSTANCE;
	}

}
