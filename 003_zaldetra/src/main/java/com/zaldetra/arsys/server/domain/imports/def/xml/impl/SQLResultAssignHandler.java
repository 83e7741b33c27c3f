/*
 * Collects the server, SQL command, value index and match options of an SQL result assignment into
 * fields as their elements end. When the primary element ends, it builds a DirectSqlResult from
 * these fields and passes it to the parent handler. No child handler results are used.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.impl.DirectSqlResultImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This handler will take cares of the assignments from the sql results to fields
 *
 */
public class SQLResultAssignHandler extends AbstractContentHandler {

	private String server;
	private String command;
	/**
	 * When their elements are missing, the options and column index stay 0 and server and command
	 * stay null, and they reach the constructor that way.
	 */
	private int noMatchOption;
	private int multiMatchOption;
	private int columnIndex;
	private DirectSqlResult directSqlResultImpl;

	public SQLResultAssignHandler(final XMLTags primaryElement,
			final AbstractContentHandler parentHandler, Attributes attrs) {
		super(primaryElement, parentHandler, attrs);
	}

	@Override
	public void endElement(String ns, String ln, String el) throws SAXException {
		if (XMLTags.SERVER_NAME.getName().equals(el)) {
			server = this.getBuffer().toString();

		} else if (XMLTags.SQL_COMMAND.getName().equals(el)) {
			command = this.getBuffer().toString();
		} else if (XMLTags.VALUE_INDEX.getName().equals(el)) {
			// Integer.parseInt throws NumberFormatException for non-numeric or empty text.
			columnIndex = Integer.parseInt(this.getBuffer().toString());
		} else if (XMLTags.NO_MATCH_OPTION.getName().equals(el)) {
			noMatchOption = Util.handleNoMatchOption(this.getBuffer().toString());
		} else if (XMLTags.MULTIPLE_MATCH_OPTION.getName().equals(el)) {
			multiMatchOption =Util.handleMultiMatchOption(this.getBuffer().toString());
		}


		if(getPrimaryElement().getName().equals(el)) {
			// stopHandling must run first because it calls getResult, which fills
			// directSqlResultImpl before that object is passed to the parent again here.
			this.stopHandling();
			AbstractContentHandler handler = getParent();
			handler.setReturnValue(directSqlResultImpl);
		}
		super.endElement(ns, ln, el);
	}

	@Override
	public void startElement(String ns, String ln, String el, Attributes atts)
			throws SAXException {
		super.startElement(ns, ln, el, atts);
	}

	@Override
	public void startHandling() throws SAXException {
		super.startHandling();
	}

	@Override
	public void stopHandling() throws SAXException {
		getParent().setReturnValue(getResult());
		super.stopHandling();
	}

	@Override
	public void setReturnValue(Object value) throws SAXException {
		value = directSqlResultImpl;
	}

	/**
	 * Builds a new object from the collected fields on each call.
	 */
	private Object getResult() {

		directSqlResultImpl = new DirectSqlResultImpl(server, command, noMatchOption, multiMatchOption, columnIndex);
		return directSqlResultImpl;
	}
}
