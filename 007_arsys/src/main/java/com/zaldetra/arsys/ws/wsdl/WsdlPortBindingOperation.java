/*
 * Wraps one WSDL port with its service, binding and SOAP binding, gathers the binding's operations
 * as WsdlOperation objects, and converts them into an ARSPort with its mappings and operations.
 * parseOperations must run before createMappingDoc, because it fills the operation collections and
 * sets bindingStyle, which the ARSPort receives. createMappingDoc reads the port's SOAP address,
 * builds one ARSPort, and hands each operation to createOperationDoc. An operation that throws
 * ARWSException is skipped with a warning line instead of aborting the port. The map and list hold
 * the same operations, the map keyed by name and the list in insertion order.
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
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;

import org.w3c.dom.Document;

public class WsdlPortBindingOperation
{
	/**
	 * Kept in step with port by setPort; the no-argument constructor leaves this and both
	 * collections null.
	 */
	protected String portName = null;
	
	protected Service service = null;
	
	protected Port port = null;

	protected Binding binding = null;

	protected SOAPBinding soapBinding = null;

	protected String bindingStyle = null;
	
	protected Map<String, WsdlOperation>  operations = null;

	protected List<WsdlOperation> operationsList = null;

	public WsdlPortBindingOperation()
	{
	}
	
	/**
	 * setPort calls getName on the port, so port must not be null here.
	 */
	public WsdlPortBindingOperation(Service service, Port port, Binding binding, SOAPBinding soapBinding)
	{
		this.setPort(port);
		this.service = service;
		this.binding = binding;
		this.soapBinding = soapBinding;
		operationsList = new LinkedList<WsdlOperation>();
		operations = new HashMap<String, WsdlOperation>();
	}
	
	public Service getParentService()
	{
		return service;
	}
	
	public void setParentService(Service service)
	{
		this.service = service;
	}
	
	public Port getPort()
	{
		return port;
	}
	
	public void setPort(Port p)
	{
		port = p;
		portName = p.getName();
	}
	
	public String getPortName()
    {
		return portName;
	}
	
	public Binding getBinding()
	{
		return binding;
	}
	
	public void setBinding(Binding b)
	{
		binding = b;
	}

	public SOAPBinding getSoapBinding()
	{
		return soapBinding;
	}

	public void setSoapBinding(SOAPBinding b)
	{
		soapBinding = b;
	}
	
	public String getBindingStyle()
	{
		return bindingStyle;
	}

	public void setBindingStyle(String s)
    {
		bindingStyle = s;
	}

	public WsdlOperation getOperation(String name)
	{
		return operations.get(name);
	}

	public List getOperationList()
	{
		return operationsList;
	}

	public Map getOperationMap()
	{
		return operations;
	}

	/**
	 * Creates the collections on demand, for objects built with the no-argument constructor. A
	 * duplicate name replaces the earlier map entry while the list keeps both, so the list can
	 * then be longer than the map.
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

		operations.put(operation.getName(), operation);
		operationsList.add(operation);
	}
	
	/**
	 * Both collections are replaced as given, with no check that they hold the same operations.
	 */
	public void setOperationList(Map<String, WsdlOperation> map, List<WsdlOperation> list)
	{
		operations = map;
		operationsList = list;
	}
	
	/**
	 * Needs binding and soapBinding to be set. The local bindingStyle hides the field, which is
	 * only assigned once at least one operation was added.
	 */
	protected void parseOperations()
    {
		String bindingStyle = soapBinding.getStyle();
		WsdlUtil.trace(" SoapBindingStyle: " + bindingStyle);
		// A binding with no style, or an empty one, is treated as document style.
		if (bindingStyle == null || bindingStyle.equals(""))
			bindingStyle = "document";

		List bindingOperations = binding.getBindingOperations();
		for (Iterator i=bindingOperations.iterator(); i.hasNext(); )
		{
			// Every operation gets the port-level style, so a binding without a style yields only
			// "document" operations.
			WsdlOperation op = new WsdlOperation((BindingOperation)i.next(), bindingStyle);
			addOperation(op);
		}
		
		// Reached when the binding has no operations; the bindingStyle field then stays unchanged.
		if (operationsList.size() == 0)
			throw new ARWSException("INVALID_WSDL", "Not a single document/literal operation");

		setBindingStyle(bindingStyle);
	}

    public void createMappingDoc(ARSWebService ars, Document docDoc, XMLSchemaParser schemaParser, Definition def, StringBuffer warningBuff)
    {
    	String locationURI = null;

    	// With several SOAPAddress elements the last one wins; with none, the location stays null.
    	for (Iterator i = port.getExtensibilityElements().iterator(); i.hasNext(); )
    	{
    		Object o = i.next();
        	if (o instanceof SOAPAddress)
        		locationURI = ((SOAPAddress)o).getLocationURI();
	   }
		String useStyle = "";
		// This loop runs at most once and takes the use style of the first operation, leaving it
		// empty when there are no operations.
		for (Iterator i=operationsList.iterator(); i.hasNext(); )
		{			
			if ( operationsList.size() > 0 )
			{
				WsdlOperation firstwsdlOperation = operationsList.get(0) ;
				useStyle = firstwsdlOperation.useStyle ;
			}
			break;
		}
    	
    	// bindingStyle is the field, null unless parseOperations or setBindingStyle ran first.
    	ARSPort arsport = new ARSPort(portName, locationURI, ars.getTargetNamespace(), bindingStyle, useStyle);
		for (Iterator i=operationsList.iterator(); i.hasNext(); )
    	{
    		WsdlOperation op = (WsdlOperation)i.next();
    		try
    		{
	    		createOperationDoc(op, docDoc, schemaParser, def, arsport); 
    		}
    		catch (ARWSException e)
    		{
    			// The exception's string form follows the operation name directly, with no
    			// separator.
    			warningBuff.append("WARNING: Ignored method: " + op.getName()+e + System.getProperty("line.separator"));
    		}
    	}
		// The port is added even when every operation was skipped.
		ars.addPort(arsport);
    }
    
	protected void createOperationDoc(WsdlOperation op, Document docDoc, XMLSchemaParser schemaParser, Definition def, ARSPort arsport)
	{
		ARSMapping inputMapping = null, outputMapping = null;
		String inputTopElement = "", outputTopElement = "";
		// Under rpc the wrapper element is the operation name, and the response is the name plus
		// "Response", so "GetUser" gives "GetUserResponse". Encoded use takes the namespace from
		// the SOAP body; otherwise it comes from the port.
		if (op.getBindingStyle().equals("rpc"))
		{
			if (op.getInputMessage() != null)
			{
				inputTopElement = op.getName();
				// The targetNamespace for the toplevel element, 'methodName', this
				// will be defined by the targetNamespace of body child's OM. 
				String namespace = (op.getUseStyle().equals("encoded") ?
								op.getInputBody().getNamespaceURI() : arsport.getTargetNamespace());
				inputMapping = new ARSMapping(schemaParser, op.getInputMessage(), namespace, docDoc, op.getUseStyle());
			}
			if (op. getOutputMessage() != null)
			{
				outputTopElement = op.getName()+"Response";
				// The targetNamespace for the toplevel element, 'methodNameResponse', this
				// will be defined by the targetNamespace of body child's OM. 
				String namespace = (op.getUseStyle().equals("encoded") ?
						op.getOutputBody().getNamespaceURI() : arsport.getTargetNamespace());
				outputMapping = new ARSMapping(schemaParser, op.getOutputMessage(), namespace, docDoc, op.getUseStyle());
			}
		}
		else if (op.getBindingStyle().equals("document"))
		{
			// Document style maps only the first part, using its element's local name, or "" for a
			// part with no element name.
			if (op.getFirstInputPart() != null)
			{
				if (op.getFirstInputPart().getElementName() == null)
				{
					inputTopElement = "";
				}
				else
				{
					inputTopElement = op.getFirstInputPart().getElementName().getLocalPart();
				}
				// set wrapper flag true 
				inputMapping = new ARSMapping(schemaParser, op.getFirstInputPart(), null, docDoc, op.getUseStyle(), true);
			}
			else
			{
				// input document(literal) wrapped and has empty wrapper element.
				inputTopElement = "";
				// With no input part the mapping is built from the input message's local name and
				// an empty element.
				String inpMessageName = op.getInputMessage().getQName().getLocalPart();
				inputMapping = new ARSMapping(inpMessageName, "", docDoc);
			}
			if (op.getFirstOutputPart()!= null)
			{
				if (op.getFirstOutputPart().getElementName() == null)
				{
					outputTopElement = "";
				}
				else
				{
					outputTopElement = op.getFirstOutputPart().getElementName().getLocalPart();
				}

				// The output message name is passed where the input side passes null.
				String outMessageName =  op.getOutputMessage().getQName().getLocalPart();
				// set wrapper flag true 
				outputMapping = new ARSMapping(schemaParser, op.getFirstOutputPart(), outMessageName, docDoc, op.getUseStyle(), true);
			}
		}

		// setup the header mappings
		List inputHeaderList = op.getInputHeaderList();
		// SOAP headers are attached to the input mapping only.
		if (inputMapping != null && inputHeaderList != null && inputHeaderList.size() > 0)
		{
			inputMapping.addSoapHeaderList(schemaParser, inputHeaderList, def);	
		}
		if (inputMapping != null)
		{
			arsport.addMapping(inputMapping);
		}
		// A style other than rpc or document leaves both mappings null and ends in the exception
		// below; by then any input mapping is already added to the port.
		if (outputMapping != null)
		{
			arsport.addMapping(outputMapping);

			// Under rpc with no input message, the input mapping name is "" and its namespace
			// null.
			ARSOperation arsOp = new ARSOperation(op.getName(), op.getSoapActionURI(),
					(inputMapping != null ? inputMapping.getName() : ""),
					inputTopElement,
					(outputMapping != null ? outputMapping.getName() : ""),
					outputTopElement,
					op.getBindingStyle(),
					op.getUseStyle(),
					(inputMapping != null ? inputMapping.getTargetNamespace() : null),
					(outputMapping != null ? outputMapping.getTargetNamespace() : null));
			arsport.addOperation(arsOp);
		}
		else
		{
			throw new ARWSException("INVALID_WSDL", "Output for the operation '"+op.getName()+"' is not defined in WSDL. One-way Webservices are not supported by AR.");
		}
		
	}
}
