package com.zaldetra.arsys.server.domain.tenant;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStage;
import com.zaldetra.arsys.domain.tenant.TenantStatus;

import java.util.List;

/**
 * Records, per component and tenant, how far each life-cycle stage got, so that an interrupted
 * stage can be picked up again.
 */
public interface TenantStatusService {

    /** Whether the component already completed the stage for the tenant. */
    boolean isCompleted(String componentGUID, String tenantId, TenantLifeCycleStage stage) throws ARException;

    /** Records the outcome of the component's stage for the tenant; a null throwable means success. */
    void updateComponentStatus(String componentGUID, String tenantId, TenantLifeCycleStage stage, Throwable throwable)
            throws ARException;

    /** The steps that are recorded as not yet completed. */
    List<TenantStatus> getPendingSteps() throws ARException;
}
