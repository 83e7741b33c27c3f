/*
 * Builds the WS-Security client handlers for an Axis Call from a PolicyDetails. processPolicy
 * stores the web service namespace and then installs a sender for requests and a receiver for
 * responses. Each side reads its action string from the policy and looks for the substrings
 * "Timestamp", "Signature Encrypt", "Signature" and "Encrypt" in it. It then parses crypto
 * properties from the policy's property bytes and sets handler options to match. The namespace
 * must be stored before the request handler is built, and either handler may come back null when
 * its action gives nothing to do.
 */
package com.zaldetra.arsys.ws.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import javax.security.auth.callback.CallbackHandler;

import org.apache.axis.Handler;
import org.apache.axis.client.Call;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.utils.XMLUtils;

/**
 * Configures the WS-Security client handlers of a call from the policy details.
 */
class WSPolicyProcessor 
{	
	/**
	 * Sets the web service namespace on the policy details and configures the request and response handlers.
	 * 
	 * @param pd
	 * @param call
	 * @param webSvcNmSpace
	 * 
	 * @throws IOException 
	 */
	public static void processPolicy(PolicyDetails pd, Call call, String webSvcNmSpace) throws IOException {
		// This must come before getRequestHandlers, which reads the namespace back to name the
		// AuthenticationInfo element in encryptionParts.
		pd.setWebSvcNmSpace(webSvcNmSpace);	
		// Java evaluates arguments left to right, so the request handler is built before the
		// response handler; either one may be null.
		call.setClientHandlers(getRequestHandlers(pd, call), getResponseHandlers(pd,call));
	}
	
	
	/**
	 * @param pd
	 * @throws IOException 
	 */
	private static Handler getRequestHandlers(PolicyDetails pd, Call call) throws IOException  {
		
		Handler hnd = null;
		String action = "";
		String actualResult = "";		
		String reqST = pd.getRequestSecurityAction();	
		// A policy with no request action gets no request handler.
		if ( null == reqST )
			return hnd;
			
		WsPluginSender plg = new WsPluginSender(pd);
		
		// Timestamp is tested apart from the chain below so that it can prefix the final action,
		// giving for example "Timestamp Signature Encrypt".
		if (reqST.indexOf("Timestamp") > -1)
			action ="Timestamp"; 				

		// "Signature Encrypt" is tested before "Signature" and "Encrypt" because it contains both
		// words; in any other order a combined policy would fall into a single-operation branch.
		if (reqST.indexOf("Signature Encrypt") > -1)
		{			
			plg.setOption("signatureKeyIdentifier", pd.getSignKeyID());
			// getting the properties
			byte[] propertyBytes = pd.getPropBytes();	
			String propertyFile = new String (propertyBytes);
			Properties cryptoProps = new Properties();
			// One Properties object is parsed from the policy bytes and serves as both the
			// signature and the encryption crypto configuration.
			cryptoProps.load(new ByteArrayInputStream(propertyBytes));
			plg.setOption("SignaturePropRefId", cryptoProps);			
			plg.setOption("encryptionPropRefId",cryptoProps);
			
			// set the credentials.
			plg.setOption("user", pd.getUserAlias());
			// The action string contains "Signature", so getPasswordCB returns the user alias
			// password here, not the encryption alias password.
			plg.setOption("passwordCallbackRef", getPasswordCB(pd, reqST));
			plg.setOption("encryptionKeyIdentifier", pd.getEncKeyID());
			plg.setOption("encryptionUser", pd.getEncryptionUserAlias());
			
			// Only the three names "AES_192", "AES_256" and "Triple DES" map to an algorithm URI;
			// any other value, or null, leaves encryptionSymAlgorithm unset.
			if (null != pd.getEncSymAlg() && pd.getEncSymAlg().equals("AES_192"))
				plg.setOption("encryptionSymAlgorithm", "http://www.w3.org/2001/04/xmlenc#aes192-cbc");
			
			if (null != pd.getEncSymAlg() && pd.getEncSymAlg().equals("AES_256"))
				plg.setOption("encryptionSymAlgorithm", "http://www.w3.org/2001/04/xmlenc#aes256-cbc");
			
		    if (null != pd.getEncSymAlg() && pd.getEncSymAlg().equals("Triple DES"))
		       plg.setOption("encryptionSymAlgorithm", "http://www.w3.org/2001/04/xmlenc#tripledes-cbc"); 
						
			// Sign the timestamp and the body when the header flag is set
			 if (pd.isHeaderEncFlagSet())
			 {
				 // signatureParts is set only when Timestamp is also in the action. For "Timestamp
				 // Signature Encrypt" with the flag on, parts becomes the Timestamp element
				 // followed by the Body content; without Timestamp, the option stays unset.
				 String parts = null;
				 if (action.indexOf("Timestamp") > -1)
				 {
					 parts= "{Element}{http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd}Timestamp;";
				 }
				 
				 if (null == parts)
				 {
					 
				 }				 
				 else
				 {
					 parts += "{Content}{http://schemas.xmlsoap.org/soap/envelope/}Body"; 
				 }
								 
				 if (null != parts)
				 {
					 plg.setOption("signatureParts", parts);										
				 }
				 
			 }
			// For example, with action "Timestamp" this yields "Timestamp Signature Encrypt"; with
			// an empty action it yields "Signature Encrypt".
			actualResult = "Signature Encrypt";
			if (action.length() > 0)
				action += (' ' + actualResult);
			else
				action = actualResult;
		}
		else if (reqST.indexOf("Signature") > -1)
		{
			plg.setOption("signatureKeyIdentifier", pd.getSignKeyID());
			
			// getting the properties
			byte[] propertyBytes = pd.getPropBytes();	
			String propertyFile = new String (propertyBytes);
			Properties cryptoProps = new Properties();
			cryptoProps.load(new ByteArrayInputStream(propertyBytes));
			
			plg.setOption("SignaturePropRefId", cryptoProps);			
			
			 if (pd.isHeaderEncFlagSet())
			 {
				 String parts = null;
				 if (action.indexOf("Timestamp") > -1)
				 {
					 parts= "{Element}{http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd}Timestamp;";
				 }
				 
				 if (null == parts )
				 {
					
				 }
				 else
				 {
					 parts += "{Content}{http://schemas.xmlsoap.org/soap/envelope/}Body"; 
				 }
								 
				 if (null != parts)
				 {
					 plg.setOption("signatureParts", parts);										
				 }
				 
			 }
			
			actualResult = "Signature";
			if (action.length() > 0)
				action += (' ' +actualResult);
			else
				action = actualResult;
				
			plg.setOption("user", pd.getUserAlias());
			// reqST contains "Signature", so the callback carries the user alias password.
			plg.setOption("passwordCallbackRef", getPasswordCB(pd, reqST));
		}
		else if (reqST.indexOf("Encrypt") > -1)
		{			
			plg.setOption("encryptionKeyIdentifier", pd.getEncKeyID());
			// getting the properties
			byte[] propertyBytes = pd.getPropBytes();	
			String propertyFile = new String (propertyBytes);
			Properties cryptoProps = new Properties();
			cryptoProps.load(new ByteArrayInputStream(propertyBytes));
			plg.setOption("encryptionPropRefId",cryptoProps);
			
			actualResult ="Encrypt";
			if (action.length() > 0)
				action += (' ' +actualResult);
			else
				action = actualResult;
			
			plg.setOption("encryptionUser", pd.getEncryptionUserAlias());
			// This branch runs only when "Signature" is absent, so getPasswordCB falls through to
			// the encryption alias password.
			plg.setOption("passwordCallbackRef", getPasswordCB(pd, reqST));
			
			if (null != pd.getEncSymAlg() && pd.getEncSymAlg().equals("AES_192"))
				plg.setOption("encryptionSymAlgorithm", "http://www.w3.org/2001/04/xmlenc#aes192-cbc");
			
			if (null != pd.getEncSymAlg() && pd.getEncSymAlg().equals("AES_256"))
				plg.setOption("encryptionSymAlgorithm", "http://www.w3.org/2001/04/xmlenc#aes256-cbc");
			
		    if (null != pd.getEncSymAlg() && pd.getEncSymAlg().equals("Triple DES"))
		       plg.setOption("encryptionSymAlgorithm", "http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
			
			if (pd.isHeaderEncFlagSet())
			{
				// The element name uses the namespace that processPolicy stored just before this
				// method ran.
				plg.setOption("encryptionParts", "{Element}{" + pd.getWebSvcNmSpace() + "}AuthenticationInfo;"+"{Content}{http://schemas.xmlsoap.org/soap/envelope/}Body");
			}
			
		}
		else
			return hnd;

		// This is reached only when one of the three branches matched. A request action holding
		// only "Timestamp" returned null just above and gets no handler.
		plg.setOption("action", action);
		plg.setOption("mustUnderstand", "false");
				
		return plg;
	}
		
	/**
	 * @param pd
	 * @throws IOException 
	 */
	private static Handler getResponseHandlers(PolicyDetails pd, Call call) throws IOException  {
		
		Handler hndler = null;
		String action = "";
		String respST = pd.getResponseSecurityAction();
		
		if (null == respST )
			return hndler;
			
		WsPluginReceiver rl = new WsPluginReceiver(pd);
		
		// "Timestamp" is handled the same way as on the request side and becomes the prefix of the
		// response action.
		if (respST.indexOf("Timestamp") > -1)
			action +="Timestamp"; 
		
		if (respST.indexOf("Signature Encrypt") > -1)
		{			
			if (action.length() > 0)
				action += (' ' + "Signature Encrypt");
			else
				action = "Signature Encrypt";
			
			byte[] propBytesR = pd.getPropBytes();
			String propertyFileR = new String (propBytesR);
			Properties cryptoProperties = new Properties();
			cryptoProperties.load(new ByteArrayInputStream (propBytesR));
			rl.setOption("SignaturePropRefId", cryptoProperties);
			
			rl.setOption("decryptionPropRefId", cryptoProperties);
			// The receiver reads this callback reference when it loads crypto, so the password has
			// to be present before the response is processed.
			rl.setOption("passwordCallbackRef", getPasswordCB(pd, respST));
		}
		else if (respST.indexOf("Signature") > -1)
		{
			if (action.length() > 0)
				action += (' ' + "Signature");
			else
				action = "Signature";
			
			byte[] propBytesR = pd.getPropBytes();
			String propertyFileR = new String (propBytesR);
			Properties cryptoProperties = new Properties();
			cryptoProperties.load(new ByteArrayInputStream (propBytesR));
			rl.setOption("SignaturePropRefId", cryptoProperties);
			rl.setOption("passwordCallbackRef", getPasswordCB(pd, respST));
		}

		else if (respST.indexOf("Encrypt") > -1)
		{
			if (action.length() > 0)
				action += (' ' +"Encrypt");
			else
				action = "Encrypt";
			
			byte[] propBytesR = pd.getPropBytes();
			String propertyFileR = new String (propBytesR);
			Properties cryptoProperties = new Properties();
			cryptoProperties.load(new ByteArrayInputStream (propBytesR));
			rl.setOption("decryptionPropRefId", cryptoProperties);
			rl.setOption("passwordCallbackRef", getPasswordCB(pd, respST));
		}
		else if (action.length() == 0)
			return hndler;

		// Unlike the request side, a "Timestamp"-only response action reaches this point. Null is
		// returned only when none of the keywords matched.
		rl.setOption("action", action);
		rl.setOption("mustUnderstand", "false");
		
		// The option is always set explicitly, to either "true" or "false", from the policy flag.
		if (pd.getSignConfirm())
		{
			rl.setOption("enableSignatureConfirmation", "true");	
		}
		else
		{
			rl.setOption("enableSignatureConfirmation", "false");
		}
		return rl;
	}
	
	/**
	 * The policy is used for both request and response actions. "Signature" takes precedence, so
	 * any action containing it uses the user alias password. If neither word appears, the
	 * PWCallback is built with a null password.
	 */
	static CallbackHandler getPasswordCB(PolicyDetails pd, String respST) {
		
		String password = null;
		if(respST.indexOf("Signature") > -1)
		{
			password= pd.getUserAliasPassword();
		}
		else if (respST.indexOf("Encrypt") > -1)
		{
			password = pd.getEncryptionUserAliasPassword();
		}
		
		CallbackHandler ch = new PWCallback(password);
		return ch;
	}	
	
	public static void dumpEnvelop(SOAPEnvelope softEv, PrintWriter writ) throws Exception
	{		
		// The envelope is converted to DOM and written indented to the given writer, for example
		// for logging.
		XMLUtils.PrettyElementToWriter(softEv.getAsDOM(), writ);
	}	
	
	/** 
	 * Actions for the security scenario  
	 */
	public enum Action 
	{
		TIMESTAMP, SIGN, ENCRYPT, SIGN_ENCRYPT, NONE;
	}

	public static final String SECURITY_ACTION_SIGN_ENCRYPT = "Signature Encrypt" ;
}
