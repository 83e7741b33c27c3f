package com.zaldetra.arsys.server.jmx;

import java.util.List;

/**
 * Failures and unknown keys come back as null, or as an empty list, rather than as exceptions.
 */
public interface ConfigInfoJmxMBean {

	/**
	 * Get server configuration value by giving serverInfo tag string .
	 */
	public String getConfigurationValueByServerInfoTagStr(String strConfKey);

	/**
	 * Get configuration value by giving integer tag
	 */
	public String getConfigurationByServerInfoTagNum(int configKey);

	/**
	 * Get all configuration values in string format "<key> : <value>"
	 */
	public List<String> getAllConfigurationValue();

}
