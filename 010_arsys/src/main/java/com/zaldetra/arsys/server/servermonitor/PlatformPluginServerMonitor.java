/*
 * Checks the platform plugin server by listing entries of the SNMP configuration form through the
 * shared admin user rather than the user passed in. The returned rows are discarded, so success
 * depends only on the call not throwing.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARServerUser;

import java.util.Map;

/**
 * This functionality checks the platform plugin server by querying the
 * "AR System Administration :SNMP Config" form.
 */
public class PlatformPluginServerMonitor extends ARFunctionalityImpl {

    public PlatformPluginServerMonitor(Map<String, String> propertiesToValues) {
        super(ARMonitoringStatus.ComponentType.PLATFORM_PLUGIN_SERVER, propertiesToValues);
    }

    @Override
    public ARMonitoringStatus monitorFunctionality(ARServerUser user) {

        ARMonitoringStatus errorMonitorStatus = new ARMonitoringStatus();
        errorMonitorStatus.setComponentType(ARMonitoringStatus.ComponentType.PLATFORM_PLUGIN_SERVER);
        errorMonitorStatus.setProcessName(getProcessName());

        long startTime = System.currentTimeMillis();

        try {

            errorMonitorStatus.setStartTime(startTime);
            // Because the admin user is used, the passed user's permissions play no part, and an
            // empty result still counts as SUCCESS.
            ARMonitoringServicesHandler.getAdminUser().getListEntryObjects("AR System Administration :SNMP Config", getOneEqualToOneQualifier(), 0, 0, null, null, false, null);

            errorMonitorStatus.setEndTime(System.currentTimeMillis());
            errorMonitorStatus.setStatus(ARMonitoringStatus.Status.SUCCESS);
            String msg = "Platform plugin server is working fine.";
            errorMonitorStatus.setStatusMessage(msg);
        } catch (Throwable e) {

            long endTime = System.currentTimeMillis();
            errorMonitorStatus.setStatus(ARMonitoringStatus.Status.ERROR);
            errorMonitorStatus.setEndTime(endTime);
            String msg = "Platform plugin server is not working as expected." + e.getMessage();
            errorMonitorStatus.setStatusMessage(msg);

            logger.error(msg, e);
        }
        return errorMonitorStatus;
    }

    @Override
    protected boolean isNeedServiceRestart(ARServerUser user) {

        // Only a missing needServiceRestart property forces true; any value defers to the base
        // class.
        if (getProperty("needServiceRestart") == null) {
            return true;
        }
        return super.isNeedServiceRestart(user);
    }

    @Override
    public void populateProcessName(ARServerUser user) {
        // Unlike a fixed name, this one is resolved per user by getPluginServerName from these two
        // strings.
        setProcessName(getPluginServerName(user, "ARSYS.ARDBC.SNMP", "javapluginserver"));
    }
}
