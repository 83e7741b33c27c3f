/*
 * Holds one web-service operation's settings: its attributes, the names, namespaces and top
 * elements of its input and output mappings, and its binding and use styles. An operation is
 * filled either from an "operation" DOM element through parseXML or directly through the value
 * constructor. generateXML writes back only the name, SOAP action, the two styles and the two
 * mapping children. Type, qualification, maxLimit, startRecord and options are not written.
 */
package com.zaldetra.arsys.ws.mapping;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ARSOperation {
	// attributes
	protected String name = null;
	protected String type = null;
	protected String qualification = null;
	protected String maxLimit = null;
	protected String startRecord = null;
	protected String options = null;
	protected String soapActionURI = null;
	// subelements
	protected String inputMappingName = null;
	protected String inputTopElement = null;
	protected String outputMappingName = null;
	protected String outputTopElement = null;
	// binding
	protected String bindingStyle = "document";
	protected String useStyle = "literal";
	// additional properties
	protected String inNamespace = null;
	protected String outNamespace = null;

	public String getName() {
		return this.name;
	}

	public String getType() {
		return this.type;
	}

	public String getQualification() {
		return this.qualification;
	}

	/**
	 * A null or empty value is replaced by a default XPATH expression and stored in the field, so
	 * later reads see the default as well.
	 */
	public String getMaxLimit() {
		if (maxLimit == null || maxLimit.equals(""))
			maxLimit = "XPATH(/ROOT/maxLimit)";
		return maxLimit;
	}

	/**
	 * Same lazy default as getMaxLimit, stored back into startRecord.
	 */
	public String getStartRecord() {
		if (startRecord == null || startRecord.equals(""))
			startRecord = "XPATH(/ROOT/startRecord)";
		return startRecord;
	}

	public String getOptions() {
		return this.options;
	}

	public String getSoapActionURI() {
		return this.soapActionURI;
	}

	public String getInputMappingName() {
		return this.inputMappingName;
	}

	public String getInputTopElement() {
		return this.inputTopElement;
	}

	public String getOutputMappingName() {
		return this.outputMappingName;
	}

	public String getOutputTopElement() {
		return this.outputTopElement;
	}

	public String getUseStyle() {
		return this.useStyle;
	}

	public String getBindingStyle() {
		return this.bindingStyle;
	}

	/**
	 * parseXML's result is ignored; for a non-"operation" element every field keeps its initial
	 * value.
	 */
	public ARSOperation(Element optionsElement) {
		this.parseXML(optionsElement);
	}

	public ARSOperation(String name, String soapActionURI, String inputMapping, String inputTopElement,
			String outputMapping, String outputTopElement, String bindingStyle, String useStyle, String inNs,
			String outNs) {
		this.name = name;
		this.soapActionURI = soapActionURI;
		this.inputMappingName = inputMapping;
		this.inputTopElement = inputTopElement;
		this.outputMappingName = outputMapping;
		this.outputTopElement = outputTopElement;
		this.bindingStyle = bindingStyle;
		this.useStyle = useStyle;
		this.inNamespace = inNs;
		this.outNamespace = outNs;
	}

	/**
	 * Returns false and changes nothing unless the element's tag is exactly "operation". Only
	 * direct element children are examined, and a repeated mapping child overwrites the values
	 * taken from an earlier one.
	 */
	public boolean parseXML(Element opElement) {
		if (opElement != null && opElement.getTagName() != null && opElement.getTagName().equals("operation")) {
			this.name = opElement.getAttribute("name");
			this.type = opElement.getAttribute("type");
			this.qualification = opElement.getAttribute("qualification");
			this.maxLimit = opElement.getAttribute("maxLimit");
			this.startRecord = opElement.getAttribute("startRecord");
			this.useStyle = opElement.getAttribute("useStyle");
			this.bindingStyle = opElement.getAttribute("bindingStyle");
			this.soapActionURI = opElement.getAttribute("soapActionURI");
			NodeList mappings = opElement.getChildNodes();
			for (int i = 0; i < mappings.getLength(); i++) {
				if (mappings.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element mappingElement = (Element) mappings.item(i);
					if (mappingElement.getTagName().equals("inputMapping")) {
						this.inputMappingName = mappingElement.getAttribute("name");
						this.inNamespace = mappingElement.getAttribute("namespace");
						this.inputTopElement = mappingElement.getAttribute("topLevelElement");
					} else if (mappingElement.getTagName().equals("outputMapping")) {
						this.outputMappingName = mappingElement.getAttribute("name");
						// Prefers the "namespace" attribute and falls back to "outNamespace" only
						// when "namespace" is absent.
						this.outNamespace = mappingElement.hasAttribute("namespace")
								? mappingElement.getAttribute("namespace")
								: mappingElement.getAttribute("outNamespace");
						this.outputTopElement = mappingElement.getAttribute("topLevelElement");
					} else if (mappingElement.getTagName().equals("arOptions")) {
						// Stores the whole arOptions element as serialized text, with a UTF-8 XML
						// declaration in front.
						this.options = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
								+ XMLUtils.ElementToString(mappingElement);
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Appends a new operation element to the given parent, created in the parent's owner document
	 * with no namespace.
	 */
	public void generateXML(Element parentElement) {
		Document doc = parentElement.getOwnerDocument();
		Element opElement = doc.createElementNS(null, "operation");
		opElement.setAttributeNS(null, "name", this.getName());
		opElement.setAttributeNS(null, "soapActionURI", this.getSoapActionURI());
		opElement.setAttributeNS(null, "useStyle", this.getUseStyle());
		opElement.setAttributeNS(null, "bindingStyle", this.getBindingStyle());
		parentElement.appendChild(opElement);
		Element inMapElement = doc.createElementNS(null, "inputMapping");
		opElement.appendChild(inMapElement);
		inMapElement.setAttributeNS(null, "name", this.inputMappingName);
		inMapElement.setAttributeNS(null, "namespace", this.inNamespace);
		inMapElement.setAttributeNS(null, "topLevelElement", this.inputTopElement);
		Element outMapElement = doc.createElementNS(null, "outputMapping");
		opElement.appendChild(outMapElement);
		outMapElement.setAttributeNS(null, "name", this.outputMappingName);
		outMapElement.setAttributeNS(null, "namespace", this.outNamespace);
		outMapElement.setAttributeNS(null, "topLevelElement", this.outputTopElement);
	}
}
