package com.zaldetra.arsys.plugins.arealdap;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the directory entries in configuration order, which is also the order in which logins try
 * them.
 */
public class AREALdapConfig
{
	public List<LDAPProps> AREALdapCfg =  new ArrayList();
	
	/**
	 * Initialise the Plugin configuration settings for the AREA interface. Read the configured directory entries
	 * one by one and populate plugin specific details in a structure.
	 * @param pluginContext context used to read the plugin configuration
	 * @throws AREncryptionException  
	 * @throws ARException when a directory entry's configuration cannot be read
	 */
    public void init(ARPluginContext pluginContext) throws AREncryptionException, ARException
    {
    	try
    	{
    		boolean status = true;
    		// Entries are read by index 0, 1, 2 and so on. The first index with no entry ends the
    		// list, so a gap hides every later entry.
    		do
    		{
	    		LDAPProps props = new LDAPProps();
				status = props.init(pluginContext, AREALdapCfg.size());
				if (status) //Found a configuration?
				{
					AREALdapCfg.add(props);
				}
    		}while(status);
    	}
    	catch (AREncryptionException e)
    	{
    		throw e;
    	}
    	catch (Exception e)
    	{
    		throw e;
    	}
	}
}
