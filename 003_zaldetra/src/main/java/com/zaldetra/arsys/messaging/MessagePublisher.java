package com.zaldetra.arsys.messaging;

import java.io.Serializable;

/**
 * Sends messages to the destination it was created for.
 */
public interface MessagePublisher {

	void sendMessage(Serializable message) throws MessagingException;
}
