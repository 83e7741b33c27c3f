/*
 * Provisions a conversation service instance over REST, using one Jersey client built in the
 * constructor and released by close(). createServiceInstance runs fixed steps in order. It trades
 * the platform API key for a bearer token kept in iamToken, then resolves the resource group id.
 * It then resolves the conversation service id and its plan id from the catalog, creates the
 * instance, and creates a Manager-role key whose API key it returns. Every request after the token
 * sends iamToken in the Authorization header, so generateToken must run first. Each response goes
 * through getNodeValueFromPath, which accepts 200 or 201, reads one value along a JSON path,
 * closes the response and throws RxFrameworkException on failure or a blank value.
 */
package com.zaldetra.arsys.server.rx.services.cognitive;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.server.domain.cognitive.CognitiveServiceInstanceDetail;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.slf4j.Logger;

public class CognitiveWatsonWebTarget {

    private static Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveWatsonWebTarget.class);

    private static final String ID = "id";
    private static final String RESOURCES="resources";
    /**
     * Name given to the key created for each new instance.
     */
    private static final String DEFAULT_KEY = "defaultKey";

    private static final String PARAM_GRANT_TYPE = "grant_type";
    private static final String APIKEY_LABEL = "apikey";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String QUERY_PARAM_KEY_Q = "q";
    private static final String NAME_LABEL = "name";

    /**
     * Error-body fields read, in this order, when building an exception message.
     */
    private static final List<String> ERROR_MESSAGE_FIELDS = Arrays.asList("message", "errorMessage", "description", "code", "errorCode");

    /**
     * The three hosts are the resource catalog, the identity token service and the resource
     * controller.
     */
    private static final String IBM_RESOURCE_CATALOG_API_HOST = "https://globalcatalog.cloud.ibm.com";
    private static final String IBM_IAM_API_HOST = "https://iam.cloud.ibm.com";
    private static final String IBM_RESOURCE_CONTROLLER_API_HOST = "https://resource-controller.cloud.ibm.com";

    private static final String PATH_TOKEN = "identity/token";
    /**
     * Grant type telling the token endpoint that the form carries an API key.
     */
    private static final String GRANT_TYPE_API_KEY = "urn:ibm:params:oauth:grant-type:apikey";
    private static final String RESOURCE_GROUP = "resource_group";

    private static final String MANAGER_LABEL = "Manager";

    private static final String V2_RESOURCE_INSTANCES= "/v2/resource_instances";
    private static final String V2_RESOURCE_GROUP= "/v2/resource_groups";
    private static final String V2_RESOURCE_KEYS= "/v2/resource_keys";
    private static final String RESOURCE_PLAN_ID = "resource_plan_id";
    private static final String REGION_TARGET = "target";
    private static final String SOURCE = "source";
    private static final String ROLE = "role";
    private static final String PATH_PLAN = "plan";
    private static final String RESOURCE_CATALOG_API_V1 = "/api/v1";
    private static final String QUERY_PARAM_LANGUAGES = "languages";
    private static final String EN_US = "en-us";
    private static final String RESOURCE_CRN = "crn";
    private static final String CONVERSATION_SERVICE_NAME = "conversation";

    private String regionId;
    private String cognitiveAdminPlatformApiKey;
    private Client client;
    /**
     * Holds "Bearer <access_token>" once generateToken succeeds and is null until then; every
     * request method sends it as is.
     */
    private String iamToken;


    public CognitiveWatsonWebTarget(String regionId, String cognitiveAdminPlatformApiKey)
    {
        this.regionId =regionId;
        this.cognitiveAdminPlatformApiKey = cognitiveAdminPlatformApiKey;

        // One client per instance, shared by all calls until close().
        this.client = buildWebClient();
    }


    /**
     * Posts the grant type and API key as a form and reads access_token from the reply. A status
     * other than 200/201, or a blank token, throws before iamToken is assigned, so any earlier
     * token stays in place.
     */
    protected void generateToken(String cognitiveAdminPlatformApiKey) {

        Form form = new Form();
        form.param(PARAM_GRANT_TYPE, GRANT_TYPE_API_KEY);
        form.param(APIKEY_LABEL, cognitiveAdminPlatformApiKey);

        Response response = getClient()
                .target(IBM_IAM_API_HOST)
                .path(PATH_TOKEN)
                .request()
                .header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_FORM_URLENCODED)
                .post(Entity.form(form));

        String accessToken = getNodeValueFromPath(response,"IAM token is empty or null",ACCESS_TOKEN);

        if(accessToken != null) {
            // The Bearer prefix is stored with the token so it can go straight into the
            // Authorization header.
            this.iamToken = new StringBuilder("Bearer ").append(accessToken).toString();
        }
    }


    private Client buildWebClient() {

        final ClientConfig configuration = new ClientConfig();
        // Connect timeout of 30000 ms.
        configuration.property(ClientProperties.CONNECT_TIMEOUT, 30000);

        // JacksonFeature lets replies be read as JsonNode and lets ObjectNode bodies be posted as
        // JSON; MultiPartFeature is registered on the same client.
        return ClientBuilder.newClient(configuration)
                .register(MultiPartFeature.class)
                .register(JacksonFeature.class);

    }

    private WebTarget buildWebTarget(String target) {
        return getClient().target(target);
    }

    /**
     * After this, requests through this instance fail because the shared client is closed.
     */
    public void close() {
        getClient().close();
    }

    Client getClient() {
        return client;
    }

    /**
     * A fresh token is generated on every call. The steps are ordered by data dependency: the
     * group id and plan id feed instance creation, whose crn feeds key creation. Any step that
     * fails throws and stops the remaining steps.
     */
    public CognitiveServiceInstanceDetail createServiceInstance(String serviceInstanceName, String resourceGroupName, String servicePlanName) {

        LOGGER.info("Generating IAM token using platfor api key");
        generateToken(this.cognitiveAdminPlatformApiKey);
        LOGGER.info("Generated IAM token using platfor api key");

        String resourceGroupId = getResourceGroupId(resourceGroupName);
        LOGGER.info("Found resource group id {} for resource group name {}", resourceGroupId,resourceGroupName);

        String servicePlanGUID = getServicePlanGUID(servicePlanName);
        LOGGER.info("Got service plan id {} for service plan name {}", servicePlanGUID,servicePlanName);

        String serviceCRN = createResourceInstance(resourceGroupId, servicePlanGUID, serviceInstanceName);
        LOGGER.info("Created resource instance with with serviceCRN {}", serviceCRN);

        String apiKey = createResourceInstanceApiKey(serviceCRN, DEFAULT_KEY);
        LOGGER.info("Created service api key for serice crn {}", serviceCRN);

        CognitiveServiceInstanceDetail cognitiveServiceInstanceDetail = new CognitiveServiceInstanceDetail(apiKey);

        return cognitiveServiceInstanceDetail;
    }

    /**
     * Returns null when the field is absent; otherwise returns the field's asText value.
     */
    private String getNodeValue(JsonNode credentialJsonNode, String nodeName) {
        String value =null;
        if(credentialJsonNode.has(nodeName))
        {
            value = credentialJsonNode.get(nodeName).asText();
        }
        return value;
    }

    /**
     * The conversation service id is needed first because plans are listed under that service's
     * catalog path. For plan name "lite", the request is
     * /api/v1/<serviceId>/plan?q=name:lite&languages=en-us, and resources[0].id of the reply is
     * returned.
     */
    public String getServicePlanGUID(String servicePlanName) {

        String conversationServiceGUID = getConversationServiceGUID();

        // Catalog requests also carry the bearer token, so they depend on generateToken having
        // run.
        WebTarget webTarget = getClient().target(IBM_RESOURCE_CATALOG_API_HOST);

        Response response = webTarget.path(RESOURCE_CATALOG_API_V1)
                .path(conversationServiceGUID)
                .path(PATH_PLAN)
                .queryParam(QUERY_PARAM_KEY_Q, NAME_LABEL.concat(":").concat(servicePlanName))
                .queryParam(QUERY_PARAM_LANGUAGES, EN_US)
                .request()
                .header(HttpHeaders.AUTHORIZATION, this.iamToken)
                .get();

        return getNodeValueFromPath(response,String.format("Plan %s does exists for service id %s", servicePlanName, conversationServiceGUID), RESOURCES, ID);

    }

    /**
     * Searches the catalog with q=name:conversation and returns resources[0].id, the first match.
     */
    public String getConversationServiceGUID() {

        WebTarget webTarget = getClient().target(IBM_RESOURCE_CATALOG_API_HOST);
        Response response = webTarget.path(RESOURCE_CATALOG_API_V1)
                .queryParam(QUERY_PARAM_KEY_Q, NAME_LABEL.concat(":").concat(CONVERSATION_SERVICE_NAME))
                .queryParam(QUERY_PARAM_LANGUAGES, EN_US)
                .request()
                .header(HttpHeaders.AUTHORIZATION, this.iamToken)
                .get();
        return getNodeValueFromPath(response,"conversation service does not exist in Watson",RESOURCES, ID);

    }

    private void closeResponse(Response response) {
        if(response!=null)
        {
            response.close();
        }
    }

    /**
     * Reads the error body as JSON, which consumes the entity; the caller's finally block then
     * closes the response.
     */
    private RuntimeException buildExceptionFromResponse(Response response) {
        JsonNode jsonNode = response.readEntity(JsonNode.class);
        return buildExceptionFromResponse(response, jsonNode);
    }

    protected RuntimeException buildExceptionFromResponse(Response response, JsonNode jsonNode ) {

        LOGGER.error(response.toString() + " returned response :" + jsonNode);

        List<String> errorNodeNames = ERROR_MESSAGE_FIELDS;
        // Joins the values of whichever known fields are present, in list order, with " : ". For
        // example, {"message":"Not found","code":"404"} gives "Not found : 404".
        Object errorMessage = errorNodeNames.stream().filter(field -> jsonNode.has(field)).map(field -> getNodeValue(jsonNode, field)).collect(Collectors.joining(" : "));

        // When none of the known fields are present the join is empty, and the whole JSON body
        // becomes the message instead.
        if(StringUtils.isBlank((String) errorMessage)){
            errorMessage = jsonNode;
        }

        return new  RxFrameworkException(12123, errorMessage);
    }

    /**
     * Filters resource groups by the name query parameter and returns resources[0].id, the first
     * match.
     */
    protected String getResourceGroupId(String resourceGroupName) {
        Response response = buildWebTarget(IBM_RESOURCE_CONTROLLER_API_HOST)
                .path(V2_RESOURCE_GROUP)
                .queryParam(NAME_LABEL, resourceGroupName)
                .request()
                .header(HttpHeaders.AUTHORIZATION, this.iamToken)
                .get();
        return getNodeValueFromPath(response, new StringBuilder("Resource group does not exists :").append(resourceGroupName).toString(), RESOURCES, ID);

    }

    /**
     * Posts a JSON body with target (the constructor's region), name, resource_plan_id and
     * resource_group, then returns the top-level crn of the created instance.
     */
    protected String createResourceInstance(String resourceGroupId, String resourcePlanId, String serviceInstanceName) {

        ObjectNode resourceInstanceNode = JsonNodeFactory.instance.objectNode();

        resourceInstanceNode.set(REGION_TARGET, TextNode.valueOf(this.regionId));
        resourceInstanceNode.set(NAME_LABEL, TextNode.valueOf(serviceInstanceName));
        resourceInstanceNode.set(RESOURCE_PLAN_ID, TextNode.valueOf(resourcePlanId));
        resourceInstanceNode.set(RESOURCE_GROUP, TextNode.valueOf(resourceGroupId));

        Response response = buildWebTarget(IBM_RESOURCE_CONTROLLER_API_HOST)
                .path(V2_RESOURCE_INSTANCES)
                .request()
                .header(HttpHeaders.AUTHORIZATION, this.iamToken)
                .header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON)
                .post(Entity.entity(resourceInstanceNode, MediaType.APPLICATION_JSON));

        return getNodeValueFromPath(response, "crn id not found in created resource instance",RESOURCE_CRN);

    }

    /**
     * Creates a key named keyName with role Manager on the instance identified by its crn, then
     * returns credentials.apikey from the reply.
     */
    protected String createResourceInstanceApiKey(String resourceInstanceCrn, String keyName) {

        ObjectNode objectNode= JsonNodeFactory.instance.objectNode();

        objectNode.set(NAME_LABEL, TextNode.valueOf(keyName));
        objectNode.set(SOURCE, TextNode.valueOf(resourceInstanceCrn));
        objectNode.set(ROLE, TextNode.valueOf(MANAGER_LABEL));

        Response createKeyResponse = buildWebTarget(IBM_RESOURCE_CONTROLLER_API_HOST)
                .path(V2_RESOURCE_KEYS)
                .request()
                .header(HttpHeaders.AUTHORIZATION, this.iamToken)
                .header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON)
                .post(Entity.entity(objectNode, MediaType.APPLICATION_JSON));

        return getNodeValueFromPath(createKeyResponse, "API key is missing from created conversation service instance", "credentials", "apikey");
    }

    /**
     * Reads the text value at the given path from a successful response and closes the response.
     *
     * @param response response to read
     * @param appendedMessage error message used when the value is missing or blank
     * @param paths field names to follow, taking the first element of any array on the way
     * @return the non-blank value found at the path
     */
    protected String getNodeValueFromPath(Response response, String appendedMessage, String ... paths) {
        try {
            // Only 200 and 201 count as success; any other status becomes an exception built from
            // the error body.
            if(response.getStatus()!= Response.Status.OK.getStatusCode() && response.getStatus() != Response.Status.CREATED.getStatusCode()) {
                throw buildExceptionFromResponse(response);
            }

            JsonNode node = response.readEntity(JsonNode.class);
            // Walks one field per path element. path() returns a missing node rather than null, so
            // an absent field ends the walk without a NullPointerException.
            for (String path : paths)
            {
                if(node.isMissingNode())
                {
                    break;
                }


                //if the current node is an array, we are looking the first element
                if(node.isArray() && node.has(0))
                {
                    node = node.get(0);
                }

                // Take paths resources, id and the body {"resources":[{"id":"x"}]}. The first step
                // yields the array; the second unwraps its first element and reads id, giving "x".
                // Arrays are unwrapped only before a step, so an array at the end of the path
                // stays an array.
                node = node.path(path);
            }

            String nodeValue = null;
            // For an object or array node, Jackson's asText yields an empty string, so a path
            // ending on a container also fails the blank check below.
            if (!node.isMissingNode())
            {
                nodeValue = node.asText();

            }

            // Missing and blank values are treated alike and reported with the caller's message.
            if (StringUtils.isBlank(nodeValue))
            {
                throw new RxFrameworkException(12123, appendedMessage);
            }

            return nodeValue;
        } finally
        {
            // Runs on success, on an error status and on a missing value, so the response is
            // released in every case.
            closeResponse(response);
        }
    }

}
