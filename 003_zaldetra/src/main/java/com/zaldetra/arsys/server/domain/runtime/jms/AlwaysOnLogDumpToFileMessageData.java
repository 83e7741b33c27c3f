/*
 * Server group message whose only content is its message type, set by the public constructor and
 * echoed in toString.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

public class AlwaysOnLogDumpToFileMessageData extends ServerGroupMessageData {

	private static final long serialVersionUID = -1296082771058714542L;
	
	@SuppressWarnings("unused")
	private AlwaysOnLogDumpToFileMessageData(){
	}
	
	public AlwaysOnLogDumpToFileMessageData(ServerGroupMessageType serverGroupMessageType){
		super(serverGroupMessageType);
	}
	
	@Override
	public ServerGroupMessageType getMessageType() {
		return messageType;
	}
	
	/**
	 * Ignores its argument; the type stays as passed to the constructor.
	 */
	public void setMessageType(ServerGroupMessageType messageType) {
		
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AlwaysOnLogDumpToFileMessageData[");
		builder.append(" messageType=");
		builder.append(messageType);
		builder.append(" super.toString()=");
		builder.append(super.toString());
		builder.append("]");
		return builder.toString();
	}

}
