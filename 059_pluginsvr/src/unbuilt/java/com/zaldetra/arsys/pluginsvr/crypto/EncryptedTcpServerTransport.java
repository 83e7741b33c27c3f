/*
 * Serves a TCP port for ONC/RPC. Each accepted socket is handed to an
 * EncryptedTcpConnectionTransport, whose constructors swap in the encrypting and decrypting XDR
 * streams. Registration with rpcbind happens only when the enabled flag is set.
 */
package com.zaldetra.arsys.pluginsvr.crypto;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.server.OncRpcDispatchable;
import org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;
import org.acplt.oncrpc.server.OncRpcTcpConnectionServerTransport;
import org.acplt.oncrpc.server.OncRpcTcpServerTransport;

public class EncryptedTcpServerTransport extends OncRpcTcpServerTransport
{	
	// For enabling/disabling the registration of this TCP port
	private boolean enabled;

	/**
	 * Like the constructor after it, this one leaves enabled false, so register and unregister do
	 * nothing for objects built this way.
	 */
	public EncryptedTcpServerTransport(OncRpcDispatchable dispatcher, int port, int ConnectFactor,
			int rpcProgramFactor, int timeout)
			throws OncRpcException, IOException
	{
		super(dispatcher, port, ConnectFactor, rpcProgramFactor, timeout);
	}

	public EncryptedTcpServerTransport(OncRpcDispatchable dispatcher, int port,
			 OncRpcServerTransportRegistrationInfo[] list, int timeout) throws OncRpcException, IOException 
	{
		super(dispatcher, port, list, timeout);
	}

	/**
	 * Only this constructor sets enabled, taking it from status.
	 */
	public EncryptedTcpServerTransport(OncRpcDispatchable dispatcher, InetAddress bindAddr,
			int port, OncRpcServerTransportRegistrationInfo[] list, int timeout, boolean status)
			throws OncRpcException, IOException
	{
		super(dispatcher, bindAddr, port, list, timeout);
		enabled = status;
	}
	
	/**
	 * Each new connection gets an EncryptedTcpConnectionTransport that is built with the parent's
	 * dispatcher, registration info and timeout, and with this object as its parent.
	 */
	protected OncRpcTcpConnectionServerTransport getTCPConnectionServerTransport(Socket socket, int rpcProgramNum)
			throws IOException, OncRpcException
	{
		return new	EncryptedTcpConnectionTransport(dispatcher, socket, info, rpcProgramNum,
													this, transmissionTimeout);
	}
	
	//Touch rpcbind only if enabled. 
	@Override
	public void register() throws OncRpcException
	{
		// When enabled is false the port is never registered, and unregister below skips it as
		// well, so the two calls stay symmetric.
		if(enabled)
		{
			super.register();
		}
	}
	
	@Override
	public void unregister() throws OncRpcException
	{
		if(enabled)
		{
			super.unregister();
		}
	}
}
