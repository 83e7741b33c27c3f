package com.zaldetra.arsys.ws.mapping;

import com.zaldetra.arsys.ws.util.ARWSException;
import com.zaldetra.arsys.ws.wsdl.XMLSchemaParser;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.xml.namespace.QName;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * <b>ARSMapping</b> provides access to one AR XML Schema of an AR Web Service.
 * Information in ARSMapping is represented in two ways:
 * <ul>
 * <li>Element mappingElement: XML mapping representation of this AR Schema</li>
 * <li>XMLSchemaParser schemaParser: Parser for XML Schema of this AR Schema</li>
 * </ul>
 */
public class ARSMapping
{	
	/** Parser scoped to lifetime of this mapping */
	public XMLSchemaParser schemaParser = null;

	/** Mapping Mode types */
	public static final int MAPPING_INTERNAL = 1;
	public static final int MAPPING_EXTERNAL_ELEMENT = 2;
	public static final int MAPPING_EXTERNAL_COMPLEXTYPE = 3;

	public int getMappingMode() {
		return mappingMode;
	}

	/** Mode of the mapping */
	protected int mappingMode = MAPPING_INTERNAL;

	/** WS-Security document namespace */ 
	public static final String WS_TARGET_NAMESPACE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	public static final String WS_SECURITY = "Security";
	private static final String WS_UT_AUTH = "UTAuth";

	protected Element mappingElement = null;


	/** root of mapping mimicking complexType */
	protected Element rootElement = null;

	/** Name of the document mapping */
	protected String name;

	/** Target namespace of the ROOT element of the mapping */
	protected String targetNamespace;

	/**
	 * If set, the mapping carries generateXsiType="true";
	 * set for the encoded use style.
	 */
	protected boolean generateXsiType = false;

	protected String externalSchema = null;

	/** True when the mapping's xmlSchemaSource attribute is "linked" */
	protected boolean xmlSchemaLinked = false;

	/** Information on ElementMappings to ComplexType in external schema */
	protected String externalGlobalName;	
	protected String externalNamespace;

	public String getName()
	{
		return name;
	}

	public Element getMappingElement()
	{
		return mappingElement;
	}

	public Element getRootElement()
	{
		return rootElement;
	}

	public String getTargetNamespace()
	{
		return targetNamespace;
	}

	public boolean getGenerateXsiType() {
		return generateXsiType;
	}

	public boolean isXmlSchemaLinked() {
		return xmlSchemaLinked;
	}

	public String getExternalSchema() {
		return externalSchema;
	}

	public String getExternalGlobalName() {
		return externalGlobalName;
	}

	public String getExternalNamespace() {
		return externalNamespace;
	}

