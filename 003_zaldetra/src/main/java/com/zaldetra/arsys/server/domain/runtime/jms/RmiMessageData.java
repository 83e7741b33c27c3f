/*
 * Holds a service name, a port and an RmiMessageType command, all final, set once by the
 * constructor and only read through getters.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

public class RmiMessageData
{
	private final String serviceName;
	
	private final int port;
	
	private final RmiMessageHelper.RmiMessageType command;

	public RmiMessageData(String serviceName, int port, RmiMessageHelper.RmiMessageType command)
	{
		super();
		this.serviceName = serviceName;
		this.port = port;
		this.command = command;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public int getPort()
	{
		return port;
	}

	public RmiMessageHelper.RmiMessageType getCommand()
	{
		return command;
	}
}
