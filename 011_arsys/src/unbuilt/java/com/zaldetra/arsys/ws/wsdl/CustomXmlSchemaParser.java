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
 * Collects one or more XML Schemas, keeps them in parse order, gives each target namespace a short
 * prefix such as "ns0", and records every global element and complex type by namespace and name.
 * Later duplicates are dropped from their schema.
 */
public class CustomXmlSchemaParser 
{
    /**
     * The first entry is always the schema parsed first, so getFirstNamespace and the "ns0.xsd"
     * return value of writeSchemasToTempDir both depend on this order.
     */
    protected LinkedList<OneXmlSchema> schemaDomList = new LinkedList<OneXmlSchema>();
    /**
     * Keyed by absolute URI; parseOneSchema checks it before loading, so a schema reached twice
     * through import or include is parsed only once.
     */
    protected HashMap<String,OneXmlSchema> schemaDomMap= new HashMap<String,OneXmlSchema>();
    
	// global elements and complex types found in all parsed schemas
    protected LinkedList globalElementList = new LinkedList();
    /**
     * Only presence matters here, so values are always the empty string; the list beside it keeps
     * discovery order.
     */
    protected HashMap globalElementMap = new HashMap();
    protected LinkedList globalComplexTypesList = new LinkedList();
    protected HashMap globalComplexTypesMap = new HashMap();

    // Maps xml namespace to a namespace prefix like "ns0"
    protected HashMap<String,String> nsPrefixMap =new HashMap<String,String>();
    /**
     * Advances only when a namespace gets its first prefix, so schemas sharing a namespace share
     * one prefix.
     */
    protected int currentNsPrefixIndex = 0;

    // Map of URIs for multiple schemas in which each item is mapped like:
    // key: the filename of the globalschema like http://localhost/ns1.xsd
    // value: the namespace value of that schema
    protected HashMap<String,String> externalNamespaces = new HashMap<String,String>();

    /**
     * The caller's buffer: duplicate warnings are appended to it, not copied.
     */
    protected StringBuffer warnings=new StringBuffer();
    
    protected boolean isLinked=false;

    public HashMap getNsPrefixMap()
    {
        return nsPrefixMap;
    }


    public HashMap getExternalNamespaces()
    {
        return externalNamespaces;
    }

    /**
     * @return true if the XML Schema was loaded from a schema location
     */
    public boolean getIsLinked()
    {
        return isLinked;
    }
    
    /**
     * CustomXmlSchemaParser
     */
    public CustomXmlSchemaParser(StringBuffer warnings) 
    {
        this.warnings=warnings;
    }

    /**
     * Starts parsing of the schema
     *
     * @param pTargetNamespace
     * @param pSchemaLocation
     */
    public String parseSchema(String pTargetNamespace,String pSchemaLocation)
    {
        // A null or empty location parses nothing and returns null.
        if (pSchemaLocation == null || pSchemaLocation.equals(""))
            return null;
        
        // if it contains an XML declaration treat it as inline XML, otherwise as a uri
        else if (pSchemaLocation.indexOf("<?xml") != -1)
            return parseSchema(WsdlUtil.newDocument(new InputSource(new StringReader(pSchemaLocation))).getDocumentElement());

        else 
        {
            // Set before parsing so getIsLinked reports a URI source even if loading later throws.
            isLinked=true;
            return parseOneSchema(pTargetNamespace,null /* parent URI */,pSchemaLocation);
        }
    }

