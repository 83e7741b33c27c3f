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
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;

import org.w3c.dom.Document;

/** Represents a data structure for facilitating the processing 
 * of WSDL PortBindingOperations. In other words, it hides the
 * WSDL model of a service's port and the binding it refers to.
 */
public class WsdlPortBindingOperation
{
	/// Fields derived from parsing the constructor parameters.
	protected String portName = null;
	protected Service service = null;
	protected Port port = null;
	protected Binding binding = null;
	protected SOAPBinding soapBinding = null;
	protected String bindingStyle = null;
	
	/// Operations
	protected Map<String, WsdlOperation> operations = null;
	protected List<WsdlOperation> operationsList = null;

	/** Default constructor.
	 */
	public WsdlPortBindingOperation() {}
	
	/** Constructor.
	 */
	public WsdlPortBindingOperation(Service service, Port port, Binding binding, 
			SOAPBinding soapBinding)
	{
		// setPort reads port.getName(), so port must be non-null; portName follows every later
		// setPort.
		setPort(port);
		this.service = service;
		this.binding = binding;
		this.soapBinding = soapBinding;
		this.operationsList = new LinkedList<WsdlOperation>();
		this.operations = new HashMap<String, WsdlOperation>();
	}

	// Simple getters/setters
	public Service getParentService()             { return service; }
	public void setParentService(Service service) { this.service = service; }
	public Port getPort()                         { return port; }
	public void setPort(Port port)                { this.port = port; portName = port.getName(); }
	public String getPortName()                   { return portName; }
	public Binding getBinding()                   { return binding; }
	public void setBinding(Binding binding)       { this.binding = binding; }
	public SOAPBinding getSoapBinding()           { return soapBinding; }
	public void setSoapBinding(SOAPBinding soap)  { this.soapBinding = soap; }
	public String getBindingStyle()               { return bindingStyle; }
	public void setBindingStyle(String style)     { this.bindingStyle = style; }
	/**
	 * operations is null after the default constructor until addOperation or setOperationList
	 * runs.
	 */
	public WsdlOperation getOperation(String name){ return operations.get(name); }
	public List getOperationList()                { return operationsList; }
	public Map getOperationMap()                  { return operations; }

	/** Adds an operation to our list (both the list and the map!).
	 * @param operation - the operation to add.
	 */
	public void addOperation(WsdlOperation operation)
	{
		if (operationsList == null)
		{
			operationsList = new LinkedList<WsdlOperation>();
		}
		if (operations == null)
		{
			operations = new HashMap<String, WsdlOperation>();
		}
		// A duplicate name replaces the map entry, but both operations stay in the list. Lookup by
		// name finds only the last one added, while createMappingDoc still maps each.
		operations.put(operation.getName(), operation);
		operationsList.add(operation);
	}
	
	/** Sets our list (both the list and the map!).
	 * @param operations - the operations list.
	 */
	public void setOperationList(Map<String,WsdlOperation> operations,
			List<WsdlOperation> operationsList)
	{
    	// Both are stored as given, so the caller must keep the map and list consistent with each
    	// other.
    	this.operations = operations;
    	this.operationsList = operationsList;
	}
	
    protected void parseOperations()
    {
        String soapBindingStyle = soapBinding.getStyle();
        WsdlUtil.trace (" SoapBindingStyle: " + soapBindingStyle);
        if (soapBindingStyle == null || soapBindingStyle.equals(""))
        {
            // A missing or empty soap:binding style defaults to "document", which every operation
            // then inherits.
            soapBindingStyle = "document";
        }

        // Collect all the operations of the binding.
    	Iterator it = binding.getBindingOperations().iterator();
        while (it.hasNext())
        {
        	BindingOperation  bindingOperation = (BindingOperation)it.next();
        	WsdlOperation wsdlOp = new WsdlOperation(bindingOperation, soapBindingStyle);
        	addOperation(wsdlOp);
        }

        // Fires only when the binding has no operations at all; style and use are not checked
        // here.
        if (operationsList.size() == 0)
        {
        	throw new ARWSException("INVALID_WSDL",
        			"Not a single document/literal operation");
        }

    	// Record the binding style
    	this.setBindingStyle(soapBindingStyle);
	}

