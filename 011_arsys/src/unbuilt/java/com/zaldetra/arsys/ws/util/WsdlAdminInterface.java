/*
 * Wraps the WSDL and schema tools behind a stateful facade. Each public operation clears rc and
 * errorString, replaces the warnings buffer, builds a DOM result into outputDocument and records
 * whether that result is written as UTF-8. Exceptions are caught and turned by
 * exceptionToErrorCode into rc -1 plus a stack-trace text. Warnings collected by the parsers and
 * the generator are appended to errorString in both outcomes. Callers run one operation, check
 * getErrorCode and then read the result through getOutputAsXMLString, getOutputAsXMLFile or
 * getOutputInWriter; main drives this sequence from command-line arguments.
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

//Contains all functionality necessary by the WSDL admin tool

//errorCode:
//-1     error, detailed error text in String errorString
// 0     success, any warnings are appended to String errorString
public class WsdlAdminInterface {

	/**
	 * Passed to WsdlParser and to writeSchemasToTempDir; main overwrites it with the same value.
	 */
	protected String tempDir = "C:\\temp";
	/**
	 * 0 after success; -1 after exceptionToErrorCode or when output is requested while
	 * outputDocument is null.
	 */
	protected int rc = 0;
	/**
	 * Holds the error text after a failure, or only the collected warnings after a success; empty
	 * means neither occurred.
	 */
	protected String errorString = "";
	/**
	 * An operation that throws before assigning this field leaves the previous result in place.
	 */
	protected Document outputDocument = null;
	/**
	 * True only after WSDL generation; false makes the writers use the platform charset and the
	 * admin tool encoding in the declaration.
	 */
	protected boolean outputDocumentIsUTF8 = false;
	/**
	 * Shared with every parser and generator an operation creates, so their warnings land here and
	 * are copied into errorString at the end.
	 */
	protected StringBuffer warnings = new StringBuffer();

	public void setTempDir(String dir) {
		tempDir = dir;
	}

	public int getErrorCode() {
		return rc;
	}

	public String getErrorString() {
		return errorString;
	}

	/**
	 * getOutputInWriter resets rc and errorString, so any warnings must be read before this call;
	 * with no document the result is an empty string.
	 */
	public String getOutputAsXMLString() {
		StringWriter sw = new StringWriter();
		getOutputInWriter(sw);
		return sw.toString();
	}
	/**
	 * Error text layout: the message, a blank line, "Additional Details:", then the wrapped
	 * target's message when e is an ARWSException that has one, then the full stack trace.
	 */
	protected void exceptionToErrorCode(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		String lower = "";
		if (e instanceof ARWSException &&
			((ARWSException)e).getTargetException() != null)
			lower = ((ARWSException)e).getTargetException().getMessage() +
					System.getProperty("line.separator");
		errorString =
			"ERROR: " + e.getMessage() + 
			System.getProperty("line.separator") +
			System.getProperty("line.separator") +
			"Additional Details:" + System.getProperty("line.separator") +
			lower + 
			sw.getBuffer().toString();
		WsdlUtil.trace(errorString);
		rc = -1;
	}

	/**
	 * Any failure, including a missing directory for fileName, goes through exceptionToErrorCode;
	 * failures inside getOutputInWriter are already converted there.
	 */
	public void getOutputAsXMLFile(String fileName) {
		errorString = "";
		rc = 0;
		try {
			FileOutputStream fs = new FileOutputStream(fileName);
			OutputStreamWriter ow = null;
			try {
				if (outputDocumentIsUTF8)
					ow = new OutputStreamWriter(fs, "utf-8");
				else
					ow = new OutputStreamWriter(fs);
				getOutputInWriter(ow);
			} finally {
				// Closing the writer also closes fs, so fs is closed directly only when no writer
				// was created.
				if (ow != null)
					ow.close();
				else
					fs.close();
			}
		} catch (Exception e) {
			exceptionToErrorCode(e);
		}
	}
	/**
	 * Writes an XML declaration, a line separator and then the serialized root element; a null
	 * document sets rc to -1 and writes nothing, and errorString stays empty.
	 */
	public void getOutputInWriter(Writer ww) {
		errorString = "";
		rc = 0;
		if (outputDocument == null) {
			rc = -1;
			return;
		}
		try {
			if (outputDocumentIsUTF8)
				ww.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			else
				ww.write("<?xml version=\"1.0\" encoding=\"" +
							WsdlUtil.getAdminToolEncoding() +
							"\"?>");
			ww.write(System.getProperty("line.separator"));
			DOM2Writer.serializeAsXML(outputDocument.getDocumentElement(),
										ww, true, true);
		} catch (Exception e) {
			exceptionToErrorCode(e);
		}
	}
	public void generateWsdlFromMappingString(String mapping) {
		generateWsdlFromMappingString(mapping, null);
	}
	public void generateWsdlFromMappings(String mappings, String schema) {
		generateWsdlFromMappingString(mappings, schema);
	}
	/**
	 * The mapping XML is parsed from text; a null schema means generation uses no external schema.
	 */
	public void generateWsdlFromMappingString(String mappings, String schema) {
		errorString = "";
		rc = 0;
		warnings = new StringBuffer();
		try {
			outputDocument = generateWsdl(WsdlUtil.newDocument(new InputSource(new StringReader(mappings))), schema);
			outputDocumentIsUTF8 = true;
		} catch (Exception e) {
			exceptionToErrorCode(e);
		}
		// Runs after the catch, so on failure the warnings follow the stack trace in errorString.
		errorString += warnings.toString();
	}
	public void generateWsdlFromMappingUri(String uri) {
		generateWsdlFromMappingUri(uri, null);
	}
	/**
	 * Here mappings is a URI or path, parsed without the WSDL validation step.
	 */
	public void generateWsdlFromMappingUri(String mappings, String schema) {
		errorString = "";
		rc = 0;
		warnings = new StringBuffer();
		try {
			outputDocument = generateWsdl(WsdlUtil.newDocument(mappings, false), schema);
			outputDocumentIsUTF8 = true;
		} catch (Exception e) {
			exceptionToErrorCode(e);
		}
		errorString += warnings.toString();
	}
	public void parseWSDLIntoMappingString(String wsdl) {
		errorString = "";
		rc = 0;
		warnings = new StringBuffer();
		try {
			outputDocument = parseWsdl(wsdl);
			outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			exceptionToErrorCode(e);
		}
		errorString += warnings.toString();
	}
	/**
	 * Installs the credentials as the JVM-wide default authenticator before the WSDL is fetched.
	 */
	public void parseWSDLIntoMappingString(String wsdl, String authUser, String authPass) {
		errorString = "";
		rc = 0;
		warnings = new StringBuffer();
		try {
			outputDocument = parseWsdl(wsdl, authUser, authPass);
			outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			exceptionToErrorCode(e);
		}
		errorString += warnings.toString();
	}
	public void getTopLevelElementsFromSchemaInfo(String xsd) {
		getSchemaTopLevelElementsAsXmlString(xsd);
	}
	/**
	 * Fails with rc -1 when the schema has neither a global element nor a global complexType.
	 */
	public void getSchemaTopLevelElementsAsXmlString(String xsd) {
		errorString = "";
		rc = 0;
		warnings = new StringBuffer();
		try {
			outputDocument = getSchemaTopLevelElements(xsd);
			outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			exceptionToErrorCode(e);
		}
		errorString += warnings.toString();
	}
	public void parseXMLSchemaIntoMappingString(String xsd) {
		// Null namespace and name select the schema's first global element.
		parseXMLSchemaIntoMappingString(xsd, null, null);
	}
	public void parseXMLSchemaIntoMappingString(String xsd, String elemNameSpace, String elemLocalName) {
		parseXMLSchemaIntoMappingString(xsd, elemNameSpace, elemLocalName, "element");
	}
	public void parseXMLSchemaIntoMappingString(String xsd, String elemNameSpace, String elemLocalName, String topElementType)
	{
		errorString = "";
		rc = 0;
		warnings = new StringBuffer();
		try {
			outputDocument = parseXMLSchema(xsd, elemNameSpace, elemLocalName, topElementType);
			outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			exceptionToErrorCode(e);
		}
		errorString += warnings.toString();
	}
	/**
	 * The xsd is first read by CustomXmlSchemaParser; if it is not reported as linked, its schemas
	 * are written to tempDir and the returned location is parsed, otherwise xsd itself is handed
	 * to parseXMLSchema as the location.
	 */
	public void parseSchemaInfoIntoMappingString(String xsd, String elemNameSpace, String elemLocalName, String topElementType)
	{
		errorString = "";
		rc = 0;
		warnings = new StringBuffer();
		try {
			CustomXmlSchemaParser sp = new CustomXmlSchemaParser(warnings);
			sp.parseSchema(null, xsd);
			String schemaUri = null;
			if (!sp.getIsLinked()) {
				schemaUri = sp.writeSchemasToTempDir(tempDir, null, null);
			} else
				schemaUri = xsd;
			outputDocument = parseXMLSchema(schemaUri, elemNameSpace, elemLocalName, topElementType);
			outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			exceptionToErrorCode(e);
		}
		errorString += warnings.toString();
	}
	public void parseXSDIntoSchemaInfo(String xsd, String prependXsd) {
		errorString = "";
		rc = 0;
		warnings = new StringBuffer();
		try {
			CustomXmlSchemaParser sp = new CustomXmlSchemaParser(warnings);
			// prependXsd is parsed before xsd into the same parser, so both feed a single
			// schema-info document.
			sp.parseSchema(null, prependXsd);
			sp.parseSchema(null, xsd);
			outputDocument = sp.getSchemaInfo();
			outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			exceptionToErrorCode(e);
		}
		errorString += warnings.toString();
	}
	/**
	 * Every webservice element in the mapping text is rebuilt as an ARSWebService, resolved
	 * against schemaUri, and collected under a new webservices root; text with no webservice
	 * elements yields an empty root.
	 */
	public void parseXSDNResolveMappings(String schemaUri, String mappings) {
		errorString = "";
		rc = 0;
		warnings = new StringBuffer();
		try {
			// read mappings document
			Document doc = WsdlUtil.newDocument(new InputSource(new StringReader(mappings)));
			if (doc != null) {
				Element s = doc.getDocumentElement();
				if (s != null) {
					NodeList webs = s.getElementsByTagName("webservice");
					if (webs != null) {
						// construct result
						outputDocument = WsdlUtil.newDocument();
						Element resEl = outputDocument.createElementNS(null, "webservices");
						outputDocument.appendChild(resEl);
						// iterate all webservice elements
						for (int i = 0; i < webs.getLength(); i++) {
							Element ithElement = (Element) webs.item(i);
							if (ithElement != null) {
								// construct ArsWebService
								ARSWebService sink = new ARSWebService(ithElement);
								// populate elements using external schema
								ARSWebService source = new ARSWebService(sink, schemaUri, warnings);
								// add to result
								ithElement = source.getElement();
								// importNode deep-copies the resolved element into outputDocument,
								// because DOM forbids appending a node that another document owns.
								outputDocument.getDocumentElement().appendChild(outputDocument.importNode(ithElement, true));
							}
						}
					}
				}
			}
			outputDocumentIsUTF8 = false;
		} catch (Exception e) {
			exceptionToErrorCode(e);
		}
		errorString += warnings.toString();
	}

	/**
	 * getElementsByTagName searches all descendants, so nested webservice elements are collected
	 * too; null mappings give the generator an empty list.
	 */
	public Document generateWsdl(Document mappings, String schemaUri) {
		ArrayList webServices = new ArrayList();
		if (mappings != null) {
			Element s = mappings.getDocumentElement();
			if (s != null) {
				NodeList webs = s.getElementsByTagName("webservice");
				if (webs != null) {
					for (int i = 0; i < webs.getLength(); i++) {
						Element ithElement = (Element) webs.item(i);
						if (ithElement != null)
							webServices.add(new ARSWebService(ithElement));
					}
				}
			}
		}
		WsdlGenerator wsdlGenerator = new WsdlGenerator(webServices, schemaUri, warnings);
		return wsdlGenerator.generateWsdl();
	}

	public Document parseWsdl(String wsdlUri) {
		WsdlParser wsdlParser = new WsdlParser(wsdlUri, tempDir, warnings);
		return wsdlParser.parseWsdl();
	}
	public Document parseWsdl(String wsdl, String authUser, String authPass) {
		BasicHTTPAuthenticator authenticator = new BasicHTTPAuthenticator(authUser, authPass);
		// setDefault is process-wide, so these credentials stay in effect for later connections,
		// including later calls to the one-argument parseWsdl.
		Authenticator.setDefault(authenticator);
		WsdlParser wsdlParser = new WsdlParser(wsdl, tempDir, warnings);
		return wsdlParser.parseWsdl();
	}

	/**
	 * ARSMapping is given ret so that it creates its nodes in the document its root element is
	 * then appended to.
	 */
	public Document parseXMLSchema(String xsd, String elemNameSpace, String elemLocalName, String topElementType) {
		XMLSchemaParser sp = new XMLSchemaParser(xsd, warnings);
		Document ret = WsdlUtil.newDocument();
		QName elementTypeOrElement;
		// For example, namespace "urn:a" with name "Order" gives QName {urn:a}Order; a null or
		// empty name falls back to the first global element.
		if (elemLocalName != null && !elemLocalName.equals(""))
			elementTypeOrElement = new QName(elemNameSpace, elemLocalName);
		else {
			// no name given, use the first global element of the schema
			CustomXmlSchemaParser firstElementParser = new CustomXmlSchemaParser(warnings);
			firstElementParser.parseSchema(null, xsd);
			elementTypeOrElement = firstElementParser.getFirstGlobalElement();
		}
		// The comparison is case-sensitive, so "ComplexType" or null both become "element".
		if (topElementType == null || !topElementType.equals("complexType"))
			topElementType = "element";
		ARSMapping arsMapping = new ARSMapping(sp, elementTypeOrElement, topElementType, ret);
		ret.appendChild(arsMapping.getMappingElement());
		return ret;
	}

	public Document getSchemaTopLevelElements(String xsd) {
		CustomXmlSchemaParser sp = new CustomXmlSchemaParser(warnings);
		sp.parseSchema(null, xsd);
		// The thrown exception reaches the caller's wrapper, which sets rc to -1 with this
		// message.
		if (sp.getFirstGlobalElement() == null &&
			sp.getFirstGlobalComplexType() == null)
			throw new ARWSException(ARWSException.INVALID_WSDL,
									"ERROR: no top level elements/complexTypes in this file");

		return sp.getGlobalElementsAndComplexTypes();
	}

	public static void printUsage() {
		System.out.println("Usage");
		System.out.println("  java com.zaldetra.arsys.ws.util.WsdlAdminInterface generateWSDL <mappingUri>");
		System.out.println("  java com.zaldetra.arsys.ws.util.WsdlAdminInterface generateWSDLSchemaInfo <mappingUri> <schemaInfoUri>");
		System.out.println("  java com.zaldetra.arsys.ws.util.WsdlAdminInterface generateWSDLSchemaURI <mappingUri> <schemaUri>");
		System.out.println("  java com.zaldetra.arsys.ws.util.WsdlAdminInterface parseWsdl <wsdlUri> [<authUser> <authPass>]");
		System.out.println("  java com.zaldetra.arsys.ws.util.WsdlAdminInterface getGlobals <xsdUri>");
		System.out.println("  java com.zaldetra.arsys.ws.util.WsdlAdminInterface parseXMLSchema <xsdUri> [<namespace> <name> [<type>]]");
		System.out.println("  java com.zaldetra.arsys.ws.util.WsdlAdminInterface resolveMappings <schemaUri> <mappingUri>");
	}

	/**
	 * Reads one character at a time with the platform default charset and returns the whole file
	 * as a string.
	 */
	public static String readFile(String dir) throws FileNotFoundException, IOException {
		FileReader in = new FileReader(dir);
		int c;
		StringBuffer ret = new StringBuffer();
		c = in.read();
		while (c != -1) {
			ret.append((char) c);
			c = in.read();
		}
		return ret.toString();
	}

	public static void main(String[] args) throws FileNotFoundException, IOException {
		if (args.length == 0) {
			printUsage();
			return;
		}
		WsdlAdminInterface wai = new WsdlAdminInterface();
		wai.setTempDir("C:\\temp");
		// Each command matches only with its exact argument count; any other combination prints
		// usage and exits without output.
		if (args[0].equals("generateWSDL") && args.length == 2) {
			wai.generateWsdlFromMappingUri(args[1]);
		} else if (args[0].equals("generateWSDLSchemaURI") && args.length == 3) {
			wai.generateWsdlFromMappingUri(args[1], args[2]);
		} else if (args[0].equals("generateWSDLSchemaInfo") && args.length == 3) {
			// generateWSDLSchemaInfo passes the file's contents as the schema, while
			// generateWSDLSchemaURI passes the path itself.
			String xsd = readFile(args[2]);
			wai.generateWsdlFromMappingUri(args[1], xsd);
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
			// The mapping file is read into text because parseXSDNResolveMappings parses mappings
			// from a string.
			wai.parseXSDNResolveMappings(args[1], readFile(args[2]));
		} else {
			printUsage();
			return;
		}
		if (wai.getErrorCode() != 0)
			System.out.println("ERROR: " + wai.getErrorCode() + " " + wai.getErrorString());
		else {
			// Must run before getOutputAsXMLString, which clears errorString.
			if (!wai.getErrorString().equals(""))
				System.out.println("WARNINGS :" + wai.getErrorString());
			System.out.println(wai.getOutputAsXMLString());
			// For example, the parseWsdl command writes C:\temp\parseWsdl.xml; errors from this
			// write are not printed.
			wai.getOutputAsXMLFile("C:\\temp\\" + args[0] + ".xml");
		}
	}

}
