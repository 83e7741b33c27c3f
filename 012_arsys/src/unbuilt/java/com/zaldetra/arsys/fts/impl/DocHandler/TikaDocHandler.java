/*
 * Extracts text from any format that Tika's AutoDetectParser recognises, streaming the body into a
 * BodyContentHandler and returning its string. The parser is created once per handler and reused
 * on every call, while the metadata and body handler are new on each call. An empty body yields an
 * empty string rather than null.
 */
package com.zaldetra.arsys.fts.impl.DocHandler;

import com.zaldetra.arsys.fts.DocumentHandler;

import java.io.InputStream;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;

/** This implementation of DocumentHandler uses Tika
 *  to extract the plain text content of a document
 */
public class TikaDocHandler implements DocumentHandler 
{
    /**
     * Shared by all calls on this instance.
     */
    private Parser m_parser;
    
    /** Constructer
     */
    public TikaDocHandler() 
    {
        // The format is detected from the stream content.
        m_parser = new AutoDetectParser();
    }
    

     /* (non-Javadoc)
     * @see com.zaldetra.arsys.fts.DocumentHandler#getText(java.io.InputStream)
     */
    public String getText (InputStream fis) throws DocumentHandlerException 
    {
        Metadata md = new Metadata();
        // With its default constructor, BodyContentHandler stops collecting text past a fixed
        // character limit by throwing. That error is caught below and becomes a
        // DocumentHandlerException.
        BodyContentHandler bodyhandler = new BodyContentHandler();
        
        try 
        {
            // md is filled in by the parser but is not used after this call.
            m_parser.parse(fis, bodyhandler, md);
            return bodyhandler.toString();
        }
        catch(Exception e) 
        {
            throw new DocumentHandlerException("Cannot extract text from the document", e);
        }
    }
}
