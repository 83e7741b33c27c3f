package com.zaldetra.arsys.messaging.kafka;

/**
 * Sends messages to Kafka topics, asynchronously; the callback is told the outcome.
 */
public interface KafkaMessageSender<K, V> {

	/** Told when a send completed: with null on success, else with the failure. */
	interface SendCallback {

		void onCompletion(Exception exception);
	}

	/** Sends the message, without key, to the topic. */
	void send(V message, String topic, SendCallback callback);

	/** Sends the message under the key to the topic. */
	void send(K key, V message, String topic, SendCallback callback);

	/** Closes the producer; the sender may not be used afterwards. */
	void close();
}
