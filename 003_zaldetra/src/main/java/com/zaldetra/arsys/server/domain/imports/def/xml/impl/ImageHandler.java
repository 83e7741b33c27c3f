/*
 * Turns an image definition element into a sequence of events for the importer. An IMAGE_OBJECT
 * event is sent when handling begins, then one event for each recognized child element as it
 * closes, then an END event when the primary element closes. Change history is parsed by a child
 * ChangeHistoryHandler that has this handler as its parent.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Image content handler
 */
public class ImageHandler
    extends WorkflowHandler
{
    public ImageHandler(XMLTags primaryElement,
                        AbstractContentHandler parent,
                        Attributes atts)
    {
        super(primaryElement, parent, atts);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zaldetra.arsys.server.domain.imports.def.xml.impl.AbstractContentHandler
     * #startHandling()
     */
    @Override
    public void startHandling() throws SAXException
    {
        // The start event carries no value. It is fired before the base startHandling, ahead of
        // every item event this handler sends.
        fireEventHandler(DefStructLabel.IMAGE_OBJECT, null);
        super.startHandling();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zaldetra.arsys.server.domain.imports.def.xml.impl.AbstractContentHandler
     * #endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        // The primary end tag only ends handling. The name, description, type and content events
        // come from inner end tags that close earlier.
        if (getPrimaryElement().getName().equals(qName))
        {
            stopHandling();
        }
        else if (XMLTags.IMAGE_NAME.getName().equals(qName))
        {
            fireEventHandler(DefItemLabel.NAME, getBuffer().toString());
        }
        else if (XMLTags.DESCRIPTION.getName().equals(qName))
        {
            fireEventHandler(DefItemLabel.DESCRIPTION, getBuffer().toString());
        }
        else if (XMLTags.IMAGE_TYPE.getName().equals(qName))
        {
            fireEventHandler(DefItemLabel.IMAGE_TYPE, getBuffer().toString());
        }
        else if (XMLTags.IMAGE_CONTENT.getName().equals(qName))
        {
            // Unlike the other items, the content event passes the buffer object itself rather
            // than its string. The setBuffer(null) below only drops this handler's reference to
            // it.
            fireEventHandler(DefItemLabel.IMAGE_CONTENT, getBuffer());
        }
        super.endElement(uri, localName, qName);
        setBuffer(null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.imports.def.xml.impl.AbstractContentHandler
     * #startElement(java.lang.String, java.lang.String, java.lang.String,
     * org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes atts) throws SAXException
    {
        if (XMLTags.CHANGE_HISTORY.getName().equals(qName))
        {
            // Change history gets its own child handler with this handler as parent, so it is
            // parsed apart from the image items.
            AbstractContentHandler childHandler = new ChangeHistoryHandler(
                                                                           XMLTags.CHANGE_HISTORY,
                                                                           this,
                                                                           atts);
            childHandler.startHandling();
        }

        // Runs for every start tag, including the change history tag after its child has been
        // started.
        super.startElement(uri, localName, qName, atts);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zaldetra.arsys.server.domain.imports.def.xml.impl.AbstractContentHandler
     * #stopHandling()
     */
    @Override
    public void stopHandling() throws SAXException
    {
        // END closes the event sequence opened by IMAGE_OBJECT and is fired before the base
        // stopHandling.
        fireEventHandler(DefStructLabel.END, null);
        super.stopHandling();
    }
}
