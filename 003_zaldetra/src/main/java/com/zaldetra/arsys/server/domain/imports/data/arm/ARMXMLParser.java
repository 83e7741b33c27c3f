/*
 * Reads and writes the XML import-mapping description that configures a data import. As a SAX
 * handler, startElement and endElement fill the ImportOptions given to the constructor. The
 * datahandling, flags, timehandling and duplicatematching elements go into its DataOptions, and
 * sourcefile goes into its FileOptions. Each formmap, with its mapping, normal and fallback
 * children, becomes a MappingOptions that endElement registers under its source and target form.
 * exportDataToXML builds the reverse DOM tree from an ImportOptions plus the configured server
 * name, which generateXML renders to a string and saveToARMXML writes to a file. Parse state lives
 * in instance fields, and the listener methods keep a list of IParseListener and an abort flag.
 */
package com.zaldetra.arsys.server.domain.imports.data.arm;

import com.zaldetra.arsys.common.utils.XmlSecurityUtil;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.DataOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.imports.data.FileOptions;
import com.zaldetra.arsys.server.domain.imports.data.IParseListener;
import com.zaldetra.arsys.server.domain.imports.data.IParser;
import com.zaldetra.arsys.server.domain.imports.data.ImportOptions;
import com.zaldetra.arsys.server.domain.imports.data.Mapping;
import com.zaldetra.arsys.server.domain.imports.data.MappingOptions;
import com.zaldetra.arsys.server.domain.imports.data.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ARMXMLParser extends DefaultHandler implements IParser {
	private static Logger logger = LoggerFactory.getLogger(ARMXMLParser.class);

	/**
	 * Element and attribute names shared by the parser and the exporter; both sides compare or
	 * emit these exact strings, so renaming one changes the file format in both directions.
	 */
	private static final String ELEM_DATAHANDLING = "datahandling";
	private static final String ATTRIB_BADRECORDS = "badrecords";
	private static final String BADRECORDS_SKIP = "SKIP";
	@SuppressWarnings("unused")
	private static final String BADRECORDS_FALLBACK = "FALLBACK";
	private static final String ATTRIB_DUPLICATERECORDS = "duplicaterecords";
	private static final String DUP_ERROR = "DUP_ERROR";
	private static final String DUP_NEW_ID = "DUP_NEW_ID";
	private static final String DUP_OVERWRITE = "DUP_OVERWRITE";
	@SuppressWarnings("unused")
	private static final String DUP_MERGE = "DUP_MERGE";
	@SuppressWarnings("unused")
	private static final String GEN_NEWID = "GEN_NEW_ID";
	private static final String ATTRIB_STRIPLEADING = "stripleading";
	private static final String ATTRIB_STRIPTRAILING = "striptrailing";
	private static final String ATTRIB_TRUNCATE = "truncate";
	private static final String ELEM_DUPLICATEMATCHING = "duplicatematching";
	private static final String ELEM_FALLBACK = "fallback";
	private static final String ATTRIB_TYPE = "type";
	private static final String NONE = "NONE";
	private static final String COMPOUND = "COMPOUND";
	private static final String CONSTANT = "CONSTANT";
	private static final String KEYWORD = "KEYWORD";
	private static final String ATTRIB_CONSTANT = "constant";
	private static final String ATTRIB_COMPOUND = "compound";
	private static final String ATTRIB_KEYWORD = "keyword";

	private static final String ELEM_FIELD = "field";
	private static final String ATTRIB_ID = "id";
	private static final String ELEM_FLAGS = "flags";
	private static final String ATTRIB_DISABLEREQUIRED = "disableRequired";
	private static final String ATTRIB_DISABLEPATTERN = "disablePattern";
	private static final String ATTRIB_SUPPRESSFILTERS = "suppressFilters";
	private static final String ATTRIB_ALLOWTOOMANY = "allowTooMany";
	private static final String ATTRIB_ALLOWTOOFEW = "allowTooFew";
	private static final String ATTRIB_MULTIMATCH = "multimatch";
	private static final String SKIP = "SKIP";
	@SuppressWarnings("unused")
	private static final String USEFIRST = "USEFIRST";

	private static final String ATTRIB_FORCEOVERRIDE = "forceoverride";
	private static final String ATTRIB_SUPPRESSDEFAULTS = "suppressDefaults";

	private static final String ELEM_FORMMAP = "formmap";
	private static final String ATTRIB_FILEFORM = "fileform";
	private static final String ATTRIB_SERVERFORM = "serverform";
	private static final String ELEM_FORMMAPPINGS = "formmappings";

	private static final String ELEM_IMPORTMAPPING = "importmapping";
	private static final String ATTRIB_NAME = "name";
	private static final String ELEM_MAPPING = "mapping";
	private static final String ATTRIB_FIELD = "field";
	private static final String ELEM_NORMAL = "normal";
	private static final String FIELDID = "FIELDID";
	private static final String FIELDNAME = "FIELDNAME";
	private static final String ATTRIB_FIELDID = "fieldid";
	private static final String ATTRIB_TOKENINDEX = "tokenIndex";
	private static final String ATTRIB_FIELDNAME = "fieldname";

	private static final String ELEM_OPTIONS = "options";
	private static final String ELEM_SOURCEFILE = "sourcefile";
	private static final String ELEM_DESTINATIONSERVER = "destinationserver";
	private static final String ATTRIB_FILENAME = "filename";
	private static final String UNKNOWN = "UNKNOWN";
	private static final String ASCII = "ASCII";
	private static final String CSV = "CSV";
	private static final String ARX = "ARX";
	private static final String XML = "XML";
	private static final String ATTRIB_TITLES = "titles";
	private static final String ATTRIB_SEPERATOR = "seperator";

	private static final String ELEM_TIMEHANDLING = "timehandling";
	private static final String ATTRIB_DATEFORMAT = "dateFormat";
	private static final String ATTRIB_TIMEFORMAT = "timeFormat";
	private static final String ATTRIB_DATETIMEFORMAT = "dateTimeFormat";
	private static final String ATTRIB_DATESEPARATOR = "dateSeparator";
	private static final String ATTRIB_USE24HOUR = "use24Hour";
	private static final String ATTRIB_AMPMSUFFIX = "ampmSuffix";
	private static final String ATTRIB_AMSYMBOL = "amSymbol";
	private static final String ATTRIB_PMSYMBOL = "pmSymbol";
	private static final String ATTRIB_TIMESEPARATOR = "timeSeparator";

	private static final String ATTRIB_TRANSACTIONSIZE = "transactionSize";

	/**
	 * Target of parsing, filled in place by startElement and endElement; the export methods take
	 * their own ImportOptions argument instead of reading this field.
	 */
	private ImportOptions options = null;

	/**
	 * True between the start and end of a duplicatematching element, so that only field elements
	 * inside it are read as duplicate-matching field ids.
	 */
	private boolean parsingDuplicateMatching = false;

	private boolean parsingFieldMapping = false;
	/**
	 * Set when a formmap opens and cleared when it closes; together with parsingMapping it decides
	 * whether normal and fallback elements are stored.
	 */
	private boolean parsingFormMap = false;
	/**
	 * Source and target form of the formmap being read; endElement uses them as keys when it
	 * registers mappingOptions, then sets both back to null.
	 */
	private String currentSourceForm = null;
	private String currentTargetForm = null;
	/**
	 * Field attribute of the most recent mapping element, used as the key for its normal and
	 * fallback entries; it is set to -1 at both the start and the end of each formmap.
	 */
	private int currentField = -1;
	private boolean parsingMapping = false;
	/**
	 * Created fresh for each formmap, it collects that formmap's normal and fallback entries until
	 * endElement hands it to options.
	 */
	private MappingOptions mappingOptions = null;

	private final Configurator configurator;

	public ARMXMLParser(ImportOptions options) {

		this.options = options;
		// Looked up from the Spring context by bean name; it is used in exportDataToXML to read
		// the destination server name.
		this.configurator = (Configurator) ContextFactory.createSpringBean("configurator");

	}

	// DefaultHandler Functions
	public void characters(char ch[], int start, int length) throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	/**
	 * Matches on the qualified name; the only element whose end changes options is formmap, which
	 * commits the pair built up since its start.
	 */
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (ELEM_DUPLICATEMATCHING.equals(name)) {
			this.parsingDuplicateMatching = false;
		} else if (ELEM_MAPPING.equals(name)) {
			this.parsingFieldMapping = false;
		} else if (ELEM_FORMMAP.equals(name)) {
			parsingFormMap = false;
			// The form map and the mapping options are both keyed by source then target form; an
			// empty fileform has already been replaced by the placeholder "ARImport_Data_Holder"
			// at start.
			this.options.getFormMap().put(currentSourceForm, currentTargetForm);
			this.options.addMappingOptions(currentSourceForm, currentTargetForm, mappingOptions);
			// Clearing the per-formmap state means a later formmap cannot add entries to this
			// one's MappingOptions.
			currentSourceForm = null;
			currentTargetForm = null;
			mappingOptions = null;
			currentField = -1;
		} else if (ELEM_MAPPING.equals(name)) {
			this.parsingMapping = false;
		}
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void ignorableWhitespace(char ch[], int start, int length) throws SAXException {
	}

	public void processingInstruction(String target, String data) throws SAXException {
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	public void startDocument() throws SAXException {
	}

	/**
	 * Dispatches on qName and parses attributes strictly. Enum.valueOf throws NullPointerException
	 * for a missing attribute and IllegalArgumentException for an unknown name, and
	 * Integer.parseInt throws NumberFormatException when the value is missing or not numeric.
	 * These runtime exceptions leave the parse. Boolean.parseBoolean returns false for a missing
	 * value, so absent flags read as false.
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		if (ELEM_DATAHANDLING.equals(qName)) {
			// datahandling, flags, timehandling and duplicatematching may arrive in any order, so
			// each block creates DataOptions if no earlier block did.
			if (options.getDataOptions() == null) {
				options.setDataOptions(new DataOptions());
			}
			// badrecords and duplicaterecords must be exact constant names of the DataOptions
			// enums, as written back by name() in exportDataToXML.
			options.getDataOptions().setBadRecordHandling(DataOptions.BadRecords.valueOf(atts.getValue(ATTRIB_BADRECORDS)));
			options.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.valueOf(atts.getValue(ATTRIB_DUPLICATERECORDS)));
			options.getDataOptions().setStripLeading(Boolean.parseBoolean(atts.getValue(ATTRIB_STRIPLEADING)));
			options.getDataOptions().setStripTrailing(Boolean.parseBoolean(atts.getValue(ATTRIB_STRIPTRAILING)));
			options.getDataOptions().setTruncate(Boolean.parseBoolean(atts.getValue(ATTRIB_TRUNCATE)));
			// transactionSize is required; for example transactionSize="100" gives 100, while an
			// absent attribute throws NumberFormatException.
			options.getDataOptions().setTransactionSize(Integer.parseInt(atts.getValue(ATTRIB_TRANSACTIONSIZE)));
		} else if (ELEM_FLAGS.equals(qName)) {
			if (options.getDataOptions() == null) {
				options.setDataOptions(new DataOptions());
			}
			options.getDataOptions().setDisableRequired(Boolean.parseBoolean(atts.getValue(ATTRIB_DISABLEREQUIRED)));
			options.getDataOptions().setDisablePattern(Boolean.parseBoolean(atts.getValue(ATTRIB_DISABLEPATTERN)));
			options.getDataOptions().setSuppressFilters(Boolean.parseBoolean(atts.getValue(ATTRIB_SUPPRESSFILTERS)));
			options.getDataOptions().setAllowTooFew(Boolean.parseBoolean(atts.getValue(ATTRIB_ALLOWTOOFEW)));
			options.getDataOptions().setAllowTooMany(Boolean.parseBoolean(atts.getValue(ATTRIB_ALLOWTOOMANY)));
			// multimatch is required and must name a DataOptions.MultiMatch constant.
			options.getDataOptions().setMultiMatch(DataOptions.MultiMatch.valueOf(atts.getValue(ATTRIB_MULTIMATCH)));
			options.getDataOptions().setForceoverride(Boolean.parseBoolean(atts.getValue(ATTRIB_FORCEOVERRIDE)));
			options.getDataOptions().setSuppressDefaults(Boolean.parseBoolean(atts.getValue(ATTRIB_SUPPRESSDEFAULTS)));
		} else if (ELEM_DUPLICATEMATCHING.equals(qName)) {
			this.parsingDuplicateMatching = true;

		} else if (ELEM_FIELD.equals(qName)) {
			// field elements outside duplicatematching are ignored here; inside it, each id is
			// appended in document order, so field id="1" then field id="7" yields the list [1,
			// 7].
			if (this.parsingDuplicateMatching) {
				if (options.getDataOptions() == null) {
					options.setDataOptions(new DataOptions());
				}
				if (options.getDataOptions().getDuplicateFields() == null) {
					options.getDataOptions().setDuplicateFields(new ArrayList<>());
				}
				if (options.getDataOptions().getDuplicateFields() != null) {
					options.getDataOptions().getDuplicateFields().add(Integer.parseInt(atts.getValue(ATTRIB_ID)));
				}

			}
		} else if (ELEM_TIMEHANDLING.equals(qName)) {
			if (options.getDataOptions() == null) {
				options.setDataOptions(new DataOptions());
			}
			// Time and date settings are stored as the raw attribute strings, so a missing
			// attribute stores null.
			options.getDataOptions().setDateFormat(atts.getValue(ATTRIB_DATEFORMAT));
			options.getDataOptions().setDateSeperator(atts.getValue(ATTRIB_DATESEPARATOR));
			options.getDataOptions().setDateTimeFormat(atts.getValue(ATTRIB_DATETIMEFORMAT));
			options.getDataOptions().setUse24Hour(Boolean.parseBoolean(atts.getValue(ATTRIB_USE24HOUR)));
			options.getDataOptions().setAMPMSuffix(Boolean.parseBoolean(atts.getValue(ATTRIB_AMPMSUFFIX)));
			options.getDataOptions().setAMString(atts.getValue(ATTRIB_AMSYMBOL));
			options.getDataOptions().setPMString(atts.getValue(ATTRIB_PMSYMBOL));
			options.getDataOptions().setTimeSeperator(atts.getValue(ATTRIB_TIMESEPARATOR));
			options.getDataOptions().setTimeFormat(atts.getValue(ATTRIB_TIMEFORMAT));
		} else if (ELEM_FALLBACK.equals(qName) && !(parsingMapping && parsingFormMap)) {
			this.parsingFieldMapping = true;
		} else if (ELEM_SOURCEFILE.equals(qName)) {
			
			// The sourcefile element must come before any formmap whose FIELDID entries omit
			// tokenIndex, because those entries read the file type stored here.
			if (options.getFileOptions() == null) {
				options.setFileOptions(new FileOptions());
			}
			options.getFileOptions().setDataFile(atts.getValue(ATTRIB_FILENAME));
			// The type string is kept as written; only the FIELDID branches below compare it,
			// against "CSV" and "ASC".
			options.getFileOptions().setType(atts.getValue(ATTRIB_TYPE));
			options.getFileOptions().setSeparator(atts.getValue(ATTRIB_SEPERATOR));
			
			options.getFileOptions().setHasTitles(Boolean.parseBoolean(atts.getValue(ATTRIB_TITLES)));

		} else if (ELEM_FORMMAP.equals(qName)) {
			parsingFormMap = true;
			// The fileform attribute must be present, because its length is read on the next line.
			currentSourceForm = atts.getValue(ATTRIB_FILEFORM);
			currentTargetForm = atts.getValue(ATTRIB_SERVERFORM);
			// An empty fileform stands for data with no named source form and is stored under the
			// placeholder name; exportDataToXML turns that placeholder back into an empty string.
			if (currentSourceForm.length() == 0) {
				currentSourceForm = "ARImport_Data_Holder";
			}
			mappingOptions = new MappingOptions();
			currentField = -1;

		} else if (ELEM_MAPPING.equals(qName)) {
			parsingMapping = true;
			// Every normal and fallback entry that follows is keyed by this integer until the next
			// mapping element replaces it.
			currentField = Integer.parseInt(atts.getValue(ATTRIB_FIELD));
		} else if (ELEM_NORMAL.equals(qName) && parsingMapping && parsingFormMap) {
			Mapping mapping = new Mapping();
			// The type attribute must be a Mapping.Type constant name, and it selects which single
			// attribute is read in the switch.
			mapping.setType(Mapping.Type.valueOf(atts.getValue(ATTRIB_TYPE)));
			switch (mapping.getType()) {
			case FIELDID:
				mapping.setFieldId(Integer.parseInt(atts.getValue(ATTRIB_FIELDID)));

				// An explicit tokenIndex wins. Without one, CSV and "ASC" files use the field id
				// as the token index, so fieldid="3" gives token 3. Other file types leave the
				// token index unset.
				if (atts.getValue(ATTRIB_TOKENINDEX) != null) {
					mapping.setTokenIndex(Integer.parseInt(atts.getValue(ATTRIB_TOKENINDEX)));
				} else if (options.getFileOptions().getType().equals(CSV) || options.getFileOptions().getType().equals("ASC")) {
					mapping.setTokenIndex(mapping.getFieldId());

				}

				break;
			case KEYWORD:
				String value = atts.getValue(ATTRIB_KEYWORD);
				// The marker "$NULL$" is stored as the Integer -1 rather than a Keyword; the
				// exporter writes any Integer or null keyword back as "$NULL$", so the marker
				// survives a round trip.
				if (value.equals("$NULL$")) {
					mapping.setKeyword(-1);
				} else {
					// Any other value is converted with Keyword.toKeyword and stored as a Keyword
					// object.
					Keyword keyword = Keyword.toKeyword(value);
					mapping.setKeyword(keyword);
				}
				break;
			case CONSTANT:
				mapping.setConstant(atts.getValue(ATTRIB_CONSTANT));
				break;
			case COMPOUND:
				mapping.setCompound(atts.getValue(ATTRIB_COMPOUND));
				break;
			case FIELDNAME:
				mapping.setFieldName(atts.getValue(ATTRIB_FIELDNAME));
				break;
			default:
				break;
			}
			// The entry is stored under the field of the enclosing mapping element, in the
			// MappingOptions of the enclosing formmap.
			mappingOptions.addMapping(currentField, mapping);

		} else if (ELEM_FALLBACK.equals(qName) && parsingMapping && parsingFormMap) {
			Mapping mapping = new Mapping();
			mapping.setType(Mapping.Type.valueOf(atts.getValue(ATTRIB_TYPE)));
			switch (mapping.getType()) {
			case FIELDID:
				mapping.setFieldId(Integer.parseInt(atts.getValue(ATTRIB_FIELDID)));

				if (atts.getValue(ATTRIB_TOKENINDEX) != null) {
					mapping.setTokenIndex(Integer.parseInt(atts.getValue(ATTRIB_TOKENINDEX)));
				} else if (options.getFileOptions().getType().equals(CSV) || options.getFileOptions().getType().equals("ASC")) {
					mapping.setTokenIndex(mapping.getFieldId());
				}
				break;
			case KEYWORD:
				String value = atts.getValue(ATTRIB_KEYWORD);
				if (value.equals("$NULL$")) {
					// Same marker as in the normal branch: "$NULL$" becomes the Integer -1.
					mapping.setKeyword(new Integer(-1));
				} else {
					Keyword keyword = Keyword.toKeyword(value);
					mapping.setKeyword(keyword);
				}
				break;
			case CONSTANT:
				mapping.setConstant(atts.getValue(ATTRIB_CONSTANT));
				break;
			case COMPOUND:
				mapping.setCompound(atts.getValue(ATTRIB_COMPOUND));
				break;
			case FIELDNAME:
				mapping.setFieldName(atts.getValue(ATTRIB_FIELDNAME));
				break;
			default:
				break;
			}

			mappingOptions.addFallback(currentField, mapping);
		}
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	/**
	 * A null argument returns an empty string. Otherwise the DOM from exportDataToXML is
	 * serialised with indentation into a StringWriter, and that writer's text is returned.
	 */
	public String generateXML(ImportOptions options) throws TransformerException, ParserConfigurationException, ARException {
		String value = "";
		if (options != null) {

			Document doc = exportDataToXML(options);

			TransformerFactory tf = TransformerFactory.newInstance();
			// The project's XmlSecurityUtil settings are applied to the factory before a
			// transformer is created from it.
			XmlSecurityUtil.addXXEFlags(tf);
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult result = new StreamResult(new StringWriter());
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
			value = result.getWriter().toString();
		}
		return value;

	}

	/**
	 * A null file name does nothing. Export and transform errors are logged and rethrown as an
	 * IOException.
	 */
	public void saveToARMXML(ImportOptions options, String fileName, boolean bUnicode) throws IOException, ParserConfigurationException {
		if (fileName != null) {
			// The file is opened, and truncated if it exists, before the export runs, so a failed
			// export can leave it empty or partly written. A FileNotFoundException from opening it
			// is thrown directly, without the logging below.
			FileOutputStream out = new FileOutputStream(new File(fileName));
			try {

				Document doc = exportDataToXML(options);

				TransformerFactory tf = TransformerFactory.newInstance();
				XmlSecurityUtil.addXXEFlags(tf);
				Transformer transformer = tf.newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				StreamResult result = new StreamResult(out);
				DOMSource source = new DOMSource(doc);
				transformer.transform(source, result);

			} catch (Exception e) {
				// The error level logs only the message; the full stack trace is logged only at
				// debug level.
				if (logger.isErrorEnabled()) logger.error(MessageFormat.format("Unable to save the mapping to file: {0}", e.getMessage()));
				if (logger.isDebugEnabled()) logger.debug("Unable to save the mapping to file: ", e);
				throw new IOException("Unable to save the mapping to file", e);
			} finally {
				// The stream is closed on both success and failure, after any IOException has been
				// built in the catch block.
				out.close();
			}
		}
	}

	/**
	 * Needs non-null DataOptions, FileOptions and form-mapping map, since their getters are called
	 * directly. Builds importmapping with options, sourcefile, destinationserver and formmappings
	 * in that order. Because sourcefile is written before formmappings, a re-parse sees the file
	 * type before any FIELDID entry.
	 */
	private Document exportDataToXML(ImportOptions options) throws ParserConfigurationException, ARException {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		XmlSecurityUtil.addXXEFlags(factory);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.newDocument();
		Element root = doc.createElement(ELEM_IMPORTMAPPING);
		doc.appendChild(root);

		Element optionsElement = doc.createElement(ELEM_OPTIONS);
		root.appendChild(optionsElement);

		Element dataHandlingElement = doc.createElement(ELEM_DATAHANDLING);
		optionsElement.appendChild(dataHandlingElement);
		// Enum values are written with name(), which is exactly what valueOf in startElement reads
		// back.
		dataHandlingElement.setAttribute(ATTRIB_BADRECORDS, options.getDataOptions().getBadRecordHandling().name());
		dataHandlingElement.setAttribute(ATTRIB_STRIPLEADING, Boolean.toString(options.getDataOptions().isStripLeading()));
		dataHandlingElement.setAttribute(ATTRIB_STRIPTRAILING, Boolean.toString(options.getDataOptions().isStripTrailing()));
		dataHandlingElement.setAttribute(ATTRIB_TRUNCATE, Boolean.toString(options.getDataOptions().isTruncate()));
		dataHandlingElement.setAttribute(ATTRIB_DUPLICATERECORDS, options.getDataOptions().getDuplicateIdHandling().name());
		dataHandlingElement.setAttribute(ATTRIB_TRANSACTIONSIZE, Integer.toString(options.getDataOptions().getTransactionSize()));

		Element timeHandlingElement = doc.createElement(ELEM_TIMEHANDLING);
		optionsElement.appendChild(timeHandlingElement);
		timeHandlingElement.setAttribute(ATTRIB_DATEFORMAT, options.getDataOptions().getDateFormat());
		timeHandlingElement.setAttribute(ATTRIB_DATESEPARATOR, options.getDataOptions().getDateSeperator());
		timeHandlingElement.setAttribute(ATTRIB_DATETIMEFORMAT, options.getDataOptions().getDateTimeFormat());
		timeHandlingElement.setAttribute(ATTRIB_AMSYMBOL, options.getDataOptions().getAMString());
		timeHandlingElement.setAttribute(ATTRIB_PMSYMBOL, options.getDataOptions().getPMString());
		timeHandlingElement.setAttribute(ATTRIB_TIMEFORMAT, options.getDataOptions().getTimeFormat());
		timeHandlingElement.setAttribute(ATTRIB_TIMESEPARATOR, options.getDataOptions().getTimeSeperator());
		timeHandlingElement.setAttribute(ATTRIB_USE24HOUR, Boolean.toString(options.getDataOptions().is24Hour()));
		timeHandlingElement.setAttribute(ATTRIB_AMPMSUFFIX, Boolean.toString(options.getDataOptions().isAMPMSuffix()));

		Element flagsElement = doc.createElement(ELEM_FLAGS);
		optionsElement.appendChild(flagsElement);
		flagsElement.setAttribute(ATTRIB_MULTIMATCH, options.getDataOptions().getMultiMatch().name());
		flagsElement.setAttribute(ATTRIB_ALLOWTOOFEW, Boolean.toString(options.getDataOptions().isAllowTooFew()));
		flagsElement.setAttribute(ATTRIB_ALLOWTOOMANY, Boolean.toString(options.getDataOptions().isAllowTooMany()));
		flagsElement.setAttribute(ATTRIB_DISABLEPATTERN, Boolean.toString(options.getDataOptions().isDisablePattern()));
		flagsElement.setAttribute(ATTRIB_DISABLEREQUIRED, Boolean.toString(options.getDataOptions().isDisableRequired()));
		flagsElement.setAttribute(ATTRIB_FORCEOVERRIDE, Boolean.toString(options.getDataOptions().isForceoverride()));
		flagsElement.setAttribute(ATTRIB_SUPPRESSDEFAULTS, Boolean.toString(options.getDataOptions().isSuppressDefaults()));
		flagsElement.setAttribute(ATTRIB_SUPPRESSFILTERS, Boolean.toString(options.getDataOptions().isSuppressFilters()));

		// The duplicatematching element is written only when there is at least one id, and null
		// ids in the list are skipped.
		if (options.getDataOptions().getDuplicateFields() != null && !options.getDataOptions().getDuplicateFields().isEmpty()) {
			Element dupIdElement = doc.createElement(ELEM_DUPLICATEMATCHING);
			optionsElement.appendChild(dupIdElement);

			for (Integer id : options.getDataOptions().getDuplicateFields()) {
				if (id != null) {
					Element dupIdField = doc.createElement(ELEM_FIELD);
					dupIdField.setAttribute(ATTRIB_ID, id.toString());
					dupIdElement.appendChild(dupIdField);
				}
			}
		}

		Element sourceFileElement = doc.createElement(ELEM_SOURCEFILE);
		root.appendChild(sourceFileElement);
		sourceFileElement.setAttribute(ATTRIB_FILENAME, options.getFileOptions().getDataFile());
		sourceFileElement.setAttribute(ATTRIB_TYPE, options.getFileOptions().getType());
		sourceFileElement.setAttribute(ATTRIB_SEPERATOR, options.getFileOptions().getSeparator());
		sourceFileElement.setAttribute(ATTRIB_TITLES, Boolean.toString(options.getFileOptions().isHasTitles()));

		Element destinationServerElement = doc.createElement(ELEM_DESTINATIONSERVER);
		root.appendChild(destinationServerElement);

		// The destination server name comes from CommonConfiguration, not from options;
		// startElement has no branch for destinationserver, so this value is not read back on
		// import.
		CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
		String hostName = commonConfig.getServerName();
		destinationServerElement.setAttribute(ATTRIB_NAME, hostName);

		Element formMappingsElem = doc.createElement(ELEM_FORMMAPPINGS);
		root.appendChild(formMappingsElem);

		Map<String, Map<String, MappingOptions>> formMappingOptions = options.getFormMappingOptions();
		// Null source-form keys are skipped, as are null target-form keys and null MappingOptions
		// further down.
		for (String fileForm : formMappingOptions.keySet()) {
			if (fileForm == null) {
				continue;
			}
			Map<String, MappingOptions> destMap = formMappingOptions.get(fileForm);

			// Reverses the placeholder substitution made when a formmap with an empty fileform is
			// parsed.
			if (fileForm.equals("ARImport_Data_Holder")) {
				fileForm = "";
			}
			if (destMap != null) {
				for (String serverForm : destMap.keySet()) {
					if (serverForm == null) {
						continue;
					}
					MappingOptions mappings = destMap.get(serverForm);

					// A form pair with no normal mappings is left out entirely, even when it has
					// fallbacks; for example, a pair with only a fallback for field 5 produces no
					// formmap element.
					if (mappings == null || mappings.getMappings() == null || mappings.getMappings().isEmpty()) {
						continue;
					}

					Element formMapElement = doc.createElement(ELEM_FORMMAP);
					formMapElement.setAttribute(ATTRIB_FILEFORM, fileForm);
					formMapElement.setAttribute(ATTRIB_SERVERFORM, serverForm);
					formMappingsElem.appendChild(formMapElement);

					// Field ids from both the normal and fallback maps are merged, so a field with
					// only a fallback still gets a mapping element; the mapping elements follow
					// HashSet iteration order.
					Set<Integer> fieldSet = new HashSet<Integer>();
					if (mappings.getMappings() != null && !mappings.getMappings().isEmpty()) {
						fieldSet.addAll(mappings.getMappings().keySet());
					}
					if (mappings.getFallbacks() != null && !mappings.getFallbacks().isEmpty()) {
						fieldSet.addAll(mappings.getFallbacks().keySet());
					}

					for (Integer fieldId : fieldSet) {
						if (fieldId == null) {
							continue;
						}
						Mapping mapping = mappings.getMappings().get(fieldId);
						Mapping fallback = null;
						if (mappings.getFallbacks() != null && !mappings.getFallbacks().isEmpty()) {
							fallback = mappings.getFallbacks().get(fieldId);
						}
						// Skips ids present in neither map, so no empty mapping element is
						// written.
						if (mapping == null && fallback == null) {
							continue;
						}
						Element mappingElement = doc.createElement(ELEM_MAPPING);
						mappingElement.setAttribute(ATTRIB_FIELD, fieldId.toString());
						formMapElement.appendChild(mappingElement);

						if (mapping != null) {
							Element normalElement = doc.createElement(ELEM_NORMAL);
							normalElement.setAttribute(ATTRIB_TYPE, mapping.getType().name());
							switch (mapping.getType()) {
							case FIELDID:
								normalElement.setAttribute(ATTRIB_FIELDID, Integer.toString(mapping.getFieldId()));
								// The token index is always written for FIELDID, so a re-parsed
								// file takes the explicit tokenIndex path rather than the CSV or
								// "ASC" default.
								normalElement.setAttribute(ATTRIB_TOKENINDEX, Integer.toString(mapping.getTokenIndex()));
								break;
							case KEYWORD:
								Object keyword = mapping.getKeyword();
								// Integer and null keywords both become "$NULL$", matching how
								// startElement stores that marker as the Integer -1.
								if (keyword instanceof Integer || keyword == null) {
									normalElement.setAttribute(ATTRIB_KEYWORD, "$NULL$");
								} else if (keyword instanceof Keyword) {
									normalElement.setAttribute(ATTRIB_KEYWORD, keyword.toString());
								}

								break;
							case CONSTANT:
								normalElement.setAttribute(ATTRIB_CONSTANT, mapping.getConstant());
								break;
							case COMPOUND:
								normalElement.setAttribute(ATTRIB_COMPOUND, mapping.getCompound());
								break;
							case FIELDNAME:
								normalElement.setAttribute(ATTRIB_FIELDNAME, mapping.getFieldName());
								break;
							default:
								break;
							}
							mappingElement.appendChild(normalElement);
						}
						if (fallback != null) {
							// The fallback element is attached before its attributes are set; this
							// does not change the serialised output.
							Element fallbackElement = doc.createElement(ELEM_FALLBACK);
							fallbackElement.setAttribute(ATTRIB_TYPE, fallback.getType().name());
							mappingElement.appendChild(fallbackElement);
							switch (fallback.getType()) {
							case FIELDID:
								fallbackElement.setAttribute(ATTRIB_FIELDID, Integer.toString(fallback.getFieldId()));
								fallbackElement.setAttribute(ATTRIB_TOKENINDEX, Integer.toString(fallback.getTokenIndex()));
								break;
							case KEYWORD:
								Object keyword = fallback.getKeyword();
								if (keyword instanceof Integer || keyword == null) {
									fallbackElement.setAttribute(ATTRIB_KEYWORD, "$NULL$");
								} else if (keyword instanceof Keyword) {
									fallbackElement.setAttribute(ATTRIB_KEYWORD, keyword.toString());
								}

								break;
							case CONSTANT:
								fallbackElement.setAttribute(ATTRIB_CONSTANT, fallback.getConstant());
								break;
							case COMPOUND:
								fallbackElement.setAttribute(ATTRIB_COMPOUND, fallback.getCompound());
								break;
							case FIELDNAME:
								fallbackElement.setAttribute(ATTRIB_FIELDNAME, fallback.getFieldName());
								break;
							default:
								break;
							}
						}

					}
				}
			}
		}

		return doc;
	}

	/**
	 * Creates a new SAX parser on each call and passes this object as the handler, so the results
	 * end up in the options given to the constructor. The formmap state is set again at the start
	 * of each formmap.
	 */
	public void parseXML(File file) throws SAXException, IOException, ParserConfigurationException {

		SAXParserFactory factory = SAXParserFactory.newInstance();
		XmlSecurityUtil.addXXEFlags(factory);
		SAXParser parser = factory.newSAXParser();
		parser.parse(file, this);

	}

	/**
	 * Turns the path into a File and parses it through parseXML.
	 */
	public void parseFile(String fileName) throws SAXException, IOException, ParserConfigurationException {
		File file = new File(fileName);
		parseXML(file);
	}

	// Listener listens to events that happen in the Parser, fires and
	// calls handlers
	private boolean abort = false;

	/**
	 * Listeners are called in the order they were added.
	 */
	private final List<IParseListener> listeners = new ArrayList<IParseListener>();

	@Override
	public void addListener(IParseListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(IParseListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void fireEvent(ParseEvent event) throws ARImportException, ARException {
		// Each listener handles the event in turn; an exception from one stops delivery to the
		// rest and is passed to the caller.
		if (listeners != null && listeners.size() > 0) {
			for (IParseListener listener : listeners) {
				listener.handleEvent(event);
			}
		}
	}

	@Override
	public boolean isAbort() {
		// The flag is sticky. Once any listener reports abort, the flag becomes true and stays
		// true even if that listener later reports false, until setAbort(false) is called. With
		// listeners A (false) and B (true), the loop stops at B and returns true.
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
	public void setAbort(boolean abort) {
		// The only way to clear the flag after a listener has set it through isAbort.
		this.abort = abort;
	}

	@Override
	public boolean isCopyToLog() {
		// Copying to the log is always reported as off, and setCopyToLog ignores its argument.
		return false;
	}

	@Override
	public void setCopyToLog(boolean copyToLog) {
	}

}
