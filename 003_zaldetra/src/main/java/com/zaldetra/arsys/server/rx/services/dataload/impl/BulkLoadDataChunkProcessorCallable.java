/*
 * Processes one chunk of spreadsheet rows for a bulk data load as a Callable, turning each row
 * into a record create, update, delete or merge, or an associate or disassociate call, and
 * collecting a status per row. call() builds a call context for its thread, registers the chunk as
 * a started task in the shared progress detail, runs processDataChunk, records the finished
 * progress, and clears thread-local state in a finally block. processDataChunk takes one of three
 * paths: it skips every row when the attachment detail is missing or invalid, copies last run's
 * statuses when the chunk lies wholly before where the last run began submitting, or processes the
 * rows. Processing first tries all rows in one pass; if any row fails, it retries every remaining
 * row one at a time. The progress detail and global job status objects are shared with other
 * chunks, and the stop condition is checked before each row so a stop requested elsewhere ends
 * this chunk early.
 */
package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.dataload.impl.DataLoadServiceImpl;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.dataload.domain.AttachmentDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.BulkLoadDataChunk;
import com.zaldetra.arsys.server.rx.services.dataload.domain.BulkLoadDataChunkProcessResult;
import com.zaldetra.arsys.server.rx.services.dataload.domain.CellData;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadConstants;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadDataHandleOption;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadDuplicateOption;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadErrorMessages;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadGlobalJobStatus;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadOperationEnum;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadProgressDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadStatusEnum;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadStoppedException;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataProcessedStatusDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataRow;
import com.zaldetra.arsys.server.rx.services.dataload.domain.InitialDataLoadProgressDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.SheetType;
import com.zaldetra.arsys.server.rx.services.dataload.domain.imports.DuplicateHandlingOptions;
import com.zaldetra.arsys.server.rx.services.dataload.domain.imports.TargetField;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * One instance handles exactly one chunk; most fields are fixed in the constructor, and only
 * callContext is assigned later, in call().
 */
public class BulkLoadDataChunkProcessorCallable implements Callable<BulkLoadDataChunkProcessResult> {
    /**
     * The logger is obtained under DataLoadServiceImpl, so this class's messages appear under that
     * service's logger name.
     */
    private static final Logger  LOGGER = PlatformLogFactory.getCommonLogger(DataLoadServiceImpl.class);
    private RecordService recordService;
    
    private AssociationService associationService;
    
    /**
     * The chunk being processed. Its row map is changed in place when processDataChunk removes
     * rows already handled in the last run.
     */
    private final BulkLoadDataChunk dataChunck;
    
    /**
     * Context of the submitting thread. call() builds this thread's own context from it instead of
     * using it directly.
     */
    private final CallContext mainThreadCallContext;

    /**
     * Context for this thread, null until call() assigns it. Every method that passes callContext
     * relies on call() having run first.
     */
    private CallContext callContext;

    /**
     * Prefix for error and debug log lines, built once in the constructor.
     */
    private String sheetDetails;

    /**
     * Progress saved by the previous run; it may be null, which isReprocessingData checks for. Its
     * sheet ID, batch size, first and last submitted rows, delta rows, submitted tasks and cached
     * error messages drive every reprocessing decision.
     */
    private final InitialDataLoadProgressDetail initialDataLoadProgressDetail;
    
    /**
     * Live progress of the current run, shared with other chunks. It holds the stop flag, the set
     * of running tasks and the rows counted as delta processed.
     */
    private final DataLoadProgressDetail dataLoadProgressDetail;
    
    private final DataLoadProgressHandlerService dataLoadProgressHandlerService;
    
    /**
     * Job-wide flags for failover, admin server and upgrade, read by isDataLoadProcessingStopped.
     */
    private final DataLoadGlobalJobStatus dataLoadGlobalJobStatus;

    public BulkLoadDataChunkProcessorCallable(RecordService recordService,
            AssociationService associationService,final BulkLoadDataChunk dataChunck,
            final InternalCallContext mainThreadCallContext,
            final String workbookName,
            final InitialDataLoadProgressDetail initialDataLoadProgressDetail,
            final DataLoadProgressDetail dataLoadProgressDetail,
            final DataLoadProgressHandlerService dataLoadProgressHandlerService,
            final DataLoadGlobalJobStatus dataLoadGlobalJobStatus) {
        
        this.recordService = recordService;
        this.associationService = associationService;
        this.dataChunck = dataChunck;
        this.mainThreadCallContext = (CallContext) mainThreadCallContext;
        
        this.initialDataLoadProgressDetail = initialDataLoadProgressDetail;
        this.dataLoadProgressDetail = dataLoadProgressDetail;
        this.dataLoadProgressHandlerService = dataLoadProgressHandlerService;
        this.dataLoadGlobalJobStatus = dataLoadGlobalJobStatus;
        
        final StringBuilder sheetInfo = new StringBuilder();
        // For example, workbook "Sales" and sheet "Q1" give "Workbook - Sales. Sheet Name - Q1".
        // The chunk must carry an output spreadsheet, or the constructor fails here.
        sheetInfo.append("Workbook - ").append(workbookName).append(". Sheet Name - ").append(dataChunck.getOutSpreadsheet().getSheetName());
        
        this.sheetDetails = sheetInfo.toString();        
    }

	@Override
	public BulkLoadDataChunkProcessResult call() {
		
		// Stays null when the run is stopped before or during processing, and call() then returns
		// null.
		BulkLoadDataChunkProcessResult bulkLoadDataChunkProcessResult = null;
		try {
			// Clears values left in this thread's thread-local storage by earlier work, so they
			// cannot leak into this chunk.
			ThreadLocalContext.cleanUp();

			// Builds this thread's context from the submitting thread's context through
			// DataLoadUtils; every later service call in this chunk uses callContext.
			callContext = getDataloadInstance().getCallContextCopy(mainThreadCallContext);
							
			// The context must be published before ThreadLocalStorage is initialized and before
			// progress is synced, because the progress methods read it back through
			// ContextUtils.getContext().
			ContextUtils.setCallContext(callContext);

			ThreadLocalStorage.initialize(callContext);

			// Syncs the stop flag from the progress store and registers this chunk as a running
			// task. The check that follows depends on that sync.
			updateDataLoadJobStartdProgress();

			// There are some cases where the processing is stopped after
			// the progress is updated, in such case, data need not be
			// processed.
			if (!dataLoadProgressDetail.isDataLoadProcessingStopped()) {
				// Can throw DataLoadStoppedException, in which case bulkLoadDataChunkProcessResult
				// remains null for the catch block below.
				bulkLoadDataChunkProcessResult = processDataChunk(dataChunck);

				// Not reached when processing throws; the stop case is handled in the catch block,
				// and any other exception propagates out of call() after the finally block runs.
				updateDataLoadJobFinishedProgress(bulkLoadDataChunkProcessResult);
			}
		} catch (DataLoadStoppedException e) {
			// The batch start row identifies which chunk stopped, because several chunks of the
			// same sheet run at once.
			LOGGER.warn("Data load is stopped for batch " + dataChunck.getBatchStartRowNumber());			
            // Ignore the exception, error handling already done, just
            // continue with other batches.
			updateDataLoadJobFinishedProgress(bulkLoadDataChunkProcessResult);
		} finally {
			// Runs on success, on a stop and on any other exception, so the thread never keeps
			// this chunk's context.
			ThreadLocalStorage.cleanUp();
			getDataloadInstance().resetCallContext();
		}
		return bulkLoadDataChunkProcessResult;
	}

    /**
     * Syncs the shared progress first, so a stop requested by another chunk or node is seen before
     * this chunk registers itself. The chunk is added as a task, keyed by its batch start row,
     * only when the run has not stopped. Chunks that only replay the last run's statuses are not
     * persisted here.
     */
    private void updateDataLoadJobStartdProgress() {

        dataLoadProgressHandlerService.syncDataLoadStatus(ContextUtils.getContext(), this.dataLoadProgressDetail);

        if(!dataLoadProgressDetail.isDataLoadProcessingStopped()) {
            dataLoadProgressDetail.addTask(dataChunck.getBatchStartRowNumber());
            
            if(!isReprocessingData()) {                                       
                dataLoadProgressHandlerService.updateDataLoadProgressDetail(ContextUtils.getContext(), dataLoadProgressDetail);
            }
        } 
    }

