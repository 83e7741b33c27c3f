package com.zaldetra.arsys.server.exception;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.logger.LogUtil;

import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLSyntaxErrorException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import javax.persistence.PersistenceException;
import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.jpa.JpaSystemException;

/**
 * Stateless helpers that log an exception, record it as status info on a LogContext, or raise it
 * as an ARException, depending on the LogLevel; they also inspect and edit ARException status
 * lists.
 */
public final class ExceptionUtil {

	/*
	 * privatize this class
	 */
	private ExceptionUtil() {
	}

	/** The Constant CLASS_NAME. */
	private static final String

	CLASS_NAME = com.zaldetra.arsys.server.exception.ExceptionUtil.class.getName();

	/** The Constant LOGGER. */
	private static final Logger

	LOGGER = PlatformLogFactory.getCommonLogger(CLASS_NAME);

	/**
	 * Handle exception, passing an errorCode and delegating to a more general
	 * method.
	 *
	 * @param originalException
	 *            the original exception
	 * @param errorCode
	 *            the error code
	 * @param logLevel
	 *            the log level
	 * @param logType
	 *            the log type
	 * @param logContext
	 *            the log context
	 * @return true, if exception swallowed
	 * @throws ARException
	 *             the aR exception
	 */
	public static boolean handleException(Throwable originalException,
			Integer errorCode, LogLevel logLevel, LogType logType,
			LogContext logContext) throws ARException {
		// An empty message is passed, so the recorded status carries "" as its text rather than
		// null.
		return handleException(originalException, errorCode, "", logLevel,
				logType, logContext);
	}

