/*
 * Checked exception for ARMonitor failures, offering the four standard Exception constructors for
 * message and cause combinations.
 */
package com.zaldetra.arsys.armonitor.exception;

public class ARMonitorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ARMonitorException() {
		super();
	}

	public ARMonitorException(String message) {
		super(message);
	}

	public ARMonitorException(Throwable cause) {
		super(cause);
	}

	public ARMonitorException(String message, Throwable cause) {
		super(message, cause);
	}
}
