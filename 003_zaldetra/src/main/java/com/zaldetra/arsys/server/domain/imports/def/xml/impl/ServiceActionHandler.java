/*
 * Builds a FormServiceAction from a service action element as SAX events arrive, and fires it
 * under the SVC_SERVER label when that element closes. Text children are copied from the buffer
 * into the action on their closing tags. The input and output field lists each set a flag that
 * routes FieldAssignmentPairs arriving through setReturnValue into the matching list, so
 * startElement, endElement and setReturnValue share those flags.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.impl.FormServiceActionImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class handles service action
 */
public class ServiceActionHandler extends BaseActionHandler {

	private FormServiceAction action;
	/**
	 * True only between the opening and closing INPUT_FIELD_LIST tags; setReturnValue checks it
	 * before parsingOutputPairs.
	 */
	private boolean parsingInputPairs;
	private boolean parsingOutputPairs;
	
	public ServiceActionHandler(XMLTags primaryElement,
			AbstractContentHandler handler, Attributes attributes,
			boolean ifAction) {
		super(primaryElement, handler, attributes, ifAction);
	}

	/**
	 * Values that are not FieldAssignmentPairs are dropped, as are pairs arriving while neither
	 * flag is set.
	 */
	public void setReturnValue(Object value) throws SAXException {
		if(value instanceof FieldAssignmentPair)
        {
            if(this.parsingInputPairs)
                getAction().getInputFieldMapping().add((FieldAssignmentPair)value);
            else if(this.parsingOutputPairs)
                getAction().getOutputFieldMapping().add((FieldAssignmentPair)value);
        }
	}

	/**
	 * Lazy creation lets whichever child element comes first write into the action without a
	 * separate setup step.
	 */
	public FormServiceAction getAction() {
		if(action == null)
			action = new FormServiceActionImpl();
		return action;
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if(getPrimaryElement().getName().equals(name)) {
			stopHandling();
		} else if(XMLTags.SVC_SERVER.getName().equals(name)) {
			getAction().setServerName(getBuffer().toString());
		} else if(XMLTags.SVC_SCHEMA.getName().equals(name)) {
			getAction().setServiceForm(getBuffer().toString());
		} else if(XMLTags.SVC_RQST_ID_MAP.getName().equals(name)) {
			getAction().setRequestIdMap(parseInteger(getBuffer().toString()));
		} else if(XMLTags.SVC_SAMPLE_SERVER.getName().equals(name)) {
			getAction().setSampleServerName(getBuffer().toString());
		} else if(XMLTags.SVC_SAMPLE_SCHEMA.getName().equals(name)) {
			getAction().setSampleFormName(getBuffer().toString());
		} else if(XMLTags.INPUT_FIELD_LIST.getName().equals(name)) {
			this.parsingInputPairs = false;
		} else if(XMLTags.OUTPUT_FIELD_LIST.getName().equals(name)) {
			this.parsingOutputPairs = false;
		}
		super.endElement(uri, localName, name);
		// Clearing after every closing tag keeps one child's text from carrying into the next.
		setBuffer(null);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(XMLTags.INPUT_FIELD_LIST.getName().equals(name)) {
			this.parsingInputPairs = true;
			// A fresh list per opening tag means a repeated INPUT_FIELD_LIST replaces earlier
			// pairs instead of adding to them.
			getAction().setInputFieldMapping(new ArrayList<FieldAssignmentPair>());
		} else if(XMLTags.INPUT_FIELD.getName().equals(name)) {
			AbstractContentHandler handler = new FieldAssignmentHandler(XMLTags.INPUT_FIELD, this, attributes);
			handler.startHandling();
		} else if(XMLTags.OUTPUT_FIELD_LIST.getName().equals(name)) {
			this.parsingOutputPairs = true;
			getAction().setOutputFieldMapping(new ArrayList<FieldAssignmentPair>());
		} else if(XMLTags.OUTPUT_FIELD.getName().equals(name)) {
			AbstractContentHandler handler = new FieldAssignmentHandler(XMLTags.OUTPUT_FIELD, this, attributes);
			handler.startHandling();
		}
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void stopHandling() throws SAXException {
		// Fires the field rather than getAction(), so the value is null if no child element ever
		// touched the action.
		fireEventHandler(DefItemLabel.SVC_SERVER, action);
		super.stopHandling();
	}
	
}
