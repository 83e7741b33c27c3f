package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;

/**
 * Data holder object (Struct) for plug-in objects.
 *
 */
class PluginHolder {

	ARPluggable	mPlugin;			// the plug-in
	ARPluginInfo mPluginInfo;		// ar plug-in info
	Object mInstanceData;			// instance data, if any
	
	// flag to indicate if this is a trusted area plug-in (AREA)
	boolean mIsTrustedAreaPlugin = false;			
	
	/**
	 * Constructor for the holder
	 * 
	 * @param pluggable the plug-in object
	 * @param pinfo plug-in info
	 * @param instance instance data
	 */
	PluginHolder(ARPluggable pluggable, ARPluginInfo pinfo, Object instance) {
		// Asserts run only with -ea, so null arguments are otherwise accepted here.
		assert (pluggable != null && pinfo != null);
		this.mPlugin = pluggable;
		this.mPluginInfo = pinfo;
		this.mInstanceData = instance;
	}
	
	/**
	 * Constructor for the holder
	 * 
	 * @param pluggable the plug-in object
	 * @param pinfo plug-in info
	 */
	PluginHolder(ARPluggable pluggable, ARPluginInfo pinfo) {
		// Instance data stays null, so instanceExists is false until setInstanceData is called.
		assert (pluggable != null && pinfo != null);
		this.mPlugin = pluggable;
		this.mPluginInfo = pinfo;
	}
	
	/**
	 * Check if this is a trusted area plugin (AREA plugin)
	 * 
	 * @return true if it is, false otherwise
	 */
	boolean isTrustedAreaPlugin() {
		return this.mIsTrustedAreaPlugin;
	}
	
	/**
	 * Set flag to indicate that this is a trusted area plugin (AREA plugin)
	 * 
	 * @param flag true if it is an AREA plugin, false otherwise
	 */
	void setTrustedAreaPluginFlag(boolean flag) {
		this.mIsTrustedAreaPlugin = flag;
	}

	/**
	 * Checks if plugin instance data exists or not
	 * 
	 * @return true if there is instance data
	 */
	boolean instanceExists() {
		if (mInstanceData != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Set instance data if any
	 * @param instance the instance data
	 * @throws ARException
	 */
	void setInstanceData(Object instance) throws ARException {
		// Null is accepted and makes instanceExists return false. ARException is declared but not
		// thrown by this body.
		this.mInstanceData = instance;
	}
	
	/**
	 * Returns the instance data, if any
	 * 
	 * @return the instance data, or null
	 */
	Object getInstanceData() {
		return this.mInstanceData;
	}
	
	
	/**
	 * Return name of plugin
	 * @return plugin name
	 */
	String getPluginName() {
		// The name lives on the plug-in info object; the holder keeps no copy.
		return this.mPluginInfo.getName();
	}
	
	/**
	 * Sets name of the plugin
	 * @param name the plugin name
	 */
	void setPluginName(String name) {
		this.mPluginInfo.setName(name);
	}
}
