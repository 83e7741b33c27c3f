package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.DeprecatedCoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.accesscontrol.FormAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.ArrayUtils;

public class FormServiceImpl implements FormService, ConfigurationChangeListener {

    private Configurator configurator;
    private final FormRepository repository;
    private AssociationService associationService;
    private final MetadataValidationHandler validationHandler;
    private final FormServiceListener formServiceListenerRegistrar;
    private FormAuthorizationProcessorHelper authorizationHelper;

    @Override // interface impl
    public void deleteVui(CallContext context, String formName, int vuiId, boolean supressLastVUIException) throws
            ARException {
        authorizationHelper.vuiPreprocess(context, formName);
        try {
            validationHandler.validateDeleteVui(context, formName, vuiId);
        } catch (final ARException ex) {
            // Error 390 is swallowed only when it counts as ignorable and the caller asked to
            // suppress it. Any other validation error, or 390 without the flag, is rethrown.
            if (!ExceptionUtil.isExceptionIgnorable(ex, 390) || !supressLastVUIException) {
                throw ex;
            }
        }
        Form form = repository.getFormWithDisplayProperties(formName);
        form = repository.getFormContainsVui(form, vuiId);
        // Captured before deletion so the listener still gets the removed VUI.
        final Vui vuiTobeDeleted = form.getVui(vuiId);
        final Date currentTime = new Date();
        final String changedBy = context.getUser();
        // An overlay VUI is deleted through the overlay path. Only when that path does not handle
        // it is the VUI removed from the form and its metadata.
        boolean deleted = deleteOverlayVui(form, vuiId, currentTime, changedBy);
        if (!deleted) {
            form.removeVui(vuiId);
            repository.deleteVuiMetadataOnly(form, vuiId);
        }
        // Outside import the form is stamped with the time and user. On import, a changeable
        // attribute holder is created instead, keeping the form's owner.
        if (!context.isImport()) {
            form.setLastUpdateTime(currentTime);
            form.setLastChangedBy(changedBy);
        }

        if (context.isImport()) {
            MetadataServiceHelper.createAndSetChangeableAttributeHolder(form, currentTime, changedBy, form.getOwner());
        }

        repository.updateMetadataOnly(form);

        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.afterDeleteVui(context, form, vuiTobeDeleted);
        }
    }

    @Override // interface impl
    public void deleteVui(CallContext context, String formName, int vuiId) throws ARException {
        // The default never suppresses error 390.
        deleteVui(context, formName, vuiId, false);
    }

    @Override // interface impl
    public List<Integer> createFields(CallContext context, String formName, List<Field> fields,
                                      List<FieldMapping> mappings, boolean[] isReservedRangeIdOK) throws ARException {
        authorizationHelper.fieldPreprocess(context, formName);

        // Working copies let fields be dropped without changing the caller's lists. The caller's
        // lists are still used for index lookups below.
        final List<Field> tempFields = new ArrayList<>(fields);
        final List<FieldMapping> tempMappings = new ArrayList<>(mappings);
        final Form form = repository.getFormWithDisplayProperties(formName);
        Integer recordIdIndex = null;
        if (form instanceof JoinForm) {
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                if (field.getId() == ReservedFieldId.RECORD_ID.id() && (form.getField(field.getId()) != null)) {
                    context.addMessage(1, 407,
                            ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
                    tempFields.remove(field);
                    tempMappings.remove(i);
                    // ArrayUtils.remove returns a new array, so the caller's array is left as it
                    // was. The local flags stay aligned index by index with tempMappings.
                    isReservedRangeIdOK = ArrayUtils.remove(isReservedRangeIdOK, i);
                    // Remembers where the existing record id field sat so the id can be put back
                    // at the same position in the result. This keeps the returned ids aligned with
                    // the caller's input order.
                    recordIdIndex = i;
                }
            }
        }
        final List<Integer> fieldIds = new ArrayList<>(fields.size());
        if (tempFields.size() != 0) {
            validationHandler.validateCreateFields(context, formName, tempFields, tempMappings, isReservedRangeIdOK,
                    configurator);
            if (formServiceListenerRegistrar != null) {
                formServiceListenerRegistrar.beforeCreateFields(context, formName, tempFields, tempMappings,
                        isReservedRangeIdOK);
            }

            if (form instanceof JoinForm) {
                repository.setJoinFormWithBaseFormInfo((JoinForm) form);
            }

            final Date currentTime = new Date();
            final String changedBy = context.getUser();

            boolean updatedNextFieldId = false;
            final Iterator<FieldMapping> mappingItr = tempMappings.iterator();
            for (final Field field : tempFields) {
                // A field without a matching mapping is skipped and gets no id in the result.
                if (mappingItr.hasNext()) {
                    FieldMapping mapping = mappingItr.next();
                    int fieldId = field.getId();
                    // Deprecated core field ids are never renumbered.
                    if (!DeprecatedCoreField.isDeprecatedCoreField(fieldId)) {
                        if (fieldId == 0) {
                            fieldId = form.getNextUniqueFieldId();
                        } else if (!(context.isImport() && validationHandler.getFormValidator().isFieldIdAllowed(fieldId)) || form.containsField(fieldId)) {
                            // Load the form with its overlays so the new id is unique across all of them
                            Form formWithOverlays = repository.get(form.getId());
                            fieldId = form.getNextUniqueFieldId(fieldId, formWithOverlays.getOverlayObjects());
                        }
                    }

                    field.setId(fieldId);
                    // Set for every field that is added, even when its id came from the caller.
                    updatedNextFieldId = true;

                    updateLastChangedInfo(field, changedBy, currentTime);
                    form.addField(field, mapping);
                    fieldIds.add(field.getId());
                }
            }

            if (form instanceof JoinForm) {
                addStatusHistoryField(context,(JoinForm)form);
            }

            // Shadow fields are added after the new fields, so they see the form's final field
            // set.
            addShadowFields(context, form, tempFields, changedBy, currentTime);

            form.setLastUpdateTime(currentTime);
            form.setLastChangedBy(changedBy);
            // The form is stored before the next field id is passed to its other overlays.
            repository.update(form);
            /*
             * Propagate the next field id to the other overlays of the form
             */
            if (updatedNextFieldId) {
                propagateNextFieldIdToOtherOverlays(form, currentTime, changedBy);
            }

            if (formServiceListenerRegistrar != null) {
                formServiceListenerRegistrar.afterCreateFields(context, form, fieldIds);
            }

            // Called with the final assigned ids, not the requested ones.
            associationService.handleFieldAddition(context, formName, fieldIds);

            /*
             * Field created on Inheritor forms based on inheritance rules
             */
            createOverlayOfInheritorFormsIfRequired(context, form, new HashSet<>(fieldIds));
            // Passes the working lists, which now carry the assigned ids. The record id field
            // dropped above is never sent to inheritors.
            createFieldsOnInheritorForms(context, form, tempFields, tempMappings, isReservedRangeIdOK);
        }
        if (recordIdIndex != null) {
            // The record id field is not created again on a join form that already has it. Its
            // existing id is returned, and warning 407 was added to the context.
            fieldIds.add(recordIdIndex, ReservedFieldId.RECORD_ID.id());
        }
        return fieldIds;
    }

    @Override // interface impl
    public void assignUniqueFieldId(CallContext context, Form form, Field field) throws ARException {

        int fieldId = field.getId();
        // Only a zero id is replaced. A caller-supplied id is kept unchecked.
        if (fieldId == 0) {
            /*
             * Take the next id unique across the overlays, skipping ids already present on inheritor or audit forms.
             */
            fieldId = ((FormImpl) form).getNextUniqueFieldIdAcrossOverlays(getFormWithOverlays(context, form).getOverlayObjects());
            // Moves the candidate id up until neither an inheritor form nor the audit form already
            // uses it. The next field id stays one past the chosen id. Example: if 1000 is taken
            // on an inheritor form, 1001 is tried and the next field id becomes 1002. If the first
            // candidate is free, the next field id is not changed here.
            while (true) {
                field.setId(fieldId);
                if (validationHandler.getFormValidator().isFieldIdPresentOnInheritorForm(context, form, field) || validationHandler.getFormValidator().isFieldIdPresentOnAuditForm(context, form, field.getId())) {
                    fieldId++;
                    field.setId(fieldId);
                    form.setNextFieldId(fieldId + 1);
                } else {
                    break;
                }
            }
        }
    }

    void createFieldsOnInheritorForms(CallContext context, Form form, List<Field> fields, List<FieldMapping> mappings,
                                       boolean[] isReservedRangeIdOK) throws ARException {

        try {
            int originalOverlayGroup = context.getOverlayGroup();

            if (((FormImpl) form).isFieldInheritedByOtherForms()) {
                for (Map.Entry<FormLocator, FieldInheritanceInfo> inheritorFormInfo :
                        ((FormImpl) form).getFieldInheritorForms().entrySet()) {
                    try {
                        Form inheritorForm = getInheritorForm(context, inheritorFormInfo.getKey(), false);
                        List<Field> fieldsToBeCreatedOnInheritorForm = new ArrayList<>();
                        List<FieldMapping> fieldMappingsForFieldsOnInheritorForm = new ArrayList<>();
                        List<Boolean> isReservedRangeIdOKForFieldsOnInheritorForm = new ArrayList<>();
                        int i = 0;
                        /* Clone the fields as we are changing the form reference. */
                        for (Field field : fields) {

                            FieldImpl fld = (FieldImpl) field;
                            if (fld.isInheritable()) {
                                FieldImpl inheritorField = (FieldImpl) fld.clone();
                                // The clone belongs to no form yet, and it records the form it was
                                // inherited from.
                                inheritorField.setForm(null);
                                inheritorField.setSourceSchemaName(form.getName());

                                // Permissions and the audit option travel to the inheritor only
                                // when its inheritance info says so. Otherwise they are cleared.
                                if (!inheritorFormInfo.getValue().isInheritingPermissions() &&
                                        (inheritorField.getPermissions() != null)) {
                                    inheritorField.getPermissions().clear();
                                }

                                if (!inheritorFormInfo.getValue().isInheritingFieldAuditOptions() && (inheritorField.getAuditOption() != null)) {
                                        inheritorField.setAuditOption(null);
                                }

                                fieldsToBeCreatedOnInheritorForm.add(inheritorField);
                                fieldMappingsForFieldsOnInheritorForm.add(mappings.get(i).clone());
                                isReservedRangeIdOKForFieldsOnInheritorForm.add(isReservedRangeIdOK[i]);
                            }
                            // The counter advances for every field, including ones that are not
                            // inherited, so mappings and reserved-range flags are read at the
                            // field's original index.
                            i++;
                        }

                        int inheritorFormOverlayGroup = inheritorForm.getOverlayGroupId();
                        context.setOverlayGroup(inheritorFormOverlayGroup);
                        // Each inheritor runs through the full createFields path, so it can pass
                        // the fields on to its own inheritors. The overlay group is switched to
                        // the inheritor's group for that call.
                        createFields(context,
                                inheritorForm.getName(),
                                fieldsToBeCreatedOnInheritorForm,
                                fieldMappingsForFieldsOnInheritorForm, getBooleanArray(isReservedRangeIdOKForFieldsOnInheritorForm));

                    } finally {
                        // Restored after each inheritor, even on failure, so the next inheritor
                        // and the caller see the original overlay group.
                        context.setOverlayGroup(originalOverlayGroup);
                    }

                }
            }
        } catch (CloneNotSupportedException e) {
            // A clone failure ends the whole cascade as an ARException. Inheritors already
            // processed keep their fields.
            throw new ARException(2, 8790, e.toString());
        }
    }

    private boolean[] getBooleanArray(List<Boolean> booleanList) {
        boolean[] toReturn = new boolean[booleanList.size()];
        int i = 0;
        for (Boolean aBoolean : booleanList) {
            toReturn[i++] = aBoolean;
        }

        return toReturn;
    }

    @Override // interface impl
    public int createField(CallContext context, String formName, Field field, FieldMapping mapping,
                           boolean isReservedRangeIdOK) throws ARException {
        final boolean[] ifUseReservedRangeBuf = new boolean[1];
        ifUseReservedRangeBuf[0] = isReservedRangeIdOK;
        final List<Integer> fields = createFields(context, formName, Collections.singletonList(field), Collections.singletonList(mapping),
                ifUseReservedRangeBuf);
        // Holds the new id, or the existing record id when that field already exists on a join
        // form.
        return fields.get(0);
    }

    @Override
    public List<List<StatusInfo>> setFields(CallContext context, String formName, final List<Field> fields, List<FieldSetCriteria> criteria)
            throws ARException {
        // Relationship updates are held back while fields are set and done once at the end for the
        // whole form.
        context.setSkipRelationShips(true);
        final List<List<StatusInfo>> status = new ArrayList<>();
        Form form = repository.getFormWithDisplayProperties(formName);
        Map<Integer, Field> newFields = new HashMap<>();
        Map<Integer, FieldSetCriteria> criterias = new HashMap<>();
        // An authorization failure is recorded in the status at the field's index, and the other
        // fields still go ahead.
        for (int i = 0; i < fields.size(); i++) {
            try {
                Field newField = fields.get(i);
                FieldSetCriteria fieldCriteria = criteria.get(i);
                authorizationHelper.fieldPreprocess(context, form.getName());
                // Keyed by field id, so when ids repeat the last field and criteria win.
                newFields.put(newField.getId(), newField);
                criterias.put(newField.getId(), fieldCriteria);
                addContextMessagesToStatus(context, status, null, i);
            } catch (ARException ex) {
                addContextMessagesToStatus(context, status, ex, i);
            }
        }

        // The status list collects results per field instead of the call failing on the first
        // error.
        form = setFields(context, form, null, newFields, criterias, true, status);

        for (int i = 0; i < fields.size(); i++) {
            try {
                Field newField = fields.get(i);
                FieldSetCriteria fieldCriteria = criterias.get(newField.getId());
                if (formServiceListenerRegistrar != null) {
                    formServiceListenerRegistrar.afterSetField(context, form, form.getField(newField.getId()), fieldCriteria);
                }
                addContextMessagesToStatus(context, status, null, i);
            } catch (ARException ex) {
                addContextMessagesToStatus(context, status, ex, i);
            }
        }
        context.setSkipRelationShips(false);
        repository.getRelationshipRepository().onUpdateRecordMetadataRelationship(form);
        return status;
    }

    private FieldSetCriteria modifySetCriteriaForOverlay(Field existingField, Field newField, FieldSetCriteria criteria) {
        GranularOverlayType existingOtherOverlayType = existingField.getOtherGranularOverlayType();
        GranularOverlayType newOtherOverlayType = null;
        Value newExtendMask = null;
        Value newInheritMask = null;
        ObjectPropertyMap restrictOverlayPropMap = new ObjectPropertyMap();

        // Adjust the set criteria to the change of the field's overlay type between the existing and the new field

        if (criteria.shouldSetPropertyList()) {
            PropertyMap newPropMap = newField.getProperties();
            newExtendMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
            newInheritMask = newPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
            if (newExtendMask != null && newInheritMask != null) {
                newOtherOverlayType = MetadataDefImpl.getOtherGranularOverlayType(newExtendMask.getLongValue(),
                        newInheritMask.getLongValue());
            }
        }

        // A missing new overlay type counts as staying inherited. The masks only yield a type when
        // both are present.
        if ((newOtherOverlayType == GranularOverlayType.INHERITED || newOtherOverlayType == null) &&
                existingOtherOverlayType == GranularOverlayType.INHERITED) {
            // the field stays inherited
            FieldSetCriteria newCriteria = new FieldSetCriteria();
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT0, true);
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT1, true);
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, true);
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, true);

            if (criteria.shouldSetPropertyList()) {
                newCriteria.setParameter(FieldSetCriteria.ParameterIndex.OBJ_PROP, true);
                // Starts from the existing properties, so values sent for other properties are
                // ignored.
                ObjectPropertyMap propMap = new ObjectPropertyMap(existingField.getProperties());
                ObjectPropertyMap.OVERLAY_RESTRICTION_PROPS.forEach(propName -> {
                    Value restrictOverlayPropValue = newField.getProperties().getProperty(propName);
                    if (restrictOverlayPropValue != null) {
                        restrictOverlayPropMap.put(propName, restrictOverlayPropValue);
                    }
                });
                /*
                * Only the overlay restriction properties, the overlay masks and the category name
                * are taken from the new field; all other properties keep their existing values.
                * */
                if (restrictOverlayPropMap != null && !restrictOverlayPropMap.isEmpty()) {
                    propMap.putAll(restrictOverlayPropMap);
                }
                if (newExtendMask != null) {
                    propMap.put(ObjectPropertyName.OVERLAY_EXTEND_MASK, newExtendMask);
                }
                if (newInheritMask != null) {
                    propMap.put(ObjectPropertyName.OVERLAY_INHERIT_MASK, newInheritMask);
                }

                Value catName = newField.getProperties().get(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                // A category name absent from the new field removes the existing one rather than
                // keeping it.
                if (catName == null) {
                    propMap.remove(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
                }
                else {
                    propMap.put(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH, catName);
                }

                newField.setProperties(propMap);
                newField.setServerManagedProperties(existingField.getServerManagedProperties());
            }

            // Intersecting with the caller's mask means only requested attributes among the
            // allowed ones are applied to an inherited field.
            long newCriteriaMask = newCriteria.getParametersAsMask() & criteria.getParametersAsMask();
            criteria = new FieldSetCriteria(newCriteriaMask);
        } else if (newField.getSourceSchemaName() != null && newOtherOverlayType == GranularOverlayType.OVERWRITTEN &&
                (existingOtherOverlayType == GranularOverlayType.INHERITED || existingOtherOverlayType == GranularOverlayType.OVERWRITTEN)) {
            // an inherited or overwritten field becomes overwritten

            FieldSetCriteria newCriteria = new FieldSetCriteria();
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT0, true);
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT1, true);
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, true);
            newCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, true);

            if (criteria.shouldSetPropertyList()) {
                newCriteria.setParameter(FieldSetCriteria.ParameterIndex.OBJ_PROP, true);
            }

            long newCriteriaMask = newCriteria.getParametersAsMask() & criteria.getParametersAsMask();
            criteria = new FieldSetCriteria(newCriteriaMask);

        } else if (newOtherOverlayType == GranularOverlayType.INHERITED &&
                existingOtherOverlayType == GranularOverlayType.OVERWRITTEN) {
            /*
            An overwritten field becomes inherited: take the parent field's inheritable attributes
             */
            FieldSetCriteria overlaySetCriteria = new FieldSetCriteria();
            // Every inheritable attribute is copied from a clone of the parent definition. The
            // cleared parameters keep the overlay's own values.
            overlaySetCriteria.setAllParameters();
            /*
            The below attributes are not inherited from the parent
            so we are not touching it
             */
            overlaySetCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT0, false);
            overlaySetCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_BIT1, false);
            overlaySetCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, false);
            overlaySetCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, false);
            overlaySetCriteria.setParameter(FieldSetCriteria.ParameterIndex.NEWNAME, false);
            overlaySetCriteria.setParameter(FieldSetCriteria.ParameterIndex.FIELD_MAP, false);
            overlaySetCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, false);
            newField.setServerManagedProperties(existingField.getServerManagedProperties());
            // The diary is cleared before the parent's attributes are applied.
            newField.setDiary(null);
            try {
                newField.modifyDef((Field) ((FieldImpl) existingField).getParentDef().clone(), overlaySetCriteria);
            } catch (CloneNotSupportedException e) {
                // Left empty as it is not expected
            }

            // A union, unlike the branches above, so the attributes taken from the parent are
            // written along with what the caller asked for.
            long newCriteriaMask = overlaySetCriteria.getParametersAsMask() | criteria.getParametersAsMask();
            criteria = new FieldSetCriteria(newCriteriaMask);
        }

        return criteria;
    }

    /*
    * Sets the given fields on the form and notifies the listener before and after.
    * */
    @Override
    public void setFields(CallContext context, String formName, final Map<Integer, Field> newFields,
                          Map<Integer, FieldSetCriteria> criterias) throws ARException {

        authorizationHelper.fieldPreprocess(context, formName);
        Form form = repository.getFormWithDisplayProperties(formName);
        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.beforeSetFields(context, form.getName(), newFields, criterias);
        }

        setFields(context, form, null, newFields, criterias, true, null);
        if (formServiceListenerRegistrar != null) {
            Map<Integer, Field> fields = new HashMap<>();
            for (final int fieldId : newFields.keySet()) {
                // The listener receives the fields as they are on the form after the update, not
                // the passed-in objects.
                fields.put(fieldId, form.getField(fieldId));
            }

            formServiceListenerRegistrar.afterSetFields(context, form, fields, criterias);
        }
    }

    public boolean isJoinSourceSetField(final Field targetField, final Field sourceField, final Form targetForm) {
        if (sourceField != null && sourceField.getForm() != null && targetField.getFieldMap() != null &&
                targetField.getFieldMap().getMappingType() == FieldMapping.MappingType.JOIN) {
            JoinFieldMapping joinMapping = (JoinFieldMapping) targetField.getFieldMap();
            // Reached only for a join-type mapping, so the target form is assumed to be a join
            // form.
            JoinForm join = (JoinForm) targetForm;
            // A primary join mapping points to member A and any other index points to member B.
            // The result is true only when the source field belongs to that member form.
            final String baseFormName = (joinMapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY) ? join.getMemberAName() : join.getMemberBName();
            return baseFormName.equals(sourceField.getForm().getName());
        }
        return false;
    }

}
