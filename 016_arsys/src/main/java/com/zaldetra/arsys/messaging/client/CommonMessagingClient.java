/*
 * Contract for a broker-neutral messaging client: subscribe a listener to a queue or topic, send
 * serializable messages, close, and query connection state, with subscribers typed only as Object.
 */
package com.zaldetra.arsys.messaging.client;

import java.io.Serializable;

public interface CommonMessagingClient {

	public boolean createMessageConsumer(final String destinationName,
			final Object subscriber, final boolean isTopic) throws Exception;

	public boolean sendMessage(final String destinationName, final Serializable message,
			final boolean isTopic) throws Exception;

	public void closeConnection() throws Exception;
	
	public boolean isConnectionClosed();
	
	public boolean isConnectionTransportFailed();

	public boolean isActiveMQConnection();

	
}
