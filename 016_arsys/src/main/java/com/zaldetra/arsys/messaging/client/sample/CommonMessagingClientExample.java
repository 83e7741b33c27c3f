/*
 * Runs a small end-to-end messaging demo. The constructor builds a client from a server-info map
 * that holds only the broker URL. testMessagePubSub then attaches a listener to a queue and sends
 * two text messages to that same queue. It waits for the listener to count both arrivals before
 * closing the client. The latch is the only state shared between the sending thread and the thread
 * that runs the listener callback.
 */
package com.zaldetra.arsys.messaging.client.sample;

import static com.zaldetra.arsys.messaging.client.util.Constants.AR_SERVER_INFO_MESSAGE_BROKER_URL;

import com.zaldetra.arsys.messaging.client.CommonMessagingClient;
import com.zaldetra.arsys.messaging.client.MessagingClientFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.MessageListener;

import org.apache.activemq.command.ActiveMQObjectMessage;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageHandler;
import org.springframework.messaging.MessagingException;

public class CommonMessagingClientExample {

	private static final String pwd="enter here";
	/**
	 * Read once when the instance is created, so the broker.url system property must be set before
	 * construction; without it the local default on port 61616 is used.
	 */
	private String brokerUrl = System.getProperty("broker.url", "tcp://localhost:61616");
	/**
	 * The count of 2 matches the two sendMessage calls; changing the number of sends without
	 * changing this count makes await either return early or wait out its full timeout.
	 */
	private final CountDownLatch received = new CountDownLatch(2);
	
	/**
	 * Built once in the constructor and closed at the end of testMessagePubSub, so one instance
	 * supports only one run of the demo.
	 */
	CommonMessagingClient client;
	
	public static void main(String[] args) {
		CommonMessagingClientExample example = new CommonMessagingClientExample();
		example.testMessagePubSub();
	}
		
	public CommonMessagingClientExample() {
		// Keys are the integer server-info field ids from Constants; the broker URL is the only
		// entry supplied here.
		Map<Integer, String> serverInfo = new HashMap<Integer, String>();
		serverInfo.put(AR_SERVER_INFO_MESSAGE_BROKER_URL, brokerUrl);
		client =
				new MessagingClientFactory().createMessagingclient(serverInfo,
						"Remedy Application Service", pwd, "server_sample");
	}

	/**
	 * The connection is closed only after both sends have returned and the listener has received
	 * both messages (or 10 seconds have passed), and a send failure does not stop it from being
	 * closed.
	 */
	public void testMessagePubSub() {
		// The consumer is created before either send, so the listener is already attached when the
		// messages go out.
		createConsumer("test_queue");
		sendMessage("test_queue");
		sendMessage("test_queue");
		try {
			// The boolean result of await is ignored, so a timeout after 10 seconds is handled the
			// same way as receiving both messages.
			received.await(10, TimeUnit.SECONDS);
			client.closeConnection();
		} catch (JMSException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Any send failure is printed and swallowed, so a failed send leaves the latch unchanged and
	 * the caller waits out the full timeout.
	 */
	private void sendMessage(String destination) {
		try { 
			System.out.println("Sending message");
			client.sendMessage(destination,
					"HelloWorld Message", false);
		} catch (JMSException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createConsumer(String destination) {
		try {
			// A failure here is also only printed; the sends still run and the wait then times out
			// because nothing counts down.
			client.createMessageConsumer(destination, new Listener(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class Listener implements MessageListener {
		@Override
		public void onMessage(javax.jms.Message msg) {
			System.out.println("On message  ");
			// The count drops before the payload is inspected, so every delivered message counts
			// toward the two, including messages of other types and ones whose getObject call
			// fails.
			received.countDown();
			// Only ActiveMQObjectMessage payloads are printed; any other message type is counted
			// but not shown.
			if(msg instanceof ActiveMQObjectMessage){
				ActiveMQObjectMessage obj = (ActiveMQObjectMessage) msg;
				try {
					System.out.println("Received msg: " + obj.getObject());
				} catch (JMSException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	private class DummyMessageHandler implements MessageHandler {

		@Override
		public void handleMessage(Message<?> message) throws MessagingException {
			System.out.println("Message Handled");
		}
		
	}
	
}
