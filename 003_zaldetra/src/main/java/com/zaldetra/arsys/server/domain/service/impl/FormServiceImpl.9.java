package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.field.impl.RegularFieldMappingImpl;
import com.zaldetra.arsys.domain.form.AssociatedAuditFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;

public class FormServiceImpl implements FormService, ConfigurationChangeListener
{
  private static final Logger LOGGER;
  private final FormRepository repository;
  private AssociationService associationService;
  private OverlayService overlayService;

  /*
  * Resolves the audit field ids of the associated fields and stores the association map on the main form
  *
  */
  private void updateMainFormAuditInfo(CallContext context, Form newForm) throws ARException
  {
    MainFormAuditInfo mainFormAuditInfo = (MainFormAuditInfo) newForm.getAuditInfo();
    Map<String, Set<AssociatedAuditFieldInfo>> associatedFieldsMap = mainFormAuditInfo.getAssociatedAuditFieldsByAssociationGuid();
    String auditFormName = mainFormAuditInfo.getAuditDest();

    //Not importing
    if (! context.isImport())
    {
      //Identify the form in  the map and obtain field id using the field name
      //  and then update the field id in the map
      Form auditForm = repository.get(auditFormName);
      if (associatedFieldsMap != null) {
        Set<Map.Entry<String, Set<AssociatedAuditFieldInfo>>> mapPairs = associatedFieldsMap.entrySet();
        for (Map.Entry<String, Set<AssociatedAuditFieldInfo>> associationEntry : mapPairs) {
          Set<AssociatedAuditFieldInfo> associatedFieldList = associationEntry.getValue();
          for (AssociatedAuditFieldInfo associatedField : associatedFieldList) {
            if (associatedField.getFieldId() == null)
            {
              Field auditField = auditForm.getField(associatedField.getFieldName());
              associatedField.setFieldId(auditField.getId());
            }
          }
        }
      }

    }

    //Store the association map as a form property
    ObjectPropertyMap objProp = newForm.getProperties();
    ObjectMapper objectMapper = new ObjectMapper();
    try {
      // The whole map is stored as one JSON string, and a null map becomes the JSON literal null.
      // A serialization failure is reported as error 8790.
      objProp.put(ObjectPropertyName.AUDIT_ASSOCIATION_FORM_INFO,new ValueImpl(objectMapper.writeValueAsString(associatedFieldsMap)));
    } catch (Exception e) {
      throw new ARException(2, 8790, e);
    }
    newForm.setProperties(objProp);

    // Only metadata is written, because the form's table layout is unchanged here.
    repository.updateMetadataOnly(newForm);
  }
    /*
    * Verify the associated fields on the main form for the given change to the new form
    */

  private void verifyAssociatedFieldsForAudit(CallContext context, AuditInfo oldAudit, Form newForm, Set<Integer> deletedAssociationFieldIds, List<Field> addedAssociationFieldIds) throws ARException
  {
    //Collects the audit fields of removed associations and the audit fields to create for added ones
    String oldAuditFormName = null;
    String newAuditFormName = null;
    Map<String, Set<AssociatedAuditFieldInfo>> oldAssociatedFieldMap = null;
    Map<String, Set<AssociatedAuditFieldInfo>> newAssociatedFieldMap = null;
    Map<String, Set<AssociatedAuditFieldInfo>> deletedAssociatedFields = new HashMap<>();
    Map<String, Set<AssociatedAuditFieldInfo>> addedAssociatedFields = new HashMap<>();

    AuditInfo newAudit = newForm.getAuditInfo();

    if ((newAudit != null) && (newAudit instanceof MainFormAuditInfo))
    {
      MainFormAuditInfo newAuditInfo = (MainFormAuditInfo) newAudit;
      newAssociatedFieldMap = newAuditInfo.getAssociatedAuditFieldsByAssociationGuid();
      newAuditFormName = newAuditInfo.getAuditDest();
    }

    if ((oldAudit != null) && (oldAudit instanceof MainFormAuditInfo))
    {
      MainFormAuditInfo oldAuditInfo = (MainFormAuditInfo) oldAudit;
      oldAssociatedFieldMap = oldAuditInfo.getAssociatedAuditFieldsByAssociationGuid();
      oldAuditFormName = oldAuditInfo.getAuditDest();
    }

    // When the audit destination form changed, every association in the new map needs fresh audit
    // fields. Nothing is collected for deletion in that case.
    if (oldAuditFormName != null && !oldAuditFormName.equals(newAuditFormName))
    {
      //Audit form changed: create fields for every association in the new map
      checkForAssociationChanges(newAssociatedFieldMap, null, addedAssociatedFields);
      createAddedAssociationsFieldList(context, addedAssociatedFields, addedAssociationFieldIds, newForm);
    }
    else
    {
      //Call checkForAssociationChanges to get the changes
      checkForAssociationChanges(oldAssociatedFieldMap, newAssociatedFieldMap, deletedAssociatedFields);
      checkForAssociationChanges(newAssociatedFieldMap, oldAssociatedFieldMap, addedAssociatedFields);

      createDeletedAssociationsList(deletedAssociatedFields, deletedAssociationFieldIds);
      createAddedAssociationsFieldList(context, addedAssociatedFields, addedAssociationFieldIds, newForm);
    }

  }

