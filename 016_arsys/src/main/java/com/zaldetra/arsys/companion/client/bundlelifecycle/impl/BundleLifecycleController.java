/*
 * Turns bundle lifecycle messages into listener calls. A START event maps to enabled=true, and
 * every other event maps to false. The bundle names from the message are passed whole when no
 * bundles are tracked; otherwise they are cut down to those also in serviceBundles, keeping
 * message order. The listener is called at most once per message and not at all when nothing
 * matches. initialize, poll and shutdown are empty because handleMessage does all the work.
 */
package com.zaldetra.arsys.companion.client.bundlelifecycle.impl;

import com.zaldetra.arsys.companion.client.bundlelifecycle.BundleLifecycleApiClient;
import com.zaldetra.arsys.companion.client.bundlelifecycle.BundleLifecycleListener;
import com.zaldetra.arsys.companion.client.impl.Base64MessageEncoderImpl;
import com.zaldetra.arsys.companion.client.impl.Controller;
import com.zaldetra.arsys.companion.client.messaging.MessageHandler;
import com.zaldetra.arsys.companion.remote.BundleLifecycleMessage;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class BundleLifecycleController implements Controller, MessageHandler {

    private static ARLogger LOGGER = ARLogger.getLogger(BundleLifecycleApiClient.class);

    private BundleLifecycleListener listener;
    private String[] serviceBundles;
    private Base64MessageEncoderImpl messageEncoder;

    public BundleLifecycleController(BundleLifecycleListener listener, String[] serviceBundles) {
        this.listener = listener;
        this.serviceBundles = serviceBundles;
        messageEncoder = new Base64MessageEncoderImpl();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void poll() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void handleMessage(Serializable serializedMessage) {

        BundleLifecycleMessage message = (BundleLifecycleMessage)serializedMessage;

        if (message != null) {
            String[] bundles = message.getServiceBundles();
            boolean enabled = message.getLifecycleEvent() == BundleLifecycleMessage.LifecycleEvent.START;

            // With no tracked bundles the message's names go through unfiltered; Arrays.asList
            // throws NullPointerException if the message's array is null.
            if (null == serviceBundles || serviceBundles.length == 0) {
                listener.bundleStateChanged(Arrays.asList(bundles), enabled);
                return;
            }

            if (bundles != null && bundles.length > 0) {
                List<String> subscribedList = Arrays.asList(serviceBundles);
                Collection<String> intersect = new ArrayList<String>();
                // Example: tracked [a, b] and message [b, c, a] give [b, a]; a name repeated in
                // the message is kept each time, since each entry is checked separately.
                for (String bundle : bundles) {
                    if (subscribedList.contains(bundle)) {
                        intersect.add(bundle);
                    }
                }
                if (intersect != null && !intersect.isEmpty()) {
                    listener.bundleStateChanged(intersect, enabled);
                }
            }
        }
    }

}
