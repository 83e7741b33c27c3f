package com.zaldetra.arsys.messaging.domain.destination;

/**
 * The kind of a message destination: a queue or topic of the local broker, a queue of one server,
 * a queue shared by the server group, the server group's topic, or a topic read by consumers
 * outside the server.
 */
public enum MessageDestinationType {
	LOCAL_QUEUE(true),
	LOCAL_TOPIC(false),
	SERVER_SPECIFIC_QUEUE(true),
	SHARED_QUEUE(true),
	SERVERGROUP_TOPIC(false),
	EXTERNAL_CONSUMER_TOPIC(false);

	private final boolean queue;

	private MessageDestinationType(boolean queue) {
		this.queue = queue;
	}

	/** True for a queue (one consumer gets each message), false for a topic. */
	public boolean isQueue() {
		return queue;
	}
}
