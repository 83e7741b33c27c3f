/*
 * Builds one assignment by dispatching on the child element: value, field, arithmetic, function,
 * DDE, SQL and filter API children each get a nested handler that returns an Assignment through
 * setReturnValue. A PROCESS child instead sets a flag so that the text of the next COMMAND element
 * becomes a run-process result. When the primary element closes, the assignment collected so far,
 * if any, goes to the parent.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.workflow.impl.RunProcessResultImpl;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromSQLImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AssignmentHandler extends AbstractContentHandler {

	private Assignment assignment;
	private SetFieldsFromSQLImpl setFieldsFromSQLImpl;
	protected AbstractContentHandler handler;

	private boolean parsingRunProcess;

	public AssignmentHandler(XMLTags primaryElement,
			AbstractContentHandler handler, Attributes attributes) {
		super(primaryElement, handler, attributes);
		this.handler = handler;
	}

	@Override
	public void setReturnValue(Object value) throws SAXException {
		// Non-Assignment objects are ignored, and a later assignment overwrites an earlier one.
		if (value instanceof Assignment) {
			assignment = (Assignment) value;
		}

	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {

		// Checked before the run-process branch, so closing the primary element ends handling even
		// while the flag is set.
		if (getPrimaryElement().getName().equals(name)) {

			stopHandling();

		} else if (parsingRunProcess) {

			// Only the first COMMAND after PROCESS is taken, because the flag is cleared here; a
			// COMMAND outside PROCESS is ignored.
			if (XMLTags.COMMAND.getName().equals(name))
			{
                assignment = new RunProcessResultImpl(getBuffer().toString());
                parsingRunProcess = false;
            }
        }

		super.endElement(uri, localName, name);
		setBuffer(null);
	}

	@Override
	public void startHandling() throws SAXException {
		super.startHandling();
	}

	@Override
	public void stopHandling() throws SAXException {
		// With no recognised child the parent receives nothing rather than a null value.
		if (assignment != null) {
			getParent().setReturnValue(assignment);
		}
		super.stopHandling();
	}

	@Override
	public void startElement(String uri, String localName, String name,
							 Attributes attributes) throws SAXException {

		if (XMLTags.VALUE.getName().equals(name)) {
			AbstractContentHandler localHandler = new ValueHandler(XMLTags.VALUE,
					this, attributes);
			localHandler.startHandling();
		} else if (XMLTags.FIELD.getName().equals(name)) {
			AbstractContentHandler localHandler = new AssignFieldHandler(XMLTags.FIELD, this, attributes);
			localHandler.startHandling();
		} else if (XMLTags.PROCESS.getName().equals(name)) {
			// No nested handler here; the command text is read by this handler's own endElement.
			parsingRunProcess = true;
		} else if (XMLTags.ARITHMETIC.getName().equals(name)) {
			AbstractContentHandler localHandler = new ArithmeticExpressionHandler(XMLTags.ARITHMETIC, this, attributes, true);
			localHandler.startHandling();
		} else if (XMLTags.FUNCTION.getName().equals(name)) {
			AbstractContentHandler localHandler = new FunctionAssignHandler(XMLTags.FUNCTION, this, attributes);
			localHandler.startHandling();
		} else if (XMLTags.DDE.getName().equals(name)) {
			AbstractContentHandler localHandler = new DDEAssignHandler(XMLTags.DDE, this, attributes);
			localHandler.startHandling();
		} else if (XMLTags.SQL.getName().equals(name)) {
			AbstractContentHandler localHandler = new SQLResultAssignHandler(XMLTags.SQL, this, attributes);
			localHandler.startHandling();
		} else if (XMLTags.FILTER_API.getName().equals(name)) {
			AbstractContentHandler localHandler = new FilterApiAssignHandler(XMLTags.FILTER_API, this, attributes);
			localHandler.startHandling();
		}

		super.startElement(uri, localName, name, attributes);

	}

}
