package com.zaldetra.arsys.server.domain.plugin;

import com.zaldetra.arsys.server.domain.service.PluginService;

import java.util.HashMap;
import java.util.Map;

public final class PluginServiceFactory {

	/**
	 * Keyed by the plugin's concrete runtime class, so a lookup finds it only with that exact
	 * class.
	 */
	private final Map<Class<? extends PluginService>, PluginService> internalPluginServiceMap = new HashMap<>();

	private PluginService defaultPluginService;
	
	private PluginServiceFactory() {
		
	}

	/**
	 * Set the default plugin.
	 * 
	 * @param pluginService the plugin that will be used by default
	 */
	public void setDefaultPlugin(PluginService pluginService) {
		
		this.defaultPluginService = pluginService;
	}

	/**
	 * Add an internal plugin, registered under its class.
	 * 
	 * @param pluginService plugin that can handle some data sources
	 */
	public void registerdInternalPlugin(PluginService pluginService) {
		// Registering a second plugin of the same class replaces the first one.
		internalPluginServiceMap.put(pluginService.getClass(), pluginService);
	}


	/**
	 * Get a specific plug-in or the default one
	 * 
	 * @param clazz the Plug-in class
	 */
	public PluginService getPluginService(Class<?> clazz) {
		// Explicit way to get a plug-in with his class
		PluginService pluginService = internalPluginServiceMap.get(clazz);
		
		// It it's not an internal plugin then get the default plug-in
		if (pluginService == null) {
			// Any class not registered here gets the default plugin, which is null until
			// setDefaultPlugin is called.
			pluginService = defaultPluginService;
		}
		
		return pluginService;
	}

	
	/**
	 * Get the default plug-in
	 * 
	 */
	public PluginService getPluginService() {
		return defaultPluginService;
	}


}
