/*
 * Verifies the Remedy Application Service password stored for each server: it reads the
 * server-to-password map, checks that the local server has an entry, then logs in and out as that
 * user on every listed server. Each problem becomes its own error result, and only a failed or
 * empty map query stops the check early.
 */
package com.zaldetra.arsys.plugins.configchecker;

import com.zaldetra.arsys.api.ARServerUser;

import java.io.File;
import java.util.Map;

public class UDMCheckRAppPassword extends UDMCheckBase
{

	public static final String RAPP_USER_NAME = "Remedy Application Service";
	public UDMCheckRAppPassword(UdmChecker.UDMChecks name, ServerContext serverContext, CheckResultNotifier notifyUpdate)
		{
		super(name, serverContext, notifyUpdate);
		}

	@Override
	public void run() throws Exception
	{
		Map<String, String> serPassColl = null;
		try
		{
			// Keys are server names and values are passwords, as the loop below reads them.
			serPassColl = ArConfHelper.getServerRAppPaswordColl(serverContext.getUser());
		}
		catch (Exception ex)
		{
			logger.debug(ex.toString());
			notifyUpdate.addResult(getCheckStatus(Messages.UDM_CHECK_FAIL_RAPP_QUERY.toString() + ": " + ex.getMessage(), CheckStatus.MessageType.ERROR, Messages.UDM_CHECK_HINT_RAPP_QUERY.toString()));
			return; // don't expect to connect anymore if connection to UDM:RappPword fails.
		}
		
		// With nothing to test, one error is reported and the later lookups are skipped.
		if(serPassColl == null || serPassColl.size() == 0)
			{
			notifyUpdate.addResult(getCheckStatus(Messages.UDM_CHECK_FAIL_RAPP_FORM_EMPTY.toString(), CheckStatus.MessageType.ERROR, Messages.UDM_CHECK_HINT_RAPP_PAAWD_EMPTY.toString()));
			return;
		}
		
		String arConfFile = serverContext.getInstallDir() + File.separator + ArConfHelper.getArConfName();
		
		// A missing entry for the local name is reported, but the other members are still tested.
		String localHostName =  ArConfHelper.getLocalServerName(arConfFile);
		String localRap = serPassColl.get(localHostName); // match entry for locahost in RappPword
		if(localRap == null)
			{
				notifyUpdate.addResult(getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_RAPP_LH_MISSING.toString(), localHostName), CheckStatus.MessageType.ERROR, Messages.UDM_CHECK_HINT_RAPP_LH_MISSING.toString()));
			}
		
		for(Map.Entry<String, String> entry: serPassColl.entrySet())
			{
			String memberName = entry.getKey();
			String password = entry.getValue();
			
			// A null or empty password is reported and skipped without a login attempt.
			if(password == null ||  password.length() <= 0)
				{
					notifyUpdate.addResult(getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_RAPP_PAAWD_EMPTY.toString(), RAPP_USER_NAME, memberName), CheckStatus.MessageType.ERROR, Messages.UDM_CHECK_HINT_RAPP_PAAWD_EMPTY.toString()));
					continue;// try for next member
				}
			try
					{
						// Each member is reached on the current connection's port; failures are
						// caught per member, so one bad server does not stop the loop.
						ARServerUser user = new ARServerUser(RAPP_USER_NAME, password, null, memberName, serverContext.getUser().getPort());
						user.login();
						user.logout();
					}
					catch (Exception e)
					{
						logger.debug(e.getMessage());
						notifyUpdate.addResult(getCheckStatus(String.format(Messages.UDM_CHECK_FAIL_RAPP_USER_FAILED.toString(), RAPP_USER_NAME, memberName, e.getMessage()), CheckStatus.MessageType.ERROR, Messages.UDM_CHECK_HINT_RAPP_USER_FAILED.toString()));
					}
		}
	}
}
