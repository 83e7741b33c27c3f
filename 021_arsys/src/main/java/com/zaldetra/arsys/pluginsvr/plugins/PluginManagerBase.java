package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;
import com.zaldetra.arsys.pluginsvr.encryption.ServerEncryptionInfo;

import java.util.List;

/**
 * Base of the managers that hold the loaded plug-ins of one kind by name, and check that a
 * calling server knows the plug-in server's password.
 */
public abstract class PluginManagerBase
{
	abstract void addPlugin(String pluginName, PluginEnvelope pluginEnvelope) throws ARException;
	abstract PluginEnvelope getPlugin(String pluginName);

	protected PluginManagerBase()
	{
	}

	abstract public List<StatusInfo> onEvent(ARPluginContext context, int eventType);
	abstract void terminatePlugins(ARPluginContext context);

	/**
	 * Returns true or throws ARException 8761. The configured password is kept decrypted; a client
	 * password of the encrypted form (120 characters) is decrypted with the caller's charset first.
	 */
	protected boolean validateClient(String password) throws ARException
	{
		String configPassword = PluginServerConfig.getInstance().getPluginPassword();
		String clientPassword = password;
		if (password != null && password.length() == 120)
		{
			clientPassword = ServerEncryptionInfo.getInstance().decryptPasswordForHost(password);
		}
		if (clientPassword == null || !clientPassword.equals(configPassword))
		{
			throw new ARException(2, 8761);
		}
		return true;
	}
}
