/*
 * Reads an import-mapping XML file into an ImportOptions object through SAX callbacks, and writes
 * an ImportOptions back out in the same element vocabulary through a DOM tree. Every setting comes
 * from element attributes, and element text is ignored. startElement dispatches on the element
 * name and fills data, time, number, flag, source-file and server settings, leaving alone any
 * whose command-line switch is a key of setByCommandLine. Form mappings need state kept between
 * callbacks: formmap opens a MappingOptions and records both form names, mapping sets the current
 * field id, normal and fallback add entries for that field, and the closing formmap hands them to
 * ImportOptions and clears the state. Registered listeners receive fired events and can request an
 * abort.
 */
package com.zaldetra.arsys.apiext.data.arm;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.apiext.data.ARImportException;
import com.zaldetra.arsys.apiext.data.DataOptions;
import com.zaldetra.arsys.apiext.data.FileOptions;
import com.zaldetra.arsys.apiext.data.IParseListener;
import com.zaldetra.arsys.apiext.data.IParser;
import com.zaldetra.arsys.apiext.data.ImportErrors;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.apiext.data.Mapping;
import com.zaldetra.arsys.apiext.data.MappingOptions;
import com.zaldetra.arsys.apiext.data.ParseEvent;
import com.zaldetra.arsys.apiext.data.ThreadLocalStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ARMXMLParser.java<br>
 * <br>
 * class to parse xml files
 */
public class ARMXMLParser extends DefaultHandler implements IParser
{

	/**
	 * The element and attribute names below are the vocabulary shared by startElement when reading
	 * and by buildDocument when writing, so renaming one changes both the files this class accepts
	 * and the files it produces.
	 */
	private static final String dataHandlingTag = "datahandling"; //$NON-NLS-1$

	private static final String badRecordsAttr = "badrecords"; //$NON-NLS-1$

	private static final String skipBadRecordValue = "SKIP"; //$NON-NLS-1$

	private static final String fallbackValue = "FALLBACK"; //$NON-NLS-1$

	private static final String duplicateRecordsAttr = "duplicaterecords"; //$NON-NLS-1$

	private static final String dupErrorValue = "DUP_ERROR"; //$NON-NLS-1$

	private static final String dupNewIdValue = "DUP_NEW_ID"; //$NON-NLS-1$

	private static final String dupOverwriteValue = "DUP_OVERWRITE"; //$NON-NLS-1$

	private static final String dupMergeValue = "DUP_MERGE"; //$NON-NLS-1$

	private static final String genNewIdValue = "GEN_NEW_ID"; //$NON-NLS-1$

	private static final String stripLeadingAttr = "stripleading"; //$NON-NLS-1$

	private static final String stripTrailingAttr = "striptrailing"; //$NON-NLS-1$

	private static final String truncateAttr = "truncate"; //$NON-NLS-1$

	private static final String duplicateMatchingTag = "duplicatematching"; //$NON-NLS-1$

	private static final String fallbackTag = "fallback"; //$NON-NLS-1$

	private static final String typeAttr = "type"; //$NON-NLS-1$

	private static final String noneValue = "NONE"; //$NON-NLS-1$

	private static final String compoundValue = "COMPOUND"; //$NON-NLS-1$

	private static final String constantValue = "CONSTANT"; //$NON-NLS-1$

	private static final String keywordValue = "KEYWORD"; //$NON-NLS-1$

	private static final String constantAttr = "constant"; //$NON-NLS-1$

	private static final String compoundAttr = "compound"; //$NON-NLS-1$

	private static final String keywordAttr = "keyword"; //$NON-NLS-1$

	private static final String fieldTag = "field"; //$NON-NLS-1$

	private static final String idAttr = "id"; //$NON-NLS-1$

	private static final String flagsTag = "flags"; //$NON-NLS-1$

	private static final String disableRequiredAttr = "disableRequired"; //$NON-NLS-1$

	private static final String disablePatternAttr = "disablePattern"; //$NON-NLS-1$

	private static final String suppressFiltersAttr = "suppressFilters"; //$NON-NLS-1$

	private static final String allowTooManyAttr = "allowTooMany"; //$NON-NLS-1$

	private static final String allowTooFewAttr = "allowTooFew"; //$NON-NLS-1$

	private static final String multiMatchAttr = "multimatch"; //$NON-NLS-1$

	private static final String skipAlternateValue = "SKIP"; //$NON-NLS-1$

	private static final String useFirstValue = "USEFIRST"; //$NON-NLS-1$

	private static final String forceOverrideAttr = "forceoverride"; //$NON-NLS-1$

	private static final String suppressDefaultsAttr = "suppressDefaults"; //$NON-NLS-1$

	private static final String formMapTag = "formmap"; //$NON-NLS-1$

	private static final String fileFormAttr = "fileform"; //$NON-NLS-1$

	private static final String serverFormAttr = "serverform"; //$NON-NLS-1$

	private static final String formMappingsTag = "formmappings"; //$NON-NLS-1$

	private static final String importMappingTag = "importmapping"; //$NON-NLS-1$

	private static final String nameAttr = "name"; //$NON-NLS-1$

	private static final String mappingTag = "mapping"; //$NON-NLS-1$

	private static final String fieldAttr = "field"; //$NON-NLS-1$

	private static final String normalTag = "normal"; //$NON-NLS-1$

	private static final String fieldIdValue = "FIELDID"; //$NON-NLS-1$

	private static final String fieldNameValue = "FIELDNAME"; //$NON-NLS-1$

	private static final String fieldIdAttr = "fieldid"; //$NON-NLS-1$

	private static final String tokenIndexAttr = "tokenIndex"; //$NON-NLS-1$

	private static final String fieldNameAttr = "fieldname"; //$NON-NLS-1$

