package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.server.rx.services.dataload.domain.CellData;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataRow;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DocumentSheetData;
import com.zaldetra.arsys.server.rx.services.dataload.domain.SheetProcessStoppedException;
import com.zaldetra.arsys.server.rx.services.dataload.domain.XSSFDataTypeEnum;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.BuiltinFormats;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for one worksheet's XML. It builds a DataRow per row element, keyed by row number,
 * and keeps rows 1 and 4 as the definition and field headers. It hands rows to the SheetProcessor
 * in batches or, for DocumentSheetConfigProcessor, once the first four non-blank rows are read.
 */
public class DocumentSheetHandler extends DefaultHandler {

    private final SheetProcessor documentProcessor;

    /**
     * DataRow objects of the current batch, keyed by row number.
     */
    private Map<Integer, DataRow> dataRowMap = new LinkedHashMap<>();

    /**
     * DataCell object
     */
    private CellData dataCell;

    /**
     * DataRow
     */
    private DataRow dataRow;

    /**
     * First row 'definitionHeader'
     */
    private DataRow definitionHeaderDataRow;

    /**
     * Fourth row 'fieldHeader'
     */
    private DataRow fieldHeaderDataRow;

    private StylesTable stylesTable;

    private ReadOnlySharedStringsTable sharedStringsTable;

    /*      EXCEL PARSING SPECIFIC FIELDS. SEE DESCRIPTION IN startElement() METHOD                                */
    /**
     * Used to see if we are in a text tag or not
     */
    private boolean vIsOpen;

    /**
     * Used to see if we are in a text inline string tag or not.
     */
    private boolean isIsOpen;

    /**
     * Represents the different type of cell.
     */
    private XSSFDataTypeEnum xssfdataType;

    private short formatIndex;

    private String formatString;

    /**
     * Used to format numeric cell values.
     */
    private final DataFormatter formatter;

    private StringBuffer value;

    private final String shetName;
    /** the starting row number(1 based) of the current batch. */
    private volatile int startBatchRowNumber = 1;

    public DocumentSheetHandler(ReadOnlySharedStringsTable sharedStringsTable,
                                StylesTable stylesTable, SheetProcessor documentProcessor, String shetName) {
        this.documentProcessor = documentProcessor;
        this.shetName = shetName;
        this.stylesTable = stylesTable;
        this.sharedStringsTable = sharedStringsTable;
        this.value = new StringBuffer();
        this.xssfdataType = XSSFDataTypeEnum.NUMBER;
        this.formatter = new DataFormatter();
    }

    @Override
    public void startDocument() {
        // Per-document state is reset here, so nothing from an earlier parse carries into this
        // one.
        dataRowMap = new LinkedHashMap<>();
        dataCell = null;
        dataRow = null;
        definitionHeaderDataRow = null;
        fieldHeaderDataRow = null;
    }

