package com.zaldetra.arsys.ws.wsdl;

import com.zaldetra.arsys.ws.util.ARWSException;
import com.zaldetra.arsys.ws.util.WsdlUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A class that parses WSDL <Schema> aka xsd's and splits them across
 * multiple temp files.
 * <p>
 * 
 * This class supports parsing one XSD and splitting it across multiple schema temp files
 * based on namespace - one schema file per namespace.
 * 
 * It also supports multiple schemas (given in the WSDL as <schema> elements or given as urls)
 * and it splits the given schemas again into temp schema files based on namespace.
 */
public class CustomXmlSchemaParser
{
	/**
	 * the list of parsed schemas
	 */
	protected LinkedList<OneXmlSchema>	schemaDomList	= new LinkedList<OneXmlSchema>();

	/**
	 * map of parsed schemas, keys are system ids
	 */
	protected HashMap<String, OneXmlSchema>	schemaDomMap		= new HashMap<String, OneXmlSchema>();
	
	/**
	 * A list of global elements, used to create factory methods
	 */
	protected LinkedList				globalElementList	= new LinkedList();

	/**
	 * A map of global elements
	 */
	protected HashMap					globalElementMap	= new HashMap();
	
	/**
	 * A list of global complex types, used to create factory methods
	 */
	protected LinkedList				globalComplexTypesList	= new LinkedList();

	/**
	 * A map of global complex types
	 */
	protected HashMap					globalComplexTypesMap	= new HashMap();
		
	/**
	 * Map of namespace to prefix
	 */
	protected HashMap<String, String>	nsPrefixMap			= new HashMap<String, String>();
	/**
	 * Number of the next prefix to hand out; it only ever increases.
	 */
	protected int						currentNsPrefixIndex	= 0;
	public HashMap getNsPrefixMap()	{ return nsPrefixMap; }
	
	/**
	 * Map a system Id to a namespace
	 */
	protected HashMap<String, String>	externalNamespaces	= new HashMap<String, String>();
	public HashMap getExternalNamespaces()	{ return externalNamespaces; }
	
	/**
	 * warnings
	 */
	protected StringBuffer warnings = new StringBuffer();
	
	/**
	 * Are the given schemas linked to WSDL or embedded
	 */
	protected boolean isLinked = false;
	
	/**
	 * True if the given schemas are linked to WSDL, false if embedded
	 * @return
	 */
	public boolean getIsLinked()
	{
		// Set by the last parseSchema call: true for a URI, false for a types element or inline
		// XML.
		return isLinked;
	}
		
	/**
	 * A class that represents one XML Schema document <schema> from the wsdl
	 */
	public class OneXmlSchema
	{
		/**
		 * the URI of the schema - can be a filename, http url ...
		 */
		protected String				uri				= null;
		
		/**
		 * the target namespace of the schema
		 */
		protected String				targetNamespace	= null;
		
		/**
		 * The schema DOM itself
		 */
		protected Document 				schemaDom		= null;
		protected Element				schemaElem		= null;
		
		/**
		 * Constructor for a linked schema. Create a new document
		 * from the schema at the given url.
		 * 
		 * @param uri
		 *            the url of the schema
		 * @param parentNamespace
		 * 			  the namespace of the parent, used if this schema has a blank namespace
		 */
		public OneXmlSchema(String uri, String parentNamespace)
		{
			//create document
			schemaDom = WsdlUtil.newDocument( uri, false );
			
			//root element
			schemaElem = schemaDom.getDocumentElement();
			if( ! schemaElem.getLocalName().equals("schema") )
				throw new ARWSException( "INVALID_XSD", "Schema " + uri + " does not have root element as schema");
				
			//get namespace, if not, set it
			targetNamespace = schemaElem.getAttribute("targetNamespace");
			if( targetNamespace == null || targetNamespace.equals("") )
			{
				// A blank targetNamespace takes the parent's: the import's namespace attribute for
				// an import, or the including schema's namespace for an include. It is written
				// back to the element so the written file carries it.
				targetNamespace = parentNamespace;
				schemaElem.setAttributeNS(null, "targetNamespace", targetNamespace);
			}
		}
		
		/**
		 * Constructor for embedded schema elements. The schema element has been embedded here
		 * 
		 * @param schemaElem
		 *            the embedded schema element
		 */
		public OneXmlSchema(Element schemaElem)
		{
			//root element
			if( ! schemaElem.getLocalName().equals("schema") )
				throw new ARWSException( "INVALID_XSD", "Schema " + uri + " does not have root element as schema");
			this.schemaElem = schemaElem;
			
			//use the owning document
			schemaDom = schemaElem.getOwnerDocument();
			
			//get namespace
			targetNamespace = schemaElem.getAttribute("targetNamespace");
		}		
	}
	
