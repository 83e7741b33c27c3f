package com.zaldetra.arsys.server.accesscontrol.callbacks;

import java.io.Serializable;
import java.util.List;

import javax.security.auth.callback.Callback;

/**
 * Callback object used to collect the list of AREA plugins.
 * */
public class AREAPluginListCallback implements Callback, Serializable {

	private static final long serialVersionUID = 1L;
	private List<String> areaPluginList;

	/**
	 * 
	 * @return the list of plugins
	 */
	public List<String> getAREAPluginList() {
		return areaPluginList;
	}

	/**
	 * Set the list of plugins configured for AREA authentication
	 */
	public void setAREAPluginList(List<String> pluginList) {
		this.areaPluginList = pluginList;
	}

	
}
