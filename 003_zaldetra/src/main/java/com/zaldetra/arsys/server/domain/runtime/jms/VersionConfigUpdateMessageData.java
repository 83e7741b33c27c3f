/*
 * Message data carrying an entry id and an operation name for a server group; both are final and
 * set once by a constructor, while the message type can still be replaced through setMessageType.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

import java.io.Serializable;

public class VersionConfigUpdateMessageData extends ServerGroupMessageData implements Serializable {
	
	private static final long serialVersionUID = 6110225746801006L;
	final private String entryId;
	final private String operation;
	
    /**
     * Final fields must be assigned in every constructor, so this one sets both to null.
     */
    @SuppressWarnings("unused")
    private VersionConfigUpdateMessageData() {
    	entryId = null;
    	operation = null;
    }
    
	public VersionConfigUpdateMessageData(String pEntryId, String pOperation, ServerGroupMessageType pMessageType)
	{
		entryId = pEntryId;
		operation = pOperation;
		this.messageType = pMessageType;
	}
	
	public String getEntryId() {
		return entryId;
	}

	@Override
    public ServerGroupMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(ServerGroupMessageType messageType) {
        this.messageType = messageType;
    }
    
    public String getOperation() {
		return operation;
	}

}
