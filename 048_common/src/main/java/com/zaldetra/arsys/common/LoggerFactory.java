package com.zaldetra.arsys.common;

import java.io.IOException;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;

/**
 * Class to create a log4j logger
 * 
 */
public class LoggerFactory {
	/**
	 * When true, log4j.properties defines the appenders and createLogger only sets the level.
	 */
	private boolean configFlag = false;
	
	private static final String configFileName = "log4j.properties";

	/**
	 * Layout pattern "%d [%t] %-5p %c %x - %m%n"
	 */
	private static final String pattern = "%d [%t] %-5p %c %x - %m%n";
	/**
	 * Checked once at class load. replaceSpecialChars changes names only on Windows.
	 */
	private static boolean isWindows = false;

	private static final String dot_seperator = ".";
	
	static {
		if( OSNameUtil.getIsWindows() ) {
			isWindows = true;
		}
	}

	
	/**
	 * Default Constructor
	 */
	public LoggerFactory() {
	}
	
	public LoggerFactory(boolean configFlag) {
		this.configFlag = configFlag;
		// A relative file name is resolved against the process working directory.
		if (configFlag)	PropertyConfigurator.configure(configFileName);
	}
	
	
	/**
	 * Creates a user defined logger
	 * 
	 * @param name
	 * @param fileName
	 * @param level
	 * @return
	 * @throws Exception
	 */
	public Logger createLogger(String name, String fileName,  Level level) throws Exception{
		// Zero size and zero count leave the appender's own rollover defaults in place.
		return createLogger(name, fileName, level, true,0l, 0);
	}
	
	
	/**
	 * Creates a user defined logger
	 * @param name
	 * @param fileName
	 * @param level
	 * @param activateOptions
	 * @param rolloverFileSize
	 * @return
	 * @throws Exception
	 */
	public Logger createLogger(String name, String fileName,  Level level, boolean activateOptions, long rolloverFileSize, int rolloverBackupCount) throws Exception{
		return createLogger(name, fileName,  level, new PatternLayout(pattern), activateOptions, rolloverFileSize, rolloverBackupCount);
	}
	
	
	/**
	 * Creates a user defined logger
	 * @param name
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public Logger createLogger(String name, String fileName,  Level level, Layout layout ) throws Exception{
		return createLogger(name, fileName,  level, layout, true,0l, 0);
	}
	
	/**
	 * Create a logger with end pool name attached to log file name
	 * @param baseName
	 * @param fileName
	 * @param endPoolName
	 * @param level
	 * @return
	 * @throws Exception
	 */
	public Logger createLogger(String baseName, String fileName, String endPoolName, Level level) throws Exception {
		return createLogger (baseName, fileName, endPoolName, level, true, 0l, 0);
	}
	
	/**
	 * Create a logger with end pool name attached to log file name
	 * @param baseName
	 * @param fileName
	 * @param endPoolName
	 * @param level
	 * @param activateOptions
	 * @param rolloverFileSize
	 * @param rolloverBackupCount
	 * @return
	 * @throws Exception
	 */
	public Logger createLogger(String baseName, String fileName, String endPoolName, Level level, boolean activateOptions, long rolloverFileSize, int rolloverBackupCount ) throws Exception {
		String updatedLogFileName = fileName;
		
		// A null baseName gives null instead of throwing. fileName must be non-null whenever
		// endPoolName is given.
		if(baseName==null) return null;
		
		if(endPoolName!=null) {
			if( updatedLogFileName.contains(dot_seperator)) {
				// The pool name goes before the last extension: "server.log" with "p1" gives
				// "server.p1.log". A name without a dot gives "server.p1".
				updatedLogFileName = updatedLogFileName.substring(0, updatedLogFileName.lastIndexOf(dot_seperator)+1 )
				+
				replaceSpecialChars(endPoolName)+
				dot_seperator+
				updatedLogFileName.substring(updatedLogFileName.lastIndexOf(dot_seperator)+1);
			} else {
				updatedLogFileName = updatedLogFileName +
				dot_seperator+
				replaceSpecialChars(endPoolName);
			}
		}
		
		return createLogger( baseName,  updatedLogFileName,  level, activateOptions,  rolloverFileSize,  rolloverBackupCount   );

	}
	
	/**
	 * Creates a user defined logger with the given layout
	 * @param baseName
	 * @param fileName
	 * @param level
	 * @param layout
	 * @param activateOptions
	 * @param rolloverFileSize
	 * @param rolloverBackupCount
	 * @return
	 * @throws Exception
	 */
	public Logger createLogger(String baseName, String fileName, Level level, Layout layout, boolean activateOptions, long rolloverFileSize, int rolloverBackupCount) throws Exception{
		return createLogger(baseName, fileName, level, layout, activateOptions, rolloverFileSize, rolloverBackupCount, false);
	}
	
