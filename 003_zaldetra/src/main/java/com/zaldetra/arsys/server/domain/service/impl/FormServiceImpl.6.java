package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DisplayFieldMapping;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.FullTextSearchAware;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.field.impl.JoinFieldMappingImpl;
import com.zaldetra.arsys.domain.field.impl.RegularFieldMappingImpl;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.FormService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FormServiceImpl implements FormService, ConfigurationChangeListener
{
    private final FormRepository repository;

    /**
     * To handle the change in field inheritance characteristics when update form
     * is invoked.  Inherited field permission modification is handled in sub-methods.
     */
    private void updateFormForFieldInheritance(CallContext context, Form existingForm, Form newForm, FormSetCriteria criteria, String changedBy, Date currentTime)
            throws ARException
    {
        // Fields whose permissions or audit option were copied from a source form, keyed by field
        // id. They are saved through setFields at the end.
        Map<Integer, Field> permissionModifiedForFields = new HashMap<>();
        Map<Integer, Field> auditOptionModifiedForFields = new HashMap<>();
        Map<Integer, Field> completeModifiedFields = new HashMap<>();
        Set<Integer> fieldsBeforeApplyingInheritance = new HashSet<>(((FormImpl)existingForm).getLocalFields().keySet());
        try {
            addOrRemoveSchemaUuidField(context, existingForm, newForm, changedBy, currentTime);
            Set<String> newSourceForms = newForm.getSourceFormNames();
            Set<String> existingSourceForms = existingForm.getSourceFormNames();
            // Handle the case where the inheritor form has started inheriting fields from now.
            if(newSourceForms != null && !newSourceForms.isEmpty()){
                // A source that is already inherited from only has its characteristics compared. A
                // new source gets all of its fields added.
                for (String sourceForm : newSourceForms)
                {
                    if (existingForm.isInheritingFieldsFrom(sourceForm)) {
                        // Handle the case where the inheritor form is already inheriting from the source form.
                        handleChangeInIheritanceCharacteristics(context, existingForm, newForm, sourceForm, permissionModifiedForFields, auditOptionModifiedForFields, changedBy, currentTime);
                    } else {
                        handleSourceFormAddition(context, existingForm, sourceForm, newForm.getFieldInheritanceInfo(sourceForm), changedBy, currentTime);
                    }
                }
            }
            // Handle the case where the source form has been detached from the inheritor form.
            if(existingSourceForms != null && !existingSourceForms.isEmpty()){
                for (String sourceFormName : existingSourceForms)
                {
                    // Sources present before but missing from newForm are detached.
                    if (!newForm.isInheritingFieldsFrom(sourceFormName)) {
                        handleSourceFormRemoval(context, existingForm, sourceFormName, changedBy, currentTime);
                    }
                }
            }
            // Handle the case where the core field inheritance source form has been removed: core fields are no longer inherited.
            if(newForm.getCoreFieldInheritanceSourceForm() == null && existingForm.getCoreFieldInheritanceSourceForm() != null) {
                // Core fields stay on the form but lose their source form name, so they become
                // local fields.
                for (int fieldId : CoreField.getCoreFieldIds())
                {
                    Field field = existingForm.getField(fieldId);
                    if(field != null) {
                        ((FieldImpl)field).setSourceSchemaName(null);
                        field.setLastChangedBy(changedBy);
                        field.setLastUpdateTime(currentTime);
                    }
                }
            }

        } catch (CloneNotSupportedException e) {
            // Cloning failures from the inheritance steps are reported as ARException 8790.
            throw new ARException(2, 8790, e.toString());
        }
        Set<Integer> fieldsAfterApplyingInheritance = ((FormImpl)existingForm).getLocalFields().keySet();
        // Copies the live key set before removeAll. Without the copy, removeAll would remove
        // fields from the form itself.
        Set<Integer> newFields = new HashSet<>(fieldsAfterApplyingInheritance);
        newFields.removeAll(fieldsBeforeApplyingInheritance);
        if(!newFields.isEmpty()) {
            // Fields added by inheritance may need further fields, which are added here.
            addDependentFields(context, existingForm, newFields, changedBy, currentTime);
        }
        //in case of permission and auditOption modification, try to update the inherited field through setFields method
        FieldSetCriteria permChangedCriteria = new FieldSetCriteria();
        permChangedCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);
        long permissionChangedMask = permChangedCriteria.getParametersAsMask();
        
        FieldSetCriteria auditOptionChangedCriteria = new FieldSetCriteria();
        auditOptionChangedCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);
        long auditOptionChangedMask = auditOptionChangedCriteria.getParametersAsMask();
        
        // permChangedCriteria is reused here, so the permission-only mask must be read at 108
        // before audit option is added. The mask taken next has both bits set.
        permChangedCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);
        long permAndAuditOptionChangedMask = permChangedCriteria.getParametersAsMask();
        
        Map<Integer, FieldSetCriteria> changedFieldsCriteria = new HashMap<>();
        if(!permissionModifiedForFields.isEmpty()){
            for(Integer fieldId : permissionModifiedForFields.keySet()) {
                changedFieldsCriteria.put(fieldId, new FieldSetCriteria(permissionChangedMask));
            }
            completeModifiedFields.putAll(permissionModifiedForFields);
        }

        if(!auditOptionModifiedForFields.isEmpty()){
            for(Integer fieldId : auditOptionModifiedForFields.keySet()) {
                // A field whose permissions and audit option both changed gets one criteria with
                // both bits set. The audit-only mask would drop its permission change.
                if(changedFieldsCriteria.get(fieldId) == null) {
                    changedFieldsCriteria.put(fieldId, new FieldSetCriteria(auditOptionChangedMask));
                } else {
                    changedFieldsCriteria.put(fieldId, new FieldSetCriteria(permAndAuditOptionChangedMask));
                }
            }
            completeModifiedFields.putAll(auditOptionModifiedForFields);
        }

        if(!changedFieldsCriteria.isEmpty()) {
            setFields(context, existingForm, null, permissionModifiedForFields, changedFieldsCriteria, false, null);
        }
    }

    /**
     * Handles the addition or removal of schema uuid field when any criterion for checking
     * whether a form is a shared data form becomes true or false respectively 
     */
    private void addOrRemoveSchemaUuidField(CallContext context, Form existingForm, Form newForm, String changedBy, Date currentTime) throws ARException
    {
        // A root shared data form must have the schema UUID field; it is added only if missing.
        // When a form stops being one, the field is removed from the in-memory form and deleted.
        if(newForm.isRootSharedDataForm()) {
            if(existingForm.getField(ReservedFieldId.SCHEMA_UUID.id()) == null) {
                ((RegularForm)existingForm).addSchemaUUIDField(changedBy, currentTime);
            }
        } else if(existingForm.isRootSharedDataForm()){
            DeleteOptions deleteOption = new DeleteOptions(15);
            existingForm.removeField(ReservedFieldId.SCHEMA_UUID.id());
            deleteFields(context, existingForm.getName(), new TreeSet<>(Arrays.asList(ReservedFieldId.SCHEMA_UUID.id())), deleteOption, true);
        }
    }

    private void handleSourceFormRemoval(CallContext context, Form existingForm, String sourceFormName, String changedBy, Date currentTime)
            throws ARException
    {
        // Iterates over a copy of the local field values rather than the live map.
        Collection<Field> fieldsToProcess = new ArrayList<>(((FormImpl)existingForm).getLocalFields().values());
        for(Field field : fieldsToProcess)
            if(sourceFormName.equals(field.getSourceSchemaName()))
            {
                ((FieldImpl)field).setSourceSchemaName(null);
                field.setLastChangedBy(changedBy);
                field.setLastUpdateTime(currentTime);
            }
        // The source's inheritor list is updated only when overlay property 2 is not set on this
        // form.
        if(!existingForm.isOverlayPropertySet(2)) {
            removeFormFromInheritorFormListOfSourceForm(context, existingForm.getName(), existingForm.getOverlayGroupId(), sourceFormName, changedBy, currentTime);
        }
    }

    /**
     * Runs only when both forms have inheritance info for the source. It acts only when a flag
     * switches on. Fields inherited from the source then take its permissions or audit option and
     * are recorded in the caller's maps. Switching a flag off changes no field here.
     */
    void handleChangeInIheritanceCharacteristics(CallContext context, Form existingForm, Form newForm, String sourceFormName,
            Map<Integer, Field> permissionModifiedForFields, Map<Integer, Field> auditOptionModifiedForFields, String changedBy, Date currentTime) throws ARException,
            CloneNotSupportedException
    {
        FieldInheritanceInfo existingFieldInheritanceInfo = existingForm.getFieldInheritanceInfo(sourceFormName);
        FieldInheritanceInfo newFieldInheritanceInfo = newForm.getFieldInheritanceInfo(sourceFormName);
        if(existingFieldInheritanceInfo != null && newFieldInheritanceInfo != null) {
            boolean inheritanceInfoChanged = false;
            if(existingFieldInheritanceInfo.isInheritingPermissions() != newFieldInheritanceInfo.isInheritingPermissions())
            {
                // Permission characteristics changed.
                inheritanceInfoChanged = true;
                // If the new characteristics is to inherit permissions, then for all fields which are inherited from the
                // source form, copy the permissions of the matching source field.
                if(newFieldInheritanceInfo.isInheritingPermissions())
                {
                    Form sourceForm = repository.get(sourceFormName);
                    Collection<Field> ownFieldList = new ArrayList<>(((FormImpl)existingForm).getLocalFields().values());
                    for(Field field : ownFieldList)
                    {
                        if(sourceFormName.equals(field.getSourceSchemaName()))
                        {
                            Field sourceField = sourceForm.getField(field.getId());
                            if(sourceField != null) {
                                Collection<PermissionItem<FieldPermissionLevel>> sourcePermissions = sourceField.getPermissions();
                                // A null permission collection on the source field becomes null on
                                // the inheritor field. Otherwise each item is cloned, so the two
                                // forms do not share permission items.
                                Collection<PermissionItem<FieldPermissionLevel>> newPerms = null;
                                if(sourcePermissions != null) {
                                    newPerms = new ArrayList<>(sourcePermissions.size());
                                    for(PermissionItem<FieldPermissionLevel> p : sourcePermissions) {
                                        newPerms.add(p.clone());
                                    }
                                }
                                field.setPermissions(newPerms);
                                field.setLastChangedBy(changedBy);
                                field.setLastUpdateTime(currentTime);
                                permissionModifiedForFields.put(field.getId(), field);
                            }
                        }
                    }
                }
            }
            // Will migrate any changes in workflow and association inheritance characteristics.
            if(existingFieldInheritanceInfo.isInheritingWorkflow() != newFieldInheritanceInfo.isInheritingWorkflow() ||
                    existingFieldInheritanceInfo.isInheritingAssociations() != newFieldInheritanceInfo.isInheritingAssociations()){               
                // Workflow and association changes alter no fields. They only cause the source
                // form's inheritor list to be updated.
                inheritanceInfoChanged = true;
            }

            if(existingFieldInheritanceInfo.isInheritingFieldAuditOptions() != newFieldInheritanceInfo.isInheritingFieldAuditOptions())
            {
                            // audit characteristics changed.
                inheritanceInfoChanged = true;
                                            // If the new characteristics is to inherit audit properties, then for all fields which are inherited from the
                // source form, copy the audit option of the matching source field.
                if(newFieldInheritanceInfo.isInheritingFieldAuditOptions())
                {
                    Form sourceForm = repository.get(sourceFormName);
                    Collection<Field> ownFieldList = new ArrayList<>(((FormImpl)existingForm).getLocalFields().values());
                    for(Field field : ownFieldList)
                    {
                        if(sourceFormName.equals(field.getSourceSchemaName()))
                        {
                            Field sourceField = sourceForm.getField(field.getId());
                            if(sourceField != null) {
                                field.setAuditOption(sourceField.getAuditOption());
                                field.setLastChangedBy(changedBy);
                                field.setLastUpdateTime(currentTime);
                                auditOptionModifiedForFields.put(field.getId(), field);
                            }
                        }
                    }
                }
            }
            if(inheritanceInfoChanged) {
                // Passes a clone, so the source form's inheritor list does not hold newForm's
                // FieldInheritanceInfo object.
                addOrUpdateFormToInheritorFormListOfSourceForm(context, sourceFormName, existingForm.getName(), newFieldInheritanceInfo.clone(), changedBy, currentTime);
            }
        }
    }

    private void inheritCoreFields(Form form, Form sourceForm, FieldInheritanceInfo inheritanceInfo, String changedBy, Date currentTime)
            throws ARException, CloneNotSupportedException
    {
        // Only core fields that exist on the source form are inherited.
        for (int fieldId : CoreField.getCoreFieldIds()) {
            Field sourceField = sourceForm.getField(fieldId);
            if(sourceField != null) {
                addInheritedField(form, inheritanceInfo, sourceField, changedBy, currentTime);
            }
        }
    }

    private void inheritNonCoreFields(Form form, Form sourceForm, FieldInheritanceInfo inheritanceInfo, String changedBy, Date currentTime)
            throws ARException, CloneNotSupportedException
    {
        for(Field sourceField : getNonCoreFieldsToInherit(form, sourceForm)) {
            addInheritedField(form, inheritanceInfo, sourceField, changedBy, currentTime);
        }
    }

    private Collection<Field> getNonCoreFieldsToInherit(Form inheritorForm, Form sourceForm) {
        // When source and inheritor share overlay group and overlay property, only the source's
        // local fields are inherited. Otherwise all of its fields are.
        if(sourceForm.getOverlayGroupId() == inheritorForm.getOverlayGroupId() && sourceForm.getOverlayProperty() == inheritorForm.getOverlayProperty()) {
        return ((FormImpl)sourceForm).getLocalFieldsForInheritance().values();
    }
        return ((FormImpl)sourceForm).getAllFieldsForInheritance().values();
    }

    private void addInheritedField(Form form, FieldInheritanceInfo inheritanceInfo, Field sourceField, String changedBy, Date currentTime) throws ARException, CloneNotSupportedException
    {
        Field fieldFromInheritorform = form.getField(sourceField.getId());
        FieldImpl inheritedField = (FieldImpl)sourceField.clone();
        // Must run before setForm(null), because the source form name is read from the clone's
        // form.
        inheritedField.setSourceSchemaName(inheritedField.getForm().getName());
        inheritedField.setForm(null);
        inheritedField.setParentDef(null);

        // When permissions are not inherited, a new inherited field ends up with no permissions. A
        // field that already exists in the inheritor keeps its current permissions.
        if(!inheritanceInfo.isInheritingPermissions())
        {
            // Clear permissions for the inherited field in case of creating new inheritor form
            if(inheritedField.getPermissions() != null) {
                inheritedField.getPermissions().clear();
            }
            // Inherit permissions from inheritor form in case of updating existing inheritor-source form relation and 
            // changing inheritance property to not inherit permission
            if(fieldFromInheritorform != null){
                inheritedField.setPermissions(fieldFromInheritorform.getPermissions());
            }
        }
        
        // Same rule for audit options: cleared for a new field, kept from the inheritor for an
        // existing one.
        if(!inheritanceInfo.isInheritingFieldAuditOptions())
        {
            if(inheritedField.getAuditOption() != null)
                inheritedField.setAuditOption(null);
            if(fieldFromInheritorform != null) {
                inheritedField.setAuditOption(fieldFromInheritorform.getAuditOption());
            }
        }
        // If an inherited field is part of inheritor form, then field's display instance will not be inherited.
        if(fieldFromInheritorform != null){
            // An existing inheritor field keeps its own display instance.
            inheritedField.setDisplayInstance(fieldFromInheritorform.getDisplayInstance());
        }
        inheritedField.setLastChangedBy(changedBy);
        inheritedField.setLastUpdateTime(currentTime);
        FieldMapping fieldMapping = inheritedField.getFieldMap();
        // On a regular form, a display mapping is replaced by a regular mapping. Only the mapping
        // passed to addField changes; the clone's own mapping is left as it was.
        if(fieldMapping instanceof DisplayFieldMapping && form.getFormType() == Form.FormType.REGULAR){
            fieldMapping = new RegularFieldMappingImpl();
        }
        inheritedField.setOverlayGroupId(form.getOverlayGroupId());
        // Overlay property 4 on the inheritor form is passed on to each inherited field.
        if(form.isOverlayPropertySet(4))
            inheritedField.setOverlayProperty(4);
        // The last argument is true when the inheritor already has a field with this id.
        form.addField( inheritedField, fieldMapping, fieldFromInheritorform != null);
    }

    private void addStatusHistoryField(CallContext context, JoinForm form) throws ARException {
        boolean isStatusHistoryFieldInBaseForm = false;
        // Adds Status-History to a join only if Status exists, Status-History does not, and the
        // member on Status's side has Status-History.
        if(form.containsField(CoreField.STATUS.id()) && !form.containsField(CoreField.STATUS_HISTORY.id())){
            Field statusField = form.getField(CoreField.STATUS.id());
            JoinFieldMapping statusFieldMapping = (JoinFieldMapping)statusField.getFieldMap();

            if(statusFieldMapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY){
                isStatusHistoryFieldInBaseForm = form.getMemberA().containsField(CoreField.STATUS_HISTORY.id());
            } else {
                isStatusHistoryFieldInBaseForm = form.getMemberB().containsField(CoreField.STATUS_HISTORY.id());
            }
            if(isStatusHistoryFieldInBaseForm){
                // The owner comes from the join form. Last-changed user and time come from the
                // Status field. The mapping side follows Status.
                Field statusHistoryField = new CharacterFieldImpl(CoreField.STATUS_HISTORY.id(), CoreField.STATUS_HISTORY.fieldName(),
                        CoreField.STATUS_HISTORY.option(), CoreField.STATUS_HISTORY.createMode(), CoreField.STATUS_HISTORY.defaultValue(), null, 0, 
                        form.getOwner(), statusField.getLastChangedBy(), statusField.getLastUpdateTime());
                statusHistoryField.setPermissions(CoreField.STATUS_HISTORY.permission());                
                statusHistoryField.setOverlayGroupId(statusField.getOverlayGroupId());
                statusHistoryField.setName("Status-History");
                form.addField(statusHistoryField, new JoinFieldMappingImpl(statusFieldMapping.getIndex(), CoreField.STATUS_HISTORY.id()));
            }
        }
    }

    private void updateJoinFormFieldLimits(JoinForm form, Form member)
            throws ARException
    {
        // Limit, default value and encrypt-at-rest are always copied. Permission is set per field
        // below.
        FieldSetCriteria criteria = new FieldSetCriteria();
        boolean shouldInheritFieldPermission = true;
        criteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, true);
        criteria.setParameter(FieldSetCriteria.ParameterIndex.DEFAULT_VALUE, true);
        criteria.setParameter(FieldSetCriteria.ParameterIndex.ENCRYPT_DATA_AT_REST, true);
        Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
        if (unmodifiableFields != null) {
            for (Integer fieldId : unmodifiableFields.keySet()) {
                // Permissions are copied from the member for every unmodifiable field except
                // Request ID. Request ID keeps its own permissions.
                shouldInheritFieldPermission = fieldId.intValue() != CoreField.REQUEST_ID.id();
     
                Field joinField = form.getField(fieldId);
                if ( joinField == null )
                    continue;
                
                JoinFieldMapping mapping = (JoinFieldMapping) joinField.getFieldMap();
                
                /*
                 * If the join field mapping is not available which means it is view field of view/vendor form,
                 * in that case throw an error for field option other than FieldOption.DISPLAY
                 */
                if ( mapping == null )
                {
                    // A field with no join mapping is a view field. If it is not a DataField, it
                    // is forced to DISPLAY and then skipped. A DataField without a mapping is
                    // skipped only when its option is already DISPLAY; otherwise it fails with
                    // error 273.
                    if ( joinField instanceof DataField == false )
                        joinField.setFieldOption ( Field.FieldOption.DISPLAY );
                    
                    if ( joinField.getFieldOption () == Field.FieldOption.DISPLAY )
                        continue;
                    else
                        throw new ARException(2, 273, joinField.getName());
                }
                
                // Copies only into join fields mapped to this member's side: PRIMARY to member A,
                // SECONDARY to member B. If both members have the same name, both sides match.
                if ((mapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY && form.getMemberAName().equals(member.getName())) || 
                     mapping.getIndex() == JoinFieldMapping.JoinMapIndex.SECONDARY && form.getMemberBName().equals(member.getName())){
                    Field memberField = member.getField(mapping.getFieldId());
                    // A mapped member field that does not exist is skipped without error.
                    if(memberField != null){
                        // Populate field permissions as per criteria
                        criteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, shouldInheritFieldPermission);
                        // In join, lengths are defined on the field level, not on the attach level.
                        if(memberField.getDataType() == joinField.getDataType()){

                            if(joinField instanceof  FullTextSearchAware){

                                // modifyDef changes the full text option of the field, so keep the original value and restore it afterwards.
                                FullTextSearchAware ftsField = (FullTextSearchAware)joinField;
                                // modifyDef would overwrite the join field's full text option with
                                // the member's value. The option is saved here and restored after
                                // the copy.
                                int originialFtsOption=  ftsField.getFullTextOptionAsMask() ;  
                                joinField.modifyDef(memberField, criteria);
                                ftsField.setFullTextOption(originialFtsOption);

                            }else {

                            joinField.modifyDef ( memberField, criteria );    
                            } 

                            // These run after modifyDef so that the join-specific lengths replace
                            // the lengths copied from the member. Request ID also gets ANYWHERE
                            // QBE matching.
                            if(fieldId == CoreField.REQUEST_ID.id()){
                                CharacterField cf = (CharacterField)joinField;
                                cf.setMaxLength(CoreField.CharFieldLength.REQUEST_ID_JOIN.length());
                                cf.setQBEMatch(CharacterField.QBEMatch.ANYWHERE);
                            } else if(fieldId == CoreField.RECORD_ID.id()){
                                CharacterField cf = (CharacterField)joinField;
                                cf.setMaxLength(CoreField.CharFieldLength.RECORD_ID_JOIN.length());
                            }
                        } else {
                            throw new ARException(2, 8408, ARMessageFormatter.createFormAndFieldIdErrMsg(member.getName(), memberField.getId()));
                        }
                    }
                }
            }
        }
    }
}
