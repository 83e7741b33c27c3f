package com.zaldetra.arsys.ws.wsdl;

import com.zaldetra.arsys.ws.util.ARWSException;
import com.zaldetra.arsys.ws.util.WsdlUtil;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.xerces.dom.ASModelImpl;
import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.dom.DOMInputSourceImpl;
import org.apache.xerces.dom3.DOMError;
import org.apache.xerces.dom3.DOMErrorHandler;
import org.apache.xerces.dom3.as.ASModel;
import org.apache.xerces.dom3.as.DOMASBuilder;
import org.apache.xerces.dom3.as.DOMASException;
import org.apache.xerces.dom3.as.DOMImplementationAS;
import org.apache.xerces.dom3.ls.DOMEntityResolver;
import org.apache.xerces.dom3.ls.DOMInputSource;
import org.apache.xerces.impl.XMLEntityManager;
import org.apache.xerces.impl.dv.XSAtomicSimpleType;
import org.apache.xerces.impl.dv.XSSimpleType;
import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.XSAttributeDecl;
import org.apache.xerces.impl.xs.XSAttributeGroupDecl;
import org.apache.xerces.impl.xs.XSAttributeUse;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.impl.xs.XSGrammarBucket;
import org.apache.xerces.impl.xs.XSParticleDecl;
import org.apache.xerces.impl.xs.XSTypeDecl;
import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns the Xerces grammars of a schema into a DOM of element, attribute and choice nodes, with
 * dataType, form and occurrence attributes. Unsupported constructs are written as xmlType string
 * nodes and reported in the caller's warning buffer.
 */
public class XMLSchemaParser implements DOMErrorHandler, DOMEntityResolver {

	protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";

	protected static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";

	protected static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";

	protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";

	protected XSGrammarBucket grammarBucket = new XSGrammarBucket();

	protected Document mapDom = null;

	protected String currentTargetNamespace = null;

	protected StringBuffer warnings = new StringBuffer();

	protected String tempDir = null;
	

	protected HashMap schemaLocationMap = new HashMap();

	public static final int SEVERITY_NONE = -1;

	public static final int SEVERITY_WARNING = 0;

	public static final int SEVERITY_ERROR = 1;

	public static final int SEVERITY_FATAL_ERROR = 2;

	private Stack<String> complexNameStack = null;

	private HashMap<String, String> attrFormDefaultMap = null;

	private HashMap<String, String> eleFormDefaultMap = null;
	
	public String baseUri = null;

	public XMLSchemaParser(String schemaUri, StringBuffer warningBuffer) {
		this.warnings = warningBuffer;

		complexNameStack = new Stack<String>();
		attrFormDefaultMap = new HashMap<String, String>();
		eleFormDefaultMap = new HashMap<String, String>();
		parseXMLSchema(schemaUri);
	}

	public XMLSchemaParser(String absoluteUri, String dirName, String schemaUri, StringBuffer warningBuffer) {
		this.warnings = warningBuffer;

		complexNameStack = new Stack<String>();
		attrFormDefaultMap = new HashMap<String, String>();
		eleFormDefaultMap = new HashMap<String, String>();
		tempDir = dirName+System.getProperty("file.separator");
		// baseUri must be set before parsing, because resolveEntity reads it while the schema
		// loads.
		setBaseUri(absoluteUri);
		parseXMLSchema(schemaUri);
	}

	public void setBaseUri(String uri) {
		baseUri = uri;
	}

	public String getElementFormDefault(String targetNamespace) {
		String form = eleFormDefaultMap.get(targetNamespace);
		// An unknown namespace, or an empty value, is reported as "unqualified".
		if (form == null || form.equals(""))
			form = "unqualified";
		return form;
	}

	public String getAttributeFormDefault(String targetNamespace) {
		String form = attrFormDefaultMap.get(targetNamespace);
		if (form == null || form.equals(""))
			form = "unqualified";
		return form;
	}

