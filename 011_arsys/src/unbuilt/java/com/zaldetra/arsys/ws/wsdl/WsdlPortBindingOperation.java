/*
 * Models one SOAP-bound port of a WSDL service, its binding, and one WsdlOperation for each
 * binding operation. Operations are held both in a name-keyed map for lookup and in a list that
 * keeps binding order; addOperation updates both, and the first list entry sets the port's use
 * style. parseOperations must run before createMappingDoc, since it fills the operations and sets
 * the bindingStyle the ARSPort receives. createMappingDoc then builds one ARSPort, adds a request
 * and a response ARSMapping and an ARSOperation for each operation, and attaches the port to the
 * given ARSWebService.
 */
package com.zaldetra.arsys.ws.wsdl;

import com.zaldetra.arsys.ws.mapping.ARSMapping;
import com.zaldetra.arsys.ws.mapping.ARSOperation;
import com.zaldetra.arsys.ws.mapping.ARSPort;
import com.zaldetra.arsys.ws.mapping.ARSWebService;
import com.zaldetra.arsys.ws.util.ARWSException;
import com.zaldetra.arsys.ws.util.WsdlUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;

import org.w3c.dom.Document;

/**
 * Wraps around the Port, Binding, and Operation of WSDL.
 *
 */

public class WsdlPortBindingOperation {

	protected String portName = null;
	protected Service service = null;
	protected Port port = null;
	protected Binding binding = null;
	protected SOAPBinding soapBinding = null;
	protected String bindingStyle = null;
	/**
	 * For duplicate operation names the map keeps the later entry, while the list keeps both.
	 */
	protected Map <String, WsdlOperation> operations = null;
   	protected List <WsdlOperation>operationsList = null;

	/**
	 * Leaves both collections null until addOperation or setOperationList supplies them.
	 */
	public WsdlPortBindingOperation() {
	}

	public WsdlPortBindingOperation(Service service, 
	                                Port port, 
	                                Binding binding, 
	                                SOAPBinding soapBinding) {

		// setPort reads the port's name, so port must not be null here.
		this.setPort(port);
		this.service = service;
		this.binding = binding;
		this.soapBinding = soapBinding;
		this.operationsList = new LinkedList <WsdlOperation> ();
		this.operations = new HashMap <String, WsdlOperation>();
	}

	public Service getParentService() {
		return this.service;
	}
	public void setParentService(Service service) {
		this.service = service;
	}
	public Port getPort() {
		return port;
	}
	/**
	 * portName is derived here, so it always follows the current port.
	 */
	public void setPort(Port port) {
		this.port = port;
		this.portName = port.getName();
	}
	public String getPortName() {
		return this.portName;
	}
	public Binding getBinding() {
		return binding;
	}
	public void setBinding(Binding binding) {
		this.binding = binding;
	}
	public SOAPBinding getSoapBinding() {
		return soapBinding;
	}
	public void setSoapBinding(SOAPBinding soapBinding) {
		this.soapBinding = soapBinding;
	}
	public String getBindingStyle() {
		return bindingStyle;
	}
	public void setBindingStyle(String bindingStyle) {
		this.bindingStyle = bindingStyle;
	}
	public WsdlOperation getOperation(String operationName) {
		return this.operations.get(operationName);
	}
	public List getOperationList() {
		return this.operationsList;
	}
	public Map getOperationMap() {
		return this.operations;
	}
	/**
	 * Creates either collection lazily when it is missing, then adds the operation to both.
	 */
	public void addOperation(WsdlOperation operation) {
		if(this.operationsList == null) {
			this.operationsList = new LinkedList<WsdlOperation>();
		}
		if(this.operations == null) {
			this.operations = new HashMap<String, WsdlOperation>();
		}
		this.operations.put(operation.getName(), operation);
		this.operationsList.add(operation);
	}
	/**
	 * Replaces both collections as given; the caller keeps the map and the list consistent.
	 */
	public void setOperationList(Map<String,WsdlOperation> operationMap, List<WsdlOperation> operationList) {
		this.operations = operationMap;
		this.operationsList = operationList;
	}
	/**
	 * A null or empty SOAP style becomes "document"; for example, a binding with no style
	 * attribute gives "document" to every operation. A binding with zero operations throws, and
	 * bindingStyle is set only after that check passes.
	 */
	protected void parseOperations() {
		String soapBindingStyle = this.soapBinding.getStyle();
		WsdlUtil.trace(" SoapBindingStyle: " + soapBindingStyle);
		if(soapBindingStyle==null || soapBindingStyle.equals("")) {
			soapBindingStyle = "document";
		}

		List lsOperation = this.binding.getBindingOperations();
		Iterator itOperation = lsOperation.iterator();
		WsdlOperation operation;
	    while(itOperation.hasNext()) {
	    	BindingOperation bindingOperation = (BindingOperation) itOperation.next();

	    	operation = new WsdlOperation(bindingOperation, soapBindingStyle);
	    	addOperation(operation);
	    }

	    if (operationsList.size() == 0) {
	            throw new ARWSException("INVALID_WSDL", "Not a single document/literal operation");
	    }

	    setBindingStyle(soapBindingStyle);
	}
	
