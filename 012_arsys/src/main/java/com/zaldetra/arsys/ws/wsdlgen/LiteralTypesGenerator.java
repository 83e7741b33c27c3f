/*
 * Builds an XML Schema, wrapped in a wsdl:types element, from mapping elements that describe a web
 * service's fields. Every writer method appends global xsd:element, xsd:complexType or
 * xsd:simpleType nodes to one schema element that the constructor creates, and all nodes belong to
 * one DOM document. Named complex types are cached by name and enumeration types by their value
 * list, so repeated mappings reuse one definition. addChildrenToComplexElem and
 * writeMappingElement call each other to walk a nested mapping tree. createImports puts xsd:import
 * nodes at the front of the schema, so it can run after the types are written.
 */
package com.zaldetra.arsys.ws.wsdlgen;

import com.zaldetra.arsys.ws.mapping.ARSMapping;
import com.zaldetra.arsys.ws.util.WsdlUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class generates the type part (document/literal mode) of the wsdl of a web service.
 */
public class LiteralTypesGenerator
{
	/**
	 * Complex types already appended to the schema, keyed by type name. A lookup here keeps a
	 * named type from being written twice, and it also ends recursion when a type refers to
	 * itself.
	 */
	protected HashMap<String, Element> complexTypesHash = new HashMap<>();
	/**
	 * Keyed by the raw enumValues string, so fields whose lists match exactly, in order and
	 * spelling, share one simple type.
	 */
	protected HashMap<String, Element> enumHash = new HashMap<>();
	/**
	 * Owner document for every node this class creates; nodes must come from it before they can be
	 * appended to schemaElem.
	 */
	protected Document typesDocumentHolder = null;
	protected Element wsdlTypesElem = null;
	protected Element schemaElem = null;
	protected String targetNamespace = null;
	/**
	 * Prepended as "prefix:Name" to every reference to a type defined in this schema.
	 */
	protected String prefix = null;
		
		
	public LiteralTypesGenerator(String targetNamespace, String prefix)
	{
		this.targetNamespace = targetNamespace;
		this.prefix = prefix;
			
		// The schema element is nested in wsdl:types, so callers get the whole block through
		// getTypesElement.
		typesDocumentHolder = WsdlUtil.newDocument();
		wsdlTypesElem = typesDocumentHolder.createElementNS("http://schemas.xmlsoap.org/wsdl/", "wsdl:types");
		schemaElem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:schema");
		wsdlTypesElem.appendChild(schemaElem);
		// set the target namespace and element form attributes
		schemaElem.setAttributeNS(null, "targetNamespace", targetNamespace);
		schemaElem.setAttributeNS(null, "elementFormDefault", "qualified");
	}

	
	public Element getTypesElement()
	{
		return wsdlTypesElem;
	}
		

		
 		
	/**
	 * For example, topElement "GetRequest", mapping name "Order" and prefix "s0" give
	 * name="GetRequest" type="s0:Order". The Order complex type is then written, unless it is
	 * already cached.
	 */
	public void writeTopLevelElement(String topElement, ARSMapping mapping)
	{
		// write the top level element
		Element elem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:element");
		schemaElem.appendChild(elem);

		elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", topElement);
		elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "type", prefix + ":" + mapping.getName());
					
