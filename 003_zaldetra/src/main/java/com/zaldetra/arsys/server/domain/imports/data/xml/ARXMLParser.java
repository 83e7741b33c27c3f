package com.zaldetra.arsys.server.domain.imports.data.xml;

import com.zaldetra.arsys.common.utils.XmlSecurityUtil;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.imports.data.FieldInformation;
import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.IParseListener;
import com.zaldetra.arsys.server.domain.imports.data.IParser;
import com.zaldetra.arsys.server.domain.imports.data.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ARXMLParser extends DefaultHandler implements IParser {
	private static Logger logger = LoggerFactory.getLogger(ARXMLParser.class);

	private static final char AR_DEFN_DIARY_SEP = (char) 3; /* separates diary entries */
	private static final char AR_DEFN_DIARY_COMMA = (char) 4; /* separates comma in diary text */
	private static final char AR_DEFN_STAT_HIST_SEP = (char) 3; /* separates Status History entries */
	private static final char AR_DEFN_STAT_HIST_COMMA = (char) 4; /* separates comma in Status History text */
	private static final String TYPE = "type";
	private static final String NAME = "name";
	private static final String FIELD = "field";
	private static final String FIELD_INFO = "field-info";
	private static final String INSTANCE = "instance";
	private static final String ID = "id";
	private static final String XFORM = "xform";

	private SAXParser parser;
	private boolean parsingData;
	private boolean parsingFormInfo;
	private boolean parsingFieldInfo;
	private boolean parsingRow;
	private boolean parsingStatusHistory;
	private boolean parsingDiary;
	private boolean parsingUser;
	private boolean parsingDate;
	private boolean parsingDiaryText;
	private boolean parsingAttachType;
	private boolean parsingAttachFileName;
	private boolean parsingPlainText;
	private boolean parsingAttachment;
	private boolean parsingCurrency;
	private boolean parsingCurrencyValue;
	private boolean parsingCurrencyType;
	private boolean parsingCurrencyDate;
	private boolean parsingCurrencyFunctional;
	private StringBuilder currentToken;
	private StringBuilder attachType;
	private StringBuilder attachFileName;
	private StringBuilder formName;
	private StringBuilder user;
	private StringBuilder date;
	private StringBuilder diaryText;
	private StringBuilder currencyValue;
	private StringBuilder currencyType;
	private StringBuilder currencyDate;
	private StringBuilder currencyFunctional;
	private List<String> dataTokens;
	private FormInformation currentForm;
	private FieldInformation currentField;
	private StringBuilder fieldName;
	private StringBuilder fieldType;
	private StringBuilder fieldId;
	private StringWriter writer;

	private int tokenIndex;

	private XMLStreamWriter xmlWriter;

	/**
	 * Default Constructor
	 *
	 * @throws ParserConfigurationException
	 *             Thrown to indicate a serious configuration error
	 * @throws SAXException
	 *             Thrown when there is a general error during parse execution
	 */
	public ARXMLParser() throws SAXException, ParserConfigurationException {
		// The factory is configured once per instance. setFeature throws if the parser
		// implementation does not recognise a feature, and the constructor then fails with that
		// exception.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// namespace-aware parsing is enabled so that local names are reported
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser = factory.newSAXParser();
	}

	/**
	 * Parse a .arx file for a specific form.
	 *
	 * @param fileName
	 *            Filename we are parsing
	 * @throws IOException
	 *             Thrown when the specified file cannot be opened or read for any reason
	 * @throws SAXException
	 *             Thrown on any SAX exception
	 */
	public void parseFile(String fileName) throws IOException, SAXException {
		// Parse state lives in instance fields, so one instance must not run two parses at the
		// same time.
		parser.parse(new File(fileName), this);
	}

	/**
	 * Extract the form information for a given .arx file.
	 *
	 * @param fileName
	 *            File to get form information from
	 * @param firstOnly
	 *            Flag to focus on the first form only
	 *
	 * @return
	 *         The FormInformation objects found for the provided file
	 */
	public List<FormInformation> extractFormInformation(String fileName, boolean firstOnly) {
		// On any failure the error is logged and an empty list is returned. The list never holds
		// more than one form.
		List<FormInformation> result = new ArrayList<>();

		FormInformation schemaInfo = null;
		// Only the first FormInfo is read
		try {
			schemaInfo = extractFieldInfo(fileName, null);
		} catch (DOMException e) {
			logger.error(e.getMessage());
		} catch (ARImportException e) {
			logger.error(e.getMessage());
		} catch (SAXException e) {
			logger.error(e.getMessage());
		} catch (IOException e) {
			logger.error(e.getMessage());
		} catch (ParserConfigurationException e) {
			logger.error(e.getMessage());
		}

		if (schemaInfo != null) {
			result.add(schemaInfo);
		}
		return result;
	}

	/**
	 * This function returns the form information stored in the given .arx file
	 *
	 * @param strFile
	 *            Path of the .arx file holding the form information
	 * @param schemaInfo
	 *            FormInformation object containing schema info
	 * @return FormInformation the formInfo generated from this file
	 * @throws DOMException
	 *             if any DOM fault occurs
	 * @throws ARImportException
	 *             If an AR Server specific exception is encountered
	 * @throws SAXException
	 *             If an XML exception occurs
	 * @throws IOException
	 *             If the file cannot be read
	 * @throws ParserConfigurationException
	 *             If parser problems occur
	 *
	 */
	public FormInformation extractFieldInfo(String strFile, FormInformation schemaInfo) throws DOMException, ARImportException,
			SAXException, IOException, ParserConfigurationException {

		FormInformation result;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		XmlSecurityUtil.addXXEFlags(dbf);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// DocumentBuilder.parse(String) treats the argument as a URI, unlike parseFile, which
		// opens it as a File.
		Document document = db.parse(strFile);
		result = extractFieldInfo(document, schemaInfo);

		return result;
	}

	/**
	 * This function returns the form information stored in the given .arx Document object (returned by DOM)
	 *
	 * @param document
	 *            DOM document containing the form information in .arx format
	 * @param schemaInfo
	 *            FormInformation object containing schema info
	 * @return FormInformation the formInfo generated from this file
	 * @throws DOMException
	 *             if any DOM fault occurs
	 * @throws ARImportException
	 *             If an AR Server specific exception is encountered
	 *
	 */
	public FormInformation extractFieldInfo(Document document, FormInformation schemaInfo) throws DOMException, ARImportException {

		FormInformation result;
		// A non-null schemaInfo is filled in place and returned, and its name is overwritten.
		if (schemaInfo == null) {
			result = new FormInformation();
		} else {
			result = schemaInfo;
		}

		Element root = document.getDocumentElement();
		NodeList xformList = root.getChildNodes();

		// Only the first xform, its first instance and that instance's first field-info are read.
		// If there is no xform, the result is returned unnamed.
		for (int iLoop = 0; iLoop < xformList.getLength(); iLoop++) {

			Node xformItem = xformList.item(iLoop);
			if (XFORM.equals(xformItem.getNodeName())) {

				// An xform without an id attribute makes getNamedItem return null and throws
				// NullPointerException here.
				Node schemaNode = xformItem.getAttributes().getNamedItem(ID);
				result.setName(schemaNode.getNodeValue());

				NodeList instanceList = xformItem.getChildNodes();

				for (int jLoop = 0; jLoop < instanceList.getLength(); jLoop++) {

					Node instanceItem = instanceList.item(jLoop);
					if (INSTANCE.equals(instanceItem.getNodeName())) {
						processInstance(result, instanceItem);
						return result;
					}
				}
				return result;
			}
		}

		return result;
	}

	/**
	 * Process a <code>Node</code> corresponding to the instance to parse the <code>FieldInformation</code>
	 *
	 * @param result
	 * @param instanceItem
	 * @throws ARImportException
	 */
	private void processInstance(FormInformation result, Node instanceItem) throws ARImportException {
		NodeList fieldInfoList = instanceItem.getChildNodes();

		for (int kLoop = 0; kLoop < fieldInfoList.getLength(); kLoop++) {
			Node fieldInfoItem = fieldInfoList.item(kLoop);

			if (FIELD_INFO.equals(fieldInfoItem.getNodeName())) {
				processFieldInfo(result, fieldInfoItem);
				break;
			}
		}
	}

	/**
	 * Process a <code>Node</code> corresponding to the fieldinfo section
	 *
	 * @param result
	 * @param fieldInfoItem
	 * @throws ARImportException
	 */
	private void processFieldInfo(FormInformation result, Node fieldInfoItem) throws ARImportException {
		NodeList fieldList = fieldInfoItem.getChildNodes();

		for (int mLoop = 0; mLoop < fieldList.getLength(); mLoop++) {

			Node fieldItem = fieldList.item(mLoop);

			if (FIELD.equals(fieldItem.getNodeName())) {
				processFields(result, fieldItem);
			}
		}
	}

	/**
	 * Process all <code>Node</code>s corresponding to fields that need to be extracted
	 *
	 * @param result
	 * @param fieldItem
	 * @throws ARImportException
	 */
	private void processFields(FormInformation result, Node fieldItem) throws ARImportException {
		NodeList paramList = fieldItem.getChildNodes();

		FieldInformation fieldInfo = new FieldInformation();

		for (int pLoop = 0; pLoop < paramList.getLength(); pLoop++) {

			Node paramItem = paramList.item(pLoop);

			if (NAME.equals(paramItem.getNodeName())) {
				// Each name, id and type element must have a text child, otherwise getFirstChild()
				// is null. Only that first child's text is read.
				fieldInfo.setName(paramItem.getFirstChild().getNodeValue());
			} else if (ID.equals(paramItem.getNodeName())) {
				fieldInfo.setFieldId(paramItem.getFirstChild().getNodeValue());
			} else if (TYPE.equals(paramItem.getNodeName())) {
				// setDataType can throw ARImportException for a type it rejects, and that ends the
				// extraction.
				fieldInfo.setDataType(paramItem.getFirstChild().getNodeValue());
			}
		}

		// A field whose id repeats replaces the earlier entry in the map.
		result.getFields().put(fieldInfo.getFieldId(), fieldInfo);
	}

	/**
	 * Preliminary step to getting form information.
	 *
	 * @param strFile
	 *            The filename
	 * @return
	 *         A DOM compatible Document
	 */
	public Document openFile(String strFile) {
		// Returns null on any failure after logging it, so callers must check the result.
		Document result = null;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			XmlSecurityUtil.addXXEFlags(dbf);
			DocumentBuilder db = dbf.newDocumentBuilder();
			result = db.parse(strFile);
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(MessageFormat.format("Error while processing file: {0}", e.getMessage()));
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Error while processing file", e);
			}
		}
		return result;
	}

	/**
	 * Receive notification of character data.
	 *
	 * The characters are copied to the row writer and appended to the token currently being parsed.
	 *
	 * @param ch
	 *            The characters from the XML document.
	 * @param start
	 *            The start position in the array.
	 * @param length
	 *            The number of characters to read from the array.
	 * @exception SAXException
	 *                Any SAX exception, possibly wrapping another exception.
	 * @see org.xml.sax.ContentHandler#characters
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		if (parsingRow && xmlWriter != null) {
			try {
				xmlWriter.writeCharacters(ch, start, length);
			} catch (XMLStreamException e) {
				logger.error("Exception encountered while parsing data", e);
			}
		}

		// SAX may split one text node across several calls, so every target buffer is appended to,
		// never assigned. Plain text goes to currentToken only outside the compound value kinds.
		// Inside them, text goes to the first active sub-element buffer, and text outside any
		// sub-element is dropped.
		if (parsingPlainText || parsingStatusHistory || parsingDiary || parsingAttachment || parsingCurrency) {

			if (parsingPlainText && !parsingStatusHistory && !parsingDiary && !parsingAttachment && !parsingCurrency) {
				currentToken.append(ch, start, length);
			} else if (parsingUser) {
				user.append(ch, start, length);
			} else if (parsingDate) {
				date.append(ch, start, length);
			} else if (parsingDiaryText) {
				diaryText.append(ch, start, length);
			} else if (parsingAttachType) {
				attachType.append(ch, start, length);
			} else if (parsingAttachFileName) {
				attachFileName.append(ch, start, length);
			} else if (parsingCurrencyValue) {
				currencyValue.append(ch, start, length);
			} else if (parsingCurrencyType) {
				currencyType.append(ch, start, length);
			} else if (parsingCurrencyDate) {
				currencyDate.append(ch, start, length);
			} else if (parsingCurrencyFunctional) {
				currencyFunctional.append(ch, start, length);
			}
		}
	}

	/**
	 * Receive notification of the end of the document. Called when the parse is completed
	 */
	@Override
	public void endDocument() throws SAXException {
		try {
			// Event type 2 marks the end of the document. Unlike row and form events, a failure
			// here is only logged and does not fail the parse.
			fireEvent(new ParseEvent(2));
		} catch (ARImportException e) {
			if (logger.isErrorEnabled()) {
				logger.error(MessageFormat.format("Error while processing file: {0}", e.getMessage()));
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Error while processing file", e);
			}
		} catch (ARException e) {
			if (logger.isErrorEnabled()) {
				logger.error(MessageFormat.format("Error while processing file: {0}", e.getMessage()));
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Error while processing file", e);
			}
		}
	}

	/**
	 * Receive notification of the end of an element.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		if (parsingRow && xmlWriter != null) {
			try {
				xmlWriter.writeEndElement();
			} catch (XMLStreamException e) {
				logger.error("Exception encountered while parsing data", e);
			}
		}

		// Closing an xform clears the parsing state, so the next xform starts from its field-info.
		if (XFORM.equals(localName)) {
			parsingFormInfo = false;
			parsingFieldInfo = false;
			parsingData = false;
			parsingRow = false;
			parsingStatusHistory = false;
			parsingDiary = false;
			parsingUser = false;
			parsingDate = false;
			parsingDiaryText = false;
		}

		// Closing field-info ends the form description. The form is announced with event type 0,
		// and later elements are treated as data rows. A failure here aborts the parse.
		if (parsingFormInfo && FIELD_INFO.equals(localName)) {
			// Done with parsing form info
			parsingFieldInfo = false;
			parsingFormInfo = false;
			parsingData = true;
			try {
				fireEvent(new ParseEvent(0, currentForm));
			} catch (ARImportException e) {
				if (logger.isErrorEnabled()) {
					logger.error(MessageFormat.format("Error while processing file: {0}", e.getMessage()));
				}

				if (logger.isDebugEnabled()) {
					logger.debug("Error while processing file", e);
				}

				throw new SAXException("Import error during parsing", e);
			} catch (ARException e) {
				if (logger.isErrorEnabled()) {
					logger.error(MessageFormat.format("Error while processing file: {0}", e.getMessage()));
				}

				if (logger.isDebugEnabled()) {
					logger.debug("Error while processing file", e);
				}

				throw new SAXException("Import error during parsing", e);
			}
		}

		if (parsingFieldInfo) {
			if (FIELD.equals(localName)) {
				// Done with parsing field info
				parsingFieldInfo = false;
				// tokenIndex is the 0-based position of the field within its xform's field-info,
				// for example 2 for the third field. It advances even when a duplicate field id
				// replaces an earlier entry.
				currentField.setTokenIndex(tokenIndex);
				tokenIndex++;
				// Fields are keyed by field id, so a later field with the same id replaces the
				// earlier one.
				currentForm.getFields().put(currentField.getFieldId(), currentField);
			} else if (NAME.equals(localName) && parsingFieldInfo) {
				currentField.setName(currentToken.toString());
				parsingPlainText = false;
			} else if (ID.equals(localName) && parsingFieldInfo) {
				currentField.setFieldId(currentToken.toString());
				parsingPlainText = false;
			} else if (TYPE.equals(localName) && parsingFieldInfo) {
				try {
					currentField.setDataType(currentToken.toString());
				} catch (ARImportException e) {
					if (logger.isErrorEnabled()) {
						logger.error(MessageFormat.format("Error while processing file: {0}", e.getMessage()));
					}

					if (logger.isDebugEnabled()) {
						logger.debug("Error while processing file", e);
					}

					throw new SAXException("Import error during parsing", e);
				}
				parsingPlainText = false;
			}
		}

		if (parsingData) {
			if ("attach_value".equals(localName)) {
				// An attachment token is the location type and file name joined by one space. Both
				// buffers are nulled afterwards, so if a later value lacks one part,
				// StringBuilder.append(CharSequence) writes the text "null" instead of stale
				// content.
				currentToken.append(attachType);
				currentToken.append(" ");
				currentToken.append(attachFileName);
				attachType = null;
				attachFileName = null;
			} else if ("loc_type".equals(localName)) {
				// Done with parsing the current attach type
				parsingAttachType = false;
			} else if ("filename".equals(localName) || "buffer".equals(localName)) {
				// Done with parsing the current attach filename
				parsingAttachFileName = false;
			} else if ("status_history".equals(localName) || "Status_History".equals(localName)) {
				// Done with parsing the current status history entry
				if (date != null && date.length() > 0) {
					currentToken.append(date);
					currentToken.append(AR_DEFN_STAT_HIST_COMMA);
					currentToken.append(user);
					currentToken.append(AR_DEFN_STAT_HIST_SEP);
				} else {
					currentToken.append(AR_DEFN_STAT_HIST_SEP);
				}
				date = null;
				user = null;
			} else if ("diary".equals(localName)) {
				if (date != null && date.length() > 0) {
					currentToken.append(date);
					currentToken.append(AR_DEFN_DIARY_COMMA);
					currentToken.append(user);
					currentToken.append(AR_DEFN_DIARY_COMMA);
					currentToken.append(diaryText);
					currentToken.append(AR_DEFN_DIARY_SEP);
				} else {
					currentToken.append(AR_DEFN_DIARY_SEP);
				}
				date = null;
				user = null;
				diaryText = null;
			} else if ("currency".equals(localName)) {
				// A currency token is four parts joined by single spaces, for example "12.50 USD
				// <date> <functional>". The buffers are nulled afterwards, so a part missing from
				// a later value appears as "null".
				currentToken.append(currencyValue);
				currentToken.append(" ");
				currentToken.append(currencyType);
				currentToken.append(" ");
				currentToken.append(currencyDate);
				currentToken.append(" ");
				currentToken.append(currencyFunctional);
				currencyFunctional = null;
				currencyDate = null;
				currencyType = null;
				currencyValue = null;
			} else if ("currency_value".equals(localName)) {
				parsingCurrencyValue = false;
			} else if ("currency_type".equals(localName)) {
				parsingCurrencyType = false;
			} else if ("currency_date".equals(localName)) {
				parsingCurrencyDate = false;
			} else if ("currency_functional".equals(localName)) {
				parsingCurrencyFunctional = false;
			} else if ("user".equals(localName)) {
				parsingUser = false;
			} else if ("date".equals(localName)) {
				parsingDate = false;
			} else if ("diary_content".equals(localName)) {
				parsingDiaryText = false;
			} else if ("value".equals(localName) && parsingRow) {
				// Done with parsing the current field value
				parsingPlainText = false;
			} else if ("entry".equals(localName)) {
				// Done with parsing the current row
				parsingRow = false;

				try {
					// The row XML must be ended and flushed before writer.toString(), or the event
					// would carry incomplete text.
					xmlWriter.writeEndDocument();
					xmlWriter.flush();
					xmlWriter.close();
				} catch (XMLStreamException e1) {
					logger.error("Exception encountered while parsing data", e1);
				}

				try {
					// When abort and copy-to-log are both set, the tokens are withheld (null) but
					// the raw row XML is still passed on. In this class both flags are always
					// false.
					if (isAbort() && isCopyToLog()) {
						fireEvent(new ParseEvent(1, null, writer.toString()));
					} else {
						fireEvent(new ParseEvent(1, dataTokens, writer.toString()));
					}

				}

				catch (ARImportException e) {

					if (logger.isErrorEnabled()) {
						logger.error(MessageFormat.format("Error while processing file: {0}", e.getMessage()));
					}

					if (logger.isDebugEnabled()) {
						logger.debug("Error while processing file", e);
					}

					// Rethrowing as SAXException stops the whole parse at the failing row.
					throw new SAXException("Import error during parsing", e);
				} catch (ARException e) {
					if (logger.isErrorEnabled()) {
						logger.error(MessageFormat.format("Error while processing file: {0}", e.getMessage()));
					}

					if (logger.isDebugEnabled()) {
						logger.debug("Error while processing file", e);
					}

					throw new SAXException("Import error during parsing", e);
				}

			} else if ("field_value".equals(localName) && parsingRow) {
				// Done with parsing the current row field
				if (parsingStatusHistory) {
					parsingStatusHistory = false;
				} else if (parsingDiary) {
					parsingDiary = false;
				} else if (parsingAttachment) {
					parsingAttachment = false;
				} else if (parsingCurrency) {
					parsingCurrency = false;
				}

				String tokenString = currentToken.toString();
				// Decode escaped line breaks and backslashes
				tokenString = decodeEscapes(tokenString);
				// One token is added per field_value, in document order.
				dataTokens.add(tokenString);
			}
		}
	}

	/**
	 *
	 * End Prefix Mapping.
	 *
	 * <p>
	 * End the scope of a prefix-URI mapping.
	 * </p>
	 *
	 * <p>
	 * This event will always occur immediately after the corresponding
	 * <code>endElement</code> event, but the order of <code>endPrefixMapping</code> events is not otherwise guaranteed
	 * </p>
	 *
	 * @param prefix
	 *            The prefix that was being mapping.
	 * @exception org.xml.sax.SAXException
	 *                The client may throw an exception during processing.
	 * @see org.xml.sax.ContentHandler#startPrefixMapping
	 */
	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	/**
	 *
	 * Ignorable whitespace.
	 *
	 * <p>
	 * Receive notification of ignorable whitespace in element content.
	 * </p>
	 *
	 * Not used by this parser.
	 *
	 */
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		// NOT USED
	}

	/**
	 *
	 * Processing instruction.
	 *
	 * Ignored by this parser.
	 *
	 */
	@Override
	public void processingInstruction(String target, String data) throws SAXException {

		// IGNORE
	}

	/**
	 *
	 * Set document locator.
	 *
	 * Receive an object for locating the origin of SAX document events.
	 *
	 * Not used by this parser.
	 *
	 */
	@Override
	public void setDocumentLocator(Locator locator) {

		// NOT USED
	}

	/**
	 *
	 * Skipped entity.
	 *
	 * Ignored by this parser.
	 *
	 */
	@Override
	public void skippedEntity(String name) throws SAXException {
		// IGNORE
	}

	/**
	 *
	 * Start document.
	 *
	 * Receive notification of the beginning of the document.
	 *
	 * Nothing to do for this parser.
	 *
	 */
	@Override
	public void startDocument() throws SAXException {
	}

	/**
	 *
	 * Start elements.
	 *
	 * This method catches the start of each individual token and holds the data in an ordered token array.
	 *
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {

		// Elements inside a row are echoed with their attributes to the row XML. A write failure
		// is only logged and parsing continues.
		if (parsingRow && xmlWriter != null) {
			try {
				xmlWriter.writeStartElement(uri, localName);
				for (int iLoop = 0; iLoop < atts.getLength(); iLoop++) {
					xmlWriter.writeAttribute(atts.getURI(iLoop), atts.getLocalName(iLoop), atts.getValue(iLoop));
				}
			} catch (XMLStreamException e) {
				logger.error("Exception encountered while parsing data", e);
			}
		}

		// Each xform starts a new form and restarts token numbering at 0. The name comes from the
		// id attribute and is null when that attribute is absent.
		if (XFORM.equals(localName)) {
			String value = atts.getValue(ID);
			parsingFormInfo = true;
			currentToken = new StringBuilder();
			currentForm = new FormInformation();
			tokenIndex = 0;
			currentForm.setName(value);
		} else if (FIELD_INFO.equals(localName)) {
			parsingFormInfo = true;
		} else if (parsingFormInfo) {
			if (FIELD.equals(localName)) {
				parsingFieldInfo = true;
				currentField = new FieldInformation();
			} else if (NAME.equals(localName) && parsingFieldInfo) {
				// The buffer is reset at each name, id and type start, so each value is read
				// alone.
				currentToken = new StringBuilder();
				parsingPlainText = true;
			} else if (ID.equals(localName) && parsingFieldInfo) {
				currentToken = new StringBuilder();
				parsingPlainText = true;
			} else if (TYPE.equals(localName) && parsingFieldInfo) {
				currentToken = new StringBuilder();
				parsingPlainText = true;
			}
		} else if (parsingData) {
			if ("attach_value".equals(localName)) {
				parsingAttachment = true;
				// Handle attachment fields here
			} else if ("loc_type".equals(localName)) {
				parsingAttachType = true;
				attachType = new StringBuilder();
			} else if ("filename".equals(localName) || "buffer".equals(localName)) {
				parsingAttachFileName = true;
				attachFileName = new StringBuilder();
			} else if ("status_history".equals(localName) || "Status_History".equals(localName)) {
				parsingStatusHistory = true;
			} else if ("diary".equals(localName)) {
				parsingDiary = true;
			} else if ("currency".equals(localName)) {
				// Handle currency fields here
				parsingCurrency = true;
			} else if ("currency_value".equals(localName)) {
				parsingCurrencyValue = true;
				currencyValue = new StringBuilder();
			} else if ("currency_type".equals(localName)) {
				parsingCurrencyType = true;
				currencyType = new StringBuilder();
			} else if ("currency_date".equals(localName)) {
				parsingCurrencyDate = true;
				currencyDate = new StringBuilder();
			} else if ("currency_functional".equals(localName)) {
				parsingCurrencyFunctional = true;
				currencyFunctional = new StringBuilder();
			} else if ("user".equals(localName)) {
				parsingUser = true;
				user = new StringBuilder();
			} else if ("date".equals(localName)) {
				parsingDate = true;
				date = new StringBuilder();
			} else if ("diary_content".equals(localName)) {
				parsingDiaryText = true;
				diaryText = new StringBuilder();
			} else if ("value".equals(localName) && parsingRow) {
				// Start parsing the current field value
				parsingPlainText = true;
			} else if ("entry".equals(localName)) {
				// Start parsing the current row
				parsingRow = true;
				// Each entry gets its own writer, XML stream and token list, so nothing carries
				// over between rows.
				writer = new StringWriter();
				try {
					XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
					// repair namespace prefixes when a record declares its own namespaces
					outputFactory.setProperty("javax.xml.stream.isRepairingNamespaces", true);
					xmlWriter = outputFactory.createXMLStreamWriter(writer);
					xmlWriter.writeStartDocument("1.0");
				} catch (XMLStreamException e) {
					logger.error("Exception encountered while parsing data", e);
				}

				dataTokens = new ArrayList<String>();
			} else if ("field_value".equals(localName) && parsingRow) {
				// Start parsing the current row field
				currentToken = new StringBuilder();
			}
		}

	}

	/**
	 *
	 * Start prefix mapping.
	 *
	 * Ignored by this parser.
	 *
	 */
	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	private static String decodeEscapes(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char next = s.charAt(i + 1);
				if (next == 'r') {
					sb.append('\r');
					i++;
					continue;
				} else if (next == 'n') {
					sb.append('\n');
					i++;
					continue;
				} else if (next == '\\') {
					sb.append('\\');
					i++;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Listeners are not recorded by this class.
	 */
	@Override
	public void addListener(IParseListener listener) {
		//
		// not used
		//
	}

	/**
	 * In this class fireEvent does nothing, so the parse events raised above have no effect unless
	 * it is overridden.
	 */
	@Override
	public void fireEvent(ParseEvent event) throws ARImportException, ARException {
		//
		// not used
		//

	}

	@Override
	public boolean isAbort() {
		//
		// not used
		//
		return false;
	}

	@Override
	public boolean isCopyToLog() {
		//
		// not used
		//
		return false;
	}

	@Override
	public void removeListener(IParseListener listener) {
		//
		// not used
		//

	}

	@Override
	public void setAbort(boolean abort) {
		//
		// not used
		//

	}

	@Override
	public void setCopyToLog(boolean copyToLog) {
		//
		// not used
		//

	}

}
