/*
 * Reports alert registrations to JMX by asking the alerter for every registered user and then for
 * each user's registrations. One method formats all registrations as a table, one lists client
 * IPs, and one filters by IP before formatting. The list of users is returned as the alerter gives
 * it. Every call reads the alerter afresh, so the results reflect its state at that moment.
 */
package com.zaldetra.arsys.server.jmx;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.server.domain.alert.impl.AlerterImpl;
import com.zaldetra.arsys.server.internal.ConnectionStatus;

import java.util.LinkedList;
import java.util.List;

public class AlertJmx implements AlertJmxMBean {
	private final AlerterImpl alerter;

	public AlertJmx(AlerterImpl alerter) {
		super();
		this.alerter = alerter;
	}

	@Override
	public String formatAsStringClientsStatus() {
		// get all registrations
		List<AlertRegistration> connectionsToFormat = new LinkedList<AlertRegistration>();
		List<String> registeredUsersForAlert = alerter
				.getRegisteredUsersForAlert();
		// Registrations are gathered user by user, so the table groups them in the order the
		// alerter lists users.
		for (String registeredUser : registeredUsersForAlert) {
			List<AlertRegistration> userConnectionInfos = alerter
					.getAlertRegistrations(registeredUser, null);
			for (AlertRegistration connectionInfo : userConnectionInfos) {
				connectionsToFormat.add(connectionInfo);
			}
		}
		return formatConnectionInfos(connectionsToFormat);
	}

	@Override
	public List<String> getRegisteredAlertClientsIPs() {
		List<String> ret = new LinkedList<String>();
		// get all registrations
		List<String> registeredUsersForAlert = alerter
				.getRegisteredUsersForAlert();
		for (String registeredUser : registeredUsersForAlert) {
			List<AlertRegistration> userConnectionInfos = alerter
					.getAlertRegistrations(registeredUser, null);
			for (AlertRegistration connectionInfo : userConnectionInfos) {
				// Only registrations that are ConnectionInfo instances carry an IP, so others are
				// left out of this list.
				if (connectionInfo instanceof ConnectionInfo) {
					ConnectionInfo connInfo = (ConnectionInfo) connectionInfo;
					ret.add(connInfo.getClientIP());
				}
			}
		}
		return ret;
	}

	@Override
	public List<String> getRegisteredAlertUsers() {
		return alerter.getRegisteredUsersForAlert();
	}

	@Override
	public String formatAsStringRegisteredClientStatus(String clientIP) {
		List<AlertRegistration> connectionsToFormat = new LinkedList<AlertRegistration>();
		List<String> registeredUsersForAlert = alerter
				.getRegisteredUsersForAlert();
		for (String registeredUser : registeredUsersForAlert) {
			List<AlertRegistration> userConnectionInfos = alerter
					.getAlertRegistrations(registeredUser, null);
			for (AlertRegistration connectionInfo : userConnectionInfos) {
				if (connectionInfo instanceof ConnectionInfo) {
					ConnectionInfo connInfo = (ConnectionInfo) connectionInfo;
					// A registration matches on either its client IP or its actual client IP.
					// clientIP must be non-null, since equals is called on it.
					if (clientIP.equals(connInfo.getClientIP())
							|| clientIP.equals(connInfo.getActualClientIP())) {
						connectionsToFormat.add(connInfo);
					}
				}
			}
		}
		return formatConnectionInfos(connectionsToFormat);
	}

	private String formatConnectionInfos(List<AlertRegistration> connectionInfos) {
		StringBuilder builder = new StringBuilder();
		// Columns are left-justified and padded to 15, 25, 20, 30, 15 and 40 characters. For
		// example, a user name like admin becomes admin plus ten spaces. Longer values are not
		// cut, so they shift later columns to the right.
		String format = "%-15s %-25s %-20s %-30s %-15s %-40s";
		builder.append(String.format(format, "[User]", "[Plugin]", "[Charset]",
				"[Registration Time]", "[Registration Status]",
				"[Connection Info]"));
		builder.append("\n------------------------------------------------------------------------------------------------------------------------------------------\n");
		for (AlertRegistration connectionInfo : connectionInfos) {
			// The status is fetched from the alerter for each registration, not read from the
			// registration itself.
			ConnectionStatus connectionStatus = alerter
					.getConnectionStatus(connectionInfo);
			builder.append(String.format(format,
					connectionInfo.getRegisteredUser(),
					connectionInfo.getPluginName(), connectionInfo.getCharset(),
					DateTimeUtil.formatDateTime(connectionInfo.getCreateDate(), null),
					connectionStatus, connectionInfo.getPluginValues()));
			builder.append("\n");
		}
		return builder.toString();
	}

}
