/*
 * Creates and keeps subscriptions on the coordinator's broker for the DestinationName constants
 * whose type qualifies, each delivering to the single message handler given at construction.
 * Subscribers live in a plain HashMap keyed by MessageDestination, and every method that reads or
 * changes it is synchronized on this manager, so subscribe, refresh and stop never interleave.
 * refreshSubscriptions creates any subscription that is missing or no longer alive and leaves live
 * ones alone. The stop methods stop or close every subscriber and then empty the map, so a later
 * subscribe or refresh starts from nothing, for example against a new coordinator.
 */
package com.zaldetra.arsys.server.domain.servergroup.messaging;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.MessageHandler;
import com.zaldetra.arsys.messaging.MessageService;
import com.zaldetra.arsys.messaging.MessageSubscriber;
import com.zaldetra.arsys.messaging.configuration.MessageBrokerInfo;
import com.zaldetra.arsys.messaging.configuration.MessageSubscriberConfiguration;
import com.zaldetra.arsys.messaging.domain.destination.MessageDestination;
import com.zaldetra.arsys.messaging.domain.destination.MessageDestinationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.MessageDestinationStaticFactory.DestinationName;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.ServerGroupServiceImpl;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class maintains subscriptions to all valid destinations on coordinator in a Map.
 * The map is cleared by {@link CoordinatorSubscriberManager#stopAllSubscriptionToDestinationsOnCoordinator()}, so that new
 * subscriptions can be created.
 */
public class CoordinatorSubscriberManager extends AbstractPubSubManager {
    private static ServerGroupLogger logger = new ServerGroupLogger(ServerGroupServiceImpl.class);

    /**
     * Separate logger for subscriber creation failures caught in the subscribe and refresh
     * methods, which record only the exception message.
     */
    private static final ARErrorLogger AR_ERROR_LOGGER = new ARErrorLogger();

    /**
     * Stores any subscriber created successfully on this server.
     * The map is cleared after either stopping subscriptions {@link CoordinatorSubscriberManager#stopAllSubscriptionToDestinationsOnCoordinator()} or
     * destroying those subscriptions {@link CoordinatorSubscriberManager#stopAllSubscriptionToDestinationsOnCoordinator(boolean)}
     */
    private Map<MessageDestination, MessageSubscriber> destinationSubscriberMap = new HashMap<>();

    /**
     * Handler passed to every subscriber this manager creates; incoming messages on all
     * destinations go to it.
     */
    private MessageHandler sgMessageHandler;

    //number of consumer threads
    private static final int NUM_SUBSCRIBER_THREADS = 2;

    /**
     * Consructs {@link CoordinatorSubscriberManager}
     *
     * @param serverGroupService
     * @param messageService
     * @param sgMessageHandler
     */
    public CoordinatorSubscriberManager(ServerGroupService serverGroupService, MessageService messageService,
                                        MessageHandler sgMessageHandler) {
        // The superclass stores both services and creates the server-name cache used for
        // server-specific queue names.
        super(serverGroupService, messageService);

        this.sgMessageHandler = sgMessageHandler;
    }

    /**
     * Subscribe to all destination specified in {@link DestinationName} from current Coordinator.
     */
    protected synchronized void subscribeToAllRequiredDestinationsOnCoordinatorServer() throws ARException,
            ServerGroupMessagingException {

        // Broker info is read once and shared by every destination in the loop; it may be null
        // when no coordinator JMS resources exist.
        MessageBrokerInfo coordinatorBrokerInfo = getCoordinatorBrokerInfo();

        // Every constant is tried; the type filter and the chat-queue flag inside the called
        // method decide which ones actually get a subscriber.
        for (DestinationName destName : DestinationName.values()) {

            subscribeToDestinationOnCoordinatorServer(destName, coordinatorBrokerInfo);
        }
    }

    /**
     * Subscribe to specified destination only after destination is defined
     *
     * @param destName
     * @param coordinatorBrokerInfo
     * @throws ARException
     */
    protected synchronized void subscribeToDestinationOnCoordinatorServer(DestinationName destName, MessageBrokerInfo coordinatorBrokerInfo)
            throws ARException, ServerGroupMessagingException {

        // A null argument means the caller did not fetch broker info, as with the chat-queue
        // refresh, so it is read here.
        if (coordinatorBrokerInfo == null) {
            coordinatorBrokerInfo = getCoordinatorBrokerInfo();
        }

        MessageDestination msgDestination = MessageDestinationStaticFactory.getMessageDestination(destName);

        if (shouldSubsribeToDestination(msgDestination)) {

            // A server-specific queue is renamed to this member host's generic name, e.g. host
            // alpha gives GENERIC_alpha, so the subscriber listens only on this server's queue;
            // refreshSubscriptions takes the name from getThisServerName instead.
            if (msgDestination.getMessageDestinationType() == MessageDestinationType.SERVER_SPECIFIC_QUEUE) {

                String currentServerName = serverGroupService.getCurrentMember().getHost();
                String destinationName = getGenericDestinationNameForSpecifiedServer(currentServerName);
                msgDestination.setDestinationName(destinationName);

            }
            MessageSubscriber messageSubscriber = null;

            // The chat event queue is subscribed only while the service's UCWA queue flag is set;
            // otherwise nothing is created or stored for it.
            if (destName == DestinationName.CHAT_EVENT_QUEUE && !serverGroupService.isSubscribeUCWAMessageQueue()) {
                logger.info(ContextUtils.getContext(), "Skipping queue subscription for chat message queue");
            } else {
                MessageSubscriberConfiguration subConfig = new MessageSubscriberConfiguration(msgDestination,
                        coordinatorBrokerInfo);
                try {
                    // valueOf looks up a constant whose name equals the destination name. When
                    // none matches, for instance after renaming to a GENERIC_ name, it throws
                    // IllegalArgumentException, which is logged, and the no-local setting is not
                    // set here.
                    subConfig.setPubSubNoLocal(DestinationName.valueOf(msgDestination.getDestinationName()).isPubSubNoLocal());
                    logger.debug(String.format("Subscriber destination: %s, PubSubNoLocal:%s;",
                            subConfig.getMessageDestination(), subConfig.isPubSubNoLocal()));
                } catch (IllegalArgumentException e) {
                    logger.error(ContextUtils.getContext(),
                            String.format("DestinationName with value %s not found", msgDestination.getDestinationName()));
                }

                if (logger.isInfoEnabled()) {
                    logger.info(null,
                            new StringBuilder("Creating subscriber for destination : ").append(
                                    msgDestination.getDestinationName()).append(", Coordinator Broker URL : ").append(
                                    coordinatorBrokerInfo == null ? "" : coordinatorBrokerInfo.getBrokerURL()).toString());
                }
                try {
                    // Creation errors of any kind are caught below and only logged, so one failing
                    // destination does not stop the loop over all constants; it also gets no map
                    // entry, which makes the next refresh retry it.
                    messageSubscriber = createMessageSubscriber(msgDestination, subConfig);

                    if (logger.isInfoEnabled()) {
                        logger.info(null,
                                new StringBuilder("Started subscription for destination : ").append(
                                        msgDestination.getDestinationName()).append(", Coordinator Broker URL : ").append(
                                        coordinatorBrokerInfo == null ? "" : coordinatorBrokerInfo.getBrokerURL()).toString());
                    }

                    // The key is the destination object as renamed above, so a later lookup must
                    // use an equal destination to find this subscriber.
                    destinationSubscriberMap.put(msgDestination, messageSubscriber);

                } catch (Throwable e) {
                    AR_ERROR_LOGGER.error(e.getMessage());
                }


            }
        }
    }

    /**
     * This API refreshe the Subscription to destination for the destination which is responsible to deliver the chat message
     *
     * @throws ARException
     */
    protected synchronized void subscribeToChatQueueDestinationsOnCoordinatorServer() throws ARException,
            ServerGroupMessagingException {

        // Passing null makes the called method fetch the current coordinator broker info itself.
        subscribeToDestinationOnCoordinatorServer(DestinationName.CHAT_EVENT_QUEUE, null);
    }

    /**
     * Refresh the status of subscription for all the destination.
     *
     * @throws ARException
     */
    protected synchronized void refreshSubscriptions() throws ARException
            , ServerGroupMessagingException {

        // Read once per refresh; every subscriber re-created in this pass connects with the same
        // broker info.
        MessageBrokerInfo coordinatorBrokerInfo = getCoordinatorBrokerInfo();

        for (DestinationName destName : DestinationName.values()) {
            MessageDestination msgDestination = MessageDestinationStaticFactory.getMessageDestination(destName);

            if (shouldSubsribeToDestination(msgDestination)) {

                if (msgDestination.getMessageDestinationType() == MessageDestinationType.SERVER_SPECIFIC_QUEUE) {
                    // Same renaming as in subscribeToDestinationOnCoordinatorServer, but the
                    // server name comes from getThisServerName.
                    String currentServerName = serverGroupService.getThisServerName();
                    String destinationName = getGenericDestinationNameForSpecifiedServer(currentServerName);

                    msgDestination.setDestinationName(destinationName);
                }

                // A skipped chat queue is neither checked nor re-created, so any existing entry
                // for it is left as it is.
                if (destName == DestinationName.CHAT_EVENT_QUEUE
                        && !serverGroupService.isSubscribeUCWAMessageQueue()) {

                    logger.info(ContextUtils.getContext(),
                            "Skipping queue subscription for chat message queue");

                } else {

                    MessageSubscriber subscriber = this.destinationSubscriberMap.get(msgDestination);
                    // redo becomes true in two cases: no subscriber is stored for this
                    // destination, or the stored one reports it is not alive; a live subscriber is
                    // left untouched.
                    boolean redo = false;

                    if (subscriber == null) {
                        redo = true;
                    } else if (!subscriber.isAlive()) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(null, new StringBuilder("Subscribed Destination is invalid. Stopping subscription : ")
                                    .append(msgDestination.getDestinationName()).append(", Coordinator Broker URL : ")
                                    .append(coordinatorBrokerInfo == null ? "" : coordinatorBrokerInfo.getBrokerURL()).toString());
                        }
                        // A failure to stop a dead subscriber is only logged at debug level, so
                        // removal and re-creation still go ahead.
                        try {
                            subscriber.stopSubscription();
                        } catch (Throwable th) {
                            if (logger.isDebugEnabled()) {
                                logger.debug(null, new StringBuilder("Error stopping subscription: ").append(msgDestination.getDestinationName())
                                        .append(", Coordinator Broker URL : ").append(coordinatorBrokerInfo == null ? "" : coordinatorBrokerInfo.getBrokerURL()).toString(), th);
                            }
                        }
                        // Removing before re-creating means a failed re-creation leaves no entry,
                        // so the next refresh tries again.
                        this.destinationSubscriberMap.remove(msgDestination);
                        if (logger.isDebugEnabled()) {
                            logger.debug(null, new StringBuilder("Stopped subscription and removed destination from destinationSubscriberMap ")
                                    .append(msgDestination.getDestinationName()).append(", Coordinator Broker URL : ").append(coordinatorBrokerInfo == null ? "" : coordinatorBrokerInfo.getBrokerURL()).toString());
                        }
                        redo = true;
                    }

                    if (redo) {

                        // This configuration step mirrors the one in
                        // subscribeToDestinationOnCoordinatorServer, including the logged fallback
                        // when the name is not a DestinationName constant.
                        MessageSubscriberConfiguration subConfig = new MessageSubscriberConfiguration(msgDestination,
                                coordinatorBrokerInfo);
                        try {
                            subConfig.setPubSubNoLocal(DestinationName.valueOf(msgDestination.getDestinationName()).isPubSubNoLocal());
                            logger.debug(String.format("Subscriber destination: %s, PubSubNoLocal:%s;",
                                    subConfig.getMessageDestination(), subConfig.isPubSubNoLocal()));
                        } catch (IllegalArgumentException e) {
                            logger.error(ContextUtils.getContext(),
                                    String.format("DestinationName with value %s not found", msgDestination.getDestinationName()));
                        }

                        if (logger.isInfoEnabled()) {
                            logger.info(null,
                                    new StringBuilder("Creating subscriber for destination : ")
                                            .append(msgDestination.getDestinationName())
                                            .append(", Coordinator Broker URL : ")
                                            .append(coordinatorBrokerInfo == null ? "" : coordinatorBrokerInfo.getBrokerURL())
                                            .toString());
                        }
                        MessageSubscriber messageSubscriber = null;
                        try {
                            messageSubscriber = createMessageSubscriber(msgDestination, subConfig);

                            if (logger.isDebugEnabled()) {
                                logger.debug(null,
                                        new StringBuilder("Started subscription for destination : ")
                                                .append(msgDestination.getDestinationName())
                                                .append(", Coordinator Broker URL : ")
                                                .append(coordinatorBrokerInfo == null ? "" : coordinatorBrokerInfo.getBrokerURL())
                                                .toString());
                            }

                            // Stored only after creation succeeded; the catch below logs the error
                            // and leaves the destination unmapped.
                            this.destinationSubscriberMap.put(msgDestination, messageSubscriber);

                        } catch (Throwable th) {
                            AR_ERROR_LOGGER.error(th.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Stop subscription of all destination from Coordinator ONLY, without
     * destroying the subscribers.
     */
    protected void stopAllSubscriptionToDestinationsOnCoordinator() {
        // Delegates with shouldDestroy false; the lock is taken by the synchronized overload, so
        // this wrapper needs none.
        stopAllSubscriptionToDestinationsOnCoordinator(false);
    }

    /**
     * Stop and destroy subscription of all destination from Coordinator ONLY
     *
     * @param shouldDestroy should destroy or just stop
     */
    protected synchronized void stopAllSubscriptionToDestinationsOnCoordinator(boolean shouldDestroy) {

        if (this.destinationSubscriberMap != null) {
            // The loop only reads the map; clearing happens after it, which avoids modifying the
            // key set while iterating over it.
            for (MessageDestination msgDestination : this.destinationSubscriberMap.keySet()) {

                MessageSubscriber msgSubscriber = this.destinationSubscriberMap.get(msgDestination);

                if (msgSubscriber != null) {

                    // With shouldDestroy the subscriber is closed, releasing its resources;
                    // otherwise only its subscription is stopped, and in both cases the entry is
                    // dropped when the map is cleared below.
                    if (shouldDestroy) {
                        /*
                         * Closing releases the resources associated with this subscriber
                         */
                        msgSubscriber.close();
                    } else {
                        msgSubscriber.stopSubscription();
                    }

                    if (logger.isDebugEnabled()) {
                        logger.debug(null,
                                new StringBuilder("Stopped subscription to destination : ").append(
                                        msgDestination.getDestinationName()).toString());

                    }
                }
            }

            // Cleared in both modes, so a following subscribe or refresh treats every destination
            // as missing and creates new subscribers.
            this.destinationSubscriberMap.clear();

            if (logger.isDebugEnabled()) {
                logger.debug(null, "Subscription local map cleared.");
            }
        }
    }

    /**
     * Create {@link MessageSubscriber} for provided inputs. Subscriber thread count, consumer thread, AuthenticationNeeded and
     * EncryptionNeeded parameters are the same for all subscribers created here.
     *
     * @param messageDestination valid destination name
     * @param msgSubConfig       the message destination required to configure {@link MessageSubscriber}
     * @return {@link MessageSubscriber}
     * @throws ARException if the subscriber cannot be created
     */
    private MessageSubscriber createMessageSubscriber(MessageDestination messageDestination,
                                                      MessageSubscriberConfiguration msgSubConfig)
            throws ARException {

        MessageSubscriber messageSubscriber = null;
        // Every subscriber gets the same settings: two subscriber threads, a consumer thread,
        // encryption on and authentication off; these setters replace whatever the passed
        // configuration held for them.
        msgSubConfig.setMaxSubscriberThreads(NUM_SUBSCRIBER_THREADS);
        msgSubConfig.setConsumerThread(Boolean.TRUE);
        msgSubConfig.setAuthenticationNeeded(Boolean.FALSE);
        msgSubConfig.setEncryptionNeeded(Boolean.TRUE);

        try {
            // The shared handler is bound to the new subscriber here.
            messageSubscriber = messageService.createMessageSubscriber(msgSubConfig, sgMessageHandler);
        } catch (Throwable ex) {
            logger.error(null,
                    new StringBuilder("Failed to create subscriber for destination : ").append(
                            messageDestination.getDestinationName()).toString(), ex);

            // Any failure, errors included, is logged with its cause and rethrown as ARException
            // 8503 naming the destination; the callers in this class catch it and log its message
            // again.
            throw new ARException(
                    2,
                    8503,
                    new StringBuilder("Failed to create subscriber for destination : ").append(
                            messageDestination.getDestinationName()).append(ex.getMessage()).toString());
        }

        return messageSubscriber;
    }
}
