/*
 * Declares two reads of sanity results, each returning a list: system sanity results that take an
 * internal flag, and plain sanity results.
 */
package com.zaldetra.arsys.rx.services.monitor;

import com.zaldetra.arsys.rx.services.common.SanityResult;
import com.zaldetra.arsys.rx.services.common.SystemSanityResult;
import java.util.List;

/**
 * The service that monitors the system.
 */
public interface SystemMonitorService {

    List<SystemSanityResult> getSystemSanityResults(boolean isInternal);

    List<SanityResult> getSanityResults();
}
