/*
 * Builds one qualification operand from a SAX element stream and hands it to the parent handler
 * when the primary element closes. startElement creates or keeps an operand for value, value list,
 * currency part, status history and arithmetic tags, and passes nested content to child handlers
 * that report back through setReturnValue. endElement reads the text of closing tags to create
 * field operands or fill a currency part. What setReturnValue does with a returned object depends
 * on the operand that startElement has already placed in the shared field.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyPartInfoImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ArithmeticOrRelationalOperandHandler extends AbstractContentHandler {

	/**
	 * Null until a start tag or a child handler supplies it; field and currency tags replace it
	 * outright, so a later one overrides an earlier one.
	 */
	private ArithmeticOrRelationalOperand operand;

	public ArithmeticOrRelationalOperandHandler(XMLTags primaryElement,
			AbstractContentHandler handler, Attributes attributes) {
		super(primaryElement, handler, attributes);
	}

	@Override
	public void setReturnValue(Object value) {
		// With an operand present, the returned object is routed by operand type: it fills a
		// ValueOperand, is appended to a value list, or replaces an arithmetic operand; other
		// types ignore it. For example, VALUE_LIST followed by two VALUE elements leaves both
		// values in the list in document order.
		if (operand != null) {
			switch (operand.getOperandType()) {
			case Value:
				((ValueOperand) operand).setValue((Value) value);
				break;
			case ArithmeticOp:
				operand = (ArithmeticOrRelationalOperand) value;
				break;
			case ValueSet:
				((ValueListOperand) operand).getValues().add((Value) value);
				break;
			default:
				break;
			}
		} else if (value instanceof StatusHistoryOperand) {
			operand = (StatusHistoryOperand) value;
		} else if (value instanceof ArithmeticOrRelationalOperand) {
			operand = (ArithmeticOrRelationalOperand) value;
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {

		if (XMLTags.FIELD_ID.getName().equals(name)) {

			// Inside a currency part the id fills the part info; otherwise it creates a plain
			// field operand, replacing any earlier one.
			if (operand instanceof CurrencyFieldOperand) {
				((CurrencyFieldOperand) operand)
						.getCurrencyPart().setFieldId(
								parseInteger(getBuffer().toString()));
			} else
				operand = new FieldOperand(
						parseInteger(getBuffer().toString()));

		} else if (XMLTags.TRANSACTION_VALUE_FIELD_ID.getName().equals(name)) {
			operand = new FieldTranOperand(
					parseInteger(getBuffer().toString()));
		} else if (XMLTags.DATABASE_VALUE_FIELD_ID.getName().equals(name)) {
			operand = new FieldDBOperand(parseInteger(getBuffer().toString()));
		} else if (XMLTags.CURRENT_VALUE_FIELD_ID.getName().equals(name)) {
			operand = new FieldCurrentOperand(parseInteger(getBuffer()
					.toString()));
		} else if (XMLTags.FIELD_ID.getName().equals(name)) {
			if (operand instanceof CurrencyFieldOperand) {
				((CurrencyFieldOperand) operand).getCurrencyPart()
						.setFieldId(parseInteger(getBuffer().toString()));
			}
		} else if (XMLTags.PART_TYPE.getName().equals(name)) {
			if (operand instanceof CurrencyFieldOperand) {
				((CurrencyFieldOperand) operand).getCurrencyPart().setPartTag(
						getCurrencyPartType(getBuffer().toString()));
			}
		} else if (XMLTags.CURRENCY_CODE.getName().equals(name)) {
			if (operand instanceof CurrencyFieldOperand) {
				((CurrencyFieldOperand) operand).getCurrencyPart()
						.setCurrencyCode(getBuffer().toString());
			}
		}

		else if (getPrimaryElement().getName().equals(name)) {

			// The primary element closes after all its children, so the operand is complete here,
			// though it is null if no recognised child appeared.
			getParent().setReturnValue(operand);
			stopHandling();

		}

		super.endElement(uri, localName, name);
		setBuffer(null);
	}

	private void delegateToArithmeticOperationHandler(XMLTags tag,
			Attributes attributes) throws SAXException {
		AbstractContentHandler handler = new ArithmeticOperationHandler(tag,
				this, attributes);
		handler.startHandling();
	}

	/**
	 * Compares the PART_TYPE text with tag names, so text equal to the DATE tag name gives
	 * AR_CURRENCY_PART_DATE; unmatched text yields null, which is then stored as the part tag.
	 */
	private CurrencyPartType getCurrencyPartType(String value) {

		if (XMLTags.FIELD.getName().equals(value)) {
			return CurrencyPartType.AR_CURRENCY_PART_FIELD;
		}

		if (XMLTags.VALUE.getName().equals(value)) {
			return CurrencyPartType.AR_CURRENCY_PART_VALUE;
		}

		if (XMLTags.TYPE.getName().equals(value)) {
			return CurrencyPartType.AR_CURRENCY_PART_TYPE;
		}

		if (XMLTags.DATE.getName().equals(value)) {
			return CurrencyPartType.AR_CURRENCY_PART_DATE;
		}

		if (XMLTags.FUNCTIONAL.getName().equals(value)) {
			return CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL;
		}

		return null;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		// Resets the buffer so the text read in endElement is only what follows this tag.
		setBuffer(null);

		if (XMLTags.VALUE.getName().equals(name)) {

			// Outside a value list, starts with a null value that ValueHandler fills through
			// setReturnValue. Without this placeholder, the returned Value would not be taken.
			if (!(operand instanceof ValueListOperand)) {
				operand = new ValueOperand(null);
			}
			AbstractContentHandler handler = new ValueHandler(XMLTags.VALUE,
					this, attributes);
			handler.startHandling();

		} else if (XMLTags.STATUS_HISTORY_VALUE.getName().equals(name)) {
			AbstractContentHandler handler = new StatusHistoryHandler(
					XMLTags.STATUS_HISTORY_VALUE, this, attributes);
			handler.startHandling();
		} else if (XMLTags.VALUE_LIST.getName().equals(name)) {
			// Later VALUE elements append to this empty list through setReturnValue instead of
			// replacing the operand.
			operand = new ValueListOperand(new ArrayList<Value>());
		} else if (XMLTags.CURRENCY_PART.getName().equals(name)) {
			// Each currency tag starts a fresh part info that the FIELD_ID, PART_TYPE and
			// CURRENCY_CODE end tags then fill.
			operand = new CurrencyFieldOperand(new CurrencyPartInfoImpl());
		} else if (XMLTags.CURRENCY_PART_CURRENT.getName().equals(name)) {
			operand = new CurrencyFieldCurrentOperand(new CurrencyPartInfoImpl());
		} else if (XMLTags.CURRENCY_PART_DATABASE.getName().equals(name)) {
			operand = new CurrencyFieldDBOperand(new CurrencyPartInfoImpl());
		} else if (XMLTags.CURRENCY_PART_TRANSACTION.getName().equals(name)) {
			operand = new CurrencyFieldTranOperand(new CurrencyPartInfoImpl());
		}

		else if (XMLTags.ARITHMETIC_OPERATION.getName().equals(name)) {

			// The result comes back through setReturnValue and becomes the operand when none
			// exists or the current one is arithmetic.
			delegateToArithmeticOperationHandler(
					XMLTags.ARITHMETIC_OPERATION, attributes);
		}

		super.startElement(uri, localName, name, attributes);

	}

}
