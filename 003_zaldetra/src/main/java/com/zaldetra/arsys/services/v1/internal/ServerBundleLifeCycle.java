package com.zaldetra.arsys.services.v1.internal;

/**
 * The bundle life cycle of the server itself: also tells whether a server recache was asked for
 * or is running, so that a second one is not started.
 */
public interface ServerBundleLifeCycle extends BundleLifeCycle {

    boolean isServerRecacheRequestedOrInProgress();
}
