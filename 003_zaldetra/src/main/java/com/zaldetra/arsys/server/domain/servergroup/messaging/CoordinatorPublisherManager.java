package com.zaldetra.arsys.server.domain.servergroup.messaging;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.AbstractMessageData;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessageService;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;
import com.zaldetra.arsys.messaging.configuration.MessageBrokerInfo;
import com.zaldetra.arsys.messaging.configuration.MessagePublisherConfiguration;
import com.zaldetra.arsys.messaging.domain.destination.MessageDestination;
import com.zaldetra.arsys.server.domain.servergroup.messaging.MessageDestinationStaticFactory.DestinationName;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.ServerGroupServiceImpl;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for creating publishers on Co-ordinator server and sending all messages using these publisher only.
 * Class also maintains on demand created publishers in a local CHM so that these publisher can be reused
 */
public class CoordinatorPublisherManager extends AbstractPubSubManager {

    /**
     * Both loggers use the ServerGroupServiceImpl category, so these lines appear under that class
     * in the logs.
     */
    private static ServerGroupLogger logger = new ServerGroupLogger(ServerGroupServiceImpl.class);

    private static final Logger CCS_LOGGER = LoggerFactory.getLogger(ServerGroupServiceImpl.class);

    /*stores all on demand created publishers on current Co-ordinator indexed by destination for which these are created*/
    private final Map<MessageDestination, MessagePublisher> destinationPublisherMap = new ConcurrentHashMap<MessageDestination, MessagePublisher>();

    /**
     * Constructor CoordinatorPublisherManager
     *
     * @param serverGroupService
     * @param messageService
     */
    public CoordinatorPublisherManager(ServerGroupService serverGroupService, MessageService messageService) {
        super(serverGroupService, messageService);
    }

    /**
     * Function to publish specified message to specific server queue on this coordinator
     *
     * @param serverName
     * @param serverGroupMessageData
     * @throws ARException
     */
    public void publishMessageToSpecificServerQueue(String serverName, AbstractMessageData serverGroupMessageData)
            throws ARException, ServerGroupMessagingException {

        // A null server name sends nothing and raises no error.
        if (serverName != null) {
            // The factory destination is renamed to the server's queue, for example
            // "GENERIC_srv1". A later send reuses the cached publisher only if its destination
            // compares equal to this key.
            MessageDestination messageDestination = MessageDestinationStaticFactory
                    .getMessageDestination(DestinationName.GENERIC);
            messageDestination.setDestinationName(getGenericDestinationNameForSpecifiedServer(serverName));
            publishMessageToSpecifiedDestination(messageDestination, serverGroupMessageData);
        }
    }

