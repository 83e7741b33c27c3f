/*
 * Relays configuration messages received locally to the server group's coordinator on the
 * Configuration destination. It converts the JMS message first, then publishes the converted
 * payload unchanged.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.servergroup.messaging.MessageDestinationStaticFactory;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import java.io.Serializable;

import javax.jms.Message;

import org.slf4j.Logger;

public class ConfigurationTopicLocalMessageHandler extends AbstractMessageHandler {
    private static final Logger         LOGGER = PlatformLogFactory.getCommonLogger(ServerGroupService.class);

    private ServerGroupMessagingManager messagingManager;

    public ConfigurationTopicLocalMessageHandler(ServerGroupService serverGroupService) {
        // The messaging manager is read once here, so this handler never sees a later change to
        // the service's manager.
        this.messagingManager = serverGroupService.getMessagingManager();
    }

    public void handleMessage(Message message) throws MessagingException {
        // Conversion sits outside the try, so a MessagingException from it reaches the caller,
        // while failures in publishing are only logged.
        final Serializable failoverMessage = convertMessage(message);
        try {
            messagingManager.publishMessageToCoordinatorServerOnDestination(
                    MessageDestinationStaticFactory.DestinationName.Configuration, failoverMessage);
        } catch (Exception e) {
            LOGGER.error(new StringBuilder("Error while sending configuration messages to servergroup. Message[")
                    .append(failoverMessage).append("]").append(e.getMessage()).toString(), e);
        }
    }

}
