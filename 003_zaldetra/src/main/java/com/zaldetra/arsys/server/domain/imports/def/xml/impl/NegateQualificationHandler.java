/*
 * Builds a negation qualification while a SAX parse is running. startHandling creates the empty
 * negation. startElement hands each nested qualification element to a new child handler whose
 * parent is this handler, and that child returns its result through setReturnValue. When this
 * element's own closing tag arrives, the negation goes up to the parent handler, so nested NOT
 * elements recurse through this same class.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.impl.NegateQualificationImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Handler for <code>NegateQualification</code> elements.
 */
public class NegateQualificationHandler extends AbstractContentHandler {

	/**
	 * Created only in startHandling, so a setReturnValue call made before startHandling would
	 * throw a NullPointerException.
	 */
	private NegateQualification qual;

	public NegateQualificationHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes) {
		super(primaryElement, handler, attributes);
	}

	@Override
	public void setReturnValue(Object value) throws SAXException {
		// Values that are not qualifications are ignored; each qualification a child handler
		// delivers is passed to setOperand.
		if (value instanceof Qualification) {
			Qualification q = (Qualification) value;
			qual.setOperand(q);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		// Only the closing tag of this handler's own element finishes the negation; closing tags
		// of nested elements go straight to the superclass.
		if (getPrimaryElement().getName().equals(name)) {
			getParent().setReturnValue(qual);
			stopHandling();
		}
		super.endElement(uri, localName, name);
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// A FIELD_ID start goes to ExternalQualificationHandler and a nested NOT to a new instance
		// of this class; any other tag only reaches the superclass.
		if (XMLTags.RELATIONAL_OPERATION.getName().equals(name)) {
			delegateRelationalOperation(attributes);
		} else if (XMLTags.OR.getName().equals(name)) {
			delegateBinaryLogicalQualification(attributes, XMLTags.OR);
		} else if (XMLTags.AND.getName().equals(name)) {
			delegateBinaryLogicalQualification(attributes, XMLTags.AND);
		} else if (XMLTags.NOT.getName().equals(name)) {
			delegateUnaryLogicalQualification(attributes);
		} else if (XMLTags.FIELD_ID.getName().equals(name)) {
			delegateExternalQualification(attributes);
		}
		super.startElement(uri, localName, name, attributes);
	}

	private void delegateExternalQualification(Attributes attributes) throws SAXException {
		AbstractContentHandler handler = new ExternalQualificationHandler(XMLTags.FIELD_ID, this, attributes);
		handler.startHandling();
	}

	private void delegateUnaryLogicalQualification(Attributes attributes) throws SAXException {
		AbstractContentHandler handler = new NegateQualificationHandler(XMLTags.NOT, this, attributes);
		handler.startHandling();
	}

	private void delegateBinaryLogicalQualification(Attributes attributes, XMLTags tag) throws SAXException {
		AbstractContentHandler handler = new BinaryLogicalQualificationHandler(tag, this, attributes);
		handler.startHandling();
	}

	private void delegateRelationalOperation(Attributes attributes) throws SAXException {
		AbstractContentHandler handler = new RelationalOperationHandler(XMLTags.RELATIONAL_OPERATION, this, attributes);
		handler.startHandling();
	}

	@Override
	public void startHandling() throws SAXException {
		super.startHandling();
		// Each startHandling call replaces any earlier negation with a new, empty one.
		qual = new NegateQualificationImpl();
	}

}
