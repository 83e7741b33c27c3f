/*
 * Wires up an application-signal background client. The constructor hands server name, interval
 * and user to AbstractBackgroundClient, then builds a controller that keeps only messages of the
 * given type. It then wraps that controller in a message subscriber from MessagingFactory. The
 * getters expose the fixed topic, the subscriber, the controller and the type.
 */
package com.zaldetra.arsys.companion.client.applicationsignal.impl;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.applicationsignal.ApplicationSignalClient;
import com.zaldetra.arsys.companion.client.applicationsignal.ApplicationSignalListener;
import com.zaldetra.arsys.companion.client.impl.AbstractBackgroundClient;
import com.zaldetra.arsys.companion.client.impl.Controller;
import com.zaldetra.arsys.companion.client.messaging.impl.MessagingFactory;

public class ApplicationSignalClientImpl extends AbstractBackgroundClient
        implements ApplicationSignalClient {

    private static final String TOPIC_NAME = "APPLICATION_SIGNAL";

    private final ApplicationSignalController controller;
    private final String type;
    private final Object subscriber;

    public ApplicationSignalClientImpl(String serverName,
                                       ARServerUser serverUser,
                                       ApplicationSignalListener listener,
                                       int interval,
                                       String type) {

        super(serverName, interval, serverUser);
        this.type = type;

        // The controller keeps its own copy of type and drops every message whose type differs, so
        // only matching signals reach the listener.
        controller =
                new ApplicationSignalControllerImpl(listener, type);

        // Must run after super(...), which makes serverConfiguration available, and after the
        // controller exists, since the subscriber delivers messages to it.
        subscriber = MessagingFactory.getMessageSubscriber(controller, serverConfiguration.get(987));
    }

    @Override
    public String getTopic() {
        return TOPIC_NAME;
    }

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
