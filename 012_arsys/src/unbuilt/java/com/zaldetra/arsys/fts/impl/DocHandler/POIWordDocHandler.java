/*
 * Extracts the text of a binary Word document with POI's WordExtractor. It returns null when that
 * text is empty or whitespace, and wraps any failure in a DocumentHandlerException.
 */
package com.zaldetra.arsys.fts.impl.DocHandler;

import com.zaldetra.arsys.fts.DocumentHandler;

import java.io.InputStream;

import org.apache.poi.hwpf.extractor.WordExtractor;

/**
 * This implementation of DocumentHandler extracts the plain text
 * context of a MS Word Document
 */
public class POIWordDocHandler implements DocumentHandler
{
    public POIWordDocHandler()
    {
    }

    public String getText(InputStream fis) throws DocumentHandlerException
    {
        String result = null;

        try
        {
            // The stream is parsed as the document is built, so an unreadable or non-Word input
            // fails here.
            WordExtractor extractor = new WordExtractor(fis);
            result = extractor.getText();
            // Only the check uses the trimmed text; the returned text keeps its original
            // whitespace.
            if ( result == null ||  result.trim().length() <= 0 )
            {
                return null;
            }
        } 
        catch( Exception e )
        {
            throw new DocumentHandlerException(
                "Cannot extract text from a Word document", e);
        } 

        return result;
    }
}
