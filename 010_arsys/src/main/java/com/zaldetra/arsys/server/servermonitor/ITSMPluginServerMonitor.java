/*
 * Checks the ITSM plugin server by listing entries from a form read through it. The check succeeds
 * if the call returns and fails with the exception message if it throws. The process name comes
 * from getPluginServerName, and a restart is requested by default.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.server.servermonitor.ARMonitoringStatus.ComponentType;
import com.zaldetra.arsys.server.servermonitor.ARMonitoringStatus.Status;

import java.util.Map;

public class ITSMPluginServerMonitor extends ARFunctionalityImpl
{
	public ITSMPluginServerMonitor(Map<String, String> prop)
	{
		super(ComponentType.ITSM_PLUGIN_SERVER, prop);
	}
	
	@Override
	public ARMonitoringStatus monitorFunctionality(ARServerUser server)
	{

		ARMonitoringStatus statusInfo = new ARMonitoringStatus();
		statusInfo.setComponentType(ComponentType.ITSM_PLUGIN_SERVER);
		statusInfo.setProcessName(getProcessName()); 
		long currentTime = System.currentTimeMillis();
		try {
			statusInfo.setStartTime(currentTime);
			// Returned rows are ignored; only whether the call throws matters.
			server.getListEntryObjects("SHR:ARDBC_OverviewConsole", getOneEqualToOneQualifier(), 0, 0, null,
					null, false, null);
			statusInfo.setEndTime(System.currentTimeMillis());
			statusInfo.setStatus(Status.SUCCESS);
			statusInfo.setStatusMessage("ITSM plugin server is working fine.");
		} catch (Throwable t) {
			statusInfo.setEndTime(System.currentTimeMillis());
			statusInfo.setStatus(Status.ERROR);
			String errorMessage = "ITSM plugin server is not working." + t.getMessage();
			statusInfo.setStatusMessage(errorMessage);
			logger.error(errorMessage, t);
		}
		
		return statusInfo;
	}
	
	@Override
	protected boolean isNeedServiceRestart(ARServerUser server)
	{
		// When the "needServiceRestart" property is absent, a restart is always requested;
		// otherwise the superclass decides.
		if (getProperty("needServiceRestart") == null)
		{
			return true;
		}
		else
		{
			return super.isNeedServiceRestart(server);
		}
	}

	@Override
	public void populateProcessName(ARServerUser server)
	{
		// The plugin name and the default process name are passed to getPluginServerName, which
		// resolves the process name.
		setProcessName(getPluginServerName(server, "REMEDY.ARDBC.APPQUERY", "javapluginserver"));
	}	
}
