/*
 * Exposes tenant operations through the platform API by handing each call to a tenant service or
 * to one of two registrars, one for component participants and one for plain listeners. Every
 * method except getDefaultTenant takes an internal call context and casts it to CallContext.
 * Annotations on the methods set the required authorization level and the transaction settings.
 * The class keeps no state of its own beyond the three collaborators given at construction.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.tenant.TenantLifecycleListener;
import com.zaldetra.arsys.domain.tenant.TenantLifecycleParticipant;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.tenant.ComponentTenantLifecycleParticipantRegistrar;
import com.zaldetra.arsys.server.domain.tenant.TenantLifecycleListenerRegistrar;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.services.v1.platform.TenantApi;

import java.util.Collection;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class TenantApiImpl implements TenantApi {

    /**
     * Supplies the tenant lookups used by getAllActiveTenants and getDefaultTenant.
     */
    private final TenantService tenantService;
    private final TenantLifecycleListenerRegistrar listenerRegistrar;
    /**
     * Tracks participants keyed by component name and type, unlike the listener registrar, which
     * works on listener objects alone.
     */
    private final ComponentTenantLifecycleParticipantRegistrar participantRegistrar;

    public TenantApiImpl(TenantService tenantService,
                         TenantLifecycleListenerRegistrar listenerRegistrar,
                         ComponentTenantLifecycleParticipantRegistrar participantRegistrar) {
        this.tenantService = tenantService;
        this.listenerRegistrar = listenerRegistrar;
        this.participantRegistrar = participantRegistrar;
    }

    /**
     * Runs in a read-only cache transaction that joins any transaction already open (REQUIRED) and
     * rolls back on ARException, and only for callers authorized as ValidUser.
     */
    @CacheOnlyTransactional(
        readOnly = true,
        rollbackFor = ARException.class,
        propagation = Propagation.REQUIRED
    )
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    public Collection<Tenant> getAllActiveTenants(InternalCallContext context) throws ARException {
        // The cast throws ClassCastException if the context is not a CallContext, even though the
        // result is not passed on.
        CallContext callContext = (CallContext)context;
        // Returns the service's collection as it comes, with no filtering in this method.
        return tenantService.getAllTenants();
    }

    /**
     * Convenience overload that fixes isFailTenantStatus to false and defers to the five-argument
     * form.
     */
    public void registerLifecycleParticipant(InternalCallContext context,
                                             String componentName,
                                             String componentType,
                                             TenantLifecycleParticipant listener) throws ARException {
        registerLifecycleParticipant(context, componentName, componentType, listener, false);
    }

    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    public void registerLifecycleParticipant(InternalCallContext context,
                                             String componentName,
                                             String componentType,
                                             TenantLifecycleParticipant listener,
                                             boolean isFailTenantStatus) throws ARException {
        // Passes the flag through unchanged, so its meaning is decided by the registrar.
        participantRegistrar.registerLifecycleParticipant(
            (CallContext)context,
            componentName,
            componentType,
            listener,
            isFailTenantStatus);
    }

    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    public void unregisterLifecycleParticipant(InternalCallContext context,
                                               String componentName,
                                               String componentType) throws ARException {
        // Only the name and type pair identifies the participant to remove; no listener object is
        // needed.
        participantRegistrar.unregisterLifecycleParticipant((CallContext)context, componentName, componentType);
    }

    /**
     * Allowed at Guest level rather than ValidUser, inside a read-only transaction that rolls back
     * on ARException.
     */
    @Transactional(
        readOnly = true,
        rollbackFor = ARException.class
    )
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    public void populateTenancyInfo(InternalCallContext context) throws ARException {
        // No tenancy information is populated here.
    }

    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    public void registerLifecycleListener(InternalCallContext context,
                                          TenantLifecycleListener listener) throws ARException {
        CallContext callContext = (CallContext)context;
        // The registrar receives only the listener; the context serves just the annotation's
        // access check.
        listenerRegistrar.registerLifecycleListener(listener);
    }

    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser)
    public void unregisterLifecycleListener(InternalCallContext context,
                                            TenantLifecycleListener listener) throws ARException {
        CallContext callContext = (CallContext)context;
        // Removal is by the same listener instance given to the registrar.
        listenerRegistrar.unregisterLifecycleListener(listener);
    }

    @Override
    public Tenant getDefaultTenant() {
        // Takes no context and carries no access annotation, so any caller reaches the service
        // directly.
        return this.tenantService.getDefaultTenant();
    }
}
