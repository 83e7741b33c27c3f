/*
 * Plugin that connects to the AR server as the application-service user and runs Smart Reporting
 * synchronisation on request. Initialisation reads the server name, port and password from the AR
 * configuration, builds the shared rasUser, and stores the user-sync suspension flag in
 * SmartReportingConfig. On the first successful initialisation it also starts an
 * application-signal client and a configuration client, plus a notification client that forwards
 * to both. Each filterAPICall logs rasUser in, then uses the first input value to choose a user
 * sync or a content sync.
 */
package com.zaldetra.arsys.plugins.smartreporting;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.companion.client.applicationsignal.ApplicationSignalClient;
import com.zaldetra.arsys.companion.client.applicationsignal.ApplicationSignalClientFactory;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationClient;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationClientFactory;
import com.zaldetra.arsys.companion.client.notification.NotificationClient;
import com.zaldetra.arsys.companion.client.notification.NotificationClientFactory;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;
import com.zaldetra.usersync.services.ReportService;
import com.zaldetra.usersync.services.UserSyncService;
import com.zaldetra.usersync.services.impl.ReportServiceImpl;
import com.zaldetra.usersync.services.impl.UserSyncServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class implements the FilterAPI plugin to call the User Sync Service.
 */
public class UserSync extends ARFilterAPIPlugin {
	private static final Logger LOGGER = Logger.getLogger(UserSync.class);

	private static final String SERVER_CONNECT_NAME_PROPERTY_NAME = "Server-Connect-Name";
	private static final String SERVER_NAME_PROPERTY_NAME = "Server-Name";
	private static final String TCP_PORT_PROPERTY_NAME = "TCD-Specific-Port";
	private static final String RAPP_PASSWORD_PROPERTY_NAME = "Remedy-App-Service-Password";
	private static final String RAPP_USER_NAME = "Remedy Application Service";
	private static final String EMPTY_STRING = "";

	private static final String SERVER_COMPONENT_TYPE = "com.zaldetra.arsys.server";
	private static final String SERVER_CONFIGURATION_NAME = "Configuration-Name";

	private ARServerUser rasUser;
	/**
	 * Shared by every instance; it stays 0 until the three clients have all been started, so later
	 * initialisations refresh rasUser and the suspension flag but start no second set of clients.
	 */
	private static int counter = 0;
	private static final String REPORTING_CONFIG_ITEM = "Smart-Reporting-User-Sync-Suspended";

	@Override
	public void initialize(ARPluginContext context) {
		LOGGER.info("UserSync initialize");

		// Initialize server user for ARAPI
		initializeServerUsers(context);
	}

