/*
 * Builds an Excel export for one data export job: each configured definition becomes a sheet of
 * record rows or association pairs, read from the record service in pages of 2000. The workbook
 * and any downloaded record attachments are zipped from a per-job temp folder and stored as an
 * attachment on the job's own record. export prepares the thread's call context and hands off to
 * createExportDocument, which sends each definition to processRecord or processAssociation, then
 * packs the folder, uploads the zip and stamps the export time. All sheets share one layout: type
 * and name in row 0, column headings in row 3 and data from row 4, with column 0 holding the
 * operation and column 2 onward the values. A shared upgrade flag is polled between pages; when it
 * is set, a DataExportStoppedException unwinds the job, which ends as UpgradeStopped, while any
 * other exception ends it as Failed, each with a status message written back to the job record.
 */
package com.zaldetra.arsys.server.rx.services.dataexport.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.association.domain.Cardinality;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.dataexport.domain.DataExportConfig;
import com.zaldetra.arsys.rx.services.dataexport.domain.Definition;
import com.zaldetra.arsys.rx.services.dataexport.domain.Field;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.standardlib.record.AttachmentFieldDefinition;
import com.zaldetra.arsys.server.domain.dataexport.impl.DataExportServiceImpl;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportConstants;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportGlobalJobStatus;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportProcessedStatusDetail;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportStatusEnum;
import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportStoppedException;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Data export document processor.
 *
 */
public class DataExportDocumentProcessor implements DataExportProcessor {

    /**
     * The logger.
     */
    private final static Logger LOGGER = PlatformLogFactory.getCommonLogger(DataExportServiceImpl.class);

    /**
     * The recordInstanceId.
     */
    private String recordInstanceId;

    /**
     * The recordService.
     */
    private RecordService recordService;

    /**
     * The associationService.
     */
    private AssociationService associationService;

    /**
     * The dataExportConfig.
     */
    private DataExportConfig dataExportConfig;

    /**
     * Path to data folder in which workbook is written
     */
    private String dataFolderPath;

    /**
     * DataExportGlobalJobStatus to stop the process if server upgrade is running
     */
    private DataExportGlobalJobStatus dataExportGlobalJobStatus;

    /**
     * Call context for all work on the export thread; export changes its flags and registers it
     * before any service call is made.
     */
    private CallContext mainThreadCallContext;

    /**
     * Rows fetched per record service call; it is also the divisor that turns a total row count
     * into a page count, and the step between start indexes.
     */
    private static final int RECORD_DATA_PAGE_SIZE = 2000;