	private static final String optionsTag = "options"; //$NON-NLS-1$

	private static final String sourceFileTag = "sourcefile"; //$NON-NLS-1$

	private static final String destinationServerTag = "destinationserver"; //$NON-NLS-1$

	private static final String fileNameAttr = "filename"; //$NON-NLS-1$

	private static final String unknownValue = "UNKNOWN"; //$NON-NLS-1$

	private static final String asciiValue = "ASCII"; //$NON-NLS-1$

	private static final String csvValue = "CSV"; //$NON-NLS-1$

	private static final String arxValue = "ARX"; //$NON-NLS-1$

	private static final String xmlValue = "XML"; //$NON-NLS-1$

	private static final String titlesAttr = "titles"; //$NON-NLS-1$

	/**
	 * Both reading and writing use this exact spelling of the attribute name, so files must spell
	 * it the same way.
	 */
	private static final String separatorAttr = "seperator"; //$NON-NLS-1$

	private static final String timeHandlingTag = "timehandling"; //$NON-NLS-1$

	private static final String dateFormatAttr = "dateFormat"; //$NON-NLS-1$

	private static final String timeFormatAttr = "timeFormat"; //$NON-NLS-1$

	private static final String dateTimeFormatAttr = "dateTimeFormat"; //$NON-NLS-1$

	private static final String dateSeparatorAttr = "dateSeparator"; //$NON-NLS-1$

	private static final String use24HourAttr = "use24Hour"; //$NON-NLS-1$

	private static final String ampmSuffixAttr = "ampmSuffix"; //$NON-NLS-1$

	private static final String amSymbolAttr = "amSymbol"; //$NON-NLS-1$

	private static final String pmSymbolAttr = "pmSymbol"; //$NON-NLS-1$

	private static final String timeSeparatorAttr = "timeSeparator"; //$NON-NLS-1$

	private static final String transactionSizeAttr = "transactionSize"; //$NON-NLS-1$

	private static final String realNumberTag = "realnumberhandling"; //$NON-NLS-1$

	private static final String digitGroupSeparatorAttr = "digitgroupSeparator"; //$NON-NLS-1$

	private static final String decimalSeparatorAttr = "decimalSeparator"; //$NON-NLS-1$


	/**
	 * The caller-supplied object that every parse callback writes into. Each parse run adds to or
	 * overwrites the settings it already holds.
	 */
	private ImportOptions importOptions = null;
	/**
	 * Only the keys are consulted. The map defaults to empty so that the lookups in
	 * isSetByCommandLine never meet a null map.
	 */
	private Map<String, String> setByCommandLine = new HashMap<String, String>();

	/**
	 * True only between the start and end of a duplicatematching element. A field element counts
	 * as a duplicate-match field id only while this is set.
	 */
	private boolean inDuplicateMatching = false;

	/**
	 * Together with inMapping, this gates normal and fallback elements, which are ignored unless
	 * both flags are true.
	 */
	private boolean inFormMap = false;

	/**
	 * Read from the formmap start tag and used when that formmap closes, as the key under which
	 * the server form and the mapping options are stored.
	 */
	private String fileForm = null;

	private String serverForm = null;

	/**
	 * Field id taken from the enclosing mapping element. normal and fallback entries are filed
	 * under it. It is set back to -1 whenever a formmap starts or ends.
	 */
	private int currentField = -1;

	private boolean inMapping = false;

	/**
	 * Collects the normal and fallback entries of the formmap being read. It is created at the
	 * formmap start tag and handed to importOptions at the end tag.
	 */
	private MappingOptions mappingOptions = null;

	private final List<IParseListener> listeners = new ArrayList<IParseListener>();

	/**
	 * Becomes true once setAbort(true) is called or isAbort finds a listener that reports abort.
	 * Only setAbort can clear it again.
	 */
	private boolean abort = false;
	
	
	/**
	 * Creates a parser that fills the given options.
	 * @param options ImportOptions
	 */
	public ARMXMLParser(ImportOptions options)
	{
		this.importOptions = options;
	}

	/**
	 * setByCommandLine holds the command-line arguments of the run (as keys). A setting whose
	 * option was also given on the command line (-x, -o, -f, -D, -c, -b, -q, -h, -n, -t, -i, -e) is
	 * left as the command line set it.
	 * @param options ImportOptions
	 * @param setByCommandLine the command-line arguments, may be null
	 */
	public ARMXMLParser(ImportOptions options, Map<String, String> setByCommandLine)
	{
		this(options);
		// A null map keeps the empty default, so in that case every option in the file applies.
		if (setByCommandLine != null)
		{
			this.setByCommandLine = setByCommandLine;
		}
	}

