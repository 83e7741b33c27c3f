package com.zaldetra.arsys.api;

/**
 * Receives the messages a server user logs (e.g. the status messages of its calls), so an
 * application can write them to its own log.
 */
public interface IARServerLogInterface {

	/**
	 * @param message the message to log
	 */
	void log(String message);
}
