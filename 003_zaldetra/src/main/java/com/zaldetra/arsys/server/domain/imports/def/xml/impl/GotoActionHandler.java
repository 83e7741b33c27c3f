package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.impl.GotoActionImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML Goto Action handler is responsible for converting XML content
 * representing Goto Action into Java object model.
 *
 */
public class GotoActionHandler
    extends BaseActionHandler
{

    /**
     * Set in startHandling and also created lazily in getAction, so getAction never returns null,
     * even before handling starts.
     */
    private GotoAction action;

    /**
     * Create a GotoActionHandler object.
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
    public GotoActionHandler(XMLTags primaryElement, AbstractContentHandler parent,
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
        // Each of the four goto elements sets both the type and the value. If several appear, the
        // last one read overwrites the others.
        if (getPrimaryElement().getName().equals(qName))
        {
            stopHandling();
        }
        else if (XMLTags.ABSOLUTE_ORDER.getName().equals(qName))
        {
            // The element text is read as an integer. For this type it is the target order; for
            // the other types it is a field id or an offset.
            getAction().setGotoType(GotoAction.GotoType.ABSOLUTE_ORDER);
            getAction().setFieldIdOrValue(
                                          parseInteger(getBuffer().toString()));
        }
        else if (XMLTags.FIELD_ID_REFERENCE.getName().equals(qName))
        {
            getAction().setGotoType(GotoAction.GotoType.FIELD_XREF);
            getAction().setFieldIdOrValue(
                                          parseInteger(getBuffer().toString()));
        }
        else if (XMLTags.OFFSET_BACKWARD.getName().equals(qName))
        {
            getAction().setGotoType(GotoAction.GotoType.OFFSET_BACKWARD);
            getAction().setFieldIdOrValue(
                                          parseInteger(getBuffer().toString()));
        }
        else if (XMLTags.OFFSET_FORWARD.getName().equals(qName))
        {
            getAction().setGotoType(GotoAction.GotoType.OFFSET_FORWARD);
            getAction().setFieldIdOrValue(
                                          parseInteger(getBuffer().toString()));
        }
        super.endElement(uri, localName, qName);
        // The buffer is cleared so one element's text does not carry into the next.
        setBuffer(null);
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
        // A fresh action is built on each start, so a reused handler does not keep the type or
        // value from a previous goto.
        action = new GotoActionImpl();
        super.startHandling();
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
        // The action is fired before the base class ends handling, so listeners receive it fully
        // populated.
        fireEventHandler(DefItemLabel.GOTOACTION, getAction());
        super.stopHandling();
    }

    /**
     * @return the action
     */
    public GotoAction getAction()
    {
        if (action == null)
        {
            this.action = new GotoActionImpl();
        }
        return action;
    }

}
