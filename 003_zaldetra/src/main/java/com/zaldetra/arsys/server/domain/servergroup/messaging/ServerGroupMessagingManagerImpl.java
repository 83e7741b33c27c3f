/*
 * Routes server-group messages between this server and the current coordinator. Outgoing messages
 * go through a publisher manager, subscriptions on the coordinator go through a subscriber
 * manager, and broadcasts to the local server-group topic go through an injected publisher. init
 * caches this server's host, the coordinator's host and the coordinator's JMS resources, and for
 * group members it clears publishers and subscribes. refresh compares a fresh coordinator host and
 * JMS resource against those cached values. From that it chooses to run init, to refresh
 * subscriptions only, or to drop every publisher and subscription and subscribe again. The cached
 * host names are shared state that the publish methods also read.
 */
package com.zaldetra.arsys.server.domain.servergroup.messaging;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageData;
import com.zaldetra.arsys.messaging.MessageHandler;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessageService;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.domain.destination.MessageDestination;
import com.zaldetra.arsys.server.domain.servergroup.impl.JmsResources;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.locator.ResourceLocator;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.ServerGroupServiceImpl;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.Serializable;
import java.text.MessageFormat;

import org.apache.commons.lang3.ObjectUtils;

/**
 * This is a manager class for ServerGroup messaging. For structure of classes associated with ServerGroup messaging
 * see the graph below.
 * <p/>
 * +-------------------------+          +-----------------------------------+          +---------------------------------+
 * |   ServerGroup service   | -------> | Server Group Messaging Manager    | -------> | Coordinator Publishers Manager  |
 * |                         |          |                                   |          |                                 |
 * |                         |          |                                   |          |                                 |
 * +-------------------------+          +-----------------------------------+          +---------------------------------+
 * |
 * |
 * |                v
 * +-------------------------+                          +---------------------------------+
 * |    Messaging Service    | <----------------------- |  Coordinator Subscriber Manager |
 * |                         |                          |                                 |
 * |                         |                          |                                 |
 * +-------------------------+                          +---------------------------------+
 */
public class ServerGroupMessagingManagerImpl implements ServerGroupMessagingManager {
    private static ServerGroupLogger LOGGER = new ServerGroupLogger(ServerGroupServiceImpl.class);
    private static final ARErrorLogger AR_ERROR_LOGGER = new ARErrorLogger();
    /**
     * Built in the constructor from the same service and message service as the subscriber
     * manager; it owns the per-destination publishers that init, refresh and destroy clear.
     */
    private final CoordinatorPublisherManager coordinatorPublishersManager;
    /**
     * Also receives the message handler, so incoming messages on coordinator destinations are
     * handed to it.
     */
    private final CoordinatorSubscriberManager coordinatorSubscriberManager;
    private final ServerGroupService serverGroupService;
    /**
     * Name of current server. Cached to avoid callout
     */
    private String currentServerName;

    /**
     * Name of server acting as coordinator. Cached to avoid callout.
     */
    private String coordinatorServerNameLastTime;

    /**
     * JMS resources of server acting as coordinator. Cached to avoid callout.
     */
    private JmsResources coordinatorServerJMSResourceLastTime;

    /**
     * Used only by sendMessageToCurrentServerOnServerGroupTopic; unlike the coordinator managers
     * it is supplied from outside rather than built here.
     */
    private final MessagePublisher genericSrvGrpTopicLocalPublisher;


    public ServerGroupMessagingManagerImpl(final ServerGroupService serverGroupService,
                                           final MessageService messageService,
                                           final ResourceLocator resourceLocator,
                                           final MessageHandler messageHandler,
                                           final MessagePublisher srvGrpTopicLocalPublisher) {
        this.serverGroupService = serverGroupService;
        coordinatorPublishersManager = new CoordinatorPublisherManager(serverGroupService, messageService);
        coordinatorSubscriberManager = new CoordinatorSubscriberManager(serverGroupService, messageService
                , messageHandler);
        genericSrvGrpTopicLocalPublisher = srvGrpTopicLocalPublisher;
    }


