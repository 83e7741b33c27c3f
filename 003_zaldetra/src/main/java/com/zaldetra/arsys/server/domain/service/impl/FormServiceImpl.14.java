package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.WebServiceContainer;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.accesscontrol.FormAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Applies field definition changes to forms and carries them on to shadow forms, dependent join
 * fields, inheritor forms, field name references and workflow that refers to changed field ids.
 */
public class FormServiceImpl implements FormService, ConfigurationChangeListener {
    
    private final FormRepository repository;
    private ContainerService containerService;
    private AssociationService associationService;
    private final MetadataValidationHandler validationHandler;
    private final FormServiceListener formServiceListenerRegistrar;
    private FormAuthorizationProcessorHelper authorizationHelper;

    // Applies the given field changes to the form, collects per-field status and propagates the
    // changes to shadow forms, dependent join fields, inheritor forms and field name references.
    private Form setFields(CallContext context, Form form, Map<Integer, Field> existingFields,
            Map<Integer, Field> newFields, Map<Integer, FieldSetCriteria> criterias, boolean persistForm,
            List<List<StatusInfo>> status) throws ARException {
        // A null or empty newFields returns the form unchanged: nothing is validated or persisted
        // and status gets no entries.
        if (newFields != null && newFields.size() != 0) {
            Map<Integer, FieldSetCriteria> depSetCriterias = new HashMap<>();
            Date currentTime = new Date();
            String changedBy = context.getUser();
            int numFieldChange = 0;
            boolean isOnlyNameChanged = true;
            boolean isOverlaidSetField = false;
            boolean recreateFormView = false;
            boolean isCurrencyFieldChanged = false;
            Map<Integer, Field> fieldsToPropagate = new HashMap<>();
            Map<Integer, Field> newFieldsWithDispProp = new HashMap<>();
            Map<Integer, List<Integer>> partialDisplayPropToPropagate = new HashMap<>();
            Map<Integer, FieldSetCriteria> criteriaToPropagate = new HashMap<>();
            Map<Integer, FieldSetCriteria> modifiedCriterias = new HashMap<>();
            Map<Integer, List<String>> fieldIdToChangedName = new LinkedHashMap<>();
            // Iterates the criteria keys, not newFields. An id with no matching new field or
            // criteria, or one the form does not hold, is skipped without adding a status entry.
            for (Integer key : criterias.keySet()) {
                int fieldId = key;
                try {
                    Field newField = newFields.get(fieldId);
                    FieldSetCriteria criteria = criterias.get(fieldId);
                    if (criteria != null && newField != null) {
                        // When existingFields is supplied, the old definition is looked up only
                        // there and the form's own fields are not consulted.
                        Field field = existingFields != null ? existingFields.get(Integer.valueOf(fieldId))
                                : form.getField(fieldId);
                        if (field == null) {
                            continue;
                        }
                        // Captured before overlay adjustment and the listener run. A criteria that
                        // arrives empty is still counted as a change, but one emptied by them is
                        // skipped at the check below.
                        boolean criteriaCameEmpty = criteria.isEmpty();
                        boolean isOverlayField = field.isOverlayPropertySet(2);
                        // Reassigned for every field, so after the loop it holds the value for the
                        // last field that reached this point.
                        isOverlaidSetField = isOverlayField && newField.isOverlayPropertySet(1);
                        // Full validation applies only to changes that are not overlaid-set, not
                        // join-source and not imports. Otherwise a rename is dropped when the name
                        // is empty, unchanged, or the field is an overlay field that is not
                        // overlaid-set.
                        if (!isOverlaidSetField && !isJoinSourceSetField(field, newField, form)
                                && context.getImportOptions() == null) {
                            if (isOverlayField && !isSetFieldDueToChangeInSourceField(field, newField)) {
                                criteria = modifySetCriteriaForOverlay(field, newField, criteria);
                                // Recorded so the adjusted criteria are written back into the
                                // caller's map after the loop.
                                modifiedCriterias.put(fieldId, criteria);
                            }
                            validationHandler.validateSetField(context, form.getName(), newField, criteria, newFields);
                        } else {
                            if (criteria.shouldSetNewName()) {
                                String newFieldName = newField.getName();
                                if (isOverlayField && !isOverlaidSetField || newFieldName == null
                                        || newFieldName.length() == 0 || newFieldName.equals(field.getName())) {
                                    criteria.setParameter(FieldSetCriteria.ParameterIndex.NEWNAME, false);
                                }
                            }
                            if (criteria != null && field != null && !field.isOverlayPropertySet(2)) {
                                validationHandler.removeGranularOverlayMaskForNonOverlay(newField.getProperties());
                            }
                        }
                        if (criteria.shouldSetFieldLimit()) {
                            validationHandler.validateFieldLimit(form, newField);
                        }
                        if (formServiceListenerRegistrar != null) {
                            formServiceListenerRegistrar.beforeSetField(context, form.getName(), newField, criteria);
                        }
                        // Skipping here leaves the field uncounted and unmodified, and adds no
                        // status entry for it.
                        if (!criteriaCameEmpty && criteria.isEmpty()) {
                            continue;
                        }
                        // When this stays zero, nothing is persisted, even though propagation
                        // still runs.
                        numFieldChange++;
                        if (!context.isImport()) {
                            ((DiaryListValueImpl) newField.getDiary()).expandDiaryListValue(changedBy, currentTime);
                        }
                        if (criteria.shouldSetOption() || criteria.shouldSetCreateMode()
                                || criteria.shouldSetAuditOption() || criteria.shouldSetDefaultValue()
                                || criteria.shouldSetFieldLimit() || criteria.shouldSetPermission()
                                || criteria.shouldSetEncryptDataAtRest() || criteria.shouldSetDisplayAssociatedFieldId()
                                || criteria.shouldSetPersistDataHashed()) {
                            // Dependent criteria are computed only for these property kinds. A
                            // non-empty result is what triggers updateDependentJoinFields.
                            FieldSetCriteria depCriteria = getCriteriaIfFieldModified(field, newField);
                            // A currency limit change on a join form forces the full update path,
                            // even when the rest of the change is rename-only.
                            if (form instanceof JoinForm && field instanceof CurrencyField
                                    && newField instanceof CurrencyField
                                    && !((CurrencyField) field).equalFieldLimit((CurrencyField) newField)) {
                                isCurrencyFieldChanged = true;
                            }
                            if (depCriteria != null && !depCriteria.isEmpty()) {
                                depSetCriterias.put(fieldId, depCriteria);
                            }
                        }
                        // Called before modifyDef so the name compared is the one the field had
                        // before this change.
                        checkForFieldNameChange(field, newField, criteria, fieldIdToChangedName);
                        field.modifyDef(newField, criteria);
                        if (!context.isImport()) {
                            field.setLastUpdateTime(currentTime);
                            field.setLastChangedBy(changedBy);
                        }
                        // Imports keep the incoming timestamps and instead get a
                        // changeable-attribute holder tied to the field's own owner.
                        if (context.isImport()) {
                            MetadataServiceHelper.createAndSetChangeableAttributeHolder(field, currentTime, changedBy,
                                    field.getOwner());
                        }
                        fieldsToPropagate.put(fieldId, field);
                        criteriaToPropagate.put(fieldId, criteria);
                        newFieldsWithDispProp.put(fieldId, newField);
                        if (criteria.shouldSetFieldMapping()) {
                            form.addField(field, field.getFieldMap());
                        }
                        // isOnlyNameChanged stays true only while every counted field's criteria
                        // is exactly NEWNAME alone. Once it is false, it stays false.
                        FieldSetCriteria onlyNameChanged = new FieldSetCriteria();
                        onlyNameChanged.setParameter(FieldSetCriteria.ParameterIndex.NEWNAME, true);
                        if (isOnlyNameChanged) {
                            isOnlyNameChanged = criteria.equals(onlyNameChanged);
                        }
                        if (!recreateFormView && criteria.shouldSetNewName()) {
                            recreateFormView = true;
                        }
                        // Each successfully processed field adds one status entry, built from the
                        // context messages.
                        addContextMessagesToStatus(context, status, null, -1);
                        validationHandler.validateDeveloperIdOnSetField(context, field, criteria);
                    }
                } catch (ARException ex) {
                    // The failed id is removed so it is not passed to repository.update or
                    // handleFieldUpdation. If every field fails, all collected statuses are merged
                    // into one exception, duplicates collapse in the set, and nothing is
                    // persisted.
                    newFields.remove(Integer.valueOf(fieldId));
                    addContextMessagesToStatus(context, status, ex, -1);
                    if (newFields.isEmpty()) {
                        Set<StatusInfo> exceptions = new HashSet<>();
                        for (List<StatusInfo> statusInfoList : status) {
                            if (statusInfoList != null && !statusInfoList.isEmpty()) {
                                for (StatusInfo statusInfo : statusInfoList) {
                                    exceptions.add(statusInfo);
                                }
                            }
                        }
                        throw new ARException(exceptions);
                    }
                }
            }
            // Overlay-adjusted criteria replace the caller's entries, so later readers of
            // criterias see what was actually applied.
            criterias.putAll(modifiedCriterias);
            // Imports fix table references only for a persisted form with overlay property 2 set,
            // and leave the form's timestamps as imported.
            if (!context.isImport()) {
                form.fixTableFieldReferences();
                form.setLastUpdateTime(currentTime);
                form.setLastChangedBy(changedBy);
            } else if (form.isOverlayPropertySet(2) && persistForm) {
                form.fixTableFieldReferences();
            }
            if (context.isImport()) {
                MetadataServiceHelper.createAndSetChangeableAttributeHolder(form, currentTime, changedBy,
                        form.getOwner());
            }
            try {
                // The form is marked in use for the whole persist and propagation sequence. The
                // finally clears the mark even when a step throws.
                repository.putFormInUseInfoSet(form.getId());
                try {
                    if (numFieldChange != 0 && persistForm) {
                        // && binds tighter than ||. A full update runs when the change is not
                        // rename-only and the last field was not overlaid-set, or when a join
                        // currency limit changed; otherwise only metadata is written.
                        if (!isOnlyNameChanged && !isOverlaidSetField || isCurrencyFieldChanged) {
                            form = repository.update(form, newFields.keySet(), true, true, false);
                            associationService.handleFieldUpdation(context, form.getName(), newFields.keySet());
                        } else {
                            repository.updateMetadataOnly(form);
                        }
                        // A rename needs the form view rebuilt, except on display-only forms.
                        if (recreateFormView && form.getFormType() != Form.FormType.DISPLAY_ONLY) {
                            repository.recreateFormView(form);
                        }
                    }
                    addContextMessagesToStatus(context, status, null, -1);
                } catch (ARException ex) {
                    addContextMessagesToStatus(context, status, ex, -1);
                }
                // Each propagation step is isolated: its failure adds a status entry and does not
                // stop the later steps.
                if (form.hasArchiveShadowForm() || form.hasRegularAuditShadowForm()) {
                    try {
                        updateShadowFields(form, fieldsToPropagate, newFieldsWithDispProp, criteriaToPropagate,
                                changedBy, currentTime);
                        addContextMessagesToStatus(context, status, null, -1);
                    } catch (ARException ex) {
                        addContextMessagesToStatus(context, status, ex, -1);
                    }
                }
                if (depSetCriterias.size() > 0) {
                    try {
                        updateDependentJoinFields(context, form, fieldsToPropagate, depSetCriterias, changedBy,
                                currentTime, newFieldsWithDispProp, partialDisplayPropToPropagate);
                        addContextMessagesToStatus(context, status, null, -1);
                    } catch (ARException ex) {
                        addContextMessagesToStatus(context, status, ex, -1);
                    }
                }
                try {
                    propagateChangesToInheritedFields(context, form, fieldsToPropagate, criteriaToPropagate);
                    addContextMessagesToStatus(context, status, null, -1);
                } catch (ARException e) {
                    addContextMessagesToStatus(context, status, e, -1);
                }
                try {
                    retargetFieldNameReferences(context, form.getId(), fieldIdToChangedName);
                    addContextMessagesToStatus(context, status, null, -1);
                } catch (ARException e) {
                    addContextMessagesToStatus(context, status, e, -1);
                }
            } finally {
                repository.removeFormInUseInfoSet(form.getId());
            }
            return form;
        }
        return form;
    }
        
