/*
 * Holds one archive request sent to the server group: the form name, an overlay group id and
 * whether the run is on demand, tagged EXEC_ARCHIVE by the public constructor.
 * ArchiveExecMessageHandler reads it to decide which server runs the archive, then hands it to the
 * management facade.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

import java.io.Serializable;

public class ArchiveMessageData extends ServerGroupMessageData implements Serializable {

	private static final long serialVersionUID = 1925980604543999098L;
	
    private String 	formName;
    private int 	overlayGroupId;
    private boolean isOnDemand;
    

    private ArchiveMessageData() {
        this.formName 		= null;
        this.overlayGroupId	= 0;
        this.isOnDemand 	= false;
    }

    public ArchiveMessageData(
    		final String 	formName, 
    		final int 		overlayGroupId,
    		final boolean 	isOnDemand) {
    	
    	super(ServerGroupMessageType.EXEC_ARCHIVE);
        this.formName 		= formName;
        this.overlayGroupId = overlayGroupId;
        this.isOnDemand 	= isOnDemand; 
    }
    
    
	@Override
	public ServerGroupMessageType getMessageType() {
		return this.messageType;
	}

	/**
	 * The body is empty, so the type set in the constructor stays in place.
	 */
	public void setMessageType(ServerGroupMessageType messageType) {
	}
	

	public String getFormName() {
		return formName;
	}
	
	public int getOverlayGroupId() {
		return overlayGroupId;
	}
	
    public boolean isOnDemand() {
		return this.isOnDemand;
	}

    @Override
	public String toString() {
		// ArchiveExecMessageHandler appends this text to its error log when publishing the request
		// fails.
		return "ArchiveMessageData [formName=" + formName
				+ ", overlayGroupId=" + overlayGroupId 
				+ ", isOnDemand=" + isOnDemand
				+ ", super.toString()=" + super.toString() + "]";
	}	
}
