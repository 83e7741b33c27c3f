/*
 * Parses a container definition and reports each piece as a labeled event, bracketed by a
 * CONTAINER structure event when handling starts and an END event when it stops. Simple values are
 * fired from the buffer as their closing tags arrive. View permission lists, added owner lists,
 * reference lists and change history are handed to dedicated child handlers. Sub-administrator
 * group ids and the plain owner list are gathered inline, using the subAdminList set and the
 * parsingOwnerList flag that startElement sets and endElement clears.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContainerHandler extends BaseHandler {

	private final Container container = null;
	/**
	 * Non-null only between the start and end of a sub-admin or add-sub-admin access list. Because
	 * it is a HashSet, repeated group ids collapse, so ids 3, 3, 5 give {3, 5}.
	 */
	private Set<Integer> subAdminList;
	/**
	 * True while inside an owner object list, so owner type and name tags are reported only there.
	 */
	private boolean parsingOwnerList;

	/** Constructor. */
	public ContainerHandler(final XMLTags primaryElement,
			final AbstractContentHandler parent, final Attributes attributes) {
		super(primaryElement, parent, attributes);
	}

	@Override
	public void endElement(final String uri, final String localName,
			final String name) throws SAXException {
		// Encountered end of primary element
		if (getPrimaryElement().getName().equals(name)) {
			stopHandling();
		} else if (XMLTags.CONTAINER_NAME.getName().equals(name)) {
			fireEventHandler(DefItemLabel.NAME, getBuffer().toString());
		} else if (XMLTags.SUB_ADMIN_ACCESS_LIST.getName().equals(name)) {
			fireEventHandler(DefItemLabel.CONTAINER_SUBADM, subAdminList);
			// Reset so that group ids appearing after the list closes are not collected into a
			// stale set.
			subAdminList = null;
		} else if (XMLTags.ADD_SUB_ADMIN_ACCESS_LIST.getName().equals(name)) {
			fireEventHandler(DefItemLabel.ADD_CTNR_SUBADM, subAdminList);
			subAdminList = null;
		} else if (subAdminList != null
				&& XMLTags.GROUP_ID.getName().equals(name)) {
			subAdminList.add(parseInteger(getBuffer().toString()));
		} else if (XMLTags.OWNER_OBJECT_LIST.getName().equals(name)) {
			parsingOwnerList = false;
		} else if (parsingOwnerList && XMLTags.OWNER_TYPE.getName().equals(name)) {
			fireEventHandler(DefItemLabel.CONTAINER_OWNER_TYPE, getBuffer().toString());
		} else if (parsingOwnerList && XMLTags.OWNER_NAME.getName().equals(name)) {
			fireEventHandler(DefItemLabel.CONTAINER_OWNER_NAME, getBuffer().toString());
		} else if (XMLTags.LABEL.getName().equals(name)) {
			fireEventHandler(DefItemLabel.LABEL, getBuffer().toString());
		} else if (XMLTags.DESCRIPTION.getName().equals(name)) {
			fireEventHandler(DefItemLabel.DESCRIPTION, getBuffer().toString());
		} else if (XMLTags.CONTAINER_TYPE.getName().equals(name)) {
			// An unrecognized container type maps to null, and the TYPE event is still fired with
			// that null.
			fireEventHandler(DefItemLabel.TYPE, handleContainerType(getBuffer().toString()));
		}

		// The base class still sees each closing tag, and the buffer is cleared only after that
		// call.
		super.endElement(uri, localName, name);
		setBuffer(null);
	}

	private String handleContainerType(final String value) {
		if (XMLTags.ACTIVE_LINK_GUIDE.getName().equals(value)) {
			return ContainerType.ACTIVELINK_GUIDE.value().toString();
		} else if (XMLTags.APPLICATION.getName().equals(value)) {
			return ContainerType.APPLICATION.value().toString();
		} else if (XMLTags.FILTER_GUIDE.getName().equals(value)) {
			return ContainerType.FILTER_GUIDE.value().toString();
		} else if (XMLTags.PACKING_LIST.getName().equals(value)) {
			return ContainerType.PACKINGLIST.value().toString();
		} else if (XMLTags.WEB_SERVICE.getName().equals(value)) {
			return ContainerType.WEBSERVICE.value().toString();
		} else {
			return null;
		}

	}

	@Override
	public void setReturnValue(final Object object) throws SAXException {

	}

	public Container getContainer() {
		return container;
	}

	/** receive notification of the start of an element. */
	@Override
	public void startElement(final String uri, final String localName,
			final String name, final Attributes attributes)
	throws SAXException {
		if (XMLTags.VIEW_PERMISSION_LIST.getName().equals(name)) {
			final AbstractContentHandler handler = new ContainerViewPermissionHandler(
					XMLTags.VIEW_PERMISSION_LIST, this, attributes);
			handler.startHandling();
		} else if (XMLTags.ADD_VIEW_PERMISSION_LIST.getName().equals(name)) {
			final AbstractContentHandler handler = new ContainerViewPermissionHandler(
					XMLTags.ADD_VIEW_PERMISSION_LIST, this, attributes);
			handler.startHandling();
		} else if (XMLTags.SUB_ADMIN_ACCESS_LIST.getName().equals(name)
				|| XMLTags.ADD_SUB_ADMIN_ACCESS_LIST.getName().equals(name)) {
			// The replace and add variants use the same set; the closing tag decides which label
			// it is fired under.
			subAdminList = new HashSet<Integer>();
		} else if (XMLTags.OWNER_OBJECT_LIST.getName().equals(name)) {
			parsingOwnerList = true;
		} else if (XMLTags.ADD_OWNER_OBJECT_LIST.getName().equals(name)) {
			final AbstractContentHandler handler = new ContainerOwnerListHandler(
					XMLTags.ADD_OWNER_OBJECT_LIST, this, attributes);
			handler.startHandling();
		} else if (XMLTags.REFERENCE_LIST.getName().equals(name)) {
			final AbstractContentHandler handler = new ReferenceListHandler(
					XMLTags.REFERENCE_LIST, this, attributes);
			handler.startHandling();
		} else if (XMLTags.CHANGE_HISTORY.getName().equals(name)) {
			final AbstractContentHandler handler = new ChangeHistoryHandler(
					XMLTags.CHANGE_HISTORY, this, attributes);
			handler.startHandling();
		}
		super.startElement(uri, localName, name, attributes);
	}

	/** The method is called when handling starts for all elements beneath this one. */
	@Override
	public void startHandling() throws SAXException {
		// Fired before delegating so the CONTAINER marker precedes every item event this handler
		// produces.
		fireEventHandler(DefStructLabel.CONTAINER, null);
		super.startHandling();
	}

	/** The method is called when handling ends for the particular action. */
	@Override
	public void stopHandling() throws SAXException {
		// Fired before the base stop so the END marker follows the last item event.
		fireEventHandler(DefStructLabel.END, null);
		super.stopHandling();
	}

}