	private synchronized void initializeServerUsers(ARPluginContext context) {
		try {
			String serverName = context.getARConfigEntry(SERVER_CONNECT_NAME_PROPERTY_NAME);

			// A missing or empty connect name falls back to the plain server name entry.
			if (serverName == null || serverName.length() == 0) {
				serverName = context.getARConfigEntry(SERVER_NAME_PROPERTY_NAME);
			}

			String rAppPassword = context.getARConfigEntry(RAPP_PASSWORD_PROPERTY_NAME);

			LOGGER.debug("Server Name = " + serverName);
			ARUtilEgcp egcp = new ARUtilEgcp();
			// The configured value is passed through ARUtilEgcp and the result is used as the
			// login password.
			String password = egcp.GCEUtilApp(rAppPassword);

			rasUser = new ARServerUser(RAPP_USER_NAME, password, EMPTY_STRING, serverName);
			// The port is 0 when the port entry is absent or empty.
			rasUser.setPort(getARTcpPort(context));

			LOGGER.info("Start of server group test ");

			boolean smartReportingUserSyncSuspended = false;
			String stringValue = context.getARConfigEntry(REPORTING_CONFIG_ITEM);
			LOGGER.debug("Newly added Value of REPORTING_CONFIG_ITEM " + REPORTING_CONFIG_ITEM + " :" + stringValue);

			// Only the exact value "T" suspends sync, so "t", "true" or an absent entry all leave
			// the flag false.
			if (stringValue != null && stringValue.equals("T")) {
				smartReportingUserSyncSuspended = true;
			}

			SmartReportingConfig.getInstance().setSmartReportingUserSyncSuspended(smartReportingUserSyncSuspended);
			LOGGER.debug("smartReportingUserSyncSuspended flag Value = " + smartReportingUserSyncSuspended);

			if (counter == 0) {
				// The same polling interval is given to all three clients below.
				int pollingInterval = 30;
				LOGGER.info("Start of  ApplicationPendingListener");

				ApplicationSignalClient appPendingClient = new ApplicationSignalClientFactory().create(serverName,
						rasUser, new ApplicationPendingListener(rasUser, context), pollingInterval,
						"SmartReportingUserSync");

				String componentName = context.getARConfigEntry(SERVER_CONFIGURATION_NAME);

				ConfigurationClient configUpdateClient = new ConfigurationClientFactory().create(serverName,
						0, rasUser,
						new ApplicationConfigurationListener(context, rasUser), pollingInterval);

				LOGGER.debug("configUpdateClient started");
				// Registers the server component type under the name read from the
				// Configuration-Name entry.
				configUpdateClient.addConfiguration(SERVER_COMPONENT_TYPE, componentName);

				LOGGER.debug("Started notification client");
				NotificationClient notificationClient = new NotificationClientFactory().create(serverName, rasUser,
						pollingInterval);

				LOGGER.info("Created notification client");
				// Both clients are attached before anything starts, and they are started ahead of
				// the notification client that feeds them.
				notificationClient.addListener(appPendingClient);
				notificationClient.addListener(configUpdateClient);

				LOGGER.info("Added ApplicationPendingListener and  configUpdateClient listner to notification client");
				appPendingClient.start();
				configUpdateClient.start();
				notificationClient.start();
				LOGGER.info("Created notification started");

				// The counter is reached only after every start call returns; an exception earlier
				// leaves it at 0, so the next initialise tries again.
				counter++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.error("Fail to initialize Server Users " + e.getMessage());
		}
	}

	/**
	 * Integer.parseInt throws NumberFormatException for a non-numeric entry, which ends
	 * initializeServerUsers at its catch block.
	 */
	private int getARTcpPort(ARPluginContext context) {
		int tcpPort = 0;

		String tcpPortStr = context.getARConfigEntry(TCP_PORT_PROPERTY_NAME);
		if (tcpPortStr != null && tcpPortStr.length() > 0)
			tcpPort = Integer.parseInt(tcpPortStr);
		return tcpPort;
	}

	public List<com.zaldetra.arsys.api.Value> filterAPICall(ARPluginContext context, List<Value> pInValues)
			throws ARException {

		LOGGER.info("SMARTREPORTING UserSync filterapiCall()");
		try {
			// A failed login is only logged, and the request continues with the same user.
			rasUser.login();

			LOGGER.info("UserSync user " + rasUser.getUser() + " login successful.");
		} catch (Exception ae) {
			LOGGER.info("UserSync user " + rasUser.getUser() + " login failed.");
		}

		// An empty input list returns null, whereas every other path returns an empty list.
		if (pInValues.size() == 0) {
			LOGGER.info("pInValues is not received from filter API plugin.");
			return null;
		}
		String param = getStringFromARValue(pInValues.get(0));

		List<Value> outValues = new ArrayList<Value>();
		// Matching is exact and case-sensitive, so "UserSync" or any other value runs nothing and
		// returns the empty list.
		if (param != null) {
			if (param.equals("usersync")) {
				LOGGER.info("Calling user sync service run now ");
				UserSyncService userSyncService = new UserSyncServiceImpl(rasUser, LOGGER);
				userSyncService.runNow();
			} else if (param.equals("contentsync")) {
				LOGGER.info("Calling report service sync now ");
				ReportService reportService = new ReportServiceImpl(rasUser, LOGGER);
				reportService.syncNow();
			}
		}

		return outValues;
	}

	/**
	 * A non-null value that is not a String makes the cast throw ClassCastException.
	 */
	private String getStringFromARValue(Value value) {
		if (null != value && null != value.getValue()) {
			return (String) value.getValue();
		}

		return null;
	}

	/**
	 * Only logs; it does not touch rasUser or the clients started during initialisation.
	 */
	@Override
	public void terminate(ARPluginContext context) throws ARException {
		LOGGER.info("SMARTREPORTING UserSync terminate()");
	}
}