    /**
     * This is used when the schemaLocation is passed as an Xml node
     * @param root
     */
    public String parseSchema(Element root)
    {
        isLinked=false;
        for (Node node = root.getFirstChild();node != null;node = node.getNextSibling()) 
        {
            if (node.getNodeType() == Node.ELEMENT_NODE) 
            {
                Element elem = (Element)node;

                if (elem.getLocalName().equals("schema"))
                {
                    OneXmlSchema oneSchema = new OneXmlSchema(elem);
                    // Uses the counter before any increment: the first schema with a new namespace
                    // gets "ns0.xsd" and prefix "ns0", leaving the counter at 1.
                    String uri = "ns" + currentNsPrefixIndex + ".xsd";
                    schemaDomMap.put(uri,oneSchema);
                    schemaDomList.addLast(oneSchema);

                    if (nsPrefixMap.get(oneSchema.targetNamespace)==null)
                        nsPrefixMap.put(oneSchema.targetNamespace,"ns"+(currentNsPrefixIndex++));

                    externalNamespaces.put(uri,oneSchema.targetNamespace);

                    // The next sibling is read before addGlobal runs, because addGlobal may detach
                    // the current node, and a detached node has no next sibling.
                    Node next = null;
                    for (Node schemaNode = oneSchema.schemaElem.getFirstChild(); schemaNode != null; schemaNode = next) 
                    {
                        next = schemaNode.getNextSibling();
                        if (schemaNode.getNodeType() == Node.ELEMENT_NODE) 
                            addGlobal(oneSchema.targetNamespace,(Element)schemaNode,uri);	
                    }
                }
            }
        }

        // Returns the namespace of the first schema ever added to this parser, which may come from
        // an earlier call.
        if (schemaDomList.size()>0)
            return schemaDomList.get(0).targetNamespace;
        else
            return null;
    }


    /**
     * Embeds the content of each referenced XML Schema under pParentSchemaNode.  Schemas with the same namespace
     * are appended into the same wsdl:type new combined schema that is put into the WSDL.  This method works against
     * the internal DOM instead of the final DOM which has no access to the Schemas.
     *
     * @param pParentSchemaNode
     */
    public void emdedSchemas(Element pParentSchemaNode)
    {
        // Embed all Schemas under the new wsdl:types node
        HashMap map = new HashMap();
        // Holds one schema element per namespace, in order of first appearance, for appending once
        // the merging is done.
        LinkedList themList = new LinkedList();

        Iterator iter = schemaDomList.iterator();
        while (iter.hasNext())
        {
            OneXmlSchema schemaInfo = (OneXmlSchema)iter.next();
            //Retrieve the cached Schema Element and make a copy that can be inserted into the WSDL types section
            Element schemaElem = schemaInfo.schemaElem;
            // importNode makes a deep copy for the target document, so the cached schema DOM is
            // left in place and unchanged.
            Element oneSchemaElem = (Element) pParentSchemaNode.getOwnerDocument().importNode(schemaElem,true);

            // If this namespace already exists, just append this schema's children to the current schema node
            String namespaceURI = schemaInfo.targetNamespace;
            Element existingSchemaInWSDLNode = (Element)map.get(namespaceURI);

            if (existingSchemaInWSDLNode==null)
            {
                //Adding a new namespace - add entry and append it to the final list of Elements that need to be added
                map.put(namespaceURI,oneSchemaElem);
                themList.add(oneSchemaElem);
            }
            else
            {
                // If the namespace already existed under schema, move all the children to the new node
                NodeList children = oneSchemaElem.getChildNodes();
                // getChildNodes is live, and appending a child elsewhere removes it from this
                // list, so item(0) is taken each time and the loop runs for the starting length.
                // Indexing by the counter would skip every other child.
                for (int len = children.getLength();len>0;len--)
                    existingSchemaInWSDLNode.appendChild(children.item(0));
            }
        }

        // Append the collected schema elements once the iteration is over
        iter = themList.iterator();
        // Appended only after every schema is merged, so each namespace appears once, at the
        // position of its first schema.
        while (iter.hasNext())
            pParentSchemaNode.appendChild((Element) iter.next());
    }

    /**
     * getSchemaInfo
     */
    public Document getSchemaInfo() 
    {
        Document returnDoc = WsdlUtil.newDocument();

        // All embedded schemas are wrapped in a single wsdl:types element, which becomes the
        // document root.
        Element baseParentOfSchemaNode = (Element)returnDoc.createElementNS("http://schemas.xmlsoap.org/wsdl/","wsdl:types");

        returnDoc.appendChild(baseParentOfSchemaNode);

        emdedSchemas(baseParentOfSchemaNode);
        
        return returnDoc;
    }

