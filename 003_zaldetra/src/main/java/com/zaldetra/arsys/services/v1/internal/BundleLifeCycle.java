package com.zaldetra.arsys.services.v1.internal;

/**
 * The bundle life-cycle service of the platform container, as the server sees it: the server
 * marks when its bundles are being restarted, and tells the container when a bundle's work has
 * wound down.
 */
public interface BundleLifeCycle {

    /** Tells whether a bundle's background work has stopped, so that it may be restarted. */
    interface BundleCompletionValidator {

        boolean isCompleted();
    }

    /** Marks (true) or clears (false) a restart of the server's bundles in progress. */
    void markServerBundleRestart(boolean restartInProgress);
}
