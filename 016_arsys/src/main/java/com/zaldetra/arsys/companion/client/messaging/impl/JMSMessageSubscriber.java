/*
 * Adapts JMS delivery to a MessageHandler: each incoming ActiveMQ message is turned into a
 * Serializable and passed to the handler. Object messages yield their payload directly, and text
 * messages are run through the Base64 encoder's decrypt.
 */
package com.zaldetra.arsys.companion.client.messaging.impl;

import com.zaldetra.arsys.companion.client.impl.Base64MessageEncoderImpl;
import com.zaldetra.arsys.companion.client.impl.MessageEncoder;
import com.zaldetra.arsys.companion.client.messaging.MessageHandler;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.activemq.command.ActiveMQObjectMessage;
import org.apache.activemq.command.ActiveMQTextMessage;

/**
 *  JMS MessageSubscriber implementation specific
 */
public class JMSMessageSubscriber implements MessageListener {


	private static ARLogger logger = ARLogger.getLogger(JMSMessageSubscriber.class);
	
	private MessageHandler messageHandler;
    private final MessageEncoder messageEncoder;

	public JMSMessageSubscriber(MessageHandler messageHandler) {
		this.messageHandler = messageHandler;
		messageEncoder = new Base64MessageEncoderImpl();
	}

	@Override
    public void onMessage(Message msg) {
        Serializable message = null;
		logger.debug("JMS message is received.");
       // Any other message type, or an exception while extracting the payload, leaves message as
       // null.
       if(msg instanceof org.apache.activemq.command.ActiveMQObjectMessage) {
			ActiveMQObjectMessage obj = (ActiveMQObjectMessage) msg;
			try {
				message = obj.getObject();
			} catch (JMSException e) {
				logger.error("JMS Message couldn't be processed successfully ",e);
			}
        } else if (msg instanceof org.apache.activemq.command.ActiveMQTextMessage){
			ActiveMQTextMessage obj = (ActiveMQTextMessage) msg;
			try {
				message = messageEncoder.decrypt(obj.getText());
			} catch (Exception e) {
				logger.error("JMS Message couldn't be processed successfully ",e);
			}
		}
		// Reached for every message, including the null cases above, so the handler is called with
		// null when nothing could be extracted.
		messageHandler.handleMessage(message);
    }

}
