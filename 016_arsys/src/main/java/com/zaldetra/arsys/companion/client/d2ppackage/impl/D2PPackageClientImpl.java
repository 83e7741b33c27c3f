package com.zaldetra.arsys.companion.client.d2ppackage.impl;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.d2ppackage.D2PPackageClient;
import com.zaldetra.arsys.companion.client.d2ppackage.D2PPackageListener;
import com.zaldetra.arsys.companion.client.impl.AbstractBackgroundClient;
import com.zaldetra.arsys.companion.client.impl.Controller;
import com.zaldetra.arsys.companion.client.messaging.impl.MessagingFactory;

/**
 * Subscribes to the shared "D2PPackage" topic. Narrowing to this client's type happens in the
 * controller, not in the subscription.
 */
public class D2PPackageClientImpl extends AbstractBackgroundClient implements D2PPackageClient {

    /**
     * The name of message topic used by the D2P package client.
     */
    private static final String TOPIC_NAME = "D2PPackage";

    private final Object subscriber;

    private final D2PPackageController controller;

    private final String type;

    /**
     * Creates new D2P package client object
     * @param serverName Name of the Remedy Server
     * @param serverUser ARServerUser used to connect to Remedy
     * @param listener Listener that will be notified of D2P package messages of the given type
     * @param refreshInterval Polling interval
     * @param type D2P package message type handled by this client
     */
    public D2PPackageClientImpl(String serverName,ARServerUser serverUser,
                                D2PPackageListener listener,int refreshInterval, String type) {
        super(serverName,refreshInterval,serverUser);

        this.type = type;

        // The controller is created before the subscriber because the subscriber is built around
        // it.
        controller = new D2PPackageControllerImpl(listener,type);
        // serverConfiguration is set by the superclass constructor, so this line must run after
        // super().
        subscriber = MessagingFactory.getMessageSubscriber(controller, serverConfiguration.get(987));
    }

    /**
     * Retrieves message topic associated with the D2P package client.
     *
     * @return The name of message topic used by the D2P package client
     */
    @Override
    public String getTopic() {
        return TOPIC_NAME;
    }

    /**
     * Returns the messaging subscriber, not the D2PPackageListener passed to the constructor.
     */
    @Override
    public Object getListener() {
        return subscriber;
    }

    @Override
    public Controller getController() {
        return controller;
    }

    @Override
    public String getType() {
        return type;
    }
}
