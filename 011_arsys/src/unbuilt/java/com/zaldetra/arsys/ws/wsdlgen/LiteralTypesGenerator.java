/*
 * Builds the XML Schema part of a literal-style WSDL document from mapping DOM trees. The
 * constructor creates a wsdl:types element that wraps one xsd:schema, and the write methods append
 * global elements, complex types and enumeration simple types to that schema. Complex types are
 * built by walking a mapping element's children recursively, and writeMappingElement decides for
 * each field whether it is a named complex type, an enumeration, a built-in xsd type or an inline
 * anonymous type. Two maps shared across calls keep named complex types and enumerations from
 * being written twice. createImports prepends xsd:import elements ahead of the schema's existing
 * children.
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

public class LiteralTypesGenerator
{
  /**
   * Named complex types already appended to the schema, keyed by type name; lookups here stop a
   * type from being emitted twice.
   */
  protected HashMap<String, Element> complexTypesHash = new HashMap();
  
  /**
   * Enumeration simple types keyed by the raw comma-separated enumValues string, so two mapping
   * fields with the same value list share one type.
   */
  protected HashMap<String, Element> enumHash = new HashMap();
  
  /**
   * Owner document for every node this class creates; all elements are built through it so they
   * can be appended to one another.
   */
  protected Document typesDocumentHolder = null;
  
  protected Element wsdlTypesElem = null;
  
  protected Element schemaElem = null;
  
  protected String targetNamespace = null;
  
  /**
   * Namespace prefix used when referring to types in targetNamespace, as in prefix:TypeName.
   */
  protected String prefix = null;
  
  public LiteralTypesGenerator(String targetNamespace, String prefix)
  {
    this.targetNamespace = targetNamespace;
    this.prefix = prefix;
    
    this.typesDocumentHolder = WsdlUtil.newDocument();
    
    this.wsdlTypesElem = this.typesDocumentHolder.createElementNS("http://schemas.xmlsoap.org/wsdl/", "wsdl:types");
    
    this.schemaElem = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:schema");
    this.wsdlTypesElem.appendChild(this.schemaElem);
    
    this.schemaElem.setAttributeNS(null, "targetNamespace", targetNamespace);
    // elementFormDefault qualified makes local elements in the generated types belong to the
    // target namespace as well.
    this.schemaElem.setAttributeNS(null, "elementFormDefault", "qualified");
  }
  
  public Element getTypesElement()
  {
    return this.wsdlTypesElem;
  }
  
  /**
   * Declares a global element whose type is the mapping's named complex type, then makes sure that
   * type exists; writeMappingGlobalComplexType returns the cached type if the name was seen
   * before.
   */
  public void writeTopLevelElement(String elementName, ARSMapping mapping)
  {
    Element topElement = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:element");
    this.schemaElem.appendChild(topElement);
    
    topElement.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", elementName);
    topElement.setAttributeNS("http://www.w3.org/2001/XMLSchema", "type", this.prefix + ":" + 
      mapping.getName());
    
    writeMappingGlobalComplexType(mapping.getMappingElement(), mapping.getName());
  }
  
  protected Element writeLinkedTopLevelElement(String elementName, ARSMapping mapping, HashMap prefixByNamespace)
  {
    Element topElement = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:element");
    this.schemaElem.appendChild(topElement);
    
    topElement.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", elementName);
    // Mode 3 mappings point at a global type in another namespace, so only the element is written,
    // typed with the prefix looked up for that namespace, and no complex type is returned.
    if (mapping.getMappingMode() == 3)
    {
      String prefix = (String)prefixByNamespace.get(mapping.getExternalNamespace());
      topElement.setAttributeNS(mapping.getExternalNamespace(), "type", prefix + ":" + mapping.getExternalGlobalName());
      
      return null;
    }
    topElement.setAttributeNS("http://www.w3.org/2001/XMLSchema", "type", this.prefix + ":" + mapping.getName());
    
    // The element declaration above is appended on every call, but a type with this name is built
    // only once, and later calls return it unchanged.
    Element existingType = (Element)this.complexTypesHash.get(mapping.getName());
    if (existingType != null) {
      return existingType;
    }
    Element complexType = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:complexType");
    
    complexType.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", mapping.getName());
    this.schemaElem.appendChild(complexType);
    
    this.complexTypesHash.put(mapping.getName(), complexType);
    
    Element sequence = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:sequence");
    complexType.appendChild(sequence);
    
    // Each element sibling from the first mapping element on becomes an xsd:element ref to a
    // global element in the namespace named by its targetNamespace attribute; node type 1 is
    // ELEMENT_NODE, so text and other nodes are skipped.
    Node mappingElem = ARSMapping.skipToFirstMappingElement(mapping.getMappingElement(), true);
    while (mappingElem != null)
    {
      if (mappingElem.getNodeType() == 1)
      {
        Element mappingElement = (Element)mappingElem;
        if (mappingElement.getLocalName().equals("element"))
        {
          String prefix = (String)prefixByNamespace.get(mappingElement.getAttribute("targetNamespace"));
          
          Element newElem = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:element");
          
          newElem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "ref", prefix + ":" + mappingElement.getAttribute("name"));
          
          sequence.appendChild(newElem);
        }
      }
      mappingElem = mappingElem.getNextSibling();
    }
    return complexType;
  }
  
  protected Element writeMappingGlobalComplexType(Element mappingElement, String typeName)
  {
    Element complexType = (Element)this.complexTypesHash.get(typeName);
    if (complexType == null)
    {
      complexType = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:complexType");
      
      complexType.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", typeName);
      this.schemaElem.appendChild(complexType);
      
      // Registering the type before its children are added means a nested field that names this
      // same complexType finds it in the map and stops, rather than recursing without end.
      this.complexTypesHash.put(typeName, complexType);
      
      // Passing null makes addChildrenToComplexElem create the sequence or all wrapper itself.
      Element parentElem = null;
      addChildrenToComplexElem(complexType, parentElem, mappingElement);
    }
    return complexType;
  }
  
  /**
   * Builds an anonymous complex type for inline content; it is neither cached nor appended to the
   * schema, because the caller nests it inside the element that uses it.
   */
  protected Element writeMappingComplexType(Element mappingElement)
  {
    Element complexType = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:complexType");
    
    Element parentElem = writeParentElem(complexType, mappingElement);
    
    addChildrenToComplexElem(complexType, parentElem, mappingElement);
    
    return complexType;
  }
  
  protected Element writeAuthenticationElem()
  {
    Element authElement = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:element");
    this.schemaElem.appendChild(authElement);
    
    authElement.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", WsdlGenerator.AUTH_ELEMENT_NAME);
    authElement.setAttributeNS("http://www.w3.org/2001/XMLSchema", "type", this.prefix + ":" + WsdlGenerator.AUTH_TYPE_NAME);
    
    writeAuthenticationType();
    
    return authElement;
  }
  
  protected Element writeAuthenticationType()
  {
    Element authType = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:complexType");
    
    authType.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", WsdlGenerator.AUTH_TYPE_NAME);
    this.schemaElem.appendChild(authType);
    
    Element sequence = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:sequence");
    authType.appendChild(sequence);
    
    // userName and password are required; the other three get minOccurs 0. All five are typed
    // xsd:string by addAuthenticationElement.
    addAuthenticationElement(sequence, "userName", true);
    addAuthenticationElement(sequence, "password", true);
    addAuthenticationElement(sequence, "authentication", false);
    addAuthenticationElement(sequence, "locale", false);
    addAuthenticationElement(sequence, "timeZone", false);
    
    this.complexTypesHash.put(WsdlGenerator.AUTH_ELEMENT_NAME, authType);
    
    return authType;
  }
  
  protected void addAuthenticationElement(Element sequence, String name, boolean required)
  {
    String typeName = "string";
    
    Element element = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:element");
    element.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", name);
    
    element.setAttributeNS("http://www.w3.org/2001/XMLSchema", "type", "xsd:" + typeName);
    if (!required) {
      element.setAttributeNS("http://www.w3.org/2001/XMLSchema", "minOccurs", "0");
    }
    sequence.appendChild(element);
  }
  
  /**
   * Copies occurrence, nillable and default settings from a mapping field onto the schema node,
   * leaving out values equal to the schema defaults.
   */
  protected void addOtherAttributes(Element mappingElement, Element schemaElement)
  {
    if (mappingElement.getLocalName().equals("element"))
    {
      String minOccurs = mappingElement.getAttribute("minOccurs");
      // A minOccurs or maxOccurs of 1 is left out because 1 is the XSD default; for example
      // minOccurs 0 with maxOccurs unbounded writes both, while 1 and 1 write neither.
      if ((minOccurs != null) && (!minOccurs.equals("")) && (!minOccurs.equals("1"))) {
        schemaElement.setAttributeNS("http://www.w3.org/2001/XMLSchema", "minOccurs", minOccurs);
      }
      String maxOccurs = mappingElement.getAttribute("maxOccurs");
      if ((maxOccurs != null) && (!maxOccurs.equals("")) && (!maxOccurs.equals("1"))) {
        schemaElement.setAttributeNS("http://www.w3.org/2001/XMLSchema", "maxOccurs", maxOccurs);
      }
      String nillable = mappingElement.getAttribute("nillable");
      // The values 1, true and True all count as nillable; any other value adds nothing.
      if ((nillable != null) && ((nillable.equals("1")) || (nillable.equals("true")) || (nillable.equals("True")))) {
        schemaElement.setAttributeNS("http://www.w3.org/2001/XMLSchema", "nillable", "true");
      }
      // A default is written only when minOccurs is exactly 0; an empty minOccurs, though it means
      // 1, does not qualify.
      String bulkDefaultVal = mappingElement.getAttribute("default");
      if ((bulkDefaultVal != null) && (!bulkDefaultVal.equals("")) && 
        (minOccurs.equals("0"))) {
        schemaElement.setAttributeNS("http://www.w3.org/2001/XMLSchema", "default", bulkDefaultVal);
      }
    }
    else if (mappingElement.getLocalName().equals("attribute"))
    {
      // As with occurrences, a use of 1 is skipped; any other non-empty value is copied as it
      // stands.
      String use = mappingElement.getAttribute("use");
      if ((use != null) && (!use.equals("")) && (!use.equals("1"))) {
        schemaElement.setAttributeNS("http://www.w3.org/2001/XMLSchema", "use", use);
      }
      // A default is dropped when the attribute's use is required.
      String bulkDefaultVal = mappingElement.getAttribute("default");
      if ((bulkDefaultVal != null) && (!bulkDefaultVal.equals("")) && 
        (!use.equals("required"))) {
        schemaElement.setAttributeNS("http://www.w3.org/2001/XMLSchema", "default", bulkDefaultVal);
      }
    }
  }
  
  protected Element writeMappingGlobalEnumType(Element mappingElement)
  {
    Element enumType = null;
    // The whole enumValues string is the cache key, so "A,B" and "B,A" produce two separate types.
    String enumValues = mappingElement.getAttribute("enumValues");
    enumType = (Element)this.enumHash.get(enumValues);
    if (enumType != null) {
      return enumType;
    }
    Element restriction = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:restriction");
    
    restriction.setAttributeNS("http://www.w3.org/2001/XMLSchema", "base", "xsd:string");
    
    // Each comma-separated token becomes one xsd:enumeration restricting xsd:string;
    // StringTokenizer skips empty tokens, so "A,,B" yields two values.
    StringTokenizer st = new StringTokenizer(enumValues, ",", false);
    while (st.hasMoreTokens())
    {
      Element enumeration = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:enumeration");
      
      enumeration.setAttributeNS("http://www.w3.org/2001/XMLSchema", "value", st.nextToken());
      restriction.appendChild(enumeration);
    }
    enumType = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:simpleType");
    enumType.appendChild(restriction);
    
    // The name is the field name plus Type; if another cached enumeration already has it, a
    // counter is appended, e.g. statusType, then statusType1, then statusType2.
    String baseEnumName = mappingElement.getAttribute("name") + "Type";
    String enumName = baseEnumName;
    int nameSuffix = 1;
    while (isEnumNameTaken(enumName)) {
      enumName = baseEnumName + nameSuffix++;
    }
    enumType.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", enumName);
    this.schemaElem.appendChild(enumType);
    
    this.enumHash.put(enumValues, enumType);
    return enumType;
  }
  
  /**
   * Linear scan over the cached enumeration types; only names in enumHash are checked, not complex
   * type names.
   */
  private boolean isEnumNameTaken(String name)
  {
    for (Element written : this.enumHash.values()) {
      if (name.equals(written.getAttribute("name"))) {
        return true;
      }
    }
    return false;
  }
  
  protected Element writeParentElem(Element complexElem, Element mappingElement)
  {
    Element parentElem = null;
    
    // all="true" selects xsd:all, whose children may appear in any order; anything else, including
    // a missing attribute, gives xsd:sequence.
    String all = mappingElement.getAttribute("all");
    if ((all != null) && (all.equals("true")))
    {
      parentElem = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:all");
    }
    else
    {
      parentElem = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:sequence");
    }
    complexElem.appendChild(parentElem);
    
    return parentElem;
  }
  
  /**
   * Walks mappingElement's children depth-first, putting elements and choices into parentElem and
   * attributes onto complexElem.
   */
  protected void addChildrenToComplexElem(Element complexElem, Element parentElem, Element mappingElement)
  {
    if (parentElem == null) {
      parentElem = writeParentElem(complexElem, mappingElement);
    }
    NodeList mappingChildNodes = mappingElement.getChildNodes();
    for (int j = 0; j < mappingChildNodes.getLength(); j++)
    {
      Element newElem = null;
      Node mappingChildNode = mappingChildNodes.item(j);
      if (mappingChildNode.getNodeType() == 1)
      {
        Element curMappingChild = (Element)mappingChildNode;
        
        String mapActionAttrVal = curMappingChild.getAttribute("name");
        // A child named ROOT is a transparent wrapper: its children are merged into the current
        // parent rather than getting a node of their own.
        if (mapActionAttrVal.equals("ROOT")) {
          addChildrenToComplexElem(complexElem, parentElem, curMappingChild);
        }
        else if (curMappingChild.getLocalName().equals("element"))
        {
          newElem = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:element");
          
          newElem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", curMappingChild.getAttribute("name"));
          
          addOtherAttributes(curMappingChild, newElem);
          parentElem.appendChild(newElem);
          // The new node is attached before its type is written, and writeMappingElement may
          // recurse back into this method for inline content.
          writeMappingElement(newElem, curMappingChild);
        }
        else if (curMappingChild.getLocalName().equals("attribute"))
        {
          newElem = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:attribute");
          
          newElem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "name", curMappingChild.getAttribute("name"));
          
          addOtherAttributes(curMappingChild, newElem);
          // attributes belong to the complex type itself, not to its sequence/all
          complexElem.appendChild(newElem);
          writeMappingElement(newElem, curMappingChild);
        }
        else if (curMappingChild.getLocalName().equals("choice"))
        {
          newElem = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:choice");
          
          // Children of a choice go inside the new xsd:choice, while any attributes among them
          // still go to the enclosing complex type.
          parentElem.appendChild(newElem);
          addChildrenToComplexElem(complexElem, newElem, curMappingChild);
        } else {
          // Any other element kind is also flattened, so its children land in the current parent.
          addChildrenToComplexElem(complexElem, parentElem, curMappingChild);
        }
      }
    }
  }
  
  /**
   * Sets the schema node's type in order of precedence: a non-empty complexType attribute wins,
   * then dataType with enumValues gives an enumeration, then dataType alone maps straight to
   * xsd:dataType; with neither, an anonymous complex type is nested inline.
   */
  protected void writeMappingElement(Element elem, Element mappingElement)
  {
    String dataType = mappingElement.getAttribute("dataType");
    String complexType = mappingElement.getAttribute("complexType");
    
    if ((complexType != null) && (!complexType.equals("")))
    {
      writeMappingGlobalComplexType(mappingElement, complexType);
      elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "type", this.prefix + ":" + complexType);
    }
    else if ((dataType != null) && (!dataType.equals("")))
    {
      if ((mappingElement.getAttribute("enumValues") != null) && (!mappingElement.getAttribute("enumValues").equals("")))
      {
        Element enumElem = writeMappingGlobalEnumType(mappingElement);
        
        elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "type", this.prefix + ":" + enumElem.getAttribute("name"));
      }
      else
      {
        elem.setAttributeNS("http://www.w3.org/2001/XMLSchema", "type", 
          "xsd:" + dataType);
      }
    }
    else
    {
      Element complexTypeNode = writeMappingComplexType(mappingElement);
      elem.appendChild(complexTypeNode);
    }
  }
  
  /**
   * locations maps a schema location to its namespace; entries in the schema's own target
   * namespace are skipped.
   */
  public void createImports(HashMap locations, boolean addImportLocations)
  {
    HashMap namespaceHash = new HashMap();
    Iterator locationIterator = locations.keySet().iterator();
    while (locationIterator.hasNext())
    {
      String location = (String)locationIterator.next();
      String namespace = (String)locations.get(location);
      if (!namespace.equals(this.targetNamespace))
      {
        // When locations are added, every location gets its own import even if namespaces repeat;
        // otherwise only the first location seen for each namespace yields an import.
        if ((addImportLocations) || (namespaceHash.get(namespace) == null))
        {
          namespaceHash.put(namespace, "");
          Element importElement = this.typesDocumentHolder.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:import");
          
          importElement.setAttributeNS("http://www.w3.org/2001/XMLSchema", "namespace", namespace);
          if (addImportLocations) {
            importElement.setAttributeNS("http://www.w3.org/2001/XMLSchema", "schemaLocation", location);
          }
          // Each import is inserted at the front, so imports come before all types and appear in
          // the reverse of the map's iteration order.
          this.schemaElem.insertBefore(importElement, this.schemaElem.getFirstChild());
        }
      }
    }
  }
}
