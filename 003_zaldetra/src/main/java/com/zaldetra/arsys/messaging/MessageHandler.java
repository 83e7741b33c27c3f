package com.zaldetra.arsys.messaging;

import javax.jms.Message;

/**
 * Receives the messages of a subscription.
 */
public interface MessageHandler {

	void handleMessage(Message message) throws MessagingException;
}
