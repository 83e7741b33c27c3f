/*
 * On configuration changes for the server component type, reads the
 * Smart-Reporting-User-Sync-Suspended setting for this server's connect name from central
 * configuration and copies it into the shared SmartReportingConfig singleton.
 * ApplicationPendingListener reads that singleton before it runs a user sync. The central
 * configuration object is built on first use and then reused. The constructor is package-private,
 * so instances are made inside this package.
 */
package com.zaldetra.arsys.plugins.smartreporting;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationChange;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationListener;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.util.ArrayCentralConfig;
import com.zaldetra.arsys.util.CentralConfigFactory;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Description: Application Configuration Listener.
 */
public class ApplicationConfigurationListener implements
		ConfigurationListener {

	private static Logger logger = Logger.getLogger(ApplicationConfigurationListener.class);
	/**
	 * Built lazily by getCentralConfig and kept for later updates.
	 */
	private ArrayCentralConfig centralConfig = null;
	/**
	 * Holds the result of the latest lookup and is overwritten on each matching update.
	 */
	List<String[]> configSettingsAsList = null;
	private static final String COMPONENT_TYPE = "com.zaldetra.arsys.server";
	private static final String COMPONENT_NAME = "Server-Connect-Name";
	private static final String SMART_REPORTING_SUSPENDED_SETTING = "Smart-Reporting-User-Sync-Suspended";
	private ARPluginContext context;
	private ARServerUser serverUser;


	ApplicationConfigurationListener(ARPluginContext context, ARServerUser serverUser) {
		this.context = context;
		this.serverUser = serverUser;
	}
    public ARPluginContext getcontext() {
        return context;
    }

    public void setcontext(ARPluginContext context) {
        this.context = context;
    }

	/**
	 * method to load Central configurations.
	 * @param serverUser
	 * @throws ARException
	 */
	private ArrayCentralConfig getCentralConfig(ARServerUser serverUser) throws ARException {
		if (centralConfig == null) {
			CentralConfigFactory factory = CentralConfigFactory.newInstance(serverUser);
			centralConfig = factory.newArrayCentralConfig();
		}

		return centralConfig;
	}


	public void update(ConfigurationChange change) {
		logger.info("Start of Update()");
		logger.info("Change :"+ change);
		String stringValue = null;
		
		// Changes for any other component type are only logged.
		if (change.getComponentType()
				.equals(COMPONENT_TYPE)) {
			try {
				// The lookup key is the server connect name from the plugin configuration, the
				// component type and the setting name; the value used is element 1 of the first
				// returned array.
				configSettingsAsList = this.getCentralConfig(serverUser).
										getConfigSettingsAsList(context
												.getARConfigEntry(COMPONENT_NAME)
												.toString(), COMPONENT_TYPE, SMART_REPORTING_SUSPENDED_SETTING);
				
				logger.info("configSettingsAsList:");

				// A null result leaves the singleton's flag unchanged.
				if (configSettingsAsList != null){ 
					stringValue = (configSettingsAsList.get(0)[1]);

					logger.info("stringValue Application Conf:"+stringValue);
					
					// Only the exact string "T" means suspended; "F", "t" or "true" all give
					// false.
					boolean existingValue = stringValue.equals("T");
					
					if (SmartReportingConfig.getInstance().isSmartReportingUserSyncSuspended() != existingValue) {
						
						SmartReportingConfig.getInstance().setSmartReportingUserSyncSuspended(existingValue);
						
					}
					logger.info("Final existingValue Application Conf:"+existingValue);
				}
			} catch (ARException e) {
				logger.error(e);
			}
			
		}
		logger.info("End of Update()");
		
	}
}
