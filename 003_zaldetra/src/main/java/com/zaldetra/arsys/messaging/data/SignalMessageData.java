package com.zaldetra.arsys.messaging.data;

import com.zaldetra.arsys.messaging.AbstractMessageData;

import java.io.Serializable;

/**
 * A signal sent to the servers, with the data it carries (may be null).
 */
public class SignalMessageData extends AbstractMessageData {

	private static final long serialVersionUID = -3092170338218446466L;

	private final Serializable data;

	private final MessagingSignalType signalType;

	public SignalMessageData(Serializable data, MessagingSignalType signalType) {
		super();
		this.data = data;
		this.signalType = signalType;
	}

	/**
	 * Unchecked cast: the type comes from the caller's assignment, so a mismatch fails at the
	 * caller.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getData() {
		return (T) data;
	}

	public MessagingSignalType getSignalType() {
		return signalType;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("SignalMessageData [data=").append(data).append(", signalType=")
				.append(signalType).append(", ").append(super.toString()).append("]").toString();
	}
}
