/*
 * Builds a DiffReport in memory holding one Form dashboard item and writes it with
 * generateXLSReport. It then reads the .xlsx back with POI and checks the cells of that item's row
 * on the Dashboard sheet. The counts are all distinct (1, 2, 3, 6 against 20, 5, 4), so each
 * assertion shows which count landed in which column.
 */
package com.zaldetra.arsys.artools.ccu;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.artools.ccu.jaxb.Dashboard;
import com.zaldetra.arsys.artools.ccu.jaxb.DashboardItem;
import com.zaldetra.arsys.artools.ccu.jaxb.DiffReport;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Dashboard tab of the XLS difference report, written with showSkipped set, shows the skipped
 * counts under "Skipped During Conversion".
 */
public class ARChangeCheckerHelperDashboardTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void skippedColumnsShowSkippedCounts() throws Exception {
        DashboardItem item = new DashboardItem();
        item.setObjectType("Form");
        item.setTotal(20);
        item.setExtensions(5);
        item.setCustomized(4);
        item.setPercentCustomization("45");
        item.setIllegalExtensions(1);
        item.setIllegalCustomizations(2);
        item.setSkippedExtensions(3);
        item.setSkippedCustomizations(6);
        DiffReport report = new DiffReport();
        report.setDashboard(new Dashboard());
        report.getDashboard().getDashboardItem().add(item);
        report.setShowSkipped(Boolean.TRUE);

        String path = new File(folder.getRoot(), "diff").getPath();
        // The path is passed without an extension, and the workbook is opened from path plus
        // ".xlsx" below.
        new ARChangeCheckerHelper().generateXLSReport(report, path, 0);

        try (FileInputStream in = new FileInputStream(path + ".xlsx"); XSSFWorkbook book = new XSSFWorkbook(in)) {
            // POI rows are 0-based, so index 2 is the third row, where the single item is
            // expected.
            Row row = book.getSheet("Dashboard").getRow(2);
            assertEquals("Form", row.getCell(0).getStringCellValue());
            // The counts are read with getStringCellValue, which POI rejects on numeric cells, so
            // these asserts also require that the writer stores the numbers as text.
            assertEquals("non-permitted extensions", "1", row.getCell(5).getStringCellValue());
            assertEquals("non-permitted customizations", "2", row.getCell(6).getStringCellValue());
            assertEquals("skipped extensions", "3", row.getCell(7).getStringCellValue());
            assertEquals("skipped customizations", "6", row.getCell(8).getStringCellValue());
        }
    }
}