    /**
     * Records old and new name only for fields without overlay property 2 whose name really
     * changes. The LinkedHashMap keeps the order in which fields were processed.
     */
    private void checkForFieldNameChange(Field field, Field newField, FieldSetCriteria criteria, Map<Integer, List<String>> fieldIdToChangedName) {
        boolean isOverlayField = field.isOverlayPropertySet(2);
        if (!isOverlayField && criteria != null && criteria.shouldSetNewName() && field.getName() != null && newField.getName() != null && !field.getName().equals(newField.getName())) {
            List<String> names = new ArrayList<String>();
            names.add(field.getName());
            names.add(newField.getName());
            fieldIdToChangedName.put(field.getId(), names);
        }
    }
    
    /**
     * True only when the existing field's source schema name equals the name of the new field's
     * form. A null source name or a null form gives false.
     */
    private boolean isSetFieldDueToChangeInSourceField(Field field, Field newField) {
        String sourceFormName = field.getSourceSchemaName();
        
        String newFieldFormName = (newField.getForm() != null ) ? newField.getForm().getName() : null;
        
        if (sourceFormName != null && sourceFormName.equals(newFieldFormName)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * For each inheritor form, switches the context to that form's overlay group and applies the
     * filtered changes through setFields by form name.
     */
    private void propagateChangesToInheritedFields(CallContext context, Form form, Map<Integer, Field> fieldsToPropagate, Map<Integer, FieldSetCriteria> criteriaToPropagate) throws ARException {
        if (((FormImpl)form).isFieldInheritedByOtherForms()) {
            String sourceFormName = form.getName();
            for (Map.Entry<FormLocator, FieldInheritanceInfo> inheritorFormInfo : ((FormImpl)form).getFieldInheritorForms().entrySet()) {
                try {
                    Map<Integer, FieldSetCriteria> inheritedFieldsSetCriteria = new HashMap<>();
                    Map<Integer, Field> fieldsToPropagateToInheritorForm = new HashMap<>();
                    
                    String inheritorFormName = inheritorFormInfo.getKey().getFormName();
                    int inheritorFormOverlayGroup = inheritorFormInfo.getKey().getOverlayGroup();
                    context.setOverlayGroup(inheritorFormOverlayGroup);
                    
                    Form inheritorForm = getInheritorForm(context, inheritorFormInfo.getKey(), false);
                    boolean isCoreFieldInherited = sourceFormName.equals(inheritorForm.getCoreFieldInheritanceSourceForm());
                    
                    for (Field field : fieldsToPropagate.values()) {
                        int fieldId = field.getId();
                        
                        // Reserved core field ids reach an inheritor only when that inheritor
                        // takes its core fields from this form.
                        if (CoreField.isReservedCoreFieldId(fieldId) && !isCoreFieldInherited) {
                            continue;
                        }
                        
                        FieldSetCriteria inheritedFieldSetCriteria = criteriaToPropagate.get(fieldId);
                        if (inheritedFieldSetCriteria != null) {
                            // Cloned so the source form's criteria stay intact. The display
                            // instance list is never propagated, and permissions and audit options
                            // are propagated only when the inheritor inherits them.
                            inheritedFieldSetCriteria = (FieldSetCriteria)inheritedFieldSetCriteria.clone();
                            inheritedFieldSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.DISPLAY_INSTANCE_LIST, false);
                            
                            if (!inheritorFormInfo.getValue().isInheritingPermissions()) {
                                inheritedFieldSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.PERMISSION, false);
                            }
                            
                            if (!inheritorFormInfo.getValue().isInheritingFieldAuditOptions()) {
                                inheritedFieldSetCriteria.setParameter(FieldSetCriteria.ParameterIndex.AUDIT_OPTION, false);
                            }
                            
                            if (!inheritedFieldSetCriteria.isEmpty()) {
                                // The inheritor receives a copy so its update does not act on the
                                // source form's field object.
                                fieldsToPropagateToInheritorForm.put(fieldId, (Field)field.clone());
                                inheritedFieldsSetCriteria.put(fieldId, inheritedFieldSetCriteria);
                            }
                        }
                    }
                    
                    if (!fieldsToPropagateToInheritorForm.isEmpty()) {
                        setFields(context, inheritorFormName, fieldsToPropagateToInheritorForm, inheritedFieldsSetCriteria);
                    }
                } catch (CloneNotSupportedException e) {
                    // A clone failure ends the loop, so remaining inheritors are not processed.
                    throw new ARException(2, 8790, e.toString());
                } finally {
                    repository.removeFormInUseInfoSet(form.getId());
                }
            }
        }
    }
    
