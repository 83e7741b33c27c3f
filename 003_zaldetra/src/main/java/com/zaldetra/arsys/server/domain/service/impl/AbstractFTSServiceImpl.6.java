package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.rx.services.search.SearchService;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.fts.impl.FTSFieldInfo;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.WeightedFieldType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.logger.FtsLoggerFactory;
import com.zaldetra.arsys.server.rx.services.search.SearchServiceImpl;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Abstract implementation of {@link FTSService}
 */
public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener {

   private static final FtsLogger LOGGER = FtsLoggerFactory.getLogger(AbstractFTSServiceImpl.class);

   protected final FTSRepository ftsRepository;
   protected final MessagePublisher ftsMessagePublisher;

   private SearchService searchService;
   private boolean disableIndexing;
   protected int operatingMode;
   private long lastMessageProcessedTimestamp;
   protected boolean isFtsServiceReady = false;

   @Override
   public void sendDeleteIndexFieldToFTSQueue(int schemaId, List<Integer> fieldIds, boolean delayOutsideMsgDelivery)
        throws ARException {

       // Unlicensed or not-ready servers return silently without queueing anything.
       if (!isFTSLicensed() || !isFtsServiceReady) {
           return;
       }

       for (int fieldId : fieldIds) {
           // The form info is read again for every field. A missing form or field entry leaves
           // specialFieldNames null, so the message keeps its generated entry id.
           FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), schemaId);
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

                   // The category is appended only while the total stays under 15 characters.
                   // After "title;" (6 characters) a category of up to 8 characters fits (6 + 8 =
                   // 14); a 9-character one is dropped. With no title prefix, categories of up to
                   // 14 characters fit.
                   if (category != null && specialFieldNames.length() + category.length() < 15) {
                       specialFieldNames.append(category);
                   }
               }
           }

           FTSMessageData messageData = new FTSMessageData(0, getCurrentServerName(),
                   FTSActionType.FIELD_DELETE_INDEX, schemaId, getNextEntryIDForMetadataOp(), Collections.singletonList(fieldId), "");

           // When title or category names were collected, they replace the generated metadata
           // entry id in the message. Otherwise the id from getNextEntryIDForMetadataOp is kept.
           if (specialFieldNames != null && specialFieldNames.length() > 0) {
               messageData.setEntryId(specialFieldNames.toString());
           }

           messageData.setDelayOutsideMsgDelivery(delayOutsideMsgDelivery);
           sendFTSMessageToAllIndexers(messageData, FTPendingOption.YES);
       }
   }

   @Override
   public void sendIndexFieldForCognitiveSearchToFTSQueue(int schemaId, List<Integer> fieldIds, boolean delayOutsideMsgDelivery ,FTSActionType actionType)
           throws ARException {

       Form form = getFormById(schemaId);

       // Only the cognitive search setting of the form is checked here, not the FTS license or
       // readiness.
       if (!isCognitiveSearchEnabled(form.getName())) {
           return;
       }

       for (int fieldId : fieldIds) {
           FTSMessageData messageData = new FTSMessageData(
                   0,
                   getCurrentServerName(),
                   actionType,
                   schemaId,
                   getNextEntryIDForMetadataOp(),
                   Collections.singletonList(fieldId),
                   ""
           );
           messageData.setDelayOutsideMsgDelivery(delayOutsideMsgDelivery);
           // Goes to the controlling server alone, unlike the deletes, which go to all indexers.
           sendFTSMessageToControllingServer(messageData, FTPendingOption.YES);
       }
   }

   public abstract void deleteIndexForField(CallContext ctx, String serverName, int schemaId, FTSActionType actionType, List<Integer> fieldIds, String indexServerName, int seqNumber, FTPendingOption ftPendingOption, String entryId) throws ARException;

   public abstract void deleteIndexForSpecialFields(int schemaId, String indexServerName) throws ARException;

   @Override
   public void sendDeleteEntryIndexToFTSQueue(String entryId, Form form)
        throws ARException {

       if (!isFTSLicensed() || !isFtsServiceReady ) {
           return;
       }

       FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), form.getId());
       // Without form info, or with neither field map, the form has nothing indexed and no message
       // is sent.
       if (ftsFormInfo == null
               || (ftsFormInfo.getFtsFieldInfoMap() == null && ftsFormInfo.getCognitiveSearchFieldInfoMap() == null)) {
           return;
       }

       int formId = form.getId();
       FTSMessageData messageData;
       // The form id is sent negated here. The other senders in this class pass the schema id
       // unchanged.
       messageData = new FTSMessageData(
           0,
           getCurrentServerName(),
           FTSActionType.DELETE_ENTRY,
           -formId,
           entryId,
           "");

       // With cognitive search fields present, the entry's record id is read as an internal admin
       // user. It travels as the data set id.
       if (ftsFormInfo.getCognitiveSearchFieldInfoMap() != null) {
           List<Integer> fieldIds = new ArrayList<>();
           fieldIds.add(CoreField.RECORD_ID.id());
           CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.FTS_INDEXER, 390602);
           Entry entry = getEntry(context, new EntryLocatorImpl(form.getName(), entryId), fieldIds);
           String recordId = entry.getAsString(CoreField.RECORD_ID.id());
           messageData.setRecordDataSetId(recordId);
       }

       sendFTSMessageToAllIndexers(messageData, FTPendingOption.YES);
    }

   public abstract void deleteIndexForEntry(CallContext callContext, String indexName, int schemaId, String entryId, String indexServerName, int seqNumber, String dataSetId)
           throws ARException;

   @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
   public void deleteEntryDocumentForCognitiveSearch(CallContext context, int schemaId, String recordId)
           throws ARException {
       if (!isCognitiveSearchEnabled(getFormById(schemaId).getName())) {
           return;
       }
       searchService.deleteEnrichedDocument(getFormById(schemaId).getName(), recordId);
   }

   @Override
    public void sendDeleteIndexSchemaToFTSQueue(int schemaId, String schemaGuid, boolean delayOutsideMsgDelivery)
                throws ARException {
       if (!isFTSLicensed() || !isFtsServiceReady ) {
          return;
        }

       FTSMessageData messageData = new FTSMessageData(0, getCurrentServerName(), FTSActionType.SCHEMA_DELETE_INDEX, schemaId, getNextEntryIDForMetadataOp(), "");
       messageData.setRecordDataSetId(schemaGuid);
        messageData.setDelayOutsideMsgDelivery(delayOutsideMsgDelivery);
       sendFTSMessageToAllIndexers(messageData, FTPendingOption.YES);
   }

   @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
   public abstract void deleteIndexForSchema(String serverName, int schemaId, FTPendingOption ftPendingOption,
                                             String indexServerName, String dataSetId) throws ARException;

    public void deleteDocumentsByRecordDefinitionGuid(String schemaGuid) {
        // The cast requires searchService to be a SearchServiceImpl. Any other implementation
        // throws ClassCastException.
        Map<String, List<String>> dataSetDocumentMap = ((SearchServiceImpl)searchService).getDocumentIdsByDataSetName(schemaGuid);
        if(MapUtils.isEmpty(dataSetDocumentMap)) {
           return;
        }
        for(Map.Entry<String, List<String>> dataSetNamePerDocumentIdList : dataSetDocumentMap.entrySet()) {
            String dataSetName = dataSetNamePerDocumentIdList.getKey();
            List<String> documentIds = dataSetNamePerDocumentIdList.getValue();
            // Data sets with a null or empty id list are skipped.
            if(CollectionUtils.isEmpty(documentIds)) {
               continue;
            }
            for(String documentId : documentIds) {
                searchService.deleteEnrichedDocument(dataSetName, documentId);
            }
        }
    }

   @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
   public void deleteCognitiveSearchIndexForSchema(String serverName, int schemaId, FTPendingOption ftPendingOption,
                                                     String indexServerName, String dataSetId)
           throws ARException {
      // The data set id of a schema deletion is the record definition guid
      deleteDocumentsByRecordDefinitionGuid(dataSetId);
   }

    @Override
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    public void scanForUpdate(String formName) throws ARException {
    }

    @Override
    public void deleteFtsScanTime(int formId) throws ARException {
        // Zero and negative form ids are ignored.
        if (formId > 0) {
            ftsRepository.deleteFtsScanTime(getCurrentServerName(), formId);
        }
    }

    @Override
    public void performFTSIndexRecovery(FTSConstants.RecoveryType ftsIndexRecoveryType, String indexServerName) throws ARException{
        // Recovery also stops when indexing is disabled or the operating mode is non-zero.
        // Readiness is not checked here.
        if (!isFTSLicensed() || disableIndexing || operatingMode != 0) {
            return;
        }

        int numOfRecoveryRecordProcessed = 0;

        LogContext logContext = ThreadLocalStorage.getLogContext();
        EnumSet<FTSConstants.FTSPendingStatus> ftPendingStates = EnumSet.noneOf(FTSConstants.FTSPendingStatus.class);

        List<FTSPending> tasks;

        // A null index server means the current server.
        if (indexServerName == null) {
            indexServerName = getCurrentServerName();
        }

        try {
            switch (ftsIndexRecoveryType) {
                case FAILED:
                    if (LOGGER.isDebugEnabled(logContext)) {
                        LOGGER.debug(logContext, "Performing recovery check for failed indexing tasks");
                    }
                    ftPendingStates.add(FTSConstants.FTSPendingStatus.FAILED_STATUS);
                    break;
                case DEFERRED:
                    if (LOGGER.isDebugEnabled(logContext)) {
                        LOGGER.debug(logContext, "Performing recovery check for deferred indexing tasks");
                    }
                    ftPendingStates.add(FTSConstants.FTSPendingStatus.DEFFERAL_STATUS);
                    break;
                case PERIODICALLY:
                    if (LOGGER.isDebugEnabled(logContext)) {
                        LOGGER.debug(logContext, "Performing periodic recovery check for indexing tasks");
                    }
                    ftPendingStates.add(FTSConstants.FTSPendingStatus.FAILED_STATUS);
                    ftPendingStates.add(FTSConstants.FTSPendingStatus.DEFFERAL_STATUS);
                    break;
                // An unknown recovery type leaves the state set empty and is still queried.
                default:
                    break;
            }

            // The row count is read once, before paging. Pages hold 3000 rows. For example, 7000
            // rows are read at offsets 0, 3000 and 6000, which is three pages.
            int rowCount = ftsRepository.getFTPendingByStateRowCount(ftPendingStates,
                    indexServerName, 0L);
            int start = 0;
            // This set is shared by every page of the run.
            Set<FTSPending.FTPendingPrimaryKey> allEnqueuedTaskIds = new HashSet<>();

            if (LOGGER.isDebugEnabled(logContext)) {
                LOGGER.debug(logContext, "#Pending recoverable row count:"+ rowCount);
            }

            while (start < rowCount) {
                tasks = ftsRepository
                        .getFTPendingByState(ftPendingStates, start, 3000,
                                indexServerName, 0L, null, null, 0L);
                enqueueFTSPendingTasksForProcessing(tasks, allEnqueuedTaskIds, indexServerName, true);
                // Each page's tasks are queued for deletion right after being enqueued for
                // processing.
                clearFTSPendingTasks(tasks);

                start += 3000;
                // Counts the rows actually returned, so the logged total can be below rowCount.
                numOfRecoveryRecordProcessed += tasks.size();
            }
        } catch (ARException e) {
            // The error is logged and rethrown; the finally block still runs.
            logError("Error retrieving pending indexing tasks"+ e.getMessage(), e);
            throw e;
        } finally {
            // Runs on success and on failure. The timestamp is kept in seconds.
            lastMessageProcessedTimestamp = System.currentTimeMillis() / 1000L;
            cleanOldFTPendingEntryLocators();
        }

        if (LOGGER.isDebugEnabled(logContext)) {
            LOGGER.debug(logContext,  "Recovery check complete with " + numOfRecoveryRecordProcessed + " tasks to be recovered");
        }
    }

    /**
     * Each task is identified for deletion by server, index server, schema, action type and
     * sequence number.
     */
    private void clearFTSPendingTasks(List<FTSPending> tasks) throws ARException {
        Iterator<FTSPending> itr = tasks.listIterator();
        while (itr.hasNext()) {
            FTSPending task = itr.next();
            enqueueFTPendingEntryToDelete(task.getServerName(), task.getIndexServerName(), task.getSchemaId(),
                    task.getFTSActionType(), task.getSeqNum());
        }

    }

    @Override
    public void sendFTSMessage(FTSMessageData ftsMessageData, FTPendingOption ftPendngOption) {

        CallContext callContext = ThreadLocalStorage.getCallContext();

        boolean bulkTransactionFlag = callContext.isWithinBulkEntryTransaction();
        LogContext logContext = ThreadLocalStorage.getLogContext();
        if (ftsMessageData.getIndexServerName() == null) {
            ftsMessageData.setIndexServerName(getCurrentServerName());
        }

        String indexServerName = ftsMessageData.getIndexServerName();
        // Starts true, so the message is still published, without a pending record, when indexing
        // is off or the option is not YES.
        boolean isCreated = true;
        boolean isCognitiveSearchEnabled = false;
        try {
            // GLOBAL_REINDEX skips the cognitive check. A failure in the check is logged and
            // treated as disabled.
            if (ftsMessageData.getFtsActionType() != FTSActionType.GLOBAL_REINDEX) {
                isCognitiveSearchEnabled = isCognitiveSearchEnabled(ftsMessageData);
            }
        } catch (Throwable t) {
            LOGGER.error(logContext, "Error while sending an FTS indexing request message to local broker ", t);
        }
        // Evaluates as (licensed and ready) or cognitive enabled.
        if (isFTSLicensed() && isFtsServiceReady || isCognitiveSearchEnabled) {

            // A sequence number of 0 means none was assigned yet, so one is drawn here.
            if (ftsMessageData.getSeqNumber() == 0) {
                ftsMessageData.setSeqNumber(getNextSeqNumber(1));
            }

            if (ftsMessageData.getServerName() == null) {
                ftsMessageData.setServerName(getCurrentServerName());
            }

            LOGGER.info(logContext, "Sending a FT indexing message with Sequence # " + ftsMessageData.getSeqNumber());

            if(ftPendngOption == FTPendingOption.YES){
               List<Integer> fieldIdList =  ftsMessageData.getFieldIds();
               FTSActionType ftsActionType = ftsMessageData.getFtsActionType();
               int fieldId =0;
               // SET_ENTRY records a field id only when exactly one field is listed; otherwise 0.
               // Other actions take the first field, if any.
               if(ftsActionType ==  FTSActionType.SET_ENTRY) {
                  if (fieldIdList != null && fieldIdList.size() == 1) {
                      fieldId = fieldIdList.get(0);
                  }
               }else {
                  if (fieldIdList != null && !fieldIdList.isEmpty()) {
                      fieldId = ftsMessageData.getFieldIds().get(0);
                  }
               }

               // For this action the pending record's field id slot holds the scan time. The text
               // is converted to a time, then to an integer. Text that cannot be converted is
               // logged and leaves the field id as chosen above.
               if(ftsActionType == FTSActionType.INDEX_FORM_UPDATED_SINCE){
                   String scanArgument = ftsMessageData.getScanArgument();

                   if (scanArgument != null && !"".equals(scanArgument)) {
                       Value modifiedSince = null;
                       try {
                            modifiedSince = DatatypeConversionUtil.convertCharToTime(new ValueImpl(scanArgument, DataType.CHAR));
                       } catch (Exception ex) {
                           LOGGER.warn(null, "Bad scan time specified for Application-FTS-Reindex-Form");
                       }
                       if (modifiedSince != null && modifiedSince.getDataType() == DataType.TIME) {
                           modifiedSince = DatatypeConversionUtil.convertTimeToInteger(modifiedSince);
                           if (modifiedSince != null) {
                               fieldId = modifiedSince.getIntValue(); // scan time
                           }
                       }
                   }

               }

               isCreated = createFTSPendingEntry(ftsMessageData.getSchemaId(), ftsMessageData.getEntryId(), fieldId, ftsActionType, ftsMessageData.getSeqNumber(),
                       FTPendingOption.YES, indexServerName, false, ftsMessageData.getRecordDataSetId());
            }
        }

        if (isCreated) {
            // Inside a bulk entry transaction, only the first message is published. The flag is
            // set only after a successful send.
            if (!bulkTransactionFlag || (bulkTransactionFlag && !callContext.isSentFtsMessageForBulkEntry())) {
                try {
                    // The update time is in seconds.
                    ftsMessageData.setUpdateTime(System.currentTimeMillis() / 1000L);
                    ftsMessagePublisher.sendMessage(ftsMessageData.getLightWeightMessage());

                    if (bulkTransactionFlag) {
                        callContext.setSentFtsMessageForBulkEntry(true);
                    }

                } catch (Throwable t) {
                    LOGGER.error(logContext, "Error while sending an FTS indexing request message to local broker ", t);
                    // Mark record as failed. Recovery will pick it up.
                    FTSActionType ftsActionType = ftsMessageData.getFtsActionType();
                    // Entry operations and form-updated-since scans mark the record as failed in a
                    // new transaction; other actions use the current one.
                    boolean useNewTxn = FTSActionType.isEntryOperation(ftsActionType) || ftsActionType == FTSActionType.INDEX_FORM_UPDATED_SINCE;
                    markFTSPendingRecord(ftsMessageData.getSeqNumber(), getCurrentServerName(), FTSConstants.FTSPendingStatus.FAILED_STATUS, indexServerName, null, -1, useNewTxn);
                }
            }
        }
    }

}
