/*
 * Collects the fields of a result list into a list of EntryListFieldInfo objects, one for each
 * result-list field element. Each object takes its field id, separator and width from the text of
 * its child elements. The list is handed to the parent handler in stopHandling when the primary
 * element ends.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.impl.EntryListFieldInfoImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ResultListHandler extends AbstractContentHandler {

	/**
	 * Created when the first field completes, so the parent receives null when the list has no
	 * fields.
	 */
	private List<EntryListFieldInfo> result;
	private EntryListFieldInfo currentInfo;

	public ResultListHandler(XMLTags primaryElement, AbstractContentHandler h, Attributes a) {
		super(primaryElement, h, a);
	}

	public void setReturnValue(Object value) throws SAXException {
		// ignore
	}

	@Override
	public void endElement(String ns, String ln, String el) throws SAXException {

		if (getPrimaryElement().getName().equals(el)) {
			stopHandling();
		} else if (XMLTags.RESULT_LIST_FIELD.getName().equals(el) && (currentInfo != null)) {
			if (result == null) {
				result = new ArrayList<EntryListFieldInfo>();
			}
			result.add(currentInfo);
			currentInfo = null;
		} else if (XMLTags.FIELD_ID.getName().equals(el) && (currentInfo != null)) {
			currentInfo.setFieldId(parseInteger(getBuffer().toString()));
		} else if (XMLTags.FIELD_SEPARATOR.getName().equals(el) && (currentInfo != null)) {
			currentInfo.setSeparator(getBuffer().toString());
		} else if (XMLTags.FIELD_WIDTH.getName().equals(el) && (currentInfo != null)) {
			currentInfo.setColumnWidth(parseInteger(getBuffer().toString()));
		}

		super.endElement(ns, ln, el);
		// Cleared so that each value above is read only from its own element's text.
		setBuffer(null);
	}

	public void stopHandling() throws SAXException {
		getParent().setReturnValue(result);
		super.stopHandling();
	}

	@Override
	public void startElement(String ns, String ln, String el, Attributes a) throws SAXException {
		if (XMLTags.RESULT_LIST_FIELD.getName().equals(el)) {
			currentInfo = new EntryListFieldInfoImpl();
		}
		super.startElement(ns, ln, el, a);
	}
}
