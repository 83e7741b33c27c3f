/*
 * Receives webhook callbacks over GET and POST, hands each one to a processor chosen by a stored
 * configuration, and records every call. handlePost and handleGet set up an internal-user thread
 * context, then call handleRequest with a lambda that builds the processor from the factory and
 * runs it; the context is cleared in finally either way. handleRequest loads the configuration
 * through getConfigByGuid, maps a missing configuration to 400 and any exception to 500, then
 * saves an entry through saveRequest with the final status. A POST that ends in 200 also publishes
 * a system event built from the saved entry.
 */
package com.zaldetra.arsys.server.rx.services.webhook.consumer;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.rule.SystemEventPublisherService;
import com.zaldetra.arsys.rx.services.webhook.consumer.WebhookCallbackProcessor;
import com.zaldetra.arsys.rx.services.webhook.consumer.WebhookCallbackService;
import com.zaldetra.arsys.rx.services.webhook.consumer.domain.Processor;
import com.zaldetra.arsys.rx.services.webhook.consumer.domain.WebhookCallbackProcessorConfiguration;
import com.zaldetra.arsys.rx.services.webhook.consumer.domain.WebhookCallbackSystemEvent;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookCallbackConfigParameter;
import com.zaldetra.arsys.server.domain.ebo.webhook.consumer.WebhookCallbackProcessorConfigurationService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.record.RecordInstanceBuilder;
import com.zaldetra.arsys.server.rx.services.webapi.Utils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class WebhookCallbackServiceImpl implements WebhookCallbackService {

    /**
     * Record definition name under which every callback entry is created in saveRequest.
     */
    private static final String WEBHOOK_CALLBACK_ENTRY_DATA = "Webhook Callback Entry Data";
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(WebhookCallbackServiceImpl.class);
    private RecordService recordService;
    private SystemEventPublisherService systemEventPublisherService;
    private WebhookCallbackProcessorFactory processorFactory;
    private WebhookCallbackProcessorConfigurationService webCallbackProcessorConfigurationService;
    /**
     * Shared across requests and used only to read configuration metadata; Jackson allows
     * concurrent reads once the mapper is configured.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    public WebhookCallbackServiceImpl(RecordService recordService, SystemEventPublisherService systemEventPublisherService, WebhookCallbackProcessorConfigurationService webCallbackProcessorConfigurationService, WebhookCallbackProcessorFactory processorFactory) {
        this.recordService = recordService;
        this.systemEventPublisherService = systemEventPublisherService;
        this.webCallbackProcessorConfigurationService = webCallbackProcessorConfigurationService;
        this.processorFactory = processorFactory;
    }

    @Override
    public Response handlePost(String configProcessorGuid, HttpHeaders headers, UriInfo uriInfo, String body) {
        // Method and URI are fixed at construction; headers and body are added here, and the
        // configuration is added later by handleRequest.
        RequestInput requestInput = new RequestInput(HTTP_METHOD.POST, uriInfo);
        requestInput.setHeaders(headers);
        requestInput.setBody(body);
        try {
            // Must run before ContextUtils.getContext() below, so that handleRequest receives the
            // internal-user context rather than whatever the thread held before.
            initContext();
            // The lambda runs only after handleRequest has set the configuration on the input, and
            // a new processor is created from the factory for each request.
            RequestOutput requestOutput = handleRequest(ContextUtils.getContext(), configProcessorGuid, requestInput, (inputHolder) -> {
                WebhookCallbackProcessor processor = processorFactory.createProcessor(inputHolder.webhookCallbackProcessorConfiguration.getProcessor());
                return processor.doProcessPost(inputHolder.webhookCallbackProcessorConfiguration, inputHolder.headers, inputHolder.uriInfo, inputHolder.body);
            });
            return requestOutput.response;
        } finally {
            // Runs even when handleRequest throws, for example if saving the entry fails, so the
            // worker thread does not keep the internal-user context.
            resetContext();
        }
    }


    @Override
    public Response handleGet(String configProcessorGuid, HttpHeaders headers, UriInfo uriInfo) {
        // GET carries no body, so body stays null and the saved entry holds null in its body
        // field.
        RequestInput requestInput = new RequestInput(HTTP_METHOD.GET, uriInfo);
        requestInput.setHeaders(headers);
        try {
            initContext();
            RequestOutput requestOutput = handleRequest(ContextUtils.getContext(), configProcessorGuid, requestInput, (inputHolder) -> {
                WebhookCallbackProcessor processor = processorFactory.createProcessor(inputHolder.webhookCallbackProcessorConfiguration.getProcessor());
                return processor.doProcessGet(inputHolder.webhookCallbackProcessorConfiguration, inputHolder.headers, inputHolder.uriInfo);
            });
            return requestOutput.response;
        } finally {
            resetContext();
        }
    }

    /**
     * Wraps the processor call so that every outcome becomes a Response, then pairs that Response
     * with the saved entry in a RequestOutput.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = false)
    @CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW, readOnly = true)
    private RequestOutput handleRequest(CallContext callContext, String configProcessorGuid, RequestInput requestInput, Function<RequestInput, Response> function) {
        Response response = null;
        WebhookCallbackProcessorConfiguration webhookCallbackProcessorConfiguration = null;
        try {
            webhookCallbackProcessorConfiguration = getConfigByGuid(configProcessorGuid);
            // With no configuration the lambda is never run, and the caller gets 400.
            if (webhookCallbackProcessorConfiguration != null) {
                requestInput.setWebhookCallbackProcessorConfiguration(webhookCallbackProcessorConfiguration);
                response = function.apply(requestInput);
            } else {
                response = Response.status(Response.Status.BAD_REQUEST).build();
            }
        } catch (Exception e) {
            LOGGER.error("Error executing webhook callback", e);
            LOGGER.error("Http Headers : {}", requestInput.headers);
            LOGGER.error("Uri Path : {}", requestInput.uriInfo.getPath());
            LOGGER.error("Body : {}", requestInput.body);
            response = Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        }
        // Runs after the try/catch, so every outcome is recorded with its status; an unknown guid,
        // for instance, is saved with 400 and a null config guid.
        RecordInstance webhookCallbackEntry = saveRequest(requestInput, response.getStatus());
        RequestOutput requestOutput = new RequestOutput(response, webhookCallbackEntry);
        // Requires exactly 200; a POST whose processor returns 202 is still saved, but no event is
        // published.
        if (requestInput.method == HTTP_METHOD.POST && requestOutput.response.getStatus() == Response.Status.OK.getStatusCode()) {
            publishEvent(requestInput, requestOutput);
        }
        return requestOutput;
    }

    /**
     * Fetch the webhook configuration along with its metadata
     * @param configProcessorGuid - Guid of the Configuration Processor
     * @throws RxFrameworkException in case of invalid metadata is present in configuration
     * @return the configuration, or null if none is found
     */
    WebhookCallbackProcessorConfiguration getConfigByGuid(String configProcessorGuid) {
        com.zaldetra.arsys.server.domain.ebo.webhook.consumer.WebhookCallbackProcessorConfiguration  eboConfig = null;
        try {
            // A null result and a swallowed 302 error both leave eboConfig null, which the check
            // below turns into a null return and so a 400.
            eboConfig = webCallbackProcessorConfigurationService.getByGUID(configProcessorGuid);
        } catch (ARException e) {
            // error 302 is not fatal here; the missing configuration is handled below
            if(! ExceptionUtil.hasException(e, 302)) {
                LOGGER.error("Error fetching webhook configuration for guid : {}", configProcessorGuid,e);
                // Any other lookup error is rethrown wrapped, and handleRequest turns it into a
                // 500.
                throw new RxFrameworkException(e);
            }
        }

        if(eboConfig == null) {
            LOGGER.error("No configuration found for guid : {}", configProcessorGuid);
            return null;
        }

        // The stored processor value is mapped to the enum; a value with no match yields null and
        // error 16040.
        Processor processor = Processor.getEnum(eboConfig.getProcessor());

        if(processor == null) {
            throw new RxFrameworkException(16040, "Invalid processor : " + eboConfig.getProcessor());
        }

        String configMetada = eboConfig.getMetadata();
        Map<String, String> configParams = new HashMap<>();
        try {
            // Blank or null metadata leaves the parameter map empty.
            if(StringUtils.isNotBlank(configMetada)) {
                // Metadata must be a JSON array of parameter objects; malformed JSON raises a
                // Jackson exception, which is an IOException and is reported as 16040.
                List<WebhookCallbackConfigParameter> webhookCallbackConfigParameters = mapper.readValue(configMetada.getBytes(),
                        new TypeReference<List<WebhookCallbackConfigParameter>>(){});
                for(WebhookCallbackConfigParameter webhookCallbackConfigParameter: webhookCallbackConfigParameters) {
                    String value = webhookCallbackConfigParameter.getValue();
                    // Secure parameter values are decrypted here, so processors get plain values
                    // from the map.
                    if(webhookCallbackConfigParameter.isSecure()) {
                        value = Utils.decryptToken(value);
                    }
                    // If two parameters share a name, the later one in the array overwrites the
                    // earlier.
                    configParams.put(webhookCallbackConfigParameter.getName(), value);
                }
            }
        } catch (IOException e) {
            LOGGER.error("Invalid webhook config metadata : {}", configMetada, e);
            throw new RxFrameworkException(16040, "Invalid webhook config metadata : " + configMetada);
        }

        return new WebhookCallbackProcessorConfiguration(eboConfig.getGUID(),eboConfig.getBundleId(), eboConfig.getName(), processor, configParams);
    }

    /**
     * Initializes the thread context as the internal AR server user.
     */
    private void initContext() {
        // Runs as the internal AR server user with overlay group 1; ContextUtils and
        // ThreadLocalStorage both hold this same context until resetContext.
        InternalUserCallContext context = new InternalUserCallContext(InternalUsers.ARSERVER);
        context.setOverlayGroup(1);
        ContextUtils.setCallContext(context);
        ThreadLocalStorage.initialize(context);
    }

    private void resetContext() {
        // Clears both stores set in initContext.
        ContextUtils.resetCallContext();
        ThreadLocalStorage.cleanUp();
    }

    //Uses a Hashmap so multi value headers are stored as List<String> values
    private Map<String, List<String>> getHeadersMap(HttpHeaders headers) {

        Map<String, List<String> > headerMap = new HashMap<>();

        // Null headers give an empty map, so saveRequest always receives a map.
        if (headers != null && headers.getRequestHeaders() != null) {
            MultivaluedMap<String, String> requestHeaders = headers.getRequestHeaders();
            for (Map.Entry<String, List<String>> entry : requestHeaders.entrySet()) {
                // The value lists are put into the new map as they come from the request headers,
                // one list per header name.
                headerMap.put(entry.getKey(), entry.getValue());
            }
            return headerMap;
        }
        return headerMap;
    }

    /**
     * Save the headers, url, body in a data entry record
     */
    RecordInstance saveRequest(RequestInput requestInput, int statusCode) {

        RecordInstanceBuilder builder = new RecordInstanceBuilder();

        // Stays empty if the XML conversion below fails, so the JSON body field holds an empty
        // string in that case.
        String jSONBody = new String();

        Map<String, List<String>> headersMap = getHeadersMap(requestInput.headers);

        // Stored in map toString form, for example {Content-Type=[text/xml]}.
        String headersVal = headersMap != null ? headersMap.toString() : null;

        String configGuid = requestInput.webhookCallbackProcessorConfiguration != null ?
                requestInput.webhookCallbackProcessorConfiguration.getGuid() : null;


        if (headersVal != null) {
            // HashMap lookup is case-sensitive, so only a header key spelled exactly Content-Type
            // is found.
            List<String> contentType = headersMap.get("Content-Type");
            // Needs exactly one value containing text/xml: "text/xml; charset=UTF-8" is converted,
            // while "application/xml" or two Content-Type values fall to the raw-body branch.
            if (contentType != null && (contentType.size() == 1) && (contentType.get(0).contains("text/xml"))) {
                try {
                    JSONObject xmlJson = XML.toJSONObject(requestInput.body);
                    jSONBody = xmlJson.toString();
                } catch (JSONException e) {
                    LOGGER.error("Error while converting XML body to JSON body", e);
                }

            } else {
                jSONBody = requestInput.body;
            }
        }

        // The method is stored as its numeric code (POST gives "1"), the URL as the request path
        // only, and both the raw body and the JSON form are kept.
        final RecordInstance recordInstance = builder
                .withRecordDefinitionName(WEBHOOK_CALLBACK_ENTRY_DATA)
                .withField(ReservedFieldId.WEBHOOK_CALLBACK_ENTRY_DATA_HTTP_METHOD.id(), String.valueOf(requestInput.method.getCode()))
                .withField(ReservedFieldId.WEBHOOK_CALLBACK_ENTRY_DATA_REQUEST_URL.id(), requestInput.uriInfo.getRequestUri().getPath())
                .withField(ReservedFieldId.WEBHOOK_CALLBACK_ENTRY_DATA_REQUEST_HEADERS.id(), headersVal)
                .withField(ReservedFieldId.WEBHOOK_CALLBACK_ENTRY_DATA_BODY.id(), requestInput.body)
                .withField(ReservedFieldId.WEBHOOK_CALLBACK_ENTRY_DATA_RESPONSE_CODE.id(), String.valueOf(statusCode))
                .withField(ReservedFieldId.WEBHOOK_CALLBACK_PROCESSOR_CONFIG_GUID.id(), configGuid)
                .withField(ReservedFieldId.WEBHOOK_CALLBACK_PROCESSOR_JSON_BODY.id(), jSONBody)
                .build();

        // The entry is persisted before publishEvent runs, so the event can carry its id and JSON
        // body.
        recordService.createRecordInstance(recordInstance);

        return recordInstance;
    }

    private void publishEvent(RequestInput requestInput, RequestOutput requestOutput) {
        WebhookCallbackSystemEvent event = new WebhookCallbackSystemEvent();
        // Only reached for a 200 POST, where the configuration is set, because a null
        // configuration yields 400.
        event.setFullyQualifiedConfigName(requestInput.webhookCallbackProcessorConfiguration.getFullyQualifiedName());
        event.setRequestBody(requestInput.body);
        // The JSON body is read back from the saved entry, so it is the converted XML when
        // conversion ran, and the raw body otherwise.
        event.setJsonRequestBody(requestOutput.webhookCallbackEntry.getFieldValue(ReservedFieldId.WEBHOOK_CALLBACK_PROCESSOR_JSON_BODY.id()));
        event.setWebhookDataEntryGuid(requestOutput.webhookCallbackEntry.getId());
        if(requestInput.headers != null) {
            // The correlation id is optional; getHeaderString returns null when the header is
            // absent, and no header object means no id is set.
            event.setProcessCorrelationId(requestInput.headers.getHeaderString("X-PROCESS-CORRELATIONID"));
        }
        systemEventPublisherService.publishEvent(event);
    }

    @Override
    public Map<String, List<WebhookCallbackConfigParameter>> getProcessorsMetadata() {

        Map<String, List<WebhookCallbackConfigParameter>> processorsMetadataById = new HashMap<>();

        // Creates one processor for each enum value only to read its id and parameter list; the
        // map key is the decimal string of that id.
        List<Processor> allPrcoessors = Processor.getAll();
        for(Processor processor : allPrcoessors) {
            WebhookCallbackProcessor webhookCallbackProcessor = processorFactory.createProcessor(processor);
            int id = webhookCallbackProcessor.getId();
            List<WebhookCallbackConfigParameter> configParameters = webhookCallbackProcessor.getConfigParameters();
            // If two processors report the same id, the later one replaces the earlier entry.
            processorsMetadataById.put(String.valueOf(id), configParameters);
        }
        return processorsMetadataById;
    }

    /**
     * The code, not the name, is what saveRequest writes into the HTTP method field.
     */
    enum HTTP_METHOD {
        GET(0),
        POST(1),
        PUT(2);

        private int code;

        HTTP_METHOD(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Mutable holder passed through the call: built by the handler, completed with the
     * configuration in handleRequest, then read by the lambda, saveRequest and publishEvent.
     */
    static class RequestInput {
        HTTP_METHOD method;
        WebhookCallbackProcessorConfiguration webhookCallbackProcessorConfiguration;
        HttpHeaders headers;
        UriInfo uriInfo;
        String body;

        public RequestInput(HTTP_METHOD method, UriInfo uriInfo) {
            this.method = method;
            this.uriInfo = uriInfo;
        }

        public void setWebhookCallbackProcessorConfiguration(WebhookCallbackProcessorConfiguration webhookCallbackProcessorConfiguration) {
            this.webhookCallbackProcessorConfiguration = webhookCallbackProcessorConfiguration;
        }

        public void setHeaders(HttpHeaders headers) {
            this.headers = headers;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }

    /**
     * Carries the response back to the handler and the saved entry to publishEvent.
     */
    static class RequestOutput {
        Response response;
        RecordInstance webhookCallbackEntry;

        public RequestOutput(Response response, RecordInstance webhookCallbackEntry) {
            this.response = response;
            this.webhookCallbackEntry = webhookCallbackEntry;
        }
    }
}