    /**
     * In case of subsequent init call on same instance, resource maps and local states are reset.
     */
    @Override
    public void init() {
        // Cached so publishMessageToCoordinatorOnSpecificServerQueue can compare host names
        // without calling the service on every publish.
        currentServerName = serverGroupService.getCurrentMember().getHost();

        // Once this is non-null, refresh no longer calls init and compares against this value
        // instead.
        coordinatorServerNameLastTime = serverGroupService.getCoordinator().getHost();

        try {
            // Fetched inside the try, so a failure here is logged and not thrown. In that case the
            // coordinator name above is already updated but this cache keeps its previous value.
            coordinatorServerJMSResourceLastTime = serverGroupService.getCoordinatorJmsResource();

            // Non-members only fill the caches; they neither clear publishers nor subscribe.
            if (serverGroupService.isServerGroupMember()) {
                String publisherMessage = MessageFormat.format("Cleaning up all the existing publishers to reflect finalized coordinator in first refresh. i.e. {0}", coordinatorServerNameLastTime);
                LOGGER.info(ThreadLocalStorage.getCallContext(), publisherMessage);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(ThreadLocalStorage.getCallContext(), publisherMessage);
                }
                // Drops publishers created before the coordinator was known, so later publishes
                // build new ones.
                coordinatorPublishersManager.clearDestinationPublishersMap();
                publisherMessage = "Completed, cleaning up all the existing publishers to reflect finalized coordinator.";
                LOGGER.info(ThreadLocalStorage.getCallContext(), publisherMessage);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(ThreadLocalStorage.getCallContext(), publisherMessage);
                }
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(ThreadLocalStorage.getCallContext(), "Subscribing to all required destinations on coordinator server Completed.");
                }

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(ThreadLocalStorage.getCallContext(), "Subscribing to all required destinations on coordinator server.");
                }
                // Runs after the publisher map is cleared, so both managers work from the
                // coordinator cached above.
                coordinatorSubscriberManager.subscribeToAllRequiredDestinationsOnCoordinatorServer();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(ThreadLocalStorage.getCallContext(), "Subscribing to all required destinations on coordinator server Completed.");
                }
            }
        } catch (Throwable e) {
            // Catching Throwable means init never propagates a failure; the error goes to both
            // loggers and the caches stay as far as they were filled.
            LOGGER.error(ThreadLocalStorage.getCallContext(), "Error while subscribing to all destinations on coordinator server on server startup", e);
            AR_ERROR_LOGGER.error("Error while subscribing to all destinations on coordinator server on server startup" + e.getMessage());
        }
    }


    /**
     * Cleanse the manager instance of its states.
     */
    @Override
    public synchronized void destroy() {
        // Publishers are cleared before subscriptions stop; destroy passes true, while refresh
        // calls the no-argument form.
        coordinatorPublishersManager.clearDestinationPublishersMap();
        coordinatorSubscriberManager.stopAllSubscriptionToDestinationsOnCoordinator(true);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(null, "ServerGroupMessagingManager destroy called. Cleared DestinationPublisherMap and stopped all subscriptions");
        }
    }


    @Override
    public void publishMessageToCoordinatorOnSpecificServerQueue(final String serverName,
                                                                 final AbstractMessageData serverGroupMessageData) throws ARException, ServerGroupMessagingException {
        // Publishes without checking whether serverName is this server, unlike the OperationType
        // overload below.
        coordinatorPublishersManager.publishMessageToSpecificServerQueue(serverName, serverGroupMessageData);
    }


    @Override
    public boolean publishMessageToCoordinatorOnSpecificServerQueue(final OperationType servGrpOperationType,
                                                                    final AbstractMessageData serverGroupMessageData) throws ARException, ServerGroupMessagingException {
        // True means this server controls the operation, so nothing is published and the caller
        // must act locally. Example: current "hostA", target "hostA" gives true; target "hostB"
        // publishes to hostB's queue and returns false.
        boolean thisIsTargetServer = false;
        final String targetServerName = serverGroupService.getControllingServerName(servGrpOperationType);
        // Before init runs, currentServerName is null, so every call publishes. The match is
        // case-sensitive, unlike the coordinator check in refresh.
        if ((currentServerName != null) && (currentServerName.equals(targetServerName))) {
            thisIsTargetServer = true;
        } else {
            coordinatorPublishersManager.publishMessageToSpecificServerQueue(targetServerName, serverGroupMessageData);
        }
        return thisIsTargetServer;
    }


    @Override
    public void publishMessageToCoordinatorServerOnDestination(MessageDestinationStaticFactory.DestinationName destinationName,
                                                               Serializable messageData) throws ARException, ServerGroupMessagingException {
        // An unknown name yields null. The message is then dropped with only an error log and no
        // exception.
        MessageDestination messageDestination = MessageDestinationStaticFactory.getMessageDestination(destinationName);
        if (messageDestination != null) {
            coordinatorPublishersManager.publishMessageToSpecifiedDestination(messageDestination, messageData);
        } else {
            LOGGER.error(null, new StringBuilder("Invalid message destination name : ").append(destinationName).toString());
        }
    }

    @Override
    public void publishMessageToCoordinatorServerOnDestination(MessageDestination messageDestination,
                                                               Serializable messageData) throws ARException, ServerGroupMessagingException {
        // Skips the factory lookup and passes the destination as given.
        coordinatorPublishersManager.publishMessageToSpecifiedDestination(messageDestination, messageData);
    }

    /**
     * This api sends a message to current server on ServerGroup Topic. This marks the current server as message publisher.
     * This message will be received by all nodes in server group topic(including current node) so this api should only be
     * called if message needs to be received by all members in server group topic with current server as publisher,
     * for instance cache-invalidate message for all arservers.
     *
     * @param message at present message parameter is check for instance of AbstractMessageData.
     *                if message is instance of AbstractMessageData then ServerNameOfMessageOrigin property of
     *                messageData is set to current machine.
     * @throws ARException
     * @throws com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingException
     */
    @Override
    public void sendMessageToCurrentServerOnServerGroupTopic(Serializable message) throws ARException, ServerGroupMessagingException {
        // Non-members return without sending or logging.
        if (serverGroupService.isServerGroupMember()) {
            try {
                if (message instanceof AbstractMessageData) {
                    // Filled lazily when init has not run, here from getThisServerName rather than
                    // the current member's host.
                    if (currentServerName == null) {
                        currentServerName = serverGroupService.getThisServerName();
                    }
                    ((AbstractMessageData) message).setServerNameOfMessageOrigin(currentServerName);
                }
                // Messages that are not AbstractMessageData are sent unchanged, without an origin
                // server set.
                genericSrvGrpTopicLocalPublisher.sendMessage(message);
            } catch (MessagingException e) {
                // A MessagingException is logged and swallowed; only the declared exceptions reach
                // the caller.
                LOGGER.error(null, "Error while sending a message to server group topic-local on current machine.", e);
            }
        }
    }


    /**
     * Called in case of changes in Coordination Cluster are detected.
     */
    @Override
    public void refresh() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(null, "ServerGroup Messaging Refresh started.");
        }
        final MemberNode coordinatorServer = serverGroupService.getCoordinator();
        JmsResources coordinatorJmsResource = null;
        try {
            // If this fails, coordinatorJmsResource stays null. A non-null cached resource then
            // compares unequal and the full reset path runs.
            coordinatorJmsResource = serverGroupService.getCoordinatorJmsResource();
        } catch (Throwable e) {
            LOGGER.error(null, "Error while retrieving JMS Resource of current coordinator server.");
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(null, new StringBuilder("coordinatorServer:")
                    .append(coordinatorServer.getHost())
                    .append(" coordinatorServerNameLastTime:")
                    .append(coordinatorServerNameLastTime)
                    .append(" coordinatorJmsResource:")
                    .append(coordinatorJmsResource)
                    .append(" coordinatorServerJMSResourceLastTime:")
                    .append(coordinatorServerJMSResourceLastTime).toString());
        }
        final String coordinatorServerName = coordinatorServer.getHost();
        // With no coordinator host, the caches, publishers and subscriptions are left as they are.
        if (coordinatorServerName == null) {
            // If no one is the coordinator why we are making subscribers at all?
            LOGGER.warn(null, "Can't find subscribers because no coordinator server was found!");
        } else {

            // First refresh before any coordinator was cached: init fills the caches and
            // subscribes.
            if (coordinatorServerNameLastTime == null) {
                // No coordinator cached yet
                init();
            } else {
                // Host names match case-insensitively and ObjectUtils.equals treats two nulls as
                // equal. Example: cached "SrvA" with R1 and current "srva" with R1 only refreshes
                // subscriptions.
                if (coordinatorServerName.equalsIgnoreCase(coordinatorServerNameLastTime)
                        && ObjectUtils.equals(coordinatorJmsResource, coordinatorServerJMSResourceLastTime)) {
                    // Still same coordinator server and JMS resource
                    try {
                        coordinatorSubscriberManager.refreshSubscriptions();
                    } catch (Throwable e) {
                        LOGGER.error(null, "Error while subscribing to all destinations on coordinator server on server startup", e);
                        AR_ERROR_LOGGER.error("Error while subscribing to all destinations on coordinator server on server startup" + e.getMessage());
                    }
                } else {
                    LOGGER.debug(null, "Coordinator server or its JMS resource information is changed.");
                    // Coordinator server changed: reset publishers and subscriptions
                    coordinatorServerNameLastTime = coordinatorServerName;
                    coordinatorServerJMSResourceLastTime = coordinatorJmsResource;
                    // Old publishers and subscriptions are removed first, so the subscribe below
                    // works only against the new coordinator.
                    coordinatorPublishersManager.clearDestinationPublishersMap();
                    coordinatorSubscriberManager.stopAllSubscriptionToDestinationsOnCoordinator();
                    try {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(null, "Subscribing to all required destinations on coordinator server.");
                        }
                        coordinatorSubscriberManager.subscribeToAllRequiredDestinationsOnCoordinatorServer();
                    } catch (Throwable e) {
                        LOGGER.error(null, "Error while subscribing to all destinations on coordinator server on server startup", e);
                        AR_ERROR_LOGGER.error("Error while subscribing to all destinations on coordinator server on server startup" + e.getMessage());
                    }
                }
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(null, "ServerGroup Messaging Refresh finished.");
        }
    }


    @Override
    public void invalidServer(final String serverName) {
        // Passed only to the publisher manager; subscriptions are not touched.
        coordinatorPublishersManager.invalidServer(serverName);
    }


    @Override
    public void subscribeToChatQueueDestinationsOnCoordinatorServer() throws ARException, ServerGroupMessagingException {
        // Only chat-queue destinations are subscribed here, separately from the full set that init
        // and refresh subscribe to.
        coordinatorSubscriberManager.subscribeToChatQueueDestinationsOnCoordinatorServer();
    }
}
