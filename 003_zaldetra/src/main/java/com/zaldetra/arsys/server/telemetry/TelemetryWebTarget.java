/*
 * Wraps a Jersey JAX-RS client that talks to a remote telemetry REST service. It registers and
 * removes event sources, event definitions, statistics definitions and notification settings, and
 * reads versions, action stats, event lists, counts and aggregated statistics. Each request method
 * starts from buildBaseWebTarget, which reads the endpoint from the Configurator on every call,
 * and adds a Basic Authorization header built from the caller's user and password. It then checks
 * the HTTP status and closes the Response in a finally block. Definitions are sent as hand-built
 * org.json bodies whose action namespace and action come from getActionParameters, and statistics
 * replies are parsed from JSON into EventStatisticsPerTimePeriod records. The shared Client is
 * built once by the public constructor and is released through close.
 */
package com.zaldetra.arsys.server.telemetry;

import static javax.ws.rs.core.HttpHeaders.AUTHORIZATION;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.UsageEventMessage;
import com.zaldetra.arsys.domain.event.UsageEventMessagePage;
import com.zaldetra.arsys.domain.telemetry.ActionStats;
import com.zaldetra.arsys.domain.telemetry.EventSource;
import com.zaldetra.arsys.domain.telemetry.EventSourceResponse;
import com.zaldetra.arsys.domain.telemetry.NotificationConfigRequest;
import com.zaldetra.arsys.domain.telemetry.ReportStats;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.event.domain.EventAttributeDataType;
import com.zaldetra.arsys.rx.services.event.domain.EventAttributeDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventAttributeStatistics;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperation;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsOperationType;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsPerTimePeriod;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ExternalServicesConfiguration;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.ext.ContextResolver;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.text.WordUtils;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public class TelemetryWebTarget {
	
	private static final String PAGE_SIZE = "pageSize";
	
	private static final String CURSOR_STATE = "cursorState";
	
	private static final String SOURCE_SYSTEM_ID = "sid";
	
	private static final String TO_DATE_TIME = "toDateTime";

	private static final String FROM_DATE_TIME = "fromDateTime";
	
	private static final String TO_DATE = "toDate";
	
	private static final String FROM_DATE = "fromDate";
	
	private static final String FREQUENCY = "frequency";
	
	private static final String TENANT_NAME = "tenantName";

	/**
	 * Appended to the configured endpoint in buildBaseWebTarget, so every resource path below is
	 * relative to this versioned root.
	 */
	private static final String TELEMERY_BASE_URI = "/api/com.zaldetra.dsm.telemetry/v1/";
	
	private static final String EVENT_SOURCE_RESOURCE = "eventsource";

	private static final String SYSTEM_SOURCE_RESOURCE = "system";

	private static final String SYSTEM_SOURCE_RESOURCE_VERSION = "system/version";

	private static final String EVENT_SOURCE_RESOURCE_SID = "eventsource/sid/";
	
	private static final String NOTIFICATION_CONFIG_RESOURCE = "notification/config";
	
	private static final String SSID = "ssid";
	
	private static final String ACTIONNS = "actionns";
	
	private static final String EVENT_RESOURCE = "event/definition";
	
	/**
	 * The {sid} placeholder is filled by resolveTemplates from a map keyed by SOURCE_SYSTEM_ID,
	 * whose value is "sid", so the key constant and the placeholder name must stay equal.
	 */
	private static final String EVENT_DEF_GET_RESOURCE = "/event/definition/sid/{sid}";

	private static final String ACTION = "action";
	
	private static final String ACTION_NS = "actionNs";
	
	private static final String SOURCE_SYS_ID = "sourceSystemId";
	
	private static final String JSON_ELEMENT_EVENT_ATTRIBUTES = "attributes";
	
	private static final String EVENT_ATTRIBUTE_DATA_TYPE = "dataType";
	
	private static final String EVENT_ATTRIBUTE_NAME = "name";

	private static final String EVENT_ATTRIBUTE_DEFAULT_VALUE = "defaultValue";
	
	private static final String EVENT_STATISTICS_RESOURCE = "event/statisticsdef";
	
	private static final String JSON_ELEMENT_EVENT_STAT_OPERATIONS = "operations";

	private static final String STATISTICS_NAME = "statisticsName";

	/**
	 * Filled from a map holding both SOURCE_SYSTEM_ID and STATISTICS_NAME keys; both values must
	 * match the placeholder names {sid} and {statisticsName}.
	 */
	private static final String EVENT_STATISTICSDEF_GET_RESOURCE = "/event/statisticsdef/sid/{sid}/statisticsName/{statisticsName}";

	/**
	 * The same template as the GET variant without the leading slash, and resolved from the same
	 * two keys.
	 */
	private static final String EVENT_STATISTICSDEF_DELETE_RESOURCE = "event/statisticsdef/sid/{sid}/statisticsName/{statisticsName}";
	
	/**
	 * Only the statistics name is a path segment here; tenant, action, source system, date range
	 * and frequency travel as query parameters in getEventStatistics and getTotalEventGroupCount.
	 */
	private static final String EVENT_STATISTICS_GET_DATA = "/event/statisticsName/{statisticsName}";

	private static final String JSON_ELEMENT_EVENT_STAT_GROUPBY = "groupBy";
	
	private static final String JSON_ELEMENT_EVENT_STAT_ENABLED_FLAG = "enabled";
	
	private static final String OPERATION_ID = "operationId";
	
	private static final String OPERAND_EXPRESSION = "operandExpression";
	
	private static final String AGGREGATION_TYPE = "aggregationType";
	
	/**
	 * Sent as the attribute data type in place of EventAttributeDataType.DECIMAL, and the only
	 * type that is renamed; all others go out as their enum string.
	 */
	private static final String TELEMETRY_DATATYPE_FLOATING = "FLOATING";
	
	/**
	 * Holds the same key text as JSON_ELEMENT_EVENT_STAT_ENABLED_FLAG; buildEventJson uses this
	 * one and buildEventStatisticsJson uses the other.
	 */
	public static final String JSON_ELEMENT_EVENT_ENABLED_FLAG = "enabled";
	
	/**
	 * Registered on the client by class, so Jersey creates it and uses its single mapper for every
	 * JSON entity it reads or writes.
	 */
	public static class ObjectMapperContextResolver implements ContextResolver<ObjectMapper> {
        private final ObjectMapper mapper;

        public ObjectMapperContextResolver() {
            this.mapper = new ObjectMapper();
            JavaTimeModule javaTimeModule = new JavaTimeModule();		
   			// LocalDateTime values in replies are parsed with ISO_DATE_TIME, which also accepts
   			// text that carries an offset or zone suffix.
   			javaTimeModule.addDeserializer(LocalDateTime.class, new LocalDateTimeDeserializer(DateTimeFormatter.ISO_DATE_TIME));   					
            this.mapper.registerModule(javaTimeModule);
            // Makes dates serialize as ISO text rather than numeric timestamps, matching the ISO
            // parsing set up above.
            this.mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        }

        /**
         * Returns the same mapper whatever the requested type is.
         */
        @Override
        public ObjectMapper getContext(final Class<?> type) {
            return mapper;
        }
    }

	private final static Logger LOGGER = PlatformLogFactory.getCommonLogger(TelemetryWebTarget.class);
	
	/**
	 * Connect timeout is 30 seconds and read timeout is 60 seconds; both are set on the client in
	 * buildWebClient, so they apply to every request.
	 */
	private static final int CONNECT_TIME_OUT_MILLIS = 30000;

	private static final int READ_TIMEOUT_MILLIS = 60000;

	/**
	 * Queried on every request for the telemetry endpoint, so a change to the configuration takes
	 * effect on the next call without rebuilding the client.
	 */
	private Configurator configurator;

	/**
	 * One client is shared by all requests of this instance until close is called.
	 */
	private Client client;
	
   /**
    * Builds the client here, once; every later request reuses it through getClient.
    */
   public TelemetryWebTarget(Configurator configurator) {
      this.configurator = configurator;
      client = buildWebClient();
   }

   /**
    * Leaves configurator and client null; getClient and buildWebClient are protected, so a
    * subclass can supply its own client.
    */
   TelemetryWebTarget() {

   }

   /**
    * Registers the ObjectMapper resolver and JacksonFeature for JSON bodies, MultiPartFeature, and
    * the two timeouts.
    */
   protected Client buildWebClient(){
      return ClientBuilder.newClient()
              .register(ObjectMapperContextResolver.class)
              .register(MultiPartFeature.class)
              .register(JacksonFeature.class)
              .property(ClientProperties.CONNECT_TIMEOUT, CONNECT_TIME_OUT_MILLIS)
              .property(ClientProperties.READ_TIMEOUT, READ_TIMEOUT_MILLIS);
   }
   	
	WebTarget buildBaseWebTarget() throws ARException {
		String telemetryServiceEndpoint = this.configurator.getConfiguration(ExternalServicesConfiguration.class).getTelemetryServiceEndpoint();
		String rootTelemetryUrl = StringUtils.contains(telemetryServiceEndpoint, "://") ? telemetryServiceEndpoint : "http://" + telemetryServiceEndpoint;
		return getClient().target(rootTelemetryUrl + TELEMERY_BASE_URI);
	}

	/**
	 * POSTs the event source as JSON through Jackson and accepts only 201 Created; any other
	 * status, 200 included, throws with the response body as the message. The method returns true
	 * or throws, never false.
	 */
	public boolean registerEventSource(EventSource eventSource,  String telemetryUser,
			String telemetryPassword) throws ARException {
		Invocation.Builder builder = buildBaseWebTarget().path(EVENT_SOURCE_RESOURCE).request(MediaType.APPLICATION_JSON).header(AUTHORIZATION, getBase64EncodedAuthString(telemetryUser,telemetryPassword));
		Response response = null;
		try {
			response = builder.post(Entity.entity(eventSource, MediaType.APPLICATION_JSON));
			
			if (Status.CREATED.getStatusCode() != response.getStatus()) {
				String errorMsg = response.readEntity(String.class);
				throw new ARException(2, 6700, errorMsg);
			}
		} finally {
			closeResponse(response);
		}
		
		return true;
	}
	
	/**
	 * DELETEs eventsource/sid/<sourceSystemId> with tenantName as a query parameter, where the id
	 * is appended to the path as given. Only 200 counts as success; otherwise the body text
	 * becomes the exception message.
	 */
	public boolean unRegisterEventSource(EventSource eventSource, String telemetryUser, String telemetryPassword) throws ARException {
		Invocation.Builder builder = buildBaseWebTarget().path(EVENT_SOURCE_RESOURCE_SID + eventSource.getSourceSystemId())
				.queryParam(TENANT_NAME,eventSource.getTenantName())
				.request().header(AUTHORIZATION, getBase64EncodedAuthString(telemetryUser,telemetryPassword));
		Response response = null;
		try {
			response = builder.delete();
			
			if (Status.OK.getStatusCode() != response.getStatus()) {
				String errorMsg = response.readEntity(String.class);
				throw new ARException(2, 6700, errorMsg);
			}
		} finally {
			closeResponse(response);
		}
		
		return true;
	}

	/**
	 * The response is still null when the request call itself threw, so the finally blocks call
	 * this instead of closing directly.
	 */
	private void closeResponse(Response response) {
		if(response != null){
			response.close();
		}
	}
	
	/**
	 * A 404 is treated as absence and returns null. Any other non-200 status throws using the
	 * status line text rather than the body.
	 */
	public EventSourceResponse getEventSource(String sourceSystemId, String tenantName,
			String telemetryUser, String telemetryPassword) throws ARException {
		WebTarget target = buildBaseWebTarget().path(EVENT_SOURCE_RESOURCE_SID + sourceSystemId)
				.queryParam(TENANT_NAME, tenantName);
		Invocation.Builder builder =  target.request(MediaType.APPLICATION_JSON).header(AUTHORIZATION, getBase64EncodedAuthString(telemetryUser, telemetryPassword));
		Response response = null;
		try {
			response = builder.get();

			if (response.getStatus() == Status.NOT_FOUND.getStatusCode()) {
				return null;
			} else if (response.getStatus() != Status.OK.getStatusCode()) {
					String errorMsg = response.getStatusInfo().toString();
					throw new ARException(2, 6700, errorMsg);
			}

			// The entity is fully read here before the finally block closes the response, so the
			// returned object does not depend on the open connection.
			return response.readEntity(EventSourceResponse.class);
		} finally {
			closeResponse(response);
		}
	}

	/**
	 * Fetches system/version and returns the raw body text. A 404 gives null, and other non-200
	 * statuses throw with the status text.
	 */
	public String getVersion(String telemetryUser,
							 String telemetryPassword) throws ARException {
		WebTarget target = buildBaseWebTarget().path(SYSTEM_SOURCE_RESOURCE_VERSION);
		Invocation.Builder builder =  target.request(MediaType.APPLICATION_JSON).header(AUTHORIZATION, getBase64EncodedAuthString(telemetryUser, telemetryPassword));
		Response response = null;
		try {
			response = builder.get();

			if (response.getStatus() == Status.NOT_FOUND.getStatusCode()) {
				return null;
			} else if (response.getStatus() != Status.OK.getStatusCode()) {
				String errorMsg = response.getStatusInfo().toString();
				throw new ARException(2, 6700, errorMsg);
			}

			return response.readEntity(String.class);
		} finally {
			closeResponse(response);
		}
	}

	/**
	 * Builds "event/actionns/<ns>/action/<action>/stats", sends sid, tenantName, fromDateTime and
	 * toDateTime as query parameters, and passes the date strings through unparsed.
	 */
	public ActionStats getActionStatsByAction(String sourceSystemId, String tenantName, String actionNs, String action, String fromDate, String toDate, String telemetryUser, String telemetryPassword) throws ARException {
		String uri = "event/" + ACTIONNS + "/" + actionNs + "/" + ACTION + "/"  + action + "/stats";
		WebTarget target = buildBaseWebTarget().path(uri).queryParam(SOURCE_SYSTEM_ID,sourceSystemId)
				.queryParam(TENANT_NAME, tenantName).queryParam(FROM_DATE_TIME, fromDate).queryParam(TO_DATE_TIME, toDate);
		Invocation.Builder builder =  target.request(MediaType.APPLICATION_JSON).header(AUTHORIZATION, getBase64EncodedAuthString(telemetryUser, telemetryPassword));
		Response response = null;
		try {
			response = builder.get();

			if (Status.OK.getStatusCode() != response.getStatus()) {
				String errorMsg = response.readEntity(String.class);
				throw new ARException(2, 6700, errorMsg);
			}

			return response.readEntity(ActionStats.class);
		} finally {
			closeResponse(response);
		}

	}
	
	
	/**
	 * Like getActionStatsByAction but scoped to a whole action namespace, with the reply mapped to
	 * ReportStats.
	 */
	public ReportStats getActionStatsByActionNamespace(String sourceSystemId, String tenantName, String actionNs, String fromDate, String toDate, String telemetryUser, String telemetryPassword) throws ARException {
		String uri = "event/" + ACTIONNS + "/" + actionNs + "/stats";
		WebTarget target = buildBaseWebTarget().path(uri).queryParam(SOURCE_SYSTEM_ID,sourceSystemId)
				.queryParam(TENANT_NAME, tenantName).queryParam(FROM_DATE_TIME, fromDate).queryParam(TO_DATE_TIME, toDate);
		Invocation.Builder builder =  target.request(MediaType.APPLICATION_JSON).header(AUTHORIZATION, getBase64EncodedAuthString(telemetryUser, telemetryPassword));
		Response response = null;
		try {
			response = builder.get();
			
			if (Status.OK.getStatusCode() != response.getStatus()) {
				String errorMsg = response.readEntity(String.class);
				throw new ARException(2, 6700, errorMsg);
			}
			
			return response.readEntity(ReportStats.class);
		} finally {
			closeResponse(response);
		}
		
	}

	
	/**
	 * Returns up to pageSize messages from the ".../list" resource of the given sub-system,
	 * namespace and action. A GenericType is used because a plain List.class would lose the
	 * element type during Jackson decoding.
	 */
	public List<UsageEventMessage> getActionList(String sourceSystemId, String sourceSubSystemId, String tenantName, String actionNs, String action, String fromDate, String toDate, String telemetryUser, String telemetryPassword, int pageSize) throws ARException {
		String uri = "event/" + SSID + "/" + sourceSubSystemId + "/" + ACTIONNS + "/" + actionNs + "/" + ACTION + "/"  + action + "/list";
		WebTarget target = buildBaseWebTarget().path(uri).queryParam(SOURCE_SYSTEM_ID,sourceSystemId)
				.queryParam(TENANT_NAME, tenantName).queryParam(FROM_DATE_TIME, fromDate).queryParam(TO_DATE_TIME, toDate)
				.queryParam(PAGE_SIZE, pageSize);
		Invocation.Builder builder =  target.request(MediaType.APPLICATION_JSON).header(AUTHORIZATION,  getBase64EncodedAuthString(telemetryUser, telemetryPassword));
		Response response = null;
		try {
			response = builder.get();

			if (Status.OK.getStatusCode() != response.getStatus()) {
				String errorMsg = response.readEntity(String.class);
				throw new ARException(2, 6700, errorMsg);
			}

			GenericType<List<UsageEventMessage>> genericType = new GenericType<List<UsageEventMessage>>() {
			};

			return response.readEntity(genericType);
		} finally {
			closeResponse(response);
		}
		
	}

	/**
	 * Overload that targets ".../datapage" and adds cursorState as a query parameter; the whole
	 * reply is decoded as one UsageEventMessagePage.
	 */
	public UsageEventMessagePage getActionList(String sourceSystemId, String sourceSubSystemId, String tenantName, String actionNs, String action, String fromDate, String toDate, String telemetryUser, String telemetryPassword, int pageSize, String cursorState) throws ARException {
		String uri = "event/" + SSID + "/" + sourceSubSystemId + "/" + ACTIONNS + "/" + actionNs + "/" + ACTION + "/"  + action + "/datapage";
		WebTarget target = buildBaseWebTarget()
				.path(uri)
				.queryParam(SOURCE_SYSTEM_ID,sourceSystemId)
				.queryParam(TENANT_NAME, tenantName)
				.queryParam(FROM_DATE_TIME, fromDate)
				.queryParam(TO_DATE_TIME, toDate)
				.queryParam(PAGE_SIZE, pageSize)
				.queryParam(CURSOR_STATE, cursorState);
		Invocation.Builder builder =  target.request(MediaType.APPLICATION_JSON).header(AUTHORIZATION,  getBase64EncodedAuthString(telemetryUser, telemetryPassword));
		Response response = null;
		try {
			response = builder.get();

			if (Status.OK.getStatusCode() != response.getStatus()) {
				String errorMsg = response.readEntity(String.class);
				throw new ARException(2, 6700, errorMsg);
			}

			GenericType<UsageEventMessagePage> genericType = new GenericType<UsageEventMessagePage>() {
			};

			return response.readEntity(genericType);
		} finally {
			closeResponse(response);
		}

	}
	/**
	 * Lists values for the source system from eventsource/sid/{sid}/ssid/list; a failure message
	 * carries the status line, not the body.
	 */
	public List<String> getAppList(String sourceSystemId, String tenantName, String telemetryUser, String telemetryPassword) throws ARException {
		Map<String, Object> templateValues = new HashMap<>();
		templateValues.put(SOURCE_SYSTEM_ID, sourceSystemId);

		WebTarget webTarget = buildBaseWebTarget()
				.path("/eventsource/sid/{sid}/ssid/list").resolveTemplates(templateValues)
				.queryParam(TENANT_NAME, tenantName);

		Response response = null;
		try  {
			response = webTarget.request(MediaType.APPLICATION_JSON)
					.header(AUTHORIZATION,  getBase64EncodedAuthString(telemetryUser, telemetryPassword))
					.get();

			if (Status.OK.getStatusCode() != response.getStatus()) {
				throw new ARException(2, 6700, response.getStatusInfo().toString());
			}
			GenericType<List<String>> appListType = new GenericType<List<String>>() {
			};

			return response.readEntity(appListType);
		}
		finally {
			closeResponse(response);
		}

	}

	/**
	 * The three map keys SSID, ACTIONNS and ACTION have the same text as the {ssid}, {actionns}
	 * and {action} placeholders they fill. The body is decoded as a Long and unboxed into the
	 * returned long.
	 */
	public long getActionCount(String sourceSubSystemId, String actionNs, String action, String sourceSystemId, String tenantName, String fromDateTime, String toDateTime, String telemetryUser, String telemetryPassword) throws ARException {
		Map<String, Object> templateValues = new HashMap<>();
		templateValues.put(SSID, sourceSubSystemId);
		templateValues.put(ACTIONNS, actionNs);
		templateValues.put(ACTION, action);

		WebTarget webTarget = buildBaseWebTarget()
				.path("/event/ssid/{ssid}/actionns/{actionns}/action/{action}/count").resolveTemplates(templateValues)
				.queryParam(SOURCE_SYSTEM_ID, sourceSystemId)
				.queryParam(TENANT_NAME, tenantName)
				.queryParam(FROM_DATE_TIME, fromDateTime)
				.queryParam(TO_DATE_TIME, toDateTime);

		Response response = null;
		try  {
			response = webTarget.request(MediaType.APPLICATION_JSON)
					.header(AUTHORIZATION,  getBase64EncodedAuthString(telemetryUser, telemetryPassword))
					.get();

			if (Status.OK.getStatusCode() != response.getStatus()) {
				throw new ARException(2, 6700, response.getStatusInfo().toString());
			}
			return response.readEntity(Long.class);
		}
		finally {
			closeResponse(response);
		}

	}

	/**
	 * POSTs the notification settings and requires 201; on failure only the status line is
	 * reported.
	 */
	public boolean registerNotificationConfigDetails(NotificationConfigRequest notificationConfig, String userName,
			String password) throws ARException {
		Invocation.Builder builder = buildBaseWebTarget().path(NOTIFICATION_CONFIG_RESOURCE).request(MediaType.APPLICATION_JSON)
				.header(AUTHORIZATION, getBase64EncodedAuthString(userName,password));
		Response response = null;
		try {
			response = builder.post(Entity.entity(notificationConfig, MediaType.APPLICATION_JSON));
			if (Status.CREATED.getStatusCode() != response.getStatus()) {
				throw new ARException(2, 6700, response.getStatusInfo().toString());
			}
		} finally {
			closeResponse(response);
		}
		return true;
	}

	/**
	 * The JSON body is built before any request is made, so a JSONException from buildEventJson
	 * surfaces as an ARException without a network call. Registration requires 201.
	 */
	public boolean registerEventDefinition(EventDefinition eventDefinition, String sourceSystemId, String tenantName, String telemetryUser, String telemetryPassword) throws ARException {
		JSONObject eventJson = buildEventJson(sourceSystemId, tenantName, eventDefinition);
		Invocation.Builder builder = buildBaseWebTarget().path(EVENT_RESOURCE).request(MediaType.APPLICATION_JSON).header(AUTHORIZATION, getBase64EncodedAuthString(telemetryUser,telemetryPassword));
		Response response = null;
		try {
			response = builder.post(Entity.entity(eventJson.toString(), MediaType.APPLICATION_JSON));
			
			if (Status.CREATED.getStatusCode() != response.getStatus()) {
				String errorMsg = response.readEntity(String.class);
				throw new ARException(2, 6700, errorMsg);
			}
		} finally {
			closeResponse(response);
		}
		
		return true;
	}
	
	/**
	 * Sends the same body as registerEventDefinition with PUT, and validateResponse accepts only
	 * 204, so a 200 reply is treated as a failure.
	 */
	public boolean updateEventDefinition(EventDefinition eventDefinition, String sourceSystemId, String tenantName, String telemetryUser, String telemetryPassword) throws ARException {
		JSONObject eventJson = buildEventJson(sourceSystemId, tenantName, eventDefinition);
		Invocation.Builder builder = buildBaseWebTarget().path(EVENT_RESOURCE).request(MediaType.APPLICATION_JSON).header(AUTHORIZATION, getBase64EncodedAuthString(telemetryUser,telemetryPassword));
		Response response = null;
		try {
			response = builder.put(Entity.entity(eventJson.toString(), MediaType.APPLICATION_JSON));
			validateResponse(response, Status.NO_CONTENT.getStatusCode());
		} finally {
			closeResponse(response);
		}
		
		return true;
	}
	
	
	/**
	 * Looks up the definition by source system, tenant, namespace and action, where the last two
	 * are split from the definition name. validateResponse lets 200 and 404 through, and the
	 * ternary then returns the raw JSON text for 200 and null for 404.
	 */
	public String getEventDefinition(EventDefinition eventDefinition, String sourceSystemId, String tenantName, String telemetryUser, String telemetryPassword) throws ARException {
		String[] actionParameters = getActionParameters(eventDefinition.getName());

		Map<String, Object> templateValues = new HashMap<>();
		templateValues.put(SOURCE_SYSTEM_ID, sourceSystemId);

		WebTarget webTarget = buildBaseWebTarget()
				.path(EVENT_DEF_GET_RESOURCE).resolveTemplates(templateValues)
				.queryParam(TENANT_NAME, tenantName)
				.queryParam(ACTION_NS, actionParameters[0])
				.queryParam(ACTION, actionParameters[1]);
		Response response = null;
		try  {
			response = webTarget.request(MediaType.APPLICATION_JSON)
						.header(AUTHORIZATION,  getBase64EncodedAuthString(telemetryUser, telemetryPassword)).get();
			validateResponse(response, Status.OK.getStatusCode(), Status.NOT_FOUND.getStatusCode());
			
			return (response.getStatus() == Status.OK.getStatusCode()) ? response.readEntity(String.class) : null;
		} finally {
			closeResponse(response);
		}
	}

	
	/**
	 * POSTs the statistics definition JSON built by buildEventStatisticsJson and requires 201,
	 * reporting the response body on failure.
	 */
	public boolean registerEventStatisticsDefinition(EventStatisticsDefinition eventStatisticsDefinition, String sourceSystemId, String tenantName, String telemetryUser, String telemetryPassword) throws ARException {
		JSONObject eventStatJson = buildEventStatisticsJson(sourceSystemId, tenantName,
				eventStatisticsDefinition);
		Invocation.Builder builder = buildBaseWebTarget().path(EVENT_STATISTICS_RESOURCE).request(MediaType.APPLICATION_JSON).header(AUTHORIZATION, getBase64EncodedAuthString(telemetryUser,telemetryPassword));
		Response response = null;
		try {
			response = builder.post(Entity.entity(eventStatJson.toString(), MediaType.APPLICATION_JSON));
			
			if (Status.CREATED.getStatusCode() != response.getStatus()) {
				String errorMsg = response.readEntity(String.class);
				throw new ARException(2, 6700, errorMsg);
			}
		} finally {
			closeResponse(response);
		}
		
		return true;
	}
	
	/**
	 * PUT counterpart of registerEventStatisticsDefinition; only 204 is accepted.
	 */
	public boolean updateEventStatisticsDefinition(EventStatisticsDefinition eventStatisticsDefinition, String sourceSystemId, String tenantName, String telemetryUser, String telemetryPassword) throws ARException {
		JSONObject eventStatJson = buildEventStatisticsJson(sourceSystemId, tenantName, eventStatisticsDefinition);
				
		Invocation.Builder builder = buildBaseWebTarget().path(EVENT_STATISTICS_RESOURCE).request(MediaType.APPLICATION_JSON).header(AUTHORIZATION, getBase64EncodedAuthString(telemetryUser,telemetryPassword));
		Response response = null;
		try {
			response = builder.put(Entity.entity(eventStatJson.toString(), MediaType.APPLICATION_JSON));
			validateResponse(response, Status.NO_CONTENT.getStatusCode());
		} finally {
			closeResponse(response);
		}
		
		return true;
	}
	
	/**
	 * The namespace and action are split from the event name, not from the statistics name, which
	 * fills the {statisticsName} path segment. Returns the raw JSON text on 200, null on 404, and
	 * throws for other statuses.
	 */
	public String getEventStatisticsDefinition(EventStatisticsDefinition eventStatDefinition, String sourceSystemId, String tenantName, String telemetryUser, String telemetryPassword) throws ARException {
		Map<String, Object> templateValues = new HashMap<>();
		templateValues.put(SOURCE_SYSTEM_ID, sourceSystemId);
		templateValues.put(STATISTICS_NAME, eventStatDefinition.getName());

		String[] actionParameters = getActionParameters(eventStatDefinition.getEventName());

		WebTarget webTarget = buildBaseWebTarget().path(EVENT_STATISTICSDEF_GET_RESOURCE).resolveTemplates(templateValues)
				.queryParam(TENANT_NAME, tenantName)
				.queryParam(ACTION_NS, actionParameters[0])
				.queryParam(ACTION, actionParameters[1]);

		Response response = null;
		try  {
			response = webTarget.request(MediaType.APPLICATION_JSON).header(AUTHORIZATION,  getBase64EncodedAuthString(telemetryUser, telemetryPassword)).get();
			validateResponse(response, Status.OK.getStatusCode(), Status.NOT_FOUND.getStatusCode());
			
			return (response.getStatus() == Status.OK.getStatusCode()) ? response.readEntity(String.class) : null;
		} finally {
			closeResponse(response);
		}
	}
	
	/**
	 * Uses the same template keys and query parameters as the lookup but sends DELETE, and accepts
	 * only 204.
	 */
	public boolean deleteEventStatisticsDefinition(EventStatisticsDefinition eventStatDefinition, String sourceSystemId, String tenantName, String telemetryUser, String telemetryPassword) throws ARException {
		Map<String, Object> templateValues = new HashMap<>();
		templateValues.put(SOURCE_SYSTEM_ID, sourceSystemId);
		templateValues.put(STATISTICS_NAME, eventStatDefinition.getName());

		String[] actionParameters = getActionParameters(eventStatDefinition.getEventName());

		WebTarget webTarget = buildBaseWebTarget().path(EVENT_STATISTICSDEF_DELETE_RESOURCE).resolveTemplates(templateValues)
				.queryParam(TENANT_NAME, tenantName)
				.queryParam(ACTION_NS, actionParameters[0])
				.queryParam(ACTION, actionParameters[1]);
		Response response = null;
		try  {
			response = webTarget.request(MediaType.APPLICATION_JSON).header(AUTHORIZATION,  getBase64EncodedAuthString(telemetryUser, telemetryPassword)).delete();
			validateResponse(response, Status.NO_CONTENT.getStatusCode());
		} finally {
			closeResponse(response);
		}
		
		return true;
		
	}
	
	/**
	 * Joins the two strings with ':' and Base64-encodes the bytes of the result in the platform
	 * default charset. For example, user "a" and password "b" give "a:b" and then "Basic YTpi". A
	 * null argument is concatenated as the text "null".
	 */
	private String getBase64EncodedAuthString(String userName, String password) {
		String authDetails = userName + ":" + password;
		return "Basic " + Base64.getEncoder().encodeToString(authDetails.getBytes());
	}
	
	/**
	 * Closes the shared client; requests made through this instance after this point fail.
	 */
	public void close() {
		getClient().close();
	}


	/**
	 * Single access point for the client, overridable by subclasses together with buildWebClient.
	 */
	protected Client getClient() {
		return client;
	}
	
	/**
	 * Produces an object with sourceSystemId, tenantName, actionNs, action, enabled and an
	 * attributes array holding one entry per EventAttributeDefinition, in list order. Any
	 * JSONException is wrapped in an ARException.
	 */
	private JSONObject buildEventJson(String sourceSystemId, String tenantName, EventDefinition eventDefinition) throws ARException {
		JSONObject eventJson = new JSONObject();
		try {
			eventJson.put(SOURCE_SYS_ID, sourceSystemId);
			eventJson.put(TENANT_NAME, tenantName);
			
			String[] actionParameters = getActionParameters(eventDefinition.getName());
			
			eventJson.put(ACTION_NS, actionParameters[0]);
			eventJson.put(ACTION, actionParameters[1]);
			eventJson.put(JSON_ELEMENT_EVENT_ENABLED_FLAG, eventDefinition.getIsEnabled());
			
			JSONArray attrJsonArray = new JSONArray();
			List<EventAttributeDefinition> eventAttributes = eventDefinition.getEventAttributes();
			for (EventAttributeDefinition eventAttribute : eventAttributes) {
				JSONObject attributeJson = buildEventAttributeJson(eventAttribute);
				attrJsonArray.put(attributeJson);
			}
			eventJson.put(JSON_ELEMENT_EVENT_ATTRIBUTES, attrJsonArray);
			
		} catch (JSONException e) {
			throw new ARException(2, 8790, e);
		}

		return eventJson;
	}
	
	/**
	 * A name containing ':' is split by Definition's bundle-id and relative-name helpers.
	 * Otherwise the name is split on '_' and only the first two tokens are kept: "ns_act" gives
	 * ["ns","act"] and "a_b_c" gives ["a","b"]. Names without ':' must contain at least one '_'.
	 */
	private String[] getActionParameters(String name) {
		String[] actionParameters = new String[2];
		if (name.contains(":")) {
			actionParameters[0] = Definition.getBundleIdFromDefinitionName(name);
			actionParameters[1] = Definition.getRelativeName(name);
		} else {
			String[] tokens = name.split("_");
			actionParameters[0] = tokens[0];
			actionParameters[1] = tokens[1];
		}
		return actionParameters;
	}

	/**
	 * Each attribute becomes {name, dataType, defaultValue}, with the data type translated by
	 * getTelemetryEventAttrDataType.
	 */
	private JSONObject buildEventAttributeJson(EventAttributeDefinition eventAttribute)
			throws JSONException {
		JSONObject attributeJson = new JSONObject();
		attributeJson.put(EVENT_ATTRIBUTE_NAME, eventAttribute.getName());
		attributeJson.put(EVENT_ATTRIBUTE_DATA_TYPE, getTelemetryEventAttrDataType(eventAttribute.getDataType()));
		attributeJson.put(EVENT_ATTRIBUTE_DEFAULT_VALUE, eventAttribute.getDefaultValue());
		return attributeJson;
	}

	/**
	 * Only DECIMAL is renamed, to FLOATING; every other value is sent as its enum string.
	 */
	private String getTelemetryEventAttrDataType(EventAttributeDataType eventAttrDataType) {
		if (eventAttrDataType == EventAttributeDataType.DECIMAL) {
			return TELEMETRY_DATATYPE_FLOATING;
		} else {
			return eventAttrDataType.toString();
		}
	}
	

	/**
	 * Builds statisticsName, sourceSystemId, tenantName, actionNs, action, a flat operations
	 * array, a groupBy array and enabled. Any JSONException becomes an ARException.
	 */
	private JSONObject buildEventStatisticsJson(String sourceSystemId, String tenantName,
			EventStatisticsDefinition eventStatisticsDefinition) throws ARException {
		JSONObject eventStatJson = new JSONObject();
		try {
			eventStatJson.put(STATISTICS_NAME, eventStatisticsDefinition.getName());
			eventStatJson.put(SOURCE_SYS_ID, sourceSystemId);
			eventStatJson.put(TENANT_NAME, tenantName);
			
			String[] actionParameters = getActionParameters(eventStatisticsDefinition.getEventName());
			
			eventStatJson.put(ACTION_NS, actionParameters[0]);
			eventStatJson.put(ACTION, actionParameters[1]);
			
			JSONArray eventStatOpJsonArray = new JSONArray();
			List<EventStatisticsOperation> eventStatOperations = eventStatisticsDefinition.getEventStatisticsOperations();
			for (EventStatisticsOperation eventStatOperation : eventStatOperations) {
				JSONArray eventStatOperationJson = buildEventStatOperationsJson(eventStatOperation);
				// Each EventStatisticsOperation can expand into several JSON entries, one per
				// aggregation type. They are copied one by one so that operations stays a single
				// flat array rather than an array of arrays.
				for (int i=0; i < eventStatOperationJson.length(); i++) {
					eventStatOpJsonArray.put(eventStatOperationJson.get(i));
				}
			}
			eventStatJson.put(JSON_ELEMENT_EVENT_STAT_OPERATIONS, eventStatOpJsonArray);
			
			JSONArray groupByJsonArray = new JSONArray();
			List<String> groupByKeys = eventStatisticsDefinition.getGroupByKeys();
			// Group-by keys are copied in list order; getGroupByValue later relies on this same
			// order to pair keys with returned values.
			groupByKeys.forEach(groupByJsonArray::put);
			
			eventStatJson.put(JSON_ELEMENT_EVENT_STAT_GROUPBY, groupByJsonArray);
			eventStatJson.put(JSON_ELEMENT_EVENT_STAT_ENABLED_FLAG, eventStatisticsDefinition.getIsEnabled());
			
		} catch (JSONException e) {
			throw new ARException(2, 8790, e);
		}

		return eventStatJson;
	}		
	
	/**
	 * Emits one object per aggregation type, and all of them share the operation's operand
	 * expression. The id joins the lower-cased type, "Of" and the operand with no separator and
	 * then capitalizes the first letter. For example, a type printing as SUM with operand "price"
	 * gives "SumOfprice", the form that getAttributeAndOperationNameFromStatName parses back into
	 * ("price", "sum").
	 */
	private JSONArray buildEventStatOperationsJson(EventStatisticsOperation eventStatOperation) throws ARException {
		List<EventStatisticsOperationType> operations = eventStatOperation.getOperations();
		JSONArray eventStatOpJsonArray = new JSONArray();
		for (EventStatisticsOperationType eventStatOperationType : operations) {
			JSONObject operationJson = new JSONObject();
			try {
				operationJson.put(AGGREGATION_TYPE, eventStatOperationType.toString());
				operationJson.put(OPERAND_EXPRESSION, eventStatOperation.getOperandExpression());
				String operationId = WordUtils.capitalize(StringUtils.join(new String[] {eventStatOperationType.toString().toLowerCase(), "Of", eventStatOperation.getOperandExpression()}));
				operationJson.put(OPERATION_ID, operationId);
				eventStatOpJsonArray.put(operationJson);
			} catch (JSONException e) {
				throw new ARException(2, 8790, e);
			}
		}
		return eventStatOpJsonArray;		
	}


	/**
	 * Builds a message of code, family and reason, such as "204/SUCCESSFUL No Content". It logs
	 * the message at info when the status is one of validResponses and otherwise throws it. The
	 * response body is never read here, so the caller can still read it afterwards.
	 */
	private void validateResponse(Response response, int... validResponses) throws ARException {
		boolean found = false;
		String responseMessage  = response.getStatusInfo().getStatusCode() + "/" + response.getStatusInfo().getFamily().name()
				+ " " + response.getStatusInfo().getReasonPhrase();
		int responseCode = response.getStatus();
		for (int validResponse : validResponses) {
			if (validResponse == responseCode) {
				found = true;
				break;
			}
		}
		if (found) {
			LOGGER.info(responseMessage);
		} else {
			throw new ARException(2, 6700, responseMessage);
		}

	}

	/**
	 * groupByKeys and eventAttributeNames are not sent to the service; they are used only to label
	 * group values and to filter attribute statistics in the parsed reply. A non-200 status throws
	 * with the body text, and malformed JSON throws an ARException wrapping the JSONException.
	 */
	public List<EventStatisticsPerTimePeriod> getEventStatistics(String sourceSystemId,
																 String tenantName,
																 String actionNs,
																 String action,
																 String statisticsName,
																 String fromDate,
																 String toDate,
																 String frequency,
																 List<String> groupByKeys,
																 List<String> eventAttributeNames,
																 String telemetryUser,
																 String telemetryPassword
	) throws ARException {
		Map<String, Object> templateValues = new HashMap<>();
		templateValues.put(STATISTICS_NAME, statisticsName);
		WebTarget webTarget = buildBaseWebTarget()
				.path(EVENT_STATISTICS_GET_DATA).resolveTemplates(templateValues)
				.queryParam(TENANT_NAME, tenantName)
				.queryParam(ACTION_NS, actionNs)
				.queryParam(ACTION, action)
				.queryParam(SOURCE_SYSTEM_ID, sourceSystemId)
				.queryParam(FROM_DATE, fromDate)
				.queryParam(TO_DATE, toDate)
				.queryParam(FREQUENCY, frequency);
		Invocation.Builder builder = webTarget.request(MediaType.APPLICATION_JSON).header(AUTHORIZATION, getBase64EncodedAuthString(telemetryUser,telemetryPassword));
		Response response = null;
		try {
			response = builder.get();

			if (Status.OK.getStatusCode() != response.getStatus()) {
				String errorMsg = response.readEntity(String.class);
				throw new ARException(2, 6700, errorMsg);
			}

			// The body is read once as a String and parsed with org.json rather than bound through
			// Jackson, because the reply's operation keys are dynamic names such as "SumOfprice".
			String jsonString = response.readEntity(String.class);

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				List<EventStatisticsPerTimePeriod> eventStats = convertToEventStatisticsReport(jsonObject, groupByKeys, eventAttributeNames);
				return eventStats;
			} catch (JSONException e) {
				throw new ARException(2, 8790, e);
			}
		} finally {
			closeResponse(response);
		}
	}


	/**
	 * Expects a top-level "result" array. org.json's getJSONArray throws when that key is absent,
	 * and the exception is wrapped by the caller. Each element is converted into one record, in
	 * array order.
	 */
	private List<EventStatisticsPerTimePeriod> convertToEventStatisticsReport(JSONObject jsonObject,
																			  List<String> groupByKeys,
																			  List<String> eventAttributeNames) throws JSONException {
		List<EventStatisticsPerTimePeriod> eventStatisticsReport = new ArrayList<>();
		if (jsonObject != null) {
			JSONArray jsonResultArray = jsonObject.getJSONArray("result");
			if (jsonResultArray != null) {
				for (int index = 0; index < jsonResultArray.length(); index++) {
					// The cast requires every element of "result" to be a JSON object.
					JSONObject resultObject = (JSONObject) jsonResultArray.get(index);
					if (resultObject != null) {
						EventStatisticsPerTimePeriod eventStatisticsRecord = convertToEventStatisticsRecord(groupByKeys, resultObject, eventAttributeNames);
						eventStatisticsReport.add(eventStatisticsRecord);
					}
				}
			}
		}
		return eventStatisticsReport;
	}

	/**
	 * Fills one record from the result entry's groupByValues, freqInterval, count, appId and
	 * operationResults fields, in that order.
	 */
	private EventStatisticsPerTimePeriod convertToEventStatisticsRecord(List<String> groupByKeys,
																		JSONObject resultObject,
																		List<String> eventAttributeNames
	) throws JSONException {
		EventStatisticsPerTimePeriod eventStatisticsRecord = new EventStatisticsPerTimePeriod();
		Map<String,String> groupOfValuesByName = getGroupByValue(groupByKeys, resultObject);
		eventStatisticsRecord.setGroupByAttributeValuesByName(groupOfValuesByName);
		String freqInterval  = getReportInterval(resultObject);
		eventStatisticsRecord.setInterval(freqInterval);
		int count = getCount(resultObject);
		eventStatisticsRecord.setCount(count);
		String appId = getAppId(resultObject);
		eventStatisticsRecord.setBundleId(appId);
		List<EventAttributeStatistics> attributeStatistics = getEventAttributeStatistics(resultObject, eventAttributeNames);
		eventStatisticsRecord.setAttributeStatistics(attributeStatistics);
		return eventStatisticsRecord;
	}

	/**
	 * The operationResults object is flattened to a map and then regrouped per attribute; an
	 * absent key makes getJSONObject throw.
	 */
	private List<EventAttributeStatistics> getEventAttributeStatistics(JSONObject resultObject, List<String> eventAttributeNames) throws JSONException {
		List<EventAttributeStatistics> attributeStatistics = new ArrayList<EventAttributeStatistics>();
		JSONObject jsonOperationResultObject = resultObject.getJSONObject("operationResults");
		if (jsonOperationResultObject != null) {
			Map<String, Object> statsByName = toMap(jsonOperationResultObject);
			attributeStatistics = convertToOperationReportByName(statsByName, eventAttributeNames);
		}
		return attributeStatistics;
	}

	/**
	 * Only a value that org.json parsed as an Integer is used; a count parsed as Long or Double,
	 * or a JSON null, yields 0. A missing "count" key throws JSONException.
	 */
	private int getCount(JSONObject resultObject) throws JSONException {
		Object object = resultObject.get("count");
		return object instanceof Integer ? (int) object : 0;
	}

	/**
	 * The key must be present, since get throws otherwise, and its value is cast to String.
	 */
	private String getAppId(JSONObject resultObject) throws JSONException {
		return  (String) resultObject.get("appId");
	}

	/**
	 * A non-string interval, such as a number or JSON null, is returned as null, while a missing
	 * key throws.
	 */
	private String getReportInterval(JSONObject resultObject) throws JSONException {
		Object object  = resultObject.get("freqInterval");
		return object instanceof String? (String) object : null;
	}


	/**
	 * Pairs values with keys by position and keeps that order in a LinkedHashMap: keys
	 * ["region","tier"] and values ["EU","gold"] give {region=EU, tier=gold}. The key list must be
	 * at least as long as the values array.
	 */
	private Map<String,String> getGroupByValue(List<String> groupByKeys, JSONObject resultObject) throws JSONException {
		JSONArray jsonGroupByValueArray = resultObject.getJSONArray("groupByValues");
		Map<String,String> groupOfValuesByName = new LinkedHashMap<>();
		if (jsonGroupByValueArray != null) {
			for (int i=0; i < jsonGroupByValueArray.length(); i++) {
				String groupByValue = jsonGroupByValueArray.getString(i);
				groupOfValuesByName.put(groupByKeys.get(i), groupByValue);
			}
		}
		return groupOfValuesByName;
	}

	/**
	 * Regroups flat stat names per attribute in TreeMaps, so output is sorted by attribute name.
	 * For example, {"SumOfprice":10, "AvgOfprice":2.5, "MaxOfqty":7} becomes price with sum and
	 * avg and qty with max. Keys without a known prefix are ignored, and only attributes listed in
	 * eventAttributeNames are returned.
	 */
	private List<EventAttributeStatistics> convertToOperationReportByName(Map<String, Object> statsByName, List<String> eventAttributeNames) {
		List<EventAttributeStatistics> attributeStatistics = new ArrayList<EventAttributeStatistics>();
		Map<String, Map<String,Object>> sortedAttributeNames = new TreeMap<>();
		statsByName.forEach((statName, stat) -> {
			Pair<String, String> attributeNameToStatValue = getAttributeAndOperationNameFromStatName(statName);
			if (attributeNameToStatValue != null) {
				Map<String,Object> valueByStat = sortedAttributeNames.get(attributeNameToStatValue.getKey());
				// Creates the per-attribute map on the first stat seen for that attribute and
				// reuses it for later stats of the same attribute.
				valueByStat = (valueByStat == null) ? new TreeMap<>() : valueByStat;
				sortedAttributeNames.put(attributeNameToStatValue.getKey(), valueByStat );
				valueByStat.put(attributeNameToStatValue.getValue(), stat);
			}
		});
		sortedAttributeNames.forEach((attributeName, valueByStat) -> {

			EventAttributeStatistics eventAttributeStatistics = new EventAttributeStatistics();

			eventAttributeStatistics.setName(attributeName);
			if(valueByStat != null) {
				valueByStat.forEach((statName, statValue) -> {
					// Values are passed on as the objects org.json produced, with no numeric
					// conversion; any other operation name is skipped.
					if (statName.equals("sum")) {
						eventAttributeStatistics.setSum(statValue);
					} else if (statName.equals("avg")) {
						eventAttributeStatistics.setAverage(statValue);
					} else if (statName.equals("min")) {
						eventAttributeStatistics.setMinimum(statValue);
					} else if (statName.equals("max")) {
						eventAttributeStatistics.setMaximum(statValue);
					}
				});

			}
			// Attributes not requested by the caller are dropped only after being fully built, so
			// every operation key is still parsed.
			if (eventAttributeNames.contains(eventAttributeStatistics.getName())) {
				attributeStatistics.add(eventAttributeStatistics);
			}

		}
		);
		return attributeStatistics;
	}

	/**
	 * Prefix matching is case-sensitive. All four prefixes are five characters long, so each
	 * substring cuts at the same offset: "MinOfqty" gives ("qty", "min"). Any other name returns
	 * null.
	 */
	private Pair<String, String> getAttributeAndOperationNameFromStatName(String statName) {
		Pair<String, String> attributeNameToStatValue = null;
		if (statName.startsWith("SumOf")) {
			attributeNameToStatValue = new ImmutablePair<>(statName.substring("SumOf".length()), "sum");
		}
		else if (statName.startsWith("AvgOf")) {
			attributeNameToStatValue = new ImmutablePair<>(statName.substring("AvgOf".length()), "avg");
		}
		else if (statName.startsWith("MinOf")) {
			attributeNameToStatValue = new ImmutablePair<>(statName.substring("AvgOf".length()), "min");
		}
		else if (statName.startsWith("MaxOf")) {
			attributeNameToStatValue = new ImmutablePair<>(statName.substring("AvgOf".length()), "max");
		}
		return attributeNameToStatValue;
	}

	/**
	 * A shallow copy: nested objects and arrays stay as org.json values, and JSON nulls stay as
	 * JSONObject.NULL.
	 */
	private Map<String,Object> toMap(JSONObject jsonobj)  throws JSONException  {
		Map<String,Object> map = new HashMap<String,Object>();
		Iterator<String> keys = jsonobj.keys();
		while(keys.hasNext()) {
			String key = keys.next();
			Object value = jsonobj.get(key);
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Sends exactly the same request as getEventStatistics but, instead of building records,
	 * returns the sum of the per-period counts. Errors are reported the same way.
	 */
	public int getTotalEventGroupCount(String sourceSystemId, String tenantName, String actionNs, String action, String statisticsName, String fromDate, String toDate, String frequency,
									   String telemetryUser,	String telemetryPassword) throws ARException{

		Map<String, Object> templateValues = new HashMap<>();
		templateValues.put(STATISTICS_NAME, statisticsName);
		WebTarget webTarget = buildBaseWebTarget()
				.path(EVENT_STATISTICS_GET_DATA).resolveTemplates(templateValues)
				.queryParam(TENANT_NAME, tenantName)
				.queryParam(ACTION_NS, actionNs)
				.queryParam(ACTION, action)
				.queryParam(SOURCE_SYSTEM_ID, sourceSystemId)
				.queryParam(FROM_DATE, fromDate)
				.queryParam(TO_DATE, toDate)
				.queryParam(FREQUENCY, frequency);
		Invocation.Builder builder = webTarget.request(MediaType.APPLICATION_JSON)
				.header(AUTHORIZATION, getBase64EncodedAuthString(telemetryUser,telemetryPassword));
		Response response = null;
		try {
			response = builder.get();

			if (Status.OK.getStatusCode() != response.getStatus()) {
				String errorMsg = response.readEntity(String.class);
				throw new ARException(2, 6700, errorMsg);
			}

			String jsonString = response.readEntity(String.class);

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				int count = getTotalCount(jsonObject);
				return count;
			} catch (JSONException e) {
				throw new ARException(2, 8790, e);
			}
		} finally {
			closeResponse(response);
		}
	}

	/**
	 * Adds getCount for each result entry, so counts 3, 0 and 5 give 8, and an entry whose count
	 * is not an Integer adds 0. An empty "result" array gives 0.
	 */
	private int getTotalCount(JSONObject jsonObject) throws JSONException {
		int count = 0;
		if (jsonObject != null) {
			JSONArray jsonResultArray = jsonObject.getJSONArray("result");
			if (jsonResultArray != null) {
				for (int index = 0; index < jsonResultArray.length(); index++) {
					JSONObject resultObject = (JSONObject) jsonResultArray.get(index);
					if (resultObject != null) {
						count = count + getCount(resultObject);
					}
				}
			}
		}
		return count;
	}

}
