/*
 * Handles a filter API call with exactly five input values by building a document-style SOAP
 * request for a Notify operation and passing it, with the endpoint taken from input index 3, to
 * WebServiceSoapClient.call. The call's string result is returned as a one-element list. Any
 * failure while building or sending the request surfaces as an ARException. The static main and
 * testAlert pair builds a separate twelve-slot argument array and calls the same client with a
 * null context and plugin info.
 */
package com.zaldetra.arsys.ws.alert;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.ws.client.WebServiceSoapClient;

import java.net.URI;
import java.util.List;
import java.util.Vector;

public class ARAlertPlugin extends ARFilterAPIPlugin {
	
	private ARPluginInfo pluginInfo = null;
	private final static int AR_ALRT_MAX_PARAMS = 5;
	
	public ARAlertPlugin() {
		pluginInfo=new ARPluginInfo("ARSYS.ALRT.WEBSERVICE", this);
	}
	public static void init(ARPluginContext context){
		System.out.println("Static initialize method invoked");
		System.out.println("UserDefined value for alert web services ");
	}
	
	public void initialize(ARPluginContext context) throws ARException {

	}

	public void onEvent(ARPluginContext context, int pEventID) throws ARException {

	}

	public void terminate(ARPluginContext context) throws ARException {

	}

	@SuppressWarnings("unchecked")
	public List<Value> filterAPICall(ARPluginContext context, List<Value> pInValues) throws ARException {
		
		// Exactly five values are required, though only indexes 0 to 3 are read. ThrowException
		// always throws, so a wrong count stops the call here.
		if(pInValues.size() != AR_ALRT_MAX_PARAMS) 
			ThrowException("Invalid number of parameters for Web Service call");
			
		try {
			String[] arguments = new String[19];	
			String fragment = null;
			URI endpointURI = null;
			String protocol = null;
			int indx = -1;
			String endpoint = pInValues.get(3).toString();
			if (endpoint.startsWith("http://")) {
				indx = 5;
				protocol = new String("http");
			} else if (endpoint.startsWith("https://")) {
				indx = 6;
				protocol = new String("https");
			}
			if (indx >= 0) {
				endpoint = endpoint.substring(indx);
				// The split happens at the first '#', so any later '#' stays inside the fragment
				// text.
				indx = endpoint.indexOf("#");
				if (indx >= 0) {
					fragment = endpoint.substring(indx + 1);
					endpoint = endpoint.substring(0, indx);
				}
				if (endpoint != null) {
					endpointURI = new URI(protocol, endpoint, fragment);
				}
			} else {
				// Any other scheme, or no scheme, is parsed unchanged; a URISyntaxException is
				// caught below and rethrown as an ARException.
				endpointURI = new URI(endpoint);
			}
			// For http and https endpoints the logged value has no scheme or fragment, and the
			// logged fragment is null when there was no '#'.
			context.logMessage(pluginInfo, 0, "endpoint " + endpoint);
			context.logMessage(pluginInfo, 0, "rempart " + fragment);
								
			// The slots are positional. Only 0 to 8 and 11 get values here; 9, 10 and 12 to 18
			// stay null.
			arguments[0] = new String("c4245525-eeff-460b-a51a-79820047329f");	
			arguments[1] = new String("WebServiceSoapClient");	
			arguments[2] = new String("call");
			arguments[3] = new String("([Ljava/lang/String;)Ljava/lang/String;");
			arguments[4] = new String("");
			arguments[5] = new String("ARAlertNotification");
			arguments[6] = new String("<operation bindingStyle=\"document\" name=\"Notify\" soapActionURI=\"urn:Alert Notification/Notify\" type=\"create\" useStyle=\"literal\"><inputMapping name=\"Create\" namespace=\"urn:Alert Notification\" topLevelElement=\"Notify\"/><outputMapping name=\"CreateResponse\" namespace=\"urn:Alert Notification\" topLevelElement=\"NotifyResponse\"/></operation>");
			arguments[7] = endpointURI.toString();	
			arguments[8] = new String("urn:Alert Notification");
			arguments[9] = null;
			arguments[10] = null;
			
			// Input index 0 fills the user, index 2 the text and index 1 the ID. Each value is
			// escaped so markup in it cannot change the document's structure.
			arguments[11] = new String(
					"<ns0:ROOT xmlns:ns0=\"urn:urn:Alert Notification\" xmlns:ns1=\"urn:Alert Notification\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" +						
					"<ns1:Registered_user>" + escapeXml(pInValues.get(0)) + "</ns1:Registered_user>" +
					"<ns1:Alert_Text>" + escapeXml(pInValues.get(2)) + "</ns1:Alert_Text>" +
					"<ns1:Alert_ID>" + escapeXml(pInValues.get(1)) + "</ns1:Alert_ID>" +
					"</ns0:ROOT>");
							
			context.logMessage(pluginInfo, 0,"before calling WebService method");
			String returnString = WebServiceSoapClient.call(context, pluginInfo,arguments);
			List<Value> list = new Vector<Value>();
			Value value = new Value(returnString);
			list.add(value);
			return list;
		}catch(Exception e)
		{
			// ThrowException always throws, so the null return below is reached only if it returns
			// normally.
			ThrowException (e.getMessage());
		}
	  return null;
	}

	// Escapes a value for use as XML element text.
	private static String escapeXml(Object value) {
		// String.valueOf turns a null value into "null". For example, "a<b&c" becomes
		// "a&lt;b&amp;c".
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
    private void ThrowException(String appendedText) throws ARException{	    	
        throw ( new ARException(2, 9130, appendedText));
    }
    public static void main(String[] argv) throws Exception {
		
	    // Any argument list other than exactly "testAlert" plus one value prints the usage text.
	    if (argv.length==2 && argv[0].equals("testAlert")) {
		testAlert(argv[1]);
	    } 
	    else {
	      System.out.println("Usage:");
	      System.out.println("   java WebServiceSoapClient testAlert Hello");
	    }
	  }
	
	  public static String testAlert(String isbn) throws Exception 
	  {
		  String[] inputValues = new String[12];			 
		  inputValues[0] = new String("c4245525-eeff-460b-a51a-79820047329f");	
		  inputValues[1] = new String("WebServiceSoapClient");	
		  inputValues[2] = new String("call");
		  inputValues[3] = new String("([Ljava/lang/String;)Ljava/lang/String;");
		  inputValues[4] = new String("");
		  inputValues[5] = new String("ARAlertNotification");
		  inputValues[6] = new String("<operation name=\"getPrice\" type=\"create\" useStyle=\"encoded\" bindingStyle=\"rpc\"><inputMapping name=\"getPriceRequest\" topLevelElement=\"getPrice\"/><outputMapping name=\"getPriceResponse\" topLevelElement=\"getPriceResponse\"/></operation>");
		  inputValues[7] = new String("http://services.xmethods.net:80/soap/servlet/rpcrouter");	
		  inputValues[8] = new String("urn:xmethods-BNPriceCheck");
		  inputValues[9] = new String("dummy-inputMap");
		  inputValues[10] = new String("dummy-outputMap");
		  inputValues[11] = new String(
				  "<ROOT xmlns=\"urn:BNQuoteService\" xmlns:ns1=\"urn:xmethods-BNPriceCheck\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +								
				  " >" +
				  "<ns1:isbn xsi:type=\"xsd:string\">" +
				  isbn +
				  "</ns1:isbn>" +
				  "</ROOT>");
		  // Null context and plugin info are passed because there is no plugin server behind this
		  // path.
		  return WebServiceSoapClient.call(null, null, inputValues);
	  }
}
