package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The handler for parsing a wait action and its continue button label
 */
public class WaitActionHandler extends BaseActionHandler {

	/**
	 * Constructor
	 * 
	 * @param primaryElement the root element of this handler
	 * @param handler the parent handler
	 * @param attributes the attributes of the element
	 * @param ifAction whether this action is part of the if-actions in a workflow definition
	 */
	public WaitActionHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes, boolean ifAction) {
		super(primaryElement, handler, attributes, ifAction);
	}

	@Override
	public void setReturnValue(Object obj) throws SAXException {
		// "wait" has no return value
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (getPrimaryElement().getName().equals(name)) {
			stopHandling();

		} else if (XMLTags.CONTINUE_BUTTON_LABEL.getName().equals(name)) {
			fireEventHandler(DefItemLabel.WAIT, getBuffer().toString());
		}

		super.endElement(uri, localName, name);

		// Reset buffer for child elements
		setBuffer(null);
	}
}
