/*
 * JMS-typed messaging contract: consumers take a javax.jms MessageListener, every operation can
 * throw JMSException, and getConnection exposes the underlying Connection to callers.
 */
package com.zaldetra.arsys.messaging.client;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageListener;

public interface MessagingClient {

	public boolean createMessageConsumer(final String destinationName,
			final MessageListener subscriber, final boolean isTopic) throws JMSException;

	public boolean sendMessage(final String destinationName, final Serializable message,
			final boolean isTopic) throws JMSException;

	public void closeConnection() throws JMSException;
	
	public Connection getConnection();

	
}