	public void createMappingDoc(ARSWebService arsService, Document document,
			XMLSchemaParser schemaParser, Definition helper, StringBuffer warnings)
	{
		// Create the port structure. Add it to the web service.
		String endpoint  = null;

		// Get the endpoint:
		for (Object  ep : port.getExtensibilityElements())
		{
			// The last soap:address wins; with none the endpoint stays null.
			if (ep instanceof SOAPAddress)
			{
				SOAPAddress addressEl = (SOAPAddress)ep;
				endpoint = addressEl.getLocationURI();
			}
		}

    	// Get the use of the first operation, whatever it is:
		String useStyle = "";
		Iterator it = operationsList.iterator();
		// The port takes the use of the first operation only; with no operations it is "".
		if (operationsList.size() > 0)
		{
			WsdlOperation wsdlOp = (WsdlOperation)operationsList.get(0);
			useStyle = wsdlOp.useStyle;
		}

		ARSPort arsPort = new ARSPort(portName, endpoint,
				arsService.getTargetNamespace(), bindingStyle, useStyle);
		while (it.hasNext())
		{
			WsdlOperation wsdlOp = (WsdlOperation)it.next();
			try
			{
				createOperationDoc(wsdlOp, document, schemaParser, helper, arsPort);
			}
			catch (ARWSException e)
			{
				// An ARWSException drops just this operation with a warning, and the rest
				// continue. Other exceptions end the whole port. The port is added even if every
				// operation was dropped.
				warnings.append("WARNING: Ignored method: " + wsdlOp.getName() + e +
						System.getProperty("line.separator"));
			}
		}
		arsService.addPort(arsPort);
	}

	/** Creates the input and output mappings for this operation and
	 * adds them, along with the operation itself, to the port.
	 */
	protected void createOperationDoc(WsdlOperation wsdlOp, Document document,
			XMLSchemaParser schemaParser, Definition helper, ARSPort port)
	{
		// Determine the input and output mapping tags for this operation.
		ARSMapping inMappingTag = null, outMappingTag = null;
		
		// These stay "" when a side has no message, or when the style is neither rpc nor document;
		// the operation is still added then.
		String inputElementName = "";
		String outputElementName = "";

		// For rpc, wrapper names come from the operation name, e.g. "getUser" in and
		// "getUserResponse" out. Encoded use takes the namespace from soap:body, so that body must
		// be present; literal use takes the port's target namespace.
		if (wsdlOp.getBindingStyle().equals("rpc"))
		{
			if (wsdlOp.getInputMessage() != null)
			{
				inputElementName = wsdlOp.getName();
				String namespaceURI = 
					(wsdlOp.getUseStyle().equals("encoded") ?
							wsdlOp.getInputBody().getNamespaceURI() : port.getTargetNamespace()); 
				inMappingTag = new ARSMapping(schemaParser, wsdlOp.getInputMessage(),
						namespaceURI, document, wsdlOp.getUseStyle());
			}

			if (wsdlOp.getOutputMessage() != null)
			{
				outputElementName = wsdlOp.getName() + "Response";
				String namespaceURI = 
					(wsdlOp.getUseStyle().equals("encoded") ?
							wsdlOp.getOutputBody().getNamespaceURI() : port.getTargetNamespace()); 
				outMappingTag = new ARSMapping(schemaParser, wsdlOp.getOutputMessage(),
						namespaceURI, document, wsdlOp.getUseStyle());
			}
		}
		else if (wsdlOp.getBindingStyle().equals("document"))
		{
			if (wsdlOp.getFirstInputPart() != null)
			{
				// Document style maps only the first message part. A part given by type rather
				// than element yields an element name of "".
				inputElementName = (wsdlOp.getFirstInputPart().getElementName() == null) ? "" 
						: wsdlOp.getFirstInputPart().getElementName().getLocalPart();
				inMappingTag = new ARSMapping(schemaParser, wsdlOp.getFirstInputPart(),
						document, wsdlOp.getUseStyle(), true);
			}

			if (wsdlOp.getFirstOutputPart() != null)
			{
				outputElementName = (wsdlOp.getFirstOutputPart().getElementName() == null) ? "" 
						: wsdlOp.getFirstOutputPart().getElementName().getLocalPart();
				outMappingTag = new ARSMapping(schemaParser, wsdlOp.getFirstOutputPart(),
						document, wsdlOp.getUseStyle(), true);
			}
		}

		// Add any soap headers to the input Mapping.
		List inputHeaderList = wsdlOp.getInputHeaderList();
		// Headers go only into the input mapping; output headers are not mapped here.
		if (inMappingTag != null && inputHeaderList != null && inputHeaderList.size() > 0)
		{
			inMappingTag.addSoapHeaderList(schemaParser, inputHeaderList, helper);
		}

		// Mappings are added before the operation that refers to them by name.
		if (inMappingTag != null)
		{
			port.addMapping(inMappingTag);
		}

		if (outMappingTag != null)
		{
			port.addMapping(outMappingTag);
		}

		// Create the appropriate <operation> element and add it to the port.
		port.addOperation(new ARSOperation(wsdlOp.getName(), wsdlOp.getSoapActionURI(),
				inMappingTag != null ? inMappingTag.getName() : "",
				inputElementName,
				outMappingTag != null ? outMappingTag.getName() : "",
				outputElementName,
				wsdlOp.getBindingStyle(), wsdlOp.getUseStyle(), 
				inMappingTag != null ? inMappingTag.getTargetNamespace() : null,
				outMappingTag != null ? outMappingTag.getTargetNamespace() : null));
	}
}
