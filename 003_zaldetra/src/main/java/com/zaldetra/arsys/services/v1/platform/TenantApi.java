/*
 * Declares the tenant API for extensions, a single call that returns the default tenant.
 */
package com.zaldetra.arsys.services.v1.platform;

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
import com.zaldetra.arsys.server.extension.impl.*;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import java.util.Collection;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The tenant API offered to extensions.
 */
public interface TenantApi {

    /**
     * Takes no context or name and declares no checked exception, so any failure reaches the
     * caller unchecked.
     */
    Tenant getDefaultTenant();
}
