package com.zaldetra.arsys.fts;

/**
 * A specific exception thrown by the FTSService
 *
 */
public class FTSServiceException extends Exception {
	/**
	 * The constructor of the exception
	 * @param message The text message of the error
	 */
	public FTSServiceException(String message) {
		// Message-only form, used when there is no underlying exception to wrap.
		super(message);
	}
	/**
	 * The constructor of the exception
	 * @param message The text message of the error
	 * @param cause The inner exception that caused the thrown of this exception
	 */
	public FTSServiceException(String message, Throwable cause) {
		// Keeps the underlying exception so getCause and the stack trace still show it.
		super(message, cause);
	}
}
