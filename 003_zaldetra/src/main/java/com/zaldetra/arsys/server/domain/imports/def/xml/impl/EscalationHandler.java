/*
 * Turns an escalation definition into parse events. An ESCALATION structure marker fires at start,
 * NAME, GUID and ENABLE item events fire as those elements close, and END fires when the
 * escalation's own element closes. A nested escalation-time element is parsed by an
 * EscalationTimeHandler with this one as parent. That handler hands back an interval or a time
 * object through setReturnValue, and these, like a returned Qualification, are forwarded as their
 * own item events.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.EscalationInterval;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EscalationHandler extends WorkflowHandler {

	public EscalationHandler(XMLTags primaryElement, AbstractContentHandler parent,
			Attributes attributes) {
		super(primaryElement, parent, attributes);
	}

	@Override
    public void startHandling() throws SAXException
    {
		fireEventHandler(DefStructLabel.ESCALATION, null);
        super.startHandling();
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {

    	if (XMLTags.ESCALATION_NAME.getName().equals(name)) {
    		fireEventHandler(DefItemLabel.NAME, getBuffer().toString());
        }
    	else if (XMLTags.ESCALATION_GUID.getName().equals(name)) {
    		fireEventHandler(DefItemLabel.GUID,getBuffer().toString());
    	}
    	else if (XMLTags.ENABLED.getName().equals(name)) {
    		// Only the exact text "true" enables; "TRUE", "1" or an empty element all yield "0".
    		if(getBuffer().toString().equals("true")) {
    			fireEventHandler(DefItemLabel.ENABLE, "1");
    		} else {
    			fireEventHandler(DefItemLabel.ENABLE, "0");
    		}
    	} else if (getPrimaryElement().getName().equals(name)) {
    		stopHandling();
    	}

        super.endElement(uri, localName, name);
        setBuffer(null);
    }

    @Override
    public void setReturnValue(Object value) throws SAXException {
    	// Values of any other type, and null, fire nothing, so a time handler that saw no time
    	// fields passes null and adds no event.
    	if(value instanceof Qualification) {
    		fireEventHandler(DefItemLabel.ESCALATION_QRY, value);
    	} else if(value instanceof EscalationInterval) {
    			fireEventHandler(DefItemLabel.ESCALATION_INT, value);
    	} else if (value instanceof EscalationTime) {
    		fireEventHandler(DefItemLabel.ESCALATION_HOUR, value);
    	}
    }

    @Override
    public void startElement(String uri, String localName,
    		String name, Attributes attributes) throws SAXException {

    	if (XMLTags.ESCALATION_TIME.getName().equals(name)) 
    	{
    		AbstractContentHandler escalTimeHandler = new EscalationTimeHandler(XMLTags.ESCALATION_TIME, this, attributes);
    		escalTimeHandler.startHandling();
    	} 

    	super.startElement(uri, localName, name, attributes);
    }

	@Override
	public void stopHandling() throws SAXException {
		fireEventHandler(DefStructLabel.END, null);
		super.stopHandling();
	}
    
}
