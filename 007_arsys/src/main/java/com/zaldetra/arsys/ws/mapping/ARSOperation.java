package com.zaldetra.arsys.ws.mapping;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 *  Object to hold the contents of the operation XML
 * 
 */
public class ARSOperation {
	
    /**
     * Web Service Operation Element Name
     */
    protected String name = null;

    /**
     * Web Service Operation Element Type
     */  
    protected String type = null;

    /**
     * qualification used in ARService Query
     */  
    protected String qualification = null;

    /**
     * maxlimit used in ARService Query
     */  
    protected String maxLimit = null;

    /**
     * startRecord used in ARService Query
     */  
    protected String startRecord = null;

    /**
     * Options used for the operation
     */    
    protected String options = null;
    
    /**
     * Web Service SOAP Action URI
     */
    protected String soapActionURI = null;

    /**
     * Web Service Operation Input Mapping Name
     */  
    protected String inputMappingName = null;

    /**
     * Web Service Operation Input Mapping Top Level Element Name
     */  
    protected String inputTopElement = null;
    
    /**
     * Web Service Operation Output Mapping Name
     */
    protected String outputMappingName = null;

    /**
     * Web Service Operation Output Mapping Top Level Element Name
     */  
    protected String outputTopElement = null;
    
    /**
     * Web Service Operation bindingStyle
     */  
    protected String bindingStyle = "document";    

    /**
     * Web Service Operation useStyle (encoded or literal)
     */  
    protected String useStyle = "literal";   
    
    /**
     * Operation input mapping's namespace
     */  
    protected String inNamespace = null;
    
    /**
     * Operation output mapping's namespace
     */  
    protected String outNamespace = null;
    
    /**
     * Creates the operation from its XML element
     */
    public ARSOperation(Element thisElem) {
        super();
        parseXML(thisElem);
    }
    
    /**
     * Creates the operation from the individual values
     */
    public ARSOperation(String name, String soapActionURI, String inputMappingName, 
            String inputTopElement, String outputMappingName, 
            String outputTopElement, String bindingStyle, String useStyle,
            String inNamespace, String outNamespace) {
        // This constructor never sets type, qualification, maxLimit, startRecord or options, so
        // they stay null. A null style argument replaces the default style.
        super();
        this.name = name;
        this.soapActionURI = soapActionURI;
        this.inputMappingName = inputMappingName;
        this.inputTopElement = inputTopElement;
        this.outputMappingName = outputMappingName; 
        this.outputTopElement = outputTopElement; 
        this.bindingStyle = bindingStyle;
        this.useStyle = useStyle;
        this.inNamespace = inNamespace;
        this.outNamespace = outNamespace;
    }
    
    /**
     * Parse the contents of the mapping Operation Xml File - Use minimal Dom parsing
     * @param thisElem - top level operation element
     * @return true for parsing performed successfully
     */
    public boolean parseXML(Element thisElem) {
        
        // Returns false without touching any field when the element is missing or not an
        // "operation" element. The element constructor ignores this result, so the object then
        // keeps its initial values: "document", "literal" and nulls.
        if (thisElem == null || thisElem.getTagName() == null || 
        		!(thisElem.getTagName().equals("operation"))) {
            return false;
        }
    	
        name = thisElem.getAttribute("name");
        type = thisElem.getAttribute("type");
        qualification = thisElem.getAttribute("qualification");
        maxLimit = thisElem.getAttribute("maxLimit");
        startRecord = thisElem.getAttribute("startRecord");
        // DOM getAttribute returns an empty string for an absent attribute. Once parsing gets this
        // far, the "literal" and "document" defaults are replaced by "" when these attributes are
        // left out.
        useStyle = thisElem.getAttribute("useStyle");
        bindingStyle = thisElem.getAttribute("bindingStyle");
        soapActionURI = thisElem.getAttribute("soapActionURI");
        
        //get the contents of the file
        NodeList operationElementNodes = thisElem.getChildNodes();
        
        // Only direct element children are read. If a mapping or arOptions element appears more
        // than once, the last one wins.
        for (int i = 0; i < operationElementNodes.getLength(); i++) {
            if (operationElementNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element thisChildElem = (Element)operationElementNodes.item(i);
            
                // just get the InputMapping element contents
                if (thisChildElem.getTagName().equals("inputMapping")) {
                	inputMappingName = thisChildElem.getAttribute("name");
                	inNamespace = thisChildElem.getAttribute("namespace");
                	inputTopElement = thisChildElem.getAttribute("topLevelElement");
                }
                // just get the OutputMapping element contents
                else if (thisChildElem.getTagName().equals("outputMapping")) {
                	outputMappingName = thisChildElem.getAttribute("name");
                	outNamespace = thisChildElem.getAttribute("namespace");
                	if (outNamespace.equals("")) {
                		outNamespace = thisChildElem.getAttribute("outNamespace");
                	}
                	outputTopElement = thisChildElem.getAttribute("topLevelElement");
                }
                // just get the AROptions element contents
                else if (thisChildElem.getTagName().equals("arOptions")) {
                	// The options are kept as a standalone XML string, an XML declaration followed
                	// by the serialized arOptions element, rather than as a DOM node.
                	options = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + XMLUtils.ElementToString(thisChildElem);
                }
            }
        }  
        return true;
    }
    
