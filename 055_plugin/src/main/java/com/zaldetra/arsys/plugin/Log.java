/*
 * Per-thread logging front end: bindLogger and bindUser store the container's LogService and the
 * user id in ThreadLocals, and writeLog reads both back on the same thread. Each entry is built as
 * "User ID :<user> - Class :<class> - Message :<message>", optionally followed by " - Exception
 * :<throwable>", and sent to the logger method that matches the level. Callers must bind both
 * values before logging, or writeLog does nothing. They should unbind afterwards so a later task
 * on a pooled thread does not reuse them.
 */
package com.zaldetra.arsys.plugin;

import com.zaldetra.srms.plugin.util.StringUtils;
import com.remedy.arsys.plugincontainer.LogService;

public class Log {
  /**
   * Holds the logger for the current thread only; other threads see null until they bind their
   * own.
   */
  private static final ThreadLocal<LogService> loggerHolder = new ThreadLocal<LogService>();
  private static final ThreadLocal<String> userHolder = new ThreadLocal<String>();
  private static final String TEXT_USERID = "User ID :"; 
  private static final String TEXT_CLASS = " - Class :"; 
  private static final String TEXT_MESSAGE = " - Message :"; 
  private static final String TEXT_EXCEPTION = " - Exception :"; 

  private Log() {
  }
 
  /**
   * Must run on the same thread that later calls writeLog, since the value is thread-local.
   */
  static void bindLogger(LogService containerLogger) {
    loggerHolder.set(containerLogger);
   }

  static void bindUser(String user) {
    userHolder.set(user);
  }

  static void unbindLogger() {
    loggerHolder.remove();
  }

  static void unbindUser() {
    userHolder.remove();
  }

  /**
   * Same as the four-argument form with no throwable.
   */
  public static void writeLog(String className, String level, String message) {
	  writeLog(className, level, message, null);
  }
  
  /**
   * Writes to the logger bound to the current thread; nothing is logged
   * unless both a logger and a user are bound.
   */
  public static void writeLog(String className, String level, String message, Throwable t) {
	  LogService containerLogger = loggerHolder.get();
	  String loggedInUser = userHolder.get();
	  if (containerLogger != null && loggedInUser != null) {
		  // Levels are matched with equals against the LogLevelConstants strings, so level must be
		  // non-null; any other string is dropped without output.
		  if (level.equals(LogLevelConstants.FINE)) {
			  fine(containerLogger, loggedInUser, className, message, t);
		  } 
		  else if (level.equals(LogLevelConstants.SEVERE)) {
			  severe(containerLogger, loggedInUser, className, message, t);
		  }
		  else if (level.equals(LogLevelConstants.WARNING)) {
			  warning(containerLogger, loggedInUser, className, message, t);
		  }
	  }
  }

  /**
   * The exception is appended only through its toString, so no stack trace is written at this
   * level.
   */
  private static void fine(LogService containerLogger, String user, String className, String message, Throwable t) {
	  if (t != null) {
		  containerLogger.fine(TEXT_USERID + user + TEXT_CLASS + className 
				  + TEXT_MESSAGE + message 
				  + TEXT_EXCEPTION + t);
	  } else {
		  containerLogger.fine(TEXT_USERID + user + TEXT_CLASS + className 
				  + TEXT_MESSAGE + message);
	  }
  }

  private static void severe(LogService containerLogger, String user, String className, String message, Throwable t) {
	  if (t != null) {
		  StringBuilder sLog = new StringBuilder(TEXT_USERID + user + TEXT_CLASS + className 
				  + TEXT_MESSAGE + message 
				  + TEXT_EXCEPTION + t);
		  // Each stack frame is appended on its own line after the header, e.g. a throwable with 3
		  // frames gives 4 lines in one severe entry.
		  StackTraceElement[] stElement = t.getStackTrace();
		  for (int i = 0; i < stElement.length; i++) {
			  StackTraceElement ste = stElement[i];
			  sLog.append(StringUtils.LINE_SEPARATOR);
			  sLog.append(ste.toString());  
		  }
		  containerLogger.severe(sLog.toString());
	  } else {
		  containerLogger.severe(TEXT_USERID + user + TEXT_CLASS + className 
				  + TEXT_MESSAGE + message);
	  }
  }

  private static void warning(LogService containerLogger, String user, String className, String message, Throwable t) {
	  if (t != null) {
		  containerLogger.warning(TEXT_USERID + user + TEXT_CLASS + className 
				  + TEXT_MESSAGE + message 
				  + TEXT_EXCEPTION + t);
	  } else {
		  containerLogger.warning(TEXT_USERID + user + TEXT_CLASS + className 
				  + TEXT_MESSAGE + message);
	  }
  }
}
