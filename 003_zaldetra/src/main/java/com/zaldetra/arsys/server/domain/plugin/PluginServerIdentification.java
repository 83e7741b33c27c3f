package com.zaldetra.arsys.server.domain.plugin;

import com.zaldetra.arsys.common.utils.ARHostAddressUtil;
import com.zaldetra.arsys.domain.etc.ARException;

import java.io.Serializable;
import java.util.Objects;

/**
 * A plugin server: the host it runs on and its port.
 */
public class PluginServerIdentification implements Serializable {

	private static final long serialVersionUID = 3978310254107795614L;

	private final String serverName;

	private final int port;

	/**
	 * A port outside 0 to 65535 is refused with the plugin server address error (8760); 0 stands
	 * for the default plugin port.
	 */
	public PluginServerIdentification(String serverName, int port) throws ARException {
		if (port < 0 || port > 65535) {
			throw new ARException(2, 8760, ARHostAddressUtil.convertHostPort(serverName, port));
		}
		this.serverName = serverName;
		this.port = port;
	}

	public String getServerName() {
		return serverName;
	}

	public int getPort() {
		return port;
	}

	@Override
	public int hashCode() {
		return Objects.hash(serverName == null ? null : serverName.toLowerCase(), port);
	}

	/** Host names compare without regard to case. */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PluginServerIdentification)) {
			return false;
		}
		PluginServerIdentification other = (PluginServerIdentification) obj;
		return port == other.port
				&& (serverName == null ? other.serverName == null : serverName.equalsIgnoreCase(other.serverName));
	}

	@Override
	public String toString() {
		return serverName + ":" + port;
	}
}