  private void createAddedAssociationsFieldList(CallContext context, Map<String, Set<AssociatedAuditFieldInfo>> addedAssociatedFields, List<Field> addedAssociationFieldIds, Form newForm) throws ARException
  {
    // For each association, there would be an association source field and the
    //    corrresponding field in the audit form.
    if (!addedAssociatedFields.isEmpty()) {
      Set<Map.Entry<String, Set<AssociatedAuditFieldInfo>>> mapPairs = addedAssociatedFields.entrySet();
      for (Map.Entry<String, Set<AssociatedAuditFieldInfo>> associatedAuditFields : mapPairs) {
        String associationGuid = associatedAuditFields.getKey();
        Set<AssociatedAuditFieldInfo> addedAssociatedFieldIds = associatedAuditFields.getValue();

        // Get the main form name for this association.
        //
        // Note: We assume that all fields in the Set are from the same source form.
        String sourceFormName = getSourceFormForAssociation(context, associationGuid, addedAssociatedFieldIds.iterator().next());

        //Retrieve the list of fields for the source form
        Map<Integer, Field> sourceFormFields = null;

        if (sourceFormName != null)
        {
          if (sourceFormName.equals(newForm.getName()))
          {
            sourceFormFields = newForm.getUnmodifiableFields();
          }
          else
          {
            try
            {
              Form sourceForm = repository.get(sourceFormName);
              sourceFormFields = sourceForm.getUnmodifiableFields();
            }
            catch (ARException ex)
            {
              // During import a missing source form is tolerated. The audit fields are then built
              // without source checks, with a 4000 length and no copied permissions.
              if (! context.isImport())
              {
                throw ex;
              }
            }
          }
        }
        for (AssociatedAuditFieldInfo addedAssociatedFieldInfo : addedAssociatedFieldIds) {
          CharacterFieldImpl charField = new CharacterFieldImpl();
          // Id 0 is used when no field id was given.
          int userProvidedFieldId = (addedAssociatedFieldInfo.getFieldId() == null)? 0 : addedAssociatedFieldInfo.getFieldId();
          int associatedFieldId = addedAssociatedFieldInfo.getSourceFieldId();
          String auditFieldNameForTheAssociatedField = addedAssociatedFieldInfo.getFieldName();
          int maxLengthOfAuditTextField = 4000;

          if (sourceFormFields != null)
          {
            Field associatedField = sourceFormFields.get(associatedFieldId);

            // Outside import, a source field id not on the source form is an error. During import
            // the field is built anyway.
            if ((associatedField == null) && (! context.isImport()))
            {
              throw new ARException(2, 314, associatedFieldId + "");
            }

            // Audit copies of password, encrypted, secure-data or hash-enabled fields are refused
            // with error 9943.
            if (ReservedFieldId.isReservedPasswordFieldId(associatedFieldId)
                || (associatedFieldId == ReservedFieldId.ENCRYPTED_STRING.id())
                || (associatedFieldId == ReservedFieldId.SECURE_DATA_FIELD.id())
                || ((associatedField != null) && associatedField.isFieldHashEnabled()))
            {

              throw new ARException(2, 9943, ARMessageFormatter.createFormAndFieldIdErrMsg(sourceFormName, associatedFieldId));
            }

            if (associatedField != null)
            {
              DataType dataTypeOfAssociatedField = associatedField.getDataType();

              if (dataTypeOfAssociatedField.equals(DataType.CHAR)
                  || dataTypeOfAssociatedField.equals(DataType.LOCALIZED_CHAR))
              {
                int maxLengthOfAssociatedCharField = ((CharacterFieldImpl) associatedField).getMaxLength();

                // A source character field longer than 4000 makes the audit field length 0 instead
                // of 4000.
                if (maxLengthOfAssociatedCharField > 4000)
                {
                  maxLengthOfAuditTextField = 0;
                }
              }
              // Permissions are copied from the source field only when the form is not an Rx
              // definition.
              if (!newForm.isRxDefinition()) {
                charField.setPermissions(associatedField.getCompletePermissions());
              }
            }
          }

          charField.setMaxLength(maxLengthOfAuditTextField);
          charField.setName(auditFieldNameForTheAssociatedField);
          charField.setId(userProvidedFieldId);
          charField.setCreateMode(Field.CreateMode.PROTECTED_AT_CREATE);
          charField.setFieldOption(Field.FieldOption.OPTIONAL);
          charField.setOwner(context.getUser());
          charField.setLastChangedBy(context.getUser());
          charField.setLastUpdateTime(new Date());

          ObjectPropertyMap fieldObjPropMap = new ObjectPropertyMap();
          StringBuffer associationInfo = new StringBuffer();

          // Stored as "guid:sourceFieldId", e.g. association "G1" and source field 536870913 give
          // "G1:536870913".
          associationInfo.append(associationGuid);
          associationInfo.append(":");
          associationInfo.append(associatedFieldId);
          fieldObjPropMap.put(ObjectPropertyName.AUDIT_ASSOCIATION_FIELD_INFO, new ValueImpl(associationInfo.toString()));
          charField.setProperties(fieldObjPropMap);

          FieldMapping fieldMap = new RegularFieldMappingImpl();
          charField.setFieldMap(fieldMap);
          addedAssociationFieldIds.add(charField);
        }
      }
    }
  }

