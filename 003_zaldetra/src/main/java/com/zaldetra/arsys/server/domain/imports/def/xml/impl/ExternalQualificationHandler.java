/*
 * Turns the text inside the handler's own element into an integer and passes it to the parent
 * handler as an ExternalQualificationImpl, then stops handling. Nested start tags only reset the
 * collected text.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.qual.impl.ExternalQualificationImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExternalQualificationHandler extends AbstractContentHandler
{

    public ExternalQualificationHandler( XMLTags primaryElement, AbstractContentHandler parent,
                                         Attributes attributes )
    {
        super( primaryElement, parent, attributes );
    }

    @Override
    public void setReturnValue( Object value ) throws SAXException
    {
    }

    @Override
    public void endElement( String uri, String localName, String qName ) throws SAXException
    {
        if ( getPrimaryElement().getName().equals( qName ) )
        {
            // The parent receives the qualification through setReturnValue, before stopHandling
            // hands control back.
            getParent().setReturnValue( new ExternalQualificationImpl(
                parseInteger( getBuffer().toString() ) ) );
            stopHandling();
        }

        super.endElement( uri, localName, qName );
    }

    @Override
    public void startElement( String uri, String localName, String qName, Attributes attributes )
        throws SAXException
    {
        // Resetting on every start tag means that, at the closing tag, the buffer holds only text
        // collected after the last element opened.
        setBuffer( null );
        super.startElement( uri, localName, qName, attributes );
    }

    @Override
    public void startHandling() throws SAXException
    {
        // No extra setup is needed, so this just defers to the base class.
        super.startHandling();
    }
}
