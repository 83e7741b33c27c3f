/*
 * Turns entry trees into an XML response document by walking a tree of ElementTag mappings and
 * reading each mapped field's value from the matching Entry. The constructor builds an empty DOM
 * with a prefixed ROOT element and a configured Transformer. A generate method then descends the
 * mapping tags: writeFrom expands a form mapping once per matching sub-entry, writeField emits
 * leaf values, writeChoice picks one branch and writeElement emits plain wrapper elements. All
 * writers share the rootElement field as a cursor to the element being filled; writeElement moves
 * it into each new non-leaf element, and callers save and restore it around each subtree. Prefixes
 * collected in namespaceMap are declared on the document root only at the end, and SOAP header and
 * password mappings also fill the passed LoginInfo.
 */
package com.zaldetra.arsys.server.domain.xml.builders;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.PasswordReserveFieldEncryption;
import com.zaldetra.arsys.common.utils.XmlSecurityUtil;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueList;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueListImpl;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.impl.XMLEntryServiceImpl;
import com.zaldetra.arsys.server.domain.xml.data.EntryTree;
import com.zaldetra.arsys.server.domain.xml.data.LoginInfo;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ArrayElement;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ChoiceMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ElementTag;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FieldMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FormMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.SOAPHeaderElement;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.DataFormatException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.mutable.MutableBoolean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class OutputXMLBuilder {

	private static final Logger LOGGER = LoggerFactory.getLogger(OutputXMLBuilder.class);
	
	private static final String XML_NAME_SPACE = "xmlns:";
	/**
	 * Prefixes are this string plus a counter, so namespaces come out as ns0, ns1, ns2 and so on;
	 * ns0 is also the root prefix when no root namespace is given.
	 */
	private static final String NAMESPACE = "ns";
	private static final String DEFAULT_NAMESPACE ="ns0";

	private static final String ROOT = "ROOT";
	private static final String XSD = "xsd";
	private static final String XSI = "xsi";
	
	private static final String XSD_VAL="http://www.w3.org/2001/XMLSchema";
	private static final String XSI_VAL="http://www.w3.org/2001/XMLSchema-instance";
	
	private static final String XSI_TYPE_NAME="xsi:type";
	private static final String XSI_TYPE_VALUE="xsd:";
	
	private static final String CURRENCY_VALUE="currencyValue";
	private static final String CURRENCY_CODE="currencyCode";
	private static final String CURRENCY_CONVERSION_DATE="currencyConversionDate";
	
	private static final String ATTACHMENT_NAME="attachmentName";
	private static final String ATTACHMENT_DATA="attachmentData";
	private static final String ATTACHMENT_ORIG_SIZE="attachmentOrigSize";
	
	/**
	 * Elements and attributes whose schema form equals this value are written without a prefix;
	 * any other form, including null, gets one.
	 */
	private static final String FORM_UNQUALIFIED="unqualified"; 
	
	/**
	 * The Z pattern writes the zone offset without a colon, such as +0530, which
	 * parseDateTimeValue then turns into +05:30.
	 */
	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";
	private static final String XSI_NILL =  "xsi:nil";
	private static final String TRUE = "true";
	private static final String FALSE = "false";
	/**
	 * Maps an XML Schema date type name to its SimpleDateFormat pattern. It is filled once in the
	 * static block, only read afterwards, and shared by all instances.
	 */
	private static Map<String, String> dateFormatPatternMap = new HashMap<String, String>();
	
	private Document document;
	/**
	 * This is a cursor, not only the document root: new children are appended to it, and
	 * writeElement moves it into each non-leaf element it creates.
	 */
	private Element rootElement;
	private Transformer transformer;
	/**
	 * Maps a target namespace URI to its prefix. addTargetNamespace fills it while elements are
	 * written, and writeTargetNamespaceToRoot emits it as xmlns declarations at the end.
	 */
	private Map<String, String> namespaceMap;
	private String rootNamespace;
	private CallContext callContext;
	/**
	 * When set, every field element gets an xsi:type attribute of xsd: followed by the mapping's
	 * data type.
	 */
	private boolean generateXSIType;
	/**
	 * Charset name used to turn encrypted password bytes back into a string.
	 */
	private String serverARCharsetName;
	private XMLEntryServiceImpl.OperationType opType;

	static {
        // Patterns follow the XML Schema lexical forms, which is why the month-day, day and month
        // types start with dashes.
        dateFormatPatternMap.put("dateTime", "yyyy-MM-dd'T'HH:mm:ss");
        dateFormatPatternMap.put("date", "yyyy-MM-dd");
        dateFormatPatternMap.put("gYearMonth", "yyyy-MM");
        dateFormatPatternMap.put("gYear", "yyyy");
        dateFormatPatternMap.put("gMonthDay", "--MM-dd");
        dateFormatPatternMap.put("gDay", "---dd");
        dateFormatPatternMap.put("gMonth", "--MM");
        dateFormatPatternMap.put("time", "HH:mm:ss");
    }
	 
	/**
	 * Builds the empty document and the transformer once, and each generate call writes into this
	 * same document, so one instance serves one output. Parser and transformer configuration
	 * errors are logged and rethrown as ARException.
	 */
	public OutputXMLBuilder(CallContext callContext, String rootTargetNamespace, String encoding, boolean generateXSIType, String serverARCharsetName) throws ARException  {
			
		Document document;
		Element rootElement;
		Transformer transformer;
		
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			this.callContext = callContext;
			this.generateXSIType = generateXSIType;
			this.serverARCharsetName = serverARCharsetName;
			XmlSecurityUtil.addXXEFlags(documentBuilderFactory);
			DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
			document = docBuilder.newDocument();
			document.setXmlStandalone(true);
			namespaceMap = new HashMap<String, String> ();
			// This runs before any element is written, so a non-empty root namespace always gets
			// prefix ns0. A null or empty one leaves rootNamespace as ns0 with no map entry, which
			// shifts later prefixes up by one.
			rootNamespace = addTargetNamespace(rootTargetNamespace, DEFAULT_NAMESPACE);
			String rootElementName = rootNamespace + ":" + ROOT; 
			rootElement = document.createElement(rootElementName);
			document.appendChild(rootElement);
		
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			XmlSecurityUtil.addXXEFlags(transformerFactory);
			transformer = transformerFactory.newTransformer();
			// Keeps the XML declaration and asks for indented output; the two keys in the Xalan
			// namespace set a newline line separator and a four-space indent.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no"); 
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The output goes to a StringWriter, so this encoding only sets what the declaration
            // states; the returned value is still a Java String.
            transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
            transformer.setOutputProperty("{http://xml.apache.org/xalan}line-separator", "\n");
            transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");     
		} catch (ParserConfigurationException e) {
			LOGGER.error(e.getMessage());
			throw new ARException(2, 8938, e.getMessage());
		} catch (TransformerConfigurationException e) {
			LOGGER.error(e.getMessage());
			throw new ARException(2, 8938, e.getMessage());
		}
		
		// These three fields are assigned only after every step succeeded; a configuration failure
		// throws before any of them is set.
		this.document=document;
		this.rootElement = rootElement;
		this.transformer = transformer;
	}
	
	
	/**
	 * Writes one entry tree under the document root and returns the serialised XML, or null when
	 * parentTree is null. The cursor is reset to the saved root after writing, because nested
	 * writes can leave it on a deeper element and the namespace declarations must land on the
	 * document root.
	 */
	public String generateOutputXML(FormRepository formRepository, ElementTag elementTag, EntryTree parentTree, XMLEntryServiceImpl.OperationType opType, LoginInfo loginInfo) throws ARException {
		this.opType = opType;
		Element parentElement;
		String xmlString = null;
		if (parentTree == null ) {
			return null;
		}

		parentElement = rootElement;
		writeElementsToXML(formRepository, elementTag,  parentTree, rootNamespace, opType, null, null, loginInfo);
		rootElement = parentElement;
		// Declarations go last because the prefixes are known only after every element has been
		// written.
		writeTargetNamespaceToRoot();
		if (transformer != null) {
			xmlString = transformXMLDocToStrign();
		}

		return xmlString;
	}
	
	
	/**
	 * Works like generateOutputXML for several entry trees and returns null for an empty list.
	 * Otherwise the shared wrapper elements are written once and each tree is written beneath
	 * them, so the entries end up as siblings inside one wrapper.
	 */
	public String generateOutputXMLGetMulti(FormRepository formRepository, ElementTag elementTag, List<EntryTree> dbEntries, XMLEntryServiceImpl.OperationType opType, LoginInfo loginInfo) throws ARException {
		this.opType = opType;
		Element parentElement;
		String xmlString = null;
		if (dbEntries.isEmpty()) {
			return null;
		}
		// A SOAP header tag is passed through unchanged, so each entry is written through
		// writeSOAPHeader in full.
		ElementTag nonRoot = elementTag;
		parentElement = rootElement;
		// write the unmapped wrapper elements once, then each entry below them
		if (!(elementTag instanceof SOAPHeaderElement)) {
			// For a mapping ROOT > Response > Items > FormMapping, this writes Response and Items,
			// leaves the cursor on Items and returns the Items tag, whose children are then
			// written once per entry.
			nonRoot = writeNonRootElementsToXML(elementTag, loginInfo, new MutableBoolean(false));	
		}
		for (EntryTree parentTree : dbEntries) {
			writeElementsToXML(formRepository, nonRoot, parentTree, rootNamespace, opType, null, null, loginInfo);
		}
		rootElement = parentElement;
		writeTargetNamespaceToRoot();
		if (transformer != null) {
			xmlString = transformXMLDocToStrign();
		}

		return xmlString;
	}

	// writes the plain elements down to the first mapped element and returns the tag holding it
	private ElementTag writeNonRootElementsToXML(ElementTag elementTag, LoginInfo loginInfo, MutableBoolean nonRootFound) throws ARException {
		// Depth-first walk in which each plain child is written, moving the cursor into it, and
		// then searched recursively. The shared nonRootFound flag ends the walk at the first
		// mapping tag found anywhere below, so later siblings are neither written nor searched.
		// Children named ROOT are descended into without being written.
		ElementTag nonRoot = elementTag;
		for (ElementTag innerElementTag : elementTag.getElements()) {
			if (nonRootFound.booleanValue()) {
				return nonRoot;
			}
			if (innerElementTag instanceof FormMapping || innerElementTag instanceof FieldMapping || innerElementTag instanceof ChoiceMapping || innerElementTag instanceof ArrayElement) {
				nonRootFound.setValue(true);
				return nonRoot;
			} else if (!innerElementTag.getName().equals(ROOT)) {
				writeElement(innerElementTag, rootNamespace, null, null, false, loginInfo);
			}
			
			nonRoot = writeNonRootElementsToXML(innerElementTag, loginInfo, nonRootFound);
		}
		return nonRoot;
	}	

	
	/**
	 * A SOAP header subtree goes to writeSOAPHeader; any other tag has its children written
	 * through the list overload.
	 */
	private void writeElementsToXML(FormRepository formRepository, ElementTag elementTag, EntryTree parentTree, String parentNamespace, XMLEntryServiceImpl.OperationType opType, Entry entry, Form form, LoginInfo loginInfo) throws ARException {
		if (elementTag instanceof SOAPHeaderElement) {
			writeSOAPHeader(formRepository, elementTag, parentTree, parentNamespace, opType, entry, form, loginInfo);
		} else {
			List<ElementTag> elementTags = elementTag.getElements();
			writeElementsToXML(formRepository, elementTags, parentTree, parentNamespace, opType, entry, form, loginInfo);
		}
	}

	/**
	 * Handles each child by kind. Form mappings expand into entries from parentTree, field
	 * mappings read from entry and form, choices pick one branch and arrays always emit their
	 * wrapper. Any other tag is a plain element, written unless it is named ROOT, with its
	 * children written inside it.
	 */
	private void writeElementsToXML(FormRepository formRepository, List<ElementTag> elementTags, EntryTree parentTree, String parentNamespace, XMLEntryServiceImpl.OperationType opType, Entry entry, Form form, LoginInfo loginInfo) throws ARException {
		for (ElementTag innerElementTag : elementTags) {
			if (innerElementTag instanceof FormMapping) {
				FormMapping formMapping = (FormMapping)innerElementTag;
				writeFrom(formRepository, formMapping, parentTree, parentNamespace, opType, loginInfo);
			} else if (innerElementTag instanceof FieldMapping) {
				FieldMapping fieldMapping = (FieldMapping)innerElementTag;
				writeField(fieldMapping, entry, form, parentNamespace, false, loginInfo);
			} else if (innerElementTag instanceof ChoiceMapping) {
				ChoiceMapping choiceMapping = (ChoiceMapping)innerElementTag;
				writeChoice(formRepository, choiceMapping, parentTree, entry, form, parentNamespace, opType, loginInfo);
			} else if (innerElementTag instanceof ArrayElement) {
				writeArrayElements(formRepository, innerElementTag, parentTree, parentNamespace, opType, entry, form, loginInfo);
			} else {
				String namespace = parentNamespace;
				// Saved so the cursor returns here once writeElement has moved it into the new
				// element and the subtree is done; without the restore, the following siblings
				// would nest inside that element.
				Element parentElement = rootElement;

				if (!innerElementTag.getName().equals(ROOT)) {
					namespace = writeElement(innerElementTag, parentNamespace, entry, form, false, loginInfo);
				}

				writeElementsToXML(formRepository, innerElementTag, parentTree, namespace, opType, entry, form, loginInfo);
				rootElement = parentElement;
			}
		}
	}
	
	
	/**
	 * Writes the array wrapper, then each item element inside it together with the item's
	 * children. The cursor goes back to the wrapper after each item, so items stay siblings, and
	 * back to the caller's element at the end.
	 */
	private void writeArrayElements(FormRepository formRepository, ElementTag arrayElementTag, EntryTree parentTree, String parentNamespace, XMLEntryServiceImpl.OperationType operationType, Entry entry, Form form, LoginInfo loginInfo) throws ARException {
		Element parentElement = rootElement;
		String namespace = parentNamespace;

		// always write out the array even if everything in it is empty or null
		namespace = writeElement(arrayElementTag, parentNamespace, entry, form, false, loginInfo);
		
		for (ElementTag innerElementTag : arrayElementTag.getElements()) {
			Element arrayElement = rootElement;
			// put each array item
			namespace = writeElement(innerElementTag, namespace, entry, form, false, loginInfo);
			writeElementsToXML(formRepository, innerElementTag, parentTree, namespace, opType, entry, form, loginInfo);
			rootElement = arrayElement;
		}
			
		rootElement = parentElement;

	}
	
	
	/**
	 * Field mappings in a header are written as required, so a missing value still gives an empty
	 * element. Other tags are written with soapHeader set, which lets writeElement record user
	 * name and password into loginInfo before the method recurses into them.
	 */
	private void writeSOAPHeader(FormRepository formRepository, ElementTag elementTag, EntryTree parentTree, String parentNamespace, XMLEntryServiceImpl.OperationType operationType, Entry entry, Form form, LoginInfo loginInfo) throws ARException {
		for (ElementTag innerElementTag : elementTag.getElements()) {
			if (innerElementTag instanceof FieldMapping) {
				FieldMapping fieldMapping = (FieldMapping)innerElementTag;
				writeField(fieldMapping, entry, form, parentNamespace, true, loginInfo);
			} else {
				String namespace = parentNamespace;
				Element parentElement = rootElement;
				namespace = writeElement(innerElementTag, parentNamespace, entry, form, true, loginInfo);
			
				writeSOAPHeader(formRepository, innerElementTag, parentTree, namespace, opType, entry, form, loginInfo);
				rootElement = parentElement;
			}
		}
	}
	
	
	/**
	 * Writes a form mapping once per matching entry of parentTree and writes nothing when the
	 * mapping has no form name. Each entry tree's own record, from getParentEntry, supplies the
	 * field values, and nested form mappings recurse with that entry tree as their parent.
	 */
	private void writeFrom(FormRepository formRepository, FormMapping formMapping, EntryTree parentTree, String parentNamespace, XMLEntryServiceImpl.OperationType opType, LoginInfo loginInfo) throws ARException {
		String namespace = parentNamespace;

		String formName = formMapping.getFormName();
		if (formName == null || formName.isEmpty()) {
			return;
		}
					
		Form form = formRepository.get(formName);
		List<EntryTree> list = parentTree.getSubEntriesByFormName().get(formName);
		// With no sub-entries of this form, the tree itself is used when it already belongs to
		// this form and either the mapping requires an occurrence or the tree's entry has field
		// values; otherwise list stays null.
		if (list == null && formName.equals(parentTree.getFormName()) && (formMapping.getMinOccurs() > 0 || (parentTree.getParentEntry() != null && !parentTree.getParentEntry().getFieldValues().isEmpty()))) {
			list = Collections.singletonList(parentTree);
		} else if (list != null) {
			// drop all the parallel nesting forms that don't match the form mapping
			for (Iterator<EntryTree> entryItr = list.iterator(); entryItr.hasNext();) {
				EntryTree entryTree = entryItr.next();
				// An entry is dropped only when both it and the mapping carry a foreign key id and
				// the two differ; an entry or mapping without one is kept. Removal goes through
				// the iterator, so it changes the list that the tree's map returned.
				if (entryTree.getForeignKeyId() != null && formMapping.getFormForeignKeyId() != null && !formMapping.getFormForeignKeyId().equals(entryTree.getForeignKeyId())) {
					entryItr.remove();
				}
			}
		}
		// Enforces minOccurs on what is left after filtering. For minOccurs 2 with one matching
		// entry, 1 < 2, so the call fails with the mapping name.
		if ((list == null && formMapping.getMinOccurs() > 0) || (list != null && list.size() < formMapping.getMinOccurs())) {
			throw new ARException(2, 8964, formMapping.getName());
		}

		if (list != null) {
			for (EntryTree entryTree : list) {
				
				// Saved per entry so that each entry's element is written as a sibling under the
				// same parent.
				Element tempElement = rootElement;
				
				// A mapping named ROOT writes no element of its own, and its children go straight
				// into the current cursor element.
				if (!formMapping.getName().equals(ROOT)) {
					namespace = writeElement(formMapping, parentNamespace, entryTree.getParentEntry(), form, false, loginInfo);
				}
				
				for (ElementTag elementTag : formMapping.getElements()) {
					if (elementTag instanceof FormMapping) {
						FormMapping innerFormMapping = (FormMapping)elementTag;
						writeFrom(formRepository, innerFormMapping, entryTree, namespace, opType, loginInfo);
					} else if (elementTag instanceof FieldMapping) {
						FieldMapping fieldMapping = (FieldMapping)elementTag;
						writeField(fieldMapping, entryTree.getParentEntry(), form, namespace, false, loginInfo);
					} else if (elementTag instanceof ChoiceMapping) {
						ChoiceMapping choiceMapping = (ChoiceMapping)elementTag;
						writeChoice(formRepository, choiceMapping, entryTree, entryTree.getParentEntry(), form, namespace, opType, loginInfo);	
					} else {
						Element parentElement = rootElement;
						namespace = writeElement(elementTag, parentNamespace, entryTree.getParentEntry(), form, false, loginInfo);
		
						writeElementsToXML(formRepository, elementTag, entryTree, namespace, opType, entryTree.getParentEntry(), form, loginInfo);
						rootElement = parentElement;
					}
				}
	
				rootElement = tempElement;

				// For a ROOT-named mapping, the attributes go onto the element the cursor was
				// restored to, the one enclosing the form, using values from this entry. With
				// several entries, later values overwrite earlier ones of the same name.
				if (formMapping.getName().equals(ROOT) && (!formMapping.getAttributes().isEmpty())) {
					Map<String, String> attributeValueMap = getAttributeValueMap(formMapping.getAttributes(), entryTree.getParentEntry(), form, parentNamespace);
					if (attributeValueMap!=null && (!attributeValueMap.isEmpty())) {
						Set<String> fieldNames = attributeValueMap.keySet();
						for (String fieldName:fieldNames) {
							String value = attributeValueMap.get(fieldName);
							rootElement.setAttribute(fieldName, value);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Emits one leaf element for a field mapping and appends it to the cursor. A null value drops
	 * the element unless minOccurs is above zero or the element is required or nillable, in which
	 * case an empty string stands in. An empty value is then replaced by a non-empty default
	 * value.
	 */
	private void writeField(FieldMapping fieldMapping, Entry entry, Form form, String parentNamespace, boolean requiredElement, LoginInfo loginInfo) throws ARException {
		String name = fieldMapping.getName();
		String xmlValue = getXMLValue(fieldMapping, entry,  form);
		boolean isXmlValueNull = false;
		boolean isXmlValueEmpty = true;
		if (xmlValue == null) {
			int minOccurs = fieldMapping.getMinOccurs();
			if (minOccurs > 0 || requiredElement || fieldMapping.isNillable()) {
				xmlValue = "";
			}
			
			isXmlValueNull = true;
		}

		if (xmlValue != null) {
			if (xmlValue.length() == 0) {
				String defaultValue = fieldMapping.getDefaultValue();
				if (defaultValue != null && defaultValue.length() != 0) {
					xmlValue = defaultValue;
					isXmlValueEmpty = false;
				}
			} else {
				isXmlValueEmpty = false;
			}
						
			// A password is encrypted only when it has at most 30 characters, so a longer value
			// passes through as it is. The resulting text is both written to the element and
			// stored in loginInfo.
			if (fieldMapping.isArPassword()) {
				if (xmlValue.length() <= 30) {
					xmlValue = encryptPassword(xmlValue);
				}
				loginInfo.setPassword(xmlValue);
				
				String pwdType = fieldMapping.getArPasswordType();
				if (pwdType != null && !pwdType.isEmpty()){
					loginInfo.setPasswordType(pwdType);
				}
			} 
			
			if (document != null && rootElement != null) {
				name = concatNameSpace(name, fieldMapping, parentNamespace);
				Element element = document.createElement(name);
				Text textNode = document.createTextNode(xmlValue);
				
			
				if (generateXSIType) {
					element.setAttribute(XSI_TYPE_NAME, XSI_TYPE_VALUE + fieldMapping.getDataType());
				}
				
				// xsi:nil is set only when the entry had no value, no default replaced it and the
				// mapping is nillable. A null value with a default gives the default text and no
				// nil marker.
				if (isXmlValueNull && isXmlValueEmpty && fieldMapping.isNillable()) {
					element.setAttribute(XSI_NILL, TRUE); 
				}
				
				// add any attributes
				if (fieldMapping.getAttributes() != null && !fieldMapping.getAttributes().isEmpty()) {
					Map<String, String> attributeValueMap = getAttributeValueMap(fieldMapping.getAttributes(), entry, form, parentNamespace);
					if (attributeValueMap!=null && (!attributeValueMap.isEmpty())) {
						Set<String> fieldNames = attributeValueMap.keySet();
						for (String fieldName:fieldNames) {
							String value = attributeValueMap.get(fieldName);
							element.setAttribute(fieldName, value);
						}
					}
				}
				
				element.appendChild(textNode);
				rootElement.appendChild(element);
			}
		}
}
	
	/**
	 * The branch name comes from the choice field's value in the entry, or from the mapping's
	 * default value when there is no choice field. A name with no matching branch writes nothing.
	 */
	private void writeChoice(FormRepository formRepository, ChoiceMapping choiceMapping, EntryTree parentTree, Entry entry, Form form, String parentNamespace, XMLEntryServiceImpl.OperationType opType, LoginInfo loginInfo) throws ARException {
		FieldMapping choiceField = choiceMapping.getChoiceField();
		String elementName = null;
		
		if (choiceField == null) {
			elementName = choiceMapping.getDefaultValue();
		} else {
			elementName = getXMLValue(choiceField, entry,  form);
		}
		writeChoiceField(formRepository, choiceMapping, parentTree, elementName, form, entry, parentNamespace, opType, loginInfo);
	}

	private void writeChoiceField(FormRepository formRepository, ChoiceMapping choiceMapping, EntryTree parentTree, String fieldName, Form form, Entry entry, String parentNamespace, XMLEntryServiceImpl.OperationType opType, LoginInfo loginInfo) throws ARException {
		ElementTag elementTag = choiceMapping.getElement(fieldName);
		if (elementTag != null) {
			// Wrapped in a one-element list so that the chosen branch goes through the same
			// dispatch as any other child, whatever its kind.
			writeElementsToXML(formRepository, Collections.singletonList(elementTag), parentTree, parentNamespace, opType, entry, form, loginInfo);
		}
	}
	
	/**
	 * Creates one element under the cursor and returns the namespace for its children, which is
	 * always the parentNamespace passed in. A non-leaf element is always appended and becomes the
	 * new cursor, so callers must save and restore rootElement around it. A leaf takes its default
	 * value as text and is appended only if minOccurs is above zero, the text is non-empty or it
	 * carries an attribute.
	 */
	private String writeElement(ElementTag element, String parentNamespace, Entry entry, Form form, boolean soapHeader, LoginInfo loginInfo) throws ARException {
		String name = element.getName();
		Element elementDoc;
		String namespace = parentNamespace;
		String textNodeVal=null;
		boolean hasAttribute = false;

		name = concatNameSpace(name, element, parentNamespace);
		
		elementDoc =  document.createElement(name);
		
		if (!element.getAttributes().isEmpty()) {
			Map<String, String> attributeValueMap = getAttributeValueMap(element.getAttributes(),entry, form, parentNamespace);
			if (attributeValueMap!=null && (!attributeValueMap.isEmpty())) {
				Set<String> fieldNames = attributeValueMap.keySet();
				for (String fieldName:fieldNames) {
					String value = attributeValueMap.get(fieldName);
					elementDoc.setAttribute(fieldName, value);
					hasAttribute = true;
				}
			}
		}
		
		textNodeVal = element.getDefaultValue();
		
		if (element.isLeafElement()) {
			
			if (textNodeVal == null){
				textNodeVal = "";
			}
			
			// Header passwords follow the same 30-character encryption rule as writeField and are
			// recorded in loginInfo along with any password type.
			if (soapHeader) {
				if (element.isArPassword()) {
					if (textNodeVal.length() <= 30) {
						textNodeVal = encryptPassword(textNodeVal);
					}
					loginInfo.setPassword(textNodeVal);
					
					String pwdType = element.getArPasswordType();
					if (pwdType != null && !pwdType.isEmpty()){
						loginInfo.setPasswordType(pwdType);
					}
				} 
				
				// An empty user name element is filled from the call context's user, and the final
				// value is recorded in loginInfo in either case.
				if (element.isArUserName()) {
					if (textNodeVal.length() == 0){
						textNodeVal = callContext.getUser();
					}
					loginInfo.setUserName(textNodeVal);
				}
			}
			
			int minOccurs = element.getMinOccurs();
			if (minOccurs > 0 || ( textNodeVal!=null && !textNodeVal.isEmpty())) {
				Text textNode = document.createTextNode(textNodeVal);
				elementDoc.appendChild(textNode);
				rootElement.appendChild(elementDoc);		
			} else if (hasAttribute) { // add if it has an attribute
				rootElement.appendChild(elementDoc);
			}
		} else {
			
			rootElement.appendChild(elementDoc);
			rootElement = elementDoc;
		}
		
		return namespace;
	}
	
	
	/**
	 * Builds a map from qualified attribute name to value. Field-mapping attributes take the
	 * entry's value even when it is null, while other attributes use their default value and are
	 * skipped when it is null or empty.
	 */
	private Map<String, String> getAttributeValueMap(List<ElementTag> attributes, Entry entry, Form form, String parentNamespace) throws ARException {
		String concatAttributeName;
		String value;
		Map<String, String> attributeValueMap = new HashMap<String, String>();
		for (ElementTag elementTag:attributes) {
			concatAttributeName = concatNameSpace(elementTag.getName(), elementTag, parentNamespace);
			value = null;
			if (elementTag instanceof FieldMapping) {
				FieldMapping fieldMapping = (FieldMapping)elementTag;
				value = getXMLValue(fieldMapping, entry, form);
			} else {
				value = elementTag.getDefaultValue();
				if ((value == null) || (value.isEmpty()))
					continue;
			}
			attributeValueMap.put(concatAttributeName, value);
		}
		
		return attributeValueMap;
	}
	
	
	/**
	 * Prefixes the name unless the tag's form is unqualified. The prefix comes from the tag's
	 * target namespace, or is the parent's prefix when the tag has none.
	 */
	private String concatNameSpace(String name, ElementTag element, String parentNamespace) {
		String concatenationName = name;
		
		String form = element.getForm();

		if (form == null || (!element.getForm().equals(FORM_UNQUALIFIED))) {
			String namespace = addTargetNamespace(element.getTargetNamespace(), parentNamespace);
			concatenationName = namespace + ":" + name;
		}
		
		return concatenationName;
	}
	
	
	/**
	 * Prefixes are numbered by the table size when a namespace is first seen: the first distinct
	 * namespace gets ns0 and the second ns1, or ns1 and ns2 when the root holds ns0 without a
	 * namespace, while a namespace seen again reuses its prefix. A null or empty namespace
	 * returns the parent prefix and adds no entry.
	 */
	private String addTargetNamespace(String elementTargetNamespace, String parentNamespace)  {
		if (elementTargetNamespace == null || elementTargetNamespace.length() == 0) {
			return parentNamespace;
		}
	
		String namespace = namespaceMap.get(elementTargetNamespace);
		
		if (namespace == null) {
			int index = namespaceMap.size();
			if (DEFAULT_NAMESPACE.equals(rootNamespace) && !namespaceMap.containsValue(DEFAULT_NAMESPACE)) {
				index++;
			}
			namespace = NAMESPACE + index;
			namespaceMap.put(elementTargetNamespace, namespace);
		}
		
		return namespace;
	}
	
	
	/**
	 * Declares on the cursor every prefix used while writing, plus the xsd and xsi prefixes that
	 * xsi:type and xsi:nil need; the generate methods reset the cursor to the document root before
	 * calling this. A root prefix ns0 that came from an empty root namespace has no map entry and
	 * so gets no declaration.
	 */
	private void writeTargetNamespaceToRoot()  {
		Set<String> targetNamespaces = namespaceMap.keySet();
		
		for (String targetNamespace : targetNamespaces) {
			String namespace = namespaceMap.get(targetNamespace);
			rootElement.setAttribute(XML_NAME_SPACE + namespace, targetNamespace);
		}
	
		rootElement.setAttribute(XML_NAME_SPACE + XSD, XSD_VAL);
		rootElement.setAttribute(XML_NAME_SPACE + XSI, XSI_VAL);
	}
	
	
	/**
	 * Serialises the whole document through the shared transformer. The thread context class
	 * loader is switched to the transformer's own loader for the call and put back in finally,
	 * even when transform fails.
	 */
	private String transformXMLDocToStrign() throws ARException {
		StringWriter sw;
		StreamResult result;
		String xmlString; 
		DOMSource source;
		
		ClassLoader origTCCL = Thread.currentThread().getContextClassLoader();
		try {
			sw = new StringWriter();
			result = new StreamResult(sw);
			source = new DOMSource(document);
	
			ClassLoader bundleClassLoader = transformer.getClass().getClassLoader();
			Thread.currentThread().setContextClassLoader(bundleClassLoader);
		
			transformer.transform(source, result);
			xmlString = sw.toString();
		
		} catch (TransformerException e) {
			LOGGER.error( e.getMessage());
			throw new ARException(2, 8952, e.getMessage());
		} finally {
			Thread.currentThread().setContextClassLoader(origTCCL);
		}
		return  xmlString;
	}
	
	
	/**
	 * Looks up the field's value in the entry through a locator built from the entry's form
	 * locator and the mapping's field id. Returns null when the mapping or entry is null, the
	 * entry has no value for the field, or form is null. Conversion failures are logged and
	 * wrapped in ARException.
	 */
	private String getXMLValue(FieldMapping fieldMapping, Entry entry, Form form) throws ARException {
		Value value;
		FieldLocator fieldLocator;
		String fieldPart;
		String xmlDataType;
		String xmlValue = null;
		if ((fieldMapping == null) || (entry == null)) {
			return  xmlValue;
		}
		
		FormLocator formLocator = entry.getLocator().getFormLocator();
		Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
		int fieldId = fieldMapping.getFieldId();
		fieldLocator = new FieldLocatorImpl(formLocator, fieldId);
		value = fieldValues.get(fieldLocator);
		fieldPart = fieldMapping.getFieldPart();
		xmlDataType = fieldMapping.getDataType();
		
		if (value != null && form != null) {	
			Field field = form.getField(fieldId);
			try {
				xmlValue = getXMLValue(value, fieldPart, field, xmlDataType);
			} catch (ParseException e) {
				LOGGER.error(e.getMessage());
				throw new ARException(2, 8957, e.getMessage());
			} catch (DataFormatException e) {
				LOGGER.error(e.getMessage());
				throw new ARException(2, 160, e.getMessage());
			} catch (UnsupportedEncodingException e) {
				LOGGER.error(e.getMessage());
				throw new ARException(2, 8959, e.getMessage());
			}
		}
		
		return  xmlValue;
	}
	
	
	/**
	 * Converts one value to text by its data type, and a NULL value gives null. KEYWORD, BITMASK
	 * and TABLE, and a CURRENCY value without a currency object, keep the initial empty string,
	 * which writeField treats as empty and may replace with the default. fieldPart picks the piece
	 * of a currency or attachment, and xmlDataType picks the date pattern.
	 */
	private String getXMLValue(Value value, String fieldPart, Field field, String xmlDataType) throws ParseException, ARException, DataFormatException, UnsupportedEncodingException {
		
		String xmlValue = "";
		DataType dataType = value.getDataType();
		switch (dataType) {
		case NULL:
			xmlValue = null;
			break;
		case INTEGER:
			xmlValue = String.valueOf(value.getIntValue());
			break;
		case REAL:
			xmlValue = String.valueOf(value.getDoubleValue());
			break;
		case CHAR: {
			// The status history field can hold either a list object or a string form. The string
			// is decoded first, using the field's selection definitions when the field is a
			// SelectionField, so both forms are written through encodeForXML.
			if (field.getId() == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
				Object statusHistoryValue = value.getValue();
				if (statusHistoryValue instanceof StatusHistoryValueList) {
					StatusHistoryValueList statusHistoryValueList = value.getStatusHistoryValueList();
					xmlValue = StatusHistoryValueListImpl.encodeForXML(statusHistoryValueList);
				} else if (statusHistoryValue instanceof String) {
					SelectionField statusSelectionField = null;
					if (field instanceof SelectionField) {
						statusSelectionField =((SelectionField) field);
					}
					StatusHistoryValueList statusHistoryValueList = StatusHistoryValueListImpl.decode(
							(String) statusHistoryValue, statusSelectionField);
					xmlValue = StatusHistoryValueListImpl.encodeForXML(statusHistoryValueList);
				}
			} else {
				xmlValue = value.getStringValue();
			}
			break;
		}
		case DIARY: {
			xmlValue = null;
			DiaryListValue diaryValue = value.getDiaryValue();
			if (diaryValue != null)	{			
				xmlValue = value.getDiaryValue().encodeForXML();
			}
			break;
		}
		case ENUM: { 
			int enumValue = value.getEnumValue();
			// The stored integer is turned into its selection name through the field, which is
			// cast to SelectionField.
			SelectionField selectionField = (SelectionField) field;
			xmlValue = selectionField.getEnumName(enumValue);
			break;
		}
		case TIME: {
			Date dateTime = (Date) value.getValue();
			xmlValue = parseDateTimeValue(dateTime, DATE_TIME_PATTERN);
			break;
		} case DECIMAL: {
			xmlValue = value.getValue().toString();
			break;
		}
		case ATTACHMENT:
			xmlValue = null;
			AttachmentValue attachmentValue = value.getAttachmentValue();
			if (attachmentValue != null) {
				xmlValue = getAttachValue(attachmentValue, fieldPart);
			}
			break;
		case CURRENCY: {
			CurrencyValue currencyValue = value.getCurrencyValue();
			if (currencyValue != null) {
				xmlValue = getCurrencyValue(currencyValue, fieldPart, xmlDataType);
			}
			break;
		}
		case DATE: {
			DateInfo dateInfo = (DateInfo)value.getValue();
			Calendar calendar = dateInfo.getCalendar();
			Date date = calendar.getTime();
			xmlValue = parseDateValue(date, xmlDataType);
			break;
		}
		case TIME_OF_DAY: {
			Time time = (Time)value.getValue();	
			xmlValue = DateTimeUtil.parseTimeValue(time);
			break;
		}
		case STATUS_HISTORY: {
			StatusHistoryValueList statusHistoryValueList = value.getStatusHistoryValueList();
			xmlValue = StatusHistoryValueListImpl.encodeForXML(statusHistoryValueList);
			break;
		}
		case ULONG:
			xmlValue = String.valueOf(value.getLongValue());
			break;
		case KEYWORD:// KEYWORD is not supported
			break;
		case BITMASK: // BITMASK is not supported
			break;
		case TABLE:
			break;
		}
		
		return  xmlValue;
	}

	
	/**
	 * fieldPart names the currency piece, and an unknown part returns null. The conversion date is
	 * formatted with the pattern chosen by xmlDataType.
	 */
	private String getCurrencyValue(CurrencyValue currencyValue, String fieldPart, String xmlDataType) throws ParseException{
		String xmlValue = null;
		
		if (fieldPart.equals(CURRENCY_CODE)) {
			xmlValue = currencyValue.getCurrencyCode();
		} else if (fieldPart.equals(CURRENCY_VALUE)) {
			xmlValue = currencyValue.getValueString();
		} else if (fieldPart.equals(CURRENCY_CONVERSION_DATE)) {
			xmlValue = parseDateValue(new Date(currencyValue.getConversionDate().getTime()), xmlDataType);
		}
		
		return xmlValue;
	}
	
	
	/**
	 * The data part is decompressed and then Base64-encoded, and missing content gives an empty
	 * string rather than null. An unknown part returns null.
	 */
	private String getAttachValue(AttachmentValue attachmentValue, String fieldPart) throws UnsupportedEncodingException, ARException {
		String xmlValue = null;
		
		if (fieldPart.equals(ATTACHMENT_NAME)) {
			xmlValue = attachmentValue.getName();
		} else if (fieldPart.equals(ATTACHMENT_ORIG_SIZE)) {
			xmlValue = String.valueOf(attachmentValue.getOriginalSize());
		} else if (fieldPart.equals(ATTACHMENT_DATA)) {
			byte[] content = attachmentValue.getContent();
			if (content == null) {
				return "";
			}
			byte[] decompressBytes = CompressionUtils.decompressBytes(content);
			byte[] encode = Base64.encodeBase64(decompressBytes);
			xmlValue = new String (encode);
		}
	
		return xmlValue;
	}
	
	
	/**
	 * xmlDataType selects the pattern from dateFormatPatternMap; for example, gYearMonth gives
	 * yyyy-MM, so only year and month are kept. An empty result is returned as null.
	 */
	private String parseDateValue(Date date, String xmlDataType) throws ParseException {	
		String formatter = dateFormatPatternMap.get(xmlDataType);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatter);
		String format = simpleDateFormat.format(date);
		if (format != null && format.length() == 0){
			format = null;
		}
		return format;
	}
	
	/**
	 * Formats a date-time value, inserting a colon into the time zone offset.
	 *
	 * @param date the date.
	 * @param formatter the date format pattern.
	 *
	 * @return the xmlValue value.
	 * @throws ParseException the parse exception.
	 */
	private String parseDateTimeValue(Date date, String formatter) throws ParseException {		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatter);
		String rawFormat = simpleDateFormat.format(date);
		StringBuilder newDate =  new StringBuilder(rawFormat);
		// The colon goes before the last two characters, so a string ending in the offset +0530
		// ends in +05:30. A string of two characters or fewer gets the colon at its start.
		int offset = 0;
		if (rawFormat.length() > 2) {
			offset = rawFormat.length() - 2;
		}
		newDate.insert(offset, ":");
		
		String format = newDate.toString();
		if (format != null && format.length() == 0){
			format = null;
		}
		return format;
	}

	/**
	 * Encrypts the UTF-8 bytes of the password and turns the result back into a string with the
	 * server charset. If that charset name is unsupported, the bytes are decoded with the platform
	 * default instead. Encryption failures become an ARException with an empty message.
	 */
	private String encryptPassword(String xmlValue) throws ARException {
		byte[] encBytes = null;
		String encPasswd = null;
		PasswordReserveFieldEncryption reserveFieldEncryption = new PasswordReserveFieldEncryption(false);

		try {
			encBytes = reserveFieldEncryption.encryptPasswordEx(xmlValue.getBytes(Charset.forName("UTF-8")));
			encPasswd = new String(encBytes, serverARCharsetName);
		} catch (UnsupportedEncodingException e) {
			LOGGER.error(e.getMessage());
			encPasswd = new String(encBytes);
		} catch (AREncryptionException e) {
			throw new ARException(2, 9004, "");
		}

		return encPasswd;
	}

}
