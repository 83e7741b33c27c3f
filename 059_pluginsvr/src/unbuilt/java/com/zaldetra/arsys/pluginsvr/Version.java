package com.zaldetra.arsys.pluginsvr;

/**
 * Centralizing the Local client version string here and short client version
 * string. Any future changes to the client version to be updated here.
 **/
public interface Version {
	/**
	 * Printed and logged at startup by the plugin server main class.
	 */
	public static final String clientVersion = "7.1.00 Patch 006 200811280530";
	public static final String shortClientVersion = "7.1";
}
