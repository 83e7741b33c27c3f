package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.domain.relationship.impl.MetadataRelationshipImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.JoinUplinkRepository;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.FormDAOManager;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilderFactory;
import com.zaldetra.arsys.server.thread.DeferredSQL;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Repository for form metadata. On update it compares the cached form with the new definition and
 * applies the differences to the data tables, indexes, views and security tables.
 */
public class FormRepositoryImpl extends MetadataRepositoryImpl<Form, FormInfo> implements FormRepository {

    protected FormDataTableBuilderFactory tableBuilderFactory;

    private RLSMigrationService rlsMigrationService;

    private JoinUplinkRepository joinUplinkRepository;

    /**
     * Operation code passed to performOperation. CREATE is 0 and UPDATE is 1.
     */
    public enum FormOperation {
        CREATE(0), UPDATE(1);

        FormOperation(Integer val) {
            this.value = val;
        }

        private Integer value;

        /**
         * @return Integer value associated with a FormOperation operation
         */
        public Integer operation() {
            return value;
        }
    }

    /**
     * Identify and delete fields that do not exist in the updated metadata.
     */
    private List<Field> deleteExcessFields(Form existingForm, Form newForm) throws ARException {
        // Returns only non-display data fields, whose columns updateTables drops. The ids of all
        // removed fields, including display-only ones, go to the display property cleanup.
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        int overlayGroup = existingForm.getOverlayGroupId();
        List<Field> deletedFields = new ArrayList<>();
        List<Integer> deletedFieldIds = new ArrayList<>();

        for (Map.Entry<Integer, Field> mapEntry : existingForm.getUnmodifiableFields().entrySet()) {
            int existingId = mapEntry.getKey();

            // The record ID and core notifier listening fields are never deleted here
            if (!newForm.containsField(existingId) && (existingId != ReservedFieldId.RECORD_ID.id())
                    && (existingId != ReservedFieldId.CORE_NOTIFIER_LISTENING.id())) {
                Field existingField = mapEntry.getValue();
                formDAOManager.deleteField(newForm.getId(), existingId, existingField.getDataType(), overlayGroup);

                // Only non-display data fields have table columns to delete
                if ((existingField instanceof DataField) && (existingField.getFieldOption() != Field.FieldOption.DISPLAY)) {
                    deletedFields.add(existingField);
                }
                deletedFieldIds.add(existingId);
                relationshipRepository.onRemoveRecordMetadataRelationship(existingField);
            }
        }
        // Display properties are removed after every removed field's metadata row is deleted.
        deleteExcessFieldDisplayProperties(newForm, deletedFieldIds, 0);
        return deletedFields;
    }

    /**
     * @see com.zaldetra.arsys.server.domain.repository.FormRepository#updateMetadataOnly(Form)
     */
    @Override
    public void updateMetadataOnly(Form form) throws ARException {
        boolean returnClonedCopy = false;
        // Nothing is stored when the form is not cached as a full Form, including when it is
        // absent from the cache.
        FormInfo cacheObject = getFromCache(form.getId());
        if (!(cacheObject instanceof Form)) {
            return;
        }
        performOperation(form, FormOperation.UPDATE, returnClonedCopy);
    }

