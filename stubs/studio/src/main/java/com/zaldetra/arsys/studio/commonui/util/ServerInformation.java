/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.commonui.util;

/** A server to log in to: its name, TCP port and RPC program number (0 for the defaults). */
public class ServerInformation {
	private final String name;
	private final int tcpPort;
	private final int rpcNumber;

	public ServerInformation(String name, int tcpPort, int rpcNumber) {
		this.name = name;
		this.tcpPort = tcpPort;
		this.rpcNumber = rpcNumber;
	}

	public String getName() {
		return name;
	}

	public int getTcpPort() {
		return tcpPort;
	}

	public int getRpcNumber() {
		return rpcNumber;
	}
}
