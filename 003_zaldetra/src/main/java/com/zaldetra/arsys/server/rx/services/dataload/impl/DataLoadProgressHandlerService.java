/*
 * Keeps the progress state of one data load job, the job record whose id is given at construction,
 * by storing JSON through RecordService. The overall progress detail is one JSON string on the
 * job's "Data Load Files" record. Errored and skipped rows are grouped by row number into batches
 * of 1000, and each batch is stored as JSON on a "Data Load Messages" record found by job id,
 * batch id and sheet name. updateDataLoadProgress is the per-chunk entry point that writes
 * progress and then messages; getDataLoadErrorMessages reads a batch back, cleanUpDataLoadProgress
 * deletes the job's message records, and syncDataLoadStatus flags the detail as stopped. Every
 * JSON step uses one shared ObjectMapper, and JSON failures are logged and swallowed, so callers
 * get null or a skipped write instead of an exception.
 */
package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.dataload.impl.DataLoadServiceImpl;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.dataload.domain.AttachmentDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.BulkLoadDataChunkProcessResult;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadErrorMessages;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadProgressDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadStatusEnum;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataProcessedStatusDetail;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DataLoadProgressHandlerService {
  /**
   * The logger is obtained for DataLoadServiceImpl, so entries from this class appear under that
   * logger's name.
   */
  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataLoadServiceImpl.class);

  private final RecordService recordService;
  /**
   * Id of the job record; it is assigned only in the constructor and scopes every read, query,
   * create and delete below.
   */
  private String dataLoadJobRecordInstanceId;
  /**
   * Jackson's ObjectMapper is safe to share across threads once configured, so one instance serves
   * all methods.
   */
  private final ObjectMapper objectMapper = new ObjectMapper();

  public DataLoadProgressHandlerService(final RecordService recordService, String dataLoadJobRecordInstanceId) {
    this.recordService = recordService;
    this.dataLoadJobRecordInstanceId = dataLoadJobRecordInstanceId;
  }

  /**
   * Loads the job record and parses its progress field into a DataLoadProgressDetail. It returns
   * null when the field is blank or its JSON cannot be parsed, so callers must handle null. The
   * method is synchronized on this instance, like updateDataLoadProgressDetail, so a read and a
   * write through the same service object cannot interleave.
   */
  @Transactional
  @CacheOnlyTransactional(readOnly = true)
  public synchronized DataLoadProgressDetail getDataLoadProgressDetail(final CallContext callContext) {
    RecordInstance recordInstance = recordService.getRecordInstance("com.zaldetra.arsys.rx.dataload:Data Load Files", dataLoadJobRecordInstanceId);
    // progress detail is kept as JSON on the data load job record
    String dataLoadProgressDetails = recordInstance.getFieldValue(536870922);
    DataLoadProgressDetail dataLoadProgressDetail = null;
    if (StringUtils.isNotBlank(dataLoadProgressDetails)) {
      try {
        dataLoadProgressDetail = objectMapper.readValue(dataLoadProgressDetails, DataLoadProgressDetail.class);
      } catch (IOException ex) {
        LOGGER.error(dataLoadJobRecordInstanceId + " Exception in loadDataLoadProgressDetail", ex);
      }
    }
    return dataLoadProgressDetail;
  }

  /**
   * Serializes the whole detail and writes it over the job record's progress field. The record
   * instance sent carries only the job id and that one field. If serialization fails, the error is
   * logged and nothing is written, so the previously stored value stays in place.
   */
  @Transactional
  @CacheOnlyTransactional(readOnly = true)
  public synchronized void updateDataLoadProgressDetail(final CallContext callContext,
                                                        final DataLoadProgressDetail dataLoadProgressDetail) {
    String detailValueString = null;
    try {
      detailValueString = objectMapper.writeValueAsString(dataLoadProgressDetail);
    } catch (JsonProcessingException ex) {
      LOGGER.error(dataLoadProgressDetail.getSheetName() + " Exception in updateDataLoadProgressDetail", ex);
    }
    if (detailValueString != null) {
      RecordInstance recordInstance = new RecordInstance();
      recordInstance.setRecordDefinitionName("com.zaldetra.arsys.rx.dataload:Data Load Files");
      recordInstance.setId(dataLoadJobRecordInstanceId);
      FieldInstance progressDetailDetailfieldInstance = new FieldInstance();
      progressDetailDetailfieldInstance.setId(536870922);
      progressDetailDetailfieldInstance.setValue(detailValueString);
      recordInstance.getFieldInstances().put(536870922, progressDetailDetailfieldInstance);
      recordService.updateRecordInstance(recordInstance);
    }
  }

  /**
   * getOutSpreadsheet() is dereferenced before the early return, so it must be non-null even when
   * no messages will be written. Without an attachment, or when the attachment is not a valid
   * document, nothing is stored.
   */
  public void updateDataLoadErrorMessages(final BulkLoadDataChunkProcessResult bulkLoadDataChunkProcessResult) {
    AttachmentDetail attachmentDetail = bulkLoadDataChunkProcessResult.getAttachmentDetail();
    String sheetName = bulkLoadDataChunkProcessResult.getOutSpreadsheet().getSheetName();
    if (attachmentDetail == null || !attachmentDetail.isValidDocument()) {
      return;
    }
    Map<Integer, DataProcessedStatusDetail> dataRowProcessedStatusMap
            = bulkLoadDataChunkProcessResult.getDataRowProcessedStatusMap();
    Integer inputRowNumber;
    Map<Integer, DataLoadErrorMessages> batchList = new HashMap<>();
    for (Iterator<Integer> inputRowNumberItr = dataRowProcessedStatusMap.keySet().iterator(); inputRowNumberItr.hasNext();) {
      inputRowNumber = inputRowNumberItr.next();
      DataProcessedStatusDetail dataProcessedStatusDetail = dataRowProcessedStatusMap.get(inputRowNumber);
      // Only rows marked Errored or Skipped are collected; rows with a null status detail are
      // ignored.
      if (dataProcessedStatusDetail != null && (DataLoadStatusEnum.Errored.equals(dataProcessedStatusDetail.getDataLoadStatusEnum())
              || DataLoadStatusEnum.Skipped.equals(dataProcessedStatusDetail.getDataLoadStatusEnum()))) {
        // error messages are grouped into batches of 1000 rows, one message record per batch
        int batchId = inputRowNumber / 1000;
        // Integer division puts rows 0 to 999 in batch 0. For example, row 2534 gives 2534 / 1000
        // = 2, so it joins batch 2.
        DataLoadErrorMessages dataLoadErrorMessage = batchList.get(batchId);
        if (dataLoadErrorMessage == null) {
          dataLoadErrorMessage = new DataLoadErrorMessages();
          batchList.put(batchId, dataLoadErrorMessage);
        }
        dataLoadErrorMessage.addMessage(inputRowNumber, dataProcessedStatusDetail);
      }
    }
    Integer batchId;
    for (Iterator<Integer> batchIdItr = batchList.keySet().iterator(); batchIdItr.hasNext();) {
      batchId = batchIdItr.next();
      DataLoadErrorMessages dataLoadErrorMessages = batchList.get(batchId);
      // Batches with an empty message map are skipped, so no record is created or updated for
      // them.
      if (dataLoadErrorMessages.getErrorMessages().isEmpty()) {
        continue;
      }
      // Looks up the stored message record for this job, batch and sheet. If several rows match,
      // the last row's id is used, and the last non-blank messages that parse are used.
      DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParametersForBatch(batchId, sheetName);
      DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
      DataLoadErrorMessages dataLoadErrorMessagesDB = null;
      String recordInstanceId = null;
      if (!dataPage.getData().isEmpty()) {
        for (Object data : dataPage.getData()) {
          Map<String, Object> dataById = (Map<String, Object>) data;
          recordInstanceId = (String) dataById.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
          String errorMessages = (String) dataById.get(String.valueOf(536870918));
          if (StringUtils.isNotBlank(errorMessages)) {
            try {
              dataLoadErrorMessagesDB = objectMapper.readValue(errorMessages, DataLoadErrorMessages.class);
            } catch (IOException ex) {
              LOGGER.error(sheetName + " Exception in updateDataLoadProgressDetail", ex);
            }
          }
        }
      }
      // merge messages already stored for this batch
      if (dataLoadErrorMessagesDB != null) {
        // putAll runs after the new messages were added, so any entry already stored under the
        // same key replaces the new one. For example, new {2534: Errored} merged with stored
        // {2534: Skipped, 2100: Errored} gives {2534: Skipped, 2100: Errored}.
        dataLoadErrorMessages.getErrorMessages().putAll(dataLoadErrorMessagesDB.getErrorMessages());
      }
      String errorMessagesDetail = null;
      try {
        errorMessagesDetail = objectMapper.writeValueAsString(dataLoadErrorMessages);
      } catch (JsonProcessingException ex) {
        LOGGER.error(sheetName + " Exception in updateDataLoadProgressDetail", ex);
      }
      // If serialization failed, this batch is skipped and the loop moves on to the next batch.
      if (errorMessagesDetail != null) {
        RecordInstance recordInstance = new RecordInstance();
        recordInstance.setRecordDefinitionName("com.zaldetra.arsys.rx.dataload:Data Load Messages");
        FieldInstance errorMessageDetailFieldInstance = createFieldInstance(536870918,
                errorMessagesDetail);
        recordInstance.getFieldInstances().put(536870918, errorMessageDetailFieldInstance);
        // An existing record for the batch is updated with only the merged messages field.
        // Otherwise a new record is created with the job id, batch id and sheet name fields, the
        // same fields getDataPageQueryParametersForBatch filters on, so later calls find this
        // record.
        if (recordInstanceId != null) {
          recordInstance.setId(recordInstanceId);
          recordService.updateRecordInstance(recordInstance);
        } else {
          FieldInstance dataLoadJobRecordIntsanceIDFieldInstance
                  = createFieldInstance(8, dataLoadJobRecordInstanceId);
          recordInstance.getFieldInstances().put(8, dataLoadJobRecordIntsanceIDFieldInstance);

          FieldInstance batchIdFieldInstance
                  = createFieldInstance(536870916, String.valueOf(batchId));
          recordInstance.getFieldInstances().put(536870916, batchIdFieldInstance);

          FieldInstance sheetnameFieldInstance
                  = createFieldInstance(536870917, String.valueOf(sheetName));
          recordInstance.getFieldInstances().put(536870917, sheetnameFieldInstance);

          recordService.createRecordInstance(recordInstance);
        }
      }
    }
  }

  /**
   * Builds a FieldInstance with the given id and string value, for the fields of a new or updated
   * message record.
   */
  private FieldInstance createFieldInstance(int fieldId, String fieldValue) {
    FieldInstance dataLoadJobRecordIntsanceFieldInstance = new FieldInstance();
    dataLoadJobRecordIntsanceFieldInstance.setId(fieldId);
    dataLoadJobRecordIntsanceFieldInstance.setValue(fieldValue);
    return dataLoadJobRecordIntsanceFieldInstance;
  }

  /**
   * Query for the message records of one batch: the record definition predicate plus equality
   * predicates on the job id, batch id and sheet name fields. It selects only the record id and
   * the messages field, and asks for an unbounded page starting at offset 0 with no sort.
   */
  private DataPageQueryParameters getDataPageQueryParametersForBatch(final int batchID,
                                                             final String sheetName) {
    Map<String, QueryPredicate> queryPredicatesByName = new HashMap<String, QueryPredicate>();
    queryPredicatesByName.put(
            "recorddefinition", new QueryPredicate(
                    "recorddefinition", "com.zaldetra.arsys.rx.dataload:Data Load Messages"));
    queryPredicatesByName.put(String.valueOf(8),
            new QueryPredicate(String.valueOf(8),
                    dataLoadJobRecordInstanceId));
    queryPredicatesByName.put(String.valueOf(536870916),
            new QueryPredicate(String.valueOf(536870916), String.valueOf(batchID)));
    queryPredicatesByName.put(String.valueOf(536870917),
            new QueryPredicate(String.valueOf(536870917), sheetName));
    List<String> propertySelections = new ArrayList<>();
    propertySelections.add(String.valueOf(ReservedFieldId.RECORD_ID.id()));
    propertySelections.add(String.valueOf(536870918));
    DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(
            DataPage.INFINITE_PAGE_SIZE,
            Integer.valueOf(0),
            propertySelections,
            null,
            queryPredicatesByName
    );
    return dataPageQueryParameters;
  }

  /**
   * Runs in a new transaction (REQUIRES_NEW), so its writes commit separately from the caller's
   * transaction. When isReprocessingData is true, neither the progress detail nor any messages are
   * written.
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  @CacheOnlyTransactional(readOnly = true)
  public void updateDataLoadProgress(final CallContext callContext,
                                      final boolean isReprocessingData,
                                      final BulkLoadDataChunkProcessResult bulkLoadDataChunkProcessResult,
                                      final DataLoadProgressDetail dataLoadProgressDetail) {
    DataLoadStatusEnum dataLoadStatusEnum = bulkLoadDataChunkProcessResult.getBulkDataProcessedStatus().getDataLoadStatusEnum();
    //Do not update progress details if the request is for re-processing data.
    if (!isReprocessingData) {
      updateDataLoadProgressDetail(callContext, dataLoadProgressDetail);
    }
    // Row messages are stored only when the chunk's overall status is Errored or Skipped. A chunk
    // with any other overall status stores no row messages, even if some of its rows failed.
    if ((DataLoadStatusEnum.Errored.equals(dataLoadStatusEnum) || DataLoadStatusEnum.Skipped.equals(dataLoadStatusEnum))
            && !isReprocessingData) {
      updateDataLoadErrorMessages(bulkLoadDataChunkProcessResult);
    }
  }

  /**
   * Deletes every "Data Load Messages" record for this job, across all batches and sheets, one
   * delete call per record. The progress field on the job record is left untouched.
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  @CacheOnlyTransactional(readOnly = true)
  public void cleanUpDataLoadProgress(final CallContext callContext) {
    Map<String, QueryPredicate> queryPredicatesByName = new HashMap<String, QueryPredicate>();
    queryPredicatesByName.put(
            "recorddefinition", new QueryPredicate(
                    "recorddefinition", "com.zaldetra.arsys.rx.dataload:Data Load Messages"));
    queryPredicatesByName.put(String.valueOf(8),
            new QueryPredicate(String.valueOf(8),
                    dataLoadJobRecordInstanceId));
    List<String> propertySelections = new ArrayList<>();
    propertySelections.add(String.valueOf(ReservedFieldId.RECORD_ID.id()));
    DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(
            DataPage.INFINITE_PAGE_SIZE,
            Integer.valueOf(0),
            propertySelections,
            null,
            queryPredicatesByName
    );
    DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
    if (!dataPage.getData().isEmpty()) {
      for (Object data : dataPage.getData()) {
          Map<String, Object> dataById = (Map<String, Object>) data;
          String recordInstanceId = (String) dataById.get(String.valueOf(ReservedFieldId.RECORD_ID.id()));
          recordService.deleteRecordInstance("com.zaldetra.arsys.rx.dataload:Data Load Messages", recordInstanceId);
      }
    }
  }

  /**
   * Returns the first stored messages for the batch that are non-blank and parse. If no record
   * matches, or none parses, it returns the empty object created on the first line. This method
   * has no transaction annotation of its own.
   */
  public DataLoadErrorMessages getDataLoadErrorMessages(String sheetName, int batchId) {
    DataLoadErrorMessages dataLoadErrorMessages = new DataLoadErrorMessages();
    DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParametersForBatch(batchId, sheetName);
    DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
    if (!dataPage.getData().isEmpty()) {
      for (Object data : dataPage.getData()) {
        Map<String, Object> dataById = (Map<String, Object>) data;
        String errorMessages = (String) dataById.get(String.valueOf(536870918));
        if (StringUtils.isNotBlank(errorMessages)) {
          try {
            dataLoadErrorMessages = objectMapper.readValue(errorMessages, DataLoadErrorMessages.class);
            return dataLoadErrorMessages;
          } catch (IOException ex) {
            LOGGER.error(sheetName + " Exception in updateDataLoadProgressDetail", ex);
          }
        }
      }
    } 
    return dataLoadErrorMessages;
  }
  
  /**
   * Runs in its own new transaction and reads the job record's status field. Integer.parseInt
   * throws NumberFormatException if the field is not numeric.
   */
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  @CacheOnlyTransactional(readOnly = true)
  public void syncDataLoadStatus(final CallContext callContext,
                                 final DataLoadProgressDetail dataLoadProgressDetail) {
    RecordInstance recordInstance = recordService.getRecordInstance("com.zaldetra.arsys.rx.dataload:Data Load Files", dataLoadJobRecordInstanceId);
    String status = recordInstance.getFieldValue(ReservedFieldId.CORE_STATUS.id());
    if (StringUtils.isNotBlank(status)) {
      int statusInt = Integer.parseInt(status);
      DataLoadStatusEnum dataLoadStatus = DataLoadStatusEnum.get(statusInt);
      // The stopped flag is only ever set here, never cleared, so a job seen as Stopping stays
      // flagged in this detail object.
      if (DataLoadStatusEnum.Stopping.equals(dataLoadStatus)) {
        dataLoadProgressDetail.setIsDataLoadProcessingStopped(true);
      }
    } 
  } 
}
