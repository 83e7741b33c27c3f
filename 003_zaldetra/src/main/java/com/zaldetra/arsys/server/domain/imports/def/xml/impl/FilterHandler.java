/*
 * Reads a filter definition and reports it as a sequence of events: FILTER opens the structure
 * when handling starts, and END closes it when the filter's own element ends. In between, end tags
 * give the name, GUID, execution order, execute-on bit mask, error-handler settings and enabled
 * flag, and a Qualification passed back by a nested handler becomes FILTER_QRY. startElement only
 * defers to WorkflowHandler.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

// <Filter>
public class FilterHandler extends WorkflowHandler
{
    public FilterHandler(final XMLTags primaryElement, final AbstractContentHandler parent,
                         final Attributes attributes)
    {
        super(primaryElement, parent, attributes);
    }

    @Override
    public void startHandling() throws SAXException
    {
        // FILTER is fired before the superclass starts, so later events for this filter follow the
        // structure marker.
        fireEventHandler(DefStructLabel.FILTER, null);
        super.startHandling();
    }

    @Override
    public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException
    {
        if (getPrimaryElement().getName().equals(qName)) {
            stopHandling();
        } else if (XMLTags.FILTER_NAME.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.NAME, getBuffer().toString());
        } else if (XMLTags.FILTER_GUID.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.GUID, getBuffer().toString());
        } else if (XMLTags.EXECUTION_ORDER.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.FILTER_ORD, getBuffer().toString());
        } else if (XMLTags.EXECUTE_ON.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.FILTER_OP, handleExecuteOn(getBuffer().toString()));
        } else if (XMLTags.ERRORHANDLER_OPTIONS.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.ERRORHANDLER_OPTIONS, getBuffer().toString());
        } else if (XMLTags.ERRORHANDLER_NAME.getName().equals(qName)) {
            fireEventHandler(DefItemLabel.ERRORHANDLER_NAME, getBuffer().toString());
        } else if (XMLTags.ENABLED.getName().equals(qName)) {
            // Only the exact text "true" enables the filter; any other text, such as "TRUE" or
            // empty, gives "0".
            if (getBuffer().toString().equals("true")) {
                fireEventHandler(DefItemLabel.ENABLE, "1");
            } else {
                fireEventHandler(DefItemLabel.ENABLE, "0");
            }
        }
        super.endElement(namespaceURI, localName, qName);
        setBuffer(null);
    }

    /**
     * Sets one bit per known condition in the space-separated text: get-entry 0, modify 1, submit
     * 2, delete 3, merge 4, guide 5, service 6. For example, text holding the submit and modify
     * tag names gives (1<<2)|(1<<1) = 6. Unknown or empty tokens add nothing, and empty text gives
     * "0".
     */
    private String handleExecuteOn(final String operation)
    {
        int result = 0;
        List<String> conditions = Arrays.asList(operation.split(" "));
        if (conditions.contains(XMLTags.GUIDE.getName())) {
            result |= 1 << 5;
        }
        if (conditions.contains(XMLTags.SUBMIT.getName())) {
            result |= 1 << 2;
        }
        if (conditions.contains(XMLTags.DELETE.getName())) {
            result |= 1 << 3;
        }
        if (conditions.contains(XMLTags.GET_ENTRY.getName())) {
            result |= 1 << 0;
        }
        if (conditions.contains(XMLTags.MERGE.getName())) {
            result |= 1 << 4;
        }
        if (conditions.contains(XMLTags.SVC_ACTION.getName())) {
            result |= 1 << 6;
        }
        if (conditions.contains(XMLTags.MODIFY.getName())) {
            result |= 1 << 1;
        }
        return Integer.toString(result);
    }

    @Override
    public void setReturnValue(final Object object) throws SAXException
    {
        // Objects other than a Qualification are ignored.
        if (object instanceof Qualification) {
            fireEventHandler(DefItemLabel.FILTER_QRY, object);
        }
    }

    @Override
    public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes atts)
        throws SAXException
    {
        super.startElement(namespaceURI, localName, qName, atts);
    }

    @Override
    public void stopHandling() throws SAXException
    {
        // END is fired before super.stopHandling, closing the structure that startHandling opened.
        fireEventHandler(DefStructLabel.END, null);
        super.stopHandling();
    }
}
