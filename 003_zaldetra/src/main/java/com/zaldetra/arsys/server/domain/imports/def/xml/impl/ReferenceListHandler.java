/*
 * Sends a list of references to the registered event handler while it is parsed, instead of
 * building an object. Each external or internal reference opens a REFERENCE clause with a data
 * type of 1 or 0 and ends with an END clause. The label, description, type, name and access-list
 * groups inside a reference are fired as items when their elements end. Reference values are
 * parsed by a child ValueHandler, whose result comes back through setReturnValue. When the list
 * closes, the number of references counted is fired before handling stops.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReferenceListHandler extends AbstractContentHandler {

	/**
	 * Counts both external and internal references, and is fired as NUM_REFERENCES in
	 * stopHandling.
	 */
	private int numReferences;
	/**
	 * True between the start and end of an external reference; it decides whether the reference
	 * type text is passed through unchanged or mapped to a number.
	 */
	private boolean isExternal;
	/**
	 * Non-null only inside an access list, so group ids outside one are ignored; it is reset to
	 * null once the set has been fired.
	 */
	private Set<Integer> accessList;

	public ReferenceListHandler(XMLTags primaryElement, AbstractContentHandler h, Attributes a) {
		super(primaryElement, h, a);
	}

	public void setReturnValue(Object value) throws SAXException {
		if (value instanceof Value) {
			fireEventHandler(DefItemLabel.VALUE, value);
		}
	}

	public void endElement(String ns, String ln, String el) throws SAXException {

		if (getPrimaryElement().getName().equals(el)) {
			stopHandling();
		} else if (XMLTags.EXTERNAL_REFERENCE.getName().equals(el)) {
			isExternal = false;
			fireEventHandler(DefClauseLabel.END, null);
		} else if (XMLTags.INTERNAL_REFERENCE.getName().equals(el)) {
			fireEventHandler(DefClauseLabel.END, null);
		} else if (XMLTags.LABEL.getName().equals(el)) {
			fireEventHandler(DefItemLabel.LABEL, getBuffer().toString());
		} else if (XMLTags.DESCRIPTION.getName().equals(el)) {
			fireEventHandler(DefItemLabel.DESCRIPTION, getBuffer().toString());
		} else if (XMLTags.REFERENCE_TYPE.getName().equals(el)) {
			fireEventHandler(DefItemLabel.TYPE, handleReferenceType(getBuffer().toString()));
		} else if (XMLTags.REFERENCE_NAME.getName().equals(el)) {
			fireEventHandler(DefItemLabel.VALUE, new ValueImpl(getBuffer().toString()));
		} else if (XMLTags.ACCESS_LIST.getName().equals(el)) {
			fireEventHandler(DefItemLabel.REFERENCE_GROUPS, accessList);
			accessList = null;
		} else if (accessList != null && XMLTags.GROUP_ID.getName().equals(el)) {
			accessList.add(parseInteger(getBuffer().toString()));
		}

		super.endElement(ns, ln, el);
		// The buffer is cleared after every end tag, so each text item above reads only the
		// content collected since the previous one.
		setBuffer(null);
	}

	/**
	 * For external references the text is returned as is. For internal ones, each known tag name
	 * maps to its ReferenceType number as a string; the MENU tag name, for example, yields the
	 * CHAR_MENU value. Any unrecognized text yields "0".
	 */
	private String handleReferenceType(String value) {
		if (isExternal) {
			return value;
		} else {
			if (XMLTags.NONE.getName().equals(value)) {
				return Integer.toString(ReferenceType.NONE.intValue());
			} else if (XMLTags.ALL.getName().equals(value)) {
				return Integer.toString(ReferenceType.ALL.intValue());
			} else if (XMLTags.FORM.getName().equals(value)) {
				return Integer.toString(ReferenceType.FORM.intValue());
			} else if (XMLTags.FILTER.getName().equals(value)) {
				return Integer.toString(ReferenceType.FILTER.intValue());
			} else if (XMLTags.ESCALATION.getName().equals(value)) {
				return Integer.toString(ReferenceType.ESCALATION.intValue());
			} else if (XMLTags.ACTIVE_LINK.getName().equals(value)) {
				return Integer.toString(ReferenceType.ACTIVELINK.intValue());
			} else if (XMLTags.CONTAINER.getName().equals(value)) {
				return Integer.toString(ReferenceType.CONTAINER.intValue());
			} else if (XMLTags.MENU.getName().equals(value)) {
				return Integer.toString(ReferenceType.CHAR_MENU.intValue());
			} else {
				return "0";
			}
		}
	}

	public void startElement(String ns, String ln, String el, Attributes a) throws SAXException {

		if (XMLTags.EXTERNAL_REFERENCE.getName().equals(el)) {
			isExternal = true;
			numReferences++;
			fireEventHandler(DefClauseLabel.REFERENCE, null);
			fireEventHandler(DefItemLabel.DATA_TYPE, Integer.toString(1));
		} else if (XMLTags.INTERNAL_REFERENCE.getName().equals(el)) {
			numReferences++;
			fireEventHandler(DefClauseLabel.REFERENCE, null);
			fireEventHandler(DefItemLabel.DATA_TYPE, Integer.toString(0));
		} else if (XMLTags.REFERENCE_VALUE.getName().equals(el)) {
			AbstractContentHandler h = new ValueHandler(XMLTags.REFERENCE_VALUE, this, a);
			h.startHandling();
		} else if (XMLTags.ACCESS_LIST.getName().equals(el)) {
			accessList = new HashSet<Integer>();
		}

		super.startElement(ns, ln, el, a);
	}

	public void startHandling() throws SAXException {
		super.startHandling();
	}

	public void stopHandling() throws SAXException {
		fireEventHandler(DefItemLabel.NUM_REFERENCES, numReferences);
		super.stopHandling();
	}
}
