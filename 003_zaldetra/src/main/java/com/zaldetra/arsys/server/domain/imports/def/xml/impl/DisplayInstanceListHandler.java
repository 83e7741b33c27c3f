/*
 * Parses a display-instance entry, pairing a view id read from the XML with the display property
 * map parsed for that view. Display properties go to a child PropertiesListHandler whose event
 * handler is this object, so its DISPLAY event comes back into handleEvent. There the map is
 * wrapped in a FieldDisplayPropertyMap keyed by the current view id and fired as DISPLAY_INSTANCE.
 * Common properties use a second PropertiesListHandler that is not redirected here and reports
 * under DISPLAY_PROPLIST.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.def.ParseEventHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DisplayInstanceListHandler extends AbstractContentHandler implements ParseEventHandler {

	/**
	 * Holds the last view id read, and stays 0 until a VIEW_ID element closes.
	 */
	private int viewId;
	
	public DisplayInstanceListHandler(XMLTags primaryElement, AbstractContentHandler parent, Attributes attributes) {
		super(primaryElement, parent, attributes);
	}

	public void setReturnValue(Object value) throws SAXException {
		return;
	}


	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {

        if (XMLTags.COMMON_PROPERTIES.getName().equals(name)) 
        {
			AbstractContentHandler propertiesHandler = new PropertiesListHandler(XMLTags.COMMON_PROPERTIES, this, attributes, new DisplayPropertyMap(), DefItemLabel.DISPLAY_PROPLIST, false, true);
			propertiesHandler.startHandling();
        }
        else if (XMLTags.DISPLAY_PROPERTIES.getName().equals(name)) 
        {
			AbstractContentHandler displayPropertiesHandler = new PropertiesListHandler(XMLTags.DISPLAY_PROPERTIES, this, attributes, new DisplayPropertyMap(), DefItemLabel.DISPLAY, false, true);
			// Routes the child's parse events to handleEvent below, unlike the common-properties
			// handler above.
			displayPropertiesHandler.setEventHandler(this);
			displayPropertiesHandler.startHandling();
        }
        
        super.startElement(uri, localName, name, attributes);
		
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {

		if (getPrimaryElement().getName().equals(name)) {
			stopHandling();
		}
		else if (XMLTags.VIEW_ID.getName().equals(name)) {
			viewId = parseInteger(getBuffer().toString());
		}
		super.endElement(uri, localName, name);
		setBuffer(null);
	}

	@Override
	public void startHandling() throws SAXException {
		super.startHandling();		
	}
	
	@Override
	public void stopHandling() throws SAXException {
		super.stopHandling();
	}
	
	public MetadataDef getCurrentObject() {
		return null;
	}

	public boolean isParseValue(ParseEvent event) {
		return false;
	}

	public void reset() {		
	}
	
	public void handleEvent(ParseEvent event, Object parsedObject) throws ARException {
		// Only DISPLAY events that carry a DisplayPropertyMap are handled. The view id must
		// already be read: if VIEW_ID closes after the display properties, the map is keyed by the
		// earlier value, which is 0 for a fresh handler.
		if (parsedObject instanceof DisplayPropertyMap && event == DefItemLabel.DISPLAY) {
			FieldDisplayPropertyMap propertydisplay = new FieldDisplayPropertyMap();
			propertydisplay.put(viewId, (DisplayPropertyMap)parsedObject);
			try {
				fireEventHandler(DefItemLabel.DISPLAY_INSTANCE, propertydisplay);
			} catch (SAXException se) {
				// handleEvent may only throw ARException, so the checked SAXException is wrapped.
				throw new ARException(2, 506, se);
			}
		}
	}
}
