package com.zaldetra.arsys.messaging;

/**
 * Checked exception of the messaging layer: a message could not be built, sent, received or
 * converted.
 */
public class MessagingException extends Exception {

	private static final long serialVersionUID = -6312437590184626620L;

	public MessagingException(String message) {
		super(message);
	}

	public MessagingException(Throwable cause) {
		super(cause);
	}

	public MessagingException(String message, Throwable cause) {
		super(message, cause);
	}

	/** The message, or the cause's message when this exception has none of its own. */
	public String getMessageString() {
		String message = getMessage();
		if (message == null && getCause() != null) {
			message = getCause().getMessage();
		}
		return message;
	}
}
