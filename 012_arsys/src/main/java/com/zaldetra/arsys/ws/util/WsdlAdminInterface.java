/*
 * Runs administrative conversions for web-service mappings: building a WSDL from mapping XML,
 * turning a WSDL, XML Schema or schema info into a mapping document, listing a schema's top-level
 * definitions, and rebuilding mappings against an XSD. Each public operation follows the same
 * steps. It resets rc, errorString and warnings, stores its result in outputDocument and sets the
 * encoding flag, turns any exception into rc -1 plus an error message, and finally appends the
 * collected warnings to errorString. Callers read getErrorCode and getErrorString first, then
 * fetch the result through one of the getOutput methods, which reset both again. main drives the
 * same sequence from the command line.
 */
package com.zaldetra.arsys.ws.util;

import com.zaldetra.arsys.ws.mapping.ARSMapping;
import com.zaldetra.arsys.ws.mapping.ARSWebService;
import com.zaldetra.arsys.ws.wsdl.CustomXmlSchemaParser;
import com.zaldetra.arsys.ws.wsdl.WsdlParser;
import com.zaldetra.arsys.ws.wsdl.XMLSchemaParser;
import com.zaldetra.arsys.ws.wsdlgen.WsdlGenerator;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.Authenticator;
import java.util.ArrayList;

import javax.xml.namespace.QName;