    /**
     * Syncs the stop flag again. After a stop, any rows that got a status are added to the delta
     * processed rows, and the task entry is left in place. Otherwise the task is removed. The
     * result, which can be null, is persisted only for chunks that are not replaying last run's
     * statuses.
     */
    private void updateDataLoadJobFinishedProgress(final BulkLoadDataChunkProcessResult bulkLoadDataChunkProcessResult) {

        dataLoadProgressHandlerService.syncDataLoadStatus(ContextUtils.getContext(), this.dataLoadProgressDetail);
        
        if(dataLoadProgressDetail.isDataLoadProcessingStopped()) {
            // the result is null when the chunk was stopped before it produced one
            if(bulkLoadDataChunkProcessResult != null && bulkLoadDataChunkProcessResult.getDataRowProcessedStatusMap().size() > 0) {
                dataLoadProgressDetail.addDeltaProcessedRows(bulkLoadDataChunkProcessResult.getDataRowProcessedStatusMap().keySet());
            }           
        } else {
            dataLoadProgressDetail.removeTask(dataChunck.getBatchStartRowNumber());
        }   
        if(!isReprocessingData()) {            
            dataLoadProgressHandlerService.updateDataLoadProgress(callContext, isReprocessingData(), bulkLoadDataChunkProcessResult, dataLoadProgressDetail);
        }
    }

    /**
     * Returns a result holding one status per row and an overall chunk status, which starts as
     * Processed and is downgraded to Skipped or Errored. Throws DataLoadStoppedException when the
     * run is stopped during the batch pass; statuses collected so far are then dropped.
     */
    public BulkLoadDataChunkProcessResult processDataChunk(final BulkLoadDataChunk dataChunk) throws DataLoadStoppedException {
        
        final AttachmentDetail attachmentDetail = dataChunk.getAttachmentDetail();
        final Map<Integer, DataRow> dataRowMappingChunk = dataChunk.getDataRowMappingChunk();
        // A LinkedHashMap, so statuses are kept in the order rows were recorded.
        final Map<Integer, DataProcessedStatusDetail> statusDetailMap = new LinkedHashMap<Integer, DataProcessedStatusDetail>();
        
        DataProcessedStatusDetail bulkDataLoadStatus = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed, null);