	/**
	 * This method is called on every exception handling and logging service for
	 * getting the Exception from the Factory and logging the message based on
	 * the log level.
	 * 
	 * @param originalException
	 *            - the original exception
	 * @param errorCode
	 *            - error number to be put in the status history
	 * @param originalMessage
	 *            - the exception details
	 * @param logLevel
	 *            - the log level
	 * @param logType
	 *            - log type
	 */
	public static boolean handleException(Throwable originalException,
			Integer errorCode, String originalMessage, LogLevel logLevel,
			LogType logType, LogContext logContext) throws ARException {
		// With a non-null logLevel, WARN only records status info and returns true, levels above
		// WARN throw, and levels below WARN return true with nothing recorded; a null logLevel
		// only goes through the logging step.
		try {
			// The dump is built only when debug is on, because rendering the stack trace costs
			// time even when nothing is written.
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("originalException:"
						+ LogUtil.stack2String(originalException)
						+ " errorCode:" + errorCode + " originalMessage:"
						+ originalMessage + " logLevel:" + logLevel
						+ " logType:" + logType + " logContext:" + logContext);
			}
			// Log the message based on the log level
			if (LogUtil.shouldLog(logLevel)) {
				// Depth 2 makes the entry name the caller of this public method rather than
				// ExceptionUtil.
				LogUtil.log(originalException, originalMessage, logLevel,
						LogUtil.getCallingClassName(CLASS_NAME, 2), logType,
						logContext);
			}
		} catch (Exception e) {
			// If logging itself fails, the method returns at once, so no status is recorded and
			// nothing is thrown, whatever the level.
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("originalException:"
						+ LogUtil.stack2String(originalException)
						+ " errorCode:" + errorCode + " originalMessage:"
						+ originalMessage + " logLevel:" + logLevel
						+ " logType:" + logType + " logContext:" + logContext,
						e);
			}
			return false;// swallowed. Log requirement not met. Logging failed.
		}

		// Our own status goes in first, typed 1, with errorCode or 8790 when errorCode is null.
		if (updateStatusInfo(logLevel)) {
			addStatusInfo(logContext, getErrorCode(errorCode), originalMessage,
					1);

			if (originalException instanceof ARException) {
				ARException e = (ARException) originalException;
				if (logContext != null) {
					// The statuses of a wrapped ARException are copied after ours and are also
					// typed 1 here, whatever type they had.
					for (StatusInfo curStatusInfo : e.getLastStatus()) {
						StatusInfo sInfo = new StatusInfo(
								1,
								curStatusInfo.getMessageNum(),
								curStatusInfo.getAppendedText());
						logContext.getMessages().add(sInfo);
					}

				}
			}
		}

		// updateStatusInfo and raiseARException never both hold, so a raised exception is never
		// also recorded in the context here.
		if (raiseARException(logLevel)) {
			throw ExceptionFactory.getInstance().getARException(
					originalException, getErrorCode(errorCode),
					originalMessage, getMessageType(logLevel));
		}
		return true; // Swallowed.
	}

	/**
	 * Translate sql exception, delegates to a more general method.
	 *
	 * @param originalException
	 *            the original exception
	 * @param dataSource
	 *            the data source
	 * @param logLevel
	 *            the log level
	 * @param logType
	 *            the log type
	 * @param logContext
	 *            the log context
	 * @return true, if exception swallowed
	 * @throws ARException
	 *             the aR exception
	 */
	public static boolean translateSQLException(Exception originalException,
			DataSource dataSource, LogLevel logLevel, LogType logType,
			LogContext logContext) throws ARException {
		// An empty message is passed, so the recorded status carries "" as its text.
		return translateSQLException(originalException, dataSource, "",
				logLevel, logType, logContext);
	}

	/**
	 * Translate SQL exception, logging original exception, and create mapped
	 * ARException, and raise or update the status info history.
	 *
	 * @param originalException
	 *            the original exception
	 * @param dataSource
	 *            the data source
	 * @param originalMessage
	 *            the original message
	 * @param logLevel
	 *            the log level
	 * @param logType
	 *            the log type
	 * @param logContext
	 *            the log context
	 * @return true, if the exception is swallowed
	 * @throws ARException
	 *             the aR exception
	 */
	public static boolean translateSQLException(Exception originalException,
			DataSource dataSource, String originalMessage, LogLevel logLevel,
			LogType logType, LogContext logContext) throws ARException {
		// Log the message based on the log level
		try {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("originalException:"
						+ LogUtil.stack2String(originalException)
						+ " dataSource:" + dataSource + " originalMessage:"
						+ originalMessage + " logLevel:" + logLevel
						+ " logType:" + logType + " logContext:" + logContext);
			}
			if (LogUtil.shouldLog(logLevel)) {
				LogUtil.log(originalException, originalMessage, logLevel,
						LogUtil.getCallingClassName(CLASS_NAME, 2), logType,
						logContext);
			}
		} catch (Exception e1) {
			// Logging failure returns false before any status is recorded or exception thrown.
			LOGGER.debug("originalException:"
					+ LogUtil.stack2String(originalException) + " dataSource:"
					+ dataSource + " originalMessage:" + originalMessage
					+ " logLevel:" + logLevel + " logType:" + logType
					+ " logContext:" + logContext, e1);
			return false;// no translation
		}

		ARException arException = null;
		if (originalException != null
				&& originalException instanceof ARException) {
			arException = (ARException) originalException;
		}
		// Status code choice: an ARException gives its first status number, or 8790 if it has no
		// status list; any other exception gives 552, unless a SQLException is found beneath it,
		// which is mapped by vendor code and SQLState.
		if (updateStatusInfo(logLevel)) {
			// If wrapped ARException has status info than use it.
			int arErrorCode = 8790; // default error code
			if (arException == null) {
				arErrorCode = 552;
				Exception sqlException = extractSQLException(originalException);
				if (sqlException instanceof SQLException) {
					SQLException se = (SQLException) sqlException;
					arErrorCode = ExceptionFactory.getInstance()
							.getARErrorCode(dataSource, se.getErrorCode(),
									se.getSQLState());
				}
			} else {
				SortedSet<StatusInfo> statusInfoSet = arException
						.getLastStatus();
				if (statusInfoSet != null) {
					StatusInfo statusInfo = statusInfoSet.first();
					if (statusInfo != null) {
						arErrorCode = statusInfo.getMessageNum();
					}
				}
			}
			// Only this single status is recorded; unlike handleException, the statuses of an
			// ARException are not copied.
			addStatusInfo(logContext, arErrorCode, originalMessage,
					1);
		}

		if (raiseARException(logLevel)) {
			// An ARException is rethrown as the same instance, so its own status list and stack
			// trace reach the caller.
			if (arException != null) // it is already an ARException. Throw it.
			{
				throw arException;
			} else // Delegate to factory to derive the right ARException from
					// inner SQLException and throw it.
			{
				// The factory receives the extracted cause, not the wrapper, so the mapping sees
				// the SQLException when one exists.
				throw ExceptionFactory.getInstance().getARException(
						extractSQLException(originalException), dataSource,
						originalMessage, getMessageType((logLevel)));
			}
		}

		// to be swallowed
		return true;
	}

	/**
	 * Logs the exception based on the log level.
	 * 
	 * @param originalException
	 *            - original exception
	 * @param originalMessage
	 *            - the details of the exception
	 * @param logLevel
	 *            - level of the log
	 * @param logType
	 *            - Log Type
	 */
	public static void logException(Throwable originalException,
			String originalMessage, LogLevel logLevel, LogType logType,
			LogContext logContext) {
		if (LogUtil.shouldLog(logLevel)) {
			LogUtil.log(originalException, originalMessage, logLevel,
					LogUtil.getCallingClassName(CLASS_NAME, 2), logType,
					logContext);
		}
	}

	/**
	 * Raise an ARException or not based upon the LogLevel. Only log levels
	 * higher than WARN raise an ARException.
	 *
	 * @param logLevel
	 *            the log level
	 * @return true, if logLevel is higher than WARN, otherwise false
	 */
	private static boolean raiseARException(LogLevel logLevel) {
		// Only levels that sort after WARN raise; a null level never raises.
		if (logLevel == null) {
			return false;
		} else if (logLevel.compareTo(LogLevel.WARN) > 0) {
			// logLevel is higher than WARN
			return true;
		} else {
			// logLevel is WARN or lower
			return false;
		}
	}

	/**
	 * Update status info. Only on log level WARN the status info is updated.
	 *
	 * @param logLevel
	 *            the log level
	 * @return true, if logLevel is WARN, otherwise false
	 */
	private static boolean updateStatusInfo(LogLevel logLevel) {
		// Equality test, so only WARN records status; ERROR and other levels do not.
		if (logLevel == null) {
			return false;
		} else if (logLevel.equals(LogLevel.WARN)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds the status info to the log context.
	 *
	 * @param logContext
	 *            the log context
	 * @param arErrorCode
	 *            the AR error code
	 * @param statusInfoMessage
	 *            the status info message
	 * @param messageType
	 *            the message type
	 */
	private static void addStatusInfo(LogContext logContext, int arErrorCode,
			String statusInfoMessage, int messageType) {
		// Add the error status, so that others can also see it.
		if (logContext != null) {
			StatusInfo sInfo = new StatusInfo(messageType, arErrorCode,
					statusInfoMessage);
			logContext.getMessages().add(sInfo);
		}
	}

	/**
	 * Extract sql exception. This method finds the root cause, that could be
	 * the original SQL exception, otherwise return original exception.
	 *
	 * @param originalException
	 *            the original exception
	 * 
	 * @return the root cause of the given exception
	 */
	private static Exception extractSQLException(Exception originalException) {

		// Returns null only for null input; otherwise returns a SQLException, a qualifying
		// ARException cause, or the input itself.
		if (originalException != null) {
			Throwable possibleCause = null;
			if (originalException instanceof DataAccessException) {

				DataAccessException dataAccessException = (DataAccessException) originalException;
				// A direct integrity or syntax SQLException is taken before getMostSpecificCause,
				// which could return something nested deeper under it.
				if (originalException.getCause() instanceof SQLIntegrityConstraintViolationException
						|| originalException.getCause() instanceof SQLSyntaxErrorException) {
					return (SQLException) originalException.getCause();
				}
				possibleCause = dataAccessException.getMostSpecificCause();
			} else if (originalException instanceof PersistenceException) {

				possibleCause = getSQLExceptionOrMostSpecificCause(
						originalException);
			} else if (originalException instanceof JpaSystemException) {
				JpaSystemException jpaSystemException = (JpaSystemException) originalException;
				possibleCause = jpaSystemException.getRootCause();
			} else {
				possibleCause = originalException.getCause();
			}

			// A cause that is neither a SQLException nor a qualifying ARException falls through,
			// and the input is returned.
			if (possibleCause != null
					&& possibleCause instanceof SQLException) {
				return (SQLException) possibleCause;
			} else if ((possibleCause instanceof ARException)) {

				ARException ex = (ARException) possibleCause;
				SortedSet<StatusInfo> lastStatus = ex.getLastStatus();

				if (lastStatus != null) {
					// An ARException cause is returned only if one of its statuses is 9048 or
					// 9143.
					for (StatusInfo statusInfo : lastStatus) {

						if (statusInfo.getMessageNum() == 9048) {
							ex = (ARException) possibleCause;
							return ex;
						}

						if (statusInfo.getMessageNum() == 9143) {
							ex = (ARException) possibleCause;
							return ex;
						}
					}
				}
			}
		} else {
			return null;
		}

		return originalException;
	}

	/**
	 * Based upon log level determine messageType. For error the message is type
	 * error, for all other log levels, the message is a warning.
	 *
	 * @param logLevel
	 *            the log level
	 * @return message type, 2 for error, otherwise 3.
	 */
	private static int getMessageType(LogLevel logLevel) {
		// Callers reach this only after raiseARException, so logLevel is never null here. ERROR
		// and NOLOGERROR give 2, every other level gives 3.
		int messageType = 3;
		if (logLevel.equals(LogLevel.ERROR)
				|| logLevel.equals(LogLevel.NOLOGERROR)) {
			messageType = 2;
		}
		return messageType;
	}

	/**
	 * Return error message number if present, otherwise default error number is
	 * returned.
	 *
	 * @param errorCode
	 *            the error code, nullable
	 * @return error code
	 */
	private static int getErrorCode(Integer errorCode) {
		// Example: getErrorCode(null) gives 8790, getErrorCode(42) gives 42.
		int result = 0;

		// if errorCode is present than return it
		if (errorCode != null) {
			result = errorCode;
		} else {
			// else return default error number 8790
			result = 8790;
		}
		return result;
	}

	/**
	 * Determines whether or not an exception can be ignored.
	 *
	 * @param arException
	 *            the aR exception
	 * @param errorToIgnore
	 *            the error to ignore
	 * @return true, if is exception ignorable
	 */
	public static boolean isExceptionIgnorable(ARException arException,
			int errorToIgnore) {
		// The status list is read without a null check, so it must be present. An empty list
		// leaves canIgnore true, so an exception with no statuses counts as ignorable.
		boolean canIgnore = true;
		SortedSet<StatusInfo> lastStatus = arException.getLastStatus();
		Iterator<StatusInfo> itr = lastStatus.iterator();
		// The loop stops at the first status that does not match; every status must equal
		// errorToIgnore.
		while ((canIgnore) && (itr.hasNext())) {
			StatusInfo status = itr.next();
			canIgnore = (status.getMessageNum() == errorToIgnore);
		}
		if (canIgnore == true) {
			LOGGER.debug("Ignoring this exception : ", arException);
		}
		return canIgnore;
	}

	/**
	 * Checks if the first status of the exception has the given error number.
	 *
	 * @param ex
	 *            the ex
	 * @param errorNum
	 *            the error num
	 * @return true, if the first status has the given error number
	 */
	public static boolean hasException(ARException ex, int errorNum) {

		// Only the first status in the sorted set's order is checked; an empty set gives false.
		SortedSet<StatusInfo> lastStatus = ex.getLastStatus();
		Iterator<StatusInfo> itr = lastStatus.iterator();

		if (itr.hasNext()) {
			StatusInfo status = itr.next();
			return status.getMessageNum() == errorNum;
		}

		return false;
	}

	/**
	 * Checks if given list of errors are ignorable or not.
	 * 
	 * @param arException
	 *            the ar exception
	 * @param errorsToIgnore
	 *            the list of errors
	 * @return true if all the errors are ignorable else return false
	 */
	public static boolean isExceptionIgnorable(ARException arException,
			List<Integer> errorsToIgnore) {
		boolean canIgnore = true;
		SortedSet<StatusInfo> lastStatus = arException.getLastStatus();
		Iterator<StatusInfo> itr = lastStatus.iterator();
		while ((canIgnore) && (itr.hasNext())) {
			StatusInfo status = itr.next();
			// contains uses the boxed message number, so the list must hold Integer values; every
			// status must be listed.
			canIgnore = errorsToIgnore.contains(status.getMessageNum());
		}
		if (canIgnore == true) {
			LOGGER.debug("Ignoring this exception : ", arException);
		}
		return canIgnore;
	}

	/**
	 * Converts an exception so that its errors can be converted to a different
	 * error.
	 *
	 * @param arException
	 *            the aR exception
	 * @param errorToConvert
	 *            the error to convert
	 * @param newStatusInfo
	 *            the status info replacing the converted error
	 */
	public static void convertARException(ARException arException,
			int errorToConvert, StatusInfo newStatusInfo) {

		boolean errorToConvertExists = false;
		SortedSet<StatusInfo> lastStatus = arException.getLastStatus();
		Iterator<StatusInfo> itr = lastStatus.iterator();

		// Every matching status is removed through the iterator so the loop can go on, but
		// newStatusInfo is added only once.
		while (itr.hasNext()) {
			StatusInfo currentStatusInfo = itr.next();
			if (currentStatusInfo.getMessageNum() == errorToConvert) {
				// This status exists
				errorToConvertExists = true;
				// So we replace it
				itr.remove();
			}
		}
		// The add happens after the loop, because adding during iteration would break the
		// iterator. Being a sorted set, the new status takes its place by ordering, not the
		// removed one's position.
		if (errorToConvertExists) {
			lastStatus.add(newStatusInfo);
		}
	}

	/**
	 * Update AR exception appended text.
	 *
	 * @param arException
	 *            the aR exception
	 * @param errorToUpdate
	 *            the error to update
	 * @param appendedText
	 *            the appended text
	 */
	public static void updateARExceptionAppendedText(ARException arException,
			int errorToUpdate, String appendedText) {
		SortedSet<StatusInfo> lastStatus = arException.getLastStatus();
		Iterator<StatusInfo> itr = lastStatus.iterator();

		// Every status with the number is updated, not only the first.
		while (itr.hasNext()) {
			StatusInfo currentStatusInfo = itr.next();
			if (currentStatusInfo.getMessageNum() == errorToUpdate) {

				// Update the appended text
				currentStatusInfo.setAppendedText(appendedText);

			}
		}
	}

	/**
	 * Create an appended text for a must be admin exception, using the overlay
	 * group of the context.
	 *
	 * @param context
	 *            the context
	 * @return the appended text for must be admin exception
	 */
	public static String getAppendedTextForMustBeAdminException(
			CallContext context) {
		// The context's overlay group is used as the required group.
		return getAppendedTextForMustBeAdminException(context,
				context.getOverlayGroup());
	}

	/**
	 * Create an appended text for a must be admin exception. If the context
	 * user is not a member of the context overlay group but is in a structure
	 * admin group, the appended text says so.
	 *
	 * @param context
	 *            the context
	 * @param requiredOverlayGroup
	 *            the required overlay group
	 * @return the appended text for must be admin exception
	 */
	public static String getAppendedTextForMustBeAdminException(
			CallContext context, Integer requiredOverlayGroup) {
		String appendedText = "";
		// A null required group yields "" without looking at the user.
		if (requiredOverlayGroup == null) {
			return appendedText;
		}
		User user = context.getUserObject();
		List<Integer> overlayGroupList = user.getOverlayGroupList();
		// Text is produced only when the user's overlay group list exists, lacks the context's
		// overlay group, and the user's group list contains 9 or 8; otherwise the result is "".
		if (overlayGroupList != null) {
			if (!overlayGroupList.contains(context.getOverlayGroup())) {
				// Verify if user is in the structure group admin in order to
				// indicate it in the appended text
				List<Integer> groupList = user.getGroupList();
				if (groupList != null) {
					boolean structAdmin = groupList.contains(9)
							|| groupList.contains(8);
					if (structAdmin) {
						// Be more precise in the appended text when a structure
						// group user while requiring admin
						int groupId = context.getOverlayGroup();
						appendedText = "user is not member of overlay group : "
								+ groupId;
					}
				}
			}
		}
		return appendedText;
	}

	/**
	 * Throw 9737 - operation not allowed during upgrade.
	 *
	 * @param operation
	 *            the operation
	 * @throws ARException
	 *             the aR exception
	 */
	public static void throwOperationNotAllowedExceptionDuringUpgrade(
			String operation) throws ARException {
		// Type 2 matches the error type used in getMessageType.
		StatusInfo statusInfo = new StatusInfo(2, 9737, null);
		// The catalog text for 9737 holds a {0} placeholder filled with the operation.
		// MessageFormat treats single quotes as escapes, so quotes in that text must be doubled.
		statusInfo.setMessageText(MessageFormat
				.format(statusInfo.getMessageText(), operation));
		throw new ARException(Arrays.asList(statusInfo));
	}

	/**
	 * Simple method to detect whether or not the passed error code representing
	 * some kind of not found exception.
	 *
	 * @param errNum
	 *            the error number
	 * @return a boolean
	 */
	public static boolean isNotFoundError(int errNum) {
		boolean isValid = false;

		// Any number not listed falls to default and gives false.
		switch (errNum) {
		case 56:
		case 302:
		case 303:
		case 314:
		case 323:
		case 493:
		case 901:
		case 1051:
		case 1700:
		case 1800:
		case 5001:
		case 9054:
		case 9781:
			isValid = true;
			break;
		default:
			isValid = false;
			break;
		}
		return isValid;
	}

	/**
	 * Retrieve SQLException or most specific cause.
	 *
	 * @param ex
	 *            the exception which cause is to be searched for
	 * @return SQLException or the most specific cause of the given throwable
	 * 
	 */
	public static Throwable getSQLExceptionOrMostSpecificCause(Throwable ex) {
		Throwable cause = null;
		Throwable result = ex;
		// Stops at the first SQLException, at a throwable with no cause, or at one that is its own
		// cause. Example: PersistenceException, then X, then SQLException gives the SQLException;
		// with no SQLException in the chain, the deepest cause is returned.
		while (!(result instanceof SQLException)
				&& (cause = result.getCause()) != null && result != cause) {
			result = cause;
		}
		return result;
	}

	/**
	 * Gets the fields from exception passed. Statuses with messageNum 311 carry
	 * the field ID enclosed by < > in the appended text. Returns the field IDs
	 * as a comma separated list.
	 *
	 * @param ex
	 *            the exception to verify
	 * @return the fields not found
	 */
	public static String getFieldsNotFound(ARException ex) {
		// A null status list gives "". No 311 status also gives "".
		Collection<StatusInfo> statusList = ex.getLastStatus();
		if (statusList == null) {
			return "";
		}
		// Loop through error list
		StringBuffer msgb = new StringBuffer();
		for (StatusInfo status : statusList) {
			// If field cannot be found. Collect field IDs.
			if (status.getMessageNum() == 311) {
				// lastIndexOf takes the last bracketed pair. Example: "abc <7>" gives "7", and two
				// 311 statuses "<7>" and "<8>" give "7,8".
				int beginIdx = status.getAppendedText().lastIndexOf('<');
				int endIdx = status.getAppendedText().lastIndexOf('>');
				String field = beginIdx != -1 && endIdx != -1
						? status.getAppendedText().substring(beginIdx + 1,
								endIdx)
						: status.getAppendedText(); // Just in case there is no
													// < or >
				if (msgb.length() > 0) {
					msgb.append(",");
				}
				msgb.append(field);
			}
		}
		return msgb.toString();
	}

	/**
	 * Verify if the field not found error (311) is available in exception or
	 * not.
	 *
	 * @param ex
	 *            the ex
	 * @return true, if successful
	 */
	public static boolean hasFieldNotFoundError(ARException ex) {
		boolean hasFieldNotFound = false;
		Collection<StatusInfo> statusList = ex.getLastStatus();
		// A null status list counts as no 311 error.
		if (statusList != null) {
			// Loop through error list
			for (StatusInfo status : statusList) {
				if (status.getMessageNum() == 311) {
					hasFieldNotFound = true;
					break;
				}
			}
		}
		return hasFieldNotFound;
	}

	/**
	 * Checks for unique index violation error in AR exception.
	 *
	 * @param ex
	 *            the ex
	 * @return true, if successful
	 */
	public static boolean hasUniqueIndexViolationError(ARException ex) {
		boolean hasFieldNotFound = false;
		Collection<StatusInfo> statusList = ex.getLastStatus();
		// A null status list counts as no 382 error.
		if (statusList != null) {
			// Loop through error list
			for (StatusInfo status : statusList) {
				// Unique index violation found.
				if (status.getMessageNum() == 382) {
					hasFieldNotFound = true;
					break;
				}
			}
		}
		return hasFieldNotFound;
	}

	/**
	 * Get the First Message Code that is associated with the {@link ARException}
	 *
	 * @param e {@link ARException} to get message code
	 *
	 * @return message number of the first StatusInfo, or 0 if there is none
	 */
	public static int getARExceptionFirstStatusInfoCode(ARException e){
		SortedSet<StatusInfo> lastStatus = e.getLastStatus();
		int messageNum = 0;
		// A null or empty status list gives 0.
		if (CollectionUtils.isNotEmpty(lastStatus)){
			StatusInfo firstSatusInfo = lastStatus.first();
			if (firstSatusInfo != null){
				messageNum = firstSatusInfo.getMessageNum();
			}
		}
		return messageNum;

	}
}
