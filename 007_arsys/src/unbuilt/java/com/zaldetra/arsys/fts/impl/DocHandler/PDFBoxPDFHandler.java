package com.zaldetra.arsys.fts.impl.DocHandler;

import com.zaldetra.arsys.fts.DocumentHandler;

import java.io.InputStream;

import org.apache.lucene.document.Document;
import org.apache.pdfbox.searchengine.lucene.LucenePDFDocument;

/**
 * This is a basic PDF document handler whiche handles only the text in the
 * document. No metadata is extracted.
 *
 */
public class PDFBoxPDFHandler implements DocumentHandler {

    /**
     * Get the text of the PDF.
     * @param is PDF stream to be parsed.
     *
     * @return String the textual content
     *
     * @throws DocumentHandlerException if the file cannot be parsed
     */
    public String getText(InputStream is) throws DocumentHandlerException {
        String docText = null;
        try {
            Document doc = LucenePDFDocument.getDocument(is);
            
            // If the "summary" field is absent, getField returns null. The NullPointerException
            // that follows is caught below and rethrown as DocumentHandlerException.
            docText = doc.getField("summary").stringValue(); 

            if ((docText != null)&&(docText.trim().length()>0))
                return docText;
        } catch (Exception e) {
            String errMesg = "Cannot extract text from the PDF document";
            throw new DocumentHandlerException(errMesg, e);
        }

        // Blank or whitespace-only text yields null, not an empty string.
        return null;
    }
}
