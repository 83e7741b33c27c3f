/*
 * Defines an unchecked exception for ARM configuration failures; each constructor passes its
 * message and/or cause straight to RuntimeException.
 */
package com.zaldetra.arsys.ararm.config;

/**
 * Custom exception for handling ARM configuration exceptions.
 */
public class ArmConfigurationException extends RuntimeException{
	private static final long serialVersionUID = -7017055216553518382L;

	public ArmConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

	public ArmConfigurationException(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message becomes the cause's toString(), or null when the cause is
	 * null.
	 */
	public ArmConfigurationException(Throwable cause) {
		super(cause);
	}

}
