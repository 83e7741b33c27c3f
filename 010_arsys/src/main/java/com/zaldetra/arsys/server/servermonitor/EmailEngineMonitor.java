/*
 * Checks the email engine by listing the names in the RMI registry at the AR server's host. It
 * reports SUCCESS when a list comes back, and ERROR on a null list or any thrown error. A missing
 * needServiceRestart property means a restart is needed by default, and the process name is fixed.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARServerUser;

import java.rmi.Naming;
import java.util.Map;

public class EmailEngineMonitor extends ARFunctionalityImpl {
    /**
     * Integer default; a set emailRmiPort property is used verbatim as a string, with no parsing
     * or range check.
     */
    public static final int EMAIL_RMI_PORT = 1100;

    public EmailEngineMonitor(final Map<String, String> properties) {
        super(ARMonitoringStatus.ComponentType.EMAIL_ENGINE, properties);
    }

    @Override
    public ARMonitoringStatus monitorFunctionality(final ARServerUser serverUser) {
        ARMonitoringStatus monitoringStatus = new ARMonitoringStatus();
        monitoringStatus.setComponentType(ARMonitoringStatus.ComponentType.EMAIL_ENGINE);
        monitoringStatus.setProcessName(getProcessName());

        long currentTime = System.currentTimeMillis();

        try {
        	monitoringStatus.setStartTime(System.currentTimeMillis());
        	// Host comes from the AR server name and port from the emailRmiPort property. A
        	// missing property falls back to EMAIL_RMI_PORT.
        	String serviceName = "rmi://" + serverUser.getServer() + ":" + (getProperty("emailRmiPort") != null ? getProperty("emailRmiPort") : EMAIL_RMI_PORT) + "/EmaildService";
            // java.rmi.Naming.list throws RemoteException when the registry cannot be reached and
            // MalformedURLException for a bad URL; both land in the catch below as ERROR.
            String[] services = Naming.list(serviceName);
            monitoringStatus.setEndTime(System.currentTimeMillis());
            if (services != null) {
                monitoringStatus.setStatus(ARMonitoringStatus.Status.SUCCESS);
                monitoringStatus.setStatusMessage("Email engine is up.");
            } else {
                monitoringStatus.setStatus(ARMonitoringStatus.Status.ERROR);
                monitoringStatus.setStatusMessage("Email engine is not working.");
            }
        } catch (Throwable t) {   // NOSONAR
        	monitoringStatus.setEndTime(System.currentTimeMillis());
        	monitoringStatus.setStatus(ARMonitoringStatus.Status.ERROR);
            String msg = "Email engine is not working." + t.getMessage();
            monitoringStatus.setStatusMessage(msg);
            logger.error(msg, t);
        }

        return monitoringStatus;
    }

    @Override
    protected boolean isNeedServiceRestart(ARServerUser serverUser) {
        // Defaults to needing a restart when the property is unset; otherwise the base class
        // decides.
        if (getProperty("needServiceRestart") == null) {
            return true;
        }
        return super.isNeedServiceRestart(serverUser);
    }

	@Override
	public void populateProcessName(ARServerUser serverObj) {
		// Fixed process name, no lookup.
		setProcessName("BMC:EmailEngine");
		
	}
}
