/*
 * Holds one static server user for the whole plugin, built lazily from plugin configuration.
 * getServerUser returns null until initializeServerUser has run.
 */
package com.zaldetra.arsys.plugins.processors;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;

public class ServerContext {

	public static final String SERVER_NAME_PROPERTY_NAME = "Server-Name";
	public static final String TCP_PORT_PROPERTY_NAME = "TCD-Specific-Port";
	public final static String REMEDY_ADMIN_USER = "Remedy Application Service";

	private static ARServerUser ADMINSERVERUSER = null;

	public static ARServerUser getServerUser() {
		return ADMINSERVERUSER;
	}

	public static ARServerUser initializeServerUser(ARPluginContext context) {
		// Only the first call builds the user. Later calls return the cached one.
		if (ADMINSERVERUSER == null) {
			String password = null;

			String encPass = context.getARConfigEntry("Remedy-App-Service-Password");
			if (encPass != null && encPass.length() != 0) {

				// A value ending in "==" passes through ARUtilEgcp before use. Any other non-empty
				// value is the password as is. A missing or empty value leaves it null.
				if (encPass.endsWith("==")) {
					ARUtilEgcp egcp = new ARUtilEgcp();
					password = egcp.GCPUtilApp(egcp.GCEUtil(encPass));
				} else
					password = encPass;

			}

			String svrname = context.getARConfigEntry("Server-Name");
			// A missing or non-numeric port entry makes parseInt throw NumberFormatException, and
			// the user stays unset.
			int port = Integer.parseInt(context.getARConfigEntry("TCD-Specific-Port"));
			ADMINSERVERUSER = new ARServerUser("Remedy Application Service", password, "", svrname, port);
		}

		return ADMINSERVERUSER;
	}
}
