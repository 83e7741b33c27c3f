/*
 * Declares what callers use to drive tenants through their life cycle: running a named stage,
 * running deferred steps, reacting to status changes, updates and deactivation. A separate group
 * of methods, keyed by tenant id, marks which tenants are currently being processed. Most
 * operations declare ARException. The stage runner and the in-process methods declare none.
 */
package com.zaldetra.arsys.server.domain.tenant;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.tenant.StatusType;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStage;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStepType;
import com.zaldetra.arsys.domain.tenant.TenantStatus;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.runtime.jms.TenantLifeCycleMessageData;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.impl.*;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs the life cycle of the tenants: activation, deferred and post-activation steps, updates and cache processing.
 */
public interface TenantLifeCycleManager {

    /**
     * Unlike the other operations, this one is given the stage to run explicitly. Since no checked
     * exception is declared, a failed step cannot reach the caller as an ARException.
     */
    void executeLifeCycleProcess(Tenant tenant, TenantLifeCycleStage lifeCycleStage);

    void executeDeferredSteps(Tenant tenant) throws ARException;

    /**
     * oldStatus is the status the tenant had before the change, so an implementation can tell
     * which transition it is handling.
     */
    void startAsyncLifecycleProcess(Tenant tenant, StatusType oldStatus) throws ARException;

    void processTenantUpdate(Tenant tenant) throws ARException;

    void processTenantDeactivate(Tenant tenant) throws ARException;

    /**
     * Uses the same tenant-id key as addInProcessTenant and isInProcessTenant.
     */
    void removeInProcessTenant(String tenantId);

    /**
     * Takes the tenant object along with its id, so the tenant being processed can be kept beside
     * the key.
     */
    void addInProcessTenant(String tenantId, Tenant tenant);

    /**
     * Answers by tenant id alone, with the same key that the add and remove methods use.
     */
    boolean isInProcessTenant(String tenantId);
}
