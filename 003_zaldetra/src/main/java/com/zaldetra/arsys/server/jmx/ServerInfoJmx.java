/*
 * Reports basic server settings over JMX by reading two configuration objects from the
 * Configurator. Host name, version and server language come from ImmutableConfiguration, and the
 * TCP port from CommonConfiguration. Each getter fetches its configuration on every call and turns
 * an ARException into a fallback value instead of propagating it.
 */
package com.zaldetra.arsys.server.jmx;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;

public class ServerInfoJmx implements ServerInfoJmxMBean {
	private final Configurator configurator;

	public ServerInfoJmx(Configurator configurator) {
		this.configurator = configurator;
	}

	/**
	 * Looked up by class on every call; nothing is cached here.
	 */
	private CommonConfiguration getCommonConfig() throws ARException {
		return configurator.getConfiguration(CommonConfiguration.class);
	}

	private ImmutableConfiguration getImmutableConfig() throws ARException {
		return configurator.getConfiguration(ImmutableConfiguration.class);
	}

	/*
	 * @see com.zaldetra.arsys.server.jmx.ServerInfoJmxMBean#getServerName()
	 */
	@Override
	public String getServerName() {
		// Stays null when the configuration cannot be read.
		String svrName = null;
		try {
			svrName = getImmutableConfig().getHostname();
		} catch (ARException e) {
		}
		return svrName;
	}

	/*
	 * @see com.zaldetra.arsys.server.jmx.ServerInfoJmxMBean#getServerPort()
	 */
	@Override
	public int getServerPort() {
		// Stays -1 when the configuration cannot be read.
		int svrPort = -1;
		try {
			svrPort = getCommonConfig().getTcpPort();
		} catch (ARException e) {
		}
		return svrPort;
	}

	/*
	 * @see com.zaldetra.arsys.server.jmx.ServerInfoJmxMBean#getServerVesion()
	 */
	@Override
	public String getServerVesion() {
		// Stays null when the configuration cannot be read.
		String svrVersion = null;
		try {
			svrVersion = getImmutableConfig().getVersion();
		} catch (ARException e) {
		}
		return svrVersion;
	}

	/*
	 * @see com.zaldetra.arsys.server.jmx.ServerInfoJmxMBean#getSupportedLocales()
	 */
	@Override
	public String getSupportedLocales() {
		// Stays null when the configuration cannot be read.
		String svrLang = null;
		try {
			svrLang = getImmutableConfig().getServerLang();
		} catch (ARException e) {
		}
		return svrLang;
	}

}
