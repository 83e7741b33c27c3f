package com.zaldetra.arsys.services.v1.platform.serviceevent;

/**
 * Receives the platform events of the types it subscribed to.
 */
public interface PlatformServiceSubscriber {

    void notify(PlatformServiceEvent event);
}
