package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FormValidatorImpl extends MetadataDefValidatorImpl implements FormValidator {

    /**
     * Validates inherited fields from source forms.
     * 
     * Checks that each inherited field names a source form this form inherits from, and that the
     * source form contains the field. On import, offending fields are removed instead.
     * 
     * @param context
     * @param newForm
     * @param existingForm
     * @param formSetOperationCriteria
     * @throws ARException
     */
    private void validateInheritedField(CallContext context, Form newForm, Form existingForm,
                                        FormSetCriteria formSetOperationCriteria) throws ARException {
        // On create, the new form's inheritance sources are used. On a set that replaces fields,
        // the new sources are used only when inheritance info is also being set, and the existing
        // form's sources otherwise. Any other set skips this check entirely.
        boolean isCreateForm = existingForm == null;
        boolean isSetFormWithSetFields = (existingForm != null && formSetOperationCriteria != null && formSetOperationCriteria
                .shouldSetFields());
        Map<String, FieldInheritanceInfo> sourceForms = null;
        // If creating new form or replacing fields
        if (isCreateForm || isSetFormWithSetFields) {
            if (isCreateForm) {
                sourceForms = newForm.getFieldInheritanceSourceForms();
            } else {
                if (formSetOperationCriteria != null && formSetOperationCriteria.shouldSetInheritanceInfo()) {
                    sourceForms = newForm.getFieldInheritanceSourceForms();
                } else {
                    sourceForms = existingForm.getFieldInheritanceSourceForms();
                }
            }
            Set<String> validSourceFormNames = null;
            // no source forms defined
            if (sourceForms == null) {
                validSourceFormNames = new HashSet<>();
                sourceForms = new HashMap<>();
            } else {
                validSourceFormNames = sourceForms.keySet();
            }

            // The ids are copied into a new set so that removeField can run inside the loop
            // without changing the collection being iterated.
            Set<Integer> fieldIds = new HashSet<>(newForm.getUnmodifiableFields().keySet());
            for (int fieldId : fieldIds) {

                Field field = newForm.getField(fieldId);

                String sourceSchemaName = field.getSourceSchemaName();
                if (sourceSchemaName != null) {

                    // Fields with no source schema name are not inherited and are left as they
                    // are.
                    if (validSourceFormNames.contains(sourceSchemaName)) {

                        Form sourceForm = formRepository.get(sourceSchemaName);
                        Field sourceField = sourceForm.getField(fieldId);

                        if (sourceField == null) {
                            // The form doesn't have this field. If an import, remove this field. else error.
                            if (context.isImport()) {
                                newForm.removeField(fieldId);
                            } else {
                                throw new ARException(2, 1735, ARMessageFormatter
                                        .createFormAndFieldNameErrMsg(newForm.getName(), field.getName()) + ", source form " + sourceSchemaName
                                        + " does not contain this field. ");
                            }
                        } else {
                        	if (isSetFormWithSetFields) {
	                        	Field existingField = existingForm.getField(fieldId);
	                            if (existingField != null) {
	                            	Map<Integer, FieldSetCriteria> setCriteriaForFields = formSetOperationCriteria.getFieldSetCriteria();
	                                if (setCriteriaForFields == null) { 
	                                	setCriteriaForFields = new HashMap<>();
	                                }
                                    FieldSetCriteria fieldSetCriteria = setCriteriaForFields.get(fieldId);  
                                    if (fieldSetCriteria == null) {      
                                        fieldSetCriteria = new FieldSetCriteria(); 
                                        FieldInheritanceInfo info = sourceForms.get(sourceSchemaName);
										if (!info.isInheritingPermissions()) {
											fieldSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);
										}
										if (!info.isInheritingFieldAuditOptions()){
	                                        fieldSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);
										}
                                	    setCriteriaForFields.put(fieldId, fieldSetCriteria);
		                            } else {
		                                verifySetOperationOnInheritedField(existingForm,
		                                                                    field,
		                                                                    existingField,
		                                                                    fieldSetCriteria,
		                                                                    sourceForms,
		                                                                    formSetOperationCriteria);
		                            }
	                            }
                        	}
                        }
                    } else {
                        // the field names a source form this form does not inherit from
                        if (context.isImport()) {
                            newForm.removeField(fieldId);
                        } else {
                            throw new ARException(2, 1735, ARMessageFormatter
                                    .createFormAndFieldNameErrMsg(newForm.getName(), field.getName()) + ", form " + newForm.getName()
                                    + " is not inheriting fields from source form " + sourceSchemaName);
                        }
                    }
                }
            }
        }
    }

    private String getFormName(Form form, Form existingForm, FormSetCriteria formSetOperationCriteria) {
        String formName = form.getName();
        // formSetOperationCriteria must be non-null whenever existingForm is non-null.
        if (existingForm != null && formSetOperationCriteria.shouldSetNewName()) {
            formName = form.getNewName();
        }
        return formName;
    }
    
    /**
     * Check duplicate ids and names
     * 
     * @param effectiveFields
     * @param sourceForm
     * @throws ARException
     */
    private void checkDuplicateFieldIdAndName(Map<Integer, String> effectiveFields, Form sourceForm) throws ARException {

        // effectiveFields grows as each source form is checked. A later source form is therefore
        // compared with the form's own fields and with every earlier source form. For example,
        // with {1000:"A"}, a source field 1000 fails with 1715, and a source field 1001 named "A"
        // fails with 1716.
        for (Map.Entry<Integer, Field> fieldEntry : sourceForm.getFieldsForInheritance().entrySet()) {

            // check for duplicate inheritance Id

        	// During import, field 179 already present on the form is not treated as a duplicate id.
            if (ContextUtils.getContext().isImport() &&
            		fieldEntry.getKey().intValue() == 179 &&
            		effectiveFields.containsKey(fieldEntry.getKey())) {
            	continue;
            }

            // The id check runs before the name check. A field clashing on both id and name is
            // reported as 1715.
            if (effectiveFields.containsKey(fieldEntry.getKey())) {
                throw new ARException(2, 1715, ARMessageFormatter
                        .createFormAndFieldIdErrMsg(sourceForm.getName(), fieldEntry.getKey().intValue()));
            }
            // check for duplicate names
            if (effectiveFields.containsValue(fieldEntry.getValue().getName())) {
                throw new ARException(2, 1716, ARMessageFormatter
                        .createFormAndFieldNameErrMsg(sourceForm.getName(), fieldEntry.getValue().getName()));
            }
            effectiveFields.put(fieldEntry.getKey(), fieldEntry.getValue().getName());
        }
    }
    
    /**
     * Only fields with no source schema name count, so inherited fields never clash with
     * themselves. existingForm must be non-null whenever setCriteria is non-null.
     */
    private Map<Integer, String> getEffectiveFields(Form form, Form existingForm, FormSetCriteria setCriteria) {
        Map<Integer, String> effectiveFields = new HashMap<>();
        if (setCriteria != null) { // set
            if (setCriteria.shouldSetFields()) { // Replace fields list
                for (Map.Entry<Integer, Field> fieldEntry : form.getUnmodifiableFields().entrySet()) {
                    if (fieldEntry.getValue().getSourceSchemaName() == null) {
                        effectiveFields.put(fieldEntry.getKey(), fieldEntry.getValue().getName());
                    } 
                } 
                // The existing form's fields are put after the new ones. For an id found in both,
                // the existing name is the one kept.
                if (!setCriteria.shouldDeleteExcessFields()) {
                    // delete is disabled. so take current fields from existing form also into consideration       
                    for (Map.Entry<Integer, Field> fieldEntry : existingForm.getUnmodifiableFields().entrySet()) {
                        if (fieldEntry.getValue().getSourceSchemaName() == null) {
                            effectiveFields.put(fieldEntry.getKey(), fieldEntry.getValue().getName());
                        }
                    }             
                }
            } else { // no change
                for (Map.Entry<Integer, Field> fieldEntry : existingForm.getUnmodifiableFields().entrySet()) {
                    if (fieldEntry.getValue().getSourceSchemaName() == null) {
                        effectiveFields.put(fieldEntry.getKey(), fieldEntry.getValue().getName());
                    }
                }
            }           
        } else { // create
            if (form.getUnmodifiableFields() != null) {
                for (Map.Entry<Integer, Field> fieldEntry : form.getUnmodifiableFields().entrySet()) {
                    if (fieldEntry.getValue().getSourceSchemaName() == null) {
                        effectiveFields.put(fieldEntry.getKey(), fieldEntry.getValue().getName());
                    }
                }     
            }
        }
        return effectiveFields;
    }

    /**
     * Only regular and display-only forms may take part in inheritance, and only when they are not
     * shadow forms. Shadow forms fail with 1707 and other types fail with 1708.
     */
    void validateFormTypeForInheritance(Form form) throws ARException {
        if((form.getFormType() == Form.FormType.REGULAR || form.getFormType() == Form.FormType.DISPLAY_ONLY)) {
            if(form.isShadowForm()){
                throw new ARException(2, 1707, form.getName());
            }
        } else {
            throw new ARException(2, 1708, form.getName());
        }
    }
    
    /**
     * Validate that the form allows field operation as per operation restrictions.
     * @param context
     * @param operationName
     * @param form
     * @param existingField
     * @throws ARException
     */
    protected void validateNonOverlayFieldOperationRestrictions(CallContext context, String operationName, Form form, Field newField, 
                                                       Field existingField, FieldSetCriteria criteria) 
        throws ARException
    {
        validateNonOverlayFieldOperationRestrictions(context, operationName, form, newField, existingField, criteria, false);
    }

    /**
     * Validate that the form allows field operation as per operation restrictions.
     * @param context
     * @param operationName
     * @param form
     * @param existingField
     * @throws ARException
     */
    protected void validateNonOverlayFieldOperationRestrictions(CallContext context, String operationName, Form form, Field newField, 
                                                       Field existingField, FieldSetCriteria criteria, boolean bypass) 
        throws ARException
    {
        // An existing field with overlay property 2 skips every restriction check, including the
        // display instance checks.
        if(existingField != null && existingField.isOverlayPropertySet(2))
        {
            return;
        }

        // Determine if we allow OOB display instance changes
        if (criteria != null && criteria.shouldSetDisplayInstanceList())
        {
            // Check OOB / Overlay Property restrictions
            Set<Integer> vuiIds = newField.getDisplayInstance().keySet();
            for(int vuiId: vuiIds)
            {
                // getVui may return null. The VUI check then falls through to the form-wide
                // restriction check.
                Vui vui = form.getVui(vuiId);
                validateNonOverlayVuiOperationRestrictions(context, operationName, form, vui);
            }
            
            // check if we were just updating the display instances
            if (criteria.getSize() == 1)
            {
                return;
            }
        }
        
        // Normal validation
        if(bypass || existingField == null || !existingField.isOperationRestrictionPropertySet()) {
            validateFieldOrVuiOperationRestrictionsOnForm(context, operationName, form, true, newField instanceof DataField); 
        } else {
            // field-based operation restriction
            validateOperationRestrictions(context, operationName, existingField, newField, criteria);
        }
    }

    /**
     * Validate that the form allows VUI operation as per operation restrictions.
     * @param context
     * @param operationName
     * @param form
     * @param existingVui
     * @throws ARException
     */
    protected void validateNonOverlayVuiOperationRestrictions(CallContext context, String operationName, Form form, Vui existingVui) throws ARException
    {
        // As for fields, an existing VUI with overlay property 2 is not checked.
        if(existingVui != null && existingVui.isOverlayPropertySet(2))
        {
            return;
        }
        validateFieldOrVuiOperationRestrictionsOnForm(context, operationName, form, false, false);
    }

    /**
     * Validate field/view operation based on existing restriction flags.
     * 
     * @param context
     * @param operationName
     * @param form
     * @throws ARException
     */
    private void validateFieldOrVuiOperationRestrictionsOnForm(CallContext context, String operationName, Form form, boolean isField, 
                                                               boolean isDataField) 
        throws ARException
    {
        // With no form, there is nothing to restrict against, so the operation is allowed.
        if(form == null) 
        {
            return;
        }

        // Overlaid forms and plain forms use different exemption checks and different restriction
        // rules. Only the overlaid form's message says "Custom".
        if (form.isOverlayPropertySet(2))
        // overlaid object
        {
            if (isOverlayRestrictionExempted(context)) 
            {
                return;
            }

            if (form.isCustomDefOperationRestrictedInOverlay(isField, isDataField, context.getRestrictOperationsAllowedTags()))
            {
                throw new ARException(2, 8629, operationName 
                                      + " Custom " + (isField ? "Field" : "View") + " for form " + form.getName() + " is restricted.");
            }
        }
        else
        {
            if (isOperationRestrictionExempted(context)) 
            {
                return;
            }

            if (form.isChildDefOperationRestricted(isField, isDataField, context.getRestrictOperationsAllowedTags())) 
            {
                throw new ARException(2, 8629, operationName 
                                      + " " + (isField ? "Field" : "View") + " for form " + form.getName() + " is restricted.");
            }
        }
    }

    /**
     * Verifies and sets the developer id on the field when its property list is being set.
     * @param context
     * @param field the field to which the property list belongs
     * @param criteria the field's set criteria
     * @throws ARException 
     */
    @Override
    public void verifyAndSetDeveloperIdOnSetField(CallContext context, Field field,
                                                  FieldSetCriteria criteria) 
        throws ARException 
    {
    	// The developer id is checked only when the property list is being set. Other set
    	// operations leave it untouched.
    	if (criteria != null && criteria.shouldSetPropertyList()) {
    	    verifyAndSetDeveloperId(context, field);
    	}
    }
    
    /**
     * Verifies and sets the developer id on a field of a form being created.
     * @param context
     * @param field the field to which the property list belongs
     * @throws ARException 
     */
    @Override
    public void verifyAndSetDeveloperIdOnCreateForm(CallContext context, Field field) 
        throws ARException 
    {
        // On create, every field is checked, with no criteria to narrow it.
        verifyAndSetDeveloperId(context, field);
    }

    private Form getFormWithOverlays(CallContext context, Form form) throws ARException
    {
        Form cacheForm = form;
        Form formWithOverlays = form;
        // form not yet stored: look it up by name in the caller's overlay group
        if (cacheForm.getId() == 0)
        {
            try
            {
                cacheForm = formRepository.get(form.getName(), context.getOverlayGroup());
            }
            catch (ARException e)
            {
                return form;
            }
            if (cacheForm == null)
            {
                return form;
            }
        }
        // The cast assumes the repository returns FormImpl. An ARException from the lookup in this
        // branch is not caught and reaches the caller.
        if (cacheForm.getOverlayGroupId() == 0 && cacheForm.getOverlayProperty() == 2
                && ((FormImpl) cacheForm).getRootDef() != null)
        {
            formWithOverlays = formRepository.get(cacheForm.getId(),
                    ((FormImpl) cacheForm).getRootDef().getOverlayGroupId());
        }
        else
        {
            try
            {
                formWithOverlays = formRepository.get(cacheForm.getId());
            }
            catch (ARException e)
            {
                // keep the given form
            }
        }
        // The result is never null, because the given form is the fallback.
        if (formWithOverlays == null)
        {
            formWithOverlays = form;
        }
        return formWithOverlays;
    }
}
