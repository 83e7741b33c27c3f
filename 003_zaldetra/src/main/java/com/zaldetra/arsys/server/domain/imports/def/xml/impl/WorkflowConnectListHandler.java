package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The handler for parsing a workflow connect or add workflow connect list
 * 
 * Reports each form name as a schema name or an added schema name
 */
public class WorkflowConnectListHandler extends BaseHandler {

	/**
	 * Constructor
	 * 
	 * @param primaryElement the root element of this handler
	 * @param handler the parent handler
	 * @param attributes the attributes of the element
	 */
	public WorkflowConnectListHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes) {
		super(primaryElement, handler, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (XMLTags.FORM_NAME.getName().equals(name)) {
			if (getPrimaryElement() == XMLTags.WORKFLOW_CONNECT) {
				fireEventHandler(DefItemLabel.SCHEMA_NAME, getBuffer().toString());
			} else {
				fireEventHandler(DefItemLabel.ADD_SCHEMA_NAME, getBuffer().toString());
			}

		} else if (getPrimaryElement().getName().equals(name)) {
			// End of current element
			stopHandling();
		}

		super.endElement(uri, localName, name);

		// Reset buffer for child elements
		setBuffer(null);
	}

}
