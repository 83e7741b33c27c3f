/*
 * Background client for bundle lifecycle notifications that also answers direct enabled-state
 * questions. Messages travel from the subscriber to BundleLifecycleController, which filters them
 * by the tracked bundle names and calls the listener. isServiceBundleEnabled bypasses messaging
 * and delegates to BundleRepository, which queries the server through the same ARServerUser. The
 * public constructor builds the controller and repository itself, while the protected one accepts
 * ready-made instances and takes the server name from serverUser. Both build the subscriber last,
 * after super(...) has made serverConfiguration available.
 */
package com.zaldetra.arsys.companion.client.bundlelifecycle.impl;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.bundlelifecycle.BundleLifecycleApiClient;
import com.zaldetra.arsys.companion.client.bundlelifecycle.BundleLifecycleListener;
import com.zaldetra.arsys.companion.client.impl.AbstractBackgroundClient;
import com.zaldetra.arsys.companion.client.impl.Controller;
import com.zaldetra.arsys.companion.client.messaging.impl.MessagingFactory;
import com.zaldetra.arsys.companion.client.notification.NotificationCapable;

public class BundleLifecycleApiClientImpl extends AbstractBackgroundClient implements NotificationCapable, BundleLifecycleApiClient {

    private static final String TOPIC = "ServiceBundleLifecycle";
    private BundleLifecycleController controller;
    private BundleRepository bundleRepository;
    private final Object subscriber;

    /**
     * Constructor.
     *
     * @param serverName the name of the server
     * @param serverUser the ARServerUser instance
     * @param listener the listener listening for changes to bundle lifecycle state
     * @param serviceBundles the array of bundles to track for notifications
     * @param interval request polling frequency
     */
    public BundleLifecycleApiClientImpl(String serverName,
                                        ARServerUser serverUser,
                                        BundleLifecycleListener listener,
                                        String[] serviceBundles,
                                        int interval) {
        super(serverName, interval, serverUser);
        // A null or empty serviceBundles array makes the controller forward every bundle named in
        // a message.
        controller = new BundleLifecycleController(listener, serviceBundles);
        bundleRepository = new BundleRepository(serverUser);
        subscriber = MessagingFactory.getMessageSubscriber(controller, serverConfiguration.get(987));
    }

    protected BundleLifecycleApiClientImpl(ARServerUser serverUser,
                                           BundleLifecycleListener listener,
                                           String[] serviceBundles,
                                           int interval,
                                           BundleLifecycleController controller,
                                           BundleRepository bundleRepository) {
        // The server name is read from the user, so the user must already carry it when this
        // constructor runs.
        super(serverUser.getServer(), interval, serverUser);
        this.controller = controller;
        this.bundleRepository = bundleRepository;
        // The subscriber wraps the injected controller, so messages reach whatever controller was
        // passed in.
        subscriber = MessagingFactory.getMessageSubscriber(controller, serverConfiguration.get(987));
    }

    @Override
    public String getTopic() {
        return TOPIC;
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
    public boolean isServiceBundleEnabled(String bundleSymbolicName) throws ARException {
        // Runs a new server query on every call with nothing cached; an ARException from the query
        // reaches the caller.
        return bundleRepository.isEnabled(bundleSymbolicName);
    }

}
