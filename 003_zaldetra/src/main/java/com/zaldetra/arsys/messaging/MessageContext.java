package com.zaldetra.arsys.messaging;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * The JMS session and producer that a publisher sends through, for one destination.
 */
public interface MessageContext {

	Session getSession() throws JMSException;

	MessageProducer getMessageProducer() throws JMSException;

	/** Whether the session is transacted, so that sends wait for the session's commit. */
	boolean isTransacted();
}