    /**
     * getGlobalElementsAndComplexTypes
     * A DOM in where there is a list of globals like:
     *<globals>
     * 	<global namespace="" name="" type=""/>
     *</globals>
     */
    public Document getGlobalElementsAndComplexTypes() 
    {
    	Document domDoc = WsdlUtil.newDocument();

    	Element rootElem = (Element)domDoc.createElementNS(null /*no namespace*/,"globals");
        domDoc.appendChild(rootElem);

        Element elem; 
        QName qn;

        // Elements are listed before complex types, each group in discovery order.
        for (Iterator i = globalElementList.iterator(); i.hasNext();)
        {
            qn = (QName)i.next();
            elem = (Element)domDoc.createElementNS(null /*not namespace aware*/,"global");
            rootElem.appendChild(elem);

            elem.setAttributeNS(null,"namespace",qn.getNamespaceURI());
            elem.setAttributeNS(null,"name",qn.getLocalPart());
            elem.setAttributeNS(null,"type","element");
        }

        for (Iterator i=globalComplexTypesList.iterator(); i.hasNext();)
        {
            qn = (QName)i.next();
            elem = (Element)domDoc.createElementNS(null /*not namespace aware*/,"global");
            rootElem.appendChild(elem);

            elem.setAttributeNS(null,"namespace",qn.getNamespaceURI());
            elem.setAttributeNS(null,"name",qn.getLocalPart());
            elem.setAttributeNS(null,"type","complexType");
        }
        return domDoc;
    }
       
    /**
     * Returns the first global element from the list.
     */
    public QName getFirstGlobalElement()
    {
        Iterator iter = globalElementList.iterator();
        if (iter==null || !iter.hasNext())
            return null;

        QName qname = (QName) iter.next();

        return qname;
    }

    /**
     *	Returns the first global complex type from the list.
     */
    public QName getFirstGlobalComplexType()
    {
        Iterator iter = globalComplexTypesList.iterator();
            
        if (iter==null || !iter.hasNext())
           return null;
       
        return (QName) iter.next();
    }

    /**
     * This is called for each includeed or imported schema.
     *
     * @param namespace Target namespace to use if the schema does not declare one.
     * @param baseUri   Base of URI to use for relative schemaLocation
     * @param uri       Does not start with a < so assume that it is a URI
     */
    public String parseOneSchema(String namespace,String baseUri,String uri)
    {
        // A relative schemaLocation is resolved against the schema that referenced it; root
        // schemas pass a null base.
        String absoluteURI=XMLSchemaParser.expandSystemId(uri,baseUri);
        
        // A schema already loaded returns its namespace. This also stops recursion when schemas
        // include or import each other in a cycle.
        OneXmlSchema oneSchema = schemaDomMap.get(absoluteURI);
        if (oneSchema!=null )
            return oneSchema.targetNamespace;
        
        oneSchema = new OneXmlSchema(absoluteURI,namespace);
        // Registered before its children are walked, so a cycle back to this URI finds it in the
        // map and stops.
        schemaDomMap.put(absoluteURI,oneSchema);
        schemaDomList.addLast(oneSchema);

        // If this is at the root level add to the external namespaces map
        if (baseUri==null)
            externalNamespaces.put(uri,oneSchema.targetNamespace);

        if (nsPrefixMap.get(oneSchema.targetNamespace)==null)
           nsPrefixMap.put(oneSchema.targetNamespace,"ns"+(currentNsPrefixIndex++));

        // The next sibling is taken first because an include is removed, and addGlobal may remove
        // a duplicate, during this pass.
        for (Node next, schemaNode = oneSchema.schemaElem.getFirstChild(); schemaNode != null; schemaNode = next) 
        {
            next = schemaNode.getNextSibling();
            
            // If this is an Xml Schema Element like xsd:import or xsd:include, handle it
            if (schemaNode.getNodeType() == Node.ELEMENT_NODE) 
            {
                Element elem = (Element)schemaNode;

                if (elem.getLocalName().equals("import"))
                {
                    // An imported schema without its own targetNamespace takes the namespace
                    // declared on the import.
                    parseOneSchema(elem.getAttribute("namespace"),absoluteURI,elem.getAttribute("schemaLocation"));

                    // The original location is dropped; writeSchemasToTempDir later points imports
                    // at the local "nsN.xsd" file for that namespace.
                    elem.removeAttribute("schemaLocation");
                }
                else if (elem.getLocalName().equals("include"))
                {
                    // An included schema takes the including schema's namespace when it declares
                    // none.
                    parseOneSchema(oneSchema.targetNamespace,absoluteURI,elem.getAttribute("schemaLocation"));

                    // The include element is removed because the included content shares this
                    // namespace and is merged with it in emdedSchemas.
                    elem.getParentNode().removeChild(elem);
                }                                       
                else 
                {
			/*check for globals*/
                    addGlobal(oneSchema.targetNamespace,elem,absoluteURI);	
                }
            }
        }

        return oneSchema.targetNamespace;
    }

