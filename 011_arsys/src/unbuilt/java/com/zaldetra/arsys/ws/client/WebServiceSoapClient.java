/*
 * Sends one SOAP request built from string inputs and returns the first element inside the
 * response Body as a serialized XML string. call parses the operation document and builds a SOAP
 * 1.1 and a SOAP 1.2 envelope from the same body. It moves the input's children under the
 * operation's top-level element and turns a leading SOAPHeader into envelope headers. It invokes
 * with 1.1 and resends the 1.2 envelope only on a version-mismatch fault, then copies the
 * response's first Body element into a new ROOT element. removePasswordFromString masks passwords
 * in logged text, copyNode rebuilds RPC-style bodies, and the static timeout is shared by every
 * call.
 */
package com.zaldetra.arsys.ws.client;

import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.ws.mapping.ARSOperation;
import com.zaldetra.arsys.ws.util.WsdlUtil;

import java.io.StringReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.message.Text;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.DOM2Writer;
import org.apache.axis.utils.Mapping;
import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Static members only, so any state, such as timeout, is shared by all callers.
 */
public class WebServiceSoapClient {
        /**
         * Positions in the String[] passed to call; the test methods fill the array in this order.
         */
        public final static int WS_IDENTIFIER			= 0;
        public final static int WS_JAVA_CLASSNAME		= 1;
        public final static int WS_JAVA_METHOD_NAME		= 2;
		public final static int WS_JAVA_METHOD_PARAMLIST 	= 3;
	
	/**
	 * call reads only WS_NAME, WS_OPERATION_DOC, WS_ENDPOINT_URI, WS_TARGETNS and WS_INPUT_DOC
	 * from this group; indexes 0 to 4, 9 and 10 are filled by callers but never read here.
	 */
	public final static int WS_WSDL_URL 					= 4;
	public final static int WS_NAME						= 5;
	public final static int WS_OPERATION_DOC 				= 6;
	public final static int WS_ENDPOINT_URI				= 7;
	public final static int WS_TARGETNS 					= 8;
	public final static int WS_INPUT_MAP 					= 9;	
	public final static int WS_OUTPUT_MAP 					= 10;
	public final static int WS_INPUT_DOC					= 11;
	
	/**
	 * Read only when the array length equals WS_MAX_PARAMS exactly, so a 12-element array like the
	 * test methods' carries no auth or code set.
	 */
	public final static int WS_AUTH_USER					= 12;
	public final static int WS_AUTH_PASSWD					= 13;
	
	public final static int WS_SERVER_CODESET				= 14;
	
	// Number of inputs when auth user, password and server code set are supplied
	public final static int WS_MAX_PARAMS					= 15;
	/**
	 * Seconds; call multiplies by 1000 for Axis, so 40 becomes 40000 ms, and 0 leaves the Axis
	 * default in place.
	 */
	public	static int  timeout 					= 40; 