    /**
     * @see com.zaldetra.arsys.server.domain.repository.FormRepository#updateMetadataWithOverlay(Form,
     *      int,int,int)
     */
    @Override
    public void updateMetadataWithOverlay(Form form, int newOverlayGroupId, int newOverlayProperty,
            int originalOverlayGroupId) throws ARException {
        // A null form is ignored.
        if (form == null) {
            return;
        }
        // Relationships are read before the form is deleted and recreated, so the matched ones can
        // be re-created afterwards.
        List<MetadataRelationship> metadataRelationships = relationshipRepository.getRelationships(form);
        List<MetadataRelationship> updatedMetadaRelationships = new ArrayList<>();
        form.setOverlayGroupId(newOverlayGroupId);
        form.setOverlayProperty(newOverlayProperty);

        if ((metadataRelationships != null) && (metadataRelationships.size() > 0)) {
            for (MetadataRelationship metadataRel : metadataRelationships) {
                // The null check must come before the == test. Comparing the Integer overlay group
                // with an int unboxes it, which would throw on null. Only relationships that point
                // at this form from a non-form object under the original overlay group are moved.
                if (((metadataRel.getObjectType() != MetadataType.FORM)
                        && (metadataRel.getRelatedObjId() == form.getId()))
                        && (metadataRel.getRelatedObjOverlayGroupId() != null)
                        && (metadataRel.getRelatedObjOverlayGroupId() == originalOverlayGroupId)) {
                    // Re-point relationships on this form to the new overlay group
                    ((MetadataRelationshipImpl)metadataRel).setRelationshipOverlayGroup(-1);

                    // Non-image relationships without a second related object point straight at
                    // the form. Otherwise the form becomes the second related object, and the
                    // field named by the related id becomes the primary one, moved to the new
                    // overlay group.
                    if (((metadataRel.getObjectType() != MetadataType.IMAGE)
                            && (((MetadataRelationshipImpl)metadataRel).getRelatedObjId2() == null))) {
                        ((MetadataRelationshipImpl)metadataRel).setRelatedObject(form, MetadataType.FORM);
                    } else {
                        ((MetadataRelationshipImpl)metadataRel).setRelatedObject2(form);

                        Field relField = form.getField(((MetadataRelationshipImpl)metadataRel).getRelatedObjId());
                        if (relField != null) {
                            relField.setOverlayGroupId(newOverlayGroupId);
                            ((MetadataRelationshipImpl)metadataRel).setRelatedObject(relField, MetadataType.FIELD);
                        }
                    }
                    updatedMetadaRelationships.add(metadataRel);
                }
            }
        }

        // Recreate the form metadata under the new overlay group
        deleteMetadataOnly(form.getName(), originalOverlayGroupId);
        createMetadataOnly(form);

        // Matched relationships are re-created only after the form exists again under the new
        // overlay group.
        for (MetadataRelationship metadataRel : updatedMetadaRelationships) {
            relationshipRepository.createMetadataRelationship(metadataRel);
        }
    }

    @Override
    public void updateMetadataCacheOnly(Form form) throws ARException {
        addToCache(form, false);
    }

    /**
     * @see com.zaldetra.arsys.server.domain.repository.FormRepository#createMetadataOnly(Form)
     */
    @Override
    public void createMetadataOnly(Form form) throws ARException {
        boolean returnClonedCopy = false;
        performOperation(form, FormOperation.CREATE, returnClonedCopy);
    }

    /**
     * @see com.zaldetra.arsys.server.domain.repository.FormRepository#deleteMetadataOnly(String)
     */
    @Override
    public void deleteMetadataOnly(String formName) throws ARException {
        super.delete(formName);
    }

    /**
     * @see com.zaldetra.arsys.server.domain.repository.FormRepository#deleteMetadataOnly(String, int)
     */
    @Override
    public void deleteMetadataOnly(String formName, int overlayGroup) throws ARException {
        super.delete(formName, overlayGroup);
    }

    /**
     * @see com.zaldetra.arsys.server.domain.repository.FormRepository#deleteFieldMetadataOnly(
     *com.zaldetra.arsys.domain.form.Form, com.zaldetra.arsys.domain.field.Field)
     */
    @Override
    public void deleteFieldMetadataOnly(Form form, Field field) throws ARException {
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        int overlayGroup = form.getOverlayGroupId();
        formDAOManager.deleteField(form.getId(), field.getId(), field.getDataType(), overlayGroup);
        // A column is dropped only for currency fields with overlay property 2 set on non-join
        // forms.
        if ((form.getFormType() != Form.FormType.JOIN) && (field.isOverlayPropertySet(2))
                && (field instanceof CurrencyField)) {
            FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
            tableBuilder.deleteColumnForOverlayField(form, field);
        }
    }

