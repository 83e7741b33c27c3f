/*
 * Reacts to every configuration change notification by logging it and re-reading the LDAP
 * connection properties into the context supplied at construction, regardless of what changed.
 */
package com.zaldetra.arsys.plugins.ardbcldap;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationChange;
import com.zaldetra.arsys.companion.client.configuration.ConfigurationListener;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

/**
 * This class represents the listener for ARDBC LDAP configuration change events
 *
 */
public class ARDBCLdapConfigurationListener implements ConfigurationListener
{
	private ARDBCLDAPContext ldapContext = null; 
	private ARPluginContext pluginContext = null;
	/**
	 * Both references are kept for later update calls, which dereference them, so neither may be
	 * null.
	 */
	public ARDBCLdapConfigurationListener(ARDBCLDAPContext ldapContext, ARPluginContext pluginContext)
	{
		this.ldapContext = ldapContext;
		this.pluginContext = pluginContext;
	}
	
	@Override
	public void update(ConfigurationChange change)
	{
		/**
		 * For any configuration change, re-load the connection properties
		 */
		try
		{
			pluginContext.logMessage(0, "Updating ldap configuration");
			// Properties are reloaded in place on the shared context.
			this.ldapContext.populateProperties(pluginContext);
		}
		catch(ARException e)
		{
		}
		
	}

}
