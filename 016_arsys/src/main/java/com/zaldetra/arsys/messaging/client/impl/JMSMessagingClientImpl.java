/*
 * Implements the broker-neutral client over one ActiveMQ JMS connection, opened and started in the
 * constructor and shared by every later call. The broker URL comes from the configuration map and
 * the credentials from the caller. A connect failure is only logged, so construction still
 * succeeds. While the field is null, consumer creation and sending return false and the status
 * checks report false. closeConnection clears the field, and since connect runs only from the
 * constructor the instance never reconnects.
 */
package com.zaldetra.arsys.messaging.client.impl;

import com.zaldetra.arsys.messaging.client.CommonMessagingClient;
import com.zaldetra.thirdparty.org.slf4j.Logger;
import com.zaldetra.thirdparty.org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;

public class JMSMessagingClientImpl implements CommonMessagingClient {

	private Connection connection;
	private String brokerUrl;
	private String password;
	private String username;
	private static Logger logger = LoggerFactory
			.getLogger(JMSMessagingClientImpl.class);

	public JMSMessagingClientImpl(final Map<Integer, String> serverMessagingConfiguration,
			final String username, final String password) {
		// 374: messaging broker URL configuration key
		this.brokerUrl = serverMessagingConfiguration.get(374);
		this.password = password;
		this.username = username;
		connect();
	}

	/**
	 * A JMSException from createConnection leaves connection null; one from start leaves a created
	 * but unstarted connection in place. In both cases the constructor returns normally.
	 */
	private void connect() {

		logger.debug("Connecting to broker at: " + brokerUrl
				+ " with username " + username);

		ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(
				username, password, brokerUrl);
		try {
			connection = connectionFactory.createConnection();

			connection.start();
		} catch (JMSException e) {
			logger.error("Could make JMS Conection: ", e);
		}

		logger.info("Connection with broker [@ " + brokerUrl + "] is done.");

	}

	@Override
	public boolean createMessageConsumer(final String destinationName,
			final Object subscriber, final boolean isTopic) throws JMSException {

		boolean result = false;
		Session session = null;

		// The cast runs before the null-connection check, so a subscriber that is not a
		// MessageListener throws ClassCastException even when there is no connection.
		MessageListener listener = (MessageListener) subscriber;

		if (connection != null) {
			try {
				logger.debug("Creating destination on broker "
						+ destinationName + " Destination is "
						+ (isTopic ? "Topic" : "Queue"));

				// This session is never closed here because the asynchronous consumer and its
				// listener receive through it; it is released when the connection closes.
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
				consumer.setMessageListener(listener);
				result = true;

				logger.info("Consumer created on destination "
						+ destinationName);
			} catch (JMSException e) {
				if (logger.isDebugEnabled())
					logger.debug("Error while creating consumer " + e);
				else
					logger.error("Error while creating consumer");
				// Rethrown after logging, so a false result only means there was no connection.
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
				// A fresh non-transacted session per send, closed in finally whether or not the
				// send succeeds, which also closes the producer created on it.
				session = connection.createSession(false,
						Session.AUTO_ACKNOWLEDGE);

				Destination destination;

				if (!isTopic) {
					destination = session.createQueue(destinationName);

				} else {
					destination = session.createTopic(destinationName);
				}

				producer = session.createProducer(destination);

				// ObjectMessage uses Java serialization, so the receiver needs the message's class
				// to read it.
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
				// Cleared in finally, so even a failed close leaves the client closed: later sends
				// and consumers return false.
				connection = null;
			}

		}

	}

	@Override
	public boolean isConnectionClosed() {
		// After closeConnection the field is null, so this returns false, not true. The cast holds
		// because connect only builds connections from ActiveMQConnectionFactory.
		return (connection != null && ((ActiveMQConnection)connection).isClosed()); 
	}

	@Override
	public boolean isConnectionTransportFailed() {
		return (connection != null && ((ActiveMQConnection)connection).isTransportFailed());
	}

	@Override
	public boolean isActiveMQConnection() {
		// False only when there is no connection, since every connection made here comes from
		// ActiveMQ.
		return (connection != null && connection instanceof ActiveMQConnection);
	}
	
	

}
