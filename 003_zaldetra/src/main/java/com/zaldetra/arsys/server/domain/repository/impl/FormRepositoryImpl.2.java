package com.zaldetra.arsys.server.domain.repository.impl;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.AttachmentPoolField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.ControlField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldCLOBStorageOptions;
import com.zaldetra.arsys.domain.field.PageField;
import com.zaldetra.arsys.domain.field.PageHolderField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.TrimField;
import com.zaldetra.arsys.domain.field.impl.TableFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.ebo.licensetag.LicenseTagService;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationService;
import com.zaldetra.arsys.server.domain.form.NextIdBlockInfo;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.JoinUplinkRepository;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.FormDAOManager;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilderFactory;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;

/**
 * Stores form metadata and also creates, alters and drops the forms' data tables, indexes and
 * views.
 */
public class FormRepositoryImpl extends MetadataRepositoryImpl<Form, FormInfo> implements FormRepository {

    protected FormDataTableBuilderFactory tableBuilderFactory;
    /**
     * Keyed by form id; the entry is removed when the form is deleted.
     */
    private final ConcurrentHashMap<Integer, NextIdBlockInfo> nextIdInfoMap = new ConcurrentHashMap<>();

    private LicenseTagService licenseTagService;

    private RLSMigrationService rlsMigrationService;

    private JoinUplinkRepository joinUplinkRepository;

    public enum FormOperation {
        CREATE(0),
        UPDATE(1);

        private Integer value;

        FormOperation(Integer val) {
            value = val;
        }

        public Integer operation() {
            return value;
        }
    }

    protected List<FormInfo> getObjectInfos(long changedSince, ObjectPropertyMap propsToSearch,
                                            int formQueryType, Set<Integer> fieldIds,
                                            int overlayGroup) throws ARException {
        // The search spans the whole overlay group family tree, but each info is resolved for the
        // caller's own overlay group.
        int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        List<FormLocator> locators = formDAOManager.getSearchMetadata(changedSince, formQueryType,
                fieldIds, searchOverlayGroups);
        List<FormInfo> result = new ArrayList<>();

        for (FormLocator locator : locators) {
            FormInfo info = getInfoForSearchResult(locator, overlayGroup);

            // Placeholder forms are never returned, and every property in `propsToSearch` must be
            // present.
            if (info != null && info.getFormType() != Form.FormType.PLACEHOLDER &&
                    containAllProperties(propsToSearch, info)) {
                result.add(info);
                }
            }

        return result;
    }

