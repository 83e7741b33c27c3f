/*
 * Holds the settings a publisher is built from: the destination and broker are fixed when the
 * object is constructed, while the three session flags start false and are switched on afterwards
 * through their setters. toString reports all five settings.
 */
package com.zaldetra.arsys.messaging.configuration;

import com.zaldetra.arsys.messaging.domain.destination.MessageDestination;

/**
 * What a publisher is created for: its destination, the broker (null for the server's own broker)
 * and whether its session authenticates, encrypts and is transacted.
 */
public class MessagePublisherConfiguration {

	private final MessageDestination messageDestination;

	private final MessageBrokerInfo messageBrokerInfo;

	/**
	 * Unlike MessageSubscriberConfiguration, these flags take primitive booleans, so there is no
	 * null case that leaves a value unchanged.
	 */
	private boolean authenticationNeeded;

	private boolean encryptionNeeded;

	private boolean transacted;

	public MessagePublisherConfiguration(MessageDestination messageDestination, MessageBrokerInfo messageBrokerInfo) {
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

	public void setAuthenticationNeeded(boolean authenticationNeeded) {
		this.authenticationNeeded = authenticationNeeded;
	}

	public boolean isEncryptionNeeded() {
		return encryptionNeeded;
	}

	public void setEncryptionNeeded(boolean encryptionNeeded) {
		this.encryptionNeeded = encryptionNeeded;
	}

	public boolean isTransacted() {
		return transacted;
	}

	public void setTransacted(boolean transacted) {
		this.transacted = transacted;
	}

	@Override
	public String toString() {
		// The broker part comes from MessageBrokerInfo.toString, which leaves the password out; a
		// null broker prints as "null".
		return "MessagePublisherConfiguration [messageDestination=" + messageDestination + ", messageBrokerInfo="
				+ messageBrokerInfo + ", authenticationNeeded=" + authenticationNeeded + ", encryptionNeeded="
				+ encryptionNeeded + ", transacted=" + transacted + "]";
	}
}
