/*
 * Client stub for the plugin RPC program. It builds a TCP client around a new call context and
 * immediately runs a handshake that repeats the key exchange until it succeeds or a non-retryable
 * error occurs. After a successful first exchange, it sets the client's RPC version and resizes
 * the XDR buffer. Every call goes through arCall, which clears per-call context state afterwards.
 */
package com.zaldetra.arsys.test;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.apitransport.session.PluginKeyExchanger;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arrpc.arrpc_ARESPROG_Client;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collection;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

public class PluginRpcClientStub extends arrpc_ARESPROG_Client
{

	/**
	 * Version used for every call and applied to the TCP client after a successful exchange.
	 */
	private int _pluginRpcVersion = 4;
	private static final int CLIENT_RPC_VERSION = 4;
	private static int minimumSupportedServerRpcVersion = 4;
	private final static int AR_RPC_PROG_PLUGIN = 390695;

	public PluginRpcClientStub(String serverName, int port, int xdrSize, int timeout) throws OncRpcException, IOException, AREncryptionException, ARException
	{
		// The handshake runs inside the constructor, so a usable stub has always completed or
		// tolerated the key exchange.
		super(new PluginRpcTcpClient(new PluginRpcCallContext(serverName, port), InetAddress.getByName(serverName), AR_RPC_PROG_PLUGIN, CLIENT_RPC_VERSION, port, xdrSize, timeout));
		handShake(serverName, true, xdrSize);
	}

	public int getPluginSvrRpcVersion()
	{
		return this._pluginRpcVersion;
	}

	public PluginRpcCallContext getPluginRpcCallContext()
	{
		return ((PluginRpcTcpClient) getClient()).getPluginRpcCallContext();
	}

	public void turnOffEncryptAPICalls()
	{
		this.getPluginRpcCallContext()
			.setEncryptAPICalls(false);
	}

	public void handShake(String serverName, boolean initialServerCtxtFlag, int initXdrSize) throws ARException, IOException, AREncryptionException, OncRpcException
	{

		PluginKeyExchanger keyEx = new PluginKeyExchanger(this);

		boolean keyExchangeSucceed = false;
		boolean keyExchangeRetry = false;

		// Loops until an attempt succeeds with no retry requested, or the version falls below the
		// minimum. With the version at 4 and the minimum at 4, only success or a thrown error ends
		// the loop.
		while (!((keyExchangeSucceed && !keyExchangeRetry) || (this._pluginRpcVersion < minimumSupportedServerRpcVersion)))
		{

			try
			{
				keyExchangeRetry = false;

				keyEx.keyExchangeHandler();

				((PluginRpcTcpClient) this.client).setRpcVersion(this._pluginRpcVersion);

				keyExchangeSucceed = true;

				if (initialServerCtxtFlag)
				{
					((PluginRpcTcpClient) this.client).getPluginRpcCallContext()
						.setCurrentXDRBufferSize(initXdrSize);
					adjustXdrSizeIfNeeded(((PluginRpcTcpClient) this.client).getPluginRpcCallContext());
				}
			} catch (OncRpcException e)
			{
				// Reason 7 repeats the whole exchange. Any other RPC failure closes the client
				// before rethrowing.
				if (e.getReason() == 7)
				{
					keyExchangeRetry = true;

				} else
				{
					client.close();
					throw e;

				}
			}

			catch (ARException e)
			{
				// Only the first status entry decides: 9002, which includes a session id mismatch
				// in keyExchangeFinal, 9003 or 623 trigger a retry. An empty status list closes
				// the client and rethrows.
				Collection<StatusInfo> status = e.getLastStatus();
				if (status.size() > 0) {
					int messageNum = (int) status.iterator().next().getMessageNum();
					if ((messageNum == 9002)
							|| (messageNum == 9003)	|| (messageNum == 623))
					{
						keyExchangeRetry = true;
					}
				}

				if (!keyExchangeRetry) {
					client.close();
					throw e;
				}
			}
		}

		// the server's RPC version is too old for a key exchange
		if (!keyExchangeSucceed && this._pluginRpcVersion < minimumSupportedServerRpcVersion)
		{
			client.close();
			throw new ARException(2, 8203, serverName);
		}
	}

	/**
	 * The target size is max(limit, 500000) plus 128, or plus 4096 when encryption is enabled. For
	 * example, limit 0 with encryption gives 504096. The client buffer is resized only when that
	 * differs from the current size.
	 */
	private void adjustXdrSizeIfNeeded(PluginRpcCallContext svrCtx) throws IOException, OncRpcException
	{
		int newXdrBufferSize = svrCtx.getCurrentXDRBufferSize();
		int xdrBufferExtraSpace = 128;
		if (svrCtx.isEncryptionEnabled())
		{
			xdrBufferExtraSpace = 4096;
		}
		newXdrBufferSize = Math.max(svrCtx.getRpcClientXDRSizeLimit(), 500000) + xdrBufferExtraSpace;
		if (newXdrBufferSize != svrCtx.getCurrentXDRBufferSize())
		{
			svrCtx.setCurrentXDRBufferSize(newXdrBufferSize);
			((PluginRpcTcpClient) this.client).adjustXdrSize(newXdrBufferSize);
		}
	}

	public void arCall(int procedureNumber, XdrAble params, XdrAble result) throws OncRpcException
	{
		try
		{
			if (this._pluginRpcVersion < 4)
			{
				client.call(procedureNumber, this._pluginRpcVersion, params, result);
			} else
			{
				client.call(procedureNumber, this._pluginRpcVersion, params, result);
			}
		} finally
		{
			// Runs even when the call throws, so per-call state never leaks into the next call.
			getPluginRpcCallContext().cleanRpcCallContext();
		}
	}

	protected void setPluginSvrRpcVersion(int rpcVersion)
	{
		this._pluginRpcVersion = rpcVersion;
	}
}
