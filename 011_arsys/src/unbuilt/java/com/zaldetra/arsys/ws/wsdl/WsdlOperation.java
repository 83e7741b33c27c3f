/*
 * Wraps one WSDL binding operation and reads everything it needs in the constructor: the SOAP body
 * and header extensions of the input and output, the use style, the SOAP action, the abstract
 * operation's input and output messages, and the first part of each message. The getters only
 * return these stored values. bindingStyle and useStyle keep their defaults of "document" and
 * "literal" unless the binding gives a non-empty value. Construction fails with ARWSException when
 * the binding operation has no abstract operation.
 */
package com.zaldetra.arsys.ws.wsdl;

import com.zaldetra.arsys.ws.util.ARWSException;
import com.zaldetra.arsys.ws.util.WsdlUtil;

import java.util.Iterator;

import javax.wsdl.BindingOperation;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;

/**
 * WsdlOperation class wraps and obtains all the required information about operation
 */
public class WsdlOperation 
{
    /**
     * Source for the getOperation and getName calls, which read it on each call rather than
     * storing the results.
     */
    protected BindingOperation bindingOperation = null;
    
    /**
     * Each of these four stays null when the matching binding input or output has no such
     * extension element.
     */
    protected SOAPBody inputBody = null;
    protected SOAPBody outputBody = null;
    protected SOAPHeader inputHeader = null;
    protected SOAPHeader outputHeader = null;
    
    /**
     * Replaced only by a non-null, non-empty constructor argument, so passing null or "" keeps
     * "document".
     */
    protected String bindingStyle = "document";
    protected String useStyle = "literal";
    /**
     * Remains null when the binding operation carries no SOAPOperation extension.
     */
    protected String soapActionURI = null;

    protected Message inputMessage = null;
    protected Message outputMessage = null;

    /**
     * Null when the message is absent or has no parts.
     */
    protected Part firstInputPart = null;
    protected Part firstOutputPart = null;
    
    /**
     * @return bindingOperation
     */
    public BindingOperation getBindingOperation() 
    { 
        return bindingOperation; 
    }

    /**
     * @return operation
     */
    public Operation getOperation() 
    { 
        return bindingOperation.getOperation(); 
    }

    /**
     * @return name
     */
    public String getName()
    {
        return bindingOperation.getName();
    }

    /**
     * @return soapActionURI
     */
    public String getSoapActionURI()
    {
        return soapActionURI;
    }

    /**
     * @return useStyle
     */
    public String getUseStyle()
    {
        return useStyle;
    }

    /**
     * @return bindingStyle (document or rpc)
     */
    public String getBindingStyle()
    {
        return bindingStyle;
    }

    /**
     * @return inputMessage
     */
    public Message getInputMessage()
    {
        return inputMessage;
    }

    /**
     * @return outputMessage
     */
    public Message getOutputMessage()
    {
        return outputMessage;
    }

    /**
     * @return firstInputPart
     */
    public Part getFirstInputPart()
    {
        return firstInputPart;
    }

    /**
     * @return firstOutputPart
     */
    public Part getFirstOutputPart()
    {
        return firstOutputPart;
    }

    /**
     * @return inputBody
     */
    public SOAPBody getInputBody()
    {
        return inputBody;
    }

    /**
     * @return outputBody
     */
    public SOAPBody getOutputBody()
    {
        return outputBody;
    }

    /**
     * @return inputHeader
     */
    public SOAPHeader getInputHeader()
    {
        return inputHeader;
    }

    /**
     * @return outputHeader
     */
    public SOAPHeader getOutputHeader()
    {
        return outputHeader;
    }
    

    /**
     * @param operation
     * @param bindingStyle
     */
    public WsdlOperation(BindingOperation operation,String bindingStyle)
    {
        bindingOperation = operation;

        // An empty string is treated like null, so a binding with no style attribute still reads
        // as document style.
        if (bindingStyle!=null && !bindingStyle.equals(""))
            this.bindingStyle=bindingStyle; 

        // Gather up the inbound/outbound body/headers
        if (bindingOperation.getBindingInput()!=null && bindingOperation.getBindingInput().getExtensibilityElements() != null)
        {
            // The loop overwrites on each match, so if several SOAPBody or SOAPHeader elements
            // appear, only the last of each kind is kept.
            for (Iterator i = bindingOperation.getBindingInput().getExtensibilityElements().iterator(); i.hasNext();)
            {
                Object tmp=i.next();

                if (tmp instanceof SOAPBody)
                    inputBody=(SOAPBody) tmp;
                else if (tmp instanceof SOAPHeader)
                    inputHeader=(SOAPHeader) tmp;
            }
        }

        // Same scan as for the input side, filling the output body and header instead.
        if (bindingOperation.getBindingOutput()!=null && bindingOperation.getBindingOutput().getExtensibilityElements() != null)
        {
            for (Iterator i = bindingOperation.getBindingOutput().getExtensibilityElements().iterator(); i.hasNext();)
            {
                Object tmp=i.next();

                if (tmp instanceof SOAPBody)
                    outputBody=(SOAPBody) tmp;
                else if (tmp instanceof SOAPHeader)
                    outputHeader=(SOAPHeader) tmp;
            }
        }

        // Find out the use style from either input of outputBody
        if (inputBody!=null && inputBody.getUse()!=null && !inputBody.getUse().equals(""))
            useStyle=inputBody.getUse();

        // This check runs after the input one, so the output body wins when both set a use. For
        // example, input "encoded" and output "literal" give "literal".
        if (outputBody!=null && outputBody.getUse()!=null && !outputBody.getUse().equals(""))
            useStyle=outputBody.getUse();

        // Find out the soap action uri
        for (Iterator i = bindingOperation.getExtensibilityElements().iterator(); i.hasNext();)
        {
            // As with the bodies, the last SOAPOperation found decides the action URI.
            Object tmp = i.next();

            if (tmp instanceof SOAPOperation)
                soapActionURI = ((SOAPOperation)tmp).getSoapActionURI();
        }

        javax.wsdl.Operation op = bindingOperation.getOperation();

        // The abstract operation supplies the messages below, so construction stops here without
        // it. The body, header, use and action fields are already filled by then.
        if (op==null)
            throw new ARWSException("INVALID_WSDL","No operation for bindingOperation:"+ bindingOperation.getName()+": Can't get operation");

        WsdlUtil.trace("  Operation name: " + op.getName());

        if (op.getInput() != null) 
            inputMessage = op.getInput().getMessage();

        if (op.getOutput() != null)
            outputMessage = op.getOutput().getMessage();

        // With a null order, WSDL4J returns the parts in the order the message defines them, so
        // index 0 is the first declared part.
        if (inputMessage!=null && inputMessage.getOrderedParts(null) != null && inputMessage.getOrderedParts(null).size() > 0)
            firstInputPart = (Part)inputMessage.getOrderedParts(null).get(0);

        // Mirrors the input case. An operation without an output, such as a one-way call, leaves
        // both the output message and its first part null.
        if (outputMessage!=null && outputMessage.getOrderedParts(null) != null && outputMessage.getOrderedParts(null).size() > 0)
            firstOutputPart = (Part)outputMessage.getOrderedParts(null).get(0);
    }
}