		writeMappingGlobalComplexType(mapping.getMappingElement(), mapping.getName());		
	}
		


		
	/**
	 * Unlike writeTopLevelElement, the local complex type holds only ref elements that point at
	 * global elements in other namespaces, and their prefixes come from nsPrefixMap.
	 */
	protected Element writeLinkedTopLevelElement(String topElement, ARSMapping mapping, HashMap nsPrefixMap)
	{
		//write the top level element
		Element topElem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:element");
		schemaElem.appendChild(topElem);

		topElem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", topElement);
		
		// mapping mode 3: the type is defined in an external schema
		if (mapping.getMappingMode() == 3)
		{
			String nsPrefix = (String)nsPrefixMap.get(mapping.getExternalNamespace());
			topElem.setAttributeNS(mapping.getExternalNamespace(), "type", nsPrefix + ":" + mapping.getExternalGlobalName());
			
			// Null tells the caller that no local complex type was created, because the type lives
			// in the external schema.
			return null;
		} 
		else
		{
			topElem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "type", prefix + ":" + mapping.getName());
			
			// A mapping that was already written returns its cached type, so its sequence of refs
			// is not built again.
			Element complexElem = complexTypesHash.get(mapping.getName());
			if (complexElem != null)
				return complexElem;	

			complexElem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:complexType");				
			complexElem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", mapping.getName());
			schemaElem.appendChild(complexElem);		
			complexTypesHash.put(mapping.getName(), complexElem);
			
			Element sequenceElem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:sequence");
			complexElem.appendChild(sequenceElem);
			
			// The walk starts at the node from skipToFirstMappingElement and follows its siblings.
			// Only element nodes with local name "element" become refs, each prefixed by the
			// namespace in its own targetNamespace attribute.
			Node node = ARSMapping.skipToFirstMappingElement(mapping.getMappingElement(), true);
			for(; node != null ; node = node.getNextSibling())
			{
				if (node.getNodeType() != Node.ELEMENT_NODE)
					continue;				
				Element childElem = (Element)node;
				if (!childElem.getLocalName().equals("element"))
					continue;
									
				String namespaceURI = childElem.getAttribute("targetNamespace");
				String nsPrefix = (String)nsPrefixMap.get(namespaceURI);				
				Element elem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:element");
				elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "ref", nsPrefix + ":" + childElem.getAttribute("name"));				
				sequenceElem.appendChild(elem);				
			}
			return complexElem;
		}
	}
		
	
	protected Element writeMappingGlobalComplexType(Element mappingElem, String name)
	{
		//check if the type is already written
		Element complexElem = complexTypesHash.get(name);
		if (complexElem != null)
			return complexElem;
						
		complexElem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:complexType");				
		complexElem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", name);
		schemaElem.appendChild(complexElem);		
		// The type is cached before its children are added, so a nested field naming the same
		// complexType finds it in the cache instead of recursing forever.
		complexTypesHash.put(name, complexElem);
		
		//add the sequence and all its children
		addChildrenToComplexElem(complexElem, null, mappingElem);

		return complexElem;
	}
		

			
	/**
	 * Builds an anonymous complex type that is neither appended to the schema nor cached;
	 * writeMappingElement nests it inside the field's own element.
	 */
	protected Element writeMappingComplexType(Element mappingElem)
	{			
		Element complexElem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:complexType");
		Element parentElement = writeParentElem(complexElem, mappingElem);
		
		//add the sequence and all its children
		addChildrenToComplexElem(complexElem, parentElement, mappingElem);	
				
		return complexElem;
	}
		
		
	/**
	 * Declares the global authentication element and writes its complex type right after it.
	 */
	protected Element writeAuthenticationElem()
	{
		Element elem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:element");
		schemaElem.appendChild(elem);

		elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", WsdlGenerator.AUTH_ELEMENT_NAME);
		elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "type", prefix + ":" + WsdlGenerator.AUTH_TYPE_NAME);
			
		writeAuthenticationType();
		
		return elem;
	}


	/**
	 * Of the five string fields, userName and password are required and the other three carry
	 * minOccurs="0". No cache check is made here, so each call appends another definition.
	 */
	protected Element writeAuthenticationType()
	{	
		Element complexElem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:complexType");		
		complexElem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", WsdlGenerator.AUTH_TYPE_NAME);
		schemaElem.appendChild(complexElem);
		
		Element sequenceElem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:sequence");
		complexElem.appendChild(sequenceElem);
			
		addAuthenticationElement(sequenceElem, "userName", true);
		addAuthenticationElement(sequenceElem, "password", true);		
		addAuthenticationElement(sequenceElem, "authentication", false);
		addAuthenticationElement(sequenceElem, "locale", false);
		addAuthenticationElement(sequenceElem, "timeZone", false);		

		complexTypesHash.put(WsdlGenerator.AUTH_ELEMENT_NAME, complexElem);

		return complexElem;
	}
		


	protected void addAuthenticationElement(Element sequenceElem, String name, boolean required)
	{
		// Every authentication field becomes xsd:string, whatever name it has.
		String type = "string";  // the authentication elements are always string

		Element elem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:element");
		elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", name);
		elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "type", "xsd:" + type);

		if (!required)
			elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "minOccurs", "0");
		
		sequenceElem.appendChild(elem);
	}


	/**
	 * Copies occurrence and default settings from a mapping node to its schema node. A value of
	 * "1" is left out because it is the XSD default. nillable is turned on for "1", "true" or
	 * "True".
	 */
	protected void addOtherAttributes(Element mappingElem, Element elem)
	{
		if (mappingElem.getLocalName().equals("element"))
		{
			// add minOccurs attribute
			String minOccurs = mappingElem.getAttribute("minOccurs");
			if (minOccurs!= null && !minOccurs.equals("") && !minOccurs.equals("1"))
				elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "minOccurs", minOccurs);
		
			// add maxOccurs attribute
			String maxOccurs = mappingElem.getAttribute("maxOccurs");
			if (maxOccurs!= null && !maxOccurs.equals("") && !maxOccurs.equals("1"))
				elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "maxOccurs", maxOccurs);

			// add nillable attribute
			String nillable = mappingElem.getAttribute("nillable");
			if (nillable != null && (nillable.equals("1") || nillable.equals("true") || nillable.equals("True")))
				elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "nillable", "true");

			// A default is copied only when minOccurs is "0". For example, minOccurs "0" with
			// default "5" copies both, while an empty minOccurs drops the default.
			String defaultVal = mappingElem.getAttribute("default");
			if (defaultVal != null && !defaultVal.equals("")&& minOccurs.equals("0"))	
				elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "default", defaultVal);			
		} else if (mappingElem.getLocalName().equals("attribute"))
		{
			// For attributes, use is copied unless it is empty or "1". The default is kept unless
			// use is "required", since XSD allows no default on a required attribute.
			String use = mappingElem.getAttribute("use");
			if (use != null && !use.equals("") && !use.equals("1"))
				elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "use", use);	
			
			String defaultVal = mappingElem.getAttribute("default");
			if (defaultVal != null && !defaultVal.equals("") && !use.equals("required"))	
				elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "default", defaultVal);			
		}
	}
			
		
	/**
	 * For example, enumValues "Low,Medium,High" on field "Priority" yields simple type
	 * PriorityType with three enumerations. StringTokenizer drops empty tokens, so "A,,B" gives
	 * two values, and spaces around commas stay in the values.
	 */
	protected Element writeMappingGlobalEnumType(Element mappingElem) 
	{
		String enumValues = mappingElem.getAttribute("enumValues");
		Element enumSimpleType = enumHash.get(enumValues);
		if (enumSimpleType != null)
			return enumSimpleType;
			
		Element restriction = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:restriction");
		restriction.setAttributeNS("http://www.w3.org/2001/XMLSchema", "base", "xsd:string");
		StringTokenizer tokenizer = new StringTokenizer(enumValues, ",", false);
		while(tokenizer.hasMoreTokens())
		{
			Element enumeration = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:enumeration");
			enumeration.setAttributeNS("http://www.w3.org/2001/XMLSchema", "value", tokenizer.nextToken());
			restriction.appendChild(enumeration);
		}
			
		enumSimpleType = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:simpleType");
		enumSimpleType.appendChild(restriction);
		String baseEnumName = mappingElem.getAttribute("name") + "Type";
		String enumName = baseEnumName;
		int nameSuffix = 1;
		// If a different value list already took the name, a counter is appended: PriorityType1,
		// then PriorityType2. Only enum names are checked, not complex type names.
		while (isEnumNameTaken(enumName))
		{
			enumName = baseEnumName + nameSuffix++;
		}
		enumSimpleType.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", enumName);
		schemaElem.appendChild(enumSimpleType);	
		enumHash.put(enumValues, enumSimpleType);
				
		return enumSimpleType;
	}
	
	private boolean isEnumNameTaken(String name)
	{
		for (Element written : enumHash.values())
		{
			if (name.equals(written.getAttribute("name")))
				return true;
		}
		return false;
	}
	
				
	protected Element writeParentElem(Element complexElem, Element mappingElem) 
	{
		Element parentElement = null;
		String all = mappingElem.getAttribute("all");
		// Only the exact string "true" picks xsd:all; any other value, or no attribute, gives
		// xsd:sequence.
		if (all != null && all.equals("true"))
			parentElement = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:all");
		else
			parentElement = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:sequence");
		complexElem.appendChild(parentElement);
		
		return parentElement;
	}
	
				
	/**
	 * Fills a complex type from the children of one mapping node. Elements and choices go into the
	 * model group (sequence, all or choice), and attributes go straight onto the complex type,
	 * where XSD requires them after the group.
	 */
	protected void addChildrenToComplexElem(Element complexElem, Element parentElement, Element mappingElem) 
	{
		if (parentElement == null)
			parentElement = writeParentElem(complexElem, mappingElem);
				
		NodeList childNodes = mappingElem.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++)
		{
			Element elem = null;
			Node node = childNodes.item(i);	
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				Element childElem = (Element)node;
									
				// A child named ROOT adds no level of its own; its children are merged into the
				// same group.
				if (childElem.getAttribute("name").equals("ROOT"))
				{
					addChildrenToComplexElem(complexElem, parentElement, childElem);
				} 
				else if (childElem.getLocalName().equals("element"))
				{
					//write the element
					elem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:element");
					elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", childElem.getAttribute("name"));

					addOtherAttributes(childElem, elem);					
					parentElement.appendChild(elem);
					writeMappingElement(elem, childElem);
							
				}
				else if (childElem.getLocalName().equals("attribute"))
				{
					elem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:attribute");
					elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", childElem.getAttribute("name"));
							
					addOtherAttributes(childElem, elem);					
					complexElem.appendChild(elem);
					writeMappingElement(elem, childElem);
				} 
				else if (childElem.getLocalName().equals("choice"))
				{
					// The choice becomes the group for its own children, so elements found under
					// it are nested inside it.
					elem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:choice");
					parentElement.appendChild(elem);
							
					addChildrenToComplexElem(complexElem, elem, childElem);
				}
				else
				{
					// other mapping nodes: descend into their children
					addChildrenToComplexElem(complexElem, parentElement, childElem);
				}
			}				
		}
	}
			
		
	/**
	 * The type is chosen in this order. A complexType attribute gives a global named type, and a
	 * dataType with enumValues gives an enum simple type. A plain dataType such as "int" gives
	 * type="xsd:int". With neither, an anonymous complex type is built from the mapping's
	 * children.
	 */
	protected void writeMappingElement(Element typesElem, Element mappingElem)
	{
		String type = mappingElem.getAttribute("dataType");
					
		// if this is a complex type, add all the sub_elements of the field mapping as boilerplate wsdl
		String complexType = mappingElem.getAttribute("complexType");
		if (complexType != null && !complexType.equals(""))
		{
			writeMappingGlobalComplexType(mappingElem, complexType);
			typesElem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "type", prefix + ":" + complexType);
		} else if (type != null && !type.equals(""))
		{
			// if this is an enum type, create the simple type
			String enumValues = mappingElem.getAttribute("enumValues");
			if (enumValues != null && !enumValues.equals(""))
			{
				Element enumSimpleType = writeMappingGlobalEnumType(mappingElem);				
				typesElem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "type", prefix + ":" + enumSimpleType.getAttribute("name"));					
			} else
			{
				typesElem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "type", "xsd:" + type);					
			}
		} else 
			typesElem.appendChild(writeMappingComplexType(mappingElem));
	}
			
		
	/**
	 * externalNamespaces maps a schema location to its namespace, and entries in this schema's own
	 * target namespace are skipped. When not linked, each namespace is imported once with no
	 * schemaLocation. When linked, every location gets its own import carrying schemaLocation.
	 */
	public void createImports(HashMap externalNamespaces, boolean isLinked)
	{
		HashMap uniqueNamespaces = new HashMap();
		Iterator iterator = externalNamespaces.keySet().iterator();
		while(iterator.hasNext())
		{
			String uri = (String)iterator.next();
			String namespace = (String)externalNamespaces.get(uri);
			if (namespace.equals(this.targetNamespace))
				continue;			
			if (!isLinked && uniqueNamespaces.get(namespace) != null)
				continue;
			uniqueNamespaces.put(namespace, "");
				
			Element importElem = typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:import");
			importElem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "namespace", namespace);
			if (isLinked)
				importElem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "schemaLocation", uri);
			// Inserting before the first child keeps imports ahead of all definitions, as XSD
			// requires. Each new import lands before the last one, so they end up in reverse order
			// of iteration.
			schemaElem.insertBefore(importElem, schemaElem.getFirstChild());
		}
	}
}