  @Override
  public String getSourceFormForAssociation(CallContext context, String associationGuid, AssociatedAuditFieldInfo associatedAuditFieldInfo) throws ARException
  {
    Association association = null;
    try {
      association = associationService.getAssociationByGuid(associationGuid);
    }
    catch (ARException e)
    {
      // A failed lookup is only logged, so the method returns null instead of throwing.
      LOGGER.warn("Association does not exist :" + associationGuid);
    }

    if ((association != null) && (associatedAuditFieldInfo.getSourceNode() != null))
    {
      // "nodeA" selects the primary form. Any other non-null node selects the secondary form.
      if (associatedAuditFieldInfo.getSourceNode().equals("nodeA"))
      {
        return association.getPrimaryForm();
      }
      else
      {
        return association.getSecondaryForm();
      }
    }
    return null; // No association found or associated audit field is not filled in.
  }

  private void createDeletedAssociationsList(Map<String, Set<AssociatedAuditFieldInfo>> deletedAssociatedFields, Set<Integer> deletedAssociationFieldIds)
  {
    if (!deletedAssociatedFields.isEmpty()) {
      Set<Map.Entry<String, Set<AssociatedAuditFieldInfo>>> mapPairs = deletedAssociatedFields.entrySet();
      for (Map.Entry<String, Set<AssociatedAuditFieldInfo>> associatedAuditFields : mapPairs) {

        Set<AssociatedAuditFieldInfo> deletedAssociatedFieldIds = associatedAuditFields.getValue();
        for (AssociatedAuditFieldInfo deletedAssociatedFieldInfo : deletedAssociatedFieldIds) {
          deletedAssociationFieldIds.add(deletedAssociatedFieldInfo.getFieldId());
        }
      }
    }
  }

  /*
  * Method to verify for changes in the associations
  */

