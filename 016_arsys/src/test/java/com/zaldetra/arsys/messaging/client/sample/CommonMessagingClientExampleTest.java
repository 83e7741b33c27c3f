package com.zaldetra.arsys.messaging.client.sample;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.apache.activemq.broker.BrokerService;
import org.junit.Test;

/**
 * The messaging example's main, pointed by its broker.url setting at a broker started in this
 * process on a free localhost port: both messages it sends come back to its listener.
 */
public class CommonMessagingClientExampleTest {

    @Test(timeout = 60000)
    public void bothMessagesAreSentAndReceived() throws Exception {
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://localhost:0");
        broker.start();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setProperty("broker.url", broker.getTransportConnectors().get(0).getConnectUri().toString());
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            CommonMessagingClientExample.main(new String[0]);
        } finally {
            System.setOut(out);
            System.clearProperty("broker.url");
            broker.stop();
        }
        String text = new String(printed.toByteArray(), StandardCharsets.UTF_8);
        assertEquals(text, 2, text.split("Received msg: HelloWorld Message", -1).length - 1);
    }
}
