/*
 * Maintains a messaging-broker connection with one consumer per registered topic. initialize reads
 * the broker URL from the messaging configuration and connects. Each poll re-reads the
 * configuration from the server and reconnects when the URL changed, or when the current client is
 * missing, is not ActiveMQ, is closed or has a failed transport. Every connect builds a fresh
 * client through MessagingClientFactory and recreates consumers for all entries in the listeners
 * map, so that map defines the subscriptions. shutdown closes and drops the client.
 */
package com.zaldetra.arsys.companion.client.notification.impl;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.companion.client.MessagingUtils;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.messaging.client.CommonMessagingClient;
import com.zaldetra.arsys.messaging.client.MessagingClientFactory;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;

public class NotificationControllerImpl implements NotificationController {
	
	private static ARLogger logger = ARLogger.getLogger(NotificationControllerImpl.class);
	
	static {
		// Runs once at class load and sets a JVM-wide property naming the packages that ActiveMQ
		// may deserialize from object messages.
		System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES",
				"com.zaldetra.arsys,java.lang,java.util");
	}
	
	/**
	 * Last broker URL seen; it is null until initialize or poll finds one.
	 */
	private String msgBrokerURL;

	private CommonMessagingClient msgClient;

	private final ARServerUser serverUser;

	/**
	 * Maps topic name to listener object; adding a listener for a topic already present replaces
	 * the earlier one.
	 */
	private final Map<String, Object> listeners = new HashMap<String, Object>();

	private final boolean shouldAPILogTraceId;
	
	private final String uniqueClientName;
	
	private Map<Integer, String> serverMessagingConfiguration = new HashMap<Integer, String>();

	/**
	 * Constructor for NotificationControllerImpl.
	 * 
	 * @param serverUser
	 *            ARServerUser that has valid credentials
	 * @param serverMessagingConfiguration
	 *            Messaging configuration of the server.
	 * @param uniqueClientName
	 */
	public NotificationControllerImpl(ARServerUser serverUser,
			Map<Integer, String> serverMessagingConfiguration, String uniqueClientName) {
		this.serverUser = serverUser;
		// This constructor always turns trace-id logging on.
		this.shouldAPILogTraceId = true;
		this.serverMessagingConfiguration = serverMessagingConfiguration;
		this.uniqueClientName = uniqueClientName;
	}
	
	
	/**
	 * Constructor for NotificationControllerImpl
	 * 
	 * @param serverUser
	 *            ARServerUser that has valid credentials.
	 * @param shouldAPILogTraceId
	 * 			  true/false.
	 * 			  true - API Log will have the Customer Trace Id in their apilog-*.xml file.
	 * @param serverConfiguration
	 *            Messaging configuration of the server.
	 * @param uniqueClientName
	 */
	public NotificationControllerImpl(ARServerUser serverUser,
				boolean shouldAPILogTraceId, Map<Integer, String> serverConfiguration, String uniqueClientName) {
		this.serverUser = serverUser;
		this.shouldAPILogTraceId = shouldAPILogTraceId;
		this.serverMessagingConfiguration = serverConfiguration;
		this.uniqueClientName = uniqueClientName;
	}


	@Override
	public void addListener(String topicName, Object listener) {
		listeners.put(topicName, listener);

	}

	@Override
	public void removeListener(String topicName) {
		// Reconnects only when the topic was present and a client exists; otherwise the removal
		// just applies at the next connect. Reconnect errors are logged, not thrown.
		if (listeners.remove(topicName) != null && msgClient != null) {
			try {
				reestablishConnection();
			} catch (Exception e) {
				logger.error("Error occurred while establishing the connection with the message broker ", e);
			}
		}
	}


	public void poll() {
		// Set on every call because it writes the calling thread's storage, and poll runs on the
		// worker thread.
		ARThreadLocalStorageBlock.getTLB(true).setAPILoggingTraceId(shouldAPILogTraceId);
		try {
			// Replaces the stored map on each poll, so reconnects use fresh settings; if this
			// throws, the rest of the cycle is skipped and the error is logged.
			serverMessagingConfiguration = MessagingUtils.getMessagingConfiguration(serverUser);
			// 374 holds the message broker URL
			String brokerURL = serverMessagingConfiguration.get(374);
			
			logger.debug("[NotificationControllerImpl]: msgBrokerURL : "+msgBrokerURL+" and brokerURL : "+brokerURL+" from server : "+serverUser.getServer());
			// A null-safe inequality. A stored null with a new URL, a stored URL with a new null,
			// or two different URLs all cause a reconnect. Equal values, including both null, go
			// to the health check.
			if ( (msgBrokerURL != null && !msgBrokerURL.equals(brokerURL)) || (brokerURL != null && !brokerURL.equals(msgBrokerURL)) ) {
				msgBrokerURL = brokerURL;
				reestablishConnection();
			} else {
				retryIfConnectionClosedOrTransportFailed();
			}
		} catch (JMSException e) {
			logger.error("Error occurred while establishing the connection with the message broker ",e);
		} catch (Exception e) {
			logger.error("Error occurred while establishing the connection with the message broker ",e);
		}
	}

	
	private void retryIfConnectionClosedOrTransportFailed() throws Exception {
		ARThreadLocalStorageBlock.getTLB(true).setAPILoggingTraceId(shouldAPILogTraceId);
		// A null client counts as broken, so this also makes the first connection when initialize
		// skipped it for lack of a URL.
		if (null == msgClient || !msgClient.isActiveMQConnection() || msgClient.isConnectionClosed() 
				|| msgClient.isConnectionTransportFailed()) {
			logger.debug("Retrying connection with the message broker...");
			reestablishConnection();
		}
	}

	public void initialize() {
		ARThreadLocalStorageBlock.getTLB(true).setAPILoggingTraceId(shouldAPILogTraceId);
		try {
			// populateBrokerURL only fills a null URL, so a URL already learned by poll is kept.
			populateBrokerURL();
			prepareMessageBrokerConnection();
		} catch (JMSException e) {
			logger.error("Unable to establish broker connection", e);
		} catch (Exception e) {
			logger.error("Unable to Load Messaging Configuration", e);
		}	
	}

	
	private void populateBrokerURL() {
		if (msgBrokerURL == null) {
			msgBrokerURL = serverMessagingConfiguration.get(374);
			logger.info("[NotificationControllerImpl]: msgBrokerURL : "+msgBrokerURL+"from server : "+serverUser.getServer());
		}
	}

	private void prepareMessageBrokerConnection() throws Exception {
		// Without a URL no client is built; msgClient stays null, so the next poll's health check
		// will try to connect.
		if (msgBrokerURL == null) {
			return;
		}
		msgClient = (new MessagingClientFactory()).createMessagingclient(serverMessagingConfiguration, serverUser.getUser(), serverUser.getPassword(), uniqueClientName);
		for (Map.Entry<String, Object> listener : listeners.entrySet()) {
			msgClient.createMessageConsumer(listener.getKey(), listener.getValue(), true);
		}
	}
	
	
	private void reestablishConnection() throws Exception {
		if (msgClient != null) {
			// If closeConnection throws, the exception propagates and msgClient still refers to
			// the old client.
			msgClient.closeConnection();
			msgClient = null;
		}
		// Unlike prepareMessageBrokerConnection, this does not check msgBrokerURL, so it builds a
		// client even when no URL is known.
		msgClient = (new MessagingClientFactory()).createMessagingclient(serverMessagingConfiguration, serverUser.getUser(), serverUser.getPassword(), uniqueClientName);
		for (Map.Entry<String, Object> listener : listeners.entrySet()) {
			msgClient.createMessageConsumer(listener.getKey(), listener.getValue(), true);
		}
	}

	
	public void shutdown() {
		// Close failures are logged, and the field is cleared either way.
		if (msgClient != null) {
			try {
				msgClient.closeConnection();
			} catch (JMSException e) {
				logger.error("Client close connection failed ",e);
			} catch (Exception e) {
				logger.error("Client close connection failed ",e);
			}
			msgClient = null;
		}
	}
}
