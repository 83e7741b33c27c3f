/*
 * Value object naming one JMS destination by its name and its kind; equality and hash code both
 * use exactly these two fields, so two instances with the same name and type count as the same key
 * in maps and sets.
 */
package com.zaldetra.arsys.messaging.domain.destination;

import java.io.Serializable;
import java.util.Objects;

/**
 * A named queue or topic.
 */
public class MessageDestination implements Serializable, Cloneable {

	private static final long serialVersionUID = 7433969095813564129L;

	private String destinationName;

	private MessageDestinationType messageDestinationType;

	public MessageDestination(String destinationName, MessageDestinationType messageDestinationType) {
		this.destinationName = destinationName;
		this.messageDestinationType = messageDestinationType;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public MessageDestinationType getMessageDestinationType() {
		return messageDestinationType;
	}

	public void setMessageDestinationType(MessageDestinationType messageDestinationType) {
		this.messageDestinationType = messageDestinationType;
	}

	/**
	 * A copy that can be changed without changing this destination.
	 */
	@Override
	public MessageDestination clone() throws CloneNotSupportedException {
		// Object.clone copies both fields as they stand; one is an immutable String and the other
		// an enum constant, so the shallow copy shares nothing that can change.
		return (MessageDestination) super.clone();
	}

	@Override
	public int hashCode() {
		return Objects.hash(destinationName, messageDestinationType);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MessageDestination)) {
			return false;
		}
		MessageDestination other = (MessageDestination) obj;
		// The type is compared by identity, which is enough because each enum constant exists
		// once; Objects.equals makes a null name equal only to another null name.
		return Objects.equals(destinationName, other.destinationName)
				&& messageDestinationType == other.messageDestinationType;
	}

	@Override
	public String toString() {
		return "MessageDestination [destinationName=" + destinationName + ", messageDestinationType="
				+ messageDestinationType + "]";
	}
}
