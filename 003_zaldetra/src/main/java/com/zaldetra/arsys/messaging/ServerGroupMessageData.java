package com.zaldetra.arsys.messaging;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;

/**
 * A message for the members of a server group. It carries its ServerGroupMessageType, the call
 * context of the sender and, for signals, the kind of call that raised it.
 */
public abstract class ServerGroupMessageData extends AbstractMessageData {

	private static final long serialVersionUID = 2254161938410775622L;

	/** The kind of call that raised a signal: a suspend or resume, or an XML import call. */
	public enum CallType {
		SUSPEND,
		RESUME,
		XMLC,
		XMLD,
		XMLS
	}

	protected ServerGroupMessageType messageType;

	protected CallType callType;

	private CallContext callContext;

	protected ServerGroupMessageData() {
		super();
	}

	protected ServerGroupMessageData(ServerGroupMessageType messageType) {
		super();
		this.messageType = messageType;
	}

	public ServerGroupMessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(ServerGroupMessageType messageType) {
		this.messageType = messageType;
	}

	public CallType getCallType() {
		return callType;
	}

	public void setCallType(CallType callType) {
		this.callType = callType;
	}

	public CallContext getCallContext() {
		return callContext;
	}

	public void setCallContext(CallContext callContext) {
		this.callContext = callContext;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("ServerGroupMessageData [messageType=").append(messageType)
				.append(", callType=").append(callType).append(", ").append(super.toString()).append("]").toString();
	}
}
