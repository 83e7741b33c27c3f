package com.zaldetra.arsys.apiext.data.xml;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apiext.data.ARImportException;
import com.zaldetra.arsys.apiext.data.FieldInformation;
import com.zaldetra.arsys.apiext.data.FormInformation;
import com.zaldetra.arsys.apiext.data.ImportErrors;
import com.zaldetra.arsys.apiext.data.ParseEvent;
import com.zaldetra.arsys.apiext.data.Parser;
import com.zaldetra.arsys.apiext.data.ThreadLocalStorage;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ARXMLParser extends Parser implements ContentHandler
{
    private static final char   RECORD_END      = '\u0003';
    private static final char   SUB_SEPARATOR   = '\u0004';
    private static final char   RECORD_END_SECONDARY = '\u0003';
    private static final char   SUB_SEPARATOR_SECONDARY = '\u0004';
    private static final String TYPE_TAG = "type";
    private static final String NAME_TAG = "name";
    private static final String FIELD_TAG = "field";
    private static final String FIELD_INFO_TAG = "field-info";
    private static final String INSTANCE_TAG = "instance";
    private static final String ID_TAG = "id";
    private static final String XFORM_TAG = "xform";
    
	// Simple flag objects
    private XMLReader    xmlReader = null;
    private boolean      inDataSection = false;
    private boolean      inFieldInfo = false;
    private boolean      inField = false;
    private boolean      inEntry = false;
    private boolean      inStatusHistory = false;
    private boolean      inDiary = false;
    private boolean      inUser = false;
    private boolean      inDate = false;
    private boolean      inDiaryContent = false;
    private boolean      inLocType = false;
    private boolean      inFilename = false;
    private boolean      capturingValue = false;
    private boolean      inAttachValue = false;
    private boolean      inCurrency = false;
    private boolean      inCurrencyValue = false;
    private boolean      inCurrencyType = false;
    private boolean      inCurrencyDate = false;
    private boolean      inCurrencyFunctional = false;
    
    // Value Capture objects
    private StringBuffer textBuffer;  
    private StringBuffer locTypeBuffer;
    private StringBuffer attachValueBuffer;
    private StringBuffer pendingBuffer;
    private StringBuffer userBuffer;
    private StringBuffer dateBuffer;
    private StringBuffer diaryContentBuffer;
    private StringBuffer currencyValueBuffer;
    private StringBuffer currencyTypeBuffer;
    private StringBuffer currencyDateBuffer;
    private StringBuffer currencyFunctionalBuffer;
    private List<String>  fieldValues = null;
    private FormInformation formInfo = null;
    private FieldInformation fieldInfo = null;
    private StringBuffer historyBuffer;    
    private StringBuffer scratchBuffer;
    private StringBuffer spareBuffer;
    
    // Field Entry objects
    private StringWriter entryWriter = null;
    private XMLSerializer entrySerializer = null;
    private final OutputFormat outputFormat = new OutputFormat();

	private int fieldIndex = 0;
    

    public ARXMLParser() throws SAXException
    {
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(false);

        xmlReader = new SAXParser();
        xmlReader.setFeature("http://xml.org/sax/features/validation", false);
        // Do not resolve external entities or DTDs
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        outputFormat.setOmitXMLDeclaration(true);
    }

    public void parseFile(String fileName) throws IOException, SAXException
    {
        xmlReader.setContentHandler(this);
        File fname = new File(fileName);
        String uri = fname.toURI().toString();
        xmlReader.parse(uri);
    }

    /**
     * 
     * @param filePath
     *            The path of the file with the form information
     * @param importExport
     *            Not used
     * @return Information about the form
     */
    public List<FormInformation> extractFormInformation(String filePath,
            boolean importExport)
    {
    	List<FormInformation> formInfoArray = new ArrayList<FormInformation>();
    	FormInformation formInfo = null;
        try
        {
            formInfo = extractFieldInfo(filePath, null);
        } catch (DOMException e)
        {
            e.printStackTrace();
        } catch (ARImportException e)
        {
            e.printStackTrace();
        } catch (SAXException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
		if (formInfo != null) {
			formInfoArray.add(formInfo);
		}
		return formInfoArray;
    }

    public FormInformation extractFieldInfo(String fileName,
            FormInformation info) throws DOMException, ARImportException,
            SAXException, IOException
    {
        Document xmlDoc = null;
        DOMParser domParser = new DOMParser();
        // Do not resolve external entities or DTDs
        domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        domParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        File fileHandle = new File(fileName);
        String uri = fileHandle.toURI().toString();
        domParser.parse(uri);
        xmlDoc = domParser.getDocument();
        return extractFieldInfo(xmlDoc, info);
    }

    public FormInformation extractFieldInfo(Document xmlDoc,
            FormInformation info) throws DOMException, ARImportException
    {
        FormInformation formInfo = null;
        if (info == null)
        {
            formInfo = new FormInformation();
        } else
        {
            formInfo = info;
        }

        NodeList rootTags = xmlDoc.getDocumentElement().getChildNodes();
        int rootTagsCount = rootTags.getLength();
        for (int rootTagIndex = 0; rootTagIndex < rootTagsCount; ++rootTagIndex)
        {
            final Node xformNode = rootTags.item(rootTagIndex);
            if (XFORM_TAG.equals(xformNode.getNodeName()))
            {
                final Node idAttribute = xformNode.getAttributes()
                        .getNamedItem(ID_TAG);
                formInfo.setName(idAttribute.getNodeValue());

                // Now we have the Form name, find the field info
                NodeList xFormTags = xformNode.getChildNodes();
                final int xFormTagCount = xFormTags.getLength();
                for (int tagCount = 0; tagCount < xFormTagCount; ++tagCount)
                {
                    final Node model = xFormTags.item(tagCount);
                    if (INSTANCE_TAG.equals(model.getNodeName()))
                    {
                        NodeList instance = model.getChildNodes();
                        final int instanceTagCount = instance.getLength();

                        for (int instCount = 0; instCount < instanceTagCount; ++instCount)
                        {
                            final Node fieldInfoNode = instance.item(instCount);
                            if (FIELD_INFO_TAG
                                    .equals(fieldInfoNode.getNodeName()))
                            {
                                NodeList fieldList = fieldInfoNode
                                        .getChildNodes();
                                final int fieldCount = fieldList.getLength();

                                for (int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex)
                                {
                                    final Node fieldNode = fieldList
                                            .item(fieldIndex);
                                    if (FIELD_TAG.equals(fieldNode
                                            .getNodeName()))
                                    {
                                        final NodeList fieldDetail = fieldNode
                                                .getChildNodes();

                                        FieldInformation fi = new FieldInformation();
                                        final int fieldDetailCount = fieldDetail
                                                .getLength();
                                        for (int fdc = 0; fdc < fieldDetailCount; ++fdc)
                                        {
                                            final Node detail = fieldDetail
                                                    .item(fdc);
                                            if (NAME_TAG.equals(detail
                                                    .getNodeName()))
                                            {
                                                fi.setName(detail
                                                        .getFirstChild()
                                                        .getNodeValue());
                                            } else if (ID_TAG.equals(detail
                                                    .getNodeName()))
                                            {
                                                fi.setFieldId(detail
                                                        .getFirstChild()
                                                        .getNodeValue());
                                            } else if (TYPE_TAG.equals(detail
                                                    .getNodeName()))
                                            {
                                                fi.setDataType(detail
                                                        .getFirstChild()
                                                        .getNodeValue());
                                            }
                                        }
                                        formInfo.getFields().put(fi.getFieldId(), fi);
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }

        return formInfo;
    }

    public Document openFile(String xmlFileName)
    {
        Document xmlDoc = null;
        Logger logger = ThreadLocalStorage.getLogger();

        try
        {
            DOMParser domParser = new DOMParser();
            // Do not resolve external entities or DTDs
            domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            domParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            File fileHandle = new File(xmlFileName);
            String uri = fileHandle.toURI().toString();
            domParser.parse(uri);
            xmlDoc = domParser.getDocument();

        } catch (Exception e)
        {
            logger.error(MessageFormat
                    .format(ImportErrors.ERROR_PROCESSING_FILE.toDefMsg(), e),
                    e);
        }

        return xmlDoc;
    }

    // SAX XML Processing
   public void characters(char[] ch, int start, int length) throws SAXException
    {
	   // If we're capturing an entry, drop these to the serializer
       if (inEntry && entrySerializer != null) {
           entrySerializer.characters(ch, start, length);
       }
       
       // If we're capturing a values, capture the value
       if ( capturingValue || inStatusHistory || inDiary || inAttachValue || inCurrency)
       {
    	   if (capturingValue && !inStatusHistory && !inDiary && !inAttachValue && !inCurrency ) {
    		   textBuffer.append(ch, start, length);
    	   }
    	   else if (inUser) {
    		 userBuffer.append(ch, start, length);  
    	   }
    	   else if (inDate) {
    		  dateBuffer.append(ch, start, length); 
    	   }
    	   else if (inDiaryContent) {
    		  diaryContentBuffer.append(ch, start, length); 
    	   }
    	   else if (inLocType) {
    		   locTypeBuffer.append(ch, start, length);
    	   }
    	   else if (inFilename) {
    		   attachValueBuffer.append(ch, start, length);
    	   }
    	   else if (inCurrencyValue) {
    		   currencyValueBuffer.append(ch, start, length);
    	   }
    	   else if (inCurrencyType) {
    		   currencyTypeBuffer.append(ch, start, length);
    	   }
    	   else if (inCurrencyDate) {
    		   currencyDateBuffer.append(ch, start, length);
    	   }
    	   else if (inCurrencyFunctional) {
    		   currencyFunctionalBuffer.append(ch, start, length);
    	   }
    	   
       }
       
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException
    {
        Logger logger = ThreadLocalStorage.getLogger();

        try
        {
            fireEvent(new ParseEvent(0x2));
        } catch (ARImportException e)
        {
            logger.error(MessageFormat
                    .format(ImportErrors.ERROR_PROCESSING_FILE.toDefMsg(), e),
                    e);
        } catch (ARException e)
        {
            logger.error(MessageFormat
                    .format(ImportErrors.ERROR_PROCESSING_FILE.toDefMsg(), e),
                    e);
        }
    }

    public void endElement(String uri, String localName, String name)
            throws SAXException
    {
        Logger logger = ThreadLocalStorage.getLogger();
        
        // If we're processing the field data, redirect output to the serializer
        if (inEntry)
        {
            entrySerializer.endElement(uri, localName, name);
        }

        // If this is an XFORM, reset collection flags
        if (XFORM_TAG.equals(localName))
        {
            inFieldInfo = false;
            inField = false;
            inDataSection = false;
            inEntry = false;
            inStatusHistory = false;
            inDiary = false;
            inUser = false;
            inDate = false;
            inDiaryContent = false;
        }
        
        // At the end of the field-info section, switch to the data section and report the form information
        if (inFieldInfo && FIELD_INFO_TAG.equals(localName))
        {
        	inField = false;
        	inFieldInfo = false;
        	inDataSection = true;
        	
        	try {
        		fireEvent( new ParseEvent(0, formInfo));
        	}
        	catch (ARImportException e)
            {
                logger.error(MessageFormat
                        .format(ImportErrors.ERROR_PROCESSING_FILE
                                        .toDefMsg(), e
                        ), e);
                throw new SAXException(ImportErrors.IMPORT_ERROR_PARSING
                        .toDefMsg(), e);
            } catch (ARException e)
            {
                logger.error(MessageFormat
                        .format(ImportErrors.ERROR_PROCESSING_FILE
                                        .toDefMsg(), e
                        ), e);
                throw new SAXException(ImportErrors.IMPORT_ERROR_PARSING
                        .toDefMsg(), e);
            }
        }
        
        if (inField) {
            if (FIELD_TAG.equals(localName)) {
            	inField = false;
            	fieldInfo.setTokenIndex(fieldIndex);
            	++fieldIndex;
            	formInfo.getFields().put(fieldInfo.getFieldId(), fieldInfo);
            } 
            else if (NAME_TAG.equals(localName) && inField ) 
            {
            	fieldInfo.setName(textBuffer.toString());
            	capturingValue = false;
            }
            else if (ID_TAG.equals(localName) && inField ) 
            {
            	fieldInfo.setFieldId(textBuffer.toString());
            	capturingValue = false;
            }
            else if (TYPE_TAG.equals(localName) && inField ) 
            {
            	try {
            		fieldInfo.setDataType(textBuffer.toString());            		
            	}
            	catch (ARImportException e) {
            		logger.error(MessageFormat.format(ImportErrors.ERROR_PROCESSING_FILE.toDefMsg(), e));
            		throw new SAXException(ImportErrors.IMPORT_ERROR_PARSING
                            .toDefMsg(), e );
            	}
            	capturingValue = false;
            }    
        }
        

        if (inDataSection)
        {
            if ("attach_value".equals(localName))
            {
            	textBuffer.append(locTypeBuffer);
            	textBuffer.append(" ");
            	textBuffer.append(attachValueBuffer);
            	locTypeBuffer = null;
            	attachValueBuffer = null;
            }
            else if ("loc_type".equals(localName))
            {
            	inLocType = false;
            }
            else if ("filename".equals(localName) || "buffer".equals(localName) )
            {
            	inFilename = false;
            }
            else if ("status_history".equals(localName) || "Status_History".equals(localName))
            {
            	if (dateBuffer != null && dateBuffer.length() > 0) {
            		textBuffer.append(dateBuffer);
            		textBuffer.append(SUB_SEPARATOR_SECONDARY);
            		textBuffer.append(userBuffer);
            		textBuffer.append(RECORD_END_SECONDARY);
            	}
            	else {
            		textBuffer.append(RECORD_END_SECONDARY);
            	}
            	dateBuffer = null;
            	userBuffer = null;
            }
            else if ("diary".equals(localName))
            {
            	// The order of item is important here
            	if (dateBuffer != null && dateBuffer.length() > 0) {
            		textBuffer.append(dateBuffer);
            		textBuffer.append(SUB_SEPARATOR);
            		textBuffer.append(userBuffer);
            		textBuffer.append(SUB_SEPARATOR);
            		textBuffer.append(diaryContentBuffer);
            		textBuffer.append(RECORD_END);
            	}
            	else {
            		textBuffer.append(RECORD_END);
            	}
            	dateBuffer = null;
            	userBuffer = null;
            	diaryContentBuffer = null;
            }
            else if ( "currency".equals(localName)) {
            	
            	// The order of item is important here
            	textBuffer.append(currencyValueBuffer);
            	textBuffer.append(" ");
            	textBuffer.append(currencyTypeBuffer);
             	textBuffer.append(" ");
            	textBuffer.append(currencyDateBuffer);
            	textBuffer.append(" ");
            	textBuffer.append(currencyFunctionalBuffer);
            	currencyFunctionalBuffer = null;
            	currencyDateBuffer = null;
            	currencyTypeBuffer = null;
            	currencyValueBuffer = null;
            }
            else if ("currency_value".equals(localName)) {
            	inCurrencyValue = false;
            }
            else if ("currency_type".equals(localName)) {
            	inCurrencyType = false;
            }
            else if ("currency_date".equals(localName)) {
            	inCurrencyDate = false;
            }
            else if ("currency_functional".equals(localName)) {
            	inCurrencyFunctional = false;
            }
            else if ("user".equals(localName))
            {
            	inUser = false;
            } 
            else if("date".equals(localName))
            {
            	inDate = false;
            }
            else if("diary_content".equals(localName))
            {
            	inDiaryContent = false;
            }
            else if ("value".equals(localName) && inEntry)
            {
                capturingValue = false;
            } else if ("entry".equals(localName))
            {
                // When the entry ends, close the serializer, reset the flag and
                // fire off the event

                entrySerializer.endDocument();
                entrySerializer = null;
                inEntry = false;

                try
                {
                	// On abort with copy to log, only the raw entry text is passed on
                    if ( isAbort() && isCopyToLog()) {
                    	fireEvent(new ParseEvent(1, null, entryWriter.toString()));	
                    }
                    else {
                    	fireEvent(new ParseEvent(1, fieldValues, entryWriter.toString()));                    	
                    }
                    

                } catch (ARImportException e)
                {
                    logger.error(MessageFormat
                            .format(
                                    ImportErrors.ERROR_PROCESSING_FILE
                                            .toDefMsg(), e
                            ), e);
                    throw new SAXException(
                            ImportErrors.IMPORT_ERROR_PARSING.toDefMsg(), e);
                } catch (ARException e)
                {
                    logger.error(MessageFormat
                            .format(
                                    ImportErrors.ERROR_PROCESSING_FILE
                                            .toDefMsg(), e
                            ), e);
                    throw new SAXException(
                            ImportErrors.IMPORT_ERROR_PARSING.toDefMsg(), e);
                }

            }
            // Multiple tags may end field_value - we're basically only interested in the ones that are part of an entry
            else if ("field_value".equals(localName) && inEntry)
            {
            	// Turn off the flag of the value type being captured
            	if ( inStatusHistory )
            	{
            		inStatusHistory = false;
            	}
            	else if (inDiary)
            	{
            		inDiary = false;
            	}
            	else if (inAttachValue)
            	{
            		inAttachValue = false;
            	}
            	else if (inCurrency)
            	{
            		inCurrency = false;
            	}
            		
            	String fieldValue = textBuffer.toString().replace("\\r\\n", "\r\n").replace("\\r","\r").replace("\\n","\n");
                fieldValues.add(fieldValue);
            }
        }

    }

    public void endPrefixMapping(String prefix) throws SAXException
    {
       
    }

    public void ignorableWhitespace(char[] arg0, int arg1, int arg2)
            throws SAXException
    {

    }

    public void processingInstruction(String arg0, String arg1)
            throws SAXException
    {

    }

    public void setDocumentLocator(Locator arg0)
    {
        
    }

    public void skippedEntity(String name) throws SAXException
    {

    }

    public void startDocument() throws SAXException
    {
        entrySerializer = new XMLSerializer();
    }

    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException
    {

        if (inEntry)
        {
            entrySerializer.startElement(uri, localName, name, attributes);
        }

        if (XFORM_TAG.equals(localName))
        {
        	String sFormName = attributes.getValue(ID_TAG);
        	
            inFieldInfo = true;

            // Create storage objects for field info
            textBuffer = new StringBuffer();
            formInfo = new FormInformation();
            fieldIndex = 0;
           
            // Add the name of the form
            formInfo.setName(sFormName);
        }
        else if (FIELD_INFO_TAG.equals(localName))
        {
        	inFieldInfo = true;
        }
        else if ( inFieldInfo) {
            if (FIELD_TAG.equals(localName))
            {
                inField = true;
                fieldInfo = new FieldInformation();
            }
            else if (NAME_TAG.equals(localName) && inField) {
            	textBuffer = new StringBuffer();
            	capturingValue = true;
            }
            else if (ID_TAG.equals(localName) && inField) {
            	textBuffer = new StringBuffer();
            	capturingValue = true;
            }
            else if (TYPE_TAG.equals(localName) && inField) {
            	textBuffer = new StringBuffer();
            	capturingValue = true;
            }
        }
        else if (inDataSection)
        {
            if ("attach_value".equals(localName))
            {
            	inAttachValue = true;

            }
            else if ("loc_type".equals(localName))
            {
            	inLocType = true;
            	locTypeBuffer = new StringBuffer();
            }
            else if ("filename".equals(localName) || "buffer".equals(localName) )
            {
            	inFilename = true;
            	attachValueBuffer = new StringBuffer();
            }
            else if ("status_history".equals(localName)|| "Status_History".equals(localName))
            {
            	inStatusHistory = true;
            }
            else if ("diary".equals(localName))
            {
            	inDiary = true;
            }
            else if ("currency".equals(localName))
            {
            	inCurrency = true;
            }
            else if ("currency_value".equals(localName))
            {
            	inCurrencyValue = true;
            	currencyValueBuffer = new StringBuffer();
            }
            else if ("currency_type".equals(localName))
            {
            	inCurrencyType = true;
            	currencyTypeBuffer = new StringBuffer();
            }
            else if ("currency_date".equals(localName))
            {
            	inCurrencyDate = true;
            	currencyDateBuffer = new StringBuffer();
            }
            else if ("currency_functional".equals(localName))
            {
            	inCurrencyFunctional = true;
            	currencyFunctionalBuffer = new StringBuffer();
            }
            else if("user".equals(localName))
            {
            	inUser = true;
            	userBuffer = new StringBuffer();
            }
            else if ("date".equals(localName))
            {
            	inDate = true;
            	dateBuffer = new StringBuffer();
            }
            else if("diary_content".equals(localName))
            {
            	inDiaryContent = true;
            	diaryContentBuffer = new StringBuffer();
            }
            else if ("value".equals(localName) && inEntry)
            {
                capturingValue = true;
            }
            else if ("entry".equals(localName))
            {
                // Serialize the raw XML of the entry
                inEntry = true;
                entryWriter = new StringWriter();
                entrySerializer = new XMLSerializer(entryWriter, outputFormat);
                entrySerializer.startDocument();
                entrySerializer.startElement(uri, localName, name, attributes);
                fieldValues = new ArrayList<String>();
            }
            // Create the storage objects for value gathering
            else if ("field_value".equals(localName) && inEntry)
            {
                textBuffer = new StringBuffer();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String,
     *      java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri)
            throws SAXException
    {
        
    }
}
