package com.zaldetra.arsys.messaging.client.util;

/**
 * Integer keys of the Map<Integer, String> handed to the messaging clients. Ids must stay
 * distinct, because two fields sharing an id would overwrite each other in that map.
 */
public interface Constants {

    /**
     * info field (not in UI) that refers to URL of the broker
     */
    int AR_SERVER_INFO_MESSAGE_BROKER_URL = 374;

    /**
     * info field (not in UI) that refers to Messaging type
     */
    int AR_SERVER_INFO_MESSAGING_TYPE = 987;


    /**
     * info field (not in UI) that refers to Kafka bootstrap server
     */
    int AR_SERVER_INFO_KAFKA_SERVERS = 988;


    /**
     * info field (not in UI) that refers to servers user for auth
     */
    int AR_SERVER_INFO_KAFKA_USER = 989;


    /**
     * info field (not in UI) that refers to servers user password for auth
     */
    int AR_SERVER_INFO_KAFKA_USER_PASSWORD = 990;


    /**
     * info field (not in UI) that refers to namespace for topic and consumer group naming
     */
    int AR_SERVER_INFO_KAFKA_NAMESPACE = 993;

    /**
     * info field (not in UI) that refers to Server-Connect-name.
     */
    int AR_SERVER_INFO_SERVER_CONNECT_NAME = 766;
}
