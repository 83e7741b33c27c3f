/*
 * Appends timestamped lines to one of two log files, whose names come from a properties-style
 * settings file. The shared static instance is built when the class loads. It resolves three
 * candidate directories: the working directory, the directory holding the code source, and the
 * system temp directory. If Driver.getLogging() is true at that moment, it reads the settings from
 * the first directory where the file opens. logQuery and logInfo route through logNow, which
 * checks Driver.getLogging() again and then opens, appends to and closes the chosen file for each
 * message.
 */
package com.zaldetra.arsys.jdbc.logger;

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
 * Custom logging object that writes the AR JDBC driver specific
 * log messages to separate files.
 */
public class ARJDBCLogger {

	private static final String HASH = "#";

	private static final String EQUAL_TO = "=";

	private static final String INFO_LOG_LINE = "arjdbc_misc.log" + EQUAL_TO;

	private static final String QUERY_LOG_LINE = "arjdbc_query.log" + EQUAL_TO;

	private static final String ARJDBC_LOG_SETTINGS_FILE = "ARJDBCLog.properties";

	private static final int QUERY_LOG = 0;

	private static final int MISC_LOG = 1;

	/**
	 * Created when the class is initialised, so the directory lookup and the settings read happen
	 * once for the instance that getLogger hands out.
	 */
	private static ARJDBCLogger m_ARJDBCLogger = new ARJDBCLogger();

	private String logFileNameForQuery;

	private String logFileNameForInfo;

	String decodedPath1 = null;
	
	String decodedPath2 = null;
	
	String decodedPath3 = null;

	
	public ARJDBCLogger() {
		try {
			decodedPath1 = ARJDBCLogger.class.getProtectionDomain().getCodeSource().getLocation().getPath();
			File currentDirectory = new File(new File(".").getAbsolutePath());
			// decodedPath1 ends up as the canonical working directory plus a separator, for
			// example "/opt/app/", so the settings file name can be appended directly.
			decodedPath1 = currentDirectory.getCanonicalPath() + File.separator;

			String tempDecodedPath2 = ARJDBCLogger.class.getProtectionDomain().getCodeSource().getLocation().getPath();
			// Percent-decodes the code-source URL path so that, for example, "%20" becomes a space
			// before the path is used on the file system.
			decodedPath2 = URLDecoder.decode(tempDecodedPath2, "UTF-8");
			// Drops the leading '/' before a drive letter and keeps everything up to and including the last '/'.
			// For example, "/C:/lib/arjdbc.jar" becomes "C:/lib/".
			decodedPath2 = decodedPath2.substring(decodedPath2.indexOf(':') == 2 ? 1 : 0, decodedPath2.lastIndexOf("/")+1);
			decodedPath3 = System.getProperty("java.io.tmpdir");
			// Guarantees a trailing separator, because the settings file name is appended by plain
			// concatenation.
			if (!decodedPath3.endsWith(File.separator)) {
				decodedPath3 = decodedPath3 + File.separator;
			}
			
			// Settings are read only if logging is on when the instance is built; enabling logging
			// later leaves both log file names unassigned.
			if(Driver.getLogging()){
				System.out.println("Looking for AR JDBC driver log settings file in: \n" + decodedPath1 + ARJDBC_LOG_SETTINGS_FILE + "\n" + decodedPath2 + ARJDBC_LOG_SETTINGS_FILE + "\n" + decodedPath3 + ARJDBC_LOG_SETTINGS_FILE);
				readFile();
			}
			
		} catch (UnsupportedEncodingException e1) {
		} catch (IOException e) {
		}
	}

	// logQuery this method can be used to log queries....
	public void logQuery(String query) {
		logNow(QUERY_LOG, query);
	}

	// logInfo this method can be used to log miscellaneous information
	public void logInfo(String info) {
		logNow(MISC_LOG, info);
	}

