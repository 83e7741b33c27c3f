/*
 * Collects sort entries into a list of SortInfo and passes that list to the parent handler when
 * the sort list element closes. Each SORT entry's field id and order fill a lazily created current
 * SortInfo, which is added to the list and cleared when the SORT tag closes.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class handles SortList
 */
public class SortListHandler extends AbstractContentHandler {

	private List<SortInfo> sortList;
	private SortInfo info;
	
	public SortListHandler(XMLTags primaryElement,
			AbstractContentHandler handler, Attributes attributes) {
		super(primaryElement, handler, attributes);
	}

	/**
	 * Values from nested handlers are ignored here.
	 */
	public void setReturnValue(Object value) throws SAXException {

	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (getPrimaryElement().getName().equals(name)) {
			stopHandling();
		} else if (XMLTags.SORT.getName().equals(name)) {
			// A SORT with no field id or order child never created info, so nothing is added for
			// it.
			if(info!= null)
				getSortList().add(info);
			info = null;
		} else if (XMLTags.FIELD_ID.getName().equals(name)) {
			getInfo().setFieldId(parseInteger(getBuffer().toString()));
		} else if (XMLTags.SORT_ORDER.getName().equals(name)) {
			// Any text other than the ASCENDING tag name, including an empty buffer, gives
			// DESCENDING.
			if(XMLTags.ASCENDING.getName().equals(getBuffer().toString()))
				getInfo().setSortOrder(SortInfo.SortOrder.ASCENDING);
			else
				getInfo().setSortOrder(SortInfo.SortOrder.DESCENDING);
		}
		super.endElement(uri, localName, name);
	}

	public void startHandling() throws SAXException {
		super.startHandling();
	}

	public void stopHandling() throws SAXException {
		// The list is null here if no SORT entry was added.
		getParent().setReturnValue(this.sortList);
		super.stopHandling();
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
	}

	private List<SortInfo> getSortList() {
		if(sortList == null)
			sortList = new ArrayList<SortInfo>();
		return sortList;
	}

	public SortInfo getInfo() {
		if(info == null)
			info = new SortInfoImpl();
		return info;
	}

}
