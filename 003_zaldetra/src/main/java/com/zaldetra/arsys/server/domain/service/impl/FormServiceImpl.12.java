package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.archive.impl.ArchiveSourceDefImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.VuiImpl;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.accesscontrol.FormAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.slf4j.Logger;

/**
 * Implements the service interface for perform business logic related to the
 * form objects
 */
public class FormServiceImpl implements FormService, ConfigurationChangeListener {

    /**
     * Logger object
     */
    private static final Logger LOGGER;

    /**
     * Form repository
     */
    private final FormRepository repository;

    /**
     * Configuration Object
     */
    private CacheConfiguration cacheConfig;

    /**
     * Handles the validation on metadata objects.
     */
    private final MetadataValidationHandler validationHandler;

    /**
     * Object of FormServiceListener
     */
    private final FormServiceListener formServiceListenerRegistrar;

    /**
     * Helper class object to call authorization helper methods
     */
    private FormAuthorizationProcessorHelper authorizationHelper;

    /**
     * Creates the view definition for a form in the AR System.<br>
     * This method also validates the metadata before creation of Vui field(s).
     *
     * @param context
     *            The CallContext class controls all aspects of an API call or
     *            web request including the current user, the SSL user, API
     *            call/web request history and status
     * @param formName
     *            Name of the form
     * @param vui
     *            View definition structure to be created
     * @return id of created view definition
     * @throws ARException
     */
    @Override
    public int createVui(CallContext context, final String formName, Vui vui) throws ARException {
        // Authorization runs before the form is loaded, so a caller without access never reaches
        // the repository or the validation below.
        authorizationHelper.vuiPreprocess(context, formName);

        boolean updatedNextFieldId = false;
        Form form = repository.getFormWithDisplayProperties(formName);
        int vuiId = vui.getId();

        // An id of 0 means no id was given, so the form's next unique field id is used. Any other
        // id must be unused across the base form and all of its overlays, or error 389 is thrown.
        if (vui.getId() == 0) {
            // assign vid
            // At entry point, vid not specified, so set 'not set' Unique Vui ID for the overlaid or base form
            vuiId = form.getNextUniqueFieldId();
        }
        else {
            // check if the specified vid not already used...if it is, then throw an exception
            Form formWithOverlays = repository.get(form.getId());
            if (!((FormImpl) form).isUniqueFieldVuiIdAcrossBaseAndOverlays(vuiId, formWithOverlays.getOverlayObjects()))
                throw new ARException(2, 389,
                        ARMessageFormatter.createFormAndIdErrMsg(form.getName(), vuiId));
        }

        // re-update the vui to match the unique vui id
        vui.setId(vuiId);
        // This is set on both branches above, so the next field id is always propagated to the
        // other overlays after the save.
        updatedNextFieldId = true;
        // Validation runs after the id is final, so the view it checks carries the id that will be
        // stored.
        validationHandler.validateCreateVui(context, formName, vui);

        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.beforeCreateVui(context, form, vui);
        }

        // With no existing view and no criteria, only the first case in
        // processVuiOverlayChangedField can apply. It may drop display properties from the new
        // view. The returned list is not used here.
        processVuiOverlayChangedField(context, form, vui, null, null);

        Date currentTime = new Date();
        String changedBy = context.getUser();
        updateLastChangedInfo(vui, changedBy, currentTime);
        ((VuiImpl) vui).setVuiWithDispProps(true);
        form.addVui(vui);

        VuiFieldDisplayPropertyMap fieldDispProps = vui.getFieldDisplayProperties();
        // Set lastUpdateTime and lastChangedBy for Fields which modified as a part of creating Vui
        if (fieldDispProps != null) {
            // Ids are collected and removed after the loop so the key set is not changed while it
            // is being iterated.
            List<Integer> removeDispPropertyForFields = new ArrayList<Integer>();
            for (Iterator<Integer> it = fieldDispProps.keySet().iterator(); it.hasNext();) {
                Integer fieldId = it.next();
                if (fieldId != null) {
                    Field field = form.getField(fieldId);
                    if (field != null) {
                        field.setLastUpdateTime(currentTime);
                        field.setLastChangedBy(changedBy);
                    }
                    else {
                        // remove display properties for a field if field does not exist.
                        removeDispPropertyForFields.add(fieldId);
                        // A display property for a field the form lacks is dropped with a status
                        // of type 1, code 9054, added to the context, shaped as "formName :
                        // <fieldId>". The view is still created.
                        StatusInfo statusInfo = new StatusInfo(
                                1, 9054, formName + " : <" + fieldId
                                        + ">");
                        context.addMessage(statusInfo);
                    }
                }
            }
            if (removeDispPropertyForFields.size() > 0) {
                for (Integer fieldId : removeDispPropertyForFields) {
                    vui.removeFieldDisplayProp(fieldId);
                }
            }
        }

