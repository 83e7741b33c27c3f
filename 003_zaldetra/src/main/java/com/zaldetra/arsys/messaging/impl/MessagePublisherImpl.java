/*
 * Sends serializable objects through a MessageContext, choosing at each send between an
 * ObjectMessage and, when an encoder is set, a BytesMessage holding the encoded Java serialization
 * of the object. The delivery mode follows the persistent flag fixed at construction, while
 * priority and time to live come from the producer. The encoder can be set or replaced after
 * construction and is read at every send.
 */
package com.zaldetra.arsys.messaging.impl;

import com.zaldetra.arsys.messaging.MessageContext;
import com.zaldetra.arsys.messaging.MessageEncoder;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * Sends each message through the producer of its MessageContext. Without an encoder the object
 * travels in an ObjectMessage; with one, it is serialized, encoded, and sent in a BytesMessage,
 * which AbstractMessageHandler reads back. Persistent publishers send with persistent delivery.
 */
public class MessagePublisherImpl implements MessagePublisher {

	private final MessageContext messageContext;

	private final boolean persistent;

	private MessageEncoder messageEncoder;

	public MessagePublisherImpl(MessageContext messageContext, boolean persistent) {
		this.messageContext = messageContext;
		this.persistent = persistent;
	}

	public MessageContext getMessageContext() {
		return messageContext;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public MessageEncoder getMessageEncoder() {
		return messageEncoder;
	}

	public void setMessageEncoder(MessageEncoder messageEncoder) {
		this.messageEncoder = messageEncoder;
	}

	@Override
	public void sendMessage(Serializable message) throws MessagingException {
		// Checked first so a publisher built without a context fails with a MessagingException
		// rather than a NullPointerException.
		if (messageContext == null) {
			throw new MessagingException("The publisher has no message context");
		}
		try {
			Session session = messageContext.getSession();
			Message jmsMessage;
			if (messageEncoder != null) {
				BytesMessage bytesMessage = session.createBytesMessage();
				// The encoder receives the complete serialized bytes, and whatever it returns
				// becomes the whole message body.
				bytesMessage.writeBytes(messageEncoder.encode(serialize(message)));
				jmsMessage = bytesMessage;
			} else {
				jmsMessage = session.createObjectMessage(message);
			}
			MessageProducer producer = messageContext.getMessageProducer();
			// The producer's own priority and time to live are passed back unchanged, so only the
			// delivery mode is set per send.
			producer.send(jmsMessage, persistent ? DeliveryMode.PERSISTENT : DeliveryMode.NON_PERSISTENT,
					producer.getPriority(), producer.getTimeToLive());
		} catch (JMSException e) {
			throw new MessagingException("Could not send the message", e);
		}
	}

	protected byte[] serialize(Serializable message) throws MessagingException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream in try-with-resources flushes its buffered block data into the byte
		// array before toByteArray reads it; without the close the last bytes could be missing.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(message);
		} catch (IOException e) {
			throw new MessagingException("Could not serialize the message", e);
		}
		return bytes.toByteArray();
	}
}
