package com.zaldetra.arsys.companion.client.impl;

public interface Controller {

    /**
     * All initialization occurs (or attempted) here. This method is executed
     * each time the client is started.
     *
     */
    void initialize();

    /**
     *
     * Poll method is invoked periodically with the frequency defined by client.
     *
     */
    void poll();

    /**
     * Shutdown is invoked at the client stops.
     *
     */
    void shutdown();
}
