/*
 * Builds an XML export of a form's entries as DOM elements: a mapping block that describes each
 * exportable field, and an entry list holding each entry's field values. Both halves are driven by
 * fieldNameMap, which populateFieldNameMap rebuilds from the form's fields, keeping only the data
 * types that getFieldInformation accepts and giving each kept field a tag of the form
 * f<id>_<name>. exportData appends the mapping first and the entry list second under a caller's
 * element, and the mapping step is what fills the map that the entry list reads. The public
 * Document overloads let a caller build each half on its own, and the entry-list overload refills
 * the map itself. When an entry holds no bytes for an attachment, they are fetched from the export
 * context's entry service using the thread's call context.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.utils.XMLDateUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.StatusHistoryValueList;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueListImpl;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * createElement and createTextNode are inherited from BaseExporter. An instance keeps fieldNameMap
 * between calls, so the mapping step and the entry-list step for one form must run on the same
 * instance and in that order.
 */
public class ApplicationDataExporter extends
        com.zaldetra.arsys.server.domain.export.def.xml.impl.BaseExporter {

    /**
     * Tab, line feed and carriage return are the three control characters that convertCharacters
     * writes as they are.
     */
    private static final char    CHLF                   = (char) 0x0a;
    private static final char    CHHTAB                 = (char) 0x09;
    private static final char    CHCR                   = (char) 0x0d;
    private static final Logger  LOGGER                 = PlatformLogFactory
                                                                .getCommonLogger(ApplicationDataExporter.class);
    /**
     * Written as the version attribute of the AR_DOC_MAPPING element.
     */
    private static final String  DOC_MAPPING_VERSION    = "1.0";
    /**
     * Keyed by field id. It starts empty and is replaced by a LinkedHashMap on each
     * populateFieldNameMap call, so iteration follows the order in which the form yields its
     * fields, and the mapping and the entry items list fields in the same order.
     */
    private Map<Integer, FieldInformation> fieldNameMap          = new HashMap<>();
    /**
     * Supplies the entry service used to fetch attachment content that an entry does not carry.
     */
    private final MetadataExportContext exportContext;
    /**
     * Filled on first use by getFilterExecutorFactory.
     */
    private WorkflowExecutorFactory filterExecFactory;

    /**
     * The document goes to BaseExporter. fieldNameMap stays empty until a mapping call or the
     * public entry-list call fills it.
     */
    public ApplicationDataExporter(Document document, MetadataExportContext exportContext) {
        super(document);
        this.exportContext = exportContext;
    }

    /**
     * Exports the data mapping and the entry data of the given form.
     * 
     * @param root
     * @param form
     * @param entries
     */
    public void exportData(Element root, Form form, List<Entry> entries) {

        // Add DataMapping tag containing schema definition
        addDataMapping(root, form, true);
        
        // Add DataEntryList tag containing the actual data
        addDataEntryList(root, form, entries, true);

    }

    /**
     * Unlike the public Document overload, this does not refill fieldNameMap. It depends on
     * addDataMapping having already run for the same form, as exportData arranges; if the map is
     * still empty, each entry item comes out with no field elements.
     */
    private void addDataEntryList(Element root, Form form, List<Entry> entries, boolean createTag) {
        root.appendChild(generateEntryList(form, entries, createTag));
        
    }

    /**
     * This method generates data tags
     * 
     * @param document
     * @param form
     * @param entries
     * @param createTag
     */
    public void addDataEntryList(Document document, Form form, List<Entry> entries, boolean createTag) {

        // The map is refilled here because this overload can be called without a prior mapping
        // step.
        populateFieldNameMap(form);

        document.appendChild(generateEntryList(form, entries, createTag));

    }

    /**
     * With createTag true, a DATA_BLOCK element wrapping the ENTRYLIST is returned; with false,
     * the ENTRYLIST itself is returned. Either way every non-null entry is appended to the
     * ENTRYLIST as one item, and an empty list gives an ENTRYLIST with no children.
     */
    private Element generateEntryList(Form form, List<Entry> entries, boolean createTag) {
        
    	Element result = null;
    	Element entryListElement = createElement(XMLTags.ENTRYLIST);
    	
        if (createTag) {
            result = createElement(XMLTags.DATA_BLOCK);
        }
        else {
            result = entryListElement;
        }

        // The XSD and XSI namespace declarations sit on ENTRYLIST, which is where the xsi:nil
        // attributes written on item fields take their prefix from.
        entryListElement.setAttribute(XMLTags.XMLNS_XSD.getName(), XMLTags.XML_SCHEMA.getName());
        entryListElement.setAttribute(XMLTags.XMLNS_XSI.getName(), XMLTags.XML_SCHEMA_INSTANCE.getName());

        if (createTag) {
            result.appendChild(entryListElement);
        }
        
        // Null entries are skipped rather than producing an empty item.
        for (Entry entry : entries) {
            if (entry != null) {
                //add entry items to entry list element
                addEntryItem(entryListElement, form, entry);
            }
        }

        return result;
    }

    /**
     * Append all the fields of entry to an entry item element
     * 
     * @param entryListElement
     * @param form
     * @param entry
     */
    private void addEntryItem(Element entryListElement, Form form, Entry entry) {

    	// The item is built by walking fieldNameMap, so only fields kept by getFieldInformation
    	// appear, in map order. Each field element is named with the field's tag and filled
    	// according to the value's own data type.
    	Element result = createElement(XMLTags.ENTRYITEM);
        for (Integer key : fieldNameMap.keySet()) {

            FieldInformation info = this.fieldNameMap.get(key);
            Field field = form.getField(key.intValue());
            // The value is looked up by the same id. An entry that lacks the field gives null
            // here, which the branch below writes either as nil or as an empty attachment.
            Value value = entry.get(key.intValue());

            // A failure while building one field drops only that field's element and moves on to
            // the next field; the item itself is still appended.
            try {
            	Element currentFieldElement = createElement(info.getTag());

                // Absent values keep the item's shape. An attachment field still gets its three
                // empty children, matching the three parts in the mapping, while any other field
                // is marked xsi:nil="true".
                if (value == null || value.getDataType().equals(DataType.NULL)) {
                	if(field.getDataType() == DataType.ATTACHMENT){
                		Element nameElement = createElement(XMLTags.ATTACHMENT_NAME);
                        currentFieldElement.appendChild(nameElement);

                        Element orig_sizeElement = createElement(XMLTags.ATTACHMENT_ORIG_SIZE);
                        currentFieldElement.appendChild(orig_sizeElement);

                        Element bodyElement = createElement(XMLTags.ATTACHMENT_DATA);
                        currentFieldElement.appendChild(bodyElement);
                	}
                	else
                		currentFieldElement.setAttribute(XMLTags.XSI_NIL.getName(), "true");
                }
                else {

                    // Types with no case here, such as currency values, fall to default: the
                    // element is left empty but is still appended.
                    switch (value.getDataType()) {
                    case INTEGER:
                        // A non-null wrapper with a null payload writes an empty element rather
                        // than nil; the scalar cases below follow the same rule.
                        if (value.getValue() != null)
                        	currentFieldElement
                            .appendChild(createTextNode(Integer.toString(value.getIntValue())));
                        break;

                    case REAL:
                        // Double.toString gives Java's own form, for example 0.5 as 0.5 and 1e10
                        // as 1.0E10.
                        if (value.getValue() != null)
                        	currentFieldElement
                            .appendChild(createTextNode(Double.toString(value.getDoubleValue())));
                        break;

                    case DECIMAL:
                        // BigDecimal.toString may use exponent notation, for example unscaled
                        // value 5 with scale -2 prints as 5E+2.
                        if (value.getValue() != null)
                        	currentFieldElement
                            .appendChild(createTextNode(((BigDecimal) value.getValue()).toString()));
                        break;

                    case CHAR:
                        // An empty string is handled like a null payload: it leaves the element
                        // empty, not nil.
                        if (value.getValue() != null && ((String) value.getValue()).length() > 0) {

                            /*
                             * The CORE_STATUS_HISTORY field is encoded separately.
                             */
                            if (field.getId() == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
                                final StatusHistoryValueList statusHistoryValueList = value
                                        .getStatusHistoryValueList();

                                currentFieldElement
                                .appendChild(createTextNode(StatusHistoryValueListImpl.encodeForXML(statusHistoryValueList)));

                            }
                            else {
                                currentFieldElement
                                .appendChild(createTextNode(value.getStringValue()));
                            }
                        }
                        break;

                    case DIARY:
                        if (value.getValue() != null) {
                            // The payload is cast to the diary implementation class and written in
                            // its encoded string form.
                            DiaryListValueImpl diaryListValue = (DiaryListValueImpl) value
                                    .getValue();
                            String stringValue = diaryListValue
                                    .encode();

                            currentFieldElement.appendChild(createTextNode(stringValue));
                        }
                        break;

                    case TIME:
                        // The payload is a java.util.Date and is formatted by
                        // XMLDateUtil.formatDateTimeValue.
                        if (value.getValue() != null)
                        	currentFieldElement
                            .appendChild(createTextNode((XMLDateUtil.formatDateTimeValue((Date) value
                                    .getValue()))));
                        break;

                    case DATE:
                        // The payload must be a DateInfo; the date is converted to a Date first so
                        // that XMLDateUtil.formatDateValue can format it.
                        if (value.getValue() != null) {
                            // The date info is converted to a Date before it is formatted as a date.
                            Date utcDate = DateTimeUtil.convertDateToTime((DateInfo)value.getValue());
                            currentFieldElement.appendChild(createTextNode(
                                    XMLDateUtil.formatDateValue(utcDate, "date")));
                        }
                        break;
                        
                    case TIME_OF_DAY:
                        if (value.getValue() != null)
                        	currentFieldElement
                            .appendChild(createTextNode(XMLDateUtil.formatTimeValue((Time)value.getValue())));
                        break;

                    case ENUM:
                        // Only selection fields are converted, through
                        // DatatypeConversionUtil.convertEnumToChar, into a char value whose string
                        // is written. For other field classes, or a null result, the element stays
                        // empty.
                        if (field instanceof SelectionField) {
                            Value ret = DatatypeConversionUtil.convertEnumToChar(value, field);
                            if (ret != null)
                                currentFieldElement.appendChild(createTextNode(ret.getStringValue()));
                        }
                        break;

                    case ATTACHMENT:
                        // The three children are created and appended before the content is known,
                        // so they are present even when no attachment content can be found.
                        AttachmentValue attachValue = value
                                .getAttachmentValue();
                        Element nameElement = createElement(XMLTags.ATTACHMENT_NAME);
                        currentFieldElement.appendChild(nameElement);

                        Element orig_sizeElement = createElement(XMLTags.ATTACHMENT_ORIG_SIZE);
                        currentFieldElement.appendChild(orig_sizeElement);

                        Element bodyElement = createElement(XMLTags.ATTACHMENT_DATA);
                        currentFieldElement.appendChild(bodyElement);

                        // Fetch the attachment from the entry service when the entry carries no data for it
                        if (attachValue == null || attachValue.getValue() == null) {
                            // With no call context on this thread no fetch is attempted, and the
                            // children stay empty unless the entry already held a value.
                            CallContext context = ThreadLocalStorage.getCallContext();
                            if(context != null){
                                attachValue = exportContext.getEntryService().getAttachment(context, entry.getLocator(), field.getId());
                            }
                        }
                        
                        // The name and original size come from the attachment. The stored bytes
                        // pass through CompressionUtils.decompressBytes and are then
                        // Base64-encoded into the data child.
                        if (attachValue != null) {
                            nameElement.appendChild(createTextNode(attachValue.getName()));
                            orig_sizeElement.appendChild(createTextNode(Long.toString(attachValue
                                    .getOriginalSize())));

                            byte[] temp = attachValue.getValue();
                            temp = CompressionUtils.decompressBytes(temp);
                            
                            bodyElement.appendChild(createTextNode(
                            		new String(StringByteUtil.base64Encode(temp))));
                        }
                        break;
                        
                    case LOCALIZED_CHAR:
                        LocalizedFieldValueImpl lfi = null;
                        // A value that already holds a LocalizedFieldValueImpl is used as it is.
                        if(value.getValue() instanceof LocalizedFieldValueImpl){
                            lfi = (LocalizedFieldValueImpl) value.getValue();
                        }
                        // A plain string value is wrapped without values by locale.
                        else{
                            lfi = new LocalizedFieldValueImpl();
                            lfi.setValue((String)value.getValue());
                            lfi.setValueByLocale(null);
                        }
                        // Both localized parts are created and appended before serialization is
                        // attempted, so the item's shape matches the two localized parts in the
                        // mapping.
                        Element tempCurrentFieldElement = createElement(XMLTags.LOCALIZED_VALUE);
                        currentFieldElement.appendChild(tempCurrentFieldElement);

                        Element tempElement = createElement(XMLTags.LOCALIZED_VALUE_BY_LOCALE);
                        currentFieldElement.appendChild(tempElement);

                        // The per-locale values are written as a JSON string. If serialization
                        // fails, a warning is logged and the text falls back to "{}".
                        ObjectMapper mapper = new ObjectMapper();
                        String valueByLocale = "{}";
                        try{
                            valueByLocale = mapper.writeValueAsString(lfi.getValueByLocale());
                        } catch (JsonProcessingException e) {
                            LOGGER.warn("failed to export field data("+field.getId()+")",e);
                        }
                        if(lfi != null){
                            tempCurrentFieldElement.appendChild(createTextNode(lfi
                                    .getValue()));
                            tempElement.appendChild(createTextNode(valueByLocale));

                        }
                        break;
                        
                    default:
                        break;

                    }
                }
                // Reached only when no exception was thrown, so a failed field leaves no element
                // in the item.
                result.appendChild(currentFieldElement);
            }
            catch (ARException | DOMException | ParseException e) {
                // The stack trace is logged only when debug logging is enabled; otherwise just the
                // field id is reported. Both go out at warn level.
                if (LOGGER.isDebugEnabled())
                    LOGGER.warn("failed to export field data("+field.getId()+")",e);
                else
                	LOGGER.warn("failed to export field data("+field.getId()+")");
            }
        }
        entryListElement.appendChild(result);
    }
    
    /**
     * The factory comes from WorkflowExecutorFactory.getInstance on the first call and is reused
     * afterwards.
     */
    private WorkflowExecutorFactory getFilterExecutorFactory(){
    	if(this.filterExecFactory == null)
    		filterExecFactory = WorkflowExecutorFactory.getInstance();
    	
    	return filterExecFactory;
    }
    
    /**
     * This method generates the datamapping tags
     * 
     * @param root
     * @param form
     * @param rootExists
     */
    private void addDataMapping(Element root, Form form, boolean rootExists) {

        // The rootExists flag is passed straight through as createTag. exportData passes true, so
        // the mapping is wrapped in a DATA_MAPPING element.
        root.appendChild(generateDataMapping(form, rootExists));
    }

    /**
     * As a side effect this refills fieldNameMap, so a later private entry-list call on this
     * instance sees the same fields.
     */
    public void addDataMapping(Document document, Form form, boolean createTag) {
        document.appendChild(this.generateDataMapping(form, createTag));
    }

    /**
     * Builds AR_DOC_MAPPING > ELEMENT named ENTRYLIST > FORM_MAPPING, which holds a FORM element
     * and an ELEMENT named ENTRYITEM, then adds one element per field under ENTRYITEM. With
     * createTag true the DATA_MAPPING wrapper is returned; with false AR_DOC_MAPPING itself is
     * returned.
     */
    private Element generateDataMapping(Form form, boolean createTag) {

    	Element result = null;
        if (createTag) {
            result = createElement(XMLTags.DATA_MAPPING);
        }

        // The mapping root carries the AR namespace, the DOC_MAPPING_VERSION value and the XSI
        // namespace.
        Element arDocMappingElement = createElement(XMLTags.AR_DOC_MAPPING);
        arDocMappingElement.setAttribute(XMLTags.XMLNS.getName(), XMLTags.AR_URN.getName());
        arDocMappingElement.setAttribute(XMLTags.VERSION.getName(), DOC_MAPPING_VERSION);
        arDocMappingElement.setAttribute(XMLTags.XMLNS_XSI.getName(), XMLTags.XML_SCHEMA_INSTANCE.getName());

        if (createTag) {
            result.appendChild(arDocMappingElement);
        }
        else {
            result = arDocMappingElement;
        }

        Element entryListElement = createElement(XMLTags.ELEMENT);
        entryListElement.setAttribute(XMLTags.NAME.getName(), XMLTags.ENTRYLIST.getName());
        arDocMappingElement.appendChild(entryListElement);

        Element formMappingElement = createElement(XMLTags.FORM_MAPPING);
        entryListElement.appendChild(formMappingElement);

        // The form is described as embedded and identified by the form's name.
        Element formElement = createElement(XMLTags.FORM);
        formElement.setAttribute(XMLTags.MAP_TYPE.getName(), XMLTags.EMBEDDED.getName());
        formElement.setAttribute(XMLTags.FORM_NAME.getName(), form.getName());
        formElement.setAttribute(XMLTags.FOREIGN_KEY_ID.getName(), "1");
        formElement.setAttribute(XMLTags.PRIMARY_KEY_ID.getName(), "1");
        formMappingElement.appendChild(formElement);

        Element entryItemElement = createElement(XMLTags.ELEMENT);
        entryItemElement.setAttribute(XMLTags.NAME.getName(), XMLTags.ENTRYITEM.getName());
        formMappingElement.appendChild(entryItemElement);

        // Populate fieldNameMap from the form here
        populateFieldNameMap(form);

        // Each field element is named with the same tag that the entry items use, which ties a
        // value in an item to its field id.
        for (FieldInformation info : this.fieldNameMap.values()) {

            if (info != null) {
            	
            	Element currentFieldElement = createElement(XMLTags.ELEMENT);
                currentFieldElement.setAttribute(XMLTags.NAME.getName(), info.getTag());

                // Attachment, currency and localized fields are split into named parts, each with
                // its own FIELD_MAPPING carrying the field id and the part name.
                // getFieldInformation sets at most one of these flags, so exactly one branch runs.
                if (info.isAttachment() || info.isCurrency() || info.isLocalizedField()) {
                	
                    if (info.isAttachment()) {
                    	
                    	Element nameElement = createElement(XMLTags.ELEMENT);
                        nameElement.setAttribute(XMLTags.NAME.getName(), XMLTags.ATTACHMENT_NAME.getName());
                        nameElement.setAttribute(XMLTags.DATA_TYPE.getName(), XMLTags.STRING.getName());

                        Element nameMappingElement = createElement(XMLTags.FIELD_MAPPING);
                        nameMappingElement.setAttribute(XMLTags.AR_FIELD_ID.getName(), Integer.toString(info.getId()));
                        nameMappingElement.setAttribute(XMLTags.AR_FIELD_PART.getName(), XMLTags.ATTACHMENT_NAME.getName());

                        nameElement.appendChild(nameMappingElement);

                        currentFieldElement.appendChild(nameElement);

                        Element sizeElement = createElement(XMLTags.ELEMENT);
                        sizeElement.setAttribute(XMLTags.NAME.getName(), XMLTags.ATTACHMENT_ORIG_SIZE.getName());
                        sizeElement.setAttribute(XMLTags.DATA_TYPE.getName(), XMLTags.INT.getName());

                        Element sizeMappingElement = createElement(XMLTags.FIELD_MAPPING);
                        sizeMappingElement.setAttribute(XMLTags.AR_FIELD_ID.getName(), Integer.toString(info
                                .getId()));
                        sizeMappingElement.setAttribute(XMLTags.AR_FIELD_PART.getName(), XMLTags.ATTACHMENT_ORIG_SIZE.getName());

                        sizeElement.appendChild(sizeMappingElement);
                        currentFieldElement.appendChild(sizeElement);

                        Element dataElement = createElement(XMLTags.ELEMENT);
                        dataElement.setAttribute(XMLTags.NAME.getName(), XMLTags.ATTACHMENT_DATA.getName());
                        dataElement.setAttribute(XMLTags.DATA_TYPE.getName(), XMLTags.BASE64_BINARY.getName());

                        Element dataMapping = createElement(XMLTags.FIELD_MAPPING);
                        dataMapping.setAttribute(XMLTags.AR_FIELD_ID.getName(), Integer.toString(info.getId()));
                        dataMapping.setAttribute(XMLTags.AR_FIELD_PART.getName(), XMLTags.ATTACHMENT_DATA.getName());

                        dataElement.appendChild(dataMapping);

                        currentFieldElement.appendChild(dataElement);
                    }
                    else if (info.isCurrency()) {
                        // Add Currency data mapping for given Field.

                        Element valueElement = createElement(XMLTags.ELEMENT);
                        // Currency fields map to three parts: the value as decimal, the code as
                        // string and the conversion date as dateTime. The entry items leave
                        // currency values empty because the value switch has no case for them.
                        valueElement.setAttribute(XMLTags.NAME.getName(), XMLTags.CURRENCY_VALUE.getName());
                        valueElement.setAttribute(XMLTags.DATA_TYPE.getName(), XMLTags.DECIMAL.getName());

                        Element valueMappingElement = createElement(XMLTags.FIELD_MAPPING);
                        valueMappingElement.setAttribute(XMLTags.AR_FIELD_ID.getName(), Integer.toString(info.getId()));
                        valueMappingElement.setAttribute(XMLTags.AR_FIELD_PART.getName(), XMLTags.CURRENCY_VALUE.getName());

                        valueElement.appendChild(valueMappingElement);
                        currentFieldElement.appendChild(valueElement);

                        Element codeElement = createElement(XMLTags.ELEMENT);
                        codeElement.setAttribute(XMLTags.NAME.getName(), XMLTags.CURRENCY_CODE.getName());
                        codeElement.setAttribute(XMLTags.DATA_TYPE.getName(), XMLTags.STRING.getName());

                        Element codeMappingElement = createElement(XMLTags.FIELD_MAPPING);
                        codeMappingElement.setAttribute(XMLTags.AR_FIELD_ID.getName(), Integer.toString(info.getId()));
                        codeMappingElement.setAttribute(XMLTags.AR_FIELD_PART.getName(), XMLTags.CURRENCY_CODE.getName());

                        codeElement.appendChild(codeMappingElement);
                        currentFieldElement.appendChild(codeElement);

                        Element dateElement = createElement(XMLTags.ELEMENT);
                        dateElement.setAttribute(XMLTags.NAME.getName(), XMLTags.CURRENCY_CONVERSION_DATE.getName());
                        dateElement.setAttribute(XMLTags.DATA_TYPE.getName(), XMLTags.DATE_TIME.getName());

                        Element dateMappingElement = createElement(XMLTags.FIELD_MAPPING);
                        dateMappingElement.setAttribute(XMLTags.AR_FIELD_ID.getName(), Integer.toString(info.getId()));
                        dateMappingElement.setAttribute(XMLTags.AR_FIELD_PART.getName(), XMLTags.CURRENCY_CONVERSION_DATE.getName());

                        dateElement.appendChild(dateMappingElement);
                        currentFieldElement.appendChild(dateElement);

                    }
                    else if (info.isLocalizedField()) {

                        // Localized fields map to two string parts: the plain value and the JSON
                        // of values by locale that the entry items write.
                        Element tempcurrentFieldElement = createElement(XMLTags.ELEMENT);
                        tempcurrentFieldElement.setAttribute(XMLTags.NAME.getName(), XMLTags.LOCALIZED_VALUE.getName());
                        tempcurrentFieldElement.setAttribute(XMLTags.DATA_TYPE.getName(), XMLTags.STRING.getName());

                        Element tempMappingElement = createElement(XMLTags.FIELD_MAPPING);
                        tempMappingElement.setAttribute(XMLTags.AR_FIELD_ID.getName(), Integer.toString(info.getId()));
                        tempMappingElement.setAttribute(XMLTags.AR_FIELD_PART.getName(), XMLTags.LOCALIZED_VALUE.getName());

                        tempcurrentFieldElement.appendChild(tempMappingElement);
                        currentFieldElement.appendChild(tempcurrentFieldElement);

                        Element valueElement = createElement(XMLTags.ELEMENT);
                        valueElement.setAttribute(XMLTags.NAME.getName(), XMLTags.LOCALIZED_VALUE_BY_LOCALE.getName());
                        valueElement.setAttribute(XMLTags.DATA_TYPE.getName(), XMLTags.STRING.getName());

                        Element valueMappingElement = createElement(XMLTags.FIELD_MAPPING);
                        valueMappingElement.setAttribute(XMLTags.AR_FIELD_ID.getName(), Integer.toString(info.getId()));
                        valueMappingElement.setAttribute(XMLTags.AR_FIELD_PART.getName(), XMLTags.LOCALIZED_VALUE_BY_LOCALE.getName());

                        valueElement.appendChild(valueMappingElement);
                        currentFieldElement.appendChild(valueElement);
                    }
                }
                else {
                	// Plain fields get the XSD type name chosen by getFieldInformation and a
                	// single FIELD_MAPPING with no part name. A keyword field reaches here with
                	// the empty default, so its data type attribute is empty.
                	currentFieldElement.setAttribute(XMLTags.DATA_TYPE.getName(), info.getDataType());

                    Element mappingElement = createElement(XMLTags.FIELD_MAPPING);
                    mappingElement.setAttribute(XMLTags.AR_FIELD_ID.getName(), Integer.toString(info.getId()));

                    currentFieldElement.appendChild(mappingElement);
                }
                entryItemElement.appendChild(currentFieldElement);
            }
        }
        return result;
    }

    /**
     * The four XML markup characters are escaped with & replaced first, so the ampersands of the
     * entities added after it are not escaped again.
     */
    private String convertCharacters(String origValue) {

        StringBuilder output = new StringBuilder();
        String tempString = origValue;

        tempString = tempString.replace("&", "&amp;");
        tempString = tempString.replace("<", "&lt;");
        tempString = tempString.replace(">", "&gt;");
        tempString = tempString.replace("\"", "&quot;");

        for (int iLoop = 0; iLoop < tempString.length(); iLoop++) {

            char ch = tempString.charAt(iLoop);

            /*
             * Control characters other than tab, line feed and carriage
             * return are written as character references into a private
             * use range.
             */

            if ((ch < 0x0020) && (ch > 0x0000) && ch != CHHTAB && ch != CHLF && ch != CHCR) {
                // For example, character 0x01 becomes 0x01 + 0xf8df = 0xF8E0 and is written as
                // &#xF8E0;.
                output.append(String.format("&#x%X;", (ch + 0xf8df)));
            }
            else
                output.append(ch);

            boolean isCharacterForLang = (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
                                         || (ch >= '0' && ch < '9');
            if (!isCharacterForLang) {
                ch = '_';
                output.setCharAt(iLoop, ch);
            }
        }
        return (output.toString());
    }

    /**
     * Update fieldNameMap to contain all fields in this form
     * 
     * @param form
     */
    private void populateFieldNameMap(Form form) {

        // A new map is made on each call, so fields of a form used earlier on this instance do not
        // carry over.
        this.fieldNameMap = new LinkedHashMap<>();

        // Fields whose data type getFieldInformation rejects are left out of both the mapping and
        // the entry items.
        for (Field field : form.getUnmodifiableFields().values()) {
            FieldInformation info = this.getFieldInformation(field);
            if (info != null) {
                this.fieldNameMap.put(field.getId(), info);
            }
        }
    }

    /**
     * Retrieves datatype and tag information; returns null for data types
     * that are not exported.
     * 
     * @param field
     */
    private FieldInformation getFieldInformation(Field field) {

        // The field's declared data type is mapped to an XSD type name or to a part flag. Any type
        // without a case returns null and the field is not exported.
        FieldInformation result = new FieldInformation();

        result.setId(field.getId());
        result.setName(field.getName());

        switch (field.getDataType()) {
        case KEYWORD:
            // Keyword fields are kept but get no data type, so their dataType stays empty.
            ThreadLocalStorage.getCallContext();
            break;

        case INTEGER:
            result.setDataType(XMLTags.INT.getName());
            break;

        case REAL:
            result.setDataType(XMLTags.FLOAT.getName());
            break;

        case CHAR:
        // Enum fields are declared as strings because the entry items write a selection field's
        // converted char value.
        case ENUM:
            result.setDataType(XMLTags.STRING.getName());
            break;
        
        case LOCALIZED_CHAR:
            result.setLocalizedField(true);
            break;

        case DIARY:
            result.setDataType(XMLTags.STRING.getName());
            break;

        case TIME:
            result.setDataType(XMLTags.DATE_TIME.getName());
            break;

        case DECIMAL:
            result.setDataType(XMLTags.DECIMAL.getName());
            break;

        case ATTACHMENT:
            result.setAttachment(true);
            break;

        case CURRENCY:
            result.setCurrency(true);
            break;

        case DATE:
            result.setDataType(XMLTags.DATE.getName());
            break;
            
        case TIME_OF_DAY:
            result.setDataType(XMLTags.TIME.getName());
            break;

        default:
            return null;
        }

        // The tag is "f" + id + "_" + name, with any character that is not an ASCII letter or a
        // digit from '0' to '8' replaced by '_'. The leading "f" keeps the tag from starting with
        // a digit. For example, id 8 with name "Short Description" gives f8_Short_Description, and
        // id -5 with name "A" gives f_5_A.
        StringBuilder strBuilders = new StringBuilder();
        strBuilders.append("f").append(field.getId()).append("_").append(field.getName());
        for (int iLoop = 0; iLoop < strBuilders.length(); iLoop++) {
            char ch = strBuilders.charAt(iLoop);

            boolean isCharacterForLang = (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
                                         || (ch >= '0' && ch < '9');
            if (!isCharacterForLang) {
                ch = '_';
                strBuilders.setCharAt(iLoop, ch);
            }
        }

        result.setTag(strBuilders.toString());
        return result;
    }

    /**
     * Holds one exported field: the id and name from the field, the element tag, and either an XSD
     * data type name or one of three flags for fields exported as parts. It is a non-static inner
     * class, so each instance is tied to an exporter instance.
     */
    class FieldInformation {

        /**
         * These defaults stand until getFieldInformation sets the fields. dataType stays empty for
         * attachment, currency, localized and keyword fields.
         */
        private int     id             = 0;
        private String  name           = "";
        private String  tag            = "";
        private String  dataType       = "";
        private boolean isAttachment;
        private boolean isCurrency;
        private boolean isLocalizedField;

        public FieldInformation() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public boolean isAttachment() {
            return isAttachment;
        }

        public void setAttachment(boolean isAttachment) {
            this.isAttachment = isAttachment;
        }

        public boolean isCurrency() {
            return isCurrency;
        }

        public void setCurrency(boolean isCurrency) {
            this.isCurrency = isCurrency;
        }

        public boolean isLocalizedField() {
            return isLocalizedField;
        }

        public void setLocalizedField(boolean isLocalizedField) {
            this.isLocalizedField = isLocalizedField;
        }
    }
}
