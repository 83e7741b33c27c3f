/*
 * Unchecked wrapper for decode, encode and reflection failures during process upgrades.
 */
package com.zaldetra.dwpc.processupgrader.process;

public class ProcessUpgradeException extends RuntimeException {

	public ProcessUpgradeException(String message, Throwable cause) {
		super(message, cause);
	}
}
