package com.zaldetra.arsys.ws.client;

import com.zaldetra.arsys.arencrypt.PasswordReserveFieldEncryption;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.ws.mapping.ARSMapping;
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
import org.apache.ws.security.message.WSSecHeader;
import org.apache.ws.security.message.WSSecUsernameToken;
import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The Class WebServiceSoapClient.
 */
public class WebServiceSoapClient {
	

	/**
	 * Positions of the values in the rset array passed to call.
	 */
	public static final int WS_IDENTIFIER = 0;
	public static final int WS_JAVA_CLASSNAME = 1;
	public static final int WS_JAVA_METHOD_NAME = 2;
    public static final int WS_JAVA_METHOD_PARAMLIST = 3;
    public static final int WS_WSDL_URL = 4;
    public static final int WS_NAME = 5;
    public static final int WS_OPERATION_DOC = 6;
    public static final int WS_ENDPOINT_URI = 7;
    public static final int WS_TARGETNS = 8;
    public static final int WS_INPUT_MAP = 9;
    public static final int WS_OUTPUT_MAP = 10;
    public static final int WS_INPUT_DOC = 11;
    public static final int WS_BASIC_AUTH_USER = 12;
    public static final int WS_BASIC_AUTH_PASSWD = 13;
    public static final int WS_AUTH_TYPE = 14;
    public static final int WS_UT_PASSWD_TYPE = 15;
    public static final int WS_POLICY_ID = 16;
    public static final int WS_MAX_PARAMS = 19;
    
    /**
     * Auth type value that selects a username-token envelope DOM and, without a policy id, a
     * Timestamp response action.
     */
    public static String WS_UT_AUTH = "UTAuth";
    
    /**
     * Seconds. It is public and mutable, so a change applies to every later call that uses the
     * three-argument form.
     */
    public static int timeout = 40;
	
	/**
	 * Masks the value of the first password element in the given string so it can be logged.
	 *
	 * @param context the ar context
	 * @param info the trace
	 * @param str the string to mask
	 * @return the string with the password value replaced by ****
	 * @throws Exception the exception
	 */

	private static String removePasswordFromString(ARPluginContext context,
				ARPluginInfo info,
			String str) throws Exception {
		int pswStartTagIndex =0;  
		int pswEndTagIndex =0;
		Pattern passwordStartTagPattern ;
		
		Matcher m;
		boolean ret;
		Matcher n;
		
		// The first capture group is greedy, and '.' does not match a line break. The match
		// therefore runs from the first "password>" to the last closing password tag on the same
		// line, and everything between them is masked.
		passwordStartTagPattern = Pattern.compile("password>(.*)</(.*)(password)>");
		try {
			m = passwordStartTagPattern.matcher(str);
			ret = m.find();
			if (!ret) {
				// The capitalised tag is tried only when no lowercase match was found. Both
				// patterns are case-sensitive.
				passwordStartTagPattern = Pattern.compile("Password>(.*)</(.*)(Password)>");
				m = passwordStartTagPattern.matcher(str);
				ret = m.find();
			}
			// When neither tag is found, the string is returned unchanged.
			if (!ret) { 
				return str;
			}
			pswStartTagIndex = m.start();
			pswEndTagIndex = m.end();
			String match = m.group();
			// now replace text between > and < with ****
			String passwordPattern = ">(.*)</";
			// The outer match always holds '>' followed later by '</', so this succeeds. For
			// example, "<pw:password>abc</pw:password>" becomes "<pw:password>****</pw:password>".
			Pattern p = Pattern.compile(passwordPattern);
			n = p.matcher(match);
			ret = n.find();
			String maskedMatch = "";
			if (ret) {
				maskedMatch = n.replaceAll(">****</");
			}
	
			// Splices the masked text back in at the start and end positions of the outer match.
			String leftPart = str.substring(0, pswStartTagIndex);
			String rightPart = str.substring(pswEndTagIndex, str.length());
			String finalStr = leftPart + maskedMatch + rightPart;
			return finalStr;
		}
		catch (Exception e){
			e.printStackTrace();
			context.logMessage(info, 2, e.toString());
			System.err.println(e.toString());
			throw e;
		}
	}
	
	/**
	 * Call.
	 *
	 * @param arContext the ar context
	 * @param trace the trace
	 * @param rset the rset
	 * @return the string
	 * @throws Exception the exception
	 */
	public static String call(ARPluginContext arContext, ARPluginInfo trace, String rset[])
	    throws Exception {
		// Uses the shared class-wide timeout.
		return call(arContext, trace, rset, timeout);
	}
	
