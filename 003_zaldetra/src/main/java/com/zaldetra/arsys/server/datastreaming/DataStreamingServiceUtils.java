/*
 * Wraps the data-streaming service's HTTP operations for applications, topics and consumer groups,
 * so callers pass only names and descriptions. Each method reads ExternalServicesConfiguration
 * from the Configurator on every call and picks a credential pair. It then builds the request
 * object and hands it to the one DataStreamingWebTarget created in the constructor. Application
 * calls use the super-user credentials, while topic and consumer-group calls use the admin
 * credentials. Failures surface as ARException from either the configurator or the web target.
 */
package com.zaldetra.arsys.server.datastreaming;

import com.zaldetra.arsys.domain.datastreaming.Application;
import com.zaldetra.arsys.domain.datastreaming.ApplicationResponse;
import com.zaldetra.arsys.domain.datastreaming.ConsumerGroup;
import com.zaldetra.arsys.domain.datastreaming.ConsumerGroupResponse;
import com.zaldetra.arsys.domain.datastreaming.Topic;
import com.zaldetra.arsys.domain.datastreaming.TopicResponse;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ExternalServicesConfiguration;

import java.util.Arrays;

public class DataStreamingServiceUtils {

    /**
     * Replication factor set on every Topic built here, for both create and delete. It is private,
     * unlike the partition count.
     */
    private static final int DEFAULT_REPLICATION_FACTOR = 2;

    /**
     * Partition count given to every Topic built here; public, so other code can read the same
     * value.
     */
    public static final int DEFAULT_PARTITIONS = 1;

    private final Configurator configurator;

    /**
     * Created once per instance and reused, so every call through this class shares that target's
     * single HTTP client.
     */
    private DataStreamingWebTarget dataStreamingWebTarget;

    public DataStreamingServiceUtils(Configurator configurator) {
        this.configurator = configurator;
        this.dataStreamingWebTarget = new DataStreamingWebTarget(configurator);
    }

    /**
     * Every method goes through this accessor rather than the field, so a subclass overriding it
     * changes where all requests are sent.
     */
    protected DataStreamingWebTarget getDataStreamingWebTarget() {
        return dataStreamingWebTarget;
    }

    /**
     * Sends a GET for the application by name with super-user credentials. The result is true only
     * when the service answers 200, so any other status, including an authentication failure,
     * reads as absent.
     */
    public boolean doesApplicationExist(String applicationName) throws ARException {
        ExternalServicesConfiguration configuration = this.configurator.getConfiguration(ExternalServicesConfiguration.class);
        String superUser = configuration.getDataStreamingSuperUser();
        String superUserPassword = configuration.getDataStreamingSuperUserPassword();

        return getDataStreamingWebTarget().doesApplicationExist(applicationName, superUser, superUserPassword);
    }

    /**
     * Wraps the name in an Application body and posts it. The web target throws ARException unless
     * the service replies 201.
     */
    public ApplicationResponse registerApplication(String applicationName) throws ARException {
        ExternalServicesConfiguration configuration = this.configurator.getConfiguration(ExternalServicesConfiguration.class);
        String superUser = configuration.getDataStreamingSuperUser();
        String superUserPassword = configuration.getDataStreamingSuperUserPassword();

        Application application = new Application();
        application.setApplicationName(applicationName);

        return getDataStreamingWebTarget().registerApplication(application, superUser, superUserPassword);
    }


    /**
     * Returns the service's topic description, or null when the GET did not return 200. A null
     * therefore covers both a missing topic and any other non-OK reply.
     */
    public TopicResponse doesTopicExist(String topicName) throws ARException {
        ExternalServicesConfiguration configuration = this.configurator.getConfiguration(ExternalServicesConfiguration.class);
        String adminUser = configuration.getDataStreamingAdminUser();
        String adminUserPassword = configuration.getDataStreamingAdminUserPassword();

        return getDataStreamingWebTarget().doesTopicExist(topicName, adminUser, adminUserPassword);
    }

