/*
 * Loads a WSDL document into both a DOM tree and a javax.wsdl Definition, and turns its services
 * into an XML mapping document. Callers run parseServiceAndBinding before createMappingDoc, as
 * parseWsdl does, because createMappingDoc only walks the services map that the first step fills.
 * createMappingDoc finds a schema through extractSchemaFromWsdl, either by writing inline types to
 * the temp directory or by following an import. It then hands the resulting XMLSchemaParser and
 * the target namespace to each WsdlService. Warnings from every stage collect in the caller's
 * StringBuffer, which is shared with the custom schema parser and with any parser built for an
 * imported WSDL.
 */
package com.zaldetra.arsys.ws.wsdl;

import com.zaldetra.arsys.ws.util.ARWSException;
import com.zaldetra.arsys.ws.util.WsdlUtil;
import com.ibm.wsdl.ImportImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.apache.axis.Constants;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * WsdlParser is a Java representation of WSDL and XML Schema.
 * It has a list of WsdlService objects, which in turn have a list of
 * WsdlPortBindingOperation objects. WsdlPortBindingOperation consists of both
 * the port and binding.
 *
 * WsdlParser also includes warnings, which it delivers in a StringBuffer
 * object.
 *
 */
public class WsdlParser {

	protected String wsdlUri = null;
	protected Document doc = null;
	protected Definition def = null;
	/**
	 * Keyed by the QName string of each service, so a second service with the same QName replaces
	 * the first.
	 */
	protected Map<String, WsdlService> services = new HashMap<String, WsdlService>();	// Service Name + WsdlService	
	protected String tempDir = null;
	protected XMLSchemaParser schemaParser = null;
	protected CustomXmlSchemaParser cSchemaParser = null;
	protected String description = null;

	/**
	 * The constructor replaces this buffer with the caller's, so warnings always end up in the
	 * buffer passed in.
	 */
	protected StringBuffer warnings = new StringBuffer();
	/**
	 * Set only when extractSchemaFromWsdl finds a top-level types child, and null otherwise.
	 */
	protected Element types = null;

	
	public WsdlParser(String wsdlLocation, String tempDir, StringBuffer warnings) {
		this.wsdlUri = wsdlLocation;
		this.warnings = warnings;

		// The reader below is given this already parsed DOM, so the Definition and doc describe
		// the same tree; a WSDLException is rethrown as ARWSException.
		this.doc = WsdlUtil.newDocument(wsdlLocation, true);
		this.tempDir = tempDir;
		this.cSchemaParser = new CustomXmlSchemaParser(warnings);

		try {
			WSDLReader wsdlReader = WSDLFactory.newInstance().newWSDLReader();
			this.def = wsdlReader.readWSDL(wsdlLocation, this.doc);
		} catch (WSDLException e) {
			throw new ARWSException(e);
		}
	}


	/**
	 * Walks service, then port, then operation, and returns null as soon as any of them is
	 * missing; a null portName also yields null through getPortByName.
	 */
	public WsdlOperation getOperation(String serviceName, String portName, String operationName ) {
		WsdlOperation operation = null;
		if(this.services != null) {
			WsdlService wsdlService = this.services.get(serviceName);
			if(wsdlService != null) {
				WsdlPortBindingOperation wsdlPort = wsdlService.getPortByName(portName);
				if(wsdlPort != null) {
					operation = wsdlPort.getOperation(operationName);
				}
			}
		}
		return operation;
	}


	/**
	 * Returns the port's own operation map object, or null if the service or port is not found.
	 */
	public Map getOperations(String serviceName, String portName) {
		Map operationMap = null;
		if(this.services != null) {
			WsdlService wsdlService = this.services.get(serviceName);
			if(wsdlService != null) {
				WsdlPortBindingOperation wsdlPort = wsdlService.getPortByName(portName);
				if(wsdlPort != null) {
					operationMap = wsdlPort.getOperationMap();
				}
			}
		}
		return operationMap;
	}


	public Document parseWsdl() {
		parseServiceAndBinding();
		return createMappingDoc();
	}


	/**
	 * Each call rebuilds every WsdlService and stores it under the same key; an ARWSException from
	 * parseServiceBinding ends the loop and leaves earlier services stored.
	 */
	public void parseServiceAndBinding() {
		// Iterate Services
		Map mpServices = this.def.getServices();
		Iterator itServices = mpServices.values().iterator();
		while(itServices.hasNext()) {
			Service wsdlService = (Service) itServices.next();
			WsdlUtil.trace("Service: " + wsdlService.getQName());

			WsdlService service = new WsdlService(wsdlService);
			service.parseServiceBinding();

            this.services.put(wsdlService.getQName().toString(), service);
        }
	}


