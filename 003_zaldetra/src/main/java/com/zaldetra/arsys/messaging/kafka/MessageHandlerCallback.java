package com.zaldetra.arsys.messaging.kafka;

/**
 * Handles one record consumed from a topic: its key and value.
 */
public interface MessageHandlerCallback<K, V> {

	void handleMessage(K key, V value);
}
