/*
 * Builds and reads an XML mapping tree, an arDocMapping element that wraps an element named ROOT,
 * which describes how schema elements are laid out. The tree comes either from a saved definition
 * or from WSDL message parts and schema types expanded by XMLSchemaParser. Each building
 * constructor sets name, namespace, mode and xsi flag before calling createMappingRootElement,
 * which records them. SOAP header parts go into a SOAPHeader element placed first under ROOT.
 * resolveMapping copies form and field mappings from another mapping's tree onto matching elements
 * of this one, walking both trees in step and writing warnings for mappings it cannot place.
 */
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
 * One mapping, kept as DOM nodes owned by the caller's document; most building methods work on
 * rootElement and its descendants.
 */
public class ARSMapping {
  
  /**
   * Set only by the constructors that expand WSDL or schema content; it stays null when the object
   * is built from a saved definition.
   */
  public XMLSchemaParser schemaParser = null;

  /**
   * Mode constants: an internal mapping gets schemaSource "generated", and both external modes get
   * "imported".
   */
  public static final int MAPPING_INTERNAL = 1;
  public static final int MAPPING_EXTERNAL_ELEMENT = 2;
  public static final int MAPPING_EXTERNAL_COMPLEXTYPE = 3;

  /**
   * The saved-definition constructor changes this from INTERNAL only after checking the namespaces
   * and attributes under ROOT.
   */
  protected int mappingMode = MAPPING_INTERNAL;

  /**
   * Namespace that, together with the element name Security, marks a header as the username-token
   * security header in addSoapSubHeader.
   */
  public static final String WS_TARGET_NAMESPACE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  public static final String WS_SECURITY = "Security";
  /**
   * authType value written for the security header; the AuthenticationInfo header writes "ARAuth"
   * instead.
   */
  private static final String WS_UT_AUTH = "UTAuth";

  /**
   * mappingElement is the arDocMapping wrapper, and rootElement is the ROOT element inside it
   * under which every mapped element hangs.
   */
  protected Element mappingElement = null;
  protected Element rootElement = null;
  protected String name;
  protected String targetNamespace;
  /**
   * Turned on by the "encoded" style in the WSDL constructors, or by generateXsiType="true" in a
   * saved definition.
   */
  protected boolean generateXsiType = false;
  /**
   * An empty attribute value is stored as null, so a null check alone tells whether an external
   * schema is named.
   */
  protected String externalSchema = null;

  // true if the schema is linked instead of being imported
  protected boolean xmlSchemaLinked = false;

  /**
   * Filled only for the two external modes; for a complex type they come from splitting its
   * qualified name at the last colon.
   */
  protected String externalGlobalName;
  protected String externalNamespace;

