package com.zaldetra.arsys.server.rx.services.webhook;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.feature.service.FeatureService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.webapi.domain.AuthenticationType;
import com.zaldetra.arsys.rx.services.webapi.domain.CredentialsAuthenticationType;
import com.zaldetra.arsys.rx.services.webapi.domain.TokenBasedAuthenticationType;
import com.zaldetra.arsys.rx.services.webhook.WebhookService;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookCallBackDefinition;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookDefinition;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookEvent;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookRecordEvent;
import com.zaldetra.arsys.rx.services.webhook.repository.WebhookDefinitionRepository;
import com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassiveTwo;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.webhook.converter.WebhookUtil;

import java.util.List;

/**
 * implementation for web hook service api which
 * encapsulates service api needs
 * <ul>
 * <li> to create web hook definition
 * <li> to get web hook definition
 * <li> to get web hook definition as a datapage for matching query
 * <li> to enable a web hook definition son that it can be utilized
 * <li> to disable a web hook definition so that it cannot be utilized
 * <li> to delete web hook definition
 *
 */
public class WebhookServiceImpl implements WebhookService, Service {

  private final ProcessLogger LOGGER = new ProcessLogger(WebhookServiceImpl.class);
  public static final String WEBHOOK_ACTION_TYPE_NAME = "executeWebhook";
  public static final String WEBHOOK_ACTION_PARAM_WEBHOOK_ID = "webhookId";
  public static final String WEBHOOK_ACTION_PARAM_RECORD = "record";
  public static final String WEBHOOK_FEATURE_ID = "DRIST-9704";
  /**
   * This placeholder replaces credentials and access tokens in every definition returned by
   * getWebhookDefinition and the data page query.
   */
  private static final String WEBHOOK_CREDENTIAL_MASK = "*****";

  /**
   * Webhook Definition Repository
   */
  private WebhookDefinitionRepository webhookDefinitionRepository;

  private WebhookDefinitionValidator webhookDefinitionValidator = new WebhookDefinitionValidator();

  private WebhookExecutor webhookExecutor;

  private RecordService recordService;

  private FeatureService featureService;

  /**
   * setter for web hook definition repository
   *
   * @param webhookDefinitionRepository instance of web hook definition repository
   */
  public void setWebhookDefinitionRepository(WebhookDefinitionRepository webhookDefinitionRepository) {
    this.webhookDefinitionRepository = webhookDefinitionRepository;
  }

  public void setWebhookExecutor(WebhookExecutor webhookExecutor) {
    this.webhookExecutor = webhookExecutor;
  }

  public void setRecordService(RecordService recordService) {
    this.recordService = recordService;
  }

  public void setFeatureService(FeatureService featureService) {
    this.featureService = featureService;
  }

  /**
   * method to create web hook definition
   * <ul>
   * <li> call webhook validator
   * <li> invoke create method on the repository
   */
  @Override
  @DelegateWhenPassiveTwo
  public void createWebhookDefinition(WebhookDefinition webhookDefinition) {

    // Validation runs first, so the repository only receives definitions that passed the create
    // checks.
    webhookDefinitionValidator.validateWebhookDefinitionForCreate(webhookDefinition, recordService);

    webhookDefinitionRepository.create(webhookDefinition);
  }

  /**
   * method to get web hook definition
   * <ul>
   * <li> invoke get method on the repository
   */
  @Override
  @DelegateWhenPassiveTwo
  public WebhookDefinition getWebhookDefinition(String name) {
    WebhookDefinition webhookDefinition = webhookDefinitionRepository.get(name, false);

    // Credentials are masked before the definition leaves this service; use
    // getRawWebhookDefinition when the real values are needed.
    postProcessGet(webhookDefinition);

    return webhookDefinition;
  }

  /**
   * Unlike getWebhookDefinition, this skips postProcessGet, so the credentials come back exactly
   * as the repository returned them.
   */
  @Override
  public WebhookDefinition getRawWebhookDefinition(String name) {
    WebhookDefinition webhookDefinition = webhookDefinitionRepository.get(name, false);
    return webhookDefinition;
  }

  /**
   * method to get web hook definition as data page for a matching query
   * <ul>
   * <li> invoke get data page method on the repository
   */
  @Override
  public DataPage getWebhookDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
    DataPage dataPage = webhookDefinitionRepository.getWebhookDefinitionDataPage(dataPageQueryParameters);

    postProcessWebhookDatapage(dataPage);

