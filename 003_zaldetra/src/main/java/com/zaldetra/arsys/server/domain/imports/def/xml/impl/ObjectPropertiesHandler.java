/*
 * Reads an object property list through PropertiesListHandler with both display flags off, so tag
 * ids resolve through ObjectPropertyName and the map is fired as the OBJECT_PROP event.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Handler for <code>ObjectProperties</code> elements.
 */
public class ObjectPropertiesHandler extends PropertiesListHandler {

	public ObjectPropertiesHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes) {
		super(primaryElement, handler, attributes, null, DefItemLabel.OBJECT_PROP, false, false);
	}

	@Override
	public void startHandling() throws SAXException {
		// The constructor passes a null map, so a new ObjectPropertyMap must be installed before
		// handling starts.
		super.setPropMap(new ObjectPropertyMap());
		super.startHandling();
	}

}
