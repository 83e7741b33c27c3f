package com.zaldetra.arsys.messaging.impl;

import com.zaldetra.arsys.messaging.MessageContext;
import com.zaldetra.arsys.messaging.domain.destination.MessageDestination;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * The JMS session and producer a publisher sends through, for one destination. Each thread gets
 * its own session and producer, as JMS sessions are single threaded; inside a transaction begun on
 * the message service the thread's transacted session is used, so that the sends wait for its
 * commit.
 */
public class JmsMessageContext implements MessageContext {

	private final JmsMessageService messageService;
	private final String brokerURL;
	private final MessageDestination messageDestination;
	private final boolean transacted;
	private final ThreadLocal<Session> sessions = new ThreadLocal<>();
	private final ThreadLocal<MessageProducer> producers = new ThreadLocal<>();

	public JmsMessageContext(JmsMessageService messageService, String brokerURL,
			MessageDestination messageDestination, boolean transacted) {
		this.messageService = messageService;
		this.brokerURL = brokerURL;
		this.messageDestination = messageDestination;
		this.transacted = transacted;
	}

	@Override
	public Session getSession() throws JMSException {
		if (transacted) {
			Session transactionSession = messageService.getTransactionSession(brokerURL);
			if (transactionSession != null) {
				return transactionSession;
			}
		}
		Session session = sessions.get();
		if (session == null) {
			session = messageService.getConnection(brokerURL).createSession(false, Session.AUTO_ACKNOWLEDGE);
			sessions.set(session);
		}
		return session;
	}

	@Override
	public MessageProducer getMessageProducer() throws JMSException {
		Session session = getSession();
		if (transacted && session == messageService.getTransactionSession(brokerURL)) {
			return session.createProducer(createDestination(session));
		}
		MessageProducer producer = producers.get();
		if (producer == null) {
			producer = session.createProducer(createDestination(session));
			producers.set(producer);
		}
		return producer;
	}

	@Override
	public boolean isTransacted() {
		return transacted;
	}

	private Destination createDestination(Session session) throws JMSException {
		return JmsMessageService.createDestination(session, messageDestination);
	}
}
