/*
 * Handles a list of inheritance source forms. Each FIELD_INHERITANCE_SOURCE_FORM start tag starts
 * a child FieldInheritanceInfoHandler with this handler as parent, and the text of the count
 * element is reported through fireEventHandler. Values returned by child handlers are ignored.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FieldInheritanceInfoListHandler extends AbstractContentHandler
{

    public FieldInheritanceInfoListHandler( XMLTags primaryElement,
                                            AbstractContentHandler parent, Attributes attributes )
    {
        super( primaryElement, parent, attributes );
    }

    @Override
    public void setReturnValue( Object value ) throws SAXException
    {
    }

    @Override
    public void startElement( String uri, String localName, String qName, Attributes attributes )
        throws SAXException
    {
        if ( XMLTags.FIELD_INHERITANCE_SOURCE_FORM.getName().equals( qName ) )
        {
            // The child handler takes over parsing of the source form element.
            AbstractContentHandler handler = new FieldInheritanceInfoHandler(
                XMLTags.FIELD_INHERITANCE_SOURCE_FORM, this, attributes );
            handler.startHandling();
        }

        super.startElement( uri, localName, qName, attributes );
    }

    @Override
    public void endElement( String uri, String localName, String qName ) throws SAXException
    {
        if ( XMLTags.FIELD_INHERITANCE_NUM_OF_SOURCE_FORMS.getName().equals( qName ) )
        {
            // The count is sent as the raw element text, without being parsed as an integer.
            fireEventHandler( DefItemLabel.FIELD_INHERITANCE_NUM_SOURCE_FORMS, getBuffer().toString() );
        }
    }
}