	/**
	 * Creates a user defined logger with the given layout
	 * @param baseName
	 * @param fileName
	 * @param level
	 * @param layout
	 * @param activateOptions
	 * @param rolloverFileSize
	 * @param rolloverBackupCount
	 * @param backUp
	 * @return
	 * @throws Exception
	 */
	public Logger createLogger(String baseName, String fileName, Level level, Layout layout, boolean activateOptions, long rolloverFileSize, int rolloverBackupCount, boolean backUp) throws Exception{
		if (baseName == null)
			return null;

		if (layout == null)
			layout = new PatternLayout(pattern);

		// log4j returns the same Logger for the same name, so each repeated call adds one more
		// appender to it.
		Logger returnVal = Logger.getLogger(baseName);
		try {
			if (!configFlag) {
				// Set additivity to FALSE otherwise it will propagate to
				// any Console logging used by the client
				returnVal.setAdditivity(false);

				// Set appender
				BackupRollingFileAppender appender = new BackupRollingFileAppender(backUp);
				appender.setLayout(layout);
				appender.setFile(fileName);
				if (rolloverFileSize > 0 )appender.setMaximumFileSize(rolloverFileSize);
				if (rolloverBackupCount > 0 )appender.setMaxBackupIndex(rolloverBackupCount);
				// With activateOptions false, the file is not opened until enableLogging is
				// called.
				if (activateOptions)	appender.activateOptions();
				returnVal.addAppender(appender);
			}
		} catch (Exception e) {
			// The stack trace is printed and the exception is rethrown, so callers still see the
			// failure.
			e.printStackTrace();
			throw e;
		}
		// The level is set even when configFlag is true, which overrides any level from the
		// properties file.
		returnVal.setLevel(level);
		return returnVal;
	}
	
	/**
	 * Replaces the special chars in a String like end pool name
	 * @param str1
	 * @return
	 */
	public String replaceSpecialChars(String str1) {
		// Replaces characters that are not allowed in Windows file names with dots, so "a:b" gives
		// "a.b".
		if(isWindows && str1!=null) return str1.replaceAll("[\\\\/:*?\"<>|]", ".");
		return str1;
	}
	
	/**
	 * Calls the activate options on all the file appenders of the logger.
	 * 
	 * @param loggerX
	 */
	public void enableLogging(Logger loggerX) {
		// Only FileAppender instances, including rolling ones, are activated; other appenders are
		// left alone.
		Enumeration appenders = loggerX.getAllAppenders();
		if(appenders!=null) {
			while(appenders.hasMoreElements()) {
				Object appenderX = appenders.nextElement();
				if(appenderX instanceof FileAppender) {
					((FileAppender)appenderX).activateOptions();
				}
			}
		}
	}
	
	
	/**
	 * Creates a error logger 
	 * 
	 * @param name
	 * @param errorLogFileName
	 * @param layout
	 * @return
	 * @throws IOException
	 */
	public Logger createErrorLogger(String name, String errorLogFileName, String layout) throws IOException {
		Logger logger = Logger.getLogger(name);
		logger.setAdditivity(false);
		// A null layout string falls back to the default pattern.
		if(layout==null)layout = pattern ;
		PatternLayout pl = new PatternLayout(layout);
		// FileAppender opens the file immediately, which is where an IOException can come from.
		// Each call appends one more appender.
		logger.addAppender(new FileAppender(pl, errorLogFileName));
		logger.setLevel(Level.ERROR);
		return logger;
	}
	
	/**
	 * Sets the rollover Properties for all the file write appenders
	 * 
	 * @param logger
	 * @param rolloverFileSize
	 * @param rolloverBackupCount
	 */
	public void setRolloverProperties(Logger logger, long rolloverFileSize,
			int rolloverBackupCount) {
		Enumeration appenders = logger.getAllAppenders();
		if (appenders != null) {
			while (appenders.hasMoreElements()) {
				Object appenderX = appenders.nextElement();
				// Unlike createLogger, zero values are applied here as given instead of being
				// skipped.
				if (appenderX instanceof RollingFileAppender) {
					RollingFileAppender rollingAppender = ((RollingFileAppender) appenderX);
					rollingAppender.setMaximumFileSize(rolloverFileSize);
					rollingAppender.setMaxBackupIndex(rolloverBackupCount);
				}
			}
		}
	}
	
	/**
	 * Returns the log file name with the pool name appended on it
	 * @param baseFileName
	 * @param endPoolName
	 * @return
	 */
	public String appendPoolNameSuffix(String baseFileName, String endPoolName) {
		// Uses the same naming rule as createLogger, so keep the two consistent. baseFileName must
		// be non-null when endPoolName is given.
		String updatedLogFileName = baseFileName;
		if(endPoolName!=null) {
			if( baseFileName.contains(dot_seperator)) {
				updatedLogFileName = baseFileName.substring(0, baseFileName.lastIndexOf(dot_seperator)+1 )
				+
				replaceSpecialChars(endPoolName)+
				dot_seperator+
				baseFileName.substring(baseFileName.lastIndexOf(dot_seperator)+1);
			} else {
				updatedLogFileName = baseFileName +
				dot_seperator+
				replaceSpecialChars(endPoolName);
			}
		}
		return updatedLogFileName;
	}
	
	/**
	 * Sets a new log file on a logger so that it can be written to a new file.
	 * @param fileName
	 */
	public void setNewLogFile(Logger logger, String fileName, boolean activateOptions){
		// Redirects every FileAppender on the logger. Without activateOptions, the new file is not
		// opened.
		Enumeration appenderList = logger.getAllAppenders();
		while(appenderList.hasMoreElements()){
			Appender appender = (Appender)appenderList.nextElement() ;
			if( appender instanceof FileAppender ) {
				((FileAppender)appender).setFile(fileName);
				if(activateOptions)((FileAppender)appender).activateOptions();
			}
		}
	
	}
	
}
