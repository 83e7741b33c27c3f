/*
 * Builds a RunMacroAction from a run-macro element, setting the macro name and text from their
 * elements. Parameter name/value pairs are gathered into the action's map. The finished action is
 * fired under MACRO_NAME when handling stops.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.workflow.RunMacroAction;
import com.zaldetra.arsys.domain.workflow.impl.RunMacroActionImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RunMacroActionHandler extends BaseActionHandler {

	/**
	 * Created lazily by getAction on first use.
	 */
	private RunMacroAction action;
	/**
	 * Name and value of the parameter being read; they are held until the next parameter starts or
	 * stopHandling puts them into the map.
	 */
	private String parmName;
	private String parmValue;

	public RunMacroActionHandler(XMLTags primaryElement, AbstractContentHandler v, Attributes a, boolean ifAction) {
		super(primaryElement, v, a, ifAction);
	}

	public void setReturnValue(Object value) throws SAXException {
	}

	public RunMacroAction getAction() {
		if (action == null)
			action = new RunMacroActionImpl();
		return action;
	}

	public void endElement(String ns, String ln, String el) throws SAXException {

		if (getPrimaryElement().getName().equals(el)) {
			stopHandling();
		} else if (XMLTags.MACRO_NAME.getName().equals(el)) {
			getAction().setMacroName(getBuffer().toString());
		} else if (XMLTags.MACRO_TEXT.getName().equals(el)) {
			getAction().setMacroText(getBuffer().toString());
		} else if (XMLTags.NAME.getName().equals(el)) {
			this.parmName = getBuffer().toString();
		} else if (XMLTags.VALUE.getName().equals(el)) {
			this.parmValue = getBuffer().toString();
		}
		super.endElement(ns, ln, el);
	}

	@Override
	public void startElement(String ns, String ln, String el, Attributes a) throws SAXException {

		if (XMLTags.MACRO_PARAMETER.getName().equals(el)) {

			if (getAction().getMacroParms() == null) {
				getAction().setMacroParms(new HashMap<String, String>());
			}

			// stores the parameter read before this one
			if (this.parmName != null) {
				// With two parameters p1=a and p2=b, the start of the second parameter stores p1=a
				// here and stopHandling stores p2=b; a repeated name replaces the earlier value in
				// the HashMap.
				getAction().getMacroParms().put(this.parmName, this.parmValue);
			}

			this.parmName = null;
			this.parmValue = null;
		}

		super.startElement(ns, ln, el, a);
	}

	public void stopHandling() throws SAXException {
		// stores the last parameter, which no following parameter has flushed
		if (this.parmName != null && action != null && action.getMacroParms() != null) {
			action.getMacroParms().put(this.parmName, this.parmValue);
			this.parmName = null;
			this.parmValue = null;
		}
        fireEventHandler(DefItemLabel.MACRO_NAME, action);
        super.stopHandling();
    }
}
