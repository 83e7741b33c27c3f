package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;

import java.util.List;

/**
 * Base class for Plugin Manager to manage plugin event progress.
 */
public abstract class PluginManager
{
    /**
     * we only allow inherited classes to create this. 
     */    
    protected PluginManager() { };  
    
    abstract PluginHolder getPlugin(String name);
    abstract public List<StatusInfo> onEvent(ARPluginContext context, int eventType);
	abstract void terminatePlugins(ARPluginContext context);
	abstract void addPlugin(String name, PluginHolder entry) throws ARException;
	
	protected boolean validateClient(String password) throws ARException{
		
		String passwordToCheck = com.zaldetra.arsys.pluginsvr.PluginServerConfig.getInstance().getPluginPassword();
		String maskedPwd = com.zaldetra.arsys.pluginsvr.encryption.PluginServerEncryptionInfo
							.getInstance().maskValue(passwordToCheck);
		String decryptedPwd = null;
		//An encrypted password is 120 characters long; any other value is compared as given.
		if(password.length() == 120){
			decryptedPwd = com.zaldetra.arsys.pluginsvr.encryption.PluginServerEncryptionInfo
							.getInstance().decryptPassword(password);
		} else {
			decryptedPwd = password;
		}
		
		if (null != decryptedPwd && decryptedPwd.equals(maskedPwd)){
			return true;
		}else{
	        throw new ARException(2, 8761);
		}
	}
}
