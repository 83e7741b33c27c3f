package com.zaldetra.arsys.companion.client.failover;

import com.zaldetra.arsys.companion.client.BackgroundClient;
import com.zaldetra.arsys.companion.client.notification.NotificationCapable;

import java.util.List;

/**
 * Interface for service provider clients. <br/>
 */
public interface ServiceProviderClient extends BackgroundClient, NotificationCapable {

    /**
     * Gets a list of all service provider names known to this client, including
     * both active and standby (suspended) providers.
     *
     * @return list of service provider names
     */
    public List<String> getServiceProviders();

    /**
     * Adds a new service provider, identified by a name. The client will begin monitoring activity
     * for that provider. Its status will be unavailable initially and there will be notifications
     * to indicate its states as they change relative to the client.
     *
     * @param name
     */
    public void addServiceProvider(String name);

    /**
     * Removes a service provider, identified by a name. The client will stop monitoring activity
     * for that provider.
     *
     * @param name
     */
    public void removeServiceProvider(String name);

    /**
     * Indicates to the client that the service provider is in the waiting state, meaning
     * the service provider is in the process of getting ready to accept service activations.
     *
     * @param name
     */
    public void waiting(String name);

}