	/**
	 * Call.
	 *
	 * @param arContext the ar context
	 * @param trace the trace
	 * @param rset the rset
	 * @param timeout the timeout in seconds, 0 keeps the default
	 * @return the string
	 * @throws Exception the exception
	 */
	public static String call(ARPluginContext arContext, ARPluginInfo trace, String rset[], int timeout)
    throws Exception {
    // Any failure is printed, logged at level 2 and rethrown unchanged.
    try {
	    String soapService;
	    String soapMethod;
	    String soapURL;
	    String soapNamespace;
	    
	    // Get parms
	    soapService = rset[WS_NAME];
	    soapURL = rset[WS_ENDPOINT_URI];
	    soapNamespace = rset[WS_TARGETNS];
	    
	    String soapOperationDoc = rset[WS_OPERATION_DOC];
	    String soapInputDocument = rset[WS_INPUT_DOC];
	    String soapInputMap  = rset[WS_INPUT_MAP];
	    // The policy slot (16) is read only when rset has at least 17 entries; otherwise it is null.
	    String policyId = rset.length > WS_POLICY_ID ? rset[WS_POLICY_ID] : null;
	    String basicAuthUser = null;
		String basicAuthPW = null;
		String utPasswdType = null;
		String wsAuthType = null;
	    
	    arContext.logMessage(trace, 0, "input values length = " +
				String.valueOf(rset.length));
	    arContext.logMessage(trace, 0, "soapOperationDoc = " + soapOperationDoc);
	    arContext.logMessage(trace, 0, "soapInputMap = " + soapInputMap);
	    
		// The auth fields are read only when the array reaches past the password slot. Otherwise
		// they stay null, which turns off basic auth below.
		if (rset.length > WS_BASIC_AUTH_PASSWD) {
			basicAuthUser = rset[WS_BASIC_AUTH_USER];
			basicAuthPW = rset[WS_BASIC_AUTH_PASSWD];
			utPasswdType = rset.length > WS_UT_PASSWD_TYPE ? rset[WS_UT_PASSWD_TYPE] : null;
			wsAuthType = rset.length > WS_AUTH_TYPE ? rset[WS_AUTH_TYPE] : null;
		}
	    
	    //Parse the op doc
	    InputSource inputSource = new InputSource(new StringReader(soapOperationDoc));
	    Document opDoc = WsdlUtil.newDocument(inputSource);
	    ARSOperation arsOp = new ARSOperation(opDoc.getDocumentElement());
	    soapMethod = arsOp.getSoapActionURI();
	    //Operation name in wsdl
	    String opName = arsOp.getName();

    	ARSMapping inputARSMapping  = null;
	    
	    Element inputMapElem = null;
	    // The input map is optional. Without it no top-element lookup happens, and a new wrapper
	    // element is always built.
	    if (soapInputMap != null) {
		    inputSource = new InputSource(new StringReader(soapInputMap));
	    	Document inputParsedDoc = WsdlUtil.newDocument(inputSource);
	    	inputARSMapping = new ARSMapping(inputParsedDoc.getDocumentElement());
	    	inputMapElem = inputARSMapping.getRootElement(); //retrieve the top level name
		}
	    arContext.logMessage(trace, 0, "soapService = " + 
	    		soapService);
	    arContext.logMessage(trace, 0, "soapMethod = " +
	    		opName);
	    arContext.logMessage(trace, 0, "soapURL = " +
	    		soapURL);
	    arContext.logMessage(trace, 0, "soapNamespace = " +
	    		soapNamespace);
	    /*
	     * remove password from the input document for the logs as there may be
	     * sensitive passwords that we don't want to display in the log
	     */
		String maskedInputDocument = removePasswordFromString(arContext, trace, soapInputDocument);
	    // Only the masked copy is logged, here and in the fault branch. The unmasked document is
	    // what gets parsed and sent.
	    arContext.logMessage(trace, 0, "soapInputDocument = " +
	    		maskedInputDocument);
	    arContext.logMessage(trace, 0, "soapAction = " +
	    		soapMethod);
	    arContext.logMessage(trace, 0, "soapMethod = " +
	    		opName);
	    arContext.logMessage(trace, 0, "policyId = " +
	    		policyId);
	    if (rset.length  > WS_BASIC_AUTH_PASSWD) {
		    arContext.logMessage(trace, 0, "URL Basic Auth User = " +
		    		rset[WS_BASIC_AUTH_USER]);
		    // The basic auth password is never written to the log.
		    arContext.logMessage(trace, 0, "URL Basic Auth Password = <hidden>"
		    		);
		    arContext.logMessage(trace, 0, "UT Password Type = " +
		    		utPasswdType);
		    arContext.logMessage(trace, 0, "WS Auth Type = " +
		    		wsAuthType);
	    }
	    arContext.logMessage(trace, 0, "Number of inputs = " + rset.length);
	    
	    Call call = (Call) (new Service()).createCall();
	    
	    // The SOAPAction header is used only when the operation document gives a non-empty action
	    // URI.
	    if (soapMethod != null && !soapMethod.equals("")) {
		    call.setUseSOAPAction(true);
		    call.setSOAPActionURI(soapMethod);
	    }

	    arContext.logMessage(trace, 0, "modified soapURL = " +
	    		soapURL);
	    call.setTargetEndpointAddress(new URL(soapURL));
	    call.setOperationName(opName);
	    
		// Basic auth is set only when both user and password are non-empty.
		if (basicAuthUser != null && basicAuthPW != null 
				&& !basicAuthUser.equals("") && !basicAuthPW.equals("")) {
			arContext.logMessage(trace, 0, "Setting user and password for site / proxy auth, username"
					+ basicAuthUser);
			call.setUsername(basicAuthUser);
			call.setPassword(basicAuthPW);
		}
		
		// A timeout of 0 keeps the Axis default. Otherwise seconds are converted to milliseconds,
		// so 40 becomes 40000.
		if (timeout != 0) {
			arContext.logMessage(trace, 0, "set WS timeout: " + timeout + " sec");
	    	call.setTimeout(new Integer(timeout*1000)); //reading in sec but passing in ms
	    }
		
	    // TO get the input xml string to send to the service
	    StringReader stringReader = new StringReader(soapInputDocument);
	    // This DOM supplies the body. Its root is replaced by the command element before sending.
	    Document parsedInputDoc = XMLUtils.newDocument(new InputSource(stringReader));
	    
	    // Both envelopes are built up front. The 1.1 envelope is sent first, and the 1.2 one is
	    // used only for a retry after a version mismatch.
	    SOAPEnvelope soapEnv = new SOAPEnvelope();
		SOAPEnvelope soapEnv12 = new SOAPEnvelope(SOAPConstants.SOAP12_CONSTANTS);
		
	    Element topEl = parsedInputDoc.getDocumentElement();
		NodeList temp = topEl.getChildNodes();
		String inputTopElemetName = arsOp.getInputTopElement();
		// look up the dataType and name of the top block in the input mapping
		Node argElemAttr = null;
		Node anodename = null;
		// Reads the first node under the mapping's root element, or the root's next sibling if
		// there is none. Only when that node has no attributes (for example a text node) is its
		// next sibling checked for dataType and then name. So anodename stays null when the first
		// node is itself an element with attributes.
		if (inputMapElem != null) {
	    		Node child = inputMapElem.getFirstChild();
				if (child == null) child = inputMapElem.getNextSibling();
				NamedNodeMap  attributes =
			        child != null ? child.getAttributes() : null;

			    if(attributes == null) {
			    	Node next = child.getNextSibling();
			    	attributes =
				        next != null ? next.getAttributes() : null;
				    if(attributes != null) {
				    	argElemAttr = attributes.getNamedItem("dataType");
				    }
				    if (argElemAttr != null ) {
				    	anodename = attributes.getNamedItem("name");
				    }
			    }
		}
		// use the top element of the input document if it is already present
		Element commandElement = null;
		// An existing child of the input root is reused only when the mapping name equals the
		// operation's input top element. Otherwise a new wrapper is built below.
		if ( anodename != null && anodename.getNodeValue().equals(inputTopElemetName)) {
				NodeList nodelist = temp;
				int len = nodelist.getLength();
				Node node;
				for (int j=0; j< len; j++) {
					node = nodelist.item(j);
					if (node.getNodeType() == Node.ELEMENT_NODE && node.getLocalName().equals(arsOp.getInputTopElement())) {
						commandElement = (Element)node;
						break;
					}
				}
		}
		// otherwise wrap all children of the root in a new top element
		if (commandElement == null) {
	    	 commandElement = parsedInputDoc.createElementNS(soapNamespace,
					 inputTopElemetName);
	    	 NodeList nodelist = temp;
	    	 int len = nodelist.getLength();
	    	 // Appending a node moves it out of the root, and the live list shrinks each time, so
	    	 // item(0) is always the next unmoved child. The length is read once before the loop.
	    	 for (int j=0; j< len; j++) {
	    		 commandElement.appendChild(nodelist.item(0));
	    	 } 	 
		}
		//Copy attributes from the top element to the new commandElement
		 NamedNodeMap documentAttributes =
		        topEl != null ? topEl.getAttributes() : null;
		 // Root attributes are cloned onto the command element, except the xsi and xsd
		 // declarations (compared ignoring case). This happens whether the element was reused or
		 // newly built.
		 int count = 0;
		    if(documentAttributes != null) {
		         count = documentAttributes.getLength();
		    
			    for(int j=0; j<count; j++) {
			        Node attribute = documentAttributes.item(j);
			        if(attribute != null) {
			            if(("xmlns:xsi".equalsIgnoreCase(attribute.getNodeName()) ||
			                "xmlns:xsd".equalsIgnoreCase(attribute.getNodeName())))
			                continue;
			            commandElement.setAttributeNode(
			                (org.w3c.dom.Attr)attribute.cloneNode(true));
			        }
			    }
		    }
		// Header processing runs before the root is replaced, because it takes the SOAPHeader
		// block out of the command element.
		try {
			Element headerBlock = getFirstChildElement(commandElement);
			Node headerCopy = headerBlock != null ? headerBlock.cloneNode(true) : null;
			processSOAPHeader(arContext, trace,
				soapEnv, headerBlock, 
				basicAuthUser, basicAuthPW, utPasswdType, wsAuthType);					
			if (headerCopy != null && headerBlock.getParentNode() == null) {
				commandElement.insertBefore(headerCopy, commandElement.getFirstChild());
			}
			processSOAPHeader(arContext, trace,
					soapEnv12, getFirstChildElement(commandElement), 
					basicAuthUser, basicAuthPW, utPasswdType, wsAuthType);
		} catch (Exception e) {
			throw e;
		}
		// The command element becomes the document root. A reused child is moved out of the old
		// root in the process.
		parsedInputDoc.replaceChild(commandElement, topEl);
		SOAPBodyElement bodyElement= new SOAPBodyElement(parsedInputDoc.getDocumentElement());
		
		/*
		 * The document has to wrapped with an element in rpc style
		 */
		
		if (arsOp.getBindingStyle().equals("rpc")) {
			// RPC bodies are rebuilt as a MessageElement tree that keeps prefixes and namespaces.
			// Other styles wrap the DOM element as it is.
			bodyElement= new SOAPBodyElement();
			copyNode(bodyElement, parsedInputDoc.getDocumentElement(), true);
		}
	    soapEnv.addBodyElement(bodyElement);
	    
	    soapEnv12.addBodyElement(bodyElement);
	    
	    bodyElement.setNamespaceURI(soapNamespace);
	     
	    // The envelope is masked before logging because the input may carry passwords.
	    String envStr = soapEnv.toString();
	    envStr = removePasswordFromString(arContext, trace, envStr);
	    arContext.logMessage(trace, 0, "Input Env = " + envStr);
	    SOAPEnvelope output;
	    // apply policies
	    if(policyId != null) {
			// A policy id takes precedence over the UTAuth type. UTAuth without a policy applies
			// only a Timestamp response action.
			PolicyDetails policyDetails = new ARPolicyLoader(arContext, trace).loadPolicyDetails(policyId);
			WSPolicyProcessor.processPolicy(policyDetails, call, soapNamespace); 
		}
	    
	    else if(wsAuthType != null && wsAuthType.equals(WS_UT_AUTH)) {
	    	PolicyDetails policyDetails = new PolicyDetails();
			policyDetails.setResponseSecurityAction("Timestamp");
			WSPolicyProcessor.processPolicy(policyDetails, call, soapNamespace);
	    }
	
	    arContext.logMessage(trace, 0, "About to invoke");
	    long tstart = 0;
	    try {
	    
	        tstart = System.currentTimeMillis();
	        // Makes a missing reply fault instead of returning nothing. The resulting
	        // null-response fault is answered below with an empty string.
	        call.setProperty("call.FaultOnNoResponse", new Boolean(true));
	        output = call.invoke(soapEnv);
	    } catch (AxisFault fault ) {
		    
		    // Three fault cases are recovered from: a version mismatch is retried with the SOAP
		    // 1.2 envelope and policies reapplied; the missing Security header fault takes the
		    // server's response envelope as output; and a null response returns an empty string.
		    // Any other fault is logged in detail and rethrown.
		    arContext.logMessage(trace, 2, fault.toString());
	    	//Get the fault code
	    	if ( fault.getFaultCode().equals(SOAPConstants.SOAP11_CONSTANTS.getVerMismatchFaultCodeQName())) {
    	
	        	//We hit this if the reciever only uderstands the soap envelope 1.2 namespace
	        	envStr = soapEnv12.toString();
	        	envStr = removePasswordFromString(arContext, trace, envStr);
	        	arContext.logMessage(trace, 0, "Upgraded Soap 12 Env = " + envStr);
	        	arContext.logMessage(trace, 0, "About to re-invoke");
	        	// apply policies
	            if(policyId != null) {
	            	PolicyDetails policyDetails = new ARPolicyLoader(arContext, trace).loadPolicyDetails(policyId);
	        		WSPolicyProcessor.processPolicy(policyDetails, call, soapNamespace);
	            }
	        	output = call.invoke(soapEnv12);
	    	} else if( fault.getFaultString().equals("WSDoAllReceiver: Request does not contain required Security header")) {
	    		/*
	    		 * The server returned a response SOAP message; use its envelope.
	    		 */
	    		output = call.getResponseMessage().getSOAPEnvelope();
	    	} else {
	    		// An empty string, not an exception, tells the caller that no response came back.
	    		String str = "";
	    		if (fault.getMessage().equals("Null response message!")) {
	    			arContext.logMessage(trace, 0, 
		    				"AxisFault returned null response message for webservice " + soapService + " Request " + opName);
	    			return str;
	    		}
	    	/*
			 * log the timeout and other request related info
			 */
	    		long tstop = System.currentTimeMillis();
	    		arContext.logMessage(trace, 2, "WS timeout setting  = " + timeout + " sec");
				arContext.logMessage(trace, 2, "AxisFault during  = " + (tstop - tstart) + " millisec"); 
				arContext.logMessage(trace, 2, "soapService = " + soapService);
			    arContext.logMessage(trace, 2, "soapMethod = " + opName);
			    arContext.logMessage(trace, 2, "soapURL = " + soapURL);
			    arContext.logMessage(trace, 2, "soapNamespace = " + soapNamespace);
			    arContext.logMessage(trace, 2, "soapInputDocument = " + maskedInputDocument);
			    arContext.logMessage(trace, 2, "soapOperationDoc = " + soapOperationDoc);
			    arContext.logMessage(trace, 2, "soapAction = " + soapMethod);
			    arContext.logMessage(trace, 2, "soapMethod = " + opName);
	    		throw fault;
	    	}//end else
		}
	    
	    arContext.logMessage(trace, 0, "Finished invoking");
	    arContext.logMessage(trace, 0, "Output Envelope = " + output);
	    // Finds the Body element among the envelope's children, then the first element inside it.
	    Element elem = output.getAsDOM();
	    Node child = elem.getFirstChild();
	    while(child != null && (child.getNodeType() != Node.ELEMENT_NODE || !((Element)child).getLocalName().equals("Body"))) {
	    	child = child.getNextSibling();
	    }
	    child = child.getFirstChild();
   	    while(child != null && (child.getNodeType() != Node.ELEMENT_NODE)) {
   	    	child = child.getNextSibling();
   	    }
		Element bodyChild = (Element)child;
		Document targetDoc = bodyChild.getOwnerDocument();
		NodeList list = bodyChild.getChildNodes();
		//Wrap the response content in a ROOT element
		Element wFake = targetDoc.createElementNS(soapNamespace, "ROOT");
		// The response content is wrapped in ROOT in the call namespace. For example, a body child
		// getPriceResponse holding one element, result, yields ROOT containing a copy of result.
		int childCount =  list.getLength();
		// When the body child holds only text, the body child itself is moved under ROOT so that
		// the text keeps its element name.
		if ( childCount == 1 && list.item(0).getNodeType() != Node.ELEMENT_NODE ) {
			wFake.appendChild(bodyChild);
		} else {
			Node node;
			for(int i=0; i < childCount; i++) {
				node = list.item(i);
				Node nd = node.cloneNode(true);
				String nsURI = nd.getNamespaceURI();
				// Elements in the SOAP 1.2 rpc namespace are left out of the result.
				if (nsURI != null && nsURI.equals("http://www.w3.org/2003/05/soap-rpc")) {
					//skip elements in the soap-rpc namespace
					continue;
				}
				wFake.appendChild(nd);
			}
		}
		// Envelope attributes are copied first and body-child attributes second, so on a name
		// clash the body child's value wins.
		NamedNodeMap attrs =
                elem != null ? elem.getAttributes() : null;
	    if(attrs != null) {
		    for(int i=0, attrCount = attrs.getLength(); i < attrCount; i++) {
			    wFake.setAttributeNode((Attr)attrs.item(i).cloneNode(true));
		    }
	    }
	    NamedNodeMap attrs1 =
            bodyChild != null ? bodyChild.getAttributes() : null;
	    if(attrs1 != null) {
		    for(int i=0, attrCount = attrs1.getLength(); i < attrCount; i++) {
	    		wFake.setAttributeNode((Attr)attrs1.item(i).cloneNode(true));
		    }
	    }
		String outputString = DOM2Writer.nodeToString(wFake, false);
		arContext.logMessage(trace, 0, outputString);
		return outputString;
      } catch (Exception e) {
          e.printStackTrace();
          arContext.logMessage(trace, 2, e.toString());
		  System.err.println(e.toString());
		  throw e;
	}
	}
		
	
	/**
	 * Copy a node and any children it may have
	 *
	 * @param newNode the new node
	 * @param sourceNode the source node
	 * @param useParentNS whether the namespace of the source node is kept
	 */
	private static void copyNode(MessageElement newNode, Node sourceNode, boolean useParentNS) {
		// Set when the source carries an attribute whose value is "NONAMESPACE", such as
		// xmlns="NONAMESPACE" on the input root. That attribute is not copied. The children are
		// then copied without a namespace, and the flag is passed on to deeper descendants.
		boolean noParentNS = !useParentNS;
		if (useParentNS) {
			//copy prefix and name
			newNode.setPrefix(sourceNode.getPrefix());
			if (sourceNode.getLocalName() != null) {
				newNode.setQName(new QName(sourceNode.getNamespaceURI(), sourceNode.getLocalName()));
			} else {
				newNode.setQName(new QName(sourceNode.getNamespaceURI(), sourceNode.getNodeName()));
			}
		} else {
			//the node doesn't have prefix / ns so use default
			if (sourceNode.getLocalName() != null) {
				newNode.setQName(new QName(null, sourceNode.getLocalName()));
			} else {
				newNode.setQName(new QName(null, sourceNode.getNodeName()));
			}
		}
		
	    // Set all attributes
	    NamedNodeMap attrMap = sourceNode.getAttributes();
	    for (int i = 0; i < attrMap.getLength(); i++) {
	      Node a = attrMap.item(i);
	      if (a.getNodeValue().equals("NONAMESPACE")) {
	    	noParentNS = true; 
	      } else {
	    	  	    	  
		      // register xmlns declarations as namespace mappings
		      if ( a.getNamespaceURI()!= null 
		    		  && a.getPrefix() != null && a.getNamespaceURI().equals("http://www.w3.org/2000/xmlns/") &&
		    		  "xmlns".equals(a.getPrefix()) ) {
		    	  // An xmlns declaration becomes a prefix mapping on the new element and is still
		    	  // added as an ordinary attribute below.
		    	  newNode.addMapping(new Mapping(a.getNodeValue(), a.getLocalName()));
		    	  
		      }
		    	  		      
	    	if (a.getLocalName() != null) {
				newNode.addAttribute(a.getPrefix(), a.getNamespaceURI() != null ? a.getNamespaceURI() : "" , a.getLocalName(), a.getNodeValue());
			
	    	}
			else if (a.getNodeName() != null) {
				newNode.addAttribute(a.getPrefix(), a.getNamespaceURI() != null ? a.getNamespaceURI() : "" , a.getNodeName(), a.getNodeValue());
			}
		  
	      }
	    }
	    NodeList list = sourceNode.getChildNodes();
		for(int i=0; i < list.getLength(); i++) {
			Node node = list.item(i);
			// Text, CDATA and comment nodes are all copied as Text, so comments and CDATA sections
			// end up as character content.
			if (node.getNodeType() == Node.TEXT_NODE  || node.getNodeType() == Node.CDATA_SECTION_NODE || node.getNodeType() == Node.COMMENT_NODE) {
				newNode.appendChild(new Text((CharacterData)node));
				continue;
			}
			MessageElement newChildNode = new MessageElement();
			newNode.appendChild(newChildNode);
			//copy the node recursively
			if (noParentNS == true) {
				// if the parent node had the noparentns attribute, then
				//copy any node recursively but ignore the namespace here
				copyNode(newChildNode, node, false);
			} else {
				copyNode(newChildNode, node, true);
			}
			
			
		}
	  }