    /**
     * A null status list ignores everything. With an exception, its last status is appended as a
     * new entry and context messages are left alone. Otherwise the context messages go into the
     * entry at fieldIndex if it is in range, else into a new entry; -1 always creates a new entry.
     */
    private void addContextMessagesToStatus(CallContext context, List<List<StatusInfo>> status, ARException ex, int fieldIndex) {
        if (status == null) {
            return;
        }
        
        if (ex != null) {
            status.add(new ArrayList<StatusInfo>(ex.getLastStatus()));
            return;
        }
        
        SortedSet<StatusInfo> contextMessages = context.getMessages();
        if (fieldIndex >= 0 && fieldIndex < status.size()) {
            status.get(fieldIndex).addAll(new ArrayList<StatusInfo>(contextMessages));
            
        } else {
            status.add(new ArrayList<StatusInfo>(contextMessages));
        }
        
        // Cleared so the next call does not report the same messages again.
        contextMessages.clear();
    }

    @Override
    public void setField(final CallContext context, String formName, Field newField, FieldSetCriteria criteria) throws ARException {
        Form form = repository.getFormWithDisplayProperties(formName);
        setField(context, form, newField, criteria);
    }

    /**
     * Wraps one field into the map form that setFields expects and always persists the result.
     */
    private Form setField(CallContext context, Form form, Field newField, FieldSetCriteria criteria) throws ARException {
        authorizationHelper.fieldPreprocess(context, form.getName());
        Map<Integer, Field> newFields = new HashMap<Integer, Field>();
        newFields.put(newField.getId(), newField);
        Map<Integer, FieldSetCriteria> criterias = new HashMap<Integer, FieldSetCriteria>();
        criterias.put(newField.getId(), criteria);
        if (formServiceListenerRegistrar != null) {
            formServiceListenerRegistrar.beforeSetField(context, form.getName(), newField, criteria);
        }
        List<List<StatusInfo>> status = new ArrayList<List<StatusInfo>>();
        // Only the first status entry is examined. The first message of type 2 or higher throws
        // with that whole entry unless this is a bundle deployment; messages before it have
        // already been added to the context.
        form = setFields(context, form, null, newFields, criterias, true, status);
        if (!status.isEmpty()) {
            List<StatusInfo> list = status.get(0);
            for (StatusInfo info : list) {
                if (info.getMessageType() >= 2 && !context.isBundleDeploymentCall()) {
                    throw new ARException(list);
                }
                context.addMessage(info);
            }
        }
        
        if (formServiceListenerRegistrar != null) {
        	// The listener receives the field read back from the form returned by setFields, not
        	// the newField argument.
        	formServiceListenerRegistrar.afterSetField(context, form, form.getField(newField.getId()), criteria);
        }
        return form;
    }
    
