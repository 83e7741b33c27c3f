package com.zaldetra.arsys.rx.services.chat.domain;

/**
 * A listener-ish object that sends ChatContext objects to other ARSYS products that use them e.g. DVP, transcript
 * history persistence, etc.
 * 
 */
public interface ChatContextListener {

	/**
	 * Getter for bundle ID
	 * 
	 * @return the bundle ID
	 */
	String getBundleId();

	/**
	 * Publishes a given chat context to a bundle to be disposed or further handled by the bundle
	 * 
	 * @param chatContext
	 *            to be delivered/saved/processed by the subscribed/interested Bundle
	 */
	void publishChatContextToBundle(ChatContext chatContext);
}
