/*
 * Collects the settings of one field assignment from a SAX element and hands the finished operand
 * to the parent when the primary element closes. Plain child tags are read from the buffer in
 * endElement, while qualification, currency part and status history children are parsed by nested
 * handlers that report back through setReturnValue. stopHandling then picks the operand class from
 * what those handlers returned, copies the collected settings onto it and passes it up.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.assignment.impl.StatusHistoryAssignOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AssignFieldHandler extends AbstractContentHandler {

	private AssignFieldOperand assignment;
	private String serverName;
	private String formName;
	private int fieldId;
	private Qualification qualification;
	/**
	 * Both match options stay 3 unless the matching element is present, in which case Util
	 * converts its text.
	 */
	private int noMatchOption = 3;
	private int multiMatchOption = 3;
	private String currency;

	public AssignFieldHandler(XMLTags primaryElement,
			AbstractContentHandler handler, Attributes attributes) {
		super(primaryElement, handler, attributes);
	}

	@Override
	public void setReturnValue(Object value) throws SAXException {
		// A qualification is kept separately; a currency part or status history chooses the
		// operand subclass, and if both arrive the later one wins.
		if (value instanceof Qualification) {
			qualification = (Qualification) value;
		} else if (value instanceof CurrencyPartInfo) {
			assignment = new CurrencyAssignOperand((CurrencyPartInfo) value);
		} else if (value instanceof StatusHistoryOperand) {
			assignment = new StatusHistoryAssignOperand(
					((StatusHistoryOperand) value).getStatusHistory());
		}

	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {

		// The primary element closes after all its children, so every setting has been collected
		// when stopHandling runs.
		if (getPrimaryElement().getName().equals(name)) {

			stopHandling();

		} else if (XMLTags.SERVER_NAME.getName().equals(name)) {
			serverName = getBuffer().toString();
		} else if (XMLTags.CURRENCY_PART.getName().equals(name)) {
			currency = getBuffer().toString();
		} else if (XMLTags.FORM_NAME.getName().equals(name)) {
			formName = getBuffer().toString();
		} else if (XMLTags.FIELD_ID.getName().equals(name)) {
			// Without a FIELD_ID element, fieldId stays 0.
			fieldId = parseInteger(getBuffer().toString());
		} else if (XMLTags.NO_MATCH_OPTION.getName().equals(name)) {
			noMatchOption = Util.handleNoMatchOption(getBuffer().toString());
		} else if (XMLTags.MULTIPLE_MATCH_OPTION.getName().equals(name)) {
			multiMatchOption = Util
					.handleMultiMatchOption(getBuffer().toString());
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
		// Falls back to a plain field operand when no child handler chose a subclass; the
		// qualification is null if none was given.
		if (assignment == null) {
			assignment = new AssignFieldOperand();
		}

		assignment.setSetIfQualification(qualification);
		assignment.setServerName(serverName);
		assignment.setFormName(formName);
		assignment.setFieldId(fieldId);
		assignment.setNoMatchOption(noMatchOption);
		assignment.setMultiMatchOption(multiMatchOption);
		getParent().setReturnValue(assignment);
		super.stopHandling();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		if (XMLTags.QUALIFICATION.getName().equals(name)) {
			AbstractContentHandler handler = new QualifierHandler(
					XMLTags.QUALIFICATION, this, attributes);
			handler.startHandling();
		} else if (XMLTags.CURRENCY_PART.getName().equals(name)) {
			AbstractContentHandler handler = new CurrencyPartHandler(
					XMLTags.CURRENCY_PART, this, attributes);
			handler.startHandling();
		} else if (XMLTags.STATUS_HISTORY_VALUE.getName().equals(name)) {
			AbstractContentHandler handler = new StatusHistoryHandler(
					XMLTags.STATUS_HISTORY_VALUE, this, attributes);
			handler.startHandling();
		}

		super.startElement(uri, localName, name, attributes);

	}

}
