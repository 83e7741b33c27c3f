package com.zaldetra.arsys.common;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* Utility methods for logging.
*
*/
public class LoggerHelper {
	/**
	 * catalogReader is used by every message path. errorLogger, errorLoggingCriteria and logTagger
	 * may each be null; each is checked before use, and null turns off that extra behavior.
	 */
	private CatalogReader catalogReader;
	private Logger errorLogger;
	private ErrorLoggingCriteria errorLoggingCriteria;
	private LogTagger logTagger;
	private static final String WHITE_SPACE = " ";
	private static final String EXCEPTION = "Exception";
	private static final String EOL= System.getProperty("line.separator");
	private static final String EMPTY_STRING = "";
	private static final String APPENDED_TEXT_SEP = "; ";
	private static final String OPENING_BRACE = "(";
	private static final String CLOSING_BRACE = ")";
	/**
	 * Indexed by StatusInfo message type. Types 0, 1 and 2 map to the note, warning and error
	 * tags; any other type is printed as its number.
	 */
	private static final String[] serverMsgTags = {
		CommonErrors.AR_NOTE.toDefMsg(),
  		CommonErrors.AR_WARN.toDefMsg(),
  		CommonErrors.AR_ERROR.toDefMsg()
	};
	
/**
 * Constructor
 * @param catalogReader 
 */
	public LoggerHelper (CatalogReader catalogReader) {
		// This constructor leaves errorLogger, errorLoggingCriteria and logTagger null, so nothing
		// is copied to a second logger and no tags are added.
		this.catalogReader = catalogReader;
	}
/**
 * Constructor
 * @param catalogReader The Catalog Reader
 * @param errorLogger the Logger which will be used to record errors 
 */
	public LoggerHelper(CatalogReader catalogReader, Logger errorLogger) {
		this(catalogReader, errorLogger, null);
	}
/**
 * Constructor
 * @param catalogReader The Catalog Reader
 * @param errorLogger 
 */
	public LoggerHelper(CatalogReader catalogReader, Logger errorLogger, 
						ErrorLoggingCriteria errorLoggingCriteria) {
		this(catalogReader, errorLogger, errorLoggingCriteria, null);
	}

	public LoggerHelper(CatalogReader catalogReader, Logger errorLogger, 
						ErrorLoggingCriteria errorLoggingCriteria,
						LogTagger  logTagger) {
		this.catalogReader = catalogReader;
		this.errorLogger = errorLogger;
		this.errorLoggingCriteria = errorLoggingCriteria;
		this.logTagger = logTagger;
	}

	/**
	 * The debug overloads act only as a gate. With debug false, no catalog lookup is made and
	 * nothing is logged.
	 */
	public void logFormattedMessage(boolean debug,
									Logger logger, 
									Level	logLevel,
									int 	messageId,
									Object[] args, 
									String 	defaultMsg, 
									Locale 	localeVal) {
		if (debug) {
			logFormattedMessage(logger, logLevel, messageId, 
								args, defaultMsg, localeVal);
		}
	}

	public void logFormattedMessage(boolean debug,
									Logger logger, 
									Level	logLevel,
									String	messageSet,
									int 	messageId,
									Object[] args, 
									String 	defaultMsg, 
									Locale 	localeVal) {
		if (debug) {
			logFormattedMessage(logger, logLevel, messageSet, messageId, 
								args, defaultMsg, localeVal);
		}
	}

	public void logFormattedMessage(boolean debug,
									Logger logger, 
									Level	logLevel,
									String	messageId,
									Object[] args, 
									String 	defaultMsg, 
									Locale 	localeVal) {
		if (debug) {
			logFormattedMessage(logger, logLevel, messageId, 
								args, defaultMsg, localeVal);
		}
	}

