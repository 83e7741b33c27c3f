package com.zaldetra.arsys.server.domain.configuration;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;

import java.util.List;

/**
 * Adds a batch form of update that receives a list of configuration changes in one call.
 */
public interface AllConfigurationChangeListener extends ConfigurationChangeListener {

	public void update(List<ConfigurationInfo> configurationInfos) throws ARException;
	
}
