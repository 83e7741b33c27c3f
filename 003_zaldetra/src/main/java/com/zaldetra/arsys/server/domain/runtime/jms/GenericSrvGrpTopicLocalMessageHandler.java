/*
 * Forwards messages received by this handler to the server group coordinator on the generic
 * no-local broadcast destination, but only when this server is a server group member. The
 * constructor takes the messaging manager from the server group service once, and each message is
 * converted and published. Publish failures are logged rather than propagated.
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

public class GenericSrvGrpTopicLocalMessageHandler extends AbstractMessageHandler
{

    private ServerGroupService serverGroupService;
    private ServerGroupMessagingManager messagingManager;
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ServerGroupService.class);

    public GenericSrvGrpTopicLocalMessageHandler(ServerGroupService serverGroupService)
    {
        this.serverGroupService = serverGroupService;
        // The manager is fetched only once here, so later changes made to the service's manager
        // are not seen by this handler.
        this.messagingManager = serverGroupService.getMessagingManager();
    }

    @Override
    public void handleMessage(Message message) throws MessagingException
    {
        // On a server outside a server group, the message is dropped without any logging.
        if (serverGroupService.isServerGroupMember())
        {
            // Conversion happens outside the try block, so a failure while converting is not
            // caught or logged here.
            final Serializable messageObj = convertMessage(message);
            try
            {
                messagingManager.publishMessageToCoordinatorServerOnDestination(
                        MessageDestinationStaticFactory.DestinationName.GENERIC_NO_LOCAL_BROADCAST, messageObj);
            }
            catch (Exception exp)
            {
                LOGGER.error(
                        "Error while broadcasting messages to servergroup. Message[" + messageObj + "]" + exp.getMessage(),
                        exp);
            }
        }
    }

}
