/*
 * Static helpers for building namespace-aware DOM documents, tracing, and reporting the configured
 * encoding. Each parse uses a factory with external entities and external DTD loading turned off.
 * Parser failures become ARWSException carrying the source system id: I/O errors become
 * URI_NOT_FOUND, configuration errors OTHER_ERROR, and SAX errors are classified by
 * analyseSAXException. newDocument(String, true) first runs validateWSDL, which rewrites the SOAP
 * 1.2 binding namespace to the SOAP 1.1 one before the real parse.
 */
package com.zaldetra.arsys.ws.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WsdlUtil {
    /**
     * nativeTrace has no Java body, so this path needs a loaded native library that provides it.
     */
    protected static boolean nativeLogging = false;
    /**
     * Read once at class load; used in the XML declaration of output that is not UTF-8.
     */
    protected static String adminToolEncoding = System.getProperty("file.encoding");

    public static void trace(String s) {
        if (enableLogging)
           if (nativeLogging)
               nativeTrace("WSDL trace: " + s + "\r\n");
           else
               System.err.println(s);
    }

	/**
	 * Checked on every trace call; false silences both the native and the stderr path.
	 */
	public static boolean enableLogging = true;

    protected static native void nativeTrace(String s);

	/**
	 * Creates an empty document without parsing; a configuration failure becomes OTHER_ERROR.
	 */
	public static Document newDocument() {
		Document doc = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.newDocument();
		} catch (ParserConfigurationException pce) {
			throw new ARWSException(ARWSException.OTHER_ERROR, "ParserConfigurationException ", pce);
		}
		return doc;
	}

	// keep parsed documents from resolving external entities and DTDs
	private static void disableExternalEntities(DocumentBuilderFactory dbf) throws ParserConfigurationException {
		// An unsupported feature throws ParserConfigurationException, which the callers report as
		// OTHER_ERROR.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	//work out whether the unparsable source is an ARSystem login page or an HTML page
	protected static ARWSException analyseSAXException(SAXException se, InputSource sourceUri) {
		// The source is read again for inspection: its character stream, else its byte stream,
		// else a stream opened from the system id; a bad URL or I/O error leaves nothing to
		// inspect and falls through to INVALID_XML.
		Reader r = sourceUri.getCharacterStream();
		if (r == null) {
			InputStream i = sourceUri.getByteStream();
			if (i == null)
				try {
					i = (new URL(sourceUri.getSystemId())).openStream();
				} catch (MalformedURLException mue) {
				} catch (IOException ioe) {
				}
			if (i != null)
				r = new BufferedReader(new InputStreamReader(i));
		}
		if (r != null) {
			// Only the characters returned by one read, at most 8192, are searched; unfilled slots
			// stay as NUL characters.
			char[] cc = new char[8192];
			try {
				r.read(cc);
				String s = new String(cc);
				if (s.indexOf("ARSystem login page") != -1)
					return new ARWSException(ARWSException.ARS_WS_NEEDS_PUBLIC_ACCESS, "You need to grant public access to this ARSystem Web Service, before you can use it " + sourceUri.getSystemId(), se, sourceUri.getSystemId());
				// Matches only an all-uppercase or all-lowercase html tag.
				if (s.indexOf("<HTML>") != -1 || s.indexOf("<html>") != -1)
					return new ARWSException(ARWSException.XML_IS_ACTUALLY_HTML, "This is not an XML file. It is actually an HTML file, open it in the browser to see what it says " + sourceUri.getSystemId(), se, sourceUri.getSystemId());
			} catch (IOException ioe) {
			}
		}
		return new ARWSException(ARWSException.INVALID_XML, "Invalid XML in " + sourceUri.getSystemId(), se, sourceUri.getSystemId());
	}

	/**
	 * Parses the source once to inspect the root element's attributes, where namespace
	 * declarations appear; if any value is the SOAP 1.2 binding namespace, it is replaced and the
	 * document is serialized to a string.
	 */
	public static InputSource validateWSDL(InputSource sourceUri) {
		Document doc = null;
		StringWriter sw = new StringWriter();
		boolean serialize = false;
		try {
			// get a factory
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			disableExternalEntities(dbf);

			// use the factory to create a parser (builder) and use
			// it to parse the document
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(sourceUri);
			Element s = doc.getDocumentElement();
			// look for the SOAP 1.2 binding namespace on the root element
			NamedNodeMap nnm = s.getAttributes();
			for (int i=0; i<nnm.getLength();i++) {
				Node n = nnm.item(i);
				String nodeName = n.getNodeName();
				// For example, xmlns:soap12 with the SOAP 1.2 URI keeps its prefix but takes the
				// SOAP 1.1 URI.
				if (n.getNodeValue().equals("http://schemas.xmlsoap.org/wsdl/soap12/")) {
					s.setAttribute(nodeName, "http://schemas.xmlsoap.org/wsdl/soap/");
					// mark for fix
					serialize = true;
				}
			}
			// write the modified document out
			if (serialize) {
				// A null format makes XMLSerializer use its default output format.
				XMLSerializer ser = new XMLSerializer(sw, null);
				ser.asDOMSerializer();
				ser.serialize(doc);
			}

		} catch (IOException ioe) {
			throw new ARWSException(ARWSException.URI_NOT_FOUND, "URI not found " + sourceUri.getSystemId(), ioe, sourceUri.getSystemId());
		} catch (ParserConfigurationException pce) {
			throw new ARWSException(ARWSException.OTHER_ERROR, "ParserConfigurationException cannot parse " + sourceUri.getSystemId(), pce, sourceUri.getSystemId());
		} catch (SAXException se) {
			throw analyseSAXException(se, sourceUri);
		}

		InputSource ret = sourceUri;
		// With no rewrite, the original InputSource is returned and newDocument parses it a second
		// time; the rewritten source has no system id, so later errors report a null location.
		if (serialize) {
			ret = new InputSource(new StringReader(sw.toString()));
		}
		return ret;
	}

	public static Document newDocument(InputSource sourceUri) {
		Document doc = null;
		try {
			// get a factory
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			disableExternalEntities(dbf);
			// use the factory to create a parser (builder) and use
			// it to parse the document
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(sourceUri);
		} catch (IOException ioe) {
			throw new ARWSException(ARWSException.URI_NOT_FOUND, "URI not found " + sourceUri.getSystemId(), ioe, sourceUri.getSystemId());
		} catch (ParserConfigurationException pce) {
			throw new ARWSException(ARWSException.OTHER_ERROR, "ParserConfigurationException cannot parse " + sourceUri.getSystemId(), pce, sourceUri.getSystemId());
		} catch (SAXException se) {
			throw analyseSAXException(se, sourceUri);
		}
		return doc;
	}

	public static Document newDocument(InputStream sourceIs) {
		return newDocument(new InputSource(sourceIs));
	}

	/**
	 * validateWSDL true adds the SOAP namespace rewrite before parsing.
	 */
	public static Document newDocument(String sourceUri, boolean validateWSDL) {
		InputSource s = new InputSource(sourceUri);
		if (validateWSDL)
			s = validateWSDL(s);
		return newDocument(s);
	}

    public static String getAdminToolEncoding() {
        return adminToolEncoding;
    }
}
