package com.zaldetra.arsys.fts.impl.DocHandler;

import com.zaldetra.arsys.fts.DocumentHandler;

import java.io.InputStream;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * This is a basic Excel document handler which handles only the text in the
 * document. No metadata is extracted.
 *
 */
public class POIExcelDocHandler implements DocumentHandler {

    /**
     * Get the text from the given input stream of a Excel document.
     * @param is Excel stream to be parsed.
     *
     * @return String the textual content
     *
     * @throws DocumentHandlerException if the file cannot be parsed
     */
    public String getText(InputStream is) throws DocumentHandlerException {
        String text = null;
        try {
            // HSSF reads only the binary .xls format. Any parse failure, including a non-OLE2
            // stream, is wrapped in DocumentHandlerException.
            POIFSFileSystem poiFileSystem = new POIFSFileSystem(is);
            ExcelExtractor wordExtractor = new ExcelExtractor( poiFileSystem );
            text = wordExtractor.getText();
            if ((text != null) && (text.trim().length() > 0)) { return text; }
        } catch (Exception e) {
            String errMesg = "Cannot extract text from an Excel document";
            throw new DocumentHandlerException(errMesg, e);
        }
        // Returns null for a sheet with no text, so callers must handle null.
        return null;
    }
}
