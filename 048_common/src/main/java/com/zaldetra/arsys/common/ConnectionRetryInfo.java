/*
 * Holds the settings ARConnectionCollection.createARConnection uses to retry a failed login. These
 * are how many retries to make, the pause between them, at which retry to log an error message,
 * and the logger, helper, message set, ids and default texts for the error and success messages.
 * It is a plain mutable holder. The shorter constructors chain down to the full one and leave the
 * logging fields null or zero.
 */
package com.zaldetra.arsys.common;

import org.apache.log4j.Logger;

public class ConnectionRetryInfo {
	/**
	 * Retries after the first failed login. With 0, the first failure is thrown at once.
	 */
	private int maxRetryTimes;
	/**
	 * Multiplied by 1000 for Thread.sleep, so 0 retries without pausing.
	 */
	private int retryIntervalInSeconds;
	/**
	 * Retry number, counted from 1, at which the error message is logged before that retry. After
	 * a successful retry, the success message is logged if the count went past it. For example,
	 * with max 3 and threshold 2, if the second retry succeeds, the error is logged before retry 2
	 * and the count reaches 3 > 2, so success is logged. With 0, no error message appears.
	 */
	private int retryMessageThreshold;
	private Logger logger;
	private LoggerHelper loggerHelper;
	private int errorMessageId;
	private String defaultErrorMessage;
	private int successMessageId;
	private String defaultSuccessMessage;
	private String messageSet;
	private boolean debugMode;

	public ConnectionRetryInfo() {

	}

	public ConnectionRetryInfo(int maxRetryTimes) {
		this(maxRetryTimes, 0);
	}

	public ConnectionRetryInfo(int maxRetryTimes, int retryIntervalInSeconds) {
		this(maxRetryTimes, retryIntervalInSeconds, 0);
	}

	/**
	 * The logger and helper are null, so createARConnection writes no retry messages with this
	 * setup.
	 */
	public ConnectionRetryInfo(int maxRetryTimes, int retryIntervalInSeconds,
			int retryMessageThreshold) {
		this(maxRetryTimes, retryIntervalInSeconds, retryMessageThreshold,
				null, null, null, 0, null, 0, null, false);
	}

	public ConnectionRetryInfo(int maxRetryTimes, int retryIntervalInSeconds,
			int retryMessageThreshold, Logger logger,
			LoggerHelper loggerHelper, String messageSet, int errorMessageId, String defaultErrorMessage,
			int successMessageId, String defaultSuccessMessage, boolean debugMode) {
		super();
		setMaxRetryTimes(maxRetryTimes);
		setRetryIntervalInSeconds(retryIntervalInSeconds);
		setRetryMessageThreshold(retryMessageThreshold);
		setLogger(logger);
		setLoggerHelper(loggerHelper);
		setMessageSet(messageSet);
		setErrorMessageId(errorMessageId);
		setDefaultErrorMessage(defaultErrorMessage);
		setSuccessMessageId(successMessageId);
		setDefaultSuccessMessage(defaultSuccessMessage);
		setDebugMode(debugMode);
	}

	public int getMaxRetryTimes() {
		return maxRetryTimes;
	}

	public void setMaxRetryTimes(int maxRetryTimes) {
		this.maxRetryTimes = maxRetryTimes;
	}

	public int getRetryIntervalInSeconds() {
		return retryIntervalInSeconds;
	}

	public void setRetryIntervalInSeconds(int retryIntervalInSeconds) {
		this.retryIntervalInSeconds = retryIntervalInSeconds;
	}

	public int getRetryMessageThreshold() {
		return retryMessageThreshold;
	}

	public void setRetryMessageThreshold(int retryMessageThreshold) {
		this.retryMessageThreshold = retryMessageThreshold;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public LoggerHelper getLoggerHelper() {
		return loggerHelper;
	}

	public void setLoggerHelper(LoggerHelper loggerHelper) {
		this.loggerHelper = loggerHelper;
	}

	public int getErrorMessageId() {
		return errorMessageId;
	}

	public void setErrorMessageId(int errorMessageId) {
		this.errorMessageId = errorMessageId;
	}

	public String getDefaultErrorMessage() {
		return defaultErrorMessage;
	}

	public void setDefaultErrorMessage(String defaultErrorMessage) {
		this.defaultErrorMessage = defaultErrorMessage;
	}

	public int getSuccessMessageId() {
		return successMessageId;
	}

	public void setSuccessMessageId(int successMessageId) {
		this.successMessageId = successMessageId;
	}

	public String getDefaultSuccessMessage() {
		return defaultSuccessMessage;
	}

	public void setDefaultSuccessMessage(String defaultSuccessMessage) {
		this.defaultSuccessMessage = defaultSuccessMessage;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public String getMessageSet() {
		return messageSet;
	}

	public void setMessageSet(String messageSet) {
		this.messageSet = messageSet;
	}

}
