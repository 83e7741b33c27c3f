package com.zaldetra.arsys.companion.client.messaging.impl;

import com.zaldetra.arsys.companion.client.messaging.MessageHandler;

/**
 *  Using factory method to generate MessageSubscriber
 *  based on types of broker
 */
public class MessagingFactory {

	private static final String KAFKA_KEY = "KAFKA";

	public static Object getMessageSubscriber(MessageHandler messageHandler, String messageType) {
		if (KAFKA_KEY.equalsIgnoreCase(messageType)) {
			return new KafkaMessageSubscriber(messageHandler);
		}
		return new JMSMessageSubscriber(messageHandler);
	}
}