    /**
     * Only stores its inputs and derives the folder path; nothing is fetched or created on disk
     * until export runs.
     */
    public DataExportDocumentProcessor(final String recordInstanceId, final DataExportConfig dataExportConfig,
            final RecordService recordService, final AssociationService associationService,
            final CallContext mainThreadCallContext, final DataExportGlobalJobStatus dataExportGlobalJobStatus) {
        this.recordInstanceId = recordInstanceId;
        this.dataExportConfig = dataExportConfig;
        this.recordService = recordService;
        this.associationService = associationService;
        this.dataExportGlobalJobStatus = dataExportGlobalJobStatus;
        // Stores whatever getCallContextCopy returns, and the flag changes made in export are
        // applied to that stored value.
        this.mainThreadCallContext = DataExportUtils.getCallContextCopy(mainThreadCallContext);
        // The trailing separator lets later code append bare file names such as "Export Data.xlsx"
        // directly; the folder is named after the job's record instance id under the temp folder.
        this.dataFolderPath = DataExportConstants.JAVA_TEMP_FOLDER + File.separator + this.recordInstanceId
                + File.separator;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.rx.services.dataexport.impl.DataExportProcessor#export()
     */
    @Override
    public DataExportStatusEnum export() {

        // The stored context is changed in place, and it is the only context this processor hands
        // to status updates.
        CallContext callContextCopy = mainThreadCallContext;

        callContextCopy.setSkipProcessHistory(true);

        callContextCopy.setShouldPersistJMSMessages(false);

        // The context is registered with both ContextUtils and ThreadLocalStorage before
        // createExportDocument runs, so the service calls below, which take no context argument,
        // run on this thread with it set.
        ContextUtils.setCallContext(callContextCopy);

        ThreadLocalStorage.initialize(callContextCopy);
        return createExportDocument(callContextCopy);

    }

    /**
     * Export document with new transaction.
     *
     * @param callContext
     *            callContext
     * @return DataExportStatusEnum
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @CacheOnlyTransactional(readOnly = true)
    private DataExportStatusEnum createExportDocument(final CallContext callContext) {

        // Set either by the success path or by one of the two catch blocks; the outcome is
        // returned as a value rather than thrown.
        DataExportStatusEnum exportStatus;
        // The try-with-resources closes the streaming workbook on success and on failure, before
        // either catch block runs.
        try (SXSSFWorkbook workBook = new SXSSFWorkbook()) {
            File file = new File(dataFolderPath);

            // mkdir creates only the last path element, so the temp folder itself has to exist
            // already; deleteOnExit marks the job folder for removal when the JVM exits.
            if (!file.exists()) {
                file.mkdir();
                file.deleteOnExit();
            }

            // Definitions are handled in config order, one sheet each, so sheet order in the
            // workbook follows the config.
            for (Definition definition : dataExportConfig.getDefinitions()) {
                // The sheet name is the second colon-separated segment of the definition name,
                // e.g. "app:Orders" gives "Orders"; a name without a colon throws here, and two
                // definitions with the same segment make createSheet throw, both ending in the
                // Failed branch.
                SXSSFSheet sheet = workBook.createSheet(definition.getName().split(":")[1]);
                // Keeps at most 100 rows of this sheet in memory and flushes older ones, so rows
                // have to be created in ascending order; this is why each sheet's header rows are
                // written before any data row.
                sheet.setRandomAccessWindowSize(100);
                // Any type other than "Record", compared case-insensitively, is treated as an
                // association.
                if (definition.getType().equalsIgnoreCase("Record")) {
                    processRecord(callContext, definition, sheet);
                } else {
                    processAssociation(callContext, definition, sheet);
                }
            }

            // Runs only after all sheets are filled, because it writes the workbook, zips the
            // folder that by then also holds the attachment files written by processAttachments,
            // and deletes that folder.
            byte[] dataExportDocumentBinaryData = getBytesFromWorkBook(workBook);

            // The zip is stored before the export time is set, so the time is stamped only after
            // the attachment update has returned.
            updateExportAttachment(dataExportDocumentBinaryData);

            updateExportedTime();

            exportStatus = DataExportStatusEnum.Processed;

        } catch (DataExportStoppedException exc) {
            // Raised by the upgrade checks in the write loops; rows already written are discarded
            // with the workbook, and the job record gets the UpgradeStopped status with the
            // exception message.
            DataExportProcessedStatusDetail processedStatusDetail = new DataExportProcessedStatusDetail(
                    DataExportStatusEnum.UpgradeStopped, exc.getMessage());
            processedStatusDetail.setUpdateTime(new Date());
            DataExportUtils.getInstance().updateDataExportProcessMessage(callContext, recordInstanceId,
                    processedStatusDetail, recordService);
            LOGGER.info(String.format("Data export processing of %s job failed.", recordInstanceId));
            exportStatus = DataExportStatusEnum.UpgradeStopped;
        } catch (Exception exc) {
            // Any other failure, such as a name without a colon, a rejected attachment file name
            // or an I/O error while zipping, is reported as Failed, with the exception message
            // appended to "Data Export Failed.".
            DataExportProcessedStatusDetail processedStatusDetail = new DataExportProcessedStatusDetail(
                    DataExportStatusEnum.Failed, "Data Export Failed." + exc.getMessage());
            processedStatusDetail.setUpdateTime(new Date());
            DataExportUtils.getInstance().updateDataExportProcessMessage(callContext, recordInstanceId,
                    processedStatusDetail, recordService);
            LOGGER.info(String.format("Data export processing of %s job failed.", recordInstanceId));
            exportStatus = DataExportStatusEnum.Failed;
        }
        return exportStatus;
    }

    /**
     * process association.
     *
     * @param callContext
     * @param definition
     * @param sheet
     */
    private void processAssociation(final CallContext callContext, final Definition definition, final SXSSFSheet sheet)
            throws DataExportStoppedException {

        // The definition name is used directly as the association definition name.
        AssociationDefinition associationDefinition = associationService
                .getAssociationDefinition(definition.getName());

        LOGGER.info(String.format("Data export started for association : %s", associationDefinition.getName()));

        String nodeARecordName = associationDefinition.getNodeAId();
        String nodeBRecordName = associationDefinition.getNodeBId();
        // Only the first key of each node is used; for example node A keys [8, 9] give nodeAKey
        // "8".
        String nodeAKey = Integer.toString(associationDefinition.getNodeAKeys().get(0));
        String nodeBKey = Integer.toString(associationDefinition.getNodeBKeys().get(0));
        // These two names become the headings of columns 2 and 3, which is where both association
        // writers place the node A and node B values.
        List<String> propertySelectionsByName = new ArrayList<>();
        propertySelectionsByName.add(associationDefinition.getNodeAName());
        propertySelectionsByName.add(associationDefinition.getNodeBName());

        writeSheetHeader(sheet, definition.getName(), propertySelectionsByName, definition.getType());
        // A filter counts only if it is non-null and non-empty; the same test is repeated in
        // writeAssociation, and both must agree because the page count chosen here is the loop
        // bound used there.
        boolean isfilter = definition.getCriteria() != null && definition.getCriteria().getFilter() != null
                && !StringUtils.isEmpty(definition.getCriteria().getFilter());

        int nodeAPageCount;
        // Unfiltered many-to-many associations are paged over the indirect association rows
        // themselves, so the count comes from those rows; otherwise pages are counted over node A
        // records, with the filter applied when present.
        if (associationDefinition.getCardinality() == Cardinality.MANY_TO_MANY && !isfilter) {
            nodeAPageCount = getManyToManyAssociationsPageCount(definition, associationDefinition);
        } else {
            nodeAPageCount = getPageCount(definition, nodeARecordName);
        }

        // The page count is zero-based, so one is added to log the number of pages the loops will
        // fetch.
        LOGGER.info(String.format("NodeA page count for association : %s is %d", associationDefinition.getName(),
                nodeAPageCount + 1));

        int totalProcessedAssociations;

        totalProcessedAssociations = writeAssociation(sheet, nodeAPageCount, nodeARecordName, nodeBRecordName,
                nodeAKey, nodeBKey, associationDefinition, definition);

        // The Processing message gives the row count for this association under the second
        // colon-separated segment of its name, and is written to the job record before the next
        // definition starts.
        DataExportProcessedStatusDetail processedStatusDetail = new DataExportProcessedStatusDetail(
                DataExportStatusEnum.Processing, String.format("Total %d rows exported for association : %s",
                        totalProcessedAssociations, associationDefinition.getName().split(":")[1]));
        processedStatusDetail.setUpdateTime(new Date());

        DataExportUtils.getInstance().updateDataExportProcessMessage(callContext, recordInstanceId,
                processedStatusDetail, recordService);
    }

    /**
     * @param sheet
     * @param nodeAPageCount
     * @param nodeARecordName
     * @param nodeBRecordName
     * @param nodeAKey
     * @param nodeBKey
     * @param associationDefinition
     * @param definition
     * @return totalAssociationsProcessed
     * @throws DataExportStoppedException
     */
    private int writeAssociation(final SXSSFSheet sheet, final int nodeAPageCount, final String nodeARecordName,
            final String nodeBRecordName, final String nodeAKey, final String nodeBKey,
            final AssociationDefinition associationDefinition, final Definition definition)
            throws DataExportStoppedException {

        String associationName = associationDefinition.getName();
        // Rows 0 to 3 hold the header written by writeSheetHeader, so association rows start at
        // index 4.
        int rowCount = 4;
        int totalAssociationsProcessed = 0;
        boolean isfilter = definition.getCriteria() != null && definition.getCriteria().getFilter() != null
                && !StringUtils.isEmpty(definition.getCriteria().getFilter());

        // Unfiltered many-to-many reads node pairs straight from indirect association rows; the
        // other cases query node B or indirect rows once per node A value.
        if (associationDefinition.getCardinality() == Cardinality.MANY_TO_MANY && !isfilter) {
            totalAssociationsProcessed = getManytoManyAssociationsWithoutFilter(sheet, nodeAPageCount, nodeARecordName,
                    associationDefinition, rowCount);
        } else {
            totalAssociationsProcessed = getAssociationsWithFilter(sheet, nodeAPageCount, nodeARecordName,
                    nodeBRecordName, nodeAKey, nodeBKey, definition, rowCount, associationDefinition);
        }
        LOGGER.info(String.format("Total %d association data processed for association : %s",
                totalAssociationsProcessed, associationName));
        return totalAssociationsProcessed;
    }

    /**
     * Pages through node A records, filtered by the definition's criteria when present, and for
     * each node A key value pages through the matching node B or indirect association rows,
     * writing one "Associate" row per match. rowCount is a local copy, so only the returned total
     * tells the caller how many rows were added.
     */
    private int getAssociationsWithFilter(final SXSSFSheet sheet, final int nodeAPageCount,
            final String nodeARecordName, final String nodeBRecordName, final String nodeAKey, final String nodeBKey,
            final Definition definition, int rowCount, final AssociationDefinition associationDefinition)
            throws DataExportStoppedException {
        String nodeAValue;
        String nodeBValue;
        Row associationRecordRow;
        Cell associationRecordCell;
        int totalAssociationsProcessed = 0;
        // Offset of the current node A page; advanced by RECORD_DATA_PAGE_SIZE at the end of each
        // outer pass, including passes that return no data.
        int dataAStartIndex = 0;
        List<String> propertySelections = new ArrayList<>();
        // Only the node A key field is selected; its value is what the node B queries are matched
        // against.
        propertySelections.add(nodeAKey);
        // Runs pageCount + 1 times; for example 4500 matching records give 4500 / 2000 = 2, so
        // offsets 0, 2000 and 4000 are fetched.
        for (int nodeAPageCount_index = 0; nodeAPageCount_index <= nodeAPageCount; nodeAPageCount_index++) {

            // Checked before each page fetch so an upgrade stops the job within one page; the
            // exception propagates to createExportDocument.
            if (dataExportGlobalJobStatus.isUpgradeRunning()) {
                LOGGER.info(
                        "Data Export activity stopped due to server upgrade event. Currently processing export job : "
                                + recordInstanceId);
                throw new DataExportStoppedException("Data Export activity stopped due to server upgrade event");
            }

            Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();

            // NodeA for Association
            queryPredicatesByName.put("recorddefinition",
                    new QueryPredicate("recorddefinition", nodeARecordName));
            String strQueryExpression = null;
            if (definition.getCriteria() != null) {
                strQueryExpression = definition.getCriteria().getFilter();
                if (strQueryExpression != null && !StringUtils.isEmpty(strQueryExpression)) {
                    queryPredicatesByName.put("queryExpression",
                            new QueryPredicate("queryExpression", strQueryExpression));
                }
            }
            // The predicates are rebuilt on each pass with the same contents; only the start index
            // changes between pages.
            DataPage nodeAdataPage = getDataPage(propertySelections, queryPredicatesByName, dataAStartIndex);
            if (!nodeAdataPage.getData().isEmpty()) {
                LOGGER.info(String.format("%d - %d NodeA records fetched and getting exported for record %s",
                        dataAStartIndex, dataAStartIndex + nodeAdataPage.getData().size() - 1, nodeARecordName));
                for (Object associationNodeAData : nodeAdataPage.getData()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> associationNodeAdataById = (Map<String, Object>) associationNodeAData;

                    // Each entry's value is treated as a node A key value and gets its own node B
                    // lookup; the upgrade check is repeated here because one node A page can lead
                    // to up to 2000 nested queries.
                    for (String key : associationNodeAdataById.keySet()) {
                        if (dataExportGlobalJobStatus.isUpgradeRunning()) {
                            LOGGER.info("Data Export activity stopped due to server upgrade event. "
                                    + "Currently processing export job : " + recordInstanceId);
                            throw new DataExportStoppedException(
                                    "Data Export activity stopped due to server upgrade event");
                        }
                        // toString is called on the value directly, so a null key value throws and
                        // the job ends as Failed.
                        nodeAValue = associationNodeAdataById.get(key).toString();
                        List<String> nodeBPropertySelectionsById = new ArrayList<>();
                        Map<String, QueryPredicate> queryPredicatesForNodeB = new HashMap<>();
                        // The selected id decides which value each node B row yields: the indirect
                        // row's node B reference for many-to-many, otherwise the node B record's
                        // id field, as the comments below say.
                        if (associationDefinition.getCardinality() == Cardinality.MANY_TO_MANY) {
                            // Add Indirect Association Record "NodeB" Id Value
                            nodeBPropertySelectionsById.add("305506062");
                        } else {
                            // Add NodeB Id Value
                            nodeBPropertySelectionsById.add("379");
                        }
                        // NodeB Or IndirectAssociation...
                        queryPredicatesForNodeB = getQueryPredicateForNodeB(nodeBRecordName, nodeBKey,
                                associationDefinition, nodeAValue);
                        // Counts pages with the same predicates used for the fetches below, so the
                        // nested loop spans the matches for this node A value.
                        int nodeBPageCount = getRecordsPageCount(queryPredicatesForNodeB);
                        int dataBStartIndex = 0;
                        for (int nodeBPageCount_index = 0; nodeBPageCount_index <= nodeBPageCount; nodeBPageCount_index++) {

                            // Rebuilt each page with the same arguments, so the query is unchanged
                            // and only dataBStartIndex moves.
                            queryPredicatesForNodeB = getQueryPredicateForNodeB(nodeBRecordName, nodeBKey,
                                    associationDefinition, nodeAValue);

                            DataPage nodeBOrIndirectDdataPage = getDataPage(nodeBPropertySelectionsById,
                                    queryPredicatesForNodeB, dataBStartIndex);
                            if (!nodeBOrIndirectDdataPage.getData().isEmpty()) {
                                LOGGER.info(
                                        "{} - {} NodeB or IndirectAsociation records fetched and getting exported for record {}",
                                        dataBStartIndex,
                                        dataBStartIndex + nodeBOrIndirectDdataPage.getData().size() - 1,
                                        (Cardinality.MANY_TO_MANY == associationDefinition.getCardinality())
                                        ? associationDefinition.getName() : nodeBRecordName);
                                for (Object nodeBData : nodeBOrIndirectDdataPage.getData()) {
                                    @SuppressWarnings("unchecked")
                                    Map<String, Object> nodeBDdataById = (Map<String, Object>) nodeBData;
                                    for (String bKey : nodeBDdataById.keySet()) {
                                        nodeBValue = nodeBDdataById.get(bKey).toString();

                                        // rowCount runs on across all node A values and pages, so
                                        // rows stay in ascending order as the streaming sheet
                                        // requires; column 1 is left empty for the load status.
                                        associationRecordRow = sheet.createRow(rowCount++);
                                        associationRecordCell = associationRecordRow.createCell(0);
                                        associationRecordCell.setCellValue("Associate");
                                        associationRecordCell = associationRecordRow.createCell(2);
                                        associationRecordCell.setCellValue(nodeAValue);
                                        associationRecordCell = associationRecordRow.createCell(3);
                                        associationRecordCell.setCellValue(nodeBValue);

                                        totalAssociationsProcessed++;
                                    }
                                }
                            }
                            // Advanced even after an empty page so that the start index stays
                            // equal to page index times 2000.
                            dataBStartIndex = dataBStartIndex + RECORD_DATA_PAGE_SIZE;
                        }
                    }
                }
            }
            // Same step as for node B: the node A start index is the outer page index times 2000.
            dataAStartIndex = dataAStartIndex + RECORD_DATA_PAGE_SIZE;
        }

        LOGGER.info(String.format("Total %d association data processed for association : %s",
                totalAssociationsProcessed, associationDefinition.getName()));
        return totalAssociationsProcessed;
    }

    /**
     * @param nodeBRecordName
     * @param nodeBKey
     * @param associationDefinition
     * @param nodeAValue
     * @return
     */
    private Map<String, QueryPredicate> getQueryPredicateForNodeB(final String nodeBRecordName, final String nodeBKey,
            final AssociationDefinition associationDefinition, final String nodeAValue) {
        // Builds the predicate map for one node A value. For many-to-many with guid "g1" and node
        // A value "42", the record definition is IndirectAssociationRecordDefinition and the
        // expression is '305506064'="g1" AND '305506061'="42"; otherwise, with nodeBKey "8", it is
        // '8'="42" on the node B record.
        StringBuilder queryExpression = new StringBuilder();
        Map<String, QueryPredicate> queryPredicatesForNodeB = new HashMap<>();
        if (associationDefinition.getCardinality() == Cardinality.MANY_TO_MANY) {
            queryPredicatesForNodeB.put("recorddefinition", new QueryPredicate(
                    "recorddefinition", "IndirectAssociationRecordDefinition"));
            // Field ids are wrapped in single quotes and values in double quotes, the same form
            // the other query expressions in this class use.
            queryExpression.append("'").append(305506064).append("'").append("=").append("\"")
                    .append(associationDefinition.getGuid()).append("\"").append(" AND ").append("'")
                    .append("305506061").append("'").append("=")
                    .append("\"").append(nodeAValue).append("\"");

        } else {
            queryPredicatesForNodeB.put("recorddefinition",
                    new QueryPredicate("recorddefinition", nodeBRecordName));

            queryExpression.append("'").append(nodeBKey).append("'").append("=").append("\"").append(nodeAValue)
                    .append("\"");

        }
        LOGGER.info("Query Expression for NodeB or IndirectAssociation {}", queryExpression);
        queryPredicatesForNodeB.put("queryExpression",
                new QueryPredicate("queryExpression", queryExpression.toString()));
        return queryPredicatesForNodeB;
    }

    /**
     * @param queryPredicatesByName
     * @return
     */
    private int getRecordsPageCount(final Map<String, QueryPredicate> queryPredicatesByName) {
        // Stays 0 when the service returns null, which still makes the callers' loops run once
        // from start index 0.
        int pageCount = 0;
        DataPageQueryParameters dataPageCountQueryParameters = new DataPageQueryParameters(
                DataPage.RETRIEVE_PAGE_COUNT_ONLY, 0, null, null, queryPredicatesByName);
        DataPage dataPageCount = recordService.getRecordInstancesByIdDataPage(dataPageCountQueryParameters);
        if (dataPageCount == null) {
            LOGGER.info("DataPage is null");
            return pageCount;
        }
        // Integer division yields the index of the last page, not the number of pages: 1999 gives
        // 0 and 2000 gives 1, so callers loop with <= and may fetch an empty final page, which
        // they skip.
        pageCount = dataPageCount.getTotalSize().intValue() / RECORD_DATA_PAGE_SIZE;
        return pageCount;
    }

    /**
     * @param propertySelectionsById
     * @param queryPredicatesByName
     * @param dataStartIndex
     * @return dataPage
     */
    private DataPage getDataPage(final List<String> propertySelectionsById,
            final Map<String, QueryPredicate> queryPredicatesByName, final int dataStartIndex) {
        // Fetches up to RECORD_DATA_PAGE_SIZE rows from dataStartIndex with the given field ids
        // selected; callers read each row as a map keyed by field id.
        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(RECORD_DATA_PAGE_SIZE,
                dataStartIndex, propertySelectionsById, null, queryPredicatesByName);
        DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
        return dataPage;
    }

    /**
     * @param callContext
     * @param definition
     * @param sheet
     */
    private void processRecord(final CallContext callContext, final Definition definition, final SXSSFSheet sheet)
            throws Exception {

        // Three parallel views of the selected fields are built below: the ids to fetch, the
        // column for each id, and the names for the header row.
        List<String> propertySelectionsById = new ArrayList<>();
        Map<String, Integer> propertyIdColumnMap = new HashMap<>();
        List<String> propertySelectionsByName = new ArrayList<>();
        List<FieldDefinition<? extends StorageType>> attachmentFields = new ArrayList<>();

        RecordDefinition recordDefinition = recordService.getRecordDefinition(definition.getName());
        int totalProcessedRecords = 0;
        DataExportProcessedStatusDetail processedStatusDetail = null;
        LOGGER.info(String.format("Data export started for record : %s", recordDefinition.getName()));

        if (definition.getCriteria() != null && definition.getCriteria().getFields() != null) {

            // Field ids from the criteria are matched as strings against each field definition's
            // integer id converted to text.
            List<String> selectedFieldIds = definition.getCriteria().getFields().stream().map(Field::getId)
                    .collect(Collectors.toList());
            List<FieldDefinition<? extends StorageType>> fields = recordDefinition.getFieldDefinitions();

            // Filtering the record's own field list keeps record-definition order for the columns
            // and drops selected ids the record does not have.
            List<FieldDefinition<? extends StorageType>> selectedFields = fields.stream()
                    .filter(e -> selectedFieldIds.contains(Integer.toString(e.getId()))).collect(Collectors.toList());

            // Columns start at 2 so that each value lines up with the name writeSheetHeader writes
            // from column 2 in the same order.
            int startIndex = 2;
            for (FieldDefinition<?> field : selectedFields) {
                propertySelectionsById.add(Integer.toString(field.getId()));
                propertyIdColumnMap.put(Integer.toString(field.getId()), startIndex++);
                propertySelectionsByName.add(field.getName());
                // Attachment fields are also exported as files into the data folder by
                // processAttachments.
                if (field instanceof AttachmentFieldDefinition) {
                    attachmentFields.add(field);
                }
            }
            // When attachments are exported, field 179 is fetched too because writeRecord passes
            // its value as the record instance id to processAttachments; it has no column unless
            // it was selected, so it is not written to the sheet.
            if (!attachmentFields.isEmpty() && !propertySelectionsById.contains(Integer.toString(179))) {
                propertySelectionsById.add(Integer.toString(179));
            }

            // Counts pages with the same record name and filter that writeRecord applies to each
            // fetch.
            int pageCount = getPageCount(definition, definition.getName());

            LOGGER.info(String.format("Page count for record : %s is %d", recordDefinition.getName(), pageCount + 1));
            // The header is written after the page count query but before any data row, as the
            // streaming sheet requires.
            writeSheetHeader(sheet, definition.getName(), propertySelectionsByName, definition.getType());
            totalProcessedRecords = writeRecord(sheet, pageCount, definition, propertySelectionsById,
                    attachmentFields, propertyIdColumnMap);

            processedStatusDetail = new DataExportProcessedStatusDetail(DataExportStatusEnum.Processing,
                    String.format("Total %d rows exported for record : %s", totalProcessedRecords,
                            recordDefinition.getName().split(":")[1]));
        } else {
            // With no field list in the criteria the sheet is left without header or rows, but a
            // status message is still written.
            processedStatusDetail = new DataExportProcessedStatusDetail(DataExportStatusEnum.Processing, String
                    .format("None of the fields selected, export process skipped for record : %s",
                            recordDefinition.getName().split(":")[1]));
        }

        // Either message is stored on the job record with the current time before the next
        // definition is processed.
        processedStatusDetail.setUpdateTime(new Date());
        DataExportUtils.getInstance().updateDataExportProcessMessage(callContext, recordInstanceId,
                processedStatusDetail, recordService);
    }

    /**
     * @param sheet
     * @param pageCount
     * @param definition
     * @param propertySelectionsById
     * @param attachmentFields
     * @param propertyIdColumnMap
     * @return totalRecordsCount
     */
    private int writeRecord(final SXSSFSheet sheet, final int pageCount, final Definition definition,
            final List<String> propertySelectionsById, final List<FieldDefinition<? extends StorageType>> attachmentFields,
            final Map<String, Integer> propertyIdColumnMap) throws Exception {

        String definitioName = definition.getName();
        // Data rows start below the four header rows.
        int rowCount = 4;
        int dataStartIndex = 0;
        DataPage dataPage = new DataPage();
        Row row;
        Cell cell;
        int totalRecordsCount = 0;
        String queryExpression = null;

        // Same paging as the association loops: pageCount + 1 passes with the start index moving
        // by 2000 each time.
        for (int pageCount_index = 0; pageCount_index <= pageCount; pageCount_index++) {

            if (dataExportGlobalJobStatus.isUpgradeRunning()) {
                LOGGER.info(
                        "Data Export activity stopped due to server upgrade event. Currently processing export job : "
                                + recordInstanceId);
                throw new DataExportStoppedException("Data Export activity stopped due to server upgrade event");
            }

            Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
            queryPredicatesByName.put("recorddefinition",
                    new QueryPredicate("recorddefinition", definitioName));
            if (definition.getCriteria() != null) {
                queryExpression = definition.getCriteria().getFilter();
                if (queryExpression != null && !StringUtils.isEmpty(queryExpression)) {
                    queryPredicatesByName.put("queryExpression",
                            new QueryPredicate("queryExpression", queryExpression));
                }
            }

            DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(RECORD_DATA_PAGE_SIZE,
                    dataStartIndex, propertySelectionsById, null, queryPredicatesByName);

            // Checked before each page fetch, with the record definition name from the predicates
            // just built; if it throws, the job ends in the Failed branch.
            recordService.validateConfidentialDataAccess(
                    dataPageQueryParameters.getQueryPredicateValue("recorddefinition"));
            dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);

            // An empty page, such as the extra one when the total is an exact multiple of 2000,
            // writes nothing.
            if (!dataPage.getData().isEmpty()) {
                LOGGER.info(String.format("%d - %d records fetched and getting exported for record %s", dataStartIndex,
                        dataStartIndex + dataPage.getData().size() - 1, definitioName));

                for (Object data : dataPage.getData()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> dataById = (Map<String, Object>) data;

                    // One "Create" row per record; the row is created and counted before the field
                    // values, so a record with no mapped values still yields a row.
                    row = sheet.createRow(rowCount++);
                    cell = row.createCell(0);
                    cell.setCellValue("Create");
                    totalRecordsCount++;

                    for (String key : dataById.keySet()) {
                        // Keys without a column, such as field 179 fetched only for attachments,
                        // are skipped.
                        if (propertyIdColumnMap.get(key) != null) {
                            cell = row.createCell(propertyIdColumnMap.get(key));
                            // A null value leaves the created cell blank.
                            if (dataById.get(key) != null) {
                                cell.setCellValue(dataById.get(key).toString());
                            }
                        }
                    }

                    // Attachments are fetched per record right after its row is written; field 179
                    // has to be present in the row because its value is dereferenced without a
                    // null check.
                    if (!attachmentFields.isEmpty()) {
                        processAttachments(attachmentFields, definitioName,
                                dataById.get(Integer.toString(179)).toString());
                    }
                }
            }
            // Moves to the next page even after an empty one.
            dataStartIndex = dataStartIndex + RECORD_DATA_PAGE_SIZE;
        }

        LOGGER.info(String.format("Total %d records fetched and processed for record %s", totalRecordsCount,
                definitioName));
        return totalRecordsCount;
    }

