package com.zaldetra.arsys.messaging;

import java.io.Serializable;

/**
 * Base of every message sent between servers. It records the name of the server the message came
 * from, and whether a forward of it to another server should be held back for a moment.
 */
public abstract class AbstractMessageData implements Serializable {

	private static final long serialVersionUID = -4719356328102774353L;

	private String serverNameOfMessageOrigin;

	private boolean delayOutsideMsgDelivery;

	private String traceId;

	protected AbstractMessageData() {
	}

	public String getServerNameOfMessageOrigin() {
		return serverNameOfMessageOrigin;
	}

	public void setServerNameOfMessageOrigin(String serverNameOfMessageOrigin) {
		this.serverNameOfMessageOrigin = serverNameOfMessageOrigin;
	}

	/** Whether a forward of this message to another server is to be delayed. */
	public boolean shouldDelayOutsideMsgDelivery() {
		return delayOutsideMsgDelivery;
	}

	public void setDelayOutsideMsgDelivery(boolean delayOutsideMsgDelivery) {
		this.delayOutsideMsgDelivery = delayOutsideMsgDelivery;
	}

	/** The trace id of the call that sent this message, so that the receiving server logs under it. */
	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(getClass().getSimpleName()).append(" [serverNameOfMessageOrigin=")
				.append(serverNameOfMessageOrigin).append(", delayOutsideMsgDelivery=")
				.append(delayOutsideMsgDelivery).append(", traceId=").append(traceId).append("]").toString();
	}
}
