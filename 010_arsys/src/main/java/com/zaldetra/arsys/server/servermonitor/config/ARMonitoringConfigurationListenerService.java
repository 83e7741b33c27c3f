/*
 * Links the monitoring configuration stored in CCS to an ARMonitoringServicesHandler. The
 * constructor creates the central-config access from the given connection and starts a background
 * thread. That thread keeps trying to register a configuration client and a notification client
 * until one attempt succeeds. Change notifications for the server-shared or monitoring component
 * then call the matching refresh method on the handler. The class also reads settings from both
 * components into Properties, checks whether the monitoring component exists, and uploads settings
 * for each component, but only on an admin server.
 */
package com.zaldetra.arsys.server.servermonitor.config;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationChange;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationClient;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationClientFactory;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationListener;
import com.zaldetra.arsys.companion.client.notification.NotificationClient;
import com.zaldetra.arsys.companion.client.notification.NotificationClientFactory;
import com.zaldetra.arsys.server.servermonitor.ARMonitorUtil;
import com.zaldetra.arsys.server.servermonitor.ARMonitoringServicesHandler;
import com.zaldetra.arsys.server.servermonitor.ARServerSanityMonitor;
import com.zaldetra.arsys.server.servermonitor.ARServerSanityMonitorLogger;
import com.zaldetra.arsys.util.ArrayCentralConfig;
import com.zaldetra.arsys.util.CentralConfigFactory;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ARMonitoringConfigurationListenerService implements ConfigurationListener {

	private ARServerSanityMonitorLogger logger = ARServerSanityMonitor.getLogger();

	public static final String CCS_COMPONENT_ARMONITORING = "com.zaldetra.arsys.synthetic_monitoring.shared";

	public static final String CCS_COMPONENT_SERVER_SHARED = "com.zaldetra.arsys.server.shared";

	public static final String GLOBAL_COMPONENT_NAME = "*";

	/**
	 * Passed as the polling interval to both the configuration and the notification client
	 * factories.
	 */
	private static final int POLLING_INTERVAL = 120;

	private final ArrayCentralConfig config;

	private final ARServerUser rasUserConnection;

	private final ARMonitoringServicesHandler serviceHandler;

	public ARMonitoringConfigurationListenerService(ARServerUser rasUserConnection,
			ARMonitoringServicesHandler serviceHandler) throws ARToolsException {
		this.rasUserConnection = rasUserConnection;
		this.config = CentralConfigFactory.newInstance(rasUserConnection).newArrayCentralConfig();
		this.serviceHandler = serviceHandler;

		// Runs last so that the fields read by the registrar thread through initListener are
		// already assigned.
		this.attachListener();
	}

	private void attachListener() {
		Thread thread = new Thread(new CCSRegistrar(), "CCSRegistrar");
		thread.start();
	}

	/**
	 * This method registers the configuration and notification clients that
	 * deliver CCS configuration changes to this listener.
	 * 
	 * @throws Throwable
	 */
	private void initListener() throws Throwable {
		ConfigurationClient configClient = null;
		NotificationClient client = null;
		try {
			// Part 1
			// -------------------------------------------------------------
			// setup the configuration client
			ConfigurationClientFactory factory = new ConfigurationClientFactory();
			// Registers this object as the listener, so configuration changes arrive in update.
			configClient = factory.create(this.rasUserConnection.getServer(), 0, this.rasUserConnection, this,
					POLLING_INTERVAL);

			configClient.addConfiguration(CCS_COMPONENT_SERVER_SHARED, GLOBAL_COMPONENT_NAME);
			configClient.addConfiguration(CCS_COMPONENT_ARMONITORING, GLOBAL_COMPONENT_NAME);

			// Part 2
			// -------------------------------------------------------------
			// setup the notification client
			NotificationClientFactory ntfFactory = new NotificationClientFactory();
			client = ntfFactory.create(this.rasUserConnection.getServer(), this.rasUserConnection, POLLING_INTERVAL);
			// The notification client is wired to forward its notifications to the configuration
			// client.
			client.addListener(configClient);

			// Part 3
			// -------------------------------------------------------------
			// start the listener
			configClient.start();
			client.start();

		} catch (Throwable t) {
			// Stops whichever clients this attempt already created, so a failed attempt leaves
			// nothing running, and then rethrows so that CCSRegistrar tries again.
			if (configClient != null) {
				configClient.stop();
				configClient = null;
			}
			if (client != null) {
				client.stop();
				client = null;
			}
			throw t;
		}
	}

	@Override
	public void update(ConfigurationChange change) {
		if (change != null) {
			try {
				// Changes for any other component type are ignored. A refresh failing with
				// ARToolsException is logged and swallowed, so the listener stays attached.
				if (change.getComponentType().equals(ARMonitoringConfigurationListenerService.CCS_COMPONENT_SERVER_SHARED)) {
					this.logger.info(MessageFormat.format("Identified change in CCS component {0}",
							ARMonitoringConfigurationListenerService.CCS_COMPONENT_SERVER_SHARED));
					this.serviceHandler.refreshServerSharedSettings();
				} else if (change.getComponentType().equals(ARMonitoringConfigurationListenerService.CCS_COMPONENT_ARMONITORING)) {
					this.logger.info(MessageFormat.format("Identified change in CCS component {0}",
							ARMonitoringConfigurationListenerService.CCS_COMPONENT_ARMONITORING));
					this.serviceHandler.refreshCCSConfiguration();
				}
			} catch (ARToolsException error) {
				this.logger.info("Failed to update CCS configuration.", error);
			}
		}
	}

	/**
	 * Returns false when the monitoring component has no GUID, an empty one, or the lookup throws
	 * ARException; otherwise it returns true.
	 */
	public boolean isCCSComponentExists() {
		boolean componentExists = true;
		try {
			String componentGUID = config.getComponentGUID(GLOBAL_COMPONENT_NAME, CCS_COMPONENT_ARMONITORING);
			if ((componentGUID == null) || (componentGUID.isEmpty())) {
				componentExists = false;
			}
		} catch (ARException exception) {
			this.logger.warn("Could not check if CCS component exists or not.");
			componentExists = false;
		}
		return componentExists;
	}

	public Properties getServerMonitoringProperties() throws ARToolsException {

		Properties props = new Properties();
		try {
			// First loads only the "Enable-Maintenance-Window" key from the server-shared
			// component, then all settings of the monitoring component (null key). A key present
			// in both ends up with the value from the monitoring component.
			this.loadCCSSettings(props, GLOBAL_COMPONENT_NAME, CCS_COMPONENT_SERVER_SHARED,
					"Enable-Maintenance-Window", 2);

			this.loadCCSSettings(props, GLOBAL_COMPONENT_NAME, CCS_COMPONENT_ARMONITORING, null, 2);

		} catch (Throwable t) {
			this.logger.warn("Failed to read configuration from CCS.", t);
			throw new ARToolsException("Failed to read configuration from CCS." + t.getMessage());
		}

		return props;
	}

	private void loadCCSSettings(Properties properties, String componentName, String componentType, String configKey,
			int mode) throws ARToolsException {
		try {
			List<String[]> settings = config.getConfigSettingsAsList(componentName, componentType, configKey, mode);
			if ((settings != null) && (settings.size() > 0)) {
				// This loop variable shadows the config field, so inside the loop config is the
				// [key, value] pair.
				for (String[] config : settings) {
					properties.put(config[0], config[1]);
				}
			}
		} catch (Throwable t) {
			// Errors are logged and not rethrown, so the caller gets whatever settings were loaded
			// before the failure.
			String errorMessage = MessageFormat.format("Failed to read configuration from CCS for component - {0}:{1}, {2}", componentType, componentName, t.getMessage());
			this.logger.warn(errorMessage, t);
		}
	}

	/**
	 * The settings map is keyed by component type, each with a list of [key, value] pairs;
	 * non-admin servers return without writing anything.
	 */
	public void uploadToCCS(Map<String, List<String[]>> settings) {
		if (!ARMonitorUtil.isAdminServer(rasUserConnection)) {
			this.logger.debug("This server not admin server, will not upload configs to CCS");
			return;
		}
		for (String componentType : settings.keySet()) {
			try {
				String componentGUID = this.config.getComponentGUID(GLOBAL_COMPONENT_NAME, componentType);
				// A missing component is created together with all its settings. An existing
				// server-shared component is updated or extended one setting at a time, and any
				// other existing component gets its whole list through createSettingEntries. Each
				// component has its own try block, so one failure does not stop the others.
				if (componentGUID == null) {
					this.config.createComponentAndSettings(GLOBAL_COMPONENT_NAME, componentType, "",
							settings.get(componentType));
				} else {
					if (componentType.equals(CCS_COMPONENT_SERVER_SHARED)) {
						for (String[] setting : settings.get(componentType)) {
							this.config.updateOrCreateSetting(componentGUID, GLOBAL_COMPONENT_NAME, componentType,
									setting[0], setting[1]);
						}
					} else {
						this.config.createSettingEntries(componentGUID, GLOBAL_COMPONENT_NAME, componentType,
								settings.get(componentType));
					}
				}
			} catch (Throwable error) {
				this.logger.warn("Failed to update settings for component - " + componentType + ". " + error.getMessage(), error);
			}
		}
	}

	private class CCSRegistrar implements Runnable {

		@Override
		public void run() {
			boolean initialized = false;

			// Keeps calling initListener, waiting through ARMonitorUtil.wait(60) after each
			// failure; there is no limit on the number of attempts.
			do {
				try {
					initListener();
					initialized = true;
				} catch (Throwable t) {
					logger.warn("Could not attach CCS listener, will try again. - " + t.getMessage());
					ARMonitorUtil.wait(60);
				}
			} while (!initialized);
		}
	}
}