        form.setLastUpdateTime(currentTime);
        form.setLastChangedBy(changedBy);

        repository.updateMetadataOnly(form);

        if (updatedNextFieldId) {
            propagateNextFieldIdToOtherOverlays(form, currentTime, changedBy);
        }

        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.afterCreateVui(context, form, vui);
        }

        if ((formServiceListenerRegistrar != null) && (fieldDispProps != null)) {
            // One bit is set at each parameter's index. Indices i and j give (1 << i) | (1 << j),
            // so listeners are told that only the display instance parts of each field changed.
            int mask = ((1 << FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST.getIndex()) | (1 << FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT0
                    .getIndex()));
            FieldSetCriteria fieldCriteria = new FieldSetCriteria(mask);
            // This runs after the removals above, so only ids of fields that were found remain.
            for (int fieldId : fieldDispProps.keySet()) {
                Field field = form.getField(fieldId);
                if (field != null) {
                    formServiceListenerRegistrar.afterSetField(context, form, field, fieldCriteria);
                }
            }
        }
        return vui.getId();
    }

    /**
     * Set a view definition for a form structure
     *
     * @param context
     *            The CallContext class controls all aspects of an API call or
     *            web request including the current user, the SSL user, API
     *            call/web request history and status
     * @param formName
     *            Form name
     * @param newVui
     *            View definition metadata
     * @param criteria
     *            Information that identifies a view within metadata whose
     *            properties you want to change
     * @throws ARException
     */
    @Override
    public void setVui(CallContext context, final String formName, final Vui newVui, VuiSetCriteria criteria)
            throws ARException {
        authorizationHelper.vuiPreprocess(context, formName);
        Form form = repository.getFormWithDisplayProperties(formName);
        // The cached view is changed in place by modifyDef below. newVui only supplies the new
        // values.
        Vui vui = form.getVui(newVui.getId());

        validationHandler.validateSetVui(context, form, newVui, criteria);

        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.beforeSetVui(context, form, vui);
        }

        // Track Field Display Property Map
        Set<Integer> removedFieldIds = null;
        // Fields dropped from the display property list are the existing keys minus the new keys.
        // Existing {1, 2, 3} and new {2, 3, 4} give {1}. This is computed before
        // processVuiOverlayChangedField edits the new map.
        if (criteria.shouldSetFieldDisplayPropertyList()) {
            VuiFieldDisplayPropertyMap newFieldDispProps = newVui.getFieldDisplayProperties();
            VuiFieldDisplayPropertyMap existingFieldDispProps = vui.getFieldDisplayProperties();
            if (newFieldDispProps != null && existingFieldDispProps != null) {
                // get removed fields
                Set<Integer> existingFieldIds = existingFieldDispProps.keySet();
                removedFieldIds = new HashSet<Integer>(existingFieldIds);
                removedFieldIds.removeAll(newFieldDispProps.keySet());
            }

        }

        // This can add or remove entries in newVui's field display properties and can switch on
        // FIELD_DISPLAY_PROPERTY_LIST in the criteria. So the check below may pass even where the
        // one above did not.
        List<Integer> fieldsForDeletionFromVui = processVuiOverlayChangedField(context, form, newVui, vui, criteria);

        Date currentTime = new Date();
        String changedBy = context.getUser();
        ((DiaryListValueImpl) newVui.getDiary()).expandDiaryListValue(changedBy, currentTime);

        List<Integer> updatedFieldIds = null;
        if (criteria.shouldSetFieldDisplayPropertyList()) {
            VuiFieldDisplayPropertyMap newFieldDispProps = newVui.getFieldDisplayProperties();
            if (newFieldDispProps != null) {
                updatedFieldIds = new ArrayList<Integer>(newFieldDispProps.size());
                // These two maps are reused for every field. dispPropChanged clears them before
                // each comparison.
                DisplayPropertyMap map1 = new DisplayPropertyMap();
                DisplayPropertyMap map2 = new DisplayPropertyMap();
                for (Map.Entry<Integer, DisplayProperty[]> entry : newFieldDispProps.entrySet()) {
                    int fieldId = entry.getKey();
                    // The comparison is symmetric, so passing the new properties first gives the
                    // same result.
                    if (dispPropChanged(entry.getValue(), vui.getDisplayPropertyForField(fieldId), map1, map2)) {
                        updatedFieldIds.add(fieldId);
                        Field field = form.getField(fieldId);
                        field.setLastUpdateTime(currentTime);
                        field.setLastChangedBy(changedBy);
                    }
                }
            }
        }

        // The old display properties are read in the loop above, so this must come after it.
        vui.modifyDef(newVui, criteria);
        vui.setLastUpdateTime(currentTime);
        vui.setLastChangedBy(changedBy);
        form.setLastUpdateTime(currentTime);
        form.setLastChangedBy(changedBy);
        // Only this view and the fields whose display properties changed are written.
        repository.updateVuis(form, Arrays.asList(vui.getId()), currentTime, changedBy, updatedFieldIds);

        //Check if any Archive forms & Shadow forms exist for the current Base Form
        updateArchiveFormAlias(form, context);

        // An import with deleteExcessFields switched off keeps the stored display properties of
        // fields dropped from the view.
        boolean delExcessField = true;
        if (context.isImport() && !context.getImportOptions().deleteExcessFields()) {
            delExcessField = false;
        }

        if (delExcessField) {
            // This merges the overlay-based removals with the fields dropped from the display
            // property list. An id may appear twice.
            if (fieldsForDeletionFromVui == null && removedFieldIds != null && removedFieldIds.size() > 0) {
                fieldsForDeletionFromVui = new ArrayList<Integer>(removedFieldIds);
            } else {
                if (fieldsForDeletionFromVui != null && removedFieldIds != null && removedFieldIds.size() > 0) {
                    fieldsForDeletionFromVui.addAll(removedFieldIds);
                }
            }
            // Delete DP form fields which are excluded from the VUI definition
            if ((fieldsForDeletionFromVui != null) && (!fieldsForDeletionFromVui.isEmpty())) {
                repository.deleteExcessFieldDisplayProperties(form, fieldsForDeletionFromVui, vui.getId());
            }
        }

        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.afterSetVui(context, form, vui, criteria);
        }

        // Listeners are notified only for fields whose display properties actually changed.
        if ((formServiceListenerRegistrar != null) && (updatedFieldIds != null)) {
            int mask = ((1 << FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST.getIndex()) | (1 << FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT0.getIndex()));
            FieldSetCriteria fieldCriteria = new FieldSetCriteria(mask);
            for (int fieldId : updatedFieldIds) {
                Field field = form.getField(fieldId);
                formServiceListenerRegistrar.afterSetField(context, form, field, fieldCriteria);
            }
        }
    }
    
    /**
     * Update the Archive form alias when base form is modified.
     * The alias display properties of the base form's views are copied into the
     * matching views of the archive form, so that alias on base form
     * reflects in archive form
     * @param form
     * @param context
     * @throws ARException
     */
    public void updateArchiveFormAlias(Form form, CallContext context) throws ARException {
        Date currentTime = new Date();
        String changedBy = context.getUser();
        ArchiveInfo archiveInfo = form.getArchiveInfo();
        Form archiveForm = null;
        List<Integer> vuiIdsToUpdate = null;

        // Only a non-shadow form whose archive info is an archive source definition, and which has
        // an archive shadow form, pushes its aliases.
        if (form.hasArchiveShadowForm() && (archiveInfo instanceof ArchiveSourceDefImpl) && !form.isShadowForm()) {
            try {
                // If the archive form cannot be loaded, the alias copy is skipped silently. The
                // base view has already been saved.
                archiveForm = repository.getFormWithDisplayProperties(((ArchiveSourceDefImpl) archiveInfo).getArchiveDest());
            } catch (ARException e) {
                return;
            }
            Map<Integer, Vui> baseFormVuis = (form != null) ? form.getUnmodifiableVuis() : null;
            Collection<Vui> vusOfBase = (baseFormVuis != null) ? baseFormVuis.values() : null;
            TreeMap<Integer, DisplayProperty> aliasPropertyOfMainForm = null;
            if (baseFormVuis != null) {
                for (Vui vuiOfBase : vusOfBase) {
                    Vui archiveVui = (archiveForm != null) ? archiveForm.getVui(vuiOfBase.getId()) : null;
                    if (archiveVui != null) {
                        // Views without alias properties for this form are skipped and leave their
                        // archive view untouched.
                        aliasPropertyOfMainForm = ((VuiImpl) vuiOfBase).getAlicesPropertyOfArchiveActiveInBase(form.getName());
                        if (aliasPropertyOfMainForm == null || aliasPropertyOfMainForm.size() == 0) {
                            continue;
                        }
                        // Base aliases overwrite archive entries with the same key. The TreeMap's
                        // values come out in ascending key order, so the array is sorted by key.
                        TreeMap<Integer, DisplayProperty> archiveDisplayProperties = ((VuiImpl) archiveVui).getDisplayPropertiesTree();
                        archiveDisplayProperties.putAll(aliasPropertyOfMainForm);
                        DisplayProperty[] sortedPropertiesArray = archiveDisplayProperties.values().toArray(new DisplayProperty[0]);
                        archiveVui.setDisplayProperties(sortedPropertiesArray);
                        ((VuiImpl) archiveVui).setVuiWithDispProps(true);
                        if (vuiIdsToUpdate == null) {
                            vuiIdsToUpdate = new ArrayList<Integer>();
                        }
                        vuiIdsToUpdate.add(archiveVui.getId());
                    }
                }
            }
            updateArchiveVuis(archiveForm, vuiIdsToUpdate, currentTime, changedBy);
        }
    }

    /**
     * Updates the vuis to archive Form
     * Does not throws exception when update fails
     * @param archiveForm
     * @param archiveVuisToUpdate
     * @param currentTime
     * @param changedBy
     * @throws ARException
     */
    private void updateArchiveVuis(Form archiveForm, List<Integer> archiveVuisToUpdate, Date currentTime, String changedBy) throws ARException {
        if (archiveVuisToUpdate != null && !archiveVuisToUpdate.isEmpty()) {
            try {
                // A failed update is only logged at debug level, so the base form change still
                // succeeds.
                repository.updateVuis(archiveForm, archiveVuisToUpdate, currentTime, changedBy, null);
            } catch (ARException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Failed to update alias to archive form: " + archiveForm.getName());
                }
            }
            // since vui are updated reset the vuiWithDispProps to false
            for (Integer vuiId : archiveVuisToUpdate) {
                Vui archiveVui = archiveForm.getVui(vuiId);
                if (archiveVui != null) {
                    ((VuiImpl) archiveVui).setVuiWithDispProps(false);
                }
            }
        }
    }

    private boolean isCacheDisplayProperties(Form form) throws ARException {
        // Without a cache configuration, display properties are never cached.
        if (cacheConfig != null) {
            return cacheConfig.shouldCacheDisplayProperties(form);
        } else {
            return false;
        }
    }

    private boolean dispPropChanged(DisplayProperty[] existingProperty, DisplayProperty[] newProperty, DisplayPropertyMap map1, DisplayPropertyMap map2) {
        // Two nulls count as unchanged. One null, or arrays of different lengths, count as
        // changed.
        if (existingProperty == null && newProperty == null) {
            return false;
        }

        if ((existingProperty == null && newProperty != null) || (existingProperty != null && newProperty == null)
                || (existingProperty.length != newProperty.length)) {
            return true;
        }
        // Both maps are cleared first because the caller reuses them. The arrays are compared as
        // maps rather than element by element.
        map1.clear();
        map2.clear();
        DisplayPropertyUtil.toMap(existingProperty, map1);
        DisplayPropertyUtil.toMap(newProperty, map2);
        if (!map1.equals(map2)) {
            return true;
        }
        return false;
    }

    private List<Integer> processVuiOverlayChangedField(CallContext context, final Form form, Vui newVui, Vui existingVui,
            VuiSetCriteria criteria) throws ARException {

        List<Integer> fieldsToRemove = new ArrayList<Integer>();
        List<Integer> newFieldIds = null;
        List<Integer> existingFieldIds = null;

        newFieldIds = newVui.getVuiOverlayChangedFieldList();
        if (existingVui != null)
            existingFieldIds = ((VuiImpl) existingVui).getVuiOverlayChangedFieldList();

        boolean isNewObjPropSet = (newFieldIds != null);
        boolean isExistingObjPropSet = (existingFieldIds != null);

        boolean changed = false;

        // A new view without overlay property 2 is left as it is, and an empty list is returned.
        if (!newVui.isOverlayPropertySet(2)) {
            return fieldsToRemove;
        }

        // The three cases depend on whether the new view, the existing view, or both carry a
        // changed-field list.
        if (isNewObjPropSet && !isExistingObjPropSet) {
            Map<Integer, DisplayProperty[]> newFieldDispProps = newVui.getFieldDisplayProperties();
            Map<Integer, Field> totalFieldMap = form.getUnmodifiableFields();

            // if field not in changedFieldList and not a new overlay field, and not a base overlaid field then assume event viewer's vui is stale
            // and remove display property from newVui.  Changed is the list of fields to delete
 
            for(Map.Entry<Integer, Field> intFieldPair: totalFieldMap.entrySet()) {
                int fieldId = intFieldPair.getKey();
                Field field = intFieldPair.getValue();
                    // Every form field that is outside the changed list and has neither overlay
                    // property 2 nor 4 loses its display properties in the new view. It is also
                    // returned for deletion.
                    if ((!newFieldIds.contains(fieldId)) &&
                            (!field.isOverlayPropertySet(2)) &&
                            (!field.isOverlayPropertySet(4)))  {
                        newFieldDispProps.remove(fieldId);
                        fieldsToRemove.add(fieldId);
                        changed = true;
                    }
            }
        } else if (!isNewObjPropSet && isExistingObjPropSet) {
            Map<Integer, DisplayProperty[]> newFieldDispProps = newVui.getFieldDisplayProperties();
            Map<Integer, DisplayProperty[]> existingFieldDispProps = existingVui.getFieldDisplayProperties();
            Map<Integer, Field> totalFieldMap = form.getUnmodifiableFields();

            for(Map.Entry<Integer, Field> intFieldMapping : totalFieldMap.entrySet()) {
                int fieldId = intFieldMapping.getKey();

                // A field in neither map gets the existing view's display property, so it is kept
                // rather than lost.
                if (!newFieldDispProps.containsKey(fieldId) && !existingFieldDispProps.containsKey(fieldId)) {
                    DisplayProperty[] d = existingVui.getDisplayPropertyForField(fieldId);
                    newFieldDispProps.put(fieldId, d);
                    changed = true;
                }
            }
        } else if (isNewObjPropSet && isExistingObjPropSet) {

            // get intersection & remove that
            // remove existing
            // add new ones
            // insert to propMap
            List<Integer> intermediateFieldIdList = new ArrayList<Integer>();
            // These are set differences. New [1, 2, 3] and existing [2, 3, 4] leave new [1] and
            // existing [4]. The lists returned by the getters are changed directly.
            intermediateFieldIdList.addAll(newFieldIds);
            newFieldIds.removeAll(existingFieldIds);
            existingFieldIds.removeAll(intermediateFieldIdList);

            Map<Integer, DisplayProperty[]> newFieldDispProps = newVui.getFieldDisplayProperties(); // newFieldProps(selected by user)

            // Fields newly in the changed list inherit the existing display property only when the
            // caller is not setting the display property list itself.
            if (criteria == null || !criteria.shouldSetFieldDisplayPropertyList()) {

                for (int fieldToAdd : newFieldIds) {
                    if (!newFieldDispProps.containsKey(fieldToAdd) && existingVui != null) {
                        DisplayProperty[] d = existingVui.getDisplayPropertyForField(fieldToAdd);
                        newFieldDispProps.put(fieldToAdd, d);
                        changed = true;
                    }
                }

            }
            // Fields that left the changed list lose their display properties and are returned for
            // deletion.
            for (int fieldToRemove : existingFieldIds) {
                newFieldDispProps.remove(fieldToRemove);
                changed = true;
            }
            fieldsToRemove.addAll(existingFieldIds);
        }
        // Flagging the criteria makes the caller's later checks treat the display property list as
        // set.
        if (changed && criteria != null) {
            criteria.setParameter(VuiSetCriteria.ParameterIndex.FIELD_DISPLAY_PROPERTY_LIST, true);
        }
        return fieldsToRemove;
    }

    /**
     * Gets the overlay group ids of the given form.
     *
     * @param formName
     *            to get the overlay group Ids
     * @throws ARException
     */
    @Override
    public int[] getFormOverlayGroups(String formName) throws ARException {
        int formId = repository.getIdByName(formName);
        return repository.getObjectOverlayGroups(formId);
    }

    private Map<Integer, Form> getOverlayForms(int formId) throws ARException {
        Map<Integer, Form> overlayForms = new HashMap<Integer, Form>();

        int[] overlayIds = this.repository.getObjectOverlayGroups(formId);
        // The first overlay group is skipped. Groups [10, 20, 30] load forms for 20 and 30. One
        // group or none gives an empty map.
        if (overlayIds.length > 1) {
            for (int i = 1; i < overlayIds.length; i++) // skip the first overlay group
            {
                overlayForms.put(overlayIds[i], this.repository.getFormWithDisplayProperties(formId, overlayIds[i]));
            }
            return overlayForms;
        } else {
            return overlayForms;
        }
    }

    /**
     *
     * @param form
     * @param vuiId
     * @param currentTime
     * @param changedBy
     * @return true if it deleted
     * @throws ARException
     */
    private boolean deleteOverlayVui(Form form, int vuiId, Date currentTime, String changedBy) throws ARException {
        Vui v = form.getVui(vuiId);

        int overlayProp = v.getOverlayProperty();
        // Only a view with overlay property 1 or 2 is handled. Any other view returns false
        // untouched.
        if (SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1)
                || SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 2)) {
            int formId = form.getId();
            List<Vui> overlayVuis = this.repository.getVuiOfAllOverlays(form, vuiId, false);
            // The first view in the list is treated as the root. Its overlay group id selects the
            // overlaid form, and the rest of the list holds the overlays.
            Vui rootVui = overlayVuis.remove(0);
            boolean deleted = false;

            if (SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 2)) {
                // get base form - so then get base vui
                Form overlaidForm = this.repository.getFormWithDisplayProperties(formId, rootVui.getOverlayGroupId());
                Vui overlaidVui = overlaidForm.getVui(vuiId);

                // The overlaid view drops its link to this overlay group only when at most one
                // overlay view remains.
                if (overlaidVui != null && overlayVuis.size() <= 1) {
                    overlaidVui.removeOverlayObject(v.getOverlayGroupId());
                    overlaidVui.setLastUpdateTime(currentTime);
                    overlaidVui.setLastChangedBy(changedBy);
                    overlaidForm.setLastUpdateTime(currentTime);
                    overlaidForm.setLastChangedBy(changedBy);
                    this.repository.updateMetadataOnly(overlaidForm);
                }
                // The view is removed both from storage and from the form in memory.
                this.repository.deleteVuiMetadataOnly(form, vuiId);
                form.removeOverlayVui(vuiId);
                deleted = true;
            } else if (SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1)) {
                // get overlay forms
                Map<Integer, Form> overlayForms = getOverlayForms(formId);
                for (Iterator<Form> overlayFormsitr = overlayForms.values().iterator(); overlayFormsitr.hasNext();) {
                    Form overlayForm = overlayFormsitr.next();
                    Vui overlayVui = overlayForm.getVui(vuiId);
                    // Only overlay forms that own the view through their own overlay group are
                    // changed.
                    if (overlayVui != null && overlayVui.getOverlayGroupId() == overlayForm.getOverlayGroupId()) { // if get the overlay group they own this

                        try {
                            // The form is taken out of thread-local storage while it is changed.
                            // The finally block puts it back even on failure.
                            ThreadLocalStorage.removeFormWithDisplayProperties(overlayForm);
                            // remove vui in memory and database
                            overlayForm.removeVui(vuiId);
                            this.repository.deleteVuiMetadataOnly(overlayForm, vuiId);
                            overlayForm.setLastUpdateTime(currentTime);
                            overlayForm.setLastChangedBy(changedBy);
                            this.repository.updateMetadataOnly(overlayForm);
                        } finally {
                            ThreadLocalStorage.addFormWithDisplayProperties(overlayForm);
                        }

                    }
                }

                // This path returns false even after overlay views were removed.
                return deleted;

            }
            return deleted;
        }
        return false;
    }

}
