package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.common.utils.XmlSecurityUtil;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.imports.def.ParseListener;
import com.zaldetra.arsys.server.domain.imports.def.ParserContext;
import com.zaldetra.arsys.server.domain.imports.def.xml.impl.XMLContentHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class is an implementation of the AbstractParser class. 
 * It parses XML definition content to create the Java objects from the data in the source.
 */

public class XmlParserImpl extends AbstractParser {

	/**
	 * initialize the Listener Object 
	 */
    XmlParserImpl(ParseListener listener2) {
		super(listener2);		
		
	}
               
    /**   
     * parse the source buffer. Call Listeners method on specific events during the parsing or after successful 
     * parsing to create the objects.
     */
    @Override
    public void parse(ParserContext context) throws ARException {
        try {        
        	
        	XMLReader parser = XMLReaderFactory.createXMLReader();
        	// XXE protection has to be set on the reader before parse is called, because it only
        	// affects parsing that happens afterwards.
        	XmlSecurityUtil.addXXEFlags(parser);

        	String encoding = getEncoding(context);
        	// The whole buffer is decoded with the charset named in its own XML declaration.
        	// Trimming removes leading whitespace, since the declaration must come first in the
        	// document.
        	RecordingStringReader stringReader = new RecordingStringReader(new String(context.getBuffer(),encoding).trim());


        	// The handler gets the parser and the same reader that feeds the InputSource below.
        	XMLContentHandler handler = new XMLContentHandler(parser, listener, stringReader);
        	parser.setContentHandler(handler);

        	// put the charset
        	listener.setCharset(ParserContext.getCharsetFromString(encoding));


        	InputSource inputSource = new InputSource(stringReader);
        	handler.setInputSource(inputSource);
        	parser.parse(inputSource);
            return;

        } catch (SAXException s) {
        	// An ARException raised inside the handler reaches here wrapped in a SAXException. It
        	// is unwrapped so callers see it instead of the generic 8940 error.
        	if (s.getException() instanceof ARException)
        		throw ((ARException)s.getException());
    		throw new ARException(2, 8940, s);
        } catch (IOException i) {
    		throw new ARException(2, 8940, i);
		} catch (Throwable t) {
			//try and catch any unexpected errors like classcastexceptions while in message converter for (init related methods)
	  		throw new ARException(2, 8940, t);
		}
    }

    /**
     * Reads the encoding attribute from the XML declaration in the first 100 bytes of the buffer.
     */
    private String getEncoding(ParserContext context) throws UnsupportedEncodingException {
    	final byte[] buffer = context.getBuffer();
    	final byte[] firstLine = new byte[100];
    	// The buffer must hold at least 100 bytes, or arraycopy throws.
    	System.arraycopy(buffer,0,firstLine,0,100);
		final String xmlContent = new String(firstLine,"UTF-8");
		final int startIndex = xmlContent.indexOf("encoding=\"");
		// Without an encoding attribute the XML default of UTF-8 applies.
		if (startIndex < 0)
			return "UTF-8";
		final int endIndex = xmlContent.indexOf("\"",startIndex+10);
		// The 10 is the length of encoding=". For <?xml version="1.0" encoding="UTF-8"?>,
		// startIndex is 20 and endIndex is 35, which yields "UTF-8".
		final String encoding = xmlContent.substring(startIndex+10,endIndex);
		return encoding;
	}

	/**
	 * Parses a file into a new ParseListenerImpl(false), not into this parser's listener. The
	 * stream is closed even when parsing throws.
	 */
	public void parseFile(String fileName) throws IOException, SAXException 
	{
		XMLReader parser = XMLReaderFactory.createXMLReader();
		XmlSecurityUtil.addXXEFlags(parser);
		XMLContentHandler handler = new XMLContentHandler(parser, new ParseListenerImpl(false), null);
		handler.setReader(parser);
		parser.setContentHandler(handler);
		FileInputStream byteStream = null;
    	try {
    		byteStream = new FileInputStream(fileName);
    		InputSource inputSource = new InputSource(byteStream);
    		handler.setInputSource(inputSource);
    		parser.parse(inputSource);
	    } finally {
			if (byteStream!=null) byteStream.close();
	    }
	}
	
}
