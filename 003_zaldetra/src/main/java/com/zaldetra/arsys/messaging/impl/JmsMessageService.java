/*
 * Creates JMS publishers and subscribers over ActiveMQ connections that are opened on first use
 * and cached, one per broker URL string, in a concurrent map. Publishers get a JmsMessageContext
 * that calls back into getConnection and getTransactionSession for every send; subscribers get one
 * session with one asynchronous consumer per subscriber thread. beginTransaction opens a
 * transacted session for the calling thread at the default broker, and transacted publishers on
 * that thread share it until commitTransaction or rollbackTransaction, called on the same thread,
 * closes it. A broker URL that a configuration leaves absent or empty falls back to the default
 * one built from the server settings.
 */
package com.zaldetra.arsys.messaging.impl;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.messaging.MessageHandler;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessageService;
import com.zaldetra.arsys.messaging.MessageSubscriber;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.configuration.MessageBrokerInfo;
import com.zaldetra.arsys.messaging.configuration.MessagePublisherConfiguration;
import com.zaldetra.arsys.messaging.configuration.MessageSubscriberConfiguration;
import com.zaldetra.arsys.messaging.domain.destination.MessageDestination;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.util.ClassLoadingAwareObjectInputStream;

/**
 * Messaging over a JMS broker (ActiveMQ) at the location and port of the server's settings
 * (Default-messageBroker-location, Default-messaging-port), or at the broker a publisher or
 * subscriber configuration names. Connections are opened on first use and kept, one per broker;
 * a broker that cannot be reached fails the send or subscription that needed it.
 */
public class JmsMessageService implements MessageService {

	private final Configuration configuration;
	private final String brokerAuthenticationPassword;
	/**
	 * Keyed by the exact URL string, so two differently written URLs for the same broker open two
	 * separate connections.
	 */
	private final Map<String, Connection> connections = new ConcurrentHashMap<>();
	/**
	 * The transacted session begun on each thread; null means the thread has no transaction, which
	 * beginTransaction checks before opening one.
	 */
	private final ThreadLocal<Session> transactionSession = new ThreadLocal<>();

	public JmsMessageService(Configuration configuration, String brokerAuthenticationPassword) {
		this.configuration = configuration;
		this.brokerAuthenticationPassword = brokerAuthenticationPassword;
	}

	@Override
	public MessagePublisher createMessagePublisher(MessagePublisherConfiguration publisherConfiguration)
			throws MessagingException {
		MessageDestination destination = publisherConfiguration.getMessageDestination();
		String brokerURL = brokerURL(publisherConfiguration.getMessageBrokerInfo());
		JmsMessageContext messageContext = new JmsMessageContext(this, brokerURL, destination,
				publisherConfiguration.isTransacted());
		// queue messages must survive a broker restart; topic messages only reach who listens now
		return new MessagePublisherImpl(messageContext, destination.getMessageDestinationType().isQueue());
	}

	@Override
	public MessageSubscriber createMessageSubscriber(MessageSubscriberConfiguration subscriberConfiguration,
			MessageHandler messageHandler) throws MessagingException {
		MessageDestination messageDestination = subscriberConfiguration.getMessageDestination();
		String brokerURL = brokerURL(subscriberConfiguration.getMessageBrokerInfo());
		List<Session> sessions = new ArrayList<>();
		List<MessageConsumer> consumers = new ArrayList<>();
		try {
			Connection connection = getConnection(brokerURL);
			// At least one consumer is made even when the configuration asks for zero or fewer
			// threads: 0 gives 1, and 4 gives four sessions with one consumer each, because a JMS
			// session delivers to its listeners on a single thread.
			int consumerCount = Math.max(1, subscriberConfiguration.getMaxSubscriberThreads());
			for (int i = 0; i < consumerCount; i++) {
				Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				sessions.add(session);
				Destination destination = createDestination(session, messageDestination);
				// Queues take a plain consumer; topics pass no message selector (null) and the
				// noLocal flag, which when true keeps this connection from receiving the messages
				// it published itself.
				MessageConsumer consumer = messageDestination.getMessageDestinationType().isQueue()
						? session.createConsumer(destination)
						: session.createConsumer(destination, null, subscriberConfiguration.isPubSubNoLocal());
				// A MessageListener cannot throw checked exceptions, so a MessagingException from
				// the handler is rethrown wrapped in an IllegalStateException.
				consumer.setMessageListener(message -> {
					try {
						messageHandler.handleMessage(message);
					} catch (MessagingException e) {
						throw new IllegalStateException(e);
					}
				});
				consumers.add(consumer);
			}
		} catch (JMSException e) {
			// Sessions opened before the failure are closed, which in JMS also closes their
			// consumers, so a partial subscription leaves nothing listening; the cached connection
			// stays open for other users.
			for (Session session : sessions) {
				closeQuietly(session);
			}
			throw new MessagingException("Could not subscribe to " + messageDestination, e);
		}
		return new JmsMessageSubscriber(sessions, consumers);
	}

	@Override
	public boolean beginTransaction() throws MessagingException {
		// A second begin on the same thread joins the transaction already running; false tells the
		// caller that it did not open it.
		if (transactionSession.get() != null) {
			return false;
		}
		try {
			// The transaction always lives at the default broker; getTransactionSession returns it
			// only for that URL, so transacted publishers aimed at other brokers send outside it.
			transactionSession.set(getConnection(getDefaultBrokerURLWithHostName()).createSession(true,
					Session.SESSION_TRANSACTED));
		} catch (JMSException e) {
			throw new MessagingException("Could not begin a messaging transaction", e);
		}
		return true;
	}

