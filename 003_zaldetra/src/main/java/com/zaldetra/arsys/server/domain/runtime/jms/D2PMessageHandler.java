/*
 * Receives D2P package messages from JMS and hands each D2PMessageData to ServerManagementFacade
 * under an internal admin call context built for the application user. Messages of any other
 * converted type are ignored. Errors raised while handling are logged rather than rethrown, though
 * a failure in convertMessage itself propagates as MessagingException.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.facade.ServerManagementFacade;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;

import java.io.Serializable;

import javax.jms.Message;

public class D2PMessageHandler extends AbstractMessageHandler {

    private static final ARErrorLogger  LOGGER        = new ARErrorLogger(D2PMessageHandler.class);
    private static final ServerGroupLogger SRVGRP_LOGGER = new ServerGroupLogger(ServerGroupLogger.class);

    private ServerGroupMessagingManager messagingManager;
    private ServerManagementFacade      serverManagementFacade;
    private ServerGroupService serverGroupService;

    public D2PMessageHandler(final ServerGroupService serverGroupService,
            final ServerManagementFacade serverManagementFacade) {
        this.messagingManager = serverGroupService.getMessagingManager();
        this.serverManagementFacade = serverManagementFacade;
        this.serverGroupService = serverGroupService;
    }

    public void handleMessage(final Message message) throws MessagingException {
        final Serializable d2pMessage = convertMessage(message);
        try {
            if (d2pMessage instanceof D2PMessageData) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(new StringBuilder(
                            "Received message to handleMessage -- call publishMessageToCoordinatorServerOnDestination")
                                    .append(((D2PMessageData) d2pMessage).getServerNameOfMessageOrigin()).toString());
                }
                performOperation((D2PMessageData) d2pMessage);
            }
        } catch (Exception e) {
            // Catching Exception here keeps a failed operation from escaping handleMessage; the
            // message text and the exception are written to the error log.
            LOGGER.error(new StringBuilder("Error while sending configuration messages to servergroup. Message[")
                    .append(d2pMessage).append("]").append(e.getMessage()).toString(), e);
        }
    }    
    
    /**
     * Returns true on a server outside any server group. Inside a group it returns true only when
     * the message names its origin server and this server is the coordinator. For example, a group
     * member that is not the coordinator gets false whatever the origin.
     */
    private boolean isForCurrentServer(D2PMessageData data) {
        if (!serverGroupService.isServerGroupMember()) {
            return true;
        }

        final String serverName = data.getServerNameOfMessageOrigin();
        final boolean thisServerIsOwner = (serverName != null && serverGroupService.isCoordinator());

        return thisServerIsOwner;
    }
    
    private void performOperation(D2PMessageData data) {
        // The context is attached before the facade call, so the facade runs the operation with
        // the internal admin context created here.
        CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.APP_USER);
        data.setCallContext(context);
        serverManagementFacade.handleMessage(data);
    }

}
