/*
 * Runs one task's check under an internal admin context built for the tenant of the stored call
 * context. call sets that context in ContextUtils and ThreadLocalStorage before the check. It
 * clears thread-local state in finally, so the thread holds no context after the call returns or
 * throws. getCallableWithTransaction renames the thread and delegates to the task.
 */
package com.zaldetra.arsys.server.rx.services.monitor.healthcheck;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.common.SanityResult;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.List;
import java.util.concurrent.Callable;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs a task's check as the internal server admin of the caller's tenant, inside a new transaction.
 */
class HealthCheckCallable implements Callable<List<SanityResult>> {
    final BaseSanityCheckTask task;
    /**
     * Only its tenant id is used; the user is replaced by the internal server admin.
     */
    private final CallContext callContext;

    HealthCheckCallable(BaseSanityCheckTask task, CallContext ctx) {
        this.task = task;
        this.callContext = ctx;
    }

    @Override
    public List<SanityResult> call() throws Exception {
        try {
            CallContext threadCallContext = AccessControlServiceImpl.createInternalAdminUser(
                    InternalUsers.ARSERVER, callContext.getTenantId());
            ContextUtils.setCallContext(threadCallContext);
            // Storage is initialized first so the context is set on fresh storage.
            ThreadLocalStorage.initialize();
            ThreadLocalStorage.setCallContext(threadCallContext);
            return getCallableWithTransaction(threadCallContext);
        } finally {
            // Runs whether the check returns or throws; exceptions still propagate to the caller
            // of call.
            ThreadLocalContext.cleanUp();
            ThreadLocalStorage.cleanUp();
        }
    }

    @CacheOnlyTransactional(readOnly = false)
    @Transactional(rollbackFor = {ARException.class}, propagation = Propagation.REQUIRES_NEW)
    private List<SanityResult> getCallableWithTransaction(CallContext callContext) throws Exception {
        // The thread name shows the running check, e.g. "health-check-RSSO OAuth".
        Thread.currentThread().setName("health-check-" + task.getRootConfigurationName());
        return task.getCallableCheckResult();
    }
}
