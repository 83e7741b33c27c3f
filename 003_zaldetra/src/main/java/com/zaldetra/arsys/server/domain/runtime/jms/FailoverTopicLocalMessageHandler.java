/*
 * Forwards each received failover message, unchanged, to the service failover destination on the
 * coordinator server through ServerGroupMessagingManager. The payload is converted from the JMS
 * message first. Publish failures are logged together with the payload and are not thrown back to
 * the JMS consumer.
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

/**
 * Receives a failover message and calls {@link ServerGroupMessagingManager} to publish it to the service failover destination.
 *
 */
public class FailoverTopicLocalMessageHandler extends AbstractMessageHandler {

	
	/**
	 * Logs under the ServerGroupService logger name, so these entries appear with that class's
	 * output.
	 */
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ServerGroupService.class);
	private ServerGroupMessagingManager messagingManager;

	/**
	 * @param serverGroupService {@link ServerGroupService}
	 */
	public FailoverTopicLocalMessageHandler(final ServerGroupService serverGroupService) {
		// Taken once at construction; serverGroupService must be non-null here.
		this.messagingManager = serverGroupService.getMessagingManager();
	}

	public void handleMessage(final Message message) throws MessagingException {
		// Conversion happens outside the try, so only publishing errors are caught and logged
		// below.
		final Serializable failoverMessage = this.convertMessage(message);

		try {
			this.messagingManager.publishMessageToCoordinatorServerOnDestination(MessageDestinationStaticFactory.DestinationName.ServiceFailover, failoverMessage);
		} catch (Exception exp) {
			// The log text holds the payload's toString and the exception message, followed by the
			// stack trace.
			LOGGER.error(new StringBuilder("Error while sending failover messages to servergroup. Message[").append(failoverMessage).append("]").append(exp.getMessage()).toString(), exp);
		}
	}

}