	//Removes the password string from the SOAP Request. So that it does not print passwords on the server console. 
	private static String removePasswordFromString(ARPluginContext arContext, ARPluginInfo arPluginInfo, String soapEnv) throws Exception
	{

		// Masks the first password element span for logging; the text sent on the wire is never
		// altered, and on any exception it logs at level 2 and rethrows.
		int startCount = 0;
		int endCount = 0;
		// Greedy and case-insensitive, and . stops at line breaks, so one match runs from the
		// first "password>" to the last closing tag ending in "password>" on that line.
		Pattern pattern = Pattern.compile("password>(.*)</(.*)(password)>", Pattern.CASE_INSENSITIVE);
		String newSoapEnv = "";

		try
		{
			//find the start and ending position of the passwords' non namespace prefixed tag
			Matcher matcher = pattern.matcher(soapEnv);
			// With no password element the input string is returned unchanged.
			if (matcher.find())
			{
				startCount = matcher.start();
				endCount = matcher.end();
			}
			
			else
				return soapEnv;
			
			// For "<a><password>secret</password></a>" the match is "password>secret</password>",
			// starting just after "<", so the "<" stays in the prefix.
			String param_string = matcher.group();
			
			//find the position of the starting and ending of the actual password i.e "password_1" as below 
			//      <SOAP-ENV:Body>  <password>password_1</password>
			String regPasword = ">(.*)</";
			// Also greedy, so everything from the first ">" to the last "</" inside the match is
			// masked as one piece.
			Pattern pattern2 = Pattern.compile(regPasword);
			Matcher password = pattern2.matcher(param_string);
			String paramVal = "";
			
			if (password.find())
			{
				//replace the password with a fixed mask
				String stars = ">****</";
				// "password>secret</password>" becomes "password>****</password>".
				paramVal = password.replaceAll(stars);
				
			}
			
			// Splices the masked span back in, giving "<a><password>****</password></a>" for the
			// example above.
			String prefix = soapEnv.substring(0, startCount);
			String suffix = soapEnv.substring(endCount, soapEnv.length());
			newSoapEnv = prefix + paramVal + suffix;
			
			return newSoapEnv;
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
			arContext.logMessage(arPluginInfo, 2, exp.toString());
			System.err.println(exp.toString());
			throw exp;
		}
		
	}
	/**
	 * Takes the plug-in context and the positional inputs and returns the response as XML rooted
	 * at a ROOT element in the target namespace. Returns "" when Axis reports a null response.
	 * Every other exception is logged and rethrown.
	 */
	public static String call(ARPluginContext arContext,
			ARPluginInfo arPluginInfo, String[] inputs) throws Exception {
		try
		{
		Service service = null;
		Call call = null;
		URL endpoint = null;
		String ret = "";

		// The test methods pass null for arContext, and the logMessage calls below run on it.
		String soapService = inputs[WS_NAME];
		String soapURL = inputs[WS_ENDPOINT_URI];
		String soapNamespace = inputs[WS_TARGETNS];
		String operationDoc = inputs[WS_OPERATION_DOC];
		String inputDocument =  inputs[WS_INPUT_DOC];
		
		String authUser = null;
		String authPassword = null;
		String serverCodeSet = null;
		// Exactly WS_MAX_PARAMS elements enable the three optional fields; any other length leaves
		// them null.
		if (inputs.length == WebServiceSoapClient.WS_MAX_PARAMS)
		{
			authUser = 	inputs[WS_AUTH_USER];
			authPassword = 	inputs[WS_AUTH_PASSWD];
			serverCodeSet = inputs[WS_SERVER_CODESET];
		}

		// The operation document supplies the SOAPAction, operation name, input top element and
		// binding style.
		Document d = WsdlUtil.newDocument(new InputSource(new StringReader(operationDoc)));
		ARSOperation op = new ARSOperation(d.getDocumentElement());
		String soapAction = op.getSoapActionURI();
		String soapMethod = op.getName();
		arContext.logMessage(arPluginInfo, 0, "soapService = " + soapService);
		arContext.logMessage(arPluginInfo, 0, "soapMethod = " + soapMethod);
		arContext.logMessage(arPluginInfo, 0, "soapURL = " + soapURL);
		arContext.logMessage(arPluginInfo, 0, "soapNamespace = " + soapNamespace);
		
		// Remove password string from the SOAP Request and then print it on console.
		String newSoapEnv = removePasswordFromString(arContext, arPluginInfo, inputDocument);
		    
		// Logs the masked copy; inputDocument itself is still parsed and sent with its real
		// password.
		arContext.logMessage(arPluginInfo, 0, "soapInputDocument = " + newSoapEnv);
		arContext.logMessage(arPluginInfo, 0, "soapOperationDoc = " + operationDoc);
		arContext.logMessage(arPluginInfo, 0, "soapAction = " + soapAction);
		arContext.logMessage(arPluginInfo, 0, "soapMethod = " + soapMethod);
		
		if (inputs.length == WebServiceSoapClient.WS_MAX_PARAMS)
		{
			arContext.logMessage(arPluginInfo, 0,
			"URL Auth User = " +  inputs[WS_AUTH_USER]);
			arContext.logMessage(arPluginInfo, 0,
			"URL Auth Password = <hidden>");
			arContext.logMessage(arPluginInfo, 0,
			"ServerCodeSet = " +  inputs[WS_SERVER_CODESET]);
		}
		arContext.logMessage(arPluginInfo, 0, "Number of inputs = " + inputs.length);

		// One Service and Call per invocation; the same Call is reused for the SOAP 1.2 retry.
		service = new Service();
		call = (Call) service.createCall();
                // An empty or null soapActionURI, as in the price lookup test, leaves SOAPAction
                // use off.
                if (soapAction != null && !soapAction.equals(""))
		{
		    call.setUseSOAPAction(true);
		    call.setSOAPActionURI(soapAction);
                }
		endpoint = new URL(soapURL);
		call.setTargetEndpointAddress(endpoint);

		call.setOperationName(soapMethod);
		//Add the Username and Password for Site/Proxy Auth if present 
		if (authUser != null && authPassword != null)
		{
		    // Both values must be non-empty, so an empty password disables HTTP auth entirely.
		    if (!authUser.equals("") && !authPassword.equals(""))
		    {
			arContext.logMessage(arPluginInfo, 0, 
					"Setting user and password for site / proxy auth, username" + authUser);
			call.setUsername(authUser);
			call.setPassword(authPassword);
		    }
		}

		if(timeout != 0){
		        call.setTimeout(new Integer( (timeout * 1000)));
        	}

		StringReader sr = new StringReader(inputDocument);
                Document xmlinputDoc = XMLUtils.newDocument(new InputSource(sr));
		
		//Create a SOAP 1.1 envelope and a SOAP 1.2 envelope
		SOAPEnvelope envelope = new SOAPEnvelope();
		// Both envelopes are filled now so the 1.2 one is ready if the 1.1 call gets a version
		// mismatch.
		SOAPEnvelope envelope12 = new SOAPEnvelope(SOAPConstants.SOAP12_CONSTANTS);

		// If the inputDocument is of the following form:
		// <?xml version="1.0" encoding="UTF-8"?>
		// <ROOT xmlns="...">
		// <val1>..</val1>
		// <val2>..</val2>
		// </ROOT>
		//
		// we need to wrap it with an additional element which has the name of the
		// top-level element in the wsdl doc.
		Element rootElem = xmlinputDoc.getDocumentElement();

		NodeList childNodes = rootElem.getChildNodes();

		// Replaces the input's root with the operation's top-level element in soapNamespace; for
		// the ticket test, ROOT's children end up under a GenerateTicket element.
		Element newRootElem = 
			xmlinputDoc.createElementNS(soapNamespace, op.getInputTopElement());
		
		// Moving a child removes it from the live list, so always take the first one
		int childCount = childNodes.getLength();
		// The count is read first because each append removes the node from the live childNodes
		// list.
		for (int i=0; i<childCount; i++) {
			newRootElem.appendChild(childNodes.item(0));
		}

		// Finally, copy the attributes 
		NamedNodeMap nodeMap = rootElem.getAttributes();
		int nodeMapCount = nodeMap.getLength();
		// Copies namespace declarations, including an xmlns="NONAMESPACE" marker, so copyNode can
		// still see them on the new root.
		for (int i=0; i<nodeMapCount; i++) {
			Attr attr = (Attr)nodeMap.item(i).cloneNode(true);
			newRootElem.setAttributeNode(attr);
		}

		//process SOAP header
		Element headerElem = getFirstChildElement(newRootElem);
		// Only a SOAPHeader that is the first child element becomes headers; the first call
		// detaches it from newRootElem.
		processSOAPHeader(
			envelope,
			headerElem
			);
		// The header element is already detached by now, so this call only adds the same child
		// elements to the 1.2 envelope.
		processSOAPHeader(
			envelope12,
			headerElem
			);
		//Now replace the root element of inputDocument
		xmlinputDoc.replaceChild(newRootElem, rootElem);

		// Document style sends the rebuilt DOM element as the body as-is.
		SOAPBodyElement root = new SOAPBodyElement(
			xmlinputDoc.getDocumentElement()
			);
		// For RPC style the body element is rebuilt by copying the document element
		if (op.getBindingStyle().equals("rpc"))
		{	
			// RPC style copies the tree into Axis MessageElements with prefixes kept; an
			// xmlns="NONAMESPACE" marker strips namespaces from the children below it.
			root = new SOAPBodyElement();
			WebServiceSoapClient.copyNode(root, xmlinputDoc.getDocumentElement(), true);
		}	

		// The same body element object goes into both envelopes, so the namespace set next applies
		// to both.
		envelope.addBodyElement(root);
		envelope12.addBodyElement(root);
		//set the default namespace of root to the targetNS
		root.setNamespaceURI(soapNamespace);

		// Remove password string from the SOAP Request and then print it on console.
		newSoapEnv = removePasswordFromString(arContext, arPluginInfo, envelope.toString());

		// Logs the masked 1.1 envelope, which holds the SOAPHeader content too.
		arContext.logMessage(arPluginInfo, 0, "Input Env = "  + newSoapEnv);

		Object[] output = null;
		arContext.logMessage(arPluginInfo, 0, "About to invoke");
		SOAPEnvelope out_envelope;
		try
		{
		    // There is no explicit SetFaultOnNoResponse method available in the Axis API,
		    // so it is set as a property on the call.
		    call.setProperty("call.FaultOnNoResponse", new Boolean(true));
		    
		    // The 1.1 envelope is always tried first.
		    out_envelope = call.invoke(envelope);
		}
		catch (AxisFault af)
		{
			arContext.logMessage(arPluginInfo,
				2, af.toString());
				
				// Only the SOAP 1.1 VersionMismatch fault code leads to a retry in SOAP 1.2.
				QName mismatchCode = SOAPConstants.SOAP11_CONSTANTS.getVerMismatchFaultCodeQName();
				
				// We are looking for a version mismatch error explicitly...
				if(!af.getFaultCode().equals(mismatchCode))
				{
			
					ret = 	"";
					// Matches the message text exactly; only this case returns the empty string
					// instead of throwing.
					if (af.getMessage().equals("Null response message!"))
					{
						arContext.logMessage(arPluginInfo,
						0, "AxisFault returned null response message for webservice " +
						soapService + " Request " + soapMethod);
						return ret;
					}
					else
					{
						throw af;
					}
				}

				// On a version mismatch error, retransmit the message as SOAP 1.2
				
				newSoapEnv = removePasswordFromString(arContext, arPluginInfo, envelope12.toString());
				
				arContext.logMessage(arPluginInfo, 0, "Upgraded Soap 12 Env = "  + newSoapEnv);
				arContext.logMessage(arPluginInfo, 0, "About to re-invoke");
				
				// A fault from the 1.2 retry is not caught here and goes to the outer handler.
				out_envelope = call.invoke(envelope12);					
		}

		arContext.logMessage(arPluginInfo, 0, "Finished invoking");
		arContext.logMessage(arPluginInfo, 0, 
		"Output Envelope = " + out_envelope);

		//Return the Output document. The returned document needs to be modified to replace the
		//<out-params> as the top-level element with the name of the output mapping... 

		Element outDoc = out_envelope.getAsDOM();
		
		/*
                The return will have three children, these are:
                        <prefix-xxxx:Header>
                        <prefix-xxxx:Body>
                                <MessageElement name>
                                        <params>
                        <prefix-xxx:Fault>

		Return only the <Body> Element and strip away the Fault element. Basically just
		work with the <Body> element.
		*/


		Node bodyElem = outDoc.getFirstChild();
		
		// Finds the first child element of the envelope whose local name is Body, skipping Header
		// and whitespace; the code below needs a Body to be present.
		while (bodyElem != null ) 
		{
		    if (bodyElem.getNodeType() == Node.ELEMENT_NODE && 
			    ((Element)bodyElem).getLocalName().equals("Body")) 
		    {
			break;
		    }
		    bodyElem = bodyElem.getNextSibling();
		}

		//Get the first Element child
		Node firstChild = bodyElem.getFirstChild();
		
		// de is the first element in the Body, such as the operation's response wrapper.
		while ( firstChild != null &&	
			firstChild.getNodeType() != Node.ELEMENT_NODE)
			firstChild = firstChild.getNextSibling();

		Element de = (Element)firstChild;
		Document d2 = de.getOwnerDocument();
		NodeList deChildren = de.getChildNodes();
		
		// The result root is always named ROOT in the request's target namespace, whatever the
		// response wrapper is called.
		Element newRoot = d2.createElementNS(soapNamespace, "ROOT");
		
		childCount = deChildren.getLength();
		
		// When the wrapper holds only text, the wrapper itself is moved under ROOT, giving
		// <ROOT><wrapper>text</wrapper></ROOT>; otherwise its children are cloned directly under
		// ROOT.
		if (childCount == 1 && deChildren.item(0).getNodeType() != Node.ELEMENT_NODE) 
			newRoot.appendChild(de);
		else
			for (int i=0; i<childCount; i++) 
			{
			// Children in the SOAP 1.2 RPC namespace, such as an rpc:result marker, are dropped;
			// children with no namespace are kept.
			Node n = deChildren.item(i).cloneNode(true);
			
			// Don't copy the RPC Headers
			String namespace = n.getNamespaceURI();
			
			if (namespace == null)
				newRoot.appendChild(n);
			
			else if (!namespace.equals("http://www.w3.org/2003/05/soap-rpc")){
				newRoot.appendChild(n);
			}
			}
				
		
		// Finally, copy the attributes of the envelope element and the 'params' element
		nodeMap = outDoc.getAttributes();
		// Envelope attributes come first and wrapper attributes second, so a wrapper attribute
		// with the same name replaces the envelope's.
		nodeMapCount = nodeMap.getLength();
		for (int i=0; i<nodeMapCount; i++) {
			Attr attr = (Attr)nodeMap.item(i).cloneNode(true);
			newRoot.setAttributeNode(attr);
		}
		nodeMap = de.getAttributes();
		nodeMapCount = nodeMap.getLength();
		for (int i=0; i<nodeMapCount; i++) {
			Attr attr = (Attr)nodeMap.item(i).cloneNode(true);
			newRoot.setAttributeNode(attr);
		}

		// Serializes only ROOT and its subtree, which is what call returns and logs.
		ret = DOM2Writer.nodeToString(newRoot, false);

		arContext.logMessage(arPluginInfo, 0,ret);
		
		return ret;
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
			arContext.logMessage(arPluginInfo, 2, exp.toString());
			System.err.println(exp.toString());
			throw exp;
		}

	}

