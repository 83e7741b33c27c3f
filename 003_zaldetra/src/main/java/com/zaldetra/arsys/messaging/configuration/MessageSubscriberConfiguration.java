package com.zaldetra.arsys.messaging.configuration;

import com.zaldetra.arsys.messaging.domain.destination.MessageDestination;

/**
 * What a subscriber is created for: its destination, the broker (null for the server's own
 * broker), whether its session authenticates and decrypts, whether it consumes on a thread of its
 * own with at most so many handler threads, and whether a topic subscription skips the messages
 * its own connection published.
 */
public class MessageSubscriberConfiguration {

	private final MessageDestination messageDestination;

	private final MessageBrokerInfo messageBrokerInfo;

	private boolean authenticationNeeded;

	private boolean encryptionNeeded;

	private boolean consumerThread;

	private int maxSubscriberThreads = 1;

	private boolean pubSubNoLocal;

	public MessageSubscriberConfiguration(MessageDestination messageDestination, MessageBrokerInfo messageBrokerInfo) {
		this.messageDestination = messageDestination;
		this.messageBrokerInfo = messageBrokerInfo;
	}

	public MessageDestination getMessageDestination() {
		return messageDestination;
	}

	public MessageBrokerInfo getMessageBrokerInfo() {
		return messageBrokerInfo;
	}

	public boolean isAuthenticationNeeded() {
		return authenticationNeeded;
	}

	/** A null value leaves the setting unchanged. */
	public void setAuthenticationNeeded(Boolean authenticationNeeded) {
		if (authenticationNeeded != null) {
			this.authenticationNeeded = authenticationNeeded;
		}
	}

	public boolean isEncryptionNeeded() {
		return encryptionNeeded;
	}

	/** A null value leaves the setting unchanged. */
	public void setEncryptionNeeded(Boolean encryptionNeeded) {
		if (encryptionNeeded != null) {
			this.encryptionNeeded = encryptionNeeded;
		}
	}

	public boolean isConsumerThread() {
		return consumerThread;
	}

	/** A null value leaves the setting unchanged. */
	public void setConsumerThread(Boolean consumerThread) {
		if (consumerThread != null) {
			this.consumerThread = consumerThread;
		}
	}

	public int getMaxSubscriberThreads() {
		return maxSubscriberThreads;
	}

	/** A null or non-positive value leaves the setting unchanged. */
	public void setMaxSubscriberThreads(Integer maxSubscriberThreads) {
		if (maxSubscriberThreads != null && maxSubscriberThreads > 0) {
			this.maxSubscriberThreads = maxSubscriberThreads;
		}
	}

	public boolean isPubSubNoLocal() {
		return pubSubNoLocal;
	}

	public void setPubSubNoLocal(boolean pubSubNoLocal) {
		this.pubSubNoLocal = pubSubNoLocal;
	}

	@Override
	public String toString() {
		return "MessageSubscriberConfiguration [messageDestination=" + messageDestination + ", messageBrokerInfo="
				+ messageBrokerInfo + ", authenticationNeeded=" + authenticationNeeded + ", encryptionNeeded="
				+ encryptionNeeded + ", consumerThread=" + consumerThread + ", maxSubscriberThreads="
				+ maxSubscriberThreads + ", pubSubNoLocal=" + pubSubNoLocal + "]";
	}
}
