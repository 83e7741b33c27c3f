package com.zaldetra.arsys.ws.wsdlgen;

import com.zaldetra.arsys.ws.mapping.ARSMapping;
import com.zaldetra.arsys.ws.mapping.ARSOperation;
import com.zaldetra.arsys.ws.mapping.ARSPort;
import com.zaldetra.arsys.ws.mapping.ARSWebService;
import com.zaldetra.arsys.ws.util.ARWSException;
import com.zaldetra.arsys.ws.util.WsdlUtil;
import com.zaldetra.arsys.ws.wsdl.CustomXmlSchemaParser;
import com.ibm.wsdl.extensions.soap.SOAPAddressImpl;
import com.ibm.wsdl.extensions.soap.SOAPBindingImpl;
import com.ibm.wsdl.extensions.soap.SOAPBodyImpl;
import com.ibm.wsdl.extensions.soap.SOAPHeaderImpl;
import com.ibm.wsdl.extensions.soap.SOAPOperationImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class will generate a WSDL document for one or more web services.
 * A webservice contains a port but may contain many. A
 * port always has an associated binding and port type.
 *
 */

public class WsdlGenerator
{
	protected ArrayList <ARSWebService> listWebServices = null; //generate a wsdl for these webservices
	protected Definition def = null;
	protected HashMap<String, String> namespaces = new HashMap<String, String>(); //namespace->prefix
	protected Document outputDoc = null;
	protected LiteralTypesGenerator typesGenerator = null;
	protected CustomXmlSchemaParser schemaParser = null; //parses the referenced schema
	protected boolean isLinked = false;
	protected StringBuffer warnings = new StringBuffer();

	/**
	 * Uri for wsdl namespace
	 */
	final static public String URI_WSDL = "http://schemas.xmlsoap.org/wsdl/";
	/**
	 * name of the auth layer message
	 */
	static public String AUTH_MESSAGE_NAME = "ARAuthenticate";
	/**
	 * name of the auth layer element
	 */
	static public String AUTH_ELEMENT_NAME = "AuthenticationInfo";
	/**
	 * name of the auth layer type
	 */
	static public String AUTH_TYPE_NAME = "AuthenticationInfo";
	
	/**
	 * Constructor for WSDLGenerator - is public
	 * @param service
	 * @param schema
	 * @param warnings
	 */
	public WsdlGenerator(ARSWebService service, String schema, StringBuffer warnings)
	{
		this.listWebServices = new ArrayList<ARSWebService>();
		this.listWebServices.add(service);
		this.warnings = warnings;
		this.schemaParser = new CustomXmlSchemaParser(warnings);
		this.schemaParser.parseSchema(service.getTargetNamespace(), schema);
		this.isLinked = schemaParser.getIsLinked();
	}
	
	/**
	 * For an empty list, schemaParser stays null and the passed warnings buffer is not kept.
	 */
	public WsdlGenerator(ArrayList <ARSWebService> listWebServices, String schema, StringBuffer warnings)
	{
		this.listWebServices = listWebServices;
		if (listWebServices.size() > 0)
		{
			this.warnings = warnings;
			this.schemaParser = new CustomXmlSchemaParser(warnings);
			ARSWebService service = this.listWebServices.get(0);
			this.schemaParser.parseSchema(service.getTargetNamespace(), schema);
			this.isLinked = this.schemaParser.getIsLinked();
		}
	}
	
	/**
	 * this method generates a WSDL for a WebService - is public
	 * @return Document. The WSDL generated
	 */
	
