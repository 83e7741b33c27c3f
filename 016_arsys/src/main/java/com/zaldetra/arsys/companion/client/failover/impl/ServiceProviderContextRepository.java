/*
 * In-memory registry of provider contexts, keyed by server name and service name joined with a
 * colon. Adding, removing and lookup all build the same key, so the port plays no part in
 * identity. Two providers that differ only by port occupy one slot.
 */
package com.zaldetra.arsys.companion.client.failover.impl;

import com.zaldetra.arsys.companion.client.failover.ServiceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceProviderContextRepository {

    private Map<String, ServiceProviderContext> serviceProviders;

    public ServiceProviderContextRepository() {
        serviceProviders = new HashMap<String, ServiceProviderContext>();
    }

    public void addServiceProvider(ServiceProviderContext serviceProvider) {
        String key = getKeyFromServiceProvider(serviceProvider.getServiceProvider());
        ServiceProviderContext existing = serviceProviders.get(key);
        // Adding is first-wins: for a duplicate key, the stored context and its current state stay
        // in place and the new one is dropped.
        if (existing != null) {
            return;
        }
        serviceProviders.put(key, serviceProvider);
    }

    public void removeServiceProvider(ServiceProvider serviceProvider) {
        String key = getKeyFromServiceProvider(serviceProvider);
        // Removing a key that is not present leaves the map unchanged.
        serviceProviders.remove(key);
    }

    public ServiceProviderContext getServiceProvider(String serverName, String serviceName) {
        String key = getKey(serverName, serviceName);
        return serviceProviders.get(key);
    }

    public List<ServiceProviderContext> getServiceProviderList() {
        // The caller gets a new list, so changing the list leaves the map untouched. The context
        // objects in it are still shared with the map.
        List<ServiceProviderContext> list = new ArrayList<ServiceProviderContext>();
        for (ServiceProviderContext context : serviceProviders.values()) {
            list.add(context);
        }
        return list;
    }

    private String getKey(String serverName, String serviceName) {
        // For example, server "arhost" and service "escalator" give the key "arhost:escalator".
        return serverName + ":" + serviceName;
    }

    private String getKeyFromServiceProvider(ServiceProvider serviceProvider) {
        return getKey(serviceProvider.getServerName(), serviceProvider.getServiceName());
    }
}
