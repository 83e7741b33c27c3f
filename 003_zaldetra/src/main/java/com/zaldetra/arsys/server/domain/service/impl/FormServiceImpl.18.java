package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.accesscontrol.FormAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class FormServiceImpl implements FormService, ConfigurationChangeListener {

    private final FormRepository repository;
    private EntryRepository entryRepository;
    private final MetadataValidationHandler validationHandler;
    private final FormServiceListener formServiceListenerRegistrar;
    private FormAuthorizationProcessorHelper authorizationHelper;

    /**
     * Restore overlay join field for all dependent base overlay join field  <p>
     * Eg:  The Overlay Join field is getting delete on Overlay Form(OG - 11).
     * This Overlay Join field is dependend on Base Overlay join field (OG -3).
     * In this case
     * Fields on all dependent overlay forms are getting mapped back to Base overlay join field(OG -3).
     * So, 'Overlay_ID+3' will be mapped to parent of base overlay join field (OG 0)
     *
     * @param context                   CallContext
     * @param form                      Form
     * @param overlayFieldsToDelete     Set of fields to be deleted on overlay layer
     * @param changedBy                 String representing user who is making the modifications.
     * @param currentTime               Date This is current time
     * @throws ARException
     */
    private void restoreDependentOverlayJoinField(CallContext context, Form form, Set<Field> overlayFieldsToDelete, String changedBy, Date currentTime) throws ARException
    {
        if (overlayFieldsToDelete == null || overlayFieldsToDelete.size() == 0)
        {
            return;
        }

        FieldSetCriteria depCriteria = new FieldSetCriteria();
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.OPTION, true);
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.CREATE_MODE, true);
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.DEFAULT_VALUE, true);
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);
        depCriteria.setParameter(FieldSetCriteria.ParameterIndex.LIMIT, true);

        Map<Integer, Map<FormLocator, Set<Integer>>> dependencies = new HashMap<>();
        for (Field of : overlayFieldsToDelete)
        {

            int fieldId = of.getId();
            // Request ID is never remapped, so it gets no entry in dependencies.
            if (fieldId == CoreField.REQUEST_ID.id())
            {
                continue;
            }
            Map<FormLocator, Set<Integer>> deps = repository.getDependentJoinFieldIds(
                    form.getName(), form.getId(), Arrays.asList(fieldId), of.getOverlayGroupId()).get(fieldId);
            // A field with no dependents still gets an empty map, so every other field has a key
            // in dependencies.
            if (deps == null) {
                deps = new LinkedHashMap<>();
            }
            dependencies.put(fieldId, deps);
        }

        // Insertion order keeps forms in first-seen order; each form is written once with all its
        // dependent fields batched.
        Set<FormLocator> uniqueFormLocators = new LinkedHashSet<>();

        //collect unique formLocator
        for (Map<FormLocator, Set<Integer>> map : dependencies.values())
        {
            uniqueFormLocators.addAll(map.keySet());
        }

        try
        {
            for (FormLocator formLocator : uniqueFormLocators)
            {
                Map<Integer, Field> fieldsToPropagate = new HashMap<>();
                Map<Integer, FieldSetCriteria> depCriterias = new HashMap<>();
                for (Field overlayField : overlayFieldsToDelete)
                {
                    Map<FormLocator, Set<Integer>> deps = dependencies.get(overlayField.getId());
                    if (deps != null)
                    {
                        Field baseField = ((Field) ((FieldImpl) overlayField).getParentDef());
                        Set<Integer> depFields = deps.get(formLocator);

                        if (depFields != null)
                        {
                            for (int depFieldId : depFields) {

                                // Each dependent field becomes a copy of the parent of the deleted
                                // overlay field, with only its id replaced, as in the example
                                // above.
                                Field newField = (Field) baseField.clone();

                                newField.setId(depFieldId);
                                fieldsToPropagate.put(depFieldId, newField);
                                // The same criteria object is shared by every dependent field.
                                depCriterias.put(depFieldId, depCriteria);
                            }
                        }
                    }
                }
                if (fieldsToPropagate.size() > 0)
                {
                    //set right overlay group to propagate field
                    context.setOverlayGroup(formLocator.getOverlayGroup());
                    setFields(context, formLocator.getFormName(), fieldsToPropagate, depCriterias);
                }
            }
        }
        catch (CloneNotSupportedException e)
        {
            /* ignore exception */
        }
    }

    /**
     * This method removes the source field metadata in the overlay group/Custom group
     * and also updates the overlaid form in the base group.
     * It handles whether the field was an overlay or custom in the overlay group.
     *
     * @param context
     * @param form
     * @param fields
     * @param deleteOptions
     * @param currentTime
     * @throws ARException
     */

    private void deleteOverlayFields(CallContext context, Form form, Set<Field> fields, Date currentTime, String changedBy, DeleteOptions deleteOptions) throws ARException
    {
        int formOverlayProp = form.getOverlayProperty();
        // if source form's overlayProperty is neither overlay nor custom than it has no
        // overlay presence, nothing to be done
        if (!SMObjectPropertyMap.isOverlayPropertySet(formOverlayProp, 1) &&
                !SMObjectPropertyMap.isOverlayPropertySet(formOverlayProp, 2))
        {
            return;
        }

        int formId = form.getId();
        Map<Integer, Form> overlaidForms = new HashMap<>();

        Map<Integer, Form> overlayForms = null;
        Set<FormLocator> updateIndexForOverlayForms = new HashSet<>();

        // Only a form with overlay bit 1 has overlay forms; a custom-only form gets an empty map,
        // so the overlay branches below iterate nothing.
        if (SMObjectPropertyMap.isOverlayPropertySet(formOverlayProp, 1))
        {
            overlayForms = getOverlayForms(formId);
        }
        else
        {
            overlayForms = new HashMap<>();
        }

        Map<Integer, Set<Integer>> overlayFieldIdsMap = new HashMap<>();
        Set<Field> overlayFieldsFoDependency = new HashSet<>();

        Iterator<Field> fieldItr = fields.iterator();

        while (fieldItr.hasNext())
        {
            Field f = fieldItr.next();
            int fieldId = f.getId();
            //check field overlay property
            int fieldOverlayProp = f.getOverlayProperty();

            // check whether the field is a custom field or not
            if (SMObjectPropertyMap.isOverlayPropertySet(fieldOverlayProp, 2))
            {
                List<Field> overlayFields = repository.getFieldOfAllOverlays(form, fieldId, false);
                if (overlayFields != null)
                {
                    // The first field returned is taken as the root; its overlay group decides
                    // which overlaid form is loaded. Each overlaid form is loaded once here and
                    // saved once after the loop.
                    Field rootField = overlayFields.get(0);
                    Form overlaidForm = overlaidForms.get(rootField.getOverlayGroupId());
                    if (overlaidForm == null)
                    {
                        overlaidForm = repository.getFormWithDisplayProperties(formId, rootField.getOverlayGroupId());
                        overlaidForms.put(overlaidForm.getOverlayGroupId(), overlaidForm);
                    }
                    Field overlaidField = overlaidForm.getField(fieldId);
                    if (overlaidField != null)
                    {
                        overlaidField.removeOverlayObject(f.getOverlayGroupId());
                        overlaidField.setLastUpdateTime(currentTime);
                        overlaidField.setLastChangedBy(changedBy);

                    }
                    // Only the custom field's metadata is removed here; the field is also
                    // collected so dependent overlay join fields can be remapped at the end.
                    repository.deleteFieldMetadataOnly(form, f);
                    //remove field from resource's overlay forms list
                    form.removeOverlayField(fieldId);
                    // Removal goes through the iterator because fields is being iterated; removing
                    // from the set directly would throw ConcurrentModificationException.
                    fieldItr.remove();
                    overlayFieldsFoDependency.add(f);

                }
            }

            // check whether the field is of overlay or not
            else if (SMObjectPropertyMap.isOverlayPropertySet(fieldOverlayProp, 1))
            {
                for (Form overlayForm : overlayForms.values())
                {
                    Field overlayField = overlayForm.getField(fieldId);
                    int formOverlayGroupId = overlayForm.getOverlayGroupId();

                    // A field is deleted from an overlay form only when that form's own overlay
                    // group owns it; a field the form merely shows from another layer is left
                    // alone.
                    if (overlayField != null && overlayField.getOverlayGroupId() == formOverlayGroupId)
                    {
                        if (overlayField instanceof TableField)
                        {
                            Set<Integer> columnIds = ((TableField) overlayField).getColumnIds();
                            for (Integer colID : columnIds)
                            {
                                Field colField = overlayForm.getField(colID);
                                // Table columns with overlay property 4 go with their table.
                                // Columns already in the requested set are left to their own pass
                                // through the loop.
                                if (colField != null && colField.isOverlayPropertySet(4))
                                {
                                    if (!fields.contains(colField))
                                    {
                                        repository.deleteFieldMetadataOnly(overlayForm, colField);
                                        overlayForm.removeField(colID);
                                    }
                                }
                            }
                        }
                        repository.deleteFieldMetadataOnly(overlayForm, overlayField);
                        overlayForm.removeField(fieldId);
                        addToOverlayFieldIdsMap(overlayFieldIdsMap, fieldId, formOverlayGroupId);
                    }
                }
            }
            //if field is a non-overlay field, only update displayProperties
            else if (SMObjectPropertyMap.isOverlayPropertySet(formOverlayProp, 1))
            {
                for (Form overlayForm : overlayForms.values())
                {
                    int formOverlayGroupId= overlayForm.getOverlayGroupId();
                    // display property in corresponding overlay form
                    Map<Integer, Vui> localVuis = ((FormImpl) overlayForm).getLocalVuis();

                    for (Vui vui : localVuis.values())
                    {
                        boolean vuiChanged = vui.removeFieldDisplayProp(fieldId);

                        List<Integer> vuiOverlayChangedFieldList = vui.getVuiOverlayChangedFieldList();
                        if (vuiOverlayChangedFieldList != null && vuiOverlayChangedFieldList.contains(fieldId))
                        {
                            boolean deleted = vui.removeFieldFromVuiOverlayChangedFieldList(fieldId);

                            // The VUI counts as changed if either the display property or the
                            // changed-field list entry was removed.
                            if ( !vuiChanged && deleted)
                            {
                                vuiChanged = true;
                            }
                        }
                        if (vuiChanged)
                        {
                            addToOverlayFieldIdsMap(overlayFieldIdsMap, fieldId, formOverlayGroupId);
                        }
                    }

                    // A removed index reference means the form needs a full update rather than a
                    // metadata-only one, so its locator is recorded.
                    boolean removedReferenceFromIndex = overlayForm.removeFieldReference(fieldId);
                    if (removedReferenceFromIndex)
                    {
                        updateIndexForOverlayForms.add(overlayForm.getMetadataDefLocator());
                    }
                }
            }
        }//end of while loop

        Collection<Form> overlaids = overlaidForms.values();
        for (Form overlaidForm : overlaids)
        {
            overlaidForm.setLastUpdateTime(currentTime);
            overlaidForm.setLastChangedBy(changedBy);
            repository.updateMetadataOnly(overlaidForm);
        }

        if (overlayFieldIdsMap.size() > 0)
        {
            Collection<Integer> keyset = overlayFieldIdsMap.keySet();

            for (Integer overlayGroupId : keyset)
            {
                Form overlayForm = overlayForms.get(overlayGroupId);
                overlayForm.setLastUpdateTime(currentTime);
                overlayForm.setLastChangedBy(changedBy);
                // Inheritors of each touched overlay form are handled before its excess display
                // properties are deleted and the form is saved.
                handleNonOverlaySourceFieldDeletion(context, overlayForm,new TreeSet<>(overlayFieldIdsMap.get(overlayGroupId)), deleteOptions, currentTime);
                repository.deleteExcessFieldDisplayProperties(overlayForm, overlayFieldIdsMap.get(overlayGroupId), 0);
                if (updateIndexForOverlayForms.contains(overlayForm.getMetadataDefLocator()))
                {
                    repository.update(overlayForm);
                    // The locator is dropped here so the loop below does not update the same form
                    // a second time.
                    updateIndexForOverlayForms.remove(overlayForm.getMetadataDefLocator());
                }
                else
                {
                    repository.updateMetadataOnly(overlayForm);
                }
            }
        }

        // Forms left here had only their index reference changed and no field or display change.
        for (FormLocator overlayFormLocator : updateIndexForOverlayForms)
        {
            Form overlayForm = overlayForms.get(overlayFormLocator.getOverlayGroup());
            overlayForm.setLastUpdateTime(currentTime);
            overlayForm.setLastChangedBy(changedBy);
            repository.update(overlayForm);
        }

        // Join field restore runs last, after the custom fields' metadata has been removed and all
        // forms are saved.
        restoreDependentOverlayJoinField(context, form, overlayFieldsFoDependency, changedBy, currentTime);
    }

    /**
     * The map is keyed by overlay group id and holds the field ids touched in that group.
     */
    private void addToOverlayFieldIdsMap(Map<Integer, Set<Integer>> overlayFieldIdsMap, int fieldId, int formOverlayGroupId)
    {
        Set<Integer> overlayFieldIds = overlayFieldIdsMap.get(formOverlayGroupId);
        if (overlayFieldIds == null)
        {
            overlayFieldIds = new HashSet<>();
            overlayFieldIdsMap.put(formOverlayGroupId,overlayFieldIds);
        }
        overlayFieldIds.add(fieldId);

    }

    @Override
    public void deleteFields(CallContext context, String formName, SortedSet<Integer> fids, DeleteOptions deleteOptions) throws ARException
    {
        // Callers of the public method are always validated; the unvalidated overload is used for
        // inheritor forms.
        deleteFields(context, formName, fids, deleteOptions,false);
    }

    private void deleteFields(CallContext context, String formName, SortedSet<Integer> fids, DeleteOptions deleteOptions, boolean skipValidation) throws ARException {
        // Authorization runs on every call, including recursive ones; skipValidation only skips
        // validateDeleteFields.
        authorizationHelper.fieldPreprocess(context, formName);

        if (!skipValidation) {
            validationHandler.validateDeleteFields(context, formName, fids, deleteOptions);
        }

        // Deleting Status also deletes Status History; this adds to the caller's set, so the
        // caller sees the extra id afterwards.
        if (fids.contains(CoreField.STATUS.id())) {
            fids.add(CoreField.STATUS_HISTORY.id());
        }

        Form form = repository.getFormWithDisplayProperties(formName);

        if ( form instanceof JoinForm ){
        	repository.setJoinFormWithBaseFormInfo( (JoinForm)form );
        }

        if(formServiceListenerRegistrar != null){
        	formServiceListenerRegistrar.beforeDeleteFields(context, form, fids, deleteOptions.getValue());
        }

        Set<Field> fields = new LinkedHashSet<>();

        // Ids that do not resolve to a field are dropped; the LinkedHashSet keeps the ascending
        // order of fids.
        for (int fieldId : fids) {
            Field fieldFullModeAware = repository.getFieldFullModeAware(form, fieldId);
            if(fieldFullModeAware != null){
            	fields.add(fieldFullModeAware);
            }
        }

        Date currentTime = new Date();
        String changedBy = context.getUser();

        // The copy is taken before deleteOverlayFields removes custom fields from fields, so the
        // after-delete listener still receives every resolved field, including those handled only
        // on the overlay layer.
        Set<Field> fieldsToBeDeletedCopy = new HashSet<Field>(fields);

        handleSourceFieldDeletion(context, form, fields, deleteOptions, currentTime);
        // On return, fields holds only what is left to delete on this form; custom fields have
        // already been removed from the set through its iterator.
        deleteOverlayFields(context, form,fields, currentTime , changedBy,deleteOptions);

        // This branch is skipped when no id resolved to a field or when every field was custom and
        // handled on the overlay layer; then only the form metadata is saved.
        if (!fields.isEmpty()) {
            //check whether a non-null entry exists for the field
            if (
            		form.getFormType() == Form.FormType.REGULAR &&
            		!deleteOptions.forceDelete() &&
            		!deleteOptions.dataDelete() && !deleteOptions.deleteAllInheritedFields()
            	) {
                Qualification qual = buildFieldNotNullQuery(fields);
                List<Entry> entry = entryRepository.getEntries(context, formName, qual, Collections.singletonList(Integer.valueOf(1)), null, 0, 1, null);
                if (entry != null && entry.size() > 0) {
                    throw new ARException(2, 315, formName);
                }
            }

            Map<FormLocator, Set<Integer>> dependentFields = new LinkedHashMap<>();
            Map<FormLocator, Set<Integer>> qualDepField = new HashMap<>();
            Set<FormLocator> qualDepForm = new HashSet<>();

            // find all dependencies for the fields to be deleted
            getAllDependentFieldsForDelete(context, form, fids, fields, dependentFields, qualDepField, qualDepForm, deleteOptions);
            deleteFieldsDependenciesAndCleanupReferences(context, form, currentTime, changedBy, dependentFields, qualDepField, qualDepForm, deleteOptions);
            List<Integer> fieldSendToFTS = new ArrayList<>();
            for (Field field : fields) {
                int fieldId = field.getId();
                if (FTSUtil.isFieldFTSIndexed(field) || (fieldId == ReservedFieldId.FTS_DOC_BOOST.id())) {
                    fieldSendToFTS.add(fieldId);
                }
                form.removeField(fieldId);
            }

            if(!context.isImport()) {
                form.setLastUpdateTime(currentTime);
                form.setLastChangedBy(changedBy);
            }
            //For import it sets the changeable attributes.
            if (context.isImport()) {
                MetadataServiceHelper.createAndSetChangeableAttributeHolder(form, currentTime, changedBy, form.getOwner());
            }

            repository.update(form);

            // Associations are cleaned up only when fields were actually deleted from this form.
            cleanupAssociations(context, formName, fids, deleteOptions.forceDelete());

        }//If field is not deleted case
        else {
        	if(!context.isImport()) {
                form.setLastUpdateTime(currentTime);
                form.setLastChangedBy(changedBy);
            }

            if (context.isImport()) {
                MetadataServiceHelper.createAndSetChangeableAttributeHolder(form, currentTime, changedBy, form.getOwner());
            }
            repository.updateMetadataOnly(form);
        }

        if(formServiceListenerRegistrar != null){
        	formServiceListenerRegistrar.afterDeleteFields(context, formName, fieldsToBeDeletedCopy);
        }
    }

    private void handleSourceFieldDeletion(CallContext context, Form form, Set<Field> fields, DeleteOptions deleteOptions, Date currentTime) throws ARException
    {
        SortedSet<Integer> overlayFields = new TreeSet<>();
        SortedSet<Integer> nonOverlayFields = new TreeSet<>();

        for (Field field : fields) {
            if (field.isOverlayPropertySet(2)) {
                overlayFields.add(field.getId());
            } else {
                nonOverlayFields.add(field.getId());
            }
        }
        if (!overlayFields.isEmpty()) {
            // Custom fields get bit 0x20 added to the caller's options before their inheritors are
            // processed; non-custom fields keep the caller's options unchanged.
            handleOverlaySourceFieldDeletion(context, form, overlayFields, new DeleteOptions(deleteOptions.getValue() | 0x20), currentTime);
        }
        if (!nonOverlayFields.isEmpty()) {
            handleNonOverlaySourceFieldDeletion(context, form, nonOverlayFields, deleteOptions, currentTime);
        }
    }

    private void handleNonOverlaySourceFieldDeletion(CallContext context, Form form, SortedSet<Integer> fids, DeleteOptions deleteOptions, Date currentTime) throws ARException {
    	if (((FormImpl) form).isFieldInheritedByOtherForms()) {
    		int originalOverlayGroup = context.getOverlayGroup();
    		for(FormLocator inheritorFormLocator : ((FormImpl) form).getInheritorForms()){
    			try{
	    			// Inheritor forms may have different overlay groups.
	    			int inheritorFormOverlayGroup = inheritorFormLocator.getOverlayGroup();
	    			// The overlay group is switched only when the caller works at group 0; the
	    			// finally block restores it after each inheritor.
	    			if (originalOverlayGroup == 0) {
	    				context.setOverlayGroup(inheritorFormOverlayGroup);
	    			}
	    			Form inheritorForm = getInheritorForm(context, inheritorFormLocator, !deleteOptions.deleteAllInheritedFields());
	    			// When not all inherited fields are deleted, inheritors keep the fields and
	    			// lose only the source form name; otherwise the fields are deleted from the
	    			// inheritor as well, without validation.
	    			if(!deleteOptions.deleteAllInheritedFields()){
	    				// Un-inherit the field if only the source field is being deleted.
	    				for(int fieldId : fids){
	    					Field inheritedField = inheritorForm.getField(fieldId);
	    					((com.zaldetra.arsys.domain.field.impl.FieldImpl)inheritedField).setSourceSchemaName(null);
	    					inheritedField.setLastChangedBy(context.getUser());
	    					inheritedField.setLastUpdateTime(currentTime);
	    				}
	    				repository.updateMetadataOnly(inheritorForm);
	    			}
	    			else{
	    				deleteFields(context, inheritorFormLocator.getFormName(), fids, deleteOptions, true);
	    			}
    			}
    			finally{
    				context.setOverlayGroup(originalOverlayGroup);
    			}
    		}
		}
    }

    private void handleOverlaySourceFieldDeletion(CallContext context, Form form, SortedSet<Integer> fids, DeleteOptions deleteOptions, Date currentTime) throws ARException {
    	if (((FormImpl) form).isFieldInheritedByOtherForms()) {
    		int originalOverlayGroup = context.getOverlayGroup();
    		for(FormLocator inheritorFormLocator : ((FormImpl) form).getInheritorForms()){
    			try{
	    			String inheritorFormName = inheritorFormLocator.getFormName();
	    			Form inheritorForm = getInheritorForm(context, inheritorFormLocator, false);
	    			// Inheritors with overlay property 4 set keep their fields.
	    			if(inheritorForm.isOverlayPropertySet(4)){
	    				continue;
	    			}
	    			// The recursive delete skips validation and carries bit 0x20 for every
	    			// inheritor.
	    			deleteFields(context, inheritorFormName, fids, new DeleteOptions(deleteOptions.getValue() | 0x20), true);
    			}
    			finally{
    				context.setOverlayGroup(originalOverlayGroup);
    			}
    		}
		}
    }

    /**
     * Deletes the dependent fields from their forms and then removes qualifiers on join forms
     * that became invalid.
     *
     * @param context         CallContext object
     * @param currentForm    Form being deleted from
     * @param currentTime     Time used for lastUpdated values
     * @param changedBy       User requesting deletion
     * @param fieldsToBeDeleted Dependent field ids to delete, per form
     * @param fidDependencies Qualifier dependent field ids, per form
     * @param qualDepForms    Join forms whose qualifier may have become invalid
     */
    private void deleteFieldsDependenciesAndCleanupReferences(CallContext context, Form currentForm, Date currentTime,
                                                              String changedBy, Map<FormLocator, Set<Integer>> fieldsToBeDeleted,
                                                              Map<FormLocator, Set<Integer>> fidDependencies, Set<FormLocator> qualDepForms, DeleteOptions deleteOptions) throws ARException {


        Set<FormLocator> keyset = fieldsToBeDeleted.keySet();
        int originOverlayGroup = context.getOverlayGroup();
        // allow base join form field delete. We do not care about assoc join form field because we are going to delete it anyway.
        ThreadLocalStorage.setSkipOverlayRestrictions(true);
        try {
            for (FormLocator formLocator : keyset) {
                context.setOverlayGroup(formLocator.getOverlayGroup());
                // The ids are copied into a fresh TreeSet so the recursive delete can add Status
                // History without changing the set held in the map.
                SortedSet<Integer> fieldIds = new TreeSet<Integer>(fieldsToBeDeleted.get(formLocator));
                Form form = repository.get(formLocator.getMetadataDefName());
                if (form.isShadowForm()) {
	    			// Shadow forms are deleted with delete option 2 added.
	    			int newDeleteOptionVal = deleteOptions.getValue() | 2;
	    			DeleteOptions newdeleteOptions = new DeleteOptions(newDeleteOptionVal);
	    			// Delete the linked field
	    			deleteFields(context, formLocator.getFormName(), fieldIds, newdeleteOptions);
	    		}
	    		else{
	    			deleteFields(context, formLocator.getFormName(), fieldIds, deleteOptions);
	    		}
            }
        } catch (ARException ex) {
            // An ignorable 314 error ends the loop, so forms later in the map are not processed,
            // but the qualifier cleanup below still runs.
            if (!ExceptionUtil.isExceptionIgnorable(ex, 314)) {
                throw ex;
            }
        } finally {
            context.setOverlayGroup(originOverlayGroup);
            ThreadLocalStorage.setSkipOverlayRestrictions(false);

        }

        //Delete the qual on join form field if invalid after deleting the field
        deleteInvalidQualifierOnJoinForm(qualDepForms, changedBy, currentTime, context);
    }

}
