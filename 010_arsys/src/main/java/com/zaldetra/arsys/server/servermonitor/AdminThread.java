package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

/**
 * Monitor Admin api functionality by performing server information update action. It validates all admin threads works
 * fine or not.
 * 
 */
public class AdminThread extends ARFunctionalityImpl {

    /**
     * Sets component type for which monitoring status will be updated.
     * 
     * @param monitoringComponentEntry configuration entry for this monitoring component.
     */
    public AdminThread(Map<String, String> monitoringComponentEntry) {
        super(ARMonitoringStatus.ComponentType.ADMIN_THREAD, monitoringComponentEntry);
    }

    /**
     * Validate admin thread not blocked by server information operation.
     */
    @SuppressWarnings("boxing")
    @Override
    public ARMonitoringStatus monitorFunctionality(ARServerUser arServerUser) {
        // The check passes when the server answers a server-info update, which it handles on an
        // admin thread. Any other outcome is reported as ERROR.
        ARMonitoringStatus monitoringStatus = new ARMonitoringStatus();
        monitoringStatus.setComponentType(ARMonitoringStatus.ComponentType.ADMIN_THREAD);

        monitoringStatus.setProcessName(getProcessName()); // set process name
        long startTime = 0;
        long endTime = 0;
        try {
            /*
             * Operation ServerInfo is performed through an admin thread. Setting some random value to see if no of
             * admin threads been exhausted then we should get error.
             */
            try {
                startTime = System.currentTimeMillis();
                monitoringStatus.setStartTime(startTime);
                ServerInfoMap virtualThreads = new ServerInfoMap();
                // server information request 463
                virtualThreads.put(463, new Value(-1));
                arServerUser.setServerInfo(virtualThreads);

            } catch (ARException ar) {
                // ignore exceptions with number (8852) "AR Runtime Warning: Unknown server information request: 463
                // (RPC number: 120172)" .
                if (!isExpectedError(ar, 8852)
                        && (!isExpectedError(ar, 9121))) {
                    throw ar;
                }
            }

            endTime = System.currentTimeMillis();
            monitoringStatus.setEndTime(endTime);
            monitoringStatus.setStatusMessage("Admin thread is working fine.");
            monitoringStatus.setStatus(ARMonitoringStatus.Status.SUCCESS);

        } catch (Throwable e) {
            // The end time is set on failure too, so both paths record a duration.
            endTime = System.currentTimeMillis();
            monitoringStatus.setEndTime(endTime);
            monitoringStatus.setStatus(ARMonitoringStatus.Status.ERROR);
            String statusMessage = MessageFormat.format("Could not perform operation using Admin Threads. {0}", e.getMessage());
            monitoringStatus.setStatusMessage(statusMessage);
            logger.error(statusMessage, e);
        }
        return monitoringStatus;
    }

    /**
     * Check whether error containing expected error message number.
     */
    private boolean isExpectedError(ARException ar, int expectedErrorNo) {
        // A null or empty status list gives false. A match on any entry in the list gives true.
        boolean expectedError = false;
        @SuppressWarnings("unchecked")
        List<StatusInfo> statusInfoList = ar.getLastStatus();
        if (statusInfoList != null && statusInfoList.size() > 0) {
            for (StatusInfo statusInfo : statusInfoList) {
                if (statusInfo.getMessageNum() == expectedErrorNo) {
                    expectedError = true;
                    break;
                }
            }
        }
        return expectedError;
    }

    @Override
    protected boolean isNeedPodRestart() {
        // admin thread process needs pod restart unless configured otherwise.
        if (getProperty("needPodRestart") == null) {
            return true;
        }
        return super.isNeedPodRestart();
    }

    @Override
    public void populateProcessName(ARServerUser serverToBeMonitored) {
        // Admin thread process will be part of ARSERVER process.
        setProcessName("ARSERVER");

    }
}
