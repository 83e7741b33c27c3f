/*
 * Builds a one-sheet .xls workbook from a header map and a list of consumption details, and
 * returns the workbook as bytes. generateReport puts the sections into an ordered map. The title
 * always comes first. Three blank rows and one key/value row per header follow only when there are
 * headers. Four blank rows and the table from getConsumptionReportData follow only when there are
 * details. createXls walks that map in insertion order and writes each row at the next index of
 * one shared counter, so the map's section order is the sheet's row order. Inside the table, the
 * first row gets a grey fill and any row holding a total label gets a yellow fill.
 */
package com.zaldetra.arsys.server.rx.services.cognitive;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveConsumptionDetails;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveConsumptionReport;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveConsumptionTotalCount;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.slf4j.Logger;

public class CognitiveConsumptionReportGenerator
{
    private Map<CognitiveConsumptionReport.CognitiveConsumptionReportHeader, String> consumptionReportHeaders;
    private List<CognitiveConsumptionDetails> consumptionDetails;

    private static final String NEW_LINE = System.lineSeparator();
    private static final String EXCEL_SHEET_NAME_CONSUMPTION_REPORT = "cognitive consumption report";
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveConsumptionReportGenerator.class);

    public CognitiveConsumptionReportGenerator(Map<CognitiveConsumptionReport.CognitiveConsumptionReportHeader, String> consumptionReportHeaders, List<CognitiveConsumptionDetails> consumptionDetails) {
        this.consumptionReportHeaders = consumptionReportHeaders;
        this.consumptionDetails = consumptionDetails;
    }

    /**
     * Created a cognitive consumption report in form of Excel file
     * (.xls format)
     *
     * @return the report bytes, or null if the workbook could not be written
     */
    public byte[] generateReport()
    {
        // LinkedHashMap keeps insertion order, and createXls relies on it to lay sections out top
        // to bottom. With two header entries, the title lands on row 0, blanks on rows 1-3,
        // headers on rows 4-5, blanks on rows 6-9 and the table's column-name row on row 10.
        Map<ReportSectionType, List<String[]>> reportContents = new LinkedHashMap<>();

        String[] reportTitle = {"BMC Cognitive Service Consumption Report"};
        // The title section is always added, so the map handed to createXls is never empty.
        reportContents.put(ReportSectionType.TITLE, Collections.singletonList(reportTitle));

        List<String[]> reportHeaders = generateReportHeaders();
        // The leading blank rows and the description are added together. Without headers, the
        // table starts at row 5: title on row 0, then its four blank rows on rows 1-4.
        if(CollectionUtils.isNotEmpty(reportHeaders)) {
            List<String[]> emptyLines = createBlankLines(3);
            reportContents.put(ReportSectionType.EMPTY_LINES_BEFORE_DESCRIPTION, emptyLines);
            reportContents.put(ReportSectionType.DESCRIPTION, reportHeaders);
        }

        List<String[]> reportTableData = generateReportBody();
        if (CollectionUtils.isNotEmpty(reportTableData)){
            List<String[]> emptyLines = createBlankLines(4);
            reportContents.put(ReportSectionType.EMPTY_LINES_BEFORE_TABLE_DATA, emptyLines);
            reportContents.put(ReportSectionType.TABLE_DATA, reportTableData);
        }

        byte[] bytes = null;

        try{
            // Only IOException is caught here; runtime exceptions thrown while building the rows
            // reach the caller.
            bytes = createXls(reportContents);
        } catch (IOException e) {
            LOGGER.error("Error while creating the excel report.", e);
        }

        return bytes;
    }

    private List<String[]> createBlankLines(int nLines){
        // nCopies repeats one shared array instance. Each blank is a one-cell row holding the
        // platform line separator, which is non-empty, so createXls still writes a row for it.
        return Collections.nCopies(nLines, new String[]{ NEW_LINE });
    }

    private List<String[]> generateReportHeaders() {

        // A null or empty header map yields an empty list, which makes generateReport skip both
        // the description and its leading blank rows.
        if (MapUtils.isEmpty(consumptionReportHeaders))
            return Collections.emptyList();

        List<String[]> headers = new ArrayList<>();
        // Rows follow the map's own iteration order; each is a two-cell row with the key's
        // toString in the first column and the value in the second.
        consumptionReportHeaders.forEach(
                (key, value) -> {
                    String[] headerLine = new String[]{key.toString(), value};
                    headers.add(headerLine);
                }
        );

        return headers;
    }

    /**
     * Generated table body containing cognitive services
     * and its consumptions as table data
     *
     * @return the table rows, or an empty list if there are no consumption details
     */
    private List<String[]> generateReportBody()
    {
        if (CollectionUtils.isEmpty(consumptionDetails))
            return Collections.emptyList();

        return getConsumptionReportData(consumptionDetails);
    }

    /**
     * Create the cognitive consumption report in .xls format
     *
     * @param reportData report sections in the order they are written
     * @return the workbook bytes
     * @throws IOException if the workbook cannot be written
     */
    private static byte[] createXls(Map<ReportSectionType, List<String[]>> reportData) throws IOException{

        // With no sections, a zero-length array is returned instead of a workbook.
        if(MapUtils.isEmpty(reportData))
            return ArrayUtils.EMPTY_BYTE_ARRAY;

        HSSFWorkbook workbook = new HSSFWorkbook();
        // Declared outside the try so the finally block can close it; it stays null if row
        // building throws before the write.
        ByteArrayOutputStream baos = null;

        try {
            HSSFSheet sheet = workbook.createSheet(EXCEL_SHEET_NAME_CONSUMPTION_REPORT);

            // The two fill-only styles are created once per workbook and reused for every styled
            // cell.
            CellStyle totalCountRowStyle = createCellStyle(workbook,HSSFColor.HSSFColorPredefined.YELLOW, FillPatternType.SOLID_FOREGROUND);
            CellStyle tableHeaderRowStyle = createCellStyle(workbook,HSSFColor.HSSFColorPredefined.GREY_25_PERCENT, FillPatternType.SOLID_FOREGROUND);

            // The title style sets only a bold font and centering, with no fill.
            CellStyle titleRowStyle = workbook.createCellStyle();
            HSSFFont titleFont = workbook.createFont();
            titleFont.setBold(true);
            titleRowStyle.setFont(titleFont);
            titleRowStyle.setAlignment(HorizontalAlignment.CENTER);
            titleRowStyle.setVerticalAlignment(VerticalAlignment.CENTER);

            // The lambda below can only capture effectively final locals, hence the AtomicInteger.
            // It is the one row cursor shared by all sections, and getAndIncrement hands out 0, 1,
            // 2 and so on in the order rows are written.
            final AtomicInteger rownum = new AtomicInteger(0);

            reportData.forEach(
                    (section, data)->{

                        // A null section list counts as zero rows for the looping cases, but the
                        // TITLE case reads element 0 directly and needs a non-null, non-empty
                        // list.
                        int size = data == null? 0: data.size();

                        switch (section){
                            case TABLE_DATA:
                                for (int i = 0; i < size; i++) {
                                    String[] tableData = data.get(i);

                                    // Null or empty rows are skipped without using up a row index.
                                    if(ArrayUtils.isNotEmpty(tableData)) {

                                        HSSFRow row = sheet.createRow(rownum.getAndIncrement());

                                        boolean isTotalCountRow = isTotalCountRow(tableData);

                                        int rowLength = tableData.length;
                                        for (int c = 0; c < rowLength; c++) {

                                            HSSFCell cell = row.createCell(c);
                                            cell.setCellValue(tableData[c]);

                                            // Index 0 is the column-name row that
                                            // getConsumptionReportData adds first, so it gets the
                                            // grey style even if it also held a total label. Any
                                            // other row with a total label is yellow. The rest,
                                            // including the separator rows between details, keep
                                            // the default style.
                                            if(i == 0)
                                                cell.setCellStyle(tableHeaderRowStyle);
                                            else if(isTotalCountRow)
                                                cell.setCellStyle(totalCountRowStyle);

                                            // Autosizing runs after every cell, so a column's
                                            // final width reflects the widest text written into it
                                            // across all sections.
                                            sheet.autoSizeColumn(c);
                                        }
                                    }
                                }

                                break;
                            case TITLE:
                                String[] title = data.get(0);
                                if(ArrayUtils.isNotEmpty(title)) {
                                    // The index is kept so the merged region below covers exactly
                                    // this row.
                                    int rCount = rownum.getAndIncrement();
                                    HSSFRow titleRow = sheet.createRow(rCount);

                                    int titleRowLength = title.length;
                                    for (int c = 0; c < titleRowLength; c++) {
                                        HSSFCell cell = titleRow.createCell(c);

                                        // the title cell is merged across eight columns
                                        int endColumn = c + 7;

                                        sheet.addMergedRegion(new CellRangeAddress(rCount, rCount, c, endColumn));
                                        cell.setCellValue(title[c]);
                                        cell.setCellStyle(titleRowStyle);
                                        sheet.autoSizeColumn(c);
                                    }
                                }
                                break;

                            // DESCRIPTION and both blank-line sections take this plain path: one
                            // row per non-empty array, with no styling.
                            default:
                                for (int i = 0; i < size; i++) {
                                    String[] otherData = data.get(i);

                                    if(ArrayUtils.isNotEmpty(otherData)) {
                                        HSSFRow row = sheet.createRow(rownum.getAndIncrement());

                                        int rowLength = otherData.length;
                                        for (int c = 0; c < rowLength; c++) {

                                            HSSFCell cell = row.createCell(c);
                                            cell.setCellValue(otherData[c]);
                                            sheet.autoSizeColumn(c);
                                        }
                                    }
                                }
                                break;
                        }
                    }
            );

            // The stream is created only after all rows are built; writing and then flushing
            // yields the complete .xls bytes.
            baos = new ByteArrayOutputStream();
            workbook.write(baos);
            baos.flush();
            return  baos.toByteArray();
        } finally {
            // Runs on success and on failure; the stream is closed only if it was created.
            workbook.close();
            if(baos != null)
                baos.close();
        }
    }

    /**
     * Each call registers a new style with the workbook; the fill uses the predefined colour's
     * palette index.
     */
    private static CellStyle createCellStyle(HSSFWorkbook workbook, HSSFColor.HSSFColorPredefined color, FillPatternType fillPattern){

        CellStyle totalCountRowStyle = workbook.createCellStyle();
        totalCountRowStyle.setFillForegroundColor(color.getIndex());
        totalCountRowStyle.setFillPattern(fillPattern);

        return totalCountRowStyle;
    }

    private static boolean isTotalCountRow(String[] rowContent){
        List<String> contentList = Arrays.asList(rowContent);

        // Matching compares whole cell text, so a cell must equal one of these labels exactly; a
        // label inside longer text does not mark the row.
        if(contentList.contains("Total Chatbot Consumption")
                || contentList.contains("Total Cognitive Consumption"))
            return true;
        else
            return false;
    }

    /**
     * Produces the table rows. The column-name row comes first. Then, for each detail and each
     * service-type group in it, there is one row per report followed by that group's total row. A
     * one-cell separator goes between details. Example: two details, the first with one group of 2
     * reports and the second with one group of 1 report, give 1 + 3 + 1 + 2 = 7 rows.
     */
    private List<String[]> getConsumptionReportData(List<CognitiveConsumptionDetails> consumptionDetails){

        ArrayList<String[]> records = new ArrayList<>();
        records.add(CognitiveConsumptionReport.getCognitiveConsumptionReportColumnNames());

        String[] newLine = new String[]{NEW_LINE};

        for(CognitiveConsumptionDetails consumptionDetail: consumptionDetails){

            Map<String, List<CognitiveConsumptionReport>> consumptionReports = consumptionDetail.getCognitiveConsumptionReports();

            consumptionReports.forEach(
                    (serviceType, reports) -> {

                        // the report group is taken from the first report
                        CognitiveConsumptionTotalCount consumptionTotalCount = new CognitiveConsumptionTotalCount(reports.get(0).getReportGroup());

                        // Each report is emitted as a row and also passed to the group's counter;
                        // calculateSum runs only after the whole group is added, just before the
                        // total row is read.
                        reports.forEach(
                                consumptionReport -> {
                                    records.add(consumptionReport.getCognitiveConsumptionReportColumnValues());
                                    consumptionTotalCount.addConsumptionReport(consumptionReport);
                                }
                        );

                        consumptionTotalCount.calculateSum();
                        records.add(consumptionTotalCount.getTotalCountRow());
                    }
            );

            // The separator goes only between details, so the table does not end on a blank row.
            if(!isLastElement(consumptionDetails, consumptionDetail))
                records.add(newLine);
        }

        return records;
    }

    private boolean isLastElement(List<CognitiveConsumptionDetails> consumptionDetails, CognitiveConsumptionDetails consumptionDetail){

        // A detail counts as last when indexOf finds it at position size - 1.
        if(consumptionDetails.indexOf(consumptionDetail) == consumptionDetails.size() - 1)
            return true;
        else
            return false;
    }

    /**
     * Keys of the section map. Rows follow the map's insertion order, not this declaration order.
     * Only TITLE and TABLE_DATA get special handling in createXls.
     */
    enum ReportSectionType{
        TITLE,
        DESCRIPTION,
        TABLE_DATA,
        EMPTY_LINES_BEFORE_DESCRIPTION,
        EMPTY_LINES_BEFORE_TABLE_DATA
    }
}
