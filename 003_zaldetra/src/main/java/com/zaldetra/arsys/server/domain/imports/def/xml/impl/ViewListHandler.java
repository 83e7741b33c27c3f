package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The handler for parsing a list of views
 * 
 * Counts the views and passes each view to a view handler
 */
public class ViewListHandler extends AbstractContentHandler {

	/**
	 * Number of views found
	 */
	private int numVuis;

	/**
	 * Constructor
	 * 
	 * @param primaryElement the root element of this handler
	 * @param handler the parent handler
	 * @param attributes the attributes of the element
	 */
	public ViewListHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes) {
		super(primaryElement, handler, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (getPrimaryElement().getName().equals(name)) {
			stopHandling();
		}

		super.endElement(uri, localName, name);

		// Reset buffer for child elements
		setBuffer(null);
	}

	@Override
	public void setReturnValue(Object obj) throws SAXException {
		// Child handlers return no value
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (XMLTags.VIEW.getName().equals(name)) {
			numVuis++;
			AbstractContentHandler handler = new ViewHandler(XMLTags.VIEW, this, attributes);
			handler.startHandling();
		}
		
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void stopHandling() throws SAXException {
		fireEventHandler(DefItemLabel.NUM_VUIS, numVuis);
		super.stopHandling();
	}

}
