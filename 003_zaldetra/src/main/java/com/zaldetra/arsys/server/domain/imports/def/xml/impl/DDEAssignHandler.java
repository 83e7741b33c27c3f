/*
 * Builds one DDE result object from the text of child elements as they close. When its own element
 * ends, it hands that object to the parent handler through setReturnValue. The result is created
 * lazily with null strings and action 0, so a block with no recognised children still returns an
 * object holding those defaults. The action text is turned into a numeric code, and the other
 * fields are copied from the buffered text unchanged.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.workflow.DDEResult;
import com.zaldetra.arsys.domain.workflow.impl.DDEResultImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DDEAssignHandler extends AbstractContentHandler {

	private DDEResult result;
	
	public DDEAssignHandler(XMLTags primaryElement, AbstractContentHandler parent, 
			Attributes attributes) {
		super(primaryElement, parent, attributes);
	}

	public void setReturnValue(Object value) throws SAXException {
		return;
	}

	@Override
	public void stopHandling() throws SAXException {
		getParent().setReturnValue(getResult());
		super.stopHandling();
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {

		if (getPrimaryElement().getName().equals(name)) {
			stopHandling();
		}

		else if (XMLTags.SERVICE_NAME.getName().equals(name)) {
			getResult().setServiceName(getBuffer().toString());
		}

		else if (XMLTags.TOPIC.getName().equals(name)) {
			getResult().setTopic(getBuffer().toString());
		}

		else if (XMLTags.ITEM.getName().equals(name)) {
			getResult().setItem(getBuffer().toString());
		}
		
		else if (XMLTags.ACTION.getName().equals(name)) {
			handleAction();
		}
		
		else if (XMLTags.PATH_TO_PROGRAM.getName().equals(name)) {
			getResult().setPathToProgram(getBuffer().toString());
		}
		
		else if (XMLTags.COMMAND.getName().equals(name)) {
			getResult().setCommand(getBuffer().toString());
		}
		
		super.endElement(uri, localName, name);
		// Each closing tag discards the buffered text, so the next element's content is read on
		// its own.
		setBuffer(null);

	}
	
	// Action codes: 1 = execute, 2 = poke, 3 = request
	private void handleAction() {
		// A value that matches none of the three tag names leaves the action as it was, which is 0
		// on a freshly created result.
		String action = getBuffer().toString();
		if (XMLTags.EXECUTE.getName().equals(action)) {
			getResult().setAction(1);
		}
		else if (XMLTags.POKE.getName().equals(action)) {
			getResult().setAction(2);
		}
		else if (XMLTags.REQUEST.getName().equals(action)) {
			getResult().setAction(3);
		}
	}
	
	private DDEResult getResult() {
		if (null == result) {
			result = new DDEResultImpl(null,null,null,0,null,null);			
		}
		return result;
	}
	
}