    /**
     * Builds the same recorddefinition and optional queryExpression predicates that the record and
     * node A fetches use, and returns the zero-based index of the last page for them.
     */
    private int getPageCount(final Definition definition, final String definitioName) {
        String queryExpression = null;
        Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();

        queryPredicatesByName.put("recorddefinition",
                new QueryPredicate("recorddefinition", definitioName));
        if (definition.getCriteria() != null) {
            queryExpression = definition.getCriteria().getFilter();
            if (queryExpression != null && !StringUtils.isEmpty(queryExpression)) {
                queryPredicatesByName.put("queryExpression", new QueryPredicate("queryExpression", queryExpression));
            }
        }
        int pageCount = getRecordsPageCount(queryPredicatesByName);
        return pageCount;
    }

    /**
     * @param definition
     * @param associationDefinition
     * @return many-to-many page count
     */
    private int getManyToManyAssociationsPageCount(final Definition definition,
            final AssociationDefinition associationDefinition) {

        LOGGER.info(String.format(
                "Getting PageCount for Many-To-Many Association %s Without Filter for Export record %s",
                associationDefinition.getName(), definition.getName()));
        Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
        // Counts indirect association rows whose field 305506064 equals the association guid;
        // getManytoManyAssociationsWithoutFilter pages over this same predicate, so the count and
        // the fetches match.
        queryPredicatesByName.put("recorddefinition", new QueryPredicate(
                "recorddefinition", "IndirectAssociationRecordDefinition"));
        String queryExpression = new StringBuilder("'305506064' = \"").append(associationDefinition.getGuid())
                .append("\"").toString();

        queryPredicatesByName.put("queryExpression", new QueryPredicate("queryExpression", queryExpression));
        int pageCount = getRecordsPageCount(queryPredicatesByName);
        return pageCount;
    }

