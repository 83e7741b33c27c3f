package com.zaldetra.arsys.fts.impl.DocHandler;

import com.zaldetra.arsys.fts.DocumentHandler;

import java.io.InputStream;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;
import org.xml.sax.ContentHandler;

/**
 * This is a basic document handler which uses Tika to extract the text in the
 * document. 
 *
 */
public class TikaDocHandler implements DocumentHandler {
    private Parser m_parser;
    
    public TikaDocHandler() {
    	// Built once per handler. The document type is detected from the stream content, not from
    	// the file name.
    	m_parser = new AutoDetectParser();
    }

    /**
     * Get the text from the given input stream of a document.
     * @param is document stream to be parsed.
     *
     * @return String the textual content
     *
     * @throws DocumentHandlerException if the file cannot be parsed
     */
    public String getText(InputStream is) throws DocumentHandlerException {
        Metadata metadata = new Metadata();
        // The default BodyContentHandler caps output at 100,000 characters. Longer text raises an
        // exception, which is wrapped below.
        ContentHandler handler = new BodyContentHandler();

        try {
			ParseContext context = new ParseContext();
			context.set(Parser.class, m_parser); // as the old 3-argument parse did: embedded documents too
			m_parser.parse(is, handler, metadata, context); 
		} catch (Exception e) {
			String errMesg = "Cannot extract text from the document";
            throw new DocumentHandlerException(errMesg, e);
		}
		// Unlike the POI and PDFBox handlers, this returns an empty string rather than null for a
		// document with no text.
		return handler.toString();
    }
}