    /**
     * gets/creates {@link MessagePublisher} for specified {@link MessageDestination} and does publishing using this publisher
     *
     * @param messageDestination
     * @param messageData
     * @throws ARException
     */
    public void publishMessageToSpecifiedDestination(MessageDestination messageDestination, Serializable messageData)
            throws ARException, ServerGroupMessagingException {

        MessagePublisher messagePublisher = null;

        /* use the existing message publisher for the destination, or create one on the current Coordinator */
        synchronized (destinationPublisherMap) {
            // The lock covers lookup, creation and send. Only one publisher is created per
            // destination, and sends run one at a time, also against clearDestinationPublishersMap
            // and invalidServer.
            try {
                messagePublisher = destinationPublisherMap.get(messageDestination);

                if (messagePublisher == null) {

                    // Returns null when the destination has no name. In that case nothing is
                    // cached and nothing is sent, and no error is raised.
                    messagePublisher = createMessagePublisherForDestinationOnCoordinatorServer(messageDestination);

                    if (messagePublisher != null) {
                        destinationPublisherMap.put(messageDestination, messagePublisher);
                    }
                }
                if (messagePublisher != null) {
                    String message = "";
                    // Only ServerGroupMessageData adds its message type to the debug lines; other
                    // payloads log an empty prefix.
                    if (messageData instanceof ServerGroupMessageData) {
                        ServerGroupMessageType messageType = ((ServerGroupMessageData) messageData).getMessageType();
                        message = messageType + " ";
                    }


                    if (logger.isDebugEnabled()) {
                        logger.debug(null, String.format("Sending %smessage to destination: %s", message,
                                messageDestination.getDestinationName()));
                    }
                    messagePublisher.sendMessage(messageData);

                    if (logger.isDebugEnabled()) {
                        logger.debug(null, String.format("%smessage sent successfully to destination : %s", message,
                                messageDestination.getDestinationName()));
                    }
                }

            } catch (Throwable e) {
                logger.error(null, new StringBuilder("Message send failed to destination : ").append(
                        messageDestination.getDestinationName()).append(", removing this destination from internal map").toString());
                destinationPublisherMap.remove(messageDestination);
                // Any failure, including Errors and an ARException from publisher creation,
                // surfaces as ARException 8505. Its text is "Server group " followed by the cause
                // message.
                throw new ARException(2,
                        8505, new StringBuilder("Server group ").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * @Info This API clears the existing destinationPublisherMap, to remove all messagepublisherObjects which were created on previous coordinator.
     * New message publisher will be created for next message which will send from this server.
     **/
    public void clearDestinationPublishersMap() {

        // This shares the lock with sending, so no send can use a publisher built for the old
        // coordinator while the map is emptied.
        synchronized (destinationPublisherMap) {

            // The size is read before clearing, so the log reports how many publishers were
            // dropped.
            String message = (MessageFormat.format(
                    "Cleared destination publisher map of size {0}. New publisher with latest coordinator will be created on demand basis.",
                    destinationPublisherMap.size()));
            // The next send to each destination creates a new publisher against whatever
            // coordinator broker is current at that time.
            destinationPublisherMap.clear();
            CCS_LOGGER.info(message);

            if (logger.isDebugEnabled()) {
                logger.debug(null,message);
            }
        }
    }

    /**
     * create MessagePublisher for specified MessageDestination on Coordinator Server
     *
     * @param messageDestination
     * @return MessagePublisher create or NULL if the destination has no name
     * @throws ARException
     */
    private MessagePublisher createMessagePublisherForDestinationOnCoordinatorServer(
            MessageDestination messageDestination) throws ARException {

        MessagePublisher messagePublisher = null;
        String destinationName = messageDestination.getDestinationName();

        // A null destination name returns null without reading broker info.
        if (destinationName != null) {

            /* get broker info of configured broker from Coordinator ar server */
            MessageBrokerInfo coordinatorBrokerConfig = getCoordinatorBrokerInfo();


            if (logger.isDebugEnabled()) {
                logger.debug(
                        null,
                        new StringBuilder("Creating message publisher for destination  : ")
                                .append(messageDestination.getDestinationName())
                                .append(", Current coordinator server broker URL :  ")
                                .append(
                                        coordinatorBrokerConfig != null ? coordinatorBrokerConfig.getBrokerURL()
                                                : " null").toString());
            }

            // The broker config is null when there is no coordinator; it goes into the
            // configuration as it is.
            MessagePublisherConfiguration publisherConfig = new MessagePublisherConfiguration(messageDestination,
                    coordinatorBrokerConfig);

            // Every publisher created here is transacted and encrypted, with no authentication.
            publisherConfig.setTransacted(true);
            publisherConfig.setEncryptionNeeded(true);
            publisherConfig.setAuthenticationNeeded(false);

            try {
                messagePublisher = messageService.createMessagePublisher(publisherConfig);
            } catch (Throwable e) {
                logger.error(null, new StringBuilder("Error creating a message publisher for destination ").append(
                        destinationName).append(" at broker url :").append(
                        coordinatorBrokerConfig != null ? coordinatorBrokerConfig.getBrokerURL() : " null").toString(), e);
                // Creation failures become ARException 8509 with the text "<destination> - <cause
                // message>".
                throw new ARException(2, 8509, new StringBuilder(
                        destinationName).append(" - ").append(e.getMessage()).toString());
            }

            if (logger.isDebugEnabled()) {
                logger.debug(null,
                        new StringBuilder("Successfully created Message publisher for destination  : ")
                                .append(messageDestination.getDestinationName())
                                .append(", Current coordinator server broker URL :  ")
                                .append(
                                        coordinatorBrokerConfig != null ? coordinatorBrokerConfig.getBrokerURL()
                                                : " null").toString());
            }
        }

        return messagePublisher;
    }

    /**
     * Drops cached publishers whose destination is the named server's queue, so the next send to
     * that server builds a new one. A null server name removes nothing.
     */
    public void invalidServer(String serverName) {

        synchronized (destinationPublisherMap) {
            String destinationName = getGenericDestinationNameForSpecifiedServer(serverName);
            // the map is keyed by destination, so match on the destination name
            destinationPublisherMap.keySet().removeIf(
                    destination -> destinationName != null && destinationName.equals(destination.getDestinationName()));
        }

    }
}
