/*
 * Hands out parsers, each with a new listener, so no parsed state is shared between parsers. The
 * XML format gets the XML parser; any other format gets the definition parser.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.server.domain.export.def.MetadataExportType;
import com.zaldetra.arsys.server.domain.imports.def.ParseListener;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.ParserContext;

public class ParserFactory
{
   private static ParserFactory theInstance = new ParserFactory();
    
     
    public static ParserFactory getInstance()
    {
        return theInstance;
    }
   
    public Parser getParser(ParserContext context)
    {
    	// Single-argument overloads pass false for keepOverlayObjectAsIs.
    	return getParser(context, false);
    }
    
    public Parser getParser(ParserContext context, boolean keepOverlayObjectAsIs)
    {
        // A missing context or format falls back to the definition parser.
        if (context == null || context.getType() == null)
        {
            ParseListener listener = new ParseListenerImpl(keepOverlayObjectAsIs);
            return new DefParserImpl(listener);
        }
        
        return getParser(context.getType(), keepOverlayObjectAsIs);
    }
    
    public Parser getParser(MetadataExportType type)
    {
    	return getParser(type, false);
    }
    
    public Parser getParser(MetadataExportType type, boolean keepOverlayObjectAsIs)
    {
        ParseListener listener = new ParseListenerImpl(keepOverlayObjectAsIs);

        // Every format other than XML gets the definition parser.
        switch (type)
        {
            case XML:
                return new XmlParserImpl(listener);
                
            default:
                return new DefParserImpl(listener);
        }
    }

}
