/*
 * Turns XML metadata into a DomainObjectParser, either from a file path or from bytes already in
 * memory. The file overload reads the whole file and hands the bytes to the byte overload, so both
 * inputs share one parsing path.
 */
package com.zaldetra.arsys.server.extension.xmlapi.impl;

import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.parser.DomainObjectParser;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportType;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.ParserContext;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.services.v1.platform.XmlApi;

import java.io.IOException;

public class XmlApiImpl implements XmlApi
{

    @Override
    public DomainObjectParser parseXml( InternalCallContext context, String fileName )
        throws ARException
    {
        try
        {
            // The whole file is loaded into memory before parsing starts, so file size bounds
            // memory use.
            return parseXml( context, FileUtil.readBytesFromFile( fileName ) );
        }
        catch( IOException e )
        {
            // A read failure becomes an ARException whose text joins the exception's own text and
            // the file name with ", ".
            throw new ARException( 2, 8790, e.toString()+", "+fileName );
        }
    }

    @Override
    public DomainObjectParser parseXml( InternalCallContext context, byte[] byteStream )
        throws ARException
    {
        // The cast throws ClassCastException if the given context object is not also a
        // CallContext.
        ParserContext pcontext = new ParserContext( (CallContext) context, byteStream );
        Parser parser            = ParserFactory.getInstance().getParser( MetadataExportType.XML );
        // Parsing fills the parser in place, and that same object is then returned as the result.
        parser.parse( pcontext );

        return parser;
    }

}
