/*
 * Listens for configuration changes and, on each one, logs through the plugin context and has the
 * stored plugin reload its LDAP properties from that context.
 */
package com.zaldetra.arsys.plugins.arealdap;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationChange;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationListener;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

public class AREALdapConfigurationListener implements ConfigurationListener {

	private AREALdapPlugin areaplugin = null;
	private ARPluginContext context = null;

	/**
	 * Stores the context and plugin that every later update call uses.
	 */
	AREALdapConfigurationListener(ARPluginContext context,AREALdapPlugin areaplugin) {
		this.context= context;
		this.areaplugin =  areaplugin;
	}
	public void update(ConfigurationChange change) {	
		try {
			context.logMessage(0, "Updating ldap configuration");
			// The change argument is not read; the plugin rereads its settings from the context
			// instead.
			areaplugin.initLdapProps(context);
		} catch (ARException e) {
		}
	}

}
