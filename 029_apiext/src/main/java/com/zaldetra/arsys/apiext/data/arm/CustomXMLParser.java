/*
 * Reads custom date, date-time and time formats, AM/PM symbols and number separators from an XML
 * file into the DataOptions held by the given ImportOptions. The caller runs parseFile or
 * parseXML, and the SAX parser calls startElement once for each element it meets. That method
 * picks the element by its tag name and writes the value attribute into DataOptions, creating
 * DataOptions the first time a known tag appears.
 */
package com.zaldetra.arsys.apiext.data.arm;

import com.zaldetra.arsys.apiext.data.DataOptions;
import com.zaldetra.arsys.apiext.data.ImportOptions;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CustomXMLParser extends DefaultHandler {
	
	private static final String customOptionsTag = "customoptions";
	private static final String dateTimeOptionsTag = "datetimeoptions";
	private static final String dateFieldFormatTag = "date-fieldformat";
	private static final String dateTimeFieldFormatTag = "datetime-fieldformat";
	private static final String timeFieldFormatTag = "time-fieldformat";
	private static final String amSymbolTag = "amSymbol";
	private static final String pmSymbolTag = "pmSymbol";
	private static final String separatorOptionsTag = "separatoroptions";
	private static final String digitGroupSeparatorTag = "digitgroup-separator";
	private static final String decimalSeparatorTag = "decimal-separator";
	private static final String valueAttribute = "value";
	
	/**
	 * Shared with the caller and changed in place, so parsing fills the caller's options object
	 * directly instead of returning a result.
	 */
	private ImportOptions options = null;
	
	/**
	 * @param options
	 */
	public CustomXMLParser(ImportOptions options) {
		this.options = options;
	}
	
	/**
	 * Matching uses qName because the factory in parseXML is left non-namespace-aware, where qName
	 * carries the tag name as written in the file.
	 */
	@Override 
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		
		if (dateFieldFormatTag.equals(qName)) {
			
			// Every branch repeats this lazy creation, so a file holding only one known tag still
			// finds a DataOptions to write into.
			if (options.getDataOptions() == null) {
				options.setDataOptions(new DataOptions());
			}
			
			// An empty value attribute is skipped, so any format already in the list stays
			// unchanged.
			if (atts.getValue(valueAttribute).length() > 0) {
				// Formats append in document order: two date-fieldformat elements give a list of
				// two entries.
				options.getDataOptions().getCustomDateFormats().add(atts.getValue(valueAttribute));
			}
		} else if (dateTimeFieldFormatTag.equals(qName)) {
			
			if (options.getDataOptions() == null) {
				options.setDataOptions(new DataOptions());
			}
			
			if (atts.getValue(valueAttribute).length() > 0) {
				options.getDataOptions().getCustomDateTimeFormats().add(atts.getValue(valueAttribute));
			}
		} else if (timeFieldFormatTag.equals(qName)) {
			
			if (options.getDataOptions() == null) {
				options.setDataOptions(new DataOptions());
			}
			
			if (atts.getValue(valueAttribute).length() > 0) {
				options.getDataOptions().getCustomTimeFormats().add(atts.getValue(valueAttribute));
			}
		} else if (amSymbolTag.equals(qName)) {
			
			if (options.getDataOptions() == null) {
				options.setDataOptions(new DataOptions());
			}
			
			if (atts.getValue(valueAttribute).length() > 0) {
				// A single value, not a list: with two amSymbol elements, the later one replaces
				// the earlier.
				options.getDataOptions().setCustomAMString(atts.getValue(valueAttribute));
			}
		} else if (pmSymbolTag.equals(qName)) {
			
			if (options.getDataOptions() == null) {
				options.setDataOptions(new DataOptions());
			}
			
			if (atts.getValue(valueAttribute).length() > 0) {
				options.getDataOptions().setCustomPMString(atts.getValue(valueAttribute));
			}
		} else if (digitGroupSeparatorTag.equals(qName)) {
			
			if (options.getDataOptions() == null) {
				options.setDataOptions(new DataOptions());
			}
			
			if (atts.getValue(valueAttribute).length() > 0) {
				options.getDataOptions().setCustomDigitgroupSeparator(atts.getValue(valueAttribute));
			}
		} else if (decimalSeparatorTag.equals(qName)) {
			
			if (options.getDataOptions() == null) {
				options.setDataOptions(new DataOptions());
			}
			
			if (atts.getValue(valueAttribute).length() > 0) {
				options.getDataOptions().setCustomDecimalSeparator(atts.getValue(valueAttribute));
			}
		}
	}
	
	/**
	 * parses an xml file
	 * 
	 * @param customOptionsFile
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public void parseXML(File customOptionsFile) throws SAXException, IOException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		//do not resolve external entities or load external DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.newSAXParser().parse(customOptionsFile, this);
	}
	
	/**
	 * parses an xml file
	 * 
	 * @param fileName
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public void parseFile(String fileName) throws SAXException, IOException, ParserConfigurationException {
		// A relative name is resolved against the process working directory, because it is handed
		// to java.io.File.
		parseXML(new File(fileName));
	}
}
