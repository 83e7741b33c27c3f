/*
 * Extracts the text of a binary PowerPoint stream with POI's PowerPointExtractor. It returns null
 * when that text is empty or only whitespace, and wraps any failure in a DocumentHandlerException.
 */
package com.zaldetra.arsys.fts.impl.DocHandler;

import com.zaldetra.arsys.fts.DocumentHandler;

import java.io.InputStream;

import org.apache.poi.hslf.extractor.PowerPointExtractor;

/**
 * This implementation of DocumentHandler extracts the plain text
 * context of a PowerPoint Document
 */
public class POIPowerPointDocHandler implements DocumentHandler
{
    public POIPowerPointDocHandler()
    {
    }

    public String getText(InputStream fis) throws DocumentHandlerException
    {
        String result = null;

        try
        {
            // The extractor reads the slides directly from the stream, so a stream that is not a
            // valid presentation fails here.
            PowerPointExtractor extractor = new PowerPointExtractor( fis );
            result = extractor.getText();
            // The original, untrimmed text is kept for the return value.
            if ( result == null ||  result.trim().length() <= 0 )
            {
                return null;
            }
        } 
        catch( Exception e )
        {
            // The cause is attached so the underlying POI error remains visible.
            throw new DocumentHandlerException(
                "Cannot extract text from a PowerPoint document", e);
        } 
        
        return result;
    }
}
