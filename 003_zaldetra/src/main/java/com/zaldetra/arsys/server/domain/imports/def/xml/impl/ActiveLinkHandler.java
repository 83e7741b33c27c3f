/*
 * Turns an active link element into a stream of parse events: a start event when handling begins,
 * one item event per recognised closing tag built from the buffered text, and an END event when
 * its own closing tag ends handling. Group ids inside an access list or add-access list are
 * collected into a set that is fired as a whole when the list closes. The execute-on text becomes
 * a bit mask, and qualifications handed back through setReturnValue are forwarded as the query.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.accesscontrol.NotApplicablePermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ActiveLinkHandler extends WorkflowHandler {
	/**
	 * Non-null only between the start and end of an access list or add-access list; a GROUP_ID
	 * outside them is ignored.
	 */
	private Set<PermissionItem<NotApplicablePermissionLevel>> accessList;

	public ActiveLinkHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes) {
		super(primaryElement, handler, attributes);
	}

	/**
	 * The ACTIVE_LINK event is fired before this handler takes over the reader, so it precedes
	 * every item event.
	 */
	public void startHandling() throws SAXException {
		fireEventHandler(DefStructLabel.ACTIVE_LINK, null);
		super.startHandling();
	}

	/**
	 * Each branch reads the buffer before super.endElement clears it; setBuffer(null) at the end
	 * clears it again.
	 */
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (getPrimaryElement().getName().equals(name)) {
			stopHandling();
		} else if (XMLTags.ACTIVE_LINK_NAME.getName().equals(name)) {
			fireEventHandler(DefItemLabel.NAME, getBuffer().toString());
		} else if (XMLTags.EXECUTION_ORDER.getName().equals(name)) {
			fireEventHandler(DefItemLabel.ACTLINK_ORD, getBuffer().toString());
		} else if (XMLTags.CONTROL_FIELD_ID.getName().equals(name)) {
			fireEventHandler(DefItemLabel.ACTLINK_CONTROL, getBuffer().toString());
		} else if (XMLTags.FOCUS_FIELD_ID.getName().equals(name)) {
			fireEventHandler(DefItemLabel.ACTLINK_FOCUS, getBuffer().toString());
		} else if (XMLTags.EXECUTE_ON.getName().equals(name)) {
			fireEventHandler(DefItemLabel.ACTLINK_MASK, handleExecuteOn(getBuffer().toString()));
		} else if (XMLTags.ACCESS_LIST.getName().equals(name)) {
			// The set is fired and then dropped, so GROUP_ID elements after the list closes are
			// not collected.
			fireEventHandler(DefItemLabel.PERMISSION, accessList);
			accessList = null;
		} else if (XMLTags.ADD_ACCESS_LIST.getName().equals(name)) {
			fireEventHandler(DefItemLabel.ADD_PERMISSION, accessList);
			accessList = null;
		} else if (accessList != null && XMLTags.GROUP_ID.getName().equals(name)) {
			// An empty GROUP_ID text gives group 0, via parseInteger.
			PermissionItem<NotApplicablePermissionLevel> pitem = new PermissionItemImpl<NotApplicablePermissionLevel>(parseInteger(getBuffer().toString()), NotApplicablePermissionLevel.NOTAPPLICABLE);
			accessList.add(pitem);
		} else if (XMLTags.ENABLED.getName().equals(name)) {
			// Only the exact text "true" enables; any other text, including an empty one, fires
			// "0".
			if (getBuffer().toString().equals("true")) {
				fireEventHandler(DefItemLabel.ENABLE, "1");
			} else {
				fireEventHandler(DefItemLabel.ENABLE, "0");
			}
		}
		super.endElement(uri, localName, name);
		setBuffer(null);
	}

	/**
	 * Splits on single spaces and ORs one bit per known condition name, returning the decimal
	 * string; listing BUTTON and SUBMIT gives 1 | 4 = 5, so "5". Unknown words and empty tokens
	 * from doubled spaces add nothing, and a repeated name sets its bit once.
	 */
	private String handleExecuteOn(String value) {
		int result = 0;
		List<String> conditions = Arrays.asList(value.split(" "));

		if (conditions.contains(XMLTags.BUTTON.getName()))
			result |= 1;
		if (conditions.contains(XMLTags.RETURN.getName()))
			result |= 2;
		if (conditions.contains(XMLTags.SUBMIT.getName()))
			result |= 4;
		if (conditions.contains(XMLTags.MODIFY.getName()))
			result |= 8;
		if (conditions.contains(XMLTags.DISPLAY.getName()))
			result |= 0x10;
		if (conditions.contains(XMLTags.MODIFY_ALL.getName()))
			result |= 0x20;
		// MENU_CHOICE takes 0x80 and MENU_OPEN 0x40; the order of the tests does not affect the
		// result.
		if (conditions.contains(XMLTags.MENU_CHOICE.getName()))
			result |= 0x80;
		if (conditions.contains(XMLTags.MENU_OPEN.getName()))
			result |= 0x40;
		if (conditions.contains(XMLTags.LOSE_FOCUS.getName()))
			result |= 0x100;
		if (conditions.contains(XMLTags.SET_DEFAULT.getName()))
			result |= 0x200;
		if (conditions.contains(XMLTags.QUERY.getName()))
			result |= 0x400;
		if (conditions.contains(XMLTags.AFTER_MODIFY.getName()))
			result |= 0x800;
		if (conditions.contains(XMLTags.AFTER_SUBMIT.getName()))
			result |= 0x1000;
		if (conditions.contains(XMLTags.GAIN_FOCUS.getName()))
			result |= 0x2000;
		if (conditions.contains(XMLTags.WINDOW_OPEN.getName()))
			result |= 0x4000;
		if (conditions.contains(XMLTags.WINDOW_CLOSE.getName()))
			result |= 0x8000;
		if (conditions.contains(XMLTags.UNDISPLAY.getName()))
			result |= 0x10000;
		if (conditions.contains(XMLTags.COPY_SUBMIT.getName()))
			result |= 0x20000;
		if (conditions.contains(XMLTags.WINDOW_LOADED.getName()))
			result |= 0x40000;
		if (conditions.contains(XMLTags.ON_INTERVAL.getName()))
			result |= 0x80000;
		if (conditions.contains(XMLTags.ON_EVENT.getName()))
			result |= 0x100000;
		if (conditions.contains(XMLTags.TABLE_CONTENT_CHANGE.getName()))
			result |= 0x200000;
		if (conditions.contains(XMLTags.HOVER_FIELD_LABEL.getName()))
			result |= 0x400000;
		if (conditions.contains(XMLTags.HOVER_FIELD_DATA.getName()))
			result |= 0x800000;
		if (conditions.contains(XMLTags.HOVER_FIELD.getName()))
			result |= 0x1000000;
		if (conditions.contains(XMLTags.PAGE_EXPAND.getName()))
			result |= 0x2000000;
		if (conditions.contains(XMLTags.PAGE_COLLAPSE.getName()))
			result |= 0x4000000;
		if (conditions.contains(XMLTags.DRAG.getName()))
			result |= 0x8000000;
		if (conditions.contains(XMLTags.DROP.getName()))
			result |= 0x10000000;

		return Integer.toString(result);
	}

	/**
	 * Values that are not a Qualification are ignored.
	 */
	public void setReturnValue(Object value) throws SAXException {
		if (value instanceof Qualification) {
			fireEventHandler(DefItemLabel.ACTLINK_QRY, value);
		}
	}

	/**
	 * Each list start replaces any earlier set with a new empty one.
	 */
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (XMLTags.ACCESS_LIST.getName().equals(name) || XMLTags.ADD_ACCESS_LIST.getName().equals(name)) {
			accessList = new HashSet<PermissionItem<NotApplicablePermissionLevel>>();
		}

		super.startElement(uri, localName, name, attributes);
	}

	/**
	 * END is fired while this handler still owns the reader, before events return to the parent.
	 */
	public void stopHandling() throws SAXException {
		fireEventHandler(DefStructLabel.END, null);
		super.stopHandling();
	}

}