	// driver's logging framework call to log
	private void logNow(int logType, String query) {
		// The flag is checked for every message, so switching logging off at runtime stops further
		// writes.
		if(Driver.getLogging()){
			writeFile(logType, query);
		}
	}

	private void writeFile(int logType, String text) {
		FileWriter fstream = null;
		BufferedWriter out = null;
		try {
			// QUERY_LOG selects the query file and MISC_LOG the misc file; FileWriter's append
			// flag keeps earlier entries.
			if (logType == QUERY_LOG) {
				// Create file
				fstream = new FileWriter(logFileNameForQuery, true);
			} else if (logType == MISC_LOG) {
				// Create file
				fstream = new FileWriter(logFileNameForInfo, true);
			}
			out = new BufferedWriter(fstream);
			// Each entry is preceded by a newline, so the file starts with an empty line and the
			// last entry has no trailing newline.
			out.write("\n" + getDateTime() + text);
		} catch (Exception e) {
			// Write errors go to stderr and are not rethrown, so a failed log write never
			// interrupts the caller.
			System.err.println("Error writing to AR JDBC log file: " + e.getMessage());
		} finally {
			try {
				// Closing the BufferedWriter flushes the buffered text into the file.
				if (out != null) {
					// Close the output stream
					out.close();
					if (fstream != null) {
						fstream.close();
					}
				}
			} catch (Exception e) {
				System.err.println("Error closing AR JDBC log file: " + e.getMessage());
			}
		}
	}

	private String getDateTime() {
		// A fresh SimpleDateFormat per call, since that class is not thread-safe; the result looks
		// like "yyyy/MM/dd HH:mm:ss : " as a line prefix.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date) + " : ";
	}

	private void readFile() {
		DataInputStream in = null;
		BufferedReader br = null;
		try {
			// Open the file
			FileInputStream fstream = null;
			try {
				// Directories are tried in the order working, code source, temp; the first file
				// that opens wins and the later ones are never read.
				fstream = new FileInputStream(decodedPath1 + ARJDBC_LOG_SETTINGS_FILE);
			}catch(Exception e){
				try {
					fstream = new FileInputStream(decodedPath2 + ARJDBC_LOG_SETTINGS_FILE);
				}catch(Exception e1){
					try {
						fstream = new FileInputStream(decodedPath3 + ARJDBC_LOG_SETTINGS_FILE);
					}catch(Exception e2){
						System.err.println("Logging is enabled but " + ARJDBC_LOG_SETTINGS_FILE + " file is not provided!");
						return;
					}
				}
			}
			in = new DataInputStream(fstream);
			// InputStreamReader here uses the platform default charset.
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			// Read File Line By Line
			while ((strLine = br.readLine()) != null) {
				// Skip comment lines
				if(strLine.startsWith(HASH)){
					// Only lines starting exactly with "#" are comments; a line with leading
					// spaces is neither skipped nor matched.
					continue;
				}
				if (strLine.startsWith(QUERY_LOG_LINE)) {
					// Takes everything after the key, untrimmed: "arjdbc_query.log=/tmp/q.log"
					// gives "/tmp/q.log"; a later matching line overrides an earlier one.
					logFileNameForQuery = strLine.substring(QUERY_LOG_LINE.length(), strLine.length());
				} else if (strLine.startsWith(INFO_LOG_LINE)) {
					logFileNameForInfo = strLine.substring(INFO_LOG_LINE.length(), strLine.length());
				}
			}
		} catch (Exception e) {
			System.err.println("Error reading AR JDBC log settings file: " + e.getMessage());
		}finally {
			try {
				// Close the input stream
				if(br != null){
					br.close();
				}
				if(in != null){
					in.close();
				}
			} catch (Exception e) {
				System.err.println("Error reading AR JDBC log settings file: " + e.getMessage());
			}
		}
	}

	/**
	 * The class argument is ignored; every caller receives the same shared instance.
	 */
	public static synchronized ARJDBCLogger getLogger(Class clazz) {
		return m_ARJDBCLogger;
	}
}
