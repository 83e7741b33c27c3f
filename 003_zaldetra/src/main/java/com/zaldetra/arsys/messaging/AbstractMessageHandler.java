package com.zaldetra.arsys.messaging;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

/**
 * Base of the message handlers: turns a received JMS message back into the object that was sent.
 * An ObjectMessage gives its object, a TextMessage its text, and a BytesMessage the object
 * serialized in its bytes, decoded first by the handler's MessageEncoder when one is set.
 */
public abstract class AbstractMessageHandler implements MessageHandler {

	private MessageEncoder messageEncoder;

	public MessageEncoder getMessageEncoder() {
		return messageEncoder;
	}

	public void setMessageEncoder(MessageEncoder messageEncoder) {
		this.messageEncoder = messageEncoder;
	}

	/**
	 * The object a message carries.
	 *
	 * @throws MessagingException when the message can't be read or is of another kind
	 */
	public Serializable convertMessage(Message message) throws MessagingException {
		if (message == null) {
			return null;
		}
		try {
			if (message instanceof ObjectMessage) {
				return ((ObjectMessage) message).getObject();
			}
			if (message instanceof TextMessage) {
				return ((TextMessage) message).getText();
			}
			if (message instanceof BytesMessage) {
				BytesMessage bytesMessage = (BytesMessage) message;
				byte[] data = new byte[(int) bytesMessage.getBodyLength()];
				bytesMessage.readBytes(data);
				if (messageEncoder != null) {
					data = messageEncoder.decode(data);
				}
				return deserialize(data);
			}
		} catch (JMSException e) {
			throw new MessagingException("Could not read the message", e);
		}
		throw new MessagingException("Message type not supported: " + message.getClass().getName());
	}

	/**
	 * The object a message carries when the message comes typed only as V: a JMS message is read as
	 * above, and any other message already is the object that was sent.
	 *
	 * @throws MessagingException when the message is of neither kind
	 */
	public <V> Serializable convertMessage(V message) throws MessagingException {
		if (message == null || message instanceof Message) {
			return convertMessage((Message) message);
		}
		if (message instanceof Serializable) {
			return (Serializable) message;
		}
		throw new MessagingException("Message type not supported: " + message.getClass().getName());
	}

	/** Reads back an object that MessagePublisherImpl serialized. */
	protected Serializable deserialize(byte[] data) throws MessagingException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
			@Override
			protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// The message classes live in the bundle of the handler, not of the JMS client.
				try {
					return Class.forName(desc.getName(), false, AbstractMessageHandler.this.getClass().getClassLoader());
				} catch (ClassNotFoundException e) {
					return super.resolveClass(desc);
				}
			}
		}) {
			return (Serializable) in.readObject();
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			throw new MessagingException("Could not deserialize the message", e);
		}
	}
}