	public Document generateWsdl()
	{
		// With an empty list nothing is built, and null is returned.
		if (listWebServices.size() > 0)
		{
			try
			{
				WSDLFactory wsdlFactory = WSDLFactory.newInstance();
				def = wsdlFactory.newDefinition();
			}
			catch (WSDLException e)
			{
				throw new ARWSException(e);
			}
			
			// The prefix "s0" matches what writeNamespaces gives the first service's target
			// namespace, since the map is empty when service 0 is handled.
			this.typesGenerator = new LiteralTypesGenerator(this.listWebServices.get(0).getTargetNamespace(), "s0");
		
			this.writeNamespaces();
			// Must run before the schema prefixes are copied below, because writeMessage parses
			// each mapping's external schema and adds its namespaces to the parser's prefix map.
			this.writeWebServices();
			Set<String> schemaNamespaces = schemaParser.getNsPrefixMap().keySet();
			for (String namespace : schemaNamespaces)
			{
				// Prefixes taken from the schema overwrite any prefix already recorded for the
				// same namespace.
				String prefix = (String) schemaParser.getNsPrefixMap().get(namespace);
				def.addNamespace(prefix, namespace);
				this.namespaces.put(namespace, prefix);		
			}
			try
			{
				WSDLFactory wsdlFactory = WSDLFactory.newInstance();
				WSDLWriter writer = wsdlFactory.newWSDLWriter();
				// The DOM comes only from def, so the types element is added to it afterwards
				// rather than through def.
				outputDoc = writer.getDocument(def);
			}
			catch (WSDLException e)
			{
				throw new ARWSException(e);
			}
			Element snpschema = typesGenerator.getTypesElement();
			if (snpschema != null)
			{
				// Schemas are embedded only when nothing is linked. isLinked can be switched on by
				// writeMessage during writeWebServices and is never switched back off.
				if (!isLinked)
					schemaParser.emdedSchemas(snpschema);
				typesGenerator.createImports(schemaParser.getExternalNamespaces(), isLinked);
				Element docElem = outputDoc.getDocumentElement();
				// The types element belongs to another document, so it is deep-imported before it
				// goes in as the first child of the definitions element.
				Element newWsdlType = (Element) outputDoc.importNode(snpschema, true);
				docElem.insertBefore(newWsdlType, docElem.getFirstChild());
			}
		}
		return outputDoc;
	}
	
	protected void writeNamespaces()
	{
		
		for (int i = 0; i < this.listWebServices.size(); i++)
		{
			ARSWebService service = (ARSWebService)this.listWebServices.get(i);
			String prefix = "s" + i;
			//write new namespace. Only necessary if a different namespace is used
			if (!namespaces.containsKey(service.getTargetNamespace()))
			{
				def.addNamespace(prefix, service.getTargetNamespace());
				namespaces.put(service.getTargetNamespace(), prefix);
			}
			Collection ports = service.getPorts();
			int j = 0;
			//now loop trought all different target namespaces
			Iterator portItr = ports.iterator();
			while (portItr.hasNext())
			{
				ARSPort port = (ARSPort) portItr.next();
				String namespace = port.getTargetNamespace();
				// Port prefixes are "s", then the service index, then a counter that only moves
				// when a new namespace is added. For service 1 with two new port namespaces, that
				// gives "s10" and "s11".
				prefix = "s" + i + "" + j;
				if (!namespaces.containsKey(namespace))
				{
					def.addNamespace(prefix, namespace);
					namespaces.put(namespace, prefix);
					j++;
				}
			}
		}
		//set target namespace
		def.setTargetNamespace(this.listWebServices.get(0).getTargetNamespace());
		//write soap namespace
		def.addNamespace("soap", URI_WSDL + "soap/");
		this.namespaces.put(URI_WSDL + "soap/", "soap");
		//wsdl namespace
		def.addNamespace("wsdl", URI_WSDL);
		this.namespaces.put("wsdl", URI_WSDL);
		//soap encoding namespace
		def.addNamespace("soapenc", Constants.URI_DEFAULT_SOAP_ENC);
		this.namespaces.put(Constants.URI_DEFAULT_SOAP_ENC, "soapenc");
		//xsd namespace
		def.addNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
		this.namespaces.put("http://www.w3.org/2001/XMLSchema", "xsd");		
		
	}
	
	protected void writeWebServices()
	{		
		for (int i = 0; i < this.listWebServices.size(); i++)
		{
			ARSWebService service = (ARSWebService)this.listWebServices.get(i);
			this.writeService(service);
		}
	}
	