  // getters
  public int getMappingMode() {
    return mappingMode;
  }
  public String getName() {
    return name;
  }
  public Element getMappingElement() {
    return mappingElement;
  }
  public Element getRootElement() {
    return rootElement;
  }
  public String getTargetNamespace() {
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

  /**
   * Appends the schema for one header part to e. For element parts it also recognises two
   * credential headers by shape and tags their username and password children. It expects the
   * parser's output to have element children with no text nodes between them, because first
   * children and next siblings are cast straight to Element.
   */
  private void addSoapSubHeader(XMLSchemaParser schemaParser, Document doc, Element e, Part part) {

    if (part.getElementName() != null) {

      Element subHeader = schemaParser.parseSchemaForElement(doc, part.getElementName());
      e.appendChild(subHeader);

      String tagName = subHeader.getTagName();
      String name = subHeader.getAttribute("name");
      String targetNs = subHeader.getAttribute("targetNamespace");

      // Continues only for an "element" named AuthenticationInfo, or for anything named Security
      // that carries the security namespace; every other header is appended as is.
      if (!(tagName.equals("element") && name.equals("AuthenticationInfo")) &&
          !(name.equals(ARSMapping.WS_SECURITY) && targetNs != null && targetNs.equals(ARSMapping.WS_TARGET_NAMESPACE))) {
        // this is not special username/password or wss header, move on
        return;
      }

      String authType = null;

      // Expected shape: first child userName, followed directly by password. Any other order or
      // name leaves the header untagged.
      if (name.equals("AuthenticationInfo")) {

        Element elementUsername = (Element)subHeader.getFirstChild();
        if (elementUsername == null || !elementUsername.getTagName().equals("element") ||
            elementUsername.getAttribute("name") == null || !elementUsername.getAttribute("name").equals("userName")) {
          // expected userName element not found, move on
          return;
        }

        Element elementPassword = (Element)elementUsername.getNextSibling();
        if (elementPassword == null || !elementPassword.getTagName().equals("element") ||
            elementPassword.getAttribute("name") == null || !elementPassword.getAttribute("name").equals("password")) {
          // expected password element not found, move on
          return;
        }

        // The marker attributes identify which header fields carry the credentials.
        elementUsername.setAttributeNS(null, "arUsername", "true");
        elementPassword.setAttributeNS(null, "arPassword", "true");

        authType = "ARAuth";
      }

      // Expected shape: UsernameToken as the first child, with Username followed directly by
      // Password inside it.
      if (name.equals(ARSMapping.WS_SECURITY)) {

        Element elementUsernameToken = (Element)subHeader.getFirstChild();
        if (elementUsernameToken == null || !elementUsernameToken.getTagName().equals("element") ||
            elementUsernameToken.getAttribute("name") == null || !elementUsernameToken.getAttribute("name").equals("UsernameToken")) {
          // expected UsernameToken element not found, move on
          return;
        }

        Element elementUsername = (Element)elementUsernameToken.getFirstChild();
        if (elementUsername == null || !elementUsername.getTagName().equals("element") ||
            elementUsername.getAttribute("name") == null || !elementUsername.getAttribute("name").equals("Username")) {
          // expected Username element not found, move on
          return;
        }

        Element elementPassword = (Element)elementUsername.getNextSibling();
        if (elementPassword == null || !elementPassword.getTagName().equals("element") ||
            elementPassword.getAttribute("name") == null || !elementPassword.getAttribute("name").equals("Password")) {
          // expected Password element not found, move on
          return;
        }

        elementUsername.setAttributeNS(null, "arUsername", "true");
        elementPassword.setAttributeNS(null, "arPassword", "true");

        authType = ARSMapping.WS_UT_AUTH;

        // remove the Type attribute of the password if present
        Element elementPWType = (Element)elementPassword.getFirstChild();
        if (elementPWType != null && elementPWType.getTagName().equals("attribute") &&
            elementPWType.getAttribute("name") != null && elementPWType.getAttribute("name").equals("Type")) {
          elementPassword.removeChild(elementPWType);
        }
      }

      // need to set authType in ar service
      if (authType != null) {
        // authType is written only onto a webservices document element that has none yet. When a
        // header list holds both kinds, the first recognised header decides the value.
        Element eSrv = doc.getDocumentElement();
        if (eSrv == null || !eSrv.getTagName().equals("webservices")) {
          return;
        }

        String authTypeAttr = eSrv.getAttribute("authType");
        if (authTypeAttr == null || authTypeAttr.equals("")) {
          eSrv.setAttributeNS(null, "authType", authType);
        }
      }
    }
    else if (part.getTypeName() != null) {
      // looks like part is a type

      schemaParser.parseSchemaForType(e, part.getTypeName());
    }
    else {
      // either element must be defined or type must be defined
      throw new ARWSException("INVALID_WSDL", "Part must have element or type");
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  // Constructor to be used in parsing of the existing XML definition of the mapping.
  //////////////////////////////////////////////////////////////////////////////
  public ARSMapping(Element mappingRoot) {

    // DOM getAttribute returns an empty string for a missing attribute, so only the literal values
    // "linked" and "true" turn the two flags on.
    mappingElement = mappingRoot;
    name = mappingRoot.getAttribute("name");
    externalSchema = mappingRoot.getAttribute("externalSchema");
    // an empty external schema is treated the same as having no external schema at all
    if (externalSchema != null && externalSchema.equals(""))
      externalSchema = null;

    String xmlSchemaSource = mappingRoot.getAttribute("xmlSchemaSource");
    if (xmlSchemaSource != null && xmlSchemaSource.equals("linked"))
      xmlSchemaLinked = true;

    String genXsiType = mappingRoot.getAttribute("generateXsiType");
    if (genXsiType != null && genXsiType.equals("true"))
      generateXsiType = true;

    // skipRoot is false here, so the result is the ROOT element itself, found through any
    // formMapping wrappers. With no element found, the object keeps internal mode and a null root.
    rootElement = skipToFirstMappingElement(mappingRoot, false);
    if (rootElement == null) {
      // not a mapping
      return;
    }

    // Read from ROOT and compared below against the first element under ROOT.
    targetNamespace = rootElement.getAttribute("targetNamespace");

    // need to distinguish between element mapping and type mapping
    // element mapping is a one subelement underneath the ROOT only
    // for type there is a specific attribute
    String complexType = rootElement.getAttribute("complexType");
    // No complexType attribute means element mapping. For example, with ROOT in "urn:a" and its
    // first child in "urn:b", the mode becomes external element with namespace "urn:b". With an
    // equal or empty child namespace the mode stays internal.
    if (complexType == null || complexType.equals("")) {
      // element
      Element child = skipToFirstMappingElement(rootElement, true);
      if (child != null) {
        String ns = child.getAttribute("targetNamespace");
        if (!ns.equals("") && !targetNamespace.equals(ns)) {
          // this is external element
          mappingMode = MAPPING_EXTERNAL_ELEMENT;
          externalNamespace = child.getAttribute("targetNamespace");
          externalGlobalName = child.getAttribute("name");
        }
      }
    }
    else {
      // complex type
      mappingMode = MAPPING_EXTERNAL_COMPLEXTYPE;
      // The split uses the last colon because namespace URIs contain colons themselves:
      // "urn:x:Order" gives namespace "urn:x" and name "Order". This is the reverse of the format
      // the schema-type constructor writes.
      int colonPos = complexType.lastIndexOf(':');
      if (colonPos > -1) {
        externalNamespace = complexType.substring(0, colonPos);
        externalGlobalName = complexType.substring(colonPos + 1, complexType.length());
      }
      else {
        // weird, it should have a namespace
        Element child = skipToFirstMappingElement(rootElement, true);
        if (child != null)
          externalNamespace = child.getAttribute("targetNamespace");
        else
          externalNamespace = "";
        externalGlobalName = complexType;
      }
    }

    return;
  }

  /**
   * Skips text and comment nodes and returns the first element child, or null when there is none.
   */
  public static Element getFirstChildElement(Element parent) {
    Element mp = null;
    NodeList fields = parent.getChildNodes();
    for (int i = 0; i < fields.getLength(); i++) {
      Node child = fields.item(i);
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        mp = (Element)child;
        break;
      }
    }
    return mp;
  }


  // returns the first "element" child of parent, stepping into "formMapping" wrappers
  // and, if skipRoot is set, into the ROOT element
  public static Element skipToFirstMappingElement(Element parent, boolean skipRoot) {
    Element mp = null;
    NodeList fields = parent.getChildNodes();
    for (int i = 0; i < fields.getLength(); i++) {
      Node child = fields.item(i);
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        Element e = (Element)child;
        if (e.getLocalName().equals("formMapping")) {
          mp = skipToFirstMappingElement(e, skipRoot);
          break;
        }
        if (e.getLocalName().equals("element")) {
          if (skipRoot && e.getAttribute("name").equals("ROOT")) {
            mp = skipToFirstMappingElement(e, false);
            break;
          }
          mp = e;
          break;
        }
      }
    }
    return mp; // null if none found
  }

  // constructor for WSDL message parts (WSDL interpreter)
  public ARSMapping(XMLSchemaParser schemaParser, Message m, String tns, Document usingDoc, String style) {

    // Gives a message mapping: every part of the message becomes one child of ROOT.
    this.schemaParser = schemaParser;
    name = m.getQName().getLocalPart();
    targetNamespace = tns;

    if (style.equals("encoded"))
      generateXsiType = true;

    // Set before createMappingRootElement so the wrapper is marked schemaSource "imported".
    mappingMode = MAPPING_EXTERNAL_ELEMENT;
    createMappingRootElement(usingDoc);

    // Ordered parts keep the message's part order, so ROOT's children follow it.
    List parts = m.getOrderedParts(null);
    for (Iterator i = parts.iterator(); i.hasNext();) {
      Part part = (Part)i.next();
      Element partEl = null;

      // Element parts are expanded from the schema, which requires a types section.
      if (part.getElementName() != null) {
        if (schemaParser == null)
          throw new ARWSException("INVALID_WSDL", "part has an element name, but there is no <types> section in WSDL");

        Element partParent = schemaParser.parseSchemaForElement(usingDoc, part.getElementName());

        partEl = partParent;

      } else if (part.getTypeName() != null) {

        // Type parts get a synthetic element named after the part. Its form comes from the
        // schema's elementFormDefault, or is "unqualified" without a schema.
        partEl = usingDoc.createElementNS(null, "element");
        partEl.setAttributeNS(null, "name", part.getName());

        if (schemaParser != null) {
          partEl.setAttributeNS(null, "targetNamespace", targetNamespace);
          partEl.setAttributeNS(null, "form", schemaParser.getElementFormDefault(targetNamespace));
        } else {
          partEl.setAttributeNS(null, "form", "unqualified");
        }

        // Literal parts expand the named type into the synthetic element. Encoded parts only
        // record a dataType, and any other style leaves the element with just name and form.
        if (style.equals("literal")) {
          if (schemaParser == null)
            throw new ARWSException("INVALID_WSDL", "part is literal, has a type name, but there is no <types> section in WSDL");

          schemaParser.parseSchemaForType(partEl, part.getTypeName());

        } else if (style.equals("encoded")) {
          // A built-in XML Schema type keeps its own name, so xsd:int gives dataType "int". Any
          // custom type becomes "string" flagged with xmlType.
          if (part.getTypeName().getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema")) {
            partEl.setAttributeNS(null, "dataType", part.getTypeName().getLocalPart());
          } else {
            // when it is custom
            partEl.setAttributeNS(null, "dataType", "string");
            partEl.setAttributeNS(null, "xmlType", "true");
          }
        }
      }

      // Each part's element is appended in turn, so ROOT's children follow the part order.
      rootElement.appendChild(partEl);
    }
  }

  /**
   * Gives a document-style mapping for a single part, which always needs a schema. An element part
   * is flattened, with the wrapper's children placed directly under ROOT; a type part is expanded
   * into ROOT itself.
   */
  public ARSMapping(XMLSchemaParser schemaParser, Part p, Document usingDoc, String style, boolean flattendWrapper) {

    this.schemaParser = schemaParser;

    if (schemaParser == null)
      throw new ARWSException("INVALID_WSDL", "document style wsdl must have a <types> section");

    if (style.equals("encoded"))
      generateXsiType = true;

    if (p.getElementName() != null) {
      name = p.getElementName().getLocalPart();
      targetNamespace = p.getElementName().getNamespaceURI();
      mappingMode = MAPPING_EXTERNAL_ELEMENT;
      createMappingRootElement(usingDoc);

      Element partParent = schemaParser.parseSchemaForElement(usingDoc, p.getElementName());

      // attach all wrapper's children to root
      NodeList wrapperList = partParent.getChildNodes();

      // The NodeList is live and appendChild moves the node out of the wrapper, so item(0) is
      // taken on each pass. Three children mean three iterations that each move the current first
      // one.
      int numChildren = wrapperList.getLength();
      // A wrapper with no children is attached only when it has a dataType; otherwise ROOT stays
      // empty.
      if (numChildren == 0) {
        // simple element without children is attached as it is
        if (partParent.getAttributeNode("dataType") != null)
          rootElement.appendChild(partParent);
      } else {
        // appending moves the node, so always take the first one
        for (int j = 0; j < numChildren; j++) {
          rootElement.appendChild(wrapperList.item(0));
        }
      }

    } else if (p.getTypeName() != null) {
      // Type parts name the mapping after the type and take the type's namespace as target
      // namespace.
      name = p.getTypeName().getLocalPart();
      targetNamespace = p.getTypeName().getNamespaceURI();
      mappingMode = MAPPING_EXTERNAL_COMPLEXTYPE;
      createMappingRootElement(usingDoc);

      // type is attached to the root node

      schemaParser.parseSchemaForType(rootElement, p.getTypeName());
    } else {
      // either element must be defined or type must be defined
      throw new ARWSException("INVALID_WSDL", "Part must have element or type");
    }
  }

  // when a type is parsed out of the xml schema (specified by a name of the type)
  // it is attached to the root node as in the case of message part with a name of the type specified
  // we need to create full qualified name of the type:
  // <namespace URI>:<typename>
  // which will be attached to the resulted root element
  public ARSMapping (XMLSchemaParser schParser, QName schemaType, String style, Document usingDoc) {

    // Maps one named schema type or element. Any style other than "complexType" is treated as an
    // element.
    this.schemaParser = schParser;
    if (schParser == null)
      throw new ARWSException("INVALID_XSD", "xml schema parsing should have valid schema");

    name = schemaType.getLocalPart();
    targetNamespace = schemaType.getNamespaceURI();

    if (style.equals("complexType")) {
      mappingMode = MAPPING_EXTERNAL_COMPLEXTYPE;
    } else {

      // the type being mapped is element
      mappingMode = MAPPING_EXTERNAL_ELEMENT;
    }

    // Mode is already set here, so schemaSource is always "imported" for this constructor.
    createMappingRootElement(usingDoc);


    if (style.equals("complexType")) {
      schParser.parseSchemaForType(rootElement, schemaType);

      // need to create full qualified complexType to embed it to the root's attribute
      String nsPrefix = schemaType.getNamespaceURI().length() > 0 ? (schemaType.getNamespaceURI() + ":") : "";
      String fullName = nsPrefix + schemaType.getLocalPart();
      rootElement.setAttributeNS(null, "complexType", fullName);
    } else {
      // For elements, the parsed element itself becomes ROOT's single child.
      Element schemaElement = schParser.parseSchemaForElement(usingDoc, schemaType);
      rootElement.appendChild(schemaElement);
    }
  }

  /**
   * Leaves mappingMode at its default, so the wrapper gets schemaSource "generated" and no xsi
   * flag.
   */
  public ARSMapping(String name, String targetNamespace, Document usingDoc) {
    this.name = name;
    this.targetNamespace = targetNamespace;
    createMappingRootElement(usingDoc);
  }

  /**
   * Records name, targetNamespace, generateXsiType and mappingMode as they are at call time, so
   * callers set these first. It replaces any previous root and wrapper.
   */
  protected void createMappingRootElement(Document usingDoc) {
    // create the ROOT element
    rootElement = usingDoc.createElementNS(null, "element");
    rootElement.setAttributeNS(null, "name", "ROOT");
    rootElement.setAttributeNS(null, "targetNamespace", targetNamespace);

    // create own element
    mappingElement = usingDoc.createElementNS(null, "arDocMapping");
    mappingElement.setAttributeNS(null, "name", name);
    mappingElement.appendChild(rootElement);

    if (generateXsiType)
      mappingElement.setAttributeNS(null, "generateXsiType", "true");

    if (mappingMode == MAPPING_INTERNAL)
      mappingElement.setAttributeNS(null, "schemaSource", "generated");
    else
      mappingElement.setAttributeNS(null, "schemaSource", "imported");
  }

  /**
   * Keeps the field and the wrapper's name attribute in step; mappingElement must already exist.
   */
  public void setMappingName(String name) {
    this.name = name;
    mappingElement.setAttributeNS(null, "name", name);
  }

  /**
   * Creates nodes with ROOT's owner document, so the header joins the same document. When ROOT is
   * empty, insertBefore with a null reference appends it.
   */
  public void addSoapHeader(XMLSchemaParser schemaParser, Part part) {

    Document usingDoc = rootElement.getOwnerDocument();
    Element soapHeader = usingDoc.createElementNS(null, "element");
    soapHeader.setAttributeNS(null, "name", "SOAPHeader");

    addSoapSubHeader(schemaParser, usingDoc, soapHeader, part);

    // insert new element before the first child of root element
    rootElement.insertBefore(soapHeader, rootElement.getFirstChild());
  }

  /**
   * Every header's part is looked up through its message in def and added under one shared
   * SOAPHeader. Each call adds a further SOAPHeader element.
   */
  public void addSoapHeaderList(XMLSchemaParser schemaParser, List headerList, Definition def) {

    Document usingDoc = rootElement.getOwnerDocument();
    Element soapHeader = usingDoc.createElementNS(null, "element");
    soapHeader.setAttributeNS(null, "name", "SOAPHeader");

    for (int i = 0; i < headerList.size(); i++) {
      SOAPHeader header = (SOAPHeader)headerList.get(i);

      Part partToUse = def.getMessage(header.getMessage()).getPart(header.getPart());
      addSoapSubHeader(schemaParser, usingDoc, soapHeader, partToUse);
    }

    // insert new element before the first child of root element
    rootElement.insertBefore(soapHeader, rootElement.getFirstChild());
  }

  /**
   * Both walkers start at their ROOT elements. The filter hides formMapping wrappers but still
   * visits their children, so the two trees line up by their element, attribute and choice nodes.
   */
  public void resolveMapping(ARSMapping newMapping, StringBuffer warnings) {

    TreeWalker existingWalker = ((DocumentTraversal)getMappingElement().getOwnerDocument()).createTreeWalker(rootElement, NodeFilter.SHOW_ELEMENT, new FieldAndFormFilter(), false);
    Element existingPoint = (Element)existingWalker.getCurrentNode();

    TreeWalker inWalker = ((DocumentTraversal)newMapping.getMappingElement().getOwnerDocument()).createTreeWalker(newMapping.rootElement, NodeFilter.SHOW_ELEMENT, new FieldAndFormFilter(), false);
    Element inPoint = (Element)inWalker.getCurrentNode();

    // Both trees must start with an element named ROOT before matching begins.
    if (!existingPoint.getLocalName().equals("element") || !inPoint.getLocalName().equals("element") ||
        !existingPoint.getAttribute("name").equals("ROOT") || !inPoint.getAttribute("name").equals("ROOT"))
      throw new ARWSException("OTHER_ERROR", "Internal error, root element is absent");

    resolveTrees(existingWalker, inWalker, "", "", warnings);

    return;
  }

  /**
   * Copies the element and its attributes into mappingOwner without any children; callers append
   * children themselves.
   */
  public static Element importElement(Document mappingOwner, Element from) {
    Element to = (Element) mappingOwner.importNode(from, false);
    NamedNodeMap attributes = from.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      to.setAttributeNode((Attr)mappingOwner.importNode((Attr)attributes.item(i), false));
    }
    return to;
  }

