/*
 * Dispatches each action element inside an action list to a handler for that action type. For a
 * recognised tag it fires the start-action event, builds the child handler with this as parent,
 * the tag's attributes and the same ifAction flag, and calls startHandling so the child receives
 * the rest of that element's SAX events. Unrecognised tags only reach the base startElement, and
 * when the list's own closing tag arrives stopHandling returns events to this handler's parent.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActionListHandler extends BaseActionHandler {
	/**
	 * The ifAction flag is handed unchanged to every child action handler created in startElement.
	 */
	public ActionListHandler(XMLTags primaryElement,
			AbstractContentHandler handler, Attributes attributes,
			boolean ifAction) {
		super(primaryElement, handler, attributes, ifAction);
	}

	/**
	 * Values offered by child handlers are discarded here.
	 */
	public void setReturnValue(Object value) throws SAXException {
		
	}

	
	/**
	 * Only the list's own end tag ends handling; stopHandling runs before super.endElement, which
	 * still clears this handler's buffer.
	 */
	public void endElement(String uri, String localName, String name)
	throws SAXException {
		if (getPrimaryElement().getName().equals(name)) {
			stopHandling();
		} 
		super.endElement(uri, localName, name);
	}

	
	/**
	 * Tags are matched by exact qualified name; the child is registered after this start tag was
	 * delivered, so it sees only events from inside the element onward and gets the tag's
	 * attributes through its constructor.
	 */
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		
		// The branches are exclusive, so at most one child handler is started per tag.
		if(XMLTags.MESSAGE.getName().equals(name))
		{
			// The start event goes out before the child is created and registered, so it precedes
			// every event the child fires.
			this.fireStartAction();
			AbstractContentHandler handler = new MessageActionHandler(XMLTags.MESSAGE, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.CALL_GUIDE.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new CallGuideActionHandler(XMLTags.CALL_GUIDE, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.CHANGE_FIELD.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new ChangeFieldActionHandler(XMLTags.CHANGE_FIELD, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.CLOSE_WINDOW.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new CloseWindowActionHandler(XMLTags.CLOSE_WINDOW, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.COMMIT_CHANGES.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new CommitChangesActionHandler(XMLTags.COMMIT_CHANGES, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.DDE.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new DDEActionHandler(XMLTags.DDE, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.SQL.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new DirectSQLActionHandler(XMLTags.SQL, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.EXIT_GUIDE.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new ExitGuideActionHandler(XMLTags.EXIT_GUIDE, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.GOTO.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new GotoActionHandler(XMLTags.GOTO, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.GOTO_GUIDE.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new GotoGuideActionHandler(XMLTags.GOTO_GUIDE, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.OLE_AUTOMATION.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new OleAutomationActionHandler(XMLTags.OLE_AUTOMATION, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.OPEN_WINDOW.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new OpenWindowActionHandler(XMLTags.OPEN_WINDOW, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.PUSH_FIELDS.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new PushFieldsActionHandler(XMLTags.PUSH_FIELDS, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.MACRO.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new RunMacroActionHandler(XMLTags.MACRO, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.RUN_PROCESS.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new RunProcessActionHandler(XMLTags.RUN_PROCESS, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.SVC_ACTION.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new ServiceActionHandler(XMLTags.SVC_ACTION, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.SET_FIELDS.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new SetFieldsActionHandler(XMLTags.SET_FIELDS, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.WAIT.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new WaitActionHandler(XMLTags.WAIT, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.LOG_TO_FILE.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new LogActionHandler(XMLTags.LOG_TO_FILE, this, attributes, this.isIfAction());
			handler.startHandling();
		}else if(XMLTags.NOTIFY.getName().equals(name))
		{
			this.fireStartAction();
			AbstractContentHandler handler = new NotifyActionHandler(XMLTags.NOTIFY, this, attributes, this.isIfAction());
			handler.startHandling();
		}
		
		// Runs for every tag, handled or not, and clears this handler's buffer.
		super.startElement(uri, localName, name, attributes);
	}

}
