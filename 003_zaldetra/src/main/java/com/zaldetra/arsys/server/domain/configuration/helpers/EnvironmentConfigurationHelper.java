/*
 * Publishes environment settings into the server configuration. initConfiguration reads three
 * values from an EnvironmentConfiguration, wraps each in a ValueImpl, pushes it into the shared
 * configuration map through the base class and also returns it in a ServerInfoMap. Loading the
 * properties is a separate step: initEnvironmentProperties hands it to the configuration object
 * itself. The convert and store hooks here do nothing.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.EnvironmentConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

public class EnvironmentConfigurationHelper extends ConfigurationHelper
{

	public EnvironmentConfigurationHelper(ConfigurationRepository configRepository,
											Configuration configBundleService,
											ARConfigDelegator configDelegator)
	{
		super(configRepository, configBundleService, configDelegator);
	}

	public void initEnvironmentProperties(EnvironmentConfiguration configuration) throws ARException
	{
		configuration.initProperties();
	}

	@Override
	public ServerInfoMap initConfiguration(ARConfiguration configuration)
	{
		// Any ARConfiguration that is not an EnvironmentConfiguration fails here with
		// ClassCastException.
		EnvironmentConfiguration environmentConfiguration = (EnvironmentConfiguration)configuration;
		ServerInfoMap serverInfoList = new ServerInfoMap();

		ServerInfo serverInfo = ServerInfo.CACHE_PROCESS_INFO_ONLY;
		boolean boolVal = environmentConfiguration.isCacheProcessInfoOnly();
		com.zaldetra.arsys.domain.value.Value immutableVal = new ValueImpl(boolVal);
		// The same Value instance goes to both the configuration map and the returned map, and
		// each of the three settings follows this update-then-put pair.
		updateConfigurationMapItem(serverInfo, immutableVal);
		serverInfoList.put(serverInfo, immutableVal);

		serverInfo = ServerInfo.FLUSH_EXPIRED_USER_SESSIONS_INTERVAL;
		long longVal = environmentConfiguration.getFlushExpiryTimerInterval();
		immutableVal = new ValueImpl(longVal);
		updateConfigurationMapItem(serverInfo, immutableVal);
		serverInfoList.put(serverInfo, immutableVal);

		serverInfo = ServerInfo.PASSWORD_ENCRYPTION_VERSION;
		int passwordEncVersion = environmentConfiguration.getPasswordEncryptionVersion();
		immutableVal = new ValueImpl(passwordEncVersion);
		updateConfigurationMapItem(serverInfo, immutableVal);
		serverInfoList.put(serverInfo, immutableVal);

		return serverInfoList;
	}

	@Override
	public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, com.zaldetra.arsys.domain.value.Value value) throws ARException {
		// Returns null for every key, so this helper produces no ConfigurationInfo from incoming
		// values.
		return null;
	}

	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) throws ARException {
		// Always returns false and leaves both arguments untouched.
		return false;
	}

}
