package com.zaldetra.arsys.ws.wsdl;

import com.zaldetra.arsys.ws.util.ARWSException;
import com.zaldetra.arsys.ws.util.WsdlUtil;

import java.io.File;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.xerces.dom.ASModelImpl;
import org.apache.xerces.dom.ASDOMImplementationImpl;
import org.apache.xerces.dom.DOMInputImpl;
import org.apache.xerces.dom3.as.ASModel;
import org.apache.xerces.dom3.as.DOMASBuilder;
import org.apache.xerces.dom3.as.DOMASException;
import org.apache.xerces.dom3.as.DOMImplementationAS;
import org.apache.xerces.impl.XMLEntityManager;
import org.apache.xerces.impl.dv.XSSimpleType;
import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.XSAttributeDecl;
import org.apache.xerces.impl.xs.XSAttributeGroupDecl;
import org.apache.xerces.impl.xs.XSAttributeUseImpl;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.impl.xs.XSGrammarBucket;
import org.apache.xerces.impl.xs.XSParticleDecl;
import org.apache.xerces.impl.xs.XSModelGroupImpl;
import org.apache.xerces.util.URI;
import org.apache.xerces.xni.parser.XMLParseException;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMError;
import org.w3c.dom.DOMErrorHandler;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

public class XMLSchemaParser implements DOMErrorHandler, LSResourceResolver {

	/**
	 * Feature names from SAX and Xerces, set on the builder's configuration in parseXMLSchema:
	 * namespaces, validation and schema validation on, full schema checking off.
	 */
	protected static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";

	protected static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";

	protected static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";

	protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";

	/**
	 * Holds every grammar collected by parseASModel; both lookup methods find a grammar by the
	 * namespace URI of the requested QName, so a namespace with no grammar here is reported as not
	 * found.
	 */
	protected XSGrammarBucket grammarBucket = new XSGrammarBucket();

	/**
	 * Document in which all output nodes are created; parseSchemaForElement or parseSchemaForType
	 * sets it before any node-building method runs, and those methods cannot create nodes while it
	 * is null.
	 */
	protected Document mapDom = null;

	/**
	 * Namespace written on output nodes whose declaration has none of its own; each element or
	 * attribute with a namespace overwrites it and it is never restored, so later siblings inherit
	 * the last value set, even one set inside a nested type.
	 */
	protected String currentTargetNamespace = null;

	/**
	 * Receives all warnings; each constructor replaces this initial buffer with the caller's, so
	 * messages land where the caller reads them.
	 */
	protected StringBuffer warnings = new StringBuffer();

	/**
	 * Directory prefix ending in the file separator; when set, an import location that
	 * checkIfFilename judges a bare file name is appended to it instead of being resolved against
	 * the importing schema.
	 */
	protected String tempDir = null;
	

	/**
	 * Schema locations already read by extractFormDefaultValues, used as a set so that schemas
	 * importing each other are read once.
	 */
	protected HashMap schemaLocationMap = new HashMap();

	public static final int SEVERITY_NONE = -1;

	public static final int SEVERITY_WARNING = 0;

	public static final int SEVERITY_ERROR = 1;

	public static final int SEVERITY_FATAL_ERROR = 2;

	/**
	 * Keys of the complex types currently being walked, innermost on top; parseComplexType pushes
	 * and pops around a type's content to detect recursion.
	 */
	private Stack<String> complexNameStack = null;

	/**
	 * Per target namespace, the attributeFormDefault and elementFormDefault found by
	 * extractFormDefaultValues, each either qualified or unqualified.
	 */
	private HashMap<String, String> attrFormDefaultMap = null;

	private HashMap<String, String> eleFormDefaultMap = null;
	
	/**
	 * When non-null, resolveEntity resolves most system ids against this instead of the base the
	 * parser supplies.
	 */
	public String baseUri = null;

	/**
	 * With neither temp directory nor base URI, bare import file names are resolved against the
	 * importing schema's location and entities against the parser's base. Fields are set before
	 * parseXMLSchema because it reads them; an invalid schema surfaces as ARWSException from the
	 * constructor.
	 */
	public XMLSchemaParser(String schemaUri, StringBuffer warningBuffer) {
		this.warnings = warningBuffer;

		complexNameStack = new Stack<String>();
		attrFormDefaultMap = new HashMap<String, String>();
		eleFormDefaultMap = new HashMap<String, String>();
		parseXMLSchema(schemaUri);
	}

