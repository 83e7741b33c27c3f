package com.zaldetra.arsys.services.v1.extension;

/**
 * A subscriber told when a server API call it subscribed to starts and ends.
 */
public interface ApiEvent {

    void start(String apiName);

    void end(String apiName);
}
