/*
 * Turns a five-value filter API call into one SOAP notification and returns the web service's
 * reply as a single value. filterAPICall checks the argument count, turns the fourth value into a
 * URI, builds a fixed-position string array from it and an XML body made from the first three
 * values, and hands the array to WebServiceSoapClient.call. Any failure in that path is rethrown
 * as an ARException through ThrowException. The main and testAlert methods run the same client
 * call with a fixed request and no plugin context.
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

public class ARAlertPlugin extends ARFilterAPIPlugin 
{
    /**
     * Identifies this plugin in every logMessage call and is passed along with the context to the
     * SOAP client.
     */
    private ARPluginInfo pluginInfo = new ARPluginInfo("ARSYS.ALRT.WEBSERVICE", this);
    /**
     * Used as the exact size the input list must have, not as an upper bound; any other count is
     * rejected.
     */
    private static final int AR_ALRT_MAX_PARAMS = 5;

    /**
     * Only writes two lines to standard output; it sets up no state.
     */
    public static void init(ARPluginContext context)
    {
        System.out.println("Static initialize method invoked");
        System.out.println("UserDefined value for alert web services ");
    }

    public List<Value> filterAPICall(ARPluginContext context, List<Value> inputValues) throws ARException
    {
        // ThrowException always throws, so a wrong-sized list never reaches the indexing below.
        if (inputValues.size() != AR_ALRT_MAX_PARAMS)
        {
            ThrowException("Invalid number of parameters for Web Service call");
        }
        try 
        {
            String[] uuid = new String[19];  
            String remPart = null;
            URI endpoint = null;
            String scheme = null;
            int remLength = -1;
            // The fourth input value is the endpoint; its string form is what gets parsed.
            String endpointString = inputValues.get(3).toString();
            if (endpointString.startsWith("http://"))
            {
                remLength = 5;
                scheme = new String("http");
            }
            else if (endpointString.startsWith("https://"))
            {
                remLength = 6;
                scheme = new String("https");
            }
            if (remLength >= 0)
            {
                endpointString = endpointString.substring(remLength);
                // Text after the first '#' is kept apart as the fragment, so the three-argument
                // URI constructor can quote illegal characters in each part on its own.
                int index = endpointString.indexOf("#");
                if (index >= 0)
                {
                    remPart = endpointString.substring(index+1);
                    endpointString = endpointString.substring(0, index);
                }
                if (endpointString != null)
                {
                    endpoint = new URI(scheme, endpointString, remPart);
                }
            }
            else
            {
                // With no recognised scheme the string is parsed as is; a URISyntaxException here
                // is caught and rethrown below.
                endpoint = new URI(endpointString);
            }
            context.logMessage(pluginInfo, 0, "endpoint "+ endpointString);
            context.logMessage(pluginInfo, 0, "rempart " + remPart);

            // The client receives its arguments by array position; slots 9 and 10 stay null, and
            // positions 12 to 18 are never set.
            uuid[0] = new String("c4245525-eeff-460b-a51a-79820047329f");
            uuid[1] = new String("WebServiceSoapClient");
            uuid[2] = new String("call");   
            uuid[3] = new String("([Ljava/lang/String;)Ljava/lang/String;"); 
            uuid[4] = new String("");
            uuid[5] = new String("ARAlertNotification");   
            uuid[6] = new String("<operation bindingStyle=\"document\" name=\"Notify\" soapActionURI=\"urn:Alert Notification/Notify\" type=\"create\" useStyle=\"literal\"><inputMapping name=\"Create\" namespace=\"urn:Alert Notification\" topLevelElement=\"Notify\"/>" + 
            "<outputMapping name=\"CreateResponse\" namespace=\"urn:Alert Notification\" topLevelElement=\"NotifyResponse\"/></operation>");
            uuid[7] = endpoint.toString(); // end point
            uuid[8] = new String("urn:Alert Notification"); // ns 
            uuid[9] = null;
            uuid[10] = null;
            // The inputs are not in element order: value 0 fills Registered_user, value 2 fills
            // Alert_Text and value 1 fills Alert_ID, each escaped first.
            uuid[11] = new String("<ns0:ROOT xmlns:ns0=\"urn:urn:Alert Notification\" xmlns:ns1=\"urn:Alert Notification\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" + 
                    "<ns1:Registered_user>"+ escapeXml(inputValues.get(0)) + "</ns1:Registered_user>" +
                    "<ns1:Alert_Text>" + escapeXml(inputValues.get(2)) + "</ns1:Alert_Text>" +
                    "<ns1:Alert_ID>" + escapeXml(inputValues.get(1)) + "</ns1:Alert_ID>" +
                    "</ns0:ROOT>");
            context.logMessage(pluginInfo, 0, "before calling WebService method");
            // The reply string is wrapped as the only element of the returned list.
            String responseFromWS = WebServiceSoapClient.call(context, pluginInfo, uuid);
            List<Value> output = new Vector<Value>();
            output.add(new Value(responseFromWS));
            return output;
        }
        catch (Exception e) 
        {
           // Only the exception's message is kept, so its type and stack trace are lost.
           ThrowException(e.getMessage());
        }
        return null;
    }

    // Escapes a value for use as XML element text
    private static String escapeXml(Object value)
    {
        // The ampersand is replaced first, so the ampersands that the later replacements add are
        // not escaped a second time. For example, "<" becomes "&lt;", not "&amp;lt;". A null value
        // becomes the text "null".
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * The lifecycle hooks are empty, so this plugin keeps no state between calls.
     */
    public void initialize(ARPluginContext context) throws ARException { }

    public void onEvent(ARPluginContext context, int eventType) throws ARException { }

    public void terminate(ARPluginContext context) throws ARException { }

    private void ThrowException(String errorMessage) throws ARException 
    {
         // Every error from this plugin carries the same two numeric codes; only the message
         // differs.
         throw new ARException(2, 9130, errorMessage);
    }

    public static void main(String[] args) throws Exception 
    {
        // Exactly two arguments with "testAlert" first run the test call; anything else prints the
        // usage text.
        if (args.length == 2 && args[0].equals("testAlert")) 
        {
          testAlert(args[1]);
        } 
        else 
        {
            System.out.println("Usage:");
            System.out.println("   java WebServiceSoapClient testAlert Hello");
        }
    }

    public static String testAlert(String isbn) throws Exception 
    {
        // Passes null for both the context and the plugin info, and builds the request XML from
        // the isbn argument as it is.
        return WebServiceSoapClient.call(null, null, new String[] {
            "c4245525-eeff-460b-a51a-79820047329f", 
            "WebServiceSoapClient",
            "call",   
            "([Ljava/lang/String;)Ljava/lang/String;", 
            "",
            "ARAlertNotification",
            "<operation name=\"getPrice\" type=\"create\" useStyle=\"encoded\" bindingStyle=\"rpc\">" +
           "<inputMapping name=\"getPriceRequest\" topLevelElement=\"getPrice\"/>" +
           "<outputMapping name=\"getPriceResponse\" topLevelElement=\"getPriceResponse\"/></operation>",
            "http://services.xmethods.net:80/soap/servlet/rpcrouter",
            "urn:xmethods-BNPriceCheck",
            "dummy-inputMap", // input mapping
            "dummy-outputMap", //outputmap
            // The request
                "<ROOT " +
                "xmlns=\"urn:BNQuoteService\" " +
                "xmlns:ns1=\"urn:xmethods-BNPriceCheck\" " +
                "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"  " +
                ">" +
                "<ns1:isbn xsi:type=\"xsd:string\">" + isbn + "</ns1:isbn>" +
                "</ROOT>"
        });
}
}