	public void createMappingDoc(ARSWebService arsService,
								 Document doc, 
								 XMLSchemaParser wsdlSchemas, 
								 Definition wsdlDef, 
								 StringBuffer parseComments) 
	{

		// Locate SOAP Address
		String endPointAddress = null;
		// The last SOAPAddress found wins; endPointAddress stays null if the port has none.
		List ext = this.port.getExtensibilityElements();
		for (Object e: ext) {
			if (e instanceof SOAPAddress) {
				endPointAddress = ((SOAPAddress)e).getLocationURI();
			}
		}

		// The use style of the first operation applies to the port
		String useStyle="";
		Iterator itOperation = operationsList.iterator();
		// Guards get(0) when no operations were added.
		if (operationsList.size() > 0) {
			WsdlOperation wsdlOp = (WsdlOperation)operationsList.get(0);
			useStyle = wsdlOp.useStyle;
		}
		ARSPort arsPort = new ARSPort(this.portName, 
										endPointAddress, 
										arsService.getTargetNamespace(), 
										this.bindingStyle, 
										useStyle);
		while(itOperation.hasNext()) {
			WsdlOperation operation = (WsdlOperation)itOperation.next();
			// An operation that fails is left out with a warning line, the rest go on, and the
			// port is still added.
			try {
				createOperationDoc(operation, doc, wsdlSchemas, wsdlDef, arsPort);
			} catch(ARWSException arwsEx) {
				parseComments.append("WARNING: Ignored method: "
				               + operation.getName()
				               + arwsEx
				               + System.getProperty("line.separator"));
			}
		}
		
		arsService.addPort(arsPort);
	}
	
	/**
	 * Builds the request and response mappings for one operation, records both mappings on the
	 * port, and then adds an ARSOperation that points to them by name.
	 */
	protected void createOperationDoc(WsdlOperation wsdlOp,
									  Document doc, 
									  XMLSchemaParser wsdlSchemas,
									  Definition wsdlDef, 
									  ARSPort arsPort) {
		
		String inputElement = "";
		String outputElement = "";
		ARSMapping mappingRequest = null;
		ARSMapping mappingResponse = null;
		
		// For rpc, the wrapper element names come from the operation name, for example getUser and
		// getUserResponse. The namespace is the body's when use is encoded, and otherwise the
		// port's target namespace.
		if (wsdlOp.getBindingStyle().equals("rpc")) {
			if (wsdlOp.getInputMessage() != null) {
				inputElement = wsdlOp.getName();
				String namespace = (wsdlOp.getUseStyle().equals("encoded"))?
									wsdlOp.getInputBody().getNamespaceURI():
									arsPort.getTargetNamespace();
				mappingRequest =
					new ARSMapping(wsdlSchemas, wsdlOp.getInputMessage(),
					               namespace, doc, wsdlOp.getUseStyle());
			}
			if (wsdlOp.getOutputMessage() != null) {
				outputElement = wsdlOp.getName() + "Response";
				String namespace = (wsdlOp.getUseStyle().equals("encoded"))?
									wsdlOp.getOutputBody().getNamespaceURI():
									arsPort.getTargetNamespace();
				mappingResponse = 
					new ARSMapping(wsdlSchemas, wsdlOp.getOutputMessage(), 
				               	   namespace, doc, wsdlOp.getUseStyle());
			}
		} else if (wsdlOp.getBindingStyle().equals("document")) {
			// Input
			if (wsdlOp.getFirstInputPart() != null) {
				if (wsdlOp.getFirstInputPart().getElementName() == null) {
					inputElement = "";
				} else {
					inputElement = wsdlOp.getFirstInputPart().getElementName().getLocalPart();
				}
				mappingRequest = new ARSMapping(wsdlSchemas, wsdlOp.getFirstInputPart(), doc, wsdlOp.getUseStyle(), true);
			}

			// Output
			if (wsdlOp.getFirstOutputPart() != null) {
				if (wsdlOp.getFirstOutputPart().getElementName() == null) {
					outputElement = "";
				} else {
					outputElement = wsdlOp.getFirstOutputPart().getElementName().getLocalPart();
				}
				mappingResponse = new ARSMapping(wsdlSchemas, wsdlOp.getFirstOutputPart(), doc, wsdlOp.getUseStyle(), true);
			}
		}

		// A SOAP header is added only to the input, and only when a request mapping exists; its
		// message and part are looked up in the Definition.
		if (wsdlOp.getInputHeader() != null && mappingRequest != null) {
			Message headerMessage = 
				wsdlDef.getMessage(wsdlOp.getInputHeader().getMessage());
			Part headerPart = 
				headerMessage.getPart(wsdlOp.getInputHeader().getPart());
			mappingRequest.addSoapHeader(wsdlSchemas, headerPart);
		}

		if (mappingRequest != null) {
			arsPort.addMapping(mappingRequest);
		}
		if(mappingResponse != null) {
			arsPort.addMapping(mappingResponse);
		}
		// A missing request or response mapping gives empty strings for its mapping name and
		// namespace.
		arsPort.addOperation(new ARSOperation(wsdlOp.getName(),
										  wsdlOp.getSoapActionURI(),
										  (mappingRequest != null)? mappingRequest.getName():"",
										  inputElement,
										  (mappingResponse != null)? mappingResponse.getName():"",
										  outputElement,
										  wsdlOp.getBindingStyle(),
										  wsdlOp.getUseStyle(),
										  (mappingRequest != null)? mappingRequest.getTargetNamespace():"",
										  (mappingResponse != null)? mappingResponse.getTargetNamespace():""));
	}
	

}
