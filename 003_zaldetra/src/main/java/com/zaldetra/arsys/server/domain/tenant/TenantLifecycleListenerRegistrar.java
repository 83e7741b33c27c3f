package com.zaldetra.arsys.server.domain.tenant;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStepType;
import com.zaldetra.arsys.domain.tenant.TenantLifecycleListener;
import com.zaldetra.arsys.server.domain.tenant.impl.*;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.slf4j.Logger;

/**
 * Keeps the listeners told of each tenant life-cycle stage; as a life-cycle step it tells them of the stage reached.
 */
public interface TenantLifecycleListenerRegistrar extends TenantLifeCycleStep {

    void registerLifecycleListener(TenantLifecycleListener tenantLifecycleListener);

    void unregisterLifecycleListener(TenantLifecycleListener tenantLifecycleListener);
}
