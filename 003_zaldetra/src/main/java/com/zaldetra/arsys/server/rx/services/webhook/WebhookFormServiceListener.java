/*
 * Keeps webhook definitions in step with the record definitions they point at: when a record
 * definition is created by import or deleted, every webhook tied to its GUID is enabled or
 * disabled. The setters must supply the registrar and the repository before init registers the
 * listener. Only afterCreateForm and afterDeleteForm do any work, and every other hook is empty.
 * Each repository call runs under a fresh internal ARSERVER call context. That context is placed
 * in thread-local storage and in ContextUtils, and is torn down in a finally block after each use.
 */
package com.zaldetra.arsys.server.rx.services.webhook;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.webhook.domain.WebhookDefinition;
import com.zaldetra.arsys.rx.services.webhook.repository.WebhookDefinitionRepository;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebhookFormServiceListener implements FormServiceListener {
  protected static final ProcessLogger LOGGER = new ProcessLogger(WebhookFormServiceListener.class);
  private FormServiceListenerRegistrar formServiceListenerRegistrar;
  private WebhookDefinitionRepository webhookDefinitionRepository;

  public void setFormServiceListenerRegistrar(FormServiceListenerRegistrar formServiceListenerRegistrar) {
    this.formServiceListenerRegistrar = formServiceListenerRegistrar;
  }

  public void setWebhookDefinitionRepository(WebhookDefinitionRepository webhookDefinitionRepository) {
    this.webhookDefinitionRepository = webhookDefinitionRepository;
  }

  /**
   * Must run after setFormServiceListenerRegistrar, since a null registrar here throws
   * NullPointerException. The listener is registered under the key "*" rather than under one form
   * name.
   */
  public void init() {
    formServiceListenerRegistrar.registerListener("*", this);
  }

  @Override
  public void beforeCreateForm(CallContext callContext, Form form)
    throws ARException {
  }

  @Override
  public void afterCreateForm(CallContext callContext, Form form)
    throws ARException {
    // Creation only enables webhooks when the form comes from an import and is not an overlay. A
    // form created any other way leaves webhook state unchanged.
    if (!callContext.isImport() || isOverlay(form))
      return;

    processFormChangeEventforAllTenants(callContext, form, true);
  }

  /**
   * Both the create and delete paths skip forms for which this returns true, so overlay forms
   * never change webhook state.
   */
  private boolean isOverlay(Form form) {
    return form.isOverlayPropertySet(2);
  }

  @Override
  public void beforeSetForm(CallContext callContext, Form form, FormSetCriteria formSetCriteria, Set<Integer> newFieldIds, Set<Integer> deletedFieldIds, Map<Integer, FieldSetCriteria> integerFieldSetCriteriaMap)
    throws ARException {
  }

  @Override
  public void afterSetForm(CallContext callContext, Form form, FormSetCriteria formSetCriteria)
    throws ARException {
  }

  @Override
  public void beforeDeleteForm(CallContext callContext, String formName, int deleteOption)
    throws ARException {
  }

  @Override
  public void afterDeleteForm(CallContext callContext, Form form)
    throws ARException {
    // Unlike creation, deletion has no import check, so any non-overlay delete disables the
    // matching webhooks.
    if (isOverlay(form))
      return;

    processFormChangeEventforAllTenants(callContext, form, false);
  }

  @Override
  public void beforeCreateFields(CallContext callContext, String formName, List<Field> fieldList, List<FieldMapping> fieldMappingList, boolean[] isReservedRangeIdOK)
    throws ARException {
  }

  @Override
  public void afterCreateFields(CallContext callContext, Form form, List<Integer> integerList)
    throws ARException {
  }

  @Override
  public void beforeSetField(CallContext callContext, String formName, Field field, FieldSetCriteria fieldSetCriteria)
    throws ARException {
  }

  @Override
  public void afterSetField(CallContext callContext, Form form, Field field, FieldSetCriteria fieldSetCriteria)
    throws ARException {
  }

  @Override
  public void beforeSetFields(CallContext callContext, String formName, Map<Integer, Field> integerFieldMap, Map<Integer, FieldSetCriteria> integerFieldSetCriteriaMap)
    throws ARException {
  }

  @Override
  public void afterSetFields(CallContext callContext, Form form, Map<Integer, Field> integerFieldMap, Map<Integer, FieldSetCriteria> integerFieldSetCriteriaMap)
    throws ARException {
  }

  @Override
  public void beforeDeleteFields(CallContext callContext, Form form, Set<Integer> fieldIds, int deleteOption)
    throws ARException {
  }

  @Override
  public void afterDeleteFields(CallContext callContext, String formName, Set<Field> fieldSet)
    throws ARException {
  }

  @Override
  public void afterCreateVui(CallContext callContext, Form form, Vui vui)
    throws ARException {
  }

  @Override
  public void afterSetVui(CallContext callContext, Form form, Vui vui, VuiSetCriteria vuiSetCriteria)
    throws ARException {
  }

  @Override
  public void afterDeleteVui(CallContext callContext, Form form, Vui vui)
    throws ARException {
  }

  @Override
  public void beforeFieldIdChange(CallContext callContext, Form form, int fieldId, int newId)
    throws ARException {
  }

  @Override
  public void afterFieldIdChange(CallContext callContext, Form form, int fieldId, int newId)
    throws ARException {
  }

  @Override
  public void beforeVuiIdChange(CallContext callContext, Form form, int vuiId, int newVuiId)
    throws ARException {
  }

  @Override
  public void afterVuiIdChange(CallContext callContext, Form form, int vuiId, int newVuiId)
    throws ARException {
  }

  /**
   * Looks up the webhooks bound to the form's GUID, then enables them when formCreated is true and
   * disables them otherwise. Each webhook is handled on its own, so one failure does not stop the
   * rest.
   */
  private void processFormChangeEventforAllTenants(CallContext originalCallContext, Form form, boolean formCreated) {
    int overlayGroup = originalCallContext.getOverlayGroup();
    // A caller overlay group of 0 is swapped for -2 before the lookup. For example, a caller with
    // group 0 queries with -2, while a caller with group 5 queries with 5.
    if (overlayGroup == 0) {
      overlayGroup = -2;
    }

    // The GUID, not the form name, is passed as the "name" used to filter on recordDefinitionName.
    // A null result means no data page came back, and nothing is changed.
    List<? extends Object> dataPageData = getAffectedWebhooks(form.getGuid(), overlayGroup);
    if (dataPageData == null) {
      return;
    }

    for (Object overlayDefinitionObject : dataPageData) {
      // Entries that are not WebhookDefinition instances are skipped silently.
      if (!(overlayDefinitionObject instanceof WebhookDefinition)) {
        continue;
      }

      WebhookDefinition webhookDefinition = (WebhookDefinition) overlayDefinitionObject;

      try {
        // Each webhook gets its own internal context whose overlay group is parsed from that
        // definition's overlay group id. This way the enable or disable call runs in the webhook's
        // own overlay group. A non-numeric id throws NumberFormatException, which the catch below
        // handles.
        CallContext internalCallContext = new InternalUserCallContext(InternalUsers.ARSERVER);
        internalCallContext.setOverlayGroup(Integer.parseInt(webhookDefinition.getOverlayGroupId()));
        ThreadLocalStorage.initialize(internalCallContext);
        ContextUtils.setCallContext(internalCallContext);

        if (formCreated)
          webhookDefinitionRepository.enableWebhookDefinition(webhookDefinition.getName());
        else
          webhookDefinitionRepository.disableWebhookDefinition(webhookDefinition.getName());
      } catch (Exception e) {
        // Errors are logged against the caller's original context, naming the event and the form.
        // The loop then continues with the next webhook.
        LOGGER.error(originalCallContext, new StringBuilder()
          .append("Error updating webhooks while processing event: ")
          .append(formCreated ? "afterCreateForm" : "afterDeleteForm").append(", Record: ").append(form.getName())
          .append(", Record Guid: ").append(form.getGuid()).append(", Error: ").append(e.getMessage()).toString());
        LOGGER.error(e);
      } finally {
        // The cleanup runs on every iteration, success or failure, so the internal context never
        // outlives one webhook's update on this thread.
        ThreadLocalStorage.cleanUp();
        ContextUtils.resetCallContext();
      }
    }
  }

  /**
   * Fetches the webhook definitions whose recordDefinitionName predicate matches the given value,
   * using an internal context with the given overlay group.
   */
  private List<? extends Object> getAffectedWebhooks(String name, int overlayGroup) {
    List<? extends Object> dataPageData;
    try {
      CallContext internalCallContext = new InternalUserCallContext(InternalUsers.ARSERVER);
      internalCallContext.setOverlayGroup(overlayGroup);
      ThreadLocalStorage.initialize(internalCallContext);
      ContextUtils.setCallContext(internalCallContext);

      Map<String, QueryPredicate> queryParameters = new HashMap<>();
      QueryPredicate queryPredicate = new QueryPredicate("recordDefinitionName", name);

      queryParameters.put("recordDefinitionName", queryPredicate);

      DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(-1, 0, null, null, queryParameters);

      DataPage dataPage = webhookDefinitionRepository.getWebhookDefinitionDataPage(dataPageQueryParameters);
      // A missing data page is mapped to null, which the caller treats as "nothing to update".
      dataPageData = dataPage != null ? dataPage.getData() : null;
    } finally {
      ThreadLocalStorage.cleanUp();
      ContextUtils.resetCallContext();
    }
    return dataPageData;
  }
}
