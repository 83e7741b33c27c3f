/*
 * Keeps a fixed registry that maps named messaging destinations to MessageDestination objects.
 * Each object's name is the constant's own spelling, and its MessageDestinationType is one of
 * local queue, local topic, external-consumer topic, server-specific queue, server group topic or
 * shared queue. The static initializer fills the map once when the class loads, and
 * getMessageDestination is the only way to read it, returning the result of clone() on the
 * registered entry. The DestinationName enum also carries a pubSubNoLocal flag that is true by
 * default and false for two constants; nothing in this file reads that flag.
 */
package com.zaldetra.arsys.server.domain.servergroup.messaging;

import com.zaldetra.arsys.messaging.domain.destination.MessageDestination;
import com.zaldetra.arsys.messaging.domain.destination.MessageDestinationType;

import java.util.HashMap;
import java.util.Map;

/**
 * Provide utility methods to access static JMS Queues/Topics.
 */
final public class MessageDestinationStaticFactory
{
    /**
     * Keys for the registry. Each constant's name() becomes the destination name, so renaming a
     * constant changes the name its destination is created with; for example, Configuration yields
     * a destination named exactly "Configuration", mixed case included. TenantLifeCycle and
     * DATA_LOAD get no map entry, so looking them up returns null.
     */
    public static enum DestinationName
    {
//      JMS Queues (bidirectional).
        FTS,
        ESCALATION,
        FTS_SCHEDULING,
        PENDING_SIGNAL,
        ALERT_DISPATCH,
        EXTENSION_SERVICE,
        LICENCE_SERVICE,
        LICENSE_USE_SERVICE,
        CONFIGURATION_QUEUE,
        DSO,
        CONFIG_COMPONENT,
        ALERT_LOG_TO_FORM_SERVICE,
        API_LOG_TO_FORM_SERVICE,
        ESCALATION_LOG_TO_FORM_SERVICE,
        ARCHIVE_LOG_TO_FORM_SERVICE,
        FILTER_LOG_TO_FORM_SERVICE,
        FTS_LOG_TO_FORM_SERVICE,
        SERVERGROUP_LOG_TO_FORM_SERVICE,
        THREAD_LOG_TO_FORM_SERVICE,
        USER_LOG_TO_FORM_SERVICE,
        SQL_LOG_TO_FORM_SERVICE,
        HG_LOG_TO_FORM_SERVICE,
        PROCESS_LOG_TO_FORM_SERVICE,
        SERVICE_LOG_TO_FORM_SERVICE,
        ENTRY_EVENT,
        MONITOR_SIGNAL,

//        JMS Topics (bi-directional)
        APPLICATION_SERVICE,
        FLASHBOARD,
        ATRIUM_INTEGRATOR,
        ATRIUM_INTEGRATION_ENGINE,
        ACTIVE_CONFIG_COMPONENT,
        PROCESS_TIMER,

//      JMS Topics (remote).
        Configuration,

//      JMS Topics (local).
        CONFIGURATION_TOPIC_LOCAL,

//      JMS Topics (remote).
        ServiceFailover,

//      JMS Topics (local).
        SERVICE_FAILOVER_TOPIC_LOCAL,

        /**
         * One of two constants built with the boolean constructor; passing false turns
         * pubSubNoLocal off, while every constant declared without arguments keeps the default
         * true.
         */
        TenantLifeCycle(false),

//        JMS Topics (remote).
        APPLICATION_PENDING,

//      JMS Queue (server specific).
        GENERIC,

//      JMS Queue (local). Archive Execution.
        ARCHIVE_EXECUTION_QUEUE_LOCAL,

//      JMS Topic (remote). For broadcast topic that doesn't consume on current server.
        GENERIC_NO_LOCAL_BROADCAST,

//      JMS Queue (local). For broadcast topic that doesn't consume on current server.
        GENERIC_NO_LOCAL_BROADCAST_QUEUE_LOCAL,

//      JMS Topics (remote).
        APPLICATION_SIGNAL,

//      JMS Queue (local).
        D2P_PACKAGE_SERVICE,

//      JMS Topics (remote).
        D2PPackage,

//      JMS Topics (remote). Deploy topic remote
        DEPLOY_TOPIC_REMOTE(false),

//      JMS Topics (remote). Deploy bundle lifecycle
        ServiceBundleLifecycle,

//      JMS Topics (remote). Deploy bundle lifecycle generic topic
        SERVICE_BUNDLE_LIFECYCLE_GENERIC_NO_LOCAL_BROADCAST,

//      JMS Queue (shared). Used to send notifications to other ServerGroup servers about chat events
        CHAT_EVENT_QUEUE,

//      JMS topic to broadcast to all servers
        APP_VERSION_ACTIVATION_REMOTE,

