/*
 * Reads a type and a documentType from XML shaped as arOptions/setOptions. The GET_OPTION constant
 * holds "setOptions". parse steps the cursor through those two elements, using the same StAX setup
 * with external entities off, and parseOptionsValues reads the two child values as text. Null or
 * empty input, or a missing wrapper element, yields null; parsing failures become an ARException.
 */
package com.zaldetra.arsys.server.domain.xml.parsers;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.xml.XMLParser;
import com.zaldetra.arsys.server.domain.xml.data.OptionDocSet;

import java.io.StringReader;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptionDocSetXMLParserImpl implements XMLParser {

	private static final Logger LOGGER = LoggerFactory.getLogger(OptionDocSetXMLParserImpl.class);

	private static final String AR_OPTION = "arOptions";
	private static final String GET_OPTION = "setOptions";
	private static final String TYPE = "type";
	private static final String DOCUMENT_TYPE  = "documentType";

	public OptionDocSetXMLParserImpl() {
		super();
	}

	@Override
	public OptionDocSet parse(String xmlInputDoc) throws ARException {

		LOGGER.info("Start parsing set option doc xml");

		OptionDocSet optionDoc = null;

		if (xmlInputDoc != null && xmlInputDoc.length() != 0) {
			try {

				XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
				xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
				XMLStreamReader xmlStreamReader = xmlInputFactory
						.createXMLStreamReader(new StringReader(xmlInputDoc));

				XmlObject xmlObject = XmlObject.Factory.parse(xmlStreamReader);
				XmlCursor cursor = xmlObject.newCursor();

				// Only un-namespaced arOptions and setOptions elements match, because the QNames
				// carry no namespace.
				if (cursor.toChild(QName.valueOf(AR_OPTION))) {
					if (cursor.toChild(QName.valueOf(GET_OPTION))) {
						optionDoc = parseOptionsValues(cursor);
					}
				}

			} catch (Exception e){
				LOGGER.error(e.getMessage());
				throw new ARException(2, 8940, e.getMessage());
			}
			}

		LOGGER.info("Finish parsing set option doc xml");

		return optionDoc;
	}


	private OptionDocSet parseOptionsValues(XmlCursor cursor) throws Exception {

		// Each stays null when its element is absent.
		String type = null;
		String docType = null;


		// After type is read the cursor returns to setOptions, so documentType below is looked
		// up among its children whether or not type is present.
		if (cursor.toChild(QName.valueOf(TYPE))) {

			type = cursor.getTextValue();
			cursor.toParent();
		}

		if (cursor.toChild(QName.valueOf(DOCUMENT_TYPE))) {
			docType = cursor.getTextValue();

		}

		// The constructor takes the document type first and the type second, the reverse of the
		// order they are read in.
		OptionDocSet optionDocSet = new OptionDocSet(docType, type);

		return optionDocSet;
	}
}
