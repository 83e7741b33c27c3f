/*
 * Publishes a serializable message to the coordinator server of the server group on the remote
 * deploy topic. The messaging manager is fetched from the injected ServerGroupService on every
 * call. Messaging and platform exceptions propagate to the caller.
 */
package com.zaldetra.arsys.server.domain;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageData;
import com.zaldetra.arsys.server.domain.servergroup.messaging.MessageDestinationStaticFactory;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingException;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import java.io.Serializable;

import org.slf4j.Logger;

public class BundleDeployNotify {
    private static final Logger log = PlatformLogFactory
            .getCommonLogger(BundleDeployNotify.class);
    /**
     * Must be set through the setter before either public method is called, since it is
     * dereferenced without a null check.
     */
    private ServerGroupService serverGroupService;

    /**
     * Only delegates, passing the message data through unchanged as the Serializable payload.
     */
    public void execute(AbstractMessageData abstractMessageData) throws ARException, ServerGroupMessagingException {
        sendMessageToCurrentServerOnServerGroupTopic(abstractMessageData);    
    }

    public void setServerGroupService(ServerGroupService serverGroupService) {
        this.serverGroupService = serverGroupService;
    }

    public void sendMessageToCurrentServerOnServerGroupTopic(final Serializable messageObj) throws ARException, ServerGroupMessagingException {        
        ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
        messagingManager.publishMessageToCoordinatorServerOnDestination(
                MessageDestinationStaticFactory.DestinationName.DEPLOY_TOPIC_REMOTE, messageObj);
    }
}
