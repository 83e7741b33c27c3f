/*
 * Handles a field list: each FIELD start tag is counted and passed to a new FieldHandler whose
 * parent is this handler. When the list's own element closes, the count is fired as NUM_FIELDS
 * before the superclass stops handling.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

// <FieldList>
public class FieldListHandler extends AbstractContentHandler
{
    /**
     * Counts FIELD start tags seen by this handler; an empty list reports 0.
     */
    private int numFields;

    public FieldListHandler(final XMLTags tag, final AbstractContentHandler parent, final Attributes attributes)
    {
        super(tag, parent, attributes);
    }

    public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException
    {
        if (getPrimaryElement().getName().equals(qName)) {
            stopHandling();
        }
        super.endElement(namespaceURI, localName, qName);
        setBuffer(null);
    }

    public void setReturnValue(Object object)
    {
    }

    public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes atts)
        throws SAXException
    {
        if (XMLTags.FIELD.getName().equals(qName)) {
            // Counted before delegating, so every field that starts is included even if its
            // handler later fails.
            this.numFields++;
            AbstractContentHandler handler = new FieldHandler(XMLTags.FIELD, this, atts);
            handler.startHandling();
        }
        super.startElement(namespaceURI, localName, qName, atts);
    }

    @Override
    public void stopHandling() throws SAXException
    {
        // Fired before super.stopHandling so the count is reported while this handler is still the
        // active one.
        fireEventHandler(DefItemLabel.NUM_FIELDS, this.numFields);
        super.stopHandling();
    }
}
