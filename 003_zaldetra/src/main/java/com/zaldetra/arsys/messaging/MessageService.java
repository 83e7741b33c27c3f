package com.zaldetra.arsys.messaging;

import com.zaldetra.arsys.messaging.configuration.MessagePublisherConfiguration;
import com.zaldetra.arsys.messaging.configuration.MessageSubscriberConfiguration;

/**
 * The server's message broker: publishers and subscribers for destinations, the JMS transaction
 * of the current thread, and the broker's connection settings.
 */
public interface MessageService {

	MessagePublisher createMessagePublisher(MessagePublisherConfiguration publisherConfiguration)
			throws MessagingException;

	MessageSubscriber createMessageSubscriber(MessageSubscriberConfiguration subscriberConfiguration,
			MessageHandler messageHandler) throws MessagingException;

	/**
	 * Starts a JMS transaction on the current thread.
	 *
	 * @return true when a transaction was started, false when one is already running
	 */
	boolean beginTransaction() throws MessagingException;

	void commitTransaction() throws MessagingException;

	void rollbackTransaction() throws MessagingException;

	String getDefaultBrokerURLWithHostName();

	int getBrokerPortNumber();

	String getBrokerAuthenticationPassword();

	int getBrokerMaxInactivityDuration();

	int getBrokerMaxInactivityDurationIniDelay();
}
