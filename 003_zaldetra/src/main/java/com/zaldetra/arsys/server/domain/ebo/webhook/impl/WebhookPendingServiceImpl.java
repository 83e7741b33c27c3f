/*
 * Queues outbound webhook callbacks that are stored as pending records, delivers them over REST on
 * a fixed pool of worker threads, and then retries, archives or deletes each one by outcome.
 * createPendingRequest stores a record with copies of its attachments and signals the server. A
 * single selector thread reads queued signals or polls on a timer, pages matching records in
 * chunks and hands each to a worker picked by a per-key tracker, so events that share a key stay
 * on one thread while any of them is unfinished. Each worker keeps a thread-local retry map, and a
 * scheduled executor regularly posts a RETRY signal that makes every worker replay its map. Start,
 * stop and configuration changes rebuild the threads and executors, and a one-permit semaphore
 * orders restart against teardown.
 */
package com.zaldetra.arsys.server.domain.ebo.webhook.impl;

import ch.qos.logback.classic.Level;

import com.zaldetra.arsys.common.encrypt.PasswordEncryption;
import com.zaldetra.arsys.common.encrypt.PasswordReserveFieldEncryption;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.restapi.RestAttachment;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.webhook.Webhook;
import com.zaldetra.arsys.domain.webservice.restapi.ARRESTMultiPartData;
import com.zaldetra.arsys.domain.webservice.restapi.ARRESTMultiPartInfo;
import com.zaldetra.arsys.domain.webservice.restapi.ARRestResponseWrapper;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.messaging.data.SignalMessageData;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurableRegistrationInfo;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookEboService;
import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPending;
import com.zaldetra.arsys.server.domain.ebo.webhook.WebhookPendingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.util.decode.EntryDecoder;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.server.thread.webhook.WebhookCallbackThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.ARRestClientService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Holds the shared state of the pipeline: the signal queue read by the selector thread, per-worker
 * task queues, and the key-to-worker tracker map that the selector writes and workers update on
 * delete. The volatile flags stop every loop.
 */
