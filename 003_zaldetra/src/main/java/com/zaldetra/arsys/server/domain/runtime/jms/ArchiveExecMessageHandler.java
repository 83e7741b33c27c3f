/*
 * Runs an archive request either on this server alone or only on the server the server group picks
 * for it. A delivered JMS message is converted first. On a standalone server an archive payload
 * goes straight to the management facade. On a group member the payload is first published through
 * the group messaging manager, and its boolean reply says whether this server owns the work.
 * Payloads of any other type are ignored.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.facade.ServerManagementFacade;

import java.io.Serializable;

import javax.jms.Message;

import org.slf4j.Logger;

public class ArchiveExecMessageHandler extends AbstractMessageHandler {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ServerGroupService.class);
	
	private ServerGroupService 				serverGroupService;
	private ServerManagementFacade 			serverManagementFacade; 
	
	
	public ArchiveExecMessageHandler(ServerGroupService serverGroupService, ServerManagementFacade serverManagementFacade) {
		this.serverGroupService 		= serverGroupService;
		this.serverManagementFacade 	= serverManagementFacade; 
	}
	
	public void handleMessage(final Message message) throws MessagingException {
		final Serializable messageObj = convertMessage(message);
		
        if (messageObj instanceof ArchiveMessageData) { 

        	final ArchiveMessageData data = (ArchiveMessageData) messageObj;
        	
			if (this.serverGroupService.isServerGroupMember()) {

				// Starts false, so if publishing throws, the error is only logged and this server
				// skips the archive.
				boolean thisServerIsOwner = false;
				try {
					ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
					thisServerIsOwner = messagingManager
							.publishMessageToCoordinatorOnSpecificServerQueue(OperationType.ARCHIVE, data);
				} catch (Exception e) {
					LOGGER.error("Error while sending archieve-execution messages to servergroup." + data + e.getMessage(), e);
				}
				
				if(thisServerIsOwner) {
					performOperation(data);
				}
				
			} else {
				// Outside a server group there is no coordination step, so every received archive
				// request runs here.
				performOperation(data);
			}			
		}
	}
	
	
	private void performOperation(final ArchiveMessageData data) {
		serverManagementFacade.handleMessage(data);
	}
}
