package com.zaldetra.arsys.plugin.sample;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.pluginsvr.plugins.AREAPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.AREAResponse;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;

import java.util.ArrayList;

public class AREASample extends AREAPlugin {
	private static int count = 0;
	private ARPluginInfo pluginInfo = new ARPluginInfo("SAMPLE.AREA", this);
	
	
	/**
	 * This method does the login verification for the given user. Only the users "Demo" and "TempAdmin" are accepted.
	 * @param context
	 * @param user
	 * @param password
	 * @param networkAddress
	 * @param authString
	 * @return AREAResponse
	 */
	@Override
	public AREAResponse areaVerifyLogin(ARPluginContext context, String user, String password, String networkAddress, String authString) throws ARException {
		context.logMessage(pluginInfo, 0, "areaVerifyLogin()");
		AREAResponse resp = new AREAResponse();
		resp.setLoginStatus(1);
		if (user != null && (user.equals("Demo") || user.equals("TempAdmin"))) {
			resp.setLoginStatus(0);

			// return required, can be AR_LICENSETYPE_READ or
			// AR_LICENSETYPE_WRITE
			resp.setLicenseWrite(2);
			resp.setLogText("Log \"Good User\" is always welcome!");
			resp.setMessageText("Message to \"Good User\" -- WELCOME BACK! " + count++);
		} else {
			// Finally, throw an exception
			StatusInfo info = new StatusInfo(2, 1000L, "Invalid user or password provided.", user);
			ArrayList<StatusInfo> list = new ArrayList<StatusInfo>();
			list.add(info);
			throw new ARException(list);
		}
		return resp;
	}

	public boolean areaNeedSync(ARPluginContext context) throws ARException {
		context.logMessage(pluginInfo, 0, "areaNeedSync()");
		return true;
	}
}
