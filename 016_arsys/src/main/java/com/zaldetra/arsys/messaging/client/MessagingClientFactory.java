/*
 * Builds messaging clients. create always opens a JMS client against the given broker URL, while
 * createMessagingclient picks an implementation from a configuration map keyed by integer codes
 * and hands each one the parts of the map and credentials it uses.
 */
package com.zaldetra.arsys.messaging.client;

import com.zaldetra.arsys.messaging.client.impl.JMSMessagingClientImpl;
import com.zaldetra.arsys.messaging.client.impl.KafkaMessagingClientImpl;
import com.zaldetra.arsys.messaging.client.impl.MessagingClientImpl;

import java.util.Map;

import javax.jms.JMSException;

public class MessagingClientFactory {
	private static final String KAFKA_KEY="KAFKA";
	public MessagingClient create(final String brokerUrl,
			final String username, final String password) throws JMSException {
		
		MessagingClientImpl messagingClinet = new MessagingClientImpl(
				brokerUrl, username, password);		
		
		return messagingClinet;
	}
	
	/**
	 * Example: key 987 set to "kafka" or "KAFKA" yields the Kafka client; a missing key, a null
	 * value or any other value falls through to JMS, since equalsIgnoreCase(null) is false.
	 */
	public CommonMessagingClient createMessagingclient(final Map<Integer, String> serverMessagingConfiguration, final String arServerUser, final String arServerUserPassword, final String uniqueClientName) {
		
		// 987: messaging type configuration key
		if(KAFKA_KEY.equalsIgnoreCase(serverMessagingConfiguration.get(987))) {
			return new KafkaMessagingClientImpl(serverMessagingConfiguration, uniqueClientName);
		} else {
			return new JMSMessagingClientImpl(serverMessagingConfiguration, arServerUser, arServerUserPassword);
		}
	}
	
}
