package com.zaldetra.arsys.plugins.util;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;

public class MiscUtil {
	private static final String SERVER_CONNECT_NAME = "Server-Connect-Name";  //$NON-NLS-1$
	private static final String SERVER_NAME = "Server-Name"; //$NON-NLS-1$
	private static final String TCD_SPECIFIC_PORT = "TCD-Specific-Port";  //$NON-NLS-1$
	private static final String REMEDY_APP_SERVICE_PASSWORD = "Remedy-App-Service-Password";  //$NON-NLS-1$
	private static final String REMEDY_APP_SERVICE_USER_NAME = "Remedy Application Service"; //$NON-NLS-1$
	


	// Unquotes a given string if it is quoted. For ex, given "ABC" then,
	// this returns ABC.
	public static String unquoteString(String str) {
		// str must not be null. Quotes are removed only when both ends have one, so "ABC is
		// returned unchanged.
		if (str.startsWith("\"") && str.endsWith("\"")) //$NON-NLS-1$ //$NON-NLS-2$
			str = str.substring(1, str.length() - 1);

		return str;
	}

	public static ARServerUser getARServerUser(ARPluginContext arPluginContext) throws ARException {

		// Get a connection to the server. Follow these steps to get a connection
		// 1. Get Server-Connect-Name from ARConfig. see if the length is greater than 0, if
		// it is then that is the ipaddress, otherwise look for Server-Name.
		// 2. Get TCDSpecificPort from ARConfig. This is not null, that is the port number.
		// 3. Get Remedy Application Service password from encrypted ARConfig entry.
		// 4. Decrypt the password.
		// 5. Connect to this host, port, password.

		ARServerUser arUser = null;
		String serverName = arPluginContext.getARConfigEntry(SERVER_CONNECT_NAME);
		if(serverName == null || serverName.length() == 0)
			serverName = arPluginContext.getARConfigEntry(SERVER_NAME);

		// When neither entry is set, the connection goes to localhost.
		if(serverName == null || serverName.length() == 0)
			serverName = "localhost"; //$NON-NLS-1$
		
		String serverPortStr = arPluginContext.getARConfigEntry(TCD_SPECIFIC_PORT);

		// Zero means no port. An empty or non-numeric entry leaves it at zero, and then no port is
		// set on the user.
		int serverPort = 0;

		if(null != serverPortStr && serverPortStr.length() > 0) {
			try {
				serverPort = Integer.parseInt(serverPortStr);
			} catch (NumberFormatException e) {
				// ok, use default.
			}
		}

		String pwd = arPluginContext.getARConfigEntry(REMEDY_APP_SERVICE_PASSWORD);
		ARUtilEgcp egcp = new ARUtilEgcp();
		// The stored entry goes through GCEUtilApp before it is used as the password.
		pwd = egcp.GCEUtilApp(pwd);

		arUser = new ARServerUser(REMEDY_APP_SERVICE_USER_NAME,
				pwd,
				arPluginContext.getAuthString(),
				null, serverName);

		// A configured port of 0 is treated the same as no port.
		if(serverPort != 0)
			arUser.setPort(serverPort);

		return arUser;
	}
}