    @Override
    public void deleteVuiMetadataOnly(Form form, int vuiId) throws ARException {
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        int overlayGroup = form.getOverlayGroupId();
        formDAOManager.deleteVui(form.getId(), vuiId, overlayGroup);
    }

    @Override
    public void deleteFieldReferenceMetadataOnly(Form form, List<Integer> deletedFields) throws ARException {
        FormInfo cacheObject = getFromCache(form.getId());
        // Silently does nothing unless the form is cached as a full Form.
        if ((cacheObject == null) || (!(cacheObject instanceof Form))) {
            return;
        }

        deleteExcessFieldDisplayProperties(form, deletedFields, 0);

    }

    /**
     * @see com.zaldetra.arsys.server.domain.repository.FormRepository#update(com.zaldetra.arsys.domain.form.Form,
     *      java.util.Set, boolean, boolean, boolean)
     */
    @Override
    public Form update(Form form, Set<Integer> modifiedFields, boolean deleteExcessFields, boolean deleteExcessVuis,
            boolean rebuildSharedViews) throws ARException {
        return updateWithCriteria(form, modifiedFields, deleteExcessFields, deleteExcessVuis, null, rebuildSharedViews);
    }

    private Form updateWithCriteria(Form form, Set<Integer> modifiedFields, boolean deleteExcessFields,
            boolean deleteExcessVuis, FormSetCriteria setCriteria, boolean rebuildSharedViews) throws ARException {

        populateJoinInformation(form);

        Form cacheForm = null;
        FormInfo cacheObject = null;

        // If the form is not cached it is loaded. If it still isn't a full Form, the input is
        // returned and nothing is written.
        cacheObject = getFromCache(form.getId());
        if (cacheObject == null) {
            cacheObject = get(form.getId());
        }

        if ((cacheObject == null) || (!(cacheObject instanceof Form))) {
            return form;
        }

        cacheForm = (Form) cacheObject;

        // Use the overlay version matching the form being modified
        cacheForm = getOverlayVersion(cacheForm, form.getOverlayGroupId());

        // Uplink invalidation applies only when both the cached and new versions are joins.
        if ((form instanceof JoinForm) && (cacheForm instanceof JoinForm)) {
            clearJoinUplinkCacheIfRequired((JoinForm) cacheForm, (JoinForm) form);
        }

        FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);

        // Identify and delete fields that do not exist in the updated metadata.
        List<Field> deletedFields = null;
        // deletedFields stays null when deletion is not requested. updateTables checks it with
        // isNotEmpty.
        if (deleteExcessFields) {
            deletedFields = deleteExcessFields(cacheForm, form);
        }

        if (deleteExcessVuis) {
            deleteExcessVui(cacheForm, form);
        }

        // This must run before the modified-field loop so a removed RECORD_ID is neither looked up
        // nor processed.
        modifiedFields = handleRecordIdForJoinForm(form, modifiedFields);

        // For the modified fields, the removed VUIs must be removed from the data base
        if (modifiedFields != null) {

            DisplayPropertyMap newDispProps = null;
            Field field = null;

            for (int fieldId : modifiedFields) {
                FieldDisplayPropertyMap cacheDisplayInstance = cacheForm.getDisplayInstance(fieldId);
                for (int vuiId : cacheDisplayInstance.keySet()) {
                    newDispProps = form.getDisplayInstance(vuiId, fieldId);
                    if (newDispProps == null) {
                        // The field display property is removed
                        ((FormDAOManager) daoManager).deleteFieldDisplayProperty(form.getId(), fieldId,
                                form.getOverlayGroupId(), vuiId);
                    }
                }

                field = form.getField(fieldId);
                if (cacheForm.containsField(fieldId)) {
                    // Refresh the relationships of the modified field
                    relationshipRepository.onUpdateRecordMetadataRelationship(field);
                    // The new name is cleared only after the relationship refresh has run with the
                    // field as modified.
                    field.setNewName(null);
                }
            }
        }