	private boolean isSetByCommandLine(String flag)
	{
		// Presence alone decides. For example, a map holding the key "-D" makes startElement
		// ignore the duplicaterecords attribute, whatever value is stored under that key.
		return this.setByCommandLine.containsKey(flag);
	}

	
	/**
	 * (non-Java JavaDoc)
	 * @param chs char[]
	 * @param start int
	 * @param length int
	 * @throws SAXException SAXException
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(final char[] chs, final int start, final int length) throws SAXException
	{

	}

	
	/**
	 * (non-Java JavaDoc)
	 * @throws SAXException SAXException
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
	@Override
	public void endDocument() throws SAXException
	{

	}

	
	/**
	 * (non-Java JavaDoc)
	 * @param namespaceURI String
	 * @param sName String
	 * @param qName String
	 * @throws SAXException SAXException
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(final String namespaceURI, final String sName, final String qName) throws SAXException
	{
		// Only three closing tags change state. Every other end tag is ignored, because each
		// setting element is fully handled by its start tag.
		if (duplicateMatchingTag.equals(qName))
		{
			inDuplicateMatching = false;
		}
		else if (mappingTag.equals(qName))
		{
			inMapping = false;
		}
		else if (formMapTag.equals(qName))
		{
			inFormMap = false;
			// Registers the file-to-server form pair and then the collected mappings for it. Both
			// calls must happen here rather than at the start tag, because the mappings only exist
			// once the nested mapping, normal and fallback elements have been read.
			this.importOptions.getFormMap().put(fileForm, serverForm);
			this.importOptions.addMappingOptions(fileForm, serverForm, mappingOptions);
			// Clearing the state means normal or fallback elements that appear after this formmap
			// are no longer attached to it, and the next formmap starts from scratch.
			fileForm = null;
			serverForm = null;
			mappingOptions = null;
			currentField = -1;
		}
	}

	
	/**
	 * (non-Java JavaDoc)
	 * @param prefix String
	 * @throws SAXException SAXException
	 * @see org.xml.sax.helpers.DefaultHandler#endPrefixMapping(java.lang.String)
	 */
	@Override
	public void endPrefixMapping(final String prefix) throws SAXException
	{

	}


	
	/**
	 * (non-Java JavaDoc)
	 * @param chs char[]
	 * @param start int
	 * @param length int
	 * @throws SAXException SAXException
	 * @see org.xml.sax.helpers.DefaultHandler#ignorableWhitespace(char[], int, int)
	 */
	@Override
	public void ignorableWhitespace(final char[] chs, final int start, final int length) throws SAXException
	{

	}

	
	/**
	 * (non-Java JavaDoc)
	 * @param target String
	 * @param data String
	 * @throws SAXException SAXException
	 * @see org.xml.sax.helpers.DefaultHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	@Override
	public void processingInstruction(final String target, final String data) throws SAXException
	{

	}

	
	/**
	 * (non-Java JavaDoc)
	 * @param locator Locator
	 * @see org.xml.sax.helpers.DefaultHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	@Override
	public void setDocumentLocator(final Locator locator)
	{

	}


	
	/**
	 * (non-Java JavaDoc)
	 * @param name String
	 * @throws SAXException SAXException
	 * @see org.xml.sax.helpers.DefaultHandler#skippedEntity(java.lang.String)
	 */
	@Override
	public void skippedEntity(final String name) throws SAXException
	{

	}


	
	/**
	 * (non-Java JavaDoc)
	 * @throws SAXException SAXException
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() throws SAXException
	{
	}

	
	/**
	 * (non-Java JavaDoc)
	 * @param namespaceUri String
	 * @param localName String
	 * @param qName String
	 * @param attribute Attributes
	 * @throws SAXException SAXException
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(final String namespaceUri, final String localName, final String qName, final Attributes attribute) throws SAXException
	{
		// Branches are chosen by element name alone, without checking the parent element. The
		// options objects are created lazily in each branch, so the option elements may appear in
		// any order.
		if (dataHandlingTag.equals(qName))
		{
			if (this.importOptions.getDataOptions() == null)
			{
				this.importOptions.setDataOptions(new DataOptions());
			}
			// badrecords is always taken from the file, with no command-line check. Enum.valueOf
			// throws if the attribute is missing or is not exactly the name of a BadRecords
			// constant.
			this.importOptions.getDataOptions().setBadRecordHandling(DataOptions.BadRecords.valueOf(attribute.getValue(badRecordsAttr)));
			if (!isSetByCommandLine("-D"))
			{
				this.importOptions.getDataOptions().setDuplicateIdHandling(DataOptions.DuplicateHandling.valueOf(attribute.getValue(duplicateRecordsAttr)));
			}
			// Boolean.parseBoolean returns false for a missing attribute and for anything but
			// "true" in any letter case, so absent flags read as false.
			this.importOptions.getDataOptions().setStripLeading(Boolean.parseBoolean(attribute.getValue(stripLeadingAttr)));
			this.importOptions.getDataOptions().setStripTrailing(Boolean.parseBoolean(attribute.getValue(stripTrailingAttr)));
			if (!isSetByCommandLine("-c"))
			{
				this.importOptions.getDataOptions().setTruncate(Boolean.parseBoolean(attribute.getValue(truncateAttr)));
			}
			if (!isSetByCommandLine("-b"))
			{
				// Integer.parseInt throws NumberFormatException if transactionSize is missing or
				// not a plain integer, which aborts the parse.
				this.importOptions.getDataOptions().setTransactionSize(Integer.parseInt(attribute.getValue(transactionSizeAttr)));
			}
		}
		else if (flagsTag.equals(qName))
		{
			if (this.importOptions.getDataOptions() == null)
			{
				this.importOptions.setDataOptions(new DataOptions());
			}
			// Each flag below stays as the command line set it when its switch (-q, -h, -n, -t,
			// -i) was given. allowTooFew, allowTooMany and forceoverride are always taken from the
			// file.
			if (!isSetByCommandLine("-q"))
			{
				this.importOptions.getDataOptions().setDisableRequired(Boolean.parseBoolean(attribute.getValue(disableRequiredAttr)));
			}
			if (!isSetByCommandLine("-h"))
			{
				this.importOptions.getDataOptions().setDisablePattern(Boolean.parseBoolean(attribute.getValue(disablePatternAttr)));
			}
			if (!isSetByCommandLine("-n"))
			{
				this.importOptions.getDataOptions().setSuppressFilters(Boolean.parseBoolean(attribute.getValue(suppressFiltersAttr)));
			}
			this.importOptions.getDataOptions().setAllowTooFew(Boolean.parseBoolean(attribute.getValue(allowTooFewAttr)));
			this.importOptions.getDataOptions().setAllowTooMany(Boolean.parseBoolean(attribute.getValue(allowTooManyAttr)));
			if (!isSetByCommandLine("-t"))
			{
				// multimatch must name a DataOptions.MultiMatch constant exactly, or valueOf
				// throws.
				this.importOptions.getDataOptions().setMultiMatch(DataOptions.MultiMatch.valueOf(attribute.getValue(multiMatchAttr)));
			}
			this.importOptions.getDataOptions().setForceoverride(Boolean.parseBoolean(attribute.getValue(forceOverrideAttr)));
			if (!isSetByCommandLine("-i"))
			{
				this.importOptions.getDataOptions().setSuppressDefaults(Boolean.parseBoolean(attribute.getValue(suppressDefaultsAttr)));
			}
		}
		else if (duplicateMatchingTag.equals(qName))
		{
			inDuplicateMatching = true;
		}
		else if (fieldTag.equals(qName))
		{
			// A field element outside duplicatematching is ignored. When -e was given on the
			// command line, the file contributes no duplicate-match ids at all.
			if (inDuplicateMatching && !isSetByCommandLine("-e"))
			{
				if (this.importOptions.getDataOptions() == null)
				{
					this.importOptions.setDataOptions(new DataOptions());
				}
				// The list is created on the first id. Later ids from any duplicatematching block
				// are appended to that same list.
				if (this.importOptions.getDataOptions().getDuplicateFields() == null)
				{
					this.importOptions.getDataOptions().setDuplicateFields(new ArrayList<Integer>());
				}
				this.importOptions.getDataOptions().getDuplicateFields().add(Integer.parseInt(attribute.getValue(idAttr)));
			}
		}
		else if (timeHandlingTag.equals(qName))
		{
			if (this.importOptions.getDataOptions() == null)
			{
				this.importOptions.setDataOptions(new DataOptions());
			}
			// Time and date strings are passed through unchanged. A missing attribute gives null
			// from Attributes.getValue, and that null is what gets stored.
			this.importOptions.getDataOptions().setDateFormat(attribute.getValue(dateFormatAttr));
			this.importOptions.getDataOptions().setDateSeperator(attribute.getValue(dateSeparatorAttr));
			this.importOptions.getDataOptions().setDateTimeFormat(attribute.getValue(dateTimeFormatAttr));
			this.importOptions.getDataOptions().setUse24Hour(Boolean.parseBoolean(attribute.getValue(use24HourAttr)));
			this.importOptions.getDataOptions().setAMPMSuffix(Boolean.parseBoolean(attribute.getValue(ampmSuffixAttr)));
			this.importOptions.getDataOptions().setAMString(attribute.getValue(amSymbolAttr));
			this.importOptions.getDataOptions().setPMString(attribute.getValue(pmSymbolAttr));
			this.importOptions.getDataOptions().setTimeSeperator(attribute.getValue(timeSeparatorAttr));
			this.importOptions.getDataOptions().setTimeFormat(attribute.getValue(timeFormatAttr));
		}
		else if (realNumberTag.equals(qName))
		{
			if (this.importOptions.getDataOptions() == null)
			{
				this.importOptions.setDataOptions(new DataOptions());
			}
			this.importOptions.getDataOptions().setDigitGroupSeparator(attribute.getValue(digitGroupSeparatorAttr));
			this.importOptions.getDataOptions().setDecimalSeparator(attribute.getValue(decimalSeparatorAttr));
		}
		else if (sourceFileTag.equals(qName))
		{
			if (this.importOptions.getFileOptions() == null)
			{
				this.importOptions.setFileOptions(new FileOptions());
			}
			// The data file name (-o) and file type (-f) yield to the command line, while the
			// separator and titles flag always come from the file.
			if (!isSetByCommandLine("-o"))
			{
				this.importOptions.getFileOptions().setDataFile(attribute.getValue(fileNameAttr));
			}
			if (!isSetByCommandLine("-f"))
			{
				this.importOptions.getFileOptions().setType(attribute.getValue(typeAttr));
			}
			// Uses the attribute spelled as in separatorAttr. The value is stored as a string
			// without being checked.
			this.importOptions.getFileOptions().setSeparator(attribute.getValue(separatorAttr));
			this.importOptions.getFileOptions().setHasTitles(Boolean.parseBoolean(attribute.getValue(titlesAttr)));
		}
		else if (destinationServerTag.equals(qName))
		{
			// A server context is created only if none exists. The server name is then applied
			// unless -x was given.
			if (this.importOptions.getContext() == null)
			{
				this.importOptions.setContext(new ARServerUser());
			}
			String serverName = attribute.getValue(nameAttr);
			if (!isSetByCommandLine("-x"))
			{
				this.importOptions.getContext().setServer(serverName);
			}
		}
		else if (formMapTag.equals(qName))
		{
			inFormMap = true;
			fileForm = attribute.getValue(fileFormAttr);
			serverForm = attribute.getValue(serverFormAttr);
			// An empty fileform is replaced with the placeholder name "ARImport_Data_Holder".
			// buildDocument turns that placeholder back into an empty string when writing.
			if (fileForm.length() == 0)
			{
				fileForm = "ARImport_Data_Holder";
			}
			// Each formmap gets a fresh MappingOptions, so entries from different formmap elements
			// never mix.
			mappingOptions = new MappingOptions();
			currentField = -1;
		}
		else if (mappingTag.equals(qName))
		{
			inMapping = true;
			// Integer.parseInt requires the field attribute to be present and numeric. normal and
			// fallback elements inside this mapping are filed under this id.
			currentField = Integer.parseInt(attribute.getValue(fieldAttr));
		}
		else if (normalTag.equals(qName) && inMapping && inFormMap)
		{
			Mapping mapping = new Mapping();
			// The type attribute must be exactly the name of a Mapping.Type constant, and the
			// switch reads only the attribute that belongs to that type.
			mapping.setType(Mapping.Type.valueOf(attribute.getValue(typeAttr)));
			switch (mapping.getType())
			{
				case FIELDID:
					// For CSV or ASC source files, a token index that is missing or negative falls
					// back to the field id. For example, fieldid="3" with no tokenIndex gives
					// token index 3, tokenIndex="-1" also gives 3, and tokenIndex="2" keeps 2.
					// Other file types keep the given index, or none if it is absent.
					mapping.setFieldId(Integer.parseInt(attribute.getValue(fieldIdAttr)));
					if (attribute.getValue(tokenIndexAttr) != null)
					{
						mapping.setTokenIndex(Integer.parseInt(attribute.getValue(tokenIndexAttr)));
						// This reads the file type from FileOptions, so the sourcefile element has
						// to come before any formmap. buildDocument writes them in that order.
						if (mapping.getTokenIndex() < 0 && (importOptions.getFileOptions().getType().equals(csvValue) || importOptions.getFileOptions().getType().equals("ASC")))
						{
							mapping.setTokenIndex(mapping.getFieldId());
						}
					}
					else if ((importOptions.getFileOptions().getType().equals(csvValue) || importOptions.getFileOptions().getType().equals("ASC")))
					{
						mapping.setTokenIndex(mapping.getFieldId());
					}
					break;
				case FIELDNAME:
					mapping.setFieldName(attribute.getValue(fieldNameAttr));
					break;
				case CONSTANT:
					mapping.setConstant(attribute.getValue(constantAttr));
					break;
				case COMPOUND:
					String compound = attribute.getValue(compoundAttr);
					mapping.setCompound(compound);
					break;
				case KEYWORD:
					String keyword = attribute.getValue(keywordAttr);
					// The literal "$NULL$" is stored as Integer -1 instead of a Keyword.
					// buildDocument writes any Integer or null keyword back as "$NULL$".
					if(keyword.equals("$NULL$"))
					{
						mapping.setKeyword(new Integer(-1));
					}
					else 
					{
						mapping.setKeyword(Keyword.toKeyword(keyword));
					}
					break;
			}
			// The entry is filed under the field id of the enclosing mapping element, in the
			// MappingOptions of the current formmap.
			mappingOptions.addMapping(currentField, mapping);
		}
		else if (fallbackTag.equals(qName) && inMapping && inFormMap)
		{
			// Parsing here matches the normal branch step for step, including the token-index
			// fallback and the "$NULL$" keyword. Only the destination differs (addFallback), so
			// changes to one branch need the same change in the other.
			Mapping mapping = new Mapping();
			mapping.setType(Mapping.Type.valueOf(attribute.getValue(typeAttr)));
			switch (mapping.getType())
			{
				case FIELDID:
					mapping.setFieldId(Integer.parseInt(attribute.getValue(fieldIdAttr)));
					if (attribute.getValue(tokenIndexAttr) != null)
					{
						mapping.setTokenIndex(Integer.parseInt(attribute.getValue(tokenIndexAttr)));
						if (mapping.getTokenIndex() < 0 && (importOptions.getFileOptions().getType().equals(csvValue) || importOptions.getFileOptions().getType().equals("ASC")))
						{
							mapping.setTokenIndex(mapping.getFieldId());
						}
					}
					else if ((importOptions.getFileOptions().getType().equals(csvValue) || importOptions.getFileOptions().getType().equals("ASC")))
					{
						mapping.setTokenIndex(mapping.getFieldId());
					}
					break;
				case FIELDNAME:
					mapping.setFieldName(attribute.getValue(fieldNameAttr));
					break;
				case CONSTANT:
					mapping.setConstant(attribute.getValue(constantAttr));
					break;
				case COMPOUND:
					String compound = attribute.getValue(compoundAttr);
					mapping.setCompound(compound);
					break;
				case KEYWORD:
					String keyword = attribute.getValue(keywordAttr);
					if(keyword.equals("$NULL$"))
					{
						mapping.setKeyword(new Integer(-1));
					}
					else 
					{
						mapping.setKeyword(Keyword.toKeyword(keyword));
					}
					break;
			}
			// Stored as the fallback for the current field, kept apart from the normal mapping
			// under the same id.
			mappingOptions.addFallback(currentField, mapping);
		}
	}

	
	/**
	 * (non-Java JavaDoc)
	 * @param prefix String
	 * @param uri String
	 * @throws SAXException ex
	 * @see org.xml.sax.helpers.DefaultHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	@Override
	public void startPrefixMapping(final String prefix, final String uri) throws SAXException
	{

	}
	
	
	/**
	 * Serializes the options to an XML string.
	 * 
	 * @param options ImportOptions
	 * @return String
	 * @throws ParserConfigurationException Ex
	 * @throws IOException Ex
	 * @throws TransformerFactoryConfigurationError Ex
	 * @throws TransformerException Ex
	 */
	public String generateXML(final ImportOptions options) throws ParserConfigurationException, IOException, TransformerFactoryConfigurationError, TransformerException
	{
		// A null options argument yields an empty string rather than an exception.
		String buff = "";
		if (options != null)
		{
			Document doc = buildDocument(options);
			Source source = new DOMSource(doc);
			StringWriter stringWriter = new StringWriter();
			Result result = new StreamResult(stringWriter);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// A default Transformer with no output properties, so unlike saveToARMXML the string
			// is not indented.
			Transformer transformer = transformerFactory.newTransformer();
			transformer.transform(source, result);
			buff = stringWriter.toString();
		}
		return buff;
	}
	

