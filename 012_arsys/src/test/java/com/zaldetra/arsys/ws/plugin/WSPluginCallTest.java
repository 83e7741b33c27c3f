/*
 * Before each test, starts an HTTP server on a free localhost port. Its /echo context records the
 * request body and SOAPAction header, then answers with a SOAP envelope carrying a WS-Security
 * timestamp and an EchoResponse. Each test encrypts and hex-encodes the input document, builds the
 * positional arguments, and runs initialize, filterAPICall and terminate on a new WSPlugin. The
 * first test passes seventeen values and checks the header, the request and the single reply
 * value. The second passes only the first twelve and checks that the request and reply still
 * match.
 */
package com.zaldetra.arsys.ws.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.arencrypt.CharDataEncryption;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The web service Filter API plugin as the plugin server calls it: an encrypted input document
 * sent as a document/literal SOAP request to a service on localhost, username-token auth type
 * (whose response policy verifies the reply's WS-Security timestamp), reply body returned as ROOT.
 */
public class WSPluginCallTest {

    /**
     * Set on the server's handler thread and read by the test after filterAPICall returns.
     */
    private HttpServer server;
    private String requestBody;
    private String soapAction;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system choose a free port; the tests read it back through
        // getAddress().getPort() to build the endpoint URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/echo", exchange -> {
            requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
            // Formats times in UTC with a literal Z. Created is 1,000 ms before now and Expires
            // 300,000 ms after, so the window spans the moment the plugin reads the reply.
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            long now = System.currentTimeMillis();
            byte[] reply = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header>"
                    + "<wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\""
                    + " xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">"
                    + "<wsu:Timestamp wsu:Id=\"Timestamp-1\"><wsu:Created>" + utc.format(new Date(now - 1000))
                    + "</wsu:Created><wsu:Expires>" + utc.format(new Date(now + 300000)) + "</wsu:Expires></wsu:Timestamp>"
                    + "</wsse:Security></soapenv:Header><soapenv:Body>"
                    + "<ns:EchoResponse xmlns:ns=\"urn:Echo\"><ns:result>Hello Demo</ns:result></ns:EchoResponse>"
                    + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The length passed is the exact byte count of the reply, and headers must be sent
            // before the body stream is written.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void stopService() {
        server.stop(0);
    }

    @Test
    public void callsTheServiceAndReturnsItsReply() throws Exception {
        // The override pins the remote host character set to UTF-8, matching the UTF-8 bytes the
        // input document is encrypted from.
        ARPluginContext context = new ARPluginContext("Demo", "", "") {
            @Override
            public String getRemoteHostCharSet() {
                return "UTF-8";
            }
        };
        // The input document as the server hands it over: "length\padding\version\hex".
        String inputDoc = "<ROOT xmlns=\"urn:Echo\"><text>Hello</text><user>Demo</user></ROOT>";
        // If the hex string is 200 characters long, the value built later starts "200\0\2\"
        // followed by the hex.
        String hex = StringByteUtil.bytesToHexString(
                new CharDataEncryption(false).encryptWebServiceBody(inputDoc.getBytes(StandardCharsets.UTF_8)));
        String endpoint = "http://localhost:" + server.getAddress().getPort() + "/echo";

        List<Value> in = new ArrayList<Value>();
        // Values are read by position, as the trailing comments label them, so inserting or
        // reordering an element shifts every later argument.
        in.add(new Value("c4245525-eeff-460b-a51a-79820047329f"));
        in.add(new Value("WebServiceSoapClient"));
        in.add(new Value("call"));
        in.add(new Value("([Ljava/lang/String;)Ljava/lang/String;"));
        in.add(new Value(""));
        in.add(new Value("Echo"));
        // The soapActionURI here is what the test later expects in the SOAPAction header, and the
        // inputMapping and outputMapping top-level elements are Echo and EchoResponse.
        in.add(new Value("<operation name=\"Echo\" type=\"create\" useStyle=\"literal\" bindingStyle=\"document\""
                + " soapActionURI=\"urn:Echo/Echo\"><inputMapping name=\"Echo\" topLevelElement=\"Echo\"/>"
                + "<outputMapping name=\"EchoResponse\" topLevelElement=\"EchoResponse\"/></operation>"));
        // Points at the /echo context of the server started for this test.
        in.add(new Value(endpoint));
        in.add(new Value("urn:Echo"));
        in.add(new Value());                                   // input mapping
        in.add(new Value());                                   // output mapping
        in.add(new Value(hex.length() + "\\0\\2\\" + hex));
        in.add(new Value());                                   // basic auth user
        in.add(new Value());                                   // basic auth password
        in.add(new Value("UTAuth"));                           // auth type
        in.add(new Value());                                   // username token password type
        in.add(new Value());                                   // policy id

        WSPlugin plugin = new WSPlugin();
        plugin.initialize(context);
        List<Value> out = plugin.filterAPICall(context, in);
        plugin.terminate(context);

        // Quotes are removed before comparing, so a quoted or unquoted header both match.
        assertEquals("urn:Echo/Echo", soapAction.replace("\"", ""));
        // (?s) lets .* span lines. The pattern accepts Echo with or without a prefix, needs
        // urn:Echo after its name, and requires the text Hello and then Demo in that order.
        assertTrue(requestBody, requestBody.matches("(?s).*<(\\w+:)?Echo [^>]*urn:Echo.*>Hello</.*>Demo</.*"));
        assertEquals(1, out.size());
        String reply = out.get(0).toString();
        // Allows an optional XML declaration, then needs a ROOT start tag with attributes that
        // holds exactly the ns:result element from the reply.
        assertTrue(reply, reply.matches("(?s)(<\\?xml[^>]*>\\s*)?<ROOT [^>]*><ns:result>Hello Demo</ns:result></ROOT>"));
    }

    @Test
    public void callsTheServiceWithOnlyTheTwelveRequiredValues() throws Exception {
        ARPluginContext context = new ARPluginContext("Demo", "", "") {
            @Override
            public String getRemoteHostCharSet() {
                return "UTF-8";
            }
        };
        String inputDoc = "<ROOT xmlns=\"urn:Echo\"><text>Hello</text><user>Demo</user></ROOT>";
        String hex = StringByteUtil.bytesToHexString(
                new CharDataEncryption(false).encryptWebServiceBody(inputDoc.getBytes(StandardCharsets.UTF_8)));
        List<Value> in = new ArrayList<Value>();
        in.add(new Value("c4245525-eeff-460b-a51a-79820047329f"));
        in.add(new Value("WebServiceSoapClient"));
        in.add(new Value("call"));
        in.add(new Value("([Ljava/lang/String;)Ljava/lang/String;"));
        in.add(new Value(""));
        in.add(new Value("Echo"));
        in.add(new Value("<operation name=\"Echo\" type=\"create\" useStyle=\"literal\" bindingStyle=\"document\""
                + " soapActionURI=\"urn:Echo/Echo\"><inputMapping name=\"Echo\" topLevelElement=\"Echo\"/>"
                + "<outputMapping name=\"EchoResponse\" topLevelElement=\"EchoResponse\"/></operation>"));
        in.add(new Value("http://localhost:" + server.getAddress().getPort() + "/echo"));
        in.add(new Value("urn:Echo"));
        in.add(new Value());                                   // input mapping
        in.add(new Value());                                   // output mapping
        // The list ends after the input document, so the basic auth, auth type and policy values
        // are absent rather than empty.
        in.add(new Value(hex.length() + "\\0\\2\\" + hex));

        WSPlugin plugin = new WSPlugin();
        plugin.initialize(context);
        List<Value> out = plugin.filterAPICall(context, in);
        plugin.terminate(context);

        assertTrue(requestBody, requestBody.matches("(?s).*<(\\w+:)?Echo [^>]*urn:Echo.*>Hello</.*>Demo</.*"));
        // Checks containment only, looser than the full-match pattern in the first test.
        assertTrue(out.get(0).toString(), out.get(0).toString().contains("<ns:result>Hello Demo</ns:result>"));
    }
}