	protected Binding writeBinding(ARSPort port)
	{
		Binding bdg = def.createBinding();
		bdg.setUndefined(false);
		bdg.setQName(new QName(port.getTargetNamespace(), port.getName() + "SoapBinding"));
		
		//now set the soap binding extension element
		SOAPBindingImpl soapBinding = new SOAPBindingImpl();
		soapBinding.setStyle(port.getBindingStyle());
		soapBinding.setTransportURI("http://schemas.xmlsoap.org/soap/http");

		bdg.addExtensibilityElement(soapBinding);
		def.addBinding(bdg);
		return bdg;
	}
	
	protected void writePortType(Binding binding, ARSPort port)
	{
		PortType portType = def.createPortType();
		portType.setUndefined(false);
		portType.setQName(new QName(port.getTargetNamespace(), port.getName() + "PortType"));
		Iterator itr = port.getOperations().iterator();
		while (itr.hasNext())
		{
			ARSOperation operation = (ARSOperation) itr.next();
			//write portType, binding and binding element inside the binding
			Operation wrOp = writeOperation(binding, operation.getName(), port);
			writeMessages(wrOp, operation, port);
			portType.addOperation(wrOp);
		}
		//when we are done with operations, write the auth header
		this.writeAuthenticationMessage(port);
		def.addPortType(portType);
		binding.setPortType(portType);
	}
	
	protected Operation writeOperation(Binding binding, String name, ARSPort port)
	{
		Operation operation = def.createOperation();
		operation.setName(name);
		operation.setUndefined(false);
		// Building the operation also adds its binding operation to the binding, so the two stay
		// paired by name.
		writeBindingOperation (binding, operation, port);
		return operation;
	}
	
	protected void writeAuthenticationHeaderInfo(BindingInput input, ARSPort port)
	{
		QName msgName = new QName(port.getTargetNamespace(), AUTH_MESSAGE_NAME);
		SOAPHeaderImpl extHeader = new SOAPHeaderImpl();
		extHeader.setMessage(msgName);

		// Literal use points at the "parameters" part, which is the part name
		// writeAuthenticationMessage uses for document/literal. Encoded use points at the
		// AuthenticationInfo part. Any other use style sets neither a part nor a use.
		if (port.getUseStyle().equals("literal"))
		{
			extHeader.setUse("literal");
			extHeader.setPart("parameters");
		}
		else if (port.getUseStyle().equals("encoded"))
		{
			extHeader.setPart(AUTH_ELEMENT_NAME);
			extHeader.setUse("encoded");
			LinkedList splitted = new LinkedList();
			splitted.add(Constants.URI_DEFAULT_SOAP_ENC);
			extHeader.setEncodingStyles(splitted);
		}
		input.addExtensibilityElement(extHeader);
	}
	
	protected void writeBindingOperation(Binding binding, Operation operation, ARSPort port)
	{
		BindingOperation bindingOp = def.createBindingOperation();
		BindingInput bindingInput = def.createBindingInput();
		BindingOutput bindingOutput = def.createBindingOutput();
		
		bindingOp.setName(operation.getName());
		
		SOAPOperationImpl oper = new SOAPOperationImpl();
		// For example, namespace "urn:x" and operation "Get" give the action "urn:x/Get".
		oper.setSoapActionURI(port.getTargetNamespace() + "/" + operation.getName());
		oper.setStyle(port.getBindingStyle());
		bindingOp.addExtensibilityElement(oper);
		
		// WRITE BINDING HEADER

		writeAuthenticationHeaderInfo( bindingInput, port );

		// WRITE BINDING BODY

		SOAPBodyImpl extBody = new SOAPBodyImpl();
		extBody.setUse(port.getUseStyle());
		if (port.getUseStyle().equals("encoded"))
		{
			extBody.setNamespaceURI(port.getTargetNamespace());
			// For encoded use, the body namespace starts as the port namespace and is then
			// replaced by the input mapping's root element targetNamespace attribute whenever that
			// root element exists.
			ARSOperation opp = port.getOperation(operation.getName());
			if (opp != null)
			{
				ARSMapping m = port.getMapping(opp.getInputMappingName());
				if (m != null)
				{
					Element elem = m.getRootElement();
					if (elem != null)
						extBody.setNamespaceURI(elem.getAttribute("targetNamespace"));
				}
			}
			//now create the encodings in
			LinkedList splitted = new LinkedList();
			splitted.add(Constants.URI_DEFAULT_SOAP_ENC);
			extBody.setEncodingStyles(splitted);
		}
		//namespaceUri is only set for encoded use
		bindingInput.addExtensibilityElement(extBody);
		// Input and output share the same body object, so any later change to it shows up in both.
		bindingOutput.addExtensibilityElement(extBody);
		
		bindingOp.setBindingInput(bindingInput);
		bindingOp.setBindingOutput(bindingOutput);
		
		binding.addBindingOperation(bindingOp);
	}
		
