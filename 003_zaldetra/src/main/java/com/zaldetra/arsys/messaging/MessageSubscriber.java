package com.zaldetra.arsys.messaging;

/**
 * A running subscription that hands each message of its destination to a MessageHandler.
 */
public interface MessageSubscriber {

	/** Stops taking new messages; the subscription can be closed afterwards. */
	void stopSubscription();

	/** Releases the subscription's consumers, session and connection. */
	void close();

	/** Whether the subscription still receives messages. */
	boolean isAlive();
}
