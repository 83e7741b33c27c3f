package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;

import java.util.List;

/**
 * Abstract Repository class that holds the plugins loaded
 */

public abstract class ARPluginRepository
{
	abstract void addPlugin(String pName, PluginEnvelope pPlugin) throws ARException;
	abstract PluginEnvelope getPlugin(String pName);

	protected ARPluginRepository()
	{
	}
	
	abstract public List<StatusInfo> onEvent(ARPluginContext context, int evenType);
	abstract void terminatePlugins(ARPluginContext context);	

	/**
	 * Returns true or throws ARException 8761. It never returns false.
	 */
	protected boolean validateClient(String pPassword) throws ARException
	{
		boolean bRet = true;
		// validate Password
		String configPass = ARPluginServerConfiguration.getInstance().getPluginPassword();
		// Decrypt the configuration password
		String configPassDecrypted = ARPluginServerEncryptionInfo.getInstance().doMagic(configPass);
		// A password of encoded form supplied by the client must be converted
		// to its plain string representation
		String pClientPswd = pPassword;
		// Only a 120-character password is treated as encoded and converted before the comparison.
		// A password of any other length is compared as given.
		if ( pPassword.length() == 120 ) // length of an encoded password
		{
			pClientPswd = ARPluginServerEncryptionInfo.getInstance().toPswdString( pPassword );
		}
		if (pClientPswd ==null || !pClientPswd.equals(configPassDecrypted))
		{
			throw new ARException(2, 8761);
		}
		return bRet;
	}
}
