/*
 * Routes each top-level definition element of an import document to the handler for that kind of
 * definition, with this object as the parent. It is the root of the handler tree, so it gets the
 * XML reader and parse listener directly instead of from a parent. Each child handler is created
 * and started when its opening tag is seen. Values that children pass up are dropped here. A lock
 * block element ends the parse with an exception instead of being handled.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.imports.def.ParseListener;
import com.zaldetra.arsys.server.domain.imports.def.impl.RecordingStringReader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The top level handler for parsing the XML definition file
 * 
 * Passes each top level definition (form, menu, vui, active link, filter,
 * escalation, container, image, distributed pool, distributed mapping,
 * application, association, form data) to its individual handler
 */
public class XMLContentHandler extends AbstractContentHandler {

	/**
	 * The recording string reader object for parsing character data
	 */
	private RecordingStringReader stringReader;

	/**
	 * Constructor
	 * 
	 * @param reader the XML reader
	 * @param eventHandler the definition parser
	 * @param stringReader the recording string reader
	 */
	public XMLContentHandler(XMLReader reader, ParseListener eventHandler, RecordingStringReader stringReader) {
		// As the root handler there is no primary element, parent or attribute set, so all three
		// are passed as null and the reader and listener are set explicitly below.
		super(null, null, null);
		this.setReader(reader);
		this.setEventHandler(eventHandler);
		// Kept only to hand on to the application and form data handlers, the two children that
		// take the recording reader.
		this.stringReader = stringReader;
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		// Adds nothing to the base behaviour; the end of each definition is detected by its child
		// handler matching its own primary element.
		super.endElement(uri, localName, name);
	}

	/**
	 * There is no parent to forward to, so any object a child handler returns at this level is
	 * discarded.
	 */
	@Override
	public void setReturnValue(Object object) {
		// Override with no parent handler
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// Tested before the definition tags, so a lock block is rejected by throwing rather than
		// being skipped like other unknown elements.
		if (XMLTags.LOCK_BLOCK.getName().equals(name)) {
			// Lock blocks are rejected with error 9920
			throw new SAXException(new ARException(2, 9920));

		} else if (XMLTags.FORM.getName().equals(name)) {
			AbstractContentHandler handler = new FormHandler(XMLTags.FORM, this, attributes);
			handler.startHandling();

		} else if (XMLTags.MENU.getName().equals(name)) {
			AbstractContentHandler handler = new MenuHandler(XMLTags.MENU, this, attributes);
			handler.startHandling();

		} else if (XMLTags.VUI.getName().equals(name)) {
			// VUI definitions reuse FormHandler; only the primary element passed in tells them
			// apart from forms.
			AbstractContentHandler handler = new FormHandler(XMLTags.VUI, this, attributes);
			handler.startHandling();

		} else if (XMLTags.ACTIVE_LINK.getName().equals(name)) {
			AbstractContentHandler handler = new ActiveLinkHandler(XMLTags.ACTIVE_LINK, this, attributes);
			handler.startHandling();

		} else if (XMLTags.FILTER.getName().equals(name)) {
			AbstractContentHandler handler = new FilterHandler(XMLTags.FILTER, this, attributes);
			handler.startHandling();

		} else if (XMLTags.ESCALATION.getName().equals(name)) {
			AbstractContentHandler handler = new EscalationHandler(XMLTags.ESCALATION, this, attributes);
			handler.startHandling();

		} else if (XMLTags.CONTAINER.getName().equals(name)) {
			AbstractContentHandler handler = new ContainerHandler(XMLTags.CONTAINER, this, attributes);
			handler.startHandling();

		} else if (XMLTags.IMAGE.getName().equals(name)) {
			AbstractContentHandler handler = new ImageHandler(XMLTags.IMAGE, this, attributes);
			handler.startHandling();

		} else if (XMLTags.DISTRIBUTED_POOL.getName().equals(name)) {
			AbstractContentHandler handler = new DSOPoolHandler(XMLTags.DISTRIBUTED_POOL, this, attributes);
			handler.startHandling();

		} else if (XMLTags.DISTRIBUTED_MAPPING.getName().equals(name)) {
			AbstractContentHandler handler = new DSOMappingHandler(XMLTags.DISTRIBUTED_MAPPING, this, attributes);
			handler.startHandling();

		} else if (XMLTags.APPLICATION.getName().equals(name)) {
			AbstractContentHandler handler = new ApplicationHandler(XMLTags.APPLICATION, this, attributes, stringReader);
			handler.startHandling();

		} else if (XMLTags.ASSOCIATION.getName().equals(name)) {
			AbstractContentHandler handler = new AssociationHandler(XMLTags.ASSOCIATION, this, attributes);
			handler.startHandling();

		} else if (XMLTags.FORM_DATA.getName().equals(name)) {
			AbstractContentHandler handler = new FormDataHandler(XMLTags.FORM_DATA, this, attributes, stringReader);
			handler.startHandling();
		}

		// Runs for every element, including unmatched ones, after any child handler has been
		// started.
		super.startElement(uri, localName, name, attributes);
	}
}