    /**
     * Records a global element or complex type; duplicates are removed from the schema.
     */
    public void addGlobal(String namespace,Element schemaNode,String absoluteURI)
     {
        LinkedList list = null;
        HashMap map = null;

        String nodeType = schemaNode.getLocalName();

        // Only global element and complexType declarations are tracked; any other node is left
        // alone.
        if (nodeType.equals("element"))
        {
            list = globalElementList;
            map = globalElementMap;
        }
        else if (nodeType.equals("complexType"))
        {
            list = globalComplexTypesList;
            map = globalComplexTypesMap;
        }
        else 
            return;

        // Uniqueness is by namespace plus name, so the same name under two namespaces is kept
        // twice.
        QName key = new QName(namespace,schemaNode.getAttribute("name"));
        if (map.get(key) == null) 
        {
            list.add(key);
            map.put(key,"");
        } 
        else 
        {
            // if dup with same target name space, delete this element from XSD
            schemaNode.getParentNode().removeChild(schemaNode);

            warnings.append("WARNING: Ignoring "+nodeType+" "+key+" from "+absoluteURI+"as it already exists"+System.getProperty("line.separator"));
        }
    }

    /**
     * TODO: when importing, pass in the namespace when schemaLocation is not there
     * TODO: Skip an import/include if already imported/included
     * TODO: When adding an import/include, save the namespace and first element in hash
     *
     * This handles some extra imports that might not have existed in the original document
     * We add imports where the namespace doesn't exist.
     *
     * @param pSchema The original schema as it was before any linked schemas were embedded into the WSDL.
     * @param pTargetDoc The created xsd:schema node as as it exists after all schemas are imported/embedded into the WSDL.
     */
    public void AddImportsForExternalNamespaces(OneXmlSchema pSchema,Document pTargetDoc)
    {    
        // Only root-level schemas are recorded here, so only their namespaces can receive an added
        // import.
        HashMap externalNamespaces = getExternalNamespaces();

        // Declared outside the loop, so it keeps the last import found in earlier iterations and
        // is used as the insertion point for later ones.
        Element importNode=null;
        
        // Make sure every namespace of another schema has an import in this document
        for (Iterator iter = externalNamespaces.keySet().iterator(); iter.hasNext();) 
        {
            String uri = (String)iter.next();
            String namespace = (String)externalNamespaces.get(uri);

            NodeList nl;
            boolean found = false;

            // The schema's own namespace, and entries with no namespace, never get an import.
            if (namespace != null && !namespace.equals(pSchema.targetNamespace)) 
            {
                String newURI = (String)nsPrefixMap.get(namespace);

                // Findout if we already have a corresponding import node
                nl = pTargetDoc.getDocumentElement().getElementsByTagNameNS("*","import");
                for (int i = 0;i < nl.getLength();i++) 
                {
                    importNode = (Element)nl.item(i);
                    String nsValue = importNode.getAttribute("namespace");
                    if (nsValue!=null && namespace.equals(nsValue)) 
                    {
                        found=true;
                        break;
                    }
                }

                // A namespace that is empty or has no prefix gets no import. For a namespace
                // mapped to "ns1", the added import points at "ns1.xsd".
                if (!found && newURI != null && !namespace.equals("")) 
                {
                    Element schemaEl = pTargetDoc.getDocumentElement();
                    String prefix=schemaEl.getPrefix();

                    Element newImportNode = (Element) pTargetDoc.createElementNS(Constants.URI_2001_SCHEMA_XSD, prefix != null ? prefix + ":import" : "import");
                    newImportNode.setAttributeNS(null,"namespace",namespace);
                    newImportNode.setAttributeNS(null,"schemaLocation",newURI + ".xsd");

                    // Insert before the last import seen; if there's no import use the first element child
                    if (importNode==null)
                    {
                        Node child=schemaEl.getFirstChild();

                        for (;child!=null && child.getNodeType() !=Node.ELEMENT_NODE ;child=child.getNextSibling());

                        if (child!=null && child.getNodeType()==Node.ELEMENT_NODE)
                            importNode=(Element) child;
                    }

                    // A schema with no import and no element child gets no import added.
                    if (importNode!=null)
                        schemaEl.insertBefore(newImportNode,importNode);
                }
            }
        }
    }