        DATA_LOAD;

        /**
         * Initialized to true before any constructor body runs, so only an explicit argument to
         * the one-argument constructor changes it.
         */
        boolean pubSubNoLocal = true;

        /**
         * Used by every constant listed without parentheses, leaving the flag at its default.
         */
        DestinationName()
        {
        }

        /**
         * Only TenantLifeCycle and DEPLOY_TOPIC_REMOTE use this constructor, and both pass false.
         */
        DestinationName(
            boolean pubSub)
        {
            this.pubSubNoLocal = pubSub;
        }

        /**
         * Returns true for every constant except TenantLifeCycle and DEPLOY_TOPIC_REMOTE.
         */
        public boolean isPubSubNoLocal()
        {
            return pubSubNoLocal;
        }
    }

    /**
     * Private so the class is used only through its static members; it has no instance state.
     */
    private MessageDestinationStaticFactory()
    {
    }

    /**
     * Private, written only by the static block below and afterwards only read by
     * getMessageDestination, so entries do not change once the class has initialized. Enum keys
     * give exactly one possible entry per constant.
     */
    private static java.util.Map<DestinationName, MessageDestination> map = new HashMap<>();

    /**
     * Runs once at class load, before any call to getMessageDestination can read the map. Each put
     * pairs a constant with a new destination named after it. No key is put twice, so the order of
     * the puts does not matter, and leaving a constant out makes lookups for it return null.
     */
    static
    {
//      Bidirectional.
        map.put(DestinationName.FTS, new MessageDestination(DestinationName.FTS.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.ESCALATION, new MessageDestination(DestinationName.ESCALATION.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.FTS_SCHEDULING, new MessageDestination(DestinationName.FTS_SCHEDULING.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.PENDING_SIGNAL, new MessageDestination(DestinationName.PENDING_SIGNAL.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.ALERT_DISPATCH, new MessageDestination(DestinationName.ALERT_DISPATCH.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.EXTENSION_SERVICE,
            new MessageDestination(DestinationName.EXTENSION_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.LICENCE_SERVICE,
            new MessageDestination(DestinationName.LICENCE_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.LICENSE_USE_SERVICE,
            new MessageDestination(DestinationName.LICENSE_USE_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.CONFIGURATION_QUEUE,
            new MessageDestination(DestinationName.CONFIGURATION_QUEUE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.DSO, new MessageDestination(DestinationName.DSO.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.CONFIG_COMPONENT, new MessageDestination(DestinationName.CONFIG_COMPONENT.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.ALERT_LOG_TO_FORM_SERVICE,
            new MessageDestination(DestinationName.ALERT_LOG_TO_FORM_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.API_LOG_TO_FORM_SERVICE,
            new MessageDestination(DestinationName.API_LOG_TO_FORM_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.ESCALATION_LOG_TO_FORM_SERVICE,
            new MessageDestination(DestinationName.ESCALATION_LOG_TO_FORM_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.ARCHIVE_LOG_TO_FORM_SERVICE,
            new MessageDestination(DestinationName.ARCHIVE_LOG_TO_FORM_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.FILTER_LOG_TO_FORM_SERVICE,
            new MessageDestination(DestinationName.FILTER_LOG_TO_FORM_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.FTS_LOG_TO_FORM_SERVICE,
            new MessageDestination(DestinationName.FTS_LOG_TO_FORM_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.SERVERGROUP_LOG_TO_FORM_SERVICE,
            new MessageDestination(DestinationName.SERVERGROUP_LOG_TO_FORM_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.THREAD_LOG_TO_FORM_SERVICE,
            new MessageDestination(DestinationName.THREAD_LOG_TO_FORM_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.USER_LOG_TO_FORM_SERVICE,
            new MessageDestination(DestinationName.USER_LOG_TO_FORM_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.SQL_LOG_TO_FORM_SERVICE,
            new MessageDestination(DestinationName.SQL_LOG_TO_FORM_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.HG_LOG_TO_FORM_SERVICE,
            new MessageDestination(DestinationName.HG_LOG_TO_FORM_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.PROCESS_LOG_TO_FORM_SERVICE,
            new MessageDestination(DestinationName.PROCESS_LOG_TO_FORM_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.SERVICE_LOG_TO_FORM_SERVICE,
            new MessageDestination(DestinationName.SERVICE_LOG_TO_FORM_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.MONITOR_SIGNAL,
            new MessageDestination(DestinationName.MONITOR_SIGNAL.name(), MessageDestinationType.LOCAL_QUEUE));
        map.put(DestinationName.ENTRY_EVENT,
            new MessageDestination(DestinationName.ENTRY_EVENT.name(), MessageDestinationType.LOCAL_QUEUE));
        // From here the entries switch to LOCAL_TOPIC for the bidirectional topics of the enum;
        // every entry above this one is a LOCAL_QUEUE.
        map.put(DestinationName.APPLICATION_SERVICE,
            new MessageDestination(DestinationName.APPLICATION_SERVICE.name(), MessageDestinationType.LOCAL_TOPIC));
        map.put(DestinationName.FLASHBOARD,
            new MessageDestination(DestinationName.FLASHBOARD.name(), MessageDestinationType.LOCAL_TOPIC));
        map.put(DestinationName.ATRIUM_INTEGRATOR,
            new MessageDestination(DestinationName.ATRIUM_INTEGRATOR.name(), MessageDestinationType.LOCAL_TOPIC));
        map.put(DestinationName.ATRIUM_INTEGRATION_ENGINE,
            new MessageDestination(DestinationName.ATRIUM_INTEGRATION_ENGINE.name(), MessageDestinationType.LOCAL_TOPIC));
        map.put(DestinationName.ACTIVE_CONFIG_COMPONENT,
            new MessageDestination(DestinationName.ACTIVE_CONFIG_COMPONENT.name(), MessageDestinationType.LOCAL_TOPIC));
        map.put(DestinationName.PROCESS_TIMER,
            new MessageDestination(DestinationName.PROCESS_TIMER.name(), MessageDestinationType.LOCAL_TOPIC));

//      Uni-directional.
        map.put(DestinationName.Configuration,
            new MessageDestination(DestinationName.Configuration.name(), MessageDestinationType.EXTERNAL_CONSUMER_TOPIC));
        // Each remote EXTERNAL_CONSUMER_TOPIC in this part has a LOCAL_TOPIC twin: Configuration
        // pairs with CONFIGURATION_TOPIC_LOCAL and ServiceFailover pairs with
        // SERVICE_FAILOVER_TOPIC_LOCAL.
        map.put(DestinationName.CONFIGURATION_TOPIC_LOCAL,
            new MessageDestination(DestinationName.CONFIGURATION_TOPIC_LOCAL.name(), MessageDestinationType.LOCAL_TOPIC));

//        Uni-directional.
        map.put(DestinationName.ServiceFailover,
            new MessageDestination(DestinationName.ServiceFailover.name(), MessageDestinationType.EXTERNAL_CONSUMER_TOPIC));
        map.put(DestinationName.SERVICE_FAILOVER_TOPIC_LOCAL,
            new MessageDestination(DestinationName.SERVICE_FAILOVER_TOPIC_LOCAL.name(), MessageDestinationType.LOCAL_TOPIC));

//      Uni-directional.
        map.put(DestinationName.APPLICATION_PENDING,
            new MessageDestination(DestinationName.APPLICATION_PENDING.name(), MessageDestinationType.EXTERNAL_CONSUMER_TOPIC));
//      Uni-directional.
        map.put(DestinationName.GENERIC, new MessageDestination(DestinationName.GENERIC.name(), MessageDestinationType.SERVER_SPECIFIC_QUEUE));
        // GENERIC, just above, is the only SERVER_SPECIFIC_QUEUE entry; the archive execution
        // queue is a plain LOCAL_QUEUE.
        map.put(DestinationName.ARCHIVE_EXECUTION_QUEUE_LOCAL,
            new MessageDestination(DestinationName.ARCHIVE_EXECUTION_QUEUE_LOCAL.name(), MessageDestinationType.LOCAL_QUEUE));
        // The broadcast name is registered as a SERVERGROUP_TOPIC, while its _QUEUE_LOCAL
        // counterpart is a LOCAL_QUEUE, so the two are separate destinations with different names
        // and types.
        map.put(DestinationName.GENERIC_NO_LOCAL_BROADCAST,
            new MessageDestination(DestinationName.GENERIC_NO_LOCAL_BROADCAST.name(), MessageDestinationType.SERVERGROUP_TOPIC));
        map.put(DestinationName.GENERIC_NO_LOCAL_BROADCAST_QUEUE_LOCAL,
            new MessageDestination(DestinationName.GENERIC_NO_LOCAL_BROADCAST_QUEUE_LOCAL.name(), MessageDestinationType.LOCAL_QUEUE));
//      Uni-directional.
        map.put(DestinationName.APPLICATION_SIGNAL,
            new MessageDestination(DestinationName.APPLICATION_SIGNAL.name(), MessageDestinationType.EXTERNAL_CONSUMER_TOPIC));

        // SERVERGROUP_TOPIC is used for four entries: GENERIC_NO_LOCAL_BROADCAST,
        // DEPLOY_TOPIC_REMOTE, APP_VERSION_ACTIVATION_REMOTE and
        // SERVICE_BUNDLE_LIFECYCLE_GENERIC_NO_LOCAL_BROADCAST. DEPLOY_TOPIC_REMOTE is the only one
        // of these whose pubSubNoLocal is false.
        map.put(DestinationName.DEPLOY_TOPIC_REMOTE,
            new MessageDestination(DestinationName.DEPLOY_TOPIC_REMOTE.name(), MessageDestinationType.SERVERGROUP_TOPIC));
        map.put(DestinationName.APP_VERSION_ACTIVATION_REMOTE,
            new MessageDestination(DestinationName.APP_VERSION_ACTIVATION_REMOTE.name(), MessageDestinationType.SERVERGROUP_TOPIC));

        map.put(DestinationName.ServiceBundleLifecycle,
            new MessageDestination(DestinationName.ServiceBundleLifecycle.name(), MessageDestinationType.EXTERNAL_CONSUMER_TOPIC));
        // D2P_PACKAGE_SERVICE is the local queue and D2PPackage the external-consumer topic; the
        // two constants differ only in spelling, which is also what distinguishes their
        // destination names.
        map.put(DestinationName.D2P_PACKAGE_SERVICE,
            new MessageDestination(DestinationName.D2P_PACKAGE_SERVICE.name(), MessageDestinationType.LOCAL_QUEUE));
//      Uni-directional.
        map.put(DestinationName.D2PPackage,
            new MessageDestination(DestinationName.D2PPackage.name(), MessageDestinationType.EXTERNAL_CONSUMER_TOPIC));
        map.put(DestinationName.SERVICE_BUNDLE_LIFECYCLE_GENERIC_NO_LOCAL_BROADCAST,
            new MessageDestination(DestinationName.SERVICE_BUNDLE_LIFECYCLE_GENERIC_NO_LOCAL_BROADCAST.name(),
                MessageDestinationType.SERVERGROUP_TOPIC));

//      Queue to send messages to other servers about chat events
        map.put(DestinationName.CHAT_EVENT_QUEUE,
            new MessageDestination(DestinationName.CHAT_EVENT_QUEUE.name(), MessageDestinationType.SHARED_QUEUE));
    }

    /**
     * Access a JMS MessageDestination which is of the type javax.jms.Queue or javax.jms.Topic.
     * 
     * @param destName the name of the destination
     * @return a copy of the registered destination, or null if none is registered or it can't be copied
     */
    public static MessageDestination getMessageDestination(
        DestinationName destName)
    {
        // Returns null before any lookup, the same result as for a constant that has no entry.
        if (destName == null)
        {
            return null;
        }
        // Holds the registered instance itself; only its clone is handed to the caller.
        MessageDestination dest = map.get(destName);
        // we clone the object so the source map isn't affected
        try
        {
            // Example: DATA_LOAD has no entry, so dest is null and null is returned without
            // calling clone; FTS finds its LOCAL_QUEUE entry and the caller receives dest.clone().
            return dest == null ? null : dest.clone();
        }
        catch (Exception e)
        {
        }
        // Reached only when clone throws. The exception is dropped, so the caller sees the same
        // null as for an unregistered name and cannot tell the two cases apart.
        return null;
    }
}