	/**
	 * Gets the first child element.
	 *
	 * @param node the node
	 * @return the first child element
	 */
	public static Element getFirstChildElement(Node node) {
		// Returns null when the node has no element child.
		Node child = node.getFirstChild();
		while (child != null && child.getNodeType() != Node.ELEMENT_NODE) {
			child = child.getNextSibling();
		}
		return (Element) child;
	}
	
	/**
	 * Gets the first child, starting at the first child element, whose local name or node value matches.
	 *
	 * @param node the node
	 * @param elemName the name to look for
	 * @return the matching child element
	 */
	public static Element getSpecificChildElement(ARPluginContext arContext, ARPluginInfo trace,
		Node node, String elemName) {
		// Searches only direct children, starting at the first element child, and matches by local
		// name or node value. Returns null when nothing matches.
		Node child = node.getFirstChild();
		while (child != null && child.getNodeType() != Node.ELEMENT_NODE) {
			child = child.getNextSibling();	
		}
		while (child != null && (child.getLocalName() == null || !child.getLocalName().equals(elemName)) 
			&& (child.getNodeValue() == null || !child.getNodeValue().equals(elemName))) {	
			child = child.getNextSibling();
		}

		return (Element) child;
	}
	
	/**
	 * Do username token.
	 *
	 * @param doc the doc
	 * @param username the username
	 * @param password the password
	 * @param passwordType the password type
	 * @return the element
	 */
	private static Element doUsernameToken(ARPluginContext arContext, ARPluginInfo trace, 
			Document doc, String username, String password, String passwordType) {
		
		// The Security header is inserted into the envelope document as mustUnderstand. The token
		// is prepended to it, and the header element is returned.
		WSSecHeader wsSecHeader = new WSSecHeader();
		wsSecHeader.insertSecurityHeader(doc);
		wsSecHeader.setMustUnderstand(true);
		WSSecUsernameToken wsseToken = new WSSecUsernameToken();
		String passwordTypeURI = null;
		// A null or "Text" type gives PasswordText. "Digest" gives PasswordDigest and adds a
		// nonce. Any other value sets no password type at all.
		if (passwordType != null && !passwordType.equals("Text")) {
			if (passwordType.equals("Digest")) {
				passwordTypeURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-"
						+ "username-token-profile-1.0#PasswordDigest"; 
				wsseToken.setPasswordType(passwordTypeURI);
				wsseToken.addNonce();
				
			}
		} else {
			passwordTypeURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-"
				+ "username-token-profile-1.0#PasswordText"; 
			wsseToken.setPasswordType(passwordTypeURI);
		}
		// A null password is sent as an empty one.
		if (password == null) {
			wsseToken.setUserInfo(username, "");
		} else {
			wsseToken.setUserInfo(username, password);			
		}
		// A Created timestamp is always added to the token.
		wsseToken.addCreated();
		wsseToken.prepare(doc);
		wsseToken.prependToHeader(wsSecHeader);
		return wsSecHeader.getSecurityHeader();
	}

