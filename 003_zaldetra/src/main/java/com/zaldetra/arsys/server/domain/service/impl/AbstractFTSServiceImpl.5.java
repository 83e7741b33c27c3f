package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.fts.impl.FTSFieldInfo;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.WeightedFieldType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.apache.commons.lang3.time.StopWatch;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService,
        ServerGroupLifeCycleListener {
    private static final FtsLogger LOGGER;
    private com.zaldetra.arsys.fts.FTSService ftsService;
    protected final Configurator configurator;
    protected final FTSRepository ftsRepository;
    protected final EntryRepository entryRepository;
    private boolean disableIndexing;
    protected int operatingMode;
    public static final List<Integer> ADDITIONAL_FIELDS_FOR_INDEXING;
    protected boolean isFtsServiceReady;
    protected static int entriesChunkThreshold;
    protected static int entriesChunkSize;

    /**
     * Indexes the form's cognitive-search fields for the entries matching qual and returns the
     * number of entries handled. It returns 0 when indexing is disabled, when the form has no
     * cognitive-search fields, or when this server stops owning FTS operations.
     */
    private int indexFieldsForCognitiveSearch(CallContext context, String serverName, int schemaId,
            List<Integer> fieldIds, Qualification qual, FTSActionType actionType, int seqNumber,
            String indexServerName, String dataSetId) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        // Returns without touching the pending entry, so the entry remains for later processing.
        if ((this.disableIndexing) || (this.operatingMode != 0)) {
            LOGGER.info(logContext, "FTS index is disabled, reIndex field is ignored");
            return 0;
        }
        Form form = getFormById(schemaId);
        String formName = form.getName();
        FTSFormInfo ftsFormInfo = this.ftsRepository.getFTSFormInfo(getCurrentServerName(), form.getId());
        List<Integer> attachmentFields = new ArrayList();
        List<Integer> fieldsToGet = new ArrayList();
        Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getCognitiveSearchFieldInfoMap();

        // With no cognitive-search fields, every document for the form's GUID is removed and the
        // pending entry is cleared.
        if (ftsFieldInfoMap == null) {
            deleteDocumentsByRecordDefinitionGuid(form.getGuid());
            clearFtPendingEntry(serverName, schemaId, actionType.name(), seqNumber, indexServerName, logContext, false);
            return 0;
        } else {
            for (Integer fieldId : ftsFieldInfoMap.keySet()) {
                fieldsToGet.add(fieldId);
                if (ftsFieldInfoMap.get(fieldId).getFieldDataType() == DataType.ATTACHMENT) {
                    attachmentFields.add(fieldId);
                }
            }
            // Extra fields are requested only if the form defines them.
            for (Integer fieldId : ADDITIONAL_FIELDS_FOR_INDEXING) {
                if (form.containsField(fieldId.intValue())) {
                    fieldsToGet.add(fieldId);
                }
            }
            boolean didDefer = validateFieldsBeingIndexed(serverName, fieldIds, actionType, seqNumber, indexServerName,
                    form);
            // Read the form info again because validateFieldsBeingIndexed has just tagged fields
            // and stored a new copy.
            ftsFormInfo = this.ftsRepository.getFTSFormInfo(getCurrentServerName(), form.getId());
            int numEntriesProcessed = 0;
            // The list is empty when every requested field was deferred. Fetching is then skipped,
            // but the pending entry is still cleared below with didDefer set.
            if (!fieldIds.isEmpty()) {
                String joinVendorGuid = null;
                try {
                    boolean useChunkApproach = true;
                    // For shared-data forms the caller's qualification is ANDed with SCHEMA_UUID
                    // equal to the form GUID. This happens before the count, so the count and the
                    // fetched pages use the same condition.
                    if ((form.isDataShared()) && (form.getGuid() != null)) {
                        ArithmeticOrRelationalOperand schemaRowIdFieldOperand = new FieldOperand(
                                ReservedFieldId.SCHEMA_UUID.id());
                        ValueOperand schemaRowIdValueOperand = new ValueOperand(new ValueImpl(form.getGuid()));
                        Qualification schemaRowIdQual = new RelationalQualificationImpl(schemaRowIdFieldOperand,
                                RelationalQualification.OPERATOR.Equal, schemaRowIdValueOperand);
                        qual = BinaryLogicalQualificationImpl.merge(qual, schemaRowIdQual,
                                BinaryLogicalQualification.OPERATOR.And);
                    }
                    if ((form instanceof JoinForm)) {
                        validateGetEntries(context, qual, formName);
                        // A join with vendor sources gets a vendor-join GUID in thread-local
                        // storage and is flagged as the first get call. The finally block deletes
                        // that vendor data and clears the GUID.
                        if (((JoinForm) form).getVendorSourcesCount() > 0) {
                            joinVendorGuid = new Uuid32Generator(this.configurator).getVendorJoinGuid();
                            ThreadLocalStorage.putJoinVendorGuid(joinVendorGuid);
                            ThreadLocalStorage.setFirstGetCallForVendorJoin(true);
                            useChunkApproach = false;
                        }
                    } else if ((form instanceof VendorForm)) {
                        useChunkApproach = false;
                    }
                    StopWatch stopWatch = new StopWatch();
                    stopWatch.start();
                    int totalEntries = this.entryRepository.getNumberOfEntriesInDB(context, form, qual);
                    stopWatch.stop();
                    List<SortInfo> sortInfo = new ArrayList(1);
                    sortInfo.add(new SortInfoImpl(CoreField.REQUEST_ID.id(), SortInfo.SortOrder.ASCENDING));
                    // Chunking applies only to forms without vendor sources, and only when the
                    // count is above entriesChunkThreshold. Otherwise pages of 1000 are read by
                    // offset: 2500 entries give offsets 0, 1000 and 2000.
                    useChunkApproach = (useChunkApproach) && (totalEntries > entriesChunkThreshold);
                    int chunkSize = useChunkApproach ? entriesChunkSize : 1000;
                    ChunkedEntriesHelper chunkedEntriesHelper = null;
                    if (useChunkApproach) {
                        chunkedEntriesHelper = new ChunkedEntriesHelper(context, this.entryRepository, form, qual,
                                fieldsToGet, sortInfo, chunkSize);
                    }
                    LOGGER.info(logContext,
                            new StringBuilder().append("Total time taken to get #entries in DB for form ")
                                    .append(formName).append(" in (indexFields) is: ").append(stopWatch.toString())
                                    .toString());
                    int startEntryId = 0;
                    LOGGER.info(logContext, new StringBuilder().append("Found (").append(totalEntries)
                            .append(") entries to be indexed ").append("for form ").append(formName)
                            .append(" using chunk approach: ").append(useChunkApproach).toString());
                    while (startEntryId < totalEntries) {
                        // Checked on every page so indexing can stop partway through. After the
                        // break, clearFtPendingEntry does nothing while indexing is disabled.
                        if (this.disableIndexing) {
                            LOGGER.info(logContext, "FTS index is disabled, reIndex field is paused");
                            break;
                        }
                        if ((form instanceof JoinForm)) {
                            validateGetEntries(context, qual, formName);
                        }
                        List<Entry> entries = getEntries(context, ftsFormInfo, formName, qual, fieldsToGet, sortInfo,
                                startEntryId, chunkSize, chunkedEntriesHelper);
                        Map<Integer, List<EntryLocator>> entryLocatorsChunk = new HashMap();
                        List<EntryLocator> entryLocators = null;
                        // Locators are grouped 100 at a time, keyed by the index of each group's
                        // first entry. For example, 250 entries give keys 0, 100 and 200 holding
                        // 100, 100 and 50 locators.
                        for (int i = 0; i < entries.size(); i++) {
                            if (i % 100 == 0) {
                                entryLocators = new ArrayList();
                                entryLocatorsChunk.put(Integer.valueOf(i), entryLocators);
                            }
                            Entry entry = entries.get(i);
                            EntryLocator locator = new EntryLocatorImpl(formName, entry.getEntryId());
                            entryLocators.add(locator);
                        }
                        Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId = null;
                        for (int i = 0; i < entries.size(); i++) {
                            Entry entry = entries.get(i);
                            try {
                                // This uses the same i % 100 boundary as the grouping loop, so
                                // entryLocatorsChunk.get(i) always finds a group. Attachments are
                                // fetched once per group and attachment field, then reused for the
                                // next 99 entries.
                                if (i % 100 == 0) {
                                    attachmentsByEntryIdAndFieldId = new HashMap();
                                    for (int fieldId : attachmentFields) {
                                        Map<String, AttachmentValue> attachments = getAttachments(context, formName,
                                                entryLocatorsChunk.get(Integer.valueOf(i)), fieldId);

                                        attachmentsByEntryIdAndFieldId.put(Integer.valueOf(fieldId), attachments);
                                    }
                                }
                                addEntryForCognitiveSearch(context, serverName, formName, entry, ftsFormInfo,
                                        actionType, seqNumber, indexServerName, attachmentsByEntryIdAndFieldId,
                                        dataSetId, false);
                            } catch (Throwable e) {
                                LOGGER.error(context, new StringBuilder()
                                        .append(CatalogReader.getInstance().getMessage("arcatalog_misc", 875,
                                                Locale.getDefault())).append(" for form: ").append(form.getName())
                                        .append(", Entry Id: ").append(entry.getEntryId()).toString(), e);
                            }
                            numEntriesProcessed++;
                            // Progress is logged every 5000 entries. Only SCHEMA_REINDEX also
                            // records the count on its pending record.
                            if (numEntriesProcessed % 5000 == 0) {
                                LOGGER.info(logContext, new StringBuilder().append("Indexed ")
                                        .append(numEntriesProcessed).append("/").append(totalEntries).append(" for form ")
                                        .append(formName).toString());
                                if (actionType == FTSActionType.SCHEMA_REINDEX) {
                                    updateFTPendingReindexStatus(seqNumber, serverName, numEntriesProcessed,
                                            indexServerName);
                                }
                            }
                        }
                        try {
                            // Ownership is checked before every page commit. Returning 0 here
                            // skips clearFtPendingEntry, but the finally block still runs.
                            if (!isFtsOperationOwner()) {
                                LOGGER.info(logContext, "Current server is not owning FTS operation.");
                                return 0;
                            }
                            this.ftsService.commitNow(String.valueOf(schemaId));
                        } catch (FTSServiceException e) {
                            logError(new StringBuilder().append("Could not commit index for Field ").append(fieldIds)
                                    .append(" for schema ").append(form.getName()).append(" with schema ID ")
                                    .append(form.getId()).toString(), e);
                        }
                        // The offset always advances by chunkSize, even when a page returns fewer
                        // entries.
                        startEntryId += chunkSize;
                    }
                } finally {
                    if (((form instanceof JoinForm)) && (((JoinForm) form).getVendorSourcesCount() > 0)
                            && (joinVendorGuid != null)) {
                        this.entryRepository.deleteVendorDataForJoinOnVendor((JoinForm) form, joinVendorGuid);
                        ThreadLocalStorage.putJoinVendorGuid(null);
                    }
                    // Tags are cleared in finally, even on an early return or an exception.
                    // Otherwise later requests for these fields would keep being deferred.
                    clearTagForFieldBeingIndexed(ftsFormInfo.getFormId(), fieldIds);
                }
            }
            clearFtPendingEntry(serverName, schemaId, actionType.name(), seqNumber, indexServerName, logContext,
                    didDefer);
            return numEntriesProcessed;
        }
    }

    /**
     * Does nothing while indexing is disabled. actionType must be an FTSActionType name, otherwise
     * valueOf throws IllegalArgumentException.
     */
    public void clearFtPendingEntry(String serverName, int schemaId, String actionType, int seqNumber,
            String indexServerName, LogContext logContext, boolean didDefer) throws ARException {
        if (!this.disableIndexing) {
            clearFTSPendingEntry(serverName, schemaId, FTSActionType.valueOf(actionType), seqNumber,
                    FTPendingOption.YES, indexServerName);
            // A deferral starts a recovery run limited to deferred tasks so they are picked up
            // later.
            if (didDefer) {
                LOGGER.info(logContext, "Triggering on-demand recovery task for differed tasks.");
                performFTSIndexRecovery(FTSConstants.RecoveryType.DEFERRED_TASKS_ONLY, indexServerName);
            }
        }
    }

    public boolean validateFieldsBeingIndexed(String serverName, List<Integer> fieldIds, FTSActionType actionType,
            int seqNumber, String indexServerName, Form form) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();

        boolean didDefer = false;
        // The lock is the interned string "FTS_BEING_INDEXED_TAG" plus the form id, so every
        // thread handling the same form gets the same monitor. isFieldBeingIndexed uses the same
        // key, so checking and tagging a field happen as one step within this JVM.
        Object ftsInfo = new StringBuilder().append("FTS_BEING_INDEXED_TAG").append(form.getId()).toString().intern();
        synchronized (ftsInfo) {
            FTSFormInfo ftsFormInfo = this.ftsRepository.getFTSFormInfo(getCurrentServerName(), form.getId());

            Iterator<Integer> fieldListItr = fieldIds.iterator();
            while (fieldListItr.hasNext()) {
                int fieldId = fieldListItr.next().intValue();
                if (!isFieldIsBeingIndexed(ftsFormInfo, Integer.valueOf(fieldId))) {
                    continue;
                }
                LOGGER.info(logContext, new StringBuilder().append("Deferred indexing of schema Id ").append(form.getId())
                        .append("field Id ").append(fieldId).append(" due to conflict with previous indexing operation")
                        .toString());

                // A schema reindex leaves its own pending record alone. Instead it queues a new
                // FIELD_REINDEX entry for each conflicting field and marks that new entry as
                // deferred. Other action types mark their own record deferred.
                if (FTSActionType.SCHEMA_REINDEX.equals(actionType)) {
                    int newSeqNumber = getNextSeqNumber(1);
                    createFTSPendingEntry(form.getId(), "0", fieldId, FTSActionType.FIELD_REINDEX, newSeqNumber,
                            FTPendingOption.YES, indexServerName, false, null);
                    markFTSPendingRecord(newSeqNumber, serverName, FTSConstants.FTSPendingStatus.DEFFERAL_STATUS,
                            indexServerName, null, -1);
                } else {
                    markFTSPendingRecord(seqNumber, serverName, FTSConstants.FTSPendingStatus.DEFFERAL_STATUS,
                            indexServerName, null, -1);
                }
                // Deferred fields are removed from the caller's list. Afterwards fieldIds holds
                // only the fields this call tagged, and the caller relies on that to index and
                // untag exactly those.
                fieldListItr.remove();
                didDefer = true;
            }
            // Remaining fields are tagged and stored while the lock is held.
            if (!fieldIds.isEmpty()) {
                tagFieldsBeingIndexed(ftsFormInfo, fieldIds);
                this.ftsRepository.setFTSFormInfo(ftsFormInfo);
            }
        }
        return didDefer;
    }

    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void validateGetEntries(CallContext context, Qualification qual, String formName)
            throws ARException {
    }

    @Override
    public void sendReindexFieldToFTSQueue(int schemaId, List<Integer> fieldIds, boolean delayOutsideMsgDelivery)
            throws ARException {
        // Does nothing unless FTS is licensed and the service is ready. One message is sent to all
        // indexers per field.
        if ((isFTSLicensed()) && (this.isFtsServiceReady)) {
            for (Integer fieldId : fieldIds) {
                FTSFormInfo ftsFormInfo = this.ftsRepository.getFTSFormInfo(getCurrentServerName(), schemaId);
                StringBuilder specialFieldNames = null;
                if (ftsFormInfo != null) {
                    FTSFieldInfo ftsFieldInfo = ftsFormInfo.getFtsFieldInfo(fieldId);
                    if (ftsFieldInfo != null) {
                        specialFieldNames = new StringBuilder();
                        if (ftsFieldInfo.getWeightedFieldType() == WeightedFieldType.TITLE) {
                            specialFieldNames.append("title");
                            specialFieldNames.append(';');
                        }
                        String category = ftsFieldInfo.getCategory();
                        // The category is appended only if the combined length stays under 15.
                        // After "title;" (6 characters), an 8-character category fits (14) but a
                        // 9-character one does not.
                        if ((category != null) && (specialFieldNames.length() + category.length() < 15)) {
                            specialFieldNames.append(category);
                        }
                    }
                }
                FTSMessageData messageData = new FTSMessageData(0, getCurrentServerName(),
                        FTSActionType.FIELD_REINDEX, schemaId, getNextEntryIDForMetadataOp(),
                        Collections.singletonList(fieldId), "");
                // The message's entry id is replaced only when there is a title marker or a
                // category.
                if ((specialFieldNames != null) && (specialFieldNames.length() > 0)) {
                    messageData.setEntryId(specialFieldNames.toString());
                }
                messageData.setDelayOutsideMsgDelivery(delayOutsideMsgDelivery);
                sendFTSMessageToAllIndexers(messageData, FTPendingOption.YES);
            }
        }
    }

    @Override
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void sendReindexFormsToFTSQueue(List<String> formsToBeReindexed)
            throws ARException {
    }

    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void releaseReIndexingSelection()
            throws ARException {
    }

    /**
     * True when any field used in the qualification is currently tagged as being indexed. Always
     * false when FTS is unlicensed or not ready.
     */
    private boolean isFormBeingIndexed(Form form, Qualification qualifier) {
        if ((!isFTSLicensed()) || (!this.isFtsServiceReady)) {
            return false;
        }
        List<QueryFieldLocator> queryFields = FieldOperandEvaluator.getFieldOperands(qualifier);
        for (QueryFieldLocator qfl : queryFields) {
            int fieldId = qfl.getFieldId();
            FieldLocator fieldLocator = new FieldLocatorImpl(form.getName(), fieldId);
            if (!isFieldBeingIndexed(form.getId(), fieldLocator)) {
                continue;
            }
            return true;
        }
        return false;
    }

    private boolean isFieldBeingIndexed(int schemaId, FieldLocator fieldLocator) {
        try {
            Object ftsInfo = new StringBuilder().append("FTS_BEING_INDEXED_TAG").append(schemaId).toString().intern();
            synchronized (ftsInfo) {
                FTSFormInfo ftsFormInfo = this.ftsRepository.getFTSFormInfo(getCurrentServerName(), schemaId);
                if ((ftsFormInfo != null) && (isFieldIsBeingIndexed(ftsFormInfo, Integer.valueOf(fieldLocator.getFieldId()))))
                    return true;
            }
        } catch (ARException e) {
        }
        return false;
    }
}
