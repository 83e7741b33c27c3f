/*
 * Looks up the HTTP proxy settings for the AR server named in the plugin's config and caches them
 * per server name. getProxyInfo finds the server name and returns a cached ProxyInfo when one
 * exists. Otherwise it logs in as the application-service user and hands that login to
 * getProxyInfoFromARForm. That method reads the first matching row of the settings form, builds a
 * ProxyInfo and stores it in the shared static map. The login is closed in a finally block. A null
 * result, from a missing server name or no matching row, is never cached, so the next call queries
 * again.
 */
package com.zaldetra.arsys.plugins.proxy;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;

import java.util.Hashtable;
import java.util.List;

/**
 * A utility for getting system proxy settings
 * 
 */
public class ProxyUtil {

	/**
	 * Stores proxy info per AR server
	 */
	private static Hashtable<String, ProxyInfo> proxyMap = null;

	private static final String PROXY_SETTINGS_FORM = "AR System Proxy Server Settings";
	
	// field ids
	private static final int FIELD_AR_SERVER = 51001;
	private static final int FIELD_PROXY_HOST = 51002;
	private static final int FIELD_PROXY_PORT = 51012;
	private static final int FIELD_PROXY_USER = 51004;
	private static final int FIELD_PROXY_PASSWORD = 123;
	
	/* ar.cfg properties */
	private static final String SERVER_CONNECT_NAME = "Server-Connect-Name";
	private static final String SERVER_NAME = "Server-Name";
	private static final String TCD_SPECIFIC_PORT = "TCD-Specific-Port";
	private static final String REMEDY_APP_SERVICE_PASSWORD = "Remedy-App-Service-Password";
	
	/**
	 * loads the proxy settings for the AR server named in the AR config file.
	 * Runs as Remedy Application Service and reads the server name from
	 * 'Server-Connect-Name' or 'Server-Name' and the password from
	 * 'Remedy-App-Service-Password'.
	 * 
	 * @return the proxy settings or null if there are no proxy settings.
	 * @throws ARException
	 */
	public static ProxyInfo getProxyInfo(ARPluginContext pluginContext)
			throws ARException {

		// create cache if doesnt exist
		if (proxyMap == null) {
			// Created lazily on the first call. The one static map is shared by every caller and
			// keyed by the resolved server name.
			proxyMap = new Hashtable<String, ProxyInfo>();
		}

		ARServerUser serverUser = null;
		ProxyInfo proxyInfo = null;

		try {
			String arServerName = pluginContext
					.getARConfigEntry(SERVER_CONNECT_NAME);
			// Server-Name is tried only when Server-Connect-Name is null or empty. A connect name
			// of only spaces has length 2, so it is kept, then fails the trimmed check below and
			// the method returns null.
			if (arServerName == null || arServerName.length() == 0) {
				arServerName = pluginContext.getARConfigEntry(SERVER_NAME);
			}
			if (arServerName == null || arServerName.trim().length() == 0) {
				pluginContext
						.logMessage(
								1,
								"AR server name not found in ar.cfg, not setting proxy parameters");
				return null;
			}

			// A cache hit returns before any login, so serverUser stays null and the finally block
			// has nothing to log out.
			proxyInfo = proxyMap.get(arServerName);
			if (proxyInfo != null)
				return proxyInfo; // found in cache

			String pwd = pluginContext
					.getARConfigEntry(REMEDY_APP_SERVICE_PASSWORD);
	        ARUtilEgcp egcp = new ARUtilEgcp();
	        // The raw config value is passed through GCEUtilApp, and its result is used as the
	        // login password.
	        pwd = egcp.GCEUtilApp(pwd);
	        
			serverUser = new ARServerUser("Remedy Application Service", pwd,
					pluginContext.getAuthString(), null, arServerName);
			
			String arServerPort = pluginContext.getARConfigEntry(TCD_SPECIFIC_PORT);
			// A missing, empty or zero TCD-Specific-Port leaves the port the ARServerUser already
			// has. For example, "3000" calls setPort(3000), while "abc" is logged and skipped.
			int localServerPort = 0;
			if (null != arServerPort && arServerPort.length() > 0)
            {
                try
                {
                    localServerPort = Integer.parseInt(arServerPort);
                    if(localServerPort != 0)serverUser.setPort(Integer.parseInt(arServerPort));
                }
                catch (NumberFormatException nfe)
                {
                	pluginContext.logMessage(1,
    								"Failed to convert from String to int. The " + TCD_SPECIFIC_PORT + 
    								" property with value:" + arServerPort + " as it configured in the ar.cfg");
                }
            }
			pluginContext.logMessage(0,
					"Created serverUser: " + serverUser);

			// The lookup runs inside the try, so the finally logout happens whether the query
			// returns or throws.
			proxyInfo = getProxyInfoFromARForm(pluginContext, serverUser,
					arServerName);
		} finally {
			if (serverUser != null)
				serverUser.logout();
		}
		return proxyInfo;
	}

