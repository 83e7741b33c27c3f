package com.zaldetra.arsys.ws.wsdl;

import com.zaldetra.arsys.ws.util.ARWSException;
import com.zaldetra.arsys.ws.util.WsdlUtil;
import com.ibm.wsdl.ImportImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;

import org.apache.axis.Constants;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Represents a data structure for facilitating the 
 *  processing of WSDL definitions.
 */
public class WsdlParser
{
	protected String wsdlUri = null;
    protected Document doc = null;
	protected Definition def = null;
	protected Map<String, WsdlService> services = new HashMap<String, WsdlService>();
	protected String tempDir = null; // for extracted schemas
	protected XMLSchemaParser schemaParser = null; // For WSDL <types>
	protected CustomXmlSchemaParser cSchemaParser = null; // For XSD from WSDL <types>
	protected String description = null;
	protected StringBuffer warnings = new StringBuffer();
    protected Element types = null;

	/** Constructor.
	 * 
	 * @param wsdlUri         - The URI of the WSDL file to parse
	 * @param tempDir         - The temp dir for extracted schemas
	 * @param warnings        - warning messages are appended here.
	 */
	public WsdlParser(String wsdlUri, String tempDir,  StringBuffer warnings)
	{
		this.wsdlUri = wsdlUri;
		this.warnings = warnings;

		// Parse the WSDL XML as a DOM.
		doc = WsdlUtil.newDocument(wsdlUri, true);

        this.tempDir = tempDir;
        
        this.cSchemaParser = new CustomXmlSchemaParser(warnings);

		// Use WSDL4J to create a WSDL Definition.
		try
		{
			// The DOM parsed above is reused, with wsdlUri as the base URI for resolving relative
			// references.
			def = WSDLFactory.newInstance().newWSDLReader().readWSDL(wsdlUri, doc);
		}
		catch (WSDLException e)
		{
			// WSDL4J failures surface as ARWSException, so callers handle one exception type.
			throw new ARWSException(e);
		}
	}

	/** Gets a parsed operation by name.
	 * @param serviceName - name of the service to look in
	 * @param portName    - name of the port to look in
	 * @param operationName - name of the operation
	 * @return the operation, or null if it can't be found.
	 */
	public WsdlOperation getOperation(String serviceName, String portName, String operationName)
	{
		WsdlOperation op = null;
		if (services != null)
		{
			WsdlService service = services.get(serviceName);
			if (service != null)
			{
				WsdlPortBindingOperation port = service.getPortByName(portName);
				if (port != null)
				{
					op = port.getOperation(operationName);
				}
			}
		}
		return op;
	}
	
	/** Get the Map of operations for a serviceName.portName pair.
	 * @param serviceName - name of the service to look in
	 * @param portName    - name of the port to look in
	 */
	public Map getOperations(String serviceName, String portName)
	{
		Map operations = null;
		if (services != null)
		{
			WsdlService service = services.get(serviceName);
			if (service != null)
			{
				WsdlPortBindingOperation port = service.getPortByName(portName);
				if (port != null)
				{
					operations = port.getOperationMap();
				}
			}
		}
		return operations;
	}

	/** Entry point for parsing this WSDL file.
	 */
	public Document parseWsdl()
	{
		// createMappingDoc reads the services map, so parseServiceAndBinding must run first.
		// Without it the result is an empty webservices root.
		parseServiceAndBinding();
		return (createMappingDoc());
	}
	
	/** Creates the service and binding structures for all the
	 *  methods in all the services in the WSDL.
	 */
	public void parseServiceAndBinding()
	{
		for (Service service : (Collection<Service>)def.getServices().values())
		{
		    WsdlUtil.trace ("Service: " + service.getQName());
		    WsdlService wsdlService = new WsdlService(service);
		    wsdlService.parseServiceBinding();
		    // Services are keyed by QName.toString(), the "{namespace}localName" form, so
		    // getOperation and getOperations need that form, not the bare name.
		    services.put(service.getQName().toString(), wsdlService);
		}
	}
	
