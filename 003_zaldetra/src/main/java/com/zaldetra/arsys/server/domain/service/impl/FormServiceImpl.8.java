package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.impl.CriteriaHandlerImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.accesscontrol.FormAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.fts.impl.FTSFormListenerImpl;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormServiceImpl implements FormService, ConfigurationChangeListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FormServiceImpl.class);
    private final FormRepository repository;
    private ContainerService containerService;
    private Configurator configurator;
    private AssociationService associationService;
    private final MetadataValidationHandler validationHandler;
    private final FormServiceListener formServiceListenerRegistrar;
    private FormAuthorizationProcessorHelper authorizationHelper;
    private final CriteriaHandlerImpl criteriaHandler;
    private FTSFormListenerImpl ftsFormListener;

    /**
     * Merges newForm into the stored form of the same name, as far as the criteria allow, and
     * persists it. Order matters: everything that needs the old definition is read before
     * modifyDef, and the repository update comes before setFields and the audit association
     * changes.
     */
    private void setForm(CallContext context, Form newForm, FormSetCriteria criteria,
            DeleteOptions deleteExcessFieldOptions, boolean isSetCallFromOverlaidForm, boolean overwriteIfModified)
            throws ARException
    {
        authorizationHelper.setFormPreprocess(context, newForm);
        updateMaxLengthForDynamicFields(newForm);
        String formName = newForm.getName();
        LOGGER.info("updating form " + formName);
        boolean persistForm = false;
        Form form = this.repository.getFormWithDisplayProperties(formName);
        boolean isOverlayForm = form.isOverlayPropertySet(2);
        // Runs before anything is changed, so a rejected modified date leaves both forms
        // untouched.
        this.validationHandler.validateModifiedDate(context, form, newForm, overwriteIfModified);
        if (!isOverlayForm)
        {

            this.repository.addUniqueIndexForField(newForm, CoreField.RECORD_ID.id());
        }

        if ((form.isRecordType()) && ((newForm instanceof FormImpl)))
        {
            propagateScopeAndOverlayPropertiesToChild(context, newForm);
        }

        // Base form info is filled on both join forms so that the member comparison below sees the
        // same kind of data on each side.
        if ((form instanceof JoinForm))
        {
            this.repository.setJoinFormWithBaseFormInfo((JoinForm) form);
        }

        if ((newForm instanceof JoinForm))
        {
            this.repository.setJoinFormWithBaseFormInfo((JoinForm) newForm);
        }

        boolean isMembersMatch = true;

        boolean isJoinInfoChanged = false;
        JoinForm newJoinForm;

        // Join info counts as changed when the members differ, the join option differs, or the
        // encoded join qualifications differ. A null old with a null new is unchanged, and a
        // non-null old with a null new is changed.
        if (((form instanceof JoinForm)) && ((newForm instanceof JoinForm)))
        {
            JoinForm oldJoinForm = (JoinForm) form;
            newJoinForm = (JoinForm) newForm;

            isMembersMatch = isMembersMatch(oldJoinForm, newJoinForm);
            isJoinInfoChanged = (!isMembersMatch) || (oldJoinForm.getJoinOption() != newJoinForm.getJoinOption());

            if (!isJoinInfoChanged)
            {
                Qualification oldJoinQualification = oldJoinForm.getJoinQualification();
                Qualification newJoinQualification = newJoinForm.getJoinQualification();
                String oldJoinQualString = oldJoinQualification == null ? null :
                        EncodeDecodeUtil.encodeQualification(oldJoinQualification, null);
                String newJoinQualString = newJoinQualification == null ? null :
                        EncodeDecodeUtil.encodeQualification(newJoinQualification, null);
                isJoinInfoChanged =
                        ((oldJoinQualString == null) && (newJoinQualString != null))
                                || ((oldJoinQualString != null) && (!oldJoinQualString.equals(newJoinQualString)));
            }
        }
        // For an overlaid set, the criteria are not adjusted and not validated, and the form is
        // later saved with updateMetadataOnly instead of a full update.
        boolean isOverlaidSetForm = (isOverlayForm) && (newForm.isOverlayPropertySet(1));
        if (!isOverlaidSetForm)
        {
            if (isOverlayForm)
            {
                criteria = modifySetCriteriaForOverlay(form, newForm, criteria);
                // An overlay with no app owner of its own keeps the owner of the stored form.
                if (((newForm.getAppOwnerName() == null) || (newForm.getAppOwnerName().isEmpty())) &&
                        (form.getAppOwnerName() != null) && (!form.getAppOwnerName().isEmpty()))
                {
                    newForm.getServerManagedProperties().setAppOwner(form.getAppOwnerName());
                }
            }
            this.validationHandler.validateSetForm(context, newForm, criteria, this.configurator);
        }
        Date currentTime = new Date();
        String changedBy = context.getUser();

        if ((newForm.getDiary() != null) && (!context.isImport()))
        {
            DiaryListValueImpl diaryList = (DiaryListValueImpl) newForm.getDiary();
            diaryList.expandDiaryListValue(changedBy, currentTime);
        }

        this.criteriaHandler.applySetCriteria(context, newForm, form, criteria);
        // Only on import with app owner: when the owner id changes and the old owner is an
        // ApplicationContainer of version 2, references to the old form are cleaned up.
        if ((criteria.shouldSetPropertyList()) && (context.getImportOptions() != null)
                && (context.getImportOptions().importWithAppOwner()))
        {
            int currentAppOwner = form.getAppOwner();
            String appOwnerName = form.getAppOwnerName();
            if ((currentAppOwner != 0) && (appOwnerName != null) && (!appOwnerName.isEmpty())
                    && (currentAppOwner != newForm.getAppOwner()))
            {
                Container con = this.containerService.getContainer(context, appOwnerName, ContainerGetCriteria.CRITERIA_GET_ALL);
                if (con instanceof ApplicationContainer)
                {
                    ApplicationContainer app = (ApplicationContainer) con;
                    if (app.getVersion() == 2)
                    {
                        this.containerService.cleanUpReferences(context, form);
                    }
                }
            }
        }

        if ((newForm instanceof JoinForm)) {
            setSaaSAdminPropOnJoinMembers(context, (JoinForm) newForm);
        }

        // Old archive and audit info must be captured here, because modifyDef replaces them; the
        // verify steps later compare old against new.
        ArchiveInfo oldArchive = null;
        AuditInfo oldAudit = null;
        if (criteria.shouldSetArchiveInfo())
        {
            oldArchive = form.getArchiveInfo();
        }
        if (criteria.shouldSetAuditInfo())
        {
            oldAudit = form.getAuditInfo();
        }
        if (criteria.shouldSetVuis())
        {
            if (!context.isImport())
            {
                Map<Integer, Vui> vuis = newForm.getUnmodifiableVuis();
                if (vuis != null)
                {
                    Collection<Vui> vs = vuis.values();
                    for (Vui vui : vs)
                    {
                        updateLastChangedInfo(vui, changedBy, currentTime);
                    }
                }
            }
            else
            {
                handleFieldOrVuiUpdateForImport(form, newForm, changedBy, currentTime, true);

                updateArchiveFormAlias(newForm, context);
            }
        }

        if (criteria.shouldSetInheritanceInfo())
        {
            updateFormForFieldInheritance(context, form, newForm, criteria, changedBy, currentTime);
        }

        Map<Integer, Field> fields = null;

        Map<Integer, Field> existingFields = null;

        SortedSet<Integer> deletedFieldIds = null;
        Set<Integer> excessVuis = null;
        Set<Integer> newFields = null;
        Date formNewCurrentTime = null;
        String formNewChangedBy = null;
        String formNewOwner = null;

        Map<Integer, FieldSetCriteria> modifiedDependentFields = criteria.getFieldSetCriteria();
        if (criteria.shouldSetFields())
        {
            fields = newForm.getModifiableFields();

            // Cloned before modifyDef so that setFields still gets the pre-change fields.
            existingFields = form.getClonedFields();

            // The shadow field list is filled only when no caller has set it, the new form has
            // audit info and there are fields to send.
            if ((CollectionUtils.isEmpty(context.getShadowFieldsToModify()))
                    && (newForm.getAuditInfo() != null) && (!MapUtils.isEmpty(fields)))
            {
                context.setShadowFieldsToModify(fields.keySet());
            }

            Map<Integer, Field> oldFields = ((FormImpl) form).getLocalFields();
            Set<Integer> newFieldIds = fields.keySet();
            Set<Integer> oldFieldIds = oldFields.keySet();
            if (criteria.shouldDeleteExcessFields())
            {
                // Excess fields and views are computed while the stored form still holds the old
                // definition. After modifyDef both would compare equal.
                deletedFieldIds = getDeleteFieldIds(form, newForm);
            }
            if (criteria.shouldDeleteExcessVuis())
            {
                excessVuis = getExcessViewsToRemove(form, newForm);
            }
            // Ids present in the new definition but not among the old local fields, in insertion
            // order. Example: old {1, 7}, new {7, 9} gives {9}.
            newFields = new LinkedHashSet<>(newFieldIds);
            newFields.removeAll(oldFieldIds);
            if (modifiedDependentFields == null)
            {
                modifiedDependentFields = new HashMap<>();
                // The map is stored back into the criteria so that the listeners and setFields all
                // see the entries filled in below.
                criteria.setFieldSetCriteria(modifiedDependentFields);
            }
            getModifiedFieldsWithCriteria(form, oldFields, fields, modifiedDependentFields, context.getImportOptions());
            // True only when a field named in the criteria map changed its name ignoring case.
            // "Status" to "status" does not count.
            persistForm = isFieldRenamed(oldFields, fields, modifiedDependentFields);
            if (fields != null)
            {
                if (!context.isImport())
                {
                    Collection<Field> fs = fields.values();
                    for (Field field : fs)
                    {
                        updateLastChangedInfo(field, changedBy, currentTime);
                    }
                }
                else
                {
                    handleFieldOrVuiUpdateForImport(form, newForm, changedBy, currentTime, false);
                }
            }
        }
        if ((criteria.shouldSetNewName()) && (!form.isRxDefinition())) {
            // The guid is recomputed from the new name before beforeSetForm runs, so listeners
            // already see it.
            form.setGuid(EncodeDecodeUtil.computeHash(newForm.getNewName()));
        }

        if (this.formServiceListenerRegistrar != null) {
            this.formServiceListenerRegistrar.beforeSetForm(context, form, criteria, newFields, deletedFieldIds, modifiedDependentFields);
        }
        form.modifyDef(newForm, criteria);
        // On import the stored time, user and owner are not overwritten. The values are kept for
        // the changeable attribute holder set just before the update.
        if (!context.isImport())
        {
            form.setLastUpdateTime(currentTime);
        }
        if (!context.isImport())
        {
            form.setLastChangedBy(changedBy);
        }
        if (context.isImport())
        {
            formNewCurrentTime = currentTime;
            formNewChangedBy = changedBy;
            formNewOwner = form.getOwner();
        }

        if (criteria.shouldSetFields())
        {
            if ((deletedFieldIds != null) && (deletedFieldIds.size() > 0))
            {
                DeleteOptions deleteOption = new DeleteOptions(15);
                // A sorted copy is passed, so fields are deleted in ascending id order.
                deleteFields(context, form.getName(), new TreeSet<>(deletedFieldIds), deleteOption);
            }
            if ((fields != null) && (fields.size() > 0))
            {
                addNewFieldsToShadowForms(context, form, currentTime, changedBy, fields, newFields);
                if ((form instanceof JoinForm))
                {
                    updateJoinFormFieldLimits((JoinForm) form, ((JoinForm) form).getMemberA());
                    // For a self join both members are the same form, so its limits are applied
                    // only once.
                    if (!((JoinForm) form).getMemberAName().equals(((JoinForm) form).getMemberBName()))
                    {
                        updateJoinFormFieldLimits((JoinForm) form, ((JoinForm) form).getMemberB());
                    }
                }

                // Adding fields updates the stored form's timestamps. These are reread so the
                // later update does not overwrite them, and the archive and audit steps below use
                // the same time and user.
                Form tempForm = this.repository.get(form.getName());
                form.setLastUpdateTime(tempForm.getLastUpdateTime());
                form.setLastChangedBy(tempForm.getLastChangedBy());
                form.setOwner(tempForm.getOwner());

                currentTime = tempForm.getLastUpdateTime();
                changedBy = tempForm.getLastChangedBy();
                // Clears the app name flag once the new definition no longer carries the
                // APPLICATION_NAME field.
                if ((newForm.getField(ReservedFieldId.APPLICATION_NAME.id()) == null) && (form.isAppNameFieldPresent()))
                {
                    form.setAppNameFieldPresent(false);
                }
            }
        }

        if (criteria.shouldDeleteExcessVuis())
        {
            boolean supressLastViewException = isSupressLastViewException(newForm, criteria);
            if (excessVuis != null)
            {
                for (Integer excessVuiId : excessVuis) {
                    int vuiId = excessVuiId;
                    deleteVui(context, newForm.getName(), vuiId, supressLastViewException);
                }
            }
        }
        // Setting archive info also covers index changes. Indexes are propagated to the archive
        // form on their own only when archive info is not being set.
        if (criteria.shouldSetArchiveInfo())
        {
            verifyFormForArchive(context, form, oldArchive, changedBy, currentTime);
        }
        else if (criteria.shouldSetIndexList())
        {
            propagateIndexesToArchiveForm(context, form, changedBy, currentTime);
        }
        if (criteria.shouldSetAuditInfo())
        {
            verifyFormForAudit(context, form, oldAudit, changedBy, currentTime);
        }
        if ((criteria.shouldSetAuditInfo()) && (form.hasLogAuditShadowForm()))
        {
            updateShadowFieldsForAudit(form, form.getUnmodifiableFields(), form.getUnmodifiableFields(), null, changedBy, currentTime);
        }

        if (criteria.shouldSetPropertyList())
        {
            setWeightedRelevancyFieldsToBaseForm(form);
        }

        if (criteria.shouldSetIndexList())
        {
            verifyIndexesOnSharedDataForm(context, form);
            if (context.isImport())
            {
                this.repository.removeInvalidIndexes(form);
            }
        }

        // Collected before the update. Once the update is done, each such field's new name is
        // reset to its current name.
        List<Integer> renamedFieldIds = new ArrayList<>();
        for (Field field : form.getUnmodifiableFields().values())
        {
            if (field.getNewName() != null)
            {
                renamedFieldIds.add(field.getId());
            }
        }

        try
        {
            if (context.isImport())
            {
                MetadataServiceHelper.createAndSetChangeableAttributeHolder(form, formNewCurrentTime,
                        formNewChangedBy, formNewOwner);
            }
            // The in-use marker is always removed in the finally block, including when the update
            // or the status check throws.
            this.repository.putFormInUseInfoSet(form.getId());
            // A full update runs only when the criteria select something and this is not an
            // overlaid set. Otherwise only metadata is saved.
            if ((!criteria.isEmpty()) && (!isOverlaidSetForm))
            {
                form = this.repository.update(form, criteria, false);
            }
            else
            {
                this.repository.updateMetadataOnly(form);
            }
            // Skipped when join info changed; that case is passed on through FTS_REINDEX_FORM
            // instead.
            if ((!isJoinInfoChanged) && (this.formServiceListenerRegistrar != null) && (fields != null)
                    && ((context.isImport()) || ((criteria.shouldSetFields()) && (modifiedDependentFields.size() > 0))))
            {
                Map<Integer, Field> tempFields = new HashMap<>();
                for (Integer modifiedFieldId : fields.keySet()) {
                    int fieldId = modifiedFieldId;
                    FieldSetCriteria modifiedFieldSetCriteria = modifiedDependentFields.get(Integer.valueOf(fieldId));
                    // On import every new-definition field is passed. Otherwise only fields whose
                    // criteria set FTS props or the field limit are passed.
                    if ((context.isImport()) || ((modifiedFieldSetCriteria != null) && ((modifiedFieldSetCriteria.shouldSetFTSProps()) || (modifiedFieldSetCriteria.shouldSetFieldLimit()))))
                    {
                        tempFields.put(fieldId, form.getField(fieldId));
                    }
                }
                this.formServiceListenerRegistrar.afterSetFields(context, form, tempFields, modifiedDependentFields);
            }

            if ((context.isImport()) && (this.ftsFormListener != null) && (newFields != null) && (newFields.size() > 0)) {
                this.ftsFormListener.afterCreateFields(context, form, new ArrayList<>(newFields));
            }
            criteria.setParameter(FormSetCriteria.ParameterIndex.FTS_REINDEX_FORM, Boolean.valueOf(isJoinInfoChanged));
            if ((newFields != null) && (!newFields.isEmpty()))
            {
                this.associationService.handleFieldAddition(context, formName, newFields);
            }
            if ((criteria.shouldSetNewName()) && (!isOverlayForm))
            {
                this.retargetForm(context, form, changedBy, currentTime);
            }
            if (((form instanceof JoinForm)) && (criteria.shouldSetFormType()))
            {
                if (!isMembersMatch)
                {
                    fixJoinFormUpLinks(context, new ArrayList<>(Collections.singletonList(form.getName())));
                }
            }

            Map<Integer, Field> formFields = form.getUnmodifiableFields();
            for (Integer renamedFieldId : renamedFieldIds)
            {
                Field renamedField = formFields.get(renamedFieldId);
                renamedField.setNewName(renamedField.getName());
            }

            if (this.formServiceListenerRegistrar != null) {
                this.formServiceListenerRegistrar.afterSetForm(context, form, criteria);
            }
            this.containerService.updateInternalReferenceName(context, form);
            if (criteria.shouldSetFields())
            {
                // Narrowed to fields not inherited from the new form, so that dependent fields are
                // added only for those.
                newFields = getOnlyNonInhertiedNewFields(newForm, newFields);
                addDependentFields(context, form, newFields, changedBy, currentTime);
                List<List<StatusInfo>> status = new ArrayList<>();
                setFields(context, form, existingFields, fields, modifiedDependentFields, persistForm, status);
                // The form is already updated at this point. If any message has type 2 or higher,
                // all collected messages are thrown together. Otherwise they are added to the
                // context. Bundle deployment calls do neither.
                if ((!status.isEmpty()) && (!context.isBundleDeploymentCall()))
                {
                    List<StatusInfo> list = new ArrayList<>();
                    boolean throwException = false;
                    for (List<StatusInfo> infoList : status)
                    {
                        if (infoList.size() > 0)
                        {
                            for (StatusInfo info : infoList) {
                                list.add(info);
                                if (info.getMessageType() >= 2)
                                {
                                    throwException = true;
                                }
                            }
                        }
                    }
                    if (throwException)
                    {
                        throw new ARException(list);
                    }
                    context.addMessages(list);
                }
            }
            // Audit association fields are adjusted only for regular forms that enable audit in
            // AUDIT_FORM style, and not when called for an overlaid form.
            if ((criteria.shouldSetAuditInfo()) && ((newForm instanceof RegularFormImpl)) && (!isSetCallFromOverlaidForm))
            {
                AuditInfo newAudit = newForm.getAuditInfo();
                if ((newAudit != null) && ((newAudit instanceof MainFormAuditInfo)))
                {
                    MainFormAuditInfo newAuditInfo = (MainFormAuditInfo) newAudit;
                    AuditStyle style = newAuditInfo.getAuditStyle();
                    if ((newAuditInfo.isEnable()) && (style == AuditStyle.AUDIT_FORM))
                    {
                        performAssociatedFieldChangesForAudit(context, oldAudit, newForm);
                    }
                }
            }
        }
        finally
        {
            this.repository.removeFormInUseInfoSet(form.getId());
        }
    }

    /**
     * Checks only the ids named in the criteria map. Fields missing from either side are ignored,
     * and names are compared ignoring case.
     */
    private boolean isFieldRenamed(Map<Integer, Field> oldFields, Map<Integer, Field> fields, Map<Integer, FieldSetCriteria> modifiedDependentFields) {
        for (Integer fieldId : modifiedDependentFields.keySet()) {
            Field oldField = oldFields.get(fieldId);
            Field newField = fields.get(fieldId);
            if ((oldField != null) && (newField != null) && (!oldField.getName().equalsIgnoreCase(newField.getName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Brings the association fields on the audit destination form in line with the new audit info.
     * Removals run before additions, and the main form's audit info is updated only if something
     * changed. The cast below expects MainFormAuditInfo on newForm.
     */
    void performAssociatedFieldChangesForAudit(CallContext context, AuditInfo oldAudit, Form newForm)
            throws ARException
    {
        String auditFormName = null;
        auditFormName = ((MainFormAuditInfo) newForm.getAuditInfo()).getAuditDest();
        Set<Integer> deletedAssociationFieldIds = new HashSet<>();
        List<Field> addedAssociationFieldIds = new ArrayList<>();
        verifyAssociatedFieldsForAudit(context, oldAudit, newForm, deletedAssociationFieldIds, addedAssociationFieldIds);
        if (!deletedAssociationFieldIds.isEmpty())
        {
            for (Integer fieldId : deletedAssociationFieldIds) {
                deleteField(context, auditFormName, fieldId.intValue(), new DeleteOptions(1));
            }
        }
        if (!addedAssociationFieldIds.isEmpty())
        {
            if (!context.isImport())
            {
                for (Field field : addedAssociationFieldIds)
                {
                    try
                    {
                        // A failure with message 407 is skipped so the remaining fields are still
                        // created. Any other failure stops the loop.
                        createField(context, auditFormName, field, field.getFieldMap(), true);
                    }
                    catch (ARException ex)
                    {
                        // message 407: the field already exists on the audit form
                        StatusInfo statusInfo = (StatusInfo) ex.getLastStatus().last();
                        if (statusInfo.getMessageNum() == 407) {
                            continue;
                        }
                        throw ex;
                    }
                }
            }
            else
            {

                // On import, no fields are created. Only the association info is copied onto audit
                // fields that already exist with the same name, and all of them are saved in one
                // update. Nothing happens if the audit form is not found.
                Form auditForm = this.repository.getFormWithDisplayProperties(auditFormName);
                if (auditForm != null)
                {
                    for (Field field : addedAssociationFieldIds)
                    {
                        Field auditField = auditForm.getField(field.getName());
                        if (auditField == null)
                        {
                            LOGGER.info("Audit Field is NULL. {}:{}", auditFormName, field.getName());
                        }
                        else
                        {
                            ObjectPropertyMap auditFieldObjectPropertyMap = auditField.getProperties();
                            ObjectPropertyMap objProp = field.getProperties();
                            Value associationInfoVal = objProp.getProperty(ObjectPropertyName.AUDIT_ASSOCIATION_FIELD_INFO);
                            if (associationInfoVal != null) {
                                auditFieldObjectPropertyMap.put(ObjectPropertyName.AUDIT_ASSOCIATION_FIELD_INFO, associationInfoVal);
                            }
                            auditField.setProperties(auditFieldObjectPropertyMap);
                        }
                    }
                    this.repository.update(auditForm);
                }
            }
        }
        if ((!deletedAssociationFieldIds.isEmpty()) || (!addedAssociationFieldIds.isEmpty())) {
            updateMainFormAuditInfo(context, newForm);
        }
    }
}