    /**
     * Get export document as zipped byte array.
     *
     * @param workBook
     * @exception IOException
     * @return zipped export data
     */
    private byte[] getBytesFromWorkBook(final SXSSFWorkbook workBook) throws IOException {

        // The workbook file goes into the same per-job folder as the attachment files so that one
        // zip of the folder holds both.
        File dataExportDocument = new File(dataFolderPath + "Export Data.xlsx");
        try (FileOutputStream outputStream = new FileOutputStream(dataExportDocument)) {
            workBook.write(outputStream);
        }
        // The whole folder is zipped, so the archive carries the workbook together with the
        // attachment files written for this job.
        DataExportUtils.getInstance().zipDirectory(new File(dataFolderPath),
                dataFolderPath + "Export Data.zip");
        byte[] fileData = null;
        // The archive is read fully into memory before the folder is removed, since the bytes have
        // to outlive the files.
        try (FileInputStream fileInputStream = new FileInputStream(dataFolderPath + "Export Data.zip")) {
            fileData = IOUtils.toByteArray(fileInputStream);
        }
        // Removes the workbook, attachments and zip; if an earlier step throws, this delete is
        // skipped.
        FileUtils.deleteDirectory(new File(dataFolderPath));
        return fileData;
    }

    /**
     * update export attachment.
     *
     * @param binaryByte
     */
    private void updateExportAttachment(final byte[] binaryByte) {

        // The archive is attached to the job's own record in the Data Export Form record
        // definition under field id 536870914, named "Export Data-<job id>.zip".
        Attachment attachment = new Attachment("com.zaldetra.arsys.rx.dataload:Data Export Form", recordInstanceId,
                "Export Data-" + recordInstanceId + ".zip",
                536870914, binaryByte);

        RecordInstance recordInstance = new RecordInstance();
        recordInstance.setRecordDefinitionName("com.zaldetra.arsys.rx.dataload:Data Export Form");
        recordInstance.setId(recordInstanceId);
        Set<Attachment> attachments = new HashSet<>();
        attachments.add(attachment);

        // Only the attachment set is passed; the record instance itself carries no field values.
        recordService.updateRecordInstance(recordInstance, attachments, null, false);

    }

