package com.zaldetra.arsys.server.domain.configuration.delegator;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.ex.ConfigurationException;

/**
 * A class to delegate calls to the ar.cfg
 */
public class ARConfigDelegator
{
	/**
	 * Each call asks the builder for its current configuration, so a reset of the builder is
	 * picked up on the next call.
	 */
	private FileBasedConfigurationBuilder<PropertiesConfiguration> arNativeConfigBuilder;

	/**
	 * new Properties are getting loaded when
	 * {@link #setProperty(ServerConfigKey, Object)} is called.
	 */
	public ARConfigDelegator(final FileBasedConfigurationBuilder<PropertiesConfiguration> arNativeConfigBuilder)
	{
		this.arNativeConfigBuilder = arNativeConfigBuilder;
	}

	/**
	 * Sets the property for the given serverConfigKey in the ar.cfg properties
	 * Set the key/value to null value if you want to delete the key. If the
	 * serverConfigKey is a multiple value key, then the value is split by ";".
	 * If the value is null, then, you can only delete the key for the whole
	 * list.
	 * 
	 * @param serverConfigKey
	 *            the ServerConfigKey
	 * @param value
	 *            the Value for the key in the properties
	 */
	public void setProperty(final ServerConfigKey serverConfigKey, final Object value)
	{
		// A null key is ignored silently.
		if (null == serverConfigKey)
		{
			return;
		}

		final PropertiesConfiguration arNativeConfig = getPropertiesConfiguration();

		if (null != arNativeConfig && null != serverConfigKey.getKey())
		{
			// Only a multi-valued key with a non-null value is split. A null value for a
			// multi-valued key falls through to setProperty and affects the whole list.
			if ((false != serverConfigKey.isMultiple()) && null != value)
			{
				final String strValue = value.toString();
				// Example: "a;b" stores the two values a and b, and "a;;b" also stores an empty
				// value between them.
				final String[] valueArray = strValue.split(";");

				// Clearing first makes the new values replace the old list instead of being
				// appended to it.
				arNativeConfig.clearProperty(serverConfigKey.getKey());

				for (String val : valueArray)
				{
					arNativeConfig.addProperty(serverConfigKey.getKey(), val);
				}
			}
			else
			{
				arNativeConfig.setProperty(serverConfigKey.getKey(), value);
			}
		}
	}

	/**
	 * Set the key/value to null value if you want to delete the key.
	 * 
	 * @param key
	 * @param value
	 */
	public void setProperty(final String key, final Object value)
	{
		final PropertiesConfiguration arNativeConfig = getPropertiesConfiguration();

		if (null != key)
		{
			// Unlike the ServerConfigKey overload, the value is stored as given and never split on
			// ";".
			arNativeConfig.setProperty(key, value);
		}
	}

	/**
	 * Returns the PropertiesConfiguration. An IllegalStateException will be
	 * thrown if the loading of the properties has failed.
	 * 
	 * @return the PropertiesConfiguration
	 */
	private PropertiesConfiguration getPropertiesConfiguration()
	{
		try
		{
			final PropertiesConfiguration arNativeConfig = arNativeConfigBuilder.getConfiguration();

			return arNativeConfig;
		}
		catch (ConfigurationException e)
		{
			// Wrapped unchecked so callers need not declare ConfigurationException; a load failure
			// surfaces on every setProperty call.
			throw new IllegalStateException(e);
		}
	}
}