	/**
	 * Process soap header.
	 *
	 * @param arContext the ar context
	 * @param trace the trace
	 * @param soapEnv the soap env
	 * @param firstChildElement the first child element
	 * @param basicAuthUser the basic auth user
	 * @param basicAuthPW the basic auth pw
	 * @param utPasswdType the username token password type
	 * @param wsAuthType the ws auth type
	 * @throws Exception the exception
	 */
	public static void processSOAPHeader(ARPluginContext arContext, ARPluginInfo trace, 
			SOAPEnvelope soapEnv,  Element firstChildElement, 
			String basicAuthUser, String basicAuthPW, String utPasswdType, String wsAuthType) throws Exception {
		Document doc = null;
		// The envelope DOM is needed only for building a username token. For any other auth type
		// it is fetched only when a username token header is met below.
		if (wsAuthType == null || wsAuthType.equals(WS_UT_AUTH)) {
			try {
				doc = soapEnv.getAsDocument();
			} catch (Exception ex) {
				throw ex;
			}
		}
		// Headers are added only when the first element of the body content is named SOAPHeader.
		// Otherwise the envelope gets no headers.
		if (firstChildElement == null || !firstChildElement.getLocalName().equals("SOAPHeader")) {
			return;
		}
		
		SOAPHeaderElement soapHeaderElem = null;
		// detach the SOAPHeader block from the body content
		firstChildElement.getParentNode().removeChild(firstChildElement);
		// The block is detached first so that it is not sent inside the body. Its children can
		// still be read afterwards.
		NodeList nodelist = firstChildElement.getChildNodes();
		// An empty SOAPHeader block is still removed from the body but adds no headers.
		if (nodelist == null || nodelist.getLength() == 0) {
			return;
		}
		for (int i=0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element child = (Element)nodelist.item(i);
				if (child.getLocalName().equals("AuthenticationInfo")) {
					Element firstChild = getFirstChildElement(child);
					// skip AuthenticationInfo blocks without a user name
					if (!firstChild.getLocalName().equals("userName") || !firstChild.hasChildNodes()) {
						// An AuthenticationInfo block whose first element is not a non-empty
						// userName is neither decrypted nor added as a header.
						continue;
					}
					// The stored password is decrypted in place, so the header is sent with the
					// plain value.
					Element passwordNode = getSpecificChildElement(arContext, trace, child, "password");
					if (passwordNode != null) {
						Node passNode = passwordNode.getFirstChild();
						if (passNode != null ) {
							String encodedPassword = passNode.getNodeValue();
							PasswordReserveFieldEncryption encDecrypt = new PasswordReserveFieldEncryption(false);							
							byte[] rawPw = encDecrypt.decryptPasswordEx(encodedPassword.getBytes());							
							passNode.setNodeValue(new String(rawPw));
						}
					}
				} else if (child.getLocalName().equals("Security")) {
					Element secFirstChild = getFirstChildElement(child);
					// A UsernameToken is rebuilt as a WS-Security username token from the Username
					// and the decrypted Password. The new Security element replaces the original
					// as the header to add.
					if (secFirstChild.getLocalName().equals("UsernameToken")) {
						Element userNode = getSpecificChildElement(arContext, trace, secFirstChild, "Username");
						if (userNode != null) {
							Node userNodeChild = userNode.getFirstChild();
							String username = userNodeChild.getNodeValue();
							String password = null;
							Element passwordNode = getSpecificChildElement(arContext, trace, secFirstChild, "Password");
							if (passwordNode != null) {
								Node passNode = passwordNode.getFirstChild();
								if (passNode != null ) {
									String encodedPassword = passNode.getNodeValue();
									PasswordReserveFieldEncryption encDecrypt = new PasswordReserveFieldEncryption(false);
									byte[] rawPw = encDecrypt.decryptPasswordEx(encodedPassword.getBytes());
									password = new String(rawPw);
								}
							}
							Element tempEle = null;
							if (doc == null) {
								doc = soapEnv.getAsDocument();
							}
							tempEle = doUsernameToken(arContext, trace, doc, username, password, utPasswdType);
							if (tempEle != null) {
								child = tempEle;
							}
						}
					}
				}	
				// Every element child that reaches this point becomes a header, including ones
				// with other names, and each is marked mustUnderstand.
				soapHeaderElem = new SOAPHeaderElement(child);
				soapHeaderElem.setMustUnderstand(true);
				soapEnv.addHeader(soapHeaderElem);
				}
		}
		
	}
	
	/**
	 * The main method.
	 * 
	 * @param args the arguments
	 * @throws Exception the exception
	 */
	public static void main(String[] args) throws Exception {
					if (args.length == 2 && args[0].equals("convertNumberToWords"))
						convertNumberToWords(Integer.parseInt(args[1]));
					else if (args.length == 2 && args[0].equals("getBookPriceByISBN") )
						getBookPriceByISBN(args[1]);
					else if(args.length == 1 && args[0].equals("getSecurityToken"))
						getSecurityToken();
					else {
						System.out.println("Usage:");
						System.out.println("   java WebServiceSoapClient convertNumberToWords 28");
						System.out.println("   java WebServiceSoapClient getBookPriceByISBN 1-57610-872-4");
					}
		
	}
	
	/**
	 * Test_rpc.
	 * 
	 * @return the string
	 * @throws Exception the exception
	 */
	public static String test_rpc() throws Exception {		
							String[] op = {
							// Fixed Length Valued Arguments
							"c4245525-eeff-460b-a51a-79820047329f",
							//Plugin specific info
							"WebServiceSoapClient", // Class to instantiate
							"call", // Method to "call" in Class
							"([Ljava/lang/String;)Ljava/lang/String;", // Signature of above method
							"http://ws.vendor.example/soap12/RpcEncoded/GetZipCode",											// URL to WSDL
							"RpcEncoded",				// Service name
							//The op doc
							"<operation name=\"GetZipCode\" type=\"create\" useStyle=\"encoded\" bindingStyle=\"rpc\" soapActionURI=\"http://ws.vendor.example/soap12/RpcEncoded/GetZipCode\">"
								+ "<inputMapping name=\"NumToWords_EnglishRequest\" topLevelElement=\"GetZipCode\"/>" 
								+ "<outputMapping name=\"GetZipCodeResponse\" topLevelElement=\"GetZipCodeResponse\"/>"
								+"</operation>",
							"http://qa-host.example:4040/Csharp_7.1/soap12/RpcEncoded.asmx",	// Endpoint URI
							"http://ws.vendor.example/soap12/RpcEncoded",	// Namespace for call
							"dummy-inputMap", "dummy-outputMap",
							// Input document
							"<ROOT xmlns=\"NONAMESPACE\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
									+ "<street xsi:type=\"xsd:string\"/>"
									+ "<city xsi:type=\"xsd:string\">San Jose</city>"
									+ "<state xsi:type=\"xsd:string\">CA</state>"
									+ "</ROOT>",
							"Demo", ""
							
						};
						return call(null, null, op);
	}

	/**
	 * Convert number to words.
	 *
	 * @param i the i
	 * @return the string
	 * @throws Exception the exception
	 */
	public static String convertNumberToWords(int i) throws Exception {
		String[] op = {
				// Fixed Length Valued Arguments
				"c4245525-eeff-460b-a51a-79820047329f",
				//Plugin specific info
				"WebServiceSoapClient", // Class to instantiate
				"call", // Method to "call" in Class
				"([Ljava/lang/String;)Ljava/lang/String;", // Signature of above method
				"http://www.tankebolaget.se/scripts/NumToWords.dll/wsdl/INumToWords",// URL to WSDL
				"INumToWordsservice",											// Service name
				//The op doc
				"<operation name=\"NumToWords_English\" type=\"create\" useStyle=\"encoded\" bindingStyle=\"rpc\" soapActionURI=\"urn:NumToWordsIntf-INumToWords#NumToWords_English\">"
					+ "<inputMapping name=\"NumToWords_EnglishRequest\" topLevelElement=\"NumToWords_English\"/>" 
					+ "<outputMapping name=\"NumToWords_EnglishResponse\" topLevelElement=\"NumToWords_EnglishResponse\"/>"
					+"</operation>",
				"http://www.tankebolaget.se/scripts/NumToWords.dll/soap/INumToWords",	// Endpoint URI
				"urn:NumToWordsIntf-INumToWords",	// Namespace for call
				"dummy-inputMap", "dummy-outputMap",
				// Input document
				"<ROOT xmlns=\"urn:NumToWordsIntf-INumToWords\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
						+ "<aNumber xsi:type=\"xsd:int\">"
						+ i
						+ "</aNumber>"
						+ "</ROOT>",
				
			};
			return call(null, null, op);
	}

	/**
	 * Gets the book price by isbn.
	 *
	 * @param isbn the isbn
	 * @return the book price by isbn
	 * @throws Exception the exception
	 */
	public static String getBookPriceByISBN(String isbn) throws Exception {
		String[] op = {
				// Fixed Length Valued Arguments
				"c4245525-eeff-460b-a51a-79820047329f",
				//Plugin specific info
				"WebServiceSoapClient", // Class to instantiate
				"call", // Method to "call" in Class
				"([Ljava/lang/String;)Ljava/lang/String;", // Signature of above method
				"http://www.xmethods.net/sd/2001/BNQuoteService.wsdl",// URL to WSDL
				"BNQuoteService",											// Service name
				"<operation name=\"getPrice\" type=\"create\" useStyle=\"encoded\" bindingStyle=\"rpc\">"
					+ "<inputMapping name=\"getPriceRequest\" topLevelElement=\"getPrice\"/>" 
					+ "<outputMapping name=\"getPriceResponse\" topLevelElement=\"getPriceResponse\"/>"
					+"</operation>",				// Operation Name Document
				"http://services.xmethods.net:80/soap/servlet/rpcrouter",		// Endpoint URI
				"urn:xmethods-BNPriceCheck",	// Namespace for call
				"dummy-inputMap", "dummy-outputMap",
				"<ROOT xmlns=\"urn:BNQuoteService\" xmlns:ns1=\"urn:xmethods-BNPriceCheck\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
					+ " >"
					+ "<ns1:isbn xsi:type=\"xsd:string\">"
					+ isbn
					+ "</ns1:isbn>"
					+ "</ROOT>",
				
			};
			return call(null, null, op);
	}

	/**
	 * Gets the security token.
	 *
	 * @return the security token
	 * @throws Exception the exception
	 */
	public static String getSecurityToken() throws Exception {
		String op [] = {
					// Fixed Length Valued Arguments
					"c4245525-eeff-460b-a51a-79820047329f",
					//Plugin specific info
					"WebServiceSoapClient", // Class to instantiate
					"call", // Method to "call" in Class
					"([Ljava/lang/String;)Ljava/lang/String;", // Signature of above method
					"D:\\dev\\files\\bugs\\MarimbaSecurityTicketService1115.wsdl", // URL to WSDL
					"SecurityTokenServiceService",											// Service name
					"<operation name=\"GenerateTicket\" type=\"create\" useStyle=\"literal\" bindingStyle=\"document\">"
						+ "<inputMapping name=\"GenerateTicket\" topLevelElement=\"GenerateTicket\"/>" 
						+ "<outputMapping name=\"GenerateTicketReturn\" topLevelElement=\"GenerateTicketResponse\"/>"
						+"</operation>",				// Operation Name Document
					"http://ticket-host.example:8888/shell/services/SecurityTicketService",		// Endpoint URI
					"http://www.vendor.example/schemas/scm/cms/security",	// Namespace for call
					//input Map
					"<?xml version=\"1.0\" encoding=\"windows-1252\"?><arDocMapping name=\"GenerateTicket\" arDocVersion=\"9\" schemaSource=\"imported\">"+
					"<formMapping><form formName=\"SSO:Launcher\" foreignKeyId=\"1\" primaryKeyId=\"1\" distinguishingKeyId=\"1\"/>"+
					"<element name=\"ROOT\" targetNamespace=\"http://www.vendor.example/schemas/scm/cms/security\">"+
					"<element name=\"SOAPHeader\" dataType=\"\">"+
                    "<element name=\"UsernameToken\" dataType=\"\" complexType=\"UsernameTokenType\" targetNamespace=\"http://www.vendor.example/schemas/scm/cms/security\">"+
                    "<element name=\"Username\" dataType=\"string\" targetNamespace=\"http://www.vendor.example/schemas/scm/cms/security\">"+
                    "<fieldMapping arFieldId=\"101\"/>"+
                    "</element>"+
                    "<element name=\"Password\" dataType=\"string\" targetNamespace=\"http://www.vendor.example/schemas/scm/cms/security\">"+
                    "<fieldMapping arFieldId=\"102\"/>"+
			        "</element>"+
			        "</element>"+
			        "</element>"+
			        "<element name=\"GenerateTicket\" dataType=\"string\" targetNamespace=\"http://www.vendor.example/schemas/scm/cms/security\"/>"+
			        "</element>"+
			        "</formMapping>"+
			        "</arDocMapping>",
					
					//Output mapping
					"<?xml version=\"1.0\" encoding=\"windows-1252\"?><arDocMapping name=\"GenerateTicketReturn\" arDocVersion=\"9\" schemaSource=\"imported\">"+
					"<formMapping>"+
					"<form formName=\"SSO:Launcher\" foreignKeyId=\"1\" primaryKeyId=\"1\" distinguishingKeyId=\"1\"/>"+
					"<element name=\"ROOT\" targetNamespace=\"http://www.vendor.example/schemas/scm/cms/security\">"+
			        "<element name=\"GenerateTicketReturn\" dataType=\"string\" targetNamespace=\"http://www.vendor.example/schemas/scm/cms/security\">"+
			        "<fieldMapping arFieldId=\"301716400\"/>"+
			        "</element>"+
			        "</element>"+
			        "</formMapping>"+
			        "</arDocMapping>",
                     
                    //Form data
					"<ROOT xmlns=\"http://www.vendor.example/schemas/scm/cms/security\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
					+ "  <SOAPHeader>"
					+ "    <UsernameToken>"
					+ "         <Username>sample_user</Username>"
					+ "            <Password>ENCRYPTED_PASSWORD_PLACEHOLDER</Password>"
					+ "       </UsernameToken>"
					+ "    </SOAPHeader>"
					+ "   <GenerateTicket/>"
					+ "</ROOT>"
					
				};
		return call(null, null, op);
	}

}
