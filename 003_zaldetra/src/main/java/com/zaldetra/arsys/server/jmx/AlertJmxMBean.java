package com.zaldetra.arsys.server.jmx;

import java.util.List;

/**
 * Read-only management view of alert registrations. None of these methods changes a registration.
 */
public interface AlertJmxMBean {

	/**
	 * Format as string alert clients registrations and status
	 */
	public String formatAsStringClientsStatus();

	/**
	 * Get IP addresses for all clients that are currently registered to get
	 * alerts
	 */
	public List<String> getRegisteredAlertClientsIPs();

	/**
	 * Get names of users that are currently registered to get alerts
	 */
	public List<String> getRegisteredAlertUsers();

	/**
	 * Format as string alert registrations for client with given IP address
	 * (either 'client IP' or 'actual client IP') and their status
	 */
	public String formatAsStringRegisteredClientStatus(String clientIP);
}
