/*
 * Names a server group member by host, server port and cache peer listener port. Equality and
 * hashing use only the host, ignoring case, so two nodes on the same host with different ports
 * count as the same member in sets.
 */
package com.zaldetra.arsys.server.domain.servergroup.monitor;

import com.zaldetra.arsys.common.utils.ARHostAddressUtil;

import java.io.Serializable;

public class MemberNode implements Serializable {
	private static final long serialVersionUID = -2950735707985022481L;
	private final String host;
	private final int port;
	private final int cachePeerListenerPort;
	@SuppressWarnings("unused")
	private MemberNode() {
		host = null;
		port = 0;
		cachePeerListenerPort = 0;
	}
	
	public MemberNode(String host, int port, int cachePeerListenerPort) {
		this.host = host;
		this.port = port;
		this.cachePeerListenerPort = cachePeerListenerPort;
	}
	
	public String getHost() {
		return host;
	}
	
	public int getPort() {
		return port;
	}
	
	public int getCachePeerListenerPort() {
		return cachePeerListenerPort;
	}

	public String urlString() {
		// Builds the address from host and server port through ARHostAddressUtil. The cache peer
		// listener port is left out.
		return ARHostAddressUtil.convertHostPort(host, port);
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Lowercasing keeps the hash in line with equalsIgnoreCase, so "Host1" and "HOST1" give
		// the same hash.
		result = prime * result
				+ ((host == null) ? 0 : host.toLowerCase().hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MemberNode other = (MemberNode) obj;
		if (host == null) {
			if (other.host != null)
				return false;
		} else if (!host.equalsIgnoreCase(other.host))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "MemberNode [host=" + host + ", port=" + port + ", cachePeerListenerPort=" + cachePeerListenerPort + "]";
	}
	
}
