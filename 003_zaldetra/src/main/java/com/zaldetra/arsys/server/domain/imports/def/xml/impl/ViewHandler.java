package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The handler for parsing a view
 * 
 * Handles the view's name, identifier, locale and vui type
 * and passes the properties to the properties list handler
 */
public class ViewHandler extends BaseHandler {

	/**
	 * Constructor
	 * 
	 * @param primaryElement the root element of this handler
	 * @param handler the parent handler
	 * @param attributes the attributes of the element
	 */
	public ViewHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes) {
		super(primaryElement, handler, attributes);
	}

	@Override
	public void setReturnValue(Object obj) throws SAXException {
		// Child handlers return no value
	}

	@Override
	public void startHandling() throws SAXException {
		fireEventHandler(DefClauseLabel.VUI, null);
		super.startHandling();
	}

	@Override
	public void stopHandling() throws SAXException {
		fireEventHandler(DefClauseLabel.END, null);
		super.stopHandling();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (XMLTags.PROPERTIES.getName().equals(name)) {
			AbstractContentHandler handler = new PropertiesListHandler(XMLTags.PROPERTIES, this, attributes, new DisplayPropertyMap(),
					DefItemLabel.DISPLAY_PROPLIST,
					true,
					false);
			handler.startHandling();
		}

		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (getPrimaryElement().getName().equals(name)) {
			// End of current element, stop handling
			stopHandling();

		} else if (XMLTags.VIEW_NAME.getName().equals(name)) {
			fireEventHandler(DefItemLabel.NAME, getBuffer().toString());

		} else if (XMLTags.VIEW_ID.getName().equals(name)) {
			fireEventHandler(DefItemLabel.ID, getBuffer().toString());

		} else if (XMLTags.LOCALE.getName().equals(name)) {
			fireEventHandler(DefItemLabel.VUI_LOCALE, getBuffer().toString());

		} else if (XMLTags.VUI_TYPE.getName().equals(name)) {
			fireEventHandler(DefItemLabel.VUI_TYPE, getViewType(getBuffer().toString()));
		}

		super.endElement(uri, localName, name);

		// Reset buffer from child content
		setBuffer(null);
	}

	/**
	 * Returns the view type from the given string
	 *
	 * @param type the string representation of the vui type
	 * 
	 * @return the numeric vui type as a string, the none type
	 *         if the string is not recognized
	 */
	private String getViewType(String type) {
		if (XMLTags.WEB.getName().equals(type)) {
			return Integer.toString(VuiType.WEB.value());
		} else if (XMLTags.WEB_FIXED_POSITION.getName().equals(type)) {
			return Integer.toString(VuiType.WEB_ABS_POS.value());
		} else if (XMLTags.WINDOWS.getName().equals(type)) {
			return Integer.toString(VuiType.WINDOWS.value());
		} else if (XMLTags.WIRELESS.getName().equals(type)) {
			return Integer.toString(VuiType.WIRELESS.value());
		} else if (XMLTags.PROGRESSIVE.getName().equals(type)) {
			return Integer.toString(VuiType.PROGRESSIVE.value());
		} else {
			return Integer.toString(VuiType.NONE.value());
		}
	}
}
