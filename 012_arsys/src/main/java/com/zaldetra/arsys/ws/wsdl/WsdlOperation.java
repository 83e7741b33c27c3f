/*
 * Wraps a WSDL binding operation and gathers its SOAP binding details and message parts once, in
 * the constructor, so that callers then read them through getters. The constructor scans the
 * binding input and output extensibility elements for SOAP body and header entries and derives the
 * use style from them. It then takes the SOAPAction from the binding operation and resolves the
 * abstract operation's input and output messages and their first ordered parts. Any value the WSDL
 * does not supply keeps its default: document style, literal use, an empty input header list and
 * null for the rest.
 */
package com.zaldetra.arsys.ws.wsdl;

import com.zaldetra.arsys.ws.util.ARWSException;
import com.zaldetra.arsys.ws.util.WsdlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.BindingOperation;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;

/**
 *	Wrapper for WSDL operation
 */
public class WsdlOperation
{
	/**
	 * Return a binding operation
	 */
	public BindingOperation getBindingOperation() { return bindingOperation; }	
	/**
	 * Reads through to the binding operation on every call instead of using a cached field.
	 */
	public Operation getOperation() { return bindingOperation.getOperation(); }	
	public String getName() { return bindingOperation.getName(); }
	public String getSoapActionURI() { return soapActionURI; }
	public String getUseStyle() { return useStyle; }
	public String getBindingStyle() { return bindingStyle; }
	public Message getInputMessage() { return inputMessage; }
	public Message getOutputMessage() { return outputMessage; }
	public Part getFirstInputPart() { return firstInputPart; }
	public Part getFirstOutputPart() { return firstOutputPart; }
	public SOAPBody getInputBody() { return inputBody; }
	public SOAPBody getOutputBody() { return outputBody; }
	public SOAPHeader getInputHeader() { return inputHeader; }
	public List getInputHeaderList() { return inputHeaderList; }
	public SOAPHeader getOutputHeader() { return outputHeader; }

	/**
	 * The underlying wsdl binding operation
	 */
	protected BindingOperation bindingOperation = null;
	protected SOAPBody inputBody = null;
	protected SOAPBody outputBody = null;
	
	/**
	 * Holds every input SOAP header in the order found, while inputHeader keeps only the last one.
	 */
	protected List<SOAPHeader> inputHeaderList = new ArrayList<SOAPHeader>();
	protected SOAPHeader inputHeader = null;
	protected SOAPHeader outputHeader = null;
	
	/**
	 * Replaced only by a non-empty style passed to the constructor.
	 */
	protected String bindingStyle = "document";
	protected String useStyle = "literal";
	protected String soapActionURI = null;
	
	//messages
	protected Message inputMessage = null;
	protected Message outputMessage = null;
	
	//first part of each message
	protected Part firstInputPart = null;
	protected Part firstOutputPart = null;
	
	public WsdlOperation(BindingOperation bindOp, String bindingStyle)
	{
		this.bindingOperation = bindOp;
		
		// A null or empty style keeps the default "document".
		if( bindingStyle != null && ! bindingStyle.equals("") )
			this.bindingStyle = bindingStyle;
		
		if( bindOp.getBindingInput() != null && bindOp.getBindingInput().getExtensibilityElements() != null )
		{
			Iterator inIter = bindOp.getBindingInput().getExtensibilityElements().iterator();
			while (inIter.hasNext())
			{
				Object obj = inIter.next();
				if (obj instanceof SOAPBody)
				{
					// If more than one SOAPBody is listed, the last one found is kept.
					inputBody = (SOAPBody)obj;
				}
				else if (obj instanceof SOAPHeader)
				{	
					inputHeader = (SOAPHeader) obj;
					inputHeaderList.add( inputHeader );
				}
			}
		}
		if( bindOp.getBindingOutput() != null && bindOp.getBindingOutput().getExtensibilityElements() != null )
		{
			Iterator inIter = bindOp.getBindingOutput().getExtensibilityElements().iterator();
			while (inIter.hasNext())
			{
				Object obj = inIter.next();
				if (obj instanceof SOAPBody)
				{
					outputBody = (SOAPBody)obj;
				}
				else if (obj instanceof SOAPHeader)
				{	
					// Output headers are not collected in a list, so only the last one is kept.
					outputHeader = (SOAPHeader) obj;
				}
			}
		}
		
		//use style, output body overrides input body
		if( inputBody != null && inputBody.getUse() != null && ! inputBody.getUse().equals("") )
		{
			useStyle = inputBody.getUse();
		}
		// Checked after the input body, so a non-empty output use wins; for example, input
		// "encoded" with output "literal" gives "literal".
		if( outputBody != null && outputBody.getUse() != null && ! outputBody.getUse().equals("") )
		{
			useStyle = outputBody.getUse();
		}
		
		/*
		 * Get the SOAPAction URI from the binding operation's extensibility elements.
		 */
		List extensibilityList = bindOp.getExtensibilityElements();
		Iterator extIter = extensibilityList.iterator();
		while( extIter.hasNext() )
		{
			Object obj = extIter.next();
			if( obj instanceof SOAPOperation )
			{
				// With several SOAPOperation entries the last action wins; with none,
				// soapActionURI stays null.
				soapActionURI = ((SOAPOperation)obj).getSoapActionURI();
			}
		}
	
		/*
		 * Process the binding operation, find the operation and then the first input and output parts.
		 */
		Operation operation = bindOp.getOperation();
		// Construction fails here even though the body and header fields are already set.
		if (operation == null)
			throw new ARWSException( "INVALID_WSDL", "No operation for bindingOperation:" + bindOp.getName() + ": Can't get operation");
				
		WsdlUtil.trace("  Operation name: "+operation.getName());
		
		//message
		if( operation.getInput() != null )
			inputMessage = operation.getInput().getMessage();
		// An operation with no output leaves outputMessage and firstOutputPart null.
		if( operation.getOutput() != null )
			outputMessage = operation.getOutput().getMessage();
		
		//first parts if not null
		if( inputMessage != null && inputMessage.getOrderedParts(null) != null && inputMessage.getOrderedParts(null).size() > 0 )
			firstInputPart = (Part) inputMessage.getOrderedParts(null).get(0);
		
		// Passing null to getOrderedParts returns all parts in declared order; only the first is
		// kept.
		if( outputMessage != null && outputMessage.getOrderedParts(null) != null && outputMessage.getOrderedParts(null).size() > 0 )
			firstOutputPart = (Part) outputMessage.getOrderedParts(null).get(0);
	}
}