	/**
	 * Only a fatal error that carries a RuntimeException stops the parse. Every other error is
	 * appended as a line such as "WARNING:b.xsd:12:5: message", and returning true lets parsing
	 * continue.
	 */
	public boolean handleError(DOMError error) {

		if (error.getSeverity() >= SEVERITY_FATAL_ERROR) {
			if (error.getException() instanceof RuntimeException) {
				throw (RuntimeException) error.getException();
			}
		}

		warnings.append("WARNING:");
		if (error.getException() instanceof XMLParseException) {
			XMLParseException exception = (XMLParseException) error
					.getException();
			String filename = exception.getExpandedSystemId();
			if (filename != null) {
				// Keeps only the part after the last '/', so "file:/tmp/a/b.xsd" is reported as
				// "b.xsd".
				int slash = filename.lastIndexOf('/');
				if (slash != -1) {
					filename = filename.substring(slash + 1);
				}
				warnings.append(filename);
			}
			warnings.append(":" + exception.getLineNumber() + ":"
					+ exception.getColumnNumber() + ": "
					+ exception.getMessage());
		} else {
			warnings.append(error.getMessage());
		}
		warnings.append(System.getProperty("line.separator"));

		return true;

	}

	public DOMInputSource resolveEntity(String namespaceURI, String systemId,
			String baseURI) {

		DOMInputSourceImpl impl = null;

		// A null system id returns null, which leaves resolution to the parser.
		if (systemId == null)
			return null;
		if (baseUri != null) {
			// The pattern's bracket is a character class of a digit or '+', and '.' matches any
			// character, so only names like "ns1.xsd" keep the parser's base URI. "ns12.xsd" does
			// not match. Every other system id is resolved against baseUri.
			boolean flag = Pattern.matches("ns[\\d++].xsd", systemId);
			if (flag)
				impl = new DOMInputSourceImpl(namespaceURI, systemId, baseURI);
			else
				impl = new DOMInputSourceImpl(namespaceURI, systemId, baseUri);
		} else {
			impl = new DOMInputSourceImpl(namespaceURI, systemId, baseURI);
		}

		return impl;
	}

	private boolean checkIfFilename(String location) {
		int schemaCount = 0;
		int fileCount = 0;
		try {
			String[] schemaSplit = location.split("http:");
			schemaCount = schemaSplit.length;
			String[] fileSplit = location.split("\\\\");
			fileCount = fileSplit.length;

			if (schemaCount <= 1 && fileCount <= 1)
				return true;
			
		} catch (Exception ex) {
			throw new ARWSException("OTHER_ERROR",
					"Error in checking for filename " + ex);
		}

		return false;
	}

	
	private void extractFormDefaultValues(String xsdLocation) {
		if (xsdLocation != null) {
			// The SOAP encoding namespace URI is skipped and never read as a document.
			if (xsdLocation.equals(Constants.URI_DEFAULT_SOAP_ENC))
				return;
			
			// The location is recorded before any import is followed, so a cycle of imports, or a
			// schema importing itself, is read only once.
			schemaLocationMap.put(xsdLocation, xsdLocation);
			
			Document xsdDoc = WsdlUtil.newDocument(xsdLocation,false);
			Element root = xsdDoc.getDocumentElement();
			String elementFormDefault = "unqualified";
			String attributeFormDefault = "unqualified";
			String value = null;
			
			String rootName = root.getLocalName();
			
			if(!rootName.equals("schema")){
				throw new ARWSException("INVALID_XSD","Schema "+xsdLocation+ " does not have root element as schema");
			}
			
			value = root
					.getAttribute("elementFormDefault");
			if (value != null && value.equals("qualified"))
				elementFormDefault = "qualified";

			value = root
					.getAttribute("attributeFormDefault");
			if (value != null && value.equals("qualified"))
				attributeFormDefault = "qualified";

			String targetNamespace = root
					.getAttribute("targetNamespace");

			// DOM getAttribute gives "" for a missing attribute, so a schema with no
			// targetNamespace is stored under "".
			if (targetNamespace != null) {
				attrFormDefaultMap.put(targetNamespace, attributeFormDefault);
				eleFormDefaultMap.put(targetNamespace, elementFormDefault);
			}
			
			NodeList nodes = root.getChildNodes();
			
			if(nodes != null){
			
				for(int i=0;i<nodes.getLength();i++){
					Node node = nodes.item(i);
					
					if(node.getNodeType() == Node.ELEMENT_NODE){
						Element element = (Element)node;
						String localName = element.getLocalName();
						
						// Only <import> children are followed, each one recursively, to record
						// their form defaults.
						if(localName.equals("import")){
							String schemaLocation = element.getAttribute("schemaLocation");
							
							
							if(schemaLocation!=null && schemaLocation.length()>0){
								// Bare file names are taken as relative to tempDir, which already
								// ends with the file separator.
								if(checkIfFilename(schemaLocation))
									schemaLocation = tempDir+schemaLocation;
								
								if (schemaLocationMap.get(schemaLocation) == null)
									extractFormDefaultValues(schemaLocation);						
							}
						}						
					}
				}				
			}			
		}
		
	}		
	