public class WebhookPendingServiceImpl extends EBOServiceImpl<WebhookPending> implements WebhookPendingService, ConfigurationChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(WebhookPendingServiceImpl.class);

    private static final String PENDING_RETRY_WORKER_THREAD_NAME = "Pending-Retry-Worker-Thread";
    private static final String SIGNAL_SELECTOR_THREAD_NAME = "Signal-Selector-Thread";
    private static final String SCHEDULED_RETRY_THREAD_NAME = "Scheduled-Retry-Thread";
    /**
     * These three messages are appended to a record's error diary by the retry task. The first is
     * used when an earlier event of the same key is still awaiting retry, the second when that
     * earlier event used up its retries, and the third on the event that used them up.
     */
    private static final String SKIP_RETRY_DUE_TO_DEPENDENT_FAILED_MESSAGE = "Skipping retry for this event as its dependent event's callback failed.";
    private static final String DELETE_DEPENDENTS_ON_FAILED_MESSAGE =
            "Skipping retry for this event as its dependent event's callback failed. Max retries reached for dependent, won't be retried further.";
    private static final String MAX_RETRIES_OVER_ERROR_MESSAGE = "Max retries over for this callback. This won't be retried further.";

    /**
     * Multipart layout: the entry part name is passed as the separator, and each attachment part
     * is named attach- plus the field name, sent as octet-stream with binary transfer encoding.
     */
    private static final String MULTIPART_REQUEST_ENTRY_KEY = "entry";
    private static final String MULTIPART_REQUEST_ATTACH_KEY_PREFIX = "attach-";
    private static final String ATTACHMENT_CONTENT_TYPE = "application/octet-stream";
    private static final String ATTACHMENT_HEADER_TRANSFER_ENCODING = "Content-Transfer-Encoding";
    private static final String ATTACHMENT_HEADER_TRANSFER_ENCODING_BINARY = "binary";

    /**
     * One scheduler thread is enough because it only posts a RETRY signal; the retries themselves
     * run on the worker threads.
     */
    private static final int WEBHOOK_CALLBACK_RETRY_THREAD_POOL_SIZE = 1;
    /**
     * Seconds to wait for the selector and retry executors to finish on shutdown before
     * shutdownNow is called.
     */
    private static final long EXECUTOR_SHUTDOWN_WAIT_TIMEOUT_INTERVAL = 60;
    /**
     * Maximum number of pending records read per fetch; the id cursor lastPendingEntryId lets the
     * next fetch carry on after the last record read.
     */
    private static final int WEBHOOK_PENDING_CHUNK_SIZE = 100;
    /**
     * Seconds before the first RETRY signal after the retry executor starts.
     */
    private static final int RETRY_SCHEDULER_DELAY_INTERVAL = 30;

    /**
     * Keys of the callback-data map built by getWebhookCallbackData. Of these, webhook_id,
     * entry_event, form_name, entry_id, record_id and entry_details are the ones copied into the
     * JSON body.
     */
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_AUTH_TYPE = "authType";
    private static final String KEY_CALLBACK_URL = "callbackUrl";
    private static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
    private static final String KEY_ENTRY_DETAILS = "entry_details";
    private static final String KEY_ENTRY_ID = "entry_id";
    private static final String KEY_GUID = "record_id";
    private static final String KEY_FORM_NAME = "form_name";
    private static final String KEY_ENTRY_EVENT = "entry_event";
    private static final String KEY_HEADERS_MAP = "headersMap";
    private static final String ENTRY_DECODER = "entryDecoder";
    private static final String KEY_CUSTOM_JSON = "custom_json";
    private static final String IMS_AUTH_ACCESS_KEY = "access_key";
    private static final String IMS_AUTH_ACCESS_SECRET_KEY = "access_secret_key";
    private static final String IMS_AUTH_TENANT_ID = "tenant_id";

    /**
     * Fixed token-request settings for IMS auth: the token is read under json_web_token from a
     * JSON POST.
     */
    private static final String IMS_AUTH_TOKEN_KEY = "json_web_token";
    private static final String IMS_AUTH_REQUEST_TYPE = CONTENT_TYPE_APPLICATION_JSON;
    private static final String IMS_AUTH_URI_METHOD = "POST";

    /**
     * These strings are keys in the auth parameter map handed to the REST client, not values;
     * populateAuthParameters fills them for IMS auth.
     */
    private static final String TOKEN_AUTH_URI_METHOD = "TOKEN_AUTH_URI_METHOD";
    private static final String TOKEN_AUTH_URI_PATH = "TOKEN_AUTH_URI_PATH";
    private static final String TOKEN_AUTH_CONTENT_LOCATION_KEY = "TOKEN_AUTH_CONTENT_LOCATION_KEY";
    private static final String TOKEN_AUTH_AUTH_TOKEN_KEY = "TOKEN_AUTH_AUTH_TOKEN_KEY";
    private static final String TOKEN_AUTH_REQUEST_MEDIA_TYPE = "TOKEN_AUTH_REQUEST_MEDIA_TYPE";
    private static final String TOKEN_AUTH_AUTH_TOKEN_NAME = "TOKEN_AUTH_AUTH_TOKEN_NAME";
    private static final String REFRESH_TOKEN_AUTH_URI_PATH = "REFRESH_TOKEN_AUTH_URI_PATH";

    /**
     * Matches the IMS code in WebhookAuthType and is compared with the webhook's auth type to
     * choose token parameters over username and password. IMS-JWT is the header token name used
     * when the webhook sets none.
     */
    private static final Integer IMS_AUTH_TYPE = 2;
    private static final String IMS_AUTH_TOKEN_NAME = "IMS-JWT";
    /**
     * Substrings searched for in an exception message to decide that a failed call is transient
     * and should be retried; a failure matching none of them is treated as final.
     */
    private static final String JAVAX_SERVICE_UNAVAILABLE_EXCEPTION = "javax.ws.rs.ServiceUnavailableException";
    private static final String JAVA_NET_CONNECTION_EXCEPTION = "java.net.ConnectException";
    private static final String HTTP_SERVICE_UNAVAILABLE_EXCEPTION = "HTTP 503 Service Unavailable";
    private static final String SOCKET_TIMEOUT_EXCEPTION = "java.net.SocketTimeoutException";

    /**
     * Headers that carry the two halves of a colon-separated trace id;
     * populateTraceIdInCallbackRequest sets them.
     */
    private static final String AR_CORE_ID = "X-AR-TR-Core-Id";
    private static final String AR_COUNTER = "X-AR-TR-Counter";

    /**
     * Header that carries this server's database id from the immutable configuration.
     */
    private static final String SOURCE_ID = "X-AR-Source-Id";

    private static final String KEY_WEBHOOK_ID = "webhook_id";
    private static final String HTTP_METHOD_POST = "POST";

    private WebhookEboService webhookEboService;
    private ARRestClientService arRestClientService;

    private Configurator configurator;

    /**
     * Unbounded queue of signal names (PENDING or RETRY). acceptPendingSignal fills it from any
     * thread, and the selector thread is the one that drains it.
     */
    private BlockingQueue<String> pendingSignalQueue = null;
    private ExecutorService webhookSignalSelectorExecutor = null;
    private ScheduledExecutorService webhookCallbackRetryExecutor = null;
    /**
     * The started threads and their Runnable workers are kept index-aligned: the worker at index i
     * runs on the thread whose name ends in i, and tracker thread numbers index into
     * pendingRetryWorkerList.
     */
    private List<Thread> pendingRetryProcessorThreads = null;
    private List<WebhookPendingAndRetryWorker> pendingRetryWorkerList = null;
    /**
     * One permit with fair ordering. restartPendingProcessing and the teardown thread each hold it
     * for their whole run, so restart and teardown run one at a time in request order.
     */
    private Semaphore webhookSemaphore;
    private PasswordEncryption util;
    /**
     * Maps a per-key string from WebhookCallbackThreadLocalStorage to a worker index and to the
     * count of that key's events that are queued but not yet deleted.
     */
    private ConcurrentHashMap<String, WebhookWorkerThreadTracker> pendingIdWorkerThreadTrackerMap = null;


    private int retryInterval; //Seconds
    /**
     * Volatile because configuration updates write these values while worker and selector threads
     * read them on their next use.
     */
    private volatile int maxRetries;
    private volatile int selectorThreadPollingInterval;
    /**
     * isUpgrading treats any non-zero value as upgrade mode, which stops callback processing.
     */
    private int operatingMode;
    private String dbId;
    private int pendingRetryWorkerThreadCount;


    /**
     * Two stop flags that every loop reads. disableSignalProcessing is set first on teardown so
     * the loops exit; stopWorkerThreads is set when the worker threads are closed.
     */
    private volatile boolean stopWorkerThreads = false;
    private volatile boolean disableSignalProcessing = false;
    /**
     * Entry id of the last record the selector queued. Later fetches ask for greater ids, so
     * records already queued, including ones waiting for retry, are not queued twice.
     * initWorkerThreads resets it to null so that every matching record is read again.
     */
    private String lastPendingEntryId = null;

    public WebhookEboService getWebhookEboService() {
        return webhookEboService;
    }

    public void setWebhookEboService(WebhookEboService webhookEboService) {
    	this.webhookEboService = webhookEboService;
    }

    public Configurator getConfigurator() {
        return configurator;
    }

    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
    }

    /**
     * Receives the REST client that makeRestCall uses for each callback.
     */
    public void bind(ARRestClientService arRestClientService, Map properties) {
        this.arRestClientService = arRestClientService;
    }

    /**
     * Builds the empty queues, lists, tracker map and semaphore; no thread starts until
     * restartPendingProcessing runs.
     */
    public WebhookPendingServiceImpl() {
        super(null, SystemFormType.WEBHOOK_PENDING);

        pendingSignalQueue = new LinkedBlockingQueue<String>();
        util = new PasswordReserveFieldEncryption(false);
        pendingRetryProcessorThreads = new ArrayList<Thread>(pendingRetryWorkerThreadCount);
        pendingRetryWorkerList = new ArrayList<WebhookPendingAndRetryWorker>(pendingRetryWorkerThreadCount);
        pendingIdWorkerThreadTrackerMap = new ConcurrentHashMap<String, WebhookWorkerThreadTracker>();
        webhookSemaphore = new Semaphore(1, true);
    }

    /**
     * Runs the base initialisation inside a transaction; the processing threads are not started
     * here.
     */
    @Override
    @Transactional(rollbackFor = ARException.class , propagation = Propagation.REQUIRED)
    public void init() throws ARException {
        super.init();
    }

    /**
     * Auth kinds stored on a webhook as an integer code; the string value is what the REST client
     * receives as the auth type.
     */
    public enum WebhookAuthType {
        IMS("IMS", 2),
        BASIC("basic", 1),
        NO_AUTH("no_auth", 0);

        private String value;
        private int code;

        private WebhookAuthType(String value, int code) {
            this.value = value;
            this.code = code;
        }

        public String getValue() {
            return value;
        }
        public int getCode() {
            return code;
        }

        /**
         * Linear lookup by code, so an unknown code returns null. For example, code 1 gives basic.
         */
        public static String getValueByCode(int code) {
            for (WebhookAuthType e : values()) {
                if (e.getCode() == code) {
                    return e.getValue();
                }
            }
            return null;
        }
    }

    /**
     * Can be called from any thread: add on the unbounded queue does not block, and the selector
     * thread picks the signal up within one poll interval.
     */
    @Override
    public void acceptPendingSignal(String webhookPendingSignal) {
        logFormattedMessage(null,"Received "+ webhookPendingSignal + " Signal ...", Level.INFO);

        pendingSignalQueue.add(webhookPendingSignal);
    }

    /**
     * Makes one callback attempt and reports whether it should be retried. A thrown error counts
     * as retryable when its message contains one of the transient-failure strings; the failure is
     * then recorded and the method returns. A returned response leads to onCallbackSuccess when it
     * succeeded, and otherwise to a non-retryable failure that moves the record to the error form.
     * Example: a ConnectException message yields true and the record stays pending, while an HTTP
     * 400 response yields false and the record is archived and deleted.
     */
    private boolean handleCallback(WebhookPending pendingObject) {
        ARRestResponseWrapper restResponse = null;
        boolean needsRetry = false;
        logFormattedMessage(pendingObject.getTraceId(),
                "Initiating webhook callback for Webhook Pending Id :" + pendingObject.getEntryId(), Level.INFO);

        try {
            // The callback-data and attachment lookups below read the call context from
            // thread-local storage, so it has to be set before makeRestCall.
            ThreadLocalStorage.initialize(getContext());
            restResponse = makeRestCall(pendingObject);

        } catch (Throwable e) {
            logFormattedMessage(pendingObject.getTraceId(),
                    "Error calling webhook callback for webhook pending id=" + pendingObject.getEntryId(), Level.ERROR);

            LOGGER.error(e.getMessage(), e);
            String exceptionMessage = e.getMessage();
            if (exceptionMessage != null && (exceptionMessage.contains(JAVA_NET_CONNECTION_EXCEPTION) ||
                    exceptionMessage.contains(JAVAX_SERVICE_UNAVAILABLE_EXCEPTION) ||
                    exceptionMessage.contains(HTTP_SERVICE_UNAVAILABLE_EXCEPTION) ||
                    exceptionMessage.contains(SOCKET_TIMEOUT_EXCEPTION))) {
                needsRetry = true;
            }

            String errorMessage = e.getLocalizedMessage();
            // Retries carry their count in the stored error text, for example ", RetryCount =2" on
            // the second retry.
            if (pendingObject.getRetryCount() > 0) {
                errorMessage = errorMessage + "\n, RetryCount =" + pendingObject.getRetryCount();
            }

            // With needsRetry false this deletes the record. restResponse is still null at this
            // point, so the finally block only cleans up.
            onCallbackFailure(pendingObject, errorMessage, needsRetry);
            return needsRetry;

        } finally {
            if (restResponse != null && restResponse.isSuccess()) {
                onCallbackSuccess(pendingObject);

            } else if (restResponse != null && !restResponse.isSuccess()) {
                String failureMessage = "Status =" + restResponse.getStatusCode() + ", Reason=" + restResponse.getResponseBody();
                // A completed call that the endpoint rejects is not retried, whatever its status
                // code.
                needsRetry = false;
                onCallbackFailure(pendingObject, failureMessage, needsRetry);
            }

            // Clean up of context is executed after the webhook pending record is removed
            // or after the webhook pending record status is updated.
            ThreadLocalStorage.cleanUp();
        }

        return needsRetry;
    }

    /**
     * Assembles one POST request. The body comes from the callback data; the headers are the
     * webhook's own plus the trace and source ids; the auth parameters are chosen by auth type;
     * and multipart attachment parts are added when the pending record has any.
     */
    private ARRestResponseWrapper makeRestCall(WebhookPending pendingObject)
            throws ARException, JsonProcessingException, Exception {

        Map<String, Object> callbackData = getWebhookCallbackData(pendingObject);
        Map<String, String> authParamsMap = new LinkedHashMap<>();

        populateAuthParameters(authParamsMap, callbackData);
        Map<String, Object> requestBody = convertToRequestBodyMap(callbackData);

        logFormattedMessage(pendingObject.getTraceId(),
                "Callback request body :" + requestBody, Level.INFO);

        @SuppressWarnings("unchecked")
        Map<String, String> headerMap = (Map<String,String>) callbackData.get(KEY_HEADERS_MAP);
        // A webhook with no configured headers still needs a map to carry the trace and source id
        // headers.
        if(headerMap == null) {
            headerMap = new HashMap<String,String>();
        }
        populateTraceIdInCallbackRequest(pendingObject, headerMap);

        populateSourceIdInCallbackRequest(headerMap);

        String callbackUrl = (String) callbackData.get(KEY_CALLBACK_URL);
        Integer authType = (Integer) callbackData.get(KEY_AUTH_TYPE);

        logFormattedMessage(pendingObject.getTraceId(),
                "Callback url :" + callbackUrl + ", authType :" + authType , Level.INFO);

        // This is null when the record has no stored attachments, and in that case null is what
        // the REST client receives.
        ARRESTMultiPartData multiPartRequestData = populateMultiPartRequestDataForAttachValues(pendingObject);

        ARRestResponseWrapper restResponse = this.arRestClientService.makeRestCall(callbackUrl,
                HTTP_METHOD_POST, headerMap, WebhookAuthType.getValueByCode(authType), authParamsMap, null,
                CONTENT_TYPE_APPLICATION_JSON, requestBody, multiPartRequestData);

        return restResponse;
    }

    /**
     * Code 2 (IMS) fills the token-request settings from the callback data plus a fixed token key,
     * media type and method. Any other code, including no_auth, passes username and password
     * instead. The authType entry must be present, because it is cast and compared here.
     */
    private void populateAuthParameters(Map<String, String> authParamsMap, Map<String, Object> callbackData) {
        if (((Integer) callbackData.get(KEY_AUTH_TYPE)).equals(IMS_AUTH_TYPE)) {
            authParamsMap.put(IMS_AUTH_ACCESS_KEY, (String) callbackData.get(IMS_AUTH_ACCESS_KEY));
            authParamsMap.put(IMS_AUTH_ACCESS_SECRET_KEY, (String) callbackData.get(IMS_AUTH_ACCESS_SECRET_KEY));
            authParamsMap.put(IMS_AUTH_TENANT_ID, (String) callbackData.get(IMS_AUTH_TENANT_ID));
            authParamsMap.put(TOKEN_AUTH_AUTH_TOKEN_KEY, IMS_AUTH_TOKEN_KEY);
            authParamsMap.put(TOKEN_AUTH_URI_PATH, (String) callbackData.get(TOKEN_AUTH_URI_PATH));
            authParamsMap.put(TOKEN_AUTH_REQUEST_MEDIA_TYPE, IMS_AUTH_REQUEST_TYPE);
            authParamsMap.put(TOKEN_AUTH_URI_METHOD, IMS_AUTH_URI_METHOD);
            authParamsMap.put(TOKEN_AUTH_AUTH_TOKEN_NAME, (String) callbackData.get(TOKEN_AUTH_AUTH_TOKEN_NAME));
            authParamsMap.put(REFRESH_TOKEN_AUTH_URI_PATH, (String) callbackData.get(REFRESH_TOKEN_AUTH_URI_PATH));
        } else {
            authParamsMap.put(KEY_USERNAME, (String) callbackData.get(KEY_USERNAME));
            authParamsMap.put(KEY_PASSWORD, (String) callbackData.get(KEY_PASSWORD));
        }
    }

    /**
     * Resolves path against baseURI using java.net.URL rules. With no base, the path is returned
     * unchanged; a malformed base gives null. Example: a base ending in /auth/ with path token
     * gives /auth/token on the same host, while a path that starts with / replaces the base path.
     */
    private String createURL(final String baseURI, final String path){
        if(baseURI == null || baseURI.isEmpty()) {
            return path;
        }

        URL url = null;
        try {
            url = new URL(new URL(baseURI), path);
            return url.toString();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Tags the request with this server's database id, as read by initConfig.
     */
    private void populateSourceIdInCallbackRequest(Map<String, String> headerMap) {
        headerMap.put(SOURCE_ID, dbId);
    }

    /**
     * A trace id such as abc:42 gives an X-AR-TR-Core-Id of abc and an X-AR-TR-Counter of 42. Any
     * other number of colon-separated parts adds no header.
     */
    private void populateTraceIdInCallbackRequest(WebhookPending pendingObject, Map<String, String> headerMap) {
        String traceId = pendingObject.getTraceId();

        String[] traceIdArray = traceId.split(":");

        if (traceIdArray.length == 2){
            headerMap.put(AR_CORE_ID, traceIdArray[0]);
            headerMap.put(AR_COUNTER, traceIdArray[1]);
        }
    }


    /**
     * Loads the attachment records stored for this pending id, reading only the entry id and the
     * source field id, then fetches each attachment's content. Each part is keyed by attach- plus
     * the field's name in the pending record's form, and a field id that form no longer has is
     * left out. Returns null when nothing is stored.
     */
    @Transactional(rollbackFor = ARException.class , propagation = Propagation.REQUIRED)
    private ARRESTMultiPartData populateMultiPartRequestDataForAttachValues(WebhookPending pendingObject)
            throws ARException {
        Qualification qual = getRelatedAttachmentsQual(pendingObject.getEntryId());
        String pendingAttachmentFormName = systemFormService.getFormName(SystemFormType.WEBHOOK_PENDING_ATTACHMENT);

        List<Integer> fieldIds = Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id(), ReservedFieldId.WEBHOOK_PENDING_ATTACHMENT_FIELD_ID.id());
        CallContext context = getContext();

        List<Entry> entryList = entryService.getEntries(context, pendingAttachmentFormName, qual, fieldIds, null, 0, 0, null);

        if(entryList.isEmpty()) {
            return null;
        }
        logFormattedMessage(pendingObject.getTraceId(),
                "Getting attachments for webhook pending id=" + pendingObject.getEntryId(), Level.DEBUG);

        // Both maps keep record order. attachmentValues maps a field id to its content, and
        // multiPartKeyToValue holds the per-part headers, which point back to that content through
        // ATTACH_FIELD_KEY.
        Map<Integer, AttachmentValue> attachmentValues = new LinkedHashMap<Integer, AttachmentValue>(entryList.size());
        Map<String, Map<Object, Object>> multiPartKeyToValue = new LinkedHashMap<String, Map<Object, Object>>(entryList.size());
        Map<Object, Object> headers;

        Form form = formRepository.get(pendingObject.getFormName());

        for (Entry pendingAttachEntry : entryList) {
            int fieldId = pendingAttachEntry.get(ReservedFieldId.WEBHOOK_PENDING_ATTACHMENT_FIELD_ID.id()).getIntValue();
            Field field = form.getField(fieldId);

            if(field == null) {
                continue;
            }
            AttachmentValue attachValue = entryService.getAttachment(context, pendingAttachEntry.getLocator(),
                    ReservedFieldId.WEBHOOK_PENDING_ATTACHMENT_ATTACHMENT.id());

            attachmentValues.put(fieldId, attachValue);

            String attachKey = MULTIPART_REQUEST_ATTACH_KEY_PREFIX + field.getName();
            // each multi-part info map value holds a field id, its data type and its transfer encoding
            headers = new HashMap<Object, Object>(2);
            headers.put("ATTACH_FIELD_KEY", fieldId);
            headers.put("ATTACH_HEADER_DATA_TYPE", ATTACHMENT_CONTENT_TYPE);
            headers.put(ATTACHMENT_HEADER_TRANSFER_ENCODING, ATTACHMENT_HEADER_TRANSFER_ENCODING_BINARY);

            multiPartKeyToValue.put(attachKey, headers);
        }
        // send entry, attachment values to multi-part creator
        ARRESTMultiPartInfo multiPartInfo = new ARRESTMultiPartInfo();
        multiPartInfo.setMultiPartSeparator(MULTIPART_REQUEST_ENTRY_KEY);
        multiPartInfo.setMultiPartKeyToValue(multiPartKeyToValue);

        ARRESTMultiPartData multipartRequestData = new ARRESTMultiPartData();
        multipartRequestData.setAttachFieldValues(attachmentValues);
        multipartRequestData.setMultiPartInfo(multiPartInfo);

        return multipartRequestData;
    }

    /**
     * Matches attachment records whose pending-id field equals pendingId. Loading, copying to the
     * error form and deleting all use it, so all three select the same set.
     */
    private Qualification getRelatedAttachmentsQual(String pendingId) {
        ArithmeticOrRelationalOperand leftOperand = new FieldOperand(ReservedFieldId.WEBHOOK_PENDING_ATTACHMENT_PENDING_ID.id());
        ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(pendingId));
        Qualification qual = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

        return qual;
    }

    /**
     * Copies the five fixed keys even when they are null, adds entry_details when present, and
     * merges custom JSON last, so a custom key with the same name replaces a fixed one. Example:
     * custom JSON {"form_name":"X"} sends form_name X.
     */
    private Map<String, Object> convertToRequestBodyMap(Map<String, Object> callbackData)
            throws JsonProcessingException {
        //Create request body
        Map<String, Object> requestBody = new HashMap<String, Object>();
        requestBody.put(KEY_WEBHOOK_ID, callbackData.get(KEY_WEBHOOK_ID));
        requestBody.put(KEY_ENTRY_EVENT, callbackData.get(KEY_ENTRY_EVENT));
        requestBody.put(KEY_FORM_NAME, callbackData.get(KEY_FORM_NAME));
        requestBody.put(KEY_ENTRY_ID, callbackData.get(KEY_ENTRY_ID));
        requestBody.put(KEY_GUID, callbackData.get(KEY_GUID));

        if(callbackData.get(KEY_ENTRY_DETAILS) != null) {
            requestBody.put(KEY_ENTRY_DETAILS, callbackData.get(KEY_ENTRY_DETAILS));
        }

        if (callbackData.get(KEY_CUSTOM_JSON) != null) {
            requestBody.putAll((Map) callbackData.get(KEY_CUSTOM_JSON));
        }

        return requestBody;
    }

    /**
     * Selects records whose field 7 equals 0 or 2. After the first fetch the selection is narrowed
     * to field 1 greater than lastPendingEntryId, so each fetch continues where the previous chunk
     * ended.
     */
    private Qualification createPendingQualification() {
        Qualification qual1 = createStatusBasedQualification(0);
        Qualification qual2 = createStatusBasedQualification(2);

        BinaryLogicalQualificationImpl statusQual =
                new BinaryLogicalQualificationImpl(qual1, BinaryLogicalQualification.OPERATOR.Or, qual2);

        if (lastPendingEntryId != null) {
            ArithmeticOrRelationalOperand entryIdLeftOperand = new FieldOperand(1);
            ArithmeticOrRelationalOperand entryIdRightOperand = new ValueOperand(new ValueImpl(lastPendingEntryId));
            Qualification qual3 = new RelationalQualificationImpl(entryIdLeftOperand,
                    RelationalQualification.OPERATOR.GreaterThan, entryIdRightOperand);

            return new BinaryLogicalQualificationImpl(statusQual, BinaryLogicalQualification.OPERATOR.And, qual3);
        } else {
            return statusQual;
        }
    }

    /**
     * Builds the test field 7 equals status, with the value typed as ENUM so it is compared as a
     * selection value.
     */
    private Qualification createStatusBasedQualification(int status) {
        ArithmeticOrRelationalOperand statusLeftOperand = new FieldOperand(7);
        ArithmeticOrRelationalOperand statusRightOperand =
                new ValueOperand(new ValueImpl(status, DataType.ENUM));
        Qualification qual1 = new RelationalQualificationImpl(statusLeftOperand, RelationalQualification.OPERATOR.Equal, statusRightOperand);
        return qual1;
    }

    /**
     * attachmentValues maps a field id of the source form to that field's attachment; a null or
     * empty map stores no attachments.
     */
    @Override
    public void createPendingRequest(WebhookPending webhookPending, Map<Integer, AttachmentValue> attachmentValues)
            throws ARException {
        // First create webhook pending and its attachments and then send internal message for creation of
        // webhook pending
        create(webhookPending);

        createPendingAttachments(webhookPending.getEntryId(), attachmentValues,
                webhookPending.getTraceId());

        sendMessageToCurrentServer(webhookPending.getEntryId());
    }

    /**
     * Null or empty input stores nothing. Otherwise all attachment inserts for this pending id
     * share one workflow context.
     */
    private void createPendingAttachments(String pendingId, Map<Integer, AttachmentValue> attachmentValues,
                                          String traceId)
            throws ARException {
        if(attachmentValues == null || attachmentValues.isEmpty()) {
            return;
        }

        String pendingAttachmentFormName = systemFormService.getFormName(SystemFormType.WEBHOOK_PENDING_ATTACHMENT);
        WorkflowExecutorContext context = createWorkflowExecutorContext();
        for (Map.Entry<Integer, AttachmentValue> attachmentValueEntry : attachmentValues.entrySet()) {
            int fieldId = attachmentValueEntry.getKey();
            AttachmentValue attachValue = attachmentValueEntry.getValue();
            createPendingAttachment(context, pendingAttachmentFormName, pendingId, fieldId, attachValue, traceId);
        }
    }

    /**
     * Writes one record into the given attachment form, either the pending attachment form or its
     * error counterpart. The record holds the owner id, the source field id and the content. The
     * locator carries no id, so createEntry assigns one, and the log line names which form
     * received it.
     */
    private void createPendingAttachment(WorkflowExecutorContext context, String pendingAttachmentFormName,
                                         String pendingId, int fieldId, AttachmentValue attachValue, String traceId)
            throws ARException {

        Entry pendingAttachmentEntry = new EntryImpl(new EntryLocatorImpl(pendingAttachmentFormName, null));
        pendingAttachmentEntry.put(ReservedFieldId.WEBHOOK_PENDING_ATTACHMENT_PENDING_ID.id(), new ValueImpl(pendingId));
        pendingAttachmentEntry.put(ReservedFieldId.WEBHOOK_PENDING_ATTACHMENT_FIELD_ID.id(), new ValueImpl(fieldId));
        pendingAttachmentEntry.put(ReservedFieldId.WEBHOOK_PENDING_ATTACHMENT_ATTACHMENT.id(), new ValueImpl(attachValue));

        entryService.createEntry(context, pendingAttachmentEntry);
        if (pendingAttachmentFormName.equals(systemFormService.getFormName(SystemFormType.WEBHOOK_PENDING_ATTACHMENT_ERROR))) {
            logFormattedMessage(traceId,
                    "Webhook Pending attachment Error entry created with id=" + pendingAttachmentEntry.getEntryId(), Level.DEBUG);
        } else if (pendingAttachmentFormName.equals(systemFormService.getFormName(SystemFormType.WEBHOOK_PENDING_ATTACHMENT))) {
            logFormattedMessage(traceId,
                    "Webhook Pending attachment entry created with id=" + pendingAttachmentEntry.getEntryId(), Level.DEBUG);
        }
    }

    /**
     * Reads up to 100 matching records past the id cursor, queues each one on its worker, and then
     * moves the cursor to the last record in the returned list. When signal processing is
     * disabled, nothing is read.
     */
    @Transactional(rollbackFor = ARException.class , propagation = Propagation.REQUIRED)
    public void fetchAndAddToQueuePendingWebhookSignals() throws ARException {
        if(disableSignalProcessing) {
            logFormattedMessage(null,
                    "Webhook Pending signal processing disabled. Stop fetching pending signals.", Level.INFO);
            return;
        }

        List<WebhookPending> webhookPendingEntries = getObjects(createPendingQualification(), WEBHOOK_PENDING_CHUNK_SIZE);
        if(webhookPendingEntries == null || webhookPendingEntries.isEmpty()){
            return;
        }
        WebhookPending lastPendingEntry = null;

        for (WebhookPending entry : webhookPendingEntries) {
            addCallbackTaskToQueue(entry);
            lastPendingEntry = entry;
        }

        if (lastPendingEntry != null) {
            lastPendingEntryId = lastPendingEntry.getEntryId();
        }
    }

    /**
     * Chooses a worker for the record by its unique key. A key that still has queued events keeps
     * its worker and its count goes up by one. A new key, or one whose count has fallen to 0, gets
     * a fresh tracker with count 1 and a worker computed from the entry id. Keeping a busy key on
     * one worker is what keeps that key's callbacks in queue order.
     */
    private void addCallbackTaskToQueue(WebhookPending entry) {
        String webhookPendingUniqueKey = WebhookCallbackThreadLocalStorage.getWebhookPendingUniqueKey(entry);
        WebhookCallbackTask webhookCallbackTask = new WebhookCallbackTask(entry);
        WebhookWorkerThreadTracker nextThreadTracker = pendingIdWorkerThreadTrackerMap.get(webhookPendingUniqueKey);
        if(nextThreadTracker == null) {
            nextThreadTracker = addNewWorkerThreadTrackerInCache(entry, webhookPendingUniqueKey);
        } else {
            if(nextThreadTracker.getCount() == 0) {
                pendingIdWorkerThreadTrackerMap.remove(webhookPendingUniqueKey);
                logFormattedMessage(entry.getTraceId(),
                        "removed threadtracker for webhookPendingUniqueKey :" + webhookPendingUniqueKey,
                        Level.DEBUG);
                nextThreadTracker = addNewWorkerThreadTrackerInCache(entry, webhookPendingUniqueKey);
            } else {
                nextThreadTracker.incrementCount();
            }
        }

        Integer nextThreadId = nextThreadTracker.getThreadNum();
        logFormattedMessage(entry.getTraceId(),
                "webhookPendingUniqueKey added / incremented :" + webhookPendingUniqueKey + ", nextThreadId :" + nextThreadId +
                        ", processCount :" + nextThreadTracker.getCount() + " , pendingId :" + entry.getEntryId(),
                Level.DEBUG);
        WebhookPendingAndRetryWorker webhookPendingAndRetryWorker = pendingRetryWorkerList.get(nextThreadId);
        if (webhookPendingAndRetryWorker != null) {
            // Tasks go onto the worker's own unbounded queue, and the worker thread runs them one
            // at a time.
            webhookPendingAndRetryWorker.getPendingAndRetryProcessingQueue().add(webhookCallbackTask);

            logFormattedMessage(entry.getTraceId(),
                    "Webhook pending id -" + entry.getEntryId() + ", EntryId =" + entry.getEntryID() +
                            " added to queue of worker #" + nextThreadId, Level.INFO);
            logFormattedMessage(entry.getTraceId(),
                    "Size of queue for worker #" + nextThreadId + " is = " +
                            webhookPendingAndRetryWorker.getPendingAndRetryProcessingQueue().size(), Level.INFO);
        }
    }

    /**
     * The worker index is the numeric entry id modulo the worker count; for example, id 123 with 4
     * workers goes to worker 3. The entry id must parse as an int, and the count must be above
     * zero.
     */
    private WebhookWorkerThreadTracker addNewWorkerThreadTrackerInCache(WebhookPending entry,
                                                                        String webhookPendingUniqueKey) {
        Integer nextThreadId = Integer.parseInt(entry.getEntryId()) % pendingRetryWorkerThreadCount;
        WebhookWorkerThreadTracker nextThreadTracker = new WebhookWorkerThreadTracker(
                nextThreadId,
                new AtomicInteger(1));
        pendingIdWorkerThreadTrackerMap.put(webhookPendingUniqueKey, nextThreadTracker);
        return nextThreadTracker;
    }

    /**
     * Drops trackers whose count has reached 0 so idle keys do not build up in the map.
     * ConcurrentHashMap iterators allow removal while other threads change counts. The selector
     * runs this after each fetch or retry dispatch.
     */
    private void cleanupStaleThreadTrackers() {
        if(pendingIdWorkerThreadTrackerMap.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<String, WebhookWorkerThreadTracker>> iterator = pendingIdWorkerThreadTrackerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WebhookWorkerThreadTracker> next = iterator.next();
            WebhookWorkerThreadTracker tracker = next.getValue();
            if(tracker.getCount() == 0) {
                logFormattedMessage(null, "Tracker for unique key :" + next.getKey() + " to be removed by cleanup method.", Level.INFO);
                iterator.remove();
            }
        }
    }

    /**
     * Maps the stored event code to the name sent as entry_event: 0 is Create, 1 Update, 2 Delete
     * and 3 Merge, and any other code is sent as Create.
     */
    private String getEventName(WebhookPending pendingObject){
        int event = pendingObject.getEvent();
        String eventName = null;
        switch (event) {
            case  0 :
                eventName = "Create";
                break;

            case  1 :
                eventName = "Update";
                break;

            case  2 :
                eventName = "Delete";
                break;

            case  3 :
                eventName = "Merge";
                break;
            default :
                eventName = "Create";
        }

        return eventName;

    }

    /**
     * Status is set to 1 before deleting so that deletePendingRecord does not copy the record to
     * the error form. A delete failure is logged and not passed to the caller.
     */
    @Transactional(rollbackFor = ARException.class , propagation = Propagation.REQUIRED)
    public void onCallbackSuccess(WebhookPending pendingObject) {
        pendingObject.setStatus(1);
        logFormattedMessage(pendingObject.getTraceId(),
                "Successful callback of Webhook pending id :" + pendingObject.getEntryId(), Level.INFO);
        try {
            deletePendingRecord(pendingObject);
        } catch (ARException e) {
            LOGGER.error(e.getMessage(), e);
            return;
        }
    }

    /**
     * Ends a record's life. It lowers its key's tracker count; for status 2 it first copies the
     * stored record and its attachments to the error forms; then it deletes the record and its
     * attachments. The copy must come before the deletes, because it reads the attachments by
     * pending id. Example: a record that used up its retries leaves one error record plus one
     * error attachment per stored attachment.
     */
    private void deletePendingRecord(WebhookPending pendingObject) throws ARException {
        updateWorkerThreadTrackerInCache(pendingObject);

        WorkflowExecutorContext workflowExecutorContext = createWorkflowExecutorContext();

        if (pendingObject.getStatus() == 2) {
            // The copy is taken from the stored record rather than the in-memory object, so it
            // carries what the database holds, including the error details written by setPartial.
            WebhookPending dbPendingObject = getByEntryId(pendingObject.getEntryId());
            String pendingErrorId = createPendingErrorRecord(workflowExecutorContext, dbPendingObject);
            logFormattedMessage(pendingObject.getTraceId(),
                    "Webhook Pending Error entry created. EntryId :" + pendingErrorId, Level.INFO);

            createPendingErrorAttachments(workflowExecutorContext, pendingObject.getEntryId(), pendingErrorId,
                    pendingObject.getTraceId());
        }
        deleteByEntryId(workflowExecutorContext.getCallContext(), pendingObject.getEntryId());

        String pendingAttachmentFormName = systemFormService.getFormName(SystemFormType.WEBHOOK_PENDING_ATTACHMENT);
        Qualification qual = getRelatedAttachmentsQual(pendingObject.getEntryId());
        entryService.deleteEntries(workflowExecutorContext, pendingAttachmentFormName, qual, 0);
    }

    /**
     * Each queued event adds one to its key's count and each deletion removes one; once the count
     * is 0, the key may move to another worker on its next event. The key must have a tracker
     * here.
     */
    private void updateWorkerThreadTrackerInCache(WebhookPending pendingObject) {
        String webhookPendingUniqueKey = WebhookCallbackThreadLocalStorage.getWebhookPendingUniqueKey(pendingObject);
        WebhookWorkerThreadTracker webhookWorkerThreadTracker = pendingIdWorkerThreadTrackerMap.get(webhookPendingUniqueKey);
        webhookWorkerThreadTracker.decrementCount();
        logFormattedMessage(pendingObject.getTraceId(),
                "webhookPendingUniqueKey decremented :" + webhookPendingUniqueKey + ", nextThreadId :" + webhookWorkerThreadTracker.getThreadNum() +
                        ", processCount :" + webhookWorkerThreadTracker.getCount() + " , pendingId :" + pendingObject.getEntryId(),
                Level.DEBUG);
    }

    /**
     * Points the stored record at the error form with no entry id, so createEntry inserts it as a
     * new error record and returns the new id.
     */
    private String createPendingErrorRecord(WorkflowExecutorContext workflowExecutorContext, WebhookPending dbPendingObject) throws ARException {
        String errorFormName = systemFormService.getFormName(SystemFormType.WEBHOOK_PENDING_ERROR);
        dbPendingObject.setEntryId(errorFormName, null);
        return entryService.createEntry(workflowExecutorContext, dbPendingObject);
    }

    /**
     * Re-reads each attachment stored for the pending id and writes it to the attachment error
     * form under the new error record id, keeping the source field id.
     */
    private void createPendingErrorAttachments(WorkflowExecutorContext context, String pendingId,
                                               String pendingErrorId, String traceId)
            throws ARException {
        Qualification qual = getRelatedAttachmentsQual(pendingId);
        String pendingAttachmentFormName = systemFormService.getFormName(SystemFormType.WEBHOOK_PENDING_ATTACHMENT);

        List<Integer> fieldIds = Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id(), ReservedFieldId.WEBHOOK_PENDING_ATTACHMENT_FIELD_ID.id());
        List<Entry> entryList = entryService.getEntries(context.getCallContext(), pendingAttachmentFormName, qual, fieldIds, null, 0, 0, null);

        if(entryList.isEmpty()) {
            return;
        }
        String pendingAttachmentErrorFormName = systemFormService.getFormName(SystemFormType.WEBHOOK_PENDING_ATTACHMENT_ERROR);
        for (Entry pendingAttachEntry : entryList) {
            int fieldId = pendingAttachEntry.get(ReservedFieldId.WEBHOOK_PENDING_ATTACHMENT_FIELD_ID.id()).getIntValue();
            AttachmentValue attachValue = entryService.getAttachment(context.getCallContext(), pendingAttachEntry.getLocator(),
                    ReservedFieldId.WEBHOOK_PENDING_ATTACHMENT_ATTACHMENT.id());

            createPendingAttachment(context, pendingAttachmentErrorFormName, pendingErrorId, fieldId, attachValue, traceId);
        }

    }

    /**
     * Appends the failure text to the stored error diary and sets status 2 through a partial
     * update of just those fields. When no retry follows, deletePendingRecord then archives the
     * record to the error forms. Status 2 is also set on the in-memory object, and the retry task
     * reads it to tell a final failure from a success.
     */
    @Transactional(rollbackFor = ARException.class , propagation = Propagation.REQUIRED)
    public void onCallbackFailure(WebhookPending pendingObject, String failureMessage, boolean needsRetry) {
        logFormattedMessage(pendingObject.getTraceId(),
                "Callback failed for webhook pending id:" + pendingObject.getEntryId() + ", needsRetry:" + needsRetry +
                        ", failureMessage:" + failureMessage, Level.INFO);

        pendingObject.setStatus(2);

        WebhookPending webhookPending = new WebhookPendingImpl();
        try {
            ThreadLocalStorage.initialize(getContext());
            webhookPending.setEntryLocator(pendingObject.getLocator());
            DiaryListValue diaryList = pendingObject.getErrorDetails();

            // When there is no diary yet, a new one carries the first message.
            if(diaryList == null) {
                diaryList = new DiaryListValueImpl();
            }

            diaryList.setAppendedText(failureMessage);

            webhookPending.setErrorDetails(diaryList);
            webhookPending.setStatus(2);
            // The partial object carries only the locator, the diary text and the status, so the
            // other stored fields are left as they are.
            setPartial(webhookPending);

            if (!needsRetry) {
                deletePendingRecord(pendingObject);
            }
        } catch (ARException e) {
            LOGGER.error(e.getMessage(), e);
            return;
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Turns on append behaviour for diary merges for the length of the base update and turns it
     * off in finally, so a failed update does not leave the context appending.
     */
    @Override
    public void setPartial(CallContext callContext, WebhookPending partialObject) throws ARException {
        try {
            callContext.setAppendBehaviorOnDiaryMerge(true);
            super.setPartial(callContext, partialObject);
        } finally {
            callContext.setAppendBehaviorOnDiaryMerge(false);
        }
    }

    /**
     * Builds the callback map from the webhook definition and the entry text stored on the pending
     * record. The entry decoder comes from the calling worker's thread-local map, so this must run
     * on a worker thread. Custom JSON that fails to parse is reported as an ARException and stops
     * the callback.
     */
    @Transactional(rollbackFor = ARException.class , propagation = Propagation.REQUIRED)
    public Map<String, Object> getWebhookCallbackData(WebhookPending pendingObject) throws ARException {
        Webhook webhookEntry = null;
        Map<String, Object> restInputMap = null;
        restInputMap = new HashMap<>();

        String webhookId = pendingObject.getWebhookID();
        String entryId = pendingObject.getEntryID();
        String entryString = pendingObject.getEntryString();

        HashMap<String,Object> webhookTLSB = WebhookCallbackThreadLocalStorage.getWebhookTLSB();
        EntryDecoder entryDecoder = (EntryDecoder) webhookTLSB.get(ENTRY_DECODER);
        //Decode entryString to get entry details
        Entry decodedEntry = entryDecoder.decodeEntry(entryString);

        String eventName = getEventName(pendingObject);
        webhookEntry = webhookEboService.getByEntryId(webhookId);
        String formName = webhookEntry.getFormName();
        Map<String, Object> entryDetails = null;
        String recordId = "";

        // record_id is read before the field may be removed below, so the body carries it even
        // when the webhook does not list that field.
        Value recordIdVal = decodedEntry.get(ReservedFieldId.RECORD_ID.id());
        if(recordIdVal != null && recordIdVal.getValue() != null) {
            recordId = recordIdVal.getStringValue();
        }

        // Keeps RECORD_ID out of entry_details unless the webhook's field list selects it.
        if(!webhookEntry.getFieldIds().contains(ReservedFieldId.RECORD_ID.id())) {
            decodedEntry.remove(ReservedFieldId.RECORD_ID.id());
        }

        entryDetails = populateEntryDetails(webhookEntry, decodedEntry, formName, entryId);

        restInputMap.put(KEY_CALLBACK_URL, webhookEntry.getCallbackURL());
        restInputMap.put(KEY_AUTH_TYPE, webhookEntry.getAuthType());
        restInputMap.put(KEY_USERNAME, webhookEntry.getUserName());
        restInputMap.put(KEY_PASSWORD, webhookEntry.getPassword());
        restInputMap.put(KEY_WEBHOOK_ID, webhookId);
        restInputMap.put(KEY_ENTRY_EVENT, eventName);
        restInputMap.put(KEY_FORM_NAME, formName);
        restInputMap.put(KEY_ENTRY_ID, entryId);
        restInputMap.put(KEY_GUID, recordId);
        restInputMap.put(KEY_HEADERS_MAP, webhookEntry.getHeadersMap());

        restInputMap.put(IMS_AUTH_ACCESS_KEY, webhookEntry.getAccessKey());
        restInputMap.put(IMS_AUTH_ACCESS_SECRET_KEY, webhookEntry.getAccessSecretKey());
        restInputMap.put(IMS_AUTH_TENANT_ID, webhookEntry.getTenantId());
        // The token and refresh URLs are built from the auth base URL; with no base, they are the
        // configured paths as given.
        restInputMap.put(REFRESH_TOKEN_AUTH_URI_PATH, createURL(webhookEntry.getAuthBaseURL(), webhookEntry.getAuthRefreshTokenPath()));
        restInputMap.put(TOKEN_AUTH_URI_PATH, createURL(webhookEntry.getAuthBaseURL(), webhookEntry.getAuthAccessTokenPath()));
        // A null or empty header token name falls back to IMS-JWT.
        if (StringUtils.isEmpty(webhookEntry.getAuthHeaderTokenName())) {
            restInputMap.put(TOKEN_AUTH_AUTH_TOKEN_NAME, IMS_AUTH_TOKEN_NAME);
        } else {
            restInputMap.put(TOKEN_AUTH_AUTH_TOKEN_NAME, webhookEntry.getAuthHeaderTokenName());
        }
        if (entryDetails != null && !entryDetails.isEmpty()) {
            restInputMap.put(KEY_ENTRY_DETAILS, entryDetails);
        }

        String customJson = webhookEntry.getCustomJson();
        if (customJson != null && !customJson.isEmpty()) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                @SuppressWarnings("unchecked")
                Map<String, Object> customJsonMap = mapper.readValue(customJson, Map.class);
                restInputMap.put(KEY_CUSTOM_JSON, customJsonMap);
            } catch (Exception e) {
                LOGGER.error("Unable to parse custom Json:" + customJson, e);
                throw new ARException(2, 8790,
                        String.format("Error: " + e.getMessage() + " when parsing custom Json: " + customJson));
            }
        }

        return restInputMap;
    }

    /**
     * Turns a messaging signal into a local signal name on the selector queue. The pending id is
     * not used, because the selector fetches every matching record in any case. Other signal types
     * are ignored.
     */
    private void performSignaledOperation(String webhookPendingId, MessagingSignalType signalType) {
        switch (signalType) {
            case WEBHOOK_PENDING: {
                acceptPendingSignal(WebhookPendingSignalType.PENDING.name());
                break;
            }
            case WEBHOOK_RETRY: {
                acceptPendingSignal(WebhookPendingSignalType.RETRY.name());
                break;
            }
            default:
                break;
        }
    }


    /**
     * Names placed on the signal queue; the selector compares signals by these names.
     */
    public enum WebhookPendingSignalType {
        PENDING, RETRY;
    }

    /**
     * Replays the retry map of the worker thread that runs it, key by key and in queue order
     * within each key. The first event that still fails transiently blocks the rest of its key for
     * this run. An event that reaches maxRetries, or that fails finally, is archived, and the rest
     * of its key is archived with it. Example with maxRetries 3 and list [A, B]: A fails on retry
     * 1 and B gets the skip message; when A fails on retry 3 it is archived and B is archived with
     * the dependent message, emptying the key.
     */
    private class WebhookCallbackRetryTask implements Runnable {
        @Override
        public void run() {
            if (disableSignalProcessing || stopWorkerThreads) {
                logFormattedMessage(null,
                        "Webhook Pending signal processing disabled. Exit Retry callback.", Level.INFO);
                return;
            }

            if (disableSignalProcessing || stopWorkerThreads) {
                return;
            }

            // The map belongs to the worker thread running this task, which is why a RETRY signal
            // queues one retry task on every worker.
            Map<String, List<WebhookPending>>  callbackRetryMap = WebhookCallbackThreadLocalStorage.getCallbackRetryMap();
            if(callbackRetryMap.isEmpty()) {
                return;
            }

            for (Iterator<Map.Entry<String, List<WebhookPending>>> iterator = callbackRetryMap.entrySet().iterator(); iterator.hasNext();) {
                if(disableSignalProcessing || stopWorkerThreads) {
                    logFormattedMessage(null,
                            "Webhook Pending signal processing disabled. Exit Retry callback.", Level.INFO);
                    return;
                }
                Map.Entry<String, List<WebhookPending>> entry = iterator.next();
                logFormattedMessage(null,
                        "Initiating retry for retry key:" + entry.getKey(), Level.INFO);

                List<WebhookPending> retryList = entry.getValue();
                boolean skipDependentsWithRetry = false;
                boolean deleteDependentsWithFailure = false;
                String errorMessage = null;

                for (Iterator<WebhookPending> listIterator = retryList.iterator(); listIterator.hasNext();) {
                    if (disableSignalProcessing || stopWorkerThreads) {
                        logFormattedMessage(null,
                                "Webhook Pending signal processing disabled. Exit Retry callback.", Level.INFO);
                        return;
                    }

                    WebhookPending pendingObject = listIterator.next();
                    logFormattedMessage(null,"Retry executing for webhook pending with id=" + pendingObject.getEntryId(), Level.INFO);

                    // A skipped event keeps its pending record and its retry count; the only
                    // change is the appended message.
                    if (skipDependentsWithRetry) {
                        errorMessage = SKIP_RETRY_DUE_TO_DEPENDENT_FAILED_MESSAGE;
                        onCallbackFailure(pendingObject, errorMessage, true);
                        continue;
                    } else if (deleteDependentsWithFailure) {
                        errorMessage = DELETE_DEPENDENTS_ON_FAILED_MESSAGE;
                        onCallbackFailure(pendingObject, errorMessage, false);
                        listIterator.remove();
                        continue;
                    }

                    // The count is raised before the call, so both the failure text and the
                    // maxRetries check see this attempt. First-time callbacks from
                    // WebhookCallbackTask do not raise it.
                    int retryCount = pendingObject.getRetryCount();
                    retryCount++;
                    pendingObject.setRetryCount(retryCount);
                    boolean needsRetry = handleCallback(pendingObject);
                    LOGGER.debug("needsRetry =" + needsRetry + " for webhook pending id=" + pendingObject.getEntryId());
                    if (needsRetry) {
                        logFormattedMessage(pendingObject.getTraceId(),
                                "Retry failed for webhook pending id="
                                        + pendingObject.getEntryId() + ", retryCount=" + retryCount,
                                Level.INFO);
                        // Example: with maxRetries 3, the third failing retry gives 3 >= 3, so the
                        // event is archived instead of waiting for another run.
                        if (retryCount >= maxRetries) {
                            deleteDependentsWithFailure = true;
                            errorMessage = MAX_RETRIES_OVER_ERROR_MESSAGE;
                            onCallbackFailure(pendingObject, errorMessage, false);
                            logFormattedMessage(null,"Max retries reached for webhook pending id:" +
                                    pendingObject.getEntryId(), Level.INFO);
                            listIterator.remove();
                        } else {
                            skipDependentsWithRetry = true;
                            logFormattedMessage(null, "Dependent webhook pending callbacks will be skipped because of failure.", Level.INFO);
                        }
                    } else {
                        // handleCallback returns false both on success and on a final failure.
                        // Status 2, set by onCallbackFailure, tells the two apart, and in that
                        // case the record has already been archived.
                        if (pendingObject.getStatus() == 2) {
                            deleteDependentsWithFailure = true;
                            listIterator.remove();
                            continue;
                        }
                        logFormattedMessage(null,
                                "Retry callback successful for webhook pending id:" + pendingObject.getEntryId() + ", on retry number =" + retryCount,
                                Level.INFO);
                        listIterator.remove();
                        logFormattedMessage(null,
                                "Webhook pending object removed from retry list, pending id" + pendingObject.getEntryId(), Level.DEBUG);
                    }
                }

                // A key whose list is empty is dropped, so new events for that key are called
                // directly again.
                if (retryList.isEmpty()) {
                    iterator.remove();
                    logFormattedMessage(null, "Key =" + entry.getKey() + " removed from Retry map.", Level.DEBUG);
                }
            }
        }
    }

    /**
     * First attempt for one queued record. If its key already has events in this worker's retry
     * map, the record joins that list without being called, so it cannot overtake an earlier
     * failed event. Otherwise it is called, and a transient failure starts a retry list for its
     * key.
     */
    private class WebhookCallbackTask implements Runnable {

        private WebhookPending pendingObject;

        public WebhookCallbackTask(WebhookPending pendingObject) {
            this.pendingObject = pendingObject;
        }

        @Override
        public void run() {
            if (disableSignalProcessing || stopWorkerThreads) {
                logFormattedMessage(null,
                        "Webhook Pending signal processing disabled. Exit callback.", Level.INFO);
                return;
            }

            if (disableSignalProcessing || stopWorkerThreads){
                return;
            }

            Map<String, List<WebhookPending>>  callbackRetryMap = WebhookCallbackThreadLocalStorage.getCallbackRetryMap();

            String webhookPendingUniqueKey = WebhookCallbackThreadLocalStorage.getWebhookPendingUniqueKey(pendingObject);
            if (callbackRetryMap.containsKey(webhookPendingUniqueKey)) {
                WebhookCallbackThreadLocalStorage.addToRetryMap(pendingObject);
            } else {
                boolean needsRetry = handleCallback(this.pendingObject);
                if (needsRetry) {
                    WebhookCallbackThreadLocalStorage.addToRetryMap(pendingObject);
                }
            }
        }

    }

    /**
     * Loop of the single selector thread. The first pass and every poll timeout fetch pending
     * records, a PENDING signal fetches at once, and a RETRY signal queues a retry task on every
     * worker. Errors in one pass are logged and the loop goes on. Example: with a 30 second
     * polling interval and no signals, records are fetched about every 30 seconds.
     */
    private class WebhookPendingSignalSelector implements Runnable {
        @Override
        public void run() {
            String signal = null;
            while (!disableSignalProcessing && !stopWorkerThreads) {
                try {
                    if (signal != null) {
                        if (signal.equals(WebhookPendingSignalType.PENDING.name())) {
                            fetchAndAddToQueuePendingWebhookSignals();
                        } else if (signal.equals(WebhookPendingSignalType.RETRY.name())) {
                            for (WebhookPendingAndRetryWorker webhookPendingAndRetryWorker : pendingRetryWorkerList) {
                                webhookPendingAndRetryWorker.getPendingAndRetryProcessingQueue().add(new WebhookCallbackRetryTask());
                            }
                            logFormattedMessage(null,"Retry task added to pendingAndRetryProcessingQueue.", Level.DEBUG);
                        }
                    } else {
                        fetchAndAddToQueuePendingWebhookSignals();
                    }

                    cleanupStaleThreadTrackers();

                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }

                try {
                    // Waits at most selectorThreadPollingInterval seconds and returns null on
                    // timeout, which leads to a plain fetch on the next pass. A changed interval
                    // takes effect at the next poll.
                    signal = pendingSignalQueue.poll(selectorThreadPollingInterval, TimeUnit.SECONDS);
                    logFormattedMessage(null,"Webhook pending signal removed from pendingSignalQueue.", Level.DEBUG);
                    logFormattedMessage(null, "Pending Signal Queue Size = " + pendingSignalQueue.size(), Level.DEBUG);
                } catch (InterruptedException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }

            logFormattedMessage(null,
                    "Webhook Pending signal processing disabled. Stop fetching pending signals.", Level.INFO);
        }
    }

    /**
     * Body of one worker thread. It owns its task queue and its own EntryDecoder, which it
     * publishes in the thread-local map for getWebhookCallbackData. Tasks run one at a time on
     * this thread, and any error is logged so the thread keeps running.
     */
    private class WebhookPendingAndRetryWorker implements Runnable {
        private BlockingQueue<Runnable> pendingAndRetryProcessingQueue = null;

        private EntryDecoder entryDecoder;


        WebhookPendingAndRetryWorker(BlockingQueue<Runnable> pendingAndRetryProcessingQueue, EntryDecoder entryDecoder) {
            this.pendingAndRetryProcessingQueue = pendingAndRetryProcessingQueue;
            this.entryDecoder = entryDecoder;
        }

        public BlockingQueue<Runnable> getPendingAndRetryProcessingQueue() {
            return pendingAndRetryProcessingQueue;
        }

        public EntryDecoder getEntryDecoder() {
            return entryDecoder;
        }

        @Override
        public void run() {
            Runnable worker = null;
            HashMap<String, Object> webhookTLSB = WebhookCallbackThreadLocalStorage.getWebhookTLSB();
            webhookTLSB.put(ENTRY_DECODER, entryDecoder);
            while (!disableSignalProcessing && !stopWorkerThreads) {
                if (disableSignalProcessing || stopWorkerThreads){
                    continue;
                }
                try {
                    // Blocks until a task arrives. closePendingAndRetryWorkers interrupts this
                    // wait so the loop can see the stop flags.
                    worker = pendingAndRetryProcessingQueue.take();
                    logFormattedMessage(null,"Task removed from pendingAndRetryProcessingQueue. Task type is " +
                            worker.getClass().getSimpleName(), Level.DEBUG);
                    worker.run();
                } catch (InterruptedException e) {
                    LOGGER.error(e.getMessage(), e);
                } catch (Throwable t){
                    LOGGER.error("Unexpected Error : ",t);
                }

            }

            logFormattedMessage(null,"Webhook Pending signal processing disabled.", Level.INFO);
            // On exit, queued tasks and this thread's retry map are discarded. Their records are
            // still stored, and they can be fetched again after a restart because
            // initWorkerThreads resets the id cursor.
            pendingAndRetryProcessingQueue.clear();
            WebhookCallbackThreadLocalStorage.clearThreadLocalCache();

            logFormattedMessage(null,"Cleared tasks queue and thread local cache.", Level.INFO);
        }
    }



    /**
     * Gives the retry executor up to 60 seconds, then stops it and clears the field so that
     * restartRetryExecutor builds a new one.
     */
    private void shutdownRetryExecutor() {
        try {
            webhookCallbackRetryExecutor.awaitTermination(EXECUTOR_SHUTDOWN_WAIT_TIMEOUT_INTERVAL, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            // Nothing to do, Shutdown the executor anyway
        }

        webhookCallbackRetryExecutor.shutdownNow();
        webhookCallbackRetryExecutor = null;
    }

    /**
     * Posts a RETRY signal at a fixed rate, first after 30 seconds and then every retryInterval
     * seconds. Example: a retryInterval of 60 gives signals at 30, 90 and 150 seconds after the
     * start.
     */
    private void restartRetryExecutor() {
        webhookCallbackRetryExecutor = Executors.newScheduledThreadPool(WEBHOOK_CALLBACK_RETRY_THREAD_POOL_SIZE,
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, SCHEDULED_RETRY_THREAD_NAME);
                    }
                });

        webhookCallbackRetryExecutor.scheduleAtFixedRate(new WebhookPendingRetrySignalGenerator(),
                RETRY_SCHEDULER_DELAY_INTERVAL, retryInterval, TimeUnit.SECONDS);
    }

    /**
     * Starts the selector loop on its own named thread, so the id cursor and signal handling stay
     * on one thread.
     */
    private void restartSignalExecutor() {
        webhookSignalSelectorExecutor =
                Executors.newSingleThreadExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, SIGNAL_SELECTOR_THREAD_NAME);
                    }
                });
        webhookSignalSelectorExecutor.execute(new WebhookPendingSignalSelector());
    }


    /**
     * Reloads the configuration, registers for changes, and starts the workers, the selector and
     * the retry scheduler, unless the server is in upgrade mode, in which case processing stays
     * disabled. Holds the semaphore throughout, so a teardown still in progress finishes first.
     */
    @Override
    public void restartPendingProcessing() {
        try {
            this.webhookSemaphore.acquire();

            LOGGER.info("restartPendingProcessing Begin");
            initConfig();
            registerConfigChangeListener();

            if (isUpgrading()) {
                disableSignalProcessing = true;
                LOGGER.info("Server is running in upgrade mode so Webhook Callbacks won't execute.");
                return;
            }

            setupWebhookPendingProcessing();

            LOGGER.info("restartPendingProcessing End");
        } catch (InterruptedException e) {
            LOGGER.error("Error acquiring the semaphore during restart of pending processing.");
        } finally {
            this.webhookSemaphore.release();
        }

    }

    /**
     * Clears the disable flag before the threads start so their loops do not exit at once. The
     * workers start first so the selector has queues to fill.
     */
    private void setupWebhookPendingProcessing() {
        disableSignalProcessing = false;
        initWorkerThreads();
        restartSignalExecutor();
        restartRetryExecutor();
    }

    /**
     * Resets the id cursor and the stop flag. Threads are created only when the thread list is
     * empty, so a second call while workers are running starts none. Example: a count of 3 starts
     * Pending-Retry-Worker-Thread-0 through -2.
     */
    private void initWorkerThreads() {
        lastPendingEntryId = null;
        stopWorkerThreads = false;
        if (pendingRetryProcessorThreads.isEmpty()) {
            // Start the configured number of worker threads and add them to the pending-retry worker list
            for (int i = 0; i < pendingRetryWorkerThreadCount; i++) {
                WebhookPendingAndRetryWorker pendingRetryWorker =
                        new WebhookPendingAndRetryWorker(new LinkedBlockingQueue<Runnable>(), new EntryDecoder());
                pendingRetryWorkerList.add(pendingRetryWorker);
                Thread t = new Thread(pendingRetryWorker, PENDING_RETRY_WORKER_THREAD_NAME + "-" + i);
                t.start();
                pendingRetryProcessorThreads.add(t);
            }
            logFormattedMessage(null,
                    "Successfully started " + pendingRetryWorkerThreadCount + " worker threads.", Level.INFO);
        }
    }

    /**
     * Reads the intervals, the retry limit, the operating mode and the worker count from the
     * common configuration, and the database id from the immutable one. On a configuration error
     * the shared defaults are used, the mode is set to normal, and dbId keeps its earlier value.
     */
    private void initConfig() {
        final CommonConfiguration configuration;

        try {
            configuration = configurator.getConfiguration(CommonConfiguration.class);
            retryInterval = configuration.getWebhookCallbackRetryInterval();
            maxRetries = configuration.getWebhookCallbackMaxRetries();
            selectorThreadPollingInterval = configuration.getWebhookPendingPollingInterval();
            operatingMode = configuration.getOperatingMode();
            pendingRetryWorkerThreadCount = configuration.getWebhookWorkerThreadCount();

            ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
            dbId = immutableConfig.getDbID();
        } catch (final ARException sce) {
            LOGGER.error(sce.getMessage(), sce);
            retryInterval = SharedServerConfigKey.WebhookCallbackRetryInterval.getIntDefaultValue();

            maxRetries = SharedServerConfigKey.WebhookCallbackMaxRetries.getIntDefaultValue();

            selectorThreadPollingInterval = SharedServerConfigKey.WebhookPendingPollingInterval.getIntDefaultValue();

            pendingRetryWorkerThreadCount = SharedServerConfigKey.WebhookWorkerThreadCount.getIntDefaultValue();
            // operatingMode defaults to normal (non-upgrade) mode.
            operatingMode = 0;
        }
    }

    /**
     * Any non-zero mode counts as upgrading.
     */
    private boolean isUpgrading()
    {
        if(operatingMode != 0) {
            return true;
        }
        return false;
    }


    /**
     * Wraps the new pending id in a WEBHOOK_PENDING signal message for the overload that takes
     * SignalMessageData.
     */
    private void sendMessageToCurrentServer(String webhookPendingId) throws ARException {
        SignalMessageData messageData = new SignalMessageData(webhookPendingId, MessagingSignalType.WEBHOOK_PENDING);
        sendMessageToCurrentServer(messageData);
    }

    @Override
    public void sendPendingSignal(String webhookPendingId) {
        sendSignal(webhookPendingId, MessagingSignalType.WEBHOOK_PENDING);
    }

    /**
     * In a server group, the message goes to the coordinator, and this server acts on the signal
     * only when the publish reports it as the owner; a failed publish is logged and no local
     * signal follows. Outside a group, the signal is handled locally.
     */
    private void sendSignal(String webhookPendingId, MessagingSignalType signalType) {
        if (serverGroupService.isServerGroupMember()) {
            boolean thisServerIsOwner = false;
            try {
                ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
                thisServerIsOwner = messagingManager.publishMessageToCoordinatorOnSpecificServerQueue(OperationType.ADMINISTRATION,
                        new SignalMessageData(webhookPendingId, signalType));
            } catch (Exception e) {
                LOGGER.error("Error while sending pending webhook signal message to servergroup for pending ID "+ webhookPendingId, e);
            }
            if (thisServerIsOwner) {
                performSignaledOperation(webhookPendingId, signalType);
            }
        } else {
            performSignaledOperation(webhookPendingId, signalType);
        }
    }

    /**
     * Registers this service as a managed component of the group service after the base setup.
     */
    @Override
    public void setServerGroupService(ServerGroupService serverGroupService) throws ARException {
        super.setServerGroupService(serverGroupService);
        serverGroupService.registerManagedComponent(this);
    }

    /**
     * Servers outside a group start processing here; for group members this call does nothing.
     */
    @Override
    public void startPendingProcessing(ServerGroupContext context) {
        if (!context.isGroupMember()) {
            restartPendingProcessing();
        }
    }

    /**
     * Unregisters the configuration listener in every case. In upgrade mode processing is already
     * disabled, so there is nothing to tear down.
     */
    @Override
    public void stopPendingProcessing() {
        LOGGER.info("stopPendingProcessing Begin");
        unregisterConfigChangeListener();
        if (isUpgrading()) {
            return;
        }
        tearDownWebhookPendingProcessing();

        LOGGER.info("stopPendingProcessing End");
    }

    /**
     * Sets the disable flag at once so every loop stops taking new work, then shuts down the
     * executors and workers on a separate thread under the semaphore, so the caller does not wait
     * through the executor timeouts.
     */
    private void tearDownWebhookPendingProcessing() {
        disableSignalProcessing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WebhookPendingServiceImpl.this.webhookSemaphore.acquire();
                    shutdownSignalExecutor();
                    shutdownRetryExecutor();
                    closePendingAndRetryWorkers();
                } catch (InterruptedException e) {
                    LOGGER.error("Error acquiring the semaphore during teardown of pending processing.");
                } finally {
                    WebhookPendingServiceImpl.this.webhookSemaphore.release();
                }
            }
        }).start();
    }

    @Override
    public boolean usesEBOCache() {
        return true;
    }

    /**
     * Sets the stop flag, interrupts live worker threads blocked on their queues, and empties the
     * thread, worker and tracker collections so that initWorkerThreads can start a new set.
     */
    private void closePendingAndRetryWorkers() {
        stopWorkerThreads = true;
        if (!pendingRetryProcessorThreads.isEmpty()) {
            for (Thread t : pendingRetryProcessorThreads) {
                if (t.isAlive()) {
                    t.interrupt();
                }
            }
            pendingRetryProcessorThreads.clear();
        }

        if(!pendingRetryWorkerList.isEmpty()) {
            pendingRetryWorkerList.clear();
        }

        if(!pendingIdWorkerThreadTrackerMap.isEmpty()) {
            pendingIdWorkerThreadTrackerMap.clear();
        }

    }

    /**
     * Applies configuration changes while running. The retry limit and polling interval are simply
     * stored, a new retry interval restarts the retry scheduler, a new worker count rebuilds the
     * workers, and a mode change stops or starts all processing. Errors are logged, and changes
     * already stored stay in effect.
     */
    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException {
        ServerInfoMap changed = configurationInfo.getChangedConfiguration();
        ARConfiguration config = configurationInfo.getConfiguration();

        boolean operatingModeChanged = false;
        boolean retryIntervalChanged = false;
        boolean workerThreadCountChanged = false;

        try {
            if (config instanceof CommonConfiguration) {
                if (changed.containsKey(ServerInfo.WEBHOOK_CALLBACK_MAX_RETRIES)) {
                    int newMaxRetries = ((CommonConfiguration) config).getWebhookCallbackMaxRetries();
                    if (newMaxRetries != maxRetries) {
                        maxRetries = newMaxRetries;
                        logFormattedMessage(null,
                                "Webhook Max Retries config changed to ="  + maxRetries, Level.INFO);
                    }
                }

                if (changed.containsKey(ServerInfo.WEBHOOK_PENDING_POLLING_INTERVAL)) {
                    int newSelectorThreadPollingInterval = ((CommonConfiguration) config).getWebhookPendingPollingInterval();
                    if (newSelectorThreadPollingInterval != selectorThreadPollingInterval) {
                        selectorThreadPollingInterval = newSelectorThreadPollingInterval;
                        logFormattedMessage(null,
                                "Webhook selector thread polling interval config changed to ="  + selectorThreadPollingInterval, Level.INFO);
                    }
                }

                if (changed.containsKey(ServerInfo.WEBHOOK_CALLBACK_RETRY_INTERVAL)) {
                    int newRetryInterval = ((CommonConfiguration) config).getWebhookCallbackRetryInterval();
                    if (newRetryInterval != retryInterval) {
                        retryInterval = newRetryInterval;
                        retryIntervalChanged = true;
                        logFormattedMessage(null,
                                "Webhook retry interval config changed to =" + retryInterval, Level.INFO);
                    }
                }

                if (changed.containsKey(ServerInfo.WEBHOOK_WORKER_THREAD_COUNT)) {
                    int newWebhookWorkerThreadCount = ((CommonConfiguration) config).getWebhookWorkerThreadCount();
                    if (newWebhookWorkerThreadCount != pendingRetryWorkerThreadCount) {
                        pendingRetryWorkerThreadCount = newWebhookWorkerThreadCount;
                        workerThreadCountChanged = true;
                        logFormattedMessage(null,
                                "Webhook worker thread count config changed to ="  + pendingRetryWorkerThreadCount, Level.INFO);
                    }
                }

                if (changed.containsKey(ServerInfo.OPERATING_MODE)) {
                    int newOperatingMode = ((CommonConfiguration) config).getOperatingMode();
                    if (newOperatingMode != operatingMode) {
                        operatingMode = newOperatingMode;
                        operatingModeChanged = true;
                    }
                }
            }

            if (operatingModeChanged) {
                if (isUpgrading()) {
                    logFormattedMessage(null,
                            "Operating mode changed to -" + operatingMode + ". Shutdown webhook processing.", Level.INFO);
                    tearDownWebhookPendingProcessing();
                } else if (operatingMode == 0) {
                    logFormattedMessage(null,
                            "Operating mode changed to -" + operatingMode + ". Restart webhook processing.", Level.INFO);
                    setupWebhookPendingProcessing();
                }
            }

            if (retryIntervalChanged && !isUpgrading()) {
                logFormattedMessage(null,
                    "Retry Interval changed and server not in upgrade mode, so restarting Retry executor.",
                    Level.DEBUG);

                shutdownRetryExecutor();
                restartRetryExecutor();
            }

            if (workerThreadCountChanged && !isUpgrading()) {
                logFormattedMessage(null,
                "Worker thread count changed and server not in upgrade mode, so shutdown and restart webhook processing",
                Level.DEBUG);

                // Closing clears the tracker map, so the new workers get keys assigned afresh with
                // the new modulus; the old workers' queued tasks and retry maps are dropped.
                closePendingAndRetryWorkers();
                initWorkerThreads();
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to update configuration changes - " + e.getMessage(), e);
        }
    }

    /**
     * Converts the decoded fields into the entry_details map, keyed by field name in decoded
     * order. Null values and fields missing from the form are skipped, selection values become
     * their enum names, and attachments become a name, an original size and a relative URI.
     * Example: form F, entry 7 and attachment field Doc give entry/F/7/attach/Doc.
     */
    private Map<String, Object> populateEntryDetails(Webhook webhookEntry, Entry decodedEntry, String formName,
                                                     String entryId) throws ARException {

        Map<FieldLocator, Value> fieldValues = decodedEntry.getFieldValues();
        Map<String, Object> entryDetails = new LinkedHashMap<String,Object>(fieldValues.size());

        Form form = formRepository.get(formName);

        for (Map.Entry<FieldLocator, Value> fieldValue : fieldValues.entrySet()) {
            int fieldId = fieldValue.getKey().getFieldId();
            Value value = fieldValue.getValue();

            if (value == null){
                continue;
            }

            Field field = form.getField(fieldId);

            if(field == null){
                continue;
            }

            Object val;
            if(value.getValue() != null && field instanceof SelectionField) {
                int enumValue = value.getIntValue();
                val = ((SelectionField) field).getEnumName(enumValue);
            } else {
                val = value.getValue();

                if(val instanceof AttachmentValue) {
                    AttachmentValue attachValue = (AttachmentValue) val;
                    URI relativeURI;
                    try {
                        relativeURI = new URI("entry/"
                                + formName + "/" + entryId + "/attach/" + field.getName());
                    } catch (URISyntaxException e) {
                        relativeURI = null;
                    }
                    RestAttachment restAttachment =
                            new RestAttachment(attachValue.getName(), attachValue.getOriginalSize(), relativeURI);
                    val = restAttachment;
                }
            }

            entryDetails.put(field.getName(), val);
        }

        return  entryDetails;
    }

    /**
     * Subscribes this service to CommonConfiguration changes, which update handles.
     */
    private void registerConfigChangeListener() {
        configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, false, false);
    }

    private void unregisterConfigChangeListener() {
        ConfigurableRegistrationInfo configurableInfo = new ConfigurableRegistrationInfo(this, false);
        configurator.removeConfigurationChangeListener(CommonConfiguration.class, configurableInfo);
    }

    /**
     * Gives the selector up to 60 seconds to leave its loop after the disable flag is set, then
     * interrupts it and clears the field.
     */
    private void shutdownSignalExecutor() {
        try {
            webhookSignalSelectorExecutor.awaitTermination(EXECUTOR_SHUTDOWN_WAIT_TIMEOUT_INTERVAL, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            // Nothing to do, Shutdown the executor anyway
        }

        webhookSignalSelectorExecutor.shutdownNow();
        webhookSignalSelectorExecutor = null;
    }

    /**
     * Scheduled task that turns each timer tick into a local RETRY signal.
     */
    private class WebhookPendingRetrySignalGenerator implements Runnable {
        @Override
        public void run() {
            performSignaledOperation(null, MessagingSignalType.WEBHOOK_RETRY);
        }
    }

    /**
     * Prefixes each line with the trace id, or with 30 spaces when there is none so the columns
     * line up, followed by the thread name and id. INFO, ERROR, DEBUG and TRACE are written; any
     * other level, such as WARN, logs nothing.
     */
    private void logFormattedMessage(String traceId, String logMessage, Level logLevel) {
        StringBuilder logBuilder = new StringBuilder();

        if (traceId != null) {
            logBuilder.append("<Tr ID:" + traceId + "> ");
        } else {
            logBuilder.append("<Tr ID:"+ StringUtils.leftPad("",30,' ') +"> ");
        }
        logBuilder.append("<TID :" + Thread.currentThread().getName() + "-" + Thread.currentThread().getId() + "> " );
        logBuilder.append(logMessage);

        switch (logLevel.levelInt) {
            case Level.INFO_INT:
                LOGGER.info(logBuilder.toString());
                break;
            case Level.ERROR_INT:
                LOGGER.error(logBuilder.toString());
                break;
            case Level.DEBUG_INT:
                LOGGER.debug(logBuilder.toString());
                break;
            case Level.TRACE_INT:
                LOGGER.trace(logBuilder.toString());
                break;
            default:
                break;
        }

    }

    /**
     * This class maintains the ThreadTracker information for webhookPendingUniqueKey.
     * Contains count, threadNum details.
     */
    private class WebhookWorkerThreadTracker{
        /**
         * threadNum indexes pendingRetryWorkerList. count is how many of the key's events were
         * queued and not yet deleted; it is atomic because the selector increments it while
         * workers decrement it.
         */
        Integer threadNum;
        AtomicInteger count;

        WebhookWorkerThreadTracker(Integer threadNum, AtomicInteger count) {
            this.threadNum = threadNum;
            this.count = count;
        }

        Integer getThreadNum() {
            return this.threadNum;
        }

        int incrementCount() {
            return count.incrementAndGet();
        }

        int decrementCount() {
            return count.decrementAndGet();
        }

        int getCount() {
            return count.get();
        }
    }
}
