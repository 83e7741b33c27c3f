/*
 * Receives application-signal messages and keeps only those whose type equals the configured type.
 * Each kept message becomes an ApplicationSignal that is handed to the listener on a single
 * background thread. handleMessage is the entry point: update queues an UpdateInvoker on the
 * executor, so listener calls run one at a time, in arrival order, off the caller's thread.
 * initialize and poll do nothing because all work is driven by incoming messages. shutdown stops
 * the executor from accepting new tasks.
 */
package com.zaldetra.arsys.companion.client.applicationsignal.impl;

import com.zaldetra.arsys.companion.client.applicationsignal.ApplicationSignal;
import com.zaldetra.arsys.companion.client.applicationsignal.ApplicationSignalListener;
import com.zaldetra.arsys.companion.remote.ApplicationSignalMessage;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApplicationSignalControllerImpl implements ApplicationSignalController {

    private static ARLogger logger = ARLogger.getLogger(ApplicationSignalControllerImpl.class);

    private final ExecutorService executor;
    private final ApplicationSignalListener listener;
    private final String type;

    public ApplicationSignalControllerImpl(ApplicationSignalListener listener, String type) {
        this.listener = listener;
        this.type = type;
        // A single worker thread serializes listener calls, so one slow call delays every later
        // signal.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void initialize() {
    }

    private void update(ApplicationSignal applicationSignal) {
        // With no listener nothing is queued, and the signal is dropped.
        if (listener != null) {
            executor.execute(new UpdateInvoker(applicationSignal));
        }
    }

    @Override
    public void shutdown() {
        try {
            // Already queued signals still run, but a message arriving after this makes execute
            // reject the task with an exception.
            executor.shutdown();
        } catch (Throwable t) {
            logger.warn("Unable to shut down activate/suspend executor thread pool.");
        }
    }

    /**
     * Inner class that invokes the registered listener's
     * process method.
     */
    private class UpdateInvoker implements Runnable {

        ApplicationSignal applicationSignal = null;

        public UpdateInvoker(ApplicationSignal applicationSignal) {
            this.applicationSignal = applicationSignal;
        }

        @Override
        public void run() {
            // Throwable is caught and logged so a listener failure stays inside this task, and
            // later queued signals are still processed.
            try {
                listener.process(applicationSignal);
            } catch (Throwable t) {
                logger.error("Error thrown from update listener", t);
            }
        }
    }

    private ApplicationSignal populateApplicationSignal(ApplicationSignalMessage message) {

        ApplicationSignal applicationSignal = null;
        if (message != null) {
            applicationSignal = new ApplicationSignal(message.getType(), message.getSignal());
        }
        return applicationSignal;
    }

    @Override
    public void poll() {
    }

    @Override
    public void handleMessage(Serializable serializedMessage) {
        // Any other Serializable type fails the cast with ClassCastException; a null message
        // passes the cast and is ignored below.
        ApplicationSignalMessage message = (ApplicationSignalMessage) serializedMessage;
        if (message != null) {
            // getType() is called on the message, so a null message type throws
            // NullPointerException; a null configured type never matches a non-null message type.
            if (message.getType().equals(this.type)) {
                ApplicationSignal applicationSignal = populateApplicationSignal(message);
                update(applicationSignal);
            }
        }
    }

}
