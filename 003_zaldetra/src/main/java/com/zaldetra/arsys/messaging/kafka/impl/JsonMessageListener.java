/*
 * Runs threadCount Kafka consumers in one consumer group, each on its own daemon thread subscribed
 * to the same topics, so the group's partitions are divided among them. start builds the consumers
 * and threads; each thread runs consume while the shared volatile running flag is set; close
 * clears the flag and wakes every consumer so its thread leaves poll and closes it. Keys and
 * values are read as strings and parsed into JsonNode trees before they reach the handler.
 */
package com.zaldetra.arsys.messaging.kafka.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zaldetra.arsys.messaging.KafkaMessagingEnvConfig;
import com.zaldetra.arsys.messaging.kafka.MessageHandlerCallback;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.errors.WakeupException;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Consumes JSON records from topics, as one consumer group, on a number of threads (one
 * consumer each), and hands each record's key and value, parsed as JSON, to a handler. A record
 * whose handler fails is logged and skipped.
 */
public class JsonMessageListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(JsonMessageListener.class);

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private static final Duration POLL_TIMEOUT = Duration.ofSeconds(1);

	private final Configuration configuration;

	private final String consumerGroup;

	private final List<String> topics;

	private final int threadCount;

	private final List<KafkaConsumer<String, String>> consumers = new ArrayList<KafkaConsumer<String, String>>();

	private final List<Thread> threads = new ArrayList<Thread>();

	private volatile boolean running;

	public JsonMessageListener(Configuration configuration, String consumerGroup, List<String> topics, int threadCount) {
		this.configuration = configuration;
		this.consumerGroup = consumerGroup;
		// Copied so that later changes to the caller's list do not change the subscription.
		this.topics = new ArrayList<String>(topics);
		// A count of zero or less still gives one consumer thread.
		this.threadCount = Math.max(1, threadCount);
	}

	/** Starts the consumer threads; each record goes to the handler. */
	public synchronized void start(MessageHandlerCallback<JsonNode, JsonNode> handler) {
		// A second start while running does nothing, so the handler of the first call stays in
		// place.
		if (running) {
			return;
		}
		Properties props = new Properties();
		props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, KafkaMessagingEnvConfig.getBrokerList(configuration));
		props.put(ConsumerConfig.GROUP_ID_CONFIG, consumerGroup);
		props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
		props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
		// The client commits polled offsets by itself, so a record whose handler failed is not
		// delivered again after it is logged.
		props.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, "true");
		running = true;
		for (int i = 0; i < threadCount; i++) {
			// A KafkaConsumer may be used by one thread only, so each thread gets its own
			// instance; all share the group id and the topics.
			KafkaConsumer<String, String> consumer = new KafkaConsumer<String, String>(props);
			consumer.subscribe(topics);
			consumers.add(consumer);
			// The name ends with the loop index, e.g. group g and index 2 give
			// JsonMessageListener-g-2.
			Thread thread = new Thread(() -> consume(consumer, handler), "JsonMessageListener-" + consumerGroup + "-" + i);
			// Daemon threads do not keep the JVM running if close is never called.
			thread.setDaemon(true);
			threads.add(thread);
			thread.start();
		}
	}

	private void consume(KafkaConsumer<String, String> consumer, MessageHandlerCallback<JsonNode, JsonNode> handler) {
		try {
			while (running) {
				// poll returns after at most a second when nothing arrives, so the loop sees a
				// cleared running flag about once a second even without a wakeup.
				ConsumerRecords<String, String> records = consumer.poll(POLL_TIMEOUT);
				for (ConsumerRecord<String, String> record : records) {
					try {
						handler.handleMessage(parse(record.key()), parse(record.value()));
					} catch (RuntimeException | IOException e) {
						LOGGER.error("Could not handle the record at offset {} of topic {}", record.offset(), record.topic(), e);
					}
				}
			}
		} catch (WakeupException e) {
			// close() woke the consumer up
		} finally {
			// The consumer is closed on the thread that polled it, as its single-thread rule
			// requires.
			consumer.close();
		}
	}

	private static JsonNode parse(String text) throws IOException {
		// A record without a key gives the handler a null key node.
		return text == null ? null : MAPPER.readTree(text);
	}

	/** Whether the consumer threads run. */
	public boolean isAlive() {
		// A cleared flag means stopped even while threads are still finishing their last poll;
		// otherwise one live thread is enough.
		if (!running) {
			return false;
		}
		for (Thread thread : threads) {
			if (thread.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/** Stops the consumer threads and closes their consumers. */
	public synchronized void close() {
		running = false;
		for (KafkaConsumer<String, String> consumer : consumers) {
			// wakeup is the consumer method meant to be called from another thread; it makes the
			// current or next poll throw WakeupException.
			consumer.wakeup();
		}
		// Cleared so that a later start builds a fresh set of consumers and threads.
		consumers.clear();
		threads.clear();
	}
}
