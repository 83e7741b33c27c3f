/*
 * Tells other servers that a user's client guid changed for a given client type, carrying the
 * user, the client type and the new guid. Every field can also be replaced through its setter.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

public class ClientGuidUpdateMessageData extends ServerGroupMessageData {

	private static final long serialVersionUID = 8611319483816264151L;
	
	private ClientType clientType;
	private User user;
	private String updatedClientGuid;
	
	
	public ClientGuidUpdateMessageData(ServerGroupMessageType messageType, ClientType clientType, User user, final String updatedClientGuid) {
		super(messageType);
		this.clientType = clientType;
		this.user = user;
		this.updatedClientGuid = updatedClientGuid;
	}

	/**
	 * Returns CLIENT_GUID_CHANGED regardless of the type passed to the constructor, although that
	 * argument is still stored and shown by toString.
	 */
	@Override
	public ServerGroupMessageType getMessageType() {
		return ServerGroupMessageType.CLIENT_GUID_CHANGED;
	}

	public void setMessageType(ServerGroupMessageType messageType) {
		//not required
	}

	public String getUpdatedClientGuid() {
		return updatedClientGuid;
	}

	public void setUpdatedClientGuid(final String updatedClientGuid) {
		this.updatedClientGuid = updatedClientGuid;
	}
	
	public ClientType getClientType() {
		return clientType;
	}

	public void setClientType(ClientType clientType) {
		this.clientType = clientType;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	@Override
	public String toString() {
		// Only the user's name is printed, and the user must be non-null here because getName is
		// called on it.
		return "ClientGuidUpdateMessageData [clientType=" + clientType
				+ ", userName=" + user.getName() + ", updatedClientGuid=" + updatedClientGuid
				+ ", messageType=" + messageType + "]";
	}

}
