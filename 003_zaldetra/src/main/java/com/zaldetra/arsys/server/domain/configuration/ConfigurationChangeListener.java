/*
 * Receives a single configuration change through update, which may throw ARException.
 */
package com.zaldetra.arsys.server.domain.configuration;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;

public interface ConfigurationChangeListener {

	public void update(ConfigurationInfo configurationInfo) throws ARException;
	
}
