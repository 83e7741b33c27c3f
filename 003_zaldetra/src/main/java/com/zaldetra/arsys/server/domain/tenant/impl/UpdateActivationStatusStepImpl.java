/*
 * Records a tenant's activation result through the tenant service, acting as both a lifecycle step
 * and an error handler. On the normal path it writes a successful status only when the tenant
 * already reports success. On the error path it writes a failed status with the throwable's
 * message. Both paths share one helper that logs service failures and absorbs them.
 */
package com.zaldetra.arsys.server.domain.tenant.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.tenant.ActivationStatusType;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStepType;
import com.zaldetra.arsys.server.domain.tenant.TenantLifeCycleErrorHandlerStep;
import com.zaldetra.arsys.server.domain.tenant.TenantLifeCycleStep;
import com.zaldetra.arsys.server.domain.tenant.TenantService;

import java.util.Map;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class UpdateActivationStatusStepImpl implements the step that
 * updates the activation status for a tenant
 */
public class UpdateActivationStatusStepImpl implements TenantLifeCycleStep,
										TenantLifeCycleErrorHandlerStep {

	private final TenantService tenantService;
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(UpdateActivationStatusStepImpl.class);

	public UpdateActivationStatusStepImpl(TenantService tenantService) {
		this.tenantService = tenantService;
	}

	/**
	 * If the activation was successful, stores the successful activation status
	 * @param tenant Tenant definition
	 * @param additonalInfo Optional information required by step
	 */
	@Override
	public void execute(Tenant tenant, Map<String, Object> additonalInfo){
		// Any status other than SUCCESSFUL leaves the stored state untouched here; failures are
		// written by handleError instead.
		if (tenant.getActivationStatus() == ActivationStatusType.SUCCESSFUL) {
			updateTenantStatus(tenant, ActivationStatusType.SUCCESSFUL, null);
		}
	}

	/**
	 * Service errors are logged and swallowed, so neither execute nor handleError passes an
	 * ARException to its caller.
	 */
	@Transactional(readOnly=false,propagation=Propagation.REQUIRES_NEW)
	private void updateTenantStatus(Tenant tenant, ActivationStatusType activationStatus, String errorMsg) {
		try {
			tenantService.updateTenantActivationStatus(tenant.getTenantId(), activationStatus, errorMsg);
		} catch (ARException e) {
			LOGGER.error("Failed to update activation status for tenant " + tenant.getTenantId(), e);
		}
	}
	@Override
	public void handleError(Tenant tenant, Throwable throwable) {
		// getMessage may return null, in which case a null error message is passed to the service
		// along with the FAILED status.
		updateTenantStatus(tenant, ActivationStatusType.FAILED, throwable.getMessage());
	}

	@Override
	public TenantLifeCycleStepType getType() {
		return TenantLifeCycleStepType.UPDATE_ACTIVATION_STATUS;
	}
	
	@Override
	public void executeDeferredOperation(Tenant tenant, Map<String, Object> additonalInfo) throws ARException {
		// Do nothing
	}

}
