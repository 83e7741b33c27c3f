/*
 * Keeps one server-wide flag that says whether field values are localized, and keeps it in step
 * with CommonConfiguration. setConfigurator must be called before init. init registers this object
 * as a change listener and reads the current value, and update later refreshes the flag only when
 * FIELD_VALUE_LOCALIZED appears among the changed keys. setServerFieldValueLocalized lets callers
 * overwrite the flag directly.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.service.FieldValueLocaleConfigurationService;

import org.slf4j.Logger;

/**
 * 
 * Default implementation of {@link FieldValueLocaleConfigurationService}
 *
 */
public class FieldValueLocaleConfigurationServiceImpl implements FieldValueLocaleConfigurationService , ConfigurationChangeListener{

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(FieldValueLocaleConfigurationServiceImpl.class);

	private Configurator configurator;
	/**
	 * Starts as true and stays true when init finds no configuration or its lookup fails.
	 */
	boolean isServerFieldValueLocalized = true;

	public void setConfigurator(Configurator configurator) {
		this.configurator = configurator;
	}

	@Override
	public void init() {
		try {
			// The listener is registered before the first read, so later changes reach update
			// through this registration.
			this.configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, false, false);
			CommonConfiguration commonConfig = this.configurator.getConfiguration(CommonConfiguration.class);
			if(commonConfig != null){
				isServerFieldValueLocalized = commonConfig.isFieldValueLocalized();
			}
		} catch (final ARException e) {
			// The failure is only logged at debug level; the flag keeps whatever value it had,
			// true by default.
			LOGGER.debug("Error during isFieldValueLocalized initialization", e);
		}
	}


	@Override
	public void setServerFieldValueLocalized(boolean isFieldValueLocalized) {
		LOGGER.debug("isFieldValueLocalized is set to " + isFieldValueLocalized);
		this.isServerFieldValueLocalized = isFieldValueLocalized;
	}

	@Override
	public boolean isServerFieldValueLocalized() {

		return isServerFieldValueLocalized;
	}

	@Override
	public void update(final ConfigurationInfo configurationInfo) throws ARException {
		final ServerInfoMap changed = configurationInfo.getChangedConfiguration();
		final ARConfiguration config = configurationInfo.getConfiguration();

		// Other configuration types are ignored, and a CommonConfiguration change that does not
		// include FIELD_VALUE_LOCALIZED leaves the flag unchanged.
		if (config instanceof CommonConfiguration) {
			if (changed.containsKey(ServerInfo.FIELD_VALUE_LOCALIZED)) {
				this.isServerFieldValueLocalized = ((CommonConfiguration) config).isFieldValueLocalized();
			}
		}

	}
}