	@Override
	public void commitTransaction() throws MessagingException {
		Session session = transactionSession.get();
		if (session == null) {
			throw new MessagingException("No messaging transaction on this thread");
		}
		try {
			session.commit();
		} catch (JMSException e) {
			throw new MessagingException("Could not commit the messaging transaction", e);
		} finally {
			// The thread's entry is removed even when the commit fails, so the thread can begin a
			// new transaction; the session is closed either way.
			transactionSession.remove();
			closeQuietly(session);
		}
	}

	@Override
	public void rollbackTransaction() throws MessagingException {
		Session session = transactionSession.get();
		if (session == null) {
			throw new MessagingException("No messaging transaction on this thread");
		}
		try {
			session.rollback();
		} catch (JMSException e) {
			throw new MessagingException("Could not roll the messaging transaction back", e);
		} finally {
			// As in commitTransaction, the thread is cleared and the session closed whatever the
			// rollback's outcome.
			transactionSession.remove();
			closeQuietly(session);
		}
	}

	@Override
	public String getDefaultBrokerURLWithHostName() {
		return "tcp://" + configuration.getString(ServerConfigKey.DefaultMessageBrokerLocation) + ':'
				+ getBrokerPortNumber();
	}

	@Override
	public int getBrokerPortNumber() {
		return configuration.getInt(ServerConfigKey.DefaultMessageBrokerPort);
	}

	@Override
	public String getBrokerAuthenticationPassword() {
		return brokerAuthenticationPassword;
	}

	@Override
	public int getBrokerMaxInactivityDuration() {
		return configuration.getInt(ServerConfigKey.JMSMaxInactivityDuration);
	}

	@Override
	public int getBrokerMaxInactivityDurationIniDelay() {
		return configuration.getInt(SharedServerConfigKey.JMSMaxInactivityDurationInitalDelay);
	}

	/** The session of the transaction begun on this thread at the default broker, null when none. */
	Session getTransactionSession(String brokerURL) {
		// Compares URL strings, not brokers: the transaction session is handed out only when the
		// publisher's URL equals the default one character for character.
		return brokerURL.equals(getDefaultBrokerURLWithHostName()) ? transactionSession.get() : null;
	}

	/** The started connection to the broker, opened on first use. */
	Connection getConnection(String brokerURL) throws JMSException {
		// Double-checked lookup: the unlocked get serves the common case, and the second get under
		// the lock ensures that threads racing on first use open only one connection.
		Connection connection = connections.get(brokerURL);
		if (connection == null) {
			synchronized (connections) {
				connection = connections.get(brokerURL);
				if (connection == null) {
					ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(brokerURL);
					// object messages carry the server's own classes and the JDK's (a time zone is a sun.util.calendar class)
					// besides the client's default packages
					List<String> trustedPackages = new ArrayList<>(Arrays.asList(ClassLoadingAwareObjectInputStream.serializablePackages));
					trustedPackages.add("java");
					trustedPackages.add("sun.util.calendar");
					trustedPackages.add("com.zaldetra.arsys");
					factory.setTrustedPackages(trustedPackages);
					// With a null or empty password the factory's default credentials are used;
					// otherwise the password is passed with a null user name.
					connection = brokerAuthenticationPassword == null || brokerAuthenticationPassword.isEmpty()
							? factory.createConnection()
							: factory.createConnection(null, brokerAuthenticationPassword);
					// Consumers receive nothing until the connection is started; it enters the map
					// only after a successful start, so a failure leaves no entry and the next
					// call tries again.
					connection.start();
					connections.put(brokerURL, connection);
				}
			}
		}
		return connection;
	}

	static Destination createDestination(Session session, MessageDestination messageDestination) throws JMSException {
		// The destination kind alone decides between queue and topic; the name is passed on as
		// given.
		return messageDestination.getMessageDestinationType().isQueue()
				? session.createQueue(messageDestination.getDestinationName())
				: session.createTopic(messageDestination.getDestinationName());
	}

	private String brokerURL(MessageBrokerInfo brokerInfo) {
		// A null broker info, or one with a null or empty URL, means the default broker.
		String url = brokerInfo == null ? null : brokerInfo.getBrokerURL();
		return url == null || url.isEmpty() ? getDefaultBrokerURLWithHostName() : url;
	}

	private static void closeQuietly(Session session) {
		try {
			session.close();
		} catch (JMSException e) {
			// the session is given up either way
		}
	}

	/** The consumers of one subscription and their sessions. */
	private static final class JmsMessageSubscriber implements MessageSubscriber {

		private final List<Session> sessions;
		private final List<MessageConsumer> consumers;
		/**
		 * Volatile because stopSubscription and isAlive may run on different threads.
		 */
		private volatile boolean alive = true;

		JmsMessageSubscriber(List<Session> sessions, List<MessageConsumer> consumers) {
			this.sessions = sessions;
			this.consumers = consumers;
		}

		@Override
		public void stopSubscription() {
			// Closing the consumers stops delivery but leaves the sessions open; close() closes
			// those too.
			alive = false;
			for (MessageConsumer consumer : consumers) {
				try {
					consumer.close();
				} catch (JMSException e) {
					// the consumer is given up either way
				}
			}
		}

		@Override
		public void close() {
			stopSubscription();
			for (Session session : sessions) {
				closeQuietly(session);
			}
		}

		@Override
		public boolean isAlive() {
			return alive;
		}
	}
}