  private void checkForAssociationChanges(Map<String, Set<AssociatedAuditFieldInfo>> firstAssociatedFieldMap, Map<String, Set<AssociatedAuditFieldInfo>> secondAssociatedFieldMap, Map<String, Set<AssociatedAuditFieldInfo>> modifiedAssociatedFields)
  {
    // The result holds the entries of the first map with no exact match in the second. If the
    // second map is null, every entry counts as changed. If the first map is null, nothing is
    // added.
    if ((firstAssociatedFieldMap != null) && (secondAssociatedFieldMap == null))
    {
      modifiedAssociatedFields.putAll(firstAssociatedFieldMap);
    }
    else if ((firstAssociatedFieldMap != null) && (secondAssociatedFieldMap != null))
    {
      Set<Map.Entry<String, Set<AssociatedAuditFieldInfo>>> mapPairs = firstAssociatedFieldMap.entrySet();
      for (Map.Entry<String, Set<AssociatedAuditFieldInfo>> firstAssociations : mapPairs)
      {
        String firstAssociationId = firstAssociations.getKey();
        // The whole association is missing from the second map, so its complete set counts as
        // changed.
        if (secondAssociatedFieldMap.get(firstAssociationId) == null)
          modifiedAssociatedFields.put(firstAssociationId, firstAssociations.getValue());
        else
        {
          Set<AssociatedAuditFieldInfo> modifiedFieldIds = new HashSet<AssociatedAuditFieldInfo>();
          Set<AssociatedAuditFieldInfo> firstAssociationFieldIds = firstAssociations.getValue();
          Set<AssociatedAuditFieldInfo> secondAssociationFieldIds = secondAssociatedFieldMap.get(firstAssociationId);

          for (AssociatedAuditFieldInfo firstAssociatedAuditFieldInfo : firstAssociationFieldIds)
          {
            boolean found = false;
            Integer firstFieldId = firstAssociatedAuditFieldInfo.getFieldId();
            String firstFieldName = firstAssociatedAuditFieldInfo.getFieldName();

            //compare each AssociatedAuditFieldInfo with the second set map
            for (AssociatedAuditFieldInfo secondAssociatedAuditFieldInfo : secondAssociationFieldIds)
            {
              if (secondAssociatedAuditFieldInfo.equals(firstAssociatedAuditFieldInfo))
              {
                if (secondAssociatedAuditFieldInfo.getFieldId() == null)
                {
                  // Side effect: a matching entry in the second map with no field id takes the
                  // first map's id. This is how a newly sent association keeps the audit field id
                  // it already had.
                  secondAssociatedAuditFieldInfo.setFieldId(firstFieldId);
                }

                // Equality alone is not enough. The field name and field id must also match, so a
                // rename or an id change is reported as a change.
                if (secondAssociatedAuditFieldInfo.getFieldName().equals(firstFieldName) && (secondAssociatedAuditFieldInfo.getFieldId().intValue() == firstFieldId.intValue()) )
                {
                  found = true;
                  break;
                }
              }
            }

            if (!found)
            {
              modifiedFieldIds.add(firstAssociatedAuditFieldInfo);
            }
          }

          // An association whose fields all match is left out, so the caller gets no empty sets
          // from this branch.
          if (!modifiedFieldIds.isEmpty())
          {
            modifiedAssociatedFields.put(firstAssociationId, modifiedFieldIds);
          }
        }
      }
    }

  }

  // Adds the new fields found in the given field map to the shadow forms of the form.
  private void addNewFieldsToShadowForms(CallContext context, Form form, Date currentTime, String changedBy, Map<Integer, Field> fields, Set<Integer> newFields) throws ARException
  {
    // Nothing is added during import. Ids missing from the field map are skipped.
    if (!context.isImport() && newFields != null && newFields.size() > 0) {
      List<Field> newFieldsToBeAdded = new ArrayList<Field>();
      if (fields != null) {
        for (Integer fieldId : newFields) {
          if (fields.containsKey(fieldId)) {
            newFieldsToBeAdded.add(fields.get(fieldId));
          }
        }
      }
      addShadowFields(context, form, newFieldsToBeAdded, changedBy, currentTime);
    }
  }

