/*
 * Extracts a PDF's text through PDFBox's Lucene document builder and returns the value that
 * builder stores in its "summary" field. The result is null when that value is blank.
 */
package com.zaldetra.arsys.fts.impl.DocHandler;

import com.zaldetra.arsys.fts.DocumentHandler;

import java.io.InputStream;

import org.apache.pdfbox.searchengine.lucene.LucenePDFDocument;

/**
 * This implementation of <code>DocumentHandler</code> extracts the
 * plain text content of a PDF document
 */
public class PDFBoxPDFHandler implements DocumentHandler 
{
    public String getText(InputStream fis) throws DocumentHandlerException
    {
        String result = null;

        try 
        {
            // document processing with PDFBox
            result = LucenePDFDocument.getDocument (fis).getField("summary").stringValue();
            
            // Text that is only whitespace counts as empty, so callers get null rather than a
            // blank string.
            if (result == null || 
                result.trim().length() <= 0) 
            {
                return (null);
            }
            
        } 
        catch (Exception e) 
        {
            // Every failure, including a parse error, is wrapped with its cause kept.
            throw new DocumentHandlerException("Cannot extract text from the PDF document", e);
        } 
        
        return (result);
    } 
}