	/**
	 * The schema comes from this WSDL first; only when that gives null is the first WSDL import
	 * tried.
	 */
	public Document createMappingDoc() {
		String schemaLoc = extractSchemaFromWsdl();

		// Use this wsdl's schema or the one from an imported wsdl
		if (schemaLoc == null) {
			// Iterate Imports
			Map mpImport = this.def.getImports();
			// Only the first import key from the key set and the first import under it are
			// followed, even when the WSDL has more.
			ArrayList <String>al = new ArrayList<String>(mpImport.keySet());
			if (al.size() != 0) {
				Collection vec =  (Collection) mpImport.get(al.get(0));
				ArrayList importList = new ArrayList(vec);
				schemaLoc = XMLSchemaParser.expandSystemId(((ImportImpl) importList.get(0)).getLocationURI(), this.wsdlUri);
				// The nested parser only extracts its schema, reusing tempDir and warnings; its
				// services are never parsed here.
				WsdlParser importWsdlParser = new WsdlParser(schemaLoc, this.tempDir, this.warnings);
				schemaLoc = importWsdlParser.extractSchemaFromWsdl();
			}
		}

		// Cleared on each call so a parser from an earlier call is not reused; when no schema is
		// found, each service gets null.
		this.schemaParser = null;
		if (schemaLoc != null) {
			this.schemaParser = new XMLSchemaParser(this.wsdlUri,
			                                        this.tempDir, schemaLoc,
			                                        this.warnings);
		}

		String stElement, stTypeName, stType, minOccurs, maxOccurs;
		stElement = stTypeName = stType = minOccurs = maxOccurs = null;

		// Build the mapping doc
		Document doc = WsdlUtil.newDocument();
		Element rootElement = doc.createElementNS(null, "webservices");
		doc.appendChild(rootElement);

		String serviceLoc ="";
		String targetNamespace = this.def.getTargetNamespace();
		
		// get the first namespace
		// this is a wild guess; if we guessed wrong, then wsdl parsing will fail
		if (targetNamespace == null) {
			// Relies on schemas that this parser's cSchemaParser read during
			// extractSchemaFromWsdl.
			targetNamespace = this.cSchemaParser.getFirstNamespace();
		}

		// Iterate Services
		Iterator itServices = this.services.values().iterator();
		WsdlService wsdlService;
		while(itServices.hasNext()) {
			wsdlService = (WsdlService) itServices.next();
			// Every service appends its output to the same document under the webservices root.
			wsdlService.createMappingDoc(doc, targetNamespace, this.schemaParser,
			                             this.def, this.warnings);
		}

		return doc;
	}


	// Extract schemas from wsdl to a temp dir
	public String extractSchemaFromWsdl() {

		// Scans only the root's direct children: the first types element ends the scan, but an
		// import with a non-empty schemaLocation that comes earlier returns at once; for example,
		// import schemaLocation a.xsd placed before types returns a.xsd expanded against wsdlUri.
		NodeList list = this.doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeType() == Element.ELEMENT_NODE) {
				Element child = (Element) list.item(i);

				if (child.getLocalName().equals("types")) {
					this.types = child;
					break;
				} else if (child.getLocalName().equals("import")) {
					// If types doesn't exist, then parse the xsd of the import
					String schemaLoc = child.getAttribute("schemaLocation");

					if (schemaLoc != null && !schemaLoc.equals("")) {
						schemaLoc = XMLSchemaParser.expandSystemId(schemaLoc, this.wsdlUri);
						return schemaLoc;
					}
				}
			}
		}
		// No types and no usable import gives null, which makes createMappingDoc try WSDL imports.
		if (this.types == null)
			return null;

		// The xmlns declarations on the root are passed on with the written schemas.
		ArrayList<Node> nsList = new ArrayList<Node>(10);

		NamedNodeMap nl = this.doc.getDocumentElement().getAttributes();
		Attr encodingNs = null;
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getPrefix() != null && n.getPrefix().equals("xmlns")) {
				nsList.add(n);
			}
			// Matches any root attribute whose value is the SOAP encoding URI, not only xmlns
			// ones; if several match, the last one is kept.
			if (n.getNodeValue().equals(Constants.URI_DEFAULT_SOAP_ENC)) {
				encodingNs = (Attr)n;
			}
		}

		// The types element must be parsed before the schemas can be written out.
		this.cSchemaParser.parseSchema(this.types);
		return this.cSchemaParser.writeSchemasToTempDir(this.tempDir,
		                                       nsList, encodingNs);
	}
}