    @Override
    public List<FormInfo> getObjectInfos(long changedSince, Set<ObjectPropertyName> propsToSearch,
                                         boolean containsAllProperties, int formQueryType, Set<Integer> fieldIds) throws ARException {
        List<FormInfo> result = new ArrayList<>();
        int overlayGroup = getCurrentUserOverlayGroup();
        // A null or empty property set means no property filtering.
        boolean usePropertyMap = (propsToSearch != null && !propsToSearch.isEmpty());

        int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        List<FormLocator> locators = formDAOManager.getSearchMetadata(changedSince, formQueryType,
                fieldIds, searchOverlayGroups);

        for (FormLocator locator : locators) {
            FormInfo info = getInfoForSearchResult(locator, overlayGroup);
            if (info != null && info.getFormType() != Form.FormType.PLACEHOLDER) {
                SMObjectPropertyMap smProps = info.getServerManagedProperties();

                if (!usePropertyMap) {
                    result.add(info);
                    continue;
                }

                Set<PropertyName> dbPropertyNames
                        = smProps.keySet();

                // `containsAllProperties` chooses all-of versus any-of matching. The `break` keeps
                // a form from being added once per matching property.
                if (containsAllProperties) {
                    if (dbPropertyNames.containsAll(propsToSearch)) {
                        result.add(info);
                    }
                } else {
                    for (PropertyName propName : propsToSearch) {
                        if (dbPropertyNames.contains(propName)) {
                            result.add(info);
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public int getNewId() {
        return daoManager.getNewId();
    }

    @Override
    public void create(Form form) throws ARException {
        boolean returnClonedCopy = false;
        handleRecordIdForJoinForm(form, null);
        if (form instanceof FormImpl) {
            ((FormImpl) form).setVuiWithDispProps(true);
            }

        // Placeholder forms are stored as metadata only; no underlying DB table is created.
        if (form.getFormType() == Form.FormType.PLACEHOLDER) {
            performOperation(form,FormOperation.CREATE,returnClonedCopy);
            return;
        }

        FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);

        // View and index names are normalized before the metadata is written, so the stored names
        // match what the table builder will create.
        normalizeSQLViewNames(form, tableBuilder);
        tableBuilder.normalizeIndexNames(form.getIndexInfos(), form.getId());

        returnClonedCopy = true;
        // The stored clone replaces `form`, so the CLOB options and table creation below act on
        // the persisted copy, not the caller's object.
        form = performOperation(form, FormOperation.CREATE, returnClonedCopy);
        try {
                // A DEFAULT CLOB option must be resolved to IN-ROW or OUT-ROW before `createTable`
                // builds the columns.
                updateFormClobStoreOptions(form.getUnmodifiableFields().values());
            tableBuilder.createTable(form);
        } catch (ARException e) {
            // Cleanup runs only for an ARException. Metadata is removed first, then tables and
            // views. Each cleanup failure is only logged, so the original error `e` is what the
            // caller sees; a runtime exception skips cleanup entirely.
            try {
                this.deleteMetadataOnly(form.getName());
            } catch (Throwable t) {
                ExceptionUtil.logException(t, "Error while cleaning metadata for a form",
                        LogLevel.ERROR, LogType.SQL, null);
                }
            try {
                    tableBuilder.deleteTable(form);
            } catch (Throwable t) {
                ExceptionUtil.logException(t, "Error while dropping tables and views",
                        LogLevel.ERROR, LogType.SQL, null);
                }
            throw e;
            }
        }

	/**
	 *  Creates the data tables of the form and, for a Regular form, the initial NEXT-ID entry.
	 *  On failure the tables are dropped (except for View forms) and the error is rethrown
	 *  with the call context appended.
	 */
    protected void createTables(Form form, FormDataTableBuilder tableBuilder) throws ARException {
        // The inner catch drops partly created tables, except for View forms, whose tables are not
        // dropped here. The outer catch rethrows with the call context appended. The NEXT-ID step
        // never throws, so only a table failure reaches the outer catch.
        try {
            try {
                tableBuilder.createTable(form);
            } catch (ARException e) {
                try {
                    if (form.getFormType() != Form.FormType.VIEW) {
                        tableBuilder.deleteTable(form);
            }
                } catch (Throwable t) {
                    ExceptionUtil.logException(t, "Error while dropping tables and views",
                            LogLevel.ERROR, LogType.SQL, null);
        }
                throw e;
    }
            //Now, create the initial NEXT-ID entry.
            if (form instanceof RegularForm) {
                createInitialNextIdEntry(form);
        }
        }
        catch (ARException ex) {
            returnError (ThreadLocalStorage.getCallContext(), ex);
    }
    }

    /**
     * Always throws. It mutates the StatusInfo objects of `ex` in place, appending ", <context>"
     * to each. `context` must be non-null.
     */
    private void returnError (CallContext context, ARException ex) throws ARException {
        List<StatusInfo> errorsList = new LinkedList<>();
                for (StatusInfo statusInfo : ex.getLastStatus()) {
            String appendedText = statusInfo.getAppendedText() + ", "
                    + context.toString();
                    statusInfo.setAppendedText(appendedText);
                    errorsList.add(statusInfo);
                }
        throw new ARException(errorsList);
    }

    @Override
    public void createTables(String formName) throws ARException {
        Form form = get(formName);
	    populateJoinInformation(form);
        FormDataTableBuilder tableBuilder = tableBuilderFactory
                .getFormDataTypeBuilder(form);

        createTables(form, tableBuilder);
    }


    /**
     * A failure here is only logged as a warning; the tables already created are kept.
     */
    private void createInitialNextIdEntry(Form form) {
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        try {
            formDAOManager.createInitialNextEntryId(form,
                    2);
        } catch (ARException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("Next-Id entry creation failed for form '")
                    .append(form.getName()).append("'.");
            LOGGER.warn(builder.toString(), e);
        }
    }

    /**
     * Maps index names from the new schema id back to the original one. For example, with new id
     * 57 and original id 12, "I57" becomes "I12" and "T57" becomes "T12". `String.replace`
     * rewrites every occurrence of the substring in the name.
     */
    private void correctIndexNames(Form form, int origSchemaId) {
        List<IndexInfo> indexes = form.getIndexInfos();
        int newSchemaId = form.getId();

        if (indexes != null) {
            for (IndexInfo index : indexes) {
                // Replace the schema id embedded after the "I" and "T" prefixes
                String correctIndexName = index.getIndexName().replace(
                        "I" + newSchemaId, "I" + origSchemaId).replace(
                        "T" + newSchemaId, "T" + origSchemaId);

                index.setIndexName(correctIndexName);
            }
        }
    }

    private void updateFormClobStoreOptions(Collection<Field> fields) throws ARException {
        for (Field field : fields) {
            if (field instanceof CharacterField) {
                CharacterField charField = (CharacterField) field;
                FieldCLOBStorageOptions storageOptionForCLOB = charField
                        .getStorageOptionForCLOB();

                // Only DEFAULT is resolved; explicitly chosen storage options are kept.
                if (storageOptionForCLOB == FieldCLOBStorageOptions.AR_STORE_OPT_DEFAULT) {
                    DBConfiguration dbConf = configurator
                            .getConfiguration(DBConfiguration.class);
                    if (dbConf.isOracleClobStorageInRow()) {
                        charField.setStorageOptionForCLOB(FieldCLOBStorageOptions.AR_STORE_OPT_INROW);
                    } else {
                        charField
                                .setStorageOptionForCLOB(FieldCLOBStorageOptions.AR_STORE_OPT_OUTROW);
                    }
                }
            }
        }

    }

    public boolean isStoreClobInRow() throws ARException {
        DBConfiguration dbConf = configurator
                .getConfiguration(DBConfiguration.class);
        if (dbConf.isOracleClobStorageInRow()) {
            return true;
        }
        return false;
    }

    @Override
    public void delete(String formName) throws ARException {
        int overlayGroup = getCurrentUserOverlayGroup();
        Form form = super.getModifiableCopy(formName, overlayGroup);

        //Delete the pending migration lock on the form for RLS
        if (form.isSecurityTableEnabled() && rlsMigrationService != null) {
            rlsMigrationService.deletePendingMigration(form.getName());
        }

        // A failed table drop does not stop the delete. The first status is downgraded to message
        // type 1 and reported through the log context, and the metadata is still removed below.
        // License tag cleanup is skipped when the drop fails.
        try {
            FormDataTableBuilder tableBuilder = tableBuilderFactory
                    .getFormDataTypeBuilder(form);

            tableBuilder.deleteTable(form);
            if (licenseTagService != null) {
                licenseTagService.removeFormFromOpenLicenseSchemaTagMap(
                        formName);
                }
        } catch (ARException ex) {
            LOGGER.warn(ex.toString());
            LogContext logCtx = ThreadLocalStorage.getLogContext();
            // Assumes the exception carries at least one status.
            StatusInfo statusInfo = ex.getLastStatus().first();
            statusInfo.setMessageType(1);
            if (logCtx != null) {
                logCtx.getMessages().add(statusInfo);
                }
            }

        super.delete(formName, overlayGroup);

        if (form != null) {
            // The cached next-id block for this form id is discarded with the form, so it cannot
            // be reused by a later form with the same id.
            nextIdInfoMap.remove(form.getId());
            }

        // Every join uplink is invalidated, not only those that involve this form.
        joinUplinkRepository.invalidateAllJoinUplinks();
    }

    @Override
    public Map<Integer, Map<FormLocator, Set<Integer>>> getDependentJoinFieldIds(String formName, int formId, List<Integer> fieldIds) throws ARException {
        // Passes a null overlay group.
        return getDependentJoinFieldIds(formName, formId, fieldIds, null);
    }

    @Override
    public Map<Integer, Map<FormLocator, Set<Integer>>> getDependentJoinFieldIds(String formName, int formId, List<Integer> fieldIds, Integer overlayGroup) throws ARException {
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        return formDAOManager.getDependentJoinFieldIds(formName, formId, fieldIds, overlayGroup);
    }

    @Override
    public List<TableField> getDependentTableFieldIds(Form form) throws ARException {
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        List<TableField> tableFields = formDAOManager.getDependentTableFieldIds(form.getName());
        return tableFields;
    }

    @Override
    public List<TableField> getDependentTableFieldIdsForChangeId(String formName,int schemaId) throws ARException
	{
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		return formDAOManager.getDependentTableFieldIdsForChangeId(formName,schemaId);
	}

    /**
     * Bits: 0x01 data, 0x02 trim, 0x04 control, 0x08 page, 0x10 page holder, 0x20 table, 0x40
     * column, 0x080 attachment, 0x100 attachment pool. A mask of 0 matches every field; otherwise
     * any one matching bit is enough. For example, mask 0x21 accepts data fields and table fields.
     */
    private boolean isMatchFieldQueryType(int mask, Field field)
    {
        if(mask==0) return true;
        boolean isTableTypeField = ((mask & 0x20) > 0 && (field instanceof TableField)),
                isColumnField = ((mask & 0x40) > 0 && (field instanceof ColumnField)),
                isTrimField = ((mask & 0x02) > 0 && (field instanceof TrimField)),
                isControlField = ((mask & 0x04) > 0 &&  (field instanceof ControlField)),
                isDataField = ((mask & 0x01) > 0 && (field instanceof DataField)),
                isPageHolderField = ((mask & 0x10) > 0 && (field instanceof PageHolderField)),
                isPageField = ((mask & 0x08) > 0 && (field instanceof PageField)),
                isAttachmentField = ((mask & 0x080) > 0 && (field instanceof AttachmentField)),
                isAttachmentPoolField = ((mask & 0x100) > 0 && (field instanceof AttachmentPoolField));
        return (isDataField || isTrimField || isControlField || isPageField
                || isPageHolderField || isAttachmentField || isAttachmentPoolField || isTableTypeField || isColumnField);
    }

    @Override
    public List<Integer> getFieldIds(Form form, List<Field> fieldList,
            int fieldTypeMask, int changedSince, boolean includeDisplayOnly,
            ObjectPropertyMap propsToSearch) throws ARException {
        List<Integer> outputList = new ArrayList<>();
        // Milliseconds are truncated to seconds and compared strictly. A field updated at 5,999 ms
        // counts as 5 s, so it is not returned when `changedSince` is 5.
        for (Field f : fieldList) {
            // changedSince time is given in seconds and Field.lastUpdateTime
            // is in milliseconds
            if (((changedSince == 0) || ((f.getLastUpdateTime().getTime() / 1000) > changedSince)) &&
                // filter data fields
                    (isMatchFieldQueryType(fieldTypeMask, f)) &&
                    // filter DISPLAY-ONLY field
                    ((includeDisplayOnly) || (f.getFieldOption() != Field.FieldOption.DISPLAY)) &&
                    // filter properties
                    ((propsToSearch == null) || (propsToSearch.isEmpty()) ||
                            (f.getServerManagedProperties().containsAll(propsToSearch)))) {
                outputList.add(f.getId());
            }
        }
        return outputList;
    }


    @Override
    public void update(Form form) throws ARException{
        // Defaults: no field id subset, excess fields and VUIs deleted, shared views not rebuilt.
        Set<Integer> fieldIds = null;
        boolean deleteExcessFields = true;
        boolean deleteExcessVuis = true;
        boolean rebuildSharedViews = false;
        this.update(form, fieldIds ,deleteExcessFields, deleteExcessVuis, rebuildSharedViews);
    }

    private Form updateWithCriteria(Form form,
            FormSetCriteria setCriteria, boolean rebuildSharedViews) throws ARException {
        // Excess fields and VUIs are deleted, and no field id subset is given.
        return updateWithCriteria(form, null,
                true, true, setCriteria, rebuildSharedViews);
    }

    @Override
    public Form update(Form form, FormSetCriteria setCriteria,
            boolean rebuildSharedViews) throws ARException {
        Form existingForm = null;
        // The pre-change form is needed only when the type or name changes; `renameView` uses it
        // to find the old view.
        if (setCriteria.shouldSetFormType() || setCriteria.shouldSetNewName()) {
            FormInfo cachedForm = getFromCache(form.getId());
            if (cachedForm == null || cachedForm instanceof FormInfo) {
                cachedForm = get(form.getId());
            }

            // When no full Form can be loaded, the input is returned unchanged and none of the
            // requested changes are applied.
            if (cachedForm == null || !(cachedForm instanceof Form)) {
                return form;
            }
            existingForm = (Form) cachedForm;
        }

        if (setCriteria.shouldSetFields()) {

            if (form instanceof FormImpl) {
                ((FormImpl) form).setVuiWithDispProps(true);
            }

            Map<Integer, Field> modifiedFields = form
                    .getUnmodifiableFields();
            form = update(form,
                    modifiedFields != null ? modifiedFields.keySet() : null,
                    setCriteria.shouldDeleteExcessFields(),
                    setCriteria.shouldDeleteExcessVuis(),
                    rebuildSharedViews);

            // Modify the table for a newer form type and rename the view
            // for a new form name.
            if (setCriteria.shouldSetFormType() || setCriteria.shouldSetNewName()) {
                FormDataTableBuilder tableBuilder = tableBuilderFactory
                        .getFormDataTypeBuilder(form);

                // On a form type change, join forms skip `modifyTable`.
                if (setCriteria.shouldSetFormType()
                        && !(form instanceof JoinForm)) {
                    tableBuilder.modifyTable(form);
                }

                if (setCriteria.shouldSetNewName()) {
                    try {
                        tableBuilder.renameView(form, existingForm);
                    } catch (ARException e) {
                        // a failed view rename is ignored
                    }
                }
            }
            return form;
        } else {
            // Without field changes, excess fields and VUIs are still deleted, and every field id
            // is passed as null.
            return updateWithCriteria(form, setCriteria, rebuildSharedViews);
        }
    }

    @Override
    public Form update(Form form, int modifiedField) throws ARException {
        // Only the single modified field id is passed on; excess fields and VUIs are still
        // deleted.
        Set<Integer> fieldIds = Collections.singleton(modifiedField);
        boolean deleteExcessFields = true;
        boolean deleteExcessVuis = true;
        boolean rebuildSharedViews = false;
        return this.update(form, fieldIds, deleteExcessFields, deleteExcessVuis, rebuildSharedViews);
    }

    @Override
    public void changeFieldId(Form form, int fieldId, int newFieldId) throws ARException {
        int overlayGroup = form.getOverlayGroupId();
        Field newField = form.getField(newFieldId);

        FormInfo cacheObject = getFromCache(form.getId());
        if (cacheObject == null) {
            cacheObject = get(form.getId());
            }

        if (cacheObject != null && cacheObject instanceof Form) {
            // Compare against the overlay version for the same overlay group as the incoming form.
            Form cacheForm = getOverlayVersion((Form) cacheObject, form.getOverlayGroupId());
        deleteMetadataForOldFieldId (form, fieldId, overlayGroup, newField);
		FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
            if (form.getFormType() != Form.FormType.JOIN) {
            tableBuilder.renameIndex(cacheForm, form, fieldId, newFieldId);
            }
            boolean returnClonedCopy = true;
            form = performOperation(form, FormOperation.UPDATE, returnClonedCopy);
		updateFieldColumnARDefnRelforChangeId(newField, fieldId, form, overlayGroup);
        }


    }

    /**
     * change the column name in case of change_id
     */
    @Override
	public void modifyColumnForChangeId(Form form, int fieldId, Field newField) throws ARException {

		FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
        // For a join form the whole table is rebuilt after base form information is set, instead
        // of altering a single column.
        if (form.getFormType() == Form.FormType.JOIN) {
            setJoinFormWithBaseFormInfo((JoinForm) form);
            tableBuilder.modifyTable(form);
        }else if (newField.getFieldOption() != Field.FieldOption.DISPLAY) { // display-only fields have no column
			tableBuilder.modifyColumnForChangeId(form, newField, fieldId);
        }

    }

    private void deleteMetadataForOldFieldId(Form form, int oldFieldId, int overlayGroup, Field newField) throws ARException {
        FormDAOManager formDAOManager = (FormDAOManager)daoManager;

        // When overlay property 2 is set on the form and the new field has overlay property 0, the
        // old field row is kept. The old id's display properties are removed in every case, using
        // VUI id 0.
        boolean baseFieldOnOverlayForm = form.isOverlayPropertySet (2) &&
                (newField.getOverlayProperty () == 0);

        if (!baseFieldOnOverlayForm) {
            formDAOManager.deleteField(form.getId(), oldFieldId, newField.getDataType (), overlayGroup);
            }

        deleteExcessFieldDisplayProperties(form, Arrays.asList(oldFieldId), 0);
        }

    @Override
    public void changeVuiId(Form form, int vuiId, int newVuiId) throws ARException {
        // Transient info is stripped before the form is cached. The last update time is stored in
        // seconds.
        removeTransientInfo(form);
        addToCache(form, false);

        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        formDAOManager.updateLastModifiedTimeAndUser(form.getId(), form.getOverlayGroupId(),
                form.getLastChangedBy(), form.getLastUpdateTime().getTime() / 1000);
        formDAOManager.updateVuiForChangeId(form, vuiId, newVuiId);

        clearDisplayPropertiesIfConfigured(form);
        ((FormImpl) form).setVuiWithDispProps(false);
    }

    @Override
    public void deleteExcessFieldDisplayProperties(Form form,
        Collection<Integer> deletedFields, int vuiId) throws ARException {
        // Null or empty input is a no-op. The thread-local display-property entry is cleared only
        // when rows were deleted.
        if (CollectionUtils.isNotEmpty(deletedFields)) {
            FormDAOManager formDAOManager = (FormDAOManager)daoManager;
            formDAOManager.deleteFieldDisplayProperty(form.getId(),
                    deletedFields, form.getOverlayGroupId(), vuiId);
            ThreadLocalStorage.removeFormWithDisplayProperties(form);
        }
    }

    private void updateFieldColumnARDefnRelforChangeId(Field field, int oldFieldId,
			Form form, int overlayGroup) throws ARException {
    		// Display-only fields have no column, so they are skipped unless they are table
    		// fields.
    		if (field.getFieldOption() != Field.FieldOption.DISPLAY
    				|| field instanceof TableFieldImpl) {
		FormDAOManager formDAOManager = (FormDAOManager)daoManager;
		formDAOManager.updateARDefnRelForChangeId(oldFieldId, form.getId(), field.getId(), overlayGroup);
    		}

	}

    /**
     * Deletes each local VUI of the existing form that the new form no longer contains. The
     * thread-local display-property entry is cleared once, on the first deletion.
     */
    private void deleteExcessVui(Form existingForm, Form newForm) throws
            ARException {
        FormDAOManager formDAOManager = (FormDAOManager) daoManager;
        int overlayGroup = existingForm.getOverlayGroupId();
        Map<Integer, Vui> existingVuis = ((FormImpl) existingForm).getLocalVuis();
        Set<Integer> keyset = existingVuis.keySet();
        boolean removeFromTLS = false;
        for (int existingVuiId : keyset) {
            if (!newForm.containsVui(existingVuiId)) {
                formDAOManager.deleteVui(existingForm.getId(), existingVuiId, overlayGroup);
                if (!removeFromTLS) {
                    ThreadLocalStorage.removeFormWithDisplayProperties(newForm);
                    removeFromTLS = true;
                }
            }
        }

}

}
