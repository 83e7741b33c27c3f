/*
 * Checked scheduling failure. The message constructor also prints the message to standard output.
 */
package com.zaldetra.arsys.plugins.processors;

public class SchedulerException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public SchedulerException() {
	}
	
	public SchedulerException(String message) {
		super(message);
		System.out.println(message);
	}

	
}
