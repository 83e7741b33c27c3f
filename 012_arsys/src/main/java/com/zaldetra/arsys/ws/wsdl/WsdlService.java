/*
 * Wraps one javax.wsdl Service and the SOAP-bound ports found in it, keyed by port name.
 * parseServiceBinding reads the service's documentation text and builds a WsdlPortBindingOperation
 * for each port whose binding carries a SOAPBinding, failing when none qualify. createMappingDoc
 * then picks a service namespace, creates an ARSWebService, lets every port add its mappings and
 * operations to it, and writes the result into the shared DOM document.
 */
package com.zaldetra.arsys.ws.wsdl;

import com.zaldetra.arsys.ws.mapping.ARSWebService;
import com.zaldetra.arsys.ws.util.ARWSException;
import com.zaldetra.arsys.ws.util.WsdlUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPBinding;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *	WsdlService holds the WSDL service and an array of ports and bindings:  
 *	WsdlPortBindingOperation objects.
 *
 */
public class WsdlService {
	protected String serviceName = null;
	protected Service service = null;
	/**
	 * Keyed by port name, so a later port with the same name replaces an earlier one.
	 */
	protected Map <String, WsdlPortBindingOperation> wsports = null;
	protected String description = null;

	public WsdlService(Service service) {
		this.service = service;
		this.serviceName = this.service.getQName().toString();
		this.wsports = new HashMap<String, WsdlPortBindingOperation>();
	}
	public WsdlService() {
		this.wsports = new HashMap<String, WsdlPortBindingOperation>();
	}


	protected Service getService() {
		return this.service;
	}
	protected void setService(Service service) {
		this.service = service;
		this.serviceName = this.service.getQName().toString();
	}
	protected Map getPorts() {
		return this.wsports;
	}
	protected void setPorts(HashMap<String, WsdlPortBindingOperation> wsports) {
		this.wsports = wsports;
	}
	/**
	 * Creates the map lazily when it is missing.
	 */
	protected void addPort(WsdlPortBindingOperation wsport) {
		if(this.wsports == null) {
			this.wsports = new HashMap<String,WsdlPortBindingOperation>();
		}
		this.wsports.put(wsport.getPortName(), wsport);
	}
	protected WsdlPortBindingOperation getPortByName(String portName) {
		if(portName != null && this.wsports != null) {
			return this.wsports.get(portName);
		} else {
			return null;
		}
	}

	protected void parseServiceBinding() {

		Element doc = this.service.getDocumentationElement();
		// Only a text node that is the first child becomes the description; anything else leaves
		// it null.
		if (doc != null && doc.getLocalName().equals("documentation")) {
			Node n = doc.getFirstChild();
			if (n != null && n.getNodeType() == Node.TEXT_NODE) {
				description = n.getNodeValue();
			}
		}

		Iterator itPort = this.service.getPorts().values().iterator();
		while(itPort.hasNext()) {
			Port port = (Port) itPort.next();
			WsdlUtil.trace(" Port: " + port.getName());

			Binding binding = port.getBinding();
			WsdlUtil.trace(" Binding: " + binding.getQName());

			// Find SOAP binding
			SOAPBinding soapBinding = null;
			// The first SOAPBinding extension is used; ports without one are skipped with no
			// warning.
			List l = binding.getExtensibilityElements();
			for (Object e : l) {
				if (e instanceof SOAPBinding) {
					soapBinding = (SOAPBinding)e;
					break;
				}
			}
			if (soapBinding == null) continue;


			WsdlPortBindingOperation wsport = new WsdlPortBindingOperation(this.service, port, binding, soapBinding);
			// An ARWSException from parseOperations stops parsing the whole service.
			wsport.parseOperations();
			addPort(wsport);
		}

		// Fails when no port had a SOAP binding.
		if (this.wsports.isEmpty()) {
			throw new ARWSException("INVALID_WSDL",
		                "Cannot find supported SOAP binding");
		}
	}

	public void createMappingDoc(Document doc, String targetNamespace, 
	                             XMLSchemaParser wsdlSchemas,
	                             Definition wsdlDef, 
	                             StringBuffer parseComments) 
	{

		String serviceName = this.service.getQName().getLocalPart();

		// Use the encoded body namespace of the first operation or the binding
		// namespace; fall back to the wsdl target namespace if neither is set
		String serviceNamespace = "";
		// Uses the first port in the map's iteration order, and that port's first operation, which
		// parseOperations guarantees exists.
		Iterator itPort = this.wsports.values().iterator();
		WsdlPortBindingOperation wsdlPort = null;
		WsdlOperation wsdlOp = null;
		if (itPort.hasNext()) {
			wsdlPort = (WsdlPortBindingOperation)itPort.next();
		}
		if (wsdlPort != null) {
			wsdlOp = wsdlPort.operationsList.get(0);
		}
		// Use encoded takes the input body namespace; otherwise the binding's QName namespace is
		// used; if that is null or empty, targetNamespace is used instead.
		if (wsdlOp != null && wsdlOp.getUseStyle().equals("encoded")) {
			serviceNamespace = wsdlOp.getInputBody().getNamespaceURI();
		} else if (wsdlPort != null && wsdlPort.getBinding() != null){
			serviceNamespace = wsdlPort.getBinding().getQName().getNamespaceURI();
		}

		if (serviceNamespace == null || serviceNamespace.length() == 0) {
			// the wsdl defined namespace is used
			serviceNamespace = targetNamespace;
		}
		
		ARSWebService webservice = new ARSWebService(serviceName, 
		                                             serviceNamespace, description);
		Map mpPort = this.wsports;
		Iterator itPorts = mpPort.values().iterator();
		while(itPorts.hasNext()) {
			WsdlPortBindingOperation wsdlPort2 = (WsdlPortBindingOperation) itPorts.next();
		    wsdlPort2.createMappingDoc(webservice, doc, wsdlSchemas, wsdlDef, parseComments);
		}

		// Runs only after every port has added its mappings and operations to the webservice.
		webservice.generateXML(doc);
	}
}
