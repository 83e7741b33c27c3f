package com.zaldetra.arsys.server.jmx;

/**
 * Interface definition for JMX bean for exposing information
 * about the BMC Remedy AR System server. This bean uses
 * {@link Configurator} for retrieving configuration settings
 *
 */
public interface ServerInfoJmxMBean
{
	/**
	 * @return server hostname
	 */
	String getServerName();

	/**
	 * @return server TCP RPC port number for client connection
	 */
	int getServerPort();

	/**
	 * @return version of AR Server
	 */
	String getServerVesion();

	/**
	 * @return locales supported by AR Server
	 */
	String getSupportedLocales();
}
