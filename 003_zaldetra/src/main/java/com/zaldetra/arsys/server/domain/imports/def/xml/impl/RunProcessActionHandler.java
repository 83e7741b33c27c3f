/*
 * Reads a run-process action and fires the text of its command element under COMMAND; values from
 * child handlers are ignored, and handling stops at the end of the primary element.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RunProcessActionHandler extends BaseActionHandler {

	public RunProcessActionHandler(XMLTags primaryElement, AbstractContentHandler v, Attributes a, boolean ifAction) {
		super(primaryElement, v, a, ifAction);
	}

	public void setReturnValue(Object value) throws SAXException {
	}

	public void endElement(String ns, String ln, String el) throws SAXException {

		if (getPrimaryElement().getName().equals(el)) {
			stopHandling();
		} else if (XMLTags.COMMAND.getName().equals(el)) {
			fireEventHandler(DefItemLabel.COMMAND, getBuffer().toString());
		}

		super.endElement(ns, ln, el);
	}
}
