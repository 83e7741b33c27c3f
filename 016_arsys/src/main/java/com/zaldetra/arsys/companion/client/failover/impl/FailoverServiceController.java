package com.zaldetra.arsys.companion.client.failover.impl;

import com.zaldetra.arsys.companion.client.impl.Controller;
import com.zaldetra.arsys.companion.client.messaging.MessageHandler;

import java.util.List;

/**
 * Tracks failover service providers for one server, keeps them in step with shared state, and
 * reports activate and suspend changes to a listener.
 */
public interface FailoverServiceController extends Controller, MessageHandler {

    /**
     * Includes names known locally as well as names found on the whiteboard.
     */
    public List<String> getServiceProviderNames();

    public void addServiceProvider(String name);

    /**
     * Removes the provider locally and also deletes its whiteboard rows.
     */
    public void removeServiceProvider(String name);

    /**
     * Call to mark a service provider as active
     * @param name Name of the service
     */
    public void activate(String name);

    /**
     * Call to implement functionality to suspend a service
     * @param name Name of the service
     */
    public void suspend(String name);

    /**
     * Call to mark a service as unavailable
     * @param name Name of the service
     */
    public void unavailable(String name);

    /**
     * Call to mark a service as not currently operational (e.g., might not be the appropriate server based
     * on your requirements)
     * @param name Name of the service
     */
    public void waiting(String name);

    /**
     * send heartbeat for all provider
     */
    public void sendHeartbeat();
}