	/*
	 * add sub elements on soap header to mapping ( for example SessionNS:AuthenticateInfo )
	 */	
	private void addSoapSubHeader( XMLSchemaParser schemaParser, Document mappingDom, Element soapHeaderElem, Part soapHeaderPart )
	{

		if ( soapHeaderPart.getElementName() != null )
		{
			String authType = null;
			Element soapHeaderSubElement = schemaParser.parseSchemaForElement( mappingDom, soapHeaderPart.getElementName()  );			
			soapHeaderElem.appendChild( soapHeaderSubElement );

			// check form attribute and add as child
			String formName = soapHeaderSubElement.getAttribute( "form" ); 
			String targetNamespace = soapHeaderSubElement.getAttribute( "targetNamespace" );                     
			String tagName = soapHeaderSubElement.getTagName();

			// A header element declared unqualified is switched to qualified, unless it is a
			// complexType.
			if ( !tagName.equals( "complexType" ) && targetNamespace != null && formName.equals( "unqualified" ) )
			{
				soapHeaderSubElement.setAttributeNS( null, "form", "qualified" );
			}
			// Appending a node that is already a child moves it to the end; it is not duplicated.
			soapHeaderElem.appendChild( soapHeaderSubElement );


			// add attribute arUsername and/or arPassword in mapping for AR userName and password
			tagName = soapHeaderSubElement.getTagName();			
			String attrName = soapHeaderSubElement.getAttribute( "name" );
			targetNamespace = soapHeaderSubElement.getAttribute( "targetNamespace" ); 

			// AuthInfo mapping 
			if ( ( tagName.equals( "element" ) && attrName.equals( "AuthenticationInfo" ) ) 
					|| ( ( attrName.equals( "Security" ) && targetNamespace != null && targetNamespace.equals( WS_TARGET_NAMESPACE ) ) ) )
			{
				if ( attrName.equals( "AuthenticationInfo" ) )
				{
					// The parsed AuthenticationInfo must have userName as its first child node and
					// password immediately after it. Otherwise the method returns with the header
					// appended but no user or password flags and no authType.
					Element attribChild1 = (Element)soapHeaderSubElement.getFirstChild();
					if ( attribChild1 != null 
							&& attribChild1.getTagName().equals( "element" ) 
							&& attribChild1.getAttribute( "name" ) != null 
							&& attribChild1.getAttribute( "name" ).equals( "userName" ) )
					{
						Element attribChild2 = (Element)attribChild1.getNextSibling();
						if ( attribChild2 != null 
								&& attribChild2.getTagName().equals( "element" ) 
								&& attribChild2.getAttribute( "name" ) != null 
								&& attribChild2.getAttribute( "name" ).equals( "password" ) ) 
					{

							attribChild1.setAttributeNS( null, "arUsername", "true" );
							attribChild2.setAttributeNS( null, "arPassword", "true" );

							authType = "ARAuth";
						} else return;
					} else return;
				}

				// UsernameToken (http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd)
				if ( attrName.equals( "Security" ) )
				{
					// For WS-Security, the expected shape is Security > UsernameToken > Username
					// followed by Password.
					Element subElement1 = (Element)soapHeaderSubElement.getFirstChild();
					if ( subElement1 != null 
							&& subElement1.getTagName().equals( "element" )
							&& subElement1.getAttribute( "name" ) != null 
							&& subElement1.getAttribute( "name" ).equals( "UsernameToken" ) )
					{
						Element attribChild1 = (Element)subElement1.getFirstChild();
						if ( attribChild1 != null 
								&& attribChild1.getTagName().equals( "element" ) 
								&& attribChild1.getAttribute( "name" ) != null 
								&& attribChild1.getAttribute( "name" ).equals( "Username" ) )
						{
							Element attribChild2 = (Element)attribChild1.getNextSibling();
							if ( attribChild2 != null 
									&& attribChild2.getTagName().equals( "element" ) 
									&& attribChild2.getAttribute( "name" ) != null 
									&& attribChild2.getAttribute( "name" ).equals( "Password" ) )
							{			 
								attribChild1.setAttributeNS( null, "arUsername", "true" );
								attribChild2.setAttributeNS( null, "arPassword", "true" );

								authType = WS_UT_AUTH;

								// check to see if attribute "Type" exists and remove
								Element attribChild3 = (Element)attribChild2.getFirstChild();
								if ( attribChild3 != null && attribChild3.getTagName().equals( "attribute" ) 
										&& attribChild3.getAttribute( "name" ) != null 
										&& attribChild3.getAttribute( "name" ).equals( "Type" ) )
								{
									attribChild2.removeChild( attribChild3 );             
								}
							}
							else return;			
						} else return;
					} else return;

				}

				// set mapping authType
				if(authType != null){
					Element wsselem = mappingDom.getDocumentElement();
					if(wsselem != null && wsselem.getTagName().equals("webservices")){
						String authVal = wsselem.getAttribute("authType");  
						// Only the first header that qualifies sets authType. If an ARAuth header
						// comes before a UTAuth header, authType stays "ARAuth".
						if( authVal == null || authVal.equals(""))
							wsselem.setAttributeNS(null, "authType", authType);
					}
				}
			}

		}
		else if ( soapHeaderPart.getTypeName() != null ) 
		{
			// For a type-based part, the type content is parsed straight into the SOAPHeader
			// element.
			schemaParser.parseSchemaForType( soapHeaderElem, soapHeaderPart.getTypeName() );     
		}
		else
		{
			throw new ARWSException( "INVALID_WSDL", "Part must have element or type" );
		}
	}

