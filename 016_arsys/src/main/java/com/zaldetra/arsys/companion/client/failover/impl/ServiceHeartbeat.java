package com.zaldetra.arsys.companion.client.failover.impl;

import java.util.List;

public interface ServiceHeartbeat {

    /**
     * <p>
     * Performs a heartbeat action with the backing store.
     * </p>
     *
     * @param providers
     * @return
     */
    public List<ServiceProviderContext> sendHeartbeat(List<ServiceProviderContext> providers);

    /**
     * <p>
     * Gets the list of service provider names from the backing store.
     * </p>
     *
     * @return
     */
    public List<String> getServiceProviderNames();

    /**
     * Removes a service provider from the backing store based on its service
     * name.
     *
     * @param serviceName
     */
    public void removeProvider(String serviceName);
}
