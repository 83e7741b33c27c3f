/*
 * Checks authentication by logging in with the given server user. It reports SUCCESS if the login
 * returns, and ERROR with the failure message if anything is thrown.
 */
package com.zaldetra.arsys.server.servermonitor;

import com.zaldetra.arsys.api.ARServerUser;

import java.text.MessageFormat;
import java.util.Map;

/**
 *	Authentication monitoring to ensure authentication of requests working fine
 */
public class AuthenticationModule extends ARFunctionalityImpl {
    
    public AuthenticationModule(final Map<String, String> properties) {
        super(ARMonitoringStatus.ComponentType.AUTHENTICATION, properties);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ARMonitoringStatus monitorFunctionality(final ARServerUser serverUser) {
        ARMonitoringStatus monitoringStatus = new ARMonitoringStatus();
        monitoringStatus.setComponentType(ARMonitoringStatus.ComponentType.AUTHENTICATION);
        monitoringStatus.setProcessName(getProcessName());

        long currentTime = System.currentTimeMillis();
        try {
        	// Start and end times bracket only the login call, so the recorded span is the login
        	// time.
        	monitoringStatus.setStartTime(System.currentTimeMillis());
        	serverUser.login();
        	monitoringStatus.setEndTime(System.currentTimeMillis());
            monitoringStatus.setStatus(ARMonitoringStatus.Status.SUCCESS);
            monitoringStatus.setStatusMessage("Authentication is working fine for non-admin user.");
        } catch (Throwable t) {  // NOSONAR
        	monitoringStatus.setEndTime(System.currentTimeMillis());
        	monitoringStatus.setStatus(ARMonitoringStatus.Status.ERROR);
            String msg = MessageFormat.format("Failed to perform authentication test. {0}", t.getMessage());
            monitoringStatus.setStatusMessage(msg);
            logger.error(msg, t);
        }

        return monitoringStatus;
    }


	@Override
	public void populateProcessName(ARServerUser serverObj) {
		// Fixed process name, no lookup.
		setProcessName("ARSERVER");
		
	}
}
