package com.zaldetra.arsys.ws.mapping;

import com.zaldetra.arsys.ws.util.WsdlUtil;
import com.zaldetra.arsys.ws.wsdl.XMLSchemaParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A web service's mapping: its name, target namespace and description, and its ports. In the
 * mapping XML it is a {@code <webservice name targetNamespace description>} element holding
 * {@code <port>} elements (see {@link ARSPort}).
 */
public class ARSWebService {

    private final String name;
    private final String targetNamespace;
    private final String description;
    private final List<ARSPort> ports = new ArrayList<ARSPort>();

    /** The element last generated for this service (see {@link #generateXML(Document)}). */
    private Element element;

    public ARSWebService(String name, String targetNamespace, String description) {
        this.name = name;
        this.targetNamespace = targetNamespace;
        this.description = description;
    }

    /** Reads a {@code <webservice>} element of the mapping XML. */
    public ARSWebService(Element webServiceElem) {
        this(webServiceElem.getAttribute("name"), webServiceElem.getAttribute("targetNamespace"),
                webServiceElem.getAttribute("description"));
        this.element = webServiceElem;
        NodeList children = webServiceElem.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element child = (Element) n;
                String tag = child.getLocalName() != null ? child.getLocalName() : child.getTagName();
                if ("port".equals(tag)) {
                    addPort(new ARSPort(child));
                }
            }
        }
    }

    /**
     * Rebuilds old against the schema xsd (a schema URI): each mapping taken from an external
     * element or complex type is generated anew from xsd, and what the old mapping mapped is
     * carried over where the new one still has it (what no longer matches is told in warnings).
     * Mappings generated from the forms themselves are kept as they are. The result's XML is
     * generated into a new document (see {@link #getElement()}).
     */
    public ARSWebService(ARSWebService old, String xsd, StringBuffer warnings) {
        this(old.name, old.targetNamespace, old.description);
        Document doc = WsdlUtil.newDocument();
        XMLSchemaParser schemaParser = new XMLSchemaParser(xsd, warnings);
        for (ARSPort oldPort : old.ports) {
            ARSPort port = oldPort.copyHeader();
            for (ARSOperation op : oldPort.getOperations()) {
                port.addOperation(op);
            }
            for (ARSMapping oldMapping : oldPort.getMappings()) {
                ARSMapping mapping;
                if (oldMapping.getMappingMode() == ARSMapping.MAPPING_INTERNAL) {
                    mapping = new ARSMapping(ARSMapping.importElement(doc, oldMapping.getMappingElement()));
                } else {
                    QName qName = new QName(oldMapping.getExternalNamespace() == null ? "" : oldMapping.getExternalNamespace(),
                            oldMapping.getExternalGlobalName());
                    String type = oldMapping.getMappingMode() == ARSMapping.MAPPING_EXTERNAL_COMPLEXTYPE ? "complexType" : "element";
                    mapping = new ARSMapping(schemaParser, qName, type, doc);
                    mapping.setMappingName(oldMapping.getName());
                    mapping.resolveMapping(oldMapping, warnings);
                }
                port.addMapping(mapping);
            }
            addPort(port);
        }
        generateXML(doc);
    }

    public String getName() {
        return name;
    }

    public String getTargetNamespace() {
        return targetNamespace;
    }

    public String getDescription() {
        return description;
    }

    public void addPort(ARSPort port) {
        ports.add(port);
    }

    /** The ports in the order they were added. */
    public Collection<ARSPort> getPorts() {
        return Collections.unmodifiableList(ports);
    }

    /**
     * Writes this service as a {@code <webservice>} element into doc: under its document element
     * if it has one, else as the document element.
     */
    public void generateXML(Document doc) {
        Element wsElem = doc.createElementNS(null, "webservice");
        wsElem.setAttributeNS(null, "name", name);
        wsElem.setAttributeNS(null, "targetNamespace", targetNamespace);
        if (description != null) {
            wsElem.setAttributeNS(null, "description", description);
        }
        if (doc.getDocumentElement() != null) {
            doc.getDocumentElement().appendChild(wsElem);
        } else {
            doc.appendChild(wsElem);
        }
        for (ARSPort port : ports) {
            port.generateXML(wsElem);
        }
        element = wsElem;
    }

    /** This service's {@code <webservice>} element, generated into a new document if need be. */
    public Element getElement() {
        if (element == null) {
            generateXML(WsdlUtil.newDocument());
        }
        return element;
    }
}