	/** Creates a DOM representation of the mappings of all the
	 *  services in this WSDL.
	 */
 	public Document createMappingDoc()
	{
        // Reset so a repeated call does not keep a schema parser from an earlier run.
        schemaParser = null;
        // Grab the first WSDL <import>, or the first <schema>.
        String bindingtypesFileName = extractSchemaFromWsdl();
		if (bindingtypesFileName == null)
		{
			// Can't find <types> in this WSDL? See if it defines its
			// <types> via an imported file.
        	Map imports = def.getImports();
        	// Only the first import namespace and the first import under it are tried; further
        	// imports are ignored.
        	ArrayList keys = new ArrayList(imports.keySet());
        	// With no imports, schemaParser stays null and is handed to every service as null.
        	if (keys.size() != 0)
        	{
        		Collection importValues = (Collection)imports.get(keys.get(0));
        		ImportImpl importEl = (ImportImpl)(new ArrayList(importValues)).get(0);
    	        String locationURI = importEl.getLocationURI(); 
    	        String expandedLocationURI = XMLSchemaParser.expandSystemId(locationURI, wsdlUri);
    	        // parse that WSDL to see if we can extract its schema.
    	        WsdlParser childParser =
    	        	new WsdlParser(expandedLocationURI, tempDir, warnings);
    	        // The imported WSDL is parsed in full by a child parser, and only its extracted
    	        // schema path is kept.
    	        bindingtypesFileName = childParser.extractSchemaFromWsdl();
        	}
        	if (bindingtypesFileName != null)
            {
                schemaParser = new XMLSchemaParser(wsdlUri, bindingtypesFileName, warnings);
            }
        }
        else
        {
            schemaParser = new XMLSchemaParser(wsdlUri, tempDir, bindingtypesFileName, warnings);
        }

	    // Create a new XML Document to hold all the mappings
		Document document = null;
		document = WsdlUtil.newDocument();
		Element root = null;
		document.appendChild(
				(root = document.createElementNS(null, "webservices")));


		String description = "";
		String namespace = def.getTargetNamespace();
		if (namespace == null)
		{
			// create a namespace
			namespace = this.cSchemaParser.getFirstNamespace();
		}
		for (WsdlService service : services.values())
		{
    		service.createMappingDoc(document, namespace, schemaParser, def, warnings);
		}

		return document;
	}

	/** Extracts the inline <schema> from our <types> section, writes it to 
	 *  a temp dir, and returns its name. As a side effect, the types field
	 *  is set to point at the <types> element. If the WSDL imports a schema
	 *  via schemaLocation before any <types>, that expanded location is
	 *  returned instead.
	 *  @return the full pathname to the extracted schema file, or null if 
	 *  there was no <types> section.
	 */
	public String extractSchemaFromWsdl()
	{
        NodeList children = doc.getDocumentElement().getChildNodes();
        
        // See if the WSDL just imports its schema.
		for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
            	Element child = (Element)children.item(i);
            	
	            if (child.getLocalName().equals("types"))
	            {
	            	types = child;
	            	// The scan stops at the first types element. An import with schemaLocation is
	            	// returned at once only if it comes before types; a later one is never seen.
	            	// An import without schemaLocation is skipped.
	            	break;
	            }
	            else if (child.getLocalName().equals("import"))
	            {
	            	String location = child.getAttribute("schemaLocation");
	            	if (location != null && !location.equals(""))
	            	{
	        	        return XMLSchemaParser.expandSystemId(location, wsdlUri); 
	            	}
	            }
            }
        }
        if (types == null)
        {
            return null;
        }

		// Collect the namespace declarations and the SOAP encoding attribute of the root element.
		ArrayList namespaceNodes = new ArrayList(10);
		NamedNodeMap attributes = doc.getDocumentElement().getAttributes();
		Attr encodingAttr = null;
		for (int i = 0; i < attributes.getLength(); i++)
        {
        	Node node = attributes.item(i);
            
            // Only prefixed declarations such as xmlns:tns are collected; a default xmlns
            // attribute has no prefix in DOM and is left out.
            if (node.getPrefix() != null && node.getPrefix().equals("xmlns"))
            {
                namespaceNodes.add(node);
            }
            
            // Any root attribute whose value is the SOAP encoding URI is taken, usually its prefix
            // declaration; the last match wins.
            if (node.getNodeValue().equals(Constants.URI_DEFAULT_SOAP_ENC))
            {
            	encodingAttr = (Attr)node;
            }
        }

        cSchemaParser.parseSchema(types);
        return cSchemaParser.writeSchemasToTempDir(tempDir, namespaceNodes, encodingAttr);
	}
}
