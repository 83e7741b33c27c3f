/*
 * Adapts Kafka listener callbacks to a MessageHandler: each record's string value is deserialized
 * through ObjectMapperUtil and handed to the handler.
 */
package com.zaldetra.arsys.companion.client.messaging.impl;

import com.zaldetra.arsys.companion.client.messaging.MessageHandler;
import com.zaldetra.arsys.companion.utils.ObjectMapperUtil;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.IOException;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.springframework.kafka.listener.MessageListener;

/**
 *  Kafka MessageSubscriber implementation specific
 */
public class KafkaMessageSubscriber implements MessageListener<String, String> {

	private static ARLogger logger = ARLogger.getLogger(KafkaMessageSubscriber.class);

	private MessageHandler messageHandler;

	public KafkaMessageSubscriber(MessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	@Override
	public void onMessage (ConsumerRecord<String, String> record) {
		logger.debug("Kafka message is received.");
		// With no handler, every record is logged at info level and ignored.
		if (messageHandler == null) {
			logger.info("There is no message handler to handle this message :" + record);
			return;
		}
		try {
			messageHandler.handleMessage(ObjectMapperUtil.deserializeMessage(record.value()));
		} catch (IOException e) {
			logger.error("Message handling failed, need to retry [Message lost: " + record.value() + "], Exception:" + e
					.getMessage(),
					e);
		}
	}
}
