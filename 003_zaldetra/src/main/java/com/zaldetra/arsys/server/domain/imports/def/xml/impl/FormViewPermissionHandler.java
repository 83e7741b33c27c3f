/*
 * Collects the view permission entries of a form's permission list into PermissionItem objects and
 * sends them as one collection when the list closes. Each ViewPermission opening tag starts an
 * item with group 0 and level NONE, the GroupId and view-rights closing tags fill it in, and its
 * closing tag adds it to the collection. The list's own tag decides whether the collection is sent
 * as PERMISSION or ADD_PERMISSION.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * class that parses &lt;ViewPermission&gt; element
 * 
 */
public class FormViewPermissionHandler extends AbstractContentHandler {
	/**
	 * The very object that is fired at the end; entries keep document order.
	 */
	private final Collection<PermissionItem<FormPermissionLevel>> permissions = new ArrayList<PermissionItem<FormPermissionLevel>>();

	/**
	 * Item being filled; null outside a ViewPermission element, so GroupId and rights tags outside
	 * one are ignored.
	 */
	private PermissionItem<FormPermissionLevel> item;

	/**
	 * Constructor
	 * 
	 * @param atts
	 *            the XML attributes passed in from SAX
	 * @param handler
	 *            EventHandler used for event propagation
	 * @param primaryElement
	 *            the parsed tag as an XMLTags object for equality comparisons
	 */
	public FormViewPermissionHandler(XMLTags primaryElement,
			AbstractContentHandler handler, Attributes atts) {
		super(primaryElement, handler, atts);
	}

	/**
	 * @see AbstractContentHandler#setReturnValue(Object)
	 */
	@Override
	public void setReturnValue(Object ret) throws SAXException {
	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (this.getPrimaryElement().getName().equals(qName)) {
			this.stopHandling();
		} else if (XMLTags.VIEW_PERMISSION.getName().equals(qName)) {
			// A closing ViewPermission without an open item adds nothing.
			if (null != this.item) {
				this.permissions.add(this.item);
			}
			this.item = null;
		} else if (XMLTags.GROUP_ID.getName().equals(qName)) {
			if (null != this.item) {
				this.item.setGroupId(this.parseInteger(this.getBuffer()
						.toString()));
			}
		} else if (XMLTags.VIEW_RIGHTS.getName().equals(qName)
				&& null != this.item) {
			this.item.setPermissionLevel(this.handlePermissionLevel(this
					.getBuffer().toString()));
		}

		super.endElement(namespaceURI, localName, qName);

		this.setBuffer(null);
	}

	/**
	 * Text equal to the HIDDEN or VISIBLE tag name maps to that level; anything else, including
	 * empty text, gives NONE.
	 */
	private FormPermissionLevel handlePermissionLevel(String level) {
		if (XMLTags.HIDDEN.getName().equals(level))
			return FormPermissionLevel.HIDDEN;
		if (XMLTags.VISIBLE.getName().equals(level))
			return FormPermissionLevel.VISIBLE;
		return FormPermissionLevel.NONE;
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (XMLTags.VIEW_PERMISSION.getName().equals(qName)) {
			this.item = new PermissionItemImpl<FormPermissionLevel>(0,
					FormPermissionLevel.NONE);
		}

		super.startElement(namespaceURI, localName, qName, atts);
	}

	/**
	 * @see AbstractContentHandler#startHandling()
	 */
	@Override
	public void startHandling() throws SAXException {
		super.startHandling();
	}

	/**
	 * @see AbstractContentHandler#stopHandling()
	 */
	@Override
	public void stopHandling() throws SAXException {
		// Any primary element other than VIEW_PERMISSION_LIST, such as the add-permission list,
		// sends ADD_PERMISSION.
		if (this.getPrimaryElement() == XMLTags.VIEW_PERMISSION_LIST) {
			this.fireEventHandler(DefItemLabel.PERMISSION, this.permissions);
		} else {
			this.fireEventHandler(DefItemLabel.ADD_PERMISSION, this.permissions);
		}

		super.stopHandling();
	}
}
