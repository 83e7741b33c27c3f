/*
 * Builds a PushFieldsAction and fires it as the PUSH_FIELD event when its element closes. Text
 * elements set the server, form, match options and sample names. A QUALIFICATION child is parsed
 * by QualifierHandler and a TARGET_FIELD_VALUE child by AssignmentHandler, and both return through
 * setReturnValue. Each PUSH_FIELD pairs a FIELD_ID with an assignment in a pending pair, which is
 * appended when PUSH_FIELD closes.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.impl.PushFieldsActionImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Handler for <code>PushFieldsAction</code> elements.
 */
public class PushFieldsActionHandler extends BaseActionHandler {

	private PushFieldsAction action;
	/**
	 * Pending pair, created by whichever of FIELD_ID or the assignment arrives first, with 0 as
	 * the field id until FIELD_ID is read.
	 */
	private FieldAssignmentPair pair;

	public PushFieldsActionHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes, boolean ifAction) {
		super(primaryElement, handler, attributes, ifAction);
	}

	@Override
	public void setReturnValue(Object value) throws SAXException {
		// Both checks run, so a value implementing both types would set the qualification and the
		// assignment.
		if (value instanceof Qualification) {
			getAction().setPushIfQualification((Qualification) value);
		}
		if (value instanceof Assignment) {
			if (pair == null) {
				pair = new FieldAssignmentPair(0, (Assignment) value);
			} else {
				pair.setAssignment((Assignment) value);
			}
		}
	}

	private PushFieldsAction getAction() {
		if (action == null) {
			action = new PushFieldsActionImpl();
		}
		return action;
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (getPrimaryElement().getName().equals(name)) {
			stopHandling();
		} else if (XMLTags.SERVER_NAME.getName().equals(name)) {
			getAction().setServerName(getBuffer().toString());
		} else if (XMLTags.FORM_NAME.getName().equals(name)) {
			getAction().setFormName(getBuffer().toString());
		} else if (XMLTags.NO_MATCH_OPTION.getName().equals(name)) {
			getAction().setNoMatchOption(Util.handleNoMatchOption(getBuffer().toString()));
		} else if (XMLTags.MULTIPLE_MATCH_OPTION.getName().equals(name)) {
			getAction().setAnyMatchOption(Util.handleMultiMatchOption(getBuffer().toString()));
		} else if (XMLTags.SAMPLE_SERVER.getName().equals(name)) {
			getAction().setSampleServerName(getBuffer().toString());
		} else if (XMLTags.SAMPLE_FORM.getName().equals(name)) {
			getAction().setSampleFormName(getBuffer().toString());
		} else if (XMLTags.FIELD_ID.getName().equals(name)) {
			// For example, FIELD_ID text 8 followed by an assignment gives the pair (8,
			// assignment). In the reverse order the pair starts as (0, assignment), and the id is
			// set here afterwards.
			if (pair == null) {
				pair = new FieldAssignmentPair(0, null);
			}
			pair.setFieldId(parseInteger(getBuffer().toString()));
		} else if (pair != null && XMLTags.PUSH_FIELD.getName().equals(name)) {
			// A PUSH_FIELD with neither child leaves pair null and adds nothing; otherwise the
			// pair is appended in document order and cleared for the next field.
			if (getAction().getFieldAssignments() == null) {
				getAction().setFieldAssignments(new ArrayList<FieldAssignmentPair>());
			}
			getAction().getFieldAssignments().add(pair);
			pair = null;
		}
		super.endElement(uri, localName, name);
	}

	@Override
	public void stopHandling() throws SAXException {
		fireEventHandler(DefItemLabel.PUSH_FIELD, getAction());
		super.stopHandling();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (XMLTags.QUALIFICATION.getName().equals(name)) {
			AbstractContentHandler handler = new QualifierHandler(XMLTags.QUALIFICATION, this, attributes);
			handler.startHandling();
		} else if (XMLTags.TARGET_FIELD_VALUE.getName().equals(name)) {
			AbstractContentHandler handler = new AssignmentHandler(XMLTags.TARGET_FIELD_VALUE, this, attributes);
			handler.startHandling();
		}
		super.startElement(uri, localName, name, attributes);
	}
}