	protected void writeService(ARSWebService webService)
	{
		Service wsdlservice = def.createService();
		wsdlservice.setQName(new QName(webService.getTargetNamespace(), 
			webService.getName() + "Service"));

		def.addService(wsdlservice);
		Collection ports = webService.getPorts();
		
		if (ports != null && ports.size() > 0)
		{
			//a port references a binding and a port type
			//so these three all correspond to one another
			Iterator itr = ports.iterator();
			while (itr.hasNext())
			{
				ARSPort port = (ARSPort) itr.next();
				//every port writes binding
				//each binding writes messages, port types(contains port type items)
				Binding binding = writeBinding(port);
				writePortType(binding, port);
			
				Port wsdlport = writePort(binding, port);
				wsdlservice.addPort(wsdlport);
			}
		}		
		// Documentation is attached only for a non-empty description. Its element is created in a
		// separate scratch document.
		if (webService.getDescription() != null && !webService.getDescription().equals(""))
		{
			Document doc = WsdlUtil.newDocument();
			Element element = doc.createElement("wsdl:documentation");
			element.appendChild(doc.createTextNode(webService.getDescription()));
			wsdlservice.setDocumentationElement(element);
		}
	}
	
	protected Port writePort(Binding binding, ARSPort port)
	{
		Port wsdlPort  =def.createPort();
		wsdlPort.setBinding(binding);
		wsdlPort.setName(port.getName() + "Soap");

		//Create the standard addresss extensibility element
		SOAPAddressImpl address = new SOAPAddressImpl();
		if (port.getLocationURI() != null && !port.getLocationURI().equals(""))
		{
			address.setLocationURI(port.getLocationURI());
		} else {
			// With no location, the literal token "@LOCATION@" is written as the address.
			address.setLocationURI("@LOCATION@");
		}
		wsdlPort.addExtensibilityElement(address);
		return wsdlPort;
	}
	
	protected void writeMessages(Operation operation,
			ARSOperation arsOperation, ARSPort port)
	{
		//write the input
		Input input = def.createInput();
		Message message = writeMessage(arsOperation.getName() + "SoapIn", arsOperation.getInputTopElement(), port.getMapping(arsOperation.getInputMappingName()), port);
		input.setMessage(message);
		operation.setInput(input);
		def.addMessage(message);
		//write the output
		Message msgOutput = writeMessage(arsOperation.getName() + "SoapOut", arsOperation.getOutputTopElement(), port.getMapping(arsOperation.getOutputMappingName()), port);
		Output output = def.createOutput();
		output.setMessage(msgOutput);
		operation.setOutput(output);
		def.addMessage(msgOutput);
	}
	