        // Get the newly added fields
        List<Field> newFields = new ArrayList<Field>();
        Set<Integer> keyset = form.getUnmodifiableFields().keySet();
        boolean isNewField;
        for (int fid : keyset) {
            isNewField = false;
            // For a base form (overlay group 0) with overlay property 1 set, a field counts as new
            // only if no root field exists for it.
            if ((cacheForm.getOverlayGroupId() == 0)
                    && (cacheForm.isOverlayPropertySet(1))) {

                Field rootField = getRootField(cacheForm, fid, false);
                isNewField = (rootField == null);
            } else {
                Field cacheField = cacheForm.getField(fid);
                    if (cacheField == null) {
                        isNewField = true;
                    } else {
                        // Consider the new field as a newly added field if type change was requested by user.
                        if (setCriteria != null && setCriteria.shouldConvertFieldType()
                                && DataType.CHAR.equals(cacheField.getDataType())) {
                            Field newField = form.getField(fid);

                            if (newField != null) {
                                if (DataType.LOCALIZED_CHAR.equals(newField.getDataType())) {
                                    isNewField = true;
                                }
                            }
                        }

                    }
            }
            if (isNewField) {
                // Only non-display data fields need table columns
                Field newField = form.getField(fid);
                // Fields already present on another overlay of the form get no new column here. A
                // clone is kept because form is replaced by the copy returned from
                // performOperation.
                if ((newField instanceof DataField) && (newField.getFieldOption() != Field.FieldOption.DISPLAY)
                        && (!doesExistOnOtherOverlays(cacheForm, newField))) {
                    try {
                        newFields.add((Field) form.getField(fid).clone());
                    } catch (CloneNotSupportedException e) {
                        throw new ARException(2, 8790, e.toString());
                    }
                }

                // Relationships are created for every new field, including display-only ones that
                // get no column.
                relationshipRepository.onCreateRecordMetadataRelationship(newField);
            }
       }

        // SQL status history view names are filled in only when they are unset.
        if (form.isSqlSHViewNameNull())
            normalizeSQLSHViewNames(form, tableBuilder);

        tableBuilder.normalizeIndexNames(form.getIndexInfos(), form.getId());
        Set<IndexInfo> createIndexList = null;
        Set<IndexInfo> deleteIndexList = null;
        correctIndexNames(form, cacheForm.getId());

        // Join forms get no index lists. Both stay null, so updateTables does no index work for
        // them.
        if (form.getFormType() != Form.FormType.JOIN) {
            createIndexList = new HashSet<IndexInfo>();
            deleteIndexList = new HashSet<IndexInfo>();
            computeCreateAndDeleteIndexList(form, cacheForm, createIndexList, deleteIndexList);
        }

        // Store the updated form metadata and work on a cloned copy
        boolean returnClonedCopy = true;
        // From here form is the cloned copy, and the caller receives that clone.
        form = performOperation(form, FormOperation.UPDATE, returnClonedCopy);

        if (!newFields.isEmpty()) {
            updateFormClobStoreOptions(newFields);
        }

        updateTables(form, modifiedFields, cacheForm, cacheObject, deletedFields, newFields, tableBuilder, setCriteria, createIndexList, deleteIndexList, rebuildSharedViews);

