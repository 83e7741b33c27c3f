/*
 * Shared base for the coordinator publisher and subscriber managers. It keeps the server group
 * service and message service that subclasses use, and turns the coordinator's JMS resources into
 * a MessageBrokerInfo. It also derives a per-server queue name from the GENERIC destination. The
 * name cache is the only state owned here; it is filled lazily, one entry per distinct server
 * name, and never emptied. A static filter decides which destination types should get a
 * subscriber.
 */
package com.zaldetra.arsys.server.domain.servergroup.messaging;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.MessageService;
import com.zaldetra.arsys.messaging.configuration.MessageBrokerInfo;
import com.zaldetra.arsys.messaging.domain.destination.MessageDestination;
import com.zaldetra.arsys.server.domain.servergroup.impl.JmsResources;
import com.zaldetra.arsys.server.domain.servergroup.messaging.MessageDestinationStaticFactory.DestinationName;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractPubSubManager {
    protected ServerGroupService serverGroupService = null;
    protected MessageService messageService = null;

    /**
     * Maps a server name to its generic queue name; a concurrent map keeps the
     * putIfAbsent-then-get sequence below consistent when several threads ask for the same server
     * at once.
     */
    private ConcurrentHashMap<String, String> genricDestinationNameMap;


    public AbstractPubSubManager(ServerGroupService serverGroupServiceObj, MessageService messageServiceObj) {
        serverGroupService = serverGroupServiceObj;
        messageService = messageServiceObj;
        genricDestinationNameMap = new ConcurrentHashMap<String, String>();

    }

    /**
     * get MessageBrokerInfo corresponding to broker configured on Coordinator
     * server
     *
     * @return the MessageBrokerInfo corresponding to broker configured on
     *         Coordinator. NULL is return if broker configuration is not
     *         available i.e. this ar server don't have already have Coordinator
     *         server.
     * @throws ARException
     */
    protected MessageBrokerInfo getCoordinatorBrokerInfo() throws ARException {
        // Stays null when the service reports no coordinator JMS resources, and callers pass that
        // null on into publisher and subscriber configurations.
        MessageBrokerInfo coordinatorBrokerInfo = null;

        JmsResources coordinatorJMSResources = serverGroupService.getCoordinatorJmsResource();

        if (coordinatorJMSResources != null) {

            String coordinatorBrokerUrl = coordinatorJMSResources.getBrokerUrl();
            int coordinatorBrokerPort = coordinatorJMSResources.getBrokerPortNumber();
            String coordinatorBrokerPassword = coordinatorJMSResources.getBrokerConnectionPassword();
            int coordinatorMaxInactivityDurationIniDelay = coordinatorJMSResources.getBrokerMaxInactivityDurationIniDelay();
            int coordinatorMaxInactivityDuration = coordinatorJMSResources.getBrokerMaxInactivityDuration();

            coordinatorBrokerInfo = new MessageBrokerInfo();
            coordinatorBrokerInfo.setBrokerLocation(coordinatorBrokerUrl);
            coordinatorBrokerInfo.setBrokerPortNumber(coordinatorBrokerPort);
            coordinatorBrokerInfo.setBrokerAuthenticationPassword(coordinatorBrokerPassword);
            coordinatorBrokerInfo.setBrokerMaxInactivityDurationIniDelay(coordinatorMaxInactivityDurationIniDelay);
            coordinatorBrokerInfo.setBrokerMaxInactivityDuration(coordinatorMaxInactivityDuration);
            // The broker URL read from the coordinator fills both the broker location and the
            // URL-with-host-name field.
            coordinatorBrokerInfo.setBrokerUrlWithHostName(coordinatorBrokerUrl);
        }

        return coordinatorBrokerInfo;
    }

    protected String getGenericDestinationNameForSpecifiedServer(String serverName) {
        String destinationName = null;
        // A null server name yields null without touching the cache, since a ConcurrentHashMap
        // rejects null keys.
        if (serverName != null) {
            // The name is GENERIC, an underscore and the server name, so server alpha gets
            // GENERIC_alpha; putIfAbsent keeps the first stored string, and the following get
            // returns that same value to every caller.
            genricDestinationNameMap.putIfAbsent(serverName,
                    new StringBuilder(DestinationName.GENERIC.name()).append("_").append(serverName).toString());
            destinationName = genricDestinationNameMap.get(serverName);
        }
        return destinationName;
    }

    protected static boolean shouldSubsribeToDestination(MessageDestination messageDestination) {
        if (messageDestination != null) {
            // Only server-specific queues, shared queues and server-group topics get subscribers;
            // every other type, and a null destination, returns false.
            switch (messageDestination.getMessageDestinationType()) {
                case SERVER_SPECIFIC_QUEUE:
                case SHARED_QUEUE:
                case SERVERGROUP_TOPIC:
                    return true;

                default:
                    return false;
            }
        }
        return false;
    }


}
