package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.scheduler.ArchiveScheduler;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

/**
 * Form service operations backed by FormRepository. Archive runs are handed to the
 * ArchiveScheduler's executor.
 */
public class FormServiceImpl implements FormService, ConfigurationChangeListener {
  private final FormRepository repository;
  private ArchiveScheduler archiveScheduler;

  /**
   * Checks whether the given fields can be deleted and fills the caller's maps and set with what
   * depends on them. Without force delete, it throws at the first category that has dependents,
   * and later outputs are left unfilled. With force delete, every output is filled, and table
   * columns that are not being deleted are removed from the passed form.
   */
  public void getAllDependentFieldsForDelete(final CallContext context, final Form form,
      final Set<Integer> fieldIds, final Collection<Field> fields,
      final Map<FormLocator, Set<Integer>> dependentFields,
      final Map<FormLocator, Set<Integer>> qualDepField, final Set<FormLocator> qualDepForm,
      final DeleteOptions deleteOptions) throws ARException {
        boolean userOverlayGroup = form.getOverlayGroupId() != 0;
        // 2) Get dependent table/attach /kep fields from joins
        getDependentJoinFields(form, context, fields, dependentFields, userOverlayGroup);
        // Entries on this same form whose fields are all being deleted in this call are dropped
        // first, so deleting a field together with the fields that depend on it is not rejected.
        removeDeleteFieldsFromDependent(dependentFields, form.getId(), fieldIds);
        // If any fields have dependencies and did not specify force delete
        // throw an exception.
        if ((dependentFields.size() > 0) && (!deleteOptions.forceDelete())) {
          final StringBuilder msg = new StringBuilder("");
          final Set<FormLocator> keyset = dependentFields.keySet();
          for (final FormLocator formLocator : keyset) {
            final String depFormName = formLocator.getMetadataDefName();
            final Set<Integer> depFieldIds = dependentFields.get(formLocator);
            for (int depFid : depFieldIds) {
              msg.append(String.format("Field %d on Form %s(overlayGroup %d)", depFid, depFormName,
                formLocator.getOverlayGroup()));
            }
          }
          throw new ARException(2, 277, msg.toString());
        }
        // 3) Collect the column fields of table fields that are not being deleted.
        final List<Integer> columnFieldIds = new ArrayList<Integer>();
        for (Field field : fields) {
          if (field instanceof TableField) {
            columnFieldIds.addAll(((TableField) field).getColumnIds());
          }
        }
        if (columnFieldIds.size() > 0) {
          columnFieldIds.removeAll(fieldIds);
        }
        // A table field being deleted leaves its columns behind unless they are in fieldIds too.
        // Example: table columns [5, 6, 7] with fieldIds {5} leaves [6, 7], which is an error
        // without force delete.
        if ((columnFieldIds.size() > 0)) {
          if (!deleteOptions.forceDelete()) {
            final String msg =
                String.format("Column fields %s on Form %s(overlayGroup %d)", columnFieldIds.toString(),
                  form.getName(), form.getOverlayGroupId());
            // Column fields that are not being deleted are left dangling.
            throw new ARException(2, 277, msg);
          } // endif force delete
          else {
            // On force delete, remove the dangling column fields from the form.
            for (int fid : columnFieldIds) {
              // This changes the form object passed in, not a copy held here.
              form.removeField(fid);
            }
          }
        }
        // Get dependent shadow fields.
        getDependentShadowFields(context, form, fieldIds, dependentFields, deleteOptions);
        // Get dependent table/join fields by qualification
        getDependentTableFieldsByQual(form, fields, qualDepField);
        // The qualification dependents are pruned the same way, so fields deleted together are not
        // counted against each other.
        removeDeleteFieldsFromDependent(qualDepField, form.getId(), fieldIds);
        // If any fieldIds have dependencies and did not specify force delete
        // throw an exception.
        if ((qualDepField.size() > 0) && (!deleteOptions.forceDelete())) {
          final StringBuilder msg = new StringBuilder("dependent form ");
          final Set<FormLocator> keyset = qualDepField.keySet();
          for (final FormLocator formLocator : keyset) {
            // The dependent form's name is looked up by its id and overlay group for the message.
            final String depFormName =
                this.repository.getNameById(formLocator.getMetadataDefId(), formLocator.getOverlayGroup());
            msg.append(String.format("%s(overlayGroup %d) ", depFormName, formLocator.getOverlayGroup()));
          }
          throw new ARException(2, 8910, msg.toString());
        }
        // Get dependent forms: join forms whose qualification references these fields.
        getDependentJoinFormByQual(form.getName(), fields, qualDepForm);
        // If any fieldIds have dependencies and did not specify force delete
        // throw an exception.
        if ((qualDepForm.size() > 0) && (!deleteOptions.forceDelete())) {
          final StringBuilder msg = new StringBuilder("dependent form ");
          for (FormLocator locator : qualDepForm) {
            msg.append(
              String.format("%s(overlayGroup %d) ", locator.getFormName(), locator.getOverlayGroup()));
          }
          throw new ARException(2, 278, msg.toString());
        }
      }
  /**
   * Remove any fields that are being deleted, from the dependent lists That is, if field 1 is being
   * deleted, and a dependent list shows that field 1 depends on a vui field 5, then, dont add this
   * field to the dependents list
   */
  private void removeDeleteFieldsFromDependent(final Map<FormLocator, Set<Integer>> dependentFields,
      final int formId, final Set<Integer> deleteFieldIds) {
    // Only entries of the form being changed are pruned, and an entry is removed once its set is
    // empty, so the callers' size() > 0 checks count only real dependents. Entries holding a null
    // set stay in the map. Removal goes through the iterator so the loop can keep running.
    final Iterator<Map.Entry<FormLocator, Set<Integer>>> depItr = dependentFields.entrySet().iterator();
    while (depItr.hasNext()) {
      Map.Entry<FormLocator, Set<Integer>> mapEntry = depItr.next();
      if (mapEntry.getKey().getMetadataDefId() == formId) {
        Set<Integer> currFormDepFields = mapEntry.getValue();
        if (currFormDepFields != null) {
          currFormDepFields.removeAll(deleteFieldIds);
          if (currFormDepFields.isEmpty()) {
            depItr.remove();
          }
        }
      }
    }
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public List<FormLocator> getFormLocatorsContainingReferencedImage(final String imageName) throws ARException {
    return this.repository.getFormsContainingReferencedImage(imageName);
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public Map<FormLocator, SortedSet<Integer>> getFieldsContainingReferencedMenu(final String menuName)
      throws ARException {
    return this.repository.getFieldsContainingReferencedMenu(menuName);
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public void executeArchive(final String formName, final int overlayGroupId, final boolean isOnDemand)
      throws ARException {
    archiveScheduler.getArchiveExecutor().executeNoDistribution(formName, overlayGroupId, isOnDemand);
  }
  @Override
  @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
  public void invalidateForms(final CallContext context, final Set<String> formNames) throws ARException {
    // Access is checked by the access control interceptor for the annotation.
  }
  /**
   * Returns shadow forms and their corresponding fields where the input fields should be added to
   * their corresponding shadow forms.
   * <p>
   * The given input form's archive and audit shadow forms (or those of its overlays) are added to
   * the set of shadow forms, and the input fields are mapped to each of them.
   * </p>
   *
   * @param context
   *          call context
   * @param form
   *          input form
   * @param fields
   *          input field IDs
   * @param shadowForms
   *          returned shadow forms
   * @return the shadow forms and their corresponding fields to be added
   * @throws ARException
   *           on repository errors
   */
  private Map<FormLocator, Set<Integer>> getShadowFormsToAddFieldsTo(final CallContext context,
      final Form form, final Set<Integer> fields, final Set<FormLocator> shadowForms) throws ARException {
    Map<FormLocator, Set<Integer>> shadowFormFieldsToAdd =
        new HashMap<FormLocator, Set<Integer>>();
    // Add archive shadow form if the form has one
    if (form.hasArchiveShadowForm()) {
      getArchiveFormsToAddFieldsTo(form, fields, shadowForms, shadowFormFieldsToAdd);
    } else if(form.isOverlayPropertySet(1)){
      //This is an overlaid form. Check if the overlays have shadow forms.
      int originalOverlayGroup = context.getOverlayGroup();
      // The overlay group on the context is switched for each overlay and restored in finally, so
      // the caller's group is unchanged even if a lookup throws.
      try{
        // The form is re-read from the repository to get its overlay objects. Each overlay object
        // is cast to Form, so any other type fails the cast.
        Form formWithOverlays = this.repository.get(form.getId());
        if(formWithOverlays != null){
          Map<Integer, MetadataInfo> objects = formWithOverlays.getOverlayObjects();
          if(objects != null){
            for(MetadataInfo overlayObj: objects.values()){
              context.setOverlayGroup(overlayObj.getOverlayGroupId());
              Form overlayForm = (Form)overlayObj;
              if (overlayForm.hasArchiveShadowForm()) {
                getArchiveFormsToAddFieldsTo(overlayForm, fields, shadowForms, shadowFormFieldsToAdd);
              }
            }
          }
        }
      } finally{
        context.setOverlayGroup(originalOverlayGroup);
      }      
    }
    // Add audit shadow form if form has one
    if (form.hasAuditShadowForm()) {
      getAuditFormsToAddFieldsTo(form, fields, shadowForms, shadowFormFieldsToAdd);
    }
    else if (form.isOverlayPropertySet(1)){
      //This is an overlaid form. Check if the overlays have shadow forms.
      int originalOverlayGroup = context.getOverlayGroup();
      try{
        Form formWithOverlays = this.repository.get(form.getId());
        if(formWithOverlays != null){
          Map<Integer, MetadataInfo> objects = formWithOverlays.getOverlayObjects();
          if(objects != null){
            for(MetadataInfo overlayObj: objects.values()){
              context.setOverlayGroup(overlayObj.getOverlayGroupId());
              Form overlayForm = (Form)overlayObj;
              // Overlays take part in the audit case only when they have a regular audit shadow
              // form.
              if (overlayForm.hasRegularAuditShadowForm())
              {
                getAuditFormsToAddFieldsTo(overlayForm, fields, shadowForms, shadowFormFieldsToAdd);
              }
            }
          }
        }
      } finally{
        context.setOverlayGroup(originalOverlayGroup);
      }
    }
    return shadowFormFieldsToAdd;
  }
  private void getArchiveFormsToAddFieldsTo(final Form form, final Set<Integer> fields,
      final Set<FormLocator> shadowForms, final Map<FormLocator, Set<Integer>> shadowFormFieldsToAdd)
      throws ARException {
    final String formName = form.getArchiveSourceDef().getArchiveDest();
    final int formId = repository.getIdByName(formName);
    // Add the archive form to the shadow forms
    final FormLocator locator = new FormLocatorImpl(formName, formId, form.getOverlayGroupId());
    shadowForms.add(locator);
    if ((fields != null) && !fields.isEmpty()) {
      // The same Set instance is stored for every shadow form, so changing it later affects all
      // entries. A null or empty set still records the shadow form in shadowForms, but adds no map
      // entry.
      shadowFormFieldsToAdd.put(locator, fields);
    }
  }
  private void getAuditFormsToAddFieldsTo(final Form form, final Set<Integer> fields,
      final Set<FormLocator> shadowForms, final Map<FormLocator, Set<Integer>> shadowFormFieldsToAdd)
      throws ARException {
    String formName = ((MainFormAuditInfo) form.getAuditInfo()).getAuditDest();
    // The whole audit form is loaded because its archive settings are needed below.
    Form auditForm = this.repository.getFormWithDisplayProperties(formName);
    // Add the audit form to the shadow forms
    FormLocator locator =
        new FormLocatorImpl(formName, auditForm.getId(), form.getOverlayGroupId());
    shadowForms.add(locator);
    if ((fields != null) && !fields.isEmpty()) {
      shadowFormFieldsToAdd.put(locator, fields);
    }
    // If an audit form has an archive form set on it, we must make sure that shadow fields are added
    // to it too.
    if (auditForm.hasArchiveShadowForm()) {
      formName = auditForm.getArchiveSourceDef().getArchiveDest();
      int formId = repository.getIdByName(formName);
      locator = new FormLocatorImpl(formName, formId, form.getOverlayGroupId());
      shadowForms.add(locator);
      if ((fields != null) && !fields.isEmpty()) {
        shadowFormFieldsToAdd.put(locator, fields);
      }
    }
  }
  /**
   * Updates inheritor and shadow forms with new fields.
   *
   * @param context
   *          call context
   * @param form
   *          the base form
   * @param newFields
   *          new fields that have to be duplicated on shadow and inheritor forms
   * @param changedBy
   *          user making the change
   * @param currentTime
   *          time of the change
   *
   * @throws ARException
   */
  private void addDependentFields(final CallContext context, final Form form,
      final Set<Integer> newFields, String changedBy, Date currentTime) throws ARException {
    // If no new field, then return.
    if ((newFields == null) || (newFields.size() == 0)) {
      // Null or empty input is a no-op, so neither inheritor forms nor shadow forms are touched.
      return;
    }
    // Inheritor forms are updated before any shadow form is looked up.
    createFieldsOnInheritorForms(context, form, newFields);
    // Add shadow fields to existing shadow forms
    // 1. Get forms to which the fields should be added.
    // 2. Get fields to be added to those forms.

    final Set<FormLocator> shadowForms = new HashSet<FormLocator>();
    final Map<FormLocator, Set<Integer>> fieldsToAdd =
        getShadowFormsToAddFieldsTo(context, form, newFields, shadowForms);
    for (FormLocator formLocator : shadowForms) {
      boolean structuralChange = false;
      Form candidate = this.repository.getFormWithDisplayProperties(formLocator);
      // Field definitions come from the source form, not from the shadow form, because the new
      // fields exist only on the source.
      Map<Integer, Field> allFields = form.getUnmodifiableFields();
      if (fieldsToAdd != null) {
        structuralChange =
            addShadowFieldsForNewFields(formLocator, candidate, fieldsToAdd, form, allFields,
              changedBy, currentTime);
      }
      // Update the change information when not importing.
      if (!context.isImport()) {
        candidate.setLastUpdateTime(currentTime);
        candidate.setLastChangedBy(changedBy);
      }
      // When called from import, set on the resource change holder.
      if (context.isImport()) {
        MetadataServiceHelper.createAndSetChangeableAttributeHolder(candidate, currentTime, changedBy,
            candidate.getOwner());
      }
      // True only when at least one new field ID was found in the source form's field map.
      if (structuralChange) {
        // Set the overlay group being operated upon.
        CallContext callContext = ThreadLocalStorage.getCallContext();
        int originalOverlayId = callContext.getOverlayGroup();
        // The repository update runs under the shadow form's overlay group. The thread's call
        // context gets its previous group back in finally, even when the update throws.
        try {
          context.setOverlayGroup(candidate.getOverlayGroupId());
          this.repository.update(candidate);
        } finally {
          callContext.setOverlayGroup(originalOverlayId);
        }
      }
    }
  }
  private boolean addShadowFieldsForNewFields(final FormLocator formLocator, final Form candidate,
      final Map<FormLocator, Set<Integer>> fieldsToAdd, final Form form,
      final Map<Integer, Field> allFields, String changedBy, Date currentTime) throws ARException {

    Set<Integer> newFields = fieldsToAdd.get(formLocator);
    if ((newFields != null) && (newFields.size() > 0)) {
      Collection<Field> fieldDefs = new ArrayList<Field>();
      if ((allFields != null) && (allFields.size() > 0)) {
        for (int fieldid : newFields) {
          Field fld = allFields.get(fieldid);
          if (fld != null) {
            fieldDefs.add(fld);
          }
        }
      }
      // Field IDs missing from the source form are skipped. If none are found, nothing is added
      // and false is returned.
      if (fieldDefs.size() > 0) {
        if (isArchiveForm(candidate, form)) {
          addArchiveShadowFields(candidate, fieldDefs, changedBy, currentTime);
        }
        if (isAuditForm(candidate, form)) {
          addAuditShadowFields(candidate, fieldDefs, changedBy, currentTime);
        }
        if (isArchiveFormOfAuditForm(candidate, form)) {
          addArchiveShadowFields(candidate, fieldDefs, changedBy, currentTime);
        }
        return true;
      }
    }
    return false;
  }
  private FieldSetCriteria getCriteriaIfFieldModified(final Field oldField, final Field newField)
      throws ARException {
    // Null means "not a data field". For any data field, a criteria object is returned even if no
    // parameter is set. oldField must be non-null.
    if ((newField == null) || !(newField instanceof DataField)) {
      return null;
    }
    FieldSetCriteria depCriteria = new FieldSetCriteria();
    if (oldField.getFieldOption() != newField.getFieldOption()) {
      depCriteria.setParameter(FieldSetCriteria.ParameterIndex.OPTION, true);
    }
    if (oldField.getCreateMode() != newField.getCreateMode()) {
      depCriteria.setParameter(FieldSetCriteria.ParameterIndex.CREATE_MODE, true);
    }
    if (oldField.getAuditOptionAsMask() != newField.getAuditOptionAsMask()) {
      depCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);
    }
    // This flags a change from null to a value, from a value to a different value, and from a
    // value to null, since equals(null) is false.
    if (((oldField.getDefaultValue() != null) && (!oldField.getDefaultValue().equals(
        newField.getDefaultValue())))
        || ((newField.getDefaultValue() != null) && (oldField.getDefaultValue() == null))) {
      depCriteria.setParameter(FieldSetCriteria.ParameterIndex.DEFAULT_VALUE, true);
    }
    // The limit is compared only when both old and new fields are data fields.
    if (oldField instanceof DataField) {
      if (!((DataField) newField).equalFieldLimit((DataField) oldField)) {
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, true);
      }
    }
    Collection<?> oldPermissions = oldField.getPermissions();
    Collection<?> newPermissions = newField.getPermissions();
    // Flagged when permissions appear where there were none, or when both exist and differ as
    // sets. Order and duplicates are ignored: [A, B] against [B, A] is unchanged, and [A] against
    // [A, B] is changed.
    if (((oldPermissions == null) && (newPermissions != null))
        || ((oldPermissions != null) && (newPermissions != null) && (!oldPermissions.containsAll(newPermissions) ||
        !newPermissions.containsAll(oldPermissions)))) {
      depCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);
    }
    // These object properties are compared only when the old field is a character field.
    if (oldField instanceof CharacterField) {
      if (isObjectPropertyModified(oldField, newField, ObjectPropertyName.ENCRYPT_DATA_AT_REST)) {
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.ENCRYPT_DATA_AT_REST, true);
      }
      if (isObjectPropertyModified(oldField, newField, ObjectPropertyName.FIELD_ASSOCIATION_GUID)) {
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.FIELD_DISPLAY_ASSOCIATED_FIELD_ID, true);
      }
      if (isObjectPropertyModified(oldField, newField, ObjectPropertyName.PERSIST_DATA_HASHED)) {
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERSIST_DATA_HASHED, true);
      }
      if (isObjectPropertyModified(oldField, newField, ObjectPropertyName.IS_IDENTITY_FIELD)) {
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.IS_IDENTITY_FIELD, true);
      }
    }
    return depCriteria;
  }
  public void getCriteriaIfDisplayPropModified(Field oldField, Field newField,
      FieldSetCriteria depCriteria,
      Map<Integer, List<Integer>> partialDisplayPropToPropagate, FieldSetCriteria criteria,
      Map<Integer, FieldSetCriteria> depSetCriterias, int fieldId) {
    // When no other change was found and the caller asked for a partial merge, the enum IDs
    // labelled in every display instance are recorded, and a new criteria object is stored in
    // depSetCriterias under fieldId. Reassigning the parameter does not reach the caller.
    if (null == depCriteria) {
      if (criteria.shouldMergeDisplayInstanceListPartial()) {
        FieldDisplayPropertyMap newDisplayPropertyMap = newField.getDisplayInstance();
        if (null != newDisplayPropertyMap) {
          for (Map.Entry<Integer, DisplayPropertyMap> newdispMapEntry : newDisplayPropertyMap.entrySet()) {
            DisplayPropertyMap newDispProppMap = newdispMapEntry.getValue();
            Value newDispValue = newDispProppMap.getProperty(DisplayPropertyName.ENUM_LABELS);
            if (null != newDispValue && null != newDispValue.getValue()) {
              String enumDispPropStr = newDispValue.getStringValue();
              if (enumDispPropStr != null) {
                Map<String, String> enumIdAliasMap =
                    SelectionFieldImpl.buildUpEnumIdToLabelMap(enumDispPropStr);
                List<Integer> newEnumIds = partialDisplayPropToPropagate.get(newField.getId());
                if (newEnumIds == null) {
                  newEnumIds = new ArrayList<Integer>();
                  partialDisplayPropToPropagate.put(newField.getId(), newEnumIds);
                }
                if (null != enumIdAliasMap) {
                  // Label keys are parsed as integers, and a non-numeric key throws
                  // NumberFormatException. IDs from every display instance are appended, so an ID
                  // labelled in two views appears twice.
                  newEnumIds.addAll(enumIdAliasMap.keySet().stream()
                      .map(enumId -> Integer.parseInt(enumId)).collect(Collectors.toList()));
                }
              }
            }
          }
        }
        
        depCriteria = new FieldSetCriteria();
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, true);
        depCriteria.setMergeDisplayInstanceList(true);
        depCriteria.setMergeDisplayInstanceListPartial(true);
        depSetCriterias.put(fieldId, depCriteria);
      }
      
    } else {
      // When other changes already exist, the display list is merged only if the enum numbers
      // differ.
      if ((oldField != null) && (newField != null) && (oldField instanceof SelectionField)
          && (newField instanceof SelectionField)) {
        if (!((SelectionField) newField).equalsByEnumNumber((SelectionField) oldField)) {
          depCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, true);
          depCriteria.setMergeDisplayInstanceList(true);
          depCriteria.setMergeDisplayInstanceListPartial(true);
          Set<EnumItem> newEnumValues = ((SelectionField) newField).getUnmodifiableValues();
          Set<EnumItem> oldEnumValues = ((SelectionField) oldField).getUnmodifiableValues();
          if ((null != oldEnumValues) && (null != newEnumValues)) {
            List<Integer> oldEnumNumbers =
                oldEnumValues.stream().map(oldItem -> oldItem.getEnumItemNumber())
                    .collect(Collectors.toList());
            
            for (EnumItem newEnumValue : newEnumValues) {
              Integer newEnumNumber = newEnumValue.getEnumItemNumber();
              // To propagate only new display labels that have been added.
              if (!oldEnumNumbers.contains(newEnumNumber)) {
                List<Integer> newEnumIds = partialDisplayPropToPropagate.get(newField.getId());
                if (newEnumIds == null) {
                  newEnumIds = new ArrayList<Integer>();
                  partialDisplayPropToPropagate.put(newField.getId(), newEnumIds);
                }
                newEnumIds.add(newEnumNumber);
              }
            }
          }
        }
      }
    }
  }
}
