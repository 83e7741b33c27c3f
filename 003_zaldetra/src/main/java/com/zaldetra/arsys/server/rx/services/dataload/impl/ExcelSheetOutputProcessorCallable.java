package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.dataload.impl.DataLoadServiceImpl;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.dataload.domain.AttachmentDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.BulkLoadDataChunkProcessResult;
import com.zaldetra.arsys.server.rx.services.dataload.domain.CellData;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataLoadStatusEnum;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataProcessedStatusDetail;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataRow;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.slf4j.Logger;

/**
 * This Callable implementation created asynchronously
 * to copy all the data loading status in the cell to the result sheet
 */
public class ExcelSheetOutputProcessorCallable implements Callable<DataProcessedStatusDetail> {


    /**
     * Log output is filed under the DataLoadServiceImpl logger category, not under this class.
     */
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataLoadServiceImpl.class);

    /**
     * Zero-based column index for the row 1 status message when the attachment defines no status
     * message cell.
     */
    private final int defaultStatusCellNumber = 3;

    //Fixed column width applied to the columns of the header row
    private final int cellColumnWidth = 7680;

    //Future handle of each thread which is processing the input workbook sheet
    private Future<BulkLoadDataChunkProcessResult> datProcessFuture;

    //Object in which output spread sheet and the processed output is present
    private BulkLoadDataChunkProcessResult result;

    /**
     * call back class which is notified with the processed result
     */
    private DocumentProcessor documentProcessor;

    private String workbookName;

    //CallContext with which this thread needs to be initialized prior to execution
    private CallContext callContext;


    /**
     * The result comes from the future inside call(), and the document processor is notified
     * afterwards.
     */
    public ExcelSheetOutputProcessorCallable(Future<BulkLoadDataChunkProcessResult> datProcessFuture,
                                             DocumentProcessor documentProcessor, String workbookName, CallContext mainThreadCallContext) {
        this.datProcessFuture = datProcessFuture;
        this.documentProcessor = documentProcessor;
        this.workbookName = workbookName;
        // The context is captured from the submitting thread here and installed on the worker
        // thread in call().
        this.callContext = DataLoadUtils.getInstance().getCallContextCopy(mainThreadCallContext);
    }

    /**
     * The result is known up front, so call() does no waiting and no callback, and logs show a
     * null workbook name.
     */
    public ExcelSheetOutputProcessorCallable(BulkLoadDataChunkProcessResult result, CallContext mainThreadCallContext) {
        this.result = result;
        this.callContext = DataLoadUtils.getInstance().getCallContextCopy(mainThreadCallContext);
    }

    /**
     * Callback method which perform copying or writing the status to the workbook's sheet cell.
     * This task completion will wait till the corresponding workbook sheet's row is processed.
     * This threads reads the row already processed based in the sequence and copies it to the out put spreadsheet's cell
     * @return last Data loading operation's status
     */
    @Override
    public DataProcessedStatusDetail call() throws Exception {
        DataProcessedStatusDetail dataProcessedStatusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Processed,
                "");


        try {
            // Thread-local state left on this thread is cleared before this task's context is
            // installed.
            ThreadLocalContext.cleanUp();
            ContextUtils.setCallContext(callContext);
            ThreadLocalStorage.initialize(callContext);
            // This is null only when the instance was built with the result-based constructor.
            if (datProcessFuture != null) {
                //Get operation of future is to wait till the corresponding row is processed and the result is populated in the
                //Object;
                result = datProcessFuture.get();
            }

            //Out put worksheet row os created or updated with the status
            createOutputSheetRows();

            if (result != null) {
                dataProcessedStatusDetail = result.getBulkDataProcessedStatus();
                //Notifying the document processor with the processed result.
                if (documentProcessor != null) {
                    documentProcessor.processDataLoadProcessStatusCallBack(result);
                }
            }
        } catch (Exception ex) {
            // The failure is logged with workbook and sheet names, then rethrown so it reaches
            // whoever collects this task's result.
            LOGGER.error("Workbook " + workbookName + " Sheet Name "
                    + (result != null && result.getOutSpreadsheet() != null ? result.getOutSpreadsheet().getSheetName() : null), ex);
            throw ex;
        } finally {
            // This runs on failure too, so the thread carries none of this task's context into
            // later work.
            ThreadLocalStorage.cleanUp();
            DataLoadUtils.getInstance().resetCallContext();
        }

        return dataProcessedStatusDetail;
    }


    /**
     * Copies the processed rows to the output sheet and flushes them,
     * so that only small window of row can kept in the memory.
     * Output factory is SXSSFSheet; flushed rows are no longer accessible via getRow(..).
     */
    private DataProcessedStatusDetail createOutputSheetRows() throws IOException {
        // Call order matters here: rows flushed by an earlier call can no longer be fetched or
        // recreated on the streaming sheet.
        AttachmentDetail attachmentDetail = result.getAttachmentDetail();
        Sheet outSpreadsheet = result.getOutSpreadsheet();
        Map<Integer, DataProcessedStatusDetail> statusDetailMap = result.getDataRowProcessedStatusMap();

        // This stays null when the status map is empty, so the progress message then reads "till
        // the null".
        Integer rowId = null;

        // Keys must come in ascending order and lie above any row already flushed, because SXSSF
        // rejects creating a row at or below the flushed range.
        Iterator<Integer> inputRowNumberItr = statusDetailMap.keySet().iterator();

        while (inputRowNumberItr.hasNext()) {
            rowId = inputRowNumberItr.next();

            DataProcessedStatusDetail statusDetail = statusDetailMap.get(rowId);

            //Row id starts from '1' - Out sheet row starts from '0'
            Row outSheetRow = outSpreadsheet.getRow(rowId - 1);

            if (outSheetRow == null) {
                // Input row ids are one-based, so for example row id 5 becomes output row 4.
                outSheetRow = outSpreadsheet.createRow(rowId - 1);
            }

            if (statusDetail != null) {
                // A valid document gets status labels and field-converted values. Otherwise values
                // are copied raw, and messages are written only on rows 1 and 4.
                if ((attachmentDetail != null) && attachmentDetail.isValidDocument()) {
                    copyProcessedRowToOutputExcelSheet(attachmentDetail, rowId, statusDetail, outSheetRow);
                } else {
                    copyUnprocessedRowToOutputExcelSheet(attachmentDetail, rowId, statusDetail, outSheetRow);
                }
            }
        }


        // rowId is the last key visited, which is the highest when keys are ascending.
        DataProcessedStatusDetail statusDetail = new DataProcessedStatusDetail(DataLoadStatusEnum.Processing,
                "Processed " + outSpreadsheet.getSheetName() + " till the " + rowId + " at " + new Date().toString());

        //To maintain low memory footprint, all the rows will be written in to corresponding out file stream.
        ((SXSSFSheet) outSpreadsheet).flushRows();

        LOGGER.debug("Processed workbook " + workbookName + " Sheet " + outSpreadsheet.getSheetName() + " till the " + rowId + " at " + new Date().toString());

        return statusDetail;
    }

    //Copies the row data, the load status and the status message of a valid document to the output sheet.
    private void copyProcessedRowToOutputExcelSheet(AttachmentDetail attachmentDetail, Integer rowId, DataProcessedStatusDetail statusDetail, Row outSheetRow) {
        if (statusDetail != null) {
            DataRow dataRow = statusDetail.getDataRow();
            if (dataRow != null) {
                Map<String, CellData> dataCellMapping = dataRow.getDataCellMapping();

                Iterator<String> columnNameIterator = dataCellMapping.keySet().iterator();

                while (columnNameIterator.hasNext()) {
                    String columnName = columnNameIterator.next();
                    CellData cellData = dataCellMapping.get(columnName);
                    String cellValue = cellData.getCellValue();

                    // On every row, the status-message column is replaced by the row's message.
                    if (columnName.equals(attachmentDetail.getStatusMessageCellNumber())) {
                        if (statusDetail != null) {
                            cellValue = statusDetail.getMessage();
                        }
                    } else if (rowId >= 4) { // If the data in the input sheet , i.e. after skipping header in the sheet
                        //Setting the status to relevant column in the output sheet.
                        if (columnName.equals(attachmentDetail.getStatusCellNumber())) {
                            cellValue = statusDetail.getDataLoadStatusEnum().getLabel();
                        } else if (rowId != 4) {
                            String columnNameWithoutIndex = DataLoadUtils.getInstance().getColumnCellNameWithoutIndex(columnName);
                            FieldDefinition<? extends StorageType> fieldDefinition = null;

                            // The mapping is keyed by the column name with its index removed. Only
                            // the first mapped field is used, and unmapped columns convert with a
                            // null definition.
                            if (attachmentDetail.getCellIndexToFieldMapping().get(columnNameWithoutIndex) != null) {
                                fieldDefinition = (FieldDefinition<? extends StorageType>) ((List<?>) attachmentDetail
                                        .getCellIndexToFieldMapping().get(columnNameWithoutIndex)).get(0);
                            }
                            cellValue = DataLoadUtils.getInstance().getFieldValue(fieldDefinition,
                                    cellData, null, null);
                        }
                    }

                    createCell(outSheetRow, columnName, cellData, cellValue);
                }
            }
            // From row 5 on, the status cell is written even when the data row has no cell for
            // that column.
            if (rowId > 4 && statusDetail.getDataLoadStatusEnum() != null) {
                //Setting the status to relevant column in the output sheet.
                int cellColumnIndex = DataLoadUtils.getInstance().getColumnCellIndex(attachmentDetail.getStatusCellNumber());

                Cell outCell = outSheetRow.getCell(cellColumnIndex);

                if (outCell == null) {
                    outCell = outSheetRow.createCell(cellColumnIndex);
                }

                outCell.setCellValue(statusDetail.getDataLoadStatusEnum().getLabel());

            }

            // createCell replaces any cell already at that index, so this message overwrites the
            // copied value.
            if (!StringUtils.isBlank(statusDetail.getMessage())) {
                int statusMessageCellNumber = DataLoadUtils.getInstance().getColumnCellIndex(attachmentDetail.getStatusMessageCellNumber());
                Cell outCell = outSheetRow.createCell(statusMessageCellNumber);
                outCell.setCellValue(statusDetail.getMessage());


            }
        }
    }

    /**
     * A null value creates no cell, so any existing cell at that column is left as it was.
     */
    private void createCell(Row outSheetRow, String columnName, CellData cellData, String cellValue) {
        XSSFCellStyle outCellStyle = null;

        if (cellValue != null) {
            int cellColumnIndex = DataLoadUtils.getInstance().getColumnCellIndex(columnName);
            Cell outCell = outSheetRow.createCell(cellColumnIndex);

            // getRowNum is zero-based, so 4 here is row id 5: data rows get plain values with no
            // style.
            if (outSheetRow.getRowNum() >= 4) {
                outCell.setCellValue(cellValue);
            } else {
                XSSFCellStyle inputCellStyle = (XSSFCellStyle) cellData.getCellStyle();

                if (inputCellStyle != null) {
                    Sheet outSpreadsheet = result.getOutSpreadsheet();
                    Workbook outWorkbook = outSpreadsheet.getWorkbook();
                    // A style from the input workbook is cloned into the output workbook rather
                    // than set directly. Each header cell adds one new style to the output
                    // workbook.
                    outCellStyle = (XSSFCellStyle) outWorkbook.createCellStyle();
                    outCellStyle.cloneStyleFrom(inputCellStyle);
                    outCellStyle.setWrapText(true);
                }

                if (outCellStyle != null) {
                    outCell.setCellStyle(outCellStyle);
                }

                outCell.setCellValue(cellValue);
            }

            // This fires only for output row 4 (row id 5). Every cell present gets width 7680, in
            // 1/256ths of a character, so 7680 / 256 = 30 characters. The loop repeats for each
            // cell written to that row.
            if (outSheetRow.getRowNum() == 4) {
                Sheet outSpreadsheet = result.getOutSpreadsheet();

                Iterator<Cell> itrCell = outSheetRow.cellIterator();
                while (itrCell.hasNext()) {
                    Cell cell = itrCell.next();
                    outSpreadsheet.setColumnWidth(cell.getColumnIndex(), cellColumnWidth);
                }
            }
        }
    }


    /**
     * Row copy rules to the output sheet for unprocessed data
     *
     * @param attachmentDetail - Document definition of the sheet
     * @param rowId            - cell row id in the sheet
     * @param statusDetail     - status of the document processing
     * @param outSheetRow      - output sheet row which need to updated
     */
    private void copyUnprocessedRowToOutputExcelSheet(AttachmentDetail attachmentDetail, Integer rowId,
                                                      DataProcessedStatusDetail statusDetail, Row outSheetRow) {
        // Values are copied raw here; rows 1 to 4 still receive cloned input styles through
        // createCell.
        if (statusDetail != null) {
            DataRow dataRow = statusDetail.getDataRow();

            if (dataRow != null) {
                Map<String, CellData> dataCellMapping = dataRow.getDataCellMapping();

                Iterator<String> columnNameIterator = dataCellMapping.keySet().iterator();

                while (columnNameIterator.hasNext()) {
                    String columnName = columnNameIterator.next();
                    CellData cellData = dataCellMapping.get(columnName);
                    String cellValue = cellData.getCellValue();
                    createCell(outSheetRow, columnName, cellData, cellValue);
                }
            }

            if (!StringUtils.isBlank(statusDetail.getMessage())) {
                // On row 1 a non-blank message falls back to column index 3 when no status message
                // cell is configured.
                if (rowId == 1) {
                    int statuseCellNumber = defaultStatusCellNumber;

                    if (attachmentDetail != null) {
                        if (attachmentDetail.getStatusMessageCellNumber() != null) {
                            statuseCellNumber = DataLoadUtils.getInstance().getColumnCellIndex(attachmentDetail.getStatusMessageCellNumber());
                        }
                    }

                    Cell outCell = outSheetRow.getCell(statuseCellNumber);

                    if (outCell == null) {
                        outCell = outSheetRow.createCell(statuseCellNumber);
                    }

                    outCell.setCellValue(statusDetail.getMessage());

                }

                // On row 4 the fallback is column 0; messages on other rows are not written at
                // all.
                if (rowId == 4) {
                    int statusMessageCellNumber = 0;

                    if (attachmentDetail != null) {
                        if (attachmentDetail.getStatusMessageCellNumber() != null) {
                            statusMessageCellNumber = DataLoadUtils.getInstance().getColumnCellIndex(attachmentDetail.getStatusMessageCellNumber());
                        }
                    }

                    Cell outCell = outSheetRow.getCell(statusMessageCellNumber);

                    if (outCell == null) {
                        outCell = outSheetRow.createCell(statusMessageCellNumber);
                    }

                    outCell.setCellValue(statusDetail.getMessage());

                }
            }
        }
    }
}
