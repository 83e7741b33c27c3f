/*
 * Bundles a loaded plugin with its info record, optional per-instance data and a trusted-area flag
 * that defaults to false.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;

class PluginEnvelope
{
	ARPluggable mPlugin;
	ARPluginInfo mPluginInfo;
	Object mInstanceData;
	boolean mIsTrustedAreaPlugin = false;

	PluginEnvelope(ARPluggable pPlugin, ARPluginInfo pPluginInfo,
		Object pInstanceData)
	{
		// Checked only when assertions are enabled; otherwise null arguments are stored as given.
		assert(pPlugin != null && pPluginInfo != null);
		mPlugin = pPlugin;
		mPluginInfo = pPluginInfo;
		mInstanceData = pInstanceData;
	}

	/**
	 * Leaves mInstanceData null, so instanceExists returns false until setInstanceData supplies a
	 * non-null value.
	 */
	PluginEnvelope(ARPluggable pPlugin, ARPluginInfo pPluginInfo)
	{
		assert(pPlugin != null && pPluginInfo != null);
		mPlugin = pPlugin;
		mPluginInfo = pPluginInfo;
	}

	boolean isTrustedAreaPlugin() {
		return this.mIsTrustedAreaPlugin;
	}

	void setTrustedAreaPluginFlag(boolean flag)
	{
		this.mIsTrustedAreaPlugin = flag;
	}

	boolean instanceExists()
	{
		if(mInstanceData != null)
			return true;
		return false;
	}

	void setInstanceData(Object pInstanceData)
		throws ARException
	{
		mInstanceData = pInstanceData;
	}

	Object getInstanceData()
	{
		return mInstanceData;
	}

	String getPluginName()
	{
		return mPluginInfo.getName();
	}

	/**
	 * Changes the name on the ARPluginInfo object itself, not on a copy held here.
	 */
	void setPluginName(String pName)
	{
		mPluginInfo.setName(pName);
	}

}
