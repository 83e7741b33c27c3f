package com.zaldetra.arsys.server.domain.tenant.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStage;
import com.zaldetra.arsys.domain.tenant.TenantLifecycleParticipantStatusType;
import com.zaldetra.arsys.domain.tenant.TenantStatus;
import com.zaldetra.arsys.domain.tenant.impl.TenantStatusImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantStatusService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The status of each component in each lifecycle stage of each tenant, as this server records it
 * while it runs the stages. A stage a component began and did not finish successfully stays
 * pending, so that the lifecycle manager's poller takes it up again.
 */
public class TenantStatusServiceImpl implements TenantStatusService {

	private final Map<String, TenantStatus> statuses = new LinkedHashMap<>();

	private static String key(String componentGUID, String tenantId, TenantLifeCycleStage stage) {
		return componentGUID + '/' + tenantId + '/' + stage;
	}

	/**
	 * Whether the component finished the stage of the tenant successfully; a stage not seen before
	 * is recorded as in progress from here on.
	 */
	@Override
	public synchronized boolean isCompleted(String componentGUID, String tenantId, TenantLifeCycleStage stage)
			throws ARException {
		TenantStatus status = statuses.get(key(componentGUID, tenantId, stage));
		if (status == null) {
			status = new TenantStatusImpl();
			status.setComponentID(componentGUID);
			status.setTenantID(tenantId);
			status.setLifecycleStage(stage);
			status.setStatus(TenantLifecycleParticipantStatusType.IN_PROGRESS);
			status.setCreateDate(new Date());
			statuses.put(key(componentGUID, tenantId, stage), status);
			return false;
		}
		return status.getStatus() == TenantLifecycleParticipantStatusType.SUCCESSFUL;
	}

	/** Records the outcome of the stage: successful without a throwable, else failed with its details. */
	@Override
	public synchronized void updateComponentStatus(String componentGUID, String tenantId, TenantLifeCycleStage stage,
			Throwable throwable) throws ARException {
		isCompleted(componentGUID, tenantId, stage);
		TenantStatus status = statuses.get(key(componentGUID, tenantId, stage));
		status.setModifiedDate(new Date());
		if (throwable == null) {
			status.setStatus(TenantLifecycleParticipantStatusType.SUCCESSFUL);
			status.setErrorDetails(null);
		} else {
			StringWriter details = new StringWriter();
			throwable.printStackTrace(new PrintWriter(details));
			status.setStatus(TenantLifecycleParticipantStatusType.FAILED);
			status.setErrorDetails(details.toString());
		}
	}

	/** The stages that are in progress or failed. */
	@Override
	public synchronized List<TenantStatus> getPendingSteps() throws ARException {
		List<TenantStatus> pending = new ArrayList<>();
		for (TenantStatus status : statuses.values()) {
			if (status.getStatus() != TenantLifecycleParticipantStatusType.SUCCESSFUL) {
				pending.add(status);
			}
		}
		return pending;
	}
}
