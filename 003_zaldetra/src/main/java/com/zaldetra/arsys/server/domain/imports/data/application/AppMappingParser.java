/*
 * Reads an XML mapping description and, for each formMapping, builds a FormInformation of fields
 * keyed by AR field id and a MappingOptions of field-id mappings, along with one name-to-id map
 * for the whole document. startElement takes the form name from form, a field name and data type
 * from each element named inside entryItem, and an id from each fieldMapping. When a formMapping
 * closes, endElement registers that form, mapped to its own name, in an ImportOptions whose file
 * type is EMBEDDED. Callers run parseFile or parseContent first and then read getOptions,
 * getNameToIdMap and getFormInformation; the name map is of the kind AppDataParser's constructor
 * takes.
 */
package com.zaldetra.arsys.server.domain.imports.data.application;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.imports.data.FieldInformation;
import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.IParseListener;
import com.zaldetra.arsys.server.domain.imports.data.ImportOptions;
import com.zaldetra.arsys.server.domain.imports.data.Mapping;
import com.zaldetra.arsys.server.domain.imports.data.MappingOptions;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppMappingParser extends DefaultHandler
{

	private static final String ELEMENT = "element";
	private static final String NAME = "name";

	private static final String ENTRYITEM = "entryItem";

	private static final String FORMMAPPING = "formMapping";
	private static final String FORM = "form";
	private static final String MAPTYPE = "mapType";
	private static final String FORMNAME = "formName";
	private static final String FOREIGNKEYID = "foreignKeyId";
	private static final String PRIMARYKEYID = "primaryKeyId";
	private static final String DATATYPE = "dataType";
	private static final String FIELDMAPPING = "fieldMapping";
	private static final String ARFIELDID = "arFieldId";
	private static final String ARFIELDPART = "arFieldPart";
	private static final String ATTACHMENTNAME = "attachmentName";
	private static final String ATTACHMENTORIGSIZE = "attachmentOrigSize";
	private static final String ATTACHMENTDATA = "attachmentData";
	private static final String LOCALIZEDVALUE = "value";
	private static final String LOCALIZEDVALUEBYLOCALE = "valueByLocale";
	private static final String CURRENCYVALUE = "currencyValue";
	private static final String CURRENCYCODE = "currencyCode";
	private static final String CURRENCYCONVERSIONDATE = "currencyConversionDate";

	private ImportOptions options;

	/**
	 * Maps schema type names to DataType, for example dateTime to TIME and time to TIME_OF_DAY; an
	 * unlisted name gives null.
	 */
	private static Map<String, DataType> typeMap = new HashMap<>();

	private final List<IParseListener> listeners = new ArrayList<>();

	private final boolean abort = false;
	private final boolean copyToLog = false;

	private final SAXParser parser;

	private boolean parsingForm;
	private String formName;
	private boolean parsingEntryItem;
	private boolean parsingFieldElement;
	private boolean parsingCompoundField;
	/**
	 * Set from an element's dataType attribute and carried over to later fields whose element has
	 * no such attribute.
	 */
	private int currentFieldId;
	private DataType currentDataType;
	private MappingOptions mappingOptions;
	private FormInformation formInfo;
	/**
	 * Counts fieldMapping elements in the current form and is reset at each form element; it is
	 * incremented before use, so the first mapping gets 1.
	 */
	private int tokenIndex;
	private FieldInformation currentField;
	/**
	 * One map for the whole document, so a field name seen again in a later form replaces the
	 * earlier id.
	 */
	private final Map<String, Integer> nameToIdMap = new HashMap<String, Integer>();

	static {
		typeMap.put("int", DataType.INTEGER);
		typeMap.put("float", DataType.REAL);
		typeMap.put("string", DataType.CHAR);
		typeMap.put("dateTime", DataType.TIME);
		typeMap.put("date", DataType.DATE);
		typeMap.put("time", DataType.TIME_OF_DAY);
		typeMap.put("decimal", DataType.DECIMAL);
	}

	public AppMappingParser() throws SAXException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		// Imported content must not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		parser = factory.newSAXParser();
		initOptions();
	}

	private void initOptions() {
		options = new ImportOptions();
		options.getFileOptions().setType("EMBEDDED");
	}

	@Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

		// Registers the form under its own name, using formName and mappingOptions from the last
		// form element inside this formMapping.
		if (FORMMAPPING.equals(qName)) {
			parsingForm = false;
			options.getFormMap().put(formName, formName);
			options.addMappingOptions(formName, formName, mappingOptions);
			options.addFileForm(formInfo);
		}
		super.endElement(uri, localName, qName);
	}

	public ImportOptions getOptions() {
		return options;
	}

	@Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		if (FORMMAPPING.equals(qName)) {
			parsingForm = true;
			formInfo = new FormInformation();
		} else if (parsingForm && FORM.equals(qName)) {
			formName = attributes.getValue(FORMNAME);
			formInfo.setName(formName);
			mappingOptions = new MappingOptions();
			tokenIndex = 0;
		} else if (ELEMENT.equals(qName)) {
			String elementName = attributes.getValue(NAME);
			if (parsingForm && ENTRYITEM.equals(elementName)) {
				parsingEntryItem = true;
			} else if (parsingEntryItem) {
				parsingFieldElement = true;
				// Parts of attachment, currency and localized fields don't start a new field
				if (!(ATTACHMENTDATA.equals(elementName) || ATTACHMENTNAME.equals(elementName) ||
				   ATTACHMENTORIGSIZE.equals(elementName) || CURRENCYCODE.equals(elementName) ||
                      CURRENCYCONVERSIONDATE.equals(elementName) || CURRENCYVALUE.equals(elementName)) &&
				   !(LOCALIZEDVALUE.equals(elementName) || LOCALIZEDVALUEBYLOCALE.equals(elementName))) {
					// A new field begins here; if the element has no dataType attribute,
					// currentDataType keeps the previous field's type.
					currentField = new FieldInformation();
					currentField.setName(elementName);
					String dataType = attributes.getValue(DATATYPE);
					if (dataType != null) {
						currentDataType = typeMap.get(dataType);
					}
				}
			}
		} else if (FIELDMAPPING.equals(qName)) {
			// A fieldMapping counts only after a field element has opened; Integer.parseInt throws
			// NumberFormatException for a missing or non-numeric arFieldId, which ends the parse.
			if (currentField != null) {
				String fieldIdString = attributes.getValue(ARFIELDID);
				currentFieldId = Integer.parseInt(fieldIdString);
				String fieldPart = attributes.getValue(ARFIELDPART);
				// A part name overrides the declared type; for example, arFieldPart currencyCode
				// makes the field CURRENCY.
				if (fieldPart != null && fieldPart.length() > 0) {
					if (ATTACHMENTDATA.equals(fieldPart) || ATTACHMENTNAME.equals(fieldPart) ||
					   ATTACHMENTORIGSIZE.equals(fieldPart)) {
						currentDataType = DataType.ATTACHMENT;
					} else if(CURRENCYCODE.equals(fieldPart) || CURRENCYCONVERSIONDATE.equals(fieldPart) ||
						  	    CURRENCYVALUE.equals(fieldPart)) {
							currentDataType = DataType.CURRENCY;
					} else if (LOCALIZEDVALUE.equals(fieldPart) || LOCALIZEDVALUEBYLOCALE.equals(fieldPart)) {
							currentDataType = DataType.LOCALIZED_CHAR;
					}
				}
				// Every fieldMapping advances the index, so a field with three part mappings uses
				// three indexes, keeps the last one and is stored again under the same id each
				// time.
				tokenIndex++;
				currentField.setDataType(currentDataType);
				currentField.setFieldId(currentFieldId);
				currentField.setTokenIndex(tokenIndex);
				formInfo.getFields().put(currentFieldId, currentField);
				nameToIdMap.put(currentField.getName(), currentField.getFieldId());
				Mapping mapping = new Mapping();
				mapping.setFieldId(currentFieldId);
				mapping.setType(Mapping.Type.FIELDID);
				mapping.setFieldName(currentField.getName());
				mapping.setTokenIndex(tokenIndex);
				mappingOptions.addMapping(currentFieldId, mapping);
			}
			parsingFieldElement = false;
		}
	}

	public Map<String, Integer> getNameToIdMap() {
		return nameToIdMap;
	}

	/**
	 * Returns the FormInformation of the last formMapping parsed.
	 */
	public FormInformation getFormInformation() {
		return formInfo;
	}

	/**
	 * Both parse methods reuse the constructor's parser with this object as the handler; forms
	 * from successive calls accumulate in the same options.
	 */
	public void parseFile(String fileName) throws IOException, SAXException {

		parser.parse(new File(fileName).toURI().toString(), this);
	}

	public void parseContent(String content) throws IOException, SAXException {
		parser.parse(new InputSource(new StringReader(content)), this);
	}


}
