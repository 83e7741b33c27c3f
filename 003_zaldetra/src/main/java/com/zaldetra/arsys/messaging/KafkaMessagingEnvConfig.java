package com.zaldetra.arsys.messaging;

import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.services.v2.platform.Configuration;

/**
 * Whether the server's messaging goes through Kafka: it does when a data streaming broker list
 * is configured.
 */
public final class KafkaMessagingEnvConfig {

	private KafkaMessagingEnvConfig() {
	}

	public static boolean isKafkaMessagingEnabled(Configuration configuration) {
		return configuration != null && !getBrokerList(configuration).isEmpty();
	}

	/** The configured brokers, "host:port,host:port", or "" when none is set. */
	public static String getBrokerList(Configuration configuration) {
		String brokers = configuration.getString(SharedServerConfigKey.DataStreamingBrokerList);
		return brokers == null ? "" : brokers.trim();
	}
}
