/*
 * Publishes the export version setting: initConfiguration writes a fixed value into the shared
 * configuration map through the base class. convert and prepareStoreConfiguration do nothing,
 * returning null and false.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.ExportConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

public class ExportConfigurationHelper extends ConfigurationHelper
{

	public ExportConfigurationHelper(ConfigurationRepository configRepository, Configuration configBundleService, 
			ARConfigDelegator configDelegator)
	{
		super(configRepository, configBundleService, configDelegator);
	}

	
	@Override
	public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException
	{
		// A configuration of any other type fails here with ClassCastException.
		ExportConfiguration exportConfiguration = (ExportConfiguration)configuration;
		ServerInfoMap serverInfoList = new ServerInfoMap();
		
		//export version is FIX to 12.
		ServerInfo serverInfo = ServerInfo.EXPORT_VERSION;				
		// The value goes only into the configuration map and is never put into serverInfoList, so
		// this method returns an empty ServerInfoMap, unlike the environment helper.
		updateConfigurationMapItem(serverInfo, new ValueImpl(12));
		
		return serverInfoList;
	}

	@Override
	public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, com.zaldetra.arsys.domain.value.Value value) throws ARException {
		return null;
	}


	@Override
	public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {
		// Returns false for every input and, unlike convert, declares no ARException.
		return false;
	}

}
