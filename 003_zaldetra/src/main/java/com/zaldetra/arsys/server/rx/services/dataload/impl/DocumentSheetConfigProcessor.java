/*
 * Reads an Excel workbook with streaming SAX parsing and builds a SourceFile that holds, for each
 * sheet, its definition and field list. processAllSheets opens the package read-only, counts the
 * sheets to size a latch, then parses each sheet with a DocumentSheetHandler that calls back into
 * processDocumentSheetCallBack. The handler invokes the callback once it has kept four rows, then
 * throws SheetProcessStoppedException to end that sheet's parse early; a shorter sheet reaches the
 * callback from endDocument instead. The callback turns the header rows into a Sheet, appends it
 * to the shared list and counts the latch down.
 */
package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.dataload.domain.source.Configurations;
import com.zaldetra.arsys.rx.services.dataload.domain.source.Definition;
import com.zaldetra.arsys.rx.services.dataload.domain.source.Field;
import com.zaldetra.arsys.rx.services.dataload.domain.source.Sheet;
import com.zaldetra.arsys.rx.services.dataload.domain.source.SourceFile;
import com.zaldetra.arsys.server.rx.services.dataload.domain.CellData;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DataRow;
import com.zaldetra.arsys.server.rx.services.dataload.domain.DocumentSheetData;
import com.zaldetra.arsys.server.rx.services.dataload.domain.SheetProcessStoppedException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.StylesTable;
import org.slf4j.Logger;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * SheetProcessor implementation that reads only the top rows of every excel sheet
 * and returns the SourceFile object with the configuration of each sheet:
 * - the definition, taken from cells A1 and B1 of the first row.
 * - the fields, taken from the fourth row, without the Data-Load-Operation, Data-Load-Status
 * and Data-Load-Status-Message columns.
 */
public class DocumentSheetConfigProcessor implements SheetProcessor {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DocumentSheetConfigProcessor.class);

    /**
     * Filled only by the callback, one entry per parsed sheet in the order the sheets are parsed;
     * it is created once per instance, so a second processAllSheets call on the same object adds
     * to the earlier entries.
     */
    List<Sheet> sheets = new ArrayList<>();
    /**
     * Replaced on each processAllSheets call, so the callback must only run after that method has
     * created it.
     */
    private CountDownLatch countDownLatch = null;

    public SourceFile processAllSheets(File inputFile) throws Exception {
        OPCPackage pkg = OPCPackage.open(inputFile, PackageAccess.READ);
        try {
            XSSFReader xssfReader = new XSSFReader(pkg);
            ReadOnlySharedStringsTable sst = new ReadOnlySharedStringsTable(pkg);
            StylesTable styles = xssfReader.getStylesTable();
            // This first pass only counts sheets so the latch can be sized; it consumes the
            // iterator, which is why a fresh one is fetched below.
            XSSFReader.SheetIterator iter = (XSSFReader.SheetIterator) xssfReader.getSheetsData();
            int sheetCount = 0;
            while (iter.hasNext()) {
                sheetCount++;
                iter.next();
            }
            iter = (XSSFReader.SheetIterator) xssfReader.getSheetsData();
            countDownLatch = new CountDownLatch(sheetCount);
            while (iter.hasNext()) {
                // try-with-resources closes each sheet stream even when the parse is cut short.
                try (InputStream sheet = iter.next()) {
                    String sName = iter.getSheetName();
                    XMLReader parser = getDocumentSheetHandler(sst, styles, sName);
                    parser.parse(new InputSource(sheet));
                } catch (SheetProcessStoppedException e) {
                    LOGGER.info("Sheet processing stopped after configuration read", inputFile.getName());
                }
            }
        } finally {
            pkg.close();
            LOGGER.debug("{} processAllSheets completed", inputFile.getName());
        }
        // Parsing and callbacks run on this thread, so by now each sheet has counted down once and
        // the wait returns at once.
        countDownLatch.await();
        SourceFile sourceFile = new SourceFile();
        sourceFile.setSheets(sheets);
        return sourceFile;
    }

    private XMLReader getDocumentSheetHandler(ReadOnlySharedStringsTable sst,
                                              StylesTable st, String name) throws SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Needed because the handler matches element names through localName, which only a
        // namespace-aware parser fills in.
        factory.setNamespaceAware(true);
        XMLReader parser;
        try {
            // The sheet content comes from the uploaded file, so entity expansion is limited
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            parser = factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        // The sheet content comes from the uploaded file, so external entities are not resolved
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Passing this processor makes the handler stop after the top four rows instead of
        // batching all rows.
        ContentHandler handler = new DocumentSheetHandler(sst, st, this, name);
        parser.setContentHandler(handler);
        return parser;
    }
   
    
    // SheetProcessor method implementation
    @Override
    public void processDocumentSheetCallBack(DocumentSheetData documentSheetData) {
        DataRow definitionHeaderDataRow = documentSheetData.getDefinitionHeaderDataRow(); //record 1
        DataRow fieldHeaderDataRow = documentSheetData.getFieldHeaderDataRow();

        Sheet newSheet = new Sheet();
        newSheet.setSheetName(documentSheetData.getSheetName());
        Configurations configurations = new Configurations();
        // The definition is set only when both cells hold a non-blank value; otherwise the sheet's
        // configurations carry no definition.
        if (definitionHeaderDataRow.getCellData("A1") != null && definitionHeaderDataRow.getCellData("B1") != null) {
            configurations.setDefinition(new Definition(definitionHeaderDataRow.getCellData("A1").getCellValue(), definitionHeaderDataRow.getCellData("B1").getCellValue()));
        }
        List<Field> fieldList = new ArrayList<>();
        // Every non-blank cell of the field header row becomes a field name except the three
        // operation and status columns, which are compared ignoring case; for example, cells
        // "Name", "data-load-status" and "Age" give two fields.
        for (String key : fieldHeaderDataRow.getDataCellMapping().keySet()) {
            CellData data = fieldHeaderDataRow.getCellData(key);
            if (!data.getCellValue().equalsIgnoreCase("Data-Load-Operation") && !data.getCellValue().equalsIgnoreCase("Data-Load-Status") && !data.getCellValue().equalsIgnoreCase("Data-Load-Status-Message")) {
                Field newField = new Field();
                newField.setName(data.getCellValue());
                fieldList.add(newField);
            }
        }
        // Sorted by Field's own ordering, so the result need not follow column order.
        Collections.sort(fieldList);
        configurations.setFields(fieldList);
        newSheet.setConfigurations(configurations);
        this.sheets.add(newSheet);
        countDownLatch.countDown();
    }

}
