/*
 * Reads a list of form index definitions and sends each one out as an event. An index start tag
 * creates a new IndexInfoImpl, and the field id, index name and unique elements fill it in as they
 * end. The index end tag fires the index and clears it. The event label depends on the element
 * this handler was created for: FORM_INDEX_LIST gives INDEX, and any other primary element gives
 * ADD_INDEX. Child elements that end while no index is open are ignored through the null checks.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.impl.IndexInfoImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Form index list content handler
 *
 */
public class IndexListHandler
    extends AbstractContentHandler
{
    /**
     * Current form index info. This variable is set when index is started and
     * fired when index is ended.
     **/
    private IndexInfo currentInfo;

    public IndexListHandler(XMLTags primaryElement,
                            AbstractContentHandler parent, Attributes atts)
    {
        super(primaryElement, parent, atts);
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
        if (getPrimaryElement().getName().equals(qName))
        {
            stopHandling();
        }
        else if (XMLTags.FORM_INDEX.getName().equals(qName)
            && currentInfo != null)
        {
            // Compares the enum constant by identity. A handler built for FORM_INDEX_LIST fires
            // INDEX, and one built for any other list tag fires ADD_INDEX with the same IndexInfo.
            if (getPrimaryElement() == XMLTags.FORM_INDEX_LIST)
            {
                fireEventHandler(DefItemLabel.INDEX,
                                 currentInfo);
            }
            else
            {
                fireEventHandler(DefItemLabel.ADD_INDEX,
                                 currentInfo);
            }
            // Clearing the current index means it is never fired twice. Stray field, name or
            // unique elements after it are skipped until the next index starts.
            this.currentInfo = null;
        }
        else if (XMLTags.FIELD_ID.getName().equals(qName)
            && currentInfo != null)
        {
            // The field list is created on the first field id. An index with no field id elements
            // keeps whatever list IndexInfoImpl starts with.
            if (currentInfo.getIndexFields() == null)
            {
                currentInfo.setIndexFields(new ArrayList<Integer>());
            }
            // Field ids are appended in document order, so field id elements 1 and then 8 give the
            // list [1, 8].
            currentInfo.getIndexFields().add(
                                             Integer.valueOf(
                                                             parseInteger(
                                                                          getBuffer().toString())));
        }
        else if (XMLTags.INDEX_NAME.getName().equals(qName)
            && currentInfo != null)
        {
            currentInfo.setIndexName(getBuffer().toString());
        }
        else if (XMLTags.UNIQUE_INDEX.getName().equals(qName)
            && currentInfo != null)
        {
            // Only the exact text "true" marks the index unique. Text such as "TRUE", " true" or
            // an empty element gives false.
            currentInfo.setUnique("true".equals(getBuffer().toString()));
        }
        super.endElement(uri, localName, qName);
        setBuffer(null);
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
        // Adds nothing to the base behavior. Unlike FunctionAssignHandler, nothing is passed to
        // the parent, because indexes leave this handler only as events.
        super.stopHandling();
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
        if (XMLTags.FORM_INDEX.getName().equals(qName))
        {
            // A new index start tag replaces any index still open, and that earlier index is never
            // fired.
            currentInfo = new IndexInfoImpl();
        }

        super.startElement(uri, localName, qName, atts);
    }
}