    @Override
    public void endDocument() {
        // Delivers whatever rows remain, which may be fewer than a batch or none. For
        // DocumentSheetConfigProcessor this is reached only when the sheet never reaches four
        // non-blank rows.
        DocumentSheetData documentSheetData = new DocumentSheetData(startBatchRowNumber, definitionHeaderDataRow, fieldHeaderDataRow, dataRowMap, shetName);
        documentProcessor.processDocumentSheetCallBack(documentSheetData);
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("row")) {
            // Every row element must carry an "r" attribute. Without it, parseInt throws
            // NumberFormatException.
            int rowNumber = Integer.parseInt(attributes.getValue("r"));
            // A repeated row number reuses the existing DataRow instead of replacing it.
            dataRow = dataRowMap.get(rowNumber);
            if (null == dataRow) {
                dataRow = new DataRow(rowNumber, attributes);
                dataRowMap.put(rowNumber, dataRow);

                // "spans" looks like "1:5", which gives a last cell index of 5. A value without a
                // colon is ignored.
                String spans = attributes.getValue("spans");
                if (spans != null) {
                    String[] spanArray = spans.split(":");
                    if (spanArray.length >= 2) {
                        int indx = Integer.parseInt(spanArray[1]);
                        dataRow.setLastCellIndex(indx);
                    }
                }
            }
        }
        if (isTextTag(localName)) {
              /* The value contents of the text tag will be accumulated in 'value'
              but only while vIsOpen is true */
            vIsOpen = true;
            /*Every time we want to see what is between the v-Open and v-Close tags we
            need to clear the 'value' buffer. If it is a character
            value it could contain more than one line of text (e.g. it has entered from
            a newline) in which case we can get multiple reads from the characters() method
            */
            value.setLength(0);
        } else if ("is".equals(localName)) {
            isIsOpen = true;
        } else if ("c".equals(localName)) {
            //This is a new cell
            //Clear contents cache
            dataCell = new CellData();

            //Default it to numeric, this will be updated when we read the type
            xssfdataType = XSSFDataTypeEnum.NUMBER;
            // These are reset per cell so that a number format from the previous cell is not
            // applied to this one.
            formatIndex = -1;
            formatString = null;
            String cellStyleStr = attributes.getValue("s");
            if (cellStyleStr != null) {
                // Keep the style of the header rows
                int styleIndex = Integer.parseInt(cellStyleStr);
                XSSFCellStyle style = stylesTable.getStyleAt(styleIndex);
                // Styles are kept only for rows 1 to 4. A "c" element is expected inside a "row",
                // so dataRow is set here.
                if (dataRow.getRowNum() <= 4) {
                    dataCell.setCellStyle(style);
                }
            }
            String cellType = attributes.getValue("t");
            if ("b".equals(cellType)) {
                xssfdataType = XSSFDataTypeEnum.BOOL;
            } else if ("e".equals(cellType)) {
                xssfdataType = XSSFDataTypeEnum.ERROR;
            } else if ("inlineStr".equals(cellType)) {
                xssfdataType = XSSFDataTypeEnum.INLINESTR;
            } else if ("s".equals(cellType)) {
                xssfdataType = XSSFDataTypeEnum.SSTINDEX;
            } else if ("str".equals(cellType)) {
                xssfdataType = XSSFDataTypeEnum.FORMULA;
            } else if (cellStyleStr != null) {
                // Some other type, such as numeric
                // Is it a date? Look up the format index and string,
                //  search for special patterns in the format string
                int styleIndex = Integer.parseInt(cellStyleStr);
                XSSFCellStyle style = stylesTable.getStyleAt(styleIndex);
                formatIndex = style.getDataFormat();
                formatString = style.getDataFormatString();
                // When the style has no format string, the built-in format for the index is used.
                if (formatString == null) {
                    formatString = BuiltinFormats.getBuiltinFormat(formatIndex);
                }
            }
            dataCell.setCellName(attributes.getValue("r"));
            dataCell.setXssfDataType(xssfdataType);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        String cellValue = null;
        if (isTextTag(localName)) {
            vIsOpen = false;
            switch (xssfdataType) {
                case BOOL:
                    // Any first character other than '0' is taken as TRUE.
                    char first = value.charAt(0);
                    cellValue = first == '0' ? "FALSE" : "TRUE";
                    break;
                case ERROR:
                    cellValue = "ERROR:" + value.toString();
                    break;
                case FORMULA:
                    cellValue = value.toString();
                    break;
                case INLINESTR:
                    XSSFRichTextString rtsi = new XSSFRichTextString(value.toString());
                    cellValue = rtsi.toString();
                    break;
                case SSTINDEX:
                    String sstIndex = value.toString();
                    try {
                        // The text is an index into the shared strings table. For example, "3"
                        // selects the fourth entry.
                        int idx = Integer.parseInt(sstIndex);
                        XSSFRichTextString rtss = new XSSFRichTextString(sharedStringsTable.getItemAt(idx).getString());
                        cellValue = rtss.toString();
                    } catch (NumberFormatException ex) {
                        // Not a valid shared string index, the cell value stays unset
                    }
                    break;
                case NUMBER:
                    String n = value.toString();
                    // Is it a date?
                    if (DateUtil.isADateFormat(formatIndex, formatString)) {
                        // Dates are kept as epoch milliseconds
                        Date date = DateUtil.getJavaDate(Double.parseDouble(n));
                        // For example, a date cell is stored as the millisecond value of the
                        // resulting Date.
                        long epochTime = date.getTime();
                        cellValue = String.valueOf(epochTime);
                    } else if (formatString != null) {
                        // A numeric cell with format
                        cellValue = formatter.formatRawCellContents(Double.parseDouble(n), formatIndex, formatString);
                    } else {
                        //No format
                        cellValue = n;
                    }
                    break;
                default:
                    cellValue = "(TODO: Unexpected type: " + xssfdataType + ")";
                    break;
            }
            // Blank values are never stored, so such a cell is absent from the row's map. Header
            // rows are trimmed, and data rows keep their spaces.
            if (dataCell != null && cellValue != null && !StringUtils.isBlank(cellValue)) {
                if (dataRow.getRowNum() <= 4)
                    cellValue = cellValue.trim();
                dataCell.setCellValue(cellValue);
                dataRow.addCellData(dataCell.getCellName(), dataCell);
            }
        } else if ("is".equals(localName)) {
            isIsOpen = false;
        } else if ("row".equals(localName)) {
            // Blank rows are removed from the map, so they count towards neither the batch size
            // nor the four-row limit.
            if (isBlankRow(dataRow)) {
                dataRowMap.remove(dataRow.getRowNum());
            }
            // Header rows are matched by absolute row number, even when they are blank and were
            // just removed from the map.
            if(dataRow.getRowNum() == 1)
                definitionHeaderDataRow = dataRow;
            if (dataRow.getRowNum() == 4)
                fieldHeaderDataRow = dataRow;
            if (documentProcessor instanceof DocumentProcessor) {
                //process the batch
                if (dataRowMap.size() == ((DocumentProcessor) documentProcessor).getBulkDataLoadBatchSize()) {
                    DocumentSheetData documentSheetData = new DocumentSheetData(startBatchRowNumber, definitionHeaderDataRow, fieldHeaderDataRow, dataRowMap, shetName);
                    documentProcessor.processDocumentSheetCallBack(documentSheetData);
                    dataRowMap = new LinkedHashMap<>();
                    //set the start row number for the next batch.
                    startBatchRowNumber = dataRow.getRowNum();
                    startBatchRowNumber++;
                }
            } else if (documentProcessor instanceof DocumentSheetConfigProcessor) {
                //process only the top four rows
                if (dataRowMap.size() == 4) {
                    DocumentSheetData documentSheetData = new DocumentSheetData(startBatchRowNumber, definitionHeaderDataRow, fieldHeaderDataRow, dataRowMap, shetName);
                    documentProcessor.processDocumentSheetCallBack(documentSheetData);
                    throw new SheetProcessStoppedException("No need to process all data in sheet.");
                }
            }
            // dataRow is cleared so that the next row element sets a fresh one.
            dataRow = null;
        }
    }

    private boolean isBlankRow(DataRow dataRow) {
        boolean isBlankRow = true;
        for (CellData cellData : dataRow.getDataCellMapping().values()) {
            if (null != cellData && StringUtils.isNotBlank(cellData.getCellValue())) {
                isBlankRow = false;
                break;
            }
        }
        return isBlankRow;
    }

    private boolean isTextTag(String name) {
        if ("v".equals(name)) {
            // Easy, normal v text tag
            return true;
        }
        if ("inlineStr".equals(name)) {
            // Easy inline string
            return true;
        }
        // "t" counts as text only inside an "is" element. Elsewhere its content is not collected.
        if ("t".equals(name) && isIsOpen) {
            // Inline string <is><t>...</t></is> pair
            return true;
        }
        // It isn't a text tag
        return false;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // A single value may arrive across several calls, so the chunks are appended until the
        // text tag closes.
        if (vIsOpen)
            value.append(ch, start, length);
    }

}