  /**
   * Called with each walker positioned on a pair of matching nodes. Any form or field mapping of
   * the incoming node is copied onto the existing node, then its children are matched recursively.
   * Both walkers are left where they started.
   */
  protected void resolveTrees(TreeWalker existingWalker, TreeWalker inWalker, String parentForm, String existingPath, StringBuffer warnings) {

    Element traversalAnchor = (Element) inWalker.getCurrentNode();
    Element existingPoint = (Element) existingWalker.getCurrentNode();

    String formName = parentForm;
    String path = existingPath;

    Element inPoint = traversalAnchor;
    Element inEle = (Element) inPoint;

    Element existingForm = getFormMapping(inEle);
    Element existingFieldMapping = getFieldMapping(inEle);

    Document owner = existingPoint.getOwnerDocument();

    // The incoming node's formMapping wrapper and its first element (the correlation) are copied.
    // The existing node is moved inside the copy, and the correlation's formName applies to all
    // descendants.
    if (existingForm != null) {
      // copy the form mapping with its correlation child and wrap the existing element in it
      Element inCorrelation = getFirstChildElement(existingForm);
      Element existingCorrelation = importElement(owner, inCorrelation);
      Element existingFormClone = importElement(owner, existingForm);
      existingFormClone.appendChild(existingCorrelation);
      formName = inCorrelation.getAttribute("formName");

      existingPoint.getParentNode().insertBefore(existingFormClone, existingPoint);
      existingFormClone.appendChild(existingPoint);
    }

    // The field mapping goes in as the existing node's first element child, the only position
    // getFieldMapping checks.
    if (existingFieldMapping != null) {
      // add field mapping to the Element
      existingPoint.insertBefore(importElement(owner, existingFieldMapping), existingPoint.getFirstChild());
    }

    // The existing children are listed before matching begins. A matched child is removed, so each
    // existing child can match only one incoming child; a duplicate incoming child is reported as
    // unmatched.
    LinkedList list = new LinkedList();
    Element currentNode = (Element) existingWalker.firstChild();
    while (currentNode != null) {
      list.addLast(currentNode);
      currentNode = (Element) existingWalker.nextSibling();
    }

    currentNode = (Element) inWalker.firstChild();
    while (currentNode != null) {

      // Paths grow one name at a time: under "Order/", a child named Item gives "Order/Item/".
      String currentPath = path + ((Element)currentNode).getAttribute("name") + "/";

      // look for existing element
      Element existingElement = null;
      boolean found = false;
      Iterator it = list.iterator();
      while (!found && it.hasNext()) {
        existingElement = (Element)it.next();
        // Nodes match on local name, name and dataType. A missing dataType reads as an empty
        // string, so two nodes without one still match.
        if (existingElement.getLocalName().equals(currentNode.getLocalName()) &&
            existingElement.getAttribute("name").equals(currentNode.getAttribute("name")) &&
            existingElement.getAttribute("dataType").equals(currentNode.getAttribute("dataType"))) {
          found = true;
          it.remove();
        }
      }
      if (found) {
        // The existing walker is moved onto the match before recursing. The recursive call
        // restores both walkers, so nextSibling continues among the current children.
        existingWalker.setCurrentNode(existingElement);
        resolveTrees(existingWalker, inWalker, formName, currentPath, warnings);
      } else {
        // Unmatched incoming subtrees are only reported. The parent path is passed because
        // warnChildren appends the node's own name itself.
        warnChildren(inWalker, formName, path, warnings);
      }
      currentNode = (Element) inWalker.nextSibling();
    }
    // Restores both walkers for the caller's sibling iteration.
    inWalker.setCurrentNode(traversalAnchor);
    existingWalker.setCurrentNode(existingPoint);
  }

