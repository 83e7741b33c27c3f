package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML Log Action handler is responsible for converting XML content
 * representing Log Action into Java object model.
 *
 */
public class LogActionHandler
    extends BaseActionHandler
{

    /**
     * Create a LogActionHandler object.
     *
     * @param primaryElement
     *            the primary XML tag handled by this handler
     * @param parent
     *            the parent handler
     * @param atts
     *            the attributes associated with the XML tag
     * @param ifAction
     *            whether the generated action should be if or else type
     */
    public LogActionHandler(XMLTags primaryElement, AbstractContentHandler parent,
                            Attributes atts, boolean ifAction)
    {
        super(primaryElement, parent, atts, ifAction);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zaldetra.arsys.server.domain.imports.def.xml.impl.AbstractContentHandler
     * #setReturnValue(java.lang.Object)
     */
    @Override
    public void setReturnValue(Object obj) throws SAXException
    {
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
        // Only the closing primary tag ends this handler. FILE_NAME is the only child element it
        // acts on.
        if (getPrimaryElement().getName().equals(qName))
        {
            stopHandling();
        }
        else if (XMLTags.FILE_NAME.getName().equals(qName))
        {
            // The log file name is fired as plain text when FILE_NAME closes. No action object is
            // built in this handler.
            fireEventHandler(DefItemLabel.LOG_FILE, getBuffer().toString());
        }
        super.endElement(uri, localName, qName);
        // The buffer is cleared so the file name text does not carry into a later end tag.
        setBuffer(null);
    }
}