    /**
     * Writes the parsed schemas to XML files in pOutputDir directory, one file per namespace
     *
     * @param pOutputDir directory under which all the files need to be written.
     * @param attrList If not null, these attributes are copied to each schema root element
     *                 unless an attribute of the same name already exists.
     * @param root If not null, an import of the SOAP encoding schema is added to each schema
     *             that does not import it yet.
     * @return File name of the first Schema that was stored in the temp dir
     *
     */
    public String writeSchemasToTempDir(String pOutputDir,ArrayList attrList,Node root)
    {
        // No parsed schemas means no files are written and null is returned.
        if (schemaDomList.size()==0)
            return null;

        String separator=System.getProperty("file.separator");
        String baseFileName = pOutputDir + separator;

        HashSet<String> writtenPrefixes = new HashSet<String>();
        for (int cnt = 0; cnt < schemaDomList.size(); cnt++) 
        {
            OneXmlSchema oneSchemaInfo = schemaDomList.get(cnt);

            // Schemas sharing a namespace share its file, written once with the first of them
            if (!writtenPrefixes.add(nsPrefixMap.get(oneSchemaInfo.targetNamespace)))
                continue;
            Document oneSchemaRootDoc = null;

            try 
            {
                oneSchemaRootDoc = WsdlUtil.newDocument();

                /* Write out new file */
                Node namespaceRoot = oneSchemaRootDoc.importNode(oneSchemaInfo.schemaElem,true);
                oneSchemaRootDoc.appendChild(namespaceRoot);

                // Combine the later schemas of the same namespace into it, imports first
                for (int j = cnt + 1; j < schemaDomList.size(); j++)
                    if (nsPrefixMap.get(schemaDomList.get(j).targetNamespace).equals(nsPrefixMap.get(oneSchemaInfo.targetNamespace)))
                        for (Node n = schemaDomList.get(j).schemaElem.getFirstChild(); n != null; n = n.getNextSibling())
                        {
                            Node copy = oneSchemaRootDoc.importNode(n,true);
                            namespaceRoot.insertBefore(copy,"import".equals(copy.getLocalName()) ? namespaceRoot.getFirstChild() : null);
                        }
            } 
            catch (DOMException e) 
            {
                throw new ARWSException("OTHER_ERROR","DomException while importing"+e,e);
            } 
            
            if (attrList!=null)
            {
                // Copy the given attributes to the top level element
                for (int i=0;i<attrList.size();i++)
                {
                    Attr oneAttr = (Attr) attrList.get(i);

                    // Now add the attribute but only if it doesn't already exist
                    if (!exists(oneSchemaRootDoc.getDocumentElement().getAttributes(),oneAttr))
                    {
                        Attr newAttribute = (Attr) oneSchemaRootDoc.importNode(oneAttr,true);

                        oneSchemaRootDoc.getDocumentElement().setAttributeNodeNS(newAttribute);
                    }
                }
            }

            // Point the imports at the local schema files and check whether soap enc is already imported
            NodeList nl = oneSchemaRootDoc.getDocumentElement().getElementsByTagNameNS("*","import");

            boolean importSOAPexists=false;
            for (int i = 0;i < nl.getLength();i++) 
            {
                Element importNode = (Element)nl.item(i);

                String ns = importNode.getAttribute("namespace");
                if (ns != null) 
                {
                    if (ns.equals(org.apache.axis.Constants.URI_DEFAULT_SOAP_ENC))
                        importSOAPexists=true;

                    // Imports of any parsed namespace are pointed at the local file written for
                    // it; imports of other namespaces keep their location.
                    String newURI = (String)nsPrefixMap.get(ns);
                    if (newURI != null)
                        importNode.setAttributeNS(null,"schemaLocation",newURI + ".xsd");
                }
            }

            // root is used only as a switch for adding the SOAP encoding import.
            if (root!=null && !importSOAPexists)
            {
                //  Add import to the schema for soapEnc
                Element schemaEl = oneSchemaRootDoc.getDocumentElement();
                Element importNode;
                String prefix=schemaEl.getPrefix();
                importNode = (Element) oneSchemaRootDoc.createElementNS(Constants.URI_2001_SCHEMA_XSD, prefix != null ? prefix + ":import" : "import");
                importNode.setAttributeNS(null,"namespace",org.apache.axis.Constants.URI_DEFAULT_SOAP_ENC);
                importNode.setAttributeNS(null,"schemaLocation", org.apache.axis.Constants.URI_DEFAULT_SOAP_ENC);

                Node firstNode=schemaEl.getFirstChild();
                // Placed first among the schema's children; if the schema has no children,
                // insertBefore with null appends it.
                schemaEl.insertBefore(importNode,firstNode);
            }

            // Fill in the imports that are based on foreign namespaces found in the converted schemas
            AddImportsForExternalNamespaces(oneSchemaInfo,oneSchemaRootDoc);

            FileOutputStream fout = null;
            OutputStreamWriter writer = null;
            try 
            {
                // The file name is the namespace prefix: a schema whose namespace maps to "ns2" is
                // written as "<dir>/ns2.xsd".
                String iString = (String) nsPrefixMap.get(oneSchemaInfo.targetNamespace);

                fout = new FileOutputStream(baseFileName + iString + ".xsd");
                writer = new OutputStreamWriter(fout,"utf-8");
                XMLUtils.PrettyDocumentToWriter(oneSchemaRootDoc,writer);
                writer.close();
            } 
            catch (FileNotFoundException e) 
            {
                throw new ARWSException("CANT_CREATE_TEMP_FILES","Cannot create file: " + baseFileName + "s" + cnt + ".xsd " + e,e);
            } 
            catch (UnsupportedEncodingException e) 
            {
                throw new ARWSException("OTHER_ERROR",e.getMessage(),e);
            }
            catch (IOException e) 
            {
                throw new ARWSException("OTHER_ERROR",e.getMessage(),e);
            }
            finally
            {
                try
                {
                    if (writer != null)
                        writer.close();
                    else if (fout != null)
                        fout.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        // The first schema's namespace is always the first one given a prefix, which is "ns0", so
        // this names that schema's file.
        return baseFileName+"ns0.xsd";
    }

    public String getFirstNamespace()
    {
        if (schemaDomList.size()>=1)
            return schemaDomList.get(0).targetNamespace;
        
        return null;
    }


    /**
     * Return true if a node of same name exists in the node map
     * @param pNodeMap
     * @param pNode
     */
    boolean exists(NamedNodeMap pNodeMap,Attr pNode)
    {
        // Matched by qualified name only, so the same local name with a different prefix counts as
        // absent.
        boolean exists=false;

        if (pNodeMap.getNamedItem(pNode.getName())==null)
            exists=false;
        else 
            exists=true;


        return exists;
    }

    /**
     * One loaded schema: its DOM, its root schema element and its effective target namespace.
     */
    public class OneXmlSchema
    {
        protected String uri=null;
        protected String targetNamespace=null;
        protected Document schemaDom=null;
        protected Element schemaElem=null;

        /**
         *
         * @param HRef location of the schema
         * @param targetNamespace used if the schema declares no target namespace
         */
        public OneXmlSchema(String HRef,String targetNamespace) 
        {
            schemaDom = WsdlUtil.newDocument(HRef,false);
            schemaElem = schemaDom.getDocumentElement();

            // Only a document whose root element has the local name "schema" is accepted; anything
            // else throws.
            if (!schemaElem.getLocalName().equals("schema")) 
                throw new ARWSException("INVALID_XSD","Schema "+HRef+" does not have root element as schema");

            this.targetNamespace = schemaElem.getAttribute("targetNamespace");
            // A missing or empty targetNamespace is replaced by the caller's namespace and written
            // back to the root, so copies made later carry it.
            if (this.targetNamespace==null || this.targetNamespace.equals(""))
            {
                this.targetNamespace = targetNamespace;
                schemaElem.setAttributeNS(null,"targetNamespace",this.targetNamespace);
            }
        }

        /**
         * This is used when the schema is given as an Element
         *
         * @param schemaElem
         */
        public OneXmlSchema(Element schemaElem)
        {
            if (!schemaElem.getLocalName().equals("schema")) 
                throw new ARWSException("INVALID_XSD","Schema "+uri+" does not have root element as schema");

            this.schemaElem = schemaElem;
            schemaDom = schemaElem.getOwnerDocument();
            // No fallback is applied here, so a schema without the attribute keeps the empty
            // string as its namespace.
            targetNamespace = schemaElem.getAttribute("targetNamespace");
        }
    }
}
