/*
 * Declares one callback for a failed tenant life-cycle run, which gets both the tenant and the
 * cause of the failure. Nothing comes back to the caller, so the caller cannot learn from it how
 * the failure was handled.
 */
package com.zaldetra.arsys.server.domain.tenant;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.tenant.ActivationStatusType;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStepType;
import com.zaldetra.arsys.server.domain.tenant.impl.*;
import java.util.Map;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The step that records a failed tenant activation.
 */
public interface TenantLifeCycleErrorHandlerStep {

    /**
     * No checked exception is declared, so an implementation cannot throw ARException out of this
     * method.
     */
    void handleError(Tenant tenant, Throwable throwable);
}
