/*
 * Turns an XML export of admin settings into AdminSettingData objects with SAX and hands them to
 * the registered listeners. parseContent feeds a string to a per-thread SAXParser, with this
 * object as the handler. startElement opens an item or a field and clears the text buffer, and
 * characters collects the text. endElement copies each non-blank field into the current item and
 * fires a type 1 ParseEvent when the item closes, and endDocument fires a final type 2 event with
 * no data. The item, the buffer and the application value are instance fields, so two parses
 * running at once on one instance would share them.
 */
package com.zaldetra.arsys.server.domain.imports.data.application;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.server.domain.imports.data.IParseListener;
import com.zaldetra.arsys.server.domain.imports.data.IParser;
import com.zaldetra.arsys.server.domain.imports.data.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdminSettingDataParser extends DefaultHandler implements
		IParser {
	/**
	 * Listeners are called in the order they were added; removeListener drops only the first equal
	 * entry.
	 */
	private final List<IParseListener> listeners = new ArrayList<>();
	private static Logger logger = PlatformLogFactory
			.getCommonLogger(AdminSettingDataParser.class);
	/**
	 * Inside an entryItem, any element whose name starts with this prefix is treated as a field,
	 * even one the enum does not know; such unknown fields are read and then ignored.
	 */
	private static final String FIELD_START = "f";
	private static final String ENTRYITEM = "entryItem";
	private static final String ENTRYLIST = "entryList";
	/**
	 * Set only between the start and end of an entryItem, so elements starting with "f" outside an
	 * item are never buffered or mapped.
	 */
	private boolean parsingEntryItem;
	/**
	 * Reset at each entryList, entryItem or field start, so it holds only the text read since the
	 * last reset, including any whitespace between elements.
	 */
	private StringBuilder currentToken;
	private final ThreadLocal<SAXParser> threadLocalParser = new ThreadLocalParser();
	/**
	 * Replaced with a fresh object at every entryItem start, so each event carries its own
	 * instance.
	 */
	private AdminSettingData adminSettingData;
	/**
	 * Not reset between items, so an item with no application field is reported with the value
	 * from the last item that had one.
	 */
	private String application;

	/**
	 * corresponding enum mapping of field names with their enum values
	 */
	private enum AdminSettingStorageDataColumns {
		/**
		 * Each constant pairs a column with the exact XML element name used for that field, which
		 * is the key that getEnum looks up.
		 */
		SETTING_ID("f37__Record_ID"), COMPONENT_NAME("f3200_Component_Name"), PARENT_COMPONENT_NAME(
				"f3257_ParentComponentName"), SETTING_NAME("f3204_Setting_Name"), SETTING_VALUE(
				"f3205_Setting_Value"), OWNERKEY_VALUE1(
				"f3267_OwnerKeyValue1"), OWNER_KEY_VALUE2(
				"f3268_OwnerKeyValue2"), OWNER_KEY_VALUE3(
				"f326__OwnerKeyValue3"), FILE_NAME("f3270_FileName"), FILE_TYPE(
				"f3272_FileType"), SUBMITTER("f2_Submitter"), ASSIGNEE_GROUP_PERMISSION(
				"f112_Assignee_Group"), READ_PERMISSION(
				"f60006_Shared_Settings_Read"), WRITE_PERMISSION(
				"f60005_Shared_Settings_Write"), APPLICATION("f61001_Application");

		private String fieldName;
		private static final Map<String, AdminSettingStorageDataColumns> LABEL_TO_ENUM_MAP = new HashMap<>();

		static {
			for (AdminSettingStorageDataColumns column : AdminSettingStorageDataColumns
					.values()) {
				LABEL_TO_ENUM_MAP.put(column.fieldName, column);
			}
		}

		AdminSettingStorageDataColumns(String fieldName) {
			this.fieldName = fieldName;
		}

		/**
		 * Returns null for an element name with no matching column, which endElement treats as a
		 * field to skip.
		 */
		public static AdminSettingStorageDataColumns getEnum(String fieldName) {
			return LABEL_TO_ENUM_MAP.get(fieldName);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (ENTRYLIST.equals(qName)) {
			this.currentToken = new StringBuilder();
		} else if (ENTRYITEM.equals(qName)) {
			// Raising the flag here is what lets the field branches in startElement and endElement
			// act on the elements nested in this item.
			this.parsingEntryItem = true;
			this.adminSettingData = new AdminSettingData();
			this.currentToken = new StringBuilder();
		} else if (this.parsingEntryItem && qName.startsWith(FIELD_START)) {
			this.currentToken = new StringBuilder();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The item's fields all close before the item does, so the event below carries a fully
		// filled object, with the application value taken from the parser's own field.
		if (ENTRYITEM.equals(qName)) {
			this.parsingEntryItem = false;
			// A listener failure is only logged, so parsing goes on with the next item instead of
			// stopping the document.
			try {
				fireEvent(new ParseEvent(1, this.adminSettingData, this.application));
			} catch (ARImportException e) {
				logger.error(e.getMessage());
			} catch (ARException e) {
				logger.error(e.getMessage());
			}
		} else if (this.parsingEntryItem && qName.startsWith(FIELD_START)) {
			String value = this.currentToken.toString();
			// Whitespace-only text, such as the indentation around nested elements, is skipped, so
			// the setter is never called with a blank value.
			if (StringUtils.isNotBlank(value)) {
				AdminSettingStorageDataColumns dataColumn = AdminSettingStorageDataColumns
						.getEnum(qName);
				if (dataColumn != null) {
					switch (dataColumn) {
					case SETTING_ID:
						this.adminSettingData.setSettingId(value);
						break;
					case COMPONENT_NAME:
						this.adminSettingData.setComponentName(value);
						break;
					case PARENT_COMPONENT_NAME:
						this.adminSettingData.setParentComponentName(value);
						break;
					case SETTING_NAME:
						this.adminSettingData.setSettingName(value);
						break;
					case SETTING_VALUE:
						this.adminSettingData.setSettingValue(value);
						break;
					case OWNERKEY_VALUE1:
						this.adminSettingData.setOwnerKeyValue1(value);
						break;
					case OWNER_KEY_VALUE2:
						this.adminSettingData.setOwnerKeyValue2(value);
						break;
					case OWNER_KEY_VALUE3:
						this.adminSettingData.setOwnerKeyValue3(value);
						break;
					case FILE_NAME:
						this.adminSettingData.setFileName(value);
						break;
					case FILE_TYPE:
						this.adminSettingData.setFileType(value);
						break;
					case SUBMITTER:
						this.adminSettingData.setSubmitter(value);
						break;
					case ASSIGNEE_GROUP_PERMISSION:
						this.adminSettingData.setAssigneeGroupPermission(value);
						break;
					case READ_PERMISSION:
						this.adminSettingData.setReadPermission(value);
						break;
					case WRITE_PERMISSION:
						this.adminSettingData.setWritePermission(value);
						break;
					// The application is kept on the parser rather than on the data object and is
					// passed to the ParseEvent as a separate argument.
					case APPLICATION:
						this.application = value;
						break;
					}
				}
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
		try {
			// Type 2 marks the end of input; it has no data object and carries the application
			// from the most recent item that set one.
			fireEvent(new ParseEvent(2, null, this.application));
		} catch (ARImportException e) {
			logger.error(e.getMessage());
		} catch (ARException e) {
			logger.error(e.getMessage());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several calls, so chunks are appended and only
		// read as a whole in endElement.
		this.currentToken.append(ch, start, length);
	}

	public void parseContent(String content) throws IOException, SAXException {
		// Each thread reuses its own SAXParser, created on the first call in that thread, and this
		// handler receives all callbacks.
		this.threadLocalParser.get()
				.parse(new InputSource(new StringReader(content)), this);
	}

	@Override
	public void addListener(IParseListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removeListener(IParseListener listener) {
		this.listeners.remove(listener);
	}

	@Override
	public void fireEvent(ParseEvent event) throws ARImportException,
			ARException {
		for (IParseListener listener : this.listeners) {
			listener.handleEvent(event);
		}
	}

	@Override
	public boolean isAbort() {
		// Abort and copy-to-log are not supported here: both getters always return false and both
		// setters ignore their argument.
		return false;
	}

	@Override
	public void setAbort(boolean doIt) {
	}

	@Override
	public boolean isCopyToLog() {
		return false;
	}

	@Override
	public void setCopyToLog(boolean doIt) {
	}

	private class ThreadLocalParser extends ThreadLocal<SAXParser> {
		@Override
		public SAXParser initialValue() {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With namespace awareness off, the handler compares qName, the raw element name,
			// against its constants.
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			try {
				// Do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				return factory.newSAXParser();
			} catch (SAXException | ParserConfigurationException e) {
				// A configuration failure surfaces as an unchecked exception from
				// threadLocalParser.get() inside parseContent.
				throw new RuntimeException("Unable to create parser", e);
			}
		}
	}
}
