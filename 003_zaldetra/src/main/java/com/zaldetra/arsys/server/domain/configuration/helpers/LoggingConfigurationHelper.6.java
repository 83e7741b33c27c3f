package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.common.utils.logger.CommonLogger;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.rx.services.common.Logger;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurableRegistrationInfo;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.configuration.impl.RegisteredConfigurable;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import java.util.Iterator;
import java.util.Set;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class LoggingConfigurationHelper extends ConfigurationHelper implements ConfigurationChangeListener {

	private static CommonLogger logger = PlatformLogFactory
			.getCommonLogger(LoggingConfigurationHelper.class);

	private Logger loggerService;
	/**
	* Reinitializes the logs for deployed bundles after the server log configuration changes have been reloaded.
	*
	* Precondition: Server log configuration changes have already been reloaded.
	*/
	private void reInitializeBundleLogging() {
		// Reinitialize the loggers for the deployed bundles
		Logger logger = getLoggerService();
		Set<String> deployedRxBundleIds = RxBundle.getAllBundleIds();

		for (String bundleId : deployedRxBundleIds) {

			if (logger != null) {
				logger.reInitializeLogger(bundleId);
			}
		}
	}

	/*
	* Retrieves the Logger OSGi service.
	*/
	@SuppressWarnings("unchecked")
	private Logger getLoggerService() {
		// The first service found is cached and reused. A null from getService leaves the field
		// null, so the next call looks it up again.
		if (loggerService == null) {
			// Every lookup failure below is reported with message number 0.
			int messageNumber = 0;

			Bundle bundle = FrameworkUtil.getBundle(Logger.class);
			if (bundle == null) {
				throw new RxFrameworkException(messageNumber,
					String.format("Failed to get the Logger service.  No bundle exists with class %s",
						Logger.class.getName()));
			}

			BundleContext bundleContext = bundle.getBundleContext();
			if (bundleContext == null) {
				throw new RxFrameworkException(messageNumber,
					String.format("Failed to get the Logger service.  No bundle context exists for %s",
						Logger.class.getName()));
			}

			ServiceReference<Logger> serviceReference = bundleContext.getServiceReference(Logger.class);
			if (serviceReference == null) {
				throw new RxFrameworkException(messageNumber,
					String.format("Failed to get the Logger service.  No service reference exists for %s", Logger.class
						.getName()));
			}

			loggerService = (Logger) bundleContext.getService(serviceReference);
			if (loggerService == null) {
				throw new RxFrameworkException(messageNumber,
					String.format("Failed to get the Logger service.  No service registered for  %s", Logger.class
						.getName()));
			}
		}

		return loggerService;
	}

	private void updateConfiguration(ConfigurationInfo configurationInfo){
    	Configurator configurator = (Configurator) ContextFactory.createSpringBean("configurator");
    	LoggingConfiguration configuration = null;
    	
    	try {
        	configuration = configurator.getConfiguration(LoggingConfiguration.class);
		} catch (ARException e) {
	    	if (logger.isDebugEnabled())
				logger.debug(e.getMessage(), e);
			else
				logger.error(e.getMessage());
		}
    	
    	// If the configuration could not be read, no listener is notified.
    	if (configuration != null) {
    		Class<?> clazz = configuration.getClass();
    		RegisteredConfigurable configurableLists = (RegisteredConfigurable) configurator.getRegisteredConfigurableMap().get(clazz);
    		Set<ConfigurableRegistrationInfo> syncListenersSet = configurableLists.getSyncListenersSet();
    		
    		for (ConfigurableRegistrationInfo configurableInfo: syncListenersSet) {
    			// Notify the synchronous listeners, flagged so that they do not reinitialize logging again
    			try {
    				// The flag is set before each listener, so a listener that resets it cannot
    				// affect the next one.
    				configurationInfo.setAfterLogReinitialization(true);
    				configurableInfo.getConfigurable().update(configurationInfo);
				} catch (ARException e) {
			    	if (logger.isDebugEnabled())
						logger.debug(e.getMessage(), e);
					else
						logger.error(e.getMessage());
				}
    			finally{
    				// Cleared even when a listener throws, so the caller's ConfigurationInfo
    				// leaves this method with the flag off.
    				configurationInfo.setAfterLogReinitialization(false);
    			}
    		}

    	}
	}

	private String getErrorListString(Set<Integer> errorList)
	{
		// Null and empty sets both give null, not an empty string.
		if (errorList == null || errorList.isEmpty())
		{
			return null;
		}
		StringBuilder errorListStr = new StringBuilder();
		Iterator<Integer> iterator = errorList.iterator();
		while (iterator.hasNext())
		{
			Integer errorNumber = iterator.next();
			errorListStr.append(errorNumber);
			// Each number is followed by a separator, so {3, 7} gives "3;7;" in the set's
			// iteration order.
			errorListStr.append(";");   
		}
		return errorListStr.toString();
	}

	@Override
	public void update(ConfigurationInfo configurationInfo) throws ARException {
		ARConfiguration conf = configurationInfo.getConfiguration();
		if (!(conf instanceof LoggingConfiguration)) {
			return;
		}

		Set<ServerInfoTag> configChanges = configurationInfo.getChangedConfiguration().keySet();
		LoggingConfiguration newConf = (LoggingConfiguration)conf;
		
		boolean isReloadLogConfigConfigured = false;
		if (configChanges.contains(ServerInfo.RELOAD_LOG_CONFIG_FILE)) {
			isReloadLogConfigConfigured = true;
	    }
		
		boolean isAfterLogReinitialization = configurationInfo.isAfterLogReinitialization();
		
		// Acts only when the log config file reload is among the changed settings and this call is
		// not itself a listener notification made after reinitialization; the flag stops the
		// notifications below from triggering another reload.
		if (isReloadLogConfigConfigured && !isAfterLogReinitialization) {
	    	reInitializeLogging(newConf);
	    	
			updateConfiguration(configurationInfo);

	    	// Runs last because the bundle loggers must be rebuilt only after the server log
	    	// configuration has been reloaded.
	    	reInitializeBundleLogging();
		}
		
	}
}
