/*
 * Reads a status history element into a StatusHistoryOperand: the STATUS_STATE text becomes an
 * integer and the STATUS_INFO text picks the indicator type. When the primary element closes, both
 * are combined into a StatusHistoryValueIndicatorImpl, wrapped in the operand and handed to the
 * parent before handling stops.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueIndicatorImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class handles status history operand
 */
public class StatusHistoryHandler extends AbstractContentHandler {

	private StatusHistoryValueIndicator statusHistoryValueIndicator;
	private StatusHistoryValueIndicator.StatusHistoryValueIndicatorType type;
	private StatusHistoryOperand statusHistoryOperand;
	private int enumVal;
	
	public StatusHistoryHandler(XMLTags primaryElement, AbstractContentHandler handler,Attributes attributes) {
		super(primaryElement,handler, attributes);
	}

	@Override
	public void setReturnValue(Object value) throws SAXException {
		// The operand reaches the parent only from endElement; this method leaves the handler's
		// state unchanged.
		value = this.statusHistoryOperand; 
	}
   
	@Override
	public void startHandling() throws SAXException {
		super.startHandling();
	}
	
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (XMLTags.STATUS_STATE.getName().equals(name)) {
			// Integer.parseInt throws NumberFormatException on empty or non-numeric text, outside
			// any SAXException.
			enumVal = Integer.parseInt(getBuffer().toString());
		}
		else if(XMLTags.STATUS_INFO.getName().equals(name)) {
			// Only the exact text "time" selects TIME; anything else selects USER.
			if((getBuffer().toString().equals("time"))){
				type = StatusHistoryValueIndicator.StatusHistoryValueIndicatorType.TIME;
			}else{
				type = StatusHistoryValueIndicator.StatusHistoryValueIndicatorType.USER;
			}									
		}
		// A separate if, so it runs after the checks above on the same tag; type stays null and
		// enumVal 0 when their elements never appeared.
		if(getPrimaryElement().getName().equals(name)) {
			AbstractContentHandler handler = getParent();
			statusHistoryValueIndicator = new StatusHistoryValueIndicatorImpl(type, enumVal);
			statusHistoryOperand = new StatusHistoryOperand(statusHistoryValueIndicator);
			handler.setReturnValue(this.statusHistoryOperand);
			stopHandling();
		}
		super.endElement(uri, localName, name);
	}
	
	@Override
	public void stopHandling() throws SAXException {
		super.stopHandling();
	}
}
