/*
 * Binds one handler to one message so an executor thread can later call handleMessageAsync with
 * it; run adds nothing else, so exceptions from the handler reach the executor.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import java.io.Serializable;

public class AsyncMessageHandlerRunnable implements Runnable {
	private AsyncMessageHandler asyncMessageHandler;
	private Serializable  	 	message;
	
	public AsyncMessageHandlerRunnable(final AsyncMessageHandler asyncMessageHandler, final Serializable message) {
		this.asyncMessageHandler = asyncMessageHandler;
		this.message             = message;
	}

	@Override
	public void run() {
		this.asyncMessageHandler.handleMessageAsync(this.message);
	}
}
