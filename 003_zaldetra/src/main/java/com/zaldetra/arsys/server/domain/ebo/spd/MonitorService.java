/*
 * Declares lookups over registered monitors (all monitors, by type, the admin server, a named
 * server, or sorted by ranking) and the sending of signals to a monitor.
 */
package com.zaldetra.arsys.server.domain.ebo.spd;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.signal.MonitorSignalType;
import com.zaldetra.arsys.domain.spd.Monitor;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.List;

public interface MonitorService extends EBOService<Monitor> {

	public List<Monitor> getAll() throws ARException;

	public List<Monitor> getAllOfType(String argType) throws ARException;

	public List<Monitor> getAdminServer() throws ARException;

	public List<Monitor> getSpecificServer(String specificServer) throws ARException;

	public List<Monitor> getAllSortedAsPerRanking() throws ARException;

	public void setDeploymentStatusService(DeploymentStatusService service);

	public void signalMonitor(String guid, MonitorSignalType signalType) throws ARException;

	/**
	 * This overload addresses the monitor by host, port and GUID and declares no ARException,
	 * unlike the GUID-only form above.
	 */
	public void signalMonitor(String monitorHostName, int monitorPortNumber, String monitorGuid, MonitorSignalType signalType);

}
