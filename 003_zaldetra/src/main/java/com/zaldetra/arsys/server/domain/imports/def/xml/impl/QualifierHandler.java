/*
 * Parses a qualification element into a Qualification by handing each recognized nested element
 * (relational operation, OR, AND, NOT, field id) to a child handler created with this handler as
 * its parent. The child reports the qualification it built back through setReturnValue, and this
 * handler keeps it in qual. When the primary element closes, qual is passed up to this handler's
 * own parent before handling stops.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QualifierHandler extends AbstractContentHandler {

	/**
	 * Holds the last qualification a child reported; it stays null if no recognized nested element
	 * appeared, and the parent then receives that null.
	 */
	private Qualification qual;

	public QualifierHandler(XMLTags primaryElement, AbstractContentHandler h, Attributes a) {
		super(primaryElement, h, a);
	}

	public void endElement(String ns, String ln, String el) throws SAXException {

		// Only the end of this handler's own primary element hands the result up; other end tags
		// go straight to the superclass.
		if (getPrimaryElement().getName().equals(el)) {
			getParent().setReturnValue(qual);
			stopHandling();
		}

		super.endElement(ns, ln, el);
	}

	public void startElement(String ns, String ln, String el, Attributes a) throws SAXException {

		if (XMLTags.RELATIONAL_OPERATION.getName().equals(el)) {
			delegateRelationalOperation(a);
		} else if (XMLTags.OR.getName().equals(el)) {
			delegateBinaryLogicalQualification(a, XMLTags.OR);
		} else if (XMLTags.AND.getName().equals(el)) {
			delegateBinaryLogicalQualification(a, XMLTags.AND);
		} else if (XMLTags.NOT.getName().equals(el)) {
			delegateUnaryLogicalQualification(a);
		} else if (XMLTags.FIELD_ID.getName().equals(el)) {
			delegateExternalQualification(a);
		}

		super.startElement(ns, ln, el, a);
	}

	private void delegateExternalQualification(Attributes a) throws SAXException {
		AbstractContentHandler h = new ExternalQualificationHandler(XMLTags.FIELD_ID, this, a);
		h.startHandling();
	}

	private void delegateUnaryLogicalQualification(Attributes a) throws SAXException {
		AbstractContentHandler h = new NegateQualificationHandler(XMLTags.NOT, this, a);
		h.startHandling();
    }
	
	private void delegateBinaryLogicalQualification(Attributes a, XMLTags primaryElement) throws SAXException {
		AbstractContentHandler h = new BinaryLogicalQualificationHandler(primaryElement, this, a);
		h.startHandling();
	}

	private void delegateRelationalOperation(Attributes a) throws SAXException {
		AbstractContentHandler h = new RelationalOperationHandler(XMLTags.RELATIONAL_OPERATION, this, a);
		h.startHandling();
	}

	public void setReturnValue(Object value) {
		// Values that are not Qualifications are ignored, and a later qualification replaces an
		// earlier one.
		if (value instanceof Qualification) {
			this.qual = (Qualification) value;
		}
	}
}