	/**
	 * Recursively copies a DOM element into an Axis MessageElement, handling its name, its
	 * attributes and its children. With prefixPreserved false, every element in the subtree gets a
	 * null namespace. In test_rpc the wrapped GetZipCode element carries xmlns="NONAMESPACE", so
	 * street, city and state are copied with no namespace.
	 */
	private static void copyNode(MessageElement msgElement, Node docNodeElem, boolean prefixPreserved) {

		// We need to ignore the xmlns="NONAMESPACE" attribute before we copy
		boolean ignoreNonNS = !prefixPreserved;
		// Kept names take the node's namespace and prefix; the local name is null for nodes built
		// without namespace support, so the node name is used instead.
		if (prefixPreserved) {
			msgElement.setPrefix(docNodeElem.getPrefix());

			if (docNodeElem.getLocalName() != null)
				msgElement.setQName(new QName(docNodeElem.getNamespaceURI(), docNodeElem.getLocalName()));
			else
				msgElement.setQName(new QName(docNodeElem.getNamespaceURI(), docNodeElem.getNodeName()));
		} 
		else 
		{
			if (docNodeElem.getLocalName() != null)
				msgElement.setQName(new QName(null,docNodeElem.getLocalName()));
			else
				msgElement.setQName(new QName(null, docNodeElem.getNodeName()));
		}
	
		// Once ignoreNonNS is true it stays true for this element's whole subtree.
		NamedNodeMap nodeMap = docNodeElem.getAttributes();
		for (int i = 0; i < nodeMap.getLength(); i++) {
			Node attr = nodeMap.item(i);

			// Any attribute whose value is exactly NONAMESPACE is dropped and switches the
			// children to namespace-less copies, whatever its name.
			if (attr.getNodeValue().equals("NONAMESPACE"))
			{
				ignoreNonNS = true;
				continue;
			}
			// Prefixed xmlns declarations are added both as prefix mappings and, below, as
			// ordinary attributes.
			if (attr.getNamespaceURI() != null && 
			    attr.getPrefix() != null && 
			    attr.getNamespaceURI().equals("http://www.w3.org/2000/xmlns/") && 
			    "xmlns".equals(attr.getPrefix()))
				msgElement.addMapping(new Mapping(attr.getNodeValue(),attr.getLocalName()));
			
			// A missing attribute namespace is passed as "" rather than null.
			if (attr.getLocalName() != null)
			    msgElement.addAttribute(attr.getPrefix(), 
				(attr.getNamespaceURI() != null ? attr.getNamespaceURI() : ""), attr.getLocalName(), attr.getNodeValue());
			else if (attr.getNodeName() != null )
				msgElement.addAttribute(
				    attr.getPrefix(), 
				    (attr.getNamespaceURI() != null ? attr.getNamespaceURI() : ""), 
				    attr.getNodeName(), 
				    attr.getNodeValue() );
		}

		NodeList nl = docNodeElem.getChildNodes();

		for (int i = 0; i < nl.getLength(); ++i) {
			Node child = nl.item(i);
			// Text, CDATA and comments all become Axis Text nodes; all other node types are copied
			// as elements by recursion.
			if ((child.getNodeType() == Node.TEXT_NODE)
					|| (child.getNodeType() == Node.CDATA_SECTION_NODE)
					|| (child.getNodeType() == Node.COMMENT_NODE)){
				msgElement.appendChild(new Text((CharacterData)child));
			} else {
				MessageElement me = new MessageElement();
				msgElement.appendChild(me);
				
				// The flag comes from this element's attributes or from its parent, and applies to
				// each child subtree.
				if (ignoreNonNS)
				    copyNode(me, child, false);
				else
				    copyNode(me, child, true);
			}
		}
	}

