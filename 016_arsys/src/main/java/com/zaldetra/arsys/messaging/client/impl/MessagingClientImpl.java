/*
 * Implements the JMS-typed client over one ActiveMQ connection, opened and started in the
 * constructor and shared by all later calls. A failed connect propagates JMSException out of the
 * constructor, so any constructed instance starts with a live connection. The field becomes null
 * only after closeConnection, after which consumer creation and sending return false and
 * getConnection returns null.
 */
package com.zaldetra.arsys.messaging.client.impl;

import com.zaldetra.arsys.messaging.client.MessagingClient;
import com.zaldetra.thirdparty.org.slf4j.Logger;
import com.zaldetra.thirdparty.org.slf4j.LoggerFactory;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

public class MessagingClientImpl implements MessagingClient {

	private Connection connection;
	private String brokerUrl;
	private String password;
	private String username;
	private static Logger logger = LoggerFactory
			.getLogger(MessagingClientImpl.class);

	public MessagingClientImpl(final String brokerUrl, final String username,
			final String password) throws JMSException {

		this.brokerUrl = brokerUrl;
		this.password = password;
		this.username = username;
		connect();
	}

	/**
	 * No catch here: either step failing aborts construction with JMSException.
	 */
	private void connect() throws JMSException {

		logger.debug("Connecting to broker at: " + brokerUrl
				+ " with username " + username);

		ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(
				username, password, brokerUrl);

		connection = connectionFactory.createConnection();

		connection.start();

		logger.info("Connection with broker [@ " + brokerUrl + "] is done.");

	}

	@Override
	public boolean createMessageConsumer(final String destinationName,
			final MessageListener subscriber, final boolean isTopic)
			throws JMSException {

		boolean result = false;
		Session session = null;

		if (connection != null) {
			try {
				logger.debug("Creating destination on broker "
						+ destinationName + " Destination is "
						+ (isTopic ? "Topic" : "Queue"));

				// This session stays open after the consumer is created because the listener
				// receives messages through it; it closes along with the connection.
				session = connection.createSession(false,
						Session.AUTO_ACKNOWLEDGE);

				Destination destination = null;

				if (!isTopic) {
					destination = session.createQueue(destinationName);

				} else {
					destination = session.createTopic(destinationName);
				}

				MessageConsumer consumer = session
						.createConsumer(destination);
				consumer.setMessageListener(subscriber);
				result = true;

				logger.info("Consumer created on destination "
						+ destinationName);
			} catch (JMSException e) {
				if (logger.isDebugEnabled())
					logger.debug("Error while creating consumer " + e);
				else
					logger.error("Error while creating consumer");
				// Rethrown after logging, so false is returned only once the connection has been
				// closed.
				throw e;
			}

		}
		return result;
	}

	@Override
	public boolean sendMessage(final String destinationName, final Serializable message,
			final boolean isTopic) throws JMSException {

		MessageProducer producer = null;
		boolean result = false;
		Session session = null;

		if (connection != null) {
			logger.debug("Sending message to destination " + destinationName);
			try {
				// Each send opens its own non-transacted session and closes it in finally, closing
				// the producer with it, so nothing stays open per message.
				session = connection.createSession(false,
						Session.AUTO_ACKNOWLEDGE);

				Destination destination;

				if (!isTopic) {
					destination = session.createQueue(destinationName);

				} else {
					destination = session.createTopic(destinationName);
				}

				producer = session.createProducer(destination);

				// The payload is wrapped with Java serialization; receivers need its class to
				// deserialize it.
				ObjectMessage objMessage = session
						.createObjectMessage(message);

				producer.send(objMessage);
				result = true;

				logger.info("Message sent to destination " + destinationName);
			} catch (JMSException e) {
				result = false;
				if (logger.isDebugEnabled())
					logger.debug("Error while sending message " + e);
				else
					logger.error("Error while sending message");
				throw e;
			} finally {
				if (session != null) {
					session.close();
					session = null;
				}
			}

		}
		return result;
	}

	@Override
	public void closeConnection() throws JMSException {
		if (connection != null) {
			try {
				logger.info("Closing the connection with jms broker");
				connection.close();
			} catch (JMSException e) {
				if (logger.isDebugEnabled())
					logger.debug("Error while closing connection with broker "
							+ e);
				else
					logger.error("Error while closing connection with broker ");
				throw e;
			} finally {
				// Nulled even when close throws, so the client counts as closed either way and a
				// repeat call does nothing.
				connection = null;
			}

		}

	}

	@Override
	public Connection getConnection() {
		// Returns the live shared connection, or null once closeConnection has run.
		return connection;
	}

}
