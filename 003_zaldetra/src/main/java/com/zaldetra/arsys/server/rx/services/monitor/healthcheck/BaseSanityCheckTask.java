/*
 * Supplies the shared parts of sanity check tasks: fallback failure results and the callable that
 * runs a check. Subclasses provide a root configuration name and getCallableCheckResult.
 * getCallable wraps the task in a HealthCheckCallable, which later invokes getCallableCheckResult.
 * The timeout and exception methods build one FAILED result under that name without running the
 * check.
 */
package com.zaldetra.arsys.server.rx.services.monitor.healthcheck;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.common.SanityResult;
import com.zaldetra.arsys.rx.services.common.SanityResultStatus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base for sanity check tasks grouped under a root configuration name. Timeouts and exceptions
 * are reported as a single failed result for that root configuration.
 */
public abstract class BaseSanityCheckTask implements SanityCheckTask {
    @Override
    public List<SanityResult> getSanityResultsForTimeout(int timoutInSecs) {
        // The result is named after the root configuration, and the message starts with it; e.g.
        // "RSSO OAuth" with 30 gives "RSSO OAuth sanity check did not complete in 30 seconds."
        SanityResult result = new SanityResult(getRootConfigurationName());
        result.setStatus(SanityResultStatus.FAILED);
        result.setErrorMessage(String.join(" ", getRootConfigurationName(),
                String.format("sanity check did not complete in %d seconds.", timoutInSecs)));
        return Collections.singletonList(result);
    }

    @Override
    public List<SanityResult> getSanityResultsForException(Throwable t) {
        // If the throwable has a null message, String.join writes it as the text "null" at the
        // end.
        SanityResult result = new SanityResult(getRootConfigurationName());
        result.setStatus(SanityResultStatus.FAILED);
        result.setErrorMessage(String.join(" ", getRootConfigurationName(),
                "sanity check threw exception:", t.getMessage()));
        return Collections.singletonList(result);
    }

    @Override
    public abstract String getRootConfigurationName();

    /**
     * Does the real check; HealthCheckCallable calls it, and anything it throws propagates out of
     * the callable.
     */
    public abstract List<SanityResult> getCallableCheckResult() throws Exception;

    @Override
    public Callable<List<SanityResult>> getCallable(CallContext callContext) {
        return new HealthCheckCallable(this, callContext);
    }
}