    /**
     * Generate XML - add in webservice Element portion
     *
     * @param webServiceElem - The WebService element to append to
     */
    public void generateXML(Element webServiceElem) {
    	// New nodes must come from the document that owns webServiceElem. Nodes from another
    	// document cannot be appended to it.
    	Document mappingDom = webServiceElem.getOwnerDocument();
        
    	// A null namespace keeps the tag and attribute names unqualified, so they match the plain
    	// names that parseXML compares against.
    	Element operationElem = mappingDom.createElementNS(null, "operation");
        operationElem.setAttributeNS(null, "name", getName());
        operationElem.setAttributeNS(null, "soapActionURI", getSoapActionURI());
        operationElem.setAttributeNS(null, "useStyle", getUseStyle());
        operationElem.setAttributeNS(null, "bindingStyle", getBindingStyle());
        // Only the name, SOAP action, styles and the two mappings are written. Type,
        // qualification, maxLimit, startRecord and options are not written, so parsing the result
        // back leaves them empty.
        webServiceElem.appendChild(operationElem);
        
        Element inputMappingNode = mappingDom.createElementNS(null, "inputMapping");
        operationElem.appendChild(inputMappingNode);
        
        inputMappingNode.setAttributeNS(null, "name", inputMappingName);
        // The namespace is left out only when it is null. An empty string from parsing is still
        // written as an empty attribute.
        if(inNamespace != null) {
        	inputMappingNode.setAttributeNS(null, "namespace", inNamespace);
        }
        inputMappingNode.setAttributeNS(null, "topLevelElement", inputTopElement);
                
        Element outputMappingNode = mappingDom.createElementNS(null, "outputMapping");
        operationElem.appendChild(outputMappingNode);
        
        outputMappingNode.setAttributeNS(null, "name", outputMappingName);
        if(outNamespace != null) {
        	outputMappingNode.setAttributeNS(null, "namespace", outNamespace);
        }
        outputMappingNode.setAttributeNS(null, "topLevelElement", outputTopElement);

    }   

	/**
	 * get the value of name
	 *
	 * @return value of name
	 */
	public String getName()	{
		return name;
	}

	/**
	 * get the value of type
	 *
	 * @return value of type
	 */
	public String getType()	{
		return type;
	}
	
	/**
	 * get the value of qualification
	 * 
	 * @return value of qualification
	 */
	public String getQualification() {
		return qualification;
	}
	
	/**
	 * get the value of maxLimit, defaulting to an XPATH reference when unset
	 *
	 * @return value of maxLimit
	 */
	public String getMaxLimit() {
		// An empty value counts as unset. The XPATH default is stored in the field, so later calls
		// return it directly.
		if (maxLimit == null || maxLimit.equals("")) {
			maxLimit = "XPATH(/ROOT/maxLimit)";
		}
		return maxLimit;
	}

	/**
	 * get the value of startRecord, defaulting to an XPATH reference when unset
	 *
	 * @return value of startRecord
	 */
	public String getStartRecord() {
		if (startRecord == null || startRecord.equals("")) {
			startRecord = "XPATH(/ROOT/startRecord)";
		}
		return startRecord;
	}
	
	/**
	 * get the value of soapActionURI
	 *
	 * @return value of soapActionURI
	 */
	public String getSoapActionURI() {
		return soapActionURI;
	}

	/**
	 * get the value of inputMappingName
	 *
	 * @return value of inputMappingName
	 */
	public String getInputMappingName()	{
		return inputMappingName;
	}

	/**
	 * get the value of inputTopElementName
	 *
	 * @return value of inputTopElementName
	 */
	public String getInputTopElement() {
		return inputTopElement;
	}

	/**
	 * get the value of outputMappingName
	 *
	 * @return value of outputMappingName
	 */
	public String getOutputMappingName() {
		return outputMappingName;
	}

	/**
	 * get the value of outputTopElementName
	 *
	 * @return value of outputTopElementName
	 */
	public String getOutputTopElement() {
		return outputTopElement;
	}

    /**
     * Gets the useStyle value
     * (use="encoded" or use="literal")
     */
    public String getUseStyle() {
        return this.useStyle;
    }

    /**
     * Gets the value of the bindingStyle (i.e. "document" or "rpc")
     */
    public String getBindingStyle() {
        return this.bindingStyle;
    }

	/**
	 * get the value of the options
	 *
	 * @return value of the options
	 */
	public String getOptions() {
		return options;
	}
	
}