	/**
	 * Writes the options as indented XML to the given file; failures are logged.
	 * 
	 * @param options ImportOptions
	 * @param fileName String
	 * @param log boolean
	 * @throws IOException ex
	 * @throws ParserConfigurationException ex
	 */
	public void saveToARMXML(final ImportOptions options, final String fileName, final boolean log) throws IOException, ParserConfigurationException
	{
		// The logger comes from thread-local storage, so failures are reported to the logger of
		// the calling thread.
		Logger logClass = ThreadLocalStorage.getLogger();
		// With a null file name nothing is written and nothing is logged.
		if (fileName != null)
		{
			FileOutputStream fos = null;
			try
			{
				// Building the document inside the try means a failure here, such as a missing
				// options section, is logged instead of thrown to the caller.
				Document doc = buildDocument(options);

				Source source = new DOMSource(doc);
				File file = new File(fileName);
				fos = new FileOutputStream(file);
				Result result = new StreamResult(fos);
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.transform(source, result);
			}
			catch (Exception e)
			{
				// Any failure from building, opening or transforming ends here. It is logged with
				// the map-not-saved message and the exception, and is not rethrown.
				logClass.error(MessageFormat.format(ImportErrors.MAP_FILE_NOT_SAVED.toDefMsg(), e), e);
			}
			finally
			{
				// The stream is closed whether or not writing succeeded. An IOException from close
				// does propagate, since only the try body is caught.
				if (fos != null)
				{
					fos.close();
				}
			}
		}
	}

	
	/**
	 * Build the XML document based on the options
	 * @param options importoptions
	 * @return built document..
	 * @throws ParserConfigurationException PCE
	 */
	private Document buildDocument(final ImportOptions options) throws ParserConfigurationException
	{
		// Produces the layout that startElement reads: an importmapping root holding options
		// (datahandling, timehandling, realnumberhandling, flags and an optional
		// duplicatematching), then sourcefile, destinationserver and formmappings. It dereferences
		// DataOptions, FileOptions and the server context directly, so all three must be set.
		DocumentBuilderFactory documentBF = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentB = documentBF.newDocumentBuilder();
		Document doc = documentB.newDocument();

		Element nodeRoot = doc.createElement(importMappingTag);
		doc.appendChild(nodeRoot);

		Element nodeOptions = doc.createElement(optionsTag);
		nodeRoot.appendChild(nodeOptions);

		Element nodeDatahandling = doc.createElement(dataHandlingTag);
		nodeOptions.appendChild(nodeDatahandling);
		// Enum names are written with name(), which is exactly the text that valueOf reads back
		// during parsing.
		nodeDatahandling.setAttribute(badRecordsAttr, options.getDataOptions().getBadRecordHandling().name());
		nodeDatahandling.setAttribute(stripLeadingAttr, Boolean.toString(options.getDataOptions().isStripLeading()));
		nodeDatahandling.setAttribute(stripTrailingAttr, Boolean.toString(options.getDataOptions().isStripTrailing()));
		nodeDatahandling.setAttribute(truncateAttr, Boolean.toString(options.getDataOptions().isTruncate()));
		nodeDatahandling.setAttribute(duplicateRecordsAttr, options.getDataOptions().getDuplicateIdHandling().name());
		nodeDatahandling.setAttribute(transactionSizeAttr, Integer.toString(options.getDataOptions().getTransactionSize()));

		Element nodeTimeHandling = doc.createElement(timeHandlingTag);
		nodeOptions.appendChild(nodeTimeHandling);
		nodeTimeHandling.setAttribute(dateFormatAttr, options.getDataOptions().getDateFormat());
		nodeTimeHandling.setAttribute(dateSeparatorAttr, options.getDataOptions().getDateSeperator());
		nodeTimeHandling.setAttribute(dateTimeFormatAttr, options.getDataOptions().getDateTimeFormat());
		nodeTimeHandling.setAttribute(amSymbolAttr, options.getDataOptions().getAMString());
		nodeTimeHandling.setAttribute(pmSymbolAttr, options.getDataOptions().getPMString());
		nodeTimeHandling.setAttribute(timeFormatAttr, options.getDataOptions().getTimeFormat());
		nodeTimeHandling.setAttribute(timeSeparatorAttr, options.getDataOptions().getTimeSeperator());
		nodeTimeHandling.setAttribute(use24HourAttr, Boolean.toString(options.getDataOptions().is24Hour()));
		nodeTimeHandling.setAttribute(ampmSuffixAttr, Boolean.toString(options.getDataOptions().isAMPMSuffix()));

		Element nodeRealNumberHandling = doc.createElement(realNumberTag);
		nodeOptions.appendChild(nodeRealNumberHandling);
		// String.valueOf turns the stored separators into text, whatever type the getters return.
		nodeRealNumberHandling.setAttribute(digitGroupSeparatorAttr, String.valueOf(options.getDataOptions().getDigitGroupSeparator()));
		nodeRealNumberHandling.setAttribute(decimalSeparatorAttr, String.valueOf(options.getDataOptions().getDecimalSeparator()));

		Element nodeFlags = doc.createElement(flagsTag);
		nodeOptions.appendChild(nodeFlags);
		nodeFlags.setAttribute(multiMatchAttr, options.getDataOptions().getMultiMatch().name());
		nodeFlags.setAttribute(allowTooFewAttr, Boolean.toString(options.getDataOptions().isAllowTooFew()));
		nodeFlags.setAttribute(allowTooManyAttr, Boolean.toString(options.getDataOptions().isAllowTooMany()));
		nodeFlags.setAttribute(disablePatternAttr, Boolean.toString(options.getDataOptions().isDisablePattern()));
		nodeFlags.setAttribute(disableRequiredAttr, Boolean.toString(options.getDataOptions().isDisableRequired()));
		nodeFlags.setAttribute(forceOverrideAttr, Boolean.toString(options.getDataOptions().isForceoverride()));
		nodeFlags.setAttribute(suppressDefaultsAttr, Boolean.toString(options.getDataOptions().isSuppressDefaults()));
		nodeFlags.setAttribute(suppressFiltersAttr, Boolean.toString(options.getDataOptions().isSuppressFilters()));

		// The duplicatematching block is written only for a non-empty list. Null ids in the list
		// are skipped.
		if (options.getDataOptions().getDuplicateFields() != null && !options.getDataOptions().getDuplicateFields().isEmpty())
		{
			Element nodeDuplicateMatching = doc.createElement(duplicateMatchingTag);
			nodeOptions.appendChild(nodeDuplicateMatching);
			for (Integer field : options.getDataOptions().getDuplicateFields())
			{
				if (field != null)
				{
					Element nodeFieldId = doc.createElement(fieldTag);
					nodeFieldId.setAttribute(idAttr, field.toString());
					nodeDuplicateMatching.appendChild(nodeFieldId);
				}
			}
		}

		// sourcefile and destinationserver sit directly under the root, not under options. Reading
		// does not care, because startElement matches on the element name only.
		Element nodeSourceFile = doc.createElement(sourceFileTag);
		nodeRoot.appendChild(nodeSourceFile);
		nodeSourceFile.setAttribute(fileNameAttr, options.getFileOptions().getDataFile());
		nodeSourceFile.setAttribute(typeAttr, options.getFileOptions().getType());
		nodeSourceFile.setAttribute(separatorAttr, options.getFileOptions().getSeparator());
		nodeSourceFile.setAttribute(titlesAttr, Boolean.toString(options.getFileOptions().isHasTitles()));

		Element nodeDestinationServer = doc.createElement(destinationServerTag);
		nodeRoot.appendChild(nodeDestinationServer);
		nodeDestinationServer.setAttribute(nameAttr, options.getContext().getServer());

		Element nodeFormMap = null;
		Element nodeFormMappings = doc.createElement(formMappingsTag);
		nodeRoot.appendChild(nodeFormMappings);
		// The outer key is the file form and the inner key is the server form, each pair mapping
		// to its MappingOptions. This is the same pairing that endElement registers.
		Map<String, Map<String, MappingOptions>> origfileNameMap = options.getFormMappingOptions();
		for (String filename : origfileNameMap.keySet())
		{
			if (filename != null)
			{
				Map<String, MappingOptions> nameMap = origfileNameMap.get(filename);
				// the placeholder data form is written back as an empty file form
				String tempfileForm = null;
				if (filename.equals("ARImport_Data_Holder"))
				{
					tempfileForm = "";
				}
				else
				{
					tempfileForm = filename;
				}
				if (nameMap != null)
				{
					for (String nameFrom : nameMap.keySet())
					{
						if (nameFrom != null)
						{
							MappingOptions options1 = nameMap.get(nameFrom);
							// A form pair is written only when it has at least one normal mapping.
							// A pair holding only fallbacks produces no formmap element.
							if (options1 != null && options1.getMappings() != null && !options1.getMappings().isEmpty())
							{
								nodeFormMap = doc.createElement(formMapTag);
								nodeFormMap.setAttribute(fileFormAttr, tempfileForm);
								nodeFormMap.setAttribute(serverFormAttr, nameFrom);
								nodeFormMappings.appendChild(nodeFormMap);

								// The union of field ids from normal mappings and fallbacks, so a
								// field that has only a fallback still gets its own mapping
								// element. Being a HashSet, it does not sort the output order.
								Set<Integer> allFields = new HashSet<Integer>();
								if (options1.getMappings() != null && !options1.getMappings().isEmpty())
								{
									allFields.addAll(options1.getMappings().keySet());
								}
								if (options1.getFallbacks() != null && !options1.getFallbacks().isEmpty())
								{
									allFields.addAll(options1.getFallbacks().keySet());
								}

								for (Integer field : allFields)
								{
									if (field != null)
									{
										Mapping mapping = null;
										Mapping fallback = null;
										// Either lookup may return null for a given field. The
										// mapping element is written only when at least one of the
										// two exists.
										mapping = options1.getMappings().get(field);
										if (options1.getFallbacks() != null && !options1.getFallbacks().isEmpty())
										{
											fallback = options1.getFallbacks().get(field);
										}
										if (mapping != null || fallback != null)
										{
											Element nodeField = doc.createElement(mappingTag);
											nodeField.setAttribute(fieldAttr, field.toString());
											nodeFormMap.appendChild(nodeField);
											if (mapping != null)
											{
												Element nodeNormal = doc.createElement(normalTag);
												nodeNormal.setAttribute(typeAttr, mapping.getType().name());
												switch (mapping.getType())
												{
													case FIELDID:
														nodeNormal.setAttribute(fieldIdAttr, Integer.toString(mapping.getFieldId()));
														// tokenIndex is always written for FIELDID, so a
														// re-read file takes the explicit index and the
														// CSV/ASC fallback applies only when that index is
														// negative.
														nodeNormal.setAttribute(tokenIndexAttr, Integer.toString(mapping.getTokenIndex()));
														break;
													case FIELDNAME:
														nodeNormal.setAttribute(fieldNameAttr, mapping.getFieldName());
														break;
													case CONSTANT:
														nodeNormal.setAttribute(constantAttr, mapping.getConstant());
														break;
													case COMPOUND:
														nodeNormal.setAttribute(compoundAttr, mapping.getCompound());
														break;
													case KEYWORD:
														Object object = mapping.getKeyword();
														// An Integer or null keyword is written as "$NULL$",
														// which startElement reads back as Integer -1.
														if (object instanceof Integer || object == null)
														{
															nodeNormal.setAttribute(keywordAttr, "$NULL$");
														}
														else if (object instanceof Keyword)
														{
															nodeNormal.setAttribute(keywordAttr, object.toString());
														}
														break;
												}
												nodeField.appendChild(nodeNormal);
											}
											if (fallback != null)
											{
												Element nodefallback = doc.createElement(fallbackTag);
												// The fallback element is written just like the
												// normal one above, so the two switches must be
												// changed together.
												nodefallback.setAttribute(typeAttr, fallback.getType().name());
												nodeField.appendChild(nodefallback);
												switch (fallback.getType())
												{
													case FIELDID:
														nodefallback.setAttribute(fieldIdAttr, Integer.toString(fallback.getFieldId()));
														nodefallback.setAttribute(tokenIndexAttr, Integer.toString(fallback.getTokenIndex()));
														break;
													case FIELDNAME:
														nodefallback.setAttribute(fieldNameAttr, fallback.getFieldName());
														break;
													case CONSTANT:
														nodefallback.setAttribute(constantAttr, fallback.getConstant());
														break;
													case COMPOUND:
														nodefallback.setAttribute(compoundAttr, fallback.getCompound());
														break;
													case KEYWORD:
														Object object = fallback.getKeyword();
														if (object instanceof Integer || object == null)
														{
															nodefallback.setAttribute(keywordAttr, "$NULL$");
														}
														else if (object instanceof Keyword)
														{
															nodefallback.setAttribute(keywordAttr, object.toString());
														}
														break;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return doc;
	}



	/**
	 * (non-Java JavaDoc)
	 * @param file File
	 * @throws SAXException SAXException
	 * @throws IOException IOException
	 * @throws ParserConfigurationException ParserConfigurationException
	 * @see com.zaldetra.arsys.apiext.data.IParser#parseXML(java.io.File)
	 */
	public void parseXML(final File file) throws SAXException, IOException, ParserConfigurationException
	{
		SAXParserFactory saxpf = SAXParserFactory.newInstance();
		// external entities and DTDs are not resolved
		saxpf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxpf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxpf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// This handler receives all callbacks, so every parse writes into the ImportOptions given
		// at construction. setFeature throws if the factory does not recognize one of the
		// features, and that exception reaches the caller before any parsing starts.
		saxpf.newSAXParser().parse(file, this);
	}

	
	/**
	 * (non-Java JavaDoc)
	 * @param filename String
	 * @throws SAXException SAXException
	 * @throws IOException IOException
	 * @throws ParserConfigurationException ParserConfigurationException
	 * @see com.zaldetra.arsys.apiext.data.IParser#parseFile(java.lang.String)
	 */
	public void parseFile(final String filename) throws SAXException, IOException, ParserConfigurationException
	{
		// Delegates to parseXML after wrapping the name in a File.
		File file = new File(filename);
		if (file != null)
		{
			this.parseXML(file);
		}
	}

	
	/**
	 * (non-Java JavaDoc)
	 * @param listener IParseListener
	 * @see com.zaldetra.arsys.apiext.data.IParser#addListener(com.zaldetra.arsys.apiext.data.IParseListener)
	 */
	public void addListener(final IParseListener listener)
	{
		// No duplicate check is made, so a listener added twice receives each event twice.
		listeners.add(listener);
	}

	
	/**
	 * (non-Java JavaDoc)
	 * @param listener IParseListener
	 * @see com.zaldetra.arsys.apiext.data.IParser#removeListener(com.zaldetra.arsys.apiext.data.IParseListener)
	 */
	public void removeListener(final IParseListener listener)
	{
		// Removes one registration of the listener, matched by equals.
		listeners.remove(listener);
	}

	
	/**
	 * (non-Java JavaDoc)
	 * @param event ParseEvent
	 * @throws ARImportException ARImportException
	 * @throws ARException ARException
	 * @see com.zaldetra.arsys.apiext.data.IParser#fireEvent(com.zaldetra.arsys.apiext.data.ParseEvent)
	 */
	public void fireEvent(final ParseEvent event) throws ARImportException, ARException
	{
		// Listeners are called in the order they were added. An exception from one listener stops
		// delivery to the ones after it and propagates to the caller.
		if (listeners != null && listeners.size() > 0)
		{
			for (IParseListener listener : listeners)
			{
				listener.handleEvent(event);
			}
		}
	}

	
	/**
	 * (non-Java JavaDoc)
	 * @return abort boolean
	 * @see com.zaldetra.arsys.apiext.data.IParser#isAbort()
	 */
	public boolean isAbort()
	{
		// Polls the listeners on every call and stops at the first one reporting abort. The result
		// is stored, so later calls keep returning true even if that listener changes its mind,
		// until setAbort(false).
		if (listeners != null && listeners.size() > 0)
		{
			for (IParseListener listener : listeners)
			{
				if (listener.isAbort())
				{
					this.abort = true;
					break;
				}
			}
		}
		return this.abort;
	}

	
	/**
	 * (non-Java JavaDoc)
	 * @param flag boolean
	 * @see com.zaldetra.arsys.apiext.data.IParser#setAbort(boolean)
	 */
	public void setAbort(final boolean flag)
	{
		this.abort = flag;
	}


	
	/**
	 * (non-Java JavaDoc)
	 * @return boolean
	 * @see com.zaldetra.arsys.apiext.data.IParser#isCopyToLog()
	 */
	public boolean isCopyToLog()
	{
		// Always false. setCopyToLog below ignores its argument, so the setting cannot be changed.
		return false;
	}


	
	/**
	 * (non-Java JavaDoc)
	 * @param copyToLog boolean
	 * @see com.zaldetra.arsys.apiext.data.IParser#setCopyToLog(boolean)
	 */
	public void setCopyToLog(final boolean copyToLog)
	{

	}


}
