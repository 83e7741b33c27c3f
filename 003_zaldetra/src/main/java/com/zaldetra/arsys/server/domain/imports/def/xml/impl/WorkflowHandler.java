package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This handler parses the part of the XML that's common for
 * workflow definitions
 * 
 * Passes if actions, else actions, run-if qualification, workflow connect,
 * add workflow connect and change history to their individual handlers
 */
public abstract class WorkflowHandler extends BaseHandler {

	/**
	 * Constructor
	 * 
	 * @param primaryElement the root element of this handler
	 * @param handler the parent handler
	 * @param attributes the attributes of the element
	 */
	public WorkflowHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes) {
		super(primaryElement, handler, attributes);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (XMLTags.IF_ACTIONS.getName().equals(name)) {
			AbstractContentHandler handler = new ActionListHandler(XMLTags.IF_ACTIONS, this, attributes, true);
			handler.startHandling();
			
		} else if (XMLTags.ELSE_ACTIONS.getName().equals(name)) {
			AbstractContentHandler handler = new ActionListHandler(XMLTags.ELSE_ACTIONS, this, attributes, false);
			handler.startHandling();

		} else if (XMLTags.WORKFLOW_CONNECT.getName().equals(name)) {
			AbstractContentHandler handler = new WorkflowConnectListHandler(XMLTags.WORKFLOW_CONNECT, this, attributes);
			handler.startHandling();

		} else if (XMLTags.ADD_WORKFLOW_CONNECT.getName().equals(name)) {
			AbstractContentHandler handler = new WorkflowConnectListHandler(XMLTags.ADD_WORKFLOW_CONNECT, this, attributes);
			handler.startHandling();

		} else if (XMLTags.RUN_IF_QUALIFICATION.getName().equals(name)) {
			AbstractContentHandler handler = new QualifierHandler(XMLTags.RUN_IF_QUALIFICATION, this, attributes);
			handler.startHandling();

		} else if (XMLTags.CHANGE_HISTORY.getName().equals(name)) {
			AbstractContentHandler handler = new ChangeHistoryHandler(XMLTags.CHANGE_HISTORY, this, attributes);
			handler.startHandling();
		}
		
		super.startElement(uri, localName, name, attributes);
	}

}
