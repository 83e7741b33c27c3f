/*
 * Checks the plugin server by running one entry-list query against the AIS:Simulation form. It
 * reports SUCCESS if the query returns and ERROR with the failure message if it throws. The
 * process name comes from getPluginServerName, and a missing needServiceRestart property means a
 * restart is needed by default.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARServerUser;

import java.text.MessageFormat;
import java.util.Map;

/**
 * CMDB Shared Plugin Server
 */
public class CMDBSharedPluginServerMonitor extends ARFunctionalityImpl {
    public CMDBSharedPluginServerMonitor(final Map<String, String> properties) {
        super(ARMonitoringStatus.ComponentType.CMDB_SHARED_PLUGIN_SERVER, properties);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ARMonitoringStatus monitorFunctionality(final ARServerUser serverUser) {

        ARMonitoringStatus monitoringStatus = new ARMonitoringStatus();
        monitoringStatus.setComponentType(ARMonitoringStatus.ComponentType.CMDB_SHARED_PLUGIN_SERVER);
        monitoringStatus.setProcessName(getProcessName());
        long currentTime = System.currentTimeMillis();

        try {
        	monitoringStatus.setStartTime(currentTime);
        	// Results are discarded; only whether the query, using the qualifier from
        	// getOneEqualToOneQualifier, completes matters.
        	serverUser.getListEntryObjects("AIS:Simulation", getOneEqualToOneQualifier(), 0, 0, null, null, false, null);
        	monitoringStatus.setEndTime(System.currentTimeMillis());
            monitoringStatus.setStatus(ARMonitoringStatus.Status.SUCCESS);
            monitoringStatus.setStatusMessage("CMDB Shared plugin server is working fine.");           
        } catch (Throwable e) {  // NOSONAR
        	monitoringStatus.setEndTime(System.currentTimeMillis());
        	monitoringStatus.setStatus(ARMonitoringStatus.Status.ERROR);
            String msg = MessageFormat.format("CMDB Shared plugin server is not working. {0}", e.getMessage());
            monitoringStatus.setStatusMessage(msg);
            logger.error(msg, e);
        }

        return monitoringStatus;
    }

    @Override
    protected boolean isNeedServiceRestart(final ARServerUser serverUser) {
        // Without the property a restart is always requested; when the property is set, the base
        // class decides.
        if (getProperty("needServiceRestart") == null) {
            return true;
        }
        return super.isNeedServiceRestart(serverUser);
    }

	@Override
	public void populateProcessName(ARServerUser serverObj) {
		// The process name is resolved by getPluginServerName from these two identifiers.
		setProcessName(getPluginServerName(serverObj, "BMC.ARDBC.ATRIUM.AIS", "atriumplugin"));
		
	}
}
