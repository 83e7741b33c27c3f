package com.zaldetra.arsys.ararm.plugin;

/**
 * An interface used to encapsulate a third party configuration agent
 * <p>
 * Clients which implement this interface can replace the in the box
 * ConfigurationPlugin.
 * </p>
 * 
 * 
 */
public interface ArmConfigurationPlugin extends ArmPlugin {
	/**
	 * This method is called by the ETM when the plugin is registered. The
	 * plugin may use this methods implementation to instantiate a non-default
	 * configuration agent.
	 * 
	 * @param armConfigurationContext
	 *            - an ArmConfigurationContext instance
	 */
	void initPlugin(ArmConfigurationContext armConfigurationContext);
}
