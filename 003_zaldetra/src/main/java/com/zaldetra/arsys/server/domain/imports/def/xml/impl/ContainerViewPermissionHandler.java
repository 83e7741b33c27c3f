package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Collects view permissions into a list fired once when the list ends. PERMISSION is used for a
 * view permission list and ADD_PERMISSION for any other primary element.
 */
public class ContainerViewPermissionHandler extends AbstractContentHandler {

	/**
	 * Keeps document order and keeps duplicates.
	 */
	private final Collection<PermissionItem<ContainerPermissionLevel>> permissions = new ArrayList<PermissionItem<ContainerPermissionLevel>>();
	private PermissionItem<ContainerPermissionLevel> item;

	public ContainerViewPermissionHandler(final XMLTags primaryElement,
			final AbstractContentHandler parent, final Attributes attributes) {
		super(primaryElement, parent, attributes);
	}

	@Override
	public void setReturnValue(final Object object) throws SAXException {

	}

	/**
	 * receive notification of the end of an element.
	 * 
	 * @param uri
	 *            The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
	 * @param localName
	 *            The local name (without prefix), or the empty string if Namespace processing is not being performed.
	 * @param name
	 *            The qualified name (with prefix), or the empty string if qualified names are not available.
	 * @exception SAXException
	 *                Any SAX exception, possibly wrapping another exception.
	 */
	@Override
	public void endElement(final String uri, final String localName, final String name) throws SAXException {
		// Encountered end of primary element
		if (getPrimaryElement().getName().equals(name)) {
			stopHandling();
		} else if (XMLTags.VIEW_PERMISSION.getName().equals(name)) {
			// Item is only non-null between a view permission's start and end tags. Group ids and
			// rights outside one are ignored.
			if (item != null) {
				permissions.add(item);
			}
			// Reset so a later group id or rights element outside a permission cannot change an
			// item already added.
			item = null;
		} else if (XMLTags.GROUP_ID.getName().equals(name)) {
			if (item != null) {
				item.setGroupId(parseInteger(getBuffer().toString()));
			}
		} else if (XMLTags.VIEW_RIGHTS.getName().equals(name)) {
			if (item != null) {
				item.setPermissionLevel(handlePermissionLevel(getBuffer().toString()));
			}
		}
		super.endElement(uri, localName, name);
		setBuffer(null);
	}

	/**
	 * Any text other than hidden or visible, including an empty element, gives NONE.
	 */
	private ContainerPermissionLevel handlePermissionLevel(final String value) {
		if (XMLTags.HIDDEN.getName().equals(value)) {
			return ContainerPermissionLevel.HIDDEN;
		} else if (XMLTags.VISIBLE.getName().equals(value)) {
			return ContainerPermissionLevel.VISIBLE;
		} else {
			return ContainerPermissionLevel.NONE;
		}
	}

	/**
	 * receive notification of the start of an element.
	 * 
	 * @param uri
	 *            The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
	 * @param localName
	 *            The local name (without prefix), or the empty string if Namespace processing is not being performed.
	 * @param name
	 *            The qualified name (with prefix), or the empty string if qualified names are not available.
	 * @param attributes
	 *            The attributes attached to the element. If there are no attributes, it shall be an empty Attributes object.
	 * @exception SAXException
	 *                Any SAX exception, possibly wrapping another exception.
	 */
	@Override
	public void startElement(final String uri, final String localName, final String name, final Attributes attributes) throws SAXException {
		if (XMLTags.VIEW_PERMISSION.getName().equals(name)) {
			// Defaults of group id 0 and NONE mean a permission missing either child is still
			// added with those values.
			item = new PermissionItemImpl<ContainerPermissionLevel>(0, ContainerPermissionLevel.NONE);
		}
		super.startElement(uri, localName, name, attributes);
	}

	/** The method is called when handling starts for all elements beneath this one. */
	@Override
	public void startHandling() throws SAXException {
		super.startHandling();
	}

	/** The method is called when handling ends for the particular action. */
	@Override
	@SuppressWarnings("deprecation")
	public void stopHandling() throws SAXException {
		if (getPrimaryElement() == XMLTags.VIEW_PERMISSION_LIST) {
			fireEventHandler(DefItemLabel.PERMISSION, permissions);
		} else {
			fireEventHandler(DefItemLabel.ADD_PERMISSION, permissions);
		}
		super.stopHandling();
	}

}