	public ARSMapping( Element mappingElement )
	{
		this.mappingElement = mappingElement;
		name = mappingElement.getAttribute( "name" );

		// DOM returns an empty string for a missing attribute, so an empty value is stored as null
		// to mean no external schema.
		externalSchema = mappingElement.getAttribute("externalSchema");
		if(externalSchema != null && externalSchema.equals(""))
			externalSchema = null;

		String temp = mappingElement.getAttribute( "xmlSchemaSource" );
		if(temp != null && temp.equals("linked"))
			xmlSchemaLinked = true;

		temp = mappingElement.getAttribute( "generateXsiType" );
		if(temp != null && temp.equals("true"))
			generateXsiType = true;

		// reversing <arDocmapping><element ROOT><element name=element>
		// Or reversing <arDocmapping><element complexType><element name=element>
		rootElement = skipToFirstMappingElement(mappingElement, false);
		if(rootElement == null)
			// It is possible that there are no mapping entries -- this is
			// indistinguishable from an external mapping that happens to be
			// incomplete.
			return;

		// check the mapping of the ROOT element ("element" with ROOT attribute)
		targetNamespace = rootElement.getAttribute( "targetNamespace" );

		// check mapping of the first element ("element" with name attribute)
		String complexType = rootElement.getAttribute( "complexType" );
		if(complexType != null && !complexType.equals("")){
			mappingMode = MAPPING_EXTERNAL_COMPLEXTYPE;
			// The split is on the last colon, because namespace names contain colons themselves.
			// "urn:a:b:Person" gives namespace "urn:a:b" and name "Person", the reverse of how the
			// type-mapping constructor builds this attribute.
			int lastColonPosition = complexType.lastIndexOf(':');
			if(lastColonPosition > -1){
				externalNamespace = complexType.substring(0, lastColonPosition);
				externalGlobalName = complexType.substring(lastColonPosition + 1, complexType.length());
			} else {
				// With no colon, the namespace comes from the first element under ROOT, or is
				// empty when there is none.
				Element firstChild = skipToFirstMappingElement(rootElement, true);
				if(firstChild != null)
					externalNamespace = firstChild.getAttribute("targetNamespace");
				else
					externalNamespace = "";
				externalGlobalName = complexType;
			}
		} else {
			Element firstChild = skipToFirstMappingElement(rootElement, true);
			// The external-element mode applies only when the first element under ROOT has a
			// non-empty namespace that differs from the ROOT namespace. Otherwise the mapping
			// stays internal.
			if(firstChild != null &&
					!firstChild.getAttribute( "targetNamespace" ).equals("") &&
					!targetNamespace.equals(firstChild.getAttribute( "targetNamespace" ))){
				mappingMode = MAPPING_EXTERNAL_ELEMENT;
				externalNamespace = firstChild.getAttribute( "targetNamespace" );
				externalGlobalName = firstChild.getAttribute( "name" );
			}
		}
	}

