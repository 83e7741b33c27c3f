/*
 * Reads paging options from XML shaped as arOptions/getOptions. parse builds an XMLBeans document
 * through StAX with external entities off. It then steps the cursor into those two elements in
 * turn and lets parseOptionsValues read maxReturnEntries and startAtEntry from getOptions'
 * children. Null or empty input, or a missing arOptions or getOptions element, yields null. Any
 * parsing or number error is rethrown as an ARException.
 */
package com.zaldetra.arsys.server.domain.xml.parsers;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.xml.XMLParser;
import com.zaldetra.arsys.server.domain.xml.data.OptionDocGet;

import java.io.StringReader;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptionDocGetXMLParserImpl implements XMLParser {

	private static final Logger LOGGER = LoggerFactory.getLogger(OptionDocGetXMLParserImpl.class);

	private static final String AR_OPTION = "arOptions";
	private static final String GET_OPTION = "getOptions";
	private static final String MAX_RETURN_ENTRIES  = "maxReturnEntries";
	private static final String START_ATENTRY = "startAtEntry";

	public OptionDocGetXMLParserImpl() {
		super();
	}

	@Override
	public OptionDocGet parse(String xmlInputDoc) throws ARException {

		LOGGER.info("Start parsing get option doc xml");

		OptionDocGet optionDoc = null;

		if (xmlInputDoc != null && xmlInputDoc.length() != 0) {
			try {

				XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
				xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
				XMLStreamReader xmlStreamReader = xmlInputFactory
						.createXMLStreamReader(new StringReader(xmlInputDoc));

				XmlObject xmlObject = XmlObject.Factory.parse(xmlStreamReader);
				XmlCursor cursor = xmlObject.newCursor();

				// QName.valueOf with a plain name has no namespace, so only an un-namespaced
				// arOptions root matches; otherwise null is returned.
				if (cursor.toChild(QName.valueOf(AR_OPTION))) {
					if (cursor.toChild(QName.valueOf(GET_OPTION))) {
						optionDoc = parseOptionsValues(cursor);
					}
				}

			} catch (Exception e){
				LOGGER.error(e.getMessage());
				// Malformed XML and non-numeric option values both end up here with codes 2 and
				// 8940.
				throw new ARException(2, 8940, e.getMessage());
			}
			}

		LOGGER.info("Finish parsing get option doc xml");

		return optionDoc;
	}


	/**
	 * Expects the cursor on getOptions; elements that are absent leave their value at 0.
	 */
	private OptionDocGet parseOptionsValues(XmlCursor cursor) throws Exception {

		String maxReturnEntries = null;
		int maxEntries = 0;
		String startAtEntry = null;
		int startEntry = 0;

		if (cursor.toChild(QName.valueOf(MAX_RETURN_ENTRIES))) {

			maxReturnEntries = cursor.getTextValue();
			if (maxReturnEntries != null) {
				// parseInt rejects anything but a plain integer, so text such as " 10" or "ten"
				// throws and is reported as an ARException.
				maxEntries = Integer.parseInt(maxReturnEntries);
			}
			// Steps back to getOptions so the startAtEntry lookup searches the same children.
			cursor.toParent();
		}

		// This searches children of getOptions, so startAtEntry is read whether or not
		// maxReturnEntries is present.
		if (cursor.toChild(QName.valueOf(START_ATENTRY))) {

			startAtEntry = cursor.getTextValue();
			if (startAtEntry != null) {
				startEntry = Integer.parseInt(startAtEntry);
			}
		}

		// Arguments go in the order maximum entries, then start entry.
		OptionDocGet optionDocGet = new OptionDocGet(maxEntries, startEntry);

		return optionDocGet;
	}
}
