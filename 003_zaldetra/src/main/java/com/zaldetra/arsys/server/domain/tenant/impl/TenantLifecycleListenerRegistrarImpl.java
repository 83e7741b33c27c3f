/*
 * Holds a list of tenant lifecycle listeners and, when run as the listener-invoking step, calls
 * each one with the callback that matches the tenant's current lifecycle stage. Listeners may be
 * registered or removed from other threads while a run is in progress. The deferred operation does
 * nothing.
 */
package com.zaldetra.arsys.server.domain.tenant.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStepType;
import com.zaldetra.arsys.domain.tenant.TenantLifecycleListener;
import com.zaldetra.arsys.server.domain.tenant.TenantLifecycleListenerRegistrar;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;

/**
 * Step implementation that invoke registered tenant lifecycle listeners
 */
public class TenantLifecycleListenerRegistrarImpl implements TenantLifecycleListenerRegistrar {
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(TenantLifecycleListenerRegistrarImpl.class);
    /**
     * The list is copy-on-write, so execute iterates a snapshot; registering or unregistering
     * during a run neither disturbs it nor throws ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<TenantLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void execute(Tenant tenant, Map<String, Object> additonalInfo) {

        for (TenantLifecycleListener listener: listeners)
        {
            try {
                // Only the five post-stage values trigger a callback; any other stage passes over
                // every listener without calling it.
                switch (tenant.getCurrentLifecycleStage()) {
                    case POST_ACTIVATE:
                        listener.onTenantActivated(tenant);
                        break;
                    case POST_DEACTIVATE:
                        listener.onTenantDeactivated(tenant);
                        break;
                    case POST_ENABLE:
                        listener.onTenantEnabled(tenant);
                        break;
                    case POST_DISABLE:
                        listener.onTenantDisabled(tenant);
                        break;
                    case POST_TENANT_DELETE:
                        listener.onTenantDeleted(tenant);
                        break;
                    default:
                        break;
                }
            } catch (Throwable t) {

                // Any Throwable, errors included, is logged and swallowed, so one failing listener
                // never stops the rest and execute itself does not throw.
                LOGGER.warn("Error while invoking listener " + listener.getClass(), t);
            }
        }
    }

    @Override
    public TenantLifeCycleStepType getType() {
        return TenantLifeCycleStepType.INVOKE_LISTENERS;
    }

    @Override
    public void registerLifecycleListener(TenantLifecycleListener tenantLifecycleListener) {
        // addIfAbsent makes registering the same listener twice a no-op, so each listener is
        // called once per run.
        listeners.addIfAbsent(tenantLifecycleListener);
    }

    @Override
    public void unregisterLifecycleListener(TenantLifecycleListener tenantLifecycleListener) {
        // Removing a listener that was never registered leaves the list unchanged.
        listeners.remove(tenantLifecycleListener);
    }

    @Override
    public void executeDeferredOperation(Tenant tenant, Map<String, Object> additonalInfo) throws ARException {
        // Do nothing. No deferred operation
    }
}
