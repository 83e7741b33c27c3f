/*
 * Declares the server group messaging contract: lifecycle calls, a call that names an invalid
 * server, and several ways to publish to the coordinator, by OperationType, server name,
 * DestinationName key or MessageDestination. The publishing and subscribing methods may throw
 * ARException or ServerGroupMessagingException.
 */
package com.zaldetra.arsys.server.domain.servergroup.messaging;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageData;
import com.zaldetra.arsys.messaging.domain.destination.MessageDestination;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;

import java.io.Serializable;

public interface ServerGroupMessagingManager
{
    void init();

    void destroy();

    void invalidServer(
        String serverName);

    void refresh();

    /**
     * Unlike the overload below, which targets a named server and returns nothing, this one
     * selects by OperationType and reports a boolean.
     */
    boolean publishMessageToCoordinatorOnSpecificServerQueue(
        OperationType operationType,
        AbstractMessageData messageData)
        throws ARException, ServerGroupMessagingException;

    void publishMessageToCoordinatorOnSpecificServerQueue(
        String serverNameIdentifier,
        AbstractMessageData messageData)
        throws ARException, ServerGroupMessagingException;

    /**
     * Takes a DestinationName key, the same keys MessageDestinationStaticFactory maps to
     * destinations, whereas the next overload takes the MessageDestination itself.
     */
    void publishMessageToCoordinatorServerOnDestination(
        MessageDestinationStaticFactory.DestinationName destinationName,
        java.io.Serializable message)
        throws ARException, ServerGroupMessagingException;

    void publishMessageToCoordinatorServerOnDestination(
        MessageDestination destination,
        java.io.Serializable message)
        throws ARException, ServerGroupMessagingException;

    void sendMessageToCurrentServerOnServerGroupTopic(
        Serializable message)
        throws ARException, ServerGroupMessagingException;

    void subscribeToChatQueueDestinationsOnCoordinatorServer()
        throws ARException, ServerGroupMessagingException;
}
