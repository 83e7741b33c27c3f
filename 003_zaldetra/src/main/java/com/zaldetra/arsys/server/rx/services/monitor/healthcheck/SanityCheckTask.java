/*
 * A health check's contract: a name, a callable producing results for a call context, and failed
 * results to use on timeout or exception.
 */
package com.zaldetra.arsys.server.rx.services.monitor.healthcheck;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.common.SanityResult;

import java.util.List;
import java.util.concurrent.Callable;

public interface SanityCheckTask {
    String getRootConfigurationName();

    Callable<List<SanityResult>> getCallable(CallContext callContext);

    List<SanityResult> getSanityResultsForTimeout(int timoutInSecs);

    List<SanityResult> getSanityResultsForException(Throwable t);
}
