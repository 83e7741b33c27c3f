/*
 * Builds a RelationalQualification from a relational operation element. The operator comes from
 * the text of its operation element, and the left and right operands are each parsed by a child
 * ArithmeticOrRelationalOperandHandler. The parsingLeft and parsingRight flags, set when LEFT or
 * RIGHT starts, decide which side an operand returned through setReturnValue belongs to. When the
 * primary element ends, the qualification goes to the parent handler and handling stops.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RelationalOperationHandler extends AbstractContentHandler {

	/**
	 * Created in startHandling, so startHandling must run before any operand or operator is set on
	 * it.
	 */
	private RelationalQualification qual;
	private boolean parsingLeft;
	private boolean parsingRight;

	public RelationalOperationHandler(XMLTags primaryElement, AbstractContentHandler h, Attributes a) {
		super(primaryElement, h, a);
	}

	public void setReturnValue(Object value) {
		if (value instanceof ArithmeticOrRelationalOperand) {
			// Each flag is cleared once its operand arrives, so a later value with neither flag
			// set is dropped rather than overwriting a side. For example, when LEFT starts,
			// parsingLeft is set; the child then returns an operand, setLeftOperand stores it, and
			// parsingLeft goes back to false.
			if (parsingLeft) {
				qual.setLeftOperand((ArithmeticOrRelationalOperand) value);
				parsingLeft = false;
			} else if (parsingRight) {
				qual.setRightOperand((ArithmeticOrRelationalOperand) value);
				parsingRight = false;
			}
		}
	}

	public void endElement(String ns, String ln, String el) throws SAXException {
		if (XMLTags.OPERATION.getName().equals(el)) {
			setOperation(getBuffer().toString());
		} else if (getPrimaryElement().getName().equals(el)) {
			getParent().setReturnValue(qual);
			stopHandling();
		}

		super.endElement(ns, ln, el);
	}

	public void startElement(String ns, String ln, String el, Attributes a) throws SAXException {
		// Clearing the buffer at every start tag means that, when the operation element ends, the
		// buffer holds only that element's text.
		setBuffer(null);
		if (XMLTags.LEFT.getName().equals(el)) {
			parsingLeft = true;
			parsingRight = false;
			delegateArithmeticOrRelationalOperand(XMLTags.LEFT, a);
		} else if (XMLTags.RIGHT.getName().equals(el)) {
			parsingRight = true;
			parsingLeft = false;
			delegateArithmeticOrRelationalOperand(XMLTags.RIGHT, a);
		}

		super.startElement(ns, ln, el, a);
	}

	private void delegateArithmeticOrRelationalOperand(XMLTags primaryElement, Attributes a) throws SAXException {
		AbstractContentHandler h = new ArithmeticOrRelationalOperandHandler(primaryElement, this, a);
		h.startHandling();
	}

	public void startHandling() throws SAXException {
		super.startHandling();
		qual = new RelationalQualificationImpl();
	}

	/**
	 * Text that matches none of the listed tag names leaves the operator unchanged.
	 */
	private void setOperation(String value) {
		if (XMLTags.EQUAL.getName().equals(value)) {
			qual.setOperator(RelationalQualification.OPERATOR.Equal);
		} else if (XMLTags.GREATER.getName().equals(value)) {
			qual.setOperator(RelationalQualification.OPERATOR.GreaterThan);
		} else if (XMLTags.GREATER_EQUAL.getName().equals(value)) {
			qual.setOperator(RelationalQualification.OPERATOR.GreaterThanOrEqual);
		} else if (XMLTags.LESS.getName().equals(value)) {
			qual.setOperator(RelationalQualification.OPERATOR.LessThan);
		} else if (XMLTags.LESS_EQUAL.getName().equals(value)) {
			qual.setOperator(RelationalQualification.OPERATOR.LessThanOrEqual);
		} else if (XMLTags.NOT_EQUAL.getName().equals(value)) {
			qual.setOperator(RelationalQualification.OPERATOR.NotEqual);
		} else if (XMLTags.LIKE.getName().equals(value)) {
			qual.setOperator(RelationalQualification.OPERATOR.Like);
		} else if (XMLTags.IN.getName().equals(value)) {
			qual.setOperator(RelationalQualification.OPERATOR.In);
		}
	}
}
