/*
 * Server group message carrying a GUID and a host name alongside a message type that is fixed by
 * the constructor.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

public class ARSystemFileMessageData extends ServerGroupMessageData {

	private static final long serialVersionUID = 2706851632093571816L;
	
	private String guid;
	
	private String host;
	
	public ARSystemFileMessageData(String guid, String host, ServerGroupMessageType messageType){
		super(messageType);
		this.guid = guid;
		this.host = host;
	}

	@Override
	public ServerGroupMessageType getMessageType() {
		return messageType;
	}
	
	/**
	 * Leaves the stored type unchanged; the type can only be set through the constructor.
	 */
	public void setMessageType(ServerGroupMessageType messageType) {
		
	}

	public String getGuid() {
		return guid;
	}

	public String getHost() {
		return host;
	}
	
}