	/**
	 * do the query on the form
	 * 
	 * @return the proxy settings found for the server, or null
	 * @throws ARException
	 */
	private static ProxyInfo getProxyInfoFromARForm(
			ARPluginContext pluginContext, ARServerUser serverUser,
			String arServerName) throws ARException {

		ProxyInfo proxyInfo = null;
		String httpProxyHost = null;
		String httpProxyUser = null;
		String httpProxyPassword = null;

		// 80 stays in place when the port field is null or its text does not parse as an int.
		int httpProxyPort = 80; // default port

		/*
		 * query the proxy settings form
		 */
		ArithmeticOrRelationalOperand opField = new ArithmeticOrRelationalOperand(
				OperandType.FIELDID, FIELD_AR_SERVER);
		// The trailing % turns the LIKE into a prefix match. A server named "ar1" also matches
		// rows for "ar10" or "ar1-backup".
		ArithmeticOrRelationalOperand opValue = new ArithmeticOrRelationalOperand(
				new Value(arServerName + "%"));
		QualifierInfo qualifier = new QualifierInfo(
				new RelationalOperationInfo(
						RelationalOperationInfo.AR_REL_OP_LIKE, opField,
						opValue));
		// Only the entry id, server, host, port, user and password fields are requested.
		List<Entry> entries = serverUser.getListEntryObjects(
				PROXY_SETTINGS_FORM, qualifier, 0, 0, null, new int[] {
						CoreFieldId.EntryId.getFieldId(), FIELD_AR_SERVER,
						FIELD_PROXY_HOST, FIELD_PROXY_PORT,
						FIELD_PROXY_USER, FIELD_PROXY_PASSWORD }, false, null);
		// When several rows match the prefix, only the first returned one is used. Null and empty
		// results both give a null entry.
		Entry entry = entries != null && !entries.isEmpty() ? entries
				.get(0) : null;
		// the entry holds the proxy password, so only its presence is logged
		pluginContext.logMessage(0, "entry found: "
				+ (entry != null));

		if (entry != null) {
			Object value = entry.get(FIELD_PROXY_HOST).getValue();
			if (value != null)
				httpProxyHost = value.toString();
			value = entry.get(FIELD_PROXY_PORT).getValue();
			if (value != null) {
				String portString = value.toString();
				try {
					httpProxyPort = Integer.parseInt(portString);
				} catch (NumberFormatException nfe) {
					pluginContext.logMessage(1,
							"Wrong port number in config: " + portString
									+ ", using default");
				}
			}

			value = entry.get(FIELD_PROXY_USER).getValue();
			if (value != null)
				httpProxyUser = value.toString();

			value = entry.get(FIELD_PROXY_PASSWORD).getValue();
			if (value != null) {
		        ARUtilEgcp egcp = new ARUtilEgcp();
		        // The password goes through GCEUtil, a different method from the GCEUtilApp call
		        // used for the login password.
		        httpProxyPassword = egcp.GCEUtil(value.toString()); // decode password
		    }
				
			// Host, port and user are logged, but the password is left out.
			pluginContext.logMessage(
					0,
					"Proxy parameters from config: host=" + httpProxyHost
							+ ", port=" + httpProxyPort + ", user="
							+ httpProxyUser);

			// A ProxyInfo is built and cached only when a row was found. Its fields can still be
			// null, and the port can still be the default of 80.
			proxyInfo = new ProxyInfo();
			proxyInfo.setHttpProxyHost(httpProxyHost);
			proxyInfo.setHttpProxyUser(httpProxyUser);
			proxyInfo.setHttpProxyPassword(httpProxyPassword);
			proxyInfo.setHttpProxyPort(httpProxyPort);
			// cache it
			proxyMap.put(arServerName, proxyInfo);
		}

		// This is null when no row matched. In that case nothing was put in the map.
		return proxyInfo;
	}
}
