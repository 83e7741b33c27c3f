/*
 * Reads the exit-guide action element and reports, when its CLOSE_ALL child closes, whether all
 * guides close as the string "1" or "0" through fireEventHandler. Handling stops at the end tag of
 * the element the handler was built for.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExitGuideActionHandler extends BaseActionHandler
{

    public ExitGuideActionHandler( XMLTags primaryElement, AbstractContentHandler parent, Attributes attributes,
                                   boolean ifAction )
    {
        super( primaryElement, parent, attributes, ifAction );
    }

    @Override
    public void setReturnValue( Object value ) throws SAXException
    {
    }

    @Override
    public void endElement( String uri, String localName, String qName ) throws SAXException
    {
        // The end of the handler's own element ends handling; any other end tag is checked only
        // for CLOSE_ALL.
        if ( getPrimaryElement().getName().equals( qName ) )
        {
            stopHandling();
        }
        else
        {
            if ( XMLTags.CLOSE_ALL.getName().equals( qName ) )
            {
                // Only the exact text "true" maps to "1". "TRUE", "yes" or empty text all give
                // "0".
                fireEventHandler( DefItemLabel.EXITGUIDE,
                                  getBuffer().toString().equals( "true" ) ? "1" : "0" );
            }
        }

        super.endElement( uri, localName, qName );
        // Clears the collected text after each end tag, so the next child's text does not run on
        // from this one.
        setBuffer( null );
    }

}