	/**
	 * The constructor
	 * 
	 */
	public CustomXmlSchemaParser( StringBuffer warnings )
	{
		this.warnings = warnings;
	}
		
	/**
	 * Parse the schema node or set of schema nodes from the given XSD
	 * 
	 * @param schemaInfo	either a URI to the XSD or the XSD itself
	 * @param parentNamespace
	 */
	public String parseSchema(final String parentNamespace, String schemaInfo ) 
	{
		// Null or empty input returns null and leaves the parser unchanged.
		if( schemaInfo == null || schemaInfo.equals("") ) return null;
		
		//linked or embedded
		if( schemaInfo.indexOf("<?xml") != -1 )
		{
			InputSource inputSource = new InputSource(new StringReader(schemaInfo));
			Document schemaDom = WsdlUtil.newDocument(inputSource);
			// The document element is taken as the types wrapper. Only its direct schema children
			// are parsed, so a bare schema root adds no schemas.
			Element schemaElem = schemaDom.getDocumentElement();
		
			//call our method to process the types
			return parseSchema(schemaElem);
		}
		else
		{
			isLinked = true;
			final String uri = schemaInfo;
		
			return parseOneSchema(parentNamespace, null, uri);
		}
	}
	
	/**
	 * Parse the schema node or set of schema nodes from the given <types> element
	 * from the WSDL.
	 * 
	 * @param typesElem	the <types> element 
	 */
	public String parseSchema(Element typesElem) 
	{
		isLinked = false;
				
		NodeList schemas = typesElem.getChildNodes();
		
		for (int i = 0; i < schemas.getLength(); i++)
		{
			Node node = schemas.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element schemaElem = (Element) node;
				if (schemaElem.getLocalName().equals("schema"))
				{						
					OneXmlSchema schema = new OneXmlSchema(schemaElem);
					// Built before the index moves on, so for a new namespace the uri and the
					// prefix share the same number, e.g. "ns2.xsd" for prefix "ns2".
					String uri = "ns"+currentNsPrefixIndex + ".xsd";
					
					// A later embedded schema for a namespace already seen is listed too, and
					// written into the file of that namespace, but not mapped under a uri.
					if( nsPrefixMap.get(schema.targetNamespace) == null )
					{
						schemaDomMap.put(uri, schema);
					}
					schemaDomList.addLast(schema);
					
					//create root namespace
					if( nsPrefixMap.get(schema.targetNamespace) == null )
					{
						nsPrefixMap.put(schema.targetNamespace, "ns"+currentNsPrefixIndex);
						currentNsPrefixIndex++;
					}
					//if blank namespace, can only exist once
					else if ( schema.targetNamespace.length() == 0 )
						throw new ARWSException( "INVALID_XSD", "Schema with empty targetnamespace already exists");
					
					//map the generated uri to the namespace
					externalNamespaces.put(uri, schema.targetNamespace);
					
					//add global elements and complex types
					Node nextNode = null;
					// The next sibling is saved first because addGlobal may remove a duplicate
					// declaration from the schema.
					for( Node n = schema.schemaElem.getFirstChild(); n != null; n=nextNode )
					{
						nextNode = n.getNextSibling();
						if (n.getNodeType() == Node.ELEMENT_NODE) 
						{
							//add global stuff to list and map
							addGlobal(schema.targetNamespace, (Element)n, uri);
						}
					}
				}
			}
		}
		