	/**
	 * Parses the schema file schemaUri that a child WsdlParser extracted from an imported WSDL,
	 * resolving entities against absoluteUri. Bare file names in schema imports are taken as
	 * relative to schemaUri's own directory, where the child parser wrote its files.
	 */
	public XMLSchemaParser(String absoluteUri, String schemaUri, StringBuffer warningBuffer) {
		this.warnings = warningBuffer;

		complexNameStack = new Stack<String>();
		attrFormDefaultMap = new HashMap<String, String>();
		eleFormDefaultMap = new HashMap<String, String>();
		// A schemaUri with no parent directory, such as a plain file name, leaves tempDir null so
		// imports fall back to expandSystemId.
		String dirName = schemaUri == null ? null : new File(schemaUri).getParent();
		if (dirName != null) {
			tempDir = dirName + System.getProperty("file.separator");
		}
		setBaseUri(absoluteUri);
		parseXMLSchema(schemaUri);
	}

	/**
	 * Like the previous constructor, but the directory for bare import file names is given
	 * explicitly instead of derived from schemaUri.
	 */
	public XMLSchemaParser(String absoluteUri, String dirName, String schemaUri, StringBuffer warningBuffer) {
		this.warnings = warningBuffer;

		complexNameStack = new Stack<String>();
		attrFormDefaultMap = new HashMap<String, String>();
		eleFormDefaultMap = new HashMap<String, String>();
		tempDir = dirName+System.getProperty("file.separator");
		setBaseUri(absoluteUri);
		parseXMLSchema(schemaUri);
	}

	public void setBaseUri(String uri) {
		baseUri = uri;
	}

	/**
	 * Returns the schema's elementFormDefault for that namespace, or unqualified for a namespace
	 * never recorded, matching the XML Schema default.
	 */
	public String getElementFormDefault(String targetNamespace) {
		String form = eleFormDefaultMap.get(targetNamespace);
		if (form == null || form.equals(""))
			form = "unqualified";
		return form;
	}

	/**
	 * Same lookup for attributeFormDefault, with the same unqualified fallback.
	 */
	public String getAttributeFormDefault(String targetNamespace) {
		String form = attrFormDefaultMap.get(targetNamespace);
		if (form == null || form.equals(""))
			form = "unqualified";
		return form;
	}