    /**
     * Rewrites every known reference from fieldId to newId. The finally restores the caller's
     * overlay group because the container update switches it.
     */
    private void updateWorkflowRefForChangeID(CallContext context, int schemaId, String formName, int fieldId, int newId) throws ARException {
        int originalOverlayGroup = context.getOverlayGroup();
        try {
            updateWorkFlowActiveLinksChangeId(context, formName, fieldId, newId);
            updateWorkFlowFiltersChangeId(context, formName, fieldId, newId);
            updateWorkFlowEscalationsChangeId(context, formName, fieldId, newId);
            updateWorkFlowContainersChangeId(context, formName, fieldId, newId);
            updateWorkFlowMenusChangeId(context, formName, fieldId, newId);
            
            associationService.handleFieldIdUpdation(context, formName, fieldId, newId); 
            repository.updateMessageCatalog(schemaId, formName, fieldId, newId, context.getUser(), new Date());
            repository.updateFlashboardForChangeId(formName, fieldId, newId);
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }
    
    /**
     * Finds webservice and application containers owned by the form under overlay group -2, then
     * loads each one in its own overlay group. A container is saved only if something in it was
     * rewritten.
     */
    private void updateWorkFlowContainersChangeId(CallContext context, String formName, int fieldId, int newId) throws ARException {
        List<ContainerType> containerTypes = new ArrayList<>();
        containerTypes.add(ContainerType.WEBSERVICE);
        containerTypes.add(ContainerType.APPLICATION);
        List<String> ownerForms = new ArrayList<>();
        ownerForms.add(formName);
        
        int originalOverlaygroup = context.getOverlayGroup();
        try {
            context.setOverlayGroup(-2);
            List<ContainerInfo> containerInfo = containerService.getContainerInfos(context, 0L,
                    null, containerTypes, true, ownerForms, true, null);
            
            for (ContainerInfo info : containerInfo) {
                context.setOverlayGroup(info.getOverlayGroupId());
                ContainerSetCriteria contSetCriteria = new ContainerSetCriteria();
                
                Container container = containerService.getContainer(context, info.getName(), null);
                if (container instanceof WebServiceContainer) {
                    updateWebserviceContainer(fieldId, newId, contSetCriteria, (WebServiceContainer) container);
                } else if (container instanceof ApplicationContainer) {
                    ApplicationContainer applicationContainer = (ApplicationContainer) container;
                    // Application containers are rewritten only when their primary form is this
                    // form.
                    if (applicationContainer.getPrimaryForm() != null && applicationContainer.getPrimaryForm().equals(formName)) {
                        updateApplicationContainer(fieldId, newId, contSetCriteria, applicationContainer);
                    }
                }
                if (!contSetCriteria.isEmpty()) {
                    // Reservation is checked before the save, so a container that fails the check
                    // is not written.
                    verifyRippleObjectReservation(container, container.getName(), StructItemInfo.Type.CONTAINER, false, ModificationType.MODIFY);
                    containerService.setContainer(context, container.getName(), container, contSetCriteria, true);
                }
            }
        } finally {
            context.setOverlayGroup(originalOverlaygroup);
        }
        
    }
    
    /**
     * Qualification references are decoded, have the id changed, and are re-encoded with their
     * original data type. Any change flags REFERENCES so the caller saves the container.
     */
    private void updateApplicationContainer(int fieldId, int newId, ContainerSetCriteria contSetCriteria,
            ApplicationContainer container) throws ARException {
        List<Reference> refQual = container.getReferencesByType(ReferenceType.ENCAPSULATED_APP_DATA);
        List<Reference> refData = container.getReferencesByType(ReferenceType.APP_DATA_MERGE_IMP_QUAL);
        for (Reference reference : refQual) {
            String qualification = reference.getValue().getStringValue();
            Qualification qual = EncodeDecodeUtil.decodeQualification(qualification, null);
            if (ChangeIdUtil.changeIdInQual(qual, fieldId, newId)) {
                String encodeQual = EncodeDecodeUtil.encodeQualification(qual, null);
                reference.setValue(new ValueImpl(encodeQual, reference.getValue().getDataType()));
                contSetCriteria.setParameter(ContainerSetCriteria.ParameterIndex.REFERENCES, true);
            }
        }
        for (Reference reference : refData) {
            String mapping = reference.getValue().getStringValue();
            String id = String.valueOf(fieldId);
            if (mapping.contains(id)) {
                mapping = mapping.replace(id, String.valueOf(newId));
                reference.setValue(new ValueImpl(mapping, reference.getValue().getDataType()));
                contSetCriteria.setParameter(ContainerSetCriteria.ParameterIndex.REFERENCES, true);
            }
        }
    }
}
