/*
 * Fills a SetFieldsFromSQL object with the SQL command and with the no-match and multiple-match
 * options, converted by Util, as their elements end, and hands the object to the parent handler
 * when the primary element ends.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.workflow.SetFieldsFromSQL;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromSQLImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SQLAssignHandler extends AbstractContentHandler {
	
	/**
	 * Created together with the handler, so the parent receives an object even when none of these
	 * elements appear.
	 */
	private SetFieldsFromSQL setFieldsFromSQLImpl = new SetFieldsFromSQLImpl();

	public void startHandling() throws SAXException {
		super.startHandling();
	}

	public SQLAssignHandler(final XMLTags primaryElement,
			final AbstractContentHandler parentHandler, Attributes attrs) {
		super(primaryElement, parentHandler, attrs);
	}

	@Override
	public void setReturnValue(Object value) throws SAXException {
	}

	@Override
	public void stopHandling() throws SAXException {
		getParent().setReturnValue(getResult());
		super.stopHandling();
	}

	@Override
	public void endElement(String ns, String ln, String el) throws SAXException {
		if (getPrimaryElement().getName().equals(el)) {
			this.stopHandling();

		} else if (XMLTags.SQL_COMMAND.getName().equals(el)) {
			setFieldsFromSQLImpl.setSqlCommand(this.getBuffer().toString());
			
		} else if (XMLTags.NO_MATCH_OPTION.getName().equals(el)) {
			setFieldsFromSQLImpl.setNoMatchOption(Util.handleNoMatchOption(this.getBuffer().toString()));
			
		} else if (XMLTags.MULTIPLE_MATCH_OPTION.getName().equals(el)) {
			setFieldsFromSQLImpl.setMultiMatchOption(Util.handleMultiMatchOption(this.getBuffer().toString()));

		}
		
		super.endElement(ns, ln, el);
		// Cleared after each end tag so the next element's text starts empty.
		setBuffer(null);

	}

	
	private Object getResult() {
		return setFieldsFromSQLImpl;
	}
}