	/* linearly search for the first child element
	 * if we had the rootElement always assigned, then
	 * we'd find it first try.
	 */
	public static Element getFirstChildElement(Element elem)
	{
		NodeList childNodes = elem.getChildNodes();
		// Text and comment nodes are passed over. Returns null when the element has no child
		// elements.
		for(int i = 0; i < childNodes.getLength(); i++){
			Node node = childNodes.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE){
				return (Element)node;
			}
		}
		return null;
	}

	/*
	 * Given a AR XML Mapping element
	 * search child elements for name="ROOT" (unless skipRoot
	 * is specified)
	 * search down formMappings in case of new-style
	 * Mapping elements
	 */
	public static Element skipToFirstMappingElement(Element elem, boolean skipRoot)
	{
		NodeList children = elem.getChildNodes();
		for(int i = 0; i < children.getLength(); i++){
			Node child = children.item( i );
			if(child.getNodeType() == Node.ELEMENT_NODE)
			{
				Element childElem = (Element)child;
				// A formMapping is transparent here: the search continues inside it with the same
				// skipRoot flag. Only the first formMapping or element child is examined, and null
				// means neither was found.
				if(childElem.getLocalName().equals("formMapping")){
					return skipToFirstMappingElement(childElem, skipRoot);
				} else if(childElem.getLocalName().equals("element")){
					// With skipRoot set, the ROOT element is stepped into, and its first mapping
					// child is returned instead.
					if(skipRoot && childElem.getAttribute( "name" ).equals("ROOT")){
						return skipToFirstMappingElement(childElem, false);
					} else {
						return childElem;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Constructor for  mapping( importing from wsdl operation message )
	 */
	public ARSMapping( XMLSchemaParser schemaParser, Message message, String targetNamespace, Document mappingDom, String useStyle )
	{     	 
		this.schemaParser = schemaParser;
		name = message.getQName().getLocalPart();
		this.targetNamespace = targetNamespace;

		if ( useStyle.equals("encoded") )
		{
			generateXsiType = true;
		}

		// The mode, and generateXsiType above, must be set before createMappingRootElement, which
		// writes the schemaSource and generateXsiType attributes from them.
		mappingMode = MAPPING_EXTERNAL_ELEMENT;

		createMappingRootElement(mappingDom);

		// add each part element as subelement of root
		for ( Iterator i = message.getOrderedParts( null ).iterator(); i.hasNext(); )
		{ 
			Part part = (Part)i.next();
			Element partElement = null;                       
			if ( part.getElementName() != null )
			{ 
				// element:
				if ( schemaParser == null ) throw new ARWSException( "INVALID_WSDL", "part has an element name, but there is no <types> section in WSDL" );
				partElement = schemaParser.parseSchemaForElement( mappingDom, part.getElementName() );
			} 
			else if ( part.getTypeName() != null )
			{   
				// part with type:
				partElement =  mappingDom.createElementNS( null, "element" );
				partElement.setAttributeNS( null, "name", part.getName() );

				if ( schemaParser != null ) // has types section
				{
					partElement.setAttributeNS( null, "targetNamespace", targetNamespace );
					// A type-based part takes its form from the elementFormDefault of the target
					// namespace, and is unqualified when the WSDL has no types section.
					partElement.setAttributeNS( null, "form", schemaParser.getElementFormDefault( targetNamespace ) );
				}
				else
				{
					partElement.setAttributeNS( null, "form", "unqualified" );
				}

				if ( useStyle.equals("literal") )
				{
					// for literal documents replace element node with type definition:
					if ( schemaParser == null ) throw new ARWSException( "INVALID_WSDL", "part is literal, has a type name, but there is no <types> section in WSDL" );
					schemaParser.parseSchemaForType( partElement, part.getTypeName() );
				}
				else if ( useStyle.equals("encoded") )
				{
					// for encoded set the data type on the element
					if ( part.getTypeName().getNamespaceURI().equals( "http://www.w3.org/2001/XMLSchema" ) )
					{
						partElement.setAttributeNS( null, "dataType", part.getTypeName().getLocalPart() );
					}
					else
					{
						partElement.setAttributeNS(null, "dataType", "string" );
						partElement.setAttributeNS(null, "xmlType", "true" );
					}
				}
			}
			rootElement.appendChild( partElement );
		}
	}

	/**
	 * Constructor for  mapping ( importing from xml schema wsdl document type )
	 */
	public ARSMapping( XMLSchemaParser schemaParser, Part part, String docMappingName, Document mappingDom, String useStyle, boolean replaceRoot )
	{
		this.schemaParser = schemaParser;

		if ( schemaParser == null ) throw new ARWSException( "INVALID_WSDL", "document style wsdl must have a <types> section" );

		if ( useStyle.equals("encoded") )
		{
			generateXsiType = true;
		}

		if ( part.getElementName() != null )
		{
			// part with element ref
			name = part.getElementName().getLocalPart();
			targetNamespace = part.getElementName().getNamespaceURI();

			// Set before createMappingRootElement so schemaSource comes out as "imported".
			mappingMode = MAPPING_EXTERNAL_ELEMENT;
			createMappingRootElement(mappingDom);
			Element partElement = schemaParser.parseSchemaForElement( mappingDom, part.getElementName() );
			/* remove top level element and move up children */
			NodeList partElementChildren = partElement.getChildNodes();
			// The child count is read once before anything moves, because the list is live and
			// shrinks as children leave. With 4 children, testing getLength() on each pass would
			// stop after 2 moves.
			int count = partElementChildren.getLength();
			// this is if element is an "attribute" which will have no children
			if ( count == 0 )
			{
				Node attr = partElement.getAttributeNode( "dataType" );
				if( attr != null  )
				{
					rootElement.appendChild( partElement );
				}
			}
			else
			{
				for (int i = 0; i < count; i++) {
					// (always move current first child since old list
					// will be updated as nodes move)
					rootElement.appendChild(partElementChildren.item(0));
				}
			}
		}
		else if ( part.getTypeName() != null )
		{               
			// part with type
			String elemName = part.getTypeName().getLocalPart();
			if( docMappingName != null )
			{
				name = docMappingName;
			}
			else
			{
				name = elemName;
			}

			targetNamespace = part.getTypeName().getNamespaceURI();

			// Set before createMappingRootElement so schemaSource comes out as "imported".
			mappingMode = MAPPING_EXTERNAL_COMPLEXTYPE;
			// goal here is to mimic the other forms (element = form)
			// so an operation wsdl has::
			// <element name=uppercase>
			//   <element name=Uppercase>
			//     mappings to form, fields etc.
			createMappingRootElement(mappingDom);
			Element childElement = mappingDom.createElementNS( null, "element" );
			// the sub element that is the root of the part
			// is named after the part
			childElement.setAttributeNS( null, "name", part.getName() );
			schemaParser.parseSchemaForType( childElement, part.getTypeName() );
			// then add that to the fake operation document
			rootElement.appendChild(childElement);
		}
		else
		{
			throw new ARWSException( "INVALID_WSDL", "Part must have element or type" );
		}
	}

	// Constructor for type mapping
	public ARSMapping( XMLSchemaParser schemaParser, QName qName, String type, Document mappingDom )
	{
		this.schemaParser = schemaParser;

		if ( schemaParser == null ) throw new ARWSException( "INVALID_XSD", "xml schema parsing should have valid schema" );

		name = qName.getLocalPart();
		targetNamespace = qName.getNamespaceURI();

		// The mode is fixed before createMappingRootElement, which reads it.
		if ( type.equals( "complexType" ) )
		{
			// create xml mapping with name matching mimic complexType with name
			mappingMode = MAPPING_EXTERNAL_COMPLEXTYPE;
		}
		else
		{
			mappingMode = MAPPING_EXTERNAL_ELEMENT;
		}

		// create "ROOT" element in mapping
		createMappingRootElement( mappingDom );

		if ( type.equals( "complexType" ) )
		{

			schemaParser.parseSchemaForType( rootElement, qName );

			// set complexType element of new mapping to match complexType from which it has been generated 
			String complexType = (( qName.getNamespaceURI().length() > 0 )? qName.getNamespaceURI() + ":" : "") + qName.getLocalPart();
			rootElement.setAttributeNS( null, "complexType", complexType );
		}
		else
		{ 
			// create subelement in mapping for the top level element
			Element topLevelElement = schemaParser.parseSchemaForElement( mappingDom, qName );
			// append new element to new root
			rootElement.appendChild( topLevelElement );
		}
	}


	public ARSMapping( String name, String targetNamespace, Document mappingDom )
	{
		this.name = name;
		this.targetNamespace = targetNamespace;
		// The mode stays MAPPING_INTERNAL here, so the mapping is marked schemaSource="generated".
		createMappingRootElement( mappingDom );
	}

	protected void createMappingRootElement( Document mappingDom )
	{
		// set up root element with name=ROOT
		rootElement = mappingDom.createElementNS( null, "element" );
		rootElement.setAttributeNS( null, "name", "ROOT" );
		rootElement.setAttributeNS( null, "targetNamespace", targetNamespace );

		// new mapping element
		mappingElement = mappingDom.createElementNS( null, "arDocMapping" );
		mappingElement.setAttributeNS( null, "name", name );

		// Add new mapping element as the parent of the "ROOT" element
		mappingElement.appendChild( rootElement );
		
		if(generateXsiType)
			mappingElement.setAttributeNS( null, "generateXsiType", "true" );

		if ( mappingMode == MAPPING_INTERNAL ) 
		{              
			mappingElement.setAttributeNS( null, "schemaSource", "generated" );
		}
		else
		{	 
			// imported or produced from type
			mappingElement.setAttributeNS( null, "schemaSource", "imported" );
		}
	}

	public void setMappingName(String name)
	{
		this.name = name;
		// Keeps the field and the name attribute of the mapping element in step. Requires
		// mappingElement to exist.
		mappingElement.setAttributeNS( null, "name", name );
	}

	/**
	 * Set soap header to mapping
	 * @param schemaParser
	 * @param soapHeaderPart
	 */
	public void addSoapHeader( XMLSchemaParser schemaParser, Part soapHeaderPart )
	{	
		// Requires a constructor that created the ROOT element. The header goes in as ROOT's first
		// child, so a second call puts its header ahead of the first.
		Document mappingDom = rootElement.getOwnerDocument();
		Element soapHeaderElem = mappingDom.createElementNS( null, "element" );

		soapHeaderElem.setAttributeNS( null, "name", "SOAPHeader" );

		addSoapSubHeader(schemaParser, mappingDom, soapHeaderElem, soapHeaderPart );

		rootElement.insertBefore( soapHeaderElem, rootElement.getFirstChild() );
	}

	/**
	 * Add soap header(s) passed as a list
	 * @param schemaParser
	 * @param soapHeaderList
	 * @param def
	 */
	public void addSoapHeaderList( XMLSchemaParser schemaParser, List soapHeaderList, Definition def )
	{	
		Document mappingDom = rootElement.getOwnerDocument();
		Element soapHeaderElem = mappingDom.createElementNS( null, "element" );

		soapHeaderElem.setAttributeNS( null, "name", "SOAPHeader" );
		// All listed headers go under a single SOAPHeader element, in list order.
		for (int i = 0; i < soapHeaderList.size(); i++)
		{
			SOAPHeader tempHeader = (SOAPHeader)soapHeaderList.get( i );
			Message headerMessage = def.getMessage( tempHeader.getMessage() );
			Part headerMessagePart = headerMessage.getPart( tempHeader.getPart() );          
			addSoapSubHeader( schemaParser, mappingDom, soapHeaderElem, headerMessagePart );
		}

		rootElement.insertBefore( soapHeaderElem, rootElement.getFirstChild() );

	}
	// Compare the two mappings: mappings of the old mapping are carried
	// over to matching elements of this one; for elements that do not
	// match, the element mapping and any sub elements' mappings are not
	// included and a warning is added instead.
	public void resolveMapping( ARSMapping oldMapping, StringBuffer warnings )
	{
		Document newDoc = getMappingElement().getOwnerDocument();
		TreeWalker newTree = ((DocumentTraversal)newDoc)
		.createTreeWalker(rootElement,
				NodeFilter.SHOW_ELEMENT,
				// We only show "element", "attribute", and "choice" nodes,
				// and pass over formMapping elements to reach their children.
				new FieldAndFormFilter(),
				false);
		Element newRoot = (Element)newTree.getCurrentNode();

		Document oldDoc = oldMapping.getMappingElement().getOwnerDocument();
		TreeWalker oldTree = ((DocumentTraversal)oldDoc)
		.createTreeWalker(oldMapping.rootElement,
				NodeFilter.SHOW_ELEMENT,
				// We only show "element", "attribute", and "choice" nodes,
				// and pass over formMapping elements to reach their children.
				new FieldAndFormFilter(),
				false);

		Element oldRoot = (Element)oldTree.getCurrentNode();

		// Each walker starts on the root passed to createTreeWalker, so both mappings must have an
		// "element" named ROOT there.
		if(!newRoot.getLocalName().equals("element") 
				|| !oldRoot.getLocalName().equals("element") 
				|| !newRoot.getAttribute("name").equals("ROOT") 
				|| !oldRoot.getAttribute("name").equals("ROOT"))
		{
			throw new ARWSException("OTHER_ERROR", "Internal error, root element is absent");
		}
		resolveTrees(newTree, oldTree, "", "", warnings);
	}

	public static Element importElement(Document doc, Element oldElem)
	{

		// The copy is shallow: it has no children and no parent until the caller inserts it into
		// doc.
		Element newElem = (Element)doc.importNode(oldElem, false);
		NamedNodeMap oldNodeMap = oldElem.getAttributes();
		for(int i = 0; i < oldNodeMap.getLength(); i++){
			Attr oldAttr = (Attr)oldNodeMap.item(i);
			Attr newAttr = (Attr)doc.importNode( oldAttr, false );
			newElem.setAttributeNode(newAttr);
		}

		return newElem;
	}

	protected void resolveTrees(TreeWalker newTree, TreeWalker oldTree,
			String currentFormName, String currentXPath, 
			StringBuffer warnings)
	{
		Element oldElem = (Element)oldTree.getCurrentNode();
		Element newElem = (Element)newTree.getCurrentNode();
		Element oldFormMapping = getFormMapping(oldElem);
		Element oldFieldMapping = getFieldMapping(oldElem);

		Document doc = newElem.getOwnerDocument();

		if(oldFormMapping != null)
		{
			// The form is the first element inside the formMapping; its formName labels every
			// field below it.
			Element oldForm = getFirstChildElement(oldFormMapping);
			Element newForm = importElement(doc,oldForm);

			Element newFormMapping = importElement(doc, oldFormMapping);
			newFormMapping.appendChild(newForm);

			currentFormName = oldForm.getAttribute("formName");
// A little DOM aerobics to patch in
// the parent formMapping as a parent of the
// new element

			Node parent = newElem.getParentNode();
			// The insert must come before the append. The new element has to still be a child of
			// the parent to serve as the reference node, and appendChild then moves it under the
			// imported formMapping.
			parent.insertBefore(newFormMapping, newElem);
			newFormMapping.appendChild(newElem);
		}

		if(oldFieldMapping != null){
			Element newFieldMapping = importElement(doc, oldFieldMapping);
			newElem.insertBefore(newFieldMapping, newElem.getFirstChild());
		}

		LinkedList<Element> newChildren = new LinkedList<Element>();
		// The new children are gathered into a list before the old tree is walked, because the
		// recursive calls move the new walker. Each match is removed from the list, so a new child
		// can pair with at most one old child.
		Element newChild = (Element)newTree.firstChild();
		while(newChild != null){
			newChildren.addLast(newChild);
			newChild = (Element)newTree.nextSibling();
		}

		for(Element oldChild = (Element)oldTree.firstChild(); 
		oldChild != null; 
		oldChild = (Element)oldTree.nextSibling()){
			String newXPath = currentXPath + oldChild.getAttribute("name") + "/";
			boolean matched = false;
			Iterator i = newChildren.iterator();

			while(i.hasNext())
			{
				newChild = (Element)i.next();
				// A pair matches on local name, "name" and "dataType". An absent attribute reads
				// as an empty string in DOM, so two children that both lack dataType still match.
				if(newChild.getLocalName().equals(oldChild.getLocalName()) &&
						newChild.getAttribute("name").equals(oldChild.getAttribute("name")) &&
						newChild.getAttribute("dataType").equals(
								oldChild.getAttribute("dataType"))){
					i.remove();
					matched = true;
					break;
				}
			}
			if(matched)
			{
				// The new walker is pointed at the matched child so the recursion starts there.
				// The recursion puts both walkers back where it found them, which lets this loop's
				// nextSibling() continue from oldChild.
				newTree.setCurrentNode((Node)newChild);

				resolveTrees(newTree, oldTree, currentFormName, newXPath, warnings);
			} else {
// Warn that this portion of the form is not included
				warnChildren(oldTree, currentFormName, currentXPath, warnings);
			}
		}

		// Both walkers are restored to the nodes this call started on. Callers step on with
		// nextSibling() from those nodes, so skipping this would derail the enclosing loop.
		oldTree.setCurrentNode((Node)oldElem);
		newTree.setCurrentNode((Node)newElem);

	}

// Utility for returning parent form mapping element, 
// useful for custom tree filters.  

	public Element getFormMapping(Element elem)
	{
		Node parentNode = elem.getParentNode();
		if(parentNode != null && parentNode.getNodeType() == Node.ELEMENT_NODE
				&& parentNode.getNodeName().equals("formMapping"))
			return (Element)parentNode;
		else
			return null;
	}

// Utility to return single field mapping element if present

	public Element getFieldMapping(Element elem)
	{
		Element firstChild = getFirstChildElement(elem);
		if(firstChild != null && firstChild.getNodeName().equals("fieldMapping"))
			return firstChild;
		return null;
	}

// The first warnChildren is just a wrapper for the second.  It takes
// a StringBuffer in which to return the warning messages and sets
// up the top level Tree Walker for the entire complex type.

	public void warnChildren(StringBuffer warnings)
	{
		Document doc = getMappingElement().getOwnerDocument();
		TreeWalker tree = ((DocumentTraversal)doc)
		.createTreeWalker(rootElement,
				NodeFilter.SHOW_ELEMENT,
				// We only show "element", "attribute", and "choice" nodes,
				// and pass over formMapping elements to reach their children.
				new FieldAndFormFilter(),
				false);
		warnChildren(tree, "", "", warnings);
	}

// Recursive routine to warn about losing all children of the specified node,
// accumulating error messages in the warnings StringBuffer that are 
// returned to the caller.  The current context XPath is supplied
// in warnings messages.  A warning is generated for each lost form
// mapping and each lost field mapping of the node and its sub elements.
  
	public void warnChildren(TreeWalker oldTree,
String currentFormName, String currentXPath,
			StringBuffer warnings)
	{
		Element oldElem = (Element)oldTree.getCurrentNode();

		Element oldFormMapping = getFormMapping(oldElem);
		Element oldFieldMapping = getFieldMapping(oldElem);

		if(oldFormMapping != null){
			Element oldForm = getFirstChildElement(oldFormMapping);
			currentFormName = oldForm.getAttribute("formName");
			warnings.append(
					"WARNING: losing form mapping of " + currentXPath + 
					oldElem.getAttribute("name") +
					" to FORM " + currentFormName + " in " + 
					getName() + System.getProperty("line.separator"));
		}
		if(oldFieldMapping != null){
			warnings.append(
					"WARNING: losing field mapping of " + currentXPath + 
					oldElem.getAttribute("name") +
					" to FIELD " + oldFieldMapping.getAttribute("arFieldId") +
					" of " + currentFormName + " in " + getName()
					+ System.getProperty("line.separator"));
		}

		for(Element child = (Element)oldTree.firstChild();
		child != null;
		child = (Element)oldTree.nextSibling()){

			// Children are reported under this element's path. Under warnChildren(StringBuffer), a
			// field mapping on child "a" of ROOT is reported as "ROOT/a".
			String newXPath = currentXPath + oldElem.getAttribute("name") + "/";
			warnChildren(oldTree, currentFormName, newXPath, warnings);
		}
// Restore the tree walker back to the original element we were called with

		oldTree.setCurrentNode((Node)oldElem);

	}


//  The single DOM filter accepts:
//   "element", "attribute" and "choice" tags
//   "formMapping" with FILTER_SKIP so as to reach the elements it wraps
//  and skips everything else.

	public class FieldAndFormFilter implements NodeFilter{
		public short acceptNode(Node node)
	    {
	    	if(node.getNodeType() == Node.ELEMENT_NODE){
	    		Element elem = (Element)node;
	    		if(elem.getLocalName().equals("element") ||
				elem.getLocalName().equals("attribute") ||
				elem.getLocalName().equals("choice")){
	    			return FILTER_ACCEPT;
	    		}
	    		// FILTER_SKIP hides only the formMapping itself and still exposes its
	    		// children, so the wrapped elements are visited.
	    		if(elem.getLocalName().equals("formMapping")){
	    			return FILTER_SKIP;
	    		}
	    	}
	    	return FILTER_SKIP;
	    }
	}

// Add the mapping element to the service element when both belong
// to the same document.

    public void generateXML(Element serviceElem){
        Document doc = serviceElem.getOwnerDocument();
        // Nothing is appended when the service element belongs to another document.
        if(doc == mappingElement.getOwnerDocument()){
// This relies on the current mapping being disembodied, as is always true unless
// the caller generated the XML more than once
            serviceElem.appendChild(mappingElement);
        }
    }
}