	protected void parseXMLSchema(String schemaUri) {
		
		// Form defaults come from a separate DOM read, done before the validating model is built,
		// because parseElement and parseAttribute look them up by namespace.
		extractFormDefaultValues(schemaUri);
		
		DOMImplementationAS impl = (DOMImplementationAS) DOMImplementationImpl
				.getDOMImplementation();
		DOMASBuilder builder = impl.createDOMASBuilder();
		builder.setErrorHandler(this);
		builder.setEntityResolver(this);
		builder.setFeature(NAMESPACES_FEATURE_ID, true);
		builder.setFeature(VALIDATION_FEATURE_ID, true);
		builder.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
		builder.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, false);
		ASModel asModel = null;
		try {
			asModel = builder.parseASURI(schemaUri);
		} catch (DOMASException e) {
			throw new ARWSException("INVALID_XSD", "The schema "
					+ schemaUri + " is invalid", e, schemaUri);
		} catch (Exception e) {
			throw new ARWSException("INVALID_XSD", "The schema "
					+ schemaUri + " is invalid", e, schemaUri);
		}

		if (asModel == null) {
			throw new ARWSException("INVALID_XSD", "The schema "
					+ schemaUri + " cannot be parsed");
		}

		builder.setAbstractSchema(asModel);
		parseASModel(asModel);
	}

	/**
	 * Collects the grammar of this model and of every nested model into grammarBucket, which is
	 * keyed by namespace. Models that are not ASModelImpl add nothing.
	 */
	public void parseASModel(ASModel XSmodel) {

		if (!(XSmodel instanceof ASModelImpl)) {

			return;
		}

		ASModelImpl model = (ASModelImpl) XSmodel;
		SchemaGrammar grammar = (SchemaGrammar) model.getGrammar();

		if (grammar != null) {

			this.grammarBucket.putGrammar(grammar);
		}

		Vector vec = model.getInternalASModels();

		for (int i = 0; i < vec.size(); i++) {

			parseASModel((ASModel) vec.elementAt(i));
		}
	}

	/**
	 * Throws INVALID_XSD if the namespace or the global element is unknown. Returns the single
	 * element node that parseElement built in the fragment.
	 */
	public Element parseSchemaForElement(Document mapDoc, QName qName) {

		SchemaGrammar grammar;
		XSElementDecl element = null;

		grammar = (SchemaGrammar) this.grammarBucket.getGrammar(qName
				.getNamespaceURI());
		if (grammar != null) {
			element = (XSElementDecl) grammar.getGlobalElementDecl(qName
					.getLocalPart());

			if (element == null) {
				throw new ARWSException("INVALID_XSD",
						"Cannot find element " + qName.getLocalPart());
			}
		} else {
			throw new ARWSException("INVALID_XSD",
					"Cannot find namespace " + qName.getNamespaceURI());
		}
		currentTargetNamespace = qName.getNamespaceURI();
		this.mapDom = mapDoc;
		DocumentFragment fragment = this.mapDom.createDocumentFragment();
		parseElement(fragment, element);
		return (Element)fragment.getFirstChild();
	}

	/**
	 * Output is appended directly to typesEle. Only simple and complex global types produce nodes.
	 */
	public void parseSchemaForType(Element typesEle, QName qName) {
		SchemaGrammar grammar;
		XSTypeDecl type = null;

		grammar = (SchemaGrammar) this.grammarBucket.getGrammar(qName
				.getNamespaceURI());
		if (grammar != null) {
			type = (XSTypeDecl) grammar.getGlobalTypeDecl(qName.getLocalPart());
			if (type == null) {

				throw new ARWSException("INVALID_XSD",
						"Cannot find type " + qName.getLocalPart());
			}
		} else {
			throw new ARWSException("INVALID_XSD",
					"Cannot find namespace " + qName.getNamespaceURI());
		}
		currentTargetNamespace = qName.getNamespaceURI();
		this.mapDom = typesEle.getOwnerDocument();
		// 2 = simple type, 1 = complex type
		if (type.getXSType() == 2) {
			parseSimpleType(typesEle, (XSSimpleType) type);
		} else if (type.getXSType() == 1) {
			parseComplexType(typesEle, (XSComplexTypeDecl) type);
		}
	}

	public Element parseElement(Node parentElement, XSElementDecl element) {
		Element elementElement = this.mapDom.createElementNS(null, "element");
		elementElement.setAttributeNS(null, "name", element.fName);
		if (element.fTargetNamespace != null) {
			currentTargetNamespace = element.fTargetNamespace;
		}
		// currentTargetNamespace is not restored after a child returns. A later sibling with no
		// namespace of its own takes the value that the last child set.
		elementElement.setAttributeNS(null, "targetNamespace", currentTargetNamespace);
		elementElement.setAttributeNS(null, "form",
				getElementFormDefault(currentTargetNamespace));
		parentElement.appendChild(elementElement);
		XSTypeDecl elementTypeDecl = element.fType;
		if (elementTypeDecl != null) {
			short type = elementTypeDecl.getXSType();
			String elementName = (String) elementTypeDecl.getTypeName();
			String elementNS = (String) elementTypeDecl.getTargetNamespace();

			// This test comes before the complex branch, so xs:anyType becomes a plain string node
			// instead of being expanded.
			if (elementName != null && elementName.equals("anyType")
					&& elementNS != null
					&& elementNS.equals("http://www.w3.org/2001/XMLSchema")) {
				parseAnyType(elementElement, elementTypeDecl);
			} else if (type == 1) {
				parseComplexType(elementElement,
						(XSComplexTypeDecl) elementTypeDecl);
			} else if (type == 2) {
				parseSimpleType(elementElement,
						(XSSimpleType) elementTypeDecl);
				// constraint type 1 = default value
				if (element.getConstraintType() == 1) {
					elementElement.setAttributeNS(null, "default",
							element.fDefault.normalizedValue);
				}
			} else {
				elementElement.setAttributeNS(null, "xmlType", "true");
				elementElement.setAttributeNS(null, "dataType", "string");
				warnings.append(
						"WARNING: Unsupported type in parseElement, treating as xmlType"
								+ element + System.getProperty("line.separator"));
			}
		}
		return elementElement;
	}

	/**
	 * Returns the last attribute node created, or null when the type declares none.
	 */
	public Element parseAttribute(Element parentElement,
			XSComplexTypeDecl complexTypeDecl) {
		XSAttributeGroupDecl attributeGroupDecl = null;
		Element attributeElement = null;
		attributeGroupDecl = (XSAttributeGroupDecl) complexTypeDecl.fAttrGrp;
		if (attributeGroupDecl != null) {
			XSAttributeUse[] attributeUse = attributeGroupDecl
					.getAttributeUses();
			for (int i = 0; i < attributeUse.length; i++) {
				XSAttributeUse attribUse = (XSAttributeUse) attributeUse[i];
				if (attribUse != null) {
					XSAttributeDecl attributeDecl = (XSAttributeDecl) attribUse.fAttrDecl;
					if (attributeDecl != null) {
						String attributeName = (String) attributeDecl.fName;
						if (attributeName != null) {
							attributeElement = this.mapDom.createElementNS(
									null, "attribute");
							attributeElement.setAttributeNS(null, "name",
									attributeName);
							if (attributeDecl.fTargetNamespace != null) {
								currentTargetNamespace = attributeDecl
										.fTargetNamespace;
							}
							attributeElement.setAttributeNS(null,
									"targetNamespace", currentTargetNamespace);
							attributeElement.setAttributeNS(null, "form",
									getAttributeFormDefault(currentTargetNamespace));
							// constraint type 1 = default value
							if (attributeDecl.getConstraintType() == 1) {
								attributeElement.setAttributeNS(null, "default",
										attributeDecl.fDefault.normalizedValue);
							}
							parseSimpleType(attributeElement, attributeDecl
									.fType);
							// use: 0 = optional, 1 = required, 2 = prohibited
							if (attribUse.fUse == 0) {
								attributeElement.setAttributeNS(null, "use",
										"optional");
							} else if (attribUse.fUse == 1) {
								attributeElement.setAttributeNS(null, "use",
										"required");
							} else if (attribUse.fUse == 2) {
								attributeElement.setAttributeNS(null, "use",
										"prohibited");
							}
							parentElement.appendChild(attributeElement);
						}
					}
				}
			}
		}
		return attributeElement;
	}

	/**
	 * Xerces stores a group as a pair, fValue and fOtherValue. Nested choices are flattened into
	 * the same choice node, and any other child goes through parseParticle under that node.
	 */
	public void parseChoice(Element parentElement, XSParticleDecl particle) {
		XSParticleDecl child1 = (XSParticleDecl) particle.fValue;
		XSParticleDecl child2 = (XSParticleDecl) particle.fOtherValue;
		// particle type 3 = nested choice
		if (child1 != null) {
			if (child1.fType == 3) {
				parseChoice(parentElement, child1);
			} else {
				parseParticle(parentElement, child1);
			}
		}
		if (child2 != null) {
			if (child2.fType == 3) {
				parseChoice(parentElement, child2);
			} else {
				parseParticle(parentElement, child2);
			}
		}
	}

	public void parseAll(Element parentElement, XSParticleDecl particle) {
		parentElement.setAttributeNS(null, "all", "true");
		XSParticleDecl child1 = (XSParticleDecl) particle.fValue;
		XSParticleDecl child2 = (XSParticleDecl) particle.fOtherValue;
		// particle type 5 = nested all group
		if (child1 != null) {
			if (child1.fType == 5) {
				XSParticleDecl child11 = (XSParticleDecl) child1.fValue;
				parseParticle(parentElement, child11);
				XSParticleDecl child12 = (XSParticleDecl) child1.fOtherValue;
				parseParticle(parentElement, child12);

			} else {
				parseParticle(parentElement, child1);
			}
		}
		if (child2 != null) {
			if (child2.fType == 5) {
				XSParticleDecl child11 = (XSParticleDecl) child2.fValue;
				parseParticle(parentElement, child11);
				XSParticleDecl child12 = (XSParticleDecl) child2.fOtherValue;
				parseParticle(parentElement, child12);
			} else {

				parseParticle(parentElement, child2);
			}
		}
	}

	public void parseAnyType(Element parentElement, XSTypeDecl anyType) {
		parentElement.setAttributeNS(null, "dataType", "string");

	}

	public void parseSimpleType(Element parentElement, XSSimpleType simpleType) {

		if (simpleType == null) {
			return;
		}

		// variety 1 = atomic
		if (simpleType.getVariety() == 1) {

			XSAtomicSimpleType atomicType = (XSAtomicSimpleType) simpleType;
			XSTypeDecl type;
			XSTypeDecl baseType = simpleType;

			// walk up to the built-in XML Schema type
			do {
				type = baseType;
				baseType = type.getBaseType();

				if (type.getTargetNamespace().equals(
						"http://www.w3.org/2001/XMLSchema")) {
					break;
				} else if (baseType == type) {

					break;
				}
			} while (true);
			String typeName = type.getTypeName();
			// primitive kind 2 = boolean
			if (atomicType.getPrimitiveKind() == 2
					&& typeName.equals("string")) {
				typeName = "boolean";
			}

			parentElement.setAttributeNS(null, "dataType", typeName);

			return;
		}

		else {
			parentElement.setAttributeNS(null, "xmlType", "true");
			parentElement.setAttributeNS(null, "dataType", "string");
			warnings.append(
					"WARNING: Unsupported simple element variety in parseSimpleType. Treating as xmlType"
							+ simpleType
							+ System.getProperty("line.separator"));
		}
	}

	public void parseComplexType(Element parentElement,
			XSComplexTypeDecl complexTypeDecl) {

		// content type: 0 = empty, 1 = simple, 2 = mixed, 3 = element
		if (complexTypeDecl != null
				&& complexTypeDecl.fContentType != 0) {

			String thisComplexName = complexTypeDecl.fTargetNamespace +":"+complexTypeDecl.fName;
			try {
				// Each complex type is keyed as "namespace:name" while it is being expanded. If
				// the same key is already on the stack, expansion stops, the node is marked as
				// xmlType, and the attributes are skipped.
				if (complexNameStack.search(thisComplexName) != -1) {
					parentElement.setAttributeNS(null, "xmlType", "true");
					warnings.append(
							"WARNING: Unsupported recursive reference in parseComplexType. Treating as xmlType"
									+ System.getProperty("line.separator"));
					return;
				}
			} catch (EmptyStackException ees) {

			}
			// Every path after this push reaches the pop below, so the stack only holds the types
			// currently being expanded.
			complexNameStack.push(thisComplexName);
			if (complexTypeDecl.fContentType == 2) {

				parentElement.setAttributeNS(null, "xmlType", "true");
				parentElement.setAttributeNS(null, "dataType", "string");
				warnings.append(
						"WARNING: Unsupported Mixed content type in parseComplexType. Treating as xmlType"
								+ System.getProperty("line.separator"));
			} else if (complexTypeDecl.fContentType == 1) {

				XSSimpleType contentTypeDecl = complexTypeDecl.fXSSimpleType;

				parseSimpleType(parentElement, contentTypeDecl);
			} else if (complexTypeDecl.fContentType == 3) {

				// Names containing "#Anon" are treated as anonymous and are not written as a
				// complexType attribute.
				if (complexTypeDecl.getTypeName().indexOf("#Anon") == -1) {

					parentElement.setAttributeNS(null, "complexType",
							complexTypeDecl.getTypeName());

				}

				XSParticleDecl particleDecl = complexTypeDecl.fParticle;
				parseParticle(parentElement, particleDecl);
			}
			complexNameStack.pop();
		}
		// Attributes are written after the content, and are also written for empty content
		// (content type 0).
		parseAttribute(parentElement, complexTypeDecl);
	}

	public void parseParticle(Element parentElement, XSParticleDecl particle) {
		if (particle == null) {
			return;
		}
		int minOccurs = particle.fMinOccurs;
		int maxOccurs = particle.fMaxOccurs;
		// particle type: 1 = element, 3 = choice, 4 = sequence, 5 = all
		if (particle.fType == 4) {
			XSParticleDecl child1 = (XSParticleDecl) particle.fValue;
			parseParticle(parentElement, child1);
			XSParticleDecl child2 = (XSParticleDecl) particle.fOtherValue;
			parseParticle(parentElement, child2);
		} else if (particle.fType == 1) {
			XSElementDecl element = (XSElementDecl) particle.fValue;
			Element childElement = parseElement(parentElement, element);
			if (element.isNillable()) {
				childElement.setAttributeNS(null, "nillable", "true");
			}
			// Zero or negative minOccurs is written as "0". A maxOccurs of -1 is written as
			// "unbounded", a value above 1 is written as the number, and anything else is written
			// as "1". For example, min 0 and max -1 give minOccurs="0" maxOccurs="unbounded".
			if (minOccurs > 0) {
				childElement.setAttributeNS(null, "minOccurs", Integer
						.toString(minOccurs));
			} else {
				childElement.setAttributeNS(null, "minOccurs", Integer
						.toString(0));
			}
			// -1 = unbounded
			if (maxOccurs == -1) {
				childElement.setAttributeNS(null, "maxOccurs", "unbounded");
			} else if (maxOccurs > 1) {
				childElement.setAttributeNS(null, "maxOccurs", Integer
						.toString(maxOccurs));
			} else {
				childElement.setAttributeNS(null, "maxOccurs", Integer
						.toString(1));
			}
		} else if (particle.fType == 3) {
			// A choice becomes its own node, named "choiceNode", with the element form of the
			// current namespace.
			Element choiceElement = this.mapDom.createElementNS(null, "choice");
			choiceElement.setAttributeNS(null, "name", "choiceNode");
			choiceElement.setAttributeNS(null, "form", 
					getElementFormDefault(currentTargetNamespace));
			parentElement.appendChild(choiceElement);
			parseChoice(choiceElement, particle);
		} else if (particle.fType == 5) {
			parseAll(parentElement, particle);
		} else {

			parentElement.setAttributeNS(null, "xmlType", "true");
			parentElement.setAttributeNS(null, "dataType", "string");
			warnings.append(
					"WARNING: Unsupported Particle type in parseParticle. Treating as xmlType"
							+ particle
							+ System.getProperty("line.separator"));
		}
	}

	public static String expandSystemId(String systemId, String basesystemId) {

		return XMLEntityManager.expandSystemId(systemId, basesystemId);
	}

}