	/**
	 * Only a fatal error carrying a runtime exception stops parsing, by rethrowing it;
	 * parseXMLSchema then wraps it as INVALID_XSD. Every other report, including fatal ones
	 * without a runtime exception, becomes one line in the warning buffer, and returning true
	 * tells the builder to continue.
	 */
	public boolean handleError(DOMError error) {

		// DOM Level 3 severities: warning 1, error 2, fatal error 3
		if (error.getSeverity() >= DOMError.SEVERITY_FATAL_ERROR) {
			if (error.getRelatedException() instanceof RuntimeException) {
				throw (RuntimeException) error.getRelatedException();
			}
		}

		warnings.append("WARNING:");
		if (error.getRelatedException() instanceof XMLParseException) {
			XMLParseException exception = (XMLParseException) error
					.getRelatedException();
			String filename = exception.getExpandedSystemId();
			if (filename != null) {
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

	/**
	 * The DOM Level 3 resolver call: resolves through resolveEntity by public id, system id and
	 * base URI.
	 */
	public LSInput resolveResource(String type, String namespaceURI, String publicId,
			String systemId, String baseURI) {
		// The public id lands in resolveEntity's first parameter, which becomes the public id of
		// the DOMInputImpl.
		return resolveEntity(publicId, systemId, baseURI);
	}

	/**
	 * Returns an input naming the system id and a base for the parser to resolve it against; a
	 * null system id returns null, leaving resolution to the parser.
	 */
	public LSInput resolveEntity(String namespaceURI, String systemId,
			String baseURI) {

		DOMInputImpl impl = null;

		if (systemId == null)
			return null;
		if (baseUri != null) {
			// The pattern matches exactly seven characters: ns, one digit or plus sign, any
			// character, then xsd. So ns1.xsd keeps the parser's base, while ns12.xsd or types.xsd
			// is resolved against baseUri.
			boolean flag = Pattern.matches("ns[\\d++].xsd", systemId);
			if (flag)
				impl = new DOMInputImpl(namespaceURI, systemId, baseURI);
			else
				impl = new DOMInputImpl(namespaceURI, systemId, baseUri);
		} else {
			impl = new DOMInputImpl(namespaceURI, systemId, baseURI);
		}

		return impl;
	}

	/**
	 * Judges whether an import location is a bare relative name. Locations starting with https: or
	 * / are not, and neither is one with http: or a backslash followed by more text, because
	 * splitting on it then yields more than one piece. For example dir/b.xsd gives one piece for
	 * each split and counts as a file name, while C:\s\b.xsd splits into three on backslashes and
	 * does not. Any failure, such as a null location, becomes ARWSException.
	 */
	private boolean checkIfFilename(String location) {
		int schemaCount = 0;
		int fileCount = 0;
		try {
			if (location.startsWith("https:") || location.startsWith("/"))
				return false;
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

	
	/**
	 * Reads the schema files themselves before Xerces parses them: records the two form defaults
	 * under the root's targetNamespace, then follows each import child of the root that has a
	 * schemaLocation, depth first. Only import elements are followed, so included schemas add no
	 * form defaults. A root whose local name is not schema throws INVALID_XSD.
	 */
	private void extractFormDefaultValues(String xsdLocation) {
		if (xsdLocation != null) {
			// A location equal to the SOAP encoding namespace URI is skipped rather than loaded
			// and parsed.
			if (xsdLocation.equals(Constants.URI_DEFAULT_SOAP_ENC))
				return;
			
			// Marked before the imports are followed, so an import cycle stops when a location
			// string is met again.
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
			
			// Any value other than exactly qualified, an absent attribute included, leaves
			// unqualified.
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

			// Per DOM, getAttribute gives an empty string for an absent attribute, so a schema
			// without targetNamespace is recorded under the empty string.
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
						
						if(localName.equals("import")){
							String schemaLocation = element.getAttribute("schemaLocation");
							
							
							if(schemaLocation!=null && schemaLocation.length()>0){
								// Bare names go under tempDir when one is set; otherwise they are
								// resolved relative to the importing schema. Absolute URLs and
								// paths are used unchanged.
								if(checkIfFilename(schemaLocation))
									schemaLocation = tempDir != null ? tempDir+schemaLocation
											: expandSystemId(schemaLocation, xsdLocation);
								
								// The check uses the resolved location, the same string the
								// recursive call stores.
								if (schemaLocationMap.get(schemaLocation) == null)
									extractFormDefaultValues(schemaLocation);						
							}
						}						
					}
				}				
			}			
		}
		
	}		
	
	/**
	 * Form defaults are gathered first, so an unreadable import or a non-schema root fails before
	 * the Xerces parse. Every builder failure, including a runtime exception rethrown by
	 * handleError, becomes INVALID_XSD naming the schema.
	 */
	protected void parseXMLSchema(String schemaUri) {
		
		extractFormDefaultValues(schemaUri);
		
		DOMImplementationAS impl = (DOMImplementationAS) ASDOMImplementationImpl
				.getDOMImplementation();
		DOMASBuilder builder = impl.createDOMASBuilder();
		DOMConfiguration config = builder.getDomConfig();
		// This instance receives every error report and every entity lookup, so handleError and
		// resolveEntity decide what fails and where imports are read from.
		config.setParameter("error-handler", this);
		config.setParameter("resource-resolver", this);
		config.setParameter(NAMESPACES_FEATURE_ID, Boolean.TRUE);
		config.setParameter(VALIDATION_FEATURE_ID, Boolean.TRUE);
		config.setParameter(SCHEMA_VALIDATION_FEATURE_ID, Boolean.TRUE);
		config.setParameter(SCHEMA_FULL_CHECKING_FEATURE_ID, Boolean.FALSE);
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

		// A null model with no exception is also treated as invalid.
		if (asModel == null) {
			throw new ARWSException("INVALID_XSD", "The schema "
					+ schemaUri + " cannot be parsed");
		}

		builder.setAbstractSchema(asModel);
		parseASModel(asModel);
	}

	/**
	 * Puts the grammar of this model into the bucket, then recurses depth first into each nested
	 * model the builder created for imported schemas. A model of any other implementation class is
	 * skipped together with its nested models.
	 */
	public void parseASModel(ASModel XSmodel) {

		if (!(XSmodel instanceof ASModelImpl)) {

			return;
		}

		ASModelImpl model = (ASModelImpl) XSmodel;
		SchemaGrammar grammar = model.getGrammar();

		if (grammar != null) {

			this.grammarBucket.putGrammar(grammar);
		}

		Vector vec = model.getInternalASModels();

		for (int i = 0; i < vec.size(); i++) {

			parseASModel((ASModel) vec.elementAt(i));
		}
	}

	/**
	 * Finds the grammar by the QName's namespace and the declaration by its local part, throwing
	 * INVALID_XSD when either is missing. The tree is built in a fragment of mapDoc, and its first
	 * child is returned unattached, so the caller must insert it. That child is the element node
	 * parseElement appends first.
	 */
	public Element parseSchemaForElement(Document mapDoc, QName qName) {

		SchemaGrammar grammar;
		XSElementDecl element = null;

		grammar = this.grammarBucket.getGrammar(qName
				.getNamespaceURI());
		if (grammar != null) {
			element = grammar.getGlobalElementDecl(qName
					.getLocalPart());

			if (element == null) {
				throw new ARWSException("INVALID_XSD",
						"Cannot find element " + qName.getLocalPart());
			}
		} else {
			throw new ARWSException("INVALID_XSD",
					"Cannot find namespace " + qName.getNamespaceURI());
		}
		// Resets the shared namespace for this walk, since both fields keep their values from
		// earlier calls.
		currentTargetNamespace = qName.getNamespaceURI();
		this.mapDom = mapDoc;
		DocumentFragment fragment = this.mapDom.createDocumentFragment();
		parseElement(fragment, element);
		return (Element)fragment.getFirstChild();
	}

	/**
	 * Like parseSchemaForElement but for a global type, writing straight onto typesEle: a simple
	 * type sets its dataType there, a complex type adds child nodes and attributes to it. Nodes
	 * are created in typesEle's own document.
	 */
	public void parseSchemaForType(Element typesEle, QName qName) {
		SchemaGrammar grammar;
		XSTypeDefinition type = null;

		grammar = this.grammarBucket.getGrammar(qName
				.getNamespaceURI());
		if (grammar != null) {
			type = grammar.getGlobalTypeDecl(qName.getLocalPart());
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
		if (type.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE) {
			parseSimpleType(typesEle, (XSSimpleType) type);
		} else if (type.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {
			parseComplexType(typesEle, (XSComplexTypeDecl) type);
		}
	}

	/**
	 * Creates an element node, appends it to the parent, then maps the declared type onto it:
	 * xs:anyType as a plain string, complex types as child nodes, simple types as a dataType plus
	 * any default value. The form written comes from the namespace's elementFormDefault, not from
	 * a form attribute on the declaration. Returns the node so parseParticle can add occurrence
	 * attributes.
	 */
	public Element parseElement(Node parentElement, XSElementDecl element) {
		Element elementElement = this.mapDom.createElementNS(null, "element");
		elementElement.setAttributeNS(null, "name", element.fName);
		if (element.fTargetNamespace != null) {
			currentTargetNamespace = element.fTargetNamespace;
		}
		elementElement.setAttributeNS(null, "targetNamespace", currentTargetNamespace);
		elementElement.setAttributeNS(null, "form",
				getElementFormDefault(currentTargetNamespace));
		parentElement.appendChild(elementElement);
		XSTypeDefinition elementTypeDecl = element.fType;
		if (elementTypeDecl != null) {
			short type = elementTypeDecl.getTypeCategory();
			String elementName = elementTypeDecl.getName();
			String elementNS = elementTypeDecl.getNamespace();

			// Checked before the category, since xs:anyType is itself a complex type and would
			// otherwise be walked as one.
			if (elementName != null && elementName.equals("anyType")
					&& elementNS != null
					&& elementNS.equals("http://www.w3.org/2001/XMLSchema")) {
				parseAnyType(elementElement, elementTypeDecl);
			} else if (type == XSTypeDefinition.COMPLEX_TYPE) {
				parseComplexType(elementElement,
						(XSComplexTypeDecl) elementTypeDecl);
			} else if (type == XSTypeDefinition.SIMPLE_TYPE) {
				parseSimpleType(elementElement,
						(XSSimpleType) elementTypeDecl);
				// constraint type 1 = default value
				if (element.getConstraintType() == XSConstants.VC_DEFAULT) {
					elementElement.setAttributeNS(null, "default",
							element.fDefault.normalizedValue);
				}
			} else {
				// Reached for a type of neither category; the element is then treated as opaque
				// XML text.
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
	 * Writes one attribute node per attribute use of the complex type, with name, namespace, form
	 * from the namespace's attributeFormDefault, any default, its dataType and its use. Uses
	 * without a declaration or name are skipped. Returns the last node written, or null when the
	 * type is null or yields none.
	 */
	public Element parseAttribute(Element parentElement,
			XSComplexTypeDecl complexTypeDecl) {
		Element attributeElement = null;
		// the attribute uses of the type, its attribute groups' included
		XSObjectList attributeUse = complexTypeDecl == null ? null : complexTypeDecl.getAttributeUses();
		if (attributeUse != null) {
			for (int i = 0; i < attributeUse.getLength(); i++) {
				XSAttributeUseImpl attribUse = (XSAttributeUseImpl) attributeUse.item(i);
				if (attribUse != null) {
					XSAttributeDecl attributeDecl = attribUse.fAttrDecl;
					if (attributeDecl != null) {
						String attributeName = attributeDecl.getName();
						if (attributeName != null) {
							attributeElement = this.mapDom.createElementNS(
									null, "attribute");
							attributeElement.setAttributeNS(null, "name",
									attributeName);
							if (attributeDecl.getNamespace() != null) {
								currentTargetNamespace = attributeDecl
										.getNamespace();
							}
							attributeElement.setAttributeNS(null,
									"targetNamespace", currentTargetNamespace);
							attributeElement.setAttributeNS(null, "form",
									getAttributeFormDefault(currentTargetNamespace));
							// constraint type 1 = default value
							if (attributeDecl.getConstraintType() == XSConstants.VC_DEFAULT) {
								attributeElement.setAttributeNS(null, "default",
										attributeDecl.getConstraintValue());
							}
							// An attribute's type in XML Schema is always simple, so this adds a
							// dataType to the attribute node.
							parseSimpleType(attributeElement, (XSSimpleType) attributeDecl
									.getTypeDefinition());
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
							// Appended after all its attributes are set; attribute nodes follow
							// any element children that parseComplexType added before calling
							// here.
							parentElement.appendChild(attributeElement);
						}
					}
				}
			}
		}
		return attributeElement;
	}

	/**
	 * The particles of a model-group particle, in order; none for any other particle.
	 */
	private static XSParticleDecl[] groupParticles(XSParticleDecl particle) {
		if (particle == null || particle.fType != XSParticleDecl.PARTICLE_MODELGROUP
				|| !(particle.fValue instanceof XSModelGroupImpl)) {
			return new XSParticleDecl[0];
		}
		XSModelGroupImpl group = (XSModelGroupImpl) particle.fValue;
		// Copies only the first fParticleCount slots so callers iterate exactly the group's
		// members.
		XSParticleDecl[] children = new XSParticleDecl[group.fParticleCount];
		System.arraycopy(group.fParticles, 0, children, 0, group.fParticleCount);
		return children;
	}

	/**
	 * The compositor of a model-group particle (choice, sequence or all), or -1 for any other
	 * particle.
	 */
	private static short compositor(XSParticleDecl particle) {
		if (particle != null && particle.fType == XSParticleDecl.PARTICLE_MODELGROUP
				&& particle.fValue instanceof XSModelGroupImpl) {
			return ((XSModelGroupImpl) particle.fValue).fCompositor;
		}
		return -1;
	}

	/**
	 * Nested choices are flattened into the same choice node, and any other child goes through
	 * parseParticle under that node.
	 */
	public void parseChoice(Element parentElement, XSParticleDecl particle) {
		// For example choice(a, choice(b, c), sequence(d, e)) yields one choice node with a, b, c,
		// d and e as its children, since a sequence also adds its members straight to the given
		// parent.
		for (XSParticleDecl child : groupParticles(particle)) {
			if (child == null) {
				continue;
			}
			if (compositor(child) == XSModelGroupImpl.MODELGROUP_CHOICE) {
				parseChoice(parentElement, child);
			} else {
				parseParticle(parentElement, child);
			}
		}
	}

	/**
	 * An all group marks its parent with all="true"; its children (those of a nested all group
	 * too) go through parseParticle under the parent.
	 */
	public void parseAll(Element parentElement, XSParticleDecl particle) {
		parentElement.setAttributeNS(null, "all", "true");
		for (XSParticleDecl child : groupParticles(particle)) {
			if (child == null) {
				continue;
			}
			if (compositor(child) == XSModelGroupImpl.MODELGROUP_ALL) {
				// Deeper all groups also end up under the same parent, since parseParticle routes
				// them back to parseAll; null grandchildren are ignored there.
				for (XSParticleDecl grandChild : groupParticles(child)) {
					parseParticle(parentElement, grandChild);
				}
			} else {
				parseParticle(parentElement, child);
			}
		}
	}

	/**
	 * xs:anyType maps only to a plain string dataType; no xmlType mark or child nodes are added.
	 */
	public void parseAnyType(Element parentElement, XSTypeDefinition anyType) {
		parentElement.setAttributeNS(null, "dataType", "string");

	}

	/**
	 * For an atomic type, writes on the node the name of the nearest built-in XML Schema type it
	 * derives from. Lists, unions and other varieties become xmlType strings with a warning, and a
	 * null type writes nothing.
	 */
	public void parseSimpleType(Element parentElement, XSSimpleType simpleType) {

		if (simpleType == null) {
			return;
		}

		// variety 1 = atomic
		if (simpleType.getVariety() == XSSimpleTypeDefinition.VARIETY_ATOMIC) {

			XSSimpleType atomicType = simpleType;
			XSTypeDefinition type;
			XSTypeDefinition baseType = simpleType;

			// walk up to the built-in XML Schema type
			do {
				type = baseType;
				baseType = type.getBaseType();

				if ("http://www.w3.org/2001/XMLSchema".equals(type.getNamespace())) {
					break;
				} else if (baseType == null || baseType == type) {

					break;
				}
			} while (true);
			String typeName = type.getName();
			// A type whose primitive kind is boolean but whose walk ended at a type named string
			// is written as boolean.
			if (atomicType.getPrimitiveKind() == XSSimpleType.PRIMITIVE_BOOLEAN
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

	/**
	 * Maps a complex type onto the node by content type: mixed content becomes an xmlType string,
	 * simple content a dataType, element content child nodes through its particle, and empty
	 * content nothing. Attribute uses are added last in every case except a recursive reference,
	 * which returns before them.
	 */
	public void parseComplexType(Element parentElement,
			XSComplexTypeDecl complexTypeDecl) {

		if (complexTypeDecl != null
				&& complexTypeDecl.getContentType() != XSComplexTypeDefinition.CONTENTTYPE_EMPTY) {

			// Named types are keyed namespace:name and anonymous ones by object identity, so a
			// distinct anonymous type gets its own key, while the same anonymous type met again
			// matches its earlier key.
			String thisComplexName = complexTypeDecl.getNamespace() +":"+(complexTypeDecl.getName() != null
					? complexTypeDecl.getName() : "#" + System.identityHashCode(complexTypeDecl));
			try {
				// For example, take type Node whose particle holds an element of type Node. The
				// outer call pushes the Node key and the inner element's call finds it, marking
				// that element xmlType, so the walk stops one level down. Mutual recursion such as
				// A to B to A is caught the same way.
				if (complexNameStack.search(thisComplexName) != -1) {
					parentElement.setAttributeNS(null, "xmlType", "true");
					warnings.append(
							"WARNING: Unsupported recursive reference in parseComplexType. Treating as xmlType"
									+ System.getProperty("line.separator"));
					return;
				}
			} catch (EmptyStackException ees) {

			}
			complexNameStack.push(thisComplexName);
			if (complexTypeDecl.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_MIXED) {

				parentElement.setAttributeNS(null, "xmlType", "true");
				parentElement.setAttributeNS(null, "dataType", "string");
				warnings.append(
						"WARNING: Unsupported Mixed content type in parseComplexType. Treating as xmlType"
								+ System.getProperty("line.separator"));
			} else if (complexTypeDecl.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_SIMPLE) {

				XSSimpleType contentTypeDecl = (XSSimpleType) complexTypeDecl.getSimpleType();

				parseSimpleType(parentElement, contentTypeDecl);
			} else if (complexTypeDecl.getContentType() == XSComplexTypeDefinition.CONTENTTYPE_ELEMENT) {

				// The complexType name is written only for named types; types flagged anonymous
				// and names containing #Anon are left out.
				if (!complexTypeDecl.getAnonymous() && complexTypeDecl.getTypeName() != null
						&& complexTypeDecl.getTypeName().indexOf("#Anon") == -1) {

					parentElement.setAttributeNS(null, "complexType",
							complexTypeDecl.getTypeName());

				}

				XSParticleDecl particleDecl = (XSParticleDecl) complexTypeDecl.getParticle();
				parseParticle(parentElement, particleDecl);
			}
			// Pops the key pushed above so that sibling uses of the same type are walked in full;
			// only types on the current path count as recursive.
			complexNameStack.pop();
		}
		parseAttribute(parentElement, complexTypeDecl);
	}

	/**
	 * A sequence adds its members straight to the parent with no node of its own; an element
	 * becomes an element node with bounds, and a choice gets a choice node. An all group marks the
	 * parent, and wildcards or anything else mark the parent as xmlType. Occurrence bounds are
	 * written only for element particles, not for group particles.
	 */
	public void parseParticle(Element parentElement, XSParticleDecl particle) {
		if (particle == null) {
			return;
		}
		int minOccurs = particle.fMinOccurs;
		int maxOccurs = particle.fMaxOccurs;
		short compositor = compositor(particle);
		if (compositor == XSModelGroupImpl.MODELGROUP_SEQUENCE) {
			for (XSParticleDecl child : groupParticles(particle)) {
				parseParticle(parentElement, child);
			}
		} else if (particle.fType == XSParticleDecl.PARTICLE_ELEMENT) {
			XSElementDecl element = (XSElementDecl) particle.fValue;
			Element childElement = parseElement(parentElement, element);
			if (element.getNillable()) {
				childElement.setAttributeNS(null, "nillable", "true");
			}
			// Negative or zero minOccurs is written as 0.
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
				// Every other value, 0 and 1 included, is written as 1.
				childElement.setAttributeNS(null, "maxOccurs", Integer
						.toString(1));
			}
		} else if (compositor == XSModelGroupImpl.MODELGROUP_CHOICE) {
			// Every choice node carries the fixed name choiceNode and takes its form from the
			// shared namespace's elementFormDefault, having no declaration of its own.
			Element choiceElement = this.mapDom.createElementNS(null, "choice");
			choiceElement.setAttributeNS(null, "name", "choiceNode");
			choiceElement.setAttributeNS(null, "form", 
					getElementFormDefault(currentTargetNamespace));
			parentElement.appendChild(choiceElement);
			parseChoice(choiceElement, particle);
		} else if (compositor == XSModelGroupImpl.MODELGROUP_ALL) {
			parseAll(parentElement, particle);
		} else {

			// Covers wildcard particles and any compositor other than the three handled; the
			// parent is marked, and no new node is added.
			parentElement.setAttributeNS(null, "xmlType", "true");
			parentElement.setAttributeNS(null, "dataType", "string");
			warnings.append(
					"WARNING: Unsupported Particle type in parseParticle. Treating as xmlType"
							+ particle
							+ System.getProperty("line.separator"));
		}
	}

	/**
	 * Resolves a possibly relative system id against a base system id, as extractFormDefaultValues
	 * does for import locations; a location Xerces cannot expand is returned unchanged.
	 */
	public static String expandSystemId(String systemId, String basesystemId) {

		try {
			// Not strict: a system id that is no valid URI is still expanded as a file path.
			return XMLEntityManager.expandSystemId(systemId, basesystemId, false);
		} catch (URI.MalformedURIException e) {
			return systemId;
		}
	}

}