import org.apache.axis.utils.DOM2Writer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WsdlAdminInterface {
	/**
	 * Folder where the parsers write intermediate schema files; main replaces it with the JVM's
	 * java.io.tmpdir.
	 */
	protected String tempDir = "C:\\temp";
	/**
	 * 0 after a clean operation, -1 after an exception or when output is requested while no
	 * document exists.
	 */
	protected int rc = 0;
	/**
	 * Holds the error text and any appended warnings; a non-empty value with rc 0 means warnings
	 * only.
	 */
	protected String errorString = "";
	/**
	 * Result of the most recent operation that did not throw; stays null until one succeeds, and a
	 * failing operation leaves the previous document in place.
	 */
	protected Document outputDocument = null;
	/**
	 * True only after WSDL generation; it selects both the encoding named in the XML declaration
	 * and the charset of the file writer.
	 */
	protected boolean outputDocumentIsUTF8 = false;
	/**
	 * Each operation swaps in a new buffer before it builds any parser, so parsers created during
	 * that call share only that call's warnings.
	 */
	protected StringBuffer warnings = new StringBuffer();

	public WsdlAdminInterface() {
	}

	public void setTempDir(String newTempDir) {
		this.tempDir = newTempDir;
	}

	public int getErrorCode() {
		return this.rc;
	}

	public String getErrorString() {
		return this.errorString;
	}

	public String getOutputAsXMLString() {
		StringWriter sw = new StringWriter();
		this.getOutputInWriter(sw);
		return sw.toString();
	}

	/**
	 * The message combines the exception text, the wrapped target exception's message when an
	 * ARWSException carries one, and the full stack trace. It replaces errorString rather than
	 * appending, which is why callers add the warnings afterwards.
	 */
	protected void exceptionToErrorCode(Exception e) {
		int errorCode = -1;
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		String targetException = "";
		if (e instanceof ARWSException && ((ARWSException) e).getTargetException() != null)
			targetException = ((ARWSException) e).getTargetException().getMessage()
					+ System.getProperty("line.separator");
		errorString = "ERROR: " + e.getMessage() + System.getProperty("line.separator")
				+ System.getProperty("line.separator") + "Additional Details:"
				+ System.getProperty("line.separator") + targetException + sw.getBuffer().toString();
		WsdlUtil.trace(errorString);
		this.rc = errorCode;
	}

	/**
	 * The file is opened before the document is checked, so when there is no output the file is
	 * still created and left empty, and rc becomes -1. Without the UTF-8 flag the writer uses the
	 * platform default charset.
	 */
	public void getOutputAsXMLFile(String fileName) {
		errorString = "";
		rc = 0;
		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			Writer sw = null;
			if (this.outputDocumentIsUTF8)
				sw = new OutputStreamWriter(fos, "utf-8");
			else
				sw = new OutputStreamWriter(fos);
			this.getOutputInWriter(sw);
			sw.close();
		} catch (Exception e) {
			this.exceptionToErrorCode(e);
		}
	}

	/**
	 * Writes an XML declaration whose encoding matches the flag, then a line break, then the
	 * serialized document element. Write errors are recorded here instead of being thrown.
	 */
	public void getOutputInWriter(Writer sw) {
		errorString = "";
		rc = 0;
		if (this.outputDocument == null) {
			rc = -1;
		} else {
			try {
				if (this.outputDocumentIsUTF8)
					sw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				else
					sw.write("<?xml version=\"1.0\" encoding=\"" + WsdlUtil.getAdminToolEncoding() + "\"?>");
				sw.write(System.getProperty("line.separator"));
				DOM2Writer.serializeAsXML(this.outputDocument.getDocumentElement(), sw, true, true);
			} catch (Exception e) {
				exceptionToErrorCode(e);
			}
		}
	}

	/**
	 * Same as the two-argument form with no schema info.
	 */
	public void generateWsdlFromMappingString(String mappingURI) {
		this.generateWsdlFromMappingString(mappingURI, null);
	}

	/**
	 * Plain alias of generateWsdlFromMappingString.
	 */
	public void generateWsdlFromMappings(String mappingsString, String schemaInfoURI) {
		generateWsdlFromMappingString(mappingsString, schemaInfoURI);
	}

	/**
	 * The mapping XML arrives as text and is parsed into a DOM before generation. The WSDL output
	 * is marked UTF-8, and warnings are appended even when generation succeeds.
	 */
	public void generateWsdlFromMappingString(String mappingsString, String schemaInfoURI) {
		errorString = "";
		rc = 0;
		this.warnings = new StringBuffer();
		try {
			this.outputDocument = this.generateWsdl(
					WsdlUtil.newDocument(new InputSource(new StringReader(mappingsString))), schemaInfoURI);
			this.outputDocumentIsUTF8 = true;
		} catch (Exception e) {
			this.exceptionToErrorCode(e);
		}
		errorString = errorString + this.warnings.toString();
	}

	public void generateWsdlFromMappingUri(String mappingURI) {
		this.generateWsdlFromMappingUri(mappingURI, null);
	}

	/**
	 * Same as the string variant, except the mapping document is loaded from the given URI.
	 */
	public void generateWsdlFromMappingUri(String mappingURI, String schemaInfoURI) {
		this.errorString = "";
		this.rc = 0;
		this.warnings = new StringBuffer();
		try {
			this.outputDocument = this.generateWsdl(WsdlUtil.newDocument(mappingURI, false), schemaInfoURI);
			this.outputDocumentIsUTF8 = true;
		} catch (Exception e) {
			this.exceptionToErrorCode(e);
		}
		this.errorString = this.errorString + this.warnings.toString();
	}

	/**
	 * Unauthenticated WSDL parsing; the result is flagged non-UTF-8, so it is written in the admin
	 * tool encoding.
	 */
	public void parseWSDLIntoMappingString(String wsdlURI) {
		errorString = "";
		rc = 0;
		this.warnings = new StringBuffer();
		try {
			this.outputDocument = this.parseWsdl(wsdlURI);
			this.outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			this.exceptionToErrorCode(e);
		}
		errorString = errorString + this.warnings.toString();
	}

	/**
	 * Wraps the credentials in a BasicHTTPAuthenticator by way of parseWsdl.
	 */
	public void parseWSDLIntoMappingString(String wsdlURI, String userName, String password) {
		errorString = "";
		rc = 0;
		this.warnings = new StringBuffer();
		try {
			this.outputDocument = this.parseWsdl(wsdlURI, userName, password);
			this.outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			this.exceptionToErrorCode(e);
		}
		errorString = errorString + this.warnings.toString();
	}

	public void parseWSDLIntoMappingString(String wsdlURI, Authenticator a) {
		errorString = "";
		rc = 0;
		this.warnings = new StringBuffer();
		try {
			this.outputDocument = this.parseWsdl(wsdlURI, a);
			this.outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			this.exceptionToErrorCode(e);
		}
		errorString = errorString + this.warnings.toString();
	}

	/**
	 * Plain alias of getSchemaTopLevelElementsAsXmlString.
	 */
	public void getTopLevelElementsFromSchemaInfo(String schemaInfoURI) {
		this.getSchemaTopLevelElementsAsXmlString(schemaInfoURI);
	}

	public void getSchemaTopLevelElementsAsXmlString(String schemaInfoURI) {
		errorString = "";
		rc = 0;
		this.warnings = new StringBuffer();
		try {
			this.outputDocument = this.getSchemaTopLevelElements(schemaInfoURI);
			this.outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			this.exceptionToErrorCode(e);
		}
		errorString = errorString + this.warnings.toString();
	}

	public void parseXMLSchemaIntoMappingString(String xmlSchemaURI) {
		this.parseXMLSchemaIntoMappingString(xmlSchemaURI, null, null);
	}

	public void parseXMLSchemaIntoMappingString(String xmlSchemaURI, String rootNodeNamespace, String rootNodeName) {
		// Defaults the root node type to "element".
		this.parseXMLSchemaIntoMappingString(xmlSchemaURI, rootNodeNamespace, rootNodeName, "element");
	}

	public void parseXMLSchemaIntoMappingString(String xmlSchemaURI, String rootNodeNamespace, String rootNodeName,
			String rootNodeType) {
		errorString = "";
		rc = 0;
		this.warnings = new StringBuffer();
		try {
			this.outputDocument = this.parseXMLSchema(xmlSchemaURI, rootNodeNamespace, rootNodeName, rootNodeType);
			this.outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			this.exceptionToErrorCode(e);
		}
		errorString = errorString + this.warnings.toString();
	}

	/**
	 * The schema info is parsed first. If the parser reports it as linked, the schema info URI
	 * itself goes to the XML Schema parser. Otherwise its schemas are written under tempDir and
	 * the URI returned by that write is used instead.
	 */
	public void parseSchemaInfoIntoMappingString(String schemaInfoURI, String rootNodeNamespace, String rootNodeName,
			String rootNodeType) {
		errorString = "";
		rc = 0;
		this.warnings = new StringBuffer();
		try {
			CustomXmlSchemaParser cxp = new CustomXmlSchemaParser(warnings);
			cxp.parseSchema(null, schemaInfoURI);
			XMLSchemaParser xsdParser = null;
			String xmlSchemaUri = null;
			if (cxp.getIsLinked()) {
				xmlSchemaUri = schemaInfoURI;
			} else {
				xmlSchemaUri = cxp.writeSchemasToTempDir(this.tempDir, null, null);
			}
			this.outputDocument = this.parseXMLSchema(xmlSchemaUri, rootNodeNamespace, rootNodeName, rootNodeType);
			this.outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			this.exceptionToErrorCode(e);
		}
		errorString = errorString + this.warnings.toString();
	}

	/**
	 * Both sources are fed into one parser in order, schema info first and then the XSD, and the
	 * combined schema info becomes the output.
	 */
	public void parseXSDIntoSchemaInfo(String xsdUri, String schemaInfoUri) {
		errorString = "";
		rc = 0;
		this.warnings = new StringBuffer();
		try {
			CustomXmlSchemaParser cxp = new CustomXmlSchemaParser(warnings);
			cxp.parseSchema(null, schemaInfoUri);
			cxp.parseSchema(null, xsdUri);
			this.outputDocument = cxp.getSchemaInfo();
			this.outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			this.exceptionToErrorCode(e);
		}
		errorString = errorString + this.warnings.toString();
	}

	/**
	 * Builds a new "webservices" root and, for each "webservice" element in the mappings text,
	 * rebuilds the service against the given XSD. If the mappings have no document element,
	 * outputDocument is left as it was.
	 */
	public void parseXSDNResolveMappings(String xsd, String mappings) {
		errorString = "";
		rc = 0;
		this.warnings = new StringBuffer();
		try {
			Document mappingsDoc = WsdlUtil.newDocument(new InputSource(new StringReader(mappings)));
			if (mappingsDoc != null) {
				Element mappingsElement = mappingsDoc.getDocumentElement();
				if (mappingsElement != null) {
					NodeList arwsdlElements = mappingsElement.getElementsByTagName("webservice");
					if (arwsdlElements != null) {
						this.outputDocument = WsdlUtil.newDocument();
						Element wssElement = this.outputDocument.createElementNS(null, "webservices");
						this.outputDocument.appendChild(wssElement);
						for (int i = 0; i < arwsdlElements.getLength(); i++) {
							Element webservice = (Element) arwsdlElements.item(i);
							if (webservice != null) {
								ARSWebService ws = new ARSWebService(webservice);
								ARSWebService newWs = new ARSWebService(ws, xsd, this.warnings);
								// importNode copies the rebuilt element into the output document,
								// as DOM requires for a node owned by a different document.
								this.outputDocument.getDocumentElement()
										.appendChild(this.outputDocument.importNode(newWs.getElement(), true));
							}
						}
					}
				}
			}

			this.outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			this.exceptionToErrorCode(e);
		}
		errorString = errorString + this.warnings.toString();
	}

	/**
	 * getElementsByTagName matches "webservice" elements at any depth, in document order. A null
	 * or empty mapping document still reaches the generator, with an empty list.
	 */
	public Document generateWsdl(Document mappingsDoc, String schemaInfoUri) {
		ArrayList arwsList = new ArrayList();
		if (mappingsDoc != null) {
			Element mappingsElement = mappingsDoc.getDocumentElement();
			if (mappingsElement != null) {
				NodeList arwsdlElements = mappingsElement.getElementsByTagName("webservice");
				if (arwsdlElements != null) {
					for (int i = 0; i < arwsdlElements.getLength(); i++) {
						Element webservice = (Element) arwsdlElements.item(i);
						if (webservice != null)
							arwsList.add(new ARSWebService(webservice));
					}
				}
			}
		}
		WsdlGenerator wsdlGenerator = new WsdlGenerator(arwsList, schemaInfoUri, this.warnings);
		return wsdlGenerator.generateWsdl();
	}

	/**
	 * The parser receives tempDir and the current warnings buffer; the exception-handling wrappers
	 * call this after resetting that buffer.
	 */
	public Document parseWsdl(String wsdl) {
		WsdlParser wsdlParser = new WsdlParser(wsdl, this.tempDir, warnings);
		return wsdlParser.parseWsdl();

	}

	public Document parseWsdl(String wsdl, String authUser, String authPass) {
		return parseWsdl(wsdl, new BasicHTTPAuthenticator(authUser, authPass));
	}

	public Document parseWsdl(String wsdl, Authenticator a) {
		// installs the authenticator as the JVM-wide default used by the WsdlParser
		Authenticator.setDefault(a);
		WsdlParser wsdlParser = new WsdlParser(wsdl, this.tempDir, warnings);
		return wsdlParser.parseWsdl();

	}

	/**
	 * The root is chosen by name, or by the schema's first global element when no name is given;
	 * in that case rootNodeNamespace is ignored. Any type other than "complexType" becomes
	 * "element". For example, ("urn:a", "Order", "simpleType") yields root QName {urn:a}Order with
	 * type "element".
	 */
	public Document parseXMLSchema(String xsd, String rootNodeNamespace, String rootNodeName, String rootNodeType) {
		XMLSchemaParser xmlSchemaParser = new XMLSchemaParser(xsd, this.warnings);
		Document mappingsDoc = WsdlUtil.newDocument();
		QName rootElement = null;
		if (rootNodeName == null || rootNodeName.equals("")) {
			CustomXmlSchemaParser xsdParser = new CustomXmlSchemaParser(warnings);
			xsdParser.parseSchema(null, xsd);
			rootElement = xsdParser.getFirstGlobalElement();
		} else
			rootElement = new QName(rootNodeNamespace, rootNodeName);
		if (rootNodeType == null || !rootNodeType.equals("complexType"))
			rootNodeType = "element";
		ARSMapping mapping = new ARSMapping(xmlSchemaParser, rootElement, rootNodeType, mappingsDoc);
		mappingsDoc.appendChild(mapping.getMappingElement());
		return mappingsDoc;
	}

	/**
	 * The ARWSException thrown when the schema defines neither a global element nor a complex type
	 * becomes rc -1 in the calling wrapper.
	 */
	public Document getSchemaTopLevelElements(String schemaInfoUri) {
		CustomXmlSchemaParser xmlSchemaParser = new CustomXmlSchemaParser(this.warnings);
		xmlSchemaParser.parseSchema(null, schemaInfoUri);
		if (xmlSchemaParser.getFirstGlobalElement() == null && xmlSchemaParser.getFirstGlobalComplexType() == null)
			throw new ARWSException("INVALID_WSDL", "ERROR: no top level elements/complexTypes in this file");
		return xmlSchemaParser.getGlobalElementsAndComplexTypes();
	}

	/**************
	 * STATIC UTILITIES
	 ****************/

	public static void printUsage() {
		// Prints one line per command that main accepts.
		System.out.println("Usage");
		System.out.println("  java " + WsdlAdminInterface.class.getName() + " " + "generateWSDL <mappingUri>");
		System.out.println(
				"  java " + WsdlAdminInterface.class.getName() + " " + "generateWSDLSchemaInfo <mappingUri> <schemaInfoUri>");
		System.out
				.println("  java " + WsdlAdminInterface.class.getName() + " " + "generateWSDLSchemaURI <mappingUri> <schemaUri>");
		System.out.println("  java " + WsdlAdminInterface.class.getName() + " " + "parseWsdl <wsdlUri> [<authUser> <authPass>]");
		System.out.println("  java " + WsdlAdminInterface.class.getName() + " " + "getGlobals <xsdUri>");
		System.out.println(
				"  java " + WsdlAdminInterface.class.getName() + " " + "parseXMLSchema <xsdUri> [<namespace> <name> [<type>]]");
		System.out.println("  java " + WsdlAdminInterface.class.getName() + " " + "resolveMappings <schemaUri> <mappingUri>");
	}

	/**
	 * Reads one character at a time through FileReader, so the platform default charset decodes
	 * the file.
	 */
	public static String readFile(String fileName) throws FileNotFoundException, IOException {
		FileReader reader = new FileReader(fileName);
		StringBuffer sb = new StringBuffer();
		int c = reader.read();
		while (c != -1) {
			sb.append((char) c);
			c = reader.read();
		}
		return sb.toString();

	}

	public static void main(String[] args) throws FileNotFoundException, IOException {
		// generateWSDL <mappingUri>
		// generateWSDLSchemaInfo <mappingUri> <schemaInfoUri>
		// generateWSDLSchemaURI <mappingUri> <schemaUri>
		// parseWsdl <wsdlUri> [<authUser> <authPass>]
		// getGlobals <xsdUri>
		// parseXMLSchema <xsdUri> [<namespace> <name> [<type>]]
		// resolveMappings <schemaUri> <mappingUri>
		if (args.length == 0) {
			printUsage();
			return;
		}
		WsdlAdminInterface wai = new WsdlAdminInterface();
		wai.setTempDir(System.getProperty("java.io.tmpdir"));
		// The command is matched on both its name and its exact argument count; any other
		// combination prints usage and exits without output.
		if (args[0].equals("generateWSDL") && args.length == 2) {
			wai.generateWsdlFromMappingUri(args[1]);
		} else if (args[0].equals("generateWSDLSchemaURI") && args.length == 3) {
			wai.generateWsdlFromMappingUri(args[1], args[2]);
		} else if (args[0].equals("generateWSDLSchemaInfo") && args.length == 3) {
			// Passes the file's contents, not its path, as the schema info argument.
			wai.generateWsdlFromMappingUri(args[1], WsdlAdminInterface.readFile(args[2]));
		} else if (args[0].equals("parseWsdl") && args.length == 2) {
			wai.parseWSDLIntoMappingString(args[1]);
		} else if (args[0].equals("parseWsdl") && args.length == 4) {
			wai.parseWSDLIntoMappingString(args[1], args[2], args[3]);
		} else if (args[0].equals("getGlobals") && args.length == 2) {
			wai.getSchemaTopLevelElementsAsXmlString(args[1]);
		} else if (args[0].equals("parseXMLSchema") && args.length == 2) {
			wai.parseXMLSchemaIntoMappingString(args[1]);
		} else if (args[0].equals("parseXMLSchema") && args.length == 4) {
			wai.parseXMLSchemaIntoMappingString(args[1], args[2], args[3]);
		} else if (args[0].equals("parseXMLSchema") && args.length == 5) {
			wai.parseXMLSchemaIntoMappingString(args[1], args[2], args[3], args[4]);
		} else if (args[0].equals("resolveMappings") && args.length == 3) {
			// The mappings file is read into a string because parseXSDNResolveMappings parses the
			// mappings from text.
			wai.parseXSDNResolveMappings(args[1], WsdlAdminInterface.readFile(args[2]));
		} else {
			printUsage();
			return;
		}
		// The error state is read before any output call, because getOutputAsXMLString resets rc
		// and errorString.
		if (wai.getErrorCode() != 0)
			System.out.println("ERROR: " + wai.getErrorCode() + " " + wai.getErrorString());
		else {
			if (!wai.getErrorString().equals(""))
				System.out.println("WARNINGS :" + wai.getErrorString());
			System.out.println(wai.getOutputAsXMLString());
			// The output file is named after the command, e.g. parseWsdl.xml for the parseWsdl
			// command.
			wai.getOutputAsXMLFile("C:\\temp\\" + args[0] + ".xml");
		}
		return;
	}

}
