/*
 * A sample AREA authentication plugin that logs each callback through the plugin context. It
 * accepts a login only when the alias exactly matches one fixed name, and otherwise throws an
 * ARException holding one status entry. A static counter shared by all instances numbers the
 * welcome messages, and the sync check always answers true.
 */
package com.zaldetra.arsys.plugin.sample;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.pluginsvr.plugins.AREAPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.AREAResponse;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;

import java.util.ArrayList;
import java.util.List;

public class AREASample extends AREAPlugin {

    /**
     * This descriptor tags every logMessage call made by this plugin.
     */
    private ARPluginInfo pluginInfo = new ARPluginInfo("SAMPLE.AREA", this) ; 

    /**
     * Shared by all instances; it rises by one for each accepted login.
     */
    private static int count = 0 ;

    public AREASample() { }

    // Only the user "Good User" is accepted; every other login is rejected.
	@SuppressWarnings("unchecked")
	public AREAResponse areaVerifyLogin(ARPluginContext context, String authAlias,
			                                                     String authPassword,
			                                                     String authString,
			                                                     String windowsLocalUserFormat) throws ARException {
    	context.logMessage(pluginInfo, 0, "areaVerifyLogin()") ;
        AREAResponse response = new AREAResponse() ;
        // 1 = login failed, 0 = login succeeded
        response.setLoginStatus(1);
        // The match is case-sensitive, and a null alias falls through to the rejection.
        if(authAlias != null && authAlias.equals("Good User")) {
        	response.setLoginStatus(0);
        	response.setLicenseWrite(2);
        	response.setLogText("Log \"Good User\" is always welcome!");
        	// Post-increment shows the old value, so the first welcome ends in 0 and the next in
        	// 1.
        	response.setMessageText("Message to \"Good User\" -- WELCOME BACK! " + count++);
        	return response ;
        }
        // Otherwise, unfriendly on any other user
        List statusList = new ArrayList() ;
        // The alias rides along with the rejection text in the single status entry.
        statusList.add(new StatusInfo(2, 1000L, "Invalid user or password provided.", authAlias)) ;
        ARException ex = new ARException(statusList) ;
        throw ex;
    }

    
	@Override
	public boolean areaNeedSync(ARPluginContext context) throws ARException {
    	context.logMessage(pluginInfo, 0, "areaNeedSync()") ;
		return true;
	}



}
