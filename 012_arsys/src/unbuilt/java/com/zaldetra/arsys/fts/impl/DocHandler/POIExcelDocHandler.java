/*
 * Reads an Excel workbook stream into a POI file system and extracts its text with ExcelExtractor.
 * It returns null when the text is empty or whitespace, and wraps any failure in a
 * DocumentHandlerException.
 */
package com.zaldetra.arsys.fts.impl.DocHandler;

import com.zaldetra.arsys.fts.DocumentHandler;

import java.io.InputStream;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * This implementation of DocumentHandler extracts the plain text
 * context of a Excel Document
 */
public class POIExcelDocHandler implements DocumentHandler
{
    public POIExcelDocHandler()
    {
    }

    public String getText(InputStream fis) throws DocumentHandlerException
    {
        String result = null;

        try
        {
            // The binary .xls workbook is stored inside a POIFS container, so the stream is parsed
            // into that file system before the extractor can read the sheets.
            POIFSFileSystem fs = new POIFSFileSystem(fis);
            ExcelExtractor extractor = new ExcelExtractor(fs);
            result = extractor.getText();
            // The text is trimmed only for this test; the untrimmed text is what gets returned.
            if ( result == null ||  result.trim().length() <= 0 )
            {
                return null;
            }
        } 
        catch( Exception e )
        {
            // Errors from reading the container or extracting the text all arrive here.
            throw new DocumentHandlerException(
                "Cannot extract text from an Excel document", e);
        }
        
        return result;
    }
}
