/*
 * Pairs a service provider with its availability state. The state starts as UNAVAILABLE and
 * changes only through setState.
 */
package com.zaldetra.arsys.companion.client.failover.impl;

import com.zaldetra.arsys.companion.client.failover.ServiceProvider;

public class ServiceProviderContext implements Cloneable {

    private ServiceProvider serviceProvider;
    private ServiceProviderState state = ServiceProviderState.UNAVAILABLE;

    public ServiceProviderContext(ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public ServiceProviderState getState() {
        return state;
    }

    public void setState(ServiceProviderState state) {
        this.state = state;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ServiceProviderContext context = (ServiceProviderContext) super.clone();
        // The provider is cloned as well, so the copy holds its own ServiceProvider object rather
        // than sharing the original's. The state enum constant is copied by reference.
        context.serviceProvider = (ServiceProvider) serviceProvider.clone();
        return context;
    }
}