		//return root namespace
		if( schemaDomList.size() > 0 )
			return schemaDomList.get(0).targetNamespace;
		else
			return null;
	}
	
	/**
	 * Embed all the given schemas (linked or embedded) within the given type element in the wsdl.
	 * If there are multiple schemas for the same namespace, combine them all in the same schema
	 * 
	 * @param typesElement	the wsdl:types element
	 */
	public void emdedSchemas(Element typesElement)
	{
		HashMap<String, Element> combinedSchemaDomMap = new HashMap<String, Element>();
		LinkedList<Element> combinedSchemaDomList = new LinkedList<Element>();
		
		//parse all the additional schemas
		Iterator iter = schemaDomList.iterator();
		while(iter.hasNext())
		{
			//get this schema
			OneXmlSchema schema = (OneXmlSchema) iter.next();
			
			//import node
			Element schemaElem = schema.schemaElem;
			// importNode copies, so moving children below leaves the parsed schemas untouched, and
			// repeated calls start from the same input.
			Element importedSchemaDom = (Element) typesElement.getOwnerDocument().importNode(schemaElem, true);
		
			//if this schema has previously already been combined, get it
			String targetNamespace = schema.targetNamespace;
			Element combinedSchemaDom = combinedSchemaDomMap.get(targetNamespace);
			if( combinedSchemaDom == null )
			{
				combinedSchemaDomMap.put(targetNamespace, importedSchemaDom);
				combinedSchemaDomList.add(importedSchemaDom);
			}
			//else combine the two schemas, move all nodes from imported to existing
			else
			{
				NodeList children = importedSchemaDom.getChildNodes();
				// The child list is live. Each appendChild moves the current first child out of
				// importedSchemaDom, so item(0) is always the next one, and the count is taken
				// once up front. With 3 children the loop runs j=3,2,1 and moves all three.
				for( int j = children.getLength(); j > 0; j-- )
				{
					combinedSchemaDom.appendChild( children.item(0) );
				}
			}
		}
		
		//all from one namespace embedded as one schema
		iter = combinedSchemaDomList.iterator();
		// Schemas are appended in the order their namespace first appeared in schemaDomList.
		while(iter.hasNext())
		{
			Element combinedSchemaDom =  (Element) iter.next();
			
			//append the schema dom to types
			typesElement.appendChild( combinedSchemaDom );
		}
	}

	/**
	 * Embed all the parsed schemas into one wrapper wsdl types element
	 * 
	 * @return Document WSDL <types> document with all the given schemas embedded inside it
	 */
	public Document getSchemaInfo()
	{
		Document schemaInfo = WsdlUtil.newDocument();
		Element typesElement = schemaInfo.createElementNS("http://schemas.xmlsoap.org/wsdl/", "wsdl:types");
		schemaInfo.appendChild(typesElement);
		
		//embed the schemas within the types element
		emdedSchemas(typesElement);
		
		//return the wsdl:types element as a document
		return schemaInfo;
	}
	
	/**
	 * Method to get a document containing global elements and complex types
	 * Used to create factory methods to create these namespaces
	 */
	public Document getGlobalElementsAndComplexTypes()
	{
		Document doc = WsdlUtil.newDocument();
	
		Element root = doc.createElementNS(null, "globals");
		doc.appendChild(root);
		
		Iterator iter = globalElementList.iterator();
		while(iter.hasNext())
		{
			// Element globals come first, then complex types, each in the order they were
			// recorded.
			QName qname = (QName)iter.next();
			Element qelem = doc.createElementNS(null, "global");
			root.appendChild(qelem);
			qelem.setAttributeNS(null, "namespace", qname.getNamespaceURI() );
			qelem.setAttributeNS(null, "name", qname.getLocalPart() );
			qelem.setAttributeNS(null, "type", "element" );
		}
		iter = globalComplexTypesList.iterator();
		while(iter.hasNext())
		{
			QName qname = (QName)iter.next();
			Element qelem = doc.createElementNS(null, "global");
			root.appendChild(qelem);
			qelem.setAttributeNS(null, "namespace", qname.getNamespaceURI() );
			qelem.setAttributeNS(null, "name", qname.getLocalPart() );
			qelem.setAttributeNS(null, "type", "complexType" );
		}

		return doc;
	}
		
	/**
	 * Return the first global element
	 */
	public QName getFirstGlobalElement()
	{
		// Null when no global element has been recorded.
		Iterator iter = globalElementList.iterator();
		if( iter != null && iter.hasNext() )
			return (QName)iter.next();
			
		return null;
	}
	/**
	 * Return the first global complex type
	 */
	public QName getFirstGlobalComplexType()
	{
		Iterator iter = globalComplexTypesList.iterator();
		if( iter != null && iter.hasNext() )
			return (QName)iter.next();
			
		return null;
	}	
		
	/**
	 * Parse a single new schema and the additional schemas within the new schema. 
	 * 
	 * @param baseUri
	 *            base url for schema import/include
	 * @param schemaUri
	 *            import/include schema url
	 * @return schema Namespace
	 */
	public String parseOneSchema(final String parentNamespace, final String baseUri, final String schemaUri)	
	{
		// The expanded id, not the raw schemaLocation, keys schemaDomMap, so one schema reached
		// from several places is parsed once.
		String uri = XMLSchemaParser.expandSystemId(schemaUri, baseUri);
		
		//check if already parsed schema
		OneXmlSchema schema = schemaDomMap.get( uri );
		if( schema != null )
			return schema.targetNamespace;
		
		//new schema DOM and add it to our list
		schema = new OneXmlSchema(uri, parentNamespace);
		// The schema is registered under its expanded id before its imports and includes are
		// followed. A chain that leads back to this id then returns at the check above instead of
		// recursing again.
		schemaDomMap.put(uri, schema);
		schemaDomList.addLast(schema);
		
		//key is the given schema uri, only for first schema
		if( baseUri == null )
			externalNamespaces.put(schemaUri, schema.targetNamespace);
		
		//create root namespace
		if( nsPrefixMap.get(schema.targetNamespace) == null )
		{
			// Prefixes are handed out as ns0, ns1, ... in the order namespaces are first met. A
			// schema's temp file is named after its prefix, so the first namespace parsed ends up
			// in ns0.xsd.
			nsPrefixMap.put(schema.targetNamespace, "ns"+currentNsPrefixIndex);
			currentNsPrefixIndex++;
		}
		
		//iterate over all the children of this schema document
		Node nextNode = null;
		// nextNode is read before the child is handled. An include or a duplicate global removes
		// the child from the tree, and its sibling link would then be lost.
		for( Node n = schema.schemaElem.getFirstChild(); n != null; n=nextNode )
		{
			nextNode = n.getNextSibling();
			if (n.getNodeType() == Node.ELEMENT_NODE) 
			{
				Element child = (Element)n;
				
				//process imports (namespaces) and includes
				if( child.getLocalName().equals("import") )
				{
					String namespace = child.getAttribute( "namespace" );
					
					//get the linked schema
					parseOneSchema(namespace, uri, child.getAttribute("schemaLocation"));
					
					//remove since schemaLocation is now invalid
					child.removeAttribute("schemaLocation");
				}
				else if( child.getLocalName().equals("include") )
				{
					//get the included schema
					parseOneSchema(schema.targetNamespace, uri ,child.getAttribute("schemaLocation"));
					
					//remove since we have processed this schema
					child.getParentNode().removeChild(child);
				}
				else
				{
					//take note of global elements and types 
					addGlobal(schema.targetNamespace, child, uri);
				}
			}
		}
		
		return schema.targetNamespace;
	}
	
	/**
	 * Used to record global elements and complex types so we can create factory methods for these
	 * @param targetNamespace
	 * @param global
	 * @param uri
	 */
	public void addGlobal( String targetNamespace, Element global, String uri )
	{
		//take note of global elements and types so that we can create methods to create their instances
		String globalType = global.getLocalName();
		
		//get the map and list based on global type
		HashMap globalsMap = null;
		LinkedList globalsList = null;
		// Only top-level element and complexType declarations are tracked. Any other child is left
		// in place and ignored.
		if( globalType.equals("element"))
		{
			globalsMap = globalElementMap;
			globalsList = globalElementList;
		}
		else if( globalType.equals("complexType") )
		{
			globalsMap = globalComplexTypesMap;
			globalsList = globalComplexTypesList;
		}			
		else
			return;
		
		//if already added, don't add again
		QName name = new QName(targetNamespace, global.getAttribute("name"));
		// Keyed by namespace plus name attribute; the "" value only marks presence. The first
		// declaration wins, and a later one is removed from its document and reported.
		if( globalsMap.get(name) == null )
		{
			globalsList.add(name);
			globalsMap.put(name, "");
		}
		//report duplicates
		else
		{
			//remove the duplicate declaration from the document
			global.getParentNode().removeChild(global);
			
			//report the duplicate declaration
			warnings.append("WARNING: Ignoring " + globalType + " " + name + " from " + uri + "as it already exists" +  System.getProperty("line.separator"));
		}
	}
	
	
	/**
	 * Add imports for all the namespaces that this schema refers to
	 * 
	 * @param schema	the schema whose target namespace is skipped
	 * @param schemaDom	the schema dom
	 * 
	 */	
	public void AddImportsForExternalNamespaces(OneXmlSchema schema, Document schemaDom )
	{
		HashMap extMap = getExternalNamespaces();
		Iterator iter = extMap.keySet().iterator();
		Element lastElement = null;
		
        while (iter.hasNext())
        {
        	boolean bFound = false;
            String nsuri = (String)iter.next();
            String nspace = (String)extMap.get(nsuri);
            
            
            if( nspace == null || nspace.equals(schema.targetNamespace) )
            	continue;
            
            String nsPrefix = nsPrefixMap.get(nspace);
         
            // Matches import elements at any depth and in any namespace. The search runs again for
            // each namespace, so an import added in an earlier pass is found and not added twice.
            NodeList importElements = schemaDom.getDocumentElement().getElementsByTagNameNS("*","import");
            for( int kk=0; kk < importElements.getLength(); kk++)
            {
	            Element importElem = (Element)importElements.item(kk);
	            lastElement = importElem;
	            String nameSpace = importElem.getAttribute("namespace");
	            
		    	if (nameSpace != null && nspace.equals(nameSpace))
		    	{
		    		bFound = true;
		    		break;
		    	}
            }
         
    		// An import is added only for a namespace that has a prefix, is non-empty and is not
    		// yet imported. Its location is the prefix file, e.g. "ns1.xsd".
    		if( ! bFound && nsPrefix != null && !nspace.equals("") )
		    {
				final Element schemaElem = schemaDom.getDocumentElement();
				String prefix = schemaElem.getPrefix();
				Element importElem = schemaDom.createElementNS("http://www.w3.org/2001/XMLSchema", prefix != null ?  prefix + ":import" : "import");
		    	
		    	//copy the attributes
		    	importElem.setAttributeNS(null, "namespace", nspace);
		    	importElem.setAttributeNS(null, "schemaLocation", nsPrefix + ".xsd");
		    	
				//insert the new node before the last import, or else before the first element
		    	if( lastElement == null )
		    	{
			    	Node nd = schemaElem.getFirstChild();
			    	while( nd != null && nd.getNodeType() != Node.ELEMENT_NODE )
			    		nd = nd.getNextSibling();
			    	
			    	if( nd != null && nd.getNodeType() == Node.ELEMENT_NODE )
			    		lastElement = (Element)nd;
		    	}
		    	
		    	// lastElement keeps the last import seen across all passes, so new imports go just
		    	// before it. With no imports they go before the first element child, and a schema
		    	// without element children gets none.
		    	if( lastElement != null )
		    	{
					schemaElem.insertBefore(importElem, lastElement);
		    	}
		    }
        }
	}
	
	
	/**
	 * Write all the schemas in separate files. One file per namespace, holding every schema of it
	 * 
	 * @param tempDir
	 * @param xmlnsList
	 * 
	 * @return returns the path of the first schema file, we expect that first schema to be ns0.xsd 
	 */
	public String writeSchemasToTempDir(final String tempDir, final ArrayList xmlnsList, Node soapEncNs)
	{
		// Nothing is written when no schema was parsed.
		if( schemaDomList.size() == 0 )
			return null;
		
		// tempDir is joined with the platform file separator.
		final String dirName = tempDir + System.getProperty("file.separator");
		
		HashSet<String> writtenPrefixes = new HashSet<String>();
		for (int i = 0; i < schemaDomList.size(); i++)
		{
			//get the schema dom
			OneXmlSchema schema = schemaDomList.get(i);
			
			//schemas sharing a namespace share its file, written once with the first of them
			if( !writtenPrefixes.add(nsPrefixMap.get(schema.targetNamespace)) )
				continue;
	        
			//what we're really interested in 
			Document schemaDom = null;
			Node newNode = null;
			
			try
			{
				//create a new schemaDom to play with
				schemaDom = WsdlUtil.newDocument();

				//copy the existing node and make it a part of this document
				newNode = schemaDom.importNode(schema.schemaElem, true);
				schemaDom.appendChild(newNode);

				//combine the later schemas of the same namespace into it, imports first
				for (int j = i + 1; j < schemaDomList.size(); j++)
					if( nsPrefixMap.get(schemaDomList.get(j).targetNamespace).equals(nsPrefixMap.get(schema.targetNamespace)) )
						for( Node n = schemaDomList.get(j).schemaElem.getFirstChild(); n != null; n = n.getNextSibling() )
						{
							Node copy = schemaDom.importNode(n, true);
							newNode.insertBefore(copy, "import".equals(copy.getLocalName()) ? newNode.getFirstChild() : null);
						}
			}
			catch( DOMException e )
			{
				throw new ARWSException("OTHER_ERROR", "DomException while importing" + e, e);
			}
			
			//add all the namespace declarations again
			if( xmlnsList != null )
			{
				for( int kk=0; kk < xmlnsList.size(); kk++ )
				{
					final Attr attr = (Attr)xmlnsList.get(kk);
					NamedNodeMap existingNodes = schemaDom.getDocumentElement().getAttributes();
					// Matched by qualified name such as "xmlns:tns", so a declaration already on
					// the schema root is kept over the one passed in.
					if( ! exists( existingNodes, attr ) )
					{
						final Attr newAttr = (Attr)schemaDom.importNode(attr, true);
						schemaDom.getDocumentElement().setAttributeNodeNS(newAttr);
					}
				}
			}
			
			//fix the import schema locations
			NodeList importElements = schemaDom.getDocumentElement().getElementsByTagNameNS("*","import");
            boolean foundSoapEncImport = false;
            for( int kk=0; kk < importElements.getLength(); kk++)
            {
	            Element importElem = (Element)importElements.item(kk);
	            String nameSpace = importElem.getAttribute("namespace");
	            if( nameSpace != null )
	            {
	            	if( nameSpace.equals(Constants.URI_DEFAULT_SOAP_ENC) )
	            		foundSoapEncImport = true;
	            	
		            String nsPrefix = nsPrefixMap.get(nameSpace);
		            // Points each known namespace at the temp file written for it, so the written
		            // files reference each other by prefix name.
		            if( nsPrefix != null )
		            	importElem.setAttributeNS(null, "schemaLocation", nsPrefix + ".xsd");
	            }
            }
            
            //add the soapenc import if the wsdl uses it
            if( soapEncNs != null && !foundSoapEncImport )
            {
		    	final Element schemaElem = schemaDom.getDocumentElement();
				String prefix = schemaElem.getPrefix();
				Element importElem = schemaDom.createElementNS("http://www.w3.org/2001/XMLSchema", prefix != null ?  prefix + ":import" : "import");
		    	importElem.setAttributeNS(null, "namespace", Constants.URI_DEFAULT_SOAP_ENC);
		    	importElem.setAttributeNS(null, "schemaLocation", Constants.URI_DEFAULT_SOAP_ENC);
				// The SOAP encoding import is placed first and uses the namespace URI itself as
				// its location, since no temp file is written for it.
				schemaElem.insertBefore(importElem, schemaElem.getFirstChild());
            }
			
			//Add the missing imports, Since we remove the imports when parsing
			AddImportsForExternalNamespaces(schema, schemaDom);
			
            try
			{
				//get namespace
				String nsPrefix = nsPrefixMap.get(schema.targetNamespace);
				
            	//open the file
				String fileName = dirName + nsPrefix + ".xsd";
            	FileOutputStream fileStream = new FileOutputStream( fileName );	
            	OutputStreamWriter writer = null;
            	try
            	{
            		//write out this document
            		writer = new OutputStreamWriter(fileStream, "utf-8");
					XMLUtils.PrettyDocumentToWriter(schemaDom, writer);
            	}
            	finally
            	{
            		if( writer != null )
            			writer.close();
            		else
            			fileStream.close();
            	}
			}
            catch (FileNotFoundException e)
			{
				throw new ARWSException("CANT_CREATE_TEMP_FILES", "Cannot create file: " + dirName + "s" + i+".xsd " + e, e);
			}
			catch (UnsupportedEncodingException e)
			{
				throw new ARWSException( "OTHER_ERROR", e.getMessage(), e );
			}
			catch (IOException e)
			{
				throw new ARWSException("CANT_CREATE_TEMP_FILES", "Cannot write file: " + dirName + "s" + i+".xsd " + e, e);
			}
		}
		
		//if first namespace is ns0, first schema is ns0.xsd
		return dirName+"ns0.xsd";
	}
	
	/**
	 * Return the first namespace - process WSDL is going to need this namespace
	 * 
	 * @return
	 */
	public String getFirstNamespace()
	{
		if( schemaDomList.size() >= 1 )
		{
			OneXmlSchema schema = schemaDomList.get(0);
			return schema.targetNamespace;
		}
		return null;
	}
	
	/**
	 * Does an attribute already exist
	 * @param existingNodes
	 * @param attr
	 * @return
	 * 		true if does exist, false if this does not exist
	 */
	boolean exists( NamedNodeMap existingNodes, Attr attr )
	{
		boolean found = false;
		Node node = existingNodes.getNamedItem(attr.getName());
		if( node == null )
			found = false;
		else
			found = true;
		
		return found;
	}
}