        return form;
    }

    /**
     * RECORD_ID is kept on a join only if both members have it. If either member lacks it, the
     * field is removed from the join and from a copy of modifiedFields, so the caller's set is
     * left as it was. A null set stays null.
     */
    private Set<Integer> handleRecordIdForJoinForm(Form form, Set<Integer> modifiedFields) throws ARException {
        Set<Integer> newModifiedFields = modifiedFields;
        if (form instanceof JoinForm) {
            JoinForm joinForm = (JoinForm) form;

            if (joinForm.containsField(CoreField.RECORD_ID.id())
                    && (
                            joinForm.getMemberA().getField(CoreField.RECORD_ID.id()) == null
                                    || joinForm.getMemberB().getField(CoreField.RECORD_ID.id()) == null)
                    ) {

                joinForm.removeField(CoreField.RECORD_ID.id());
                if (modifiedFields != null) {
                    newModifiedFields = new HashSet<Integer>(modifiedFields);
                    newModifiedFields.remove(Integer.valueOf(CoreField.RECORD_ID.id()));
                }
            }
        }
        return newModifiedFields;
    }

    /**
     * If the members of the join form being modified are not same, as compared with the copy in cache,
     * the join uplink caches (all) need to be cleared.
     * @param cachedForm
     * @param modifiedForm
     * @throws ARException
     */
    private void clearJoinUplinkCacheIfRequired(JoinForm cachedForm, JoinForm modifiedForm)
            throws ARException {
        String oldMemberA = cachedForm.getMemberAName();
        String oldMemberB = cachedForm.getMemberBName();

        String newMemberA = modifiedForm.getMemberAName();
        String newMemberB = modifiedForm.getMemberBName();

        // StringUtils.equals treats two null names as equal. Any member change clears every join
        // uplink, not only this form's.
        boolean membersUnchanged = StringUtils.equals(oldMemberA, newMemberA) && StringUtils.equals(oldMemberB, newMemberB);

        if (!membersUnchanged) {
            joinUplinkRepository.invalidateAllJoinUplinks();
        }

    }

    /**
     * Applies the differences between the cached and the updated form to the data tables,
     * indexes, views and security tables.
     */
    public void updateTables(Form form, Set<Integer> modifiedFields, Form cacheForm, FormInfo cacheObject,
            List<Field> deletedFields, List<Field> newFields, FormDataTableBuilder tableBuilder,
            FormSetCriteria setCriteria, Set<IndexInfo> createIndexList, Set<IndexInfo> deleteIndexList,
            boolean rebuildSharedViews) throws ARException {


        // The order matters: index drops, new columns, index creates (which may use the new
        // columns), column drops, column changes, views, then shared views.
        if (form.getFormType() != Form.FormType.JOIN) {
            // Delete and create the indexes as per the difference between old and new definitions
            if (deleteIndexList != null) {
                for (IndexInfo deleteIndex : deleteIndexList) {
                    try {
                        // A failed index deletion is logged, and the update continues.
                        tableBuilder.deleteIndex(cacheForm, deleteIndex);
                    } catch (ARException ex) {
                        MetadataRepositoryImpl.LOGGER.warn("Index '" + deleteIndex.getIndexName() + "' Deletion Failed: "
                                + ex.getCause().getMessage());
                    }
                }
            }

            boolean includeAttachments = false;
            boolean includeLocalizedFields = false;

            if (newFields.size() > 0) {
                tableBuilder.createColumn(form, newFields, setCriteria);
                // Any added, dropped or altered column forces a shared view rebuild, whatever the
                // caller passed.
                rebuildSharedViews = true;

                if (containsAttachmentField(newFields))
                    includeAttachments = true;
                if (containsLocalizedFields(newFields))
                    includeLocalizedFields = true;
            }

            boolean updateMetaData = false;
            // Need to build the indexes after the new field is created.
            if ((createIndexList != null) && (!createIndexList.isEmpty())) {

                DeferredSQL deferredOps = ThreadLocalStorage.getDeferredDDLSQLs();
                String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
                // Inline handling is on only when the boot flavor property, trimmed and ignoring
                // case, is "upgradeutils". In that case the metadata is rewritten even when every
                // index was created.
                boolean doIndexInline = (bootFlavor != null) ? (bootFlavor.trim().equalsIgnoreCase("upgradeutils")) : false;

                // When the thread holds deferred DDL, the indexes are queued under the form name
                // instead of created here. A queued index that later fails is not pruned from the
                // metadata by this method.
                if (deferredOps == null) {
                    for (IndexInfo createIndex : createIndexList) {
                        try {
                            tableBuilder.createIndex(form, createIndex);
                        } catch (ARException ex) {
                            LogContext logContext = ThreadLocalStorage.getLogContext();
                            ExceptionUtil.handleException(ex, Integer.valueOf(552), "Index '" + createIndex.getIndexName() + "' Creation Failed: "
                                    + ex.getCause().getMessage(), LogLevel.WARN, LogType.SQL, logContext);
                            // should remove this index from metadata
                            List<IndexInfo> iInfo = form.getIndexInfos();
                            // A failed index is dropped from the form's index list so the metadata
                            // matches the table. updateMetadataOnly stores it, but only if the
                            // form is cached as a full Form.
                            iInfo.remove(createIndex);
                            form.setIndexInfos(iInfo);
                            updateMetaData = true;
                        }
                    }
                    if (updateMetaData || doIndexInline)
                        updateMetadataOnly(form);
                } else {
                    deferredOps.addCreateIndexListForForm(form.getName(), createIndexList);
                }
            }

            // Delete the data table columns of the deleted fields
            if (CollectionUtils.isNotEmpty(deletedFields)) {

                tableBuilder.deleteColumn(form, deletedFields);

                // Security table data is removed using the cached (old) definition of the deleted
                // fields.
                deleteRLSFieldDataFromSTable(cacheForm, deletedFields);

                rebuildSharedViews = true;

                if (!includeAttachments)
                    includeAttachments = containsAttachmentField(deletedFields);

                if (!includeLocalizedFields)
                    includeLocalizedFields = containsLocalizedFields(deletedFields);
            }

            // Check for all the modified fields for any database related changes
            if (modifiedFields != null) {
                List<Field> newModifiedFields = new ArrayList<Field>();
                Field oldField = null;
                Field field = null;
                boolean recreateViews = false;
                boolean recreateSHViews = false;
                for (int fieldId : modifiedFields) {

                    // Fields missing from either version are skipped. New fields already got their
                    // columns above.
                    if (form.containsField(fieldId)) {
                        try {
                            oldField = cacheForm.getField(fieldId);
                            if (oldField == null) {
                                continue;
                            }
                            field = form.getField(fieldId);

                            if (!includeAttachments && field instanceof AttachmentField)
                                includeAttachments = true;

                            if (!includeLocalizedFields && field.getDataType() == DataType.LOCALIZED_CHAR) {
                                includeLocalizedFields = true;
                            }

                            // Check if field db name has changed which will require
                            // views to be modified to reflect that. Also in case
                            // status core field's schema is modified we need to
                            // modify SH views.
                            boolean viewsChanged = false;

                            field = form.getField(fieldId);
                            viewsChanged = checkFieldDbNameChange(fieldId, oldField, form);
                            if (viewsChanged) {
                                recreateViews = true;
                                // A changed column name on the status field also requires the
                                // status history views to be rebuilt.
                                if (oldField.getId() == ReservedFieldId.CORE_STATUS.id()) {
                                    recreateSHViews = true;
                                }
                            }

                            // Update the type/length of the field in the database.
                            if (!(field.getFieldOption() == Field.FieldOption.DISPLAY)) {
                                // Password fields always go through alterColumnInDB, even when
                                // unchanged. modifyColumn receives the old field only when
                                // alterColumnInDB returns true.
                                if (!field.equals(oldField) || isPasswordField(field)) {
                                    if (alterColumnInDB(cacheObject, cacheForm, form, fieldId)) {
                                        newModifiedFields.add(field);
                                        tableBuilder.modifyColumn(form, oldField);
                                        rebuildSharedViews = true;
                                    }
                                }
                            }
                        } catch (ARException e) {
                            // Failures are tolerated and logged only for message 439 or a raised
                            // character length. Any other error is rethrown and aborts the
                            // remaining fields.
                            StatusInfo info = (StatusInfo) e.getLastStatus().first();
                            if (info != null 
                                    && oldField != null
                                    && (info.getMessageNum() == 439 
                                       || charFieldLenRaised(oldField, field))) {
                                String appendedText = ARMessageFormatter
                                        .createFormAndFieldIdErrMsg(cacheForm.getName(), oldField.getId());
                                
                                int oldLength = 0;
                                int newLength = 0;
                                
                                if (oldField instanceof CharacterField && field instanceof CharacterField) {
                                    oldLength = CharacterCountUtil.getLengthInDBCodeUnits((CharacterField)oldField);
                                    newLength = CharacterCountUtil.getLengthInDBCodeUnits((CharacterField)field);
                                }
                                else if (oldField instanceof DecimalField && field instanceof DecimalField) {
                                    oldLength = ((DecimalField)oldField).getPrecision();
                                    newLength = ((DecimalField)field).getPrecision();
                                }
                                
                                String sqlError = info.getAppendedText();
                                // Example: a character field raised from 255 to 4000 gives
                                // "<form/field text> 255 to 4000: <sql error>". Character lengths
                                // are counted in DB code units and decimals by precision. Other
                                // types report 0 to 0.
                                info.setAppendedText(String.format("%s %d to %d: %s", appendedText, oldLength, newLength, sqlError));
                                MetadataRepositoryImpl.LOGGER.error(info.getMessageText());
                                MetadataRepositoryImpl.LOGGER.error(info.getAppendedText());
                            } else {
                                throw e;
                            }
                        }
                    }
                }
                // Views are recreated once, after all modified fields have been processed.
                if (recreateViews) {
                    tableBuilder.generateRecreateFormSQLView(form, recreateSHViews);
                }
            }

            // If status history was disabled and it is also disabled on the other
            // overlays of this form, truncate the status history data
            if (!cacheForm.isStatusHistoryDisabled() && form.isStatusHistoryDisabled()) {
                if (isStatusHistoryDisabledOnOtherOverlays(form)) {
                    tableBuilder.truncateStatusHistory(form);
                }
            }

            // Rebuild the shared views of forms inheriting fields from other forms
            if (rebuildSharedViews) {
                // The RegularForm cast is reached only for forms that inherit fields. Views of
                // affected forms are rebuilt as well.
                if (form.isInheritingFieldsFromOtherForms()) {
                    tableBuilder.buildFormView((RegularForm) form, includeAttachments, includeLocalizedFields);

                    // Let's recreate the views which might have been using this field in overlays
                    List<String> buildAffectedFormsView = tableBuilder.buildAffectedFormsView(form);
                    tableBuilderFactory.getSqlHelper().executeDDLStatementList(buildAffectedFormsView);
                }
            }
        }
        // Join forms
        else {
            // For join forms, deletedFields may be null when deletion was not requested.
            tableBuilder.modifyTable(form, deletedFields);
        }

        if (form.getFormType() != Form.FormType.JOIN) {

            // The security table is created or dropped only when the flag changed and it is not
            // enabled on the base form or an overlay. A pending RLS migration is queued after
            // creation and removed before the drop. Both steps are skipped when no migration
            // service is set.
            if ((cacheForm.isSecurityTableEnabled() != form.isSecurityTableEnabled()) &&
                !cacheForm.isSecurityTableEnabledOnBaseOrOverlay())
            {
                if (form.isSecurityTableEnabled()) {
                    tableBuilder.createSTable(form);

                    //Update RLS data Separately
                    if(rlsMigrationService!=null){
                        rlsMigrationService.createPendingMigration(form.getName());
                    }
                } else {
                    if(rlsMigrationService !=null){
                        rlsMigrationService.deletePendingMigration(form.getName());
                    }
                    tableBuilder.deleteSTable(form);
                }
            }
        }
    }
}