  // Fetches the form with its overlays from the repository; falls back to the
  // given form when it cannot be found.
  private Form getFormWithOverlays(CallContext context, Form form) throws ARException {
    Form cacheForm = form;
    Form formWithOverlays = form;
    // Id 0 means the form was not loaded from the repository yet. If it cannot be found by name in
    // the context's overlay group, the given form is returned unchanged.
    if (cacheForm.getId() == 0) {
      try {
        cacheForm = repository.get(form.getName(), context.getOverlayGroup());
      } catch (ARException e) {
        return form;
      }
    }

    // Overlay group 0 - Base view
    if (cacheForm.getOverlayGroupId() == 0 && cacheForm.getOverlayProperty() == 2
        && ((FormImpl) cacheForm).getRootDef() != null) {
      // Overlaid base view fetching based on overlay group id.
      formWithOverlays = repository.get(cacheForm.getId(), ((FormImpl) cacheForm).getRootDef().getOverlayGroupId());
    } else {
      // If this read fails, the result falls back to the form passed in, not the one found by
      // name.
      try {
        formWithOverlays = repository.get(cacheForm.getId());
      } catch (ARException e) {
        // ignore
      }
    }
    return formWithOverlays;
  }

  // Drops the new fields that the form inherits from other forms.
  private Set<Integer> getOnlyNonInhertiedNewFields(Form form, Set<Integer> newFieldIds) {
    // A field counts as inherited when it has a source schema name. Ids whose field is missing are
    // dropped. If the form inherits nothing, the same set instance is returned.
    if (newFieldIds != null && newFieldIds.size() > 0 && form.isInheritingFieldsFromOtherForms()) {
      Set<Integer> nonInheritedNewFieldIds = new HashSet<>();
      for (Integer fieldId : newFieldIds) {
        Field field = form.getField(fieldId.intValue());
        if (field != null && field.getSourceSchemaName() == null) {
          nonInheritedNewFieldIds.add(fieldId);
        }
      }
      return nonInheritedNewFieldIds;
    }
    return newFieldIds;
  }

  /*
 * To create fields on the inheritor forms of the form specified
 */
  private void createFieldsOnInheritorForms(CallContext context, Form form, Set<Integer> newFieldIds) throws ARException {
    if (((FormImpl) form).isFieldInheritedByOtherForms()) {
      // Inheritor form overlays are created before fields are added to the inheritor forms.
      createOverlayOfInheritorFormsIfRequired(context, form, newFieldIds);
      if (newFieldIds != null && !newFieldIds.isEmpty()) {
        List<FieldMapping> fieldMappings = new ArrayList<>(newFieldIds.size());
        List<Boolean> isReservedRangeIdOK = new ArrayList<>(newFieldIds.size());
        List<Field> newFields = new ArrayList<>(newFieldIds.size());
        // The three lists stay parallel by index: field, its mapping and its reserved-range flag,
        // which is always true here.
        for (Integer fieldId : newFieldIds) {
          Field newField = form.getField(fieldId.intValue());
          newFields.add(newField);
          fieldMappings.add(newField.getFieldMap());
          isReservedRangeIdOK.add(true);
        }

        createFieldsOnInheritorForms(context, form, newFields, fieldMappings, getBooleanArray(isReservedRangeIdOK));
      }
    }
  }

  private void createOverlayOfInheritorFormsIfRequired(CallContext context, Form form, Set<Integer> newFieldIds) throws ARException {
    if (form.isOverlayPropertySet(2)) {
      boolean createOverlayForInheritorForm = false;
      for (int newFieldId : newFieldIds) {
        FieldImpl newField = (FieldImpl) form.getField(newFieldId);
        // One inheritable new field with overlay property 4 is enough to overlay all inheritor
        // forms.
        if (newField != null && newField.isInheritable() && newField.isOverlayPropertySet(4)) {
          createOverlayForInheritorForm = true;
          break;
        }
      }

      if (createOverlayForInheritorForm) {
        overlayService.createOverlayOfInheritorForms(context, form.getName());
      }
    }
  }


