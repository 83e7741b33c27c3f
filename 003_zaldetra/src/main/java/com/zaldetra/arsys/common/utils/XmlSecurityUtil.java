/*
 * Sets a fixed list of parser features and transformer attributes on JAXP factories and on an
 * existing XMLReader, one public overload per type. Each overload sends every feature through a
 * private helper that catches the "not supported" exception, so each setting is tried on its own
 * and the next one still runs. The changes apply only to parsers, builders or transformers made or
 * parse calls run after the call, so a caller configures first and then creates or parses. The
 * methods return nothing, so a caller cannot tell which settings the implementation accepted.
 */
package com.zaldetra.arsys.common.utils;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Hardens XML parsers and transformers against external entity (XXE) attacks: no DOCTYPE, no
 * external general or parameter entities, no external DTDs or stylesheets, secure processing on.
 * A feature a given implementation doesn't know is skipped; the others are still set.
 */
public final class XmlSecurityUtil {

    /**
     * Feature names are URI strings given to setFeature; the two apache.org ones are known only to
     * parsers that recognise them, and others raise an exception the helpers swallow.
     */
    private static final String DISALLOW_DOCTYPE = "http://apache.org/xml/features/disallow-doctype-decl";
    private static final String EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
    private static final String EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";
    private static final String LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    private XmlSecurityUtil() {
    }

    /**
     * Secure processing goes first, then the DOCTYPE ban, then the three external-loading switches
     * turned off.
     */
    public static void addXXEFlags(DocumentBuilderFactory factory) {
        setFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
        setFeature(factory, DISALLOW_DOCTYPE, true);
        setFeature(factory, EXTERNAL_GENERAL_ENTITIES, false);
        setFeature(factory, EXTERNAL_PARAMETER_ENTITIES, false);
        setFeature(factory, LOAD_EXTERNAL_DTD, false);
        // These two are plain setters with no checked exception, so they are called directly
        // rather than through a helper.
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
    }

    /**
     * Same features as the DocumentBuilderFactory overload; a SAX factory has no entity-expansion
     * setter, so only the XInclude one follows.
     */
    public static void addXXEFlags(SAXParserFactory factory) {
        setFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
        setFeature(factory, DISALLOW_DOCTYPE, true);
        setFeature(factory, EXTERNAL_GENERAL_ENTITIES, false);
        setFeature(factory, EXTERNAL_PARAMETER_ENTITIES, false);
        setFeature(factory, LOAD_EXTERNAL_DTD, false);
        factory.setXIncludeAware(false);
    }

    /**
     * Transformer factories take no parser features; secure processing is set here inline because
     * its failure is a TransformerConfigurationException, which no helper catches.
     */
    public static void addXXEFlags(TransformerFactory factory) {
        try {
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        } catch (javax.xml.transform.TransformerConfigurationException e) {
            // not supported by this implementation
        }
        // Set through setAttribute, which reports an unknown name with IllegalArgumentException;
        // the helper drops it.
        setAttribute(factory, XMLConstants.ACCESS_EXTERNAL_DTD, "");
        setAttribute(factory, XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
    }

    /**
     * Only the four parser features are set here; a reader has no secure-processing or XInclude
     * switch of its own in this code.
     */
    public static void addXXEFlags(XMLReader reader) {
        setFeature(reader, DISALLOW_DOCTYPE, true);
        setFeature(reader, EXTERNAL_GENERAL_ENTITIES, false);
        setFeature(reader, EXTERNAL_PARAMETER_ENTITIES, false);
        setFeature(reader, LOAD_EXTERNAL_DTD, false);
    }

    /**
     * One helper per API is needed because each declares different checked exceptions for an
     * unknown or unsupported feature.
     */
    private static void setFeature(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            // not supported by this implementation
        }
    }

    private static void setFeature(SAXParserFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException | SAXException e) {
            // not supported by this implementation
        }
    }

    private static void setFeature(XMLReader reader, String feature, boolean value) {
        try {
            reader.setFeature(feature, value);
        } catch (SAXException e) {
            // not supported by this implementation
        }
    }

    private static void setAttribute(TransformerFactory factory, String name, String value) {
        try {
            factory.setAttribute(name, value);
        } catch (IllegalArgumentException e) {
            // not supported by this implementation
        }
    }
}
