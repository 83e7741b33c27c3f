package com.zaldetra.arsys.server.fts.dochandler.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.fts.dochandler.DocumentHandler;

import java.io.InputStream;

import org.apache.tika.config.TikaConfig;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;
import org.xml.sax.ContentHandler;

/**
 * This class is part of Document Handler framework and implements the method to extract text from
 * the document. This class uses Tika library for parsing documents that are available in streaming 
 * format to extract text from them.
 */

public class TikaDocHandler implements DocumentHandler { 
    /**
     * One parser is shared by every instance and thread. Each call gets its own handler, metadata
     * and context.
     */
    private static Parser parser;
    private static TikaConfig config;

    static {
        try (InputStream is = TikaDocHandler.class.getClassLoader()
                .getResourceAsStream("tika-config.xml")) {
            config = new TikaConfig(is);
            parser = new AutoDetectParser(config);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        } 
    }

    @Override
    public String getText(InputStream in) throws ARException{
        return getText(in, false);
    }
    
    public String getText(InputStream in, boolean isZipFile) throws ARException {
        try {
            Metadata metaData = new Metadata();
            // A limit of -1 disables the write limit, so the whole body text is held in memory
            // however large the document is.
            ContentHandler handler = new BodyContentHandler(-1);
            ParseContext context = new ParseContext();
            
            // Register the parser so that embedded documents of an archive are parsed as well
            if (isZipFile) {
                context.set(Parser.class, parser); 
            }
            
            parser.parse(in, handler, metaData, context);
            return handler.toString();
        } catch (Throwable t) {
            // Throwable is caught, so errors as well as exceptions come back wrapped in the same
            // ARException.
            throw new ARException(2, 658, t);
        }
    }
}
