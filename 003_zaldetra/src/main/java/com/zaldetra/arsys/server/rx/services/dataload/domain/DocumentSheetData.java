/*
 * Groups one batch of a sheet: its first row number, two header rows, the data rows keyed by
 * Integer, and the sheet name. Every field is final, but the map and rows are stored as passed,
 * not copied. Changes the caller makes to them later show through the getters.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import java.util.Map;

public class DocumentSheetData {

    private final int batchStartRowNumber;
    private final String sheetName;
    private final Map<Integer, DataRow> dataRowMapping;
    private final DataRow definitionHeaderDataRow;
    private final DataRow fieldHeaderDataRow;

    public DocumentSheetData(int batchStartRowNumber, DataRow definitionHeaderDataRow, DataRow fieldHeaderDataRow,
            Map<Integer, DataRow> dataRowMapping, String sheetName) {
        this.batchStartRowNumber = batchStartRowNumber;
        this.dataRowMapping = dataRowMapping;
        this.definitionHeaderDataRow = definitionHeaderDataRow;
        this.fieldHeaderDataRow = fieldHeaderDataRow;
        this.sheetName = sheetName;
    }

    public Map<Integer, DataRow> getDataRowMapping() {
        return dataRowMapping;
    }

    public DataRow getDefinitionHeaderDataRow() {
        return definitionHeaderDataRow;
    }

    public DataRow getFieldHeaderDataRow() {
        return fieldHeaderDataRow;
    }

    public String getSheetName() {
        return sheetName;
    }

    public int getBatchStartRowNumber() {
        return batchStartRowNumber;
    }

}