  /**
   * If element has parent which is correlation element
   * <formMapping> return it, null otherwise
   */
  public Element getFormMapping(Element e) {
    // Matches on node name, so a prefixed formMapping element would not be found.
    Node parent = e.getParentNode();
    if (parent != null && parent.getNodeType() ==  Node.ELEMENT_NODE) {
      if (parent.getNodeName().equals("formMapping")) {
        return (Element) parent;
      }
    }
    return null;
  }

  /**
   * If element has child which is field element
   * <fieldMapping> return the whole element
   */
  public Element getFieldMapping(Element e) {
    // Only the first element child counts, which is where resolveTrees inserts field mappings.
    Element child = getFirstChildElement(e);
    if (child != null && child.getNodeName().equals("fieldMapping")) {
      return child;
    }
    return null;
  }

  /**
   * Reports every form and field mapping in this tree, starting from ROOT.
   */
  public void warnChildren(StringBuffer warnings) {
    TreeWalker traversalTree = ((DocumentTraversal)getMappingElement().getOwnerDocument()).createTreeWalker(rootElement, NodeFilter.SHOW_ELEMENT, new FieldAndFormFilter(), false);
    warnChildren(traversalTree, "", "", warnings);
  }

  /**
   * A form mapping replaces the inherited form name for this node and its descendants. Field
   * warnings name the arFieldId together with that form name, which may be empty when no ancestor
   * has a form mapping.
   */
  public void warnChildren(TreeWalker walker, String formName, String path, StringBuffer warnings) {
    Element anchor = (Element) walker.getCurrentNode();
    Element formMapping = getFormMapping(anchor);
    Element fieldMapping = getFieldMapping(anchor);

    String currentFormName = formName;

    if (formMapping != null) {
      Element correlation = getFirstChildElement(formMapping);
      currentFormName = correlation.getAttribute("formName");
      warnings.append("WARNING: losing form mapping of " + path + anchor.getAttribute("name") + " to FORM " + currentFormName + " in " + getName() + System.getProperty("line.separator"));
    }

    if (fieldMapping != null) {
      warnings.append("WARNING: losing field mapping of " + path + anchor.getAttribute("name") + " to FIELD " + fieldMapping.getAttribute("arFieldId") + " of " + currentFormName + " in " + getName() + System.getProperty("line.separator"));
    }

    // Each recursive call restores the walker to the child it was given, so nextSibling moves on
    // correctly; the anchor is restored afterwards for the caller.
    Element currentNode = (Element) walker.firstChild();
    while (currentNode != null) {
      warnChildren(walker, currentFormName, path + anchor.getAttribute("name") + "/", warnings);
      currentNode = (Element) walker.nextSibling();
    }
    walker.setCurrentNode(anchor);
  }

  public void generateXML(Element mappingsElement) {
    // The mapping is appended only when both share one document, and appending moves it out of any
    // earlier parent; otherwise nothing is added.
    if (mappingsElement.getOwnerDocument() == mappingElement.getOwnerDocument())
      mappingsElement.appendChild(mappingElement);
  }

  /**
   * Decides which nodes the walkers see. Rejected nodes such as fieldMapping are skipped with
   * their whole subtrees, which is why field mappings are looked up directly instead of walked.
   */
  public class FieldAndFormFilter implements NodeFilter {

    public short acceptNode(Node parent) {
      if (parent.getNodeType() == Node.ELEMENT_NODE) {
        if (((Element)parent).getLocalName().equals("element") ||
            ((Element)parent).getLocalName().equals("attribute") ||
            ((Element)parent).getLocalName().equals("choice"))
          return NodeFilter.FILTER_ACCEPT;
        // formMapping wrappers are transparent, their children are still visited
        if (((Element)parent).getLocalName().equals("formMapping"))
          return NodeFilter.FILTER_SKIP;
      }
      // Every other node is rejected together with its subtree, including non-element nodes.
      return NodeFilter.FILTER_REJECT;
    }
  }
}
