/*
 * Declares the service that keeps per-monitor deployment status entries for payloads. It creates
 * not-ready and pending-download entries, advances the next applicable entries to ready or to
 * rollback, and reacts to new monitor registrations and manual signals. The interface is marked as
 * an administration server-group component, and its payload status updater start and stop methods
 * carry the takeover and failover annotations.
 */
package com.zaldetra.arsys.server.domain.ebo.spd;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.spd.DeploymentPayload;
import com.zaldetra.arsys.domain.spd.DeploymentStatus;
import com.zaldetra.arsys.domain.spd.Monitor;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

import java.util.List;

@ServerGroupComponent(type = OperationType.ADMINISTRATION)
public interface DeploymentStatusService extends EBOService<DeploymentStatus> {

	/**
	 * Wired by a setter rather than a constructor; MonitorService has the matching
	 * setDeploymentStatusService, so each of the two services can be handed the other.
	 */
	public void setPayloadService(DeploymentPayloadService service);

	public void createNotReadyEntries(DeploymentPayload payload, List<Monitor> monitorsOfType) throws ARException;

	public void handleNewMonitorRegistration(Monitor monitor, String payloadGuid) throws ARException;

	public void createPendingDownloadEntries(DeploymentPayload payload, Monitor monitorGuid) throws ARException;

	public void markNextApplicableAsReady(DeploymentPayload payload, boolean marKAllAsReady) throws ARException;

	public void markNextApplicableForRollback(String payloadGuid) throws ARException;

	public boolean isStatusEntriesExist(String payloadGuid) throws ARException;

	@OnTakeover
	public void startPayloadStatusUpdater();

	@OnFailover
	public void stopPayloadStatusUpdater();

	@ServerGroupInit
	public void init(ServerGroupContext ctx) throws ARException;

	public void handleManualDeploymentSignal(Monitor monitor) throws ARException;

	public void resetManuallSignaledFlag(String host) throws ARException;

}
