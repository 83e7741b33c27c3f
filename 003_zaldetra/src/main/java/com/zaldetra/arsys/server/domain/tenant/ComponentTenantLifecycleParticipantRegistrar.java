package com.zaldetra.arsys.server.domain.tenant;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.tenant.TenantLifecycleParticipant;

/**
 * Keeps the components (identified by name and type) that take part in the tenants' life cycle.
 */
public interface ComponentTenantLifecycleParticipantRegistrar {

    /**
     * Registers a component's participant; when isFailTenantStatus is set, a failure of the
     * participant fails the tenant's life-cycle status.
     */
    void registerLifecycleParticipant(CallContext context, String componentName, String componentType,
            TenantLifecycleParticipant participant, boolean isFailTenantStatus) throws ARException;

    /**
     * Registers a component that takes part with no participant of its own (the server itself).
     *
     * @return the component's GUID, under which its life-cycle status is recorded
     */
    String registerComponent(CallContext context, String componentName, String componentType,
            boolean isFailTenantStatus) throws ARException;

    void unregisterLifecycleParticipant(CallContext context, String componentName, String componentType)
            throws ARException;
}
