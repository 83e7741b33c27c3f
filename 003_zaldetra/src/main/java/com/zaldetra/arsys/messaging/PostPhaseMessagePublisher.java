package com.zaldetra.arsys.messaging;

/**
 * Publisher of the post-phase actions of a transaction: the messages it is given are sent when the
 * transaction commits.
 */
public interface PostPhaseMessagePublisher extends MessagePublisher {

	/** Called when the transaction that queued the messages commits. */
	void onCommit() throws MessagingException;
}