  protected void handleFieldOrVuiUpdateForImport(Form form, Form newForm, String changedBy, Date currentTime, boolean vuiOrField) {

    Map<Integer, ? extends MetadataDef> vuisOrFields = null;
    Map<Integer, ? extends MetadataDef> existingvuisOrFields = null;


    // True selects VUIs and false selects fields. Only new definitions get fresh last-changed
    // info.
    if (vuiOrField) {
      vuisOrFields = newForm.getUnmodifiableVuis();
      existingvuisOrFields = form.getUnmodifiableVuis();
    } else {
      vuisOrFields = newForm.getUnmodifiableFields();
      existingvuisOrFields = form.getUnmodifiableFields();
    }

    if (vuisOrFields != null) {
      Collection<? extends MetadataDef> vfs = vuisOrFields.values();

      for (MetadataDef vf : vfs) {
        MetadataServiceHelper.createAndSetChangeableAttributeHolder(vf, currentTime, changedBy, vf.getOwner());

        // If the existing form has no map, last-changed info is left as the holder set it.
        if (existingvuisOrFields != null) {
          if (!existingvuisOrFields.containsKey(vf.getId())) {
            updateLastChangedInfo(vf, changedBy, currentTime);
          } else {
            // Existing definitions keep their last changed info
            vf.setLastChangedBy(existingvuisOrFields.get(vf.getId()).getLastChangedBy());
            vf.setLastUpdateTime(existingvuisOrFields.get(vf.getId()).getLastUpdateTime());
          }
        }
      }
    }

  }

  private boolean isSupressLastViewException(Form newForm, FormSetCriteria criteria) {
    int newFormVUICount = 0;
    if (newForm.getVuis() != null) {
      newFormVUICount = newForm.getVuis().size();
    }

    // Suppressed when the caller sets at least one VUI.
    if (newFormVUICount >= 1 && criteria.shouldSetVuis()) {
      return true;
    }
    return false;
  }

  private boolean isMembersMatch(JoinForm oldForm, JoinForm newForm) {
    // Order matters: member A must match A and B must match B, so swapped members do not match.
    if (oldForm.getMemberAName().equals(newForm.getMemberAName())
        && oldForm.getMemberBName().equals(newForm.getMemberBName())) {
      return true;
    }
    return false;
  }

  private void fixJoinFormUpLinks(CallContext context, List<String> forms) throws ARException {
    // A linked map keeps insertion order, so the first failure still pending after all join forms
    // are processed is the one thrown.
    Map<String, ARException> problematicForms = new LinkedHashMap<String, ARException>();
    fixJoinFormUpLinksIgnoreException(context, forms, problematicForms);
    if (problematicForms.size() > 0) {
      throw problematicForms.values().iterator().next();
    }
  }

  private void fixJoinFormUpLinksIgnoreException(CallContext context, List<String> forms, Map<String, ARException> problematicForms) throws ARException {
    int originOverlayGrp = context.getOverlayGroup();
    List<String> newformList = new ArrayList<String>();
    for (String formName : forms) {
      List<String> joinUpLinks = repository.getJoinUpLinks(formName, -2);
      for (String joinForm : joinUpLinks) {
        Form joinFormObject = repository.getModifiableCopy(joinForm, -2);
        try {
          // The join form's own overlay group is needed while its base and vendor form info is
          // filled in. The finally block restores the caller's group even on failure.
          context.setOverlayGroup(joinFormObject.getOverlayGroupId());
          repository.setJoinFormWithBaseFormInfo((JoinForm) joinFormObject);
          repository.setJoinFormWithVendorFormInfo((JoinForm) joinFormObject);
        } finally {
          context.setOverlayGroup(originOverlayGrp);
        }

        try {

          repository.modifyTable(joinFormObject);
        } catch (ARException e) {
          problematicForms.put(joinForm, e);
          continue;
        }
        // A join form reached again through another path clears its earlier failure once its table
        // update succeeds.
        if (problematicForms.containsKey(joinForm)) {
          problematicForms.remove(joinForm);
        }

      }
      newformList.addAll(joinUpLinks);
    }
    if (newformList.size() > 0) {
      // Recursion walks upward through join forms built on join forms and stops when a level has
      // no up-links.
      fixJoinFormUpLinksIgnoreException(context, newformList, problematicForms);
    }
  }

}