    /**
     * write attachment to file.
     *
     * @param file
     * @param attachment
     * @exception IOException
     */
    private void writeAttachmentToFile(final File file, final Attachment attachment) throws IOException {
        // The stream truncates an existing file, so two attachments with the same file name in one
        // job leave only the later one.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(attachment.getBinaryData());
            fos.flush();
        } catch (IOException e) {
            LOGGER.error(file.getName() + " Exception in initialize write ", e);
            // I/O errors are logged and rethrown as RxException, which createExportDocument
            // reports as Failed.
            throw new RxException("Exception in reading input data file. ", e);
        }
    }

    /**
     * Writes row 0 as type and definition name, and row 3 as the headings, leaving rows 1 and 2
     * empty; for names [A, B], row 3 reads Data-Load-Operation, Data-Load-Status, A, B.
     */
    private void writeSheetHeader(final SXSSFSheet sheet, final String definitioName,
            final List<String> propertySelectionsByName, final String recordType) {

        Row row = sheet.createRow(0);
        Cell cell = row.createCell(0);
        cell.setCellValue(recordType);
        cell = row.createCell(1);
        cell.setCellValue(definitioName);

        row = sheet.createRow(3);
        cell = row.createCell(0);
        cell.setCellValue("Data-Load-Operation");
        cell = row.createCell(1);
        cell.setCellValue("Data-Load-Status");
        // Property headings start at column 2, the same start used by propertyIdColumnMap and by
        // both association writers.
        int count = 2;
        for (String property : propertySelectionsByName) {
            cell = row.createCell(count++);
            cell.setCellValue(property);
        }
    }

    /**
     * write attachments of a record instance to the data folder.
     *
     * @param attachmentFields
     * @param definitioName
     * @param recordInstanceId
     * @throws Exception
     */
    private void processAttachments(final List<FieldDefinition<? extends StorageType>> attachmentFields,
            final String definitioName, final String recordInstanceId) throws Exception {
        // One getAttachment call per attachment field per record; a null result means no
        // attachment for that field and is skipped.
        for (FieldDefinition<? extends StorageType> attachmentField : attachmentFields) {
            Attachment attachment = recordService.getAttachment(definitioName, recordInstanceId,
                    Integer.toString(attachmentField.getId()));

            if (attachment != null) {
                // The file name comes from the attachment, so it is resolved and checked against
                // the data folder before anything is written.
                File inputfile = resolveAttachmentFile(attachment.getFileName());
                writeAttachmentToFile(inputfile, attachment);
            }
        }
    }

    /**
     * resolve the file for an attachment inside the data folder.
     *
     * @param fileName
     * @return file inside the data folder
     * @throws IOException
     */
    private File resolveAttachmentFile(final String fileName) throws IOException {
        // Both paths are canonicalized so ".." segments and symbolic links are resolved before the
        // comparison; for example "../x.txt" resolves outside the folder and is rejected, while
        // "report.pdf" resolves directly inside it.
        File baseFolder = new File(dataFolderPath).getCanonicalFile();
        File file = new File(baseFolder, fileName).getCanonicalFile();
        // The folder itself is rejected as well as anything outside it; Path.startsWith compares
        // whole path elements, so a sibling folder whose name merely begins with the same text
        // does not pass.
        if (file.equals(baseFolder) || !file.toPath().startsWith(baseFolder.toPath())) {
            throw new IOException("Invalid attachment file name : " + fileName);
        }
        return file;
    }

    /**
     * update export time.
     */
    private void updateExportedTime() {
        // Updates only field 536870916 of the job record, with the current time in epoch
        // milliseconds as a string.
        RecordInstance recordInstance = new RecordInstance();
        recordInstance.setRecordDefinitionName("com.zaldetra.arsys.rx.dataload:Data Export Form");
        recordInstance.setId(recordInstanceId);
        FieldInstance exportTimeInstance = new FieldInstance();
        exportTimeInstance.setId(536870916);
        exportTimeInstance.setValue(Long.toString(Calendar.getInstance().getTimeInMillis()));
        recordInstance.getFieldInstances().put(536870916, exportTimeInstance);

        recordService.updateRecordInstance(recordInstance);
    }

    /**
     * @param sheet
     * @param indirectAssociationsPageCount
     * @param nodeARecordName
     * @param associationDefinition
     * @param rowCount
     * @return totalAssociations
     * @throws DataExportStoppedException
     */
    private int getManytoManyAssociationsWithoutFilter(final SXSSFSheet sheet, final int indirectAssociationsPageCount,
            final String nodeARecordName, final AssociationDefinition associationDefinition, int rowCount)
            throws DataExportStoppedException {
        // Pages over the indirect association rows found by guid in field 305506064 and writes one
        // "Associate" row per row, with fields 305506061 and 305506062 as the node A and node B
        // values; unlike the filtered path, it needs no query per node A value.
        String nodeAValue;
        String nodeBValue;
        Row associationRecordRow;
        Cell associationRecordCell;
        int totalAssociationsProcessed = 0;
        int dataAStartIndex = 0;
        List<String> propertySelections = new ArrayList<>();
        propertySelections.add("305506061");
        propertySelections.add("305506062");
        String queryExpression = new StringBuilder("'305506064' = \"").append(associationDefinition.getGuid())
                .append("\"").toString();

        LOGGER.info(String.format("Query Expression for m-m without filter %s", queryExpression.toString()));
        // The bound comes from getManyToManyAssociationsPageCount, which counts rows with the same
        // query expression built above.
        for (int indirectAssociationsPageCountIndex = 0; indirectAssociationsPageCountIndex <= indirectAssociationsPageCount; indirectAssociationsPageCountIndex++) {
            if (dataExportGlobalJobStatus.isUpgradeRunning()) {
                LOGGER.info(
                        "Data Export activity stopped due to server upgrade event. Currently processing export job : "
                                + recordInstanceId);
                throw new DataExportStoppedException("Data Export activity stopped due to server upgrade event");
            }
            Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();

            queryPredicatesByName.put("recorddefinition", new QueryPredicate(
                    "recorddefinition", "IndirectAssociationRecordDefinition"));
            queryPredicatesByName.put("queryExpression", new QueryPredicate("queryExpression", queryExpression));

            DataPage indirectDdataPage = getDataPage(propertySelections, queryPredicatesByName, dataAStartIndex);

            if (!indirectDdataPage.getData().isEmpty()) {
                LOGGER.info(String.format("%d - %d records fetched and getting exported for Association %s",
                        dataAStartIndex, dataAStartIndex + indirectDdataPage.getData().size() - 1,
                        associationDefinition.getName()));
                for (Object associationData : indirectDdataPage.getData()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> associationDataById = (Map<String, Object>) associationData;

                    // Both fields have to be present on each row; a missing one throws here and
                    // the job ends as Failed.
                    nodeAValue = associationDataById.get("305506061").toString();
                    nodeBValue = associationDataById.get("305506062").toString();

                    associationRecordRow = sheet.createRow(rowCount++);
                    associationRecordCell = associationRecordRow.createCell(0);
                    associationRecordCell.setCellValue("Associate");
                    associationRecordCell = associationRecordRow.createCell(2);
                    associationRecordCell.setCellValue(nodeAValue);
                    associationRecordCell = associationRecordRow.createCell(3);
                    associationRecordCell.setCellValue(nodeBValue);
                    totalAssociationsProcessed++;

                }
            }
            // The start index advances by one page per pass, whatever number of rows came back.
            dataAStartIndex = dataAStartIndex + RECORD_DATA_PAGE_SIZE;
        }
        // Returns only the count; the caller's rowCount is unchanged because it was passed by
        // value.
        return totalAssociationsProcessed;
    }

}
