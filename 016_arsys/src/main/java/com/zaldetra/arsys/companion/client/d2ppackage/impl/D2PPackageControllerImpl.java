/*
 * Turns incoming D2P package messages of one type into D2PPackage values and hands them to a
 * listener on a background thread. handleMessage drops null messages and those of another type,
 * populateD2PPackage copies the message fields, and update queues an UpdateInvoker on a
 * single-thread executor, so listener calls run one at a time in arrival order. initialize and
 * poll do nothing, so delivery is driven only by incoming messages; shutdown stops the executor.
 */
package com.zaldetra.arsys.companion.client.d2ppackage.impl;

import com.zaldetra.arsys.companion.client.d2ppackage.D2PPackage;
import com.zaldetra.arsys.companion.client.d2ppackage.D2PPackageListener;
import com.zaldetra.arsys.companion.client.impl.Base64MessageEncoderImpl;
import com.zaldetra.arsys.companion.client.impl.MessageEncoder;
import com.zaldetra.arsys.companion.remote.D2PPackageMessage;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class D2PPackageControllerImpl implements D2PPackageController {

    private static ARLogger logger = ARLogger.getLogger(D2PPackageControllerImpl.class);
    private final D2PPackageListener listener;
    /**
     * One worker thread, so listener calls never overlap and stay in the order queued.
     */
    private final ExecutorService executor;
    private final MessageEncoder messageEncoder;
    private final String type;

    public D2PPackageControllerImpl(D2PPackageListener listener, String type) {
        this.listener = listener;
        this.type = type;
        executor = Executors.newSingleThreadExecutor();
        messageEncoder = new Base64MessageEncoderImpl();
    }

    /**
     * Initializes the controller.
     */
    @Override
    public void initialize() {  }

    /**
     * With no listener the package is dropped; after shutdown the executor rejects new tasks with
     * RejectedExecutionException.
     */
    private void update(D2PPackage d2pSignal) {
        if (listener != null) {
            executor.execute(new UpdateInvoker(d2pSignal));
        }
    }

    @Override
    public void shutdown() {
        try {
            // Updates already queued still run; only new submissions are refused.
            executor.shutdown();
        } catch (Throwable t) {
            logger.warn("Unable to shut down activate/suspend executor thread pool.");
        }
    }

    private class UpdateInvoker implements Runnable {

        D2PPackage d2pPackage = null;
        public UpdateInvoker(D2PPackage  d2pPackage) {
            this.d2pPackage = d2pPackage;
        }

        @Override
        public void run() {
            // Listener failures, Errors included, are logged and swallowed here, so later updates
            // keep running.
            try {
                listener.process(d2pPackage);
            } catch (Throwable t) {
                logger.error("Error thrown from update listener", t);
            }
        }
    }

    /**
     * Returns null only for a null message; handleMessage screens those out first, so update
     * always gets a package from here.
     */
    private D2PPackage populateD2PPackage(D2PPackageMessage message) {
        D2PPackage d2pPackage = null;
        if(message != null) {
                d2pPackage = new D2PPackage (message.getType(),
                        message.getEntryId(),
                        message.getPackageName(),
                        message.getPackageVersion(),
                        message.getStatus());
        } 
        return d2pPackage;
    }

    /**
     * Polls the data source to determine the current state
     */
    @Override
    public void poll() { }

    @Override
    public void handleMessage(Serializable serializedMessage) {
        D2PPackageMessage message = (D2PPackageMessage)serializedMessage;
        if(message != null && message.getType().equals(type)) {
            D2PPackage d2pPackage = populateD2PPackage(message);
            update(d2pPackage);
        }
    }
}
