/*
 * Watches form service events and keeps alert event entries consistent when a form is renamed.
 * After a rename, afterSetForm finds every entry in the alert event system form whose alert form
 * field holds the old name and sets that field to the new name through the entry repository. Every
 * other callback is empty. The listener does nothing until init registers it, and
 * setSystemFormService must be called before a rename reaches afterSetForm, because that method
 * reads the system form service without a null check.
 */
package com.zaldetra.arsys.server.domain.ebo.alertevent.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlertEventServiceImpl implements FormServiceListener {
  /**
   * Performs the bulk update of alert event entries in afterSetForm.
   */
  private final EntryRepository entryRepository;
  /**
   * Used only by init to register this object for form events.
   */
  private final FormServiceListenerRegistrar formServiceListenerRegistrar;
  /**
   * Set through a setter rather than the constructor, and read only in afterSetForm; if it is
   * still null when a rename arrives, that call throws NullPointerException.
   */
  private SystemFormService systemFormService;

  /**
   * Construction alone does not register the listener; init must be called afterwards.
   */
  public AlertEventServiceImpl(EntryRepository entryRepository,
      FormServiceListenerRegistrar formServiceListenerRegistrar) {
    this.entryRepository = entryRepository;
    this.formServiceListenerRegistrar = formServiceListenerRegistrar;
  }

  public void setSystemFormService(SystemFormService systemFormService) {
    this.systemFormService = systemFormService;
  }

  public void init() {
    // Registers this listener under the key "*"; afterSetForm receives no events until this call
    // has run.
    formServiceListenerRegistrar.registerListener("*", this);
  }

  /**
   * Left empty, like every callback here except afterSetForm.
   */
  @Override
  public void beforeCreateForm(CallContext ctx, Form form) throws ARException {
  }

  @Override
  public void beforeSetForm(CallContext ctx, Form form,
      FormSetCriteria formCriteria, Set<Integer> fieldsAdded,
      Set<Integer> fieldsDeleted,
      Map<Integer, FieldSetCriteria> updatedFieldCriteria) throws ARException {
  }

  @Override
  public void beforeDeleteForm(CallContext ctx, String name, int flag)
      throws ARException {
  }

  @Override
  public void beforeCreateFields(CallContext ctx, String formName,
      List<Field> fields, List<FieldMapping> fieldMappings,
      boolean[] isReservedRangeIdOK) throws ARException {
  }

  @Override
  public void beforeSetField(CallContext ctx, String formName, Field field,
      FieldSetCriteria fieldCriteria) throws ARException {
  }

  @Override
  public void beforeSetFields(CallContext ctx, String formName,
      Map<Integer, Field> fields, Map<Integer, FieldSetCriteria> criteria)
      throws ARException {
  }

  @Override
  public void beforeDeleteFields(CallContext ctx, Form form, Set<Integer> fieldIds, int deleteOption)
      throws ARException {
  }

  @Override
  public void afterCreateForm(CallContext ctx, Form form) throws ARException {
  }

  @Override
  public void afterSetForm(CallContext ctx, Form form, FormSetCriteria criteria)
      throws ARException {
    // Only renames matter here; other form changes leave alert events unchanged.
    if (criteria.shouldSetNewName()) {
      // Looks up the name of the alert event system form; if it is null, no alert event form is
      // configured and the rename is not propagated.
      String alertEventFormName = systemFormService
          .getFormName(SystemFormType.ALERT_EVENT);
      if (alertEventFormName != null) {
        // Matches alert event entries whose alert form field equals form.getName(), the name
        // before the rename. For example, renaming "Orders" to "Orders2" selects entries that hold
        // "Orders".
        Qualification qual = new RelationalQualificationImpl(
            new FieldOperand(ReservedFieldId.ALERT_FORM.id()),
            RelationalQualification.OPERATOR.Equal,
            new ValueOperand(new ValueImpl(form.getName())));
        // Only the alert form field is given a value, and that value is the form's new name.
        Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
        fieldValues.put(
            new FieldLocatorImpl(ReservedFieldId.ALERT_FORM.id()),
            new ValueImpl(form.getNewName()));
        // Updates all matching entries in one repository call within the caller's context; an
        // ARException thrown here propagates out of afterSetForm.
        entryRepository.setEntries(ctx, alertEventFormName, qual, fieldValues);
      }
    }
  }

  @Override
  public void afterDeleteForm(CallContext ctx, Form form) throws ARException {
  }

  @Override
  public void afterCreateFields(CallContext ctx, Form form,
      List<Integer> ids) throws ARException {
  }

  @Override
  public void afterSetField(CallContext ctx, Form form, Field field,
      FieldSetCriteria criteria) throws ARException {
  }

  @Override
  public void afterSetFields(CallContext ctx, Form form,
      Map<Integer, Field> fieldsById, Map<Integer, FieldSetCriteria> criteria)
      throws ARException {
  }

  @Override
  public void afterDeleteFields(CallContext ctx, String formName,
      Set<Field> deleteFieldIds) throws ARException {
  }

  @Override
  public void afterCreateVui(CallContext ctx, Form form, Vui vui)
      throws ARException {
  }

  @Override
  public void afterSetVui(CallContext ctx, Form form, Vui vui,
      VuiSetCriteria criteria) throws ARException {
  }

  @Override
  public void afterDeleteVui(CallContext ctx, Form form, Vui vui)
      throws ARException {
  }

  @Override
  public void beforeFieldIdChange(CallContext ctx, Form form, int origFieldId,
      int newFieldId) throws ARException {
  }

  @Override
  public void afterFieldIdChange(CallContext ctx, Form form, int origFieldId,
      int newFieldId) throws ARException {
  }

  @Override
  public void beforeVuiIdChange(CallContext ctx, Form form, int origVuiId,
      int newVuiId) throws ARException {
  }

  @Override
  public void afterVuiIdChange(CallContext ctx, Form form, int origVuiId,
      int newVuiId) throws ARException {
  }

}