        // A missing attachment detail skips every row with a null message. An invalid document
        // skips every row with the document's formatted error message.
        if(attachmentDetail == null || !attachmentDetail.isValidDocument()) {
            String message = null;
            if( attachmentDetail != null && !attachmentDetail.isValidDocument()) {
                message = attachmentDetail.fomratDocumentErrorMessage();
            }            
            bulkDataLoadStatus.setMessage(message);
            bulkDataLoadStatus.setDataLoadStatusEnum(DataLoadStatusEnum.Skipped);

            final Set<Integer> inputRowsIds = dataRowMappingChunk.keySet();

            // Each row of the chunk gets its own Skipped entry with the shared message, so the
            // result still accounts for every input row.
            for (Integer dataRowId : inputRowsIds) {
                final DataRow dataRow = dataRowMappingChunk.get(dataRowId);

                DataProcessedStatusDetail dataProcessedStatusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, message);
                dataProcessedStatusDetail.setDataRow(dataRow);

                statusDetailMap.put(dataRowId, dataProcessedStatusDetail);
            }                
        } else if (isReprocessingData()) {
            // data already processed, mark processed with old status
            copyLastRunProgress(callContext, statusDetailMap, bulkDataLoadStatus);
        } else {
            
            // Collects last run's outcome for the rows removed below. getDataLoadDeltaProgress
            // sets it to Errored when any of those rows failed before.
            final DataProcessedStatusDetail reprocessingBulkDataLoadStatus = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed, StringUtils.EMPTY);

            // data load last run were stopped for some reason, copy the deltas.
            Map<Integer, DataProcessedStatusDetail> processedDataStatusDetailMap = new HashMap<Integer, DataProcessedStatusDetail>();

            // Only for a chunk that reaches into the range the last run submitted. Rows that
            // already have an outcome are taken out of the chunk's own row map after the lookup,
            // so neither processing pass sees them. They return to the status map in the finally
            // block.
            if(isReprocessingDelta()) {
                // rows already handled in the last run are not processed again
                processedDataStatusDetailMap = getDataLoadDeltaProgress(callContext, attachmentDetail, statusDetailMap, reprocessingBulkDataLoadStatus);
                for(int rowID : processedDataStatusDetailMap.keySet()) {

                    dataRowMappingChunk.remove(rowID);
                }                
            }

            // The batch pass throws RxException as soon as one row errors, which sends control to
            // the row-by-row fallback below.
            try{
                //first assumption is all are right
                processBulkDataChunkLoad(callContext, attachmentDetail, dataRowMappingChunk, statusDetailMap, bulkDataLoadStatus);
            } catch(DataLoadStoppedException dataLoadStoppedException) {                
                // data load is stopped, stop this job as well
                statusDetailMap.clear();
                // The partial statuses are cleared first, so a stopped chunk reports none of its
                // batch-pass rows. The finally block still runs before the exception leaves this
                // method.
                throw dataLoadStoppedException;
            } catch(Exception e) {
                // Messages gathered on the context by the failed batch pass are cleared, so they
                // are not carried into the row-by-row retry.
                getDataloadInstance().clearCallContextMessages(callContext);
                statusDetailMap.clear();
                // Every remaining row is processed again on its own, and the status map is filled
                // anew.
                bulkDataLoadStatus = processDataChunkWithOneBatchSize(dataChunk, statusDetailMap);
                
                // set original status, it is errored if it was errored
                // in reprocessingBulkDataLoadStatus
                if (DataLoadStatusEnum.Processed.equals(bulkDataLoadStatus.getDataLoadStatusEnum()) || !DataLoadStatusEnum.Processed.equals(reprocessingBulkDataLoadStatus.getDataLoadStatusEnum())) {

                    bulkDataLoadStatus = reprocessingBulkDataLoadStatus;
                }

            } finally {
                // add delta data to status detail ( previous progress )
                statusDetailMap.putAll(processedDataStatusDetailMap);
            }

        }
        
        // The chunk's own row map may have lost the delta rows by now, but the status map has them
        // again through the finally block.
        final BulkLoadDataChunkProcessResult bulkLoadDataChunkProcessResult = new BulkLoadDataChunkProcessResult(dataChunk.getBatchStartRowNumber(),
                dataChunk.getOutSpreadsheet(), attachmentDetail, statusDetailMap, bulkDataLoadStatus);
        return bulkLoadDataChunkProcessResult;
    }

    /**
     * Returns the rows that need no processing in this run. A row with a stored error from last
     * run keeps that error and marks the chunk Errored. A row is also treated as done when it is
     * in the delta processed set, or when it falls inside none of the tasks still submitted at the
     * end of last run. The statusDetailMap parameter is not read.
     */
    @Transactional(readOnly = true)
    @CacheOnlyTransactional(readOnly = true)   
    private Map<Integer, DataProcessedStatusDetail> getDataLoadDeltaProgress(final CallContext callContext, final AttachmentDetail attachmentDetail, 
            final Map<Integer, DataProcessedStatusDetail> statusDetailMap,  final DataProcessedStatusDetail reprocessingBulkDataLoadStatus) {

        final Map<Integer, DataProcessedStatusDetail> processedDataStatusDetailMap = new HashMap<Integer, DataProcessedStatusDetail>();

        final String sheetName = dataChunck.getOutSpreadsheet().getSheetName();
        final int startRowNumber = dataChunck.getBatchStartRowNumber();
        final Map<Integer, DataRow> dataRowMappingChunk = dataChunck.getDataRowMappingChunk();

        final Map<Integer, DataProcessedStatusDetail> errorMessages = new HashMap<Integer, DataProcessedStatusDetail>();

        //get first batch error messages
        int startBatchId = startRowNumber / 1000;
        DataLoadErrorMessages startBatchDataLoadErrorMessages = dataLoadProgressHandlerService.getDataLoadErrorMessages(sheetName, startBatchId);
        errorMessages.putAll(startBatchDataLoadErrorMessages.getErrorMessages());

        //get last batch error messages
        int endRowNumber = (dataChunck.getBatchStartRowNumber() + dataLoadProgressDetail.getBatchSize()) - 1;
        int endBatchId = endRowNumber / 1000;
        
        if(startBatchId != endBatchId) {
            DataLoadErrorMessages endBatchDataLoadErrorMessages = dataLoadProgressHandlerService.getDataLoadErrorMessages(sheetName, endBatchId);     
            errorMessages.putAll(endBatchDataLoadErrorMessages.getErrorMessages());
        }

        final Set<Integer> inputRowsIds = dataRowMappingChunk.keySet();        
        for (Integer dataRowId : inputRowsIds) {
            final DataRow dataRow = dataRowMappingChunk.get(dataRowId);

            // row errored in the last run
            if(errorMessages.containsKey(dataRowId)) {
                final DataProcessedStatusDetail lastDataProcessedStatusDetail = errorMessages.get(dataRowId);

                // add to processed so dont need to process this data.
                processedDataStatusDetailMap.put(dataRowId, lastDataProcessedStatusDetail);

                lastDataProcessedStatusDetail.setDataRow(dataRow);
                
                // A later errored row overwrites the message of an earlier one, so the chunk
                // reports the message of the last errored row met in iteration.
                reprocessingBulkDataLoadStatus.setDataLoadStatusEnum(DataLoadStatusEnum.Errored);
                reprocessingBulkDataLoadStatus.setMessage(lastDataProcessedStatusDetail.getMessage());
                continue;                
            }  
            
            boolean isProcessed = true;
            // Rows counted as delta processed were finished by the last run before it stopped, so
            // they are done regardless of the submitted tasks.
            Set<Integer> deltaProcessedRows = initialDataLoadProgressDetail.getDeltaProcessedRows(); 
            if(!deltaProcessedRows.contains(dataRowId)) {           

                // Maps each still-submitted task's start row to its end row. For example, with
                // task 100 to 199, row 150 is not done and must be reprocessed, while row 250 is
                // done.
                Map<Integer, Integer> inprogressJobs = initialDataLoadProgressDetail.getSubmittedTask();
                Set<Integer> inprogressJobSet = inprogressJobs.keySet();
                // a row inside a batch that was still submitted is not processed
                for (Integer batchStart : inprogressJobSet) {
                    int batchEnd = inprogressJobs.get(batchStart);

                    if(dataRowId >= batchStart && dataRowId <= batchEnd) {

                        isProcessed = false;
                        break;                    
                    }
                }
            }  else {
                isProcessed = true;
            }

            if(isProcessed) {
                // copy it to processed status of current run so it wont process again
                final DataProcessedStatusDetail lastDataProcessedStatusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed,
                        "Data is marked processed during delta processing");
                lastDataProcessedStatusDetail.setDataRow(dataRow);

                processedDataStatusDetailMap.put(dataRowId, lastDataProcessedStatusDetail);
            }
        }
        return processedDataStatusDetailMap;
    }

    /**
     * Used for chunks that lie entirely before the last run's first submitted row. Every row is
     * marked Processed unless last run stored an error for it. In that case the stored detail is
     * reused and the chunk status becomes Errored with that row's message.
     */
    @Transactional(readOnly = true)
    @CacheOnlyTransactional(readOnly = true)
    private void copyLastRunProgress(final CallContext callContext, final Map<Integer, DataProcessedStatusDetail> statusDetailMap, DataProcessedStatusDetail bulkDataLoadStatus) {
                
        final String sheetName = dataChunck.getOutSpreadsheet().getSheetName();
        final int startRowNumber = dataChunck.getBatchStartRowNumber();
        final Map<Integer, DataRow> dataRowMappingChunk = dataChunck.getDataRowMappingChunk();

        int startBatchId = startRowNumber / 1000;
        // Read before the cache is cleared below, so a group already cached for the last run is
        // reused instead of fetched again.
        DataLoadErrorMessages startBatchDataLoadErrorMessages = getDataLoadErrorMessages(startBatchId);

        // Adds the batch size without subtracting one. For example, start 900 with size 100 gives
        // 1000, so groups 0 and 1 are both loaded.
        int endRowNumber = dataChunck.getBatchStartRowNumber() + initialDataLoadProgressDetail.getBatchSize();
        int endBatchId = endRowNumber / 1000;

        DataLoadErrorMessages endBatchDataLoadErrorMessages = null;
        if(startBatchId != endBatchId) {
            endBatchDataLoadErrorMessages = getDataLoadErrorMessages(endBatchId);
        }

        // Cache keys join the sheet name and group number. For example, sheet "Orders" and group 2
        // give "Orders2".
        String startBatchIdKey = sheetName + startBatchId;
        String endBatchIdIdKey = sheetName + endBatchId;

        // data from last run
        initialDataLoadProgressDetail.getDataLoadErrorMessages().clear();
        initialDataLoadProgressDetail.getDataLoadErrorMessages().put(startBatchIdKey, startBatchDataLoadErrorMessages);
        if(!startBatchIdKey.equals(endBatchIdIdKey)) {
            initialDataLoadProgressDetail.getDataLoadErrorMessages().put(endBatchIdIdKey, endBatchDataLoadErrorMessages);
        }
        // create error message for this run
        final Map<Integer, DataProcessedStatusDetail> errorMessages = new HashMap<Integer, DataProcessedStatusDetail>();
        final Map<String, DataLoadErrorMessages> dataLoadErrorMessages = initialDataLoadProgressDetail.getDataLoadErrorMessages();
        final Set<String> dataLoadErrorMessagesKeys = dataLoadErrorMessages.keySet();
        // Merges every cached group into one map keyed by row number, so lookups below do not need
        // to know which group a row came from.
        for (String key : dataLoadErrorMessagesKeys) {

            final DataLoadErrorMessages batchStartDataLoadErrorMessages = dataLoadErrorMessages.get(key);

            errorMessages.putAll(batchStartDataLoadErrorMessages.getErrorMessages());
        }

        final Set<Integer> inputRowsIds = dataRowMappingChunk.keySet();	
        for (Integer dataRowId : inputRowsIds) {

            DataProcessedStatusDetail dataProcessedStatusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed,
                    "Data is marked processed using last run status.");

            if(errorMessages.containsKey(dataRowId)) {

                dataProcessedStatusDetail = errorMessages.get(dataRowId);
                bulkDataLoadStatus.setDataLoadStatusEnum(DataLoadStatusEnum.Errored);
                bulkDataLoadStatus.setMessage(dataProcessedStatusDetail.getMessage());
            }

            final DataRow dataRow = dataRowMappingChunk.get(dataRowId);
            dataProcessedStatusDetail.setDataRow(dataRow);

            // The stored error detail is reused as is, so setting its row also changes the cached
            // object.
            statusDetailMap.put(dataRowId, dataProcessedStatusDetail);
        }
    }

    /**
     * Prefers the groups cached in the last run's progress and falls back to the progress handler
     * service for a group not cached there.
     */
    private DataLoadErrorMessages getDataLoadErrorMessages(int batchId) {

        DataLoadErrorMessages dataLoadErrorMessages = new DataLoadErrorMessages();
        final String sheetName = dataChunck.getOutSpreadsheet().getSheetName();
        final String batchKey = sheetName + batchId;
        if(initialDataLoadProgressDetail.getDataLoadErrorMessages().containsKey(batchKey)) {
            // data from last run
            dataLoadErrorMessages = initialDataLoadProgressDetail.getDataLoadErrorMessages().get(batchKey);
        } else {
            // get error messages from the progress handler
            dataLoadErrorMessages = dataLoadProgressHandlerService.getDataLoadErrorMessages(sheetName, batchId);
        }

        return dataLoadErrorMessages;
    }

    /**
     * Fallback after the batch pass fails: each row is processed separately, so one bad row fails
     * only itself. The returned chunk status takes the first Errored or Skipped row's status and
     * message. For example, rows Processed, Skipped, Errored give Skipped with the second row's
     * message. ProcessedWithErrors does not change it.
     */
    private DataProcessedStatusDetail processDataChunkWithOneBatchSize(final BulkLoadDataChunk dataChunk, 
            final Map<Integer, DataProcessedStatusDetail> statusDetailMap) throws DataLoadStoppedException {
        final AttachmentDetail attachmentDetail = dataChunk.getAttachmentDetail();

        // Passed to shouldSkipRowData for each row. Nothing in this method sets it to Errored, so
        // an earlier failed row does not cause later rows to be skipped, unlike in the batch pass.
        DataProcessedStatusDetail reprocessBulkDataLoadStatus = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed, null);
        
        final Map<Integer, DataRow> dataRowMappingChunk = dataChunk.getDataRowMappingChunk();
        final Set<Integer> inputRowsIds = dataRowMappingChunk.keySet();	
        DataProcessedStatusDetail bulkDataLoadStatus = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed, null);

        for(Integer dataRowId : inputRowsIds) {
            DataProcessedStatusDetail statusDetail = null;
            try {
                
                statusDetail = processDataChunkWithOneBatchSize(callContext, statusDetailMap, attachmentDetail, reprocessBulkDataLoadStatus, dataRowMappingChunk, dataRowId);
            } catch( DataLoadStoppedException e ) {
                // On a stop, rows that already have a status are counted as delta processed, and
                // the status gathered so far is returned instead of rethrowing, so
                // processDataChunk still builds a result.
                dataLoadProgressDetail.addDeltaProcessedRows(statusDetailMap.keySet());
                // data load is stopped, hence exit
                return bulkDataLoadStatus;
            }
            
            if(DataLoadStatusEnum.Processed.equals(bulkDataLoadStatus.getDataLoadStatusEnum())) {

                if(statusDetail != null && (DataLoadStatusEnum.Errored.equals(statusDetail.getDataLoadStatusEnum()) 
                    || DataLoadStatusEnum.Skipped.equals(statusDetail.getDataLoadStatusEnum()) )) {

                    bulkDataLoadStatus.setDataLoadStatusEnum(statusDetail.getDataLoadStatusEnum());
                    bulkDataLoadStatus.setMessage(statusDetail.getMessage());
                }
            }
        }
        return bulkDataLoadStatus;
    }

    /**
     * Processes one row and records its status in the map, unless the status is null. Rows already
     * marked Processed in the sheet, or skipped because the chunk errored, are handled by
     * shouldSkipRowData before the stop check, so they are recorded even while stopping.
     */
    private DataProcessedStatusDetail processDataChunkWithOneBatchSize(final CallContext context, final Map<Integer, DataProcessedStatusDetail> statusDetailMap, 
            final AttachmentDetail attachmentDetail, final DataProcessedStatusDetail reprocessBulkDataLoadStatus, final Map<Integer, DataRow> dataRowMappingChunk, 
            final Integer dataRowId) throws DataLoadStoppedException {

        final DataRow dataRow = dataRowMappingChunk.get(dataRowId);
        DataProcessedStatusDetail statusDetail = null;
        final Map<String, CellData> dataCellMapping = dataRow.getDataCellMapping();

        final DataLoadStatusEnum prevStatus = getPreviousStatus(attachmentDetail, dataRow, dataCellMapping);
        final String message = getMessageData(attachmentDetail, dataRow, dataCellMapping);
        
        if(shouldSkipRowData(statusDetailMap, dataRowId, dataRow, prevStatus, reprocessBulkDataLoadStatus, message)) {
            return statusDetail;
        } else if(isDataLoadProcessingStopped()) {
            // Setting the shared flag lets other chunks see the stop on their next check.
            dataLoadProgressDetail.setIsDataLoadProcessingStopped(true);
            throw new DataLoadStoppedException("Data load processing is stopped.");
        }

        try {				
            // Cell keys are the column identifier concatenated with the row number. For example,
            // column C and row 12 give "C12".
            final CellData operationCellData = dataCellMapping.get(attachmentDetail.getOperationCellNumber() + dataRow.getRowNum());
            // if operation is not given, and duplicate options is not available,
            // then mark it skipped
            if(!attachmentDetail.isDuplicateOptionsAvailable() && operationCellData == null) {
                // The finally block still attaches the row and records this Skipped status before
                // the return completes.
                statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, "Operation is not provided.");
                return statusDetail;
            }

            statusDetail = processDataOperationForOneBatchSize(callContext, attachmentDetail, dataRowId, dataRow, operationCellData);
        } catch (Exception ex) {
            LOGGER.debug(sheetDetails + " Data Load processing failed for row number " + dataRowId + " of Sheet " + dataChunck.getOutSpreadsheet().getSheetName(), ex);
            getDataloadInstance().clearCallContextMessages(callContext);
            statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Errored, ex.getMessage());
            return statusDetail;                    
        } finally {
            // statusDetail is null only when the operation handler returned null, for example on a
            // sheet type that is neither a record definition nor an association. No entry is
            // recorded then.
            if(statusDetail != null) {
                statusDetail.setDataRow(dataRow);
                statusDetailMap.put(dataRowId, statusDetail);                    
            }
        }
        return statusDetail;
    }
    
    // Each row runs in its own transaction, which is rolled back on failure
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = {DataLoadStoppedException.class, RxException.class})
    private DataProcessedStatusDetail processDataOperationForOneBatchSize(final CallContext callContext,
            final AttachmentDetail attachmentDetail, final Integer dataRowId, final DataRow dataRow,
            final CellData operationCellData) {
        DataProcessedStatusDetail statusDetail = null;
        // Duplicate options take priority: the operation cell is ignored when they are configured.
        if(attachmentDetail.isDuplicateOptionsAvailable()) {
            statusDetail = processDataOperationWithConfiguration(attachmentDetail, dataRowId, dataRow);            
        } else {
            statusDetail = processDataOperation(attachmentDetail, dataRowId, dataRow, operationCellData);	
        }
        return statusDetail;
    }

    /**
     * Stops when this run's flag is set, when the node is on failover and is the admin server, or
     * when an upgrade is running. Being on failover alone does not stop the load.
     */
    private boolean isDataLoadProcessingStopped() {
        
        if(dataLoadProgressDetail.isDataLoadProcessingStopped() 
                || (dataLoadGlobalJobStatus.isOnFailover() && dataLoadGlobalJobStatus.isAdminServer())
                || dataLoadGlobalJobStatus.isUpgradeRunning()) {
            
            return true;
        }             
        return false;
    }

    /**
     * Maps the operation cell's text to an operation and dispatches it by sheet type. Callers must
     * pass a non-null cell. An unknown operation, or one that does not fit the sheet type, gives
     * Skipped. A sheet type other than the two handled gives null.
     */
    private DataProcessedStatusDetail processDataOperation(final AttachmentDetail attachmentDetail, final Integer dataRowId, 
            final DataRow dataRow, final CellData operationCellData) {

        DataProcessedStatusDetail statusDetail = null; 
        final String operation = operationCellData.getCellValue();

        DataLoadOperationEnum dataLoadOperationEnum = DataLoadOperationEnum.getEnum(operation);
        if(dataLoadOperationEnum == null) {
            statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, "Invalid Opearation provided " + operation);
            return statusDetail;
        }

        if(SheetType.RecordDefinition.equals(attachmentDetail.getSheetType())) {

            if(DataLoadOperationEnum.Create.equals(dataLoadOperationEnum)) {

                statusDetail = createRecordInstance(attachmentDetail, dataRowId, dataRow, false);
            } else if(DataLoadOperationEnum.Update.equals(dataLoadOperationEnum)) {

                statusDetail = updateRecordInstance(attachmentDetail, dataRow);
            } else if(DataLoadOperationEnum.Delete.equals(dataLoadOperationEnum)) {

                statusDetail = deleteRecordInstance(attachmentDetail, dataRow);
            } else if(DataLoadOperationEnum.Merge.equals(dataLoadOperationEnum)) {

                statusDetail = processMergeOperation(attachmentDetail, dataRowId, dataRow);
            } else {

                statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, "Invalid Data Load Opearation provided " + operation);
            }				
        } else if(SheetType.Association.equals(attachmentDetail.getSheetType())) {

            if(DataLoadOperationEnum.Associate.equals(dataLoadOperationEnum)) {

                statusDetail = associate(attachmentDetail, dataRow);
            } else if(DataLoadOperationEnum.Disassociate.equals(dataLoadOperationEnum)) {

                statusDetail = disassociate(attachmentDetail, dataRow);
            } else {

                statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, "Invalid Data Load Opearation provided " + operation);
            }				
        }
        return statusDetail;
    }

    /**
     * The duplicate option must be a string of digits. For example, "2" parses, while "x", "-1"
     * and the empty string are rejected as Skipped. A digit string too long for an int makes
     * parseInt throw, and the caller turns that into an Errored row.
     */
    private DataProcessedStatusDetail processDataOperationWithConfiguration(final AttachmentDetail attachmentDetail, 
            final Integer dataRowId, final DataRow dataRow) {

        DataProcessedStatusDetail statusDetail = null;
        DuplicateHandlingOptions duplicateHandlingOptions = attachmentDetail.getDuplicateHandlingOptions();

        String operation = duplicateHandlingOptions.getHandleDuplicateBy();
        if(!StringUtils.isNumeric(operation))
        {
            statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, "Invalid duplicate handling option provided " + duplicateHandlingOptions.getHandleDuplicateBy());
            return statusDetail;
        }
        DataLoadDuplicateOption dataLoadDuplicateOption = DataLoadDuplicateOption.get(Integer.parseInt(operation));
        if(dataLoadDuplicateOption == null) {          
            statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, "Invalid duplicate handling option provided " + duplicateHandlingOptions.getHandleDuplicateBy());
        } else if(DataLoadDuplicateOption.GENERATE_NEW_ID_FOR_ALL_RECORDS.equals(dataLoadDuplicateOption)) {
            statusDetail = createRecordInstance(attachmentDetail, dataRowId, dataRow, true);
        } else {
            // match by fields are empty or not
            if(duplicateHandlingOptions.getMatchDuplicateBy() == null || duplicateHandlingOptions.getMatchDuplicateBy().isEmpty()) {
                statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, "ID field or Custom fields are not specified for matching criteria. Skipped.");
                return statusDetail;
            }

            // -1 means none of the matching fields is mapped to a sheet column, so no query could
            // be built.
            int duplicateRecordCount = getDuplicateRecordCount(attachmentDetail, dataRow, duplicateHandlingOptions.getMatchDuplicateBy());
            if(duplicateRecordCount == -1) {
                statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, "Duplicate matching fields are not mapped. Skipped.");
				return statusDetail;
            }

            if(DataLoadDuplicateOption.REJECT_DUPLICATE_RECORDS.equals(dataLoadDuplicateOption)) {

                if(duplicateRecordCount == 0) {
                    statusDetail = createRecordInstance(attachmentDetail, dataRowId, dataRow, false);
                } else {
                    // A rejected duplicate is reported as Processed, not Skipped, so it does not
                    // downgrade the chunk status.
                    statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed, "Record is duplicate as per matching criteria. Skipped.");
                }
            } else if(DataLoadDuplicateOption.GENERATE_NEW_ID_FOR_DUPLICATE_RECORDS.equals(dataLoadDuplicateOption)) {

                if(duplicateRecordCount == 0) {
                    statusDetail = createRecordInstance(attachmentDetail, dataRowId, dataRow, false);
                } else {
                    statusDetail = createRecordInstance(attachmentDetail, dataRowId, dataRow, true);
                }
            } else if(DataLoadDuplicateOption.UPDATE_OLD_RECORD_WITH_NEW_RECORD.equals(dataLoadDuplicateOption)) {

                if(duplicateRecordCount == 0) {
                    statusDetail = createRecordInstance(attachmentDetail, dataRowId, dataRow, false);
                } else {
                    // Every matching record is updated with this row's values, and the count found
                    // here is used to tell whether all of them were updated.
                    statusDetail = fetchAndUpdateDuplicate(attachmentDetail, dataRow, duplicateHandlingOptions.getMatchDuplicateBy(), duplicateRecordCount);
                }
            }
        }
        return statusDetail;
    }

    /**
     * Runs every row in one pass. The first failing row marks the chunk Errored and ends the loop,
     * and the method then throws RxException so the caller retries row by row. Rows after the
     * failure get no status in this pass.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = {DataLoadStoppedException.class, RxException.class})
    private DataProcessedStatusDetail processBulkDataChunkLoad(final CallContext callContext, final AttachmentDetail attachmentDetail, final Map<Integer, DataRow> dataRowMappingChunk,
	        final Map<Integer, DataProcessedStatusDetail> statusDetailMap, DataProcessedStatusDetail bulkDataLoadStatus) throws DataLoadStoppedException {
 
        final Set<Integer> inputRowsIds = dataRowMappingChunk.keySet();	
		for (Integer dataRowId : inputRowsIds) {
		    
		    // Checked before every row, so a stop requested mid-chunk ends this pass. The
		    // exception makes processDataChunk drop all statuses from this pass.
		    if(isDataLoadProcessingStopped()) {
		        dataLoadProgressDetail.setIsDataLoadProcessingStopped(true);
                // Throw exception and rollback everything
                throw new DataLoadStoppedException("Data load is stopped. Stopping data load processing for " + dataChunck.getBatchStartRowNumber());
		    }
		    
			final DataRow dataRow = dataRowMappingChunk.get(dataRowId);
			
			DataProcessedStatusDetail statusDetail = null;
			final Map<String, CellData> dataCellMapping = dataRow.getDataCellMapping();

			final DataLoadStatusEnum prevStatus = getPreviousStatus(attachmentDetail, dataRow, dataCellMapping);
            final String message = getMessageData(attachmentDetail, dataRow, dataCellMapping);
	
		    // data already processed, mark processed with old status			    
		    if(shouldSkipRowData(statusDetailMap, dataRowId, dataRow, prevStatus, bulkDataLoadStatus, message)) {
		        // A skipped row already has its status recorded by shouldSkipRowData.
		        continue;
		    }

			try {				
                if(attachmentDetail.isDuplicateOptionsAvailable()) {
                    statusDetail = processDataOperationWithConfiguration(attachmentDetail, dataRowId, dataRow);
                } else {
                    final CellData operationCellData = dataCellMapping.get(attachmentDetail.getOperationCellNumber() + dataRow.getRowNum());
                    if(operationCellData != null) {
                        statusDetail = processDataOperation(attachmentDetail, dataRowId, dataRow, operationCellData);
                    }else {
                        statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, "Operation is not provided.");
                    }
                }													
			} catch (Throwable ex) {
				LOGGER.error(sheetDetails + " Bulk Data Load processing failed for row number " + dataRowId + " of Sheet " + dataChunck.getOutSpreadsheet().getSheetName(), ex);
				statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Errored, ex.getMessage());	
				bulkDataLoadStatus.setDataLoadStatusEnum(DataLoadStatusEnum.Errored);
				bulkDataLoadStatus.setMessage("Bulk Data Load processing failed for row number " + dataRowId + ". Failure message " + ex.getMessage());
	    	    break;
			} finally {
				if(statusDetail != null) {
					statusDetail.setDataRow(dataRow);
					statusDetailMap.put(dataRowId, statusDetail);
					
					// A Skipped row downgrades the chunk to Skipped, but never overrides Errored.
					if(DataLoadStatusEnum.Skipped.equals(statusDetail.getDataLoadStatusEnum())
					        && !DataLoadStatusEnum.Errored.equals(bulkDataLoadStatus.getDataLoadStatusEnum())) {
						bulkDataLoadStatus.setDataLoadStatusEnum(DataLoadStatusEnum.Skipped);    
					}                    
				}
			}
		}
        // After an errored row this exception takes the place of the normal return, which is what
        // triggers the row-by-row fallback.
        if (bulkDataLoadStatus != null && DataLoadStatusEnum.Errored.equals(bulkDataLoadStatus.getDataLoadStatusEnum())) {
            throw new RxException(bulkDataLoadStatus.getMessage());
        }        
		return bulkDataLoadStatus;
	}

    /**
     * Returns true after recording a status for rows that must not be processed. A row whose sheet
     * status cell reads Processed keeps that status with its own message. Once the chunk is
     * Errored, each later row is recorded as Skipped with the chunk's error message.
     */
    private boolean shouldSkipRowData(final Map<Integer, DataProcessedStatusDetail> statusDetailMap, final Integer dataRowId, final DataRow dataRow,
            final DataLoadStatusEnum prevStatus, final DataProcessedStatusDetail bulkDataLoadStatus, final String message) {
        
        if(DataLoadStatusEnum.Processed.equals(prevStatus)) {

            DataProcessedStatusDetail statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed, message);
            statusDetail.setDataRow(dataRow);
            statusDetailMap.put(dataRowId, statusDetail);
            return true;                			    
        }
        
        if(DataLoadStatusEnum.Errored.equals(bulkDataLoadStatus.getDataLoadStatusEnum())) {

            String finalMessage = bulkDataLoadStatus.getMessage();
            DataLoadStatusEnum finalStatus = DataLoadStatusEnum.Skipped;
            if(DataLoadStatusEnum.Processed.equals(prevStatus)) {

                finalStatus = prevStatus;
                finalMessage = message;                
            } 
            DataProcessedStatusDetail statusDetail = new DataProcessedStatusDetail(finalStatus, finalMessage);
            statusDetail.setDataRow(dataRow);
            statusDetailMap.put(dataRowId, statusDetail);
            return true;
        }
        return false;
    }

    /**
     * Reads the row's status cell, if present. The result is null when the row has no status cell,
     * so the row is processed.
     */
    private DataLoadStatusEnum getPreviousStatus(final AttachmentDetail attachmentDetail, final DataRow dataRow, final Map<String, CellData> dataCellMapping) {
        // get previous status, if it was processed, we need to skip this row
        final CellData statusColumnData = dataCellMapping.get(attachmentDetail.getStatusCellNumber() + dataRow.getRowNum());
        DataLoadStatusEnum prevStatus = null;
        if(statusColumnData != null) {
            prevStatus = DataLoadStatusEnum.get(statusColumnData.getCellValue());    			    
        }
        return prevStatus;
    }

    /**
     * Returns the row's status message cell value, or null when the cell is absent. It becomes the
     * message kept for rows skipped as already Processed.
     */
    private String getMessageData(AttachmentDetail attachmentDetail, DataRow dataRow, Map<String, CellData> dataCellMapping) {
        
        final CellData messageColumnData = dataCellMapping.get(attachmentDetail.getStatusMessageCellNumber() + dataRow.getRowNum());
        String message = null;
        if(messageColumnData != null) {
            message = messageColumnData.getCellValue();
        }
        return message;
    }

    /**
     * Updates when the row's record ID resolves to an existing record, and creates otherwise,
     * keeping the sheet's ID rather than generating a new one.
     */
    protected DataProcessedStatusDetail processMergeOperation(final AttachmentDetail attachmentDetail, final Integer dataRowId, 
            final DataRow dataRow) {

        DataProcessedStatusDetail statusDetail;
        boolean doesRecordExist = checkIfRecordExists(attachmentDetail, dataRow);

        if(doesRecordExist) {
            statusDetail = updateRecordInstance(attachmentDetail, dataRow);
        } else {
            statusDetail = createRecordInstance(attachmentDetail, dataRowId, dataRow, false);
        }
        return statusDetail;
    }

    /**
     * Builds the predicates for a duplicate search. One names the record definition; the other
     * ANDs one clause per matching field whose ID is mapped to a sheet column. For example, fields
     * 379 with value ABC and 8 with value x give '379'="ABC" AND '8'="x". Returns null when no
     * matching field is mapped.
     */
    private Map<String, QueryPredicate> getDuplicateQueryPredicatesByName(final AttachmentDetail attachmentDetail,
            final DataRow dataRow, List<TargetField> duplicateMatchingFields) {

        Map<String, QueryPredicate> queryPredicatesByName = new HashMap<String, QueryPredicate>();

        queryPredicatesByName.put("recorddefinition", new QueryPredicate("recorddefinition", attachmentDetail.getName()));

        final String dateTimeFormat = attachmentDetail.getDateTimeFormatOption();
        Map<String, List<FieldDefinition<? extends StorageType>>> cellToFieldMapping = attachmentDetail.getCellIndexToFieldMapping();

        final StringBuffer queryExpression = new StringBuffer();
        for(TargetField targetField : duplicateMatchingFields) {              

            // Scans mapped columns until one holds a definition with the target field's ID.
            // skipList ends the scan after that column, so each target field uses the first column
            // found.
            Iterator<String> fieldIDIteretor = cellToFieldMapping.keySet().iterator();
            boolean skipList = false;
            while (fieldIDIteretor.hasNext() && !skipList) {

                String cellName = fieldIDIteretor.next();
                List<FieldDefinition<? extends StorageType>> fieldDefinitionList = cellToFieldMapping.get(cellName);

                for (FieldDefinition<? extends StorageType> fieldDefinition : fieldDefinitionList) {

                    boolean isNonTarget = (fieldDefinition.getId() != targetField.getFieldId().intValue()); 
                    if (isNonTarget) {
                        continue;
                    }

                    final CellData cellData = dataRow.getCellData(cellName + dataRow.getRowNum());
                    String cellValue = DataLoadUtils.getInstance().getFieldValue(fieldDefinition,cellData, null,dateTimeFormat);
                    // Field 379 is the record ID, so a blank value or the literal markers $NULL$
                    // and $EMPTY$ cannot match anything. The row fails with RxException instead.
                    if(fieldDefinition.getId() == 379 ) {
                        // this is id
                        if("$NULL$".equals(cellValue) || "$EMPTY$".equals(cellValue) || StringUtils.isBlank(cellValue)) {
                            throw new RxException(String.format("Records ID (%d) field is null for given row.", 379));
                        }
                    } 
                    if(queryExpression.length() > 0) {
                        queryExpression.append(" AND ");
                    }
                    // double quotes inside the value are doubled so the value stays one literal
                    queryExpression.append("'").append(fieldDefinition.getId()).append("'").append("=").append("\"")
                    .append(StringUtils.replace(cellValue, "\"", "\"\"")).append("\"");                       

                    skipList = true;
                }
            }
        }

        if(queryExpression.length() == 0) {
            return null;
        }

        queryPredicatesByName.put("queryExpression", new QueryPredicate("queryExpression", queryExpression.toString()));

        return queryPredicatesByName;				
    } 

    /**
     * Fetches one page of at most 2000 matching records from startIndex, selecting only field 379,
     * so each entry carries just the record ID.
     */
    private DataPage getDuplicateRecordsDataPage(AttachmentDetail attachmentDetail, DataRow dataRow, List<TargetField> duplicateMatchingFields, int startIndex) {

        final List<String> propertySelectionsById = new ArrayList<String>();
        propertySelectionsById.add("379");

        final Map<String, QueryPredicate> queryPredicatesByName = getDuplicateQueryPredicatesByName(attachmentDetail, dataRow, duplicateMatchingFields);

        final DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(2000, startIndex, propertySelectionsById, null, queryPredicatesByName);
        final DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
        return dataPage;
    }

    /**
     * Runs a count-only query with the same predicates. Returns -1 when no predicates could be
     * built, otherwise the total number of matching records, which may be 0.
     */
    private int getDuplicateRecordCount(AttachmentDetail attachmentDetail, DataRow dataRow, List<TargetField> duplicateMatchingFields) {

        final List<String> propertySelectionsById = new ArrayList<String>();
        propertySelectionsById.add("379");

        final Map<String, QueryPredicate> queryPredicatesByName = getDuplicateQueryPredicatesByName(attachmentDetail, dataRow, duplicateMatchingFields);

        if(queryPredicatesByName == null) {
            return -1;
        }
        
        final DataPageQueryParameters dataPageCountQueryParameters = new DataPageQueryParameters(DataPage.RETRIEVE_PAGE_COUNT_ONLY, 0, null, null, queryPredicatesByName);
        final DataPage dataPageCount = recordService.getRecordInstancesByIdDataPage(dataPageCountQueryParameters);
        return dataPageCount.getTotalSize();
    }

    /**
     * False when the sheet has no record ID column, when the row's ID is blank, when the lookup
     * returns null, or when the lookup throws. Any lookup error is treated as the record not
     * existing.
     */
    protected boolean checkIfRecordExists(AttachmentDetail attachmentDetail, DataRow dataRow) {
    	boolean recordExists = false;
        if(!(attachmentDetail.getRecordIdCellNumber() == DataLoadConstants.NOT_PROVIDED)) {
   
	        String recordID = getDataloadInstance().getRecordID(attachmentDetail, dataRow);
	        
	        if(!StringUtils.isBlank(recordID)) {	            
	            try {
	               RecordInstance recordInstance = recordService.getRecordInstance(attachmentDetail.getName(), recordID);
	               if(recordInstance != null) {
	                   recordExists = true;
	               }
	            } catch(Exception e) {
	               recordExists = false;
	            }
	        }	        
        }
    	return recordExists;
    }

	/**
	 * Protected, so a subclass can override it to supply a different DataLoadUtils. Every helper
	 * call in this class goes through it.
	 */
	protected DataLoadUtils getDataloadInstance() {
		return DataLoadUtils.getInstance(); 
	}

    /**
     * Needs a record ID column and a non-blank ID in this row; otherwise the row is Skipped. A
     * failure in the delete call propagates to the caller, which marks the row Errored.
     */
    private DataProcessedStatusDetail deleteRecordInstance(AttachmentDetail attachmentDetail, DataRow dataRow) {
        DataProcessedStatusDetail statusDetail;

        if(attachmentDetail.getRecordIdCellNumber() == DataLoadConstants.NOT_PROVIDED) {
            statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, "Records ID (179) field does not exist. Can not delete record");
        } else {
            String recordID = getDataloadInstance().getRecordID(attachmentDetail, dataRow);

            if( StringUtils.isBlank(recordID)) {
                statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, "Records ID (179) field value is not provided. Can not delete record instance");
            } else {
                recordService.deleteRecordInstance(attachmentDetail.getName(), recordID);                           
                statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed, recordID + " deleted successfully");
            }			
        }
        return statusDetail;
    }

    /**
     * Builds the record from the row and updates it, passing attachments only when the processor
     * found some. The row is Skipped without a record ID column or ID value. Service failures
     * propagate to the caller.
     */
    protected DataProcessedStatusDetail updateRecordInstance(final AttachmentDetail attachmentDetail,
            final DataRow dataRow) {
        final List<DataLoadDataHandleOption> dataHandleOption = attachmentDetail.getDataHandleOption();
        final String dateTimeFormat = attachmentDetail.getDateTimeFormatOption();
        DataProcessedStatusDetail statusDetail;

        if (attachmentDetail.getRecordIdCellNumber() == DataLoadConstants.NOT_PROVIDED) {
            statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped,
                    "Records ID (179) field does not exist. Can not update record instance");
        } else {

            String recordID = getDataloadInstance().getRecordID(attachmentDetail, dataRow);

            if (StringUtils.isBlank(recordID)) {

                statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped,
                        "Records ID (179) field value is not provided. Can not update record instance");
            } else {

                RecordInstance recordInstance = getDataloadInstance().buildRecordInstance(attachmentDetail, dataRow, dataHandleOption, dateTimeFormat);
                Set<Attachment> attachments = null;
                if(attachmentDetail.containsAttachment()) {
                    AttachmentProcessor attachmentProcessor = new AttachmentProcessor(attachmentDetail, dataRow, recordInstance.getId());
                    attachments = attachmentProcessor.getAttachments();
                }

                if (attachments != null && !attachments.isEmpty()) {

                    this.recordService.updateRecordInstance(recordInstance, attachments, null, false);
                } else {

                    this.recordService.updateRecordInstance(recordInstance);
                }
                statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed, recordID + " updated successfully");
            }
        }
        return statusDetail;
    }

    /**
     * Applies this row's values to the record with the given ID, overriding any ID built from the
     * row. Any failure returns false instead of throwing, so one failed duplicate does not stop
     * the rest. The definition name parameter is not read.
     */
    protected boolean updateRecordInstanceWithId(String definitionName, AttachmentDetail attachmentDetail, DataRow dataRow, String recordID) {

        boolean success = true;
        final List<DataLoadDataHandleOption> dataHandleOption = attachmentDetail.getDataHandleOption();
        final String dateTimeFormat = attachmentDetail.getDateTimeFormatOption();
        try {

            RecordInstance recordInstance = getDataloadInstance().buildRecordInstance(attachmentDetail, dataRow, dataHandleOption, dateTimeFormat);
            recordInstance.setId(recordID);

            Set<Attachment> attachments = null;
            if(attachmentDetail.containsAttachment()) {
                AttachmentProcessor attachmentProcessor = new AttachmentProcessor(attachmentDetail, dataRow, recordInstance.getId());
                attachments = attachmentProcessor.getAttachments();
            }

            if (attachments != null && !attachments.isEmpty()) {

                recordService.updateRecordInstance(recordInstance, attachments, null, false);
            } else {

                recordService.updateRecordInstance(recordInstance);
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Skipped when the sheet lacks what a create needs, using the sheet's own create error
     * message. With createNewID the ID and field 379 are cleared before the create call, so the
     * sheet's ID value is not sent with the new record.
     */
    protected DataProcessedStatusDetail createRecordInstance(final AttachmentDetail attachmentDetail,
            final Integer dataRowId, final DataRow dataRow, final boolean createNewID) {
        final List<DataLoadDataHandleOption> dataHandleOption = attachmentDetail.getDataHandleOption();
        final String dateTimeFormat = attachmentDetail.getDateTimeFormatOption();
        DataProcessedStatusDetail statusDetail;

        if (!attachmentDetail.isCreateDetailsAvailable()) {
            statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, attachmentDetail.getCreateErrorMessage());
        } else {

            RecordInstance recordInstance = getDataloadInstance().buildRecordInstance(attachmentDetail, dataRow, dataHandleOption, dateTimeFormat);
            // handle Attachment
            Set<Attachment> attachments = null;
            if(attachmentDetail.containsAttachment()) {
                // No record ID is passed to the attachment processor here, unlike the update
                // paths.
                AttachmentProcessor attachmentProcessor = new AttachmentProcessor(attachmentDetail, dataRow, null);
                attachments = attachmentProcessor.getAttachments();
            }
            
            if(createNewID) {
                recordInstance.setId(null);
                recordInstance.getFieldInstances().remove(Integer.valueOf(379));
            }
            
            if (attachments != null && !attachments.isEmpty()) {

                this.recordService.createRecordInstance(recordInstance, attachments, null);
            } else {

                this.recordService.createRecordInstance(recordInstance);
            }
           
            //Put the Id in side the cell Id now if it was configured
            String recordIDCellNumber = attachmentDetail.getRecordIdCellNumber();
            if(recordIDCellNumber != null) {
                // This cell name uses the row's map key, while the operation and status cells use
                // the row's own number.
                String cellName = getDataloadInstance().getColumnCellNameWithIndex(recordIDCellNumber, dataRowId);
                CellData cellData = dataRow.getCellData(cellName);
                if(cellData == null) {
                    cellData = new CellData();                  
                    cellData.setCellName(cellName);
                    dataRow.addCellData(cellName, cellData);
                }
                cellData.setCellValue(recordInstance.getId());
            }   
            statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed, "Record Instance created with RecordId " + recordInstance.getId());
        }
        return statusDetail;
    }

    /**
     * Reads node A and node B from the row's configured cells and associates them as one pair
     * under the sheet's definition name. If either value is blank the row is Skipped.
     */
    private DataProcessedStatusDetail associate(final AttachmentDetail attachmentDetail, final DataRow dataRow) {

        final String cellAName = getDataloadInstance().getColumnCellNameWithIndex(attachmentDetail.getNodeACellNumber(), dataRow.getRowNum());
        final String cellBName = getDataloadInstance().getColumnCellNameWithIndex(attachmentDetail.getNodeBCellNumber(), dataRow.getRowNum());

        CellData cellAData = dataRow.getCellData(cellAName);
        CellData cellBData = dataRow.getCellData(cellBName);

        String nodeAValue = getDataloadInstance().getFieldValue(null, cellAData, null, null);
        String nodeBValue = getDataloadInstance().getFieldValue(null, cellBData, null, null);

        if(!StringUtils.isBlank(nodeAValue) && !StringUtils.isBlank(nodeBValue)) {			
            final List<String> nodeAValues = new ArrayList<String>();
            nodeAValues.add(nodeAValue);

            final List<String> nodeBValues = new ArrayList<String>();
            nodeBValues.add(nodeBValue);

            associationService.associate(attachmentDetail.getName(), nodeAValues, nodeBValues);
            return new DataProcessedStatusDetail(DataLoadStatusEnum.Processed, "Associated records successfully");
        }  

        return new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, "NodeA and NodeB values are required.");
    }

    /**
     * Mirror of associate, calling disassociate on the same single pair of node values. If either
     * value is blank the row is Skipped.
     */
    private DataProcessedStatusDetail disassociate(final AttachmentDetail attachmentDetail, final DataRow dataRow) {
        final String cellAName = getDataloadInstance().getColumnCellNameWithIndex(attachmentDetail.getNodeACellNumber(), dataRow.getRowNum());
        final String cellBName = getDataloadInstance().getColumnCellNameWithIndex(attachmentDetail.getNodeBCellNumber(), dataRow.getRowNum());

        CellData cellAData = dataRow.getCellData(cellAName);
        CellData cellBData = dataRow.getCellData(cellBName);

        String nodeAValue = getDataloadInstance().getFieldValue(null, cellAData, null, null);
        String nodeBValue = getDataloadInstance().getFieldValue(null, cellBData, null, null);

        if(!StringUtils.isBlank(nodeAValue) && !StringUtils.isBlank(nodeBValue)) {			
            final List<String> nodeAValues = new ArrayList<String>();
            nodeAValues.add(nodeAValue);

            final List<String> nodeBValues = new ArrayList<String>();
            nodeBValues.add(nodeBValue);

            associationService.disassociate(attachmentDetail.getName(), nodeAValues, nodeBValues);
            return new DataProcessedStatusDetail(DataLoadStatusEnum.Processed, "Dis associated records successfully");
        }  

        return new DataProcessedStatusDetail(DataLoadStatusEnum.Skipped, "NodeA and NodeB values are required.");
    }

    /**
     * True when this chunk was fully handled before the last run began submitting. That is the
     * case when this sheet comes earlier than the last run's sheet, or it is the same sheet and
     * the chunk's last row is before the first submitted row. For example, with batch size 100 and
     * first submitted row 401, start 201 (end 300) is true and start 401 (end 500) is false.
     */
    private boolean isReprocessingData() {

        boolean isReprocessingData = false;
        
        if(initialDataLoadProgressDetail != null) {
            
            isReprocessingData = ((dataLoadProgressDetail.getSheetID() < initialDataLoadProgressDetail.getSheetID())
                    || ((dataLoadProgressDetail.getSheetID() == initialDataLoadProgressDetail.getSheetID())
                    && ((dataChunck.getBatchStartRowNumber() + initialDataLoadProgressDetail.getBatchSize()) - 1) <  initialDataLoadProgressDetail.getFirstSubmittedRowNumberInLastRun()
                    )
                    );          
        }
        return isReprocessingData;
    }

    /**
     * True when, on the same sheet, the chunk reaches into the range last run submitted. For
     * example, with last submitted row 450 and batch size 100, start 401 (end 500) is true because
     * 401 is below 450, while start 451 is false.
     */
    private boolean isReprocessingDelta() {

        int batchStartRowNumber = dataChunck.getBatchStartRowNumber();
        int batchEndRowNumber = (batchStartRowNumber + dataLoadProgressDetail.getBatchSize()) - 1;
        boolean isReprocessingDelta;
        isReprocessingDelta = (initialDataLoadProgressDetail != null
                && dataLoadProgressDetail.getSheetID() == initialDataLoadProgressDetail.getSheetID()                    
                && (batchEndRowNumber <= initialDataLoadProgressDetail.getLastSubmittedRowNumberInLastRun() || 
                batchStartRowNumber < initialDataLoadProgressDetail.getLastSubmittedRowNumberInLastRun()   
                )); 
        return isReprocessingDelta;
    }

    /**
     * Updates every duplicate in pages of 2000, looping total/2000 + 1 times. For example, 4500
     * records give pages starting at 0, 2000 and 4000. The row is Processed when every duplicate
     * was updated, and ProcessedWithErrors otherwise.
     */
    private DataProcessedStatusDetail fetchAndUpdateDuplicate(final AttachmentDetail attachmentDetail,
            final DataRow dataRow, List<TargetField> duplicateMatchingFields, int totalRecords) {

        DataProcessedStatusDetail statusDetail = null;

        int numberOfRecordsUpdated = 0;
        int startIndex = 0;
        int pageCount = totalRecords / 2000;

        for(int i = 0; i <= pageCount; i++) {

            final DataPage duplicateRecords = getDuplicateRecordsDataPage(attachmentDetail, dataRow, duplicateMatchingFields, startIndex);

            int currentRecordsUpdated = updateDuplicate(attachmentDetail.getName(), attachmentDetail, dataRow, duplicateRecords);                

            numberOfRecordsUpdated += currentRecordsUpdated;

            startIndex += 2000;
        }

        if(numberOfRecordsUpdated == totalRecords) {
            statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed, String.format("Updated all the %d duplicate records successfully", totalRecords));
        } else {
            statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.ProcessedWithErrors,
                    String.format("Updated %d records out of %d", numberOfRecordsUpdated, totalRecords));
        }
        return statusDetail;
    }

    /**
     * Treats every value of each returned entry as a record ID, which fits because only field 379
     * is selected. It counts successful updates, and logs all failed IDs for the page in one error
     * line.
     */
    private int updateDuplicate(String definitionName, AttachmentDetail attachmentDetail, DataRow dataRow,
            DataPage duplicateRecords) {

        boolean updatedAll = true;

        final List<String> failedIds = new ArrayList<String>();

        int noOfRecordsUpdated = 0;
        if(duplicateRecords != null && !duplicateRecords.getData().isEmpty()) {

            for(Object duplicateRecord : duplicateRecords.getData()) {

                Map<String,Object> dataById = (Map)duplicateRecord;

                for(String key : dataById.keySet()) {

                    String recordInstanceId = dataById.get(key).toString();

                    boolean success = updateRecordInstanceWithId(definitionName, attachmentDetail, dataRow, recordInstanceId);

                    if(!success) {

                        updatedAll = false;
                        failedIds.add(recordInstanceId);
                    } else {

                        noOfRecordsUpdated++;
                    }
                }
            }		        
        }

        if(!updatedAll) {

            LOGGER.error(String.format("Failed to update records %s with ids %s", definitionName, failedIds.toString()));				
        } 
        return noOfRecordsUpdated;
    }
}
