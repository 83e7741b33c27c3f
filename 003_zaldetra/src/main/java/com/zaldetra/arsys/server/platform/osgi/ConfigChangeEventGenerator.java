package com.zaldetra.arsys.server.platform.osgi;

/**
 * Generates configuration change events.
 */
public interface ConfigChangeEventGenerator {
	/**
	 * Posts a configuration change event for the given component type if the
	 * configuration name matches.
	 * 
	 * @param componentType - type of the component
	 * @param configName - name of configuration, or "*" for any
	 */
	void generateEvent(String componentType, String configName);
}
