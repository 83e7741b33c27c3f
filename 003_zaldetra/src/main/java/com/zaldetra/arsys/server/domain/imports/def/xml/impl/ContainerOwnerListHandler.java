package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Groups owner names by numeric owner type. The whole map is fired once when the list ends:
 * ADD_CTNR_OWNER for an add-owner list, CONTAINER_OWNER otherwise.
 */
public class ContainerOwnerListHandler extends AbstractContentHandler {

	/**
	 * Example: two owner objects of type form named A and B give {2: [A, B]}. A name repeated
	 * within a type is kept twice.
	 */
	private final Map<Integer, List<String>> ownerList = new HashMap<Integer, List<String>>();
	private int ownerType;
	private String ownerName;

	public ContainerOwnerListHandler(final XMLTags primaryElement, final AbstractContentHandler parent, final Attributes attributes) {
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
		if (getPrimaryElement().getName().equals(name)) {
			stopHandling();
		} else if (XMLTags.OWNER_OBJECT.getName().equals(name)) {
			// Object can only be added if there is an owner type and name.
			if (ownerName != null && ownerType != 0) {
				// The list for a type is created the first time an owner of that type is seen.
				List<String> ownersOfType = ownerList.get(ownerType);
				if (ownersOfType == null) {
					ownersOfType = new ArrayList<String>();
					ownerList.put(ownerType, ownersOfType);
				}
				ownersOfType.add(ownerName);
			}
			// Reset even when the object was skipped, so a missing type or name never borrows the
			// previous object's value.
			ownerName = null;
			ownerType = 0;
		} else if (XMLTags.OWNER_TYPE.getName().equals(name)) {
			handleContainerOwnerType(getBuffer().toString());
		} else if (XMLTags.OWNER_NAME.getName().equals(name)) {
			ownerName = getBuffer().toString();
		}
		super.endElement(uri, localName, name);
		setBuffer(null);
	}

	/**
	 * Numeric text is used as the type directly, and the word "form" gives 2. Any other text
	 * leaves ownerType as it was, normally 0, so that owner object is then skipped.
	 */
	private void handleContainerOwnerType(final String parsedObject) {
		// The owner type is supposed to be an integer, so just try to
		// parse as one.
		try {
			ownerType = parseInteger(parsedObject);
		}
		// In case it is not an integer, we have to look at it in string
		// form.
		catch (final SAXException e) {
			if (parsedObject.equals("form")) {
				// owner type of a form
				ownerType = 2;
			}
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
		super.startElement(uri, localName, name, attributes);
	}

	/** The method is called when handling starts for all elements beneath this one. */
	@Override
	public void startHandling() throws SAXException {
		super.startHandling();
	}

	/** The method is called when handling ends for the particular action. */
	@Override
	public void stopHandling() throws SAXException {
		// The event label depends only on which primary element this handler was built for.
		if (getPrimaryElement() == XMLTags.ADD_OWNER_OBJECT_LIST) {
			fireEventHandler(DefItemLabel.ADD_CTNR_OWNER, ownerList);
		} else {
			fireEventHandler(DefItemLabel.CONTAINER_OWNER, ownerList);
		}
		super.stopHandling();
	}

}
