/*
 * Once for the class, starts one HTTP server with /echo and /alert contexts and one plugin server
 * run registering WSPlugin and ARAlertPlugin, and stops both after all tests. Each test sends
 * string arguments through FilterApiCall with a client for user Demo and checks that exactly one
 * string comes back. The web service call passes the operation, the endpoint and the hex-encoded
 * encrypted document; the alert call passes user, id, text, endpoint and an empty last value.
 */
package com.zaldetra.arsys.ws.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zaldetra.arsys.arencrypt.CharDataEncryption;
import com.zaldetra.arsys.pluginsvr.PluginServerRun;
import com.zaldetra.arsys.stubs.arserver.FilterApiCall;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web service and alert plugins loaded by the running plugin server from their
 * {@code <plugin>} entries and called as a filter's Set Fields calls them, against SOAP services on
 * localhost: the web service plugin with the inputs the server sends (the operation, the endpoint,
 * the encrypted input document), the alert plugin with the alert's user, id, text and endpoint.
 */
public class WebServicePluginServerTest {

    /**
     * Static because it is started in the class-level setup and stopped in the class-level
     * teardown.
     */
    private static HttpServer service;
    /**
     * Written on the server's handler thread and read by the alert test after the call returns.
     */
    private static String alertRequest;
    private static PluginServerRun run;

    @BeforeClass
    public static void start() throws Exception {
        service = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        service.createContext("/echo", exchange -> {
            // The echo request body is drained but not checked; the reply is fixed whatever was
            // sent.
            exchange.getRequestBody().readAllBytes();
            reply(exchange, "<ns:EchoResponse xmlns:ns=\"urn:Echo\"><ns:result>Hello Demo</ns:result></ns:EchoResponse>");
        });
        service.createContext("/alert", exchange -> {
            alertRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(exchange, "<ns:NotifyResponse xmlns:ns=\"urn:Alert Notification\"><ns:Status>delivered</ns:Status></ns:NotifyResponse>");
        });
        service.start();
        // Uses the single-argument constructor, so no seeding callback runs; the two plugin
        // entries are concatenated into one config string.
        run = new PluginServerRun("<plugin><name>ARSYS.ARF.WEBSERVICE</name><type>FilterAPI</type>"
                + "<code>Java</code><classname>com.zaldetra.arsys.ws.plugin.WSPlugin</classname></plugin>"
                + "<plugin><name>ARSYS.ARF.ALERT</name><type>FilterAPI</type>"
                + "<code>Java</code><classname>com.zaldetra.arsys.ws.alert.ARAlertPlugin</classname></plugin>");
    }

    /**
     * Wraps the given body in a SOAP envelope with no Header element and sends it as UTF-8
     * text/xml.
     */
    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        byte[] reply = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        // run is null if its constructor failed; the HTTP server is stopped in either case with no
        // delay.
        if (run != null) {
            run.close();
        }
        service.stop(0);
    }

    @Test(timeout = 60000)
    public void theServicesReplyComesBackAsTheOutputDocument() throws Exception {
        // Same encryption and hex encoding as in the direct plugin test, and later prefixed with
        // the hex length and "\0\2\".
        String hex = StringByteUtil.bytesToHexString(new CharDataEncryption(false).encryptWebServiceBody(
                "<ROOT xmlns=\"urn:Echo\"><text>Hello</text><user>Demo</user></ROOT>".getBytes(StandardCharsets.UTF_8)));
        // Seventeen strings in the same positions as the direct call, with empty strings in the
        // positions left unset.
        List<String> out = FilterApiCall.call(run.client("Demo"), "ARSYS.ARF.WEBSERVICE", Arrays.asList(
                "c4245525-eeff-460b-a51a-79820047329f", "WebServiceSoapClient", "call",
                "([Ljava/lang/String;)Ljava/lang/String;", "", "Echo",
                "<operation name=\"Echo\" type=\"create\" useStyle=\"literal\" bindingStyle=\"document\""
                        + " soapActionURI=\"urn:Echo/Echo\"><inputMapping name=\"Echo\" topLevelElement=\"Echo\"/>"
                        + "<outputMapping name=\"EchoResponse\" topLevelElement=\"EchoResponse\"/></operation>",
                "http://localhost:" + service.getAddress().getPort() + "/echo", "urn:Echo", "", "",
                hex.length() + "\\0\\2\\" + hex, "", "", "", "", ""));
        assertEquals(1, out.size());
        assertTrue(out.get(0), out.get(0).matches("(?s)(<\\?xml[^>]*>\\s*)?<ROOT [^>]*><ns:result>Hello Demo</ns:result></ROOT>"));
    }

    @Test(timeout = 60000)
    public void anAlertIsSentToTheUsersEndpoint() throws Exception {
        List<String> out = FilterApiCall.call(run.client("Demo"), "ARSYS.ARF.ALERT", Arrays.asList(
                "Demo", "A-17", "Server restarted", "http://localhost:" + service.getAddress().getPort() + "/alert", ""));
        // Requires Demo, then Server restarted, then A-17 as element text in that order in the
        // SOAP request, which differs from the argument order.
        assertTrue(alertRequest, alertRequest.matches("(?s).*>Demo</.*>Server restarted</.*>A-17</.*"));
        assertEquals(1, out.size());
        // "delivered" is the Status text in the /alert reply, so the plugin's single output
        // carries the service's answer.
        assertTrue(out.get(0), out.get(0).contains("delivered"));
    }
}
