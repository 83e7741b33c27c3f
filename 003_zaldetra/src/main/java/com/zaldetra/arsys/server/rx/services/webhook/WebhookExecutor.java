/*
 * Sends webhook callbacks for record events and retries the ones that fail. execute builds a
 * request from the webhook definition, takes the base URI and auth settings from a connection
 * cached by definition GUID, and sends it through the async executor. If the response status is in
 * the retry list, retryWebHookExecution sleeps with exponential back-off and resends the same
 * request up to three times, then saves it as a persistent message. handlePersistenceAwareMessage
 * later receives that message and makes one final attempt under an internal-user context, writing
 * a failure record when it fails. The connection cache is shared by all these paths and is emptied
 * per GUID by the metadata listener callbacks.
 */
package com.zaldetra.arsys.server.rx.services.webhook;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.webapi.WebApiConnection;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.webapi.RequestInstance;
import com.zaldetra.arsys.rx.services.webapi.ResponseInstance;
import com.zaldetra.arsys.rx.services.webhook.WebhookService;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookDefinition;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookRecordEvent;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.jms.WebHookMessageData;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.util.serializer.ValueSerializer;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.messaging.persistence.PersistenceMessageHandler;
import com.zaldetra.arsys.server.messaging.persistence.PersistentMessage;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.record.RecordInstanceBuilder;
import com.zaldetra.arsys.server.rx.services.webapi.WebApiAsyncExecutor;
import com.zaldetra.arsys.server.rx.services.webapi.WebApiExecutor;
import com.zaldetra.arsys.server.rx.services.webhook.converter.WebhookCallBackToWebApiConnectionConverter;
import com.zaldetra.arsys.server.rx.services.webhook.converter.WebhookCallBackToWebApiRequestConverter;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.SerializationUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class WebhookExecutor extends PersistenceMessageHandler<WebHookMessageData> implements MetadataServiceListener {
	
  /**
   * Log lines from this class are attributed to WebApiExecutor, because that class is passed to
   * the logger.
   */
  private final ProcessLogger PROCESS_LOGGER = new ProcessLogger(WebApiExecutor.class);
  private WebApiAsyncExecutor webApiAsyncExecutor;
  /**
   * Connections are keyed by webhook definition GUID. An entry is removed in afterSet and
   * afterDelete, when a definition is updated or deleted.
   */
  private ConcurrentHashMap<String, WebApiConnection> webApiConnections;
  private MetadataServiceListenerRegistrar metadataServiceListenerRegistrar;
  private RecordService recordService;
  private WebhookService rxWebhookService;
  private static final String WEBHOOK_CALLBACK_FAIL_DATA = "Webhook Callback Fail Data";
  /**
   * Counts the in-process retries made after the first attempt; a request still failing after
   * retry 3 goes to the persistent handler, which sends it once more with retry header value 4.
   */
  private final int maxNumberOfRetries = 3;
  private static final String X_IS_WEBHOOK_RETRY_HEADER = "X-IS-WebhookRetry";

  /**
   * List of bad status codes from which retry attempt
   * will be done
   */
  ArrayList<Integer> badStatusCodeList = new ArrayList<>(Arrays.asList(
      408,     // Request Timeout
      409,     // Conflict
      425,     // Too Early
      429,     // Too Many Requests
      502,     // Bad Gateway
      503,     // Service Unavailable
      504));   // Gateway Timeout

  /**
   * One mapper instance is shared by all methods; the constructor configures it before any use,
   * registering ValueSerializer and ignoring unknown JSON properties when reading.
   */
  private ObjectMapper objectmapper = new ObjectMapper();

  public WebhookExecutor() {
    webApiConnections = new ConcurrentHashMap<>();
    configureObjectMapper();
  }

  public void setWebApiAsyncExecutor(WebApiAsyncExecutor webApiAsyncExecutor) {
    this.webApiAsyncExecutor = webApiAsyncExecutor;
  }

  /**
   * Registers this handler so that persisted retry messages whose queue type matches getQueueType
   * are delivered to handlePersistenceAwareMessage; without this call, saved retries are never
   * replayed.
   */
  public void init() {
    messagePersistenceService.registerPersistenceMessageHandler(this);
  }

  public void setRxWebhookService(WebhookService rxWebhookService) {
    this.rxWebhookService = rxWebhookService;
  }
  @Override
  public String getQueueType() {
    // The same simple class name is used when the PersistentMessage is built in
    // retryWebHookExecutionThroughHandler, which is what routes saved retries back to this
    // handler.
    return WebHookMessageData.class.getSimpleName();
  }

  /**
   * Makes the final attempt for a persisted retry: it resolves the connection again, sends once,
   * and records a failure instead of retrying further.
   */
  @CacheOnlyTransactional(propagation=Propagation.REQUIRES_NEW, readOnly=true)
  @Override
  public void handlePersistenceAwareMessage(WebHookMessageData webApiMessageData) throws MessagingException {

    RequestInstance requestInstance = webApiMessageData.getRequestInstance();
    // Marks the request as the attempt after all in-process retries.
    addWebHookRetryHeader(requestInstance, maxNumberOfRetries+1);

    // A fresh internal-user context is built, and only the overlay group is copied from the
    // deserialized context, so the replay runs as the server user rather than as the original
    // caller.
    CallContext callContext = new InternalUserCallContext(InternalUsers.ARSERVER);
    callContext.setOverlayGroup(webApiMessageData.getCallContext().getOverlayGroup());
    ContextUtils.setCallContext(callContext);
    // Thread-local storage must be initialized before the context is put into it; the finally
    // block resets both context holders and cleans up, so nothing leaks to the next message on
    // this pooled thread.
    ThreadLocalStorage.initialize();

    ResponseInstance responseInstance = null;
    try {
      ThreadLocalStorage.putCallContext(callContext);
      // The definition is looked up again by name, so a cache entry evicted by an update is
      // rebuilt from the current callback settings before the URI and auth are overwritten on the
      // stored request.
      WebhookDefinition webhookDefinition = rxWebhookService.getRawWebhookDefinition(webApiMessageData.getWebhookDefinitionName());
      WebApiConnection webApiConnection = webApiConnections.get(webhookDefinition.getGuid());
      if (webApiConnection == null) {
        webApiConnection = addWebApiConnectionToMap(webhookDefinition);
      }
      requestInstance.setBaseUri(webApiConnection.getUri());
      requestInstance.setAuthTypeCode(webApiConnection.getAuthType().getCode());
      requestInstance.setAuthTypeDetails(webApiConnection.getAuthTypeDetails());

      responseInstance = webApiAsyncExecutor.execute(ContextUtils.getContext(), requestInstance);
      // Only statuses in the retry list produce a failure record here; any other status, for
      // example 500, is neither recorded nor retried.
      if (responseInstance != null && badStatusCodeList.contains(responseInstance.getStatusCode())) {
        logWebHookFailureToForm(webApiMessageData.getRequestInstance(), responseInstance);
      }

    } catch (Exception e) {
      // On an exception, the response may still be null, in which case the record's message is "No
      // response" and its code is empty.
      logWebHookFailureToForm(webApiMessageData.getRequestInstance(), responseInstance);
    } finally {
      // These resets run even when logging the failure throws, so the thread is left without a
      // call context either way.
      ContextUtils.resetCallContext();
      ThreadLocalStorage.resetCallContext();
      ThreadLocalStorage.cleanUp();
    }
  }

  private void configureObjectMapper() {
    SimpleModule module = new SimpleModule("module", new Version(1, 0, 0, null, null, null));
    module.addSerializer(new ValueSerializer());
    objectmapper.registerModule(module);
    objectmapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
  }

  private void addWebHookRetryHeader(RequestInstance requestInstance, int retryCount){
    requestInstance.addHeader(X_IS_WEBHOOK_RETRY_HEADER, String.valueOf(retryCount));
  }

  public void setRecordService(RecordService recordService) {
    this.recordService = recordService;
  }

  /**
   * Creation and the before-hooks take no action; only set and delete evict cached connections.
   */
  public void afterCreate(CallContext context, MetadataDef object) throws ARException {
  }

  public void afterSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria) throws ARException {
    // Evicts by the changed object's GUID, and the next send rebuilds the entry through
    // addWebApiConnectionToMap; removing a GUID that is not cached does nothing.
    webApiConnections.remove(object.getGuid());
  }

  public void afterDelete(CallContext context, MetadataDef object) throws ARException {
    webApiConnections.remove(object.getGuid());
  }
  @Override
  public void afterDelete(CallContext context, MetadataDef object, boolean convertingToOverlay) throws ARException {
    webApiConnections.remove(object.getGuid());
  }

  public void beforeCreate(CallContext context, MetadataDef object) throws ARException {
  }

  public void beforeSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria) throws ARException {
  }

  public void beforeDelete(CallContext context, MetadataDef object) throws ARException {
  }

  public void setMetadataServiceListenerRegistrar(MetadataServiceListenerRegistrar metadataServiceListenerRegistrar) {
    this.metadataServiceListenerRegistrar = metadataServiceListenerRegistrar;
    // Registering for DOCUMENT metadata is what makes the afterSet and afterDelete calls evict
    // cached connections.
    this.metadataServiceListenerRegistrar.registerListener(MetadataType.DOCUMENT, this);
  }

  /**
   * Runs on the caller's thread, and any retries, including their sleeps, happen inside this call.
   * With the back-off values of 2, 7 and 20 minutes, the call can block for about 29 minutes plus
   * request time before the request is handed to the persistent handler.
   */
  public void execute(WebhookRecordEvent.RecordEventType recordEventType,WebhookDefinition webhookDefinition, RecordInstance record, RecordService recordService) {
    WebApiConnection webApiConnection = webApiConnections.get(webhookDefinition.getGuid());
    if (webApiConnection == null) {
      webApiConnection = addWebApiConnectionToMap(webhookDefinition);
    }

    WebhookCallBackToWebApiRequestConverter requestConverter = new WebhookCallBackToWebApiRequestConverter(webhookDefinition.getCallback(),recordEventType, record,
        webhookDefinition.isIncludeAllFields(),recordService);

    try {
      RequestInstance requestInstance = requestConverter.convert();
      requestInstance.setFailOnUnsuccessfulResponse(false);
      requestInstance.setBaseUri(webApiConnection.getUri());
      requestInstance.setAuthTypeCode(webApiConnection.getAuthType().getCode());
      requestInstance.setAuthTypeDetails(webApiConnection.getAuthTypeDetails());
      // The webhook's GUID serves as the token key of the request
      requestInstance.setTokenKey(webhookDefinition.getGuid());
      ResponseInstance responseInstance = webApiAsyncExecutor.execute(ContextUtils.getContext(), requestInstance);
      // Only the first attempt's status decides whether to retry, and retries start at count 1.
      if(responseInstance != null && badStatusCodeList.contains(responseInstance.getStatusCode()))
        retryWebHookExecution(requestInstance,webhookDefinition,1);
    } catch (Exception e) {
        // Failures in converting, sending, retrying or persisting all end here as a warning, so
        // execute never throws to its caller; an exception on the first send starts no retry.
        PROCESS_LOGGER.warn(ContextUtils.getContext(), "execution of webhook failed :" +  webhookDefinition.getName());
    }
  }
  /**
   * Method to execute Webhook Retry
   * @param requestInstance
   * @param retryCount
   * @param webhookDefinition
   * Retry count is passed to calculate back-off Sleep time
   */

  protected void retryWebHookExecution(RequestInstance requestInstance,WebhookDefinition webhookDefinition,int retryCount){
    // Recursion carries the count: each pass sleeps, stamps the header with the current count,
    // increments it, and sends again. Tracing the worst case gives attempts with headers 1, 2 and
    // 3; the recursive call then receives 4, which fails this check and falls through to
    // persistence. A successful retry, meaning a status outside the list, ends the chain.
    if(retryCount <= maxNumberOfRetries){
      boolean retryAgain = false;
      try {
        Thread.sleep(calculateSleepTime(retryCount));
        addWebHookRetryHeader(requestInstance, retryCount);++retryCount;
        ResponseInstance responseInstance = webApiAsyncExecutor.execute(ContextUtils.getContext(), requestInstance);
        retryAgain = responseInstance != null && badStatusCodeList.contains(responseInstance.getStatusCode());
      } catch (Exception e) {
        LogContext logContext = ContextUtils.getContext();
        PROCESS_LOGGER.error(logContext, "Retry attempt " + retryCount + " failed for the webhook :" +  webhookDefinition.getName(), e);
        // A thrown exception counts as retryable, just like a status in the list.
        retryAgain = true;
      }
      if (retryAgain)
        retryWebHookExecution(requestInstance, webhookDefinition, retryCount);
    } else {
      retryWebHookExecutionThroughHandler(webhookDefinition, requestInstance);
    }
  }


  /**
   * Builds a record of the "Webhook Callback Fail Data" definition that holds the request as JSON,
   * the status code and a readable message, then creates it through the record service. If the
   * request cannot be serialized, it throws RxFrameworkException 8790 and no record is written.
   */
  @CacheOnlyTransactional(propagation=Propagation.REQUIRES_NEW, readOnly=true)
  @Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = false)
  private void logWebHookFailureToForm(RequestInstance requestInstance,ResponseInstance responseInstance) {
    String requestJSONString = null;
    try {
      requestJSONString =  objectmapper.writeValueAsString(requestInstance);
    } catch (JsonProcessingException e) {
      LogContext logContext = ContextUtils.getContext();
      PROCESS_LOGGER.warn(logContext, "Exception while converting requestInstance to JSON String", e);
      throw new RxFrameworkException(8790, e.getMessage(), e);
    }
    // For a 503, for example, the message reads "Status : 503, Reason : " followed by the reason
    // phrase, then ", Response : " and the body.
    String responseMessage = responseInstance == null ? "No response" : "Status : "+ responseInstance.getStatusInfo().getStatusCode()+", Reason : "+responseInstance.getStatusInfo().getReasonPhrase()+
                              ", Response : "+ responseInstance.getBody();
    String responseCode = responseInstance == null ? "" : String.valueOf(responseInstance.getStatusCode());
    RecordInstanceBuilder builder = new RecordInstanceBuilder();
    RecordInstance recordInstance = builder.withRecordDefinitionName(WEBHOOK_CALLBACK_FAIL_DATA).withField(ReservedFieldId.WEBHOOK_CALLBACK_FAIL_DATA_REQUEST.id(), requestJSONString)
                                    .withField(ReservedFieldId.WEBHOOK_CALLBACK_FAIL_DATA_RESPONSE_CODE.id(), responseCode)
                                    .withField(ReservedFieldId.WEBHOOK_CALLBACK_FAIL_DATA_RESPONSE_MESSAGE.id(), responseMessage).build();
    recordService.createRecordInstance(recordInstance);
  }

  /**
   * Back-off sleep time: e raised to the retry count, truncated to a whole
   * number, in minutes.
   */
  protected long calculateSleepTime(int retryCount){

    // Worked values: exp(1)=2.718 becomes 2, or 120000 ms; exp(2)=7.389 becomes 7, or 420000 ms;
    // exp(3)=20.09 becomes 20, or 1200000 ms.
    Double expValue = Math.exp(retryCount);
    return expValue.longValue()*60000;
  }


  protected void retryWebHookExecutionThroughHandler(WebhookDefinition webhookDefinition,RequestInstance requestInstance){
    // Wraps the request and the definition name, not the definition itself, so the handler must
    // look the definition up again by name when replaying.
    PersistentMessage persistentMessage = new PersistentMessage(WebHookMessageData.class.getSimpleName());
    WebHookMessageData webApiMessageData = new WebHookMessageData();
    webApiMessageData.setRequestInstance(requestInstance);
    webApiMessageData.setWebhookDefinitionName(webhookDefinition.getName());
    UUID guid = UUID.randomUUID();
    // This random id is replaced when the message is read back, because convertFromPersistence
    // sets the persistent message's own id.
    webApiMessageData.setPersistentMessageId(guid.toString());
    try {
      // The current context goes through Java serialization and Base64 because it is binary data;
      // the request goes through the JSON mapper. Both end up as strings in one JSON map.
      String webAlicallContextData = serializeData(ContextUtils.getContext());
      String webApiRequestData = objectmapper.writeValueAsString(webApiMessageData);
      Map<String, String> webApiMessageDataMap = new HashMap<>();
      webApiMessageDataMap.put("callcontext",webAlicallContextData);
      webApiMessageDataMap.put("requestdata",webApiRequestData);
      String data = objectmapper.writeValueAsString(webApiMessageDataMap);
      persistentMessage.setData(data);
      messagePersistenceService.saveMessage(new WorkflowExecutorContext(ContextUtils.getContext()), persistentMessage);
    } catch (Exception e) {
      LogContext logContext = ContextUtils.getContext();
      PROCESS_LOGGER.error(logContext, "Error while saving persistance message", e);
      // The error is rethrown and travels up through retryWebHookExecution to execute's catch,
      // where it is only logged as a warning.
      throw new RxFrameworkException(8790, e.getMessage(), e);
    }
  }


  @Override
  public WebHookMessageData convertFromPersistence(PersistentMessage persistentMessage) throws ARException {

    WebHookMessageData webApiMessageData = null;
    try {
      String jsonData = persistentMessage.getData();
      String messageId = persistentMessage.getMessageId();
      // The keys read here must match the "callcontext" and "requestdata" keys written in
      // retryWebHookExecutionThroughHandler.
      Map<String, String> webApiMessageDataMap = objectmapper.readValue(jsonData, Map.class);
      String callContextData = webApiMessageDataMap.get("callcontext");
      String requestData = webApiMessageDataMap.get("requestdata");
      // The context is read back as a CallContext, so the context saved at 288 must be one; the
      // message id is passed along to deserializeData.
      CallContext callContext = deserializeData(callContextData, messageId, CallContext.class);
      webApiMessageData = objectmapper.readValue(requestData, WebHookMessageData.class);
      webApiMessageData.setCallContext(callContext);
      webApiMessageData.setPersistentMessageId(persistentMessage.getMessageId());
    } catch (Exception e) {
      LogContext logContext = ContextUtils.getContext();
      PROCESS_LOGGER.error(logContext, "Error while converting WebHookMessage from persistance", e);
      throw new RxFrameworkException(8790, e.getMessage(), e);
    }
    return webApiMessageData;
  }

  protected String serializeData(Serializable obj) {
    // Uses commons-lang3 Java serialization followed by standard Base64, so the bytes can sit
    // inside a JSON string value.
    byte[] seralizedData = SerializationUtils.serialize(obj);
    Base64.Encoder encoder = Base64.getEncoder();
    String data = encoder.encodeToString(seralizedData);
    return data;
  }

  /**
   * Adds the web API connection to connections map. This method optimizes the fetching
   * of web API connections during the execution.
   *
   * @param webhookDefinition
   * @return the web API connection object
   */
  private synchronized WebApiConnection addWebApiConnectionToMap(WebhookDefinition webhookDefinition){

    // Callers first check the map without a lock. Re-checking inside this synchronized method
    // means that two threads missing the same GUID at the same time convert the callback only once
    // and share the same connection.
    WebApiConnection webApiConnection = webApiConnections.get(webhookDefinition.getGuid());
    if (webApiConnection == null) {
      WebhookCallBackToWebApiConnectionConverter connectionConverter = new WebhookCallBackToWebApiConnectionConverter(webhookDefinition.getName(),webhookDefinition.getCallback());
      webApiConnection = connectionConverter.convert();
      webApiConnections.put(webhookDefinition.getGuid(), webApiConnection);
    }
    return webApiConnection;
  }

}
