/*
 * Implements the broker-neutral client for Kafka as a receive-only client. The constructor just
 * builds a KafkaConfigurationService from the configuration map; nothing connects until
 * createMessageConsumer builds and starts a Spring Kafka listener container. That container is
 * kept in a field so closeConnection can stop it. Sending always returns false without sending
 * anything, and each status check always reports false.
 */
package com.zaldetra.arsys.messaging.client.impl;

import com.zaldetra.arsys.messaging.client.CommonMessagingClient;
import com.zaldetra.arsys.messaging.kafka.KafkaConfigurationService;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.kafka.listener.ConcurrentMessageListenerContainer;
import org.springframework.kafka.listener.ContainerProperties;
import org.springframework.kafka.listener.DefaultErrorHandler;
import org.springframework.util.backoff.FixedBackOff;

public class KafkaMessagingClientImpl implements CommonMessagingClient {

	private KafkaConfigurationService kafkaConfigurationService;
	ConcurrentMessageListenerContainer<String, String> concurrentMessageListenerContainer;
	/**
	 * When empty, the container keeps the group id supplied by the consumer factory; a non-empty
	 * name becomes the consumer group.
	 */
	private String uniqueClientName = "";

	public KafkaMessagingClientImpl(final Map<Integer, String> serverMessagingConfiguration, final String uniqueClientName) {

		kafkaConfigurationService = new KafkaConfigurationService(serverMessagingConfiguration);
		this.uniqueClientName = uniqueClientName;
		
	}

	private ConcurrentMessageListenerContainer<String, String> createConcurrentMessageListenerContainer(Object subscriber, String topic) {

		// The destination name is turned into a fully qualified topic name by the configuration
		// service before subscribing; the subscriber is passed through untyped.
		ContainerProperties containerProperties = new ContainerProperties(
				kafkaConfigurationService.getFQTopicName(topic));

		containerProperties.setMessageListener(subscriber);
		if(!StringUtils.isEmpty(uniqueClientName)) {
			containerProperties.setGroupId(uniqueClientName);
		}

		ConcurrentMessageListenerContainer<String, String> concurrentMessageListenerContainer = new ConcurrentMessageListenerContainer<>(
				kafkaConfigurationService.getServerConsumerFactory(), containerProperties);		

		// FixedBackOff with zero interval and zero attempts: a record whose listener throws gets
		// no retry and goes straight to the handler's recovery step.
		concurrentMessageListenerContainer.setCommonErrorHandler(new DefaultErrorHandler(new FixedBackOff(0L, 0L)));

		// Number of consumer threads the container runs, read from configuration.
		concurrentMessageListenerContainer
				.setConcurrency(kafkaConfigurationService.getMaxConsumerThreads());

		return concurrentMessageListenerContainer;
	}

	@Override
	public boolean sendMessage(String destinationName, Serializable message, boolean isTopic) {
		return false;
	}

	@Override
	public void closeConnection() {
		if (concurrentMessageListenerContainer != null) {
			// Does nothing if no consumer was ever created.
			concurrentMessageListenerContainer.stop();
		}
	}

	/**
	 * Creates and starts the listener container with this class's class loader
	 * set as the thread's context class loader, restoring the original one afterwards.
	 */
	@Override
	public boolean createMessageConsumer(final String destinationName, final Object subscriber, final boolean isTopic) {
		ClassLoader originalContextClassloader = Thread.currentThread().getContextClassLoader();
		try {
			Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
			// Each call replaces the field, so closeConnection stops only the container stored
			// last.
			concurrentMessageListenerContainer = createConcurrentMessageListenerContainer(subscriber, destinationName);
			concurrentMessageListenerContainer.start();
		} finally{
			Thread.currentThread().setContextClassLoader(originalContextClassloader);
		}
		// True whenever building and starting do not throw; failures surface as runtime
		// exceptions.
		return true;
	}

	@Override
	public boolean isConnectionClosed() {
		return false;
	}

	@Override
	public boolean isConnectionTransportFailed() {
		return false;
	}

	@Override
	public boolean isActiveMQConnection() {
		return false;
	}
}