	//ok this writes one message
	protected Message writeMessage(String messageName, String topElementName, ARSMapping mapping, ARSPort port)
	{
		//if there is an external schema, then parse it and save it so it can later be imported
		if (mapping.getExternalSchema() != null)
		{
			this.schemaParser.parseSchema(port.getTargetNamespace(), mapping.getExternalSchema());
			if (mapping.isXmlSchemaLinked())
			{
				this.isLinked = true;
			}
		}	
		
		Message message = def.createMessage();
		
		message.setQName(new QName(port.getTargetNamespace(), messageName));
		message.setUndefined(false);
		
		// Document/literal gets a single "parameters" part that refers to the top element. Every
		// other combination gets one typed part per mapped field.
		if (port.getBindingStyle().equals("document") && port.getUseStyle().equals("literal"))
		{
			//write the part of the message that references the element
			Part part = def.createPart();
			part.setElementName(new QName(port.getTargetNamespace(), topElementName));
			part.setName("parameters");
			message.addPart(part);
			//write the element in the typesGenerator
			//but if it is a linked schema, then this is stored inside an alias
			if (mapping.getMappingMode() == 3 || mapping.getMappingMode() == 2)
			{
				typesGenerator.writeLinkedTopLevelElement(topElementName, mapping, schemaParser.getNsPrefixMap());
			}
			else
			{
				typesGenerator.writeTopLevelElement(topElementName, mapping);
			}
		}
		else //rpc style or encoded use
		{
			//we should write one part fore every element
			//loop through all of the elements
			Node elem = ARSMapping.skipToFirstMappingElement(mapping.getMappingElement(), true);
			// Only sibling "element" nodes become parts. Text, comments and other elements are
			// skipped.
			while (elem != null)
			{
				if (elem.getNodeType() == Node.ELEMENT_NODE)
				{
					if ((((Element) elem).getLocalName()).equals("element"))
					{					
						Element element = (Element) elem;
						Part part = def.createPart();
						String fldName = element.getAttribute("name");
						String dataType = element.getAttribute("dataType");
						String fldType = element.getAttribute("complexType");
						String enumValues = element.getAttribute("enumValues");
						String tns = element.getAttribute("targetNamespace");
						if (tns == null || tns.equals(""))
						{
							tns = port.getTargetNamespace();
						}
						//decide the type: is it simpletype or custom type
						//get from the mapping in the map node
						if (fldType != null && !fldType.equals(""))
						{
							//custom type
							part.setTypeName(new QName(tns, fldType));
							// A complex type is written into the generated types only when it is
							// in the port's own namespace.
							if (tns.equals(port.getTargetNamespace()))
							{
								typesGenerator.writeMappingGlobalComplexType(element, fldType);							
							}
						}
						else if (dataType != null && !dataType.equals(""))
						{
							if (enumValues != null && !enumValues.equals(""))
							{
								//this should be an enumeration
								Element enumeration = this.typesGenerator.writeMappingGlobalEnumType(element);
								part.setTypeName(new QName(port.getTargetNamespace(), enumeration.getAttribute("name"))); 
							}
							else 
							{
								//one of the xsd types
								part.setTypeName(new QName("http://www.w3.org/2001/XMLSchema", dataType));
							}
						}
						else 
						{
							//an element without a type: generate a complex type named after the field
							part.setTypeName(new QName(port.getTargetNamespace(), fldName + "Type"));
							typesGenerator.writeMappingGlobalComplexType(element, fldName + "Type");
						}
						//and set the part name
						part.setName(fldName);
						message.addPart(part);
					}
				}
				//now go to the next field
				elem = elem.getNextSibling();
			}
		}
		return message;
	}
	
	protected void writeAuthenticationMessage(ARSPort port)
	{
		Message message = def.createMessage();
		
		message.setQName(new QName(port.getTargetNamespace(), AUTH_MESSAGE_NAME));
		message.setUndefined(false);
		Part part = def.createPart();
		
		// The part is added before it is filled in. It is the same object, so the settings below
		// still reach the message.
		message.addPart(part);

		// Document/literal refers to an element named AuthenticationInfo. Every other combination
		// refers to a type with that name.
		if (port.getBindingStyle().equals("document") && 
				port.getUseStyle().equals("literal"))
		{
			part.setElementName( new QName(port.getTargetNamespace(), AUTH_ELEMENT_NAME));
			part.setName("parameters");
			typesGenerator.writeAuthenticationElem();
		}
		else {
			part.setTypeName( new QName(port.getTargetNamespace(), AUTH_TYPE_NAME));
			part.setName(AUTH_ELEMENT_NAME);
			typesGenerator.writeAuthenticationType();
		}
		def.addMessage(message);
	}
}