	/**
	 * Returns the first child that is an element, skipping text and comments, or null when there
	 * is none.
	 */
	public static Element 
			getFirstChildElement(Node elemNode) 
	{
		
		Node n = elemNode.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		
		return (Element) n;
		
	}

	//Process the passed SOAPHeader element, which has the format:
	//<SOAPHeader>
	//     <elementName>
	//          </>
	//</SOAPHeader>
	//
	//It is removed from the body and each of its child elements is promoted to a SOAPHeaderElement
	public static void 
		processSOAPHeader(
		SOAPEnvelope theEnvelope,
		Element el
		) 
	{
		// Does nothing for null or for any element not locally named SOAPHeader, so a body with no
		// header is left unchanged.
		if (el == null || !el.getLocalName().equals("SOAPHeader")) 
			return;

		//Remove SOAPHeader from the SOAPBody
		if (el.getParentNode() != null)
			el.getParentNode().removeChild(el);

		//We need to add each child of the soapheader

		NodeList pl = el.getChildNodes();
		
		// Each child element becomes its own header; text nodes between them are skipped.
		if (pl != null && pl.getLength() != 0) {
			for (int i=0; i<pl.getLength(); ++i) {
			Node n = pl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element nel = (Element)pl.item(i);
				
				// If it is a SOAP header Auth element with an empty userName, ignore it
				if (nel.getLocalName().equals("AuthenticationInfo")) {
				// An AuthenticationInfo header whose first child element is an empty userName is
				// left out of the envelope.
				Element childEl = getFirstChildElement(nel);
				if (childEl.getLocalName().equals("userName")) {
					if (!childEl.hasChildNodes()) {
					continue;
					}
				}
				}
				
				// The same DOM element is wrapped again for each envelope passed in.
				theEnvelope.addHeader(new SOAPHeaderElement(nel));
			}
			}
		}		
	}


    /*
    **
    ** Manual test entry point
    **
    */
    public static void
    main(String[] args) throws Exception {
	
	// Runs one sample call chosen by the first argument; any other argument pattern prints usage.
	if (args.length == 2 && args[0].equals("convertNumberToWords"))
	    convertNumberToWords(Integer.parseInt(args[1]));
	else if (args.length == 2 && args[0].equals("getBookPriceByISBN"))
	    getBookPriceByISBN(args[1]);
	else if (args.length == 1 && args[0].equals("getSecurityToken"))
	    getSecurityToken();
	else {
	    System.out.println("Usage:");
	    System.out.println(
	    "   java WebServiceSoapClient convertNumberToWords 28"
	    );
	    System.out.println(
	    "   java WebServiceSoapClient getBookPriceByISBN 1-57610-872-4"
	    );
	}
    }

    /**
     * Builds a 14-element input array for an RPC call, so call reads none of the optional fields,
     * including the username and password given here.
     */
    public static String 
    test_rpc() throws Exception {
	String guid = "c4245525-eeff-460b-a51a-79820047329f";
	String cname = "WebServiceSoapClient";
	String mname =  "call";
	String mparamlist = "([Ljava/lang/String;)Ljava/lang/String;";
	String wsdlurl = "http://vendor.example/soap12/RpcEncoded/GetZipCode";
	String wsname = "RpcEncoded";
	String opdoc = "<operation name=\"GetZipCode\" type=\"create\" useStyle=\"encoded\" bindingStyle=\"rpc\" soapActionURI=\"http://vendor.example/soap12/RpcEncoded/GetZipCode\"><inputMapping name=\"NumToWords_EnglishRequest\" topLevelElement=\"GetZipCode\"/><outputMapping name=\"GetZipCodeResponse\" topLevelElement=\"GetZipCodeResponse\"/></operation>";
	String endpoint = "http://qa-host.example:4040/Csharp_7.1/soap12/RpcEncoded.asmx";
	String targetNS = "http://vendor.example/soap12/RpcEncoded";
	String inputmap = "dummy-inputMap";
	String outputmap = "dummy-outputMap";
	// The NONAMESPACE default namespace makes copyNode send street, city and state without a
	// namespace.
	String inputs = "<ROOT xmlns=\"NONAMESPACE\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><street xsi:type=\"xsd:string\"/><city xsi:type=\"xsd:string\">San Jose</city><state xsi:type=\"xsd:string\">CA</state></ROOT>";
	String username = "Demo";
	String password = "";
	
	return 
	    (call(null, 
		null, 
		new String[] {guid, cname, mname, mparamlist, wsdlurl, wsname, opdoc, endpoint, targetNS, inputmap, outputmap, inputs, username, password }));
    }

	    
	    /**
	     * Sends the number as an xsd:int element; for 28 the input becomes <ROOT ...><aNumber
	     * xsi:type="xsd:int">28</aNumber></ROOT>.
	     */
	    public static String 
    convertNumberToWords(int anum) throws Exception {
	String guid = "c4245525-eeff-460b-a51a-79820047329f";
	String cname = "WebServiceSoapClient";
	String mname =  "call";
	String mparamlist = "([Ljava/lang/String;)Ljava/lang/String;";
	String wsdlurl = "http://www.tankebolaget.se/scripts/NumToWords.dll/wsdl/INumToWords";
	String wsname = "INumToWordsservice";
	String opdoc = "<operation name=\"NumToWords_English\" type=\"create\" useStyle=\"encoded\" bindingStyle=\"rpc\" soapActionURI=\"urn:NumToWordsIntf-INumToWords#NumToWords_English\"><inputMapping name=\"NumToWords_EnglishRequest\" topLevelElement=\"NumToWords_English\"/><outputMapping name=\"NumToWords_EnglishResponse\" topLevelElement=\"NumToWords_EnglishResponse\"/></operation>";
	String endpoint = "http://www.tankebolaget.se/scripts/NumToWords.dll/soap/INumToWords";
	String targetNS = "urn:NumToWordsIntf-INumToWords";
	String inputmap = "dummy-inputMap";
	String outputmap = "dummy-outputMap";
	// The default namespace equals targetNS, so the aNumber element is already in the target
	// namespace before wrapping.
	String inputs = 
	    "<ROOT xmlns=\"urn:NumToWordsIntf-INumToWords\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
	inputs += "<aNumber xsi:type=\"xsd:int\">";
	inputs += String.valueOf(anum);
	inputs += "</aNumber>";
	inputs += "</ROOT>";

	return 
	    (call(null, 
		null, 
		new String[] {guid, cname, mname, mparamlist, wsdlurl, wsname, opdoc, endpoint, targetNS, inputmap, outputmap, inputs }));
    }

    /**
     * Sends the ISBN as a prefixed element under an RPC binding; with no soapActionURI, call
     * leaves SOAPAction off.
     */
    public static String 
    getBookPriceByISBN(String isbn) throws Exception {
	String guid = "c4245525-eeff-460b-a51a-79820047329f";
	String cname = "WebServiceSoapClient";
	String mname =  "call";
	String mparamlist = "([Ljava/lang/String;)Ljava/lang/String;";
	String wsdlurl = "http://www.xmethods.net/sd/2001/BNQuoteService.wsdl";
	String wsname = "BNQuoteService";
	String opdoc = "<operation name=\"getPrice\" type=\"create\" useStyle=\"encoded\" bindingStyle=\"rpc\"><inputMapping name=\"getPriceRequest\" topLevelElement=\"getPrice\"/><outputMapping name=\"getPriceResponse\" topLevelElement=\"getPriceResponse\"/></operation>";
	String endpoint = "http://services.xmethods.net:80/soap/servlet/rpcrouter";
	String targetNS = "urn:xmethods-BNPriceCheck";
	String inputmap = "dummy-inputMap";
	String outputmap = "dummy-outputMap";
	// The ns1 prefix is declared on ROOT and copied onto the wrapper, which copyNode needs in
	// order to keep the ns1:isbn name.
	String inputs = 
	    "<ROOT xmlns=\"urn:BNQuoteService\" xmlns:ns1=\"urn:xmethods-BNPriceCheck\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"  >";
	inputs += "<ns1:isbn xsi:type=\"xsd:string\">";
	inputs += isbn;
	inputs += "</ns1:isbn>";
	inputs += "</ROOT>";

	return 
	    (call(null, 
		null, 
		new String[] {guid, cname, mname, mparamlist, wsdlurl, wsname, opdoc, endpoint, targetNS, inputmap, outputmap, inputs }));
    }

	    
    /**
     * Document-literal sample whose input starts with a SOAPHeader, which exercises the header
     * path in call.
     */
    public static String 
    getSecurityToken() throws Exception {
	String guid = "c4245525-eeff-460b-a51a-79820047329f";
	String cname = "WebServiceSoapClient";
	String mname =  "call";
	String mparamlist = "([Ljava/lang/String;)Ljava/lang/String;";
	String wsdlurl = "D:\\dev\\files\\bugs\\MarimbaSecurityTicketService1115.wsdl";
	String wsname = "SecurityTokenServiceService";
	String opdoc = 
	    "<operation name=\"GenerateTicket\" type=\"create\" useStyle=\"literal\" bindingStyle=\"document\"><inputMapping name=\"GenerateTicket\" topLevelElement=\"GenerateTicket\"/><outputMapping name=\"GenerateTicketReturn\" topLevelElement=\"GenerateTicketResponse\"/></operation>";
	String endpoint = "http://tickets.vendor.example:8888/shell/services/SecurityTicketService";
	String targetNS = "http://www.vendor.example/schemas/scm/cms/security";
	// The mappings are filled in here, but call does not read these positions.
	String inputmap = 
	    "<?xml version=\"1.0\" encoding=\"windows-1252\"?><arDocMapping name=\"GenerateTicket\" arDocVersion=\"9\" schemaSource=\"imported\"><formMapping><form formName=\"SSO:Launcher\" foreignKeyId=\"1\" primaryKeyId=\"1\" distinguishingKeyId=\"1\"/><element name=\"ROOT\" targetNamespace=\"http://www.vendor.example/schemas/scm/cms/security\"><element name=\"SOAPHeader\" dataType=\"\"><element name=\"UsernameToken\" dataType=\"\" complexType=\"UsernameTokenType\" targetNamespace=\"http://www.vendor.example/schemas/scm/cms/security\"><element name=\"Username\" dataType=\"string\" targetNamespace=\"http://www.vendor.example/schemas/scm/cms/security\"><fieldMapping arFieldId=\"101\"/></element><element name=\"Password\" dataType=\"string\" targetNamespace=\"http://www.vendor.example/schemas/scm/cms/security\"><fieldMapping arFieldId=\"102\"/></element></element></element><element name=\"GenerateTicket\" dataType=\"string\" targetNamespace=\"http://www.vendor.example/schemas/scm/cms/security\"/></element></formMapping></arDocMapping>";
	String outputmap = 
	    "<?xml version=\"1.0\" encoding=\"windows-1252\"?><arDocMapping name=\"GenerateTicketReturn\" arDocVersion=\"9\" schemaSource=\"imported\"><formMapping><form formName=\"SSO:Launcher\" foreignKeyId=\"1\" primaryKeyId=\"1\" distinguishingKeyId=\"1\"/><element name=\"ROOT\" targetNamespace=\"http://www.vendor.example/schemas/scm/cms/security\"><element name=\"GenerateTicketReturn\" dataType=\"string\" targetNamespace=\"http://www.vendor.example/schemas/scm/cms/security\"><fieldMapping arFieldId=\"301716400\"/></element></element></formMapping></arDocMapping>";

	// SOAPHeader is ROOT's first child element, so UsernameToken becomes a header, and the body is
	// an empty GenerateTicket inside the GenerateTicket wrapper.
	String inputs = 
	    "<ROOT xmlns=\"http://www.vendor.example/schemas/scm/cms/security\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
	inputs += "  <SOAPHeader>";
	inputs += "    <UsernameToken>";
	inputs += "         <Username>ticketuser</Username>";
	inputs += "            <Password>PASSWORD_PLACEHOLDER</Password>";
	inputs += "       </UsernameToken>";
	inputs += "    </SOAPHeader>";
	inputs += "   <GenerateTicket/>";
	inputs += "</ROOT>";

	// The Password element matches the masking pattern, so its value shows as **** in the logged
	// input document and envelope.
	return 
	    (call(null, 
		null, 
		new String[] {guid, cname, mname, mparamlist, wsdlurl, wsname, opdoc, endpoint, targetNS, inputmap, outputmap, inputs }));
    }

}
