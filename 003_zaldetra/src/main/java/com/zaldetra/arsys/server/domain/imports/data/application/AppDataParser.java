/*
 * Turns an XML data export into one list of string tokens per entryItem and hands each list to
 * registered listeners. A SAX parser built in the constructor drives startElement, characters and
 * endElement. Entering an entryItem starts a new token list, and each child element whose name
 * starts with "f" becomes one field token. Attachment, currency and localized parts are gathered
 * in separate buffers and joined into a single token when their field closes. Fields are found by
 * element name through nameToIdMap in sourceForm, their positions are written back to the
 * FieldInformation and Mapping objects, closing an entryItem fires event type 1 and the end of the
 * document fires event type 2. All parse state lives in instance fields, so one instance handles
 * one document at a time.
 */
package com.zaldetra.arsys.server.domain.imports.data.application;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.imports.data.FieldInformation;
import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.IParseListener;
import com.zaldetra.arsys.server.domain.imports.data.IParser;
import com.zaldetra.arsys.server.domain.imports.data.Mapping;
import com.zaldetra.arsys.server.domain.imports.data.MappingOptions;
import com.zaldetra.arsys.server.domain.imports.data.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppDataParser extends DefaultHandler implements IParser
{

	private static Logger logger = PlatformLogFactory.getCommonLogger(AppDataParser.class);

	/**
	 * Any element inside an entryItem whose name starts with this prefix is taken as a field; this
	 * test runs before the part names, none of which start with it.
	 */
	private static final String FIELD_START = "f";

	private static final String ENTRYITEM = "entryItem";
	private static final String ENTRYLIST = "entryList";
	private static final String ATTACHMENTNAME = "attachmentName";
	private static final String ATTACHMENTORIGSIZE = "attachmentOrigSize";
	private static final String ATTACHMENTDATA = "attachmentData";
	private static final String CURRENCYVALUE = "currencyValue";
	private static final String CURRENCYCODE = "currencyCode";
	private static final String CURRENCYCONVERSIONDATE = "currencyConversionDate";
	private static final String LOCALIZEDVALUE = "value";
	private static final String LOCALIZEDVALUEBYLOCALE = "valueByLocale";
	
	/**
	 * Buffers for the parts of a compound field; each is created when its part element opens and
	 * set back to null by resetCompoundParts when the next field opens.
	 */
	private StringBuilder value;
	private StringBuilder valueByLocale;
	private StringBuilder attachmentName;
	private StringBuilder attachmentOrigSize;
	private StringBuilder attachmentData;
	private StringBuilder currencyValue;
	private StringBuilder currencyCode;
	private StringBuilder currencyConversionDate;
	/**
	 * Text of a plain field; for a compound field it also collects whitespace between part
	 * elements, which is then dropped because the part buffers are used instead.
	 */
	private StringBuilder currentToken;
	private FormInformation currentForm;
	/**
	 * Zero-based position of the current field within the current entryItem, equal to that field's
	 * index in dataTokens.
	 */
	private int tokenIndex;
	private FieldInformation currentField;

	private boolean parsingEntryItem;
	
	private final List<IParseListener> listeners = new ArrayList<>();
	
	private boolean abort;
	private boolean copyToLog;

	/**
	 * Builds one SAX parser per thread with the same settings as the constructor; a configuration
	 * failure surfaces as an unchecked RuntimeException.
	 */
	private class ThreadLocalParser extends ThreadLocal<SAXParser>
	{

		@Override
		public SAXParser initialValue() {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				return factory.newSAXParser();
			} catch (SAXException | ParserConfigurationException e) {
				throw new RuntimeException("Unable to create parser", e);
			}
		}
	}

	private final ThreadLocal<SAXParser> threadLocalParser = new ThreadLocalParser();
	private final SAXParser parser;

	/**
	 * Each parsingX flag is true only between the start and end tag of its element, and characters
	 * routes text by them; the isX flags stay set until the field closes and choose the token
	 * format.
	 */
	private boolean parsingFieldValue;
	private boolean parsingAttachmentData;
	private boolean parsingAttachmentOrigSize;
	private boolean parsingAttachmentName;
	private boolean isAttachment;
	private boolean isCurrency;
	/**
	 * Tokens of the current entryItem in document order; a new list is made at each entryItem
	 * start, so a list already handed to listeners is not changed afterwards.
	 */
	private List<String> dataTokens;
	private boolean isLocalizedField;
	private boolean parsingLocalizedFieldValue;
	private boolean parsingLocalizedValueByLocale;
	private boolean parsingCurrencyCode;
	private boolean parsingCurrencyConversionDate;
	private boolean parsingCurrencyValue;
	private final Map<String, Integer> nameToIdMap;
	private final FormInformation sourceForm;
	private final MappingOptions maps;


	public AppDataParser(FormInformation sourceForm, Map<String, Integer> nameToIdMap, MappingOptions maps)
	                     throws SAXException, ParserConfigurationException {
		this.sourceForm = sourceForm;
		this.nameToIdMap = nameToIdMap;
		this.maps = maps;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		// Imported content must not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		parser = factory.newSAXParser();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	    throws SAXException {
		CallContext context = ContextUtils.getContext();
		if (ENTRYLIST.equals(qName)) {
			currentForm = new FormInformation();
		} else if (ENTRYITEM.equals(qName)) {
			tokenIndex = 0;
			parsingEntryItem = true;
			dataTokens = new ArrayList<>();
		} else {
			// Field start: compound state from the previous field is cleared so the kind flags
			// begin false for this field.
			if (parsingEntryItem && qName.startsWith(FIELD_START)) { 

				parsingFieldValue = true;
				resetCompoundParts();
				String fieldName = qName;
				// When no FieldInformation is found for the element name, the value still becomes
				// a token but no index is recorded for it.
				currentField = sourceForm.getFields().get(nameToIdMap.get(fieldName));
				currentToken = new StringBuilder();
				if (currentField != null) {
					currentField.setTokenIndex(tokenIndex);
					int fieldId = currentField.getFieldId();
					// xsi:nil="true" marks the field null only when the call context carries an
					// exported server version; otherwise the attribute is ignored and the empty
					// text becomes the token.
					if (context.getExportedServerVersion() != null) {
						String nullableAttributeValue = attributes.getValue(XMLTags.XSI_NIL.getName());
						if (nullableAttributeValue != null && nullableAttributeValue.equals("true")) {
							currentField.setValueNull(true);
						}
					}
					// The mapping's index is overwritten with this field's position in the data,
					// so for the first field of an item it becomes 0, whatever index the mapping
					// parser stored.
					Mapping mapping = maps.getMappings().get(fieldId);
					if (mapping != null) {
						mapping.setTokenIndex(tokenIndex);
					}
				}
			} else if (parsingEntryItem && ATTACHMENTDATA.equals(qName)) {
				// Each part element sets both the field-wide kind flag, which picks the token
				// format, and the flag for that part's own text.
				isAttachment = true;
                parsingAttachmentData = true;
            attachmentData = new StringBuilder();
        } else if (parsingEntryItem && ATTACHMENTORIGSIZE.equals(qName)) {
            isAttachment = true;
            parsingAttachmentOrigSize = true;
            attachmentOrigSize = new StringBuilder();
        } else if (parsingEntryItem && ATTACHMENTNAME.equals(qName)) {
            isAttachment = true;
            parsingAttachmentName = true;
            attachmentName = new StringBuilder();
        } else if (parsingEntryItem && CURRENCYCODE.equals(qName)) {
            isCurrency = true;
            parsingCurrencyCode = true;
            currencyCode = new StringBuilder();
        } else if (parsingEntryItem && CURRENCYCONVERSIONDATE.equals(qName)) {
            isCurrency = true;
            parsingCurrencyConversionDate = true;
            currencyConversionDate = new StringBuilder();
        } else if (parsingEntryItem && CURRENCYVALUE.equals(qName)) {
            isCurrency = true;
            parsingCurrencyValue = true;
            currencyValue = new StringBuilder();
        } else if (parsingEntryItem && LOCALIZEDVALUE.equals(qName)) {
            isLocalizedField = true;
            parsingLocalizedFieldValue = true;
            value = new StringBuilder();
        } else if (parsingEntryItem && LOCALIZEDVALUEBYLOCALE.equals(qName)) {
            isLocalizedField = true;
            parsingLocalizedValueByLocale = true;
            valueByLocale = new StringBuilder();
        } else {
				// Elements outside an entryItem other than entryList and entryItem, and unknown
				// elements inside one, are only logged.
				logger.info(new StringBuilder("Not parsing any value Start qName is ").append(qName).toString());
			}
		}
	}

	/**
	 * Runs at every field start so a plain field that follows an attachment or currency field is
	 * not formatted as one.
	 */
	private void resetCompoundParts() {
		isAttachment = false;
		attachmentName = null;
		attachmentOrigSize = null;
		attachmentData = null;
		isCurrency = false;
		currencyValue = null;
		currencyCode = null;
		currencyConversionDate = null;
		isLocalizedField = false;
		value = null;
		valueByLocale = null;
		currentToken = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// entryItem end: listeners get event type 1 with this item's tokens; their import errors
		// are logged, and parsing goes on with the next item.
		if (ENTRYITEM.equals(qName)) {
            parsingEntryItem = false;
            try {
                fireEvent(new ParseEvent(1, dataTokens));
        } catch (ARImportException e) {
            logger.error(e.getMessage());
        } catch (ARException e) {
            logger.error(e.getMessage());
        }

		} else
			if (parsingEntryItem && qName.startsWith(FIELD_START)) {
				parsingFieldValue = false;
				if (isAttachment) {
                dataTokens.add(createAttachmentToken());
            } else if (isCurrency) {
            dataTokens.add(createCurrencyToken());
        } else if(isLocalizedField) {
            dataTokens.add(createLocalizedFieldToken());
			} else {
            dataTokens.add(currentToken.toString());
        }
				if (currentField != null) {
					currentField.setTokenIndex(tokenIndex);
				}
				// Advanced once per field, so the next field's index equals dataTokens.size().
				tokenIndex++;
			} else if (parsingEntryItem && ATTACHMENTDATA.equals(qName)) {
            parsingAttachmentData = false;
        } else if (parsingEntryItem && ATTACHMENTORIGSIZE.equals(qName)) {
            parsingAttachmentOrigSize = false;
        } else if (parsingEntryItem && ATTACHMENTNAME.equals(qName)) {
            parsingAttachmentName = false;
        } else if (parsingEntryItem && CURRENCYCODE.equals(qName)) {
            parsingCurrencyCode = false;
        } else if (parsingEntryItem && CURRENCYCONVERSIONDATE.equals(qName)) {
            parsingCurrencyConversionDate = false;
        } else if (parsingEntryItem && CURRENCYVALUE.equals(qName)) {
            parsingCurrencyValue = false;
        } else if (parsingEntryItem && LOCALIZEDVALUE.equals(qName)) {
            parsingLocalizedFieldValue = false;
        } else if (parsingEntryItem && LOCALIZEDVALUEBYLOCALE.equals(qName)) {
            parsingLocalizedValueByLocale = false;
        } else{
				logger.info(new StringBuilder("end qName is ").append(qName).toString());
        }
	}

		/**
		 * Example: value 12.50, code USD and date text D give 12.50, U+0004, USD, U+0004, D as one
		 * string.
		 */
		private String createCurrencyToken() {
			StringBuilder token = new StringBuilder();
			
			// Currency parts are separated by U+0004
			token.append(currencyValue);
			token.append((char) 4);
			token.append(currencyCode);
			token.append((char) 4);
			token.append(currencyConversionDate);
			return token.toString();
	}

	/**
	 * The layout is nameLength\name\origSize\data with the name's length written first; for
	 * example, name a.txt, size 12 and data XYZ give 5\a.txt\12\XYZ.
	 */
	private String createAttachmentToken() {
		StringBuilder token = new StringBuilder();

		String name = attachmentName.toString();
        token.append(name.length());
        token.append("\\");
        token.append(name);
        token.append("\\");
        token.append(attachmentOrigSize);
        token.append("\\");
        token.append(attachmentData);

        return token.toString();
	}

		/**
		 * Joins the value text and the by-locale text with one backslash; for example, Hi and en
		 * give Hi\en.
		 */
		private String createLocalizedFieldToken() {
			StringBuilder token = new StringBuilder();
			
			token.append(value);
			token.append('\\');
			token.append(valueByLocale);
			
			return token.toString();
		}

	/**
	 * SAX may split one text node over several calls, so each call appends. The part flags are
	 * tested before parsingFieldValue, which stays true inside parts, so part text never enters
	 * currentToken.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		// Text goes to the buffer of the element part currently open, else to the plain field token
		
		if (parsingAttachmentData) {
			
			attachmentData.append(ch, start, length);
			
		} else if (parsingAttachmentOrigSize) {
			
			attachmentOrigSize.append(ch, start, length);
			
		} else if (parsingAttachmentName) {
			
			attachmentName.append(ch, start, length);
			
		} else if (parsingCurrencyValue) {

			currencyValue.append(ch, start, length);

		} else if (parsingCurrencyConversionDate) {

			currencyConversionDate.append(ch, start, length);

		} else if (parsingCurrencyCode) {

			currencyCode.append(ch, start, length);

		} else if (parsingLocalizedFieldValue) {

			value.append(ch, start, length);
			
		} else if (parsingLocalizedValueByLocale) {

			valueByLocale.append(ch, start, length);

		} else if (parsingFieldValue) {
			
			currentToken.append(ch, start, length);
			
		}
	}

	/**
	 * Fires event type 2 after the last item. No exception leaves this method: failures are logged
	 * and turned into type 1 messages on the call context, and the parse ends normally.
	 */
	@Override
	public void endDocument() throws SAXException {
        try {
            fireEvent(new ParseEvent(2));
		} catch (ARImportException e) {
			if (logger.isErrorEnabled()) {
				logger.error(MessageFormat.format("Error while processing file: {0}", e.getMessage()));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Error while processing file", e);
			}
			StatusInfo warningMessage = new StatusInfo();
			warningMessage.setMessageType(1);
			warningMessage.setMessageText(e.getMessage());
			ContextUtils.getContext().addMessage(warningMessage);
		} catch (ARException e) {
			if (logger.isErrorEnabled()) {
				logger.error(MessageFormat.format("Error while processing file: {0}", e.getMessage()));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Error while processing file", e);
			}
			// From an ARException, only status entries numbered 303 are copied to the context,
			// each with its appended text; other statuses reach only the log through the exception
			// message.
			SortedSet<StatusInfo> messages = e.getLastStatus();
			for (StatusInfo statusInfo : messages) {
				if (statusInfo.getMessageNum() == 303) {
					StatusInfo warningMessage = new StatusInfo(1, statusInfo.getMessageNum(),
					                                           statusInfo.getAppendedText());
					ContextUtils.getContext().addMessage(warningMessage);
				}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error(MessageFormat.format("Error while processing file: {0}", e.getMessage()));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Error while processing file", e);
			}
			StatusInfo warningMessage = new StatusInfo();
			warningMessage.setMessageType(1);
			warningMessage.setMessageText(e.getMessage());
			ContextUtils.getContext().addMessage(warningMessage);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
    }

    /**
     * Both parse methods reuse the single parser made in the constructor and pass this object as
     * the handler.
     */
    public void parseFile(String fileName) throws IOException, SAXException {

        parser.parse(new File(fileName).toURI().toString(), this);
    }

	public void parseContent(String content) throws IOException, SAXException {
        parser.parse(new InputSource(new StringReader(content)), this);
	}


	@Override
	public void addListener(IParseListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeListener(IParseListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Calls listeners in registration order; an exception from one keeps the remaining listeners
	 * from seeing the event and propagates to the caller.
	 */
	@Override
    public void fireEvent(ParseEvent event) throws ARImportException, ARException {
		if (listeners != null && listeners.size() > 0) {
			for (IParseListener listener : listeners) {
                listener.handleEvent(event);
        }
		}
	}

	/**
	 * Once any listener reports abort, the flag is set and stays true on later calls until
	 * setAbort(false), even if that listener later clears its own flag.
	 */
	@Override
	public boolean isAbort() {
		if (listeners != null && listeners.size() > 0) {
			for (IParseListener listener : listeners) {
				if (listener.isAbort()) {
					abort = true;
					break;
				}
			}
		}
		return abort;
	}

	@Override
	public void setAbort(boolean abort)
	{
		this.abort = abort;
	}

	@Override
	public boolean isCopyToLog() {
		return copyToLog;
	}

	@Override
	public void setCopyToLog(boolean copyToLog) {
		this.copyToLog = copyToLog;
	}

}
