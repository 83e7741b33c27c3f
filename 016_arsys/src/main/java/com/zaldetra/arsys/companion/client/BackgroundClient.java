/*
 * Lifecycle contract for clients that are started and stopped.
 */
package com.zaldetra.arsys.companion.client;

public interface BackgroundClient {

	public void start();
	
	public void stop();
}