	public void logFormattedMessage(boolean debug,
									Logger logger, 
									Level	logLevel,
									String	messageSet,
									String	messageId,
									Object[] args, 
									String 	defaultMsg, 
									Locale 	localeVal) {
		if (debug) {
			logFormattedMessage(logger, logLevel, messageSet, 
								messageId, args, defaultMsg, localeVal);
		}
	}

/**
 * Retrieves a formatted message from the catalog reader and logs it
 * using the given logger, prefixed with the message number.
 * @param logger The Logger instance used to log the formatted message 
 * @param logLevel The Level instance which determines how the message 
 * will be logged
 * @param messageId The message number
 * @param args The arguments to be used to format the message 
 * @param defaultMsg A default message, for use in case we don't have an entry 
 * in the catalog reader for the given message number 
 * @param localeVal The locale for which we want to get the message
 */
	public void logFormattedMessage (Logger logger, Level logLevel, int messageId, 
									 Object[] args, String defaultMsg, Locale localeVal)
	{
		logFormattedMessage(logger, logLevel, null, messageId, args, defaultMsg, localeVal);
	}

/**
 * Retrieves a formatted message from the catalog reader and logs it
 * using the given logger, prefixed with the message number.
 * @param logger The Logger instance used to log the formatted message 
 * @param logLevel The Level instance which determines how the message 
 * will be logged
 * @param messageSet The message set identifier
 * @param messageId The message number
 * @param args The arguments to be used to format the message 
 * @param defaultMsg A default message, for use in case we don't have an entry 
 * in the catalog reader for the given message number 
 * @param localeVal The locale for which we want to get the message
 */
	public void logFormattedMessage (Logger logger, Level logLevel, 
									 String messageSet, int messageId, 
									 Object[] args, String defaultMsg, Locale localeVal)
	{
		// The level check comes first, so the catalog lookup is skipped when the level is off. The
		// logger must not be null here.
		if (logger.isEnabledFor(logLevel)) {
			String msg;
			if (messageSet != null) {
				msg = catalogReader.getMessage(messageSet, messageId, 
											   args, defaultMsg, localeVal);
			} else {
				msg = catalogReader.getMessage(messageId, args, 
											   defaultMsg, localeVal);
			}
			// The output is "<messageId> <text>"; for example, id 4501 with text "Failed" gives
			// "4501 Failed".
			logMessage(logger, logLevel, messageId + " " + msg);
		}
	}

/**
 * Retrieves a formatted message from the catalog reader and logs it
 * using the given logger, prefixed with the message id.
 * @param logger The Logger instance used to log the formatted message.
 * @param logLevel The Level instance which determines how the message 
 * will be logged.
 * @param messageId The message id.
 * @param args The arguments to be used to format the message. 
 * @param defaultMsg A default message, for use in case we don't have an entry 
 * in the catalog reader for the given message id. 
 * @param localeVal The locale for which we want to get the message.
 */
	public void logFormattedMessage (Logger logger, Level logLevel, 
									 String messageId, 
									 Object[] args, String defaultMsg, Locale localeVal)
	{
		logFormattedMessage(logger, logLevel, null, messageId, args, defaultMsg, localeVal);
	}

/**
 * Retrieves a formatted message from the catalog reader and logs it
 * using the given logger, prefixed with the message id.
 * 
 * @param logger The Logger instance used to log the formatted message.
 * @param logLevel The Level instance which determines how the message 
 * will be logged.
 * @param messageSet The message set identifier.
 * @param messageId The message id.
 * @param args The arguments to be used to format the message. 
 * @param defaultMsg A default message, for use in case we don't have an entry 
 * in the catalog reader for the given message number. 
 * @param localeVal The locale for which we want to get the message.
 */
	public void logFormattedMessage (Logger logger, Level logLevel, 
									 String messageSet, String messageId, 
									 Object[] args, String defaultMsg, Locale localeVal)
	{
		if (logger.isEnabledFor(logLevel)) {
			String msg;
			if (messageSet != null) {
				msg = catalogReader.getMessage(messageSet, messageId, 
											   args, defaultMsg, localeVal);
			} else {
				msg = catalogReader.getMessage(messageId, args, 
											   defaultMsg, localeVal);
			}
			logMessage (logger, logLevel, messageId + " " + msg);
		}
	}
/**
 * Logs the given msg with the given logger and log level
 * @param logger The Logger instance used to log the formatted message 
 * @param logLevel The Level instance which determines how the message 
 * will be logged
 * @param msg The message to be be logged
 */
	private void logMessage (Logger logger, Level logLevel, String msg)
	{
		logger.log(logLevel, msg);
	}

/**
 * Record any exception information to the class Logger, if 
 * defined, or the Standard Error.
 * @param exception The Exception object carrying exception information.
 */
	public void logException(Logger logger, Exception exception) {
		// Same as the debug overload with debug set to true.
		logException(true, logger, exception);
	}

/**
 * Record any exception information to the class Logger, if 
 * defined, or the Standard Error.
 * @param exception The Exception object carrying exception information.
 */
	public void logException(boolean debug, Logger logger, Exception exception) {
		// debug only gates the trace on the given logger. When that logger has ERROR disabled, the
		// stack trace goes to standard error whatever debug is. The errorLogger step below runs
		// whatever debug is.
		if (logger != null && logger.isEnabledFor(Level.ERROR)) {
			if (debug) {
				logger.error(EXCEPTION, exception);
			}
		} else {
			exception.printStackTrace();
		}
		if (errorLogger != null) {
			// With no criteria, every exception is sent to errorLogger; otherwise only the
			// exceptions the criteria accept are sent.
			if ((errorLoggingCriteria == null) || 
				(errorLoggingCriteria != null &&
				 errorLoggingCriteria.shouldLog(exception))) {
				String errMsg;
				// An AppException gets catalog text only when a tagger is present. Without a
				// tagger it takes the branches below.
				if (exception instanceof AppException &&
					logTagger != null) {
					AppException appErr = (AppException)exception;
					String msg;
					if (appErr.getMessageSet() != null) {
						// The default locale is used because the exception carries no locale of
						// its own.
						msg = catalogReader.getMessage(appErr.getMessageSet(), appErr.getMessageId(),
							appErr.getArgs(), appErr.getDefaultMessage(), Locale.getDefault());
					} else {
						msg = catalogReader.getMessage(appErr.getMessageId(), appErr.getArgs(),
							appErr.getDefaultMessage(), Locale.getDefault());
					}
					// The tag is appended directly after the text, with no separator.
					errMsg = msg + logTagger.getTag(appErr.getMessageId());
				} else {
					if (exception instanceof ARException) {
						List lastStatusList = ((ARException)exception).getLastStatus();
						if (lastStatusList != null) {
							// indx also counts null entries, so a line separator is added after
							// every entry except the one in the last list position.
							int indx = 0;
							StringBuffer sBuff = new StringBuffer();
							String msgText;
							String appendedText;
							int msgType;
							String msgTypeTag;
							Iterator it = lastStatusList.iterator();
							int size = lastStatusList.size();
							StatusInfo statusInfo;
							while (it.hasNext()) {
								statusInfo = (StatusInfo)it.next();
								if (statusInfo != null) {
									msgText = statusInfo.getMessageText();
									appendedText = statusInfo.getAppendedText();
									sBuff.append(msgText != null ? msgText : EMPTY_STRING);
									// Appended text follows the message text after "; ".
									sBuff.append(appendedText != null ? APPENDED_TEXT_SEP+appendedText : EMPTY_STRING);
									msgType = statusInfo.getMessageType();
									// Example: text "Not found", appended text "X", type 2 and
									// number 303 give "Not found; X (<error tag> 303)". An
									// out-of-range type 7 gives "(7 303)".
									if (msgType >= 0 && msgType < serverMsgTags.length) {
										msgTypeTag = serverMsgTags[msgType];
									} else {
										msgTypeTag = Integer.toString(msgType);
									}
									sBuff.append(WHITE_SPACE+OPENING_BRACE+msgTypeTag+WHITE_SPACE+statusInfo.getMessageNum()+CLOSING_BRACE);
									if (indx+1 < size) {
										sBuff.append(EOL);
									}
								}
								indx++;
							}
							errMsg = sBuff.toString();
						} else {
							// An ARException with no status list logs an empty line to
							// errorLogger.
							errMsg = EMPTY_STRING;
						}
					} else {
						errMsg = exception.getMessage();
					}
				}
				errorLogger.error(errMsg);
			}
		}
	}

/**
 * Record errors to the class Logger, if defined, or to the Standard Error. 
 * Abstracts the {@link CatalogReader#getMessage} call away from all the individual calls. 
 * This method will not use and exception for displaying information in the logs.
 * @param logger the logger for getting the error level
 * @param messageId the error message ID
 * @param args array of arguments for the formatted error message
 * @param defaultMsg the default error message if not found in the catalog
 * @param localeVal the locale string for the message
 */
	public void logFormattedErrorMessage(Logger logger,
										 int 	messageId,
										 Object[] args, 
										 String 	defaultMsg, 
										 Locale 	localeVal) {
		// Same as the debug overload with debug set to true.
		logFormattedErrorMessage(true, logger, messageId, args, defaultMsg, localeVal);
	}

/**
 * Record errors to the class Logger, if defined, or to the Standard Error. 
 * Abstracts the {@link CatalogReader#getMessage} call away from all the individual calls. 
 * This method will not use and exception for displaying information in the logs.
 * @param debug flag indicating if we should use the logger to log the message
 * @param logger the logger for getting the error level
 * @param messageId the error message ID
 * @param args array of arguments for the formatted error message
 * @param defaultMsg the default error message if not found in the catalog
 * @param localeVal the locale string for the message
 */
	public void logFormattedErrorMessage(boolean debug,
										 Logger logger,
										 int 	messageId,
										 Object[] args, 
										 String 	defaultMsg, 
										 Locale 	localeVal) {
		logFormattedErrorMessage(debug, logger, null, messageId, 
								 args, defaultMsg, localeVal);
	}

/**
 * Record errors to the class Logger, if defined, or to the Standard Error. 
 * Abstracts the {@link CatalogReader#getMessage} call away from all the individual calls. 
 * This method will not use and exception for displaying information in the logs.
 * @param debug flag indicating if we should use the logger to log the message
 * @param logger the logger for getting the error level
 * @param messageSetId the error message set ID
 * @param messageId the error message ID
 * @param args array of arguments for the formatted error message
 * @param defaultMsg the default error message if not found in the catalog
 * @param localeVal the locale string for the message
 */
	public void logFormattedErrorMessage(boolean debug,
										 Logger logger,
										 String messageSetId,
										 int 	messageId,
										 Object[] args, 
										 String 	defaultMsg, 
										 Locale 	localeVal) {
		String msg = null;
		// With no logger, the bare catalog text goes to standard error after a line separator. It
		// carries no id or tag, and errorLogger is not used.
		if (logger == null) {
			String reason;
			if (messageSetId != null) {
				reason = catalogReader.getMessage(messageSetId, messageId, 
											   args, defaultMsg, localeVal);
			} else {
				reason = catalogReader.getMessage(messageId, args, 
											   defaultMsg, localeVal);
			}
			System.err.println(EOL + reason);
			return;
		}
		// debug gates only this logger; errorLogger below still receives the message.
		if (debug && logger.isEnabledFor(Level.ERROR)) {
			String reason;
			if (messageSetId != null) {
				reason = catalogReader.getMessage(messageSetId, messageId, 
											   args, defaultMsg, localeVal);
			} else {
				reason = catalogReader.getMessage(messageId, args, 
											   defaultMsg, localeVal);
			}
			// With a tagger, the tag follows the text after a space. Without one, the id comes
			// first, for example "4501 reason".
			if (logTagger != null) {
				msg = reason + WHITE_SPACE + logTagger.getTag(messageId);
			} else {
				msg = messageId + " " + reason;
			}
			logMessage(logger, Level.ERROR, msg);
		}
		if (errorLogger != null) {
			// msg is still null only when the logger step was skipped. Reusing it avoids a second
			// lookup and keeps both logs identical.
			if (msg == null) {
				String reason;
				if (messageSetId != null) {
					reason = catalogReader.getMessage(messageSetId, messageId, 
												   args, defaultMsg, localeVal);
				} else {
					reason = catalogReader.getMessage(messageId, args, 
												   defaultMsg, localeVal);
				}
				if (logTagger != null) {
					msg = reason + WHITE_SPACE + logTagger.getTag(messageId);
				} else {
					msg = messageId + " " + reason;
				}
			}
			logMessage(errorLogger, Level.ERROR, msg);
		}
	}
/**
 * Record errors to the class Logger, if defined, or to the Standard Error. 
 * Abstracts the {@link CatalogReader#getMessage} call away from all the individual calls. 
 * This method will not use and exception for displaying information in the logs.
 * @param logger the logger for getting the error level
 * @param messageId the error message ID
 * @param args array of arguments for the formatted error message
 * @param defaultMsg the default error message if not found in the catalog
 * @param localeVal the locale string for the message
 */
	public void logFormattedErrorMessage(Logger logger,
										 String messageId,
										 Object[] args, 
										 String 	defaultMsg, 
										 Locale 	localeVal) {
		// The String-id overloads have no debug flag and never use logTagger. Both outputs are
		// "<messageId> <text>".
		logFormattedErrorMessage(logger, null, messageId, args, 
								 defaultMsg, localeVal);
	}

/**
 * Record errors to the class Logger, if defined, or to the Standard Error. 
 * Abstracts the {@link CatalogReader#getMessage} call away from all the individual calls. 
 * This method will not use and exception for displaying information in the logs.
 * @param logger the logger for getting the error level
 * @param messageSet the error message set
 * @param messageId the error message ID
 * @param args array of arguments for the formatted error message
 * @param defaultMsg the default error message if not found in the catalog
 * @param localeVal the locale string for the message
 */
	public void logFormattedErrorMessage(Logger logger,
										 String messageSet,
										 String messageId,
										 Object[] args, 
										 String defaultMsg, 
										 Locale localeVal) {
		String msg = null;
		// With no logger, the bare catalog text goes to standard error after a line separator, and
		// errorLogger is not used.
		if (logger == null) {
			String reason;
			if (messageSet != null) {
				reason = catalogReader.getMessage(messageSet, messageId, 
											   args, defaultMsg, localeVal);
			} else {
				reason = catalogReader.getMessage(messageId, args, defaultMsg, localeVal);
			}
			System.err.println(EOL + reason);
			return;
		}
		if (logger.isEnabledFor(Level.ERROR)) {
			if (messageSet != null) {
				msg = catalogReader.getMessage(messageSet, messageId, 
											   args, defaultMsg, localeVal);
			} else {
				msg = catalogReader.getMessage(messageId, args, defaultMsg, localeVal);
			}
			logMessage(logger, Level.ERROR, messageId + WHITE_SPACE + msg);
		}
		if (errorLogger != null) {
			// msg is still null only when the logger step was skipped; otherwise the text already
			// looked up is reused.
			if (msg == null) {
				if (messageSet != null) {
					msg = catalogReader.getMessage(messageSet, messageId, 
												   args, defaultMsg, localeVal);
				} else {
					msg = catalogReader.getMessage(messageId, args, defaultMsg, localeVal);
				}
			}
			logMessage(errorLogger, Level.ERROR, messageId + WHITE_SPACE + msg);
		}
	}

}
