/*
 * Collects the server name and SQL command of a direct-SQL workflow action from child elements.
 * When the action's own element closes, it fires a single DIRECT_SQL item event that carries the
 * populated action object.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.impl.DirectSqlActionImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DirectSQLActionHandler extends BaseActionHandler {

	private DirectSqlAction action;
	
	public DirectSQLActionHandler(XMLTags primaryElement, AbstractContentHandler parent, 
				Attributes attributes, boolean ifAction) {
		super(primaryElement, parent, attributes, ifAction);
	}

	public void setReturnValue(Object value) throws SAXException {
		return;
	}


	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {

		if (getPrimaryElement().getName().equals(name)) {
			stopHandling();
		}

		else if (XMLTags.SERVER_NAME.getName().equals(name)) {
			getAction().setServer(getBuffer().toString());
		}
		
		else if (XMLTags.SQL_COMMAND.getName().equals(name)) {
			getAction().setCommand(getBuffer().toString());
		}

		super.endElement(uri, localName, name);
		setBuffer(null);
	}

	@Override
	public void startHandling() throws SAXException {
		// Each call to startHandling begins with an empty action, so values from an earlier run do
		// not carry over.
		action = new DirectSqlActionImpl();
		super.startHandling();
	}
	
	@Override
	public void stopHandling() throws SAXException {
		fireEventHandler(DefItemLabel.DIRECT_SQL, getAction());
		super.stopHandling();
	}
	
	public DirectSqlAction getAction() {
		// Lazy creation also covers calls made before startHandling, so this getter never returns
		// null.
		if (null == action) {
			action = new DirectSqlActionImpl();
		}
		return action;
	}
	
}
