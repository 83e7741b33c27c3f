/*
 * Turns an XML string into a tree of InputDoc objects. parse reads the declared encoding and
 * re-encodes the string into bytes with it. It then parses the bytes through StAX, with external
 * entities off, into XMLBeans and hands a cursor on the root element to parseFields. parseFields
 * walks elements recursively: an element with child elements gets an inner doc, a leaf with
 * attributes gets an inner doc holding those attributes plus its text, and a plain leaf becomes a
 * field value. The encoding field, set by parse and read by parseValues, is the only state they
 * share.
 */
package com.zaldetra.arsys.server.domain.xml.parsers;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.xml.XMLParser;
import com.zaldetra.arsys.server.domain.xml.data.doc.InputDoc;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputDocXMLParserImpl implements XMLParser {

	private static final Logger LOGGER = LoggerFactory.getLogger(InputDocXMLParserImpl.class);
	/**
	 * Starts as UTF-8; each non-empty parse overwrites it with the declared encoding, and
	 * parseValues decodes text with whatever value it holds at that moment.
	 */
	private String encoding;//Will be fetched from XML content

	public InputDocXMLParserImpl() {
		super();
		this.encoding = "UTF-8";
	}
	@Override
	public InputDoc parse(String xmlInputDoc) throws ARException {

		LOGGER.info("Start parsing the input doc xml");

		InputDoc inputDoc = null;

		// Null or empty input skips parsing and returns null rather than throwing.
		if (xmlInputDoc != null && xmlInputDoc.length() != 0) {
			try {
				encoding = getEncoding(xmlInputDoc);

				XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
				xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
				// The bytes are produced in the declared charset so they match what the
				// declaration tells the reader; an unknown charset name throws here and becomes an
				// ARException below.
				XMLStreamReader xmlStreamReader = xmlInputFactory
						.createXMLStreamReader(new ByteArrayInputStream(xmlInputDoc.getBytes(encoding)));

				XmlObject xmlObject = XmlObject.Factory.parse(xmlStreamReader);
				XmlCursor cursor = xmlObject.newCursor();

				// The cursor starts on the document itself; moving to its first child puts it on
				// the root element, which parseFields then treats like any other element.
				if (cursor.toFirstChild()) {
					inputDoc = new InputDoc();
					parseFields(cursor, inputDoc);
				}

			} catch (Exception e){
				LOGGER.error(e.getMessage());
				// Every failure, from a bad charset to malformed XML or a missing closing quote in
				// the encoding, is reported with the same codes 2 and 8940 and the underlying
				// message.
				throw new ARException(2, 8940, e.getMessage());
			}
		}

		LOGGER.info("Finish parsing input doc xml");

		return inputDoc;
	}

	/**
	 * Handles the element under the cursor and each following sibling, leaving the cursor on the
	 * last sibling so the caller can step back to the parent.
	 */
	private void parseFields(XmlCursor cursor, InputDoc inputDoc) throws Exception {
		do {
			String fieldName = parseFieldName(cursor.getName());

			Map<String, String> attributes = collectAttribute(cursor);


			if (cursor.toFirstChild()) {
				do {
					// Handling innerInputDoc case here.
					InputDoc innerInputDoc = new InputDoc();
					// Each inner doc is seeded with the parent element's attributes, so they
					// appear as plain fields beside the child values.
					innerInputDoc.putAllFieldValues(attributes);
					inputDoc.addInnerInputDoc(fieldName, innerInputDoc);

					// The recursive call itself steps through every remaining sibling, so when it
					// returns the enclosing toNextSibling finds none and this loop runs once per
					// element with children.
					parseFields(cursor, innerInputDoc);
				} while (cursor.toNextSibling());

				// Returns to the element whose children were just read, so the outer loop
				// continues with that element's own siblings.
				cursor.toParent();
			} else {
				// For example <amount currency="USD">5</amount> becomes an inner doc under
				// "amount" holding currency=USD and amount=5.
				if(attributes != null && !attributes.isEmpty()) {

					InputDoc innerInputDoc = new InputDoc();
					innerInputDoc.putAllFieldValues(attributes);
					inputDoc.addInnerInputDoc(fieldName, innerInputDoc);

					parseValues(cursor, innerInputDoc);

				} else {
					parseValues(cursor, inputDoc);
				}
			}

		} while (cursor.toNextSibling());

	}

	private void parseValues(XmlCursor cursor, InputDoc inputDoc) throws Exception {
		String fieldName = parseFieldName(cursor.getName());
		// Encodes and decodes the text with the same charset.
		String fieldValue = new String(cursor.getTextValue().getBytes(encoding), encoding);

		inputDoc.addFieldValue(fieldName, fieldValue);
	}

	/**
	 * push and pop save and restore the cursor position, so walking the attributes does not move
	 * the caller off the element.
	 */
	private Map<String, String> collectAttribute(XmlCursor cursor) {

		Map<String, String> attributeValueMap = new HashMap<String, String>();

		cursor.push();

		if (cursor.toFirstAttribute()) {
			do {
				QName name = cursor.getName();
				String fieldName = parseFieldName(name);

				String value = cursor.getTextValue();

				attributeValueMap.put(fieldName, value);
			} while (cursor.toNextAttribute());
		}

		cursor.pop();

		return attributeValueMap;
	}

	/**
	 * QName.toString gives "{uri}local" for a namespaced name; for "{urn:x}name" the split yields
	 * ["{urn:x", "name"] and "name" is kept, while a name without a namespace is returned
	 * unchanged.
	 */
	private String parseFieldName(QName name) {

		String elementName = name.toString();
		String fieldName = elementName;

		if (elementName.indexOf('}') != -1) {
			String[] split = elementName.split("}");

			if (split.length == 2) {
				fieldName = split[1];
			}
		}

		return fieldName;
	}

	/**
	 * Takes the text after the first encoding=" found anywhere in the string; 10 is the length of
	 * that marker, so for encoding="ISO-8859-1" the result is ISO-8859-1, and a single-quoted
	 * value is not matched.
	 */
	private String getEncoding(String xmlContent) throws UnsupportedEncodingException {
		int indexOf1 = xmlContent.indexOf("encoding=\"");
		// Without an encoding attribute the XML default of UTF-8 applies.
		if (indexOf1 < 0)
			return "UTF-8";
		int indexOf2 = xmlContent.indexOf("\"", indexOf1+10);

		String encodingFromContent = xmlContent.substring(indexOf1 + 10, indexOf2);
		return encodingFromContent;
	}
}
