package com.zaldetra.arsys.server.domain.tenant;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.tenant.ActivationStatusType;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStepType;
import com.zaldetra.arsys.server.domain.tenant.impl.*;
import com.zaldetra.arsys.server.persistence.metadata.MetadataTableViewBuilder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * One step of a tenant's life cycle (activation, deferred, post-activation or cache steps), run in order by the TenantLifeCycleManager.
 */
public interface TenantLifeCycleStep {

    void execute(Tenant tenant, Map<String, Object> additonalInfo) throws ARException;

    TenantLifeCycleStepType getType();

    void executeDeferredOperation(Tenant tenant, Map<String, Object> additonalInfo) throws ARException;

    /**
     * Whether the manager records this step's progress with the TenantStatusService before and
     * after running it. Steps record by default; a step that keeps no state of its own can say no.
     */
    default boolean isRecordStatus() {
        return true;
    }
}
