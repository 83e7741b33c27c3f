/*
 * Handles an application element: the constructor announces the application and its name, then
 * start tags of child definitions are handed to the matching handler, which takes over the reader
 * for that element. A flag set while form data is being read stops FORM start tags from creating a
 * FormHandler. The application's own closing tag fires END and returns events to the parent.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.imports.def.impl.RecordingStringReader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ApplicationHandler extends BaseHandler
{
    /**
     * True from a FORM_DATA start tag until this handler sees the matching end tag.
     */
    private boolean inHasData;
    private RecordingStringReader stringReader;

    /**
     * Events fire during construction, not in startHandling; the buffer is new here, so APP
     * carries an empty string, and a SAXException from either event is swallowed.
     */
    public ApplicationHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes, RecordingStringReader stringReader) {
        super(primaryElement, handler, attributes);
        this.stringReader = stringReader;

        String applicationName = attributes.getValue(XMLTags.NAME.toString());
        try {
            fireEventHandler(DefStructLabel.APP, getBuffer().toString());
            fireEventHandler(DefItemLabel.NAME, applicationName);
        }
        catch (SAXException e)
        {
        }
    }

    public void endElement(String uri, String localName, String name)
            throws SAXException
    {
        if (getPrimaryElement().getName().equals(name))
        {
            stopHandling();
        }
        else if (XMLTags.FORM_DATA.getName().equals(name))
        {
            inHasData = false;
        }
        super.endElement(uri, localName, name);
    }

    public void setReturnValue(Object value)
            throws SAXException
    {
        super.setReturnValue(value);
    }

    /**
     * super.startElement is not called, so unlike the other handlers this one keeps its buffer
     * across start tags; tags matching no branch are ignored.
     */
    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException
    {
        if (XMLTags.FORM.getName().equals(name))
        {
            // While form data is open, a FORM start tag that reaches this handler starts no
            // handler.
            if (!inHasData)
            {
                AbstractContentHandler handler = new FormHandler(XMLTags.FORM, this, attributes);
                handler.startHandling();
            }
        }
        else if (XMLTags.NAME.getName().equals(name))
        {
            // Fires at the NAME start tag, so the label carries text buffered before it, not the
            // NAME element's own text.
            fireEventHandler(DefItemLabel.LABEL, getBuffer().toString());

        }
        else if (XMLTags.MENU.getName().equals(name))
        {
            AbstractContentHandler handler = new MenuHandler(XMLTags.MENU, this, attributes);
            handler.startHandling();
        }
        else if (XMLTags.VUI.getName().equals(name))
        {
            // VUI elements are also parsed by FormHandler, with VUI as its primary element.
            AbstractContentHandler handler = new FormHandler(XMLTags.VUI, this, attributes);
            handler.startHandling();
        }
        else if (XMLTags.ACTIVE_LINK.getName().equals(name))
        {
            AbstractContentHandler handler = new ActiveLinkHandler(XMLTags.ACTIVE_LINK, this, attributes);
            handler.startHandling();
        }
        else if (XMLTags.FILTER.getName().equals(name))
        {
            AbstractContentHandler handler = new FilterHandler(XMLTags.FILTER, this, attributes);
            handler.startHandling();
        }
        else if (XMLTags.ESCALATION.getName().equals(name))
        {
            AbstractContentHandler handler = new EscalationHandler(XMLTags.ESCALATION, this, attributes);
            handler.startHandling();
        }
        else if (XMLTags.CONTAINER.getName().equals(name))
        {
            AbstractContentHandler handler = new ContainerHandler(XMLTags.CONTAINER, this, attributes);
            handler.startHandling();
        }
        else if (XMLTags.IMAGE.getName().equals(name))
        {
            AbstractContentHandler handler = new ImageHandler(XMLTags.IMAGE, this, attributes);
            handler.startHandling();
        }
        else if (XMLTags.DISTRIBUTED_POOL.getName().equals(name))
        {
            AbstractContentHandler handler = new DSOPoolHandler(XMLTags.DISTRIBUTED_POOL, this, attributes);
            handler.startHandling();
        }
        else if (XMLTags.DISTRIBUTED_MAPPING.getName().equals(name))
        {
            AbstractContentHandler handler = new DSOMappingHandler(XMLTags.DISTRIBUTED_MAPPING, this, attributes);
            handler.startHandling();
        }
        else if (XMLTags.ASSOCIATION.getName().equals(name))
        {
            AbstractContentHandler handler = new AssociationHandler(XMLTags.ASSOCIATION, this, attributes);
            handler.startHandling();
        }
        else if (XMLTags.FORM_DATA.getName().equals(name))
        {
            // The flag is set before the FormDataHandler takes over, and it is cleared only in
            // endElement.
            inHasData = true;
            AbstractContentHandler handler = new FormDataHandler(XMLTags.FORM_DATA, this, attributes, stringReader);
            handler.startHandling();
        }
    }

    /**
     * Fires no start event; APP was already fired by the constructor.
     */
    public void startHandling()
            throws SAXException
    {

        super.startHandling();
    }

    public void stopHandling()
            throws SAXException
    {
        // END is fired before events return to the parent.
        fireEventHandler(DefStructLabel.END, null);
        super.stopHandling();
    }

}
