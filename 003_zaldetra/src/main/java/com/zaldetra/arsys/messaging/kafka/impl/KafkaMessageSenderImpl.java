/*
 * Turns keys and values into strings, passing strings through and writing other objects as JSON
 * with Jackson, and sends them through one Kafka producer created on first send from the
 * configuration given to setConfigBundleService. Failures of JSON writing, producer creation and
 * sending go to the callback rather than to the caller, and are dropped when the callback is null.
 * close releases the producer, and a later send creates a new one.
 */
package com.zaldetra.arsys.messaging.kafka.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zaldetra.arsys.messaging.KafkaMessagingEnvConfig;
import com.zaldetra.arsys.messaging.kafka.KafkaMessageSender;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * Sends messages as JSON text (keys too, when they are not strings) to the data streaming
 * brokers configured in the platform configuration. The producer is made on the first send.
 */
public class KafkaMessageSenderImpl<K, V> implements KafkaMessageSender<K, V> {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private Configuration configBundleService;

	private volatile Producer<String, String> producer;

	public void setConfigBundleService(Configuration configBundleService) {
		this.configBundleService = configBundleService;
	}

	@Override
	public void send(V message, String topic, SendCallback callback) {
		// The key stays null, which leaves the choice of partition to the producer's partitioner.
		send(null, message, topic, callback);
	}

	@Override
	public void send(K key, V message, String topic, SendCallback callback) {
		ProducerRecord<String, String> record;
		try {
			record = new ProducerRecord<String, String>(topic, toText(key), toText(message));
		} catch (JsonProcessingException e) {
			if (callback != null) {
				callback.onCompletion(e);
			}
			return;
		}
		try {
			// Kafka runs this callback once the send succeeds or fails, with a null exception on
			// success, which matches SendCallback's contract.
			getProducer().send(record, (metadata, exception) -> {
				if (callback != null) {
					callback.onCompletion(exception);
				}
			});
		} catch (RuntimeException e) {
			if (callback != null) {
				callback.onCompletion(e);
			}
		}
	}

	private static String toText(Object value) throws JsonProcessingException {
		// Strings are sent as they are, not quoted: a key "abc" stays abc, while a Long 5 becomes
		// the JSON text 5.
		if (value == null || value instanceof String) {
			return (String) value;
		}
		return MAPPER.writeValueAsString(value);
	}

	private Producer<String, String> getProducer() {
		Producer<String, String> p = producer;
		if (p == null) {
			synchronized (this) {
				p = producer;
				if (p == null) {
					// Throws while creation is attempted; send catches the IllegalStateException
					// and hands it to the callback.
					if (configBundleService == null || !KafkaMessagingEnvConfig.isKafkaMessagingEnabled(configBundleService)) {
						throw new IllegalStateException("No data streaming brokers are configured");
					}
					Properties props = new Properties();
					props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, KafkaMessagingEnvConfig.getBrokerList(configBundleService));
					props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
					props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
					// acks=all makes a send complete only after the leader and all in-sync
					// replicas have the record.
					props.put(ProducerConfig.ACKS_CONFIG, "all");
					// The Kafka client loads its classes through the context class loader.
					ClassLoader previous = Thread.currentThread().getContextClassLoader();
					Thread.currentThread().setContextClassLoader(KafkaProducer.class.getClassLoader());
					try {
						p = new KafkaProducer<String, String>(props);
					} finally {
						// Restored in finally so that the caller's class loader comes back even
						// when creating the producer fails.
						Thread.currentThread().setContextClassLoader(previous);
					}
					// Assigned only after construction is complete; the volatile field makes it
					// visible to the unlocked read at the top.
					producer = p;
				}
			}
		}
		return p;
	}

	@Override
	public synchronized void close() {
		// Synchronized on the same monitor as producer creation, so close cannot interleave with a
		// producer being built.
		if (producer != null) {
			producer.close();
			producer = null;
		}
	}
}
