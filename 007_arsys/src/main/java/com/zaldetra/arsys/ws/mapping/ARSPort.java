package com.zaldetra.arsys.ws.mapping;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One port of a web service mapping: its name, SOAP address, namespace and styles, with its
 * operations and the document mappings (arDocMapping) those operations name. In the mapping XML a
 * port is a {@code <port>} element under {@code <webservice>}, holding {@code <operation>} and
 * {@code <arDocMapping>} elements.
 */
public class ARSPort {

    private final String name;
    private final String locationURI;
    private final String targetNamespace;
    private final String bindingStyle;
    private final String useStyle;

    private final Map<String, ARSOperation> operations = new LinkedHashMap<String, ARSOperation>();
    private final Map<String, ARSMapping> mappings = new LinkedHashMap<String, ARSMapping>();

    public ARSPort(String name, String locationURI, String targetNamespace, String bindingStyle, String useStyle) {
        this.name = name;
        this.locationURI = locationURI;
        this.targetNamespace = targetNamespace;
        this.bindingStyle = bindingStyle;
        this.useStyle = useStyle;
    }

    /** Reads a {@code <port>} element of the mapping XML. */
    public ARSPort(Element portElem) {
        this(portElem.getAttribute("name"), emptyToNull(portElem.getAttribute("locationURI")),
                portElem.getAttribute("targetNamespace"), portElem.getAttribute("bindingStyle"),
                portElem.getAttribute("useStyle"));
        NodeList children = portElem.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) n;
            String tag = child.getLocalName() != null ? child.getLocalName() : child.getTagName();
            if ("operation".equals(tag)) {
                addOperation(new ARSOperation(child));
            } else if ("arDocMapping".equals(tag)) {
                addMapping(new ARSMapping(child));
            }
        }
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    /** A copy of this port's name, address, namespace and styles, without operations or mappings. */
    ARSPort copyHeader() {
        return new ARSPort(name, locationURI, targetNamespace, bindingStyle, useStyle);
    }

    public String getName() {
        return name;
    }

    public String getLocationURI() {
        return locationURI;
    }

    public String getTargetNamespace() {
        return targetNamespace;
    }

    public String getBindingStyle() {
        return bindingStyle;
    }

    public String getUseStyle() {
        return useStyle;
    }

    public void addOperation(ARSOperation operation) {
        operations.put(operation.getName(), operation);
    }

    /** The operations in the order they were added. */
    public Collection<ARSOperation> getOperations() {
        return Collections.unmodifiableCollection(operations.values());
    }

    /** The operation of that name, or null. */
    public ARSOperation getOperation(String operationName) {
        return operations.get(operationName);
    }

    /** Adds a mapping under its name (a later one of the same name replaces it). */
    public void addMapping(ARSMapping mapping) {
        if (mapping != null) {
            mappings.put(mapping.getName(), mapping);
        }
    }

    /** The mapping of that name, or null. */
    public ARSMapping getMapping(String mappingName) {
        return mappingName == null ? null : mappings.get(mappingName);
    }

    public Collection<ARSMapping> getMappings() {
        return Collections.unmodifiableCollection(mappings.values());
    }

    /**
     * Appends this port as a {@code <port>} element, with its operations and mappings, to the
     * webservice element. A mapping built in another document is imported first.
     */
    public void generateXML(Element webServiceElem) {
        Document doc = webServiceElem.getOwnerDocument();
        Element portElem = doc.createElementNS(null, "port");
        portElem.setAttributeNS(null, "name", name);
        if (locationURI != null) {
            portElem.setAttributeNS(null, "locationURI", locationURI);
        }
        portElem.setAttributeNS(null, "targetNamespace", targetNamespace);
        portElem.setAttributeNS(null, "bindingStyle", bindingStyle);
        portElem.setAttributeNS(null, "useStyle", useStyle);
        webServiceElem.appendChild(portElem);
        for (ARSOperation op : operations.values()) {
            op.generateXML(portElem);
        }
        for (ARSMapping mapping : mappings.values()) {
            if (mapping.getMappingElement().getOwnerDocument() == doc) {
                mapping.generateXML(portElem);
            } else {
                portElem.appendChild(doc.importNode(mapping.getMappingElement(), true));
            }
        }
    }
}