    return dataPage;
  }

  /**
   * method to enable a web hook definition
   * <ul>
   * <li> invoke enable method on the repository
   */
  @Override
  @DelegateWhenPassiveTwo
  public void enableWebhookDefinition(String name) {
    webhookDefinitionRepository.enableWebhookDefinition(name);
  }

  /**
   * method to disable a web hook definition
   * <ul>
   * <li> invoke disable method on the repository
   */
  @Override
  @DelegateWhenPassiveTwo
  public void disableWebhookDefinition(String name) {
    webhookDefinitionRepository.disableWebhookDefinition(name);
  }

  /**
   * method to delete a web hook definition
   * <ul>
   * <li> invoke delete method on the repository
   */
  @Override
  @DelegateWhenPassiveTwo
  public void deleteWebhookDefinition(String name) {
    webhookDefinitionRepository.delete(name);
  }

  /**
   * Post process of Get Operation.
   * <br> 1. Masks credentials provided in call back definition.
   *
   * @param webhookDefinition
   */
  private void postProcessGet(WebhookDefinition webhookDefinition) {
    // Masking writes the placeholder into the definition object the repository returned, so the
    // credentials or access token of that object are overwritten, not just hidden in a response.
    // The two checks are separate, so an authentication that matches both types has both values
    // masked. A callback with no authentication is left unchanged.
    WebhookCallBackDefinition webhookCallBackDefinition = webhookDefinition.getCallback();
    if (webhookCallBackDefinition != null) {
      AuthenticationType authenticationType = webhookCallBackDefinition.getAuthentication();
      if (authenticationType instanceof CredentialsAuthenticationType) {
        CredentialsAuthenticationType credentialsAuthenticationType = (CredentialsAuthenticationType) authenticationType;
        credentialsAuthenticationType.setCredentials(WEBHOOK_CREDENTIAL_MASK);
      }
      if (authenticationType instanceof TokenBasedAuthenticationType) {
        TokenBasedAuthenticationType tokenBasedAuthenticationType = (TokenBasedAuthenticationType) authenticationType;
        tokenBasedAuthenticationType.setAccessToken(WEBHOOK_CREDENTIAL_MASK);
      }
    }
  }

  private void postProcessWebhookDatapage(DataPage dataPage) {
    // An empty page, or one whose total size is zero, is returned unchanged. Entries that are not
    // WebhookDefinition objects are skipped, not masked.
    if (dataPage == null || dataPage.getTotalSize() == 0) {
      return;
    }
    List<Object> resultData = dataPage.getData();
    if (resultData == null || resultData.isEmpty()) {
      return;
    }
    for (Object resultObject : resultData) {
      if (resultObject instanceof WebhookDefinition) {
        WebhookDefinition webhookDefinition = (WebhookDefinition) resultObject;
        postProcessGet(webhookDefinition);
      }
    }
  }

  /**
   * This method is mapped to the action type `executeWebhook`.In response, it gets
   * the threadContext, get the record event type of which webhook is associated, check whether the webhookdefinition associated with
   * webhookid is enabled or not and whether the associated record event matches the record event type on which on which the webhook has to be triggered.
   *
   * @param webhookId
   */
  @Action(name = WEBHOOK_ACTION_TYPE_NAME, scope = Scope.PLATFORM_ONLY)
  public void executeWebhook(@ActionParameter(name = WebhookServiceImpl.WEBHOOK_ACTION_PARAM_WEBHOOK_ID) String webhookId,
                             @ActionParameter(name = WebhookServiceImpl.WEBHOOK_ACTION_PARAM_RECORD) RecordInstance record) {
    // Get current context
    CallContext callContext = ContextUtils.getContext();
    // Without a call context there is nothing to log against, so the action returns silently.
    if (callContext == null) {
      return;
    }
    LOGGER.debug(callContext,
        "executeWebhook - Webhook Id: " + webhookId +
            ", Record Definition:" + record.getRecordDefinitionName() +
            ", Record Id: " + record.getId()
    );
    // The current execution event decides which record event is in progress; if it maps to no
    // record event type, the webhook cannot be matched and is not run.
    WebhookRecordEvent.RecordEventType recordEventType = WebhookUtil.getRecordEventType(callContext.getExecutionEvent());
    // When record event type itself is null then no point in going futher
    if (recordEventType == null) {
      LOGGER.error(callContext, "RecordEventType is not available, hence webhook cannot be executed.");
      return;
    }
    // Get the webhook by guid
    String webhookDefinitionName = webhookDefinitionRepository.getNameByGuid(webhookId);
    if (webhookDefinitionName == null) {
      LOGGER.error(callContext, "webhook does not exist for webhookId:" + webhookId);
      return;
    }
    // Get the webhook definition by name
    WebhookDefinition webhookDefinition = webhookDefinitionRepository.get(webhookDefinitionName, false);
    // The enabled check comes before any event matching, so a disabled webhook is never executed
    // whatever its events are.
    if (!webhookDefinition.isEnabled()) {
      LOGGER.info(ContextUtils.getContext(), "webhook is disabled: " + webhookDefinitionName);
      return;
    }
    // When webhook definition contains the `recordEvent`
    WebhookEvent webhookEvent = webhookDefinition.getEvent();
    // Only record events can trigger this action; any other event type, or none, ends here with an
    // info log.
    if (!(webhookEvent instanceof WebhookRecordEvent)) {
      LOGGER.info(ContextUtils.getContext(), "WebhookEvent is not of type WebhookRecordEvent: " + webhookEvent);
      return;
    }
    // Get the record events the webhook is registered for
    WebhookRecordEvent webhookRecordEvent = (WebhookRecordEvent) webhookEvent;
    List<String> recordEvents = webhookRecordEvent.getRecordEvents();

    // When there is mismatch with the event then keep logging info
    if (recordEvents == null || !recordEvents.contains(recordEventType.getRecordEventName())) {
      String errorMessage = "Current event is - " + recordEventType + ", but webhook does not contain this event to process - " + webhookDefinitionName;
      LOGGER.info(ContextUtils.getContext(), errorMessage);
      return;
    }

    // Execute the webhook
    webhookExecutor.execute(recordEventType, webhookDefinition, record, recordService);
  }
}
