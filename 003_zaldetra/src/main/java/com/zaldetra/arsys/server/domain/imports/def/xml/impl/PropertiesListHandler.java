/*
 * Collects property elements into a PropertyMap and fires it as an event when the list element
 * closes. Each PROPERTY start resets the pending tag and value. A nested VALUE is parsed by a
 * ValueHandler that returns through setReturnValue, TAG text is resolved to a property name, and
 * the pair is stored when PROPERTY closes. The map is cleared after firing.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Handler for property lists such as <code>ObjectProperties</code> and <code>DisplayProperties</code> elements.
 */
public class PropertiesListHandler extends AbstractContentHandler {

	private PropertyMap propMap;
	private PropertyName tag;
	private Value value;
	private DefItemLabel event;
	/**
	 * Both flags select display-name lookup for tags, but only displayProperties converts the map
	 * to an array before firing.
	 */
	private final boolean displayProperties;
	private final boolean fieldDisplayProperties;

	public PropertiesListHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes, PropertyMap propMap, DefItemLabel event, boolean displayProperties, boolean fieldDisplayProperties) {
		super(primaryElement, handler, attributes);
		this.displayProperties = displayProperties;
		this.fieldDisplayProperties = fieldDisplayProperties;
		setPropMap(propMap);
		setEvent(event);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (XMLTags.PROPERTY.getName().equals(name)) {
			// A property lacking either a resolved name or a value is skipped without error.
			if (tag != null && value != null) {
				getPropMap().put(tag, value);
			}
		} else if (XMLTags.TAG.getName().equals(name)) {
			int id = parseInteger(getBuffer().toString());
			if (displayProperties || fieldDisplayProperties) {
				tag = DisplayPropertyName.getNameForId(id);
			} else {
				tag = ObjectPropertyName.getNameForId(id);
			}
			// Ids unknown to the name tables become a MiscPropertyName typed by the value. This
			// works only when VALUE precedes TAG; otherwise tag stays null and the property is
			// dropped.
			if (tag == null && value != null) {
				tag = new MiscPropertyName(id, value.getDataType());
			}
		} else if (getPrimaryElement().getName().equals(name)) {
			// With a null event nothing is fired. In display mode the map must be a
			// DisplayPropertyMap, or the cast throws ClassCastException.
			if (event != null) {
				if (displayProperties) {
					fireEventHandler(getEvent(), DisplayPropertyUtil.toArray((DisplayPropertyMap) getPropMap()));
				} else {
					fireEventHandler(getEvent(), getPropMap());
				}
			}
			setPropMap(null);
			stopHandling();
		}
		super.endElement(uri, localName, name);
		setBuffer(null);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// The buffer is reset at every start and end tag, so TAG text holds only that element's
		// characters.
		setBuffer(null);
		if (XMLTags.PROPERTY.getName().equals(name)) {
			tag = null;
			value = null;
		} else if (XMLTags.VALUE.getName().equals(name)) {
			value = null;
			AbstractContentHandler handler = new ValueHandler(XMLTags.VALUE, this, attributes);
			handler.startHandling();
		}
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void startHandling() throws SAXException {
		super.startHandling();
	}

	@Override
	public void setReturnValue(Object value) {
		// A result that is not a Value throws ClassCastException here; null is accepted and clears
		// the pending value.
		this.value = (Value) value;
	}

	public void setPropMap(PropertyMap propMap) {
		this.propMap = propMap;
	}

	public PropertyMap getPropMap() {
		return propMap;
	}

	public void setEvent(DefItemLabel event) {
		this.event = event;
	}

	public DefItemLabel getEvent() {
		return event;
	}
}