    /**
     * Creates a topic with DEFAULT_PARTITIONS (1) partition and replication factor 2, listing the
     * given application as its only sharer. For example, appName "billing" gives
     * sharedByApplications ["billing"]. Throws unless the reply is 201.
     */
    public TopicResponse createSharedTopic(String topicName, String topicDesc, String appName) throws ARException {
        ExternalServicesConfiguration configuration = this.configurator.getConfiguration(ExternalServicesConfiguration.class);
        String adminUser = configuration.getDataStreamingAdminUser();
        String adminUserPassword = configuration.getDataStreamingAdminUserPassword();

        Topic topic = new Topic();
        topic.setTopicName(topicName);
        topic.setTopicDesc(topicDesc);
        topic.setNoOfPartitions(DEFAULT_PARTITIONS);
        topic.setReplicationFactor(DEFAULT_REPLICATION_FACTOR);
        topic.setSharedByApplications(Arrays.asList(appName));

        TopicResponse topicResult = getDataStreamingWebTarget().createTopic(topic, adminUser, adminUserPassword);
        return topicResult;
    }

    /**
     * Builds the same Topic as createSharedTopic, but the web target uses only its name, in the
     * DELETE path. Description, partitions and sharers therefore have no effect here. Throws
     * unless the reply is 200.
     */
    public void deleteSharedTopic(String topicName, String topicDesc, String appName) throws ARException {
        ExternalServicesConfiguration configuration = this.configurator.getConfiguration(ExternalServicesConfiguration.class);
        String adminUser = configuration.getDataStreamingAdminUser();
        String adminUserPassword = configuration.getDataStreamingAdminUserPassword();

        Topic topic = new Topic();
        topic.setTopicName(topicName);
        topic.setTopicDesc(topicDesc);
        topic.setNoOfPartitions(DEFAULT_PARTITIONS);
        topic.setReplicationFactor(DEFAULT_REPLICATION_FACTOR);
        topic.setSharedByApplications(Arrays.asList(appName));

        getDataStreamingWebTarget().deleteTopic(topic, adminUser, adminUserPassword);
    }

    /**
     * A null result means the GET did not return 200, the same rule as for topics.
     */
    public ConsumerGroupResponse doesConsumerGroupExist(String consumerGroupName) throws ARException {
        ExternalServicesConfiguration configuration = this.configurator.getConfiguration(ExternalServicesConfiguration.class);
        String adminUser = configuration.getDataStreamingAdminUser();
        String adminUserPassword = configuration.getDataStreamingAdminUserPassword();

        return getDataStreamingWebTarget().doesConsumerGroupExist(consumerGroupName, adminUser, adminUserPassword);
    }

    /**
     * Posts a ConsumerGroup carrying the name and description, using admin credentials; throws
     * unless the reply is 201.
     */
    public ConsumerGroupResponse createConsumerGroup(String groupName, String desc) throws ARException {
        ExternalServicesConfiguration configuration = this.configurator.getConfiguration(ExternalServicesConfiguration.class);
        String adminUser = configuration.getDataStreamingAdminUser();
        String adminUserPassword = configuration.getDataStreamingAdminUserPassword();

        ConsumerGroup consumerGroup = new ConsumerGroup();
        consumerGroup.setGroupName(groupName);
        consumerGroup.setDesc(desc);

        return getDataStreamingWebTarget().createConsumerGroup(consumerGroup, adminUser, adminUserPassword);
    }

    /**
     * Only the group name reaches the request, as a path segment; desc is set on the object, but
     * the DELETE sends no body. Throws unless the reply is 200.
     */
    public void deleteConsumerGroup(String groupName, String desc) throws ARException {
        ExternalServicesConfiguration configuration = this.configurator.getConfiguration(ExternalServicesConfiguration.class);
        String adminUser = configuration.getDataStreamingAdminUser();
        String adminUserPassword = configuration.getDataStreamingAdminUserPassword();

        ConsumerGroup consumerGroup = new ConsumerGroup();
        consumerGroup.setGroupName(groupName);
        consumerGroup.setDesc(desc);

        getDataStreamingWebTarget().deleteConsumerGroup(consumerGroup, adminUser, adminUserPassword);
    }
}
