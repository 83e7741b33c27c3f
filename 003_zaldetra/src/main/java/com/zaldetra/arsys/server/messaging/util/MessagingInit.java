/*
 * Prepares the shared messaging topic and a per-server consumer group when Kafka messaging is
 * turned on. init first resolves the static enabled flag, then reads the pod id into appName and
 * the server connect name through the Configurator. Only after that does it call the two
 * create-if-required helpers, because topic creation passes appName along. Each helper asks
 * DataStreamingServiceUtils whether the object exists, counts a null answer or an empty name as
 * absent, and creates it in that case. Creation errors are logged and swallowed, so a failed topic
 * does not stop the consumer group step.
 */
package com.zaldetra.arsys.server.messaging.util;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.datastreaming.ConsumerGroupResponse;
import com.zaldetra.arsys.domain.datastreaming.TopicResponse;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.KafkaMessagingEnvConfig;
import com.zaldetra.arsys.server.datastreaming.DataStreamingServiceUtils;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.EnvironmentConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ExternalServicesConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import org.slf4j.Logger;
import org.springframework.util.StringUtils;

public class MessagingInit {
	private DataStreamingServiceUtils dataStreamingServiceUtils;

	/**
	 * Prefix joined with the server connect name in init, so a server named srv1 gets the consumer
	 * group platform-topic-consumer-srv1 and each instance has its own group.
	 */
	public static final String MESSAGE_CONSUMER_GROUP_TOPIC = "platform-topic-consumer-";
	/**
	 * Used as the whole topic name, not appended to anything, so every server in the cluster
	 * checks for and shares this one topic.
	 */
	public static final String MESSAGE_TOPIC_SUFFIX = "platform-topic";
	/**
	 * Static and shared by all instances: the first init call fills it from the platform
	 * configuration, and later calls, even on new instances, reuse that value instead of reading
	 * it again.
	 */
	public static Boolean isKafkaMessagingEnabled = null;
	public String appName;

	private ExternalServicesConfiguration envConfiguration = null;
	private EnvironmentConfiguration configuration=null;
	ImmutableConfiguration config=null;
        private final Configurator configurator;
        private Configuration platformConfiguration;
    private final Logger logger = PlatformLogFactory.getCommonLogger(MessagingInit.class);
    
    public MessagingInit(Configurator configurator, DataStreamingServiceUtils dataStreamingServiceUtils, Configuration platformConfiguration) {
		this.configurator = configurator;
        this.dataStreamingServiceUtils = dataStreamingServiceUtils;
        this.platformConfiguration = platformConfiguration;
	}

	public void init() throws Exception {
		if (isKafkaMessagingEnabled == null) {
			isKafkaMessagingEnabled = KafkaMessagingEnvConfig.isKafkaMessagingEnabled(platformConfiguration);
		}
		if (isKafkaMessagingEnabled) {
			envConfiguration = configurator.getConfiguration(ExternalServicesConfiguration.class);
			appName = envConfiguration.getInnvoationSuitePodId();
			config = configurator.getConfiguration(ImmutableConfiguration.class);
			String currentServerName = config.getServerConnectName();
			createMessagingTopicIfRequired(MESSAGE_TOPIC_SUFFIX, "Common Topic for a cluster");
			createMessageConsumerGroupIfRequired(MESSAGE_CONSUMER_GROUP_TOPIC + currentServerName, "Consumer group topic, per instance");
		}
	}

    void createMessagingTopicIfRequired(String topicname, String desc) throws ARException {
		// A non-null answer triggers a second lookup to read its name; exceptions from the lookup
		// are not caught here and leave init.
		if (dataStreamingServiceUtils.doesTopicExist(topicname) == null ||
		    StringUtils.isEmpty(dataStreamingServiceUtils.doesTopicExist(topicname).getName())) {
			createMessagingTopic(topicname, desc);
		} else {
			logger.info("Topic (" + topicname + ") already Exists!");
		}
	}


	void createMessagingTopic(String topicName, String topicDesc) throws ARException {
		try {
			TopicResponse topicResponse = dataStreamingServiceUtils.createSharedTopic(topicName, topicDesc, appName);
			logger.info("Topic created successfully!Topic Name: " + topicName + "Response: "+ topicResponse);
		} catch (Exception e) {
			logger.error("Failed to create topic: " + topicName + ", Error: ", e);
		}
	}

    void createMessageConsumerGroupIfRequired(String consumergroupname, String desc) throws ARException {
        String consumerGroupName = consumergroupname;
        if (dataStreamingServiceUtils.doesConsumerGroupExist(consumerGroupName) == null ||
            StringUtils.isEmpty(dataStreamingServiceUtils.doesConsumerGroupExist(consumerGroupName).getName())) {
            try {
                ConsumerGroupResponse consumerGroupResponse = dataStreamingServiceUtils.createConsumerGroup(consumerGroupName,
                    desc);
                logger.info("Messaging consumer group created successfully."+consumerGroupResponse+" consumerTopic name"+consumergroupname);
            } catch (Exception e) {
                logger.error("Failed to create consumerGroup: " + consumergroupname + ", Error: ", e);
            }
        } else {
            logger.info("Consumer group (" + consumergroupname + ")" + " already exists.");
        }
    }

}
