/*
 * Thin JAX-RS client for the data-streaming service's REST API, rooted at /streamingservice/v1/
 * under the configured endpoint. The public constructor builds one Jersey client with 30-second
 * connect and read timeouts and JSON support, and every request reuses it until close is called.
 * Each operation builds the base target fresh from configuration, appends the application, topic
 * or group path, adds an HTTP Basic Authorization header and sends one request. Create calls
 * require 201 and delete calls require 200; otherwise the response body text becomes the
 * ARException message. Existence checks turn a non-200 reply into false or null, and every
 * response is closed in a finally block.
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

import java.util.Base64;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation.Builder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;

public class DataStreamingWebTarget {

    private static final String DATA_STREAMING_BASE_URI = "/streamingservice/v1/";

    private static final String DATA_STREAMING_APP_URI = "application";

    private static final String DATA_STREAMING_TOPIC_URI = "topic";

    private static final String DATA_STREAMING_GROUP_URI = "group";

    /**
     * Used for both the connect and the read timeout, in milliseconds (30 seconds).
     */
    private static final int TIME_OUT_MILLS = 30000;

    private Client client;

    private Configurator configurator;

    /**
     * Leaves client and configurator null; only the public constructor sets them.
     */
    DataStreamingWebTarget(){

    }

    public DataStreamingWebTarget(Configurator configurator) {
        this.configurator = configurator;
        client = buildWebClient();
    }

    /**
     * The two property keys are Jersey's connect and read timeout settings. JacksonFeature is what
     * lets Entity.entity and readEntity map the domain objects to and from JSON.
     */
    private Client buildWebClient() {
        Client client = ClientBuilder.newClient().
                property("jersey.config.client.connectTimeout", TIME_OUT_MILLS).property("jersey.config.client.readTimeout", TIME_OUT_MILLS);

        client = client.register(JacksonFeature.class);
        client = client.register(MultiPartFeature.class);

        return client;
    }

    WebTarget buildBaseWebTarget() throws ARException {
        ExternalServicesConfiguration configuration = this.configurator.getConfiguration(ExternalServicesConfiguration.class);
        String dataStreamingServiceEndpoint = configuration.getDataStreamingServiceEndpoint();

        String rootDataStreamingUrl = StringUtils.contains(dataStreamingServiceEndpoint, "://") ? dataStreamingServiceEndpoint : "http://"+dataStreamingServiceEndpoint;

        return getClient().target(rootDataStreamingUrl + DATA_STREAMING_BASE_URI);
    }

    /**
     * Posts the application as JSON with super-user Basic auth. Any status other than 201 reads
     * the body as text and throws it inside an ARException; otherwise the body is parsed as
     * ApplicationResponse.
     */
    public ApplicationResponse registerApplication(Application application, String superUser, String superUserPassword) throws ARException {
        Builder builder = buildBaseWebTarget()
                .path(DATA_STREAMING_APP_URI)
                .request(MediaType.APPLICATION_JSON)
                .header(HttpHeaders.AUTHORIZATION, getBase64EncodedAuthString(superUser, superUserPassword));

        // Stays null if sending the request throws, which closeResponse tolerates.
        Response response = null;

        try {
            response = builder.post(Entity.entity(application, MediaType.APPLICATION_JSON));
            if (Response.Status.CREATED.getStatusCode() != response.getStatus()) {
                // in case of error, the response contains a string message.
                String errorMsg = response.readEntity(String.class);
                throw new ARException(2, 6700, errorMsg);
            }
            return response.readEntity(ApplicationResponse.class);
        } finally {
            // Runs after readEntity on both the return and the throw path, so the response is
            // released either way.
            closeResponse(response);
        }
    }

    /**
     * The name becomes its own path segment, for example application/billing. Only a 200 means the
     * application exists; a 404, 401 or 500 all return false rather than throwing.
     */
    public boolean doesApplicationExist(String applicationName, String superUser, String superUserPassword) throws ARException {
        Builder builder = buildBaseWebTarget()
                .path(DATA_STREAMING_APP_URI)
                .path(applicationName)
                .request(MediaType.APPLICATION_JSON)
                .header(HttpHeaders.AUTHORIZATION, getBase64EncodedAuthString(superUser, superUserPassword));

        Response response = null;

        try {
            response = builder.get();
            return (Response.Status.OK.getStatusCode() == response.getStatus());
        } finally {
            closeResponse(response);
        }
    }

    /**
     * Same flow as registerApplication, but with admin credentials against topic/, and the body is
     * parsed as TopicResponse.
     */
    public TopicResponse createTopic(Topic topic, String adminUser, String adminUserPassword) throws ARException {
        Builder builder = buildBaseWebTarget()
                .path(DATA_STREAMING_TOPIC_URI)
                .request(MediaType.APPLICATION_JSON)
                .header(HttpHeaders.AUTHORIZATION, getBase64EncodedAuthString(adminUser, adminUserPassword));

        Response response = null;

        try {
            response = builder.post(Entity.entity(topic, MediaType.APPLICATION_JSON));
            if (Response.Status.CREATED.getStatusCode() != response.getStatus()) {
                // in case of error, the response contains a string message.
                String errorMsg = response.readEntity(String.class);
                throw new ARException(2, 6700, errorMsg);
            }
            return response.readEntity(TopicResponse.class);
        } finally {
            closeResponse(response);
        }

    }

    /**
     * The topic name is joined into one path string, for example topic/orders. No body is sent and
     * no Accept type is set. Success is exactly 200; any other status throws with the body text.
     */
    public void deleteTopic(Topic topic, String adminUser, String adminUserPassword) throws ARException {
        Builder builder = buildBaseWebTarget()
                .path(DATA_STREAMING_TOPIC_URI + "/" + topic.getTopicName())
                .request()
                .header(HttpHeaders.AUTHORIZATION, getBase64EncodedAuthString(adminUser, adminUserPassword));

        Response response = null;
        try {
            response = builder.delete();
            if (Response.Status.OK.getStatusCode() != response.getStatus()) {
                // in case of error, the response contains a string message.
                String errorMsg = response.readEntity(String.class);
                throw new ARException(2, 6700, errorMsg);
            }
        } finally {
            closeResponse(response);
        }
    }

    /**
     * The builder is created inside the try, unlike in the create methods, so a configuration
     * failure also passes through the finally with a null response. A non-200 reply returns null
     * instead of throwing.
     */
    public TopicResponse doesTopicExist(String topicName, String adminUser, String adminUserPassword) throws ARException {
        Response response = null;
        try {
            Builder builder = buildBaseWebTarget()
                    .path(DATA_STREAMING_TOPIC_URI)
                    .path(topicName)
                    .request(MediaType.APPLICATION_JSON)
                    .header(HttpHeaders.AUTHORIZATION, getBase64EncodedAuthString(adminUser, adminUserPassword));

            response = builder.get();
            if (Response.Status.OK.getStatusCode() != response.getStatus()) {
                return null;
            }
            return response.readEntity(TopicResponse.class);
        } finally {
            closeResponse(response);
        }
    }

    /**
     * Mirrors doesTopicExist for group/<name>, returning null on any non-200 reply.
     */
    public ConsumerGroupResponse doesConsumerGroupExist(String consumerGroupName, String adminUser, String adminUserPassword) throws ARException {
        Response response = null;
        try {
            Builder builder = buildBaseWebTarget()
                    .path(DATA_STREAMING_GROUP_URI)
                    .path(consumerGroupName)
                    .request(MediaType.APPLICATION_JSON)
                    .header(HttpHeaders.AUTHORIZATION, getBase64EncodedAuthString(adminUser, adminUserPassword));

            response = builder.get();
            if (Response.Status.OK.getStatusCode() != response.getStatus()) {
                return null;
            }
            return response.readEntity(ConsumerGroupResponse.class);
        } finally {
            closeResponse(response);
        }
    }

    /**
     * Mirrors createTopic for group/, requiring 201 and parsing the body as ConsumerGroupResponse.
     */
    public ConsumerGroupResponse createConsumerGroup(ConsumerGroup consumerGroup, String adminUser, String adminUserPassword) throws ARException {
        Builder builder = buildBaseWebTarget()
                .path(DATA_STREAMING_GROUP_URI)
                .request(MediaType.APPLICATION_JSON)
                .header(HttpHeaders.AUTHORIZATION, getBase64EncodedAuthString(adminUser, adminUserPassword));

        Response response = null;

        try {
            response = builder.post(Entity.entity(consumerGroup, MediaType.APPLICATION_JSON));
            if (Response.Status.CREATED.getStatusCode() != response.getStatus()) {
                // in case of error, the response contains a string message.
                String errorMsg = response.readEntity(String.class);
                throw new ARException(2, 6700, errorMsg);
            }
            return response.readEntity(ConsumerGroupResponse.class);
        } finally {
            closeResponse(response);
        }

    }

    /**
     * Mirrors deleteTopic: only the group name is used, in the path, and only a 200 counts as
     * success.
     */
    public void deleteConsumerGroup(ConsumerGroup consumerGroup, String adminUser, String adminUserPassword) throws ARException {
        Builder builder = buildBaseWebTarget()
                .path(DATA_STREAMING_GROUP_URI + "/" + consumerGroup.getGroupName())
                .request()
                .header(HttpHeaders.AUTHORIZATION, getBase64EncodedAuthString(adminUser, adminUserPassword));

        Response response = null;
        try {
            response = builder.delete();
            if (Response.Status.OK.getStatusCode() != response.getStatus()) {
                // in case of error, the response contains a string message.
                String errorMsg = response.readEntity(String.class);
                throw new ARException(2, 6700, errorMsg);
            }
        } finally {
            closeResponse(response);
        }
    }

    /**
     * Builds an HTTP Basic header value. For example, user "a" and password "b" become "a:b",
     * which encodes to "Basic YTpi".
     */
    private String getBase64EncodedAuthString(String userName, String password) {
        String authDetails = userName + ":" + password;
        return "Basic " + Base64.getEncoder().encodeToString(authDetails.getBytes());
    }

    /**
     * Closes the shared client, and since every operation here goes through it, no request can be
     * sent afterwards.
     */
    public void close() {
        getClient().close();
    }

    /**
     * Package-private accessor that buildBaseWebTarget and close use instead of reading the field.
     */
    Client getClient() {
        return client;
    }

    /**
     * The null check covers a request that failed before any response was assigned.
     */
    private void closeResponse(Response response) {
        if(response != null) {
            response.close();
        }
    }
}
